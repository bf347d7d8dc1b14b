/*
 * Tests run under Robolectric and drive the room controller's vote, red-packet and screen-share
 * modules directly through their SDK callback interfaces, then check what reaches the caller's
 * listeners. Those listeners are dynamic proxies that append "name args" strings to the shared
 * calls list and keep each method's latest arguments in lastArgs. Every test starts with a join
 * that must report result 0 for user 42, and ends with a release that must call back within five
 * seconds. Because the controller is a singleton, this pairing keeps one test's room from carrying
 * into the next. Posted work is flushed with drain, and delayed or background results are polled
 * with await. The reward tests use a local HTTP server, or a port with nothing listening, to see
 * the request or a failed connection.
 */
package app.presenter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.gensee.as.AsSendService;
import com.gensee.routine.Routine;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.card.Card;
import app.hongbao.GrabInfo;
import app.hongbao.HongbaoEventHandler;
import app.hongbao.HongbaoInfo;
import app.listener.HongbaoListener;
import app.listener.HongbaoTipSink;
import app.live.HongbaoResult;
import app.live.RewardRequest;
import app.room.LiveSdkCallbacks;
import app.sdk.ConfigRegistry;
import app.sdk.ConfigStore;
import app.sharing.AsShareHandler;
import callback.VoteEventListener;
import doc.DocCallback;
import settings.RoomSettings;
import vote.VoteItem;
import vote.VotePresenter;
import vote.VoteQuestion;

/** Votes and answer cards, red packets, tips and rewards, and screen sharing of the interactive room. */
@RunWith(RobolectricTestRunner.class)
public class RoomInteractionTest {
    /**
     * User id of the joining user; vote selections and share owner ids are compared with it, so
     * owner checks pass only for 42.
     */
    private static final long SELF = 42;
    /**
     * A singleton, so its state outlives each test instance; join and release bracket every test
     * for that reason.
     */
    private final RoomController room = RoomController.getInstance();
    /**
     * Copy-on-write because listener calls can arrive on posting or background threads while the
     * test thread reads the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Keyed by method name, so a repeated call to the same method keeps only its latest argument
     * array.
     */
    private final Map<String, Object[]> lastArgs = new ConcurrentHashMap<>();

    @Before
    public void join() throws Exception {
        ConfigRegistry.getInstance().clearClient();
        RecordingRoomCallback cb = new RecordingRoomCallback();
        assertTrue(room.joinRoom("code", 1, "me", SELF, cb));
        // The expected event encodes result 0, the user id and false; no test body runs until the
        // join has completed.
        assertTrue(cb.await("onJoinResult:0:" + SELF + ":false"));
    }

    @After
    public void release() throws Exception {
        CountDownLatch released = new CountDownLatch(1);
        // The callback's outcome is ignored; only that it fires within five seconds is checked.
        room.release((ok, code, msg) -> released.countDown());
        assertTrue(released.await(5, TimeUnit.SECONDS));
    }

    /** A listener of the caller that writes each call down as "name args". */
    private <T> T recorder(Class<T> type) {
        // Object methods are answered without recording: equals is identity, hashCode 0 and
        // toString "rec", so logging or hashing the proxy never adds to calls.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "rec";
            }
            // A no-argument call gets null args; an empty array keeps lastArgs uniform, and the
            // trim below turns "onEnd " into "onEnd".
            Object[] a = args == null ? new Object[0] : args;
            lastArgs.put(m.getName(), a);
            // For example, onCardResultPublish(0, 10, {1,2}, {6,4}) is written as
            // "onCardResultPublish 0,10,[1, 2],[6, 4]".
            String described = Arrays.stream(a).map(RoomInteractionTest::describe).collect(Collectors.joining(","));
            calls.add((m.getName() + " " + described).trim());
            return null;
        }));
    }

    private static String describe(Object x) {
        // Votes are shown by title, int and object arrays by contents, and byte arrays by length
        // only, so a 4-byte frame reads "<4>".
        return x instanceof VoteQuestion ? ((VoteQuestion) x).getTitle()
                : x instanceof int[] ? Arrays.toString((int[]) x)
                : x instanceof Object[] ? Arrays.toString((Object[]) x)
                : x instanceof byte[] ? "<" + ((byte[]) x).length + ">" : String.valueOf(x);
    }

    /** Runs what the room has posted so far (twice: a cached vote is posted once more). */
    private void drain() throws Exception {
        // Each round posts a marker and waits for it to run, so work posted earlier has run. The
        // second round also covers work that the first round itself posted.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            room.postToParent(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about ten seconds, and idles the main looper each
     * time so main-thread posts run; the final assert fails if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static VoteQuestion vote(String title, boolean published, boolean answered, boolean finished) {
        VoteQuestion q = new VoteQuestion();
        q.setTitle(title);
        q.setPublished(published);
        q.setAnswered(answered);
        q.setFinished(finished);
        return q;
    }

    @Test
    public void votesAfterJoiningAreHeldThreeSecondsWhileCardsPassAtOnce() throws Exception {
        RoomSettings.getInstance().setVoteResultShown(true);
        room.setVoteListener(recorder(VoteEventListener.class));
        LiveSdkCallbacks.ModuleListener votes = room.getVoteModule();
        // Taken before the confirmation, so the 2900 ms bound below measures the hold from it,
        // with 100 ms of slack under three seconds.
        long joined = System.nanoTime();
        votes.onVoteJoinConfirm(true);
        drain();
        votes.onVoteAdd(vote("B", false, false, false), 1);
        votes.onVotePublish(vote("A", true, false, false), 1);
        votes.onVotePublishResult(vote("B", true, true, true), 1);
        votes.onVoteDeadline(vote("C", true, true, false), 1);
        votes.onVoteAdd(vote("D", false, false, false), 1);
        votes.onVoteDel(vote("X", false, false, false), 1);
        Card card = new Card();
        card.addItem(1, "yes");
        votes.onCardPublish(card);
        votes.onCardResultPublish(0, 10, new int[]{1, 2}, new int[]{6, 4});
        drain();
        // Only four calls arrive immediately; the five held vote events are not yet forwarded.
        assertEquals(Arrays.asList("onVoteJoinConfirm true", "onVoteDel X", "onCardPublish " + card,
                "onCardResultPublish 0,10,[1, 2],[6, 4]"), calls);

        // The five held events collapse to four calls: B's add and result become one, leaving B,
        // A, C and D.
        await(() -> calls.size() == 8);
        assertTrue(System.nanoTime() - joined >= TimeUnit.MILLISECONDS.toNanos(2900));
        // B's result replaces the cached B; answered C gives its deadline.
        assertEquals(Arrays.asList("onVotePublishResult B", "onVotePublish A", "onVoteDeadline C", "onVoteAdd D"),
                calls.subList(4, 8));
        // Once the hold has ended, a new add passes within a single drain.
        votes.onVoteAdd(vote("E", false, false, false), 1);
        drain();
        assertEquals("onVoteAdd E", calls.get(8));
    }

    @Test
    public void closedVotesNeedTheRoomSetting() throws Exception {
        RoomSettings.getInstance().setVoteResultShown(false);
        RoomSettings.getInstance().setClosedVoteShown(false);
        room.setVoteListener(recorder(VoteEventListener.class));
        VotePresenter votes = (VotePresenter) room.getVoteModule();
        votes.onVoteJoinConfirm(true);
        drain();
        votes.onVotePublishResult(vote("Done", true, true, true), 1);
        votes.onVoteDeadline(vote("Answered", true, true, false), 1);
        votes.onVoteAdd(vote("New", false, false, false), 1);
        drain();
        // The timer is cancelled and its task is run directly, which ends the hold at once instead
        // of waiting three seconds.
        votes.timer.cancel();
        votes.timerTask.run(); // the three seconds are up
        assertEquals(Arrays.asList("onVoteJoinConfirm true", "onVoteAdd New"), calls);
    }

    @Test
    public void voteQuestionRules() {
        VoteQuestion q = vote("T", true, false, false);
        q.setSelectedIds(new long[]{7, SELF});
        assertTrue(q.isSelectedByMe());
        q.setSelectedIds(new long[]{7});
        assertFalse(q.isSelectedByMe());

        assertTrue(q.isAllAnswered());
        assertFalse(q.hasAnswer());
        VoteItem first = new VoteItem();
        first.content = "1";
        first.answered = true;
        VoteItem second = new VoteItem();
        second.content = "2";
        q.setItems(new VoteItem[]{first, second});
        assertTrue(q.hasAnswer());
        assertFalse(q.isAllAnswered());

        // isSameAs ignores item order but not item content. For the last check to fail, the copy's
        // items must be separate from q's.
        VoteQuestion reordered = q.copy();
        Collections.reverse(reordered.getItems());
        assertTrue(q.isSameAs(reordered));
        reordered.getItems().get(0).content = "changed";
        assertFalse(q.isSameAs(reordered));
    }

    @Test
    public void redPacketsAndTipsReachTheCallerAndARewardIsPaid() throws Exception {
        room.setHongbaoListener(recorder(HongbaoListener.class));
        room.setHongbaoRecordListener(recorder(HongbaoTipSink.class));
        LiveSdkCallbacks.ShareListener hongbao = room.getHongbaoModule();
        HongbaoInfo info = new HongbaoInfo();
        info.hongbaoId = "h1";
        GrabInfo grab = new GrabInfo();
        hongbao.onHongbaoComing(info);
        hongbao.onHongbaoGrabbed("h1", grab, 1);
        hongbao.onHongbaoQueryBalance(true, 500);
        hongbao.onHongbaoQueryHongbaoList(new HongbaoInfo[0]);
        ((LiveSdkCallbacks.DocListener) hongbao).onTipQueryTotalAmount(0, 1200);
        assertEquals(Arrays.asList("onHongbaoComing " + info, "onHongbaoGrabbed h1," + grab + ",1",
                "onHongbaoQueryBalance true,500", "onHongbaoQueryHongbaoList []", "onTipQueryTotalAmount 0,1200"),
                calls);

        AtomicReference<String> request = new AtomicReference<>();
        // Port 0 lets the system choose a free port, read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Method, URI and body are joined into one string so the whole request is compared at
            // once.
            request.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // A reply with code 0 and data "order-1", which the parsed result is expected to
            // carry.
            byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":\"order-1\"}".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ConfigStore store = ConfigStore.peekInstance();
            // The enable flag must be 1 and alb.address gives host:port; the other keys fill the
            // form fields checked below.
            store.putInt("pay.ol.type.1.enable", 1);
            store.putString("alb.address", "127.0.0.1:" + server.getAddress().getPort());
            store.putInt("site.id", 7);
            store.putString("training.class.id", "c9");
            store.putString("training.user.my.name", "Ann");
            store.putString("training.user.my.id", "42");
            store.putString("url.for.preview.of.webplayer", "/training/site/s/1");
            // True means the request was accepted; its result arrives later, hence the await.
            assertTrue(((HongbaoEventHandler) hongbao).requestReward(new RewardRequest(500, "thanks a lot")));
            await(() -> lastArgs.containsKey("onRewardResult"));
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running.
            server.stop(0);
        }
        // The form is URL-encoded: the comment's spaces become '+', interactUrl is empty and
        // experienced is 1.
        assertEquals("POST /clientapi/reward siteId=7&classId=c9&userId=42&userName=Ann&experienced=1"
                + "&interactUrl=&amount=500&comment=thanks+a+lot", request.get());
        HongbaoResult result = (HongbaoResult) lastArgs.get("onRewardResult")[0];
        assertEquals(0, result.getCode());
        assertEquals("order-1", result.getData());
    }

    @Test
    public void rewardIsRefusedWhenPaymentIsOffAndAFailedRequestGivesNoResult() throws Exception {
        room.setHongbaoRecordListener(recorder(HongbaoTipSink.class));
        HongbaoEventHandler hongbao = (HongbaoEventHandler) room.getHongbaoModule();
        ConfigStore store = ConfigStore.peekInstance();
        store.putInt("pay.ol.type.1.enable", 0);
        assertFalse(hongbao.requestReward(new RewardRequest(100, "")));

        int port;
        // The socket is bound and closed at once, so the port most likely has no listener and the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        store.putInt("pay.ol.type.1.enable", 1);
        store.putString("alb.address", "127.0.0.1:" + port);
        assertTrue(hongbao.requestReward(new RewardRequest(100, "")));
        await(() -> lastArgs.containsKey("onRewardResult"));
        assertNull(lastArgs.get("onRewardResult")[0]);
    }

    @Test
    public void screenShareStateReachesTheCaller() {
        room.setAsListener(recorder(DocCallback.class));
        LiveSdkCallbacks.MediaSink share = room.getAsModule();
        byte[] frame = new byte[4];
        share.onJoinConfirm(true);
        // Owner id 7 differs from SELF, so this user is not the owner.
        share.onBegin(7);
        assertTrue(share.isBegun());
        assertFalse(share.isOwner());
        share.onFrame(frame, 320, 240);
        // A frame without a size is reported with the last size, 320x240.
        share.onFrame(frame, 0, 0); // no size: the last one stays
        share.onEnd();
        assertFalse(share.isBegun());
        assertEquals(Arrays.asList("onJoinConfirm true", "onBegin 7", "onFrame <4>,320,240", "onFrame <4>,320,240",
                "onEnd"), calls);
        ((AsShareHandler) share).stopSharing(); // not the owner: the room is asked to stop
        // lastCommand holds the command name followed by its argument list, here empty.
        assertEquals("sendMediaCommand[]", ((Routine) room.getRootHost()).lastCommand);
    }

    @Test
    public void ownerCapturesPushesAndStopsTheShare() throws Exception {
        AsShareHandler share = (AsShareHandler) room.getAsModule();
        // Released first so capture state from earlier starts empty.
        share.releaseCapture();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AsSendService service = Robolectric.buildService(AsSendService.class).create().get();
        // Robolectric hands this service instance to bindService, so its state field can be read
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, AsSendService.class), service.onBind(null));
        // Capture is enabled before the activity is bound; binding then starts capturing and
        // launches the home screen.
        share.setCaptureEnabled(true);
        share.bindActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsSendService.STATE_CAPTURING, service.state);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Beginning with SELF as owner makes this user the owner and pauses capture.
        share.onBegin(SELF);
        assertTrue(share.isOwner());
        assertEquals(AsSendService.STATE_PAUSED, service.state);
        // 320x240 pixels at 4 bytes each, so the stride is 320 * 4 = 1280.
        byte[] frame = new byte[320 * 240 * 4];
        List<Boolean> pushed = new CopyOnWriteArrayList<>();
        // Before push mode begins, the push is refused and the callback is not called.
        assertFalse(share.pushFrame(frame, 1280, 320, 240, 1, (ok, code, msg) -> pushed.add(ok)));
        share.onPushModeBegin(99);
        assertEquals(AsSendService.STATE_CAPTURING, service.state);
        assertTrue(share.pushFrame(frame, 1280, 320, 240, 1, (ok, code, msg) -> pushed.add(ok)));
        assertEquals(Arrays.asList(true), pushed);
        // The sent command ends with width, height, 1, stride and the push-mode id 99.
        assertTrue(((Routine) room.getRootHost()).lastCommand.endsWith(", 320, 240, 1, 1280, 99]"));

        share.stopSharing();
        assertFalse(share.isOwner());
        assertEquals(AsSendService.STATE_RELEASED, service.state);
    }
}
