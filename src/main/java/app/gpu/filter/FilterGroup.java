/*
 * Chains passes through offscreen framebuffers: n filters share n-1 framebuffers, each backed by
 * an RGBA texture of the output size. Pass i draws into framebuffer i, whose texture becomes the
 * input of pass i+1, and the last pass draws into whatever framebuffer the caller bound. init,
 * destroy and size changes are forwarded to each child, and draw rebuilds the buffers when the
 * child count no longer matches them.
 */
package app.gpu.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import app.gpu.base.FilterChain;
import glutil.Rotation;
import glutil.TextureCoords;

/**
 * Runs its filters one after another, each into a framebuffer that feeds the next; the last one
 * draws into the bound target. It reads the list it was given at every draw, so filters added
 * later take part too.
 */
public class FilterGroup extends FilterChain {
    public final List<FilterChain> filters;
    public int[] frameBuffers;
    public int[] frameBufferTextures;
    public final FloatBuffer innerTextureCoords;

    public FilterGroup(List<FilterChain> filters) {
        this.filters = filters;
        float[] flip = TextureCoords.getRotation(Rotation.NORMAL, false, true);
        // GL vertex pointers need a direct buffer in native byte order, at 4 bytes per float.
        innerTextureCoords = ByteBuffer.allocateDirect(flip.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // These coordinates are used by every pass after the first, whose input is a framebuffer
        // texture; the first pass gets the caller's coordinates.
        innerTextureCoords.put(flip).position(0);
    }

    public List<FilterChain> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (FilterChain filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        // The framebuffers are freed before the children; FilterChain.destroy has already deleted
        // this group's own program.
        destroyFrameBuffers();
        for (FilterChain filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        destroyFrameBuffers();
        for (FilterChain filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        // For example, 3 filters get 2 framebuffers, while 1 filter gets none and draws straight
        // to the target.
        int count = filters.size() - 1;
        frameBuffers = new int[Math.max(count, 0)];
        frameBufferTextures = new int[Math.max(count, 0)];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // Each texture is allocated at width×height with no pixel data and uses linear
            // filtering for both magnification and minification.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void draw(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        // There is no glUseProgram here, unlike FilterChain.draw; each child selects its own
        // program.
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }
        // Also true before any size change, while frameBuffers is still null; the buffers are then
        // made at the stored outputWidth and outputHeight.
        if (frameBuffers == null || frameBuffers.length != filters.size() - 1) {
            // A filter was added after the last size change: set it up for this size.
            for (FilterChain filter : filters) {
                if (!filter.initialized) {
                    filter.init();
                }
            }
            onOutputSizeChanged(outputWidth, outputHeight);
        }
        int input = textureId;
        for (int i = 0; i < filters.size(); i++) {
            boolean last = i == filters.size() - 1;
            if (!last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            // With 3 filters, pass 0 reads textureId into buffer 0, pass 1 reads buffer 0's
            // texture into buffer 1, and pass 2 reads buffer 1's texture into the caller's target.
            filters.get(i).draw(input, cube, i == 0 ? textureCoords : innerTextureCoords);
            if (!last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                input = frameBufferTextures[i];
            }
        }
    }

    private void destroyFrameBuffers() {
        // The two arrays are always created and cleared together, so one null check covers both.
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBufferTextures = null;
            frameBuffers = null;
        }
    }
}
