package app.message;

/**
 * Adds nothing to the base; the class itself marks the message kind.
 */
public class PrivateMessage extends ChatMessage {
}
