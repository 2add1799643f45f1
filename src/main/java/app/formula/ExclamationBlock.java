/*
 * Draws a FormulaGroup followed by a small trailing gap, with cursor positions tied to index slots
 * claimed around the group. The constructor claims an opening index, lets the group claim its own
 * indices, then claims endIndex, so endIndex + 1 is the position after the block. measure must run
 * before layoutChildren, which reads fullWidth. applyScale sets the scale and width that draw,
 * layout and hitTest use.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 *一个带感叹号的元素
 */
public class ExclamationBlock extends ChartItem {
    float gapWidth;
    FormulaGroup child;
    int startIndex;
    int endIndex;
    float childWidth;

    public ExclamationBlock(String innerText, Paint paint, Paint linePaint, int[] nextIndex) {
        startIndex = nextIndex[0];
        nextIndex[0] += 1;
        depth = 5;
        child = new FormulaGroup(innerText, paint, linePaint, nextIndex);
        endIndex = nextIndex[0];
        nextIndex[0] += 1;
        this.textPaint = paint;
        this.linePaint = linePaint;
    }

    @Override
    public void draw(float baseOffset, Canvas canvas, float cy, float scale, float start, float end, RectF clip, boolean isActive, int selStart, int selEnd) {
        //首先填充起始和结束。
        this.bounds.set(baseOffset, start, baseOffset + width, end);
        if (isActive && startIndex >= selStart && endIndex + 1 <= selEnd) {
            canvas.drawRect(baseOffset, cy - this.top * scale, baseOffset + width, cy - this.bottom * scale, linePaint);
            //强制都不再画
            isActive = false;
        }
        if (isActive && endIndex + 1 == selStart && endIndex + 1 == selEnd) {
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, linePaint);
        }
        // The group starts at baseOffset with no leading pad, so the gap added in applyScale is
        // the only space the block contributes.
        child.draw(baseOffset, canvas, cy, scale, start, end, clip, isActive, selStart, selEnd);
    }

    @Override
    public void drawSeparator(int indexInOldBlocks, Paint paint, Canvas canvas) {
        if(indexInOldBlocks == endIndex + 1) {
            paint.setStrokeWidth(strokeScale * this.scale);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, paint);
            tmpPoint.set(this.rect.right, this.rect.bottom);

        }
        child.drawSeparator(indexInOldBlocks, paint, canvas);
    }

    @Override
    public int hitTest(float x, float y) {
        int result = -1;
        result = child.hitTest(x, y);
        if(result != -1) {
            return result;
        }
        if(bounds.contains(x, y)) {
            // Only points strictly inside the last gapWidth of bounds map to endIndex + 1; a point
            // exactly on that strip's left edge yields -1.
            if(x > bounds.right - gapWidth) {
                result = endIndex + 1;
            } else {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public boolean fillEndPoint(PointF tmpPoint, int indexInOldBlocks) {
        if(child.fillEndPoint(tmpPoint, indexInOldBlocks)) {
            return true;
        }
        if(indexInOldBlocks == endIndex + 1) {
            tmpPoint.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean isCursor, int[] ints) {
        ints[0] = startIndex;
        ints[1] = endIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] nb) {
        child.findSelection(x, y, nb);
        if(nb[0] != -1) {
            return;
        }
        if(bounds.contains(x, y)) {
            nb[0] = startIndex;
            nb[1] = endIndex + 1;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float start, float bottom, float scale) {
        // rect is 2 * this.scale units tall above the bottom set in layoutChildren, and its right
        // edge carries the cursor and separator lines.
        this.rect.set(start, bottom - (this.scale * 2 + this.bottom) * scale , start + width, bottom - this.bottom * scale);
        child.layout(start, bottom, scale);
    }

    @Override
    public float[] measure() {
        // childWidth takes contentWidth as it stood before this call, and a previous measure
        // leaves it at this.scale. Example: scale 1, prior contentWidth 1 and group full width 2
        // give height 3, contentWidth 1 and fullWidth 4.
        childWidth = this.contentWidth;
        float[] firstMeasure = child.measure();
       this.height = firstMeasure[0] + childWidth;
        this.contentWidth = this.scale;
       this.fullWidth = this.scale + height;

        return new float[]{fullWidth, this.height, this.contentWidth};
    }

    @Override
    public float applyScale(float parentScale, boolean isPartSelect) {
        this.scale = parentScale;
        // The test compares only constants from ChartItem plus isPartSelect. One branch sizes the
        // group at parentScale; the other sizes it at 0.8 of that, with isPartSelect forced to
        // true.
        if(TYPE_NONE != TYPE_NORMAL && (TYPE_NONE != TYPE_SELECTED || isPartSelect)) {
            this.width = child.applyScale(parentScale, isPartSelect);
        } else {
            this.width = child.applyScale(parentScale * 0.8f, true);
        }
        textPaint.setTextSize(textScale * this.scale);
        // The gap is a quarter of the width of "!" at this block's text size, and it is added
        // after the group's width.
        gapWidth = 0.25f * textPaint.measureText("!");
        this.width += gapWidth;
        return this.width;
    }

    @Override
    public void layoutChildren(float depthLevel, float top, float bottom) {
        this.startX = depthLevel;
        // top lies fullWidth above the given bottom, so measure must have run before this.
        this.top = fullWidth + bottom;
        this.bottom = bottom;
        child.layoutChildren(depthLevel, 0, 0);
    }
}
