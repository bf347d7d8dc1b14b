/*
 * Concrete chat message that adds nothing to the shared base fields.
 */
package app.message;

public class BasicMessage extends ChatMessage {
}
