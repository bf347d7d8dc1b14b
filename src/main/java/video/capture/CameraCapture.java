/*
 * Connects a legacy Camera capture to a VideoProcess GPU pipeline. startCameraPreview attaches a
 * new SurfaceTexture to both the camera and the processor's renderer, records the preview size and
 * registers this class as the preview callback. onPreviewFrame then feeds each frame to the
 * processor, and filtered frames come back through onData to offerFrame. processFrame sends
 * captured frames to the hardware encoder or to videoCore. onCameraOpened sets rotation and
 * mirroring from cameraInfo.
 */
package video.capture;

import app.camera.AbstractVideoCapture;
import app.camera.VideoCamera;
import video.VideoParam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.view.Surface;

import java.io.IOException;
import java.util.Calendar;

public class CameraCapture extends VideoCamera implements VideoProcess.DataCallback, PreviewSink {

	public static final String TAG = "GSVideoCapture";
	/**
	 * Filled in by isCameraAlive from the camera parameters; until then onPreviewFrame drops
	 * frames.
	 */
	public Camera.Size previewSize;
	
	public long start = Calendar.getInstance().getTimeInMillis();
	public int ff = 0;
	public long lastTime = Calendar.getInstance().getTimeInMillis();
	public VideoProcess processor;

	public CameraCapture(Context context,final PreviewView view) {

		processor = new VideoProcess(context, view);
		processor.setDataCallback(this);

	}

	@Override
	public void pushBitmap(Bitmap bitmap) {
		processor.pushBitmap(bitmap);
	}

	@Override
	public void setPreviewSize2(int width, int height) {
		processor.setPreviewSize(width, height);
	}

	@Override
	public void release2() {
		processor.release();
	}

	@Override
	public void redraw() {
		processor.requestRedraw();
	}
	
	@Override
	public void onCameraOpened() {
		Context context = cameraHost.getContext();
		int cameraOrientation;
		
		if (context instanceof  Activity) {
			// With an Activity context the angle combines display rotation with
			// cameraInfo.orientation. Otherwise, orientation values 2 and 12 force 0, and any
			// other value uses cameraInfo.orientation as is.
			cameraOrientation = computeRotation((Activity) context, cameraInfo);
		} else {
			
			if (orientation == 2 || orientation== 12){
				cameraOrientation = 0;
			}else {cameraOrientation = cameraInfo.orientation;
		}
		
		}
		
		// Front cameras are mirrored; setOrientation maps this to a horizontal or vertical flip.
		boolean mirror = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
		
		
		processor.setOrientation(mirror, cameraOrientation, orientation);
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (previewSize != null) {
			// Frame width and height come from the stored preview size, not from the camera
			// argument.
			processor.pushData(data, previewSize.width, previewSize.height);
		}
	}

	@Override
	public boolean closeDevice() {
		boolean closeDevice = super.closeDevice();
		// After the superclass closes the device, the processor restarts its renderer preview and
		// requests a render.
		processor.startPreview();
		return closeDevice;
	}

	@Override
	public void pushBitmapScaled(Bitmap bitmap, int scaleWidth, int scaleHeigh,
			int textureWidth, int textureHeigh) {
		processor.pushBitmapScaled(bitmap, scaleWidth, scaleHeigh,
				textureWidth, textureHeigh);
	}

	@Override
	public void setMirror(boolean mirror) {
		processor.setMirror(mirror);
	}

	/**
	 * The texture is given to the renderer before the camera, so the renderer can read the
	 * camera's output. If attaching it throws IOException, the preview size, callback and
	 * startPreview steps are all skipped, and only the stack trace is printed.
	 */
	private void isCameraAlive(Camera camera) {

		try {
			SurfaceTexture surfaceTexture = new SurfaceTexture(
					GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
			processor.setPreviewTexture(surfaceTexture);
			camera.setPreviewTexture(surfaceTexture);
			previewSize = camera.getParameters().getPreviewSize();
			camera.setPreviewCallback(this);
			camera.startPreview();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setSurfaceTexture(SurfaceTexture surfaceTexture, int width,
			int height) {
		processor.setSurfaceTexture(surfaceTexture, width, height);
	}

	@Override
	public void startCameraPreview(Camera camera, int cameraId) throws Exception {
		isCameraAlive(camera);
		processor.onFrameInfo(captureParam);

	}

	@Override
	public void processFrame(AbstractVideoCapture.VideoData data) {
		// frameParam is created once and then overwritten for every frame.
		if (frameParam == null) {
			frameParam = new VideoParam();
		}
		frameParam.width = data.getWidth();
		frameParam.height = data.getHeight();
		frameParam.rotation = captureParam.rotation;
		frameParam.format = 16;
		
		// Hardware encoding takes only the raw bytes and sizes. Otherwise videoCore gets the bytes
		// with frameParam. If the chosen target is null, the frame is dropped.
		if(hardEncode){
			if(encoder != null)
			    encoder.encodeFrame(data.getData(),data.getWidth(),data.getHeight(),0);
		}else{
		if(videoCore != null)
			videoCore.putVideoData(data.getData(),frameParam);
		}
		
	}

	/**
	 * Display rotation in degrees is added to the sensor orientation for front cameras and
	 * subtracted for back cameras, both modulo 360. Example: back camera with orientation 90 at
	 * display 270 gives (90-270+360)%360=180. A front camera with orientation 270 at display 0
	 * gives 270.
	 */
	private int computeRotation(Activity activity, Camera.CameraInfo info) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degree = 0;

		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 0;
			break;
		case Surface.ROTATION_90:
			degree = 90;
			break;
		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
			break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			degree = (info.orientation + degree) % 360;
		} else {
			degree = (info.orientation - degree + 360) % 360;
		}

		return degree;
	}


	@Override
	public void onData(byte[] data, int width, int height) {
		offerFrame(data, width, height);
	}

}
