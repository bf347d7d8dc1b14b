/*
 * Declares the callbacks through which the room's media layer reports to one listener: raw frames,
 * play states being added, updated, started, ended or reset, media items and event items coming
 * and going, a count, and flags for visibility, pushing and sharing. Each change arrives as its
 * own call.
 */
package listener;

import app.room.EventItem;
import app.room.LiveodItem;
import app.room.PlayState;

/** The room's media: raw frames tagged with their item's id, play states, media files and streams. */
public interface MediaListener {
    void onRawFrame(long width, int height, int stride, int format, float rotation, byte[] frameData);

    void onPlayStateAdded(PlayState playState);

    void onPlayStateRemoved(PlayState playState);

    void onPlayStateUpdated(PlayState playState);

    void onPlayStateStarted(PlayState playState);

    void onPlayStateEnded(PlayState playState);

    void onPlayStateReset(PlayState playState);

    void onLiveodAdded(LiveodItem liveodItem);

    void onLiveodRemoved(LiveodItem liveodItem);

    void onEventItemAdded(EventItem eventItem);

    void onEventItemRemoved(EventItem eventItem);

    void onEventItemUpdated(EventItem eventItem);

    void onEventItemChanged(EventItem eventItem);

    void onCountChanged(int count);

    void onVisibleChanged(boolean success);

    void onHidden();

    void onPushChanged(boolean isPushing);

    void onSharingChanged(boolean sharing);
}
