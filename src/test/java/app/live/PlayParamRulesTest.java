/*
 * Checks the rules for the online play parameters, which are valid only with a title, a link or
 * else an extra, a doc type and an image. It also checks that the image-size setter keeps its
 * earlier value when given one it does not know. Two small predicates are covered too: VodInfo's
 * progress check and LoginInfo's test for an ".xml" path.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chapter.LoginInfo;
import app.sdk.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class PlayParamRulesTest {

    @Test
    public void onlinePlayParamValidity() {
        OnlinePlayParam param = new OnlinePlayParam();
        // A fresh parameter has none of the required fields, so it starts out invalid.
        assertFalse(param.isValid());
        param.setTitle("Lesson");
        param.setLink("room-1");
        param.setDocInfo(ServiceType.TRAINING);
        param.setImage("cover");
        assertTrue(param.isValid());

        param.setLink("");
        assertFalse(param.isValid()); // neither link nor extra
        param.setExtra("extra-1");
        assertTrue(param.isValid()); // extra stands in for the link
        param.setTitle("");
        assertFalse(param.isValid());
        param.setTitle("Lesson");
        param.setDocInfo(null);
        assertFalse(param.isValid());
        param.setDocInfo(ServiceType.WEBCAST);
        param.setImage("");
        assertFalse(param.isValid());

        param.setImageSize(OnlinePlayParam.SIZE_SMALL);
        param.setImageSize(200); // ignored
        assertEquals(OnlinePlayParam.SIZE_SMALL, param.getImageSize());
    }

    @Test
    public void vodInfoProgressAndLoginInfoXml() {
        VodInfo info = new VodInfo();
        assertFalse(info.hasProgress());
        // A negative played time does not count as progress.
        info.setPlayedTime(-5);
        assertFalse(info.hasProgress());
        info.setUpdateTime(5); // any positive counter counts
        assertTrue(info.hasProgress());

        assertTrue(new LoginInfo("/sdcard/vod/course.xml", "Course").isXml());
        // The upper-case extension is rejected, so the suffix test is case-sensitive; a null path
        // gives false.
        assertFalse(new LoginInfo("/sdcard/vod/COURSE.XML", "Course").isXml());
        assertFalse(new LoginInfo(null, "Course").isXml());
    }
}
