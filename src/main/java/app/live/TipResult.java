/*
 * Holder for a tip or red-packet element of a room broadcast. Every field has a setter, and most
 * are also public, so a filler can use either. getUserName returns the field that setName fills.
 */
package app.live;

/** A tip (reward) result the room broadcasts: who tipped how much. */
public class TipResult {
    private String nonce;
    private String name;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getUserName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The tip or hongbao element of a broadcast (BroadMessageParser).
    public long amount, receiverId, time, total, userId;
    public String id, signature, receiver, comment;
    public byte status;
    public int count;

    public void setAmount(long amount) { this.amount = amount; }
    public void setId(String id) { this.id = id; }
    public void setReceiverId(long receiverId) { this.receiverId = receiverId; }
    public void setTime(long time) { this.time = time; }
    public void setTotal(long total) { this.total = total; }
    public void setUserId(long userId) { this.userId = userId; }
    public void setStatus(byte status) { this.status = status; }
    public void setSignature(String signature) { this.signature = signature; }
    public void setCount(int count) { this.count = count; }
    public void setReceiver(String receiver) { this.receiver = receiver; }
    public void setComment(String comment) { this.comment = comment; }
}
