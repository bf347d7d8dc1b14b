/*
 * Tests the Q&A message queue and its database helper. Setup resets the static singleton, binds
 * its store to the test application and installs a dynamic-proxy listener. Any callback whose name
 * starts with "onQa" turns its message list into "key@time:content" strings held in shown. Every
 * callback answers true, 0 or null according to its return type. The tests cover batching into the
 * list, reloading from the store, dropping stale messages and the paging queries.
 */
package app.msgqueue;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import db.DbHelper;
import qa.model.QaChatMessage;

@RunWith(RobolectricTestRunner.class)
public class QaMessageQueueTest {
    /**
     * Volatile because the proxy replaces the list from the thread that delivers a batch while the
     * test thread polls it.
     */
    private volatile List<String> shown = new ArrayList<>();
    private MsgQueue queue;

    @Before
    public void setUp() {
        MsgQueue.instance = null;
        queue = MsgQueue.getInstance();
        queue.initDb(RuntimeEnvironment.getApplication());
        // the Q&A list: visible, following the latest; it records what it is shown
        queue.setListener((MsgQueue.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MsgQueue.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onQa")) {
                        List<String> list = new ArrayList<>();
                        for (Object m : (List<?>) args[0]) {
                            QaChatMessage qa = (QaChatMessage) m;
                            list.add(qa.getKey() + "@" + qa.getTime() + ":" + qa.getContent());
                        }
                        shown = list;
                    }
                    // Primitive return types need a non-null answer; returning null for a boolean
                    // or long method would make the proxy throw on unboxing.
                    return method.getReturnType() == boolean.class ? true : method.getReturnType() == long.class ? 0L : null;
                }));
    }

    private static QaChatMessage qa(String id, long time, String answer, long owner) {
        QaChatMessage m = new QaChatMessage();
        m.setQuestId(id);
        m.setQuestion("question " + id);
        m.setTimestamp(time);
        m.setAnswer(answer);
        m.setQuestOwnerId(owner);
        return m;
    }

    @Test
    public void questionsReachTheListInABatchAndAreStored() throws Exception {
        QaMsgQueue batches = new QaMsgQueue();
        batches.add(qa("q1", 1000, "", 7));
        batches.add(qa("q2", 2000, "yes", 8));
        // Waits up to 50 × 100 ms for both questions to be shown.
        for (int i = 0; i < 50 && shown.size() < 2; i++) {
            Thread.sleep(100); // the worker hands batches on at most once a second
        }
        // q1 has no answer, so its content is empty, while q2 shows its answer "yes".
        assertEquals("[q1@1000:, q2@2000:yes]", shown.toString());

        // Emptying the in-memory list and reloading must bring the same two entries back from the
        // database.
        queue.clear2();
        queue.reload(); // back from the store
        assertEquals("[q1@1000:, q2@2000:yes]", shown.toString());
        // The group query is given 8, q2's owner id, and its first row is q2's question.
        assertEquals("question q2", queue.dbHelper.queryGroup(10, 8).get(0).getQuestion());
        batches.release();
    }

    @Test
    public void staleMessagesAreDroppedAndRemovalKeepsTheTip() {
        queue.addMessages(new ArrayList<>(Arrays.asList(qa("q1", 100, "", 7), qa("q1", 200, "answer", 7),
                qa("q2", 150, "", 8))));
        queue.putLatest(qa("q2", 300, "", 8));
        queue.addMessages(new ArrayList<>(Arrays.asList(qa("q2", 250, "late", 8)))); // older than the latest
        DbHelper db = queue.dbHelper;
        assertEquals(3, db.queryLatest(10).size());

        queue.remove("q1", true); // the answered message goes, the question's tip stays
        // After the removal the list shows q1's earlier entry and q2 at 150.
        assertEquals("[q1@100:, q2@150:]", shown.toString());
        assertEquals(1, db.count("q1", false, 1000));

        // pages are taken next to their anchor, oldest first
        assertEquals(150, db.queryBefore(1, 1000).get(0).getTime());
        assertEquals(100, db.queryAfter(1, 0).get(0).getTime());
        assertEquals(150, db.queryEarliest().getTime());
        db.deleteBefore(150);
        assertEquals(1, db.queryLatest(10).size());
    }
}
