/*
 * Checks the VOD screen's replay chat and its popups under Robolectric. Before each test, start
 * writes a small a.xml with a total duration, clears the VodManager and MessageCache singletons so
 * nothing carries over, launches through VodLauncher and builds VodActivity from the started
 * intent. The chat tests then fill the chat adapter, either from a chat.xml placed next to the VOD
 * file or from records handed to the player, and use await until the rows appear. The last test
 * clicks through the more menu and the speed popup and reads the player's speed.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gensee.fastsdk.ui.VodActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.chapter.LoginInfo;
import app.gensee.player.VodLauncher;
import app.gensee.player.VodOptions;
import app.live.ChatMessage;
import app.messagecache.MessageCache;
import media.player.PlaySpeed;
import util.ResourceIds;
import vod.chat.VodManager;

/** The VOD screen's replay chat and its title and play bar popups. */
@RunWith(RobolectricTestRunner.class)
public class VodChatTest {
    private VodActivity vod;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        // Each test gets its own temporary folder, so files from other tests cannot be picked up.
        start(new File(folder.newFolder("vod3"), "a.xml").getPath());
    }

    private void start(String path) throws Exception {
        // The VOD file must exist with a totalDuration before launch; 90000 is the duration
        // written into it.
        Files.write(new File(path).toPath(), "<notice><totalDuration>90000</totalDuration></notice>".getBytes(StandardCharsets.UTF_8));
        // Both singletons are cleared so the new screen does not reuse the managers or cached
        // messages of an earlier launch.
        VodManager.instance = null;
        MessageCache.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        VodLauncher.start(app, new LoginInfo(path, "Physics"), new VodOptions());
        vod = Robolectric.buildActivity(VodActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aDownloadedVodsChatIsReadFromBesideIt() throws Exception {
        File dir = folder.newFolder("vod4");
        // Three chat records sit in chat.xml next to a.xml; the third has empty text.
        Files.write(new File(dir, "chat.xml").toPath(), ("<chat timestamp=\"5\"><ems type=\"chat\" sender=\"Ann\" id=\"m1\""
                + " senderId=\"9\">first</ems><ems type=\"chat\" sender=\"Bob\" id=\"m2\" senderId=\"7\">second</ems>"
                + "<ems type=\"chat\" sender=\"Cy\" id=\"m3\" senderId=\"8\"></ems></chat>").getBytes(StandardCharsets.UTF_8));
        // Calling start again replaces the screen from @Before with one opened on this folder's
        // a.xml.
        start(new File(dir, "a.xml").getPath());
        await(() -> vod.chatView.adapter.getCount() == 3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < vod.chatView.adapter.getCount(); i++) {
            // For these rows, getUrl returns the sender's name, which is what the list is compared
            // against.
            rows.add(((app.message.ChatMessage) vod.chatView.adapter.getItem(i)).getUrl());
        }
        assertEquals(List.of("Ann", "Bob", "Cy"), rows); // an empty record is a row too
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 400 rounds of 20 ms, about eight seconds, idling the main looper each
        // round, and then asserts so that a timeout fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ChatMessage record(String sender, String text, long time) {
        // The record id is "r" plus its time, which keeps ids distinct for different times.
        ChatMessage msg = new ChatMessage(text, text, 0, "r" + time);
        msg.setSenderName(sender);
        // time is the record's position in the replay, in milliseconds.
        msg.time = time;
        return msg;
    }

    @Test
    public void replayChatRecordsAreListedAtTheirClockTime() throws Exception {
        vod.player.player.a("2024-01-01 10:00:00", "", "0");
        List<ChatMessage> records = new ArrayList<>();
        records.add(record("Teacher", "welcome", 5000));
        records.add(record("Bob", "thanks", 65000));
        vod.player.a(records);
        vod.player.a(new ArrayList<ChatMessage>()); // an empty list adds nothing
        await(() -> vod.chatView.adapter.getCount() == 2);
        // Row 1 is Bob's record at 65000 ms; it is built without a recycled view.
        View row = vod.chatView.adapter.getView(1, null, vod.chatView.listView);
        assertEquals("thanks", ((TextView) row.findViewById(ResourceIds.getId("content_tv"))).getText().toString());
        assertEquals("Bob", ((TextView) row.findViewById(ResourceIds.getId("replay_chat_title"))).getText().toString());
        // The adapter's timeOffset is added to a record's time to give its clock time.
        long offset = ((ChatMessageAdapter) vod.chatView.adapter).timeOffset;
        // The expected time is UTC hours shifted by 8, then minutes and seconds. With an offset of
        // 0, 65000 ms gives hour 0 + 8 = 8, minute 1 and second 5, so "08:01:05".
        assertEquals(String.format("%02d:%02d:%02d", ((offset + 65000) / 3600000 % 24 + 8) % 24,
                (offset + 65000) / 60000 % 60, (offset + 65000) / 1000 % 60),
                ((TextView) row.findViewById(ResourceIds.getId("replay_chat_time"))).getText().toString());
        // The divider stays hidden on this row.
        assertEquals(View.GONE, row.findViewById(ResourceIds.getId("replay_chat_divider")).getVisibility());
    }

    @Test
    public void morePopupSharesAndDiagnosesAndTheSpeedPopupPicksASpeed() {
        View more = vod.controlHolder.rootView.findViewById(ResourceIds.getId("imgMore"));
        more.performClick();
        assertTrue(vod.controlHolder.moreMenu.isShowing());
        // Choosing share closes the more menu.
        vod.controlHolder.moreMenu.getContentView().findViewById(ResourceIds.getId("txtShare")).performClick();
        assertFalse(vod.controlHolder.moreMenu.isShowing());
        more.performClick();
        // Diagnose closes the menu as well; the menu is reopened first because share had closed
        // it.
        vod.controlHolder.moreMenu.getContentView().findViewById(ResourceIds.getId("txtDiagnose")).performClick();
        assertFalse(vod.controlHolder.moreMenu.isShowing());

        vod.controlHolder.controlBar.speedRateIv.performClick();
        View speeds = vod.controlHolder.controlBar.speedPopup.getContentView();
        // Before any choice, the 1.0 speed is the selected entry.
        assertTrue(speeds.findViewById(ResourceIds.getId("speed_rate10_iv")).isSelected());
        // Picking 1.5 sets the player's speed to SPEED_150.
        speeds.findViewById(ResourceIds.getId("speed_rate15_ly")).performClick();
        assertEquals(PlaySpeed.SPEED_150, vod.player.player.speed);
        // The popup is reopened to pick 2.0, which sets SPEED_200.
        vod.controlHolder.controlBar.speedRateIv.performClick();
        vod.controlHolder.controlBar.speedPopup.getContentView().findViewById(ResourceIds.getId("speed_rate20_ly")).performClick();
        assertEquals(PlaySpeed.SPEED_200, vod.player.player.speed);
        // A final idle runs any work the clicks left posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
