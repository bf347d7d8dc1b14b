package app.broadcast;

import android.util.Xml;

import com.gensee.utils.GenseeLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.annotation.AnnoBase;
import app.annotation.AnnoPoint;
import app.annotation.FreepenEx;

/**
 * Base of the annotation message parser: reads one message element ("freepen", or any other for a text message),
 * collects the points of its "dot" children, and flushes the message at its end tag.
 */
public class ListParser {
    public int messageType;
    public AnnoBase currentMessage;
    public List<AnnoPoint> points;
    /** 4 = a freepen is sent dot by dot. */
    public int sendMode;

    public void send(String xml) {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            // The order of the branches matters. "dot" and "freepen" are tested before the
            // catch-all, which treats any other start tag as a text message.
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "dot".equals(p.getName())) {
                    if (points == null) {
                        points = new ArrayList<AnnoPoint>();
                    }
                    // A missing or unreadable coordinate reads as 0.
                    points.add(new AnnoPoint(floatAttribute(p, "x"), floatAttribute(p, "y")));
                } else if (e == XmlPullParser.START_TAG && "freepen".equals(p.getName())) {
                    onStartTag(p);
                } else if (e == XmlPullParser.START_TAG) {
                    // Reset before onTextTag, so a text message never keeps the previous message
                    // type.
                    messageType = 0;
                    onTextTag(p);
                } else if (e == XmlPullParser.END_TAG && !"dot".equals(p.getName())) {
                    flushMessages(p);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            GenseeLog.e("ListParser", "send " + e);
        }
    }

    /** At the end of a message; a text message has no dots, so any collected are dropped. */
    public void flushMessages(XmlPullParser pullParser) {
        points = null;
    }

    public void onStartTag(XmlPullParser pullParser) {
    }

    public void onTextTag(XmlPullParser pullParser) {
    }

    /** The message's ids and pen style from its attributes. */
    public FreepenEx parseMessage(XmlPullParser pullParser) {
        FreepenEx p = new FreepenEx();
        p.setAnnoId(intAttribute(pullParser, "id"));
        p.setDocId(intAttribute(pullParser, "docid"));
        p.setPageId(intAttribute(pullParser, "pageid"));
        p.setColor(intAttribute(pullParser, "color"));
        // Truncated to a byte, e.g. 300 becomes 44.
        p.setLineSize((byte) intAttribute(pullParser, "linesize"));
        return p;
    }

    public String attribute(XmlPullParser pullParser, String name) {
        return pullParser.getAttributeValue(null, name);
    }

    public int intAttribute(XmlPullParser pullParser, String name) {
        try {
            // Integer.parseInt(null) throws NumberFormatException, so an absent attribute also
            // gives 0.
            return Integer.parseInt(attribute(pullParser, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private float floatAttribute(XmlPullParser pullParser, String name) {
        try {
            return Float.parseFloat(attribute(pullParser, name));
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}
