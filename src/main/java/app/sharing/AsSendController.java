/*
 * Connects an Activity to AsSendService and forwards capture settings, a bitmap and an overlay
 * view with its layout params to it. Until the service connects, setters only cache their values
 * in fields. onServiceConnected then replays them: the capture flag first, then setupService, then
 * the activity and a live bitmap. The lifecycle methods (pause, resume, reset, refresh, stop,
 * exit) call the service only once it is set. notifyState and notifyContext relay to the
 * registered ShareCallback.
 */
package app.sharing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.gensee.as.AsSendService;

public class AsSendController implements AsSendService.m_2, ShareCallback {

  public WindowManager.LayoutParams params;
  public View view;

  public Bitmap bitmap;
  public int bitmapWidth;
  public int bitmapHeight;

  /**
   * Cached so it can be applied in onServiceConnected. setCaptureEnabled also sends it straight on
   * when already connected.
   */
  public boolean captureEnabled = false;

  public Activity activity;

  public ShareCallback callback;
  public AsSendService service;

  /**
   * Set when bindService is requested and cleared after unbindService in release, so release
   * unbinds only after a bind request.
   */
  private boolean bound = false;

  /**
   * onServiceDisconnected is empty, so the service reference stays until release clears it.
   */
  public ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName, IBinder iBinder) {
      // The binder must be an AsSendService.j_2; any other binder type throws ClassCastException
      // here.
      service = ((AsSendService.j_2) iBinder).a();
      service.a(captureEnabled);
      setupService();

      service.a(activity);
      // A recycled Bitmap can no longer be drawn, so only a live one is replayed.
      if (bitmap != null && !bitmap.isRecycled()) {
        service.a(bitmap, bitmapWidth, bitmapHeight);
      }
    }
  };

  /**
   * Used both after connecting and by bindActivity when already connected. The view is passed on
   * the UI thread, and only when view, params and activity are all set.
   */
  private void setupService() {
    service.a((ShareCallback) this);
    service.a((AsSendService.m_2) this);
    service.a();
    if (view != null && params != null && activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          service.a(view, params);
        }
      });
    }
  }

  /**
   * service.i() runs before unbinding while the reference is valid. Clearing service and bitmap
   * turns later calls into no-ops and makes the next bindActivity bind afresh.
   */
  public void release() {
    if (service != null) {
      service.i();
    }
    if (bound && activity != null) {
      activity.unbindService(connection);
      bound = false;
    }
    service = null;
    bitmap = null;
  }

  public void pause() {
    if (service != null) {
      service.c();
    }
  }

  @Override
  public void notifyState(int state) {
    if (callback != null) {
      callback.notifyState(state);
    }
  }

  public void reset() {
    if (service != null) {
      service.e();
    }
  }

  public void refresh() {
    if (service != null) {
      service.f();
    }
  }

  public void stop() {
    if (service != null) {
      service.h();
    }
  }

  /**
   * Brings this app's activity forward first, then makes the same service call as release, but
   * keeps the binding and fields.
   */
  public void exit() {
    launchApp();
    if (service != null) {
      service.i();
    }
  }

  /**
   * A null argument keeps the stored activity. While a bind is still pending, service is null, so
   * a second call issues another bindService.
   */
  public void bindActivity(Activity act) {
    if (act != null) {
      activity = act;
    }
    if (service == null && activity != null) {
      bound = true;
      activity
          .bindService(new Intent(activity, AsSendService.class), connection, Context.BIND_AUTO_CREATE);
    } else if (service != null) {
      setupService();
    }
  }

  public void resume() {
    if (service != null) {
      service.d();
    }
  }

  /**
   * Stored for setupService to use after connecting. When already connected, the view is passed on
   * the caller's thread, not via runOnUiThread.
   */
  public void attachView(View v, WindowManager.LayoutParams p) {
    view = v;
    params = p;
    if (service != null) {
      service.a(view, params);
    }
  }

  @Override
  public void notifyContext(Context context) {
    if (callback != null) {
      callback.notifyContext(context);
    }
  }

  // Brings the home screen to the front.
  @Override
  public void a() {
    if (activity != null) {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_HOME);
      activity.startActivity(intent);
    }
  }

  public void setCallback(ShareCallback callback) {
    this.callback = callback;
  }

  public void setCaptureEnabled(boolean enabled) {
    captureEnabled = enabled;
    if (service != null) {
      service.a(enabled);
    }
  }

  public void setBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
    this.bitmap = bitmap;
    this.bitmapWidth = bitmapWidth;
    this.bitmapHeight = bitmapHeight;
    if (service != null) {
      service.a(bitmap, bitmapWidth, bitmapHeight);
    }
  }

  /**
   * The explicit ComponentName targets the activity's own class. NEW_TASK is set because the start
   * goes through the application context.
   */
  private void launchApp() {
    if (activity != null) {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      ComponentName cn = new ComponentName(activity.getPackageName(), activity.getClass().getName());
      intent.setComponent(cn);
      activity.getApplicationContext().startActivity(intent);
    }
  }

}
