/*
 * Chat message that also carries a quantity and an expiry time, each held in its own field next to
 * the base fields.
 */
package app.message;

public class CountMessage extends ChatMessage {

    public int quantity;
    public long expireTime;

    public void setExpireTime(long expire) {
        this.expireTime = expire;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
