/*
 * Drives a minimal host subclass of the player presenter through a joined session. The first test
 * follows one seek: subscribing an item makes it the engine's active item and pauses normal
 * playback. Raw frames reach the frame view only when their id matches the seek item. A buffering
 * update swaps the active item until the matching playback event, and pause, suspend and resume
 * switch the seek item off and on. The second test checks that publish, record, lock, user and lod
 * events reach the presenter's listener methods in order. Assertions read what the engine
 * recorded: its last command and a map of item flags keyed "item.<id>".
 */
package app.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gensee.routine.Routine;
import com.gensee.view.GSTVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.live.JoinParams;
import app.room.EventItem;
import app.room.LiveodItem;
import app.room.PlayState;
import listener.PlayerListener;

/** A host's shortest player presenter: seek, buffering and pause coordination, and frame routing. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPresenterTest {
    /**
     * Id passed both as a state-update item and as a playback event to switch buffering on and
     * then off.
     */
    private static final long BUFFERING = 9151314442816847872L;

    /** The whole subclass a host writes (as in the README). */
    static class HostPlayer extends PlayerPresenter {
        /**
         * Copy-on-write because room events reach these hooks from other threads while the test
         * polls the list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        public void pausePlayback() { calls.add("pause"); }
        public void startPlayback() { calls.add("start"); }
        public void onSessionClosed(int code) { calls.add("closed " + code); }
        public void onBegin(long userId) { }
        public void onJoinConfirm(boolean ok) { }
        public void onEnd() { }
        public void onFrame(byte[] data, int width, int height) { }
        public void onEventItemAdded(EventItem e) { calls.add("added " + e.getUserId()); }
        public void onEventItemUpdated(EventItem e) { calls.add("updated " + e.getUserId()); }
        public void onEventItemRemoved(EventItem e) { calls.add("removed " + e.getUserId()); }
        public void onLiveodAdded(LiveodItem item) { calls.add("lod added " + item.id); }
        public void onLiveodRemoved(LiveodItem item) { calls.add("lod removed " + item.id); }
        public void onPlayStateStarted(PlayState s) { calls.add("started " + s.getCode()); }
        public void onPlayStateEnded(PlayState s) { calls.add("ended " + s.getCode()); }
        public void onPlayStateUpdated(PlayState s) { calls.add("state " + s.getCode()); }
        public void onLockChanged(boolean locked) { calls.add("locked " + locked); }
    }

    private static EventItem item(long id) {
        EventItem item = new EventItem();
        item.setId(id);
        return item;
    }

    @Test
    public void seekBufferPauseAndFrames() throws Exception {
        RecordingRoomCallback cb = new RecordingRoomCallback();
        // The session must be joined before the presenter initializes, because initialize sends
        // its first command through the room's engine.
        assertTrue(new SessionManager().session_join(new JoinParams("code", 5, "me", 42), cb));
        assertTrue(cb.await("onJoinResult:0:42:false"));
        Routine engine = (Routine) RoomController.getInstance().getRootHost();
        HostPlayer player = new HostPlayer();
        GSTVideoView view = new GSTVideoView(RuntimeEnvironment.getApplication());
        player.setFrameCallback(view);
        player.initialize(true);
        // Initializing sends one lod command with no arguments.
        assertEquals("sendLodCommand[]", engine.lastCommand);

        player.onSubscribe(null, true); // no item: nothing happens
        player.onSubscribe(item(5000), true); // seek to 5 s: the seek item plays, normal playback pauses
        assertEquals(true, engine.state.get("item.5000"));
        byte[] frame = {1, 2};
        // Id 1234 does not match the seek item 5000, so the frame is dropped; only the 5000 frame
        // reaches the view, with width 2.
        player.onRawFrame(1234, 2, 1, 0, 0f, new byte[]{9});
        player.onRawFrame(5000, 2, 1, 0, 0f, frame);
        assertArrayEquals(frame, view.frame);
        assertEquals(2, view.frameWidth);

        player.onStateUpdate(item(BUFFERING)); // buffering: the seek item waits
        assertTrue(player.isBuffering());
        assertEquals(false, engine.state.get("item.5000"));
        assertEquals(true, engine.state.get("item." + BUFFERING));
        // While buffering, even a frame for 5000 is dropped, so the width stays 2 and not 4.
        player.onRawFrame(5000, 4, 1, 0, 0f, new byte[]{3});
        assertEquals(2, view.frameWidth);
        player.onPlaybackEvent(BUFFERING); // buffered: back to the seek item
        assertFalse(player.isBuffering());
        assertEquals(true, engine.state.get("item.5000"));

        player.onPlayPause(0);
        assertTrue(player.isPaused());
        assertEquals(false, engine.state.get("item.5000"));
        player.resumeAfterPause();
        assertEquals(true, engine.state.get("item.5000"));
        player.suspendPlayback();
        assertFalse(player.resumeAt(5000)); // disabled: no resume
        player.resumePlayback();
        player.onSubscribe(item(5000), false); // the seek ended: normal playback again
        assertEquals(0, player.getSeekTime());
        // Only two host hooks fired: pause when the seek began and start when it ended; buffering
        // and the pause calls did not use them.
        assertEquals("[pause, start]", player.calls.toString());

        player.onKicked(3);
        assertEquals("[pause, start, closed 3]", player.calls.toString());
        // Being kicked reports the code through onSessionClosed and drops the frame callback.
        assertNull(player.frameCallback);
        new SessionManager().session_release(null);
    }

    @Test
    public void roomEventsReachThePresentersListeners() throws Exception {
        SessionManager session = new SessionManager();
        RecordingRoomCallback cb = new RecordingRoomCallback();
        assertTrue(session.session_join(new JoinParams("code", 5, "me", 42), cb));
        assertTrue(cb.await("onJoinResult:0:42:false"));
        HostPlayer player = new HostPlayer();
        player.initialize(true);
        session.setOption((PlayerListener) player);
        RoomController room = RoomController.getInstance();
        // Registering the presenter as the session's player listener makes it the engine's
        // media-event target.
        assertSame(player, ((Routine) room.getRootHost()).mediaEvent);

        // These four calls give "started 1", "state 2", "ended 3" and "locked true" in that order.
        session.roomStartPublish(null);
        session.roomPausePublish(null);
        session.roomStopRecord(null);
        session.roomLock(null);
        room.onVideoAdded(new EventItem(9, "guest", 0, 0));
        room.onUserUpdate(new EventItem(9, "guest", 0, 0), 0);
        room.onUserLeave(9);
        room.onUserLeave(9); // gone already: no second removal
        room.getLodModule().onLodResourceAdd(new LiveodItem("v1"));
        room.getLodModule().onLodResourceRemove("v1");
        // Waits up to 100 × 50 ms for all nine events, which may arrive on other threads.
        for (int i = 0; i < 100 && player.calls.size() < 9; i++) {
            Thread.sleep(50);
        }
        assertEquals("[started 1, state 2, ended 3, locked true, added 9, updated 9, removed 9, lod added v1, "
                + "lod removed v1]", player.calls.toString());
        session.session_close(null);
        session.session_release(null);
    }
}
