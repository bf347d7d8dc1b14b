/*
 * Tests the shared room controller: join, leave and rejoin, and chat through its chat module. It
 * also covers room events and settings forwarded to the caller's callback, host controls that
 * reach the engine only when allowed, lod events and the diagnostic upload address. The controller
 * is one shared instance, so each test leaves and releases it afterwards. join() waits for the
 * join result with user id 7 before going on. Commands sent to the engine are checked through the
 * routine's lastCommand string.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gensee.routine.Routine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listener.ChatStateListener;
import app.model.ChatMessage;
import app.room.ChatHandler;
import app.room.EventItem;
import app.room.LiveSdkCallbacks;
import app.room.LiveodItem;
import app.room.PlayState;
import app.sdk.ConfigStore;
import app.sdk.ServiceType;
import callback.LodEventListener;
import util.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class RoomControllerTest {
    private final RoomController room = RoomController.getInstance();
    private final RecordingRoomCallback cb = new RecordingRoomCallback();

    @After
    public void tearDown() throws Exception {
        // Leave, then release, so the shared instance is idle before the next test joins.
        room.leave(false, null);
        room.release(null);
    }

    private void join() throws Exception {
        assertTrue(room.joinRoom("code", 42, "nick", 7, cb));
        // The join must report result 0 for user 7, not as host, before the test goes on.
        assertTrue(cb.await("onJoinResult:0:7:false"));
    }

    @Test
    public void joinLeaveRejoinAndOtherJoins() throws Exception {
        join();
        // Exactly two events in this order: the init result first, then the join result.
        assertEquals("[onInit:true, onJoinResult:0:7:false]", cb.events.toString());
        assertEquals(7, room.getUserIdValue());

        final List<String> results = new CopyOnWriteArrayList<>();
        // The leave result is checked without waiting, so the callback has already run by the time
        // leave returns; the stored user id is reset to 0.
        assertTrue(room.leave(false, (ok, code, msg) -> results.add("leave:" + ok)));
        assertTrue(cb.events.contains("onLeave:0"));
        assertEquals("[leave:true]", results.toString());
        assertEquals(0, room.getUserIdValue());

        assertTrue(room.rejoin(null));
        // Rejoining gives a second join result for user 7 without passing the join parameters
        // again.
        assertEquals(2, cb.events.stream().filter(e -> e.startsWith("onJoinResult:0:7")).count());

        RecordingRoomCallback byConfig = new RecordingRoomCallback();
        assertTrue(room.joinWithConfig("code", "param", byConfig));
        assertTrue(byConfig.events.contains("onInit:true"));
        RecordingRoomCallback byCode = new RecordingRoomCallback();
        assertTrue(room.launchWithCode("code", "launch", byCode));
        // Launching with a code stores that code in the config store under "launch_code".
        assertEquals("launch", ConfigStore.peekInstance().getString("launch_code", ""));
        assertTrue(byCode.events.contains("onInit:true"));
    }

    @Test
    public void leaveBeforeJoiningReportsAtOnce() {
        // Leaving without a join still returns true; a given callback hears false and code 1 at
        // once.
        assertTrue(room.leave(true, null));
        final List<String> results = new CopyOnWriteArrayList<>();
        assertTrue(room.leave(true, (ok, code, msg) -> results.add(ok + ":" + code)));
        assertEquals("[false:1]", results.toString());
    }

    @Test
    public void chatIsSentAndReceivedThroughTheChatModule() throws Exception {
        join();
        final List<ChatMessage> received = new CopyOnWriteArrayList<>();
        room.setChatStateListener(new ChatStateListener() {
            public void onJoinConfirm(boolean ok) { }
            public void onEnableChanged(boolean enabled) { }
            public void onChatMessage(ChatMessage msg) { received.add(msg); }
            public void onNotify(long id, String notify) { }
        });
        ChatHandler chat = (ChatHandler) room.getChatModule();
        ChatMessage msg = new ChatMessage();
        msg.setUserId(7);
        msg.setUserName("nick");
        msg.setMsg("hi");
        msg.setRichMsg("<b>hi</b>");
        // Each send is accepted and comes back as a received message: public as a broadcast
        // carrying its rich text, private with its plain text, panelist with the panelist type.
        assertTrue(chat.chatWithPublic(msg, null));
        assertTrue(chat.chatWithPrivate(msg, null));
        assertTrue(chat.chatWithPanelist(msg, null));
        for (int i = 0; i < 100 && received.size() < 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, received.size());
        assertEquals(LiveSdkCallbacks.ChatTypeConstants.CHAT_TYPE_BROADCAST.ordinal(), received.get(0).getMsgType());
        assertEquals("<b>hi</b>", received.get(0).getRichMsg());
        assertEquals("hi", received.get(1).getMsg());
        assertEquals(LiveSdkCallbacks.ChatTypeConstants.CHAT_TYPE_PANELIST.ordinal(), received.get(2).getMsgType());

        ChatMessage empty = new ChatMessage();
        // A message with no text is refused.
        assertFalse(chat.chatWithPublic(empty, null));
        ChatMessage noReceiver = new ChatMessage();
        noReceiver.setMsg("hi");
        // A private message without a receiver is refused.
        assertFalse(chat.chatWithPrivate(noReceiver, null));
        assertFalse(chat.chatWithPublic(noReceiver, null)); // plain text only: the room is sent the rich text
        // A null message is refused as well.
        assertFalse(chat.chatWithPublic(null, null));
    }

    @Test
    public void roomEventsAndSettingsReachTheCaller() throws Exception {
        join();
        room.onHandUp(9, "q");
        room.onMuteChanged(true);
        room.onLockChanged(true);
        room.onPublishStatus(PlayState.ACTIVE);
        room.onLottery((byte) 1, "a,b");
        room.onRollcallAck(9);
        room.onRoomData("chat.mode", 2);
        room.onRoomData("class.mode", 1);
        // A key the controller does not handle itself is passed on as onLongSet with its value.
        room.onRoomData("other", 5);
        assertTrue(cb.events.containsAll(List.of("onHandUp:9:q", "onMuteChanged:true", "onLockChanged:true",
                "onLottery:1:a,b", "onRollcallAck:9", "onChatMode:2", "onClassMode:true", "onLongSet:other:5")));
        // The chat and class modes are also kept, so the getters return 2 and true.
        assertEquals(2, room.getChatMode());
        assertTrue(room.isClassMode());
        assertTrue(((Routine) room.getRootHost()).lastCommand.startsWith("sendHongbaoCommand"));

        room.onVideoAdded(new EventItem(9, "guest", 0, 0));
        // User events are delivered asynchronously, hence the waits.
        assertTrue(cb.await("onVideoAdded:9"));
        room.onUserLeave(9);
        assertTrue(cb.await("onUserRemoved:9"));

        assertTrue(room.onIntSet("user.level", 5));
        assertEquals(5, room.getIntSetting("user.level", 0));
        room.onStringSet("web.api.url", "u");
        assertEquals("u", room.getStringSetting("web.api.url"));
        // Byte data is written to a file, and the file's path is stored under the same key; the
        // file holds the two bytes.
        assertTrue(room.onDataSet("video.logo.data.png", new byte[]{1, 2}));
        String path = ConfigStore.peekInstance().getString("video.logo.data.png", null);
        assertNotNull(path);
        assertEquals(2, new File(path).length());
    }

    @Test
    public void hostControlsAreSentOnlyWhenAllowed() throws Exception {
        join();
        Routine routine = (Routine) room.getRootHost();
        room.setChatMode(3);
        // Modes go to the engine as doc commands, with true sent as 1.
        assertEquals("sendDocCommand[chat.mode, 3]", routine.lastCommand);
        room.setClassMode(true);
        assertEquals("sendDocCommand[class.mode, 1]", routine.lastCommand);
        // Recording is refused for PAUSED and sent as a room command for ACTIVE, whose code is 1.
        assertFalse(room.startRecord(PlayState.PAUSED.getCode(), null));
        assertTrue(room.startRecord(PlayState.ACTIVE.getCode(), null));
        assertEquals("sendRoomCommand[1]", routine.lastCommand);
        // A record request with PAUSED and a mic request are both refused here.
        assertFalse(room.requestRecord(PlayState.PAUSED.getCode(), null));
        assertFalse(room.requestUserMic(9, true, null));
    }

    @Test
    public void lodEventsReachTheListener() throws Exception {
        join();
        final List<String> heard = new CopyOnWriteArrayList<>();
        room.setLodListener(new LodEventListener() {
            public void onLodPause(LiveodItem item) { heard.add("pause"); }
            public void onLodStart(LiveodItem item) { heard.add("start"); }
            public void onLodSkip(LiveodItem item) { }
            public void onLodItemChanged(LiveodItem item) { }
            public void onLodResourceAdd(LiveodItem item) { }
            public void onLodStop(LiveodItem item) { heard.add("stop"); }
            public void onLodFailed(String id) { heard.add("failed:" + id); }
            public void onLodResourceRemove(String id) { }
        });
        LiveSdkCallbacks.UserListener lod = room.getLodModule();
        lod.onLodStart(new LiveodItem());
        // A start with a null item is not passed on, so the listener hears four events in order.
        lod.onLodStart(null);
        lod.onLodPause(new LiveodItem());
        lod.onLodFailed("x");
        lod.onLodStop(new LiveodItem());
        for (int i = 0; i < 100 && heard.size() < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals("[start, pause, failed:x, stop]", heard.toString());
    }

    @Test
    public void diagnosticsGoToTheConfiguredAddress() throws Exception {
        join();
        room.onStringSet("diagnose.upload.url", "http://127.0.0.1:1/up");
        // The address set under "diagnose.upload.url" is the one uploadDiagnose returns.
        assertEquals("http://127.0.0.1:1/up", room.uploadDiagnose("desc", true, true));
        room.onSendLog(); // the log is collected now, so the room's request uploads it
        // Waits up to 5 s for the collected log to appear in the log output.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("GenseeLog").stream()
                .noneMatch(l -> l.msg.contains("Android RTSDK")); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("GenseeLog").stream().anyMatch(l -> l.msg.contains("Android RTSDK")));
        DisplayUtils.showDiagnose(RuntimeEnvironment.getApplication(), ServiceType.TRAINING, false); // the More menu's
        // The More-menu entry logs a line ending in ": diagnose training".
        assertTrue(ShadowLog.getLogsForTag("GenseeLog").stream().anyMatch(l -> l.msg.endsWith(": diagnose training")));
    }
}
