// Stand-in for DanmakuFlameMaster's DanmakuView: a plain view that keeps the items it is given and draws
// those whose time has come, one row each, through the settings' cache stuffer.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items it is given in a list and draws, on the UI thread with no draw thread or cache,
 * each one due within a second in its own row.
 */
public class DanmakuView extends View implements za.f_2 {
    public final List<cb.c_2> items = new ArrayList<>();
    public za.c_2.d_2 callback;
    public a clickListener;
    public db.c_2 settings;
    public boolean prepared, paused = true, showFps, drawingCache;
    public long startedAt;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(za.c_2.d_2 callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(a listener) {
        clickListener = listener;
    }

    @Override
    public void a(fb.a parser, db.c_2 context) {
        settings = context;
        parser.displayer.density = getResources().getDisplayMetrics().density;
        items.addAll(parser.e().list);
        prepared = true;
        if (callback != null) {
            callback.b();
        }
    }

    @Override
    public void b(boolean show) {
        // Only stored here; no FPS figure is ever drawn.
        showFps = show;
    }

    @Override
    public void c(boolean enable) {
        drawingCache = enable;
    }

    @Override
    public void a(cb.c_2 item) {
        items.add(item);
        invalidate();
    }

    @Override
    public void a(cb.c_2 item, boolean remeasure) {
        invalidate();
    }

    @Override
    public void a() {
        setVisibility(VISIBLE);
    }

    @Override
    public void d() {
        setVisibility(GONE);
    }

    @Override
    public boolean f() {
        return prepared;
    }

    @Override
    public boolean j() {
        return paused;
    }

    @Override
    public void b() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void start() {
        startedAt = SystemClock.uptimeMillis();
        paused = false;
    }

    @Override
    public void release() {
        items.clear();
        prepared = false;
    }

    @Override
    public long getCurrentTime() {
        // Time runs from start() and keeps running while paused, unlike the library's timer.
        return prepared && startedAt > 0 ? SystemClock.uptimeMillis() - startedAt : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = 0;
        long now = getCurrentTime();
        for (cb.c_2 item : items) {
            if (item.a > now + 1000) {
                continue;
            }
            if (settings != null && settings.stuffer != null) {
                settings.stuffer.a(item, paint, false);
                settings.stuffer.a(item, canvas, 0, top);
            }
            paint.setColor(item.f);
            paint.setAlpha(item.C);
            canvas.drawText(item.b_3.toString(), item.m, top + paint.getTextSize(), paint);
            top += item.p;
            if (callback != null) {
                callback.a(item);
            }
        }
    }
}
