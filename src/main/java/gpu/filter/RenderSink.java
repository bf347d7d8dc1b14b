/*
 * Converts YUV camera frames to an RGBA texture on the CPU and draws it through a FilterChain into
 * whichever GL target is current. Producers on other threads hand frames in with putFrameData or
 * setFrame under the object's lock; onDrawFrame copies the latest one out, uploads it only when
 * marked dirty, draws, and hands camera frames on. Work needing the GL context, such as filter
 * swaps and output-size changes, is queued with runOnDraw and run at the start of the next draw.
 * Rotation, flips and scale type are folded into the two coordinate buffers by adjustImageScaling.
 */
package gpu.filter;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gpu.base.FilterChain;
import glutil.Rotation;
import glutil.TextureCoords;

/**
 * Draws the latest camera frame (YUV 4:2:0 planar, Y then V then U) through a filter chain into
 * the current GL target, turned and flipped as set and scaled to the target. On the preview side
 * each newly drawn camera frame is handed on to the frame output; the offscreen side is fed with
 * setFrame and drawn by GpuFilter.
 */
public class RenderSink implements GLSurfaceView.Renderer {

    public interface FrameInput {
        void onFrameData(byte[] data, int width, int height, Rotation rotation, boolean flipHorizontal,
                         boolean flipVertical);
    }

    public interface RenderListener {
        void onNotifyData();
    }

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    public FilterChain filter;
    /**
     * -1 means no texture yet; uploadFrame generates one on the next upload.
     */
    public int textureId = -1;
    /**
     * Both hold 8 floats (32 bytes), rewritten whole by adjustImageScaling.
     */
    public final FloatBuffer cubeBuffer;
    public final FloatBuffer textureBuffer;
    public int viewWidth;
    public int viewHeight;
    public int outputWidth;
    public int outputHeight;
    public int imageWidth;
    public int imageHeight;
    public Rotation rotation = Rotation.NORMAL;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public ScaleType scaleType = ScaleType.CENTER_CROP;
    public FrameInput frameOutput;
    public RenderListener renderListener;
    public SurfaceTexture surfaceTexture;
    public byte[] frame;
    public int frameWidth;
    public int frameHeight;
    /**
     * frameDirty marks the frame as not yet uploaded; newFrame marks a putFrameData frame not yet
     * handed to frameOutput. Both are set and cleared under this object's lock.
     */
    public boolean frameDirty;
    public boolean newFrame;
    public ByteBuffer rgba;
    public int drawCount;
    private final LinkedList<Runnable> pending = new LinkedList<Runnable>();

    public RenderSink(FilterChain filter) {
        this.filter = filter;
        cubeBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        adjustImageScaling();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // A new context holds none of the old textures, so the id is dropped and any kept frame is
        // marked for upload again.
        textureId = -1;
        frameDirty = frame != null;
        filter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        // The filter works at the set output size when one is given, else at the target's size.
        filter.onOutputSizeChanged(outputWidth > 0 ? outputWidth : width, outputHeight > 0 ? outputHeight : height);
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued GL work runs before drawing so a filter swap or size change made since the last
        // frame applies to this one.
        synchronized (pending) {
            while (!pending.isEmpty()) {
                pending.removeFirst().run();
            }
        }
        byte[] drawn;
        int w;
        int h;
        boolean handOn;
        // Frame, size and flags are copied under the lock so a concurrent putFrameData can't pair
        // one frame's bytes with another's size; the upload also runs under it.
        synchronized (this) {
            drawn = frame;
            w = frameWidth;
            h = frameHeight;
            handOn = newFrame;
            newFrame = false;
            if (frameDirty && drawn != null) {
                uploadFrame(drawn, w, h);
            }
            frameDirty = false;
        }
        filter.draw(textureId, cubeBuffer, textureBuffer);
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
        drawCount++;
        // Only frames from putFrameData are handed on, each once; the array passed is the copy
        // made there, which later puts replace rather than overwrite.
        if (handOn && frameOutput != null) {
            frameOutput.onFrameData(drawn, w, h, rotation, flipHorizontal, flipVertical);
        }
    }

    /** A camera frame for the preview: kept, drawn at the next render, then handed on. */
    public void putFrameData(byte[] yuv, int width, int height) {
        synchronized (this) {
            // Copied so the caller can reuse its buffer while this frame waits for the draw.
            frame = yuv.clone();
            frameWidth = width;
            frameHeight = height;
            frameDirty = true;
            newFrame = true;
        }
        // Rescales only when the size changes; this check runs outside the lock.
        if (imageWidth != width || imageHeight != height) {
            setSourceSize(width, height);
        }
        if (renderListener != null) {
            renderListener.onNotifyData();
        }
    }

    /** A frame for the offscreen side, of the size given by setFrameSize. */
    public synchronized void setFrame(byte[] yuv) {
        // The array is kept as given, not copied, and its size must already be set through
        // setFrameSize.
        frame = yuv;
        frameDirty = true;
    }

    public synchronized void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setSourceSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        adjustImageScaling();
    }

    /** Size the filter passes work at; the target's own size when not set. */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        // Deferred to the draw because the filter is told on the thread that owns the GL context.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                filter.onOutputSizeChanged(outputWidth, outputHeight);
            }
        });
    }

    public void setFilter(final FilterChain newFilter) {
        final FilterChain old = filter;
        filter = newFilter;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The old chain is destroyed on the GL thread, and not at all when the same chain
                // is set again; the new one gets the same size rule as onSurfaceChanged.
                if (old != null && old != newFilter) {
                    old.destroy();
                }
                newFilter.init();
                GLES20.glUseProgram(newFilter.getProgram());
                newFilter.onOutputSizeChanged(outputWidth > 0 ? outputWidth : viewWidth,
                        outputHeight > 0 ? outputHeight : viewHeight);
            }
        });
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        adjustImageScaling();
    }

    public void setFlip(boolean flipHorizontal, boolean flipVertical) {
        setRotation(rotation, flipHorizontal, flipVertical);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        adjustImageScaling();
    }

    public void setFrameOutput(FrameInput frameOutput) {
        this.frameOutput = frameOutput;
    }

    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /** The camera's preview texture, updated at each draw; null once the camera is gone. */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /** Draws the last frame again at the next render. */
    public synchronized void refresh() {
        frameDirty = frame != null;
    }

    /** The camera has stopped: the next renders show the last frame it gave. */
    public void onStartPreview() {
        surfaceTexture = null;
        refresh();
    }

    /** Frees the GL objects on the calling thread's context; onSurfaceCreated builds them again. */
    public void release() {
        filter.destroy();
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    public void runOnDraw(Runnable runnable) {
        synchronized (pending) {
            pending.addLast(runnable);
        }
    }

    private void uploadFrame(byte[] yuv, int width, int height) {
        // Reuses the direct buffer while the frame size is unchanged.
        if (rgba == null || rgba.capacity() != width * height * 4) {
            rgba = ByteBuffer.allocateDirect(width * height * 4);
        }
        int frameSize = width * height;
        int chroma = frameSize / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each 2x2 block of pixels shares one chroma sample; e.g. width 640, pixel (5, 3)
                // reads chroma index 1*320 + 2 = 322 in both the V plane at frameSize and the U
                // plane a quarter-frame after it.
                int c = (y / 2) * (width / 2) + x / 2;
                int luma = (yuv[y * width + x] & 0xff) - 16;
                int v = (yuv[frameSize + c] & 0xff) - 128;
                int u = (yuv[frameSize + chroma + c] & 0xff) - 128;
                // BT.601 conversion in fixed point scaled by 1024: 1192, 1634, 833, 400 and 2066
                // are about 1.164, 1.596, 0.813, 0.391 and 2.018. E.g. Y=235, U=V=128 gives base
                // 261048, and 261048>>10 = 254 for each channel.
                int base = 1192 * Math.max(luma, 0);
                rgba.put((byte) clamp((base + 1634 * v) >> 10));
                rgba.put((byte) clamp((base - 833 * v - 400 * u) >> 10));
                rgba.put((byte) clamp((base + 2066 * u) >> 10));
                rgba.put((byte) 0xff);
            }
        }
        rgba.position(0);
        int[] tex = {textureId};
        if (textureId == -1) {
            GLES20.glGenTextures(1, tex, 0);
            textureId = tex[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The whole texture is re-specified on each upload, so a change of frame size needs no
        // separate handling.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, rgba);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    /** Fits the image into the target: cropped (CENTER_CROP) or shrunk inside (CENTER_INSIDE). */
    private void adjustImageScaling() {
        float[] cube = TextureCoords.CUBE.clone();
        float[] tex = TextureCoords.getRotation(rotation, flipHorizontal, flipVertical);
        float outW = viewWidth;
        float outH = viewHeight;
        // A quarter turn swaps the target's sides, so the image is fitted against the turned
        // shape.
        if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
            outW = viewHeight;
            outH = viewWidth;
        }
        // While any size is still zero the plain rotated coordinates are used unchanged.
        if (outW > 0 && outH > 0 && imageWidth > 0 && imageHeight > 0) {
            // E.g. target 1080x1920 unrotated and image 640x480: ratio = max(1.6875, 4) = 4,
            // ratioW = 2560/1080 ≈ 2.37, ratioH = 1920/1920 = 1.
            float ratio = Math.max(outW / imageWidth, outH / imageHeight);
            float ratioW = Math.round(imageWidth * ratio) / outW;
            float ratioH = Math.round(imageHeight * ratio) / outH;
            if (scaleType == ScaleType.CENTER_CROP) {
                // Crop trims the texture edges inward: in the example dx = (1 - 1/2.37)/2 ≈ 0.289,
                // so s spans 0.289 to 0.711 and dy stays 0. The 0f test works because each
                // coordinate is exactly 0 or 1 at this point.
                float dx = (1 - 1 / ratioW) / 2;
                float dy = (1 - 1 / ratioH) / 2;
                for (int i = 0; i < 8; i += 2) {
                    tex[i] = tex[i] == 0f ? dx : 1 - dx;
                    tex[i + 1] = tex[i + 1] == 0f ? dy : 1 - dy;
                }
            } else {
                // Inside scaling leaves the texture whole and shrinks the quad's corners by the
                // ratios instead.
                for (int i = 0; i < 8; i += 2) {
                    cube[i] = cube[i] / ratioH;
                    cube[i + 1] = cube[i + 1] / ratioW;
                }
            }
        }
        cubeBuffer.clear();
        cubeBuffer.put(cube).position(0);
        textureBuffer.clear();
        textureBuffer.put(tex).position(0);
    }
}
