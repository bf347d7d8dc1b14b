package player;

import app.room.EventItem;
import vote.VoteMessage;

/** What the player offers the vote view: sending an answered vote, and the own stream. */
public interface ModuleEventHandler {
    /**
     * vote is an answered vote to send.
     */
    void publishVote(VoteMessage vote);

    EventItem getCurrentStream();
}
