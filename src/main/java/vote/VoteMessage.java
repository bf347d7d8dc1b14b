/*
 * Mutable model of a vote message: state flags, id, texts, a type string, an id array and a list
 * of VoteGroup cards. The constructor fills title, content, type, cards and ids with non-null
 * defaults, which copy, isSameAs and the card scans dereference directly. copy duplicates the card
 * list through each card's own copy() and the id array into a new array, while userName, url,
 * sequence, ownerId, reason, name and confirmed stay at their defaults. isSameAs compares the
 * flags, id, texts, type and the cards regardless of order.
 */
package vote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoteMessage {
    public boolean answered;
    public List<VoteGroup> cards;
    public boolean closed;
    public boolean confirmed;
    public String content;
    public String userName;
    public String url;
    public String type;
    public String title;
    public long[] ids;
    public int sequence;
    public boolean published;
    public String ownerId;
    public long id;
    public boolean finished;
    public String reason;
    public String name;

    public static final class VoteKind {
        public static final String TYPE_OTHER = "OTHER";
        public static final String TYPE_STANDARD = "STANDAR";
    }

    public static final String TYPE_PUBLISH = "publish";
    public static final String TYPE_PUBLISH_CARD = "publish_card";
    public static final String TYPE_PUBLISH_CARD_RESULT = "publish_cardresult";
    public static final String TYPE_QUESTION = "question";

    public VoteMessage() {
        // Same literal as VoteKind.TYPE_STANDARD.
        this.type = "STANDAR";
        this.cards = new ArrayList<>();
        this.ids = new long[0];
        this.id = 0;
        this.published = false;
        this.finished = false;
        this.closed = false;
        this.answered = false;
        this.title = "";
        this.content = "";
    }

    public void addCards(VoteGroup[] cardArray) {
        // Appends to the current list rather than replacing it; adding the same array twice leaves
        // each card in the list twice.
        this.cards.addAll(Arrays.asList(cardArray));
    }

    /**
     * With no cards this returns true, while anyCardFinished returns false; with cards [finished,
     * unfinished] this returns false and anyCardFinished returns true.
     */
    public boolean allCardsFinished() {
        for (int i = 0; i < this.cards.size(); i++) {
            if (!this.cards.get(i).isFinished()) {
                return false;
            }
        }
        return true;
    }

    public boolean anyCardFinished() {
        for (int i = 0; i < this.cards.size(); i++) {
            if (this.cards.get(i).isFinished()) {
                return true;
            }
        }
        return false;
    }

    public VoteMessage copy() {
        VoteMessage message = new VoteMessage();
        message.answered = this.answered;
        message.published = this.published;
        message.finished = this.finished;
        message.closed = this.closed;
        message.id = this.id;
        for (int i = 0; i < this.cards.size(); i++) {
            message.cards.add(this.cards.get(i).copy());
        }
        message.title = this.title;
        message.content = this.content;
        // A new array, so later writes to either message's ids elements do not reach the other.
        message.ids = new long[this.ids.length];
        for (int i2 = 0; i2 < this.ids.length; i2++) {
            message.ids[i2] = this.ids[i2];
        }
        message.type = this.type;
        return message;
    }

    /**
     * Both getters hand out the live list, so changes made through it alter this message.
     */
    public List<VoteGroup> getGroups() {
        return getCards();
    }

    public List<VoteGroup> getCards() {
        return this.cards;
    }

    public String getContent() {
        return this.content;
    }

    public long getId() {
        return this.id;
    }

    public long[] getIds() {
        return this.ids;
    }

    public String getName() {
        return this.name;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public String getReason() {
        return this.reason;
    }

    public int getSequence() {
        return this.sequence;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public Object[] getCardsArray() {
        // Reordering or replacing entries in the returned array leaves the list unchanged.
        return this.cards.toArray();
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isAnswered() {
        return this.answered;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    /**
     * Same value as isConfirmed.
     */
    public boolean isConfirmedStatus() {
        return this.confirmed;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isPublished() {
        return this.published;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }

    /**
     * Same effect as setIds.
     */
    public void setIdsAlt(long[] ids) {
        this.ids = ids;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSameAs(VoteMessage voteMessage) {
        // userName, url, sequence, ownerId, reason, name, confirmed and ids are not compared, and
        // the argument's title, content and type must be non-null.
        if (voteMessage.answered == this.answered && voteMessage.published == this.published && voteMessage.finished == this.finished && voteMessage.closed == this.closed && voteMessage.id == this.id && voteMessage.title.equals(this.title) && voteMessage.content.equals(this.content) && voteMessage.type.equals(this.type)) {
            // containsAll only checks that every card of the argument is in this list, so without
            // the size test cards [A, B] would match an argument holding just [A]. Order is
            // ignored: [A, B] matches [B, A], judged by the cards' own equals.
            if (this.cards.size() != voteMessage.cards.size()) {
                return false;
            }
            return this.cards.containsAll(voteMessage.cards);
        }
        return false;
    }

    public void setCards(List<VoteGroup> list) {
        // Keeps the given list itself; later addCards calls append into that same list.
        this.cards = list;
    }
}
