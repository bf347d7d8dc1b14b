/*
 * Tests the recorded-class data path: VodManager as a registry of play notices, DocManager
 * preparing, starting and fetching notices, ChatLoader reading chat files from disk, and
 * DecryptingDataSource decrypting an AES-CBC file read through ExoPlayer. Listener callbacks
 * arrive on other threads and are pushed as strings into a bounded queue that next() drains in
 * order, so each assertion pairs with one event. setUp clears the VodManager singleton, so notices
 * registered in one test are not seen by another.
 */
package vod.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.DecryptingDataSource;
import app.live.ChatMessage;
import app.live.OnlinePlayParam;
import app.live.PlayNotice;
import app.sdk.ConfigRegistry;

@RunWith(RobolectricTestRunner.class)
public class VodDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Capacity 20: add throws IllegalStateException when full, which each test stays far below.
     */
    private final BlockingQueue<String> events = new ArrayBlockingQueue<>(20);
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Its vodSubject, extraInfo, totalDuration and loop values are what the fetch and chat tests
     * assert after parsing.
     */
    private static final String NOTICE = "<notice><vodSubject>Algebra</vodSubject>"
            + "<connectSvr>127.0.0.1</connectSvr><albPort>8080</albPort><extraInfo>talk.xml</extraInfo>"
            + "<totalDuration>90000</totalDuration><loop>true</loop></notice>";

    @Before
    public void setUp() {
        VodManager.instance = null;
    }

    /**
     * The listener is a dynamic proxy that turns every PlayerListener call into an event string,
     * e.g. onError with -201 becomes "onError -201".
     */
    private DocManager docManager() {
        DocManager dm = new DocManager(context);
        dm.setListener((DocManager.PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DocManager.PlayerListener.class}, (proxy, m, args) -> {
                    // equals, hashCode and toString are answered here, because toString has no
                    // arguments and would fail on args[0] below.
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "";
                    }
                    // A PlayNotice argument is logged by its subject, so a fetched notice shows as
                    // "onVodLoaded Algebra" and an unparsed one as "onVodLoaded null".
                    Object arg = args[0] instanceof PlayNotice ? ((PlayNotice) args[0]).getVodSubject() : args[0];
                    events.add(m.getName() + " " + arg);
                    return null;
                }));
        return dm;
    }

    /**
     * With download null no play info is set; otherwise an OnlinePlayParam carries the download
     * flag.
     */
    private static PlayNotice notice(String vodId, Boolean download) {
        PlayNotice notice = new PlayNotice();
        notice.setVodId(vodId);
        if (download != null) {
            OnlinePlayParam param = new OnlinePlayParam();
            param.download = download;
            notice.setPlayInfo(param);
        }
        return notice;
    }

    private String next() throws InterruptedException {
        // Returns null after 5 seconds without an event, so a missing callback fails the
        // comparison instead of blocking the test.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void registryKeepsCurrentAndDownloadNoticesAndBuildsUrls() throws Exception {
        VodManager vm = VodManager.getInstance();
        PlayNotice download = notice("d1", true);
        PlayNotice played = notice("p1", false);
        vm.putVodObj(download);
        vm.putVodObj(played);
        // A notice with an empty id is not registered and yields null.
        assertNull(vm.putVodObj(notice("", false)));
        assertSame(played, vm.currentVod);
        // a download notice is handed out once for a restore, the registry keeps it
        assertSame(download, vm.getPlayNotice("d1"));
        assertNull(vm.getPlayNotice("d1"));
        assertSame(download, vm.getVod("d1"));
        // Only the current vod is removed: null for d1, the notice itself for p1.
        assertNull(vm.removeCurrentVod("d1"));
        assertSame(played, vm.removeCurrentVod("p1"));

        played.setConnectSvr("127.0.0.1");
        played.setAlbPort("8080");
        assertEquals("", VodManager.buildApiUrl(played));
        ConfigRegistry.previewMode = true;
        try {
            assertEquals("http://127.0.0.1:8080/clientapi/apichannel", VodManager.buildApiUrl(played));
        } finally {
            // previewMode is static, so it is turned off again even when the assertion fails.
            ConfigRegistry.previewMode = false;
        }
        assertEquals("8080", new JSONObject(VodManager.buildNoticeInfo(played)).getString("albPort"));
    }

    @Test
    public void preparesAndStartsRegisteredVodsAndReportsMissingOnes() throws Exception {
        DocManager dm = docManager();
        VodManager.getInstance().putVodObj(notice("p1", null));
        // prepareVod answers -1 for an unregistered id and 0 for a registered one.
        assertEquals(-1, dm.prepareVod(context, "nope", null));
        assertEquals(0, dm.prepareVod(context, "p1", null));

        dm.startVod("nope", 1, code -> events.add("start " + code));
        // A failed start reports onError to the listener before it calls the callback with the
        // same code; the queue order checks that sequence.
        assertEquals(Arrays.asList("onError -201", "start -201"), Arrays.asList(next(), next()));
        dm.startVod("p1", 1, code -> events.add("start " + code));
        assertEquals(Arrays.asList("onVodReady p1", "start 0"), Arrays.asList(next(), next()));
        dm.startVodMode("nope", 1);
        dm.startVodDefault("p1");
        // startVodMode and startVodDefault report through the listener only, so just two events
        // are expected.
        assertEquals(Arrays.asList("onError -201", "onVodReady p1"), Arrays.asList(next(), next()));
        assertTrue(DocManager.checkSupport(context, null));
    }

    @Test
    public void playNoticeIsFetchedOverHttpAndParsed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] out = NOTICE.getBytes(StandardCharsets.UTF_8);
            boolean found = ex.getRequestURI().getPath().equals("/notice.xml");
            // Length -1 sends the 404 with no body; only /notice.xml is found.
            ex.sendResponseHeaders(found ? 200 : 404, found ? out.length : -1);
            try (OutputStream os = ex.getResponseBody()) {
                if (found) {
                    os.write(out);
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            DocManager dm = docManager();
            PlayNotice notice = notice("v7", null);
            notice.setUrl(base + "/notice.xml");
            PlayNotice broken = notice("v8", null);
            broken.setUrl(base + "/gone.xml");
            VodManager.getInstance().putVodObj(notice);
            VodManager.getInstance().putVodObj(broken);

            // downloadVodFile fetches the registered notice's URL, parses the XML into that same
            // notice object and reports it, so its fields can be checked afterwards.
            dm.downloadVodFile("v7");
            assertEquals("onVodLoaded Algebra", next());
            assertEquals("talk.xml", notice.getExtraInfo());
            assertEquals(90000, notice.getTotalDuration());
            assertTrue(notice.isLoop());
            // a failed fetch still reports the notice, unparsed; an unknown vod is an error
            dm.downloadVodFile("v8");
            assertEquals("onVodLoaded null", next());
            dm.downloadVodFile("v9");
            assertEquals("onError -201", next());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void chatIsLoadedFromDiskBesideTheVod() throws Exception {
        // The chat entry's text is filled in per file, so each case can tell which file was read.
        String chat = "<chat timestamp=\"5\"><ems type=\"chat\" sender=\"Ann\" id=\"m1\" senderId=\"9\">%s</ems></chat>";
        File withChat = folder.newFolder("a");
        Files.write(new File(withChat, "chat.xml").toPath(), String.format(chat, "hello").getBytes());
        File noticeOnly = folder.newFolder("b");
        File noticeFile = new File(noticeOnly, "notice.xml");
        Files.write(noticeFile.toPath(), NOTICE.getBytes());
        Files.write(new File(noticeOnly, "talk.xml").toPath(), String.format(chat, "from notice").getBytes());

        ChatLoader loader = new ChatLoader();
        loader.setListener((vodId, messages, type, online) -> events.add(vodId + " " + type + " " + online + " "
                + messages.stream().map(ChatMessage::getContent).reduce("", String::concat)));
        // vod.xml need not exist; the loader reads chat.xml from the same folder.
        loader.loadChatAsync("v1", new File(withChat, "vod.xml").getPath(), 3);
        assertEquals("v1 3 false hello", next());
        // no chat.xml: the vod's file is read as its play notice, registered, and names the chat file
        loader.loadChatAsync("v2", noticeFile.getPath(), 4);
        assertEquals("v2 4 false from notice", next());
        assertEquals("talk.xml", VodManager.getInstance().getVod("v2").getExtraInfo());
        // With neither folder nor file the listener is still called, with an empty message list,
        // so the line ends in a bare space.
        loader.loadChatAsync("v3", new File(folder.getRoot(), "none/x.xml").getPath(), 5);
        assertEquals("v3 5 false ", next());
    }

    @Test
    public void richTextGoesToItsOwnChatMessage() throws Exception {
        File dir = folder.newFolder("c");
        // The rich text is XML-escaped inside the file and comes back unescaped; the notice entry
        // adds nothing to the joined result, so only the chat entry's rich text remains.
        Files.write(new File(dir, "chat.xml").toPath(), ("<chat timestamp=\"4\"><ems type=\"notice\">class begins</ems>"
                + "<richtext>class begins</richtext></chat><chat timestamp=\"5\"><ems type=\"chat\" sender=\"Ann\" id=\"m1\""
                + " senderId=\"9\">hi</ems><richtext>&lt;b&gt;hi&lt;/b&gt;</richtext></chat>").getBytes());
        ChatLoader loader = new ChatLoader();
        loader.setListener((vodId, messages, type, online) -> events.add(
                messages.stream().map(ChatMessage::getRichTextOrContent).reduce("", String::concat)));
        loader.loadChatAsync("v1", new File(dir, "vod.xml").getPath(), 3);
        assertEquals("<b>hi</b>", next());
    }

    @Test
    public void decryptsAnAesCbcFileThroughExoPlayer() throws Exception {
        // Sixteen-byte key and IV select AES-128; the 56-byte text is padded by PKCS5 to four
        // 16-byte blocks.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        byte[] plain = "segment bytes of a recorded class, longer than one block".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        File segment = folder.newFile("seg.ts");
        Files.write(segment.toPath(), cipher.doFinal(plain));

        DecryptingDataSource source = new DecryptingDataSource(new FileDataSource(), key, iv);
        // -1 means the length is unknown, since decryption changes the size relative to the
        // encrypted file.
        assertEquals(-1, source.open(new DataSpec(Uri.fromFile(segment))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16];
        // Reading 16 bytes at a time crosses block boundaries and the final padded block before -1
        // ends the stream.
        for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) {
            out.write(buffer, 0, n);
        }
        source.close();
        assertArrayEquals(plain, out.toByteArray());
        // close drops the cipher stream, so the source holds none once closed.
        assertNull(source.cipherStream);
    }
}
