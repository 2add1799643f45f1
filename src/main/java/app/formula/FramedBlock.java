/*
 * Draws a FormulaGroup between optional curved brackets, where kind, read as bit flags, decides
 * which brackets exist, whether they claim indices and how much width they take. A left bracket
 * and its start index exist for any kind other than KIND_NONE. A right bracket and its end index
 * exist for any kind other than KIND_RIGHT_ONLY. The matching pad stays 0 when a side is absent.
 * applyScale sets the pads, width and scale read by layoutChildren, layout and draw, and draw
 * refreshes the bounds used by hitTest and findSelection.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

//每个不同类型决定了是否绘制左边和右边的括号。
//当为0时，左边强制为0
//当为1时，右边强制为0
public class FramedBlock extends ChartItem{
    static int KIND_NONE = 0;
    static int KIND_RIGHT_ONLY = 1;
    static int KIND_LEFT_ONLY = 2;
    /**
     * KIND_BOTH is 3, the union of the two single-side flags.
     */
    static int KIND_BOTH = KIND_RIGHT_ONLY | KIND_LEFT_ONLY;
    FormulaGroup child;
    float leftPad = 0;
    float rightPad = 0;
    int startIndex;
    int endIndex;
    int kind;
    float outerPad;
    RectF leftArcRect = new RectF();
    RectF rightArcRect = new RectF();
    Path arcPath = new Path();
    /**
     * When true, findSelection stops after asking the child and never selects a bracket.
     */
    boolean interactive;

    public FramedBlock(String group, Paint paint, Paint linePaint, int kind, int[] nextIndex, boolean interactive) {
        this.interactive = interactive;
        this.kind = kind;
        // Example with nextIndex[0] at 4 and a child claiming 5 and 6: KIND_BOTH gives startIndex
        // 4 and endIndex 7 and leaves the counter at 8. KIND_RIGHT_ONLY gives the same indices but
        // leaves the counter at 7, so endIndex is then the next element's index.
        this.startIndex = nextIndex[0];
        if(this.kind != KIND_NONE) {
            nextIndex[0] += 1;
        }
        depth = 3;
        this.child = new FormulaGroup(group, paint, linePaint, nextIndex);
        this.endIndex = nextIndex[0];
        if(this.kind != KIND_RIGHT_ONLY) {
            nextIndex[0] += 1;
        }
        this.textPaint = paint;
        this.linePaint = linePaint;
    }

    @Override
    public void draw(float baseOffset, Canvas canvas, float cy, float scale, float start, float end, RectF clip, boolean isActive, int selStart, int selEnd) {
        //首先填充起始和结束。
        this.bounds.set(baseOffset, start, baseOffset + width, end);
        if(this.kind != KIND_NONE) {
            // Each existing bracket highlights only its own pad strip, and only when its single
            // index lies inside the selection.
            if(isActive && startIndex >= selStart && startIndex + 1 <= selEnd) {
                canvas.drawRect(baseOffset, cy - this.top * scale, baseOffset + leftPad, cy - this.bottom * scale, linePaint);
            }
        }
        if(this.kind != KIND_RIGHT_ONLY) {
            if(isActive && endIndex >= selStart && endIndex + 1 <= selEnd) {
                canvas.drawRect(baseOffset + width, cy - this.top * scale, baseOffset + width - rightPad, cy - this.bottom * scale, linePaint);
            }
        }
        // The cursor after the block is drawn only for KIND_NONE and KIND_LEFT_ONLY, the kinds
        // that are neither 1 nor 3.
        if(isActive && endIndex + 1== selStart && endIndex + 1 == selEnd) {
            //kind ？ 不绘制右边小线。
            if(this.kind != KIND_RIGHT_ONLY && this.kind != KIND_BOTH) {
                linePaint.setStrokeWidth(strokeScale * this.scale * 3);
                canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, linePaint);
            }
        }
        // Since width is both pads plus the child's width, this offset reduces to baseOffset +
        // leftPad.
        child.draw(baseOffset + (width - rightPad + leftPad) / 2 - child.getWidth() / 2, canvas, cy, scale, start, end, clip, isActive, selStart, selEnd);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(textScale * 0.05f * this.scale);

       //对于左括号
        if(kind != KIND_NONE) {
            arcPath.rewind();
            // The two quarter ovals are each one scale unit tall, span 0.3 to 1.3 of leftPad, and
            // are inset 0.15 units from top and bottom. arcTo joins the second arc to the first
            // with a straight segment, which forms the bracket's vertical stroke.
            leftArcRect.set(baseOffset + leftPad * 0.3f, cy - (top - 0.15f * this.scale) * scale, baseOffset + leftPad * 1.3f, cy - (top - 1.15f * this.scale) * scale);
            rightArcRect.set(baseOffset + leftPad * 0.3f, cy - (bottom + 1.15f * this.scale) * scale, baseOffset + leftPad * 1.3f, cy - (bottom + 0.15f * this.scale) * scale);
            // Angles run clockwise from the right: 90 to 180 is the lower-left quarter and 180 to
            // 270 the upper-left, so the path runs from the bottom up to the top.
            arcPath.arcTo(rightArcRect, 90.0f, 90.0f);
            arcPath.arcTo(leftArcRect, 180.0f, 90.0f);

            canvas.drawPath(arcPath, textPaint);
        }

        //对于右括号
        if(kind != KIND_RIGHT_ONLY) {
            arcPath.rewind();
            // The right bracket mirrors the left inside the right pad: 270 to 360 on the upper
            // oval, then 0 to 90 on the lower one.
            leftArcRect.set(baseOffset + width - rightPad * 1.3f, cy - (top - 0.15f * this.scale) * scale, baseOffset + width - rightPad * 0.3f, cy - (top - 1.15f * this.scale) * scale);
            rightArcRect.set(baseOffset + width - rightPad * 1.3f, cy - (bottom + 1.15f * this.scale) * scale, baseOffset + width - rightPad * 0.3f, cy - (bottom + 0.15f * this.scale) * scale);
            arcPath.arcTo(leftArcRect, 270.0f, 90.0f);
            arcPath.arcTo(rightArcRect, 0.0f, 90.0f);
            canvas.drawPath(arcPath, textPaint);
        }
        // The paint is shared with the child's text, so it is set back to FILL.
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int indexInOldBlocks, Paint paint, Canvas canvas) {
        // The separator and end point for the position after the block exist only for kinds
        // without flag value 1 or 3; the child is consulted regardless.
        if(indexInOldBlocks == endIndex + 1) {
            //kind ？ 不绘制右边小线。
            if(this.kind != KIND_RIGHT_ONLY && this.kind != KIND_BOTH) {
                paint.setStrokeWidth(strokeScale * this.scale);
                canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, paint);
                tmpPoint.set(this.rect.right, this.rect.bottom);
            }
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
            // The left half of the left pad gives startIndex, from there up to centerX gives
            // startIndex + 1, past centerX gives endIndex, and the right half of the right pad
            // gives endIndex + 1. An x exactly at centerX yields -1.
            if(x < bounds.left + leftPad * 0.5f) {
                return startIndex;
            } else if(x >= bounds.left + leftPad * 0.5f && x < bounds.centerX()) {
                return startIndex + 1;
            } else if(x < bounds.right  - rightPad * 0.5f && x > bounds.centerX()) {
                return endIndex;
            } else if(x >= bounds.right - rightPad * 0.5f) {
                return endIndex + 1;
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
            if(this.kind != KIND_RIGHT_ONLY && this.kind != KIND_BOTH) {
                tmpPoint.set(rect.right, rect.bottom);
                return true;
            }
        }
        return false;
    }

    @Override
    public void getSelection(boolean isCursor, int[] ints) {
        // A cursor request selects the closing bracket's index pair; otherwise the opening
        // bracket's pair is selected. For KIND_RIGHT_ONLY, which claims no closing index, the pair
        // ends at endIndex instead.
        if(isCursor) {
            if(this.kind == KIND_RIGHT_ONLY) {
                ints[0] = endIndex - 1;
                ints[1] = endIndex;
            } else {
                ints[0] = endIndex;
                ints[1] = endIndex + 1;
            }
        }
        else {
            ints[0] = startIndex;
            ints[1] = startIndex + 1;
        }
    }

    @Override
    public void findSelection(float x, float y, int[] nb) {
        child.findSelection(x, y, nb);
        if(nb[0] != -1) {
            return;
        }
        if(interactive) {
            return ;
        }
        if(bounds.contains(x, y)) {
            // Left of centerX selects the opening bracket and right of it the closing one,
            // matching the two cases in getSelection.
            if(x < bounds.centerX()) {
                nb[0] = startIndex;
                nb[1] = nb[0] + 1;
            }
            if(x >= bounds.centerX()) {
                if(this.kind == KIND_RIGHT_ONLY) {
                    nb[0] = endIndex - 1;
                    nb[1] = endIndex;
                } else {
                    nb[0] = endIndex;
                    nb[1] = nb[0] + 1;
                }
            }
        }

    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float start, float bottom, float scale) {
        this.rect.set(start, bottom - (this.scale * 2 + this.outerPad) * scale , start + width, bottom - this.outerPad * scale);
        // The child's start works out to start + leftPad, matching the offset used in draw.
        child.layout((start * 2 + width - rightPad + leftPad) / 2 - child.getWidth() / 2, bottom, scale);
    }

    @Override
    public float[] measure() {
        float[] firstMeasure = child.measure();
        this.fullWidth = firstMeasure[0];
        this.height = firstMeasure[1];
        this.contentWidth = firstMeasure[2];
        return new float[]{fullWidth, this.height, this.contentWidth};
    }

    @Override
    public float applyScale(float parentScale, boolean isPartSelect) {
        this.scale = parentScale;
        textPaint.setTextSize(textScale * this.scale);
        // A side without a bracket keeps its pad at 0, so it adds nothing to width or to the
        // child's offset.
        if(kind != KIND_NONE) {
            leftPad = textPaint.measureText(")");
        }
        if(kind != KIND_RIGHT_ONLY) {
            rightPad = textPaint.measureText(")");
        }
        float innerWidth = child.applyScale(parentScale, isPartSelect);
        width = leftPad + rightPad + innerWidth;
        return width;
    }

    @Override
    public void layoutChildren(float outerPad, float top, float bottom) {
        this.outerPad = outerPad;
        // The child's baseline is lowered by its own depth and raised by one scale unit; bottom
        // and top enclose its total height and frame the highlights and arcs in draw.
        this.startX = outerPad - child.getDepth() + 1 * this.scale;
        this.bottom = this.startX;
        this.top = this.startX + child.getTotalHeight();
        child.layoutChildren(this.startX, 0, 0);
    }

    /**
     * Returns contentWidth from measure; ChoiceBlockWithSuffix uses it to place its lower edge.
     */
    public float getFirstWidth() {
        return contentWidth;
    }
    public float getSecondWidth() {
        return fullWidth;
    }

    /**
     * Returns the measured height, which ChoiceBlockWithSuffix uses to place its top.
     */
    public float getThirdWidth() {
        return height;
    }


}
