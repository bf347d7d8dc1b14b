package video;

/** Size, format and rate of a captured or encoded video stream. */
public class VideoParam {
    public int width;
    public int height;
    public int format;
    public int rotation;
    public int bitRate;
    public int fps;
    public int cameraId;

    @Override
    public String toString() {
        // Used in logs only, e.g. "VideoParam[640x480 format=0 rotation=0 bitRate=0 fps=0
        // cameraId=0]"; unset fields show 0.
        return "VideoParam[" + width + "x" + height + " format=" + format + " rotation=" + rotation
                + " bitRate=" + bitRate + " fps=" + fps + " cameraId=" + cameraId + "]";
    }
}
