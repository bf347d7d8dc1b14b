/*
 * Fills a play notice from its XML: a pull parser walks the document, remembers the element being
 * read, and copies that element's trimmed text into the notice field of the same name. Only
 * elements named in set have any effect; any other name is ignored. A parse or read error is
 * logged and ends the walk, and the notice keeps the fields already set.
 */
package app.broadcast;

import android.util.Xml;

import com.gensee.utils.GenseeLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import app.live.PlayNotice;

/**
 * Fills a play notice from its XML: an element named after a field of the notice gives that field its text
 * (extraInfo is the chat file's name). Unknown elements are skipped; a broken document keeps what was read.
 */
public class PlayNoticeParser {
    public static final String TAG = "PlayNoticeParser";

    public void parse(InputStream in, PlayNotice notice) {
        try {
            XmlPullParser p = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the document itself.
            p.setInput(in, null);
            // Name of the element being read; reset at each end tag, so whitespace after an end
            // tag is not assigned to any field.
            String tag = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    tag = p.getName();
                } else if (e == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (e == XmlPullParser.TEXT && tag != null) {
                    set(notice, tag, p.getText().trim());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            GenseeLog.e(TAG, "parse " + e);
        }
    }

    private void set(PlayNotice notice, String tag, String text) {
        // Names are matched exactly, case included; whitespace inside an outer element reaches
        // here under that element's name and falls to default.
        switch (tag) {
            case "vodId": notice.setVodId(text); break;
            case "vodSubject": notice.setVodSubject(text); break;
            case "domain": notice.setDomain(text); break;
            case "siteId": notice.setSiteId(text); break;
            case "confId": notice.setConfId(text); break;
            case "service": notice.setService(text); break;
            case "connectSvr": notice.setConnectSvr(text); break;
            case "albPort": notice.setAlbPort(text); break;
            case "extraInfo": notice.setExtraInfo(text); break;
            // Kept as raw text, with no parsing.
            case "totalLength": notice.totalLength = text; break;
            case "addTime": notice.addTime = text; break;
            // Only the exact text "true" sets loop; "TRUE" or "1" give false.
            case "loop": notice.loop = "true".equals(text); break;
            case "totalDuration":
                try {
                    // Text that is not a whole number, such as "12.5", is logged and leaves the
                    // duration as it was.
                    notice.setTotalDuration(Long.parseLong(text));
                } catch (NumberFormatException e) {
                    GenseeLog.e(TAG, "totalDuration " + text);
                }
                break;
            default:
                break;
        }
    }
}
