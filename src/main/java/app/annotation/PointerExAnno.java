/*
 * Pointer annotation that draws one of two shared bitmaps instead of the plain crosshair.
 * pointerType picks the bitmap and its placement, and when the chosen drawable or its bitmap is
 * null the PointerAnno crosshair is drawn instead. Both drawables are static, so setting one
 * changes how every instance is drawn.
 */
package app.annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 *	扩增多种指针形态的实体类
 *	pointerType = {0,1}
 */
public class PointerExAnno extends PointerAnno
{
	public final static short TYPE_PRIMARY = 0;
	public final static short TYPE_SECONDARY = 1;
	public static BitmapDrawable primaryDrawable = null;
	public static BitmapDrawable secondaryDrawable = null;
	public byte pointerType;

	public PointerExAnno()
	{
		setType(AnnoFactory.DBOASIS_ANNO_POINTER_PLUS);
		// New instances start as TYPE_SECONDARY, so they draw centred unless setPointerType
		// changes it; the factory may relabel the type as 17.
		pointerType = TYPE_SECONDARY;
	}

	public static void setSecondaryDrawable(BitmapDrawable d) {
		secondaryDrawable = d;
	}

	public static void setPrimaryDrawable(BitmapDrawable d) {
		primaryDrawable = d;
	}

	public static BitmapDrawable getPrimaryDrawable() {
		return primaryDrawable;
	}

	public static BitmapDrawable getSecondaryDrawable() {
		return secondaryDrawable;
	}

	public void setPointerType(byte type)
	{
		pointerType = type;
	}

	public byte getPointerType()
	{
		return pointerType;
	}
	
	@Override
	public String toString()
	{
		return "AnnoPointerEx [pointerType=" + pointerType
		        + " " + super.toString() + "]";
	}

    /**
     * Centres the bitmap on the mapped point by subtracting half its size with integer division: a
     * 40 by 30 bitmap at screen point (100, 200) gets its top-left at (80, 185).
     */
    private void drawCentered(Canvas canvas, Matrix mat, BitmapDrawable d) {
        if (null == d) {
            super.draw(canvas, mat);
        } else {
            Bitmap b = d.getBitmap(); 
            if (null == b) {
                super.draw(canvas, mat);
            } else{
                float[] transMat = new float[9];
                mat.getValues(transMat);
                long sx = (long)(getX() * transMat[Matrix.MSCALE_X] + transMat[Matrix.MTRANS_X]);
                long sy = (long)(getY() * transMat[Matrix.MSCALE_Y] + transMat[Matrix.MTRANS_Y]);
                canvas.drawBitmap(b, sx - b.getWidth()/2, sy - b.getHeight()/2, new Paint());
            }
        }
    }

	/**
	 * Same fallbacks as drawCentered, but the bitmap's top-left corner goes on the mapped point;
	 * only the scale and translate entries of mat are used.
	 */
	public void drawWith(Canvas canvas, Matrix mat, BitmapDrawable d) {
        if (null == d) {
            super.draw(canvas, mat);
        } else {
            Bitmap b = d.getBitmap(); 
            if (null == b) {
                super.draw(canvas, mat);
            } else {
                float[] transMat = new float[9];
                mat.getValues(transMat);
                canvas.drawBitmap(b,
                        (long)(getX() * transMat[Matrix.MSCALE_X] + transMat[Matrix.MTRANS_X]),
                        (long)(getY() * transMat[Matrix.MSCALE_Y] + transMat[Matrix.MTRANS_Y])
                        , new Paint());
            }
        }
	}

    @Override
    public void draw(Canvas canvas, Matrix mat) 
    {
        // TYPE_SECONDARY draws secondaryDrawable centered on the point. Any other type draws
        // primaryDrawable with its top-left corner at the point.
        if(TYPE_SECONDARY == pointerType)
        {
            drawCentered(canvas, mat, secondaryDrawable);
        }
        else
        {
            drawWith(canvas, mat, primaryDrawable);
        }
    } 
}
