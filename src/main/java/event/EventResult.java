package event;

/** The result handed to an app.callback.EventListener. */
public class EventResult {
}
