package annotation;

import app.annotation.AnnoBase;
import app.annotation.AnnoShape;
import app.annotation.FreepenEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** A document open in the room: its pages, the page shown, and the annotations arriving for its pages. */
public class DocItem {
    private final int docId;
    private String docName;
    private final List<DocPage> pages = new ArrayList<DocPage>();
    private DocPage currentPage;
    private byte saveState;
    private boolean selected;

    public DocItem(int docId) {
        this.docId = docId;
    }

    public DocItem(int docId, String docName) {
        this.docId = docId;
        this.docName = docName;
    }

    public int getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public DocPage getCurrentPage() {
        return currentPage;
    }

    public List<DocPage> getPages() {
        return pages;
    }

    public byte getSaveState() {
        return saveState;
    }

    /** 1 = saved on the server. */
    public void setSaveState(byte saveState) {
        this.saveState = saveState;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private DocPage findPage(int pageId) {
        // Other methods call this while already holding the lock. Java monitors are reentrant, so
        // that works.
        synchronized (pages) {
            for (DocPage page : pages) {
                if (page.getPageId() == pageId) {
                    return page;
                }
            }
        }
        return null;
    }

    /** Adds the page unless the doc already has one with its id. */
    public boolean addPage(DocPage page) {
        // The duplicate check and the add happen under one lock, so two callers cannot both add
        // the same page id.
        synchronized (pages) {
            if (page == null || findPage(page.getPageId()) != null) {
                return false;
            }
            // The page takes this doc's id, whatever id it had before.
            page.setDocId(docId);
            return pages.add(page);
        }
    }

    /** Makes the page current at the given animation step; null, and nothing changes, for a page the doc lacks. */
    public DocPage gotoPage(int pageId, int step) {
        DocPage page = findPage(pageId);
        if (page != null) {
            // The step is set even when the page is already current. currentPage is assigned
            // outside the page lock.
            page.setStep(step);
            currentPage = page;
        }
        return page;
    }

    /** Stores the page image in the cache directory, or in memory while none is set (or the file can't be written). */
    public void setPageData(int pageId, byte[] data, boolean isCurrent) {
        DocPage page = findPage(pageId);
        if (page == null) {
            return;
        }
        // The directory is read on every call, so setting it later affects only images stored
        // after that.
        String dir = DocPage.getCacheDir();
        if (dir == null) {
            page.keepData(data, null);
            return;
        }
        // There is one file per doc and page, e.g. doc 3, page 7 writes "3_7". A later image for
        // the same page overwrites it.
        File file = new File(dir, docId + "_" + pageId);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            // The in-memory copy is dropped once the file holds the image.
            page.keepData(null, file.getAbsolutePath());
        } catch (IOException e) {
            // When the write fails, the image stays in memory, and the page no longer points to
            // any file.
            page.keepData(data, null);
        }
    }

    /** Stores the page image as setPageData does: both API levels deliver the same image. */
    public void setPageDataLegacy(int pageId, byte[] data, boolean isCurrent) {
        setPageData(pageId, data, isCurrent);
    }

    /** Keeps the pointer for its page; true when that is the page shown. */
    public boolean onPoint(AnnoBase anno) {
        DocPage page = findPage(anno.getPageId());
        if (page == null) {
            return false;
        }
        // Only the latest pointer is kept for each page.
        page.setPointer(anno);
        return page == currentPage;
    }

    /** A cleaner removes the annotation whose id it carries; true when one was removed from the page shown. */
    public boolean onStroke(AnnoBase anno) {
        DocPage page = findPage(anno.getPageId());
        // Only shapes carry a removed id. Any other annotation changes nothing.
        if (page == null || !(anno instanceof AnnoShape)) {
            return false;
        }
        long removedId = ((AnnoShape) anno).getRemovedId();
        List<AnnoBase> annos = page.getAnnos();
        boolean removed = false;
        synchronized (annos) {
            // The loop walks backwards so that removing an entry does not skip the next one. Every
            // entry with that id is removed.
            for (int i = annos.size() - 1; i >= 0; i--) {
                if (annos.get(i).getAnnoId() == removedId) {
                    annos.remove(i);
                    removed = true;
                }
            }
        }
        return removed && page == currentPage;
    }

    /**
     * Adds the annotation to its page, or updates the one with its id (a freehand stroke arriving in pieces grows
     * the stroke already there). Returns 0 added, 1 updated, and -1 for a page the doc lacks or one not shown,
     * as onPoint and onStroke report only the page shown.
     */
    public int onAnno(AnnoBase anno) {
        DocPage page = findPage(anno.getPageId());
        if (page == null) {
            return -1;
        }
        List<AnnoBase> annos = page.getAnnos();
        synchronized (annos) {
            for (int i = 0; i < annos.size(); i++) {
                AnnoBase old = annos.get(i);
                if (old.getAnnoId() == anno.getAnnoId()) {
                    // A freehand piece merges into the stroke already held, so that object stays
                    // in the list. Any other kind is replaced.
                    if (old instanceof FreepenEx && anno instanceof FreepenEx) {
                        ((FreepenEx) old).applyState((FreepenEx) anno);
                    } else {
                        annos.set(i, anno);
                    }
                    return page == currentPage ? 1 : -1;
                }
            }
            annos.add(anno);
        }
        return page == currentPage ? 0 : -1;
    }

    /** Docs are the same doc when their ids match. */
    @Override
    public boolean equals(Object obj) {
        // Name and pages are ignored, to match hashCode.
        return obj instanceof DocItem && ((DocItem) obj).docId == docId;
    }

    @Override
    public int hashCode() {
        return docId;
    }

    @Override
    public String toString() {
        return "DocItem [docId=" + docId + ", docName=" + docName + ", pages=" + pages.size() + "]";
    }
}
