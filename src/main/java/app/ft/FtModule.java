/*
 * Receives the room SDK's file-share callbacks and writes each one, with its arguments, to
 * GenseeLog under TAG; no callback changes any state.
 */
package app.ft;

import com.gensee.utils.GenseeLog;
import app.room.LiveSdkCallbacks;
import app.listener.FtListener;

/** The room's file-transfer module. */
public class FtModule implements LiveSdkCallbacks.FileShareListener {
    public static final String TAG = "FtModule";
    private FtListener listener;

    public void setListener(FtListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFileShareEnabled(boolean enable) {
        GenseeLog.a(TAG, "onFileShareEnabled" + " " + enable);
    }

    @Override
    public void onFileShareInfo(int fileId, String name, long size, long sentSize) {
        // The callback name and its arguments are joined by single spaces; file 3 named a.pdf with
        // size 2048 and sentSize 1024 logs "onFileShareInfo 3 a.pdf 2048 1024".
        GenseeLog.a(TAG, "onFileShareInfo" + " " + fileId + " " + name + " " + size + " " + sentSize);
    }

    @Override
    public void onFileShareStatus(short errCode, int result) {
        GenseeLog.a(TAG, "onFileShareStatus" + " " + errCode + " " + result);
    }

    @Override
    public void onFileShareSpeed(int fileId, float speed) {
        GenseeLog.a(TAG, "onFileShareSpeed" + " " + fileId + " " + speed);
    }

    @Override
    public void onFileShareProgress(int fileId, float progress) {
        GenseeLog.a(TAG, "onFileShareProgress" + " " + fileId + " " + progress);
    }

    @Override
    public void onFileShareRemoved(int fileId) {
        GenseeLog.a(TAG, "onFileShareRemoved" + " " + fileId);
    }
}
