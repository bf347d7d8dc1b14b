/*
 * Line annotation with three drawing styles chosen by lineType: solid reuses LineAnno's drawing,
 * dashed adds a dash effect to the inherited paint, and arrow draws the segment plus a filled
 * triangular head at (right, bottom). The arrow branch maps its endpoints to screen space itself
 * and builds the head with rotateVector. Any lineType other than 1 or 2 draws solid.
 */
package app.annotation;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class LineExAnno extends LineAnno
{
	public final static short LINE_TYPE_SOLID = 0;
	public final static short LINE_TYPE_DASHED = 1;
	public final static short LINE_TYPE_ARROW = 2;

	public byte lineType;

	public LineExAnno()
	{
		// The factory relabels this as 21 when asked for that code; lineType starts solid.
		setType(AnnoFactory.DBOASIS_ANNO_LINE_PLUS);
		lineType = LINE_TYPE_SOLID;
	}

	public void setLineType(byte type)
	{
		lineType = type;
	}

	public short getLineType()
	{
		return lineType;
	}

	@Override
	public String toString()
	{
		return "AnnoLineEx [lineType=" + lineType
		        + super.toString() + "]";
	}

    @Override
    public void draw(Canvas canvas, Matrix matrix)
    {
        float[] transMat;
        switch(lineType)
        {
            case LINE_TYPE_DASHED:
                Paint p = getPaint();
                // Dash and gap both equal lineSize + 5, starting 1 unit into the pattern; with
                // lineSize 3 that is 8 on, 8 off. The effect is set on the cached paint, so it
                // stays on it for later draws.
                p.setPathEffect(new DashPathEffect(new float[]{getLineSize()+5,getLineSize()+5,getLineSize()+5,getLineSize()+5}, 1));
                Path mypath = new Path(getPath());
                mypath.transform(matrix);
                canvas.drawPath(mypath, p);
                break;
            case LINE_TYPE_ARROW:
                transMat = new float[9];
                matrix.getValues(transMat);
                // Endpoints are mapped using only the scale and translate entries of the matrix,
                // then truncated to int.
                drawArrow(canvas, (int) (getLeft() * transMat[Matrix.MSCALE_X] + transMat[Matrix.MTRANS_X]), (int) (getTop()
                        * transMat[Matrix.MSCALE_Y] + transMat[Matrix.MTRANS_Y]), (int) (getRight()
                        * transMat[Matrix.MSCALE_X] + transMat[Matrix.MTRANS_X]), (int) (getBottom()
                        * transMat[Matrix.MSCALE_Y] + transMat[Matrix.MTRANS_Y]));
                break;
            case LINE_TYPE_SOLID:
            default:
                super.draw(canvas, matrix);
                break;
        }
    }

    /**
     * 画箭头，x0、y0是画的起点坐标，x1、y1是画的结束坐标
     */
    public void drawArrow(Canvas canvas, int x0, int y0, int x1,
            int y1)
    {
    	// The head grows with line width. For lineSize 2: H = 8, L = 5.5, angle = atan(0.6875),
    	// about 34.5 degrees, and l is about 9.71, the length of each slanted side.
    	double H = 6 + this.getLineSize(); //箭头高度
        double L = 3.5 + this.getLineSize(); //底边的一半
        int x3, y3, x4, y4;
        double t = L / H;
        double angle = Math.atan(t); //α
        double l = Math.sqrt(H * H + L * L);

        double[] point2;
        // 不管x1-x0，y1-y0是正还是负值, angle和l的取值都是相同的
        point2 = rotateVector(x1-x0, y1-y0, angle, true, l);
        // Rotating the shaft direction by +angle and -angle, scaling to l and subtracting from the
        // tip gives the two base corners. For a shaft from (0,0) to (100,0) with lineSize 2 the
        // offsets are about (8, 5.5) and (8, -5.5), so the corners are (92, -5) and (92, 5) once
        // the int cast truncates toward zero.
        x3 = (int) (x1 - point2[0]);
        y3 = (int) (y1 - point2[1]);

        point2 = rotateVector(x1-x0, y1-y0, 0-angle, true, l);
        x4 = (int) (x1 - point2[0]);
        y4 = (int) (y1 - point2[1]);
        
        Paint p = getPaint();
        p.setStyle(Style.STROKE);
        canvas.drawLine(x0, y0, x1, y1, p);//画线
        
        Path targetpath = new Path();
        targetpath.moveTo(x1, y1);
        targetpath.lineTo(x3, y3);
        targetpath.lineTo(x4, y4);
        targetpath.close();
        p.setStyle(Style.FILL);
        canvas.drawPath(targetpath, p);
    }

    /**
     * 将向量(x,y)逆时针旋转angle角得到新向量，fixed为true时将新向量长度缩放为newLength
     * x1=x0*cos(angle)-y0*sin(angle)
     * y1=x0*sin(angle)+y0*cos(angle)
	 */
	public double[] rotateVector(int x, int y, double angle,
	        boolean fixed, double newLength)
    {
        double newX, newY;
        double[] result = new double[2];
        newX = x * Math.cos(angle) - y * Math.sin(angle);
        newY = x * Math.sin(angle) + y * Math.cos(angle);
        if (fixed)
        {
            // When fixed is false the result stays {0, 0}; a zero input vector makes length 0 and
            // both entries NaN.
            double length = Math.sqrt(newX * newX + newY * newY);
            result[0] = newX / length * newLength;
            result[1] = newY / length * newLength;
        }
        return result;
    }
}
