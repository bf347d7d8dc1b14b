/*
 * Callbacks for play, pause, skip, stop and resource changes of the room's media items; failure
 * and removal pass only the item's id.
 */
package callback;

import app.room.LiveodItem;

/** Playback events of the room's media files (LOD). */
public interface LodEventListener {
    void onLodPause(LiveodItem item);

    void onLodStart(LiveodItem item);

    void onLodSkip(LiveodItem item);

    void onLodItemChanged(LiveodItem item);

    void onLodResourceAdd(LiveodItem item);

    void onLodStop(LiveodItem item);

    void onLodFailed(String id);

    void onLodResourceRemove(String id);
}
