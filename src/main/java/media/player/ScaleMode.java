/*
 * Four ways of fitting video into a view, the same constants as DataSource.RenderScaleMode.
 */
package media.player;

public enum ScaleMode {
	// 拉伸：宽高不一致的时候，做拉伸图片占满控件----常用模式
	RM_FILL_XY,
	// 自适应：原始分辨率没有控件显示窗口大时候，不让画面拉伸.
	RM_ADPT_XY,
	// 居中：原始分辨率没有控件显示窗口大时候，以中间摧毁绘制原始视频
	RM_CENTER,
	// 裁剪填充：裁剪图片到正常的分辨率大小后，再去拉伸画面充满控件----常用模式
	RM_FILL_CENTER_CROP

}
