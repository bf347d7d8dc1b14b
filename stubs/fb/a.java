// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (obfuscated fb.a): turns a data source into items for a display.
package fb;

public abstract class a {
    public Object dataSource;
    public final Displayer displayer = new Displayer();

    /** Parses the data source. */
    public abstract db.e_2 e();

    public a a(Object source) {
        dataSource = source;
        return this;
    }

    public Displayer b() {
        return displayer;
    }

    /** The display the items are drawn on. */
    public static class Displayer {
        public float density = 1f;

        public float a() {
            return density;
        }
    }
}
