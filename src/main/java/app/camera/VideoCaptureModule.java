/*
 * Capture module contract: attach to an event item with an enabled flag, take a handle, and
 * release.
 */
package app.camera;

import modules.ModuleHandle;
import modules.ModuleLifecycle;
import app.room.EventItem;

public interface VideoCaptureModule extends ModuleLifecycle {
    void attachSession(EventItem eventItem, boolean enabled);

    void release();

    void setModuleHandle(ModuleHandle moduleHandle);
}
