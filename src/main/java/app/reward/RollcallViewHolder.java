/*
 * Shows a rollcall countdown panel driven by LivePlayer. The constructor registers this holder as
 * the RollcallListener, and each onRollcallTimeout moves onto the UI thread and starts a fresh
 * countdown of the given number of seconds. A java.util.Timer ticks once a second on its own
 * thread and posts each tick back, so remainingSeconds changes only on the UI thread. At zero the
 * panel switches to its finished state and audio is turned off. The poke button instead turns
 * audio on, stops the timer and hides the panel, while the close icon only hides the panel.
 */
package app.reward;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import app.gensee.player.LivePlayer;
import util.ResourceIds;

/**
 * 点名view容器。
 */
public class RollcallViewHolder extends BaseHolder implements LivePlayer.RollcallListener {
	/**
	 * Peak scale of the pulse played during the last ten seconds.
	 */
	public final static float ANIMATION_SCALE = 1.2f;

	public TextView titleText;
	public TextView goingTimeText;
	public RelativeLayout finishLayout;;
	public ImageView closeImage;
	public RelativeLayout goingLayout;
	public Button pokeRollButton;

	/**
	 * Active countdown timer, or null when none is running; every new start cancels the previous
	 * one first.
	 */
	public Timer timer;
	/**
	 * Seconds left in the countdown; decremented only inside runnables posted to the UI thread.
	 */
	public int remainingSeconds;
	public TimerTask timerTask;

	public RollcallViewHolder(View view, Object data) {
		super(view, data);
		LivePlayer.getInstance().setRollcallListener(this);
	}

	@Override
	public void bindViews(Object data) {
		titleText = (TextView) getViewById(ResourceIds.getViewId("rollcall_title_tv"));
		closeImage = (ImageView) getViewById(ResourceIds.getViewId("rollcall_close_iv"));
		closeImage.setOnClickListener(this);
		goingLayout = (RelativeLayout) getViewById(ResourceIds.getViewId("rollcall_going_rl"));
		goingTimeText = (TextView) getViewById(ResourceIds.getViewId("rollcall_goint_time_tv"));
		pokeRollButton = (Button) getViewById(ResourceIds.getViewId("rollcall_poging_roll_btn"));
		pokeRollButton.setOnClickListener(this);
		finishLayout = (RelativeLayout) getViewById(ResourceIds.getViewId("rollcall_finish_ly"));
	}

	@Override
	public void onUnbindView(Object data) {

	}

	/**
	 * Only hides the panel. A running timer keeps ticking, so the finished state can still be
	 * reached while the panel is hidden.
	 */
	private void hideRollcallPanel(){
		if (rootView.getVisibility() != View.GONE) {
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Formats remainingSeconds as zero-padded minutes and seconds: 75 gives 01 : 15 and 605 gives
	 * 10 : 05. Minutes are not capped, so 6000 gives 100 : 00.
	 */
	private String formatCountdown() {
		int minutes = remainingSeconds / 60;
		int seconds = remainingSeconds % 60;
		String formated = "";
		if (minutes < 10) {
			formated += "0";
		}
		formated += minutes;
		formated += " : ";
		if (seconds < 10) {
			formated += "0";
		}
		formated += seconds;
		return formated;
	}

	/**
	 * Unlike finishRollcall, this turns audio back on and hides the panel instead of showing the
	 * finished view.
	 */
	private void stopRollcall() {
		LivePlayer.getInstance().setAudioOn(true);
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		hideRollcallPanel();
	}

	private void finishRollcall() {
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		LivePlayer.getInstance().setAudioOn(false);
		titleText.setText(getString(ResourceIds.getStringId("fs_rollcall_finish")));
		finishLayout.setVisibility(View.VISIBLE);
		goingLayout.setVisibility(View.GONE);
	}

	/**
	 * From ten seconds down, each update starts a pulse animation that fake-bolds the text while
	 * it runs. At zero the animation is cleared and finishRollcall cancels the timer, so the ticks
	 * stop.
	 */
	private void updateCountdown() {
		if (remainingSeconds <= 10) {
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animationSet) {
					goingTimeText.getPaint().setFakeBoldText(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					goingTimeText.getPaint().setFakeBoldText(false);
				}
			});
			ScaleAnimation scaleAnimationIncrease = new ScaleAnimation(1.0f, ANIMATION_SCALE,
					1.0f, ANIMATION_SCALE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimationIncrease.setInterpolator(new AccelerateInterpolator());
			scaleAnimationIncrease.setDuration(100);
			ScaleAnimation scaleAnimationDecrease = new ScaleAnimation(ANIMATION_SCALE, 1.0f,
					ANIMATION_SCALE, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimationDecrease.setInterpolator(new DecelerateInterpolator());
			animationSet.addAnimation(scaleAnimationIncrease);
			animationSet.addAnimation(scaleAnimationDecrease);
			scaleAnimationDecrease.setDuration(900);
			goingTimeText.startAnimation(animationSet);
		}
		goingTimeText.setText(formatCountdown());
		if (remainingSeconds <= 0) {
			goingTimeText.clearAnimation();
			finishRollcall();
		}
	}

	/**
	 * Cancels any earlier countdown, resets the panel to its running state and draws the starting
	 * value immediately, because the first tick arrives 1000 ms later. Example: a duration of 3
	 * shows 00 : 03 at once, then 00 : 02 and 00 : 01, and at 00 : 00 the finished view appears.
	 */
	private void startCountdown(int duration) {
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		titleText.setText(getString(ResourceIds.getStringId("fs_rollcall_going")));
		rootView.setVisibility(View.VISIBLE);
		finishLayout.setVisibility(View.GONE);
		goingLayout.setVisibility(View.VISIBLE);
		remainingSeconds = duration;
		goingTimeText.clearAnimation();
		updateCountdown();
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The timer runs on a background thread, so the decrement and the view updates are
				// posted to the UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						remainingSeconds -= 1;
						updateCountdown();
					}
				});
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.getViewId("rollcall_close_iv")) {
			hideRollcallPanel();
		} else if (v.getId() == ResourceIds.getViewId("rollcall_poging_roll_btn")) {
			stopRollcall();
		}
	}

	@Override
	public void onRollcallTimeout(final int duration) {
		post(new Runnable() {
			@Override
			public void run() {
				startCountdown(duration);
			}
		});
	}
}
