/*
 * Runs one render thread, started by the constructor, that owns an EGL context and a window
 * surface on the current SurfaceTexture and draws the RenderSink once per requested render.
 * Callers on other threads only set fields and flags under this object's lock and notify; the
 * thread waits, snapshots them, then rebuilds the surface, resizes and draws outside the lock.
 * release stops the loop and waits for the thread to tear down its EGL objects.
 */
package gpu.filter;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * Render thread for a TextureView: owns an EGL context on the view's SurfaceTexture and draws
 * the RenderSink each time a render is requested.
 */
public class TextureViewRender implements Runnable {
    public final RenderSink renderer;
    public SurfaceTexture surfaceTexture;
    public int width;
    public int height;
    public int frames;
    /**
     * All three start true so the first pass, once a target exists, builds the surface, sizes it
     * and draws without a request.
     */
    private boolean renderRequested = true;
    private boolean surfaceChanged = true;
    private boolean sizeChanged = true;
    private boolean running = true;
    private final Thread thread;

    public TextureViewRender(SurfaceTexture surfaceTexture, int width, int height, RenderSink renderer) {
        this.surfaceTexture = surfaceTexture;
        this.width = width;
        this.height = height;
        this.renderer = renderer;
        thread = new Thread(this, "TextureViewRender");
        thread.start();
    }

    public synchronized void requestRender() {
        renderRequested = true;
        notifyAll();
    }

    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        this.width = width;
        this.height = height;
        surfaceChanged = true;
        // A new target means a new surface and a fresh onSurfaceChanged on the next pass.
        requestRender();
    }

    public synchronized void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        sizeChanged = true;
        requestRender();
    }

    public void release() {
        synchronized (this) {
            running = false;
            notifyAll();
        }
        try {
            // Waits until the thread has released its surface and context; called from the render
            // thread itself, join would wait on itself.
            thread.join();
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void run() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE,
                EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        boolean created = false;
        while (true) {
            SurfaceTexture target;
            int w;
            int h;
            boolean newSurface;
            boolean newSize;
            synchronized (this) {
                // The loop guards against spurious wakeups; an interrupt is treated as a stop.
                while (running && !renderRequested) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                if (!running) {
                    break;
                }
                renderRequested = false;
                target = surfaceTexture;
                w = width;
                h = height;
                newSurface = surfaceChanged;
                // A new surface always gets onSurfaceChanged too, since its size may differ.
                newSize = sizeChanged || surfaceChanged;
                surfaceChanged = false;
                sizeChanged = false;
            }
            // With no target the request is consumed and its flags cleared; the next
            // setSurfaceTexture sets them again.
            if (target == null) {
                continue;
            }
            if (newSurface) {
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                surface = EGL14.eglCreateWindowSurface(display, configs[0], target, new int[]{EGL14.EGL_NONE}, 0);
                EGL14.eglMakeCurrent(display, surface, surface, context);
                // The context outlives surfaces, so the sink's GL objects are built only once; a
                // later surface just becomes current with the same context.
                if (!created) {
                    renderer.onSurfaceCreated(null, null);
                    created = true;
                }
            }
            if (newSize) {
                renderer.onSurfaceChanged(null, w, h);
            }
            renderer.onDrawFrame(null);
            // Presents the frame to the SurfaceTexture's consumer.
            EGL14.eglSwapBuffers(display, surface);
            frames++;
        }
        // Reached only after release or an interrupt; unbinds before destroying surface and
        // context on this thread.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
        EGL14.eglDestroyContext(display, context);
    }
}
