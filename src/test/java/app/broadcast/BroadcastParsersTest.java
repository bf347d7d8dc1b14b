package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.live.TagInfo;
import app.live.TipResult;

/** The room's broadcast XML: tips and red packets, and the public broadcast messages. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastParsersTest {

    @Test
    public void tipAndRedPacketBroadcastsAreRead() {
        BroadMessageParser parser = new BroadMessageParser();
        assertNull(parser.parseMessage(""));
        TipResult tip = parser.parseMessage("<module><broadmessage type=\"tip\"><tip amount=\"500\" id=\"t1\" touser=\"9\""
                + " userid=\"7\" total=\"1500\" hongbaotype=\"2\" duration=\"3\"/><username>Bob</username>"
                + "<tousername>Mr Li</tousername><comment>great class</comment></broadmessage></module>");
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
        assertNull(parser.takeMessages());
        parser.parse("<data><broadcast timestamp=\"1000\"><ems type=\"publicMsg\" sender=\"Mr Li\" time=\"5\"> Hello all </ems>"
                + "<ems type=\"other\" sender=\"x\" time=\"6\">skip</ems></broadcast><broadcast timestamp=\"2000\">"
                + "<ems type=\"publicMsg\" sender=\"Ann\" time=\"7\">Thanks</ems></broadcast></data>");
        List<TagInfo> messages = parser.takeMessages();
        assertEquals(2, messages.size());
        assertEquals("Hello all", messages.get(0).getContent());
        assertEquals("Mr Li", messages.get(0).getSender());
        assertEquals(1000, messages.get(0).timestamp);
        assertEquals(2000, messages.get(1).timestamp);
        assertEquals("Thanks", messages.get(1).getContent());
        assertNull(parser.takeMessages());
    }
}
