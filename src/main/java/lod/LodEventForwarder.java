/*
 * Receives the room's Lod item callbacks, logs most of them, and re-posts each through
 * postToParent so that the delegate listener hears it inside the posted task. The delegate is read
 * with getDelegate when the task runs, not when the callback arrives, so setting or clearing it in
 * between takes effect for events still queued. Resource additions and removals also go to the
 * media listener, after the delegate. onLodStart drops a null item without posting, and
 * onLodJoinConfirm is only logged.
 */
package lod;

import app.presenter.HandlerPresenter;
import app.room.LiveSdkCallbacks;
import app.room.LiveodItem;
import callback.LodEventListener;
import com.gensee.utils.GenseeLog;
import listener.MediaListener;

public class LodEventForwarder extends HandlerPresenter implements LiveSdkCallbacks.UserListener {
    /**
     * Used as the log tag for every message here and returned by getDebugName.
     */
    public static final String TAG = "LodEventImpl";
    /**
     * While null, events are still logged and posted, but the posted tasks skip the delegate call.
     */
    public LodEventListener delegate;
    /** A player presenter's media listener: it hears the items added and removed. */
    public MediaListener mediaListener;

    @Override
    public void onLodPause(final LiveodItem item) {
        GenseeLog.a(TAG, "onLodPause " + item);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (getDelegate(LodEventForwarder.this) != null) {
                    getDelegate(LodEventForwarder.this).onLodPause(item);
                }
            }
        });
    }

    @Override
    public void onLodStart(final LiveodItem item) {
        // A null item is logged at the b level and stops here, so neither the delegate nor the
        // handler sees it; the other callbacks forward whatever item they receive, null included.
        if (item == null) {
            GenseeLog.b(TAG, "onLodStart liveodItem is null");
            return;
        }
        GenseeLog.a(TAG, "onLodStart " + item);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (getDelegate(LodEventForwarder.this) != null) {
                    getDelegate(LodEventForwarder.this).onLodStart(item);
                }
            }
        });
    }

    @Override
    public void onLodSkip(final LiveodItem item) {
        GenseeLog.a(TAG, "onLodSkip " + item);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (getDelegate(LodEventForwarder.this) != null) {
                    getDelegate(LodEventForwarder.this).onLodSkip(item);
                }
            }
        });
    }

    @Override
    public void onLodItemChanged(final LiveodItem item) {
        // The only forwarded item callback that writes no log line before posting.
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (getDelegate(LodEventForwarder.this) != null) {
                    getDelegate(LodEventForwarder.this).onLodItemChanged(item);
                }
            }
        });
    }

    @Override
    public void onLodFailed(final String id) {
        GenseeLog.a(TAG, "onLodFailed id = " + id);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (getDelegate(LodEventForwarder.this) != null) {
                    getDelegate(LodEventForwarder.this).onLodFailed(id);
                }
            }
        });
    }

    @Override
    public void onLodJoinConfirm(boolean ret) {
        GenseeLog.a(TAG, "onLodJoinConfirm ret = " + ret);
    }

    @Override
    public void onLodResourceAdd(final LiveodItem item) {
        GenseeLog.a(TAG, "onLodResourceAdd " + item);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (getDelegate(LodEventForwarder.this) != null) {
                    getDelegate(LodEventForwarder.this).onLodResourceAdd(item);
                }
                // Checked on its own, so the media listener still hears the addition when no
                // delegate is set.
                if (mediaListener != null) {
                    mediaListener.onLiveodAdded(item);
                }
            }
        });
    }

    @Override
    public void onLodStop(final LiveodItem item) {
        GenseeLog.a(TAG, "onLodStop " + item);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (getDelegate(LodEventForwarder.this) != null) {
                    getDelegate(LodEventForwarder.this).onLodStop(item);
                }
            }
        });
    }

    @Override
    public void onLodResourceRemove(final String id) {
        GenseeLog.a(TAG, "onLodResourceRemove " + id);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (getDelegate(LodEventForwarder.this) != null) {
                    getDelegate(LodEventForwarder.this).onLodResourceRemove(id);
                }
                // The room names a removed item by its id alone, which is all an item's identity is.
                if (mediaListener != null) {
                    mediaListener.onLiveodRemoved(new LiveodItem(id));
                }
            }
        });
    }

    @Override
    public String getDebugName() {
        return TAG;
    }

    /**
     * Reads the field each time it is called, which is how the posted tasks pick up a delegate set
     * after the event arrived.
     */
    public static LodEventListener getDelegate(LodEventForwarder lodEventForwarder) {
        return lodEventForwarder.delegate;
    }

    public void setDelegate(LodEventListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Like setDelegate, this affects tasks already posted but not yet run, since they read the
     * field when they run.
     */
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }
}
