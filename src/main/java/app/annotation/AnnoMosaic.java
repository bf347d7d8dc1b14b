/*
 * Holds an annotation defined by a bounding box (left, top, right, bottom) and draws it as an oval
 * outline after mapping the box through a canvas Matrix. draw builds its Paint from color,
 * colorIndex and lineSize. hitTest checks the box in its own coordinates, without the matrix, and
 * accepts points within 32 units of the oval outline. Equality and hashing depend only on id and
 * the exact class.
 */
package app.annotation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class AnnoMosaic extends AnnoBase {
	/**
	 * Created on the first draw and reused after that, so it keeps the color and lineSize of that
	 * moment unless this field is set back to null.
	 */
	public Paint paint;
	public int colorIndex;
	public byte lineSize;

	public float left;
	public float top;
	public float right;
	public float bottom;

	public AnnoMosaic() {
		setType(5);// 默认圆形
	}

	public void setRight(float right) {
		this.right = right;
	}

	public void setColorIndex(int color) {
		this.colorIndex = color;
	}

	public float getBottom() {
		return bottom;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public float getLeft() {
		return left;
	}

	public byte getLineSize() {
		return lineSize;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setTop(float top) {
		this.top = top;
	}

	/**
	 * Uses only the x scale (v[0]) and x translation (v[2]) of the 3x3 matrix values, so skew and
	 * perspective are ignored; for example, scale 2 and translate 10 map 5 to 20.
	 */
	private float transformX(float x, float[] v) {
		return x * v[0] + v[2];
	}

	private float transformY(float y, float[] v) {
		return y * v[4] + v[5];
	}

	@Override
	public int setColor(int color) {
		this.color = color;
		// colorIndex takes whatever the base setColor returns, while color keeps the raw value
		// passed in.
		return this.colorIndex = super.setColor(color);
	}

	/**
	 * 按矩阵变换后绘制椭圆
	 * 
	 * @param canvas
	 * @param matrix
	 */
	@Override
	public void draw(Canvas canvas, Matrix matrix) {
		if (canvas == null || matrix == null) {
			return;
		}

		if (paint == null) {
			// A color of -1 is replaced by the one indexToColor derives from colorIndex before the
			// paint is built.
			if (color == -1) {
				color = indexToColor(colorIndex);
			}

			paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(lineSize);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		float v[] = new float[9];
		matrix.getValues(v);

		float x1 = transformX(left, v);
		float x2 = transformX(right, v);
		// Swapping the ends keeps the RectF ordered when right is less than left or the matrix
		// scale is negative.
		if (x1 > x2) {
			float temp = x1;
			x1 = x2;
			x2 = temp;
		}

		float y1 = transformY(top, v);
		float y2 = transformY(bottom, v);
		if (y1 > y2) {
			float temp = y1;
			y1 = y2;
			y2 = temp;
		}

		canvas.drawOval(new RectF(x1, y1, x2, y2), paint);
	}

	@Override
	public void copyFrom(AnnoBase base) {
	}

	/**
	 * 看看坐标点是否落在该椭圆的边线附近
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	@Override
	public boolean hitTest(float x, float y) {
		float l = left, t = top, r = right, b = bottom;
		if (l > r) {
			// 不可能左>右
			float temp = r;
			r = l;
			l = temp;
		}
		if (t > b) {
			float temp = b;
			// 不可能上>下
			b = t;
			t = temp;
		}

		// Tolerance in the same unmapped coordinates as the box, used both to pad the box and to
		// widen and narrow the oval.
		final int DELTA = 32;
		boolean b4Oval = x >= l - DELTA && x <= r + DELTA && y >= t - DELTA
				&& y <= b + DELTA;
		if (b4Oval != true) {
			return false;
		}

		float dwidth = (r - l) / 2;
		float dheight = (b - t) / 2;
		float dx = (l + r) / 2;
		float dy = (t + b) / 2;

		// At a half-size of 32 or less the narrowed oval would have a zero or negative radius, so
		// any point inside the padded box counts as a hit.
		if (dwidth <= DELTA || dheight <= DELTA) {
			return true;
		}

		// 须在缩小的椭圆之外、放大的椭圆之内
		float innerX = (x - dx) / (dwidth - DELTA);
		float innerY = (y - dy) / (dheight - DELTA);
		boolean onOutline = innerX * innerX + innerY * innerY > 1.0f;
		if (onOutline) {
			float outerX = (x - dx) / (dwidth + DELTA);
			float outerY = (y - dy) / (dheight + DELTA);
			onOutline = outerX * outerX + outerY * outerY < 1.0f;
		}
		return onOutline;
	}

	public void setLineSize(byte lineSize) {
		this.lineSize = lineSize;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	@Override
	public String toString() {
		return "AnnoCircle [id=" + id + ", filehandle=" + fileHandle + ", blockhandle="
				+ blockHandle + ", owner=" + owner + ", color=" + colorIndex + ", linesize=" + lineSize
				+ ", left=" + left + ", top=" + top + ", right=" + right + ", bottom="
				+ bottom + super.toString() + "]";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int, matching equals, which compares only id.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AnnoMosaic other = (AnnoMosaic) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
}
