package app.broadcast;

import android.util.Xml;

import com.gensee.utils.GenseeLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

/**
 * Base of the XML message parsers: runs the pull loop over a document and hands each start tag, end tag and
 * text to the subclass; attribute readers give "" or 0 when an attribute is absent or unreadable.
 */
public abstract class TagParser {
    private static final String TAG = "TagParser";

    // Hooks under two sets of names: the document parsers override the on* set, the broadcast
    // parser the older one (parseTag, endTag, startParsing, endParsing, readStream), which the on*
    // set hands to by default.
    public void onStartDocument(XmlPullParser p) {
        // The on* hooks hand to the older names by default, so a subclass that overrides either
        // name gets called.
        startParsing(p);
    }

    public void onEndDocument(XmlPullParser p) {
        endParsing(p);
    }

    public void onStartTag(String tag, XmlPullParser p) {
        parseTag(tag, p);
    }

    public void onEndTag(String tag, XmlPullParser p) {
        endTag(tag, p);
    }

    public void onText(XmlPullParser p) {
    }

    public <T> T parse(InputStream in) {
        return readStream(in);
    }

    public void parseTag(String tag, XmlPullParser p) {
    }

    public void endTag(String tag, XmlPullParser p) {
    }

    public void startParsing(XmlPullParser p) {
    }

    public void endParsing(XmlPullParser p) {
    }

    public <T> T readStream(InputStream in) {
        // Gives null unless a subclass reads the stream, and parse(InputStream) then returns null
        // as well.
        return null;
    }

    /** Runs an XML text through the hooks. */
    public void parse(String xml) {
        parseDocument(createParser(xml));
    }

    public String attribute(XmlPullParser p, String attr) {
        return readString(p, attr);
    }

    public long longAttribute(XmlPullParser p, String attr) {
        return readLong(p, attr);
    }

    public int intAttribute(XmlPullParser p, String attr) {
        return readInt(p, attr);
    }

    public byte byteAttribute(XmlPullParser p, String attr) {
        // Keeps the low 8 bits, e.g. 200 becomes -56.
        return (byte) readInt(p, attr);
    }

    /** Advances to the next event and returns it (the caller then reads its text). */
    public int eventType(XmlPullParser p) {
        return nextEvent(p);
    }

    public XmlPullParser newParser(String xml) {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            return p;
        } catch (XmlPullParserException e) {
            GenseeLog.e(TAG, "newParser " + e);
            return null;
        }
    }

    public XmlPullParser createParser(String xml) {
        // A null text gives a null parser, and parseDocument does nothing with it.
        return xml == null ? null : newParser(xml);
    }

    public XmlPullParser createParser(InputStream in) {
        try {
            XmlPullParser p = Xml.newPullParser();
            // Decoded as UTF-8, not detected from the document.
            p.setInput(in, "UTF-8");
            return p;
        } catch (XmlPullParserException e) {
            GenseeLog.e(TAG, "createParser " + e);
            return null;
        }
    }

    /** Runs the document through the hooks; a hook may read ahead with nextEvent. */
    public void parseDocument(XmlPullParser p) {
        if (p == null) {
            return;
        }
        try {
            // Events a hook consumes with nextEvent are not dispatched, including the one it stops
            // on, because the loop then calls next again.
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                // START_DOCUMENT comes only from the first getEventType, so onStartDocument runs
                // at most once.
                if (e == XmlPullParser.START_DOCUMENT) {
                    onStartDocument(p);
                } else if (e == XmlPullParser.START_TAG) {
                    onStartTag(p.getName(), p);
                } else if (e == XmlPullParser.END_TAG) {
                    onEndTag(p.getName(), p);
                } else if (e == XmlPullParser.TEXT) {
                    onText(p);
                }
            }
            // Reached only at the end of the document. After a parse error this hook is skipped
            // and only the log entry remains.
            onEndDocument(p);
        } catch (XmlPullParserException | IOException e) {
            GenseeLog.e(TAG, "parseDocument " + e);
        }
    }

    public int nextEvent(XmlPullParser p) {
        try {
            return p.next();
        } catch (XmlPullParserException | IOException e) {
            GenseeLog.e(TAG, "nextEvent " + e);
            // An error ends the caller's reading as if the document had ended.
            return XmlPullParser.END_DOCUMENT;
        }
    }

    public String readString(XmlPullParser p, String attr) {
        String value = p.getAttributeValue(null, attr);
        // An absent attribute becomes an empty string, so callers never get null.
        return value == null ? "" : value;
    }

    public long readLong(XmlPullParser p, String attr) {
        try {
            // Trimmed first, so " 42 " gives 42. Empty or non-numeric text gives 0.
            return Long.parseLong(readString(p, attr).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int readInt(XmlPullParser p, String attr) {
        try {
            return Integer.parseInt(readString(p, attr).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long readTimestamp(XmlPullParser p, String attr) {
        // The same as readLong, with no unit conversion.
        return readLong(p, attr);
    }
}
