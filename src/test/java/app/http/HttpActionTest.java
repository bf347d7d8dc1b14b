/*
 * Exercises the asynchronous HTTP helper and the room's live-info lookup against a local
 * HttpServer on a port the system picks. One handler records each request as "METHOD path body"
 * and picks its reply by path prefix: a 302 redirect for /moved, a 500 for /broken, a fixed JSON
 * for /live and "ok <path>" for anything else. Callbacks push their outcome into a bounded queue.
 * Each test polls that queue with a 5 s limit, so a callback that never fires gives a null and a
 * failed assertion, not a hang.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.live.PaymentConfig;
import app.presenter.RecordingRoomCallback;
import app.presenter.RoomController;
import app.sdk.ConfigRegistry;
import app.sdk.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class HttpActionTest {
    private HttpServer server;
    private String base;
    /**
     * Copy-on-write because the handler adds from server threads while the test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Holds up to 10 results; add throws if that many pile up unread.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(10);

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port; backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
            byte[] out = new byte[0];
            int code = 200;
            if (path.startsWith("/moved")) {
                // Uses base, which is read only when a request arrives, so assigning it after
                // start is enough.
                ex.getResponseHeaders().add("Location", base + "/target");
                code = 302;
            } else if (path.startsWith("/broken")) {
                code = 500;
            } else if (path.startsWith("/live")) {
                out = "{\"mainIdcHost\":\"idc1\",\"recordEnabled\":true}".getBytes(StandardCharsets.UTF_8);
            } else {
                out = ("ok " + path).getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 tells HttpServer to send no body; any other length must match the
            // bytes written next.
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private final ResponseCallback collect = new ResponseCallback() {
        public void onResponse(String body) { results.add(body); }
        // Errors become "error <code>" so tests can compare the code the helper chose.
        public void onError(int code, String msg) { results.add("error " + code); }
    };

    @Test
    public void getFollowsRedirectsAndPostsForms() throws Exception {
        HttpAction http = new HttpAction(null);
        // The redirect is followed to /target, so the body shows the target's path, without the
        // original query.
        http.getAsync(base + "/moved?a=1", collect);
        assertEquals("ok /target", results.poll(5, TimeUnit.SECONDS));
        http.postAsync(base + "/form", "x=2", collect);
        assertEquals("ok /form", results.poll(5, TimeUnit.SECONDS));
        assertTrue(requests.contains("POST /form x=2"));
    }

    @Test
    public void errorsAndTheClosedGateAreReported() throws Exception {
        new HttpAction(null).getAsync(base + "/broken", collect);
        // A 500 reply reaches the callback as code -100, for GET and for POST alike.
        assertEquals("error -100", results.poll(5, TimeUnit.SECONDS));
        new HttpAction(null).postAsync(base + "/broken", "", collect);
        assertEquals("error -100", results.poll(5, TimeUnit.SECONDS));
        // Nothing is expected to listen on port 1; only the "error" prefix is checked, not a code.
        new HttpAction(null).getAsync("http://127.0.0.1:1/closed", collect);
        assertTrue(results.poll(5, TimeUnit.SECONDS).startsWith("error"));
        // Overriding isAvailable to false closes the network gate: the call must fail with -104
        // and never reach the server, which the request log confirms.
        NetworkChecker closed = new NetworkChecker(org.robolectric.RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isAvailable() {
                return false;
            }
        };
        new HttpAction(closed).getAsync(base + "/never", collect);
        assertEquals("error -104", results.poll(5, TimeUnit.SECONDS));
        assertTrue(requests.stream().noneMatch(r -> r.contains("/never")));
    }

    @Test
    public void streamIsHandedOver() throws Exception {
        // The stream is handed to the callback, which reads it to the end itself; a read failure
        // is recorded so the poll does not simply time out.
        HttpAction.getStream(base + "/file", new NetworkChecker.StreamCallback() {
            public void onStream(InputStream in) {
                try {
                    results.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    results.add("read failed");
                }
            }

            public void onError(int code, String msg) { results.add("error " + code); }
        });
        assertEquals("ok /file", results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void liveInfoComesFromTheCacheOrTheWebPlayerAddress() throws Exception {
        RoomController room = RoomController.getInstance();
        RecordingRoomCallback cb = new RecordingRoomCallback();
        assertTrue(room.joinRoom("code", 42, "nick", 7, cb));
        // Emptying the cached client config forces the first lookup to fetch over HTTP.
        ConfigRegistry.getInstance().clearClient();
        room.onStringSet("launch_code", "L1");
        room.getLiveInfo(); // no address yet: the launch waits for it
        // Setting the address releases the waiting launch; the request must carry launchcode L1
        // and type=1 as its query.
        room.onStringSet("url.for.preview.of.webplayer", base + "/live/training/site/s/42");
        assertTrue(cb.await("onLiveInfo:idc1:true"));
        assertTrue(requests.get(0).startsWith("GET /live/training/site/s/42?launchcode=L1&type=1"));

        // A second lookup is served from the cache: it gives exactly one event and leaves the
        // cached config untouched.
        PaymentConfig cached = ConfigRegistry.getInstance().getClient();
        cb.events.clear();
        room.getLiveInfo();
        assertEquals("[onLiveInfo:idc1:true]", cb.events.toString());
        assertEquals(cached, ConfigRegistry.getInstance().getClient());
        // Clears the address and releases the room so later tests start without them.
        ConfigStore.peekInstance().putString("url.for.preview.of.webplayer", null);
        room.release(null);
    }
}
