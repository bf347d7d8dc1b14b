/*
 * Multi-line text annotation drawn from its top-left corner (left, top), with a box used for hit
 * testing. draw splits the text at newlines once, when it first builds the paint, and caches the
 * lines; on every draw it rescales the font to the smaller of the matrix's two scale factors and
 * writes each line one lineHeight below the previous one. hitTest is a plain inclusive box test
 * with no tolerance.
 */
package app.annotation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;

public class TextAnno extends AnnoBase
{
	public int colorIndex;
	public byte fontSize;
	public String text;
	public float left;
	public float right;
	public float top;
	public float bottom;
	public String[] lines;
	public int lineHeight;
	public Paint paint;

	public TextAnno()
	{
		this.lines = null;
		this.lineHeight = 0;
		setType(AnnoFactory.DBOASIS_ANNO_TEXT);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (TextAnno.class != obj.getClass())
			return false;
		final AnnoBase other = (TextAnno)obj;
		if (id != other.id)
			return false;
		return true;
	}

	public float getBottom()
	{
		return bottom;
	}

	public int getColorIndex()
	{
		return colorIndex;
	}

	public byte getFontSize()
	{
		return fontSize;
	}

	public float getLeft()
	{
		return left;
	}

	public float getRight()
	{
		return right;
	}

	public String getText()
	{
		return text;
	}

	public float getTop()
	{
		return top;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int)(id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean hitTest(float p1x, float p1y)
	{
		float left1, top1, right1, bottom1;
		left1 = left;
		top1 = top;
		right1 = right;
		bottom1 = bottom;
		float step;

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
		return p1x >= left1 && p1x <= right1 && p1y >= top1 && p1y <= bottom1;
	}

	public void setBottom(float bottom)
	{
		this.bottom = bottom;
	}

	public void setColorIndex(int color)
	{
		this.colorIndex = color;
	}

	@Override
	public int setColor(int color)
	{
		this.color = color;
		this.colorIndex = super.setColor(color);
		return this.colorIndex;
	}

	public void setFontSize(byte fontsize)
	{
		this.fontSize = fontsize;
	}

	public void setLeft(float left)
	{
		this.left = left;
	}

	public void setRight(float right)
	{
		this.right = right;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setTop(float top)
	{
		this.top = top;
	}

	@Override
	public String toString()
	{
		return "AnnoText [color=" + colorIndex + ", fontsize=" + fontSize
		        + ", text=" + text + ", left=" + left + ", right=" + right
		        + ", top=" + top + ", bottom=" + bottom + ","
		        + super.toString() + "]";
	}

    @Override
    public void draw(Canvas canvas, Matrix matrix)
    {
        // Null or empty text draws nothing, and since paint is still null then, lines are not
        // built either.
        if(null == text || "".equals(text))
        {
            return;
        }
        if (null == paint)
        {
            if (-1 == color)
            {
                color = indexToColor(colorIndex);
            }
            paint = new Paint();
            paint.setColor(color);
            paint.setTextSize(fontSize);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Style.FILL);
            FontMetrics fontMetrics = paint.getFontMetrics();
            lineHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.descent - fontMetrics.ascent);
            // Split only here, so setText after the first draw keeps drawing the old lines.
            // String.split treats its argument as a regex and drops trailing empty strings, so
            // "a\n\n" yields one line.
            lines = text.split(String.valueOf('\n'));
        }

        if (null != lines)
        {
            float[] transMat = new float[9];
            matrix.getValues(transMat);
            // Taking the smaller scale keeps text proportionate on both axes: with scales 2 and
            // 1.5, fontSize 12 is drawn at 18.
            float scale = transMat[Matrix.MSCALE_X];
            if(transMat[Matrix.MSCALE_X] > transMat[Matrix.MSCALE_Y])
            {
                scale = transMat[Matrix.MSCALE_Y];
            }
            paint.setTextSize(fontSize * scale);
            FontMetrics fontMetrics = paint.getFontMetrics();
            // Since ascent is negative, this adds its size to bottom minus descent and rounds up;
            // it is recomputed because the text size was just changed.
            lineHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.descent - fontMetrics.ascent);
            long sx = (long) (left * transMat[Matrix.MSCALE_X] + transMat[Matrix.MTRANS_X]);
            long sy = (long) (top * transMat[Matrix.MSCALE_Y] + transMat[Matrix.MTRANS_Y]);
            int len = lines.length;
            for (int i = 0; i < len; ++i)
            {
                String line = lines[i];
                if (null == line || "".equals(line))
                {
                    // Empty lines are skipped but still use up their index, so a blank line leaves
                    // a gap.
                    continue;
                }
                if (null == text)
                {
                    line = "";
                }
                canvas.drawText(line, sx, sy + (i + 1) * lineHeight, paint);
            }
        }
    }
}
