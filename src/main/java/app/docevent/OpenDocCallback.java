package app.docevent;

import annotation.DocItem;

/** What the later steps of a translation need: the open task and the doc the room opened for it. */
public class OpenDocCallback {
    /**
     * Kept so the later steps can reach the image data and the size this task holds.
     */
    public final OpenDocTask task;
    public final DocItem doc;

    public OpenDocCallback(OpenDocTask task, DocItem doc) {
        this.task = task;
        this.doc = doc;
    }
}
