package media.player;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A canvas obtained from lockCanvas is handed back through unlockCanvasAndPost to be shown.
 */
public interface CanvasSurface {

	Context getContext();

	/**
	 * 拿到的画布是无效数据
	 *
	 * @return 返回画布
	 */
	Canvas lockCanvas();

	/**
	 * 拿到的画布中的数据刷到屏幕上
	 *
	 * @param canvas 要提交的画布
	 */
	void unlockCanvasAndPost(Canvas canvas);

}
