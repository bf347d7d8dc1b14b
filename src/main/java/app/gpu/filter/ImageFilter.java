/*
 * Blends a second texture over the frame in one pass, by scaling the second texture's coordinates
 * with the imageScale uniform.
 */
package app.gpu.filter;

import android.opengl.GLES20;

import app.filter.SecondTextureFilter;

/**
 * Lays the bitmap (watermark or logo) over the frame, at the top left, blended by its alpha. The
 * image size is the bitmap's size in output pixels; 0 stretches it over the whole frame.
 */
public class ImageFilter extends SecondTextureFilter {
    /**
     * Where the scaled coordinates go past 1 the frame is left unchanged; elsewhere the colour is
     * mixed by the image's alpha, and the frame's own alpha is kept.
     */
    public static final String BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp vec2 imageScale;\n"
            + "void main()\n{\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp vec2 c = textureCoordinate2 * imageScale;\n"
            + "    if (c.x > 1.0 || c.y > 1.0) { gl_FragColor = base; return; }\n"
            + "    lowp vec4 image = texture2D(inputImageTexture2, c);\n"
            + "    gl_FragColor = vec4(mix(base.rgb, image.rgb, image.a), base.a);\n}";

    public int imageWidth;
    public int imageHeight;
    public int scaleHandle;

    public ImageFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up after super.onInit, once the program has been linked.
        scaleHandle = GLES20.glGetUniformLocation(getProgram(), "imageScale");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        // For example, an output 1280 wide with an image 320 wide gives sx 4, so coordinates 0 to
        // 0.25 cover the whole image and the rest of the width shows the frame.
        float sx = imageWidth > 0 && outputWidth > 0 ? (float) outputWidth / imageWidth : 1f;
        float sy = imageHeight > 0 && outputHeight > 0 ? (float) outputHeight / imageHeight : 1f;
        GLES20.glUniform2f(scaleHandle, sx, sy);
    }
}
