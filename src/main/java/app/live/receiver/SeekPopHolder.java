/*
 * Turns a horizontal drag on the video area into a seek: a popup shows a direction icon and two
 * time labels, and the drag is reported to the callback, which must implement TouchListener
 * because every call casts to it. The first scroll step that finds the popup hidden calls
 * onTouchDown. Each step then calls onSeekFraction with the drag distance as a fraction of the
 * root view width. On release or cancel with gestureMode 2, it hides the popup and calls
 * onTouchUp. The views are looked up in bindViews, so they must be bound before touches arrive.
 */
package app.live.receiver;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ResourceIds;

/**
 * 拖动改变进度
 *
 */
public class SeekPopHolder extends VolumeBrightnessHolder {
	public LinearLayout seekLayout;
	public ImageView seekIv;
	public TextView haveTimeTv;
	public TextView allTimeTv;

	public SeekPopHolder(View convertView, Object data) {
		super(convertView, data);
	}


	public void hideLayout() {
		seekLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer-index bits so only the action code is compared.
		final int scaletouch = event.getAction() & MotionEvent.ACTION_MASK;
		if ((MotionEvent.ACTION_UP == scaletouch || MotionEvent.ACTION_CANCEL == scaletouch)) {
			if (gestureMode == 2) {
				// 设置进度
				seekLayout.setVisibility(View.GONE);

				if(null != callback) {
					((TouchListener)callback).onTouchUp();
				}
			}
		}

		super.onTouch(v, event);

		// 视频可操作时消费该事件
		if (callback != null && callback.isVideoActive()) {
			return true;
		} else {
			return false;
		}
	}


	@Override
	public void onHorizontalScroll(MotionEvent event) {
		if (callback != null && callback.isVideoActive()) {
			if (View.VISIBLE != seekLayout.getVisibility()) {
				seekLayout.setVisibility(View.VISIBLE);
				if(null != callback) {
					((TouchListener)callback).onTouchDown();
				}
			}

			// 改变播放进度
			if (callback != null) {
				// Example: down at raw x 300 and now at 570 on a 1080-wide root view selects the
				// forward icon and reports 270 / 1080 = 0.25; a leftward drag reports a negative
				// fraction.
				seekIv.setSelected(event.getRawX() - downEvent.getRawX() > 0 ? true : false);
				((TouchListener)callback).onSeekFraction((double) (event.getRawX() - downEvent.getRawX()) / rootView.getWidth());
			}
		}
	}

	public void showLayout() {
		if(seekLayout.getVisibility() != View.VISIBLE) {
			seekLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindViews(Object extra) {
		super.bindViews(extra);
		seekLayout = (LinearLayout) findView(ResourceIds.getId("seek_pop_ly"));
		seekIv = (ImageView) findView(ResourceIds.getId("seek_pop_iv"));
		haveTimeTv = (TextView) findView(ResourceIds.getId("seek_have_time_pop_tv"));
		allTimeTv = (TextView) findView(ResourceIds.getId("seek_all_time_pop_tv"));
	}

	public void setTimeText(String s, String e) {
		this.haveTimeTv.setText(s);
		allTimeTv.setText(e);
	}

	public void setIvSelected(boolean canSeek) {
		seekIv.setSelected(canSeek);
	}

	public interface TouchListener extends GestureCallback {
		public void onSeekFraction(double perent);
		public void onTouchUp();
		public void onTouchDown();
	}
}
