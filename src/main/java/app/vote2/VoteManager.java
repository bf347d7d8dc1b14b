/*
 * Routes incoming vote messages: card messages go straight to the callback, while other votes are
 * queued and passed to the sender one at a time. After each send, sending pauses until setReady is
 * called, which releases the next queued message. The queue and the ready flag are changed under
 * lock.
 */
package app.vote2;

import com.gensee.utils.GenseeLog;

import vote.VoteGroup;
import vote.VoteListener;
import vote.VoteMessage;
import vote.VoteSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoteManager implements VoteListener {
    public static final String TAG = "VoteImpl";
    public VoteCallback callback;
    public VoteSender sender;
    public boolean ready = true;
    public List<VoteMessage> pendingQueue = new ArrayList<VoteMessage>();
    public List<String> publishedIds = new ArrayList<String>();
    public Object lock = new Object();

    public interface VoteCallback {
        public void onCardResult(VoteMessage message);

        public void onCardPublish(VoteMessage message);

        public void onStatistics(long voteId, int[] data);

        public void onClear();
    }

    public interface VoteSender {
        public void send(VoteMessage message);
    }

    public void setSender(VoteSender sender) {
        this.sender = sender;
    }

    @Override
    public void onVotePostUrl(String htmlUrl, long voteId) {
    }

    @Override
    public void onVoteStart(VoteMessage vote) {
        GenseeLog.c(TAG, "onVotePublishResult");
        // Keys on the title, added only once, so repeated starts of the same vote leave no
        // duplicates for isPublished.
        if (!publishedIds.contains(vote.getTitle())) {
            publishedIds.add(vote.getTitle());
        }
        // Card messages skip the queue and reach the callback at once; with no callback set they
        // are dropped.
        if (isCardMessage(vote)) {
            GenseeLog.c(TAG, "onVotePublishResult card result");
            if (callback != null) {
                callback.onCardResult(vote);
            }
        } else {
            GenseeLog.c(TAG, "onVotePublishResult vote result");
            addToQueue(vote);
        }
    }

    @Override
    public void onVoteUpdate(VoteMessage vote) {
        GenseeLog.c(TAG, "onVotePublish");
        if (isCardMessage(vote)) {
            if (callback != null) {
                GenseeLog.c(TAG, "onVotePublish card ");
                callback.onCardPublish(vote);
            }
        } else {
            GenseeLog.c(TAG, "onVotePublish vote");
            addToQueue(vote);
        }
    }

    @Override
    public void onStatus(int status) {

    }

    private void addToQueue(VoteMessage vote) {
        synchronized (lock) {
            // Adding and sending share one lock, so the ready check and reset in sendNext cannot
            // interleave with setReady.
            pendingQueue.add(vote);
            sendNext();
        }
    }

    private void sendNext() {
        // Nothing is sent when the queue is empty, no sender is set, or the last send is still
        // pending; the message waits for setReady or the next addToQueue.
        if (pendingQueue.size() > 0 && sender != null && ready) {
            onSendStart();
            VoteMessage vote = pendingQueue.remove(0);
            sender.send(vote);
            // Cleared after each send: if messages A and B arrive back to back, only A is sent and
            // B waits for setReady.
            ready = false;
        }
    }

    private void onSendStart() {
    }

    public void setReady(boolean ready) {
        synchronized (lock) {
            // Frees the sender and immediately sends at most one waiting message.
            this.ready = true;
            sendNext();
        }
    }

    public void setCallback(VoteCallback callback) {
        this.callback = callback;
    }

    public boolean isPublished(String title) {
        return publishedIds.contains(title);
    }

    public VoteManager() {
        ready = true;
    }

    /**
     * Only the reasons publish_card and publish_cardresult count as cards; a null message or any
     * other reason counts as an ordinary vote.
     */
    public static boolean isCardMessage(VoteMessage vote) {
        if (vote == null)
            return false;
        String reason = vote.getReason();
        return "publish_card".equals(reason) || "publish_cardresult".equals(reason);
    }

    /**
     * Skips groups of type text and returns true at the first selected item in any other group;
     * with no cards it returns false.
     */
    private boolean hasSelectedOption(VoteMessage vote) {
        boolean selectedOption = false;
        List<VoteGroup> groups = vote.getCards();
        for (VoteGroup group : groups) {
            if ("text".equals(group.getType())) {
                continue;
            }
            List<VoteSnapshot> votes = group.getItems();
            for (VoteSnapshot voteItem : votes) {
                if (voteItem.isSelected()) {
                    selectedOption = true;
                    break;
                }
            }
            if (selectedOption) {
                break;
            }
        }
        return selectedOption;
    }


}
