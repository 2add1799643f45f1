/*
 * Lays out a two-part element: a FramedBlock with both brackets on the left, and a FormulaGroup
 * suffix on the right drawn at 0.7 of the parent scale, followed by a narrow gap that serves as
 * the cursor spot after the whole element. The constructor lets both children claim indices from
 * the shared nextIndex counter, then claims one more, indexBase. So startIndex..indexBase span the
 * element, and indexBase + 1 is the position after it. Touch lookups, end points and separators
 * ask the right child first, then the left, and only then the element's own trailing position.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class ChoiceBlockWithSuffix extends ChartItem {
    int indexBase;
    FormulaGroup rightChild;
    FramedBlock leftChild;
    Paint paint;
    float gapWidth;
    float firstPartWidth;
    int startIndex;

    public ChoiceBlockWithSuffix(String firstPart, String secondPart, Paint paint, Paint linePaint, int[] nextIndex) {
        // startIndex is not advanced here, so it equals the framed child's own start index.
        startIndex = nextIndex[0];
        depth = 24;
        // The framed child is built as interactive, so its findSelection never selects its own
        // brackets.
        leftChild = new FramedBlock(firstPart, paint, linePaint, FramedBlock.KIND_BOTH, nextIndex, true);
        rightChild = new FormulaGroup(secondPart, paint, linePaint, nextIndex);
        indexBase = nextIndex[0];
        nextIndex[0] += 1;
        this.paint = paint;
        this.linePaint = linePaint;
    }

    //整体被选中时画出选中背景，光标在末尾时画出右侧的线。
    @Override
    public void draw(float baseOffset, Canvas canvas, float cy, float scale, float start, float end, RectF clip, boolean isActive, int selStart, int selEnd) {
        this.bounds.set(baseOffset, start, baseOffset + width, end);
        // A selection covering the whole element draws one background and clears isActive, so
        // neither child highlights itself.
        if (isActive && startIndex >= selStart && indexBase + 1 <= selEnd) {
            canvas.drawRect(baseOffset, cy - this.top * scale, baseOffset + width, cy - this.bottom * scale, linePaint);
            //强制都不再画
            isActive = false;
        }
        if (isActive && indexBase + 1 == selStart && indexBase + 1 == selEnd) {
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, linePaint);
        }
        leftChild.draw(baseOffset, canvas, cy, scale, start, end, clip, isActive, selStart, selEnd);
        // The suffix starts at firstPartWidth, the width the framed child returned from
        // applyScale.
        rightChild.draw(baseOffset + firstPartWidth, canvas, cy, scale, start, end, clip, isActive, selStart, selEnd);
        // The suffix shares this paint and was scaled to 0.7 in applyScale, so the text size is
        // set back to this element's size once both children have drawn.
        paint.setTextSize(textScale * this.scale);
    }

    @Override
    public void drawSeparator(int index, Paint paint, Canvas canvas) {
        if (index == indexBase + 1) {
            paint.setStrokeWidth(strokeScale * this.scale);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, paint);
            tmpPoint.set(this.rect.right, this.rect.bottom);
        }
        rightChild.drawSeparator(index, paint, canvas);
        leftChild.drawSeparator(index, paint, canvas);
    }

    @Override
    public int hitTest(float x, float y) {
        int result = -1;
        result = rightChild.hitTest(x,  y);
        // Both children are tested before either result is checked, and a hit in the suffix takes
        // priority over one in the framed part.
        int fuiginResult = leftChild.hitTest(x, y);
        if(result != -1) {
            return result;
        }
        if(fuiginResult != -1) {
            return fuiginResult;
        }
        if(bounds.contains(x, y)) {
            // Only the last gapWidth of bounds maps to indexBase + 1; the rest of the element
            // outside the children yields -1.
            if (x >= bounds.right - gapWidth) {//+
                result = indexBase + 1;
            } else {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public boolean fillEndPoint(PointF tmpPoint, int indexInOldBlocks) {
        if(rightChild.fillEndPoint(tmpPoint, indexInOldBlocks)) {
            return true;
        }
        if(leftChild.fillEndPoint(tmpPoint, indexInOldBlocks)) {
            return true;
        }
        if(indexInOldBlocks == indexBase + 1) {
            tmpPoint.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean isCursor, int[] ints) {
        ints[0] = startIndex;
        ints[1] = indexBase + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] nb) {
        rightChild.findSelection(x, y, nb);
        if(nb[0] != -1) {
            return;
        }
        leftChild.findSelection(x, y, nb);
        if(nb[0] != -1) {
            return ;
        }
        if(bounds.contains(x, y)) {
            nb[0] = startIndex;
            nb[1] = indexBase + 1;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float start, float bottom, float scale) {
        this.rect.set(start, bottom - (this.scale * 2 + this.startX) * scale , start + width, bottom - this.startX * scale);
        leftChild.layout(start, bottom, scale);
        rightChild.layout(start + firstPartWidth, bottom, scale);
    }

    @Override
    public float[] measure() {
        float[] secondMeasure = rightChild.measure();
        float[] firstMeasure = leftChild.measure();

        this.height = firstMeasure[1];
        // Example: a framed height of 3 and content width of 1, with a suffix full width of 2,
        // give contentWidth 2 and fullWidth 5.
        this.contentWidth = Math.max(firstMeasure[2], secondMeasure[0]);
        this.fullWidth = this.height + this.contentWidth;

        return new float[]{fullWidth, this.height, this.contentWidth};
    }

    //右侧部分按0.7倍缩放。
    @Override
    public float applyScale(float parentScale, boolean isPartSelect) {
        this.scale = parentScale;
        paint.setTextSize(textScale * this.scale);
        firstPartWidth = leftChild.applyScale(parentScale, isPartSelect);
        float secondScale = parentScale * 0.7f;
        float secondWidth = rightChild.applyScale(secondScale, isPartSelect);
        // Example: a framed width of 40, a suffix width of 14 and a gap of 2 store width 54 but
        // return 56; bounds, rect and the gap test use the stored 54.
        width = firstPartWidth + secondWidth;

        // The gap is a quarter of the width of "!" at this element's text size.
        gapWidth = 0.25f * paint.measureText("!");
        return width + gapWidth;
    }

    @Override
    public void layoutChildren(float depthLevel, float top, float bottom) {
        this.startX = depthLevel;
        // e places the suffix one scale unit above depthLevel minus its total height, and bottom
        // takes the lower of that and the framed child's lower edge. Example: depthLevel 0, scale
        // 1, suffix height 3 and framed contentWidth 1 give e = -2 and bottom = min(0, -2) = -2.
        float e = depthLevel + this.scale - rightChild.getTotalHeight();
        this.bottom = Math.min(this.startX - leftChild.getFirstWidth() + this.scale, e);
        // getThirdWidth returns the framed child's height, so top sits one scale unit above it.
        this.top = this.startX + leftChild.getThirdWidth() + this.scale;
        rightChild.layoutChildren(e, 0, 0);
        leftChild.layoutChildren(this.startX, 0, 0);
    }
}
