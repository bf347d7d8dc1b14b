/*
 * Drives the live screen end to end under Robolectric. Each test starts a local HTTP room site
 * serving room JSON, opens the live activity through VodRouter and waits for the loading view to
 * go. It then passes events to the native player's listener or clicks views, and checks the panels
 * and the last command the player recorded. The server, activity controller, screen and engine are
 * shared fields; start tears down any earlier screen and server so that a test can restart with
 * other options. The main looper is idled after each event so that posted UI work runs before the
 * asserts.
 */
package app.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowAlertDialog;

import app.gensee.player.LivePlayer;
import app.gensee.player.RoomSite;
import app.gensee.player.VodOptions;
import app.gensee.player.VodRouter;
import app.hongbao.TipInfo;
import app.http.RewardSender;
import app.live.OnlinePlayParam;
import app.live.TipResult;
import app.presenter.RoomController;
import app.room.LiveSdkCallbacks;
import util.DisplayUtils;
import app.publish.PublishFragment;
import util.ResourceIds;
import vote.VoteGroup;
import vote.VoteMessage;
import vote.VoteSnapshot;

/** The live screen's interaction panels, each driven by the player's events or the user's taps. */
@RunWith(RobolectricTestRunner.class)
public class LivePanelsTest {
    /**
     * Room JSON served by the test site; its two ping entries give the line panels their two
     * lines, bj as North and sh as East.
     */
    private static final String ROOM_INFO = "{\"ticket\":\"t1\",\"webcastSubject\":\"Math\",\"webcastId\":\"w9\",\"userId\":42,"
            + "\"userName\":\"Ann\",\"description\":\"Algebra\",\"pingArray\":[{\"code\":\"bj\",\"name\":\"North\"},"
            + "{\"code\":\"sh\",\"name\":\"East\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<LiveActivity> controller;
    private LiveActivity screen;
    private NativePlayer engine;

    @Before
    public void startScreen() throws Exception {
        start(new VodOptions());
    }

    private void start(VodOptions options) throws Exception {
        start(options, ROOM_INFO);
    }

    /**
     * Restarting first destroys the earlier activity and stops its server, so only one room and
     * one screen are live at a time.
     */
    private void start(VodOptions options, String roomInfo) throws Exception {
        if (controller != null) {
            controller.destroy();
            server.stop(0);
        }
        server = RoomSite.serve(roomInfo);
        OnlinePlayParam param = RoomSite.param(server);
        // Clearing LivePlayer.instance makes getInstance build a player for the new options and
        // room.
        LivePlayer.instance = null;
        VodRouter.getInstance().start(app, options, param);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        screen = controller.get();
        // Waits at most 200 rounds of 25 ms, about five seconds, for the loading view to leave,
        // idling the main looper each round so that posted work runs; it ends early once the view
        // is not visible.
        for (int i = 0; i < 200 && screen.loadingHolder.loadView.getVisibility() == View.VISIBLE; i++) {
            idle();
            Thread.sleep(25);
        }
        // The engine is read after joining, so the tests act on the current session's player.
        engine = LivePlayer.getInstance().getLiveSession().nativePlayer;
    }

    @After
    public void stop() {
        // Destroying the activity and stopping the server releases the screen and the port before
        // the next test.
        controller.destroy();
        server.stop(0);
    }

    private static void idle() {
        // Runs every task now due on the main looper, so work posted from events finishes before
        // the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(View root, String id) {
        // Resolves the view id from its resource name through ResourceIds, then looks the view up
        // under the given root.
        return root.findViewById(ResourceIds.getId(id));
    }

    /**
     * Builds a vote group from option names; a trailing star marks an option correct and is
     * removed from its name, so "A*" becomes option A, correct.
     */
    private static VoteGroup group(String type, int total, String... options) {
        VoteGroup group = new VoteGroup();
        group.type = type;
        group.name = type + " question";
        group.total = total;
        for (String option : options) {
            VoteSnapshot snapshot = new VoteSnapshot();
            snapshot.name = option.replace("*", "");
            snapshot.correct = option.endsWith("*");
            group.options.add(snapshot);
        }
        return group;
    }

    /**
     * Wraps the groups in a published message titled v1 with content Quiz; the tests use the
     * reason publish for the vote panel and publish_card or publish_cardresult for the answer
     * card.
     */
    private static VoteMessage vote(String reason, VoteGroup... groups) {
        VoteMessage vote = new VoteMessage();
        vote.setReason(reason);
        vote.setTitle("v1");
        vote.setContent("Quiz");
        vote.setPublished(true);
        vote.addCards(groups);
        return vote;
    }

    private VoteReceiverHolder.OptionHolder option(int group, int option) {
        // Each group is one child of the options layout; inside it the option views start at index
        // 1, so option 0 is child 1, and each one carries its OptionHolder as its tag.
        LinearLayout entry = (LinearLayout) screen.voteHolder.optionsLayout.getChildAt(group);
        return (VoteReceiverHolder.OptionHolder) entry.getChildAt(option + 1).getTag();
    }

    @Test
    public void voteIsShownGradedAndMustBeAnsweredWhole() {
        // The first message has a single-choice group with A correct and a multiple-choice group
        // with X and Y correct; the second message is sent right after it to test queuing.
        engine.listener.b(vote("publish", group("single", 5, "A*", "B"), group("multi", 5, "X*", "Y*", "Z")));
        VoteMessage next = vote("publish", group("single", 5, "C*", "D"));
        next.setTitle("v2");
        next.setContent("Quiz 2");
        engine.listener.b(next); // waits for the first
        idle();
        assertTrue(screen.voteHolder.isVisible());
        assertEquals("Quiz", screen.voteHolder.nameView.getText().toString());
        // Options are lettered in order, so the first one reads as its letter, a dot, two spaces
        // and then its name.
        assertEquals("A.  A", option(0, 0).answerText.getText().toString());
        option(0, 0).singleIcon.performClick();
        screen.voteHolder.commitButton.performClick(); // the multiple-choice question is still open
        // Committing while a group is unanswered shows an alert with the please-answer-all string,
        // and the vote is not sent.
        assertEquals(screen.getString(ResourceIds.getStringId("fs_vote_please_dawan_all")),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        option(1, 0).multiIcon.performClick();
        option(1, 1).multiIcon.performClick();
        screen.voteHolder.commitButton.performClick();
        // Once both groups are answered, the commit reaches the player as a command starting with
        // vote.
        assertTrue(engine.lastCommand.startsWith("vote"));
        // The choices A, X and Y match the correct options, so the count text shows the
        // good-result string.
        assertEquals(screen.getString(ResourceIds.getStringId("fs_vote_count_good")),
                screen.voteHolder.countText.getText().toString());
        screen.voteHolder.closeButton.performClick();
        idle();
        assertEquals("Quiz 2", screen.voteHolder.nameView.getText().toString()); // not the answered one again
        option(0, 0).singleIcon.performClick();
        screen.voteHolder.commitButton.performClick();
        // The second vote is answered and closed as well, which leaves the queue empty.
        screen.voteHolder.closeButton.performClick();
        idle();
        assertFalse(screen.voteHolder.isVisible()); // the queue is done
    }

    @Test
    public void answerCardIsAnsweredAndShowsTheTeachersAnswer() {
        // new String creates an instance that is not identical to the literal "single", so the
        // card behaves as single choice only if the type is compared by content.
        VoteMessage card = vote("publish_card", group(new String("single"), 9, "A", "B", "C")); // a type as parsed
        engine.listener.b(card);
        idle();
        assertTrue(screen.cardHolder.isVisible());
        assertFalse(screen.cardHolder.commitButton.isEnabled()); // nothing chosen yet
        screen.cardHolder.optionsLayout.getChildAt(0).performClick();
        screen.cardHolder.optionsLayout.getChildAt(1).performClick(); // single choice: B replaces A
        screen.cardHolder.commitButton.performClick();
        // The choice is stored on the message's own snapshots: A ends unchecked and B checked.
        assertFalse(card.getCards().get(0).options.get(0).isChecked());
        assertTrue(card.getCards().get(0).options.get(1).isChecked());
        assertTrue(engine.lastCommand.startsWith("vote"));
        // The result message marks B correct, so the card shows the teacher's-answer string
        // followed by B, and the total of 9 reads as "9 answered".
        engine.listener.a(vote("publish_cardresult", group("single", 9, "A", "B*", "C")));
        idle();
        assertEquals(screen.getString(ResourceIds.getStringId("fs_card_result_publish_teach")) + " B",
                screen.cardHolder.teachText.getText().toString());
        assertEquals("9 answered", screen.cardHolder.totalText.getText().toString());
    }

    @Test
    public void judgmentCardAnswerTakenBackIsNotCommitted() {
        // With yes and no as its options, the card appears in its judgment form, and its sure view
        // is found by resource name inside the options layout.
        engine.listener.b(vote("publish_card", group("single", 9, "yes", "no")));
        idle();
        View sure = view(screen.cardHolder.optionsLayout, "card_judgment_sure_tv");
        sure.performClick();
        assertTrue(screen.cardHolder.commitButton.isEnabled());
        // A second tap on the chosen answer clears it, so there is nothing left to commit.
        sure.performClick(); // taken back
        assertFalse(screen.cardHolder.commitButton.isEnabled());
    }

    @Test
    public void rollCallCountsDownAndIsAnswered() {
        engine.listener.j(75);
        idle();
        // The countdown for 75 is shown as minutes and seconds: 75 = 1 × 60 + 15, which gives "01
        // : 15".
        assertEquals("01 : 15", screen.rollcallHolder.goingTimeText.getText().toString());
        screen.rollcallHolder.pokeRollButton.performClick();
        // Answering sends rollcall[true] and closes the panel.
        assertEquals("rollcall[true]", engine.lastCommand);
        assertFalse(screen.rollcallHolder.isVisible());
        engine.listener.j(0); // no time to answer: the roll call is over at once
        idle();
        assertEquals("rollcall[false]", engine.lastCommand);
        // With a count of 0, the panel records rollcall[false] and shows its finish layout.
        assertEquals(View.VISIBLE, screen.rollcallHolder.finishLayout.getVisibility());
    }

    @Test
    public void lotteryShowsItsStatesAndWinners() {
        engine.listener.a(1, "");
        idle();
        // After state 1, the lottery panel shows its going layout.
        assertEquals(View.VISIBLE, screen.lotteryHolder.goingLayout.getVisibility());
        // Winner names arrive in one string split on CRLF, so "Ann\r\nBob" becomes two rows with
        // Bob second.
        engine.listener.a(2, "Ann\r\nBob");
        idle();
        assertEquals(2, screen.lotteryHolder.finishList.getAdapter().getCount());
        assertEquals("Bob", ((TextView) screen.lotteryHolder.adapter.getView(1, null, screen.lotteryHolder.finishList))
                .getText().toString());
        engine.listener.a(3, "");
        idle();
        // After state 3, the abort layout is shown, and the close view hides the panel.
        assertEquals(View.VISIBLE, screen.lotteryHolder.abortLayout.getVisibility());
        screen.lotteryHolder.closeView.performClick();
        assertFalse(screen.lotteryHolder.isVisible());
    }

    @Test
    public void reconnectingShowsLoadingOrNoNetwork() {
        assertEquals(View.VISIBLE, screen.tabBar.getRoot().getVisibility()); // joined: the content is back
        engine.listener.d();
        idle();
        // While a network is available, the loading holder shows its progress bar.
        assertEquals(View.VISIBLE, screen.loadingHolder.progressBar.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same event shows the no-network view and hides the progress
        // bar.
        shadowOf(cm).setActiveNetworkInfo(null);
        engine.listener.d();
        idle();
        assertEquals(View.VISIBLE, screen.loadingHolder.netDisconnectedView.getVisibility());
        assertEquals(View.GONE, screen.loadingHolder.progressBar.getVisibility());
    }

    private void touch(View v, int action, float x, float y) {
        // Builds one motion event at the given coordinates with the current uptime and dispatches
        // it to the view; it is recycled afterwards because obtain takes events from a shared
        // pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap through the window on the middle of the view. */
    private void tap(View window, View v) {
        // Finds the view's center in window coordinates and sends down then up there through the
        // window, so the window's own touch dispatch picks the target; the idle then runs any
        // posted click.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        touch(window, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        idle();
    }

    @Test
    public void cameraSmallWindowOpensDragsAndCloses() {
        engine.listener.f(1); // the camera opened
        idle();
        View window = screen.localVideoHolder.getRoot();
        // Once the camera is open, the small window has a real width instead of a 1-pixel one.
        assertTrue(window.getLayoutParams().width > 1);
        touch(window, MotionEvent.ACTION_DOWN, 100, 100);
        touch(window, MotionEvent.ACTION_MOVE, 130, 140);
        // A move of 30 by 40 drags the window, and the holder's marginLeft has to match the left
        // margin on its layout params.
        assertEquals(screen.localVideoHolder.marginLeft, ((android.widget.RelativeLayout.LayoutParams) window.getLayoutParams()).leftMargin);
        int left = screen.localVideoHolder.marginLeft;
        touch(window, MotionEvent.ACTION_MOVE, 130 - left - 500, 140); // past the left edge: held at the edge
        assertEquals(0, screen.localVideoHolder.marginLeft);
        touch(window, MotionEvent.ACTION_UP, 130 - left - 500, 140);
        touch(window, MotionEvent.ACTION_DOWN, 5, 5); // a tap shows the controls
        touch(window, MotionEvent.ACTION_UP, 5, 5);
        idle();
        assertEquals(View.VISIBLE, screen.localVideoHolder.borderLayout.getVisibility());
        final int[] switches = {0};
        // The local view's capture is replaced by a stub that counts switchCamera calls, so the
        // switch button can be tested without a device camera.
        screen.localVideoHolder.getLocalVideoView().capture = new app.camera.VideoCamera() {
            @Override
            public void switchCamera() {
                switches[0]++;
            }
        };
        int[] at = new int[2];
        // These taps land one pixel inside each button, using its on-screen position, and go
        // through the window's dispatch.
        screen.localVideoHolder.switchButton.getLocationOnScreen(at);
        touch(window, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
        touch(window, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1);
        assertEquals(1, switches[0]);
        screen.localVideoHolder.closeButton.getLocationOnScreen(at);
        for (int i = 0; i < 2; i++) { // the tap on switch hid the controls: one tap shows them, one closes
            touch(window, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
            touch(window, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1);
        }
        // Closing sends camera[false] and hides the small window.
        assertEquals("camera[false]", engine.lastCommand);
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void tabBarSelectsAndHidesDisabledTabs() {
        assertTrue(screen.tabBar.tabLayout1.isSelected()); // documents first
        assertEquals(View.VISIBLE, screen.tabBar.tabLayout4.getVisibility()); // the class has a description
        screen.tabBar.tabLayout3.performClick();
        assertTrue(screen.tabBar.tabLayout3.isSelected());
        assertFalse(screen.tabBar.tabLayout1.isSelected());
        // qaTab is turned off on the player directly, and updateTabVisibility must be called for
        // the bar to hide tab 3.
        LivePlayer.getInstance().qaTab = false; // the options have no Q&A
        screen.tabBar.updateTabVisibility();
        assertEquals(View.GONE, screen.tabBar.tabLayout3.getVisibility());
    }

    @Test
    public void linePanelSwitchesTheNetworkLine() {
        screen.linesView.performClick();
        assertTrue(screen.idcPanel.isVisible());
        assertEquals(3, screen.idcPanel.contentLayout.getChildCount()); // two lines and a rule
        screen.idcPanel.contentLayout.getChildAt(0).performClick(); // the line in use: nothing to switch
        assertFalse(screen.idcPanel.isVisible());
        screen.linesView.performClick();
        // Child 2 is the second line, sh, which becomes the router's play URL.
        screen.idcPanel.contentLayout.getChildAt(2).performClick();
        assertEquals("sh", VodRouter.getInstance().getPlayUrl());
    }

    @Test
    public void presenterScreenOpensTheLinesFromItsButton() throws Exception {
        VodOptions presenter = new VodOptions();
        presenter.userRole = 1;
        // start tears down the default screen and reopens the room with these options.
        start(presenter);
        PublishFragment publish = (PublishFragment) screen.getFragmentManager()
                .findFragmentById(ResourceIds.getId("fs_publish_container"));
        // With these options the screen asks for user landscape and holds a PublishFragment in
        // fs_publish_container.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, screen.getRequestedOrientation());
        publish.changeLineView.performClick();
        assertTrue(publish.idcBinder.isVisible());
        // The publish panel lays out its line list the same way: child 2 names the second line,
        // East.
        assertEquals("East", ((TextView) publish.idcBinder.contentLayout.getChildAt(2)).getText().toString());
        publish.idcBinder.blankArea.performClick(); // a tap beside the list closes it
        assertFalse(publish.idcBinder.isVisible());
    }

    private static TipResult tip(long userId, String name, int amount) {
        // Builds a tip for the given user; tips that share a user id are merged into one board
        // row.
        TipResult tip = new TipResult();
        tip.setNonce("tip");
        tip.setUserId(userId);
        tip.setName(name);
        tip.setAmount(amount);
        return tip;
    }

    @Test
    public void tipBoardRanksTheTipsOfTheWatch() {
        engine.tip(tip(1, "Ann", 500));
        engine.tip(tip(2, "Bob", 20000));
        engine.tip(tip(1, "Ann", 800));
        view(screen.getWindow().getDecorView(), "fs_tip_board_btn").performClick();
        idle();
        assertTrue(screen.tipBoard.isVisible());
        // The total is 500 + 20000 + 800 = 21300, formatted by DisplayUtils.
        assertEquals(DisplayUtils.formatAmount(21300), screen.tipBoard.totalMoneyText.getText().toString());
        assertEquals(2, screen.tipBoard.adapter.getCount()); // Ann's two tips are one row
        // Rows are ordered by total: Bob's 20000 comes before Ann's 500 + 800 = 1300.
        assertEquals("Bob", ((TipInfo) screen.tipBoard.adapter.getItem(0)).getUserName());
        assertEquals(1300, ((TipInfo) screen.tipBoard.adapter.getItem(1)).getTotal());
        TipInfo cy = new TipInfo();
        cy.setUserName("Cy");
        // A top list holding a null entry and Cy is delivered to the listener; the board then
        // shows Cy at row 0.
        engine.listener.onTipQueryTopList(0, new TipInfo[]{null, cy});
        idle();
        assertEquals("Cy", ((TipInfo) screen.tipBoard.adapter.getItem(0)).getUserName()); // the empty entry is left out
        screen.tipBoard.backButton.performClick();
        assertFalse(screen.tipBoard.isVisible());
    }

    @Test
    public void tipNoticesNameTheTipper() {
        ((LiveSdkCallbacks.DocListener) RoomController.getInstance().getHongbaoModule()).onTipResult(tip(5, "Fay", 100), 100);
        // The notice appears whatever tab is selected, and it names the tipper when a name is
        // present.
        idle();
        assertEquals("Fay gave a tip", screen.sysMsgTip.sysMsgContent.getText().toString()); // on any tab
        ((LiveSdkCallbacks.DocListener) RoomController.getInstance().getHongbaoModule()).onTipResult(tip(7, null, 100), 200);
        idle();
        assertEquals("Anonymous tip", screen.sysMsgTip.sysMsgContent.getText().toString()); // not "null gave a tip"
        // A tip with no name passed through the engine also produces the anonymous notice.
        engine.tip(tip(6, null, 100));
        idle();
        assertEquals("Anonymous tip", screen.sysMsgTip.sysMsgContent.getText().toString());
    }

    @Test
    public void rewardPanelPaysThePresetOrChosenAmount() throws Exception {
        screen.showReward(); // the class takes no rewards
        assertFalse(screen.rewardHolder.isVisible());
        VodOptions options = new VodOptions();
        // The zero entry is skipped, which leaves three amounts: 100, 500 and 1000.
        options.pageSizes = new int[]{100, 0, 500, 1000};
        // replaceFirst puts recordEnabled true at the start of the room JSON, which lets the
        // reward panel open.
        start(options, ROOM_INFO.replaceFirst("\\{", "{\"recordEnabled\":true,"));
        screen.showReward();
        app.reward.RewardViewHolder reward = screen.rewardHolder;
        assertTrue(reward.isVisible());
        // 100 is shown as ¥1.00, so amounts count hundredths of the currency unit.
        assertEquals("\u00a51.00", reward.sum1Text.getText().toString());
        reward.alipayCommitText.performClick();
        assertEquals(100, screen.rewardAmount); // the first amount, not 0
        // The sum5 button holds the second non-zero amount, which here is 500.
        reward.sum5Text.performClick();
        reward.alipayCommitText.performClick();
        assertEquals(500, screen.rewardAmount);
        // The confirmation states the chosen amount as 5.00.
        assertEquals("Reward 5.00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // pays
        // Waits up to about five seconds for the site's reply to set pollResult.
        for (int i = 0; i < 200 && screen.pollResult == null; i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        assertEquals("Result: Paid 500", screen.sysMsgTip.sysMsgContent.getText().toString()); // the site's answer
        // The reward endpoint is replaced by one that answers code 7 with no message; the declared
        // length of 10 matches the 10-byte body.
        server.removeContext(RewardSender.REWARD_PATH);
        server.createContext(RewardSender.REWARD_PATH, exchange -> { // a failure with no message
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write("{\"code\":7}".getBytes());
            exchange.close();
        });
        // The earlier result is saved so the wait below ends only when a different object arrives.
        Object paid = screen.pollResult;
        // This time the button and the dialog's positive button are hit by coordinates through
        // their windows rather than by performClick.
        tap(screen.getWindow().getDecorView(), reward.alipayCommitText);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.getWindow().getDecorView(), confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        for (int i = 0; i < 200 && screen.pollResult == paid; i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        assertEquals("Result: the payment failed", screen.sysMsgTip.sysMsgContent.getText().toString());
        // Three amounts fit in one row, so the second row stays hidden.
        assertEquals(View.GONE, reward.sponsorLine2Layout.getVisibility()); // three amounts: one row
        reward.coverView.performClick();
        assertFalse(reward.isVisible());
    }

    @Test
    public void rewardPanelPaysTheCentsItShows() throws Exception {
        VodOptions options = new VodOptions();
        options.pageSizes = new int[]{100, 29};
        // With amounts 100 and 29, the second button carries 29, which is ¥0.29, and the commit
        // has to pay exactly 29.
        start(options, ROOM_INFO.replaceFirst("\\{", "{\"recordEnabled\":true,"));
        screen.showReward();
        screen.rewardHolder.sum5Text.performClick();
        screen.rewardHolder.alipayCommitText.performClick();
        assertEquals(29, screen.rewardAmount); // ¥0.29, not one cent less
    }

    @Test
    public void systemMessageScrollsByOnce() {
        screen.chatPresenter.onSysMsg("Class starts");
        idle();
        assertEquals(View.VISIBLE, screen.sysMsgTip.sysMsgTipLayout.getVisibility());
        assertEquals("Class starts", screen.sysMsgTip.sysMsgContent.getText().toString());
        // Advancing the looper 30 seconds runs the delayed work, and the tip has to be gone
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals(View.GONE, screen.sysMsgTip.sysMsgTipLayout.getVisibility());
    }
}
