package app.qa;

import com.gensee.utils.GenseeLog;
import app.camera.EncoderModule;
import app.gensee.player.LivePlayer;
import app.module.chat.ChatModule;
import app.msgqueue.QaMsgQueue;
import app.presenter.HandlerPresenter;
import app.room.LiveSdkCallbacks;
import app.listener.QaListener;
import app.share.ShareItem;
import modules.EncoderModuleHandle;
import qa.model.QaChatMessage;

/**
 * The room's Q&A module. The live screen also hands one to its session (RoomPlayer.setEncoderModule): the
 * engine's Q&A messages then go into the screen's queue and the room's Q&A on/off to its chat module.
 */
public class QaModule extends HandlerPresenter implements LiveSdkCallbacks.VoteListener, EncoderModule {
    public static final String TAG = "QaModule";
    private QaListener listener;
    /**
     * The no-argument constructor leaves queue and chatModule null; they must be assigned before
     * the engine calls onQaMessage or setEnabled.
     */
    public QaMsgQueue queue;
    public ChatModule chatModule;
    public EncoderModuleHandle moduleHandle;
    /** This user's Q&A mute, as the engine last reported it (the room's Q&A on/off goes to LivePlayer's qaEnabled). */
    public boolean muted;

    public QaModule() {
    }

    public QaModule(QaMsgQueue queue, ChatModule chatModule) {
        this.queue = queue;
        this.chatModule = chatModule;
    }

    public void setListener(QaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVoteFlagsChanged(boolean key1, boolean key2, boolean key3) {
        // The vote callbacks only log; no vote state is kept.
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

    @Override
    public void setModuleHandle(EncoderModuleHandle moduleHandle) {
        this.moduleHandle = moduleHandle;
    }

    /** Nothing to start: the module takes what the engine reports. */
    @Override
    public void startEncoding() {
    }

    @Override
    public void release() {
        // Only the handle is dropped; queue, chatModule and the listener stay.
        moduleHandle = null;
    }

    /** The room opened or closed its Q&A: the chat module's input bar follows, with its tip. */
    @Override
    public void setEnabled(final boolean enabled) {
        // Set on the calling thread, so LivePlayer's flag is current at once while the chat bar
        // catches up later.
        LivePlayer.getInstance().qaEnabled = enabled;
        // The chat module drives the input bar, so its update goes through postToUi; showTip true
        // shows the tip on every change the room sends.
        postToUi(new Runnable() {
            @Override
            public void run() {
                chatModule.onQaEnableChanged(enabled, true);
            }
        });
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** A question (content) of its asker, with its answer (title) and answerer (extra) once answered. */
    @Override
    public void onQaMessage(String uuid, String name, String nickName, String content, String title, String extra,
                            int type, int replyCount, long ownerId, boolean fromWeb) {
        // The asker is named by nickName, not name; type, replyCount and fromWeb are not kept.
        QaChatMessage qa = new QaChatMessage();
        qa.setQuestId(uuid);
        qa.setQuestOwnerName(nickName);
        qa.setQuestOwnerId(ownerId);
        qa.setQuestion(content);
        qa.setAnswer(title);
        qa.setAnswerOwner(extra);
        // The time of arrival on this device, not a time sent by the engine.
        qa.setTimestamp(System.currentTimeMillis());
        queue.add(qa);
    }
}
