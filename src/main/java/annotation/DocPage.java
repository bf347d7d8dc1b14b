package annotation;

import app.annotation.AnnoBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** One page of an open document: its image, the animation step shown and the annotations drawn on it. */
public class DocPage {
    /**
     * Shared by every page. While it is null, page images stay in memory.
     */
    private static String cacheDir;

    private final int pageId;
    private int docId;
    private int width;
    private int height;
    private int step;
    private byte[] data;
    private String dataPath;
    private AnnoBase pointer;
    /**
     * DocItem locks this list while changing it.
     */
    private final List<AnnoBase> annos = new ArrayList<AnnoBase>();

    public DocPage(int pageId, int width, int height) {
        this.pageId = pageId;
        this.width = width;
        this.height = height;
    }

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public int getPageId() {
        return pageId;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /** Whether the page image has arrived, in memory or in the cache file. */
    public boolean isReady() {
        // The file is checked on every call, so a deleted cache file makes the page not ready.
        return data != null || (dataPath != null && new File(dataPath).isFile());
    }

    void keepData(byte[] data, String dataPath) {
        // DocItem passes exactly one of the two and sets the other to null.
        this.data = data;
        this.dataPath = dataPath;
    }

    public AnnoBase getPointer() {
        return pointer;
    }

    void setPointer(AnnoBase pointer) {
        this.pointer = pointer;
    }

    /** The annotations on the page, in drawing order. */
    public List<AnnoBase> getAnnos() {
        return annos;
    }

    @Override
    public String toString() {
        return "DocPage [docId=" + docId + ", pageId=" + pageId + ", " + width + "x" + height + ", step=" + step
                + ", ready=" + isReady() + ", annos=" + annos.size() + "]";
    }
}
