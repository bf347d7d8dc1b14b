/*
 * Chat message that adds a praise text, kept apart from the base content.
 */
package app.message;

public class PraiseMessage extends ChatMessage {
    public String praiseText;

    public void setPraiseText(String praiseText) {
        this.praiseText = praiseText;
    }

    public String getPraiseText() {
        return praiseText;
    }
}
