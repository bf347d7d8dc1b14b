package listeners;

import annotation.DocItem;
import annotation.DocPage;

/** What the doc module tells the screen about the room's documents. */
public interface DocListener {
    void onDocJoinConfirm(boolean ok);

    void onDocOpened(DocItem doc);

    void onDocRename(int docId, String name);

    /**
     * step is passed together with the document and page ids.
     */
    void onDocPageChange(int docId, int pageId, int step);

    void onPageSize(int width, int height);

    /**
     * data holds the content of page in document docId.
     */
    void onDocPageReady(int docId, DocPage page, byte[] data);

    /**
     * isUserRequest tells a save the user asked for apart from other saves.
     */
    void onDocSavedOnServer(int docId, boolean ok, boolean isUserRequest);

    void onDocClosed(int docId);

    /** 1 = opened, 2 = data sent, 3 = translation ended. */
    void onTranslateStatus(int docId, int status);
}
