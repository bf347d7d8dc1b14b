/*
 * Medal and praise module of the room. sendPraise turns a praise into an audio command sent
 * through the root host, while the audio-room callbacks it implements only log what arrives.
 * getRootHost and the MEDAL prefix come from its supertypes.
 */
package app.medal;

import com.gensee.utils.GenseeLog;
import app.presenter.HandlerPresenter;
import app.room.LiveSdkCallbacks;
import app.audio.MediaInfo;
import app.audio.MediaItem;
import app.listener.MedalPraiseData;

/** The room's medal and praise module. */
public class MedalModule extends HandlerPresenter implements LiveSdkCallbacks.AudioRoomListener {
    public static final String TAG = "MedalModule";

    /** Sends a medal praise from senderId to the user; the room relays it to everyone. */
    public void sendPraise(MedalPraiseData data, int number, int senderId, long userId) {
        // The command text is MEDAL followed by senderId and number, comma-separated: sender 7
        // with number 3 gives MEDAL then ",7,3". userId goes as the command's target, and the last
        // argument is null.
        getRootHost().sendAudioCommand(MEDAL + "," + senderId + "," + number, userId, null);
    }

    @Override
    public void onAudioRemove(int status, String id, MediaInfo member) {
        GenseeLog.a(TAG, "onAudioRemove" + " " + status + " " + id + " " + member);
    }

    @Override
    public void onAudioUpdate(int status, String id, MediaInfo info) {
        GenseeLog.a(TAG, "onAudioUpdate" + " " + status + " " + id + " " + info);
    }

    @Override
    public void onAudioList(int status, String id, MediaItem[] members) {
        GenseeLog.a(TAG, "onAudioList" + " " + status + " " + id);
    }

    @Override
    public void onAudioMember(int status, String id, MediaInfo member) {
        GenseeLog.a(TAG, "onAudioMember" + " " + status + " " + id + " " + member);
    }

    @Override
    public void onAudioPair(String id, int status, MediaInfo first, MediaInfo second, String getAudioMemberCount) {
        GenseeLog.a(TAG, "onAudioPair" + " " + id + " " + status + " " + first + " " + second + " " + getAudioMemberCount);
    }

    @Override
    public void onAudioEvent(int state, String id, int result) {
        GenseeLog.a(TAG, "onAudioEvent" + " " + state + " " + id + " " + result);
    }

    @Override
    public String getDebugName() {
        return TAG;
    }
}
