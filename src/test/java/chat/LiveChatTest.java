/*
 * Robolectric tests run the live screen end to end against a local HTTP server that serves
 * ROOM_INFO. They act as the room engine through the native player's listener and as the user
 * through the screen's views, then read the adapters, the views and the engine's last command.
 * start resets the player, cache and SDK singletons, starts the route so that it launches
 * LiveActivity, builds that activity from the started intent and waits for a current user. Checks
 * go through await, which runs the main looper between short sleeps. Most tests use the default
 * options from the @Before start; the landscape and closed-chat tests restart with their own, and
 * stop destroys the activity and the server.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.fastsdk.ui.LiveActivity;
import com.gensee.player.NativePlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gensee.player.FastSdkPlayer;
import app.gensee.player.LivePlayer;
import app.gensee.player.RoomSite;
import app.gensee.player.VodOptions;
import app.gensee.player.VodRouter;
import app.live.ChatMessage;
import app.live.OnlinePlayParam;
import app.chat.ChatBottomView;
import app.messagecache.MessageCache;
import app.msgqueue.MsgQueue;
import app.room.EventItem;
import app.live.TipResult;
import master.flame.danmaku.ui.widget.DanmakuView;
import player.popup.AmountDialog;
import player.popup.DanmakuHelper;
import player.popup.DraggableLayout;
import player.popup.InputDialog;
import player.popup.ProgressDialog;
import util.PreferenceHelper;
import util.ResourceIds;

/** The live screen's chat: messages from the room and the user's sends, through the lists and the input bar. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    /**
     * The two lines, codes bj and sh named North and East, feed the line choice in the more-menu
     * test.
     */
    private static final String ROOM_INFO = "{\"ticket\":\"t1\",\"webcastSubject\":\"Math\",\"webcastId\":\"w9\",\"userId\":42,"
            + "\"userName\":\"Ann\",\"pingArray\":[{\"code\":\"bj\",\"name\":\"North\"},{\"code\":\"sh\",\"name\":\"East\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<LiveActivity> controller;
    private LiveActivity screen;
    private NativePlayer engine;

    @Before
    public void start() throws Exception {
        start(new VodOptions());
    }

    private void start(VodOptions options) throws Exception {
        // A test that restarts with other options first ends the screen and server that @Before
        // created.
        if (controller != null) {
            stop();
        }
        server = RoomSite.serve(ROOM_INFO);
        OnlinePlayParam param = RoomSite.param(server);
        // Cleared so each start builds a fresh player, message cache and SDK player rather than
        // reusing the previous test's.
        LivePlayer.instance = null;
        MessageCache.instance = null;
        FastSdkPlayer.instance = null;
        VodRouter.getInstance().start(app, options, param);
        // VodRouter.start launches LiveActivity; the shadow application hands back that intent so
        // the activity is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        screen = controller.get();
        // The wait ends once the SDK has a current user, and engine is read only after that.
        await(() -> FastSdkPlayer.getInstance().getCurrentUser() != null);
        engine = LivePlayer.getInstance().getLiveSession().nativePlayer;
    }

    @After
    public void stop() {
        controller.destroy();
        // 0 stops the server with no delay.
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of running the main looper and then sleeping 20 ms, about eight
        // seconds; the final idle lets work posted during the last sleep run before the check.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** A message of the room from another user; type 0 public, 2 private to this user. */
    private static ChatMessage roomMessage(long senderId, String sender, String text, int type, String id) {
        // The text goes in as both of the first two arguments, and the id is what dispatchRequest
        // uses later to delete one message.
        ChatMessage msg = new ChatMessage(text, text, type, id);
        msg.setSenderId(senderId);
        msg.setSenderName(sender);
        return msg;
    }

    private View view(View root, String id) {
        // Ids are looked up by resource name through ResourceIds.
        return root.findViewById(ResourceIds.getId(id));
    }

    private List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapters hold app.message.ChatMessage, not the app.live.ChatMessage that is
            // handed to the engine listener.
            rows.add(((app.message.ChatMessage) adapter.getItem(i)).getText());
        }
        return rows;
    }

    private View row(int index) {
        // Builds a fresh row view on each call, with no recycled view passed in.
        return screen.publicChatView.adapter.getView(index, null, screen.publicChatView.listView);
    }

    private void type(String text) {
        screen.chatBottomView.inputEdit.setText(text);
        // Clicking send reads the input; the first test checks that it is cleared after a send.
        screen.chatBottomView.sendButton.performClick();
    }

    @Test
    public void roomChatIsShownAndSentChatJoinsIt() throws Exception {
        engine.listener.a(roomMessage(7, "Bob", "hello", 0, "m1"));
        engine.listener.a(roomMessage(8, "Cy", "hi all", 0, "m2"));
        await(() -> screen.publicChatView.adapter.getCount() == 2);
        List<String> expected = new ArrayList<>(List.of("hello", "hi all"));
        assertEquals(expected, rows(screen.publicChatView.adapter));
        View row = screen.publicChatView.adapter.getView(0, null, screen.publicChatView.listView);
        // A public row shows the sender's name, a space, then the text.
        assertEquals("Bob hello", ((TextView) view(row, "gs_tv_msg_content")).getText().toString());

        // The empty send adds nothing, so the two typed lines take the count from 2 to 4.
        type("");
        type("my turn");
        type("again");
        await(() -> screen.publicChatView.adapter.getCount() == 4);
        expected.add("my turn");
        expected.add("again");
        assertEquals(expected, rows(screen.publicChatView.adapter));
        // Public chat goes out with 0 after the text; the private test sees the receiver's id, 7,
        // in that place instead.
        assertTrue(engine.lastCommand.startsWith("chat[again, 0, "));
        assertEquals("", screen.chatBottomView.inputEdit.getText().toString());
    }
    private String title() {
        return ((TextView) view(screen.publicChatView.rootView, "private_chat_to_title_tv")).getText().toString();
    }

    @Test
    public void privateChatOpensFromAMessageSendsReceivesAndCloses() throws Exception {
        engine.listener.a(roomMessage(7, "Bob", "hello", 0, "m1"));
        engine.listener.a(roomMessage(8, "Cy", "hi all", 0, "m2"));
        await(() -> screen.publicChatView.adapter.getCount() == 2);
        ListView list = screen.publicChatView.listView;
        list.performItemClick(null, 1, 1); // the header is row 0: Bob's message
        PrivateChatView chat = screen.publicChatView.privateView;
        assertEquals(View.VISIBLE, chat.chatPanel.getVisibility());
        assertEquals("Chatting with Bob", title());
        // Mode 1 while the private panel is open, and 0 after it closes.
        assertEquals(1, screen.chatBottomView.chatMode);

        type("");
        type("psst");
        type("still there?");
        // A type-2 message from Bob, the open session's partner, lands in the private list after
        // the two sent lines.
        engine.listener.a(roomMessage(7, "Bob", "yes", 2, "p1"));
        await(() -> chat.adapter.getCount() == 3);
        assertEquals(List.of("psst", "still there?", "yes"), rows(chat.adapter));
        assertTrue(engine.lastCommand.startsWith("chat[still there?, 7, "));
        // A private message from someone else shows the bar's tip.
        engine.listener.a(roomMessage(8, "Cy", "me too", 2, "p2"));
        await(() -> screen.chatBottomView.tipView.getVisibility() == View.VISIBLE);
        assertEquals("New private message from Cy", screen.chatBottomView.tipView.getText().toString());

        // Removing and re-adding Bob's stream marks the title offline and then restores it.
        LivePlayer.getInstance().onStreamRemoved(new EventItem(7, "Bob", 0, 0));
        await(() -> title().equals("Bob (offline)"));
        LivePlayer.getInstance().onStreamAdded(new EventItem(7, "Bob", 0, 0));
        await(() -> title().equals("Chatting with Bob"));
        view(chat.rootView, "private_chat_close").performClick();
        assertEquals(View.GONE, chat.chatPanel.getVisibility());
        assertEquals(0, screen.chatBottomView.chatMode);
        // -1 once the panel closes: no session remains.
        assertEquals(-1, chat.getSessionId());
    }

    @Test
    public void onlyMineShowsTheUsersOwnMessages() throws Exception {
        engine.listener.a(roomMessage(7, "Bob", "hello", 0, "m1"));
        await(() -> screen.publicChatView.adapter.getCount() == 1);
        // selfButton toggles the only-mine panel; the second press at the end hides it.
        screen.chatBottomView.selfButton.performClick();
        PublicChatPanel panel = screen.publicChatView.chatPanel;
        assertEquals(View.VISIBLE, panel.rootView.getVisibility());
        await(() -> screen.chatBottomView.tipView.getVisibility() == View.VISIBLE);
        // So far only Bob's message exists, so the tip says none are the user's.
        assertEquals("No messages of yours yet", screen.chatBottomView.tipView.getText().toString());

        type("mine one");
        type("mine two");
        engine.listener.a(roomMessage(8, "Cy", "not mine", 0, "m2"));
        // The public list holds all four (hello, the two own lines and one other), while the panel
        // holds just the two own.
        await(() -> screen.publicChatView.adapter.getCount() == 4);
        await(() -> panel.adapter.getCount() == 2);
        assertEquals(List.of("mine one", "mine two"), rows(panel.adapter));
        screen.chatBottomView.selfButton.performClick();
        assertEquals(View.GONE, panel.rootView.getVisibility());
    }

    /** Sends n room messages, each a millisecond apart, and waits for the list's page of at most 200. */
    private void manyMessages(String prefix, int n, int total) throws Exception {
        for (int i = 0; i < n; i++) {
            engine.listener.a(roomMessage(7, "Bob", prefix + i, 0, prefix + "id" + i));
            // The sleep keeps each message a millisecond apart from the one before.
            Thread.sleep(1);
        }
        // total is how many messages the room has by now; the list shows at most 200, the newest
        // ones.
        await(() -> screen.publicChatView.adapter.getCount() == Math.min(total, 200));
    }

    /** Drags the list down from its top to its first row and lets go there: the pull to refresh. */
    private void pullDown() {
        ListView list = screen.publicChatView.listView;
        view(screen.getWindow().getDecorView(), "lyTab2").performClick(); // the chat shows under the Chat tab
        // Gives the tab switch 300 ms of looper time before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        long t = SystemClock.uptimeMillis();
        // Down at y 0, then 80 moves 100 px apart up to y 8000 at one more millisecond each, and
        // up at y 8000 after 90 ms: a long, quick drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
        for (int y = 100; y <= 8000; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 100, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 50, 8000, 0));
    }

    @Test
    public void pullingDownPagesInHistory() throws Exception {
        manyMessages("a", 3, 3);
        pullDown(); // nothing older than the three
        await(() -> !screen.publicChatView.isLoading);
        assertEquals(List.of("a0", "a1", "a2"), rows(screen.publicChatView.adapter));

        manyMessages("b", 205, 208);
        // 208 messages with at most 200 shown drops the oldest 8 (a0 to a2 and b0 to b4), so b5
        // leads.
        assertEquals("b5", rows(screen.publicChatView.adapter).get(0));
        pullDown();
        // The pull pages back to the oldest: a0 leads, the list still holds 200 (a0 through b196)
        // and is no longer at the latest.
        await(() -> rows(screen.publicChatView.adapter).get(0).equals("a0"));
        assertEquals(200, screen.publicChatView.adapter.getCount());
        assertFalse(screen.publicChatView.isLatest());
    }

    @Test
    public void newMessagesWhileInHistoryAreCountedAndTheTipJumpsToTheLatest() throws Exception {
        // 205 messages: before the pull the list shows m5 to m204.
        manyMessages("m", 205, 205);
        pullDown();
        await(() -> !screen.publicChatView.isLatest());
        engine.listener.a(roomMessage(8, "Cy", "new one", 0, "n1"));
        engine.listener.a(roomMessage(8, "Cy", "new two", 0, "n2"));
        NewMessageTip tip = screen.publicChatView.newMsgBar;
        // Both messages that arrive while in history are counted on the tip.
        await(() -> tip.isVisible() && tip.newMsgText.getText().toString().equals("2 new messages"));

        tip.getRoot().performClick();
        await(() -> !tip.isVisible());
        List<String> rows = rows(screen.publicChatView.adapter);
        // After the jump the list is the latest 200 of 207, m7 through "new two", so the last
        // three sit at 197 to 199.
        assertEquals(List.of("m204", "new one", "new two"), rows.subList(197, 200));
        assertTrue(screen.publicChatView.isLatest());
    }

    @Test
    public void longPressCopiesTheMessageText() throws Exception {
        engine.listener.a(roomMessage(7, "Bob", "copy me", 0, "m1"));
        engine.listener.a(roomMessage(8, "Cy", "", 0, "m2"));
        await(() -> screen.publicChatView.adapter.getCount() == 2);
        ListView list = screen.publicChatView.listView;
        long t = SystemClock.uptimeMillis();
        // A touch-down on the list comes before the long clicks, as it would on a device.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, row(1), 2, 2); // the empty one: no window
        assertNull(screen.publicChatView.copyWindow);
        // Row 0 sits at list position 1 because of the header.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 1, 1);
        assertTrue(screen.publicChatView.copyWindow.isShowing());
        // Tapping the window copies the text and closes the window.
        screen.publicChatView.copyWindow.getContentView().performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(screen.publicChatView.copyWindow.isShowing());
    }

    @Test
    public void censoredMessagesAndAUsersMessagesAreDeleted() throws Exception {
        engine.listener.a(roomMessage(7, "Bob", "one", 0, "m1"));
        engine.listener.a(roomMessage(8, "Cy", "two", 0, "m2"));
        engine.listener.a(roomMessage(7, "Bob", "three", 0, "m3"));
        engine.listener.a(roomMessage(9, "Di", "four", 0, "m4"));
        await(() -> screen.publicChatView.adapter.getCount() == 4);
        screen.publicChatView.listView.performItemClick(null, 1, 1); // a private word to Bob
        type("to bob");
        await(() -> screen.publicChatView.adapter.getCount() == 5);
        // Sent while the private session is open, the line also shows in the public list, prefixed
        // "Me to Bob : ".
        assertTrue(((TextView) view(row(4), "gs_tv_msg_content")).getText().toString().startsWith("Me to Bob : "));
        view(screen.publicChatView.privateView.rootView, "private_chat_close").performClick();
        // User 0 with an id removes that one message.
        screen.chatPresenter.dispatchRequest(0, "m2");
        await(() -> screen.publicChatView.adapter.getCount() == 4);
        assertEquals(List.of("one", "three", "four", "to bob"), rows(screen.publicChatView.adapter));
        screen.chatPresenter.dispatchRequest(0, ""); // no id: nothing goes
        screen.chatPresenter.dispatchRequest(7, ""); // Bob's messages go, the one to him stays
        await(() -> screen.publicChatView.adapter.getCount() == 2);
        assertEquals(List.of("four", "to bob"), rows(screen.publicChatView.adapter));
    }

    @Test
    public void roomNoticesAreChatLines() throws Exception {
        // Each notice, passed with "0", becomes one row.
        engine.listener.a("Class starts at nine", "0");
        engine.listener.a("Bring a pencil", "0");
        await(() -> screen.publicChatView.adapter.getCount() == 2);
        assertEquals(List.of("Class starts at nine", "Bring a pencil"), rows(screen.publicChatView.adapter));
        View row = screen.publicChatView.adapter.getView(1, null, screen.publicChatView.listView);
        // A notice row shows the text alone, with no sender before it, unlike the "Bob hello" row
        // of the first test.
        assertEquals("Bring a pencil", ((TextView) view(row, "gs_tv_msg_content")).getText().toString());
    }

    @Test
    public void anExpressionGoesIntoTheInput() throws Exception {
        View expression = view(screen.chatBottomView.rootView, "gs_chat_avatar_iv");
        // The avatar icon toggles the expression panel; the second click at the end hides it.
        expression.performClick();
        assertTrue(screen.chatBottomView.expressionPanel.isShown());
        type(""); // nothing picked: nothing to send
        GridView grid = screen.chatBottomView.expressionPanel.grid;
        grid.getAdapter().getView(0, null, grid).performClick();
        // Items 0 and 4 append their tags in the order picked, leaving "[smile][ok]" in the input.
        grid.getAdapter().getView(4, null, grid).performClick();
        assertEquals("[smile][ok]", screen.chatBottomView.inputEdit.getText().toString());
        screen.chatBottomView.sendButton.performClick();
        await(() -> screen.publicChatView.adapter.getCount() == 1);
        assertEquals(List.of("[smile][ok]"), rows(screen.publicChatView.adapter));
        expression.performClick();
        assertFalse(screen.chatBottomView.expressionPanel.isShown());
    }

    @Test
    public void questionModeFollowsTheRoomsQaAsksAndShowsTheAnswer() throws Exception {
        ChatBottomView bar = screen.chatBottomView;
        bar.moreButton.performClick();
        // More switches the bar to mode 2, with the question hint.
        assertEquals(2, bar.chatMode);
        assertEquals("Ask a question", bar.inputEdit.getHint().toString());
        engine.listener.f(true); // the room closes its Q&A
        await(() -> bar.disabledTip.getVisibility() == View.VISIBLE);
        // While questions are closed the input is hidden, the disabled tip shows and a toast is
        // given.
        assertEquals(View.GONE, bar.inputEdit.getVisibility());
        assertEquals("Questions are closed", screen.chatModule.lastToast);
        String before = engine.lastCommand;
        type("closed?");
        assertEquals(before, engine.lastCommand); // not asked
        engine.listener.f(false);
        await(() -> bar.inputEdit.getVisibility() == View.VISIBLE);

        type("");
        // Empty questions are not asked, even after questions reopen.
        assertEquals(before, engine.lastCommand);
        type("why?");
        // A question goes out with its text as the last argument.
        assertTrue(engine.lastCommand.startsWith("question[") && engine.lastCommand.endsWith(", why?]"));
        type("how?");
        assertTrue(engine.lastCommand.endsWith(", how?]"));
        engine.listener.a("q-7", "Bob", "Bob", "when?", "at nine", "Tim", 0, 1, 7, false); // Bob's, answered
        await(() -> MsgQueue.getInstance().messages.size() == 3); // the two asked here and Bob's
        // Bob's answered question comes third in the queue, with "at nine" as its answer.
        assertEquals("at nine", MsgQueue.getInstance().messages.get(2).getAnswer());
        engine.listener.b("q-7");
        await(() -> "Your question was answered: q-7".equals(bar.tipView.getText().toString()));
        engine.listener.b(true); // the room mutes this user's Q&A
        // Afterwards the bar's Q&A listener reports itself muted.
        assertTrue(bar.qaListener.isMuted());
    }
    @Test
    public void moreMenuSwitchesTheLineClosesVideoAndDiagnoses() throws Exception {
        View more = view(screen.topHolder.rootView, "imgMore");
        more.performClick();
        view(screen.topHolder.moreMenuPopup.getContentView(), "lyNetSwitch").performClick();
        // Picking the line item closes the popup and shows the choice dialog, with one row per
        // ping line.
        assertFalse(screen.topHolder.moreMenuPopup.isShowing());
        LinearLayout lines = screen.choiceDialog.contentLayout;
        assertEquals(View.VISIBLE, screen.choiceDialog.rootView.getVisibility());
        assertEquals(2, lines.getChildCount());
        assertEquals("East", ((TextView) lines.getChildAt(1)).getText().toString());
        String before = engine.lastCommand;
        screen.choiceDialog.sureButton.performClick(); // the line in use again: nothing is sent
        assertEquals(before, engine.lastCommand);
        more.performClick();
        view(screen.topHolder.moreMenuPopup.getContentView(), "lyNetSwitch").performClick();
        lines.getChildAt(1).performClick();
        // Tapping a row selects that row alone.
        assertTrue(lines.getChildAt(1).isSelected() && !lines.getChildAt(0).isSelected());
        screen.choiceDialog.sureButton.performClick();
        // Confirming a new line makes its code the play url and hides the dialog.
        assertEquals("sh", VodRouter.getInstance().getPlayUrl());
        assertEquals(View.GONE, screen.choiceDialog.rootView.getVisibility());

        more.performClick();
        View close = view(screen.topHolder.moreMenuPopup.getContentView(), "txtCloseVideo");
        close.performClick();
        // Closing video is saved in preferences and sent as hideCamera[true]; the item's label
        // then reads "Open video".
        assertTrue(PreferenceHelper.getInstance().getBoolean("KEY_VIDEO_CLOSED"));
        assertEquals("hideCamera[true]", engine.lastCommand);
        more.performClick();
        TextView label = (TextView) ((LinearLayout) view(screen.topHolder.moreMenuPopup.getContentView(), "txtCloseVideo")).getChildAt(0);
        assertEquals("Open video", label.getText().toString());
        view(screen.topHolder.moreMenuPopup.getContentView(), "txtCloseVideo").performClick();
        // The same item opens video again and clears the preference.
        assertEquals("hideCamera[false]", engine.lastCommand);
        assertFalse(PreferenceHelper.getInstance().getBoolean("KEY_VIDEO_CLOSED"));
        more.performClick();
        view(screen.topHolder.moreMenuPopup.getContentView(), "txtDiagnose").performClick();
        // Diagnose also closes the popup.
        assertFalse(screen.topHolder.moreMenuPopup.isShowing());
    }

    @Test
    public void qualityPopupPicksHighOrLow() {
        View quality = view(screen.topHolder.rootView, "imgQuality");
        quality.performClick();
        view(screen.topHolder.qualityPopup.getContentView(), "ll_sd").performClick();
        // SD sends rate[1] and marks the quality button selected; HD sends rate[0] and clears the
        // mark.
        assertEquals("rate[1]", engine.lastCommand);
        assertTrue(quality.isSelected());
        quality.performClick();
        view(screen.topHolder.qualityPopup.getContentView(), "ll_hd").performClick();
        assertEquals("rate[0]", engine.lastCommand);
        assertFalse(quality.isSelected());
    }

    @Test
    public void danmakuShowsRoomChatAndTipBadgesWhileSwitchedOn() throws Exception {
        DanmakuView danmaku = (DanmakuView) view(screen.getWindow().getDecorView(), "fs_danmaku_view");
        View button = view(screen.topHolder.rootView, "imgDanmaku");
        engine.listener.a(roomMessage(7, "Bob", "before", 0, "m0")); // switched off: not shown
        // While danmaku is off, a room message adds no item.
        assertEquals(0, danmaku.items.size());
        button.performClick();
        // Switching on sets the screen's flag and saves KEY_DANMAKU_IS_SHOW.
        assertTrue(screen.danmakuOn && PreferenceHelper.getInstance().getBoolean("KEY_DANMAKU_IS_SHOW"));
        engine.listener.a(roomMessage(7, "Bob", "<span>wow</span>", 0, "m1"));
        engine.listener.a(roomMessage(8, "Cy", "", 0, "m2"));
        engine.listener.a(roomMessage(8, "Cy", "nice", 0, "m3"));
        // Three messages give two items: the empty one is left out.
        assertEquals(2, danmaku.items.size());
        // The span markup is stripped, leaving "wow".
        assertEquals("wow", danmaku.items.get(0).b_3.toString());
        assertEquals(0xffffffff, danmaku.items.get(1).f);

        TipResult tip = new TipResult();
        tip.setNonce("tip");
        tip.setName("Bob");
        tip.setAmount(20000);
        engine.listener.a(tip);
        DanmakuView badges = (DanmakuView) view(screen.getWindow().getDecorView(), "fs_danmaku_badge_view");
        // The 20000 tip is expected as the badge view's first item, matched against LEVEL_GOLDEN
        // and naming Bob.
        assertEquals(DanmakuHelper.LEVEL_GOLDEN, badges.items.get(0).y);
        assertTrue(badges.items.get(0).b_3.toString().contains("Bob"));
        // The badge view is drawn once on a 200x60 bitmap before its item is checked again.
        badges.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)));
        assertTrue(badges.items.get(0).o > 0);

        button.performClick();
        // Switching off hides the view, and later messages add no items.
        assertEquals(View.GONE, danmaku.getVisibility());
        engine.listener.a(roomMessage(7, "Bob", "unseen", 0, "m4"));
        assertEquals(2, danmaku.items.size());
    }

    @Test
    public void dialogsTakeAnAmountAChatLineAndShowAWait() throws Exception {
        AmountDialog amount = new AmountDialog.Builder(screen).create();
        amount.show();
        View root = amount.findViewById(ResourceIds.getId("amount_input")).getRootView();
        view(root, "amount_sure_btn").performClick(); // empty
        assertEquals(View.VISIBLE, view(root, "amount_error_tv").getVisibility());
        assertTrue(amount.isShowing());
        ((EditText) view(root, "amount_input")).setText("12.5");
        view(root, "amount_sure_btn").performClick();
        // 12.5 is taken as 1250, the amount times 100.
        assertEquals(1250, screen.rewardAmount);
        assertFalse(amount.isShowing());

        InputDialog input = new InputDialog.Builder(screen).create();
        input.show();
        EditText edit = input.findViewById(ResourceIds.getId("input_edit"));
        input.findViewById(ResourceIds.getId("input_send_btn")).performClick();
        // An empty line keeps the dialog open; text is sent, closes the dialog and joins the
        // public list.
        assertTrue(input.isShowing());
        edit.setText("from full screen");
        input.findViewById(ResourceIds.getId("input_send_btn")).performClick();
        assertFalse(input.isShowing());
        await(() -> screen.publicChatView.adapter.getCount() == 1);
        assertEquals(List.of("from full screen"), rows(screen.publicChatView.adapter));

        ProgressDialog wait = new ProgressDialog(screen);
        // A message shows in tv_message, while an empty one hides that view.
        wait.showMessage("Switching line", false, null);
        assertEquals("Switching line", ((TextView) wait.findViewById(ResourceIds.getId("tv_message"))).getText().toString());
        wait.dismiss();
        wait.showMessage("", true, null);
        assertEquals(View.GONE, wait.findViewById(ResourceIds.getId("tv_message")).getVisibility());
    }

    @Test
    public void aFloatingViewIsDraggedInsideItsParent() {
        RelativeLayout stage = screen.findViewById(ResourceIds.getId("live2_stage"));
        View window = screen.videoHolder.rootView;
        // DraggableLayout moves window inside stage, asking canDrag and reporting each new
        // position to onDrag.
        DraggableLayout drag = new DraggableLayout(window, stage);
        List<String> moves = new ArrayList<>();
        drag.setDragListener(new DraggableLayout.DragListener() {
            @Override
            public void onDrag(int x, int y) {
                moves.add(x + "," + y);
            }

            @Override
            public boolean canDrag() {
                return true;
            }
        });
        drag.setPosition(10, 10);
        long t = SystemClock.uptimeMillis();
        drag.onTouch(window, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // From 10,10 this move adds 30, 40 to reach 40, 50, with x capped at the stage's right
        // edge less the window's width; the next move is -100, -100 from the down point, which
        // would reach -90, -90 and stops at 0, 0.
        drag.onTouch(window, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 140, 0));
        drag.onTouch(window, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 0, 0, 0));
        // Kept inside the stage: the first move as far right as the stage allows, the second back to its corner.
        assertEquals(List.of(Math.min(40, stage.getRight() - window.getWidth()) + ",50", "0,0"), moves);
    }
    @Test
    public void inLandscapeTheChatRunsOverTheVideoWithSystemLines() throws Exception {
        // Restarts with landscape preferred; start ends the portrait screen first.
        start(new VodOptions().setPreferLandscape(true));
        ChatListView2 list = screen.landChatView;
        // The side chat column is gone, and chat goes to landChatView instead.
        assertEquals(View.GONE, view(screen.getWindow().getDecorView(), "fs_chat_column").getVisibility());
        engine.listener.a(roomMessage(7, "Bob", "hello", 0, "m1"));
        engine.listener.a(roomMessage(8, "Cy", "", 0, "m2"));
        TipResult tip = new TipResult();
        tip.setNonce("tip");
        tip.setName("Bob");
        engine.listener.a(tip); // its notice is a system line
        await(() -> list.adapter.getCount() == 3);
        // Unlike danmaku, the landscape list keeps the empty message, and the tip adds its notice
        // as a third row.
        assertEquals(List.of("hello", "", "Tip from Bob"), rows(list.adapter));
        View row = list.adapter.getView(2, null, list.listView);
        assertEquals("Tip from Bob", ((TextView) view(row, "gs_tv_msg_content")).getText().toString());
    }
    @Test
    public void aClosedChatSendsNothingAndSaysSo() throws Exception {
        VodOptions options = new VodOptions();
        // Chat is closed in the options before the screen starts.
        options.chatEnabled = false;
        start(options);
        // The last command after joining; the test expects no send to change it.
        String joined = engine.lastCommand;
        type("anyone?");
        type("hello?");
        // Each send shows the closed tip instead of sending.
        await(() -> "Public chat is closed".equals(screen.chatBottomView.tipView.getText().toString()));
        assertEquals(joined, engine.lastCommand);
    }
}
