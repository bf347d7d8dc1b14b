package app.live;

/** A reward (tip) the user pays: the amount in cents and a comment. */
public class RewardRequest {
    public int amount;
    public String comment;

    /**
     * amount is in cents, so 150 pays 1.50, and RewardSender sends it unchanged.
     */
    public RewardRequest(int amount, String comment) {
        this.amount = amount;
        this.comment = comment;
    }

    public int getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }
}
