/*
 * Draws a fraction: a numerator group centred above a horizontal bar and a denominator group
 * centred below it, and maps touches and selections to cursor positions. The constructor takes
 * positions from a shared counter around and between the two groups. applyScale sets width and
 * padding, and layoutChildren fixes the bar height and vertical extent. layout places the caret
 * rect and the children, and draw, hitTest and the selection methods read those values. width and
 * padding are set only in applyScale, so it must run before layout, draw or hitTest.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class FractionBox extends ChartItem {
    FormulaGroup numerator;
    FormulaGroup denominator;
    float padding;
    /**
     * The text paint, also used to stroke the fraction bar.
     */
    Paint linePaint2;
    /**
     * Screen y of the bar from the last draw, which hitTest compares touches against.
     */
    float lineY;

    /**
     * startIndex is before the fraction and startIndex + 1 is the numerator's start.
     * endIndexNumerator is the numerator's end and endIndexNumerator + 1 the denominator's start.
     * endIndex is the denominator's end and endIndex + 1 is after the fraction.
     */
    int startIndex, endIndexNumerator, endIndex;

    public FractionBox(String numerator, String denominator, Paint textPaint, Paint linePaint, int[] nextIndex) {
        // Example: counter 10 gives startIndex 10; if neither group advanced the counter,
        // endIndexNumerator would be 11, endIndex 12, and the counter would end at 13.
        startIndex = nextIndex[0]++;
        depth = 2;
        this.numerator = new FormulaGroup(numerator, textPaint, linePaint, nextIndex);
        endIndexNumerator = nextIndex[0]++;
        this.denominator = new FormulaGroup(denominator, textPaint, linePaint, nextIndex);
        endIndex = nextIndex[0]++;
        linePaint2 = textPaint;
        this.linePaint = linePaint;
    }

    @Override
    public void draw(float x, Canvas canvas, float origin, float scale, float top, float bottom, RectF onscreenBounds, boolean isSelected, int selectionStart, int selectionEnd) {
        this.bounds.set(x, top, x + width, bottom);

        // A selection covering the whole fraction is painted once and isSelected is cleared so the
        // groups do not paint it again.
        if (isSelected && startIndex >= selectionStart && endIndex + 1 <= selectionEnd) {
            canvas.drawRect(x, origin - (this.top * scale), x + width, origin - (this.bottom * scale), linePaint);
            isSelected = false;
        }

        if (isSelected && endIndex + 1 == selectionStart) {
            if (endIndex + 1 == selectionEnd) {
                linePaint.setStrokeWidth(strokeScale * this.scale * 3f);
                canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            }
        }
        // The bar is drawn at startX, the axis set in layoutChildren.
        lineY = origin - (this.startX) * scale;

        // Each group is centred in width. Example: with width 68, a numerator 40 wide starts 14 in
        // from x.
        numerator.draw(x + (width - numerator.getWidth()) * 0.5f, canvas, origin, scale, top, Float.NaN, onscreenBounds, isSelected, selectionStart, selectionEnd);
        denominator.draw(x + (width - denominator.getWidth()) * 0.5f, canvas, origin, scale, Float.NaN, bottom, onscreenBounds, isSelected, selectionStart, selectionEnd);

        linePaint2.setStrokeWidth(0.05f * textScale * this.scale);
        canvas.drawLine(x + padding, lineY, x + width - padding, lineY, linePaint2);
    }

    @Override
    public void drawSeparator(int position, Paint separatorPaint, Canvas canvas) {
        if (endIndex + 1 == position) {
            separatorPaint.setStrokeWidth(strokeScale * this.scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, separatorPaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        numerator.drawSeparator(position, separatorPaint, canvas);
        denominator.drawSeparator(position, separatorPaint, canvas);
    }

    @Override
    public int hitTest(float x, float y) {
        int r2 = denominator.hitTest(x, y);
        int r = numerator.hitTest(x, y);
        if (r2 != -1)
            return r2;
        if (r != -1)
            return r;
        if (!bounds.contains(x, y)) return -1;
        if (x < bounds.left + padding) return startIndex;
        if (x > bounds.right - padding) return endIndex + 1;
        if (y < lineY) return x < bounds.centerX() ? startIndex + 1 : endIndexNumerator;
        else return x < bounds.centerX() ? endIndexNumerator + 1 : endIndex;
    }


    @Override
    public boolean fillEndPoint(PointF point, int selIndex) {
        if (numerator.fillEndPoint(point, selIndex))
            return true;
        if (denominator.fillEndPoint(point, selIndex))
            return true;
        if (selIndex == endIndex + 1) {
            point.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean isCtrl, int[] resultHolder) {
        resultHolder[0] = startIndex;
        resultHolder[1] = endIndex + 1;
    }

    @Override
    public void findSelection(float x0, float y0, int[] aabb) {
        denominator.findSelection(x0, y0, aabb);
        if (aabb[0] != -1)
            return;
        numerator.findSelection(x0, y0, aabb);
        if (aabb[0] != -1)
            return;
        if (bounds.contains(x0, y0)) {
            aabb[0] = startIndex;
            aabb[1] = endIndex + 1;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float centerX, float baseline, float gesturePaddingXScale) {
        rect.set(
                centerX,
                baseline - (this.startX + this.scale * 1f) * gesturePaddingXScale,
                centerX + width,
                baseline - (this.startX - this.scale * 1f) * gesturePaddingXScale
        );
        numerator.layout(
                centerX + (width - numerator.getWidth()) * 0.5f,
                baseline,
                gesturePaddingXScale
        );
        denominator.layout(
                centerX + (width - denominator.getWidth()) * 0.5f,
                baseline,
                gesturePaddingXScale
        );
    }

    @Override
    public float[] measure() {
        float[] wh = numerator.measure(), wh2 = denominator.measure();
        height = wh[0];
        contentWidth = wh2[0];
        fullWidth = height + contentWidth;
        return new float[]{fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float scale, boolean cached) {
        this.scale = scale;
        linePaint2.setTextSize(textScale * scale);
        padding = linePaint2.measureText("!") * 0.25f;

        width = padding * 4f + Math.max(
                numerator.applyScale(scale, cached),
                denominator.applyScale(scale, cached)
        );
        return width;
    }

    @Override
    public void layoutChildren(float startX, float bottom, float top) {
        this.startX = startX;
        this.bottom = this.startX - denominator.getTotalHeight();
        this.top = this.startX + numerator.getTotalHeight();
        denominator.layoutChildren(this.startX - denominator.getTotalHeight(), 0, 0);
        numerator.layoutChildren(this.startX, 0, 0);
    }
}
