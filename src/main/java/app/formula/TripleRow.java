/*
 * Lays out, paints and hit-tests a formula row with two 0.7-scale children stacked lower and upper
 * in one column, a full-height third child, one stroked arc glyph and a trailing label. The row
 * reserves a caret index before each child and after the last, and the children take theirs from
 * the same counter in between. applyScale must run before measure and layoutChildren, and
 * layoutChildren before layout and draw. hitTest and findSelection read the bounds and splitY left
 * by the last draw.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class TripleRow extends ChartItem
{
    /**
     * Caret order is firstIndex, firstChild, secondIndex, secondChild, thirdIndex, thirdChild,
     * lastIndex; lastIndex + 1 is the position past the row.
     */
    int            firstIndex;
    FormulaGroup   firstChild;
    int            secondIndex;
    FormulaGroup   secondChild;
    int            thirdIndex;
    FormulaGroup   thirdChild;
    int            lastIndex;
    RectF          upperArcRect = new RectF();
    RectF          lowerArcRect = new RectF();
    Path           arcPath      = new Path();

    float          glyphWidth;         // 'H'
    float          labelWidth;         // width of the trailing label
    float          bangWidth;          // '!'
    float          splitY;             // the Y of the split of first and second child
    float          baseY;              // baseline of the row
    float          gap;
    /**
     * Set in applyScale to -0.3 * scale; draw's parameter with the same name is a screen offset,
     * so there this field is read as this.offsetY.
     */
    float          offsetY;

    // the width of left child, right child and total width
    float          firstChildX;        // x0
    /**
     * firstChildX and secondChildX are vertical values from layoutChildren: the lower child's
     * bottom reach and the upper child's top reach.
     */
    float          secondChildX;       // x1
    float          firstChildWidth;
    float          secondChildWidth;
    float          childColumnWidth;
    /**
     * labelWidth plus bangWidth; hitTest splits this trailing band in half between lastIndex and
     * lastIndex + 1.
     */
    float          labelWidth2;

    /**
     * Reserves an index before each child and one after the last; afterwards indexCount[0] is
     * lastIndex + 1. textPaint is kept here because applyScale measures with it.
     */
    public TripleRow(String firstChild, String secondChild, String thirdChild,
            Paint textPaint, Paint linePaint, int[] indexCount)
    {
        this.firstIndex = indexCount[0];
        depth = 10;
        indexCount[0]++;
        this.firstChild = new FormulaGroup(firstChild, textPaint, linePaint, indexCount);
        this.secondIndex = indexCount[0];
        indexCount[0]++;
        this.secondChild = new FormulaGroup(secondChild, textPaint, linePaint, indexCount);
        this.thirdIndex = indexCount[0];
        indexCount[0]++;
        this.thirdChild = new FormulaGroup(thirdChild, textPaint, linePaint, indexCount);
        this.lastIndex = indexCount[0];
        indexCount[0]++;
        this.textPaint = textPaint;
        this.linePaint = linePaint;
    }

    /**
     * A selection spanning firstIndex to lastIndex + 1 fills the row and clears selActive for the
     * children. A collapsed selection at lastIndex + 1 gets a bar at rect.right, three times as
     * wide as the separator stroke.
     */
    @Override
    public void draw(float x, Canvas cv, float offsetY, float baseline, float top, float bottom,
            RectF rcDirty, boolean selActive, int selFrom, int selTo)
    {
        bounds.set(x, top, x + width, bottom);
        if (selActive && firstIndex >= selFrom && lastIndex + 1 <= selTo) {
            // full selection
            cv.drawRect(x,
                    offsetY - baseline * this.top,
                    x + width,
                    offsetY - baseline * this.bottom,
                    linePaint);
            selActive = false;
        }

        if (selActive && lastIndex + 1 == selFrom && lastIndex + 1 == selTo) {
            // hilite the last separator
            linePaint.setStrokeWidth(strokeScale * scale * 3.f);
            cv.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom,
                    linePaint);
        }

        // draw outside first
        splitY = offsetY - baseline * (baseY + scale);
        // firstChild, the lower one, paints below the screen Y of baseY + scale and secondChild
        // paints above it; thirdChild starts after the column plus one bang width.
        firstChild.draw(x + glyphWidth, cv, offsetY, baseline,
                offsetY - baseline * (baseY + scale), bottom, rcDirty,
                selActive, selFrom, selTo);
        secondChild.draw(x + glyphWidth, cv, offsetY, baseline, top,
                offsetY - baseline * (baseY + scale), rcDirty,
                selActive, selFrom, selTo);

        // then draw the middle
        thirdChild.draw(x + glyphWidth + childColumnWidth + bangWidth, cv,
                offsetY, baseline, top, bottom, rcDirty, selActive, selFrom, selTo);

        // now draw the trailing label and the arc
        textPaint.setTextSize(textScale * scale);
        textPaint.setStrokeWidth(textScale * 0.1f * scale);
        // trailing label
        cv.drawText("d\ue8e7", x + width - labelWidth,
                offsetY - baseline * (baseY + 0.32f * scale),
                textPaint);

        // arc glyph
        textPaint.setStyle(Paint.Style.STROKE);
        arcPath.rewind();

        // The lower rect sits left of the glyph's middle, between baseY + 0.3 * scale - scale and
        // baseY + 0.3 * scale - 1.5 * scale. The upper rect sits right of the middle, between
        // baseY + gap + scale and baseY + gap + 1.5 * scale.
        upperArcRect.set(x + glyphWidth * 0.5f,
                offsetY - baseline * (baseY + gap + 1.5f * scale),
                x + glyphWidth * 0.85f,
                offsetY - baseline * (baseY + gap + scale));
        lowerArcRect.set(x + glyphWidth * 0.15f,
                offsetY - baseline * (baseY - this.offsetY - scale),
                x + glyphWidth * 0.5f,
                offsetY - baseline * (baseY - this.offsetY - 1.5f * scale));
        // The bottom half of the lower rect, a joining line, then the top half of the upper rect
        // make one stroke.
        arcPath.arcTo(lowerArcRect, 180, -180);
        arcPath.arcTo(upperArcRect, 180, 180);
        cv.drawPath(arcPath, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws a thin caret at rect.right when selFrom is lastIndex + 1 and saves its bottom end in
     * tmpPoint; the children then get selFrom in caret order.
     */
    @Override
    public void drawSeparator(int selFrom, Paint textPaint, Canvas cv)
    {
        if (lastIndex + 1 == selFrom) {
            textPaint.setStrokeWidth(strokeScale * this.scale);
            cv.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom,
                    textPaint);

            tmpPoint.set(this.rect.right, this.rect.bottom);
        }
        firstChild.drawSeparator(selFrom, textPaint, cv);
        secondChild.drawSeparator(selFrom, textPaint, cv);
        thirdChild.drawSeparator(selFrom, textPaint, cv);
    }

    /**
     * The locals named selFrom and selTo hold child hit results, and the first result other than
     * -1 wins. Otherwise, x bands inside bounds map to the row's own slots, with y against splitY
     * choosing the upper or the lower side.
     */
    @Override
    public int hitTest(float x, float y)
    {
        int selFrom = firstChild.hitTest(x, y);
        int selTo = secondChild.hitTest(x, y);
        int selThird= thirdChild.hitTest(x, y);
        if (selFrom != -1) {
            return selFrom;
        }
        if (selTo != -1) {
            return selTo;
        }
        if (selThird != -1) {
            return selThird;
        }

        if (bounds.contains(x, y)) {
            if (x < bounds.left + glyphWidth * 0.5f) {
                return firstIndex;
            }
            // secondIndex + 1 starts secondChild above, and firstIndex + 1 starts firstChild
            // below.
            if (x >= bounds.left + glyphWidth * 0.5f && x <= bounds.left + glyphWidth) {
                if (y < splitY)
                    return secondIndex + 1;
                else
                    return firstIndex + 1;
            }

            // This band covers the column plus half a bang: thirdIndex ends secondChild and
            // secondIndex ends firstChild. With glyphWidth 8, childColumnWidth 20 and bangWidth 3,
            // it runs from left + 8 to left + 29.5.
            if (x > bounds.left + glyphWidth &&
                    x <= bounds.left + glyphWidth + childColumnWidth + bangWidth * 0.5f) {
                if (y < splitY)
                    return thirdIndex;
                else
                    return secondIndex;
            }

            if (x > bounds.left + glyphWidth + childColumnWidth + bangWidth * 0.5f &&
                    x <= bounds.left + glyphWidth + childColumnWidth + bangWidth) {
                return thirdIndex + 1;
            }

            // With right 91 and labelWidth2 20, x in [71, 81) gives lastIndex and x of 81 or more
            // gives lastIndex + 1.
            if (x >= bounds.right - labelWidth2 && x < bounds.right - labelWidth2 * 0.5f)
                return lastIndex;
            else if (x >= bounds.right - labelWidth2 * 0.5f)
                return lastIndex + 1;
        }
        return -1;
    }

    /**
     * Of the row's own positions, only lastIndex + 1 is resolved here, to the bottom-right corner
     * of rect.
     */
    @Override
    public boolean fillEndPoint(PointF pt, int index) {
        if (firstChild.fillEndPoint(pt, index))
            return true;
        if (secondChild.fillEndPoint(pt, index))
            return true;
        if (thirdChild.fillEndPoint(pt, index))
            return true;
        if (index == lastIndex + 1) {
            pt.set(this.rect.right, this.rect.bottom);
            return true;
        }
        return false;
    }


    @Override
    public void getSelection(boolean forward, int[] selFromTo) {
        selFromTo[0] = firstIndex;
        selFromTo[1] = lastIndex + 1;
    }

    /**
     * selFromTo[0] must be -1 on entry, because a child hit is detected by that slot changing.
     */
    @Override
    public void findSelection(float x, float y, int[] selFromTo) {
        firstChild.findSelection(x, y, selFromTo);
        if (selFromTo[0] != -1)
            return;
        secondChild.findSelection(x, y, selFromTo);
        if (selFromTo[0] != -1)
            return;
        thirdChild.findSelection(x, y, selFromTo);
        if (selFromTo[0] != -1)
            return;
        if (bounds.contains(x, y)) {
            selFromTo[0] = firstIndex;
            selFromTo[1] = lastIndex + 1;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    /**
     * rect spans baseY to baseY + 2 * scale, and the children get the same x offsets as in draw.
     */
    @Override
    public void layout(float x, float baselineOffset, float baseline)
    {
        rect.set(x, baselineOffset - baseline * (baseY + scale * 2.f),
                x + width, baselineOffset - baseline * (baseY));
        firstChild.layout(x + glyphWidth,
                baselineOffset,
                baseline);
        secondChild.layout(x + glyphWidth,
                baselineOffset,
                baseline);
        thirdChild.layout(x + glyphWidth + childColumnWidth + bangWidth,
                baselineOffset,
                baseline);
    }

    /**
     * Returns {fullWidth, height, contentWidth}. height adds gap - scale to secondChild's first
     * entry and contentWidth adds offsetY + scale to firstChild's; each is floored at 2.6 * scale
     * and at thirdChild's matching value.
     */
    @Override
    public float[] measure() {
        float[] mfirst = firstChild.measure();
        float[] msecond = secondChild.measure();
        float[] mthird = thirdChild.measure();

        height = scale * 2.6f;
        height = Math.max(height, mthird[1]);
        height = Math.max(height, msecond[0] + gap - scale);

        contentWidth = scale * 2.6f;
        contentWidth = Math.max(contentWidth, mthird[2]);
        contentWidth = Math.max(contentWidth, mfirst[0] + offsetY + scale);

        fullWidth = height + contentWidth;
        return new float[] {fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float scale, boolean fixed) {
        this.scale = scale;
        gap = scale * 1.7f;
        offsetY = -0.3f * scale;
        textPaint.setTextSize(textScale * scale);
        glyphWidth = textPaint.measureText("H");
        // Measured from a label string that contains a bang, then widened by one more bangWidth to
        // give labelWidth2.
        labelWidth = textPaint.measureText("d!\ue8e7");
        bangWidth = textPaint.measureText("!");
        labelWidth2 = labelWidth + bangWidth;

        float firstScale = scale * 0.7f;

        firstChildWidth = firstChild.applyScale(firstScale, fixed);
        secondChildWidth = secondChild.applyScale(firstScale, fixed);
        childColumnWidth = Math.max(firstChildWidth, secondChildWidth);

        // With thirdChild 40, column 20, glyphWidth 8, bangWidth 3 and labelWidth2 20, the width
        // is 91.
        width = thirdChild.applyScale(scale, fixed) + childColumnWidth + glyphWidth + bangWidth + labelWidth2;
        return width;
    }

    /**
     * With scale 10, baseY 20, thirdChild depth 5 and total height 20, firstChild height 12 and
     * secondChild height 15, the results are startX 25, firstChildX 11, bottom 4, secondChildX 52
     * and top 56. The margins are not read.
     */
    @Override
    public void layoutChildren(float firstLefter, float topMargin, float bottomMargin)
    {
        baseY = firstLefter;
        this.startX = baseY - thirdChild.getDepth() + scale;
        firstChildX = baseY - offsetY - firstChild.getTotalHeight();
        this.bottom = Math.min(baseY - scale * 1.6f, Math.min(this.startX, firstChildX));
        secondChildX = baseY + gap + secondChild.getTotalHeight();
        this.top = Math.max(baseY + scale * 3.6f, Math.max(this.startX + thirdChild.getTotalHeight(),
                secondChildX));
        thirdChild.layoutChildren(this.startX, 0, 0);
        secondChild.layoutChildren(baseY + gap, 0, 0); // the second child
        firstChild.layoutChildren(baseY - offsetY - firstChild.getTotalHeight(), 0, 0);
    }
}
