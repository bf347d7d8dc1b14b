package app.listener;

/** The host app's listener for submits red packets, set through SessionManager; the room reports nothing to it yet. */
public interface HongbaoSubmitListener {
}
