/*
 * When its command completes, with any result, tells the listener the document reached translate
 * status 2, logs the data size and dimensions held by the wrapped OpenDocTask, and sends the end
 * command for the document. That command's result goes to TranslateEndCallback.
 */
package app.docevent;

import com.gensee.utils.GenseeLog;

import chat.ChatSendCallback;
import listeners.DocListener;

public class TranslateDataCallback implements ChatSendCallback {
    public final OpenDocCallback wrapper;

    public TranslateDataCallback(OpenDocCallback wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onResult(boolean result, int error, String descript) {
        DocListener listener = wrapper.task.docEvent.docListener;
        if (listener != null) {
            listener.onTranslateStatus(wrapper.doc.getDocId(), 2);
        }
        GenseeLog.a(DocEventImpl.TAG, "docTranslataData ret = " + result + " data len = " + wrapper.task.data.length + " width = " + wrapper.task.width + " height = " + wrapper.task.height);
        // This step's success flag is passed on as the end command's argument.
        wrapper.task.docEvent.getRootHost().sendMediaCommand(wrapper.doc.getDocId(), result, new TranslateEndCallback(this));
    }
}
