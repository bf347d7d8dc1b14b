package video;

import android.content.Context;

/** The engine's video sink: it takes captured or encoded frames and keeps the camera index and size. */
public interface VideoCore {
    /**
     * data is laid out as param's width, height and format describe.
     */
    void putVideoData(byte[] data, VideoParam param);

    int getCameraIndex();

    void setCameraIndex(int index);

    void setVideoSize(Context context, int width, int height);
}
