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
}
