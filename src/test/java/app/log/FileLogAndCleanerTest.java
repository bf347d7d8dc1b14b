/*
 * Tests the file logger's line format and size cap, and the cleaner that prunes dated log files.
 * FileLogger is configured through static state, so each test sets it and the teardown blanks the
 * directory, name and tag again. The cleaner tests write files named yyyyMMdd.log into a fresh
 * folder and run the cleaning task directly on the test thread. They then compare the surviving
 * names as a sorted set. A stub report service records each JSON it is asked about and always
 * gives the same fixed "already reported" answer.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.report.ReportService;
import datareport.ReportData;
import datareport.ReportResponse;

@RunWith(RobolectricTestRunner.class)
public class FileLogAndCleanerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Today's file name in the same yyyyMMdd form the cleaner keeps, built once when the class
     * loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";

    @After
    public void unconfigure() {
        FileLogger.configure("", "", "");
    }

    @Test
    public void fileLoggerAppendsLines() throws Exception {
        File dir = new File(tmp.getRoot(), "logs");
        FileLogger.configure(dir.getPath(), "app.log", "T");
        FileLogger.log("first");
        FileLogger.log("second");
        // Each call appends one line as "tag, message" plus a newline.
        assertEquals("T, first\nT, second\n", read(new File(dir, "app.log")));
    }

    @Test
    public void fileLoggerRules() throws Exception {
        File dir = tmp.getRoot();
        FileLogger.configure(dir.getPath(), "app.log", ""); // no tag: nothing is written
        FileLogger.log("lost");
        // Not even the log file is created when the tag is empty.
        assertEquals(0, dir.list().length);

        // A line that would take the file past 50 KB starts the file over.
        FileLogger.configure(dir.getPath(), "big.log", "T");
        // The first line is about 30 KB and fits; the second would bring the file to about 60 KB,
        // past the 50 KB cap, so the file is started over and holds only the second line.
        char[] chunk = new char[30000];
        Arrays.fill(chunk, 'x');
        FileLogger.log(new String(chunk));
        FileLogger.log("y" + new String(chunk));
        assertEquals("T, y" + new String(chunk) + "\n", read(new File(dir, "big.log")));
    }

    @Test
    public void cleanerKeepsTodayAndLastUnreported() throws Exception {
        RecordingService service = new RecordingService(false);
        // The two oldest files are deleted, 20200103 survives as the newest file before today that
        // the service says is unreported, and today's file is never touched.
        assertEquals(set("20200103.log", TODAY),
                clean(service, "20200101.log", "20200102.log", "20200103.log", TODAY));
        // The service is asked about the content of the newest file before today's.
        assertEquals(1, service.asked.size());
        // The question carries the file's text under the "error" key of a JSON object.
        assertEquals("content of 20200103.log", new JSONObject(service.asked.get(0)).getString("error"));
    }

    @Test
    public void cleanerRules() throws Exception {
        // Already reported: only today's file stays.
        assertEquals(set(TODAY), clean(new RecordingService(true), "20200101.log", "20200102.log", TODAY));
        // No file for today: the newest file is the candidate.
        assertEquals(set("20200102.log"), clean(new RecordingService(false), "20200101.log", "20200102.log"));
        // Only today's file: the service is not asked.
        RecordingService service = new RecordingService(true);
        assertEquals(set(TODAY), clean(service, TODAY));
        // With no candidate before today, hasReported is never called.
        assertTrue(service.asked.isEmpty());
    }

    private TreeSet<String> clean(ReportService service, String... names) throws Exception {
        File dir = tmp.newFolder();
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        }
        new LogCleanTask(new LogCleaner(dir.getPath(), service)).run(); // what LogCleaner.start runs
        // The order of dir.list is not specified, hence the sorted set.
        return set(dir.list());
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static class RecordingService implements ReportService {
        final boolean reported;
        final List<String> asked = new ArrayList<>();

        RecordingService(boolean reported) {
            this.reported = reported;
        }

        @Override
        public ReportResponse send(ReportData reportData) {
            // Returns an empty response; these tests look only at what hasReported was asked.
            return new ReportResponse();
        }

        @Override
        public boolean hasReported(String errorJson) {
            asked.add(errorJson);
            return reported;
        }
    }
}
