package app.docevent;

import android.graphics.Bitmap;

import annotation.DocItem;
import annotation.DocPage;
import app.annotation.AnnoListener;
import chat.ChatSendCallback;

import java.util.List;

/**
 * The doc module as a doc view and the host see it: the open docs, navigation, sharing a local file or image,
 * and (through AnnoListener) sending and deleting one's own annotations.
 */
public interface DocEvent extends AnnoListener {
    DocItem getCurrentDoc();

    List<DocItem> getDocs();

    int getOpenCount();

    boolean isCurrentDoc(DocItem doc);

    void syncCurrentPage();

    boolean docRemoteOpen(String path, String desc, ChatSendCallback callback);

    /**
     * The bytes and the size describe one image, the data OpenDocTask later sends as the doc's
     * only page.
     */
    void openDoc(String name, byte[] data, int width, int height);

    void openBitmap(String name, Bitmap bitmap);

    boolean gotoDocById(int docId, boolean resetStep, ChatSendCallback callback);

    boolean gotoDocByName(String name, boolean resetStep, ChatSendCallback callback);

    void gotoAnimation(DocPage page, int stepId, boolean resetStep, ChatSendCallback callback);

    void gotoPage(DocPage page, boolean resetStep, ChatSendCallback callback);
}
