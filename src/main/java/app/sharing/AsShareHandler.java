/*
 * Tracks the state of a screen share in a room and drives an AsSendController that is created
 * lazily on first use. Room events (onBegin, onEnd, onJoinConfirm, push-mode begin and end,
 * frames) update begun, isOwner and pushHandle and are relayed to the DocCallback listener.
 * Controller notifications come back through this class's ShareCallback methods and go on to the
 * outer callback. pushFrame sends only while a nonzero handle from onPushModeBegin is held;
 * onPushModeEnd and handleReconnect zero it and reset the controller.
 */
package app.sharing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.gensee.utils.GenseeLog;

import chat.ChatSendCallback;
import doc.DocCallback;
import app.presenter.HandlerPresenter;
import app.presenter.RoomController;
import app.room.LiveSdkCallbacks;

public class AsShareHandler extends HandlerPresenter
    implements LiveSdkCallbacks.MediaSink, ShareCallback {

  /**
   * Serves both as the log tag and as the getDebugName result.
   */
  public static final String TAG = "b";

  public DocCallback listener;
  public ShareCallback callback;

  public Bitmap bitmap;
  public int bitmapWidth;
  public int bitmapHeight;
  public int frameWidth;
  public int frameHeight;

  public AsSendController capture;
  public ShareDataInfo dataInfo;

  /**
   * Zero means no push session; it is set by onPushModeBegin and cleared by onPushModeEnd and
   * handleReconnect.
   */
  public long pushHandle;

  /**
   * Both are set by onBegin and cleared by onEnd; stopSharing also clears isOwner.
   */
  public boolean begun = false;
  public boolean isOwner = false;

  public AsShareHandler() {
  }

  /**
   * Dropping the controller makes the next bindActivity, attachView or setCaptureEnabled build a
   * new one. The bitmap is cleared so it is not replayed.
   */
  public void releaseCapture() {
    if (capture != null) {
      capture.release();
    }
    bitmap = null;
    capture = null;
  }

  /**
   * An owner exits its controller and drops ownership locally. A non-owner sends a null media
   * command through the root host.
   */
  public void stopSharing() {
    if (isOwner) {
      if (capture != null) {
        capture.exit();
      }
      isOwner = false;
    } else {
      getRootHost().sendMediaCommand(null);
    }
  }

  public void stopCapture() {
    if (capture != null) {
      capture.stop();
    }
  }

  public void stopIfSharing() {
    if (isOwner) {
      stopSharing();
    }
  }

  public ShareDataInfo getDataInfo() {
    GenseeLog.a(TAG, "onAsCapture ");
    return dataInfo;
  }

  /**
   * Only for the owner. The null argument makes the controller reuse its stored activity.
   */
  public void rebind() {
    if (capture != null && isOwner) {
      capture.bindActivity(null);
    }
  }

  public void handleReconnect() {
    pushHandle = 0;
    GenseeLog.a(TAG, "onRoomReconnecting asSinkHandle = " + pushHandle);
    if (capture != null) {
      capture.reset();
    }
  }

  public void setListener(DocCallback listener) {
    this.listener = listener;
  }

  /**
   * A single ShareDataInfo is reused and holds the caller's array by reference. The method returns
   * true on every path.
   */
  public boolean sendData(byte[] data, int width, int height) {
    GenseeLog.a(TAG, "sendAsData ");
    if (dataInfo == null) {
      dataInfo = new ShareDataInfo(width, height, data, 0);
    } else {
      dataInfo.update(width, height, data, 0);
    }

    return true;
  }

  @Override
  public void onPushModeForceKey(long asSinkHandle) {
    GenseeLog.a(TAG, "onAsPushModeForceKey asSinkHandle = " + asSinkHandle);
  }

  @Override
  public void notifyState(int what) {
    if (callback != null) {
      callback.notifyState(what);
    }
  }

  @Override
  public void onBegin(long userId) {
    GenseeLog.c(TAG, "onAsBegin owner " + userId);
    if (isOwner && userId == -1) { // 自己在共享，不做处理
      return;
    }

    // Set by comparing against the room's own user id. When another user's share begins, an
    // earlier true is overwritten with false.
    isOwner = userId == RoomController.getInstance().getUserIdValue();
    begun = true;
    if (listener != null) {
      listener.onBegin(userId);
    }

    if (capture != null && isOwner) {
      capture.pause();
    }
  }

  @Override
  public void onJoinConfirm(boolean bRet) {
    GenseeLog.c(TAG, "onAsJoinConfirm bRet " + bRet);
    if (listener != null) {
      listener.onJoinConfirm(bRet);
    }

    rebind();
  }

  @Override
  public void onEnd() {
    GenseeLog.c(TAG, "onAsEnd ");
    isOwner = false;
    begun = false;
    if (listener != null) {
      listener.onEnd();
    }
  }

  @Override
  public boolean isBegun() {
    return begun;
  }

  @Override
  public boolean isOwner() {
    return isOwner;
  }

  public void setCaptureEnabled(boolean enabled) {
    if (capture == null) {
      capture = new AsSendController();
      capture.setCallback(this);
    }
    capture.setCaptureEnabled(enabled);
  }

  @Override
  public String getDebugName() {
    return TAG;
  }

  /**
   * Non-positive sizes keep the last good size: a 1280x720 frame followed by a 0x0 one reports
   * 1280x720 to the listener.
   */
  @Override
  public void onFrame(byte[] buffer, int width, int height) {
    if (width > 0 && height > 0) {
      frameWidth = width;
      frameHeight = height;
    }
    if (listener != null) {
      listener.onFrame(buffer, frameWidth, frameHeight);
    }

  }

  @Override
  public void notifyContext(Context context) {
    if (callback != null) {
      callback.notifyContext(context);
    }
  }

  /**
   * Resuming here pairs with the pause that onBegin applies to an owner's controller.
   */
  @Override
  public void onPushModeBegin(long asSinkHandle) {
    GenseeLog.a(TAG, "onAsPushModeBegin asSinkHandle = " + asSinkHandle);
    pushHandle = asSinkHandle;
    if (capture != null) {
      capture.resume();
    }
  }

  /**
   * Returns false without invoking callback when there is no push handle. Note that
   * sendRoomCommand takes format before stride.
   */
  public boolean pushFrame(byte[] data, int stride, int frameWidth,
      int frameHeight, int format, final ChatSendCallback callback) {
    if (pushHandle != 0) {
      getRootHost().sendRoomCommand(data, frameWidth, frameHeight, format, stride,
          pushHandle, callback);
      return true;
    }
    return false;
  }

  @Override
  public void onPushModeEnd(long asSinkHandle) {
    GenseeLog.a(TAG, "onAsPushModeEnd asSinkHandle = " + asSinkHandle);
    pushHandle = 0;
    if (capture != null) {
      capture.reset();
    }
  }

  /**
   * The cached bitmap goes to the controller before binding, so onServiceConnected can replay it.
   */
  public void bindActivity(Activity act) {
    if (capture == null) {
      capture = new AsSendController();
      capture.setCallback(this);
    }

    if (bitmap != null && !bitmap.isRecycled()) {
      capture.setBitmap(bitmap, bitmapWidth, bitmapHeight);
    }
    capture.bindActivity(act);
  }

  public void attachView(View v, WindowManager.LayoutParams p) {
    if (capture == null) {
      capture = new AsSendController();
      capture.setCallback(this);
    }

    capture.attachView(v, p);
  }

  /**
   * Cached here too, so a controller created later by bindActivity still receives it.
   */
  public void setBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
    this.bitmap = bitmap;
    this.bitmapWidth = bitmapWidth;
    this.bitmapHeight = bitmapHeight;
    if (capture != null) {
      capture.setBitmap(bitmap, bitmapWidth, bitmapHeight);
    }
  }

  public void setCallback(ShareCallback callback) {
    this.callback = callback;
  }

}
