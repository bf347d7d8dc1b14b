package app.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Collections;
import java.util.List;

/**
 * Chained view animations; each step starts the next from its end callback, so a sequence runs one
 * view at a time.
 */
public class ViewAnimUtil {

	public static final int DURATION_LONG = 300;
	public static final int DURATION_SHORT = 100;

	public ViewAnimUtil() { }

	/**
	 * Slide out a list of views one by one, then fade the trigger, toggle its selection
	 * and slide the rest of the views in.
	 * @param views views to slide out
	 * @param rest views to slide in afterwards, in reverse order
	 * @param index position of the first view to slide out
	 * @param trigger view that starts the animation; disabled while it runs
	 */
	public static void slideOutAll(final List<View> views, final List<View> rest, final int index, final View trigger) {
		slideOutSequence(views, rest, index, trigger);
	}

	/**
	 * Slide out a list of views one by one, starting at the given position in the list.
	 * @param views views to slide out
	 * @param rest views to slide in afterwards
	 * @param pos position of the next view to slide out
	 * @param trigger view that starts the animation
	 */
	public static void slideOutSequence(final List<View> views, final List<View> rest, final int pos, final View trigger) {

		// An empty list returns before the trigger is disabled and without toggling it.
		if(views.size() <= 0) {
			return;
		}

		// The trigger stays disabled until slideInSequence reaches the end of the rest list or
		// finds it empty.
		trigger.setEnabled(false);

		if(pos < views.size()) {
			final View view = views.get(pos);
			// Shifts the view right by its own width; a view not yet laid out has width 0 and does
			// not move.
			TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			slide.setDuration(DURATION_SHORT);
			slide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hidden only after the slide ends, so the view is visible while it moves and
					// then stops taking space.
					views.get(pos).setVisibility(View.GONE);
					// Recursion through the end callback serialises the slides; three views take
					// about 3 × 100 ms before the trigger fades.
					slideOutSequence(views, rest, pos + 1, trigger);
				}

				@Override
				public void onAnimationRepeat(Animation animation) { }
			});
			view.startAnimation(slide);
		} else {
			fadeOutAndToggle(rest, trigger);
		}

	}

	/**
	 * Fade out the trigger view, toggle its selection and then slide in the given views.
	 * @param views views to slide in afterwards
	 * @param trigger view to fade out and toggle
	 */
	public static void fadeOutAndToggle(final List<View> views, final View trigger) {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(DURATION_SHORT);
		// Fill-after keeps the trigger transparent while its selection flips.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				// Selection flips while the trigger is fully faded, so the new state appears as it
				// fades back in.
				trigger.setSelected(!trigger.isSelected());
				fadeInReverseAll(views, trigger);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});
		trigger.startAnimation(anim);
	}


	public static void fadeInReverseAll(final List<View> views, final View trigger) {
		fadeInReverseSequence(views, trigger);
	}

	/**
	 * Fades the trigger back in, then slides in the views in reverse order.
	 */
	public static void fadeInReverseSequence(final List<View> views, final View trigger) {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(DURATION_SHORT);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reverses the caller's list in place, so the caller sees its order changed after
				// this runs.
				Collections.reverse(views);
				slideInSequence(views, 0, trigger);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});
		trigger.startAnimation(anim);
	}

	public static void slideInSequence(final List<View> views, final int pos, final View trigger) {

		if(views.size() <= 0) {
			trigger.setEnabled(true);
			return;
		}

		if(pos < views.size()) {
			final View view = views.get(pos);
			// Made visible before sliding so the animation has something to draw.
			view.setVisibility(View.VISIBLE);
			TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, view.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			slide.setDuration(DURATION_SHORT);
			slide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					slideInSequence(views, pos + 1, trigger);
				}

				@Override
				public void onAnimationRepeat(Animation animation) { }
			});
			view.startAnimation(slide);
		} else {
			// Reached only after every view has slid in, ending the sequence begun by
			// slideOutSequence.
			trigger.setEnabled(true);
		}

	}

	public static void slideInFromBottom(View view) {
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getHeight(), Animation.ABSOLUTE, 0);
		slide.setDuration(DURATION_LONG);
		view.startAnimation(slide);
	}

	public static void showFromTop(View view) {
		slideInFromTop(view, false);
	}

	public static void slideInFromTop(View view, final boolean goneAfter) {

		// Starts one view height above its place; height 0 gives no visible motion.
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getHeight(), Animation.ABSOLUTE, 0);
		slide.setDuration(DURATION_LONG);

		// With goneAfter the view slides into place and is then hidden.
		if(goneAfter) {
			slide.setAnimationListener(new HideOnAnimationEnd(view));
		}

		view.startAnimation(slide);

	}

	public static void slideInFromLeft(View view) {
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, -view.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		slide.setDuration(DURATION_LONG);
		view.startAnimation(slide);
	}

	public static void slideInFromRight(View view) {
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, view.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		slide.setDuration(DURATION_LONG);
		view.startAnimation(slide);
	}

	public static void slideOutToBottom(View view) {
		// Slide-out helpers hide the view on end, so it no longer takes space once it has left.
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getHeight());
		slide.setDuration(DURATION_LONG);
		slide.setAnimationListener(new HideOnAnimationEnd(view));
		view.startAnimation(slide);
	}

	public static void slideOutToTop(View view) {
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getHeight());
		slide.setDuration(DURATION_LONG);
		slide.setAnimationListener(new HideOnAnimationEnd(view));
		view.startAnimation(slide);
	}

	public static void slideOutToLeft(View view) {
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		slide.setDuration(DURATION_LONG);
		slide.setAnimationListener(new HideOnAnimationEnd(view));
		view.startAnimation(slide);
	}

	public static void slideOutToRight(View view) {
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		slide.setDuration(DURATION_LONG);
		slide.setAnimationListener(new HideOnAnimationEnd(view));
		view.startAnimation(slide);
	}

	public static void fadeIn(View view) {
		AlphaAnimation fade = new AlphaAnimation(0, 1);
		fade.setDuration(DURATION_LONG);
		view.startAnimation(fade);
	}

	/** Fades the view out and leaves it GONE. */
	public static void fadeOut(View view) {
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(DURATION_LONG);
		fade.setAnimationListener(new HideOnAnimationEnd(view));
		view.startAnimation(fade);
	}

	public static void slideOutToTopAndHide(final View view, final View toHide) {
		TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getHeight());
		slide.setDuration(DURATION_LONG);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);

				// toHide may be null; only the sliding view is hidden then.
				if(toHide != null) {
					toHide.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(slide);
	}

	/**
	 * Listener that sets its view to GONE when the animation ends.
	 */
	public static class HideOnAnimationEnd implements Animation.AnimationListener {

		public View view;

		public HideOnAnimationEnd(View v) {
			view = v;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

}
