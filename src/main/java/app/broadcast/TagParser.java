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

    public abstract void onStartDocument(XmlPullParser p);

    public abstract void onEndDocument(XmlPullParser p);

    public abstract void onStartTag(String tag, XmlPullParser p);

    public abstract void onEndTag(String tag, XmlPullParser p);

    public abstract void onText(XmlPullParser p);

    public abstract <T> T parse(InputStream in);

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
        return xml == null ? null : newParser(xml);
    }

    public XmlPullParser createParser(InputStream in) {
        try {
            XmlPullParser p = Xml.newPullParser();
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
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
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
            return XmlPullParser.END_DOCUMENT;
        }
    }

    public String readString(XmlPullParser p, String attr) {
        String value = p.getAttributeValue(null, attr);
        return value == null ? "" : value;
    }

    public long readLong(XmlPullParser p, String attr) {
        try {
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
        return readLong(p, attr);
    }
}
