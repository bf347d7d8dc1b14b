package media.player;

/**
 * 刷新数据与刷新画面部分的封装
 */
public interface DataSource {

	/**
	 * 数据源对应的刷新画面的类
	 *
	 * @param videoFrame 回调的监听方法
	 */
	void setCallback(VideoFrame videoFrame);

	/**
	 * 刷新数据
	 *
	 * @param frameData   数据
	 * @param width 视频宽度
	 * @param height 视频高度
	 */
	void renderFrame(byte[] frameData, int width, int height);

	/**
	 * A frame handed on by a player presenter: drawn as renderFrame draws it.
	 */
	default void onFrame(byte[] frameData, int width, int height) {
		renderFrame(frameData, width, height);
	}

	/**
	 * 释放资源
	 */
	void release();

	/**
	 * 模式定义
	 */
	enum RenderScaleMode {
		// 拉伸：宽高不一致的时候，做拉伸图片占满控件----常用模式
		RM_FILL_XY,
		// 自适应：原始分辨率没有控件显示窗口大时候，不让画面拉伸.
		RM_ADPT_XY,
		// 居中：原始分辨率没有控件显示窗口大时候，以中间摧毁绘制原始视频
		RM_CENTER,
		// 裁剪填充：裁剪图片到正常的分辨率大小后，再去拉伸画面充满控件----常用模式
		RM_FILL_CENTER_CROP
	}
}
