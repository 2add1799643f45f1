/*
 * Draws a parenthesised group: a FormulaGroup placed between two vertical strokes, with its own
 * cursor positions before the opening mark and after the closing one. The constructor claims
 * indices from the shared nextIndex counter in a fixed order: the opening index, then the inner
 * group's indices, then the closing index. So startIndex..endIndex span the block, and endIndex +
 * 1 is the position just after it. applyScale sets scale and the widths that layoutChildren,
 * layout and draw read later, so it has to run first. draw refreshes bounds, which hitTest and
 * findSelection then test against.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

//分组
//带上一个（）

//start    ( |     | ）      end
public class BracedBlock extends ChartItem {
    float rightParenWidth = 0;
    float leftParenWidth = 0;
    FormulaGroup innerRun;
    int startIndex;
    int endIndex;
    float leftEdge;

    public BracedBlock(String group, Paint paint, Paint linePaint, int[] nextIndex) {
        // Example: with nextIndex[0] at 5, startIndex is 5 and the inner group starts at 6; if the
        // group claims 6 and 7, endIndex is 8 and the counter leaves at 9.
        startIndex = nextIndex[0];
        nextIndex[0] += 1;
        depth = 8;
        innerRun = new FormulaGroup(group, paint, linePaint, nextIndex);
        endIndex = nextIndex[0];
        nextIndex[0] += 1;
        this.textPaint = paint;
        this.linePaint = linePaint;
    }

    //绘制左括号。 + 内部 + 绘制右括号。
    //内部居中于左右括号之间。
    @Override
    public void draw(float baseOffset, Canvas canvas, float cy, float scale, float start, float end, RectF clip, boolean isActive, int selStart, int selEnd) {
        //首先填充起始和结束。
        this.bounds.set(baseOffset, start, baseOffset + width, end);
        // When the selection covers the whole block, one background rectangle is drawn and
        // isActive is cleared, so the inner group draws no highlight or cursor of its own.
        if (isActive && startIndex >= selStart && endIndex + 1 <= selEnd) {
            canvas.drawRect(baseOffset, cy - this.top * scale, baseOffset + width, cy - this.bottom * scale, linePaint);
            //强制都不再画
            isActive = false;
        }
        // A collapsed selection at endIndex + 1 means the cursor sits right after the block; it is
        // drawn at three times the normal stroke width on the right edge of rect.
        if (isActive && endIndex + 1 == selStart && endIndex + 1 == selEnd) {
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, linePaint);
        }
        // 增加 leftPad 以放置左侧括号
        innerRun.draw(baseOffset + (width - rightParenWidth + leftParenWidth) / 2 - innerRun.getWidth() / 2, canvas, cy, scale, start, end, clip, isActive, selStart, selEnd);

        // 绘制左侧竖线
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(textScale * 0.05f * this.scale);
        // Each stroke sits in the middle of its paren width and runs from top to bottom, shortened
        // by 0.1 of this.scale at each end.
        canvas.drawLine(baseOffset + leftParenWidth * 0.5f, (cy - (top - this.scale * 0.1f) * scale), baseOffset + leftParenWidth * 0.5f, (cy - (bottom + this.scale * 0.1f) * scale), textPaint);
        // 绘制右侧竖线
        canvas.drawLine(baseOffset + width - rightParenWidth * 0.5f, (cy - (top - this.scale * 0.1f) * scale), baseOffset + width - rightParenWidth * 0.5f, (cy - (bottom + this.scale * 0.1f) * scale), textPaint);

        // The paint is shared with text drawing, so it is set back to FILL after the strokes.
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int index, Paint paint, Canvas canvas) {
        // Only the position right after the block draws its own thin separator and records its
        // bottom-right corner in tmpPoint; the inner group is asked in every case so that nested
        // positions can answer.
        if (endIndex + 1 == index) {
            paint.setStrokeWidth(strokeScale * this.scale);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, paint);
            tmpPoint.set(this.rect.right, this.rect.bottom);
        }
        innerRun.drawSeparator(index, paint, canvas);
    }

    //分组的，我们放在四个位，最左，最右 ，内部，跨内部。
    @Override
    public int hitTest(float x, float y) {
        int result = -1;
        // The inner group gets first claim on the point; the block's own regions apply only when
        // no inner element matched.
        result = innerRun.hitTest(x, y);
        if (result != -1) {
            return result;
        }
        if (bounds.contains(x, y)) {
            // Example with bounds 0..60 and both paren widths 10: x below 5 gives startIndex, 5 to
            // under 30 gives startIndex + 1, over 30 and under 55 gives endIndex, and 55 or more
            // gives endIndex + 1. An x exactly at the centre matches no branch and yields -1.
            if (x < bounds.left + leftParenWidth * 0.5f) {//分组的最左的起始。+
                return startIndex;
            } else if (x >= bounds.left + leftParenWidth * 0.5f && x < bounds.centerX()) {//组的内部时的起始。
                return startIndex + 1;//总而言之就是要+1
            } else if (x < bounds.right - rightParenWidth * 0.5f && x > bounds.centerX()) {//组的内部组内。
                return endIndex;
            } else if (x >= bounds.right - rightParenWidth * 0.5f) {//外面最后。
                return endIndex + 1;
            } else {
                result = -1;
            }
        }
        return result;
    }


    @Override
    public boolean fillEndPoint(PointF tmpPoint, int indexInOldBlocks) {
        // Inner positions are resolved first; the block itself answers only for the position after
        // its closing index.
        if(innerRun.fillEndPoint(tmpPoint, indexInOldBlocks)) {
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
        // The selection always spans the whole block, whether or not a cursor is asked for.
        ints[0] = startIndex;
        ints[1] = endIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] nb) {
        innerRun.findSelection(x, y, nb);
        // Relies on nb[0] staying -1 when the inner group found nothing.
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
        // rect is 2 * this.scale units tall and raised by leftEdge from the baseline; the cursor
        // and separator lines are drawn along its right edge.
        this.rect.set(start, bottom - (this.scale * 2 + this.leftEdge) * scale , start + width, bottom - this.leftEdge * scale);
        // Since width is leftParenWidth + rightParenWidth + the inner width, this start reduces to
        // start + leftParenWidth, the same placement draw uses; e.g. widths 10, 10 and 40 give (2
        // * start + 60 - 10 + 10) / 2 - 20 = start + 10.
        innerRun.layout((start * 2 + width - rightParenWidth + leftParenWidth) / 2 - innerRun.getWidth() / 2, bottom, scale);
    }

    @Override
    public float[] measure() {
        float[] firstMeasure = innerRun.measure();
        this.fullWidth = firstMeasure[0];
        this.height = firstMeasure[1];
        this.contentWidth = firstMeasure[2];
        return new float[]{fullWidth, this.height, this.contentWidth};
    }

    @Override
    public float applyScale(float parentScale, boolean isPartSelect) {
        this.scale = parentScale;
        textPaint.setTextSize(textScale * this.scale);
        // Both widths come from the same glyph measured at the new text size.
        leftParenWidth = textPaint.measureText(")");
        rightParenWidth = textPaint.measureText(")");
        float innerWidth = innerRun.applyScale(parentScale, isPartSelect);
        width = leftParenWidth + rightParenWidth + innerWidth;
        return width;
    }

    @Override
    public void layoutChildren(float depthLevel, float top, float bottom) {
        this.leftEdge = depthLevel;
        // The inner group's baseline is lowered by its own depth and raised by one scale unit;
        // bottom and top then enclose its total height and bound the highlight and strokes in
        // draw.
        this.startX = depthLevel - innerRun.getDepth() + 1 * this.scale;
        this.bottom = this.startX;
        this.top = this.startX + innerRun.getTotalHeight();
        innerRun.layoutChildren(this.startX, 0, 0);
    }
}
