/*
 * Runs the GPU preview pipeline for camera frames and bitmaps. A GpuImageRenderer holds the filter
 * group, and a RenderSink draws through it into either a GSGlSurfaceView, rendered on demand, or a
 * TextureViewRender built from a SurfaceTexture. A GpuFilterDataReader reads the rendered output
 * back and passes it through onData to the DataCallback. For texture views, setSurfaceTexture must
 * run before setPreviewSize, because only setSurfaceTexture creates textureRender. onFrameInfo
 * starts the reader.
 */
package video.capture;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.gensee.utils.GenseeLog;
import com.gensee.view.beauty.GSGlSurfaceView;
import com.gensee.view.beauty.GSTextureView;

import app.gpu.GpuImageRenderer;
import gpu.filter.GpuFilterDataReader;
import gpu.filter.RenderSink;
import gpu.filter.TextureViewRender;
import glutil.Rotation;
import video.VideoParam;

public class VideoProcess implements GpuFilterDataReader.FrameListener {

	public static final String TAG = "GSVideoProcess";
	public GpuFilterDataReader imageOutput;
	public GpuImageRenderer surfaceManager;
	public RenderSink.RenderListener renderListener;
	public TextureViewRender textureRender;
	/**
	 * Last size given to setSurfaceTexture; it stays 0 until then, and the bitmap methods skip
	 * applyFilter while either value is 0.
	 */
	public int previewWidth;
	public int previewHeight;
	public PreviewView view;
	public RenderSink.ScaleType scaleType = RenderSink.ScaleType.CENTER_CROP;
	public Context context;
	/**
	 * Receives read-back frames; while it is null, they are dropped.
	 */
	public DataCallback dataCallback;
	public RenderSink renderer;

	public VideoProcess(Context context, PreviewView view) {
		this.context = context;
		this.view = view;

		// Checked before any GL object is built, so an unsupported device gets an exception
		// instead of a half-built pipeline.
		if (!isGlEs2Supported(context)) {
			throw new IllegalStateException(
					"OpenGL ES 2.0 is not supported on this phone.");
		}
		// Fired by the renderer when new data is ready. A GL view gets requestRender queued onto
		// its GL thread, and a texture view goes through textureRender. Otherwise only an error is
		// logged.
		renderListener = new RenderSink.RenderListener() {
			@Override
			public void onNotifyData() {
				if (VideoProcess.this.view != null) {
					if (VideoProcess.this.view instanceof GSGlSurfaceView) {
						((GSGlSurfaceView) VideoProcess.this.view).queueEvent(new Runnable() {
							@Override
							public void run() {
								((GSGlSurfaceView) VideoProcess.this.view).requestRender();
							}
						});
					} else if (VideoProcess.this.textureRender != null) {
						textureRender.requestRender();
					} else {
						GenseeLog.e(TAG, " onNotifyData mTextureViewRender is null");
					}
				} else {
					GenseeLog.e(TAG, " onNotifyData view is null");
				}
			}
		};

		// The reader must exist before initRenderer, which installs it as the RenderSink's frame
		// output.
		imageOutput = new GpuFilterDataReader();
		imageOutput.setFrameListener(this);
		initRenderer();
	}

	public void setDataCallback(DataCallback callback) {
		this.dataCallback = callback;
	}

	/**
	 * The RenderSink draws through the surface manager's filter group and is installed in the
	 * surface manager. For a GL view it also becomes the GLSurfaceView renderer.
	 */
	private void initRenderer() {
		surfaceManager = new GpuImageRenderer();

		// 预览渲染器
		renderer = new RenderSink(surfaceManager.getFilterGroup());

		surfaceManager.setRenderSink(renderer);

		renderer.setFrameOutput(imageOutput);
		renderer.setRenderListener(renderListener);

		if (view instanceof GSGlSurfaceView) {
			configureGlView((GLSurfaceView)view);
		}
	}

	/**
	 * Only GL views are redrawn, with refresh run on the GL thread before the render request;
	 * texture views are left alone.
	 */
	public void requestRedraw() {
		if (view instanceof GSGlSurfaceView) {
			((GSGlSurfaceView) view).queueEvent(new Runnable() {
				@Override
				public void run() {
					renderer.refresh();
					((GSGlSurfaceView) view).requestRender();
				}
			});
		}
	}

	public void release() {
		if (textureRender != null) {
			textureRender.release();
		}
		if (imageOutput != null) {
			imageOutput.stop();
		}
		surfaceManager.release();
	}

	/**
	 * The filter is applied only after a preview size is known. The bitmap is then also drawn by
	 * the reader.
	 */
	public void pushBitmap(Bitmap bitmap) {
		surfaceManager.setBitmap(bitmap);
		if (previewWidth > 0 && previewHeight > 0) {
			surfaceManager.applyFilter(previewWidth, previewHeight);
		}
		imageOutput.drawBitmap(bitmap);

	}

	public void pushData(byte[] data, int width, int height) {
		// Null frames are ignored, and width and height must match the data's layout.
		if (data == null) {
			return;
		}
		renderer.putFrameData(data, width, height);
		
	}

	public void pushBitmapScaled(Bitmap bitmap, int scaleWidth, int scaleHeigh,
			int textureWidth, int textureHeigh) {
		surfaceManager.updateBitmapSize(bitmap, scaleWidth, scaleHeigh);
		if (previewWidth > 0 && previewHeight > 0) {
			surfaceManager.applyFilter(previewWidth, previewHeight);
		}
		imageOutput.drawBitmapScaled(bitmap, textureWidth, textureHeigh);
	}

	public void setSurfaceTexture(SurfaceTexture st, int previewWidth,
			int previewHeight) {
		// The first call builds the TextureViewRender, and later calls retarget it. Either way,
		// filters are resized to the new size, which is also stored.
		if (textureRender == null) {
			textureRender = new TextureViewRender(st, previewWidth, previewHeight, renderer);
		} else {
			textureRender.setSurfaceTexture(st, previewWidth, previewHeight);
		}
		surfaceManager.applyFilter(previewWidth, previewHeight);
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
	}

	public void setPreviewSize(int previewWidth, int previewHeight) {
		textureRender.onSizeChanged(previewWidth, previewHeight);
	}

	public void setMirror(boolean mirror) {
		// The same flag sets the reader's mirroring and turns the surface manager on or off.
		imageOutput.setMirror(mirror);
		surfaceManager.setEnabled(mirror);

	}

	/**
	 * Asks for an ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil. With
	 * WHEN_DIRTY, frames draw only when requestRender is called, which the render listener does.
	 */
	private void configureGlView(GLSurfaceView glSurfaceView) {
		glSurfaceView.setEGLContextClientVersion(2);
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		// 设置渲染器
		glSurfaceView.setRenderer(renderer);
		// 设置渲染模式为按需渲染
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glSurfaceView.requestRender();
	}

	private boolean isGlEs2Supported(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0.
		return (configurationInfo.reqGlEsVersion >= 0x20000);
	}

	/**
	 * Mirroring becomes a horizontal flip at 0 and 180 degrees and a vertical flip at 90 and 270.
	 * Example: degree 90 with mirror true gives ROTATION_90 and a vertical flip. Any other degree
	 * leaves NORMAL with no flip and ignores mirror. orientation goes unchanged to the reader's
	 * filter mode.
	 */
	public void setOrientation(boolean mirror, int degree, int orientation) {
		Rotation rotation = Rotation.NORMAL;
		boolean flipHorizontal = false;
		boolean flipVertical = false;

		switch (degree) {
		case 0:
			flipHorizontal = mirror;
			flipVertical = false;
			break;
		case 90:
			rotation = Rotation.ROTATION_90;
			flipHorizontal = false;
			flipVertical = mirror;
			break;
		case 180:
			rotation = Rotation.ROTATION_180;
			flipHorizontal = mirror;
			flipVertical = false;
			break;
		case 270:
			rotation = Rotation.ROTATION_270;
			flipHorizontal = false;
			flipVertical = mirror;
			break;
		}

		renderer.setRotation(rotation, flipHorizontal, flipVertical);
		if (imageOutput != null) {
			imageOutput.setFilterMode(orientation);
		}
	}

	public void startPreview() {
		// Restarts the renderer's preview, then requests a render from whichever view type is
		// attached.
		if (renderer != null) {
			renderer.onStartPreview();
		}
		if (view != null) {
			if (view instanceof GSGlSurfaceView) {
				((GSGlSurfaceView) view).requestRender();
			} else if (view instanceof GSTextureView) {
				if (textureRender != null) {
					textureRender.requestRender();
				} else {
					GenseeLog.e(TAG, " toStartPreview mTextureViewRender is null");
				}
			}
		}
	}

	@Override
	public void onData(byte[] byteData, int width, int height) {
		if (dataCallback != null) {
			dataCallback.onData(byteData, width, height);
		}
	}

	public void setPreviewTexture(SurfaceTexture surfaceTexture) {
		renderer.setSurfaceTexture(surfaceTexture);
	}

	public void onFrameInfo(VideoParam param) {
		if (view != null) {
			if (view instanceof GSGlSurfaceView) {
				((GSGlSurfaceView) view).requestRender();
			} else if (view instanceof GSTextureView) {
				if (textureRender != null) {
					textureRender.requestRender();
				} else {
					GenseeLog.e(TAG, " toStartPreview mTextureViewRender is null");
				}
			}
		}
		// The reader is started before its output size is taken from param.
		if (imageOutput != null) {
			imageOutput.start();
			imageOutput.setOutputSize(param);
		}
	}

	/**
	 * Receives each frame the reader gets back from the GPU, with its width and height.
	 */
	public interface DataCallback {
		void onData(byte[] byteData, int width, int height);
	}

}
