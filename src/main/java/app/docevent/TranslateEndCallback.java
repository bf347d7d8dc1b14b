/*
 * Last link of the chain started by TranslateDataCallback: on any result it reports translate
 * status 3 for the document to the listener; the success flag is only logged.
 */
package app.docevent;

import com.gensee.utils.GenseeLog;

import chat.ChatSendCallback;
import listeners.DocListener;

public class TranslateEndCallback implements ChatSendCallback {
    public final TranslateDataCallback dataCallback;

    public TranslateEndCallback(TranslateDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public void onResult(boolean result, int error, String descript) {
        DocListener listener = dataCallback.wrapper.task.docEvent.docListener;
        if (listener != null) {
            listener.onTranslateStatus(dataCallback.wrapper.doc.getDocId(), 3);
        }
        GenseeLog.a(DocEventImpl.TAG, "docTranslateEnd ret = " + result);
    }
}
