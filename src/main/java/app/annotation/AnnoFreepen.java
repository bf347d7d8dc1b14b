/*
 * Holds one freehand stroke as a list of points with pen colour, width and alpha, and draws it.
 * Every method that replaces or grows the points drops the cached path, and getPath rebuilds it
 * from the points on next use. The colour is the ARGB value given to setColor or, while color is
 * still -1, the colour of the palette index, which the base class maps to itself. draw copies the
 * cached path, moves the copy by the view's matrix and strokes it with round joins and caps.
 */
package app.annotation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Freehand stroke: a path through its points, drawn with its colour, line width and alpha after the view's
 * matrix.
 */
public class AnnoFreepen extends AnnoBase {
    public List<AnnoPoint> points = new ArrayList<AnnoPoint>();
    public int colorIndex;
    public int lineSize;
    /**
     * Kept in 0..255 so it can go straight to Paint.setAlpha.
     */
    public int penAlpha = 255;
    public float top;
    public float bottom;
    public int duration;
    /**
     * Cache for getPath; null means rebuild it from the points.
     */
    public Path path;

    public AnnoFreepen() {
        setType(AnnoFactory.DBOASIS_ANNO_FREEPEN);
    }

    public AnnoPoint[] getPoints() {
        // Returns a new array, so writes to it leave the stroke's points as they are.
        return points.toArray(new AnnoPoint[0]);
    }

    public AnnoPoint[] getPointArray() {
        return getPoints();
    }

    /** Replaces the points; the stroke keeps its own copy of them. */
    public void setPoints(AnnoPoint[] value) {
        // Arrays.asList only wraps the array; setPointList then copies it, so later writes to the
        // array don't reach the stroke.
        setPointList(value == null ? null : Arrays.asList(value));
    }

    public List<AnnoPoint> getPointList() {
        return points;
    }

    public void setPointList(List<AnnoPoint> list) {
        points = list == null ? new ArrayList<AnnoPoint>() : new ArrayList<AnnoPoint>(list);
        path = null;
    }

    public void applyPoints(List<AnnoPoint> list) {
        setPointList(list);
    }

    /** Appends the points to the stroke. */
    public void assignPoints(AnnoPoint[] value) {
        if (value != null) {
            // New points go after the existing ones, so a stroke sent in pieces extends one path;
            // dropping path makes the next getPath include them.
            points.addAll(Arrays.asList(value));
            path = null;
        }
    }

    public void clearPoints() {
        points.clear();
        path = null;
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(byte lineSize) {
        this.lineSize = lineSize;
    }

    /** The pen width is the line size. */
    public int getPenWidth() {
        return lineSize;
    }

    public void setPenWidth(int penWidth) {
        this.lineSize = penWidth;
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    public void setPenAlpha(byte alpha) {
        // The mask turns the signed byte into 0..255: byte -1 becomes 255 and byte -128 becomes
        // 128.
        this.penAlpha = alpha & 0xff;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /** The ARGB colour: the one set, or else the colour of the palette index. */
    public int getColor() {
        // Opaque white is also -1 in ARGB, so setting white falls back to the index; the index is
        // then -1 too, and indexToColor(-1) gives white again.
        return color == -1 ? indexToColor(colorIndex) : color;
    }

    @Override
    public int setColor(int argb) {
        // The base stores the ARGB and returns it as the index, so colorIndex ends up equal to the
        // colour.
        this.colorIndex = super.setColor(argb);
        return colorIndex;
    }

    /** The path through the points, built on first use. */
    public Path getPath() {
        if (path == null) {
            Path p = new Path();
            // The first point starts the path and each later one adds a straight segment; a single
            // point gives only a moveTo.
            for (int i = 0; i < points.size(); i++) {
                AnnoPoint pt = points.get(i);
                if (i == 0) {
                    p.moveTo(pt.x, pt.y);
                } else {
                    p.lineTo(pt.x, pt.y);
                }
            }
            path = p;
        }
        return path;
    }

    @Override
    public void setPath(Path path) {
        this.path = path;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    /** How long, in ms, the stroke took to draw; it paces a replay. */
    public int getDuration() {
        return duration;
    }

    public int getDelay() {
        return duration;
    }

    public void setDelay(int delay) {
        this.duration = delay;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        // A null canvas or matrix, or a stroke with no points, draws nothing and returns quietly.
        if (canvas == null || matrix == null || points.isEmpty()) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(getColor());
        // Called after setColor, so penAlpha replaces the alpha carried in the colour.
        paint.setAlpha(penAlpha);
        paint.setStrokeWidth(lineSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Transforms a copy, so the cached path stays in page coordinates for the next draw.
        Path p = new Path(getPath());
        p.transform(matrix);
        canvas.drawPath(p, paint);
    }

    @Override
    public String toString() {
        return "AnnoFreepen [points=" + points.size() + ", color=" + colorIndex + ", lineSize=" + lineSize
                + ", alpha=" + penAlpha + super.toString() + "]";
    }
}
