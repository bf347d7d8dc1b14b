/*
 * Straight-line annotation between (left, top) and (right, bottom) in document coordinates. The
 * Paint and Path are built lazily from the fields on first use and then cached; draw strokes a
 * transformed copy of the cached path, while hitTest works on the raw coordinates with a 32-unit
 * tolerance. Identity in equals and hashCode rests on id alone.
 */
package app.annotation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class LineAnno extends AnnoBase
{
	public int colorIndex;
	public byte lineSize;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public Paint paint;
	public Path path;

	public LineAnno()
	{
		setType(AnnoFactory.DBOASIS_ANNO_LINE);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final AnnoBase other = (LineAnno)obj;
		if (id != other.id)
			return false;
		return true;
	}

	public int getColorIndex()
	{
		return colorIndex;
	}

	public float getBottom()
	{
		return bottom;
	}

	public float getLeft()
	{
		return left;
	}

	public byte getLineSize()
	{
		return lineSize;
	}

    /**
     * Built once: when the inherited color is -1 it is first derived from colorIndex. Later
     * changes to color or lineSize do not reach an already cached paint.
     */
    public Paint getPaint()
    {
        if(null == paint)
        {
            if(-1 == color)
            {
                color = indexToColor(colorIndex);
            }
            paint = new Paint();
            paint.setColor(color);
            paint.setStrokeWidth(lineSize);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Style.STROKE);
            paint.setStrokeJoin(Join.ROUND);
            paint.setStrokeCap(Cap.ROUND);
        }
        return paint;
    }

    /**
     * Also cached after the first call, so coordinates set afterwards are not reflected unless
     * setPath replaces the path.
     */
    public Path getPath()
    {
        if(null == path)
        {
            path = new Path();
            path.moveTo(left, top); 
            path.lineTo(right, bottom);          
        }
        return path;
    }

	public float getRight()
	{
		return right;
	}

	public float getTop()
	{
		return top;
	}

	/**
	 * Agrees with equals, which compares only id, so equal annotations hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int)(id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean hitTest(float x, float y)
	{
		float left1, top1, right1, bottom1;
		left1 = left;
		top1 = top;
		right1 = right;
		bottom1 = bottom;
		float step;

		if (left1 > right1)
		{
			step = right1;
			right1 = left1;
			left1 = step;
		}
		if (top > bottom)
		{
			step = bottom;
			bottom1 = top;
			top1 = step;
		}

		// Rejects early anything outside the box spanned by the two ends grown by 32 on every
		// side.
		if (x < left1 - 32.0F || x > right1 + 32.0F || y < top1 - 32.0F
		        || y > bottom1 + 32.0F)
			return false;
		// A vertical or horizontal segment applies the 32-unit tolerance directly to its
		// perpendicular distance.
		if (left == right)
			return Math.abs(x - left) <= 32.0F;
		if (top == bottom)
			return Math.abs(y - top) <= 32.0F;

		// Otherwise the distance from (x, y) to the infinite line y = kx + b is |kx + b - y| /
		// sqrt(k*k + 1). For the line (0,0)-(100,100), k = 1 and b = 0; the point (50, 80) gives
		// func = -30 and distance sqrt(900 / 2), about 21.2, a hit.
		float k = (bottom - top) / (right - left);
		float b = top - left * k;

		float func = k * x + b - y;
		float distance = (float)Math.sqrt(func * func / (k * k + 1));
		if (distance <= 32.0F)
			return true;

		return false;
	}

	@Override
	public void draw(Canvas canvas, Matrix matrix)
	{
		if (null != canvas && null != matrix)
		{
            getPaint();

            getPath();
            
            // Transforming a copy keeps the cached path in document units, so repeated draws do
            // not compound the matrix.
            Path mypath = new Path(path);
            mypath.transform(matrix);
            
            canvas.drawPath(mypath, paint);
		}
	}

	public void setBottom(float bottom)
	{
		this.bottom = bottom;
	}


	public void setColorIndex(int color)
	{
		this.colorIndex = color;
	}

	/**
	 * Keeps the raw color and also the index that AnnoBase.setColor returns for it, and hands that
	 * index back to the caller.
	 */
	@Override
	public int setColor(int color)
	{
		this.color = color;
		this.colorIndex = super.setColor(color);
		return this.colorIndex;
	}

	public void setLeft(float left)
	{
		this.left = left;
	}

	public void setLineSize(byte linesize)
	{
		this.lineSize = linesize;
	}

	@Override
	public void setPath(Path path)
	{
		this.path = path;
	}

	public void setRight(float right)
	{
		this.right = right;
	}

	public void setTop(float top)
	{
		this.top = top;
	}

	@Override
	public String toString()
	{
		return "AnnoLine [color=" + colorIndex + ", linesize=" + lineSize + ", left="
		        + left + ", top=" + top + ", right=" + right + ", bottom="
		        + bottom + "," + super.toString() + "]";
	}
}
