/*
 * A pass is constructed with its shader sources on any thread, then driven on the GL thread: init,
 * onOutputSizeChanged, draw, and finally destroy. init compiles and links the program and looks up
 * its inputs. draw binds those inputs to the caller's quad and texture and issues the draw.
 * runOnDraw queues work from other threads, which runs inside the next draw with this program in
 * use.
 */
package app.gpu.base;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GL shader pass: draws an input texture over the quad into the bound target. The plain
 * constructor copies the input; subclasses give their own shaders and set extra inputs in onDraw.
 */
public class FilterChain {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /**
     * Holds the tasks queued by runOnDraw, run first in, first out; access is guarded by locking
     * the list itself.
     */
    private final LinkedList<Runnable> pendingDraws = new LinkedList<Runnable>();
    private final String vertexShader;
    private final String fragmentShader;
    public int program;
    public int attribPosition;
    public int uniformTexture;
    public int attribTextureCoordinate;
    public int outputWidth;
    public int outputHeight;
    /**
     * Set by init and cleared by destroy; while it is false, draw only runs the queued tasks.
     */
    public boolean initialized;

    public FilterChain() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public FilterChain(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        onInit();
        initialized = true;
    }

    /**
     * Subclasses that add inputs must call this first, because program is valid only after it
     * runs.
     */
    public void onInit() {
        program = loadProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
    }

    public final void destroy() {
        initialized = false;
        // The program is deleted before onDestroy runs, so subclass cleanup must not use it.
        GLES20.glDeleteProgram(program);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void draw(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        GLES20.glUseProgram(program);
        // Pending tasks run after glUseProgram, so any uniforms they set go to this program.
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }
        cube.position(0);
        // Each vertex is two tightly packed floats (stride 0); position(0) rewinds the buffer in
        // case another pass moved it.
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureCoords.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // A textureId of -1 means there is no input texture: nothing is bound and the sampler
        // uniform keeps its earlier value.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        onDraw();
        // Four vertices drawn as a triangle strip make the quad, so cube and textureCoords must
        // each hold four 2D points.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Sets the extra inputs of this pass, right before the quad is drawn. */
    public void onDraw() {
    }

    public int getProgram() {
        return program;
    }

    /** Runs the task on the GL thread before the next draw of this filter. */
    public void runOnDraw(Runnable runnable) {
        synchronized (pendingDraws) {
            pendingDraws.addLast(runnable);
        }
    }

    public void runPendingOnDrawTasks() {
        synchronized (pendingDraws) {
            // A task that queues another task on this thread re-enters the lock, and the new task
            // runs in this same loop; other threads wait until the queue is empty.
            while (!pendingDraws.isEmpty()) {
                pendingDraws.removeFirst().run();
            }
        }
    }

    public static int loadProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
