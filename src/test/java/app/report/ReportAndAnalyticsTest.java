/*
 * Covers three paths under Robolectric. First, the report service refuses a report that has no
 * business type, records one that has it, and the log cleaner then deletes the log whose content
 * matches the report. Second, a function-call string is parsed: only the update call is kept, and
 * it writes a tid and client key into preferences. Third, the sync throttle buffers events and
 * uploads them only when ten minutes of clock time have passed. Each test first resets the static
 * state it relies on: the service singleton, the throttle timestamp and the JSON callback.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.log.LogCleanTask;
import app.log.LogCleaner;
import app.sync.SyncThrottle;
import datareport.ReportData;
import parse.FunctionCall;
import sdk.Sdk;
import upload.Uploader;

@RunWith(RobolectricTestRunner.class)
public class ReportAndAnalyticsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportedErrorLogIsCleanedAway() throws Exception {
        // Clearing the singleton makes getInstance build a fresh service for this key, so reports
        // from other tests cannot make hasReported true.
        ReportServiceImpl.instance = null;
        ReportService service = ReportServiceImpl.getInstance(app, "key");
        // The error JSON is built from the same text that the log file gets below, so the report
        // and the log match.
        String errorJson = LogCleaner.buildErrorJson("content of 20200102.log");
        assertFalse(service.hasReported(errorJson));
        ReportData data = new ReportData();
        data.bizData.put("type", "id");
        data.bizData.put("error", "content of 20200102.log");
        assertFalse(service.send(data).success); // no report type: refused
        data.bizType = "error";
        // With bizType set to error, the same data is accepted and then counts as reported for
        // that JSON.
        assertTrue(service.send(data).success);
        assertTrue(service.hasReported(errorJson));

        // the log cleaner asking the report service deletes the reported log too
        File dir = tmp.newFolder();
        // One empty log and one log holding the reported content are created; both must be gone
        // after a single cleaning run.
        assertTrue(new File(dir, "20200101.log").createNewFile());
        Files.write(new File(dir, "20200102.log").toPath(), "content of 20200102.log".getBytes());
        new LogCleanTask(new LogCleaner(dir.getPath(), service)).run();
        assertEquals(0, dir.list().length);
    }

    @Test
    public void tidCallIsReported() throws Exception {
        Sdk.getInstance().init(app);
        // The second call has an unknown name, so parseList keeps only the update call, which
        // gives a size of 1.
        List<FunctionCall> calls = FunctionCall.parseList(
                new JSONObject().put("name", "update('tid', 'T1', 'K1');unknown('tid', 'T2', 'K2')"));
        assertEquals(1, calls.size());
        FunctionCall.handleTid(calls.get(0));
        SharedPreferences prefs = app.getSharedPreferences("tid", 0);
        // The call's second and third arguments end up as tid and client_key: T1 and K1.
        assertEquals("T1", prefs.getString("tid", null));
        assertEquals("K1", prefs.getString("client_key", null));

        // an empty value reports nothing
        prefs.edit().clear().commit();
        // The preferences were cleared first, so a null read afterwards shows that the empty tid
        // wrote nothing.
        FunctionCall.handleTid(FunctionCall.parseList(new JSONObject().put("name", "update('tid', '', 'K3')")).get(0));
        assertNull(prefs.getString("tid", null));
    }

    @Test
    public void uploadIsThrottledToOneIn10Minutes() throws Exception {
        List<JSONObject> sent = new ArrayList<>();
        // Uploaded payloads are collected in a list so the test can check their count and
        // contents.
        SyncThrottle.setJsonCallback(sent::add);
        // Setting the last upload time to 0 makes the ten-minute rule count from clock start.
        SyncThrottle.lastUploadSeconds = 0;
        // Uploader.uploads is a shared counter, so the test checks how much it grows rather than
        // its absolute value.
        int uploads = Uploader.uploads;
        SyncThrottle.logEvent(false, "join", 0);
        SyncThrottle.logEvent(true, "net", 3);
        assertFalse(SyncThrottle.uploadIfDue(app)); // not yet 10 minutes since boot

        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertTrue(SyncThrottle.uploadIfDue(app));
        assertEquals(1, sent.size());
        // Events keep their logging order, so index 1 of the events array is the second logged
        // event, net.
        assertEquals("net", sent.get(0).getJSONArray("events").getJSONObject(1).getString("type"));
        SyncThrottle.logEvent(false, "leave", 0);
        // A new event alone does not trigger an upload within ten minutes of the last one.
        assertFalse(SyncThrottle.uploadIfDue(app));

        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertTrue(SyncThrottle.uploadIfDue(app));
        assertEquals(2, sent.size());
        // Two successful uploads raise the counter by exactly 2.
        assertEquals(uploads + 2, Uploader.uploads);
    }
}
