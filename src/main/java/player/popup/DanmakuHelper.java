/*
 * Configures the za.f_2 player passed in and posts text entries to it, including level entries
 * that carry a badge icon and a per-level background bitmap. The constructor calls setupDanmaku.
 * That method builds config from db.c_2.o() and registers a BadgeDrawer on it. It then gives the
 * player an empty parser and a callback that starts it, and hands parser and config to the player.
 * sendLevelDanmaku takes an entry from config.B, fills it with text from buildBadgeText, stores
 * the level in its y field and posts it. BadgeDrawer later reads that y to choose the background.
 * releasePlayer clears player, after which onStateChanged does nothing.
 */
package player.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import util.DisplayUtils;
import util.ResourceIds;

public class DanmakuHelper {
    /**
     * Levels 1 to 3 are written into an entry's y field by sendLevelDanmaku and compared again in
     * BadgeDrawer; getLevel maps a count onto them.
     */
    public static final int LEVEL_BRONZE = 1;//青铜
    public static final int LEVEL_SILVER = 2;//白银
    public static final int LEVEL_GOLDEN = 3;//黄金

    public Context context;
    /**
     * Built in setupDanmaku; its B field supplies every entry that the send methods post.
     */
    public db.c_2 config;
    /**
     * Assigned only when player is non-null, to the empty parser from createParser(null); both
     * send methods read parser.b().a() to scale their values.
     */
    public fb.a parser;

    public za.f_2 player;
    /**
     * 14dp converted to pixels once in setupDanmaku and used as the k value of level entries.
     */
    public int textSize;

    /**
     * player may be null; setupDanmaku then still builds config but leaves parser null.
     */
    public DanmakuHelper(Context context, za.f_2 player) {
        this.context = context;
        this.player = player;
        setupDanmaku();
    }


    /**
     * The first callback replaces an entry's b_3 value with an empty string when it holds a
     * Spanned, such as the text buildBadgeText returns; plain strings are left as they are. The
     * second callback does nothing.
     */
    public db.b.a eventListener = new db.b.a() {
        public Drawable drawable;

        @Override
        public void a(cb.c_2 danmaku) {
            if (danmaku.b_3 instanceof Spanned) {
                danmaku.b_3 = "";
            }
        }

        @Override
        public void a(cb.c_2 danmaku, boolean fromWorkerThread) {
        }
    };

    /**
     * A null stream skips loading and returns an anonymous parser whose e() hands back a new,
     * empty db.e_2 on each call.
     */
    private fb.a createParser(InputStream stream) {
        if (stream == null) {
            return new fb.a() {

                @Override
                public db.e_2 e() {
                    return new db.e_2();
                }
            };
        }

        // Otherwise the stream is read through a loader, and a gb.c_2 parser is built on the
        // loader's data source.
        ab.a loader = bb.c_2.a(bb.c_2.a_4);
        try {
            loader.a(stream);
        } catch (IllegalDataException e) {
            // An IllegalDataException is printed and swallowed, so a parser is still built on
            // whatever data source the loader then holds.
            e.printStackTrace();
        }
        fb.a parser = new gb.c_2();
        parser.a(loader.getDataSource());
        return parser;
    }

    private void setupDanmaku() {
        config = db.c_2.o();
        // With a density of 2, for example, this is 28 pixels.
        textSize = DisplayUtils.dp2px(context, 14);
        // Key 1 maps to 3 in the first map; keys 1 and 4 map to true in the second. Both maps go
        // to config at the end of the chain below.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 3);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(4, true);

        // Each call returns config again, so the chain applies the values in order and ends by
        // registering BadgeDrawer and the two maps.
        config.a(2, new float[]{3f})
                .d(false)
                .c(1.0f)
                .b(0.8f)
                .a(new BadgeDrawer(), null)
                .b(maxLinesPair)
                .a(overlappingEnablePair);

        // Without a player only config is set up, and parser stays null.
        if (player != null) {
            parser = createParser(null);
            player.setCallback(new za.c_2.d_2() {

                // Starting playback is the only action in this callback; its other three methods
                // are empty.
                @Override
                public void b(){
                    player.start();
                }

                @Override
                public void a(){
                    
                }

                @Override
                public void a(cb.c_2 danmaku) {
                }
                @Override
                public void a(cb.e_2 timer){
                }
            });
            // The callback is registered before parser and config are handed over. b(false) and
            // c(true) then follow in that order.
            player.a(parser, config);
            player.b(false);
            player.c(true);
        }
    }

    /**
     * 发送一条弹幕
     */
    private void sendTestDanmaku(boolean islive) {
        // Test entry: its text is made distinct by appending System.nanoTime(), and its time is
        // 1200 past the player's current time.
        cb.c_2 danmaku = config.B.a(1);
        if (danmaku != null && player != null) {
            danmaku.b_3 = "这是一条弹幕" + System.nanoTime();
            danmaku.m = DisplayUtils.dp2px(context, 10);
            danmaku.n = 0;
            danmaku.w = islive;
            danmaku.a = player.getCurrentTime() + 1200;
            // k is 25 × (parser.b().a() − 0.6): a value of 1.0 gives 25 × 0.4 = 10, and a value
            // below 0.6 makes k negative.
            danmaku.k = 25 * (parser.b()
                    .a() - 0.6f);
            danmaku.f = Color.WHITE;
            danmaku.i = Color.WHITE;
            danmaku.l = Color.GREEN;
            player.a(danmaku);
        }
    }

    /**
     * 发送一条弹幕
     */
    public void sendLevelDanmaku(int type, String name) {
        cb.c_2 danmaku = config.B.a(1);
        final Drawable mBadgeDrawable;
        // Each of the three levels maps to its own badge drawable resource.
        if (LEVEL_BRONZE == type) {
            mBadgeDrawable = context.getResources().getDrawable(ResourceIds.getDrawableId("fs_gs_ic_danmu_bronze"));//图标
        } else if (LEVEL_SILVER == type) {
            mBadgeDrawable = context.getResources().getDrawable(ResourceIds.getDrawableId("fs_gs_ic_danmu_silver"));//图标
        } else if (LEVEL_GOLDEN == type) {
            mBadgeDrawable = context.getResources().getDrawable(ResourceIds.getDrawableId("fs_gs_ic_danmu_golden"));//图标
        } else {
            mBadgeDrawable = null;
        }

        // BadgeSpan sizes and centres itself from getBounds(), so the bounds have to be set to the
        // intrinsic size before the span is built.
        mBadgeDrawable.setBounds(0, 0, mBadgeDrawable.getIntrinsicWidth(), mBadgeDrawable.getIntrinsicHeight());
        final SpannableStringBuilder spannable = buildBadgeText(mBadgeDrawable, name);
        // y carries the level to BadgeDrawer, which picks the background bitmap from it.
        danmaku.y = type;
        danmaku.b_3 = spannable;
        // Cast after scaling: with parser.b().a() at 1.0, m is (int)(15 × 0.4) = 6.
        danmaku.m = (int) (15 * (parser.b().a() - 0.6f));
        danmaku.n = 0;
        danmaku.w = true;
        // Timed 500 past the player's current time, sooner than the test entry's 1200.
        danmaku.a = player.getCurrentTime() + 500;
        danmaku.k = textSize;
        danmaku.f = Color.WHITE;
        danmaku.i = 0;
        player.a(danmaku);
    }

    private SpannableStringBuilder buildBadgeText(Drawable drawable, String name) {
        // Index 3 of this text is the b, which BadgeSpan draws as the badge, leaving three spaces
        // on each side of it.
        final SpannableStringBuilder spannable = new SpannableStringBuilder("   b   ");
        final BadgeSpan badge = new BadgeSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannable.setSpan(badge, 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The name then follows with three spaces before it and six after it; for a name of "abc"
        // the whole text is 7 + 3 + 3 + 6 = 19 characters.
        spannable.append("   " + name + "      ");
        // Both this alignment span and the background span cover the full length, taken after the
        // name has been appended.
        spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannable.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The colour has zero alpha, so this background span paints nothing visible.
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#00ffffff")), 0, spannable.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public void onStateChanged(int nowMode) {
        // A released helper has no player, so nothing is done.
        if (player == null) {
            return;
        }
        // On every call that has a player, d() and a() run first.
        player.d();
        player.a();

        // f() is evaluated again after pause(), so b() runs only when f() and j() both return true
        // at that later point.
        if (player.f()) {
            player.pause();
        }

        if (player.f() && player.j()) {
            player.b();
        }
    }

    /**
     * Nulling player after release makes later onStateChanged calls return early and a second
     * releasePlayer call do nothing.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 根据数值返回等级
     */
    public static int getLevel(long value) {
        // 10000 and above is golden, 1000 to 9999 is silver, and anything lower, negatives
        // included, is bronze; so 999 gives 1, 1000 gives 2 and 10000 gives 3.
        if (value >= 10000) {
            return LEVEL_GOLDEN;
        }
        if (value >= 1000 && value < 10000) {
            return LEVEL_SILVER;
        }
        return LEVEL_BRONZE;
    }

    /**
     * Image span that centres its drawable vertically in the line and reshapes the line's font
     * metrics around the drawable's height.
     */
    public class BadgeSpan extends ImageSpan {

        public BadgeSpan(Context context, int alignment) {
            super(context, alignment);
        }

        public BadgeSpan(Drawable drawable, int alignment) {
            super(drawable, alignment);
        }

        @Override
        public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                         final float x, int top, int y, int bottom, final Paint paint) {
            final Drawable b = getDrawable();
            canvas.save();
            // Centres the drawable between top and bottom: with top 0, bottom 40 and a drawable 30
            // high, transY is (40 − 30) / 2 + 0 = 5.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            final Drawable d = getDrawable();
            final Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // For a drawable 40 high and a font 20 high, top is 20 − 5 = 15 and bottom is 20 +
                // 5 = 25. Ascent becomes −25 and descent 15, so the line is as tall as the
                // drawable.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // The reported width is bounds.right, which equals the intrinsic width because
            // sendLevelDanmaku sets the bounds starting at 0.
            return rect.right;
        }
    }

    /**
     * Registered on config in setupDanmaku. It draws a level background bitmap for an entry, and
     * the overload that receives the lines string draws nothing.
     */
    public class BadgeDrawer extends db.j_2 {

        public final Paint paint = new Paint();

        @Override
        public void a(cb.c_2 danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Passes true as fromWorkerThread to the parent, whatever the caller gave.
            super.a(danmaku, paint, true);
        }

        @Override
        public void a(cb.c_2 danmaku, String lines, Canvas canvas, float x, float y, Paint extraPaint) {
        }

        @Override
        public void a(cb.c_2 danmaku, Canvas canvas, float left, float top) {
            paint.setColor(0x25309B);
            Bitmap b;
            // The level comes from y, as set by sendLevelDanmaku.
            int level = danmaku.y;
            if (LEVEL_BRONZE == level) {
                b = BitmapFactory.decodeResource(context.getResources(), ResourceIds.getDrawableId("fs_gs_ic_danmu_bronze_bg"));//图标
            } else if (LEVEL_SILVER == level) {
                b = BitmapFactory.decodeResource(context.getResources(), ResourceIds.getDrawableId("fs_gs_ic_danmu_silver_bg"));//图标
            } else if (LEVEL_GOLDEN == level) {
                b = BitmapFactory.decodeResource(context.getResources(), ResourceIds.getDrawableId("fs_gs_ic_danmu_golden_bg"));//图标
            } else {
                b = null;
            }
            int top1 = (int) top;
            int left1 = (int) left;
            int width = (int) danmaku.o + left1 + DisplayUtils.dp2px(context, 60);
            Rect src = new Rect(left1 - DisplayUtils.dp2px(context, 30), top1 + (int) danmaku.p - DisplayUtils.dp2px(context, 5),
                    width,
                    top1 + (int) danmaku.p + DisplayUtils.dp2px(context, 5));
            // Only dst is used for drawing. With density 2, left 100, top 50, o 200 and p 60, dst
            // is (100, 60, 270, 100): 15dp in from the right edge and 5dp in from top and bottom.
            Rect dst = new Rect(left1 + DisplayUtils.dp2px(context, 0), top1 + DisplayUtils.dp2px(context, 5),
                    (int) left + (int) danmaku.o - DisplayUtils.dp2px(context, 15),
                    top1 + (int) danmaku.p - DisplayUtils.dp2px(context, 5));

            // A null source rectangle draws the whole bitmap, scaled to fill dst.
            canvas.drawBitmap(b, null, dst, new Paint());
        }

    }
}
