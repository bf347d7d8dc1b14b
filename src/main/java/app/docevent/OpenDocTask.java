package app.docevent;

import com.gensee.utils.GenseeLog;

import annotation.DocItem;
import app.room.RoomService;
import chat.ChatSendCallback;
import listeners.DocListener;

/**
 * First step of a document translation: once the room has opened the doc (it is then the room's current doc),
 * reports status 1 and sends the image data for it, chaining to TranslateDataCallback. A failed open ends the
 * chain.
 */
public class OpenDocTask implements ChatSendCallback {
    public final DocEventImpl docEvent;
    public final int width;
    public final int height;
    public final byte[] data;

    public OpenDocTask(DocEventImpl docEvent, int width, int height, byte[] data) {
        this.docEvent = docEvent;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    @Override
    public void onResult(boolean result, int error, String descript) {
        RoomService host = docEvent.getRootHost();
        // Only a successful open counts, and then the room's current doc is the one just opened. A
        // missing host ends the chain too.
        DocItem doc = result && host != null ? host.docGetCurrentDoc() : null;
        GenseeLog.a(DocEventImpl.TAG, "docOpen ret = " + result + " doc = " + doc);
        if (doc == null) {
            return;
        }
        // Bundles the task and the doc for TranslateDataCallback, the next step once the data is
        // sent.
        OpenDocCallback wrapper = new OpenDocCallback(this, doc);
        DocListener listener = docEvent.docListener;
        // Without a listener the status is skipped, but the data is still sent.
        if (listener != null) {
            listener.onTranslateStatus(doc.getDocId(), 1);
        }
        // The image is the doc's one page (id 0).
        host.sendRoomCommand(data, doc.getDocId(), 0, width, height, data.length, new TranslateDataCallback(wrapper));
    }
}
