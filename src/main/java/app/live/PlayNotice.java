package app.live;

/**
 * 播放通知
 */
public class PlayNotice extends VodInfo {

    // 默认版本
    public static final long DEFAULT_VERSION = 1L;

    /** Where the notice's XML is fetched from. */
    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
