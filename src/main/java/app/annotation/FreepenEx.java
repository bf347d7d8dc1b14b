/*
 * Free-pen annotation that tracks a step type and the stroke's last point so a pen bitmap can be
 * drawn at the tip. applyState copies an incoming step's type and points, setPoints also refreshes
 * lastPoint, and draw paints the stroke through AnnoFreepen, then adds the icon for any step type
 * other than reset or erase when both a tip and a bitmap exist. The bitmap is static, so
 * setPenDrawable changes it for every instance.
 */
package app.annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * 带步骤类型的画笔批注
 * 非重置、非擦除步骤时在最后一个点处绘制画笔图标
 */
public class FreepenEx extends AnnoFreepen
{
	public static final int MODE_RESET = 0;
	public static final int MODE_DRAW = 1;
	public static final int MODE_APPEND = 2;
	public static final int MODE_ERASE = 3;
    public int stepType;
    public static BitmapDrawable penDrawable;
    public AnnoPoint lastPoint;

	public FreepenEx()
	{
		setType(AnnoFactory.DBOASIS_ANNO_FREEPEN_DRAW_PLUS);
	}

    public static BitmapDrawable getPenDrawable() {
        return penDrawable;
    }

    /**
     * Builds a new instance from the getters below; stepType is not among them, so the result
     * keeps 0 (MODE_RESET) and draws no pen icon until setStepType is called. lastPoint comes from
     * the overridden setPoints when the points array is non-empty.
     */
    public static FreepenEx copy(FreepenEx original) {
        FreepenEx result = new FreepenEx();
        result.setType(original.getType());
        result.setLineSize((byte) original.getLineSize());
        result.setColorIndex(original.getColorIndex());
        result.setPath(original.getPath());
        result.setPoints(original.getPoints());
        result.setTop(original.getTop());
        result.setBottom(original.getBottom());
        result.setAnnoId(original.getAnnoId());
        result.setDocId(original.getDocId());
        result.setPageId(original.getPageId());
        result.setUserId(original.getUserId());
        result.setPenAlpha((byte) original.getPenAlpha());
        return result;
    }

    public static void setPenDrawable(BitmapDrawable pen) {
        penDrawable = pen;
    }

	/**
	 * Returns false only for null input; any other input, including an unknown step type, returns
	 * true after stepType is copied. APPEND and DRAW both assign the points and keep the final one
	 * as the tip, ERASE assigns without a tip, RESET calls clearPoints first; for an unknown type
	 * only stepType changes.
	 */
	public boolean applyState(FreepenEx input)
	{
		if(input == null)
			return false;
			
		int type = input.getStepType();
		setStepType(type);
		AnnoPoint[] pts = input.getPointArray();
		if(MODE_APPEND == type)
		{
			assignPoints(pts);
			lastPoint = null != pts && pts.length > 0 ? pts[pts.length-1] : null;
		}
		else if(MODE_ERASE == type)
		{
			assignPoints(pts);
			lastPoint = null;
		}
		else if(MODE_DRAW == type)
		{
			assignPoints(pts);
			lastPoint = null != pts && pts.length > 0 ? pts[pts.length-1] : null;
		}
		else if(MODE_RESET == type)
		{
			clearPoints();
			assignPoints(pts);
			lastPoint = null;
		}
		return true;
	}

	public void setStepType(int type)
	{
		stepType = type;
	}

	public int getStepType()
	{
		return stepType;
	}
	
	@Override
	public String toString()
	{
		return "AnnoFreepenEx [stepType=" + stepType
		        + ", " + super.toString() +  "]";
	}

    @Override
    public void setPoints(AnnoPoint[] value)
    {
        // A null or empty array is ignored entirely: the points and lastPoint both stay as they
        // were.
        if(null != value && value.length > 0)
        {
            super.setPoints(value);
            lastPoint = value[value.length-1];
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix mat) 
    {
        super.draw(canvas, mat);
        AnnoPoint lp = lastPoint; 
        BitmapDrawable d = penDrawable; 
        if(getStepType() != MODE_RESET && MODE_ERASE != getStepType() &&
                null != d && null != lp)
        {
            Bitmap b = d.getBitmap(); 
            if(null != b && !b.isRecycled()) 
            {
                // The icon's top-left corner lands on the tip, mapped with only the scale and
                // translate entries of mat, so rotation or skew in mat does not move it.
                float[] transMat = new float[9];
                mat.getValues(transMat);
                canvas.drawBitmap(b, 
                        (long)(lp.x*transMat[Matrix.MSCALE_X] + transMat[Matrix.MTRANS_X]),
                        (long)(lp.y*transMat[Matrix.MSCALE_Y] + transMat[Matrix.MTRANS_Y]), 
                        new Paint());
            }
        }
    } 
}
