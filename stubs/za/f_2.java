// Stand-in for DanmakuFlameMaster's IDanmakuView (obfuscated za.f_2).
package za;

public interface f_2 {
    void setCallback(c_2.d_2 callback);

    void setOnDanmakuClickListener(a listener);

    /** Prepare with a parser and settings. */
    void a(fb.a parser, db.c_2 context);

    /** Show FPS. */
    void b(boolean show);

    /** Drawing cache. */
    void c(boolean enable);

    /** Add an item. */
    void a(cb.c_2 item);

    /** Redraw an item. */
    void a(cb.c_2 item, boolean remeasure);

    /** Show. */
    void a();

    /** Hide. */
    void d();

    boolean f();

    boolean j();

    /** Resume. */
    void b();

    void pause();

    void start();

    void release();

    long getCurrentTime();

    boolean isShown();

    interface a {
        void a(cb.c_2 item);

        void a(cb.l_2 items);
    }
}
