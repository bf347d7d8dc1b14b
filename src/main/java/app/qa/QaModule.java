package app.qa;

import com.gensee.utils.GenseeLog;
import app.presenter.HandlerPresenter;
import app.room.LiveSdkCallbacks;
import app.listener.QaListener;
import app.share.ShareItem;

/** The room's Q&A module. */
public class QaModule extends HandlerPresenter implements LiveSdkCallbacks.VoteListener {
    public static final String TAG = "QaModule";
    private QaListener listener;

    public void setListener(QaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVoteFlagsChanged(boolean key1, boolean key2, boolean key3) {
        GenseeLog.a(TAG, "onVoteFlagsChanged" + " " + key1 + " " + key2 + " " + key3);
    }

    @Override
    public void onVoteStateChanged(int status) {
        GenseeLog.a(TAG, "onVoteStateChanged" + " " + status);
    }

    @Override
    public void onVoteMemberUpdated(ShareItem data, int voteId) {
        GenseeLog.a(TAG, "onVoteMemberUpdated" + " " + data + " " + voteId);
    }

    @Override
    public String getDebugName() {
        return TAG;
    }
}
