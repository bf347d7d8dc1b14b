// Stand-in for the VOD engine's site client (player.VodPlayer, the maker's engine under a renamed package), which
// can't be had: it runs in process, with no network. Each call succeeds and is reported back to its listener from the
// call's own arguments: a play param names its vod (the vod id is the param's extra, else its number; the domain is
// the param's) and that vod is reported inited; start and play report the notice they are given inited, start also
// tells its callback 0; a chapter page request reports that page (as the load type) empty, online as the player was
// made, and tells its callback 0; the device check succeeds.
package player;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.chapter.ChapterInfo;
import app.live.Chapter;
import app.live.ChatMessage;
import app.live.OnlinePlayParam;
import app.live.PlayNotice;
import app.live.VodInfo;
import callback.RequestCallback;
import chat.ChatSendCallback;

public class VodPlayer {
    public Context context;
    public boolean online;
    public boolean enabled = true;
    public Listener listener;
    public OnlinePlayParam playParam;

    public VodPlayer(Context context, boolean online) {
        this.context = context;
        this.online = online;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlayParam(OnlinePlayParam param) {
        this.playParam = param;
        if (param == null || listener == null) {
            return;
        }
        PlayNotice notice = new PlayNotice();
        String extra = param.getExtra();
        notice.setVodId(extra != null && !extra.isEmpty() ? extra : param.getNumber());
        notice.setDomain(param.getDomain());
        notice.setPlayInfo(param);
        listener.onVodInited(notice);
    }

    public int prepare(Context context, PlayNotice notice, Chapter chapter) {
        return 0;
    }

    public void start(PlayNotice notice, int type, StartCallback callback) {
        if (listener != null) {
            listener.onVodInited(notice);
        }
        if (callback != null) {
            callback.onResult(0);
        }
    }

    public void play(PlayNotice notice, int type) {
        if (listener != null) {
            listener.onVodInited(notice);
        }
    }

    public void requestChapters(String vodId, int page, RequestCallback callback) {
        if (listener != null) {
            listener.onMessagesLoaded(vodId, new ArrayList<ChapterInfo>(), page, online);
        }
        if (callback != null) {
            callback.onResult(0);
        }
    }

    public static boolean checkSupport(Context context, ChatSendCallback callback) {
        if (callback != null) {
            callback.onResult(true, 0, "");
        }
        return true;
    }

    /** What the engine reports: chapters and chat loaded (with the load type, and whether online), errors, a vod ready. */
    public interface Listener {
        void onMessagesLoaded(String vodId, List<ChapterInfo> chapters, int type, boolean isOnline);

        void onChatLoaded(String vodId, List<ChatMessage> messages, int type, boolean isOnline);

        void onError(int errCode);

        void onVodInited(VodInfo vod);
    }
}
