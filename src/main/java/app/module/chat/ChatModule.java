/*
 * Hands the Q&A state, answers, speaking changes and new private messages on to one registered
 * Callback. While no callback is set, each event is dropped without notice. Toasts are shown
 * through showToast, which also keeps the text it last showed.
 */
package app.module.chat;

import android.content.Context;
import android.widget.Toast;

import app.module.BaseModule;
import app.room.EventItem;
import live.chat.ChatPresenter;

/**
 * The live screen's chat module: the chat input bar listens to it for the Q&A state, answers,
 * speaking and new private messages, and shows its toasts through it.
 */
public class ChatModule extends BaseModule implements ChatPresenter.ChatMessageListener {
    public final Context context;
    public Callback callback;
    /**
     * Text of the most recent showToast call; null until the first one.
     */
    public String lastToast;

    public ChatModule(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier callback; passing null stops all forwarding until another one is set.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void showToast(String text) {
        lastToast = text;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void onQaEnableChanged(boolean enable, boolean showTip) {
        if (callback != null) {
            callback.onQaEnableChanged(enable, showTip);
        }
    }

    public void onQaAnswer(String qaId) {
        if (callback != null) {
            callback.onQaAnswer(qaId);
        }
    }

    @Override
    public void onMessageAdded(EventItem sender) {
        if (callback != null) {
            callback.onNewMessage(sender);
        }
    }

    @Override
    public void onValueChanged(int value) {
        if (callback != null) {
            // Any non-zero value counts as speaking, so 0 reports false and 1 or 5 report true.
            callback.onSpeakingChanged(value != 0);
        }
    }

    public interface Callback {
        void onQaEnableChanged(boolean enable, boolean showTip);

        void onQaAnswer(String qaId);

        void onSpeakingChanged(boolean speaking);

        void onNewMessage(EventItem sender);
    }
}
