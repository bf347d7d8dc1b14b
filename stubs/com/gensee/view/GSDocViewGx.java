// Stand-in for the room engine's annotating document view (com.gensee.view.GSDocViewGx), which can't be had.
// A plain view implementing AnnoView: its handler takes the doc module's messages and keeps what they hand over;
// it keeps the settings it is given, draws the page's annotations and reports touches to its click listener.
package com.gensee.view;

import com.gensee.pdu.GSDocView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.annotation.AnnoBase;
import app.annotation.AnnoView;
import app.annotation.DocLabel;
import app.annotation.ReAndUndoListener;
import control.AnnoDataListener;
import control.AnnoEraseUserIdListener;
import control.AnnoMakeType;
import control.CtrlMode;
import control.DocViewClickedListener;
import control.InputMode;
import control.StrokeWidth;

import java.util.Iterator;

public class GSDocViewGx extends GSDocView implements AnnoView {
    public DocViewClickedListener clickedListener;
    public Bitmap backgroundBitmap;
    public boolean drawingEnabled, drawing, annosHidden, locked, touchForbidden, endAnimation;
    public int paintColor;
    /** "portrait" (p), "landscape" (n) or "live" (l). */
    public String layout;
    public InputMode inputMode;
    public AnnoMakeType makeType;
    public CtrlMode ctrlMode;
    public StrokeWidth strokeWidth;
    public AnnoDataListener dataListener;
    public AnnoEraseUserIdListener eraseListener;
    public DocLabel.DocLabelListener labelListener;
    public ReAndUndoListener reAndUndoListener;

    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!annosHidden) {
            super.onDraw(canvas);
        }
    }

    /** Down is a touch, move a move and up a click, told to the click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchForbidden || clickedListener == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return clickedListener.onAnnoTouch(this);
            case MotionEvent.ACTION_MOVE:
                return clickedListener.onAnnoMove(this, (int) e.getX(), (int) e.getY());
            case MotionEvent.ACTION_UP:
                return clickedListener.onAnnoClick(this);
            default:
                return false;
        }
    }

    public void p() {
        layout = "portrait";
    }

    public void n() {
        layout = "landscape";
    }

    public void l() {
        layout = "live";
    }

    /** f(), a() and b() reset the view in that order: annotations and page, drawing, lock. */
    public void f() {
        clear();
    }

    public void a() {
        stopDrawing();
    }

    public void b() {
        unlockView();
    }

    public void setOnDocViewClickedListener(DocViewClickedListener lis) {
        this.clickedListener = lis;
    }

    // The stand-in draws no strokes of its own, so its undo and redo stacks stay empty.
    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    @Override
    public int getRedoStackSize() {
        return 0;
    }

    @Override
    public int getUndoStackSize() {
        return 0;
    }

    @Override
    public void deleteAnnoByUserId(long userId) {
        for (Iterator<AnnoBase> it = annos.iterator(); it.hasNext(); ) {
            if (it.next().getUserId() == userId) {
                it.remove();
            }
        }
        invalidate();
    }

    @Override
    public void setBackgroundBitmap(Bitmap bitmap, boolean recycle) {
        this.backgroundBitmap = bitmap;
    }

    @Override
    public void setDrawingEnabled(boolean enabled) {
        this.drawingEnabled = enabled;
    }

    @Override
    public void startDrawing() {
        drawing = true;
    }

    @Override
    public void stopDrawing() {
        drawing = false;
    }

    @Override
    public void hideAnnos() {
        annosHidden = true;
        invalidate();
    }

    @Override
    public void showAnnos() {
        annosHidden = false;
        invalidate();
    }

    // Nothing of its own is drawn, so there is nothing to save, load, commit or cancel.
    @Override
    public void saveAnnos() {
    }

    @Override
    public void loadAnnos() {
    }

    @Override
    public void commitAnnos() {
    }

    @Override
    public void cancelAnnos() {
    }

    /** Annotating is possible once the host enables drawing. */
    @Override
    public boolean isEditable() {
        return drawingEnabled;
    }

    @Override
    public void lockView() {
        locked = true;
    }

    @Override
    public void unlockView() {
        locked = false;
    }

    @Override
    public void clear() {
        annos.clear();
        page = null;
        invalidate();
    }

    @Override
    public int getShowMode() {
        return page == null ? SHOW_MODE_NONE : SHOW_MODE_SINGLE;
    }

    @Override
    public void reset() {
        f();
        a();
        b();
    }

    @Override
    public void setAnnoInputMode(InputMode inputMode) {
        this.inputMode = inputMode;
    }

    @Override
    public void setAnnoMakeType(AnnoMakeType makeType) {
        this.makeType = makeType;
    }

    @Override
    public void setCtrlMode(CtrlMode mode) {
        this.ctrlMode = mode;
    }

    @Override
    public void setEndAnimation(boolean endAnimation) {
        this.endAnimation = endAnimation;
    }

    @Override
    public void setOnAnnoDataListener(AnnoDataListener lis) {
        this.dataListener = lis;
    }

    @Override
    public void setOnAnnoEraseUserIdListener(AnnoEraseUserIdListener lis) {
        this.eraseListener = lis;
    }

    @Override
    public void setOnDocLabelListener(DocLabel.DocLabelListener lis) {
        this.labelListener = lis;
    }

    @Override
    public void setOnReAndUndoListener(ReAndUndoListener lis) {
        this.reAndUndoListener = lis;
    }

    @Override
    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    @Override
    public void setStrokeWidth(StrokeWidth strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void setThirdPartyMotionEvent(MotionEvent e) {
        onTouchEvent(e);
    }

    @Override
    public void setTouchforbidden(boolean forbidden) {
        this.touchForbidden = forbidden;
    }
}
