/*
 * Chat message that adds a tip text, kept apart from the base content.
 */
package app.message;

public class TipMessage extends ChatMessage {
    public String tipText;

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getTipText() {
        return tipText;
    }
}
