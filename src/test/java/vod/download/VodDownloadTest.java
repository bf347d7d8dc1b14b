/*
 * Tests VodDownloadManager against a local HTTP site whose 20000-byte file is sent in two halves,
 * with the second half held back until the rest latch opens, so a download can be paused midway. A
 * request with a Range header gets a 206 with the bytes from the requested offset, which is how a
 * restored task fetches only what it lacks; paths outside /vod/ get a 404. The listener proxy
 * stores progress in received and records every other callback except status changes in events.
 * Each test builds a manager over a temporary folder; tearDown releases the singleton and stops
 * the site.
 */
package vod.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import app.live.OnlinePlayParam;
import app.live.PlayNotice;
import vod.chat.VodManager;

@RunWith(RobolectricTestRunner.class)
public class VodDownloadTest {
    private static final int HALF = 10000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each byte is its index modulo 256, so a range written at the wrong offset changes the file's
     * content.
     */
    private final byte[] body = new byte[2 * HALF];
    /** Holds back the second half of a whole-file answer. */
    private final CountDownLatch rest = new CountDownLatch(1);
    /**
     * Synchronized because the listener is called from download threads while the test thread
     * reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong received = new AtomicLong();
    private HttpServer site;
    private VodDownloadManager manager;

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (!exchange.getRequestURI().getPath().startsWith("/vod/")) {
                exchange.sendResponseHeaders(404, -1);
            } else if (range != null) {
                // Keeps only the digits of the header, so "bytes=10000-" gives offset 10000 and
                // the answer is the last 10000 bytes.
                int from = Integer.parseInt(range.replaceAll("\\D", ""));
                exchange.sendResponseHeaders(206, body.length - from);
                exchange.getResponseBody().write(body, from, body.length - from);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                // Flushing lets the client receive exactly HALF bytes while the handler waits on
                // the latch for up to 10 seconds.
                exchange.getResponseBody().write(body, 0, HALF);
                exchange.getResponseBody().flush();
                try {
                    rest.await(10, TimeUnit.SECONDS);
                    exchange.getResponseBody().write(body, HALF, HALF);
                } catch (InterruptedException | IOException gone) {
                    // the client hung up
                }
            }
            exchange.close();
        });
        site.start();
        VodManager.instance = null;
        VodDownloadListener listener = (VodDownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VodDownloadListener.class}, (proxy, m, args) -> {
                    if (m.getName().equals("onProgress")) {
                        // The third onProgress argument is read as the byte count so far, which
                        // lets tests wait for the held-back point.
                        received.set((Long) args[2]);
                    } else if (!m.getName().equals("onStatusChanged")) {
                        events.add(m.getName() + Arrays.toString(args));
                    }
                    return null;
                });
        manager = VodDownloadManager.getInstance(RuntimeEnvironment.getApplication(), "5", listener,
                tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        VodDownloadManager.release();
        site.stop(0);
    }

    /** A play notice of a vod to download, kept by VodManager as the engine keeps it. */
    private PlayNotice notice(String id, String path, String totalLength) {
        // connectSvr and albPort point at the local site and service is the path under it; the
        // notice is registered in VodManager so a later restore can find it.
        PlayNotice notice = new PlayNotice();
        notice.setVodId(id);
        notice.setVodSubject("Lesson " + id);
        notice.connectSvr = "127.0.0.1";
        notice.albPort = String.valueOf(site.getAddress().getPort());
        notice.service = path;
        notice.totalLength = totalLength;
        OnlinePlayParam param = new OnlinePlayParam();
        param.download = true;
        notice.setPlayInfo(param);
        VodManager.getInstance().putVodObj(notice);
        return notice;
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 seconds, then asserts the condition.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void addPauseRestoreDownloadsTheWholeFile() throws Exception {
        assertEquals(0, manager.addTask(notice("v1", "/vod/v1/notice.xml", null)));
        // Progress stops at exactly HALF while the site holds the rest, so the pause lands
        // mid-file.
        await(() -> received.get() == HALF);
        assertTrue(manager.isDownloading());
        manager.pauseTask("v1");
        assertEquals(TaskState.PAUSE.getValue(), manager.getTaskStatus("v1"));
        // Releasing the latch lets the old handler finish once the task is paused.
        rest.countDown();

        // restored from the kept notice, the task asks for the rest of its file only
        assertEquals(TaskState.BEGIN.getValue(), manager.restoreTask("v1"));
        await(() -> manager.isTaskFinished("v1"));
        File file = new File(manager.getTaskUrl("v1"));
        assertEquals("notice.xml", file.getName());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(Arrays.asList("onStart[v1]", "onPause[v1]", "onStart[v1]", "onFinish[v1]"), events);
        assertEquals("Lesson v1", manager.getTask("v1").getVodSubject());
        // A finished task reports 100 percent and keeps its subject from the notice.
        assertEquals(100, manager.getTask("v1").getPercent());

        // the next start of the program finds the task done
        VodDownloadManager.release();
        // A new manager over the same folder, built without the extra argument, must still see the
        // finished task and its file path.
        manager = VodDownloadManager.getInstance(RuntimeEnvironment.getApplication(), null, tmp.getRoot().getPath());
        assertTrue(manager.isTaskFinished("v1"));
        assertEquals(file.getPath(), manager.getTaskUrl("v1"));
    }

    @Test
    public void removeStartAllErrorsAndStorageSpace() throws Exception {
        rest.countDown();
        ShadowStatFs.registerStats(tmp.getRoot(), 1000, 1000, 1000); // 3 MB free
        // A declared length of 5000000 bytes exceeds the free space registered above, so the task
        // is refused.
        assertEquals(DownloadEngine.ERR_NO_SPACE, manager.addTask(notice("big", "/vod/big.mp4", "5000000")));

        // While downloading is disabled, added tasks wait and addTask still returns 0.
        manager.setDownloadEnabled(false);
        assertEquals(0, manager.addTask(notice("a", "/vod/a.xml", "20000")));
        assertEquals(0, manager.addTask(notice("b", "/vod/b.xml", null)));
        // This path is outside /vod/, so the task fails with 404 once it runs.
        assertEquals(0, manager.addTask(notice("c", "/missing.xml", null)));
        assertEquals(DownloadEngine.ERR_TASK_EXISTS, manager.addTask(notice("a", "/vod/a.xml", null)));
        manager.removeTask("a");
        manager.pauseTask("b");
        // A removed task is unknown and its status is -1.
        assertEquals(-1, manager.getTaskStatus("a"));

        // switched on, only the waiting task runs; start all takes the paused one too
        manager.setDownloadEnabled(true);
        await(() -> manager.getTaskStatus("c") == TaskState.ERROR.getValue());
        assertEquals(TaskState.PAUSE.getValue(), manager.getTaskStatus("b"));
        manager.removeTasks(Collections.singletonList("c"));
        manager.startAll();
        await(() -> manager.isAllFinished());
        assertFalse(manager.isDownloading());
        assertEquals(Arrays.asList("onCancel[a]", "onPause[b]", "onStart[c]", "onError[c, 404]", "onCancel[c]",
                "onStart[b]", "onFinish[b]"), events);
        // One task remains: big was refused, and a and c were removed.
        assertEquals(1, manager.getAllTasks().size());
    }
}
