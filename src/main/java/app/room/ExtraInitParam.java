/*
 * Holds optional room setup values as plain public fields with matching getters and setters: video
 * size and frame-rate limits, automatic frame rate, phone support, recording on the server, and
 * file-share limits. Values are stored as given, with no range or consistency checks. The
 * no-argument constructor leaves every int at 0 and every boolean false until setters run, while
 * the eight-argument constructor fills everything at once. toString writes all fields into one
 * line for logging.
 */
package app.room;

/**
 * 参数额外设置
 */
public class ExtraInitParam {

    /**
     * All fields are public, so callers can assign them directly and bypass the setters; both
     * routes have the same effect because the setters only assign.
     */
    public int videoMaxFps;
    public int videoMaxHeight;
    public int videoMaxWidth;
    public boolean enablePhoneSupport;
    public boolean autoRecordOnServer;
    public boolean videoAutoFps;
    public int fileshareMaxQuantity;
    public int fileshareMaxSizePerFile;

    public void setAutoRecordOnServer(boolean autoRecordOnServer) {
        this.autoRecordOnServer = autoRecordOnServer;
    }

    public void setEnablePhoneSupport(boolean enablePhoneSupport) {
        this.enablePhoneSupport = enablePhoneSupport;
    }

    public int getVideoMaxFps() {
        return videoMaxFps;
    }

    public int getVideoMaxHeight() {
        return videoMaxHeight;
    }

    public int getVideoMaxWidth() {
        return videoMaxWidth;
    }

    public boolean getAutoRecordOnServer() {
        return autoRecordOnServer;
    }

    public boolean getEnablePhoneSupport() {
        return enablePhoneSupport;
    }

    public boolean getVideoAutoFps() {
        return videoAutoFps;
    }

    @Override
    public String toString() {
        // The label printed for fileshareMaxQuantity is fileshareMaxFileQuantity, matching the
        // constructor parameter rather than the field, so search logs for that label.
        return "ExtraInitParam [enablePhoneSupport=" + enablePhoneSupport
                + ", autoRecordOnServer=" + autoRecordOnServer
                + ", videoMaxWidth=" + videoMaxWidth
                + ", videoMaxHeight=" + videoMaxHeight
                + ", videoMaxFps=" + videoMaxFps
                + ", videoAutoFps=" + videoAutoFps
                + ", fileshareMaxFileQuantity=" + fileshareMaxQuantity
                + ", fileshareMaxSizePerFile=" + fileshareMaxSizePerFile + "]";
    }

    /**
     * The parameter order differs from the field order: width, then height, then fps. Because all
     * three are ints, passing (…, 720, 1280, 30, …) compiles and sets the width to 720 and the
     * height to 1280, with no error.
     */
    public ExtraInitParam(boolean enablePhoneSupport, boolean autoRecordOnServer,
                   int videoMaxWidth, int videoMaxHeight, int videoMaxFps, boolean videoAutoFps,
                   int fileshareMaxFileQuantity, int fileshareMaxSizePerFile) {
        super();
        this.enablePhoneSupport = enablePhoneSupport;
        this.autoRecordOnServer = autoRecordOnServer;
        this.videoMaxWidth = videoMaxWidth;
        this.videoMaxHeight = videoMaxHeight;
        this.videoMaxFps = videoMaxFps;
        this.videoAutoFps = videoAutoFps;
        this.fileshareMaxQuantity = fileshareMaxFileQuantity;
        this.fileshareMaxSizePerFile = fileshareMaxSizePerFile;
    }

    /**
     * Starts with all zeros and false. A maintainer relying on defaults must treat 0 as "not set",
     * since nothing here substitutes a real default.
     */
    public ExtraInitParam() {
        super();
    }

    public int getFileshareMaxQuantity() {
        return fileshareMaxQuantity;
    }

    public int getFileshareMaxSizePerFile() {
        return fileshareMaxSizePerFile;
    }

    public void setVideoMaxFps(int videoMaxFps) {
        this.videoMaxFps = videoMaxFps;
    }

    public void setVideoMaxHeight(int videoMaxHeight) {
        this.videoMaxHeight = videoMaxHeight;
    }

    public void setVideoMaxWidth(int videoMaxWidth) {
        this.videoMaxWidth = videoMaxWidth;
    }

    public void setFileshareMaxQuantity(int fileshareMaxQuantity) {
        this.fileshareMaxQuantity = fileshareMaxQuantity;
    }

    public void setFileshareMaxSizePerFile(int fileshareMaxSizePerFile) {
        this.fileshareMaxSizePerFile = fileshareMaxSizePerFile;
    }

    public void setVideoAutoFps(boolean videoAutoFps) {
        this.videoAutoFps = videoAutoFps;
    }
}
