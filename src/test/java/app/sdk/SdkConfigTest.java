/*
 * Checks the SDK's static configuration: the user agent built from the app name, version and
 * device, the generated device id read back after the cache is cleared, and ConfigStore persisting
 * values across instances while clearKeepLaunchCode keeps only the launch code. ConfigRegistry's
 * static fields are restored after each test so later tests start from the default name.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default name is captured before any test changes it, so restore can put it back.
     */
    private final String defaultName = ConfigRegistry.appName;

    @After
    public void restore() {
        ConfigRegistry.appName = defaultName;
        ConfigRegistry.customVersion = null;
        ConfigRegistry.deviceId = null;
    }

    @Test
    public void userAgentNamesAppVersionAndDevice() {
        // The device part uses the same Build fields and format as the user agent, so the
        // comparison is exact.
        String device = "(Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER
                + " Build/" + Build.ID + ")";
        ConfigRegistry.appName = "TestApp";
        // A set name is followed by a slash and the version from getVersion.
        assertEquals("TestApp/" + ConfigRegistry.getVersion() + device, ConfigRegistry.buildUserAgent());
        // Null name and custom version: the default name, then the custom version.
        ConfigRegistry.appName = null;
        ConfigRegistry.customVersion = "9.9";
        assertEquals(defaultName + "/9.9" + device, ConfigRegistry.buildUserAgent());
    }

    @Test
    public void deviceIdIsStoredAndReadBack() {
        ConfigRegistry.deviceId = null;
        String id = ConfigRegistry.getDeviceId(context);
        // UUID.fromString throws if the id is not in UUID form, which fails the test.
        UUID.fromString(id);
        ConfigRegistry.deviceId = null; // as in a new process
        // With the cache cleared, the id has to come from storage, and it must equal the first
        // one.
        assertEquals(id, ConfigRegistry.getDeviceId(context));
    }

    @Test
    public void configStorePersistsAcrossInstancesAndKeepsLaunchCodeOnClear() {
        ConfigStore first = new ConfigStore(context);
        first.putString(ConfigStore.KEY_SITE_ID, "site-1");
        // A fresh ConfigStore on the same context sees the value, so it is stored rather than held
        // in memory.
        assertEquals("site-1", new ConfigStore(context).getString(ConfigStore.KEY_SITE_ID, null));

        first.putString(ConfigStore.KEY_LAUNCH_CODE, "code-7");
        first.clearKeepLaunchCode();
        ConfigStore second = new ConfigStore(context);
        // After the clear, a new store no longer finds the site id but still finds the launch
        // code.
        assertNull(second.getString(ConfigStore.KEY_SITE_ID, null));
        assertEquals("code-7", second.getString(ConfigStore.KEY_LAUNCH_CODE, null));
    }
}
