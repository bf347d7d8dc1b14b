/*
 * Runs a live watch end to end under Robolectric. A local HttpServer plays the class's site,
 * answering the room-info query and reward posts. A proxied RequestHandler records every host
 * callback, and the launched LiveActivity runs the player. startWatch leaves each test in the
 * joined state. Each test then feeds events to the engine's listener or calls the player and its
 * RoomPlayer session, and checks the recorded requests, host calls, UI handler messages and screen
 * fields. The lists fill from the server thread and the main looper, so assertions on late
 * arrivals go through await, which polls while idling the main looper.
 */
package app.gensee.player;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gensee.chatfilter.SensiviteWordFilter;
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

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.live.ChatMessage;
import app.live.HongbaoResult;
import app.live.OnlinePlayParam;
import app.live.PaymentConfig;
import app.live.RewardRequest;
import app.live.TipResult;
import app.msgqueue.QaMsgQueue;
import app.room.EventItem;
import app.sdk.ServiceType;
import chat.ChatSendCallback;
import chatimpl.ChatManagerImpl;
import modules.EncoderModuleLifecycle;
import player.RoomPlayer;
import qa.model.QaChatMessage;
import redbag.RoomInfoListener;
import session.RequestHandler;
import util.ResourceIds;
import vote.VoteGroup;
import vote.VoteListener;
import vote.VoteMessage;

/** The live watch: LivePlayer and its room session (RoomPlayer) over the live engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {
    /**
     * A format string whose one %d takes the server's port, so albAddress points back at the local
     * server. siteId 7, userId 42, classId c9 and webcastId w9 reappear in the join, vote and
     * reward assertions. pingArray has three lines, one with an empty code; the first test expects
     * all three listed in order.
     */
    private static final String ROOM_INFO = "{\"ticket\":\"t1\",\"sessionId\":\"s1\",\"serviceType\":\"1\","
            + "\"webcastSubject\":\"Math\",\"webcastNote\":\"See you\",\"webcastId\":\"w9\",\"albHost\":\"127.0.0.1\","
            + "\"albServer\":\"127.0.0.1\",\"albAddress\":\"127.0.0.1:%d\",\"nickName\":\"Ann\",\"token\":\"tk\","
            + "\"siteId\":7,\"userId\":42,\"classId\":\"c9\",\"userName\":\"Ann\",\"recordEnabled\":true,"
            + "\"description\":\"Algebra\",\"speakerInfo\":\"Mr Li\",\"scheduleInfo\":\"Mon 9:00\",\"pingArray\":"
            + "[{\"code\":\"bj\",\"name\":\"North\"},{\"code\":\"\",\"name\":\"none\"},{\"code\":\"sh\",\"name\":\"East\"}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each request as "METHOD URI body", added from the server's thread, hence a copy-on-write
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Each host callback as "name [args]", as recorded by the RequestHandler proxy.
     */
    private final List<String> hostCalls = new CopyOnWriteArrayList<>();
    /**
     * Each message the recordUi handler receives, as "what:obj".
     */
    private final List<String> uiMessages = new CopyOnWriteArrayList<>();
    /**
     * Body the server sends for every path not ending in /reward. It is atomic because a test
     * swaps it while the server thread reads it.
     */
    private final AtomicReference<String> roomInfoAnswer = new AtomicReference<>();
    private HttpServer server;
    private OnlinePlayParam param;
    private ActivityController<LiveActivity> screenController;
    private LiveActivity screen;
    private LivePlayer player;

    @Before
    public void startWatch() throws Exception {
        // Port 0 lets the system pick a free port, read back on the next line so the room info and
        // param title can name it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = server.getAddress().getPort();
        roomInfoAnswer.set(String.format(ROOM_INFO, port));
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            // A reward post gets a fixed answer with code 0 and msg "paid"; anything else gets the
            // current room info.
            byte[] answer = (exchange.getRequestURI().getPath().endsWith("/reward")
                    ? "{\"code\":0,\"msg\":\"paid\",\"data\":\"order-1\"}" : roomInfoAnswer.get()).getBytes(UTF_8);
            // A form ending in comment=fail gets HTTP 500. The reward test's second payment, with
            // comment "fail", takes this path.
            exchange.sendResponseHeaders(body.endsWith("comment=fail") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The filter's word list is static, so the word added here is cleared again in stopWatch
        // to keep it out of other tests.
        SensiviteWordFilter.WORDS.add("damn");

        // Cleared first so getInstance does not hand back the previous test's player.
        LivePlayer.instance = null;
        player = LivePlayer.getInstance();
        param = new OnlinePlayParam();
        param.setTitle("http://127.0.0.1:" + port); // the site's domain
        param.setLink("1234");                      // the class number
        param.setDocInfo(ServiceType.WEBCAST);
        // Sent in the room-info query as nickname=Ann.
        param.setImage("Ann");
        VodOptions options = new VodOptions();
        // The proxy records every host call as its name plus args and returns null.
        options.setRequestHandler((RequestHandler) Proxy.newProxyInstance(RequestHandler.class.getClassLoader(),
                new Class<?>[]{RequestHandler.class}, (proxy, method, args) -> {
                    hostCalls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));

        // The host's start: the watch screen is opened for the param and runs the player.
        player.launchActivity(app, options, param);
        // Robolectric captures the started activity instead of running it; the intent is checked
        // to target LiveActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, which runs the player.
        screenController = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        screen = screenController.get();
        // Six host calls are what a finished join produces, as the first test lists. Later tests
        // slice past these six with subList(6, ...).
        await(() -> hostCalls.size() == 6); // joined: see the first test
    }

    @After
    public void stopWatch() {
        // The screen is destroyed before the server stops. stop(0) closes at once without waiting
        // for exchanges.
        screenController.destroy();
        server.stop(0);
        SensiviteWordFilter.WORDS.clear();
    }

    @Test
    public void watchJoinsTheRoomAndShowsWhatItReports() {
        // Only one request: the room-info GET, with the link as number and the image as nickname.
        assertEquals(Arrays.asList("GET /clientapi/roominfo?number=1234&nickname=Ann"), requests);
        // onSubject arrives twice, before and after the join result 6.
        assertEquals(Arrays.asList("onRewardEnable [true, false]",
                "onLiveInfo [LiveInfo [scheduleInfo=Mon 9:00, speakerInfo=Mr Li, description=Algebra]]",
                "onPublish [true]", "onSubject [Math]", "onJoin [6]", "onSubject [Math]"), hostCalls);
        // The join carries siteId 7, userId 42, nickname Ann, albHost and serviceType 1 from
        // ROOM_INFO, then webcastId w9.
        assertEquals("join[7, 42, Ann, 127.0.0.1, 1, w9, 0]", engine().lastCommand);
        assertEquals(LivePlayer.STATUS_PENDING, player.getPlayStatus());
        assertEquals("tk", player.getSessionToken());
        // The screen took the handler's messages: subject, publish state, join result; and rewards are on.
        assertEquals("Math", screen.topHolder.titleText.getText().toString());
        assertEquals(1, screen.publishState);
        // The status line formats live2_joined with the join result 6, the same value the host saw
        // in onJoin.
        assertEquals(screen.getString(ResourceIds.getStringId("live2_joined"), 6), screen.statusView.getText().toString());
        assertTrue(screen.rewardEnabled);
        // J16: the room's network lines, as the line panel lists them.
        List<String> lines = new ArrayList<>();
        // Each entry's id and name come from a pingArray line's code and name; the empty code
        // stays as an empty id.
        for (users.LiveUserList.UserEntry e : player.getLiveInfoList()) {
            lines.add(e.id + "=" + e.name);
        }
        assertEquals(Arrays.asList("bj=North", "=none", "sh=East"), lines);
    }

    @Test
    public void unreadableRoomInfoIsAJoinError() throws Exception {
        // The recording handler must be installed before connecting, or the join error message
        // goes uncaptured.
        recordUi();
        // A body that is not room information makes connect fail with -102. The failure reaches
        // both the UI handler and the host's onJoinError.
        roomInfoAnswer.set("no room here");
        player.getLiveSession().connect(app, param);
        await(() -> uiMessages.contains(LivePlayer.MSG_JOIN_ERROR + ":-102"));
        assertTrue(hostCalls.contains("onJoinError [-102]"));
        param.setTitle(""); // no site to ask
        player.getLiveSession().connect(app, param);
        // An empty site address gives a different code, -100.
        await(() -> hostCalls.contains("onJoinError [-100]"));
    }

    @Test
    public void leavingReleasesTheRoom() throws Exception {
        recordUi();
        // The session is kept before release so its fields can still be inspected afterwards.
        RoomPlayer session = player.getLiveSession();
        player.release();
        // Delivers the leave message that release posts to the UI handler.
        idle();
        assertEquals(Arrays.asList(LivePlayer.MSG_LEAVE + ":0"), uiMessages);
        // After the six join calls come exactly two onLeave calls, with 0 and then 1.
        assertEquals(Arrays.asList("onLeave [0]", "onLeave [1]"), hostCalls.subList(6, hostCalls.size()));
        assertEquals(LivePlayer.STATUS_STOPPED, player.getPlayStatus());
        // After release the engine has left, and neither the engine nor the session keeps its
        // listener or room callback.
        assertFalse(session.nativePlayer.joined);
        assertNull(session.nativePlayer.listener);
        assertNull(session.roomCallback);
    }

    @Test
    public void networkLineSwitchesByHandAndAfterAFailedJoin() throws Exception {
        recordUi();
        // A line picked by hand need not be one of the room's; "gz" is not in pingArray.
        VodRouter.getInstance().sendMessage("gz");
        assertEquals("gz", VodRouter.getInstance().getPlayUrl());
        // Join results 8 and 10 retry through the room's other lines in turn; with none left the result stays.
        engine().listener.h(8);
        // The first retry takes bj, the first pingArray code. The next one moves to sh, passing
        // over the line with an empty code.
        assertEquals("bj", VodRouter.getInstance().getPlayUrl());
        engine().listener.h(10);
        assertEquals("sh", VodRouter.getInstance().getPlayUrl());
        engine().listener.h(8);
        idle();
        // Keeps only join messages. The three expected are 6, 6 and finally 8, the result left
        // once no line remains.
        List<String> joins = new ArrayList<>();
        for (String m : uiMessages) {
            if (m.startsWith(LivePlayer.MSG_JOIN + ":")) {
                joins.add(m);
            }
        }
        assertEquals(Arrays.asList("2:6", "2:6", "2:8"), joins);
    }

    @Test
    public void qualityStreamsAndMicGoToTheEngine() {
        NativePlayer engine = engine();
        // Standard quality is sent as rate[1].
        player.setRate(false);
        assertEquals("rate[1]", engine.lastCommand);
        player.setRate(false); // the same quality again asks nothing
        assertEquals("rate[1]", engine.lastCommand);
        player.setRate(true);
        // High quality sets the engine's rate to 0.
        assertEquals(0, engine.rate);
        engine.listener.a(1, true); // invited to speak
        assertEquals(LivePlayer.INVITE_TYPE_1, player.inviteFlags);
        player.answerMicInvite(true); // accepted: the invitation is answered and the mic opened
        assertEquals("mic[true]", engine.lastCommand);
        // Answering clears the pending invitation flags back to 0.
        assertEquals(0, player.inviteFlags);
        player.answerCameraInvite(false);
        // A camera invitation is answered as type 2 with the refusal.
        assertEquals("invite[2, false]", engine.lastCommand);
        player.setVideoMuted(true);
        assertEquals("hideCamera[true]", engine.lastCommand);
        player.setAudioOn(true);
        // Turning audio on goes to the engine as a rollcall command.
        assertEquals("rollcall[true]", engine.lastCommand);
    }

    @Test
    public void voteIsSentOnlyWhenItsCardsAreAnswered() {
        List<String> votes = new ArrayList<>();
        player.setVoteListener(new VoteListener() {
            public void onStatus(int status) { votes.add("status " + status); }
            public void onVotePostUrl(String url, long optUser) { }
            public void onVoteStart(VoteMessage v) { votes.add("start"); }
            public void onVoteUpdate(VoteMessage v) { votes.add("update " + v.getOwnerId() + " " + v.url); }
        });
        // Vote 5 is published and has two text cards, of which only a is answered.
        VoteMessage vote = new VoteMessage();
        vote.id = 5;
        vote.published = true;
        VoteGroup a = new VoteGroup();
        VoteGroup b = new VoteGroup();
        a.type = b.type = "text";
        a.answer = "x";
        vote.addCards(new VoteGroup[]{a, b});
        // Rendered while published with one card unanswered: the listener gets status 1 and the
        // vote is not sent.
        player.setRender(vote);
        // The vote is made unpublished before its third render.
        vote.published = false;
        VoteMessage none = new VoteMessage();
        none.addCards(new VoteGroup[]{new VoteGroup()});
        // A vote whose only card has no answer gives status 2.
        player.setRender(none);
        assertEquals(Arrays.asList("status 1", "status 2"), votes);
        player.setRender(vote); // not published: one answered card is enough
        // The render fills the owner with siteId 7 and the url with webcastId w9 from the room
        // info.
        assertEquals("7 w9", vote.getOwnerId() + " " + vote.url); // the room's site and webcast
        assertEquals(2, votes.size()); // acknowledged, not published back
        // The vote command carries id 5, userId 42 and nickname Ann.
        assertEquals("vote[5, 42, Ann]", engine().lastCommand); // the own stream's channel and name

    }

    @Test
    public void ownQuestionEchoIsDroppedAndOthersKeepTheirOwner() {
        List<String> questions = new ArrayList<>();
        // The device listener records each question as name:content:owner.
        player.getLiveSession().setDeviceListener(new EncoderModuleLifecycle() {
            public void setEnabled(boolean enabled) { }
            public void setMuted(boolean muted) { }
            public void onQaMessage(String uuid, String name, String nick, String content, String title, String extra,
                                    int type, int replyCount, long ownerId, boolean fromWeb) {
                questions.add(name + ":" + content + ":" + ownerId);
            }
        });
        List<QaChatMessage> queued = new ArrayList<>();
        player.sendQaMessage(new QaMsgQueue() {
            @Override
            public void add(QaChatMessage qa) {
                queued.add(qa);
            }
        }, "why?");
        // The own question is queued once, with the own userId 42 as owner, and sent to the engine
        // under its generated id.
        assertEquals(1, queued.size());
        assertEquals("why?", queued.get(0).getQuestion());
        assertEquals(42, queued.get(0).getQuestOwnerId());
        assertTrue(engine().lastCommand.startsWith("question[" + queued.get(0).getQuestId() + ", why?"));
        assertTrue(questions.isEmpty()); // the room's echo of the own question
        engine().listener.a("q2", "Bob", "Bob", "how?", "", "", 0, 0, 0L, false); // unknown owner
        engine().listener.a("q3", "Cy", "Cy", "when?", "", "", 0, 0, 77L, false);
        engine().listener.a("q3", "Cy", "Cy", "when?", "T", "now", 0, 1, 0L, true); // its answer
        // q3's answer comes with owner 0 but is reported with 77, kept from q3's question.
        assertEquals(Arrays.asList("Bob:how?:0", "Cy:when?:77", "Cy:when?:77"), questions);
    }

    @Test
    public void chatIsFilteredAndTheOwnPublicEchoDropped() {
        RoomPlayer session = player.getLiveSession();
        // Cast to the implementation to read the messages it has received.
        ChatManagerImpl chat = (ChatManagerImpl) player.getPlayerEngine();
        assertEquals("**** it", player.c("damn it"));
        List<String> results = new ArrayList<>();
        ChatSendCallback cb = (ok, code, msg) -> results.add(ok + " " + msg);
        ChatMessage pub = new ChatMessage(42, "Ann", "hello", "<b>hello</b>", true);
        pub.setMessageId("m1");
        // A public send succeeds and calls back with "true chat".
        assertTrue(session.sendPublicMessage(pub, cb));
        assertTrue(chat.messages.isEmpty());          // the room's echo of it
        engine().listener.b(pub);                     // the same id once more is someone's message
        assertEquals(1, chat.messages.size());
        ChatMessage priv = new ChatMessage(42, "Ann", "psst", "psst", true);
        priv.setMessageId("m2");
        // With no chatId set the private send fails without calling back; results holds one entry
        // per successful send.
        assertFalse(session.sendPrivateMessage(priv, cb)); // no receiver
        priv.setChatId(9);
        assertTrue(session.sendPrivateMessage(priv, cb));
        // The private chat command carries the text, receiver 9 and message id m2.
        assertEquals("chat[psst, 9, m2]", engine().lastCommand);
        assertEquals(Arrays.asList("true chat", "true chat"), results);
        assertEquals(1, chat.messages.size());        // a private message is not relayed back

        // J11: a new name is taken once the room accepts it.
        assertFalse(session.rename("", null));
        // A rename the room accepts updates both the room info's nickname and the current event
        // item's user name.
        assertTrue(session.rename("Bea", cb));
        assertEquals("Bea", session.roomInfo.getNickName());
        assertEquals("Bea", player.getCurrentEventItem().getUserName());
        assertFalse(session.rename("Jo Ann", null)); // ends with the own stream's name
    }

    @Test
    public void aUserWhoLeavesIsNoLongerListed() {
        EventItem bob = new EventItem(9, "Bob", 0, 0);
        // Bob is user 9 on channel 5.
        bob.setChannelId(5);
        engine().listener.a(bob);
        // The player's user registry holds the very same object.
        assertSame(bob, FastSdkPlayer.getInstance().getUserById(9));
        engine().listener.b(bob);
        assertNull(FastSdkPlayer.getInstance().getUserById(9));
    }

    @Test
    public void rewardIsPaidThroughTheSiteAndItsAnswerShown() throws Exception {
        assertTrue(player.getLiveSession().payReward(new RewardRequest(500, "thanks")));
        await(() -> screen.pollResult != null);
        assertEquals("paid", screen.pollResult.getMsg());
        // Index 1, because the room-info GET is index 0. siteId, classId, userId and userName come
        // from ROOM_INFO; experienced and interactUrl are empty.
        assertEquals("POST /clientapi/reward siteId=7&classId=c9&userId=42&userName=Ann&experienced="
                + "&interactUrl=&amount=500&comment=thanks", requests.get(1));
        // The comment "fail" makes the form end in comment=fail, so the server answers 500.
        // payReward still returns true.
        assertTrue(player.getLiveSession().payReward(new RewardRequest(100, "fail"))); // the site answers an error
        await(() -> hostCalls.contains("onPollResult [null]"));
        android.widget.ListAdapter rows = screen.publicChatView.adapter; // notices are the chat's system lines
        // Polls the last row of the public chat list until it shows the failure notice.
        await(() -> rows.getCount() > 0 && "Result: the payment failed".equals(
                ((app.message.ChatMessage) rows.getItem(rows.getCount() - 1)).getText()));
        // With recordEnabled off, payReward refuses at once and returns false.
        player.getLiveSession().roomInfo.recordEnabled = false; // rewards off in the room
        assertFalse(player.getLiveSession().payReward(new RewardRequest(100, "")));
    }

    @Test
    public void tipsGoByNonceAndNoticesReachTheirListeners() throws Exception {
        List<String> seen = new ArrayList<>();
        player.getLiveSession().setRoomInfoListener(new RoomInfoListener() {
            public void onRoomInfo(PaymentConfig info) { seen.add("room " + info.getWebcastId()); }
            public void onRedBagTip(TipResult tip) { seen.add("red packet " + tip.getUserName()); }
        });
        TipResult redPacket = new TipResult();
        // The nonce "hongbao" routes a notice to the red-packet listener; the nonce "tip" routes
        // it to the screen.
        redPacket.setNonce("hongbao");
        redPacket.setName("Bob");
        TipResult tip = new TipResult();
        tip.setNonce("tip");
        engine().listener.a(redPacket);
        engine().listener.a(tip);
        // The listener's list starts with the room's info (w9), then only the red packet. The
        // plain tip never reaches it and lands on screen.tip instead.
        assertEquals(Arrays.asList("room w9", "red packet Bob"), seen);
        assertSame(tip, screen.tip);

        assertSame(screen.lotteryHolder, player.lotteryListener); // the live screen's panels are the listeners
        assertSame(screen.rollcallHolder, player.rollcallListener);
    }

    @Test
    public void playbackAndCachingNoticesReachTheScreen() throws Exception {
        recordUi();
        List<String> seen = new ArrayList<>();
        player.setPlaybackStateListener(new LivePlayer.PlaybackStateListener() {
            public void onPlaybackEnd() { seen.add("end"); }
            public void onPlaybackStop() { seen.add("stop"); }
            public void onCaching(boolean caching) { seen.add("caching " + caching); }
        });
        player.setRecordingListener(record -> seen.add("record " + record));
        engine().listener.a(true);
        engine().listener.d(0);
        engine().listener.b();
        player.setPlayback(false);
        idle();
        // Expected order: caching, end, stop, then "record false" from setPlayback(false), which
        // also sends hand[false].
        assertEquals(Arrays.asList("caching true", "end", "stop", "record false"), seen);
        assertEquals("hand[false]", engine().lastCommand);
        // Only two UI messages follow: caching on, then the subject Math.
        assertEquals(Arrays.asList(LivePlayer.MSG_CACHING + ":true", LivePlayer.MSG_SUBJECT + ":Math"), uiMessages);
    }

    /**
     * Read anew on each call, so it follows whatever session the player holds at that moment.
     */
    private NativePlayer engine() {
        return player.getLiveSession().nativePlayer;
    }

    private void recordUi() {
        // Idling first delivers messages already queued before the recording handler replaces the
        // old one. uiMessages then holds only what follows.
        idle();
        player.setUiHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                uiMessages.add(msg.what + ":" + msg.obj);
            }
        });
    }

    private static void idle() {
        // Runs every main-looper task that is due, because Robolectric's looper does not run on
        // its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds of idle plus 25 ms, about 5 s, to let the server thread and background
        // work finish. The final assert fails the test if the condition never holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
