// Stand-in for the live player engine (com.gensee.player.NativePlayer), which can't be had: it runs in process,
// with no network, no native code and no media frames. Every command succeeds at once through its callback;
// a join gives the joining user's own stream (the one the session registered in StatsReporter) its channel and
// stream id (the user id) and stream name (the nickname), and reports the join result (6, joined) and the room's
// subject back to the listener; a leave is confirmed (onLeave 0); public chat sent comes back to the listener as
// the room relays it, a question comes back as a new question owned by the asker's stream, a vote or card
// answer is acknowledged through its callback only. A tip given in the room (tip) is reported to the listener
// and kept: the tip total and list queries are answered to the listener from the tips reported.
// lastCommand names the last command.
// Opening this user's camera sets the camera controller up with the engine's hard-encode switch and its video
// sink, which keeps what the camera sends.
package com.gensee.player;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.camera.CameraController;
import app.hongbao.TipInfo;
import app.live.ChatMessage;
import app.live.HongbaoResult;
import app.live.PaymentConfig;
import app.live.PingEntity;
import app.live.PlayConfig;
import app.live.TagInfo;
import app.live.TipResult;
import app.room.EventItem;
import chat.ChatSendCallback;
import com.gensee.pdu.GSDocView;
import com.gensee.view.GSDocViewGx;
import media.player.DataSource;
import stats.StatsReporter;
import video.VideoCore;
import video.VideoParam;
import vote.VoteMessage;

public class NativePlayer {
    public static final int JOIN_OK = 6;

    public String lastCommand;
    public h0_2 listener;
    public String idc = "";
    public long userId;
    public String nickname;
    public String confId;
    public int rate;
    public boolean joined;
    public DataSource dataSource;
    public GSDocView docView;
    public GSDocViewGx docViewGx;
    public CameraController cameraController;

    private boolean done(ChatSendCallback callback, String command, Object... args) {
        lastCommand = command + Arrays.asList(args);
        if (callback != null) {
            callback.onResult(true, 0, command);
        }
        return true;
    }

    /** The current network line (IDC). */
    public String s() {
        return idc;
    }

    /** Joins through the given network line (IDC) from now on. */
    public boolean C(String host, ChatSendCallback callback) {
        idc = host;
        return done(callback, "idc", host);
    }

    /** Leaves the room. */
    public void J(ChatSendCallback callback) {
        joined = false;
        done(callback, "leave");
        if (listener != null) {
            listener.e(0);
        }
    }

    /** Releases the engine: the listener is dropped. */
    public void K(ChatSendCallback callback) {
        listener = null;
        done(callback, "release");
    }

    public void a(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void b(GSDocView docView) {
        this.docView = docView;
    }

    public void a(GSDocViewGx docView) {
        this.docViewGx = docView;
    }

    public void a(CameraController controller) {
        this.cameraController = controller;
    }

    public void o(boolean hideCamera, ChatSendCallback callback) {
        done(callback, "hideCamera", hideCamera);
    }

    public void n(boolean pause, ChatSendCallback callback) {
        done(callback, "pause", pause);
    }

    public boolean b(Context context, boolean open, ChatSendCallback callback) {
        return done(callback, "mic", open);
    }

    public boolean a(Context context, boolean open, ChatSendCallback callback) {
        camera(open);
        return done(callback, "camera", open);
    }

    /**
     * Opens this user's camera through the camera controller: the hard-encode switch first, then the
     * encoder set-up with the stream size and the engine's video sink; closing closes it. The listener
     * hears the camera state (1 open, 2 closed).
     */
    private void camera(boolean open) {
        if (cameraController != null) {
            if (open) {
                cameraController.setHardEncode(hardEncode);
                VideoParam param = new VideoParam();
                param.width = 320;
                param.height = 240;
                param.fps = 15;
                param.bitRate = 125 * 1000;
                cameraController.setupEncoder(param, videoCore);
            } else {
                cameraController.close();
            }
        }
        if (listener != null) {
            listener.f(open ? 1 : 2);
        }
    }

    public boolean q(boolean up, ChatSendCallback callback) {
        return done(callback, "hand", up);
    }

    public boolean p(boolean ok, ChatSendCallback callback) {
        return done(callback, "rollcall", ok);
    }

    public boolean c(int type, boolean accept, ChatSendCallback callback) {
        return done(callback, "invite", type, accept);
    }

    public boolean d(String uid, String nickname, ChatSendCallback callback) {
        return done(callback, "custom", uid, nickname);
    }

    public boolean j(int rate, ChatSendCallback callback) {
        this.rate = rate;
        return done(callback, "rate", rate);
    }

    public boolean a(long[] userIds, ChatSendCallback callback) {
        return done(callback, "subscribe", Arrays.toString(userIds));
    }

    public int b(byte[] data, VideoParam param) {
        lastCommand = "data[" + (data == null ? 0 : data.length) + "]";
        sentVideo.add(param.format + " " + param.width + "x" + param.height + " " + (data == null ? 0 : data.length));
        return 0;
    }

    /** The engine's hard-encode switch, handed to the camera each time the engine opens it. */
    public boolean hardEncode;
    /** What the engine sent of the camera: "format widthxheight bytes" per frame. */
    public final List<String> sentVideo = new CopyOnWriteArrayList<String>();
    /** The engine's video sink: the camera's frames, raw or encoded, go out as sent data. */
    public final VideoCore videoCore = new VideoCore() {
        private int cameraIndex = -1;

        @Override
        public void putVideoData(byte[] data, VideoParam param) {
            b(data, param);
        }

        @Override
        public int getCameraIndex() {
            return cameraIndex;
        }

        @Override
        public void setCameraIndex(int index) {
            cameraIndex = index;
        }

        @Override
        public void setVideoSize(Context context, int width, int height) {
        }
    };

    public boolean A(String nick, ChatSendCallback callback) {
        nickname = nick;
        return done(callback, "rename", nick);
    }

    /** A chat message: receiver 0 is the public chat, which the room relays back to everyone. */
    public boolean a(String text, String rich, int receiverId, String msgId, ChatSendCallback callback) {
        done(callback, "chat", text, receiverId, msgId);
        if (receiverId == 0 && listener != null) {
            ChatMessage msg = new ChatMessage(userId, nickname, text, rich, false);
            msg.setMessageId(msgId);
            listener.b(msg);
        }
        return true;
    }

    /** A question: the room relays it back as a new question of the asker's stream, not yet answered. */
    public boolean e(String uuid, String question, ChatSendCallback callback) {
        done(callback, "question", uuid, question);
        if (listener != null) {
            listener.a(uuid, nickname, nickname, question, "", "", 0, 0, userId, false);
        }
        return true;
    }

    public boolean B(String uuid, ChatSendCallback callback) {
        return done(callback, "sameQuestion", uuid);
    }

    /** A vote or card answer: acknowledged through its callback. */
    public void a(VoteMessage vote, long channelId, String streamName, ChatSendCallback callback) {
        done(callback, "vote", vote.getId(), channelId, streamName);
    }

    /** The tips the engine reported, as the room gave them. */
    public final List<TipResult> tips = new CopyOnWriteArrayList<TipResult>();

    /** A tip given in the room: reported to the listener and kept for the tip queries. */
    public void tip(TipResult tip) {
        tips.add(tip);
        if (listener != null) {
            listener.a(tip);
        }
    }

    /** The total of the tips reported, answered to the listener. */
    public boolean queryTipTotal(ChatSendCallback callback) {
        int total = 0;
        for (TipResult tip : tips) {
            total += tip.amount;
        }
        if (listener != null) {
            listener.onTipQueryTotalAmount(0, total);
        }
        return done(callback, "queryTipTotal");
    }

    /** Up to count of the tips reported, one entry each (tipper and amount), answered to the listener. */
    public boolean queryTipList(int count, ChatSendCallback callback) {
        TipInfo[] list = new TipInfo[Math.min(count, tips.size())];
        for (int i = 0; i < list.length; i++) {
            list[i] = new TipInfo();
            list[i].setUserId(tips.get(i).userId);
            list[i].setUserName(tips.get(i).getUserName());
            list[i].setTotal((int) tips.get(i).amount);
        }
        if (listener != null) {
            listener.onTipQueryTopList(0, list);
        }
        return done(callback, "queryTipList", count);
    }

    /** Joins the room: the join result and the room's subject come back to the listener. */
    public void a(int siteId, long userId, String nickname, String host, int type, String confId, String subject,
                  String pwd, h0_2 listener, String cacheDir, boolean anonymous, int rate, PaymentConfig info) {
        this.listener = listener;
        this.userId = userId;
        this.nickname = nickname;
        this.confId = confId;
        this.rate = rate;
        joined = true;
        lastCommand = "join" + Arrays.asList(siteId, userId, nickname, host, type, confId, rate);
        EventItem own = StatsReporter.getInstance().getEvent(userId);
        if (own != null) {
            own.setChannelId(userId);
            own.setStreamId(userId);
            own.setStreamName(nickname);
            own.setOwnerName(nickname);
        }
        if (listener != null) {
            listener.h(JOIN_OK);
            listener.a(subject);
        }
    }

    /** The engine's events. */
    public interface h0_2 {
        void a(EventItem user);

        void b(EventItem user);

        void c();

        void d(EventItem user);

        void e(int reason);

        void f(boolean enabled);

        void g(int state);

        void h(int result);

        void i(int count);

        void j(int focus);

        void c(boolean mute);

        void f(int level);

        void g(boolean open);

        void a(int errCode);

        void e();

        void b(ChatMessage msg);

        void d();

        void e(boolean muteSelf);

        void a(boolean caching);

        void c(int status);

        void c(int code, String param);

        void a(String uuid, String name, String nickName, String content, String title, String extra,
               int type, int replyCount, long ownerId, boolean fromWeb);

        void b(boolean disconnect);

        void d(int updateTime);

        void b(VoteMessage vote);

        boolean c(EventItem stream);

        void a(ChatMessage msg);

        void b(int mode);

        void a(VoteMessage vote);

        void b();

        void b(String num, String src);

        void a(int code, String msg);

        void b(int code, String msg);

        void a(int width, int height, boolean docVideo);

        void b(int num, String nickname, String oldNickname);

        void a(String text);

        void b(String text);

        void a(int docId, int width, int height);

        void a(TagInfo info);

        void a(int type, boolean open);

        void a(int type, String name, String remoteName);

        void a(TipResult tip);

        void onTipQueryTotalAmount(int result, int total);

        void onTipQueryTopList(int result, TipInfo[] tips);

        void a(String content, String toUserId);

        void a(EventItem[] users);

        String a();

        void a(List<PingEntity> idcs);

        void a(PlayConfig info);

        void a(HongbaoResult result);

        void a(boolean first, boolean second);

        void d(boolean mirror);
    }
}
