package util;

import app.gensee.player.VodOptions;

/** Hands the options of a start to the screen it opens: set before the screen starts, read while it is built. */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    /**
     * One slot: a later setOptions replaces the options for any screen that reads after it.
     */
    private VodOptions options;

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void setOptions(VodOptions options) {
        this.options = options;
    }

    public VodOptions getVodOptions() {
        return options;
    }

    public VodOptions getConfig() {
        return options;
    }

    /** The options that pick the video view (hard or soft decoding); defaults when a screen was started without any. */
    public static VodOptions getDecodeConfig() {
        // The default is a new object on each call and is not stored, so changes to it are lost.
        return INSTANCE.options != null ? INSTANCE.options : new VodOptions();
    }
}
