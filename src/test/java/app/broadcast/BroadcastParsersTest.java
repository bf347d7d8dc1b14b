/*
 * Feeds hand-written XML to the room's parsers and checks what each yields. BroadMessageParser
 * turns one broadcast element into a TipResult. BroadcastMessageParser collects public messages
 * until takeMessages drains them. The last test sends annotation XML through an RtmpPlayer and
 * reads the resulting list off a GSDocViewGx after the main looper has run.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import android.os.Looper;

import com.gensee.view.GSDocViewGx;

import org.robolectric.RuntimeEnvironment;

import app.annotation.AnnoBase;
import app.annotation.FreepenEx;
import media.player.RtmpPlayer;

import app.live.TagInfo;
import app.live.TipResult;

/** The room's broadcast XML (tips and red packets, public broadcast messages) and annotation messages. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastParsersTest {

    @Test
    public void tipAndRedPacketBroadcastsAreRead() {
        BroadMessageParser parser = new BroadMessageParser();
        // An empty string yields null rather than an empty result.
        assertNull(parser.parseMessage(""));
        // Attributes land in differently named fields: touser becomes receiverId, hongbaotype
        // becomes status and duration becomes count, while the child elements fill the sender,
        // receiver and comment.
        TipResult tip = parser.parseMessage("<module><broadmessage type=\"tip\"><tip amount=\"500\" id=\"t1\" touser=\"9\""
                + " userid=\"7\" total=\"1500\" hongbaotype=\"2\" duration=\"3\"/><username>Bob</username>"
                + "<tousername>Mr Li</tousername><comment>great class</comment></broadmessage></module>");
        // The nonce carries the broadcast's type attribute, so "tip" and "hongbao" are told apart
        // by it.
        assertEquals("tip", tip.getNonce());
        assertEquals(500, tip.amount);
        assertEquals("t1", tip.id);
        assertEquals(9, tip.receiverId);
        assertEquals(1500, tip.total);
        assertEquals(2, tip.status);
        assertEquals(3, tip.count);
        assertEquals("Bob", tip.getUserName());
        assertEquals("Mr Li", tip.receiver);
        assertEquals("great class", tip.comment);
        // The same parser reads a broadcast with no module wrapper around it.
        TipResult packet = parser.parseMessage("<broadmessage type=\"hongbao\"><hongbao amount=\"88\" userid=\"8\"/>"
                + "<username>Cy</username></broadmessage>");
        assertEquals("hongbao", packet.getNonce());
        assertEquals(88, packet.amount);
        assertEquals("Cy", packet.getUserName());
    }

    @Test
    public void publicBroadcastMessagesAreCollected() {
        BroadcastMessageParser parser = new BroadcastMessageParser();
        parser.parse("<broadcast timestamp=\"1000\"></broadcast>");
        // A broadcast with no ems children collects nothing, and takeMessages then returns null
        // rather than an empty list.
        assertNull(parser.takeMessages());
        parser.parse("<data><broadcast timestamp=\"1000\"><ems type=\"publicMsg\" sender=\"Mr Li\" time=\"5\"> Hello all </ems>"
                + "<ems type=\"other\" sender=\"x\" time=\"6\">skip</ems></broadcast><broadcast timestamp=\"2000\">"
                + "<ems type=\"publicMsg\" sender=\"Ann\" time=\"7\">Thanks</ems></broadcast></data>");
        List<TagInfo> messages = parser.takeMessages();
        // Only publicMsg entries are kept, so the "other" entry is dropped and the two broadcasts
        // give 2 messages. Each message takes its timestamp from its enclosing broadcast, and its
        // text is trimmed (" Hello all " becomes "Hello all").
        assertEquals(2, messages.size());
        assertEquals("Hello all", messages.get(0).getContent());
        assertEquals("Mr Li", messages.get(0).getSender());
        assertEquals(1000, messages.get(0).timestamp);
        assertEquals(2000, messages.get(1).timestamp);
        assertEquals("Thanks", messages.get(1).getContent());
        // Taking the messages empties the collection, so a second take with nothing parsed in
        // between is null again.
        assertNull(parser.takeMessages());
    }
    @Test
    public void annotationsReachTheDocViewAndAFreepenCanGoDotByDot() {
        RtmpPlayer player = new RtmpPlayer();
        GSDocViewGx doc = new GSDocViewGx(RuntimeEnvironment.getApplication());
        player.K = doc;
        player.sendMessage("<text id=\"5\" docid=\"1\" pageid=\"2\"/>");
        player.sendMessage("<freepen id=\"6\" color=\"255\"><dot x=\"1\" y=\"2\"/><dot x=\"3\" y=\"4\"/>"
                + "<dot x=\"5\" y=\"6\"/></freepen>");
        player.sendMessage("<freepen id=\"7\"></freepen>"); // no dots: nothing to draw
        // The annotations are only checked after the main looper is drained, so they are expected
        // to arrive through posted work.
        shadowOf(Looper.getMainLooper()).idle();
        // Three messages were sent but only two annotations are expected, because the freepen
        // without dots adds none.
        assertEquals(2, doc.annos.size());
        assertEquals(5, doc.annos.get(0).getAnnoId());
        assertEquals(3, ((FreepenEx) doc.annos.get(1)).getPoints().length);

        // With sendMode 4, the completed three-dot freepen is expected to arrive as three
        // one-point annotations with step types 1, 2 and 3, in that order.
        player.L.sendMode = 4;
        player.sendMessage("<freepen id=\"8\" flag=\"complete\"><dot x=\"1\" y=\"1\"/><dot x=\"2\" y=\"2\"/>"
                + "<dot x=\"3\" y=\"3\"/></freepen>");
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> steps = new ArrayList<>();
        // The first two annotations come from the earlier messages, so only those added after
        // index 2 are checked.
        for (AnnoBase anno : doc.annos.subList(2, doc.annos.size())) {
            steps.add(((FreepenEx) anno).getStepType());
            assertEquals(1, ((FreepenEx) anno).getPoints().length);
        }
        assertEquals(List.of(1, 2, 3), steps);
    }
}
