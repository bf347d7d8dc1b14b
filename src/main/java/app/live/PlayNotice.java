package app.live;

/**
 * 播放通知
 */
public class PlayNotice extends VodInfo {

    // 默认版本
    public static final long DEFAULT_VERSION = 1L;


}
