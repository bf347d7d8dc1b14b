package video.capture;

import app.camera.CameraController;

/**
 * Local preview view that can switch between GL and texture rendering.
 */
public interface LocalVideoView extends CameraController {

	/**
	 * 设置SurfaceView类型
	 *
	 * @param type
	 *            ViewType.TYPE_GLSURFACEVIEW 或者 ViewType.TYPE_TEXTUREVIEW
	 */
	void setGSLocalVideoViewType(ViewType type);

}
