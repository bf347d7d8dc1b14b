/*
 * Launches the VOD screen with seeking off and lock and speed on, then checks which tabs are
 * visible and selected. It starts a host activity, lets VodLauncher start the VOD activity, and
 * builds that activity from the intent it sent. Turning on live info brings in the fifth tab, a
 * click selects it, and deselectAll clears every selection.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.gensee.fastsdk.ui.VodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gensee.player.VodLauncher;
import app.gensee.player.VodOptions;
import app.live.OnlinePlayParam;
import app.sdk.ServiceType;

/** The VOD screen's five tabs, chosen by the host's options. */
@RunWith(RobolectricTestRunner.class)
public class VodTabsTest {
    @Test
    public void optionsChooseTheTabsAndTheFirstOne() {
        VodOptions options = new VodOptions();
        options.setAllowSeek(false); // without seeking the document tab gives way to the others
        options.setShowLock(true);
        options.setShowSpeed(true);
        // The play parameters are only test data for the launch; none of them is asserted.
        OnlinePlayParam param = new OnlinePlayParam();
        param.setTitle("demo.example");
        param.setLink("123456");
        param.setExtra("vod-1");
        param.setDocInfo(ServiceType.TRAINING);
        param.setImage("viewer");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VodLauncher.start(host, param, options);
        // The intent VodLauncher started from the host is replayed to build the VOD activity, so
        // the tabs reflect these options.
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        ExtendedTabBarView tabs = vod.tabBar;
        // With seeking off, the first tab is hidden and the fourth is selected instead.
        assertEquals(View.GONE, tabs.tabLayout1.getVisibility());
        assertTrue(tabs.tabLayout4.isSelected());
        tabs.setHasLiveInfo(true); // the vod has its information: the fifth tab
        assertEquals(View.VISIBLE, tabs.tabLayout5.getVisibility());
        // Clicking the newly shown tab moves the selection to it.
        tabs.tabLayout5.performClick();
        assertTrue(tabs.tabLayout5.isSelected());
        tabs.deselectAll();
        assertTrue(!tabs.tabLayout4.isSelected() && !tabs.tabLayout5.isSelected());
    }
}
