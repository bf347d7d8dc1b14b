/*
 * Wraps a danmaku view. The constructor configures a shared danmaku context and, when a view is
 * given, binds a parser, callbacks and that context to it. Messages pass through sendDanmaku or
 * SendDanmakuTask to addDanmaku, which cleans the text, fills a new item and hands it to the view.
 * setDanmakuVisible switches visibility, saves the choice under KEY_DANMAKU_IS_SHOW and notifies
 * listeners.
 */
package player.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import util.DisplayUtils;
import util.PreferenceHelper;
import frame.FrameScheduler;
import master.flame.danmaku.danmaku.loader.IllegalDataException;

public class DanmakuManager {

	public za.f_2 view; // 弹幕视图

	public db.c_2 danmakuContext; // 弹幕上下文

	public fb.a parser; // 弹幕解析器

	public Context context;

	public float bigTextSize = 0; // big弹幕大小

	public float smallTextSize = 0; // small弹幕大小

	public int textSizeOverride; // 弹幕大小覆写

	public interface VisibilityListener {
		public void onVisibilityChanged(boolean visible);
	}

	public ExecutorService executor;
	/**
	 * Notified in insertion order by setDanmakuVisible. Duplicates are kept, so a listener added
	 * twice hears each change twice.
	 */
	public List<VisibilityListener> listeners = new ArrayList<DanmakuManager.VisibilityListener>();
	public SendDanmakuTask sendTask;
	public VisibilityListener visibilityListener;


	public static void sendDanmakuNow(DanmakuManager m, String msg, boolean flag, byte b) {
		m.addDanmaku(msg,flag,b);
	}

	public static za.f_2 getDanmakuView(DanmakuManager m) {
		return m.view;
	}

	public void addVisibilityListener(VisibilityListener listener) {
		listeners.add(listener);
	}

	public DanmakuManager(Context context, za.f_2 view) {
		this.view = view;
		this.context = context;

		initDanmaku();
	}

	public void setTextSize(int textSize) {
			this.textSizeOverride = textSize;
	}

	/**
	 * Messages that arrive while view.j() is true or the view is not shown are dropped, not
	 * queued.
	 */
	public void sendDanmaku(final String msg,final boolean isShow, final byte index) {
		if(!view.j()&&view.isShown())addDanmaku(msg, isShow, index);
	}

	private float getTextSize() {
		if (DisplayUtils.isLargeScreen(context)) {
			return bigTextSize;
		}
		return smallTextSize;
	}


	private void initDanmaku() {
		bigTextSize = DisplayUtils
				.dipToPx(context, 16f);
		smallTextSize = DisplayUtils
				.dipToPx(context, 14f);

		// 类型1的弹幕最多显示5行
		HashMap<Integer, Integer> maxlines = new HashMap<Integer, Integer>();
		maxlines.put(1, 5);

		HashMap<Integer, Boolean> visibilitys = new HashMap<Integer, Boolean>();
		visibilitys.put(1, true);
		visibilitys.put(5, true);

		// The context is built even with a null view. The parser, callbacks and binding below run
		// only when a view exists.
		danmakuContext = db.c_2.o();
		danmakuContext
				.a(2, new float[] {})
				.d(false).c(1f)
				.b(1.2f)
				.a(new db.i_2(),
						spannedFilter).b(maxlines)
				.a(visibilitys);
		if(view!=null){
			parser = createParser(null);

			view.setCallback(new za.c_2.d_2() {

				@Override
				public void a(cb.e_2 timer) {
				}

				@Override
				public void a() {
				}

				@Override
				public void a(cb.c_2 danmaku) {
				}

				@Override
				public void b() {
					getDanmakuView(DanmakuManager.this).start();
				}
			});
			view.setOnDanmakuClickListener(new za.f_2.a() {

				@Override
				public void a(cb.c_2 danmaku) {
				}

				@Override
				public void a(cb.l_2 danmakus) {

				}
			});
			view.a(parser, danmakuContext);
			view.b(false);
			view.c(true);
			
		}
	}

	private SpannableStringBuilder createImageSpan(Drawable dr) {
		String text = "bitmap";

		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		// The image span covers indices 0 to 6, exactly the six characters of "bitmap", so the
		// drawable stands in for that placeholder word.
		spannable.setSpan(new ImageSpan(dr), 0, 6,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.append("");
		spannable
				.setSpan(
						new BackgroundColorSpan(Color.parseColor("")),
						0, spannable.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return spannable;
	}

	/**
	 * A null stream gives a parser whose e() returns a new db.e_2. Otherwise the stream is loaded,
	 * and a gb.c_2 parser reads the loader's data source.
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

		ab.a loader = bb.c_2.a(bb.c_2.a_4);
		try {
			loader.a(stream);
		} catch (IllegalDataException e) {
			// Bad data is only logged, and parsing still goes ahead with whatever the loader
			// holds.
			e.printStackTrace();
		}
		fb.a paser = new gb.c_2();
		paser.a(loader.getDataSource());
		return paser;

	}

	private void addDanmaku(String text, boolean isSelf, byte type) {

		cb.c_2 danmaku = danmakuContext.B
				.a(1);
		if (danmaku == null || view == null || TextUtils.isEmpty(text)) {
			return;
		}

		// Example: "<span>hi</span>" becomes "hi" by cutting the 6-character opening tag and the
		// 7-character closing tag. Html.fromHtml then turns remaining markup and entities into
		// plain text, so "a&amp;b" becomes "a&b".
		if (text != null && text.startsWith("<span>")
				&& text.endsWith("</span>")) {
			text = text.substring("<span>".length(),
					text.length() - "</span>".length());
		}

		text = Html.fromHtml(text).toString();

		danmaku.b_3 = text;
		danmaku.m = 5;
		danmaku.n =type;
		danmaku.w = false;
		danmaku.a = view.getCurrentTime() + 500;
		// An override of zero falls back to smallTextSize, the 14dp value, whatever the screen
		// size.
		danmaku.k = textSizeOverride==0?smallTextSize:textSizeOverride;
		danmaku.C = 0xcc;
		if (isSelf) {
			danmaku.f =  Color.parseColor("");
		} else {
			danmaku.f = 0xffffffff;// -1;
		}

		danmaku.i = 0xff000000;
		view.a(danmaku);
	}
	
	public db.b.a spannedFilter = new db.b.a() {

		@Override
		public void a(cb.c_2 danmaku, boolean top) {

		}

		@Override
		public void a(cb.c_2 danmaku) {
			// Any Spanned content, such as what createImageSpan builds, is replaced by an empty
			// string.
			if (danmaku.b_3 instanceof Spanned) {
				danmaku.b_3 = "";// remove spanned text
			}
		}
	};


	/**
	 * Calls view.a() and makes the switch layout visible only when the saved preference is on and
	 * live is true; otherwise it calls view.d() and sets the layout to GONE. Unlike
	 * setDanmakuVisible, it neither saves the preference nor notifies listeners, and it needs a
	 * non-null view and layout.
	 */
	public void refreshVisibility(boolean live, View danmakuSwitchGLayout) {
		if(PreferenceHelper.getInstance().getBoolean("KEY_DANMAKU_IS_SHOW")){
			if (live) {
				view.a();
				danmakuSwitchGLayout.setVisibility(View.VISIBLE);
			} else {
				view.d();
				danmakuSwitchGLayout.setVisibility(View.GONE);
			}
		}else{
			view.d();
			danmakuSwitchGLayout.setVisibility(View.GONE);
		}
		
	}


	/**
	 * With a null view it returns before anything is saved or announced. The switch layout is
	 * optional.
	 */
	public void setDanmakuVisible(boolean visibility,View danmakuSwitchGLayout) {
		if (view == null) {
			return;
		}
		if (visibility) {
			view.a();
		} else {
			view.d();
		}
		PreferenceHelper.getInstance().putBoolean("KEY_DANMAKU_IS_SHOW",visibility);
		for (VisibilityListener listener : listeners) {
			listener.onVisibilityChanged(visibility);
		}
		if(null!=danmakuSwitchGLayout){
			danmakuSwitchGLayout.setVisibility(visibility?View.VISIBLE:View.GONE);
		}
	}
	
	
	
	/**
	 * Reaches addDanmaku directly through sendDanmakuNow, so it skips the view-state check in
	 * sendDanmaku. withColor becomes addDanmaku's isSelf flag.
	 */
	public class SendDanmakuTask implements Runnable {

		public String text;
		public boolean withColor;
		public byte type;

		public SendDanmakuTask(String text, boolean withColor, byte type) {
			this.text = text;
			this.withColor = withColor;
			this.type = type;
		}

		@Override
		public void run() {
			sendDanmakuNow(DanmakuManager.this,text, withColor,type);
		}
	}
	
	public class DanmakuPostTask implements FrameScheduler.FrameListener {

		public cb.c_2 danmaku;

		public DanmakuPostTask(cb.c_2 danmaku) {
			this.danmaku = danmaku;
		}

		@Override
		public void onFrame() {
			// Each onFrame call passes the same held item to view.a with false.
			getDanmakuView(DanmakuManager.this).a(danmaku, false);

		}
	}

}
