/*
 * Pointer marker annotation stored as a single document point (x, y). draw maps the point to
 * screen space and paints a blue crosshair circle with a red centre dot, and hitTest accepts
 * points within RADIUS of the stored point. Identity rests on id alone.
 */
package app.annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;

public class PointerAnno extends AnnoBase
{
	public float x;
	public float y;
	public final static int RADIUS = 15;
	
	public PointerAnno()
	{
		setType(AnnoFactory.DBOASIS_ANNO_POINTER);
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
		final AnnoBase other = (PointerAnno)obj;
		if (id != other.id)
			return false;
		return true;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int)(id ^ (id >>> 32));
		return result;
	}
    public void setX(float x)
	{
		this.x = x;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	@Override
	public String toString()
	{
		return "AnnoPointer [id=" + id + ", filehandle=" + fileHandle
		        + ", blockhandle=" + blockHandle + ", owner=" + owner + ", x="
		        + x + ", y=" + y + super.toString() + "]";
	}

	@Override
	public void draw(Canvas canvas, Matrix mat)
	{
		float[] transMat = new float[9];
		mat.getValues(transMat);

		// Only the scale and translate entries of mat are used; the cast to long drops the
		// fraction.
		long sx = (long)(x * transMat[Matrix.MSCALE_X] + transMat[Matrix.MTRANS_X]);
		long sy = (long)(y * transMat[Matrix.MSCALE_Y] + transMat[Matrix.MTRANS_Y]);
		
	    Paint p = new Paint();  
        p.setDither(true);  
        p.setAntiAlias(true);  
        
        p.setColor(Color.BLUE);
        p.setStyle(Style.STROKE);
        p.setStrokeCap(Cap.ROUND);
        p.setStrokeWidth(4); 

        // The circle's centre sits RADIUS right of and below the mapped point, so the point marks
        // the top-left of the ring's 30-unit bounding box; the cross arms reach 20 each way from
        // the centre, 5 past the ring.
        canvas.drawCircle(sx + RADIUS, sy + RADIUS, RADIUS, p);
        canvas.drawLine(sx + RADIUS - 20, sy + RADIUS, sx + RADIUS + 20, sy + RADIUS, p);
        canvas.drawLine(sx + RADIUS, sy + RADIUS - 20, sx + RADIUS, sy + RADIUS + 20, p);

        p.setColor(Color.RED);
        p.setStyle(Style.FILL);
        canvas.drawCircle(sx + RADIUS, sy + RADIUS, 7, p);
	}

	@Override
	public boolean hitTest(float p1x, float p1y)
	{
		float offsetx = p1x - x;
		float offsety = p1y - y;
		// Compares squared distances to avoid a square root, edge inclusive, in document
		// coordinates: an offset of (9, 12) gives 81 + 144 = 225, which equals 15 squared, a hit.
		if((offsetx * offsetx + offsety * offsety) <= RADIUS * RADIUS) {
		    return true;
		} else {
		    return false;
		}
	}

}
