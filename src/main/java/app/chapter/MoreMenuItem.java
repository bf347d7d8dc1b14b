/*
 * Carries one menu entry's title, position, icon, linked chapter entry and view id, with getters
 * and setters, plus a callback interface for page actions reported with an event name and data
 * string.
 */
package app.chapter;

import android.graphics.drawable.Drawable;
import android.view.View;

public class MoreMenuItem {
	public String title;
	public int position;

    /**
     * 添加触发资源icon
     */

    public Drawable icon;
    public ChapterInfo chapterInfo;
    /**
     * Leaves every field at its default: null title, icon and chapter, and zero position and view
     * id.
     */
    public MoreMenuItem() {
    }
    
    /**
     * 标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnPageActionListener {
        /**
         * 当点击或选择某一个Item会回调此方法。
         *
         * @param view        例如导航页面当前的View
         * @param event       事件类型
         * @param data        事件数据
         */
        void onAction(View view, String event, String data);


    }

	public Drawable getIcon() {
		return icon;
	}

	public int getPosition() {
		return position;
	}
     /**
      * Sets only icon and chapter; title stays null, and position and view id stay zero until set.
      */
     public MoreMenuItem(Drawable icon, ChapterInfo chapterInfo) {
        this.icon = icon;
        this.chapterInfo = chapterInfo;
    }

	public void setPosition(int position) {
		this.position = position;
	}

	/** The id of the view made for this item, to match a click against it. */
	public int viewId;

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public int getViewId() {
		return viewId;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	   public ChapterInfo getChapterInfo() {
	        return chapterInfo;
	    }

	    public void setChapterInfo(ChapterInfo chapterInfo) {
	        this.chapterInfo = chapterInfo;
	    }





}
