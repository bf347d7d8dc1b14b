// Stand-in for the room engine's document view (com.gensee.pdu.GSDocView), which can't be had.
// A plain view: its handler takes the doc module's messages and keeps what they hand over; it draws the page's annotations.
package com.gensee.pdu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import annotation.DocPage;
import app.annotation.AnnoBase;
import app.docevent.DocEvent;

import java.util.ArrayList;
import java.util.List;

public class GSDocView extends View {
    /** Codes of the messages received, in order. */
    public final List<Integer> messages = new ArrayList<Integer>();
    /** Annotations handed over as added (136) or updated (141). */
    public final List<AnnoBase> annos = new ArrayList<AnnoBase>();
    /** The page shown (138), made ready (140) or stepped (142). */
    public DocPage page;
    public Integer closedDocId;
    public boolean detached;
    public DocEvent annoAction;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onDocMessage(msg.what, msg.obj);
        }
    };

    public GSDocView(Context context) {
        super(context);
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setAnnoAction(DocEvent action) {
        this.annoAction = action;
    }

    protected void onDocMessage(int what, Object obj) {
        messages.add(what);
        if (what == 138 || what == 140 || what == 142) {
            page = (DocPage) obj;
        } else if (what == 136 || what == 141) {
            annos.add((AnnoBase) obj);
        } else if (what == 146) {
            closedDocId = (Integer) obj;
            page = null;
        } else if (what == 145) {
            detached = true;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DocPage p = page;
        if (p == null) {
            return;
        }
        Matrix m = new Matrix();
        if (p.getWidth() > 0 && p.getHeight() > 0) {
            m.setScale((float) getWidth() / p.getWidth(), (float) getHeight() / p.getHeight());
        }
        synchronized (p.getAnnos()) {
            for (AnnoBase a : p.getAnnos()) {
                a.draw(canvas, m);
            }
        }
        if (p.getPointer() != null) {
            p.getPointer().draw(canvas, m);
        }
    }
}
