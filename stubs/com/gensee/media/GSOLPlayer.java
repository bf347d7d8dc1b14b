// Stand-in for the VOD engine's player (com.gensee.media.GSOLPlayer), which can't be had: it runs in process, with
// no network, no native code and no media frames. Each call succeeds and is reported back through the listener given
// at open, as the engine does on success, from the call's own arguments: open reports the init (no documents, video
// when a video view was handed over, the length a downloaded vod's notice file gives, else none) and then the start,
// unless the init paused or stopped it; a downloaded vod (a local path) whose file is missing fails to open with the
// engine's init failure (7, as the play bar reads it) instead; a seek
// reports the seek and the new position; pause, resume and stop report themselves; a speed is confirmed to its
// callback; release drops the listener.
package com.gensee.media;

import com.gensee.view.GSDocViewGx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.broadcast.PlayNoticeParser;
import app.live.ChatMessage;
import app.live.DocInfo;
import app.live.PlayNotice;
import app.live.TagInfo;
import chat.ChatSendCallback;
import media.player.DataSource;
import media.player.PlaySpeed;

public class GSOLPlayer {
    /** The engine's error code for a player that could not be initialised for the vod. */
    public static final int ERR_INIT = 7;
    public int mode;
    public DataSource videoView;
    public GSDocViewGx docView;
    public PlaySpeed speed = PlaySpeed.SPEED_NORMAL;
    /** The vod id or local file opened, null when nothing is open. */
    public String vodId;
    public t_2 listener;
    public int position;
    public boolean paused;

    public GSOLPlayer() {
    }

    public void f(int mode) {
        this.mode = mode;
    }

    /** The record's start, storage time and length, told when the engine learns them; the stand-in learns none. */
    public void a(String startTime, String storageTime, String duration) {
    }

    public void a(DataSource videoView) {
        this.videoView = videoView;
    }

    public void a(GSDocViewGx docView) {
        this.docView = docView;
    }

    public boolean a(PlaySpeed speed, ChatSendCallback callback) {
        this.speed = speed;
        if (callback != null) {
            callback.onResult(true, speed.getValue(), "");
        }
        return true;
    }

    /** Opens a vod by id, or a downloaded one by its local path. */
    public boolean a(String vodId, t_2 listener, String password, boolean proxy) {
        PlayNotice notice = new PlayNotice();
        if (vodId != null && new File(vodId).isAbsolute()) {
            try (InputStream in = new FileInputStream(vodId)) {
                new PlayNoticeParser().parse(in, notice);
            } catch (IOException e) {
                if (listener != null) {
                    listener.f(ERR_INIT);
                }
                return false;
            }
        }
        this.vodId = vodId;
        this.listener = listener;
        position = 0;
        paused = false;
        if (listener != null) {
            listener.a(0, videoView != null, (int) notice.getTotalDuration(), new ArrayList<DocInfo>());
            if (!paused && this.listener != null) {
                listener.d();
            }
        }
        return true;
    }

    public boolean g(int position) {
        this.position = position;
        if (listener != null) {
            listener.d(position);
            listener.e(position);
        }
        return true;
    }

    public boolean q() {
        paused = true;
        if (listener != null) {
            listener.a();
        }
        return true;
    }

    public boolean r() {
        paused = false;
        if (listener != null) {
            listener.c();
        }
        return true;
    }

    public boolean s() {
        if (listener != null) {
            listener.b();
        }
        return true;
    }

    public boolean n() {
        listener = null;
        vodId = null;
        return true;
    }

    /** The engine's playback events. */
    public interface t_2 {
        /** Paused. */
        void a();

        void a(boolean flag);

        /** Page shown: position, width, height. */
        void a(int position, int width, int height);

        /** Opened: result (0 is success), whether it has video, length in ms, its documents. */
        void a(int result, boolean haveVideo, int duration, List<DocInfo> docs);

        void a(int total, int index);

        void a(long status, long loginTime, long leaveTime);

        void a(String chat, String names);

        void a(List<ChatMessage> messages);

        /** Stopped. */
        void b();

        void b(int level);

        /** Video size: position, width, height. */
        void b(int position, int width, int height);

        void b(List<DocInfo> docs);

        /** Resumed. */
        void c();

        void c(List<TagInfo> tags);

        /** Playback started. */
        void d();

        /** Seek done, at this position in ms. */
        void d(int position);

        /** Position reached, in ms. */
        void e(int position);

        void f(int errCode);
    }
}
