/*
 * Drives the buttons and bars of the fullscreen small-window mode and passes open, close and
 * switch choices to a FullscreenSmallListener. It also serves as DraggableSmallWindow's
 * SmallWindowActions, so taps detected on the draggable window become clicks that onClick routes
 * by view id. bindViews must run before the other calls: it looks up the views, makes the
 * fullscreen small layout the inherited right bar, and wraps the open-small area in a nested
 * SmallWindowView whose bar is shown, hidden or toggled separately.
 */
package app.fullscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.ui.LiveActivity;

import live.bar.holder.BaseBarHolder;
import util.ResourceIds;
import app.anim.ViewAnimUtil;

public class FullscreenSmallPanel extends BaseBarHolder implements DraggableSmallWindow.SmallWindowActions
{
  public ImageView openSmallView;
  public ImageView closeButton;
  public ImageView switchButton;
  public FullscreenSmallListener listener;
  public RelativeLayout fullscreenSmallLayout;

  /* 文档全屏小窗时显示 */
  public RelativeLayout docFullscreenSmallLayout;
  public SmallWindowView smallWindow;
  
  public FullscreenSmallPanel(View rootView, Object callback)
  {
    super(rootView, callback);
  }
  
  private void closeFullscreenSmall()
  {
    if (this.listener != null) {
      this.listener.onClose();
    }
  }
  
  private void openSmall()
  {
    // The open button hides before the listener is told.
    this.openSmallView.setVisibility(View.GONE);
    if (this.listener != null) {
      this.listener.onOpen();
    }
  }
  
  private void switchFullscreen()
  {
    if (this.listener != null) {
      this.listener.onSwitch();
    }
  }
  
  /*========================================SmallWindowActions========================================*/
  @Override
  public boolean isFullscreenSmallShown()
  {
    // A panel whose views are not yet bound reports false.
    return (this.fullscreenSmallLayout != null) && (this.fullscreenSmallLayout.getVisibility() == View.VISIBLE);
  }
  
  @Override
  public void clickSwitch()
  {
    // Passing the stored button to onClick keeps a single id-based dispatch for both real and
    // synthesized clicks.
    onClick(this.switchButton);
  }
  
  @Override
  public ImageView getSwitchButton()
  {
    return this.switchButton;
  }
  
  @Override
  public void onTap()
  {
    toggleBars();
  }
  
  @Override
  public void clickClose()
  {
    onClick(this.closeButton);
  }
  
  @Override
  public ImageView getCloseButton()
  {
    return this.closeButton;
  }
  
  public void setListener(FullscreenSmallListener listener)
  {
    this.listener = listener;
  }
  
  public void setSmallVisible(boolean visible)
  {
    openSmallView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  public void setFullscreenVisible(boolean visible)
  {
    // fullscreenSmallLayout must already be bound, while the doc layout may be absent.
    fullscreenSmallLayout.setVisibility(visible? View.VISIBLE : View.GONE);
    if(docFullscreenSmallLayout !=null){
      docFullscreenSmallLayout.setVisibility(visible? View.VISIBLE :View.GONE);
    }
    if (visible)
    {
      // Showing the panel displays its bar at once and starts the inherited auto-hide timer;
      // hiding starts no timer.
      showRightBarNow();
      scheduleAutoHide();
    }
  }
  
  public void showSmallWindowNow()
  {
    smallWindow.showRightBarNow();
  }
  
  public void scheduleSmallWindowAutoHide()
  {
    smallWindow.scheduleAutoHide();
  }
  
  @Override
  public void onClick(View view)
  {
    // Dispatch compares resource ids looked up by name, and a view matching none of them is
    // ignored.
    if (view.getId() == ResourceIds.getId("openSmall"))
    {
      openSmall();
    }
    else if (view.getId() == ResourceIds.getId("fullscreen_small_close"))
    {
      closeFullscreenSmall();
    }
    else if (view.getId() == ResourceIds.getId("fullscreen_small_switch"))
    {
      switchFullscreen();
    }
  }
  
  public void hideSmallWindowNow()
  {
    this.smallWindow.hideRightBarNow();
  }
  
  public void hideSmallWindow()
  {
    this.smallWindow.hideRightBar();
    
  }
  
  public RelativeLayout getDocLayout(){
    return docFullscreenSmallLayout;
  }
  
  public void toggleSmallWindow()
  {
    this.smallWindow.toggleBars();
  }
  
  @Override
  public void applyBottomBarVisibility(int visibility)
  {
  }
  
  @Override
  public void applyVisibility(int visibility)
  {
  }
  
  @Override
  public void bindViews(Object callback)
  {
    super.bindViews(callback);
    this.openSmallView = ((ImageView)findView(ResourceIds.getId("openSmall")));
    // Here only the open button gets this panel as its click listener; the close and switch
    // buttons are driven through clickClose and clickSwitch.
    this.openSmallView.setOnClickListener(this);
    this.closeButton = ((ImageView)findView(ResourceIds.getId("fullscreen_small_close")));
    this.switchButton = ((ImageView)findView(ResourceIds.getId("fullscreen_small_switch")));
    this.fullscreenSmallLayout = ((RelativeLayout)findView(ResourceIds.getId("full_screen_small_rl")));
    this.docFullscreenSmallLayout = (RelativeLayout) findView(ResourceIds.getId("doc_full_screen_small_rl"));
    
    // Inherited bar show, hide and toggle calls on this panel therefore act on the fullscreen
    // small layout.
    rightBar = fullscreenSmallLayout;//右侧工具栏

    // The nested holder gets a null callback and treats the open-small area as its own right bar.
    smallWindow = new SmallWindowView(findView(ResourceIds.getId("rlopenSmall")), null);
  }
  
  @Override
  public void onUnbindView(Object callback)
  {
  }
  
  public class SmallWindowView extends BaseBarHolder
  {
    public SmallWindowView(View rootView, Object callback)
    {
      super(rootView, callback);
      rightBar = rootView;
    }
    
    @Override
    public void applyBottomBarVisibility(int visibility)
    {
    }
    
    @Override
    public void applyVisibility(int visibility)
    {
    }
    
    @Override
    public void hideRightBar()
    {
      // A bar that is already gone is left alone, and a bar with zero width is hidden at once
      // instead of fading.
      if (rightBar.getVisibility() != View.GONE)
      {
        if (rightBar.getWidth() > 0) {
          ViewAnimUtil.fadeOut(rightBar);
        } else {
          rightBar.setVisibility(View.GONE);
        }
        applyVisibility(View.GONE);
      }
    }
    
    @Override
    public void showRightBar()
    {
      // The context must be a LiveActivity. The bar shows only when the 1 bit of its UI mode is
      // set and the 8 bit is clear, so mode 1 shows it while modes 0 and 9 do not.
      int v = ((LiveActivity)getContext()).getUiMode();
      if ((v & 1) == 1 && (v & 8) != 8)
      {
        if (rightBar.getVisibility() != View.VISIBLE)
        {
          // Visibility is set before fading in, and a zero-width bar simply appears without
          // animation.
          rightBar.setVisibility(View.VISIBLE);
          if (rightBar.getWidth() > 0)
          {
            ViewAnimUtil.fadeIn(rightBar);
          }
        }
        applyVisibility(View.VISIBLE);
      }
    }
    
    @Override
    public void onClick(View v)
    {
    }
    
    @Override
    public void onUnbindView(Object callback)
    {
    }
  }
  
  public interface FullscreenSmallListener
  {
    void onClose();
    
    void onOpen();
    
    void onSwitch();
  }
}
