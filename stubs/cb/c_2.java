// Stand-in for DanmakuFlameMaster's BaseDanmaku (obfuscated cb.c_2): one danmaku item.
package cb;

public class c_2 {
    /** Time (ms on the view's clock) the item shows at. */
    public long a;
    public CharSequence b_3;
    /** Text colour, shadow colour, border colour. */
    public int f, i, l;
    public float k;
    /** Padding. */
    public int m;
    public byte n;
    /** Measured width and height. */
    public float o, p;
    public boolean w;
    /** User id, carries the level badge. */
    public int y;
    public int C = 255;
    /** The item type (1 scrolls right to left). */
    public final int type;

    public c_2(int type) {
        this.type = type;
    }
}
