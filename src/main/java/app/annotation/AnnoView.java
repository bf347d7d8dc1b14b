/*
 * Declares the operations an annotation view offers its owner: turning drawing on and off, undo
 * and redo with their stack sizes, showing, hiding, saving, loading, committing or cancelling
 * annotations, locking, clearing, and the listener and style setters.
 */
package app.annotation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;

public interface AnnoView {
	/**
	 * The SHOW_MODE constants take 0 to 6 with no repeats across their two groups, while
	 * ACTION_ONE and PAINT_ONE both equal 1 and ACTION_TWO and PAINT_TWO both equal 2, so a bare
	 * int does not reveal which of those groups it came from.
	 */
	public static final int SHOW_MODE_THREE = 3;
	public static final int SHOW_MODE_FOUR = 4;
	public static final int SHOW_MODE_FIVE = 5;
	public static final int SHOW_MODE_SIX = 6;

	public static final int ACTION_ONE = 1;
	public static final int ACTION_TWO = 2;

	public static final int PAINT_ONE = 1;
	public static final int PAINT_TWO = 2;

	public static final int SHOW_MODE_NONE = 0;
	public static final int SHOW_MODE_SINGLE = 1;
	public static final int SHOW_MODE_MULTI = 2;

	/**
	 * Pairs with redo; getUndoStackSize and getRedoStackSize report how many steps each can still
	 * take.
	 */
	void undo();

	void deleteAnnoByUserId(long userId);

	void setBackgroundBitmap(Bitmap bitmap, boolean recycle);

	void setDrawingEnabled(boolean enabled);

	void redo();

	void startDrawing();

	void stopDrawing();

	void hideAnnos();

	void showAnnos();

	void saveAnnos();

	void loadAnnos();

	void commitAnnos();

	void cancelAnnos();

	boolean isEditable();

	void lockView();

	void unlockView();

	void clear();

	Handler getHandler();

	int getRedoStackSize();

	int getShowMode();

	int getUndoStackSize();

	void reset();

	void setAnnoAction(app.docevent.DocEvent action);

	void setAnnoInputMode(control.InputMode inputMode);

	void setAnnoMakeType(control.AnnoMakeType makeType);

	void setCtrlMode(control.CtrlMode mode);

	void setEndAnimation(boolean endAnimation);

	void setOnAnnoDataListener(control.AnnoDataListener lis);

	void setOnAnnoEraseUserIdListener(control.AnnoEraseUserIdListener lis);

	void setOnDocLabelListener(DocLabel.DocLabelListener lis);

	void setOnDocViewClickedListener(control.DocViewClickedListener lis);

	void setOnReAndUndoListener(ReAndUndoListener lis);

	void setPaintColor(int color);

	void setStrokeWidth(control.StrokeWidth strokeWidth);

	void setThirdPartyMotionEvent(MotionEvent e);

	void setTouchforbidden(boolean forbidden);
}
