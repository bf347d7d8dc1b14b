// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (obfuscated db.b) with its Proxy (db.b.a): measures and draws an item.
package db;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import cb.c_2;

/**
 * The stroke and background methods draw nothing in this stub, unlike the library's text stuffer,
 * which draws them.
 */
public abstract class b {
    public a proxy;

    /** Measures the item's text into o (width) and p (height). */
    public void a(c_2 item, TextPaint paint, boolean fromWorkerThread) {
        paint.setTextSize(item.k);
        String text = item.b_3 == null ? "" : item.b_3.toString();
        item.o = paint.measureText(text) + 2 * item.m;
        item.p = paint.getFontSpacing() + 2 * item.m;
    }

    /** Draws the item's stroke. */
    public void a(c_2 item, String line, Canvas canvas, float x, float y, Paint paint) {
    }

    /** Draws the item's background. */
    public void a(c_2 item, Canvas canvas, float left, float top) {
    }

    public abstract static class a {
        public abstract void a(c_2 item, boolean fromWorkerThread);

        public abstract void a(c_2 item);
    }
}
