/*
 * Tests drive the session facade with the calls a host app makes, and check the effects on the
 * controller's Routine engine. That engine records each change in its state map and the last
 * command in lastCommand. Each test joins with session_join, expecting result 0 for user 42, and
 * afterwards closes and releases with no callbacks. Host listeners are dynamic proxies that append
 * "name [args]" to calls, and awaitCalls waits for deliveries made off the test thread.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.gensee.as.AsSendService;
import com.gensee.routine.Routine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import annotation.DocItem;
import app.docevent.DocEventImpl;
import app.hongbao.HongbaoInfo;
import app.listener.ChatStateListener;
import app.listener.HongbaoListener;
import app.live.JoinParams;
import app.live.RewardRequest;
import app.model.ChatMessage;
import app.room.EventItem;
import app.room.LiveSdkCallbacks;
import app.room.PlayState;
import doc.DocCallback;
import listeners.DocListener;
import vote.VoteInfo;
import vote.VoteItem;
import vote.VoteQuestion;

/** The session facade as a host app uses it, over the room engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    /**
     * A new facade per test, but the room controller behind it is a shared singleton.
     */
    private final SessionManager session = new SessionManager();
    /**
     * Records room events as strings; await waits until a given one appears.
     */
    private final RecordingRoomCallback cb = new RecordingRoomCallback();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Taken after the join, from the controller's root host.
     */
    private Routine engine;

    @Before
    public void join() throws Exception {
        // Null join parameters are refused before any join starts.
        assertFalse(session.session_join(null, cb));
        assertTrue(session.session_join(new JoinParams("code", 5, "me", 42), cb));
        assertTrue(cb.await("onJoinResult:0:42:false"));
        engine = (Routine) RoomController.getInstance().getRootHost();
    }

    @After
    public void release() throws Exception {
        // Runs even after a test has already closed and released the session.
        session.session_close(null);
        session.session_release(null);
    }

    /** A host's listener that writes each call down as "name args". */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                // equals is identity; any other Object method gets 0.
                return m.getName().equals("equals") ? proxy == args[0] : 0;
            }
            // For example, onBegin(7) is written "onBegin [7]".
            calls.add(m.getName() + " " + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    /**
     * Waits at most 100 × 50 ms, five seconds, without failing; callers assert the count
     * afterwards.
     */
    private void awaitCalls(int n) throws Exception {
        for (int i = 0; i < 100 && calls.size() < n; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void joinLeaveAndRelease() throws Exception {
        assertTrue(session.isJoined());
        // State 1 follows a successful join.
        assertEquals(1, session.getState());
        // Leaving is reported and the callback fires before close returns, since both are checked
        // without waiting.
        session.session_close((ok, code, msg) -> calls.add("closed " + ok));
        assertTrue(cb.events.contains("onLeave:0"));
        assertEquals("[closed true]", calls.toString());
        assertFalse(session.isJoined());
        session.session_release((ok, code, msg) -> calls.add("released " + ok));
        assertEquals("[closed true, released true]", calls.toString());
    }

    @Test
    public void publicPrivateAndPanelistChat() throws Exception {
        session.setChatListener(recorder(ChatStateListener.class));
        ChatMessage msg = new ChatMessage();
        msg.setUserId(42);
        msg.setUserName("me");
        msg.setMsg("hi");
        msg.setRichMsg("<b>hi</b>");
        // Public, private and sdk_i sends each echo the message back to the chat listener as
        // onChatMessage.
        assertTrue(session.chat_public(msg, null));
        assertTrue(session.chat_private(msg, null));
        assertTrue(session.sdk_i(msg, null));
        awaitCalls(3);
        assertEquals(3, calls.size());
        assertTrue(calls.stream().allMatch(c -> c.startsWith("onChatMessage")));
        // A message without text is refused.
        assertFalse(session.chat_public(new ChatMessage(), null)); // no text
    }

    @Test
    public void questionsAreCheckedThenSentAndSubmitted() {
        // questionDispatch checks content, then items, then item content, then answers, then
        // answer content, and returns the first failure.
        VoteQuestion q = new VoteQuestion();
        q.setId(3);
        q.setContent("");
        assertEquals(SessionManager.ResultCode.EMPTY_CONTENT, session.questionDispatch(q, null));
        q.setContent("Which?");
        assertEquals(SessionManager.ResultCode.NO_QUESTION, session.questionDispatch(q, null));
        VoteItem item = new VoteItem();
        item.content = "";
        q.setItems(new VoteItem[]{item});
        assertEquals(SessionManager.ResultCode.EMPTY_QUESTION, session.questionDispatch(q, null));
        item.content = "A or B";
        assertEquals(SessionManager.ResultCode.NO_ANSWER, session.questionDispatch(q, null));
        VoteInfo answer = new VoteInfo();
        item.answers.add(answer);
        answer.content = "";
        assertEquals(SessionManager.ResultCode.EMPTY_ANSWER, session.questionDispatch(q, null));
        answer.content = "A";
        assertEquals(SessionManager.ResultCode.SUCCESS, session.questionDispatch(q, null));
        // A dispatched question is stored as "question.<id>" and can be read back with the id as a
        // string.
        assertEquals(q, engine.state.get("question.3"));
        assertEquals(q, RoomController.getInstance().getRootHost().voteQuary("3"));

        // Submitting is refused until an item is marked answered.
        assertEquals(SessionManager.ResultCode.NOT_PUBLISHABLE, session.questionSubmit(q, null));
        item.answered = true;
        assertEquals(SessionManager.ResultCode.SUCCESS, session.questionSubmit(q, null));
        assertTrue(engine.lastCommand.startsWith("submitQuestion"));
        assertTrue(session.questionPublish(1, 2, 9, "Quiz", "Pick one", null));
        // Publishing stores a new question under its id, 9, with the given title.
        assertEquals("Quiz", ((VoteQuestion) engine.state.get("question.9")).getTitle());
    }

    @Test
    public void redPackets() {
        // setOption is overloaded: a red-packet listener is registered, while a reward request is
        // sent as a reward.
        session.setOption(recorder(HongbaoListener.class));
        HongbaoInfo info = new HongbaoInfo();
        ((LiveSdkCallbacks.ShareListener) RoomController.getInstance().getHongbaoModule()).onHongbaoComing(info);
        assertEquals("onHongbaoComing [" + info + "]", calls.get(0));
        assertTrue(session.hongbao_enable(true, false, true, null));
        // The three flags are stored comma-joined in the order given.
        assertEquals("true,false,true", engine.state.get("hongbao"));
        // Returns false because the room offers no payment.
        assertFalse(session.setOption(new RewardRequest(100, "thanks"))); // the room offers no payment
    }

    @Test
    public void documents() throws Exception {
        session.setOption(recorder(DocListener.class));
        // Opening a document produces onDocOpened and three more calls, so four are awaited.
        session.getDocEvent().openDoc("slides", new byte[]{1}, 10, 10);
        awaitCalls(4); // opened, and the translation's three steps
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("onDocOpened [DocItem [docId=")));
        DocItem doc = session.getDocEvent().getDocs().get(0);
        assertEquals("slides", doc.getDocName());
        // Document ids are passed as strings.
        assertTrue(session.roomSetDocPage("" + doc.getDocId(), 2, null));
        assertTrue(session.roomSetDocAnno("" + doc.getDocId(), true, null));
        assertEquals(2, engine.state.get("doc." + doc.getDocId() + ".page"));
        assertEquals(true, engine.state.get("doc." + doc.getDocId() + ".anno"));
        assertFalse(session.getDocEvent().docRemoteOpen("", "none", null)); // no file
    }

    @Test
    public void screenShare() throws Exception {
        session.setOption(recorder(DocCallback.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AsSendService service = Robolectric.buildService(AsSendService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, AsSendService.class), service.onBind(null));
        // init binds the activity, and sharing starts capture once the main looper has run.
        session.init(activity);
        session.sharing();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.captureEnabled);
        // Audio-only turns capture off.
        session.setAudioOnly(true);
        assertFalse(service.captureEnabled);

        LiveSdkCallbacks.MediaSink share = RoomController.getInstance().getAsModule();
        // Owner 7 is not 42, so this user does not own the share.
        share.onBegin(7);
        share.onFrame(new byte[4], 1, 1);
        assertEquals("onBegin [7]", calls.get(0));
        assertTrue(calls.get(1).endsWith(", 1, 1]"));
        session.on_stop(); // another user's share: the room is asked to stop it
        assertEquals("sendMediaCommand[]", engine.lastCommand);
    }

    @Test
    public void users() throws Exception {
        EventItem self = session.getSelf();
        assertEquals(42, self.getUserId());
        // The joined user is the only one, so user_info(42) returns self and no other users exist.
        assertEquals(self, session.user_info(42));
        assertEquals(Arrays.asList(self), session.getUsers());
        assertTrue(session.getOtherUsers().isEmpty());
        assertTrue(session.change_name(42, "new name", null));
        assertEquals("new name", engine.state.get("name.42"));
        // An empty name is refused.
        assertFalse(session.change_name(42, "", null)); // no name
        assertTrue(session.roomMuteUser(8, null));
        assertTrue(session.roomKickUser(8, null));
        assertEquals(true, engine.state.get("mute.8"));
        assertEquals(true, engine.state.get("kick.8"));
        // Clearing removes self too.
        session.clearUsers();
        assertNull(session.getSelf());
    }

    @Test
    public void adminCommands() throws Exception {
        assertTrue(session.roomStartRecord(null));
        assertTrue(session.roomPauseRecord(null));
        assertTrue(session.roomLock(null));
        assertTrue(session.roomMuteAll(null));
        assertTrue(session.roomHandup(null));
        assertTrue(session.auth_role((byte) 4, null));
        assertTrue(session.auth_role((byte) 1, null));
        assertTrue(session.removeRole((byte) 4, null));
        assertTrue(session.roomSetTitle("Physics", null));
        // The first two events come before these commands. Roles appear to combine: granting 4 and
        // then 1 reports 4 and 5, and removing 4 leaves 1.
        assertEquals(Arrays.asList("onRecord:" + PlayState.ACTIVE, "onRecord:" + PlayState.PAUSED, "onLockChanged:true",
                "onMuteChanged:true", "onHandUp:42:", "onRoleChanged:4", "onRoleChanged:5", "onRoleChanged:1"),
                cb.events.subList(2, 10));
        // Start and then pause leave the record state PAUSED.
        assertEquals(PlayState.PAUSED, engine.state.get("record"));
        assertEquals("Physics", engine.state.get("title"));
        // An empty phone number is refused.
        assertFalse(session.roomCallPhone("", null)); // no number
        assertTrue(session.roomCallPhone("123", null));
        assertEquals("123", engine.state.get("calling"));
        assertTrue(session.setUserFlag(8, true, null));
        assertEquals(true, engine.state.get("flag.8"));
        // A matching name returns the user's own id as a string; any other name returns an empty
        // string.
        assertEquals("42", session.login_check("me", true, false));
        assertEquals("", session.login_check("Bob", true, false));
    }
}
