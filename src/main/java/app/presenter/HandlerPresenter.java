/*
 * Base presenter that sits in a chain of ParentHost objects and reaches the UI thread through an
 * Android Handler. Runnables and root lookups go up through parentHost. postToUi and the message
 * helpers go to the handler passed to setHandler; without a handler they only log, and without a
 * parent the chain calls do nothing or return null. The lifecycle and playback hooks are empty or
 * return false, so a subclass overrides only what it needs.
 */
package app.presenter;

import android.os.Handler;

import app.room.EventItem;
import app.room.RoomService;

import com.gensee.utils.GenseeLog;

public abstract class HandlerPresenter implements ParentHost {
    public ParentHost parentHost;
    public Handler handler;
    public long lastEventTime;

    public abstract String getDebugName();

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setParentHost(ParentHost parent) {
        this.parentHost = parent;
    }

    /**
     * Forwards up one level only; with no parentHost the runnable is dropped without logging,
     * unlike postToUi.
     */
    @Override
    public void postToParent(Runnable r) {
        if(parentHost != null) {
            parentHost.postToParent(r);
        }
    }

    public void postToUi(Runnable r) {
        if(handler != null) {
            handler.post(r);
        } else {
            GenseeLog.f(getDebugName() + " post faild");
        }
    }

    /**
     * Resolved by walking up the chain on every call, so it stays null until setParentHost has
     * linked this presenter.
     */
    @Override
    public RoomService getRootHost() {
        return parentHost == null ? null : parentHost.getRootHost();
    }

    /**
     * obtainMessage packs what and obj into one Message for the handler to switch on; a message
     * sent before setHandler is lost and only logged.
     */
    public void sendMessage(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        } else {
            GenseeLog.f(getDebugName()+ " there is a msg " + what + " arived,but the ui handler is null");
        }
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        if(handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
        } else {
            GenseeLog.f(getDebugName() + " there is a msg " + what + " arived,but the ui handler is null");
        }
    }

    /**
     * Removes only pending messages with this what, such as ones queued by sendMessageDelayed that
     * have not fired yet.
     */
    public void removeMessages(int what) {
        if(handler != null) {
            handler.removeMessages(what);
        } else {
            GenseeLog.f(getDebugName()+ " there is a msg " + what + " arived,but the ui handler is null");
        }
    }

    public void setTimestamp(long timestamp) {
        this.lastEventTime = timestamp;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public boolean isReady() {
        return false;
    }

    public void onItemAdded(EventItem eventItem) {

    }

    public void onItemRemoved(EventItem eventItem) {
        
    }

    public void onRangeUpdate(String id, long start, long end) {

    }

    public boolean canPlay(long startTime) {
        return false;
    }

    public boolean canPause(long visibleTime) {
        return false;
    }

    public void onStateChange(boolean b, long currentTime) {
        
    }

    public boolean canSeek(long newPos) {
        return false;
    }

    public void onPositionChanged(long newPos) {
        
    }

    public void onDurationChanged(long duration) {
        
    }
}
