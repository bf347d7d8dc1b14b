/*
 * Drives the on-demand playback control bar: play/pause, a seek bar, current and total time
 * labels, and full-screen and speed buttons. User actions go to the VodPlayerImp passed as extra,
 * and the player's state callbacks come back through ViewCallback, each handed to post before it
 * touches views. Progress is kept in milliseconds with the bar's max set to the duration, while
 * the labels show seconds. The seeking flag marks a drag in progress, either on the bar itself or
 * from the video gesture through onSeekPause, seekToFraction and onSeekStop. While it is set,
 * player progress reports are dropped so they don't pull the thumb back.
 */
package app.live.receiver;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.fastsdk.ui.BaseActivity;
import com.gensee.fastsdk.ui.VodActivity;

import media.player.PlaySpeed;
import app.gensee.player.VodPlayerImp;
import player.popup.SpeedRatePopup;
import app.reward.BarPresenter;
import app.reward.BaseHolder;
import util.ResourceIds;
import app.anim.ViewAnimUtil;

public class VodPlayBar extends BaseHolder implements SeekBar.OnSeekBarChangeListener, SpeedRatePopup.SpeedRateListener, VodPlayerImp.ViewCallback {
    public ImageView pausePlayIv;

    public TextView haveTimeTv;
    public TextView allTimeTv;
    public SeekBar progressBar;
    public ImageView fullScreenIv;
    public ImageView speedRateIv;

    public PopupListener popupListener;

    // 倍速播放
    public SpeedRatePopup speedPopup;

    // 是否处于拖动进度条的状态
    public boolean seeking = false;
    /**
     * True only while the user drags the bar itself; the video gesture sets seeking but not this,
     * so only bar drags report a direction through setSeekEnabled.
     */
    public boolean userSeeking = false;
    // 当前倍速播放索引值
    private final static int SPEED_ITEM_10 = 0;
    private final static int SPEED_ITEM_15 = 1;
    private final static int SPEED_ITEM_20 = 2;
    /**
     * Index 0, 1 and 2 map to PlaySpeed.SPEED_NORMAL, SPEED_150 and SPEED_200 as in
     * onSpeedSelected, and it is passed to the popup to mark the current choice.
     */
    public int speedIndex = SPEED_ITEM_10;

    public interface PopupListener {
        // 重新开始自动隐藏
        void resumeAutoHide();

        // 暂停自动隐藏
        void pauseAutoHide();
    }

    public VodPlayerImp controller;
    // 拖动seekBar前的当前video进度
    public int seekStartProgress = 0;
    // 是否可以播放
    public boolean playEnabled = false;
    // 是否是超过1小时的时间
    public boolean longTime = false;
    /**
     * Cleared by setSeekBarEnabled(false); while it is false the speed popup cannot be opened.
     */
    public boolean seekEnabled = true;

    public BarPresenter playerRef;
    public ImageView fullScreenTmpIv;
    public PlayBarListener barListener;

    public interface PlayBarListener {
        void setTimeText(String currentTime, String allTime);
        void showSeekPop();
        void hideSeekPop();
        void setSeekEnabled(boolean b);
    }

    public VodPlayBar(View displayView, Object extra) {
        super(displayView, extra);
        // extra must be the VodPlayerImp; the bar registers itself so the player's state callbacks
        // arrive here.
        this.controller = (VodPlayerImp) extra;
        controller.setViewCallback(this);
    }

    /**
     * 显示选择倍数的popup bar
     */
    private void showSpeedPopup() {
        // A new popup is built on each open and replaces the previous reference, which
        // dismissSpeedPopup uses.
        speedPopup = new SpeedRatePopup(getActivity(), this);
        speedPopup.showOnAnchor(rootView, speedRateIv, speedIndex);
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != popupListener) {
                    popupListener.resumeAutoHide();
                }
            }
        });

        // Auto-hide is paused while the popup is open and resumed by the dismiss listener, so the
        // bar stays up under it.
        if (null != popupListener) {
            popupListener.pauseAutoHide();
        }
    }

    /**
     * 格式化时间
     *
     * @param seconds 转换的时间
     * @return 返回格式化后的时间
     */
    private String formatTime(int seconds) {
        // Example: 3725 s gives 01:02:05 in long mode; in short mode 125 s gives 02:05, and any
        // hour part is dropped by the modulo.
        if (longTime) {
            // 大于1小时
            int hour = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            int secondsMin = (seconds % 3600) % 60;
            return String.format("%02d", hour) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", secondsMin);
        } else {
            // 小于1小时
            int minutes = (seconds % 3600) / 60;
            int secondsMin = (seconds % 3600) % 60;
            return String.format("%02d", minutes) + ":" + String.format("%02d", secondsMin);
        }
    }

    /**
     * 显示播放失败信息
     *
     * @param code 错误码
     */
    private void showPlayError(final int code) {
        // Codes 1 to 4 show a short toast; 7 and 12 show a one-button dialog whose button closes
        // the activity, which must be a VodActivity; other codes are ignored.
        switch (code) {
            case 1:
                // 播放失败
                Toast.makeText(getActivity(), ResourceIds.getString("fs_vod_play_failure"), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // 暂停失败
                Toast.makeText(getActivity(), getText(ResourceIds.getString("fs_vod_pause_failure")), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // 恢复失败
                Toast.makeText(getActivity(), ResourceIds.getString("fs_vod_resume_failure"), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // 停止失败
                Toast.makeText(getActivity(), ResourceIds.getString("fs_vod_stop_failure"), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                // 初始化播放器失败
            {
                ((BaseActivity) getActivity()).showOneButtonDialog("", getText(ResourceIds.getString("fs_vod_play_init_failure")),
                        getText(ResourceIds.getString("fs_gs_i_known")), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((VodActivity) getActivity()).closeAfterError();
                            }
                        });
            }
            break;
            case 12:
                // 许可证错误
            {
                ((BaseActivity) getActivity()).showOneButtonDialog("", getText(ResourceIds.getString("fs_vod_err_lisence")),
                        getText(ResourceIds.getString("fs_gs_i_known")), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((VodActivity) getActivity()).closeAfterError();
                            }
                        });
            }
            break;
            default:
                break;
        }
    }

    /**
     * 更新progressBar上当前时间的TextView文字
     *
     * @param currentTime 当前播放的时间
     */
    private void updateTime(int currentTime) {
        // 转换成秒
        currentTime /= 1000;
        // Only the current-time label changes; the total stays as set in onDurationReady, and both
        // texts are mirrored to the bar listener for the seek popup.
        haveTimeTv.setText(formatTime(currentTime));

        if (null != barListener) {
            barListener.setTimeText(haveTimeTv.getText().toString(), allTimeTv.getText().toString());
        }
    }

    @Override
    public void onSpeedSelected(int speedIndex) {
        // Choosing the current speed again does nothing, so the player is not asked twice.
        if (speedIndex == this.speedIndex) {
            return;
        }

        if (speedIndex == SPEED_ITEM_10) {
            speedRateIv.setBackgroundResource(ResourceIds.getDrawable("fs_play_bar_speed_rate_10"));
            controller.setPlaySpeed(PlaySpeed.SPEED_NORMAL);
        } else if (speedIndex == SPEED_ITEM_15) {
            speedRateIv.setBackgroundResource(ResourceIds.getDrawable("fs_play_bar_speed_rate_15"));
            controller.setPlaySpeed(PlaySpeed.SPEED_150);
        } else if (speedIndex == SPEED_ITEM_20) {
            speedRateIv.setBackgroundResource(ResourceIds.getDrawable("fs_play_bar_speed_rate_20"));
            controller.setPlaySpeed(PlaySpeed.SPEED_200);
        }

        this.speedIndex = speedIndex;
    }

    /**
     * Starts a gesture-driven seek: the current progress becomes the base for seekToFraction, and
     * setting seeking lets onProgressChanged update the time while blocking player progress
     * reports.
     */
    public void onSeekPause() {
        seekStartProgress = progressBar.getProgress();
        seeking = true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.getId("pause_play_iv")) {
            // 点击开始/停止按钮
            if (!playEnabled) {
                // 还未播放，不允许暂停、开始操作
                return;
            }

            controller.pauseOrResume();
        } else if (view.getId() == ResourceIds.getId("full_screen_play_iv")) {
            // 点击全屏按钮
            if (playerRef != null) {
                playerRef.onSwitchToFull(1);
            }
        } else if (view.getId() == ResourceIds.getId("speed_rate_iv")) {
            // 点击改变播放倍速按钮
            if (!playEnabled) {
                // 还未播放，不允许弹出选择倍数的Pop
                return;
            }

            // Speed choice is also blocked while the bar is disabled through setSeekBarEnabled.
            if (!seekEnabled) {
                return;
            }

            // 弹出popup选择播放倍数
            showSpeedPopup();
        }
    }

    public void onPopupHide() {

    }

    @Override
    public void bindViews(Object extra) {
        pausePlayIv = (ImageView) findView(ResourceIds.getId("pause_play_iv"));
        pausePlayIv.setOnClickListener(this);

        progressBar = (SeekBar) findView(ResourceIds.getId("player_seekbar_sk"));
        progressBar.setOnSeekBarChangeListener(this);

        this.allTimeTv = (TextView) findView(ResourceIds.getId("player_all_time_tv"));
        this.haveTimeTv = (TextView) findView(ResourceIds.getId("player_have_time_tv"));

        fullScreenIv = (ImageView) findView(ResourceIds.getId("full_screen_play_iv"));
        fullScreenIv.setOnClickListener(this);

        speedRateIv = (ImageView) findView(ResourceIds.getId("speed_rate_iv"));
        speedRateIv.setOnClickListener(this);

        fullScreenTmpIv = (ImageView) findView(ResourceIds.getId("full_screen_tmp_iv"));
    }

    @Override
    public void onUnbindView(Object extra) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Outside a drag, progress set by player reports is not echoed here; those paths call
        // updateTime themselves.
        if (seeking) {
            // 更新当前播放时间显示
            updateTime(progress);

            if (userSeeking) {
                if (null != barListener) {
                    // Example: a drag that started at 60000 ms and is now at 45000 gives false, a
                    // backward icon in the seek popup; passing 60000 gives true.
                    barListener.setSeekEnabled(progress > seekStartProgress);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The start position is kept so the drag direction can be judged against it.
        seekStartProgress = seekBar.getProgress();
        // 正在拖动进度条
        seeking = true;
        userSeeking = true;
        if (null != popupListener) {
            popupListener.pauseAutoHide();
        }
        if (null != barListener) {
            barListener.showSeekPop();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 结束拖动进度条
        seeking = false;
        userSeeking = false;
        // Before the duration is known, the drag only moves the thumb and no seek is sent.
        if (playEnabled) {
            controller.seekTo(seekBar.getProgress());
        }

        if (null != popupListener) {
            popupListener.resumeAutoHide();
        }
        if (null != barListener) {
            barListener.hideSeekPop();
        }
    }

    @Override
    public void onSeekDone(final int position) {
        // If a drag is in progress the reported position is dropped, so the thumb stays where the
        // user put it.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (seeking) {
                    return;
                }

                controller.setCurrentPosition(position);
                progressBar.setProgress(position);
                updateTime(position);
                seeking = false;
            }
        });
    }

    @Override
    public void onErrorCode(final int code) {
        this.post(new Runnable() {
            @Override
            public void run() {
                showPlayError(code);
            }
        });
    }

    /**
     * Enabling makes the root visible before fading in; disabling only fades out.
     */
    public void setSeekBarEnabled(boolean enabled) {
        if (enabled) {
            seekEnabled = true;
            rootView.setVisibility(View.VISIBLE);
            ViewAnimUtil.fadeIn(rootView);
        } else {
            seekEnabled = false;
            ViewAnimUtil.fadeOut(rootView);
        }
    }

    /**
     * Like a drag that ends on the bar itself, no seek is issued before the duration is known.
     */
    public void onSeekStop() {
        this.seeking = false;
        if (playEnabled) {
            controller.seekTo(progressBar.getProgress());
        }
    }

    public void setSpeedSelected(boolean canSeek) {
        fullScreenIv.setSelected(canSeek);
    }

    public void setPopupListener(PopupListener l) {
        this.popupListener = l;
    }

    public void setBarListener(PlayBarListener barListener) {
        this.barListener = barListener;
    }

    @Override
    public void onSeekProgress(final int progress) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Same rule as onSeekDone: reports during a drag are dropped; unlike it, the
                // player's current position is not set here.
                if (seeking) {
                    return;
                }

                progressBar.setProgress(progress);
                updateTime(progress);
                seeking = false;
            }
        });
    }

    public void setPlayerRef(BarPresenter presenter) {
        this.playerRef = presenter;
    }

    @Override
    public void onDurationReady(final int duration) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // A duration of 3600000 ms or more switches formatTime to the hours form, and this
                // is set before the total label is formatted.
                longTime = (duration < 1000 * 3600) ? false : true;
                pausePlayIv.setSelected(false);
                // The bar works in milliseconds, so max is the whole duration and progress values
                // are playback positions.
                progressBar.setMax(duration);
                allTimeTv.setText(formatTime(duration / 1000));
                pausePlayIv.setSelected(false);
                // From here on, pause/resume, the speed popup and bar seeks are allowed.
                playEnabled = true;
            }
        });
    }

    @Override
    public void onPaused() {
        this.post(new Runnable() {
            @Override
            public void run() {
                pausePlayIv.setSelected(true);
            }
        });
    }

    @Override
    public void onResumed() {
        this.post(new Runnable() {
            @Override
            public void run() {
                pausePlayIv.setSelected(false);
            }
        });
    }

    @Override
    public void onStopped() {
        this.post(new Runnable() {
            @Override
            public void run() {
                pausePlayIv.setSelected(true);
                // On stop, the time label and the thumb both jump to the end of the duration.
                updateTime(progressBar.getMax());
                progressBar.setProgress(progressBar.getMax());
            }
        });
    }

    public void dismissSpeedPopup() {
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
    }

    /**
     * Exactly one of the two full-screen icons is visible at a time.
     */
    public void setFullScreenVisible(boolean boo) {
        fullScreenIv.setVisibility(boo ? View.VISIBLE : View.GONE);
        fullScreenTmpIv.setVisibility(boo ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSpeedChanged(final PlaySpeed playSpeed) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Any speed other than the three known ones falls back to index 0 and the
                // speed_rate_10 icon.
                int idx = SPEED_ITEM_10;
                speedRateIv.setBackgroundResource(ResourceIds.getDrawable("fs_play_bar_speed_rate_10"));
                if (playSpeed == PlaySpeed.SPEED_NORMAL) {
                    speedRateIv.setBackgroundResource(ResourceIds.getDrawable("fs_play_bar_speed_rate_10"));
                } else if (playSpeed == PlaySpeed.SPEED_150) {
                    speedRateIv.setBackgroundResource(ResourceIds.getDrawable("fs_play_bar_speed_rate_15"));
                    idx = SPEED_ITEM_15;
                } else if (playSpeed == PlaySpeed.SPEED_200) {
                    speedRateIv.setBackgroundResource(ResourceIds.getDrawable("fs_play_bar_speed_rate_20"));
                    idx = SPEED_ITEM_20;
                }

                speedIndex = idx;
            }
        });

    }

    /**
     * Adds the drag fraction of the whole duration to the position stored when the drag began.
     * Example: max 600000 ms, start 100000 and fraction 0.25 give 250000. SeekBar.setProgress
     * clamps results outside 0 to max, and the change reaches onProgressChanged.
     */
    public void seekToFraction(double percent) {

        int newPosition = (int) (percent * progressBar.getMax());
        newPosition += seekStartProgress;
        progressBar.setProgress(newPosition);
    }
}
