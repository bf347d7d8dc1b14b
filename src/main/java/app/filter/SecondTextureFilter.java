/*
 * Draws with a second texture sampled alongside the chain's input. The vertex shader passes a
 * second coordinate set through to the fragment shader. onInit looks up that attribute and the
 * `inputImageTexture2` sampler, and onDraw binds the second texture to unit 3 and feeds the
 * coordinates on each frame. setBitmap stores the image and queues its upload with runOnDraw, so
 * the texture is created on the draw thread, and the upload is skipped while textureId already
 * holds a texture. onDestroy deletes the texture and sets textureId back to -1, which lets a later
 * onInit upload the stored bitmap again.
 */
package app.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.gpu.base.FilterChain;
import glutil.Rotation;
import glutil.TextureCoords;
import glutil.TextureLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 有第二张纹理的Filter，在父类的基础上增加了第二张纹理。
 * 
 * @see FilterChain
 */
public class SecondTextureFilter extends FilterChain {
	public static final String VERTEX_SHADER = "" + "" + "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n" + "attribute vec4 inputTextureCoordinate2;\n" + " \n"
			+ "varying vec2 textureCoordinate;\n" + "varying vec2 textureCoordinate2;\n" + " \n" + "void main()\n"
			+ "{\n" + "    gl_Position = position;\n" + "    textureCoordinate = inputTextureCoordinate.xy;\n"
			+ "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" + "}";

	/**
	 * Direct buffer of four x,y float pairs in native byte order. It is filled by setRotation,
	 * which the constructor calls, so onDraw finds it non-null.
	 */
	public ByteBuffer texCoordBuffer;
	public int texCoordHandle;// 第二纹理坐标的属性位置
	public int textureHandle2;// 第二纹理的uniform位置
	public int textureId = -1;// -1 表示纹理尚未加载
	public Bitmap bitmap;// 图像

	public SecondTextureFilter(String fragmentShader) {
		this(VERTEX_SHADER, fragmentShader);
	}

	public SecondTextureFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
		// Builds the default unrotated, unflipped coordinates so a buffer exists before the first
		// draw.
		setRotation(Rotation.NORMAL, false, false);
	}

	@Override
	public void onInit() {
		super.onInit();
		// 获取第二个纹理的坐标属性和uniform位置
		texCoordHandle = GLES20.glGetAttribLocation(this.getProgram(), "inputTextureCoordinate2");
		textureHandle2 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
		GLES20.glEnableVertexAttribArray(texCoordHandle);//激活id和纹理链接
		// Queues the upload again when a usable bitmap was set before the program existed, or was
		// kept across onDestroy.
		if (bitmap != null && !bitmap.isRecycled()) {
			setBitmap(bitmap);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
		textureId = -1;
	}

	@Override
	public void onDraw() {
		GLES20.glEnableVertexAttribArray(texCoordHandle);// 激活id和纹理链接
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);//注意此处纹理id和前面的uniform中的纹理id一致
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);//绑定纹理
		// The sampler is set to unit 3 to match the GL_TEXTURE3 activation above; changing one
		// without the other samples the wrong texture.
		GLES20.glUniform1i(textureHandle2, 3); // 使用纹理单元3
		// glVertexAttribPointer reads from the buffer's current position, so it is rewound first.
		texCoordBuffer.position(0);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);// 传递第二纹理坐标
	}

	public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
		float[] ret = TextureCoords.getRotation(rotation, flipHorizontal, flipVertical);
		// 8个float坐标，共32字节
		ByteBuffer texBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
		FloatBuffer fBuffer = texBuffer.asFloatBuffer();
		fBuffer.put(ret);
		fBuffer.flip();
		// Swapping the reference takes effect at the next onDraw.
		texCoordBuffer = texBuffer;
	}

	/**
	 * @param newBitmap
	 *            叠加在输入图像之上的另外一张图片
	 */
	public void setBitmap(final Bitmap newBitmap) {
		// A recycled bitmap is ignored and the previous one is kept. Null clears the field but
		// queues nothing, so an already uploaded texture stays in use.
		if (newBitmap != null && newBitmap.isRecycled()) {
			return;
		}
		bitmap = newBitmap;
		if (bitmap == null) {
			return;
		}
		runOnDraw(new Runnable() {

			@Override
			public void run() {
				// Checked again on the draw thread, because the bitmap can be recycled, or a
				// texture loaded, between queueing and running.
				if (textureId != -1 || newBitmap == null || newBitmap.isRecycled()) {
					return;
				}
				GLES20.glActiveTexture(GLES20.GL_TEXTURE3);//纹理3为特属id
				textureId = TextureLoader.loadTexture(newBitmap, -1, false);// 输入图片
			}
		});
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 释放图片句柄
	 */
	public void recycleBitmap() {
		// Only the Java bitmap is released; the uploaded texture stays until onDestroy, but a
		// later onInit has nothing to upload.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
