/*
 * Connects a Camera2-based capture to a VideoProcess GPU pipeline. Raw frames from deliverFrame go
 * into the processor's renderer, and the filtered frames it reads back come back through onData to
 * the inherited offerFrame. The preview-sink methods only forward to the processor. processFrame
 * sends each captured frame either to the hardware encoder or to videoCore, reusing one
 * VideoParam. onCameraOpened sets the processor's rotation and mirroring from the camera
 * characteristics.
 */
package video.capture;

import app.camera.AbstractVideoCapture;
import app.camera.VideoCamera2;
import video.VideoParam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.view.Surface;

import com.gensee.utils.GenseeLog;

@TargetApi(21)
public class Camera2Capture extends VideoCamera2 implements VideoProcess.DataCallback, PreviewSink {

	public static final String TAG = "GSVideoCamera2Capture";
	public VideoProcess processor;

	public Camera2Capture(Context context, PreviewView view) {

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
	public void deliverFrame(byte[] data, int width, int height) {
		processor.pushData(data, width, height);
	}
	

	@Override
	public void release2() {
		processor.release();
	}

	@Override
	public void redraw() {
		processor.requestRedraw();
	}

	/**
	 * 镜像等
	 */
	@Override
	public void onCameraOpened() {
		// Without characteristics neither lens facing nor sensor orientation can be read, so the
		// processor keeps its earlier orientation settings.
		if (characteristics == null) {
			return;
		}

		Context context = cameraHost.getContext();
		// With an Activity context the angle combines display rotation and sensor orientation.
		// Otherwise, orientation values 2 and 12 force 0, and any other value uses the raw sensor
		// orientation.
		int displayOrientation = context instanceof Activity ? computeRotation((Activity) context)
				: (2 == orientation || 12 == orientation) ? 0 : characteristics
						.get(CameraCharacteristics.SENSOR_ORIENTATION);
		// Front lenses are mirrored; setOrientation turns this into a horizontal or vertical flip
		// depending on the angle.
		boolean mirror = (characteristics
				.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT);
		processor.setOrientation(mirror, displayOrientation, orientation);

	}

	@Override
	public boolean closeDevice() {
		boolean closeDevice = super.closeDevice();
		// After the superclass closes the device, the processor restarts its renderer preview and
		// requests a render on the attached view.
		processor.startPreview();
		return closeDevice;
	}

	@Override
	public void finishCapture() {
		// Clears the renderer's input texture, then requests a render and starts the frame reader
		// at captureParam's output size.
		processor.setPreviewTexture(null);
		processor.onFrameInfo(captureParam);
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

	@Override
	public void setSurfaceTexture(SurfaceTexture surfaceTexture, int w, int h) {
		processor.setSurfaceTexture(surfaceTexture, w, h);
	}

	/**
	 * Converts display rotation to degrees, then combines it with sensor orientation: front
	 * cameras add, back cameras subtract, both modulo 360. Example: sensor 270 at display 90 gives
	 * (270+90)%360=0 for front and (270-90+360)%360=180 for back. An unknown rotation counts as 0,
	 * and without characteristics only the display angle is returned.
	 */
	private int computeRotation(Activity activity) {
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
		CameraCharacteristics characteristics2 = characteristics;
		if (characteristics2 != null) {
			if (characteristics2.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
				degree = (characteristics2
						.get(CameraCharacteristics.SENSOR_ORIENTATION) + degree) % 360;
			} else {
				degree = (characteristics2
						.get(CameraCharacteristics.SENSOR_ORIENTATION) - degree + 360) % 360;
			}
		} else {
			GenseeLog.e(TAG, "getCameraOrientation characteristics == null");
		}
		return degree;
	}

	@Override
	public void processFrame(AbstractVideoCapture.VideoData videoData) {
		// frameParam is created once and then overwritten for every frame.
		if (frameParam == null) {
			frameParam = new VideoParam();
		}
		frameParam.width = videoData.getWidth();
		frameParam.height = videoData.getHeight();
		frameParam.rotation = captureParam.rotation;
		frameParam.format = 16;
		
		// Hardware encoding takes only the raw bytes and sizes, with frameParam unused. Otherwise
		// videoCore gets the bytes with frameParam. If the chosen target is null, the frame is
		// dropped.
		if(hardEncode){
			if(encoder != null)
			    encoder.encodeFrame(videoData.getData(),videoData.getWidth(),videoData.getHeight(),0);
		}else{
		if(videoCore != null)
			videoCore.putVideoData(videoData.getData(),frameParam);
		}

		
	}

	@Override
	public void onData(byte[] byteData, int width, int height) {
		// Filtered frames read back by the processor arrive here and are handed to the inherited
		// offerFrame.
		offerFrame(byteData, width, height);
	}

	
}
