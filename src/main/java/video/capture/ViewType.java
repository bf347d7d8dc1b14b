/*
 * Two ways to show local preview: GL surface view or texture view.
 */
package video.capture;

/**
 * 本地显示两种方式
 */
public enum ViewType {
	TYPE_GLSURFACEVIEW, TYPE_TEXTUREVIEW;
}
