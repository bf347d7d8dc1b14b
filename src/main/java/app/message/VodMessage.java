/*
 * Chat message that adds a video link, kept apart from the base url.
 */
package app.message;

public class VodMessage extends ChatMessage {
    public String vodUrl;

    public void setVodUrl(String vodUrl){
        this.vodUrl = vodUrl;
    }
    public String getVodUrl(){
        return this.vodUrl;
    }
}
