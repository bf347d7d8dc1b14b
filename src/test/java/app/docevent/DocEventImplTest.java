/*
 * Robolectric tests drive the room controller's shared doc module through its room-engine
 * callbacks and its own send methods. They check three outputs: the DocListener calls, the
 * messages and state of a GSDocViewGx, and the calls passed on to the room engine. setUp wraps the
 * real root host in a proxy that logs each call before forwarding it, and logs listener calls
 * through the same fmt, so both can be compared as strings. View checks follow idle, which runs
 * the paused main looper's due tasks. The last two tests work on annotation classes alone: outline
 * hit tests and pointer bitmaps.
 */
package app.docevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.gensee.view.GSDocViewGx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import annotation.DocItem;
import annotation.DocPage;
import app.annotation.AnnoBase;
import app.annotation.AnnoFactory;
import app.annotation.AnnoMosaic;
import app.annotation.AnnoPoint;
import app.annotation.FreepenEx;
import app.annotation.LineAnno;
import app.annotation.PointerExAnno;
import app.presenter.ParentHost;
import app.presenter.RoomController;
import app.room.EventItem;
import app.room.RoomService;
import chat.ChatSendCallback;
import listeners.DocListener;
import stats.StatsReporter;

/**
 * The doc module as RoomController holds it; the test plays the room engine by calling its LodListener methods.
 * Its parent host runs posted work at once and records what is sent to the room engine.
 */
@RunWith(RobolectricTestRunner.class)
public class DocEventImplTest {
    /**
     * Given as the image of every ready page; fmt prints any byte[] as "bytes", so the expected
     * strings never show the content.
     */
    private static final byte[] IMAGE = {1, 2, 3};
    /**
     * sent holds host calls and heard holds listener calls, each as the method name followed by
     * fmt of its arguments.
     */
    private final List<String> sent = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private DocEventImpl docs;
    private GSDocViewGx view;

    @Before
    public void setUp() {
        // The module belongs to the RoomController singleton, so anything left set here carries
        // into later tests unless tearDown undoes it.
        docs = (DocEventImpl) RoomController.getInstance().getDocModule();
        final RoomService engine = RoomController.getInstance().getRootHost();
        final RoomService host = (RoomService) Proxy.newProxyInstance(RoomService.class.getClassLoader(),
                new Class<?>[] {RoomService.class}, (p, m, a) -> {
                    // docGetCurrentDoc is forwarded but not logged, which keeps sent to the
                    // commands the tests expect; every call, logged or not, still reaches the real
                    // engine.
                    if (!m.getName().equals("docGetCurrentDoc")) {
                        sent.add(m.getName() + fmt(a));
                    }
                    return m.invoke(engine, a);
                });
        docs.setParentHost(new ParentHost() {
            @Override
            public void postToParent(Runnable r) {
                r.run();
            }

            @Override
            public RoomService getRootHost() {
                return host;
            }
        });
        view = new GSDocViewGx(RuntimeEnvironment.getApplication());
        docs.setDocViewGx(view);
        docs.setDocListener((DocListener) Proxy.newProxyInstance(DocListener.class.getClassLoader(),
                new Class<?>[] {DocListener.class}, (p, m, a) -> heard.add(m.getName() + fmt(a))));
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse order: listener and view first, then the open docs, then the
        // controller goes back in as parent host, with the stats reporter and cache dir reset.
        docs.setDocListener(null);
        docs.setDocViewGx(null);
        docs.clearDocs();
        docs.setParentHost(RoomController.getInstance());
        StatsReporter.getInstance().reset();
        DocPage.setCacheDir(null);
    }

    /**
     * Nulls and ChatSendCallbacks are left out, so sendRoomCommand(5, 1, a FreepenEx with id 1001,
     * callback) prints as "sendRoomCommand[5, 1, FreepenEx1001]"; a null args array gives "[]".
     */
    private static String fmt(Object[] args) {
        List<String> out = new ArrayList<>();
        for (Object o : args == null ? new Object[0] : args) {
            if (o instanceof byte[]) {
                out.add("bytes");
            } else if (o instanceof DocItem) {
                out.add("doc" + ((DocItem) o).getDocId());
            } else if (o instanceof DocPage) {
                out.add("page" + ((DocPage) o).getPageId());
            } else if (o instanceof AnnoBase) {
                out.add(o.getClass().getSimpleName() + ((AnnoBase) o).getAnnoId());
            } else if (o != null && !(o instanceof ChatSendCallback)) {
                out.add(String.valueOf(o));
            }
        }
        return out.toString();
    }

    private static void idle(long ms) {
        // Advances the paused main looper by ms and runs what falls due; with 0 it runs only what
        // is already due, such as work posted with no delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Doc 5 with pages 1 and 2 open in the room, page 1 ready and shown. */
    private DocItem openDocShowingPage1() {
        DocItem doc = new DocItem(5, "slides");
        doc.addPage(new DocPage(1, 800, 600));
        doc.addPage(new DocPage(2, 800, 600));
        // The order is join, open, page 1's image, then the change to page 1, which leaves page 1
        // current and shown.
        docs.onDocJoinConfirm(true);
        docs.onDocOpened(doc);
        docs.onDocPageReady(5, new DocPage(1, 800, 600), IMAGE);
        docs.onDocPageChange(5, 1, 0);
        return doc;
    }

    private static AnnoBase anno(int type, long id) {
        AnnoBase a = AnnoFactory.create(type);
        a.setAnnoId(id);
        a.setDocId(5);
        a.setPageId(1);
        return a;
    }

    private static FreepenEx pen(int stepType, AnnoPoint... points) {
        // Every pen uses id 10 on doc 5, page 1, so a later MODE_APPEND piece matches the
        // MODE_DRAW stroke it follows.
        FreepenEx pen = (FreepenEx) anno(AnnoFactory.DBOASIS_ANNO_FREEPEN_PLUS, 10);
        pen.setStepType(stepType);
        pen.setPoints(points);
        return pen;
    }

    @Test
    public void roomDocumentsReachTheListenerAndTheView() {
        DocItem doc = openDocShowingPage1();
        docs.onDocGotoAnimation(5, 1, 2);
        docs.onDocPageChange(5, 2, 0);
        docs.onDocPageReady(5, new DocPage(2, 800, 600), IMAGE);
        docs.onDocSavedOnServer(5, true, false);
        docs.onDocRename(5, "notes");
        docs.onDocClosed(5);
        // Runs the view's pending work before its messages are checked.
        idle(0);

        // Page 2 is shown only once its image is ready (140), not at the change.
        assertEquals(Arrays.asList(138, 142, 140, 146), view.messages);
        // onDocGotoAnimation(5, 1, 2) left page 1 at step 2.
        assertEquals(2, doc.getPages().get(0).getStep());
        // Each page change is followed by onPageSize with the page's 800x600.
        assertEquals("[onDocJoinConfirm[true], onDocOpened[doc5], onDocPageReady[5, page1, bytes], "
                + "onDocPageChange[5, 1, 0], onPageSize[800, 600], onDocPageChange[5, 2, 0], onPageSize[800, 600], "
                + "onDocPageReady[5, page2, bytes], onDocSavedOnServer[5, true, false], onDocRename[5, notes], "
                + "onDocClosed[5]]", heard.toString());
        // onDocSavedOnServer(5, true, false) leaves the doc's save state at 1.
        assertEquals(1, doc.getSaveState());
        // Closing doc 5 reaches the view and empties the module, leaving no docs and no current
        // doc.
        assertEquals(Integer.valueOf(5), view.closedDocId);
        assertTrue(docs.getDocs().isEmpty());
        assertNull(docs.getCurrentDoc());
    }

    @Test
    public void receivedAnnotationsAreRoutedByTypeDrawnAndRemoved() {
        DocItem doc = openDocShowingPage1();
        DocPage page = doc.getCurrentPage();
        AnnoBase rect = anno(AnnoFactory.DBOASIS_ANNO_RECT, 7);
        AnnoBase pointer = anno(AnnoFactory.DBOASIS_ANNO_POINTER, 9);
        AnnoBase onPage2 = anno(AnnoFactory.DBOASIS_ANNO_RECT, 11);
        onPage2.setPageId(2);
        docs.onAnnoChanged(5, 2, onPage2); // kept on page 2, not drawn over page 1
        docs.onAnnoChanged(5, 1, rect);
        docs.onAnnoChanged(5, 1, anno(AnnoFactory.DBOASIS_ANNO_MOSAIC_PLUS, 8));
        docs.onAnnoChanged(5, 1, pointer);
        idle(0);
        // A freehand stroke arriving in pieces just after joining grows one stroke on the page.
        docs.onAnnoChanged(5, 1, pen(FreepenEx.MODE_DRAW, new AnnoPoint(1, 1), new AnnoPoint(2, 2)));
        idle(100);
        docs.onAnnoChanged(5, 1, pen(FreepenEx.MODE_APPEND, new AnnoPoint(3, 3)));
        idle(100);
        docs.onPointChanged(5, 1, 7);
        idle(0);

        assertEquals(Arrays.asList(138, 136, 136, 135, 136, 136, 144), view.messages);
        // The pointer is kept as the page's pointer, not among its annos.
        assertSame(pointer, page.getPointer());
        assertEquals(Arrays.asList(AnnoMosaic.class, FreepenEx.class),
                Arrays.asList(page.getAnnos().get(0).getClass(), page.getAnnos().get(1).getClass()));
        // Two annos, the mosaic and one freehand stroke: the rect is not among them, and the
        // append added no second stroke.
        assertEquals(2, page.getAnnos().size());
        // The DRAW piece's two points plus the APPEND piece's one.
        assertEquals(3, ((FreepenEx) page.getAnnos().get(1)).getPoints().length);
        // The rect goes to the view's own anno list instead of the page's.
        assertSame(rect, view.annos.get(0));
        assertSame(onPage2, doc.getPages().get(1).getAnnos().get(0));
    }

    @Test
    public void ownAnnotationsAndNavigationAreSentToTheRoom() {
        DocItem doc = openDocShowingPage1();
        // Caches user 7 with role 0 as this user, so the own stroke below is tagged with user id
        // 7.
        StatsReporter.getInstance().cacheEvent(new EventItem(7, "me", 0, 0), 7);
        List<String> results = new ArrayList<>();
        FreepenEx mine = pen(FreepenEx.MODE_DRAW, new AnnoPoint(4, 4));

        // The callback runs once with ok true, leaving "sent:true" in results.
        assertTrue(docs.intersects(mine, (ok, code, msg) -> results.add("sent:" + ok)));
        assertTrue(docs.applyFlag(mine, false));
        assertTrue(docs.applyFlag(mine, true));
        docs.gotoPage(doc.getPages().get(1), false, null);
        docs.gotoAnimation(doc.getCurrentPage(), 3, true, null);
        assertTrue(docs.gotoDocById(5, true, null));
        docs.syncCurrentPage();
        // Caching user 7 again with ROLE_HOST changes the role between the two syncCurrentPage
        // calls; the expected sent list holds seven entries for the eight calls made.
        StatsReporter.getInstance().cacheEvent(new EventItem(7, "me", EventItem.ROLE_HOST, 0), 7);
        docs.syncCurrentPage();

        // A new stroke gets the next own id (1001) and the own user id.
        assertEquals(1001, mine.getAnnoId());
        assertEquals(7, mine.getUserId());
        assertEquals("[sent:true]", results.toString());
        assertEquals("[sendRoomCommand[5, 1, FreepenEx1001], sendMediaCommand[5, 1, FreepenEx1001], "
                + "sendRoomCommand[5, 1], sendRoomCommand[5, 2, false], sendRoomCommand[5, 1, 3, true], "
                + "sendRoomCommand[5, true], sendRoomCommand[5, 1, true]]", sent.toString());
        // The view holds page 2 only after the looper runs.
        idle(0);
        assertSame(doc.getPages().get(1), view.page);
    }

    @Test
    public void aLocalImageIsSharedAsADocument() throws Exception {
        docs.openBitmap("photo", Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888));
        // The id the real engine gave the bitmap's doc, which the expected strings below are built
        // from.
        int id = RoomController.getInstance().getRootHost().docGetCurrentDoc().getDocId();
        // Only translate-status calls are kept for the check below.
        heard.removeIf(e -> !e.startsWith("onTranslateStatus"));
        File file = File.createTempFile("doc", ".pdf");
        file.deleteOnExit();
        // A path with no file returns false; the file created above returns true.
        assertFalse(docs.docRemoteOpen(file.getPath() + ".missing", "report", null));
        assertTrue(docs.docRemoteOpen(file.getPath(), "report", null));

        assertEquals(1, docs.getOpenCount());
        // Statuses 1, 2 and 3 arrive in order for the bitmap's doc.
        assertEquals("[onTranslateStatus[" + id + ", 1], onTranslateStatus[" + id + ", 2], onTranslateStatus[" + id + ", 3]]",
                heard.toString());
        assertEquals("sendRoomCommand[photo, 5]", sent.get(0));
        // 1600x1200 goes scaled near 512000 pixels (826x620), as the doc's one page.
        assertTrue(sent.get(1), sent.get(1).startsWith("sendRoomCommand[bytes, " + id + ", 0, 826, 620, "));
        // Next come the doc's sendMediaCommand with true and the remote open of the file with its
        // title.
        assertEquals(Arrays.asList("sendMediaCommand[" + id + ", true]", "sendRoomCommand[" + file.getPath() + ", report]"),
                sent.subList(2, 4));
    }

    @Test
    public void pageImagesAreCachedUntilTheRoomIsReleased() {
        // Sets the page cache dir under the app; tearDown sets it back to null.
        DocEventImpl.initCacheDir(RuntimeEnvironment.getApplication());
        File dir = new File(DocPage.getCacheDir());
        DocItem doc = openDocShowingPage1();
        docs.onDocPageReady(5, new DocPage(2, 800, 600), IMAGE);
        // A ready page's image is written to a file named by doc id and page id joined with an
        // underscore, here 5_2.
        assertTrue(new File(dir, "5_2").isFile());
        assertTrue(doc.getPages().get(1).isReady());

        // Releasing the controller removes the whole cache dir and leaves the page no longer
        // ready.
        RoomController.getInstance().release(null);

        assertFalse(dir.exists());
        assertFalse(doc.getPages().get(1).isReady());
    }

    @Test
    public void hitTestsFollowTheOutline() {
        AnnoMosaic oval = new AnnoMosaic();
        oval.setLeft(0);
        oval.setTop(0);
        oval.setRight(200);
        oval.setBottom(100);
        LineAnno line = new LineAnno();
        line.setLeft(0);
        line.setTop(0);
        line.setRight(100);
        line.setBottom(100);

        // Only the outline hits: (0, 50) lies on the left end of the 200x100 oval, while its
        // centre (100, 50) misses.
        assertTrue(oval.hitTest(0, 50));
        assertFalse(oval.hitTest(100, 50));
        // The line runs from (0, 0) to (100, 100): (50, 60) lies about 7 units off it and hits,
        // while (90, 10) lies about 57 units off and misses.
        assertTrue(line.hitTest(50, 60));
        assertFalse(line.hitTest(90, 10));
    }

    @Test
    public void eachPointerTypeDrawsItsOwnBitmap() {
        Bitmap arrow = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Bitmap cross = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The pointer drawables are static, so they hold for every PointerExAnno until set again.
        PointerExAnno.setPrimaryDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), arrow));
        PointerExAnno.setSecondaryDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), cross));
        List<Bitmap> drawn = new ArrayList<>();
        // This Canvas draws nothing and records, in order, each bitmap passed to
        // drawBitmap(Bitmap, float, float, Paint).
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        };
        PointerExAnno pointer = (PointerExAnno) AnnoFactory.create(AnnoFactory.DBOASIS_ANNO_POINTER_PLUS);
        // The same pointer draws the primary bitmap and then, after its type changes, the
        // secondary one.
        pointer.setPointerType((byte) PointerExAnno.TYPE_PRIMARY);
        pointer.draw(canvas, new Matrix());
        pointer.setPointerType((byte) PointerExAnno.TYPE_SECONDARY);
        pointer.draw(canvas, new Matrix());
        assertEquals(Arrays.asList(arrow, cross), drawn);
    }
}
