package com.gensee.fastsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.gensee.view.GSDocViewGx;

import java.util.ArrayList;

import app.gensee.player.FastSdkPlayer;
import app.gensee.player.LivePlayer;
import app.gensee.player.VodOptions;
import app.live.HongbaoResult;
import app.live.OnlinePlayParam;
import app.live.PlayConfig;
import app.live.TipResult;
import media.player.DataSource;
import users.LiveUserList;
import util.DisplayUtils;
import util.ResourceIds;

/**
 * The live watch screen: it runs LivePlayer for the join parameters it was started with, shows what the
 * player reports (subject, join and play state, notices) and takes the invitations, mic and reward calls the
 * player and the holders make on it.
 */
public class BaseWatchActivity extends BaseActivity
        implements LivePlayer.PlaybackStateListener, LivePlayer.CameraControl {
    public TextView statusView;
    public TextView noticeView;
    public TextView infoView;
    public TextView linesView;
    public boolean started;
    public boolean videoOn;
    public boolean micInvited;
    public boolean cameraInvited;
    public boolean micOpen;
    public boolean cameraOn;
    public boolean rewardEnabled;
    /** The last publish state the player reported: 1 live, 2 paused, 0 before any. */
    public int publishState;
    public TipResult tip;
    public HongbaoResult pollResult;
    public DataSource videoView;
    public GSDocViewGx docView;
    public int rewardAmount;
    public String rewardNote;

    /**
     * Messages run on the main thread and are dropped once the screen is destroyed, since its
     * views are gone by then.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed()) {
                onPlayerMessage(msg.what, msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceIds.getInstance().init(this);
        setContentView(ResourceIds.getLayoutId("live2_watch"));
        statusView = findViewById(ResourceIds.getId("live2_status"));
        noticeView = findViewById(ResourceIds.getId("live2_notice"));
        infoView = findViewById(ResourceIds.getId("live2_info"));
        linesView = findViewById(ResourceIds.getId("live2_lines"));

        // The join parameters come in the intent under LivePlayer.INIT_PARAM_KEY.
        OnlinePlayParam param = (OnlinePlayParam) getIntent().getSerializableExtra(LivePlayer.INIT_PARAM_KEY);
        LivePlayer player = LivePlayer.getInstance();
        player.init(this, player.getLiveConfig(), param);
        // init logs and drops a missing config or param; the screen then has nothing to run.
        if (param == null || player.getLiveInfo() != param) {
            finish();
            return;
        }
        // Handler and listeners are set only after a successful init; a finished screen leaves the
        // player's as they were.
        player.setUiHandler(handler);
        player.setPlaybackStateListener(this);
        player.setCameraControl(this);
        // started gates the release in onDestroy, and LiveActivity builds nothing while it is
        // false.
        started = true;
        statusView.setText(text("live2_joining"));
        player.startPlayback();
    }

    @Override
    protected void onDestroy() {
        if (started) {
            started = false;
            // The config is read before release so a remade screen can be handed it back.
            VodOptions config = LivePlayer.getInstance().getLiveConfig();
            LivePlayer.getInstance().release();
            if (isChangingConfigurations()) { // the screen made again joins the same room with the same config
                LivePlayer.getInstance().setAudioRender(config);
            }
        }
        // Pending player messages are removed so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        closeDialog();
        super.onDestroy();
    }

    private String text(String name, Object... args) {
        // args fill the string's placeholders, such as the code in live2_join_error.
        return getString(ResourceIds.getStringId(name), args);
    }

    /** A notice of the room: a system line of the chat. */
    private void showNotice(final String notice) {
        // The chat line is added on the UI thread whatever thread the notice comes from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FastSdkPlayer.getInstance().onSysMsg(notice);
            }
        });
    }


    /** Shows one message of the player's UI handler. */
    public void onPlayerMessage(int what, Object obj) {
        switch (what) {
            case LivePlayer.MSG_JOIN_ERROR:
                statusView.setText(text("live2_join_error", obj));
                break;
            case LivePlayer.MSG_JOIN:
                // Only 6 counts as joined; any other code is shown as a join error with that code.
                // obj must be an Integer.
                statusView.setText(text((Integer) obj == 6 ? "live2_joined" : "live2_join_error", obj));
                break;
            case LivePlayer.MSG_RECONNECTING:
                statusView.setText(text("live2_reconnecting"));
                break;
            case LivePlayer.MSG_VIDEO_BEGIN:
            case LivePlayer.MSG_VIDEO_END:
                videoOn = what == LivePlayer.MSG_VIDEO_BEGIN;
                break;
            case LivePlayer.MSG_PUBLISH:
                // obj must be an Integer; see publishState for its values.
                publishState = (Integer) obj;
                break;
            case LivePlayer.MSG_LEAVE:
                statusView.setText(text("live2_left", obj));
                break;
            case LivePlayer.MSG_CACHING:
                statusView.setText(text((Boolean) obj ? "live2_caching" : "live2_playing"));
                break;
            case LivePlayer.MSG_LIVE_INFO:
                PlayConfig info = (PlayConfig) obj;
                // Missing or empty parts are skipped and the rest joined by a middle dot:
                // description "A", no speaker, schedule "B" gives "A · B".
                infoView.setText(java.util.stream.Stream.of(info.getDescription(), info.getSpeakerInfo(),
                        info.getScheduleInfo()).filter(s -> s != null && !s.isEmpty())
                        .collect(java.util.stream.Collectors.joining(" \u00b7 ")));
                break;
            default:
                break;
        }
        // The lines are redrawn after every message, whatever its kind.
        showLines();
    }

    /** The network lines the player last listed. */
    public void showLines() {
        ArrayList<LiveUserList.UserEntry> lines = LivePlayer.getInstance().getLiveInfoList();
        StringBuilder names = new StringBuilder();
        if (lines != null) {
            for (LiveUserList.UserEntry line : lines) {
                // The separator goes only between names: "x" and "y" give "x, y".
                names.append(names.length() == 0 ? "" : ", ").append(line.name);
            }
        }
        // A null or empty list leaves the view blank instead of showing the label.
        linesView.setText(names.length() == 0 ? "" : text("live2_lines", names));
    }

    private void showInvite(final boolean mic, final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!show) {
                    // Withdrawing closes whatever dialog the screen shows, not only the
                    // invitation.
                    closeDialog();
                    noticeView.setText("");
                    return;
                }
                String msg = text(mic ? "live2_invite_mic" : "live2_invite_camera");
                noticeView.setText(msg);
                // A cancel has no listener: it answers nothing and leaves the notice up.
                showTwoButtonDialog(text("live2_invite_title"), msg, text("live2_reject"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerInvite(mic, false);
                    }
                }, text("live2_accept"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerInvite(mic, true);
                    }
                }, null);
            }
        });
    }

    /** Answers the invitation; accepting opens the microphone (type 1) or the camera (type 2). */
    private void answerInvite(boolean mic, boolean accept) {
        if (mic) {
            LivePlayer.getInstance().answerMicInvite(accept);
        } else {
            LivePlayer.getInstance().answerCameraInvite(accept);
        }
        // The notice is cleared whichever way the invitation was answered.
        noticeView.setText("");
    }

    /** The type-1 (microphone) invitation opened or withdrawn. */
    public void showMicInvite(boolean show) {
        micInvited = show;
        showInvite(true, show);
    }

    /** The type-2 (camera) invitation opened or withdrawn. */
    public void showCameraInvite(boolean show) {
        cameraInvited = show;
        showInvite(false, show);
    }

    /** A tip (poll) started. */
    public void showTip(TipResult tip) {
        this.tip = tip;
        String name = tip.getUserName();
        // A tip without a user name gets the anonymous line.
        showNotice(TextUtils.isEmpty(name) ? text("live2_tip_anonymous") : text("live2_tip", name));
    }

    /** A poll's result. */
    public void showPollResult(HongbaoResult result) {
        pollResult = result;
        // A null result, or a non-zero code with no message, shows the failed text; otherwise the
        // message is shown, even an empty one with code 0.
        showNotice(text("live2_poll_result", result == null || result.getCode() != 0 && TextUtils.isEmpty(result.getMsg()) ? text("live2_reward_failed") : result.getMsg()));
    }

    /** Rewards (payments) enabled. */
    public void setRewardEnabled(boolean enabled) {
        rewardEnabled = enabled;
        // Turning rewards off is silent; only enabling posts a notice.
        if (enabled) {
            showNotice(text("live2_reward_on"));
        }
    }

    /** The microphone was opened. */
    public void onMicOpened() {
        micOpen = true;
        LivePlayer.getInstance().setMicOpen(true);
        showNotice(text("live2_mic_on"));
    }

    /** The microphone was closed. */
    public void onMicClosed() {
        micOpen = false;
        LivePlayer.getInstance().setMicOpen(false);
        showNotice(text("live2_mic_off"));
    }

    /** The view the live video is shown in. */
    public void setVideoView(DataSource videoView) {
        this.videoView = videoView;
    }

    /** The view the shared document is shown in. */
    public void setDocView(GSDocViewGx docView) {
        this.docView = docView;
    }

    /** A reward of the given amount is about to be paid: the user confirms it, and OK pays it. */
    public void confirmReward(final int amount, final String note) {
        // The amount and note are kept while the confirmation is up.
        rewardAmount = amount;
        rewardNote = note;
        showOneButtonDialog(null, text("live2_reward", DisplayUtils.formatAmount(amount), note), text("live2_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A payment that can't be sent fails at once; a sent one's answer comes through onPollResult.
                if (!LivePlayer.getInstance().payReward(amount, note)) {
                    showPollResult((HongbaoResult) null);
                }
            }
        });
    }

    @Override
    public void openCamera() {
        // Only the flag changes here; LiveActivity also restores the preview window.
        cameraOn = true;
    }

    @Override
    public void closeCamera() {
        cameraOn = false;
    }

    @Override
    public void onPlaybackEnd() {
        showNotice(text("live2_playback_end"));
    }

    @Override
    public void onPlaybackStop() {
        showNotice(text("live2_playback_stop"));
    }

    @Override
    public void onCaching(boolean isCaching) {
        // shown from the player's MSG_CACHING
    }
}
