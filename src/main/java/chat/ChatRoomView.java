/*
 * Replay chat view that registers with MessageCache and owns a ChatItemMapper. Media lists from
 * VodPlayerImp go through the mapper, which submits CountMessage items. A record start sets the
 * adapter's time offset so row clock times shift with the recording. Main-list cache callbacks are
 * forwarded as Android Messages using the same codes as ChatListView2. Selecting the view resets
 * the cache count to zero.
 */
package chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.List;
import app.message.ChatMessage;
import app.messagecache.MessageCache;
import app.gensee.player.VodPlayerImp;
import util.ThreadManager;

public class ChatRoomView extends ChatListView implements MessageCache.ListListener, VodPlayerImp.MediaListListener, VodPlayerImp.RecordListener {

    /**
     * Created in the constructor; onMediaList feeds it and releaseResources releases it.
     */
    public ChatItemMapper messageMapper;

    public ChatRoomView(View view, Object data) {
        super(view, data);
        MessageCache.getInstance().setListener(this);
        messageMapper = new ChatItemMapper();
    }

    @Override
    public void bind(Object object) {
        super.bind(object);
        // Always a ChatMessageAdapter, which onRecordStart depends on when it casts.
        adapter = new ChatMessageAdapter();
        listView.setAdapter(adapter);
    }


    @Override
    public boolean isLiveEnabled() {
        return isActive();
    }


    @Override
    public void onMainChanged(List<ChatMessage> history, boolean isLatest) {
        // Code 10000 marks a changed main list; 10001, 10002 and 10003 mark reset, prepended and
        // appended.
        sendListMessage(10000, history, isLatest);
    }

    @Override
    public void onCountChanged(int count) {
    }

    @Override
    public void onMainAppended(List<ChatMessage> history, boolean isLatest) {
        sendListMessage(10003, history, isLatest);
    }

    @Override
    public void onMainReset(List<ChatMessage> history, boolean isLatest) {
        sendListMessage(10001, history, isLatest);
    }

    @Override
    public void onFilterAppended(List<ChatMessage> history, boolean isLatest) {

    }

    @Override
    public void onFilterChanged(List<ChatMessage> history, boolean isLatest) {

    }

    @Override
    public void onFilterPrepended(List<ChatMessage> history, boolean isLatest) {

    }

    @Override
    public void onFilterReset(List<ChatMessage> history, boolean isLatest) {

    }

    @Override
    public void onMainPrepended(List<ChatMessage> history, boolean isLatest) {
        sendListMessage(10002, history, isLatest);
    }

    @Override
    public void onLoadOlder() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a ThreadManager thread, not the caller's.
                MessageCache.getInstance().loadOlder();
            }
        });
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public void onSelected(boolean selected) {
        super.onSelected(selected);
        // The count is set to 0 on every selection change, whether selected is true or false.
        MessageCache.getInstance().setCount(0);
    }

    @Override
    public void onLoadNewer() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Loads newer history off the calling thread as well.
                MessageCache.getInstance().loadNewer();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    public void releaseResources() {
        if (messageMapper != null) {
            messageMapper.release();
        }
    }

    @Override
    public void onMediaList(List<app.live.ChatMessage> notes) {
        if (messageMapper != null) {
            messageMapper.mapMessages(notes);
        }
    }

    @Override
    public void onRecordStart(String record) {
        // Before bind the adapter is null, so a record start that arrives then is dropped.
        if (adapter != null) {
            // The record string is parsed into milliseconds and becomes the offset added to every
            // row's expire time.
            long ts = VodPlayerImp.parseTimeMillis(record);
            ((ChatMessageAdapter) adapter).setTimeOffset(ts);
        }
    }

    /**
     * Packs the list into obj and the event code into what, with the latest flag in a Bundle under
     * "LATEST".
     */
    private void sendListMessage(int mode, List<ChatMessage> items, boolean latest) {
        Message msg = new Message();
        msg.obj = items;
        msg.what = mode;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", latest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public boolean isFilterEnabled() {
        // Filtering stays off, so the empty filter callbacks have no work.
        return false;
    }
}
