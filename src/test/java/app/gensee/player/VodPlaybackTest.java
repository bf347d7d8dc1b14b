package app.gensee.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.gensee.fastsdk.ui.VodActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chapter.LoginInfo;
import app.live.OnlinePlayParam;
import app.live.PlayNotice;
import app.sdk.ServiceType;
import media.player.ExtPlayer;
import media.player.PlaySpeed;
import vod.chat.VodManager;

@RunWith(RobolectricTestRunner.class)
public class VodPlaybackTest {
    private final List<String> calls = new ArrayList<>();
    private final VodOptions options = new VodOptions();

    @Before
    public void setUp() {
        VodManager.instance = null;
        options.setStateListener(recorder(VodOptions.StateListener.class, "state."));
        options.setDataSource(recorder(ExtPlayer.StateListener.class, "ext."));
    }

    /** Records each call as "prefix+name[args]". */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String prefix) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : prefix;
            }
            calls.add(prefix + m.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    private static OnlinePlayParam online() {
        OnlinePlayParam param = new OnlinePlayParam();
        param.setTitle("demo.example");
        param.setLink("123456");
        param.setExtra("vod-1");
        param.setDocInfo(ServiceType.TRAINING);
        param.setImage("viewer");
        return param;
    }

    private Intent launchOffline(String path) {
        Application app = RuntimeEnvironment.getApplication();
        VodLauncher.start(app, new LoginInfo(path, "Physics"), options);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(android.widget.TextView view) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return view.getText().toString();
    }

    /** The play bar's pause button is selected while the vod is paused or stopped. */
    private static boolean paused(VodActivity vod) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return vod.controlHolder.controlBar.pausePlayIv.isSelected();
    }

    @Test
    public void startsOnlineAndOfflineAndDropsInvalidParams() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VodLauncher.start(host, online(), options);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), started.getComponent().getClassName());
        assertSame(options, util.ServiceLocator.getInstance().getVodOptions());

        VodActivity vod = Robolectric.buildActivity(VodActivity.class, started).setup().get();
        // the engine reported the vod the param names; it is registered and opened
        assertEquals("vod-1", vod.player.vodId);
        assertEquals("vod-1", vod.player.player.vodId);
        assertSame(VodManager.getInstance().getVod("vod-1"), VodManager.getInstance().currentVod);
        assertTrue(vod.player.isStarted());
        assertFalse(paused(vod));
        assertEquals("vod-1", text(vod.controlHolder.titleText));
        assertTrue(calls.contains("state.onPlaying"));
        assertSame(vod, options.context);

        // from a non-activity context the screen starts in a new task; a downloaded vod opens by its path
        Intent offline = launchOffline("/sdcard/vod/1/notice.xml");
        assertTrue((offline.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        VodActivity off = Robolectric.buildActivity(VodActivity.class, offline).setup().get();
        assertEquals("/sdcard/vod/1/notice.xml", off.player.player.vodId);
        assertEquals("Physics", text(off.controlHolder.titleText));
        options.release();
        assertTrue(off.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        VodLauncher.start(app, new LoginInfo("", "x"), options);
        VodLauncher.start(app, new OnlinePlayParam(), options);
        VodLauncher.start(null, online(), options);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void playPauseSeekSpeedStopReopenAndLoop() {
        options.setStartPosition(4000);
        options.setRetryCount(2);
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, launchOffline("/sdcard/vod/2/a.xml")).setup().get();
        VodPlayerImp p = vod.player;
        // the first open seeks to the start position, not to the retry count
        assertEquals(4000, p.player.position);
        assertEquals("00:04", text(vod.controlHolder.controlBar.haveTimeTv));

        p.pauseOrResume();
        assertEquals(VodPlayerImp.STATE_PAUSED, p.playState);
        assertTrue(paused(vod));
        p.seekTo(7000);   // a seek while paused resumes
        assertEquals(VodPlayerImp.STATE_PLAYING, p.playState);
        assertEquals(7000, p.currentPosition);
        p.pause();
        p.resume();
        assertFalse(paused(vod));

        p.setPlaySpeed(PlaySpeed.SPEED_150);
        assertEquals(PlaySpeed.SPEED_150, p.player.speed);

        // page progress reaches the external listener's page callback
        p.a(2, 10, 0);
        assertTrue(calls.contains("ext.a[2, 10, 0]"));

        // the engine ends playback: stopped and released; a seek then reopens at that position
        p.player.s();
        assertEquals(VodPlayerImp.STATE_STOPPED, p.playState);
        assertFalse(p.isPlaying());
        assertTrue(paused(vod));
        assertTrue(calls.contains("state.onIdle"));
        assertNull(p.player.vodId);
        p.seekTo(3000);
        assertEquals("/sdcard/vod/2/a.xml", p.player.vodId);
        assertEquals(3000, p.player.position);
        assertEquals(PlaySpeed.SPEED_150, p.player.speed);

        p.replay();
        assertTrue(p.isStarted());

        // a looping vod opens again at its end
        PlayNotice notice = new PlayNotice();
        notice.setVodId(p.vodId);
        notice.loop = true;
        VodManager.getInstance().putVodObj(notice);
        p.player.s();
        assertEquals(VodPlayerImp.STATE_PLAYING, p.playState);
        assertEquals(p.vodId, p.player.vodId);

        // error 5 seeks back to the last position
        p.seekTo(9000);
        p.player.position = 0;
        p.f(5);
        assertEquals(9000, p.player.position);
    }

    @Test
    public void pausedStateAndPositionSurviveRecreation() {
        ActivityController<VodActivity> controller =
                Robolectric.buildActivity(VodActivity.class, launchOffline("/sdcard/vod/3/a.xml")).setup();
        VodActivity first = controller.get();
        first.player.setPlaySpeed(PlaySpeed.SPEED_200);
        first.player.seekTo(6000);
        first.player.pauseOrResume();

        controller.recreate();
        VodActivity again = controller.get();
        assertNotSame(first, again);
        assertEquals(VodPlayerImp.STATE_PAUSED, again.player.playState);
        assertEquals(6000, again.player.player.position);
        assertEquals(PlaySpeed.SPEED_200, again.player.player.speed);
        assertTrue(paused(again));
        assertFalse(again.player.restoring);
    }

    @Test
    public void chapterPagesComeFromTheEngineOnlineAndEmptyOffline() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VodLauncher.start(host, online(), options);
        VodPlayerImp online = Robolectric.buildActivity(VodActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get().player;
        List<String> pages = new ArrayList<>();
        online.setPlaybackListener((list, result, more) -> pages.add(list.size() + ":" + result + ":" + more));
        online.requestPage(2, code -> pages.add("accepted " + code));
        assertEquals("[0:2:true, accepted 0]", pages.toString());

        VodPlayerImp offline = Robolectric.buildActivity(VodActivity.class, launchOffline("/sdcard/vod/4/a.xml"))
                .setup().get().player;
        offline.setPlaybackListener((list, result, more) -> pages.add(list.size() + ":" + result + ":" + more));
        offline.requestPage(2, code -> pages.add("never"));
        assertEquals("[0:2:true, accepted 0, 0:1:false]", pages.toString());
    }
}
