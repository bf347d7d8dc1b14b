package callback;

import app.card.Card;
import vote.VoteQuestion;

/**
 * The host app's listener for the room's votes, quick-answer rounds and answer cards, set through
 * RoomController.setVoteListener. Calls come on the room's worker thread.
 */
public interface VoteEventListener {
    /**
     * Every method runs on the room's worker thread, so an implementation has to move any view
     * change to the main thread.
     */
    void onVoteJoinConfirm(boolean ok);

    void onVoteAdd(VoteQuestion question);

    void onVoteDel(VoteQuestion question);

    void onVotePublish(VoteQuestion question);

    void onVotePublishResult(VoteQuestion question);

    void onVoteDeadline(VoteQuestion question);

    void onVoteSubmit(VoteQuestion question);

    void onVotePostUrl(String url, long optUser);

    void onVieToAnswerFirstStart(int durationSec, int delaySec);

    void onVieToAnswerFirstEnd();

    void onVieToAnswerFirstSubmit(long userId, String userName);

    void onCardPublish(Card card);

    void onCardEnd();

    void onCardResultPublish(int code, int total, int[] ids, int[] values);

    void onCardSubmit(long userId, int[] ids);
}
