/*
 * Lets a small player window be dragged inside a RelativeLayout container and reports each new
 * left and top margin to a position listener that places the window. bindViews must run first: it
 * records the container whose right and bottom edges bound the window, and it creates the gesture
 * detector used for taps. Touches are handled here only while the listener allows dragging. Moves
 * are clamped above a bottom strip, and a quick, still press on the close or switch button becomes
 * that button's click. Margins persist through saveState and restoreState.
 */
package app.fullscreen;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

import app.live.receiver.VolumeBrightnessHolder;
import util.DisplayUtils;
import util.ResourceIds;

public class DraggableSmallWindow extends VolumeBrightnessHolder
{
  /**
   * Gets every margin change and decides whether dragging is allowed; while it is null, touches
   * fall through to the parent holder.
   */
  public SmallWindowPositionListener mCallback;
  public SmallWindowActions mActions;
  public RelativeLayout mRootViewLayout;

  public GestureDetector gestureDetector2;
  public TapListener tapListener;
  
  /**
   * Window position inside the container, in pixels; every clamping step edits these two values.
   */
  public int leftMargin = 0;
  public int topMargin = 0;
  public int lastRawX = 0;
  public int lastRawY = 0;
  /**
   * Raw press point and press time, compared on release to tell a tap from a drag.
   */
  public int downX2;
  public int downY2;
  public long downTime;
  public int bottomMargin = 0;//工具栏高度
  public int minLeft = 0;//小窗口left的最小值
  /**
   * A release counts as a tap only within this many milliseconds of the press and within tapSlop
   * pixels of it on each axis.
   */
  public static int tapTimeout = 300;
  public static int tapSlop = 10;
  public static final String SMALL_LEFT_MARGIN_KEY = "SMALL_LEFT_MARGIN";
  public static final String SMALL_TOP_MARGIN_KEY = "SMALL_TOP_MARGIN";
  
  public DraggableSmallWindow(View rootView, Object callback)
  {
    super(rootView, callback);
  }
  
  public void saveState(Bundle outState)
  {
    super.saveState(outState);
    outState.putInt("SMALL_LEFT_MARGIN", leftMargin);
    outState.putInt("SMALL_TOP_MARGIN", topMargin);
  }
  
  public int getLeftMargin()
  {
    return this.leftMargin;
  }
  
  /**
   * A null bundle leaves the current margins as they are; missing keys fall back to 0 before the
   * listener is told the restored position.
   */
  public void restoreState(Bundle savedState)
  {
    if (savedState != null)
    {
      leftMargin = savedState.getInt("SMALL_LEFT_MARGIN", 0);
      topMargin = savedState.getInt("SMALL_TOP_MARGIN", 0);;
      if (mCallback != null)
        mCallback.onPositionChanged(leftMargin, topMargin);
    }
  }
  
  public int getTopMargin()
  {
    return topMargin;
  }
  
  public void onSizeChanged(int ctrlHeight,int left)
  {
    this.bottomMargin = ctrlHeight;
    this.minLeft = left;
    if (this.leftMargin < this.minLeft)
      this.leftMargin = this.minLeft;
    // The window height is taken as a 16:9 frame of the screen width. For example, width 1080
    // gives 1080*9/16 = 607 after integer division; with a container bottom of 1920, a 120 strip
    // and topMargin 1300, the sum 1907 exceeds 1800, so topMargin becomes 1920-607-120 = 1193.
    int playerHeight = DisplayUtils.getScreenWidth(getContext())*9/16;
    if (this.topMargin+playerHeight > this.mRootViewLayout.getBottom()-this.bottomMargin)
      this.topMargin = (this.mRootViewLayout.getBottom()-playerHeight-this.bottomMargin);
    if (mCallback != null)
      mCallback.onPositionChanged(leftMargin, topMargin);
  }
  
  /**
   * Moves the window to its default bottom-left spot; the listener is not notified here, and
   * onOrientationChanged sends the update afterwards.
   */
  public void resetPosition()
  {
    int playerHeight = DisplayUtils.getScreenWidth(getContext())*9/16;
    leftMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_fullscreen_small_show_left"));
    leftMargin = (minLeft>leftMargin)?minLeft:leftMargin;
    // The top is measured from the full display height minus the frame and the bottom offset, not
    // from the container or bottomMargin.
    topMargin = getContext().getResources().getDisplayMetrics().heightPixels - playerHeight - getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_fullscreen_small_show_bottom"));
  }
  
  public void setPosition(int left, int top)
  {
    leftMargin = left;
    topMargin = top;
    mCallback.onPositionChanged(leftMargin, topMargin);
  }
  
  /**
   * Pulls the window back above the bottom strip and inside the right edge, using a screen-wide
   * 16:9 frame; it checks neither the top nor minLeft, and it does not notify the listener.
   */
  public void clampPosition()
  {
    int playerWidth = DisplayUtils.getScreenWidth(getContext());
    int playerHeight = playerWidth*9/16;
    if (this.topMargin+playerHeight > this.mRootViewLayout.getBottom()-this.bottomMargin)
      this.topMargin = (this.mRootViewLayout.getBottom()-playerHeight-this.bottomMargin);
    if (this.leftMargin+playerWidth > this.mRootViewLayout.getRight())
      this.leftMargin = (this.mRootViewLayout.getRight()-playerWidth);
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    if ((this.mCallback != null) && (this.mCallback.isDraggable())){
      // Masks off the pointer index.
      switch (event.getAction() & MotionEvent.ACTION_MASK)
      {
          case MotionEvent.ACTION_DOWN: 
              this.lastRawX = ((int)event.getRawX());
              this.lastRawY = ((int)event.getRawY());
              this.downX2 = this.lastRawX;
              this.downY2 = this.lastRawY;
              this.downTime = Calendar.getInstance().getTimeInMillis();
              break;
          case MotionEvent.ACTION_MOVE: 
              int x = (int)event.getRawX();
              int y = (int)event.getRawY();
              int dx = x - this.lastRawX;
              int dy = y - this.lastRawY;
              // Each delta is added to a margin and then clamped against minLeft, the container's
              // right edge, the top, and the bottom strip, using the window's current measured
              // size.
              this.leftMargin += dx;
              if (this.leftMargin < this.minLeft)
                this.leftMargin = this.minLeft;
              if (this.leftMargin + this.rootView.getWidth() > this.mRootViewLayout.getRight())
                this.leftMargin = (this.mRootViewLayout.getRight() - this.rootView.getWidth());
              this.topMargin += dy;
              if (this.topMargin < 0)
                this.topMargin = 0;
              if (this.topMargin + this.rootView.getHeight() > this.mRootViewLayout.getBottom()-this.bottomMargin)
                this.topMargin = (this.mRootViewLayout.getBottom() - this.rootView.getHeight()-this.bottomMargin);
              // The raw point is stored even when a clamp applied, so finger travel past an edge
              // is dropped rather than accumulated.
              this.lastRawX = x;
              this.lastRawY = y;
              this.mCallback.onPositionChanged(this.leftMargin, this.topMargin);
              break;
          case MotionEvent.ACTION_UP: 
          if (this.mActions != null)
          {
            if (this.mActions.isFullscreenSmallShown())
            {
              x = (int)event.getRawX();
              y = (int)event.getRawY();
              long now = Calendar.getInstance().getTimeInMillis();
              // a short press that barely moved counts as a tap on the close or switch button
              if ((Math.abs(x - this.downX2) <= tapSlop) && (Math.abs(y - this.downY2) <= tapSlop) && (now - this.downTime <= tapTimeout))
              {
                // Hit tests use the press point, not the release point, against each button's
                // on-screen bounds with edges included; the close button is checked first.
                int[] location = new int[2];
                ImageView imageView = this.mActions.getCloseButton();
                if (imageView != null)
                {
                  imageView.getLocationOnScreen(location);
                  if ((this.downX2 >= location[0]) && (this.downX2 <= location[0] + imageView.getWidth()) && (this.downY2 >= location[1]) && (this.downY2 <= location[1] + imageView.getHeight()))
                  {
                    this.mActions.clickClose();
                    return true;
                  }
                }
                imageView = this.mActions.getSwitchButton();
                location = new int[2];
                imageView.getLocationOnScreen(location);
                if ((this.downX2 >= location[0]) && (this.downX2 <= location[0] + imageView.getWidth()) && (this.downY2 >= location[1]) && (this.downY2 <= location[1] + imageView.getHeight()))
                {
                  this.mActions.clickSwitch();
                  return true;
                }
              }
            }
          }
          else
          {
            // Without actions, a release is consumed here and never reaches the gesture detector.
            return true;
          }
      }
      // Down events, move events and up events that hit no button all reach the detector, so it
      // can confirm single taps for TapListener.
      gestureDetector2.onTouchEvent(event);
      return true;
    }
    return super.onTouch(view, event);
  }
  
  public void onOrientationChanged(int newOrientation)
  {
    resetPosition();

    if (this.mCallback != null)
      this.mCallback.onPositionChanged(leftMargin, topMargin);
  }
  
  public void setActions(SmallWindowActions actions)
  {
    this.mActions = actions;
  }
  
  public void setPositionListener(SmallWindowPositionListener callback)
  {
    this.mCallback = callback;
  }
  
  public void bindViews(Object callback)
  {
    super.bindViews(callback);
    // The callback must be the RelativeLayout that holds the window, because its edges bound every
    // drag.
    this.mRootViewLayout = ((RelativeLayout)callback);
    if (this.gestureDetector2 == null)//监听点击事件
    {
      this.tapListener = new TapListener();
      this.gestureDetector2 = new GestureDetector(getContext(), this.tapListener);
    }
  }
  
  public class TapListener extends GestureDetector.SimpleOnGestureListener
  {
    public TapListener()
    {
    }
    
    /**
     * Runs only for taps the detector confirms as single and forwards them to the actions; it
     * always returns true.
     */
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
      if (DraggableSmallWindow.this.mActions != null)
      {
          DraggableSmallWindow.this.mActions.onTap();
      }
      return true;
    }
  }
  
  /**
   * Implemented by the panel that draws the window's buttons; the touch code asks it whether the
   * window is shown, where the buttons are, and what to do on a tap or a button hit.
   */
  public interface SmallWindowActions
  {
    boolean isFullscreenSmallShown();
    
    void clickSwitch();
    
    ImageView getSwitchButton();
    
    void onTap();
    
    void clickClose();
    
    ImageView getCloseButton();
  }
  
  public interface SmallWindowPositionListener
  {
    void onPositionChanged(int leftMargin, int topMarin);
    
    boolean isDraggable();
  }
}
