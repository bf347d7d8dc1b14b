package app.room;

import app.live.PlayConfig;

/**
 * Callback that receives the PlayConfig produced by a chat operation.
 */
public interface ChatOpCallback {
    /**
     * @param pc play config
     */
    void onOpResult(PlayConfig pc);
}
