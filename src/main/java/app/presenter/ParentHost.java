/*
 * Lets presenters post work to their parent and reach the root RoomService.
 */
package app.presenter;

import app.room.RoomService;

public interface ParentHost {
    void postToParent(Runnable r);

    RoomService getRootHost();
}
