package app.annotation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

/** Base of every annotation drawn on a document page: where it belongs, who drew it, how it is painted. */
public abstract class AnnoBase {
    public long id;
    public long fileHandle;
    public long blockHandle;
    public long owner;
    /**
     * -1 means no colour set, and AnnoFreepen then uses its palette index. Opaque white is also -1
     * as ARGB.
     */
    public int color = -1;
    private int type;
    private int docId;
    private int pageId;
    private long userId;

    public abstract void draw(Canvas canvas, Matrix matrix);

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getDocId() { return docId; }
    public void setDocId(int docId) { this.docId = docId; }
    public int getPageId() { return pageId; }
    public void setPageId(int pageId) { this.pageId = pageId; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    /**
     * The annotation id is the public field id. DocItem matches annotations by it.
     */
    public long getAnnoId() { return id; }
    public void setAnnoId(long id) { this.id = id; }

    /** Whether the point lies on this annotation; plain annotations are never hit. */
    public boolean hitTest(float x, float y) {
        return false;
    }

    /** Stores the ARGB colour and returns its palette index; the palette is the colour itself. */
    public int setColor(int argb) {
        this.color = argb;
        return argb;
    }

    /** The ARGB colour of a palette index. */
    public int indexToColor(int index) {
        return index;
    }

    public void setPath(Path path) {
    }

    public void copyFrom(AnnoBase other) {
    }

    @Override
    public String toString() {
        return ", id=" + id + ", type=" + type + ", docId=" + docId + ", pageId=" + pageId + ", userId=" + userId
                + ", owner=" + owner;
    }
}
