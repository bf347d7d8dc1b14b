/*
 * Creates an EGL context with an 8-bit RGBA pbuffer, makes it current on the creating thread, and
 * uses it to render a RenderSink offscreen and copy the result into an int array. setRenderSink
 * must come before readPixels, since readPixels draws through the sink. resize swaps the pbuffer
 * for one of the new size and reallocates the read buffer; release tears down surface and context.
 */
package gpu.filter;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Offscreen EGL pbuffer of a fixed size: draws a RenderSink into it and reads the RGBA pixels
 * back. Create, use and release it on one thread; its context is current there.
 */
public class GpuFilter {
    public int width;
    public int height;
    public RenderSink renderSink;
    public final EGLDisplay display;
    public final EGLConfig config;
    public final EGLContext context;
    public EGLSurface surface;
    /**
     * Direct buffer of width*height*4 bytes viewed as one int per RGBA pixel; reallocated at each
     * createSurface.
     */
    public IntBuffer pixels;

    public GpuFilter(int width, int height) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Major and minor version are written into the two slots of the same array.
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        createSurface(width, height);
    }

    private void createSurface(int width, int height) {
        this.width = width;
        this.height = height;
        surface = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        // Makes the context current on the calling thread, which is why every later GL call here
        // must come from that thread.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    public void setRenderSink(RenderSink renderSink) {
        this.renderSink = renderSink;
        // RenderSink ignores the GL10 and EGLConfig arguments and calls GLES20 directly, so null
        // is passed; the sink then builds its objects and sizes its viewport to the pbuffer.
        renderSink.onSurfaceCreated(null, null);
        renderSink.onSurfaceChanged(null, width, height);
    }

    /** Builds the sink's GL objects again, after the sink released them. */
    public void reset() {
        if (renderSink != null) {
            renderSink.onSurfaceCreated(null, null);
        }
    }

    public void resize(int width, int height) {
        // Unbinds first so the old surface is not current when destroyed; createSurface then binds
        // the new one.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        createSurface(width, height);
        if (renderSink != null) {
            renderSink.onSurfaceChanged(null, width, height);
        }
    }

    /** Draws the sink and returns its pixels, width * height ints, R in the lowest byte. */
    public int[] readPixels() {
        renderSink.onDrawFrame(null);
        pixels.position(0);
        // glReadPixels fills from the bottom-left corner, so the first row in the array is the
        // bottom row of the image.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        int[] out = new int[width * height];
        pixels.position(0);
        pixels.get(out);
        return out;
    }

    public void release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
    }
}
