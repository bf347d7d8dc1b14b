// Stand-in for DanmakuFlameMaster's DanmakuContext (obfuscated db.c_2): the drawing settings and the item factory.
package db;

import java.util.HashMap;
import java.util.Map;

/**
 * Each chained setter here only stores its value, whereas DanmakuFlameMaster's DanmakuContext
 * setters also apply the value to its display settings and notify registered listeners of the
 * change.
 */
public class c_2 {
    public int style;
    public float[] styleValues;
    public boolean mergeDuplicates;
    public float scrollSpeed = 1f;
    public float textScale = 1f;
    public b stuffer;
    public Map<Integer, Integer> maxLines = new HashMap<>();
    public Map<Integer, Boolean> noOverlap = new HashMap<>();
    public final Factory B = new Factory();

    public static c_2 o() {
        return new c_2();
    }

    public c_2 a(int style, float... values) {
        this.style = style;
        styleValues = values;
        return this;
    }

    public c_2 d(boolean merge) {
        mergeDuplicates = merge;
        return this;
    }

    public c_2 c(float speed) {
        scrollSpeed = speed;
        return this;
    }

    public c_2 b(float scale) {
        textScale = scale;
        return this;
    }

    public c_2 a(b stuffer, b.a proxy) {
        this.stuffer = stuffer;
        stuffer.proxy = proxy;
        return this;
    }

    public c_2 b(Map<Integer, Integer> lines) {
        maxLines = lines;
        return this;
    }

    public c_2 a(Map<Integer, Boolean> overlap) {
        noOverlap = overlap;
        return this;
    }

    /** Makes the items. */
    public static class Factory {
        public cb.c_2 a(int type) {
            return new cb.c_2(type);
        }
    }
}
