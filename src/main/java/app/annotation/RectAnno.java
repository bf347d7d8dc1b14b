/*
 * Rectangle outline annotation spanned by two corners (left, top) and (right, bottom) in document
 * coordinates. draw lazily builds and caches a stroke Paint and a closed Path from the fields,
 * then strokes a transformed copy; hitTest accepts points near an edge. equals requires the exact
 * class RectAnno and, like hashCode, looks only at id.
 */
package app.annotation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class RectAnno extends AnnoBase
{
	public int colorIndex;
	public byte lineSize;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public Path path;	
	public Paint paint;

	public RectAnno()
	{
		setType(AnnoFactory.DBOASIS_ANNO_RECT);
	}
	@Override
	public void draw(Canvas canvas, Matrix matrix)
	{
	    // Built on first draw only; later changes to color, colorIndex or lineSize leave the
	    // cached paint as it was. A color of -1 is first resolved from colorIndex.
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
	    // Also cached: corner setters called after the first draw do not move the outline unless
	    // setPath replaces the path.
	    if( null == path)
	    {
            path = new Path();
            path.moveTo(left, top); 
            path.lineTo(right, top);          
            path.lineTo(right, bottom);          
            path.lineTo(left, bottom);          
            path.close();
	    }
	    Path destpath = new Path(path);
	    destpath.transform(matrix);
	    canvas.drawPath(destpath, paint);
	}


	public float getBottom()
	{
		return bottom;
	}

	public long getColorIndex()
	{
		return colorIndex;
	}

	public float getLeft()
	{
		return left;
	}

	public short getLineSize()
	{
		return lineSize;
	}

	public float getRight()
	{
		return right;
	}

	public float getTop()
	{
		return top;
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

		// Normalizes so left1 <= right1 and top1 <= bottom1 for rectangles given by any two
		// opposite corners.
		if (left > right)
		{
			step = right;
			right1 = left;
			left1 = step;
		}
		if (top > bottom)
		{
			step = bottom;
			bottom1 = top;
			top1 = step;
		}

		// Checks bands 32 wide on each side of the vertical edges first and returns there, testing
		// only whether y lies in the rectangle's span; the horizontal edges are consulted only
		// when x is outside both vertical bands. For the rectangle (0,0)-(100,50): (10, 20) hits
		// via the left band, (50, 25) hits via the top band, and (10, 60) misses because the left
		// band matches first and 60 exceeds 50.
		if((x >= left1 - 32.0F && x <= left1 + 32.0F) ||
			(x >= right1 - 32.0F && x <= right1 + 32.0F))
			return y >= top1 && y <= bottom1;
		if((y >= top1 - 32.0F && y <= top1 + 32.0F) ||
			(y >= bottom1 - 32.0F && y <= bottom1 + 32.0F))
			return x >= left1 && x <= right1;
			
		return false;
	}
	
	public void setBottom(float bottom)
	{
		this.bottom = bottom;
	}

	@Override
	public int setColor(int color)
	{
		this.color = color;
		this.colorIndex = super.setColor(color);
		return this.colorIndex;
	}

	public void setColorIndex(int color)
	{
		this.colorIndex = color;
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
		return "AnnoRect [color=" + colorIndex + ", linesize=" + lineSize
		        + ", left=" + left + ", top=" + top + ", right=" + right
		        + ", bottom=" + bottom + ", mPaint=" + paint + ", mPath=" + path
		        + "," + super.toString() + "]";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (RectAnno.class != obj.getClass())
			return false;
		final AnnoBase other = (RectAnno)obj;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int)(id ^ (id >>> 32));
		return result;
	}
}
