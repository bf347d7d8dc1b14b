/*
 * Operations that let a capture class feed bitmaps, the display SurfaceTexture, preview size,
 * mirroring, redraw and release to its preview pipeline.
 */
package video.capture;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

public interface PreviewSink {
	void pushBitmap(Bitmap bitmap);

	void pushBitmapScaled(Bitmap bitmap, int scaleWidth, int scaleHeigh,
			int textureWidth, int textureHeigh);

	void setSurfaceTexture(SurfaceTexture surfaceTexture, int w, int h);

	void setPreviewSize2(int previewWidth, int previewHeight);

	void setMirror(boolean isMirror);

	void release2();

	void redraw();
}
