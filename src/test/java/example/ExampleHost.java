package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.chapter.LoginInfo;
import app.http.RewardSender;
import app.gensee.player.RoomSite;
import app.gensee.player.VodLauncher;
import app.gensee.player.VodOptions;
import app.gensee.player.VodRouter;
import app.live.OnlinePlayParam;
import app.live.PlayNotice;
import app.sdk.ServiceType;
import session.RequestHandler;
import vod.download.VodDownloadEntity;
import vod.download.VodDownloadListener;
import vod.download.VodDownloadManager;

/**
 * An example host app: it starts the library's screens as a host would and prints what they show. Not a test;
 * run one start with {@code mvn -q test -Dtest=ExampleHost#live}, {@code #vod} or {@code #download}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /** The room information a local site answers with when no live.domain is given, for the nickname sent. */
    private static final String SAMPLE_ROOM = "{\"nickName\":%s,\"ticket\":\"t1\",\"webcastSubject\":\"Sample class\","
            + "\"albAddress\":%s,\"webcastId\":\"w1\",\"userId\":1001,\"userName\":\"Guest\",\"recordEnabled\":true,"
            + "\"description\":\"A sample\",\"speakerInfo\":\"Teacher\",\"scheduleInfo\":\"Today\","
            + "\"pingArray\":[{\"code\":\"idc1\",\"name\":\"Line 1\"},{\"code\":\"idc2\",\"name\":\"Line 2\"}]}";

    /** The notice file of a downloaded class that #vod plays when no vod.path is given. */
    private static final String SAMPLE_NOTICE = "<notice><vodSubject>Sample recording</vodSubject>"
            + "<totalDuration>90000</totalDuration></notice>";

    /**
     * A live watch through VodRouter. Properties: live.domain (the site; default a local sample site),
     * live.number (class number, 1234), live.nickname (Guest), live.service (WEBCAST or TRAINING),
     * live.speed (layout: 0 live screen, 1 portrait), live.landscape (true: the landscape player),
     * live.seconds (how long the screen runs, 2).
     */
    @Test
    public void live() throws Exception {
        HttpServer site = null;
        String domain = System.getProperty("live.domain");
        if (domain == null) {
            // Port 0 takes any free port; the real one is read back after start.
            site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            site.createContext("/", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                // The nickname is taken as it appears in the query, without URL decoding; with no
                // nickname parameter it is empty.
                String nickname = query.contains("nickname=") ? query.replaceAll(".*nickname=([^&]*).*", "$1") : "";
                // albAddress names this same server, so the requests the library sends to it come
                // back here, including the reward path.
                String self = "http://127.0.0.1:" + exchange.getLocalAddress().getPort(); // the payment server
                // JSONObject.quote adds the quotes and escapes; for that reason SAMPLE_ROOM leaves
                // its %s unquoted.
                byte[] answer = String.format(SAMPLE_ROOM, JSONObject.quote(nickname), JSONObject.quote(self))
                        .getBytes(StandardCharsets.UTF_8);
                // The length is the byte count of the UTF-8 answer, which the body must match
                // exactly.
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            // HttpServer picks the longest matching context, so reward requests reach this handler
            // and not "/".
            site.createContext(RewardSender.REWARD_PATH, RoomSite::payReward);
            site.start();
            domain = "http://127.0.0.1:" + site.getAddress().getPort();
        }
        OnlinePlayParam param = new OnlinePlayParam();
        // These setters carry the values the javadoc lists: the title is the site, the link the
        // class number, the image the nickname and the doc info the service type.
        param.setTitle(domain);
        param.setLink(System.getProperty("live.number", "1234"));
        param.setImage(System.getProperty("live.nickname", "Guest"));
        param.setDocInfo(ServiceType.valueOf(System.getProperty("live.service", "WEBCAST")));
        // Boolean.getBoolean is true only for the text "true" in any case; Integer.getInteger
        // falls back to 0 when live.speed is missing or not a number.
        VodOptions options = new VodOptions().setPreferLandscape(Boolean.getBoolean("live.landscape"));
        options.setSpeed(Integer.getInteger("live.speed", 0));
        // Each call is printed and returns null, so this proxy fits only interfaces whose methods
        // return void or objects.
        options.setRequestHandler((RequestHandler) Proxy.newProxyInstance(RequestHandler.class.getClassLoader(),
                new Class<?>[]{RequestHandler.class}, (proxy, method, args) -> {
                    System.out.println("event  " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));

        Application app = RuntimeEnvironment.getApplication();
        VodRouter.getInstance().start(app, options, param);
        show(app, Integer.getInteger("live.seconds", 2));
        // The site stops only after show() has closed the screen, so requests made while the
        // screen runs are still answered.
        if (site != null) {
            site.stop(0);
        }
    }

    /**
     * A recorded class through VodLauncher. Properties: vod.domain (the site; without it a downloaded class is
     * played from vod.path, by default a sample notice file written first), vod.number (1234), vod.id (the
     * recording's id), vod.nickname (Guest), vod.subject (Sample recording), vod.seconds (how long the screen runs, 2).
     */
    @Test
    public void vod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VodOptions options = new VodOptions();
        options.setStateListener((VodOptions.StateListener) Proxy.newProxyInstance(
                VodOptions.StateListener.class.getClassLoader(), new Class<?>[]{VodOptions.StateListener.class},
                (proxy, method, args) -> {
                    System.out.println("event  " + method.getName());
                    return null;
                }));
        String domain = System.getProperty("vod.domain");
        if (domain == null) {
            String path = System.getProperty("vod.path");
            if (path == null) { // a sample notice file, as #live serves a sample site
                File notice = new File(app.getFilesDir(), "vod/notice.xml");
                // Files.write does not create the "vod" directory.
                notice.getParentFile().mkdirs();
                Files.write(notice.toPath(), SAMPLE_NOTICE.getBytes(StandardCharsets.UTF_8));
                path = notice.getPath();
            }
            VodLauncher.start(app, new LoginInfo(path, System.getProperty("vod.subject", "Sample recording")), options);
        } else {
            OnlinePlayParam param = new OnlinePlayParam();
            param.setTitle(domain);
            param.setLink(System.getProperty("vod.number", "1234"));
            param.setExtra(System.getProperty("vod.id", ""));
            param.setImage(System.getProperty("vod.nickname", "Guest"));
            param.setDocInfo(ServiceType.TRAINING);
            VodLauncher.start(app, param, options);
        }
        show(app, Integer.getInteger("vod.seconds", 2));
    }

    /**
     * Downloads a recorded class for offline playback through VodDownloadManager, then plays the downloaded file
     * through VodLauncher. Properties: download.url (the file; default a sample notice from a local site),
     * download.id (v1), download.subject (Sample recording).
     */
    @Test
    public void download() throws Exception {
        HttpServer site = null;
        String url = System.getProperty("download.url");
        if (url == null) {
            site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            site.createContext("/", exchange -> {
                byte[] answer = "<vod><subject>Sample recording</subject></vod>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            site.start();
            url = "http://127.0.0.1:" + site.getAddress().getPort() + "/vod/notice.xml";
        }
        Application app = RuntimeEnvironment.getApplication();
        PlayNotice notice = new PlayNotice();
        notice.setVodId(System.getProperty("download.id", "v1"));
        notice.setVodSubject(System.getProperty("download.subject", "Sample recording"));
        notice.service = url;
        VodDownloadManager manager = VodDownloadManager.getInstance(app, (VodDownloadListener) Proxy.newProxyInstance(
                VodDownloadListener.class.getClassLoader(), new Class<?>[]{VodDownloadListener.class},
                (proxy, method, args) -> {
                    System.out.println("event  " + method.getName() + " " + Arrays.toString(args));
                    return null;
                }), new File(app.getFilesDir(), "downloads").getPath());
        System.out.println("add    " + manager.addTask(notice));
        // Waits at most 500 × 20 ms = 10 s for the download.
        for (int i = 0; i < 500 && manager.isDownloading(); i++) {
            Thread.sleep(20);
        }
        VodDownloadEntity task = manager.getTask(notice.getVodId());
        System.out.println("task   " + task + " -> " + manager.getTaskUrl(task.getDownloadId()));
        // The downloaded class is played only when its task finished; otherwise only the task is
        // printed.
        if (manager.isTaskFinished(task.getDownloadId())) {
            VodLauncher.start(app, new LoginInfo(manager.getTaskUrl(task.getDownloadId()), task.getVodSubject()),
                    new VodOptions());
            show(app, 1);
        }
        VodDownloadManager.release();
        if (site != null) {
            site.stop(0);
        }
    }

    /** Builds the started screen, lets it run, prints it and closes it. */
    private static void show(Application app, int seconds) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The start may record no intent, or one without a component; then there is nothing to
        // build.
        if (intent == null || intent.getComponent() == null) {
            System.out.println("no screen started for " + intent);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("screen " + screen.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        run(seconds * 1000L);
        print(controller.get().getWindow().getDecorView());
        // The lifecycle is closed in order, and a short run afterward lets posted teardown work
        // finish.
        controller.pause().stop().destroy();
        run(200);
    }

    /** Lets the main looper and the engine's threads run for a while. */
    private static void run(long millis) throws InterruptedException {
        // Wall time is used so the engine's threads progress while the sleeps run. idle() runs
        // what those threads posted to the main looper.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Prints each visible view that has an id: its id name, class and text. */
    private static void print(View view) {
        // A hidden view's children are hidden too, so the whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Framework ids and ids set in code lie at or below this bound and are skipped.
        // getResourceEntryName throws NotFoundException for an id with no resource entry.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            System.out.println("view   " + view.getResources().getResourceEntryName(view.getId()) + " "
                    + view.getClass().getSimpleName()
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
