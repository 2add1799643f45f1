/*
 * Wraps a FormulaGroup in a pair of bracket glyphs, each drawn as two vertical strokes, and maps
 * touches and selection onto caret indices around it. The constructor reserves one index before
 * and one after the inner group from the shared counter. The bracket owns startIndex, the inner
 * group owns the indices in between, and endIndex + 1 is the caret just past the closing bracket.
 * applyScale has to run before layoutChildren, layout and draw, because it sets width and the
 * paren widths they use to centre the inner group. hitTest, fillEndPoint and findSelection ask the
 * inner group first and fall back to the bracket's own zones only when it reports nothing.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class Brackets extends ChartItem {

    /**
     * Bracketed content; it owns the caret indices strictly between startIndex and endIndex.
     */
    FormulaGroup innerBox;
    float topGap;

    float closeParenWidth = 0;
    float openParenWidth = 0;
    /**
     * startIndex is the caret before the opening bracket; endIndex is the counter value left after
     * the inner group, and endIndex + 1 is the caret after the closing bracket.
     */
    int startIndex;
    int endIndex;

    /**
     * counter is shared and advanced in place, so the inner group is numbered between the two
     * indices this bracket takes; building siblings in a different order would renumber every
     * later item.
     */
    public Brackets(String text, Paint textPaint, Paint linePaint, int[] counter) {
        startIndex = counter[0];
        counter[0]++;
        depth = 8;
        innerBox = new FormulaGroup(text, textPaint, linePaint, counter);
        endIndex = counter[0];
        counter[0]++;
        this.textPaint = textPaint;
        this.linePaint = linePaint;
    }

    @Override
    public void draw(float x, Canvas ctx, float baseY, float scaleHeight, float top, float bottom, RectF clip,
              boolean selectOutlines, int selectStart, int selectEnd) {
        bounds.set(x, top, x + width, bottom);

        // When the selection covers the whole bracket, one rectangle outlines it and the children
        // are told not to draw their own outlines.
        if (selectOutlines && startIndex >= selectStart && endIndex + 1 <= selectEnd) {
            ctx.drawRect(x, -this.top*scaleHeight + baseY, x + width, -this.bottom*scaleHeight + baseY, linePaint);
            selectOutlines = false;
        }
        if (selectOutlines) {
            // A collapsed selection sitting just after the closing bracket is shown as a caret
            // three times thicker than the separator stroke.
            if (endIndex + 1 == selectStart && endIndex + 1 == selectEnd) {
                linePaint.setStrokeWidth(strokeScale * scale * 3);
                ctx.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            }
        }

        // Centres the inner group in the space between the brackets, e.g. x = 0, width = 30, both
        // paren widths 5, inner width 20 gives (0 + 30 - 5 + 5 - 20) / 2 = 5.
        innerBox.draw((2.0f*x + width - closeParenWidth + openParenWidth - innerBox.getWidth())*0.5f, ctx, baseY, scaleHeight, top, bottom, clip, selectOutlines, selectStart, selectEnd);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(textScale * 0.05f * scale);
        // Each bracket is drawn as strokes at one third and two thirds of its paren width,
        // reaching scale * 0.1 past the top and bottom; model y grows upward, hence the negation
        // before adding baseY.
        ctx.drawLine(x + openParenWidth*0.33f, -(this.top - scale*0.1f)*scaleHeight + baseY, x + openParenWidth*0.33f, -(this.bottom + scale*0.1f)*scaleHeight + baseY, textPaint);
        ctx.drawLine(x + openParenWidth*0.66f, -(this.top - scale*0.1f)*scaleHeight + baseY, x + openParenWidth*0.66f, -(this.bottom + scale*0.1f)*scaleHeight + baseY, textPaint);
        ctx.drawLine(x + width - closeParenWidth*0.33f, -(this.top - scale*0.1f)*scaleHeight + baseY, x + width - closeParenWidth*0.33f, -(this.bottom + scale*0.1f)*scaleHeight + baseY, textPaint);
        ctx.drawLine(x + width - closeParenWidth*0.66f, -(this.top - scale*0.1f)*scaleHeight + baseY, x + width - closeParenWidth*0.66f, -(this.bottom + scale*0.1f)*scaleHeight + baseY, textPaint);
        // The paint is shared with the text, so it goes back to fill style or later glyphs would
        // render as outlines.
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int selectEnd, Paint linePaint, Canvas ctx) {
        if (endIndex + 1 == selectEnd) {
            linePaint.setStrokeWidth(strokeScale * scale);
            ctx.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        innerBox.drawSeparator(selectEnd, linePaint, ctx);
    }

    @Override
    public int hitTest(float inX, float inY) {
        int result = innerBox.hitTest(inX, inY);
        if (result != -1) return result;

        if (bounds.contains(inX, inY)) {
            // Zones run left to right: the left half of the opening paren, then up to the centre,
            // then up to the middle of the closing paren, then beyond it.
            if (inX < bounds.left + openParenWidth*.5f) {
                return startIndex;
            }
            if (inX >= bounds.left + openParenWidth*.5f && inX < bounds.centerX()) {
                return startIndex + 1;
            }
            if (inX < bounds.right - closeParenWidth*.5f && inX > bounds.centerX()) {
                return endIndex;
            }
            if (inX >= bounds.right - closeParenWidth*.5f) {
                return endIndex + 1;
            }
        }

        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF out, int idx) {
        boolean result = innerBox.fillEndPoint(out, idx);
        if (result) return true;
        if (idx == endIndex + 1) {
            out.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean isFar, int[] startEnd) {
        startEnd[0] = startIndex;
        startEnd[1] = endIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] startEnd) {
        innerBox.findSelection(x, y, startEnd);
        if (startEnd[0] != -1) return;
        if (bounds.contains(x, y)) {
            startEnd[0] = startIndex;
            startEnd[1] = endIndex + 1;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float x, float baseY, float scaleY) {
        // rect is a caret box two scale units tall sitting topGap above the baseline;
        // drawSeparator and fillEndPoint read its right edge.
        rect.set(x, baseY - (topGap + scale*2)*scaleY, x + width, baseY - topGap*scaleY);
        innerBox.layout((x*2.0f + width - closeParenWidth + openParenWidth - innerBox.getWidth())*0.5f, baseY, scaleY);
    }

    @Override
    public float[] measure() {
        float[] result = innerBox.measure();

        fullWidth = result[0];
        height = result[1];
        contentWidth = result[2];

        return new float[]{ fullWidth, height, contentWidth };
    }

    @Override
    public float applyScale(float newScale, boolean dontReposition) {
        scale = newScale;
        textPaint.setTextSize(textScale*newScale);

        // Both widths come from the same measured string, so the brackets are symmetric.
        openParenWidth = textPaint.measureText("))");
        closeParenWidth = textPaint.measureText("))");
        float w = innerBox.applyScale(newScale, dontReposition);
        width = w + openParenWidth + closeParenWidth;

        return width;
    }

    @Override
    public void layoutChildren(float topGap, float scale, float bottomGap) {
        this.topGap = topGap;
        // The inner group is shifted so its depth lines up with topGap plus one scale unit, and
        // the bracket's vertical extent is set to span the group's total height from there.
        startX = topGap - innerBox.getDepth() + this.scale*1;
        bottom = startX;
        top = startX + innerBox.getTotalHeight();
        innerBox.layoutChildren(startX, 0, 0);
    }
}
