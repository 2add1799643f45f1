/*
 * Abstract base for the items of a formula chart row. Subclasses scale themselves in applyScale,
 * measure, set vertical positions in layoutChildren and horizontal ones in layout, then draw,
 * hit-test and report selections by integer insertion indices. Text and stroke scales are static
 * and shared by every item. tmpPoint is a shared scratch point that subclasses overwrite when they
 * draw a separator.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class ChartItem {
    public static float textScale;
    public static float strokeScale;
    public static PointF tmpPoint = new PointF();

    public static int TYPE_NORMAL = 0;
    public static int TYPE_SELECTED = 1;
    public static int TYPE_NONE = 0;
    public Paint textPaint;
    public Paint linePaint;

    /**
     * Tests the point moved by offset in x and lowered in y by |offset| plus half the rect height,
     * so offset -2 with a rect 10 tall tests (x - 2, y - 7).
     */
    public int hitTestOffset(float offset, float x, float y)
    {
        return hitTest(x + offset, y - Math.abs(offset) - rect.height() * 0.5f);
    }

    public abstract void draw(float xStart,
            Canvas canvas,
            float baseLine,
            float scale,
            float lowerBound,
            float upperBound,
            RectF cB,
            boolean hasSelection,
            int selectionStart,
            int selectionEnd);

    public abstract void drawSeparator(int insertionIndex, Paint paint, Canvas canvas);

    public float top;
    public float bottom;
    public int depth;
    public float startX = 0;

    public float width = 0;
    public float fullWidth = 0;
    public float height = 0;
    public float contentWidth = 0;
    public RectF bounds = new RectF();
    public RectF rect = new RectF();
    public float scale = 1.0f;
    public boolean highlighted = false;

    public abstract int hitTest(float x, float y);
    public abstract boolean fillEndPoint(PointF endpoint, int insertionIndex);

    public abstract void getSelection(boolean isReverse, int[] outSize);
    public abstract void findSelection(float x, float y, int[] boundingRange);

    public abstract float getWidth();

    public abstract void layout(float xStart, float baseLine, float scaleNew);
    public abstract float[] measure();
    public abstract float applyScale(float scaleNew, boolean prevNone);
    public abstract void layoutChildren(float startXNew, float offset, float axisShift);

}
