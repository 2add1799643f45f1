/*
 * Lays out, paints and hit-tests a formula row of four children at 0.7 of the row scale, paired
 * upper and lower in two columns, plus a full-height fifth child, two stroked arc glyphs and two
 * trailing labels. Each child owns a run of caret indices from a shared counter, and the row keeps
 * one index of its own before each child and after the last. applyScale must run before measure
 * and layoutChildren, and layoutChildren before layout and draw. hitTest and findSelection use the
 * bounds and splitY left by the last draw. Vertical values grow upward and reach the screen as
 * offset minus baseline times the value.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class QuintupleRow extends ChartItem
{
    /**
     * Caret order is firstIndex, thirdChild, secondIndex, fourthChild, thirdIndex, firstChild,
     * fourthIndex, secondChild, fifthIndex, fifthChild, lastIndex, so index fields and child
     * fields pair out of name order; lastIndex + 1 is the position just past the row.
     */
    int            firstIndex;
    FormulaGroup   firstChild;
    int            secondIndex;
    FormulaGroup   secondChild;
    int            thirdIndex;
    FormulaGroup   thirdChild;
    int            fourthIndex;
    FormulaGroup   fourthChild;
    int            fifthIndex;
    FormulaGroup   fifthChild;
    int            lastIndex;
    RectF          upperArcRect = new RectF();
    RectF          lowerArcRect = new RectF();
    Path           arcPath      = new Path();

    float          glyphWidth;         // 'H'
    float          labelWidth;         // width of one trailing label
    float          bangWidth;          // '!'
    float          trailingSpan;       // room for both trailing labels
    /**
     * Set by draw to the screen Y of baseY + scale; hitTest treats a smaller y as the upper child
     * of a pair.
     */
    float          splitY;             // the Y of the split of upper and lower children
    float          baseY;              // baseline of the row
    /**
     * gap is 1.7 * scale and offsetY is -0.3 * scale, both set in applyScale; draw has a parameter
     * with the same name, so it reads this field as this.offsetY.
     */
    float          gap;
    float          offsetY;

    // the width of left child, right child and total width
    float          leftEdgeX;         // y0
    /**
     * leftEdgeX and rightEdgeX hold vertical values from layoutChildren: the lowest reach of the
     * lower pair and the highest reach of the upper pair, which feed bottom and top.
     */
    float          rightEdgeX;        // y1
    float          firstChildWidth;
    float          secondChildWidth;
    float          thirdChildWidth;
    float          fourthChildWidth;
    /**
     * leftColumnWidth is the wider of firstChild and secondChild; rightColumnWidth is the wider of
     * thirdChild and fourthChild, the column drawn first at x + glyphWidth.
     */
    float          leftColumnWidth;
    float          rightColumnWidth;
    // trailing labels
    String         firstLabel;
    String         secondLabel;

    /**
     * Takes one index from indexCount before each child and one after the last, and any indices a
     * FormulaGroup constructor takes fall in between, so argument order fixes the caret sequence:
     * first builds thirdChild, second fourthChild, third firstChild, fourth secondChild, fifth
     * fifthChild. Afterwards indexCount[0] is lastIndex + 1. dCell only decides which label string
     * is drawn first.
     */
    public QuintupleRow(String first, String second, String third, String fourth,
            String fifth, char dCell, Paint textPaint, Paint linePaint, int[] indexCount)
    {
        depth = 10;
        if (dCell == '\ue914') {
            firstLabel = "d\ue8e7";
            secondLabel = "d\ue900";
        }
        else {
            firstLabel = "d\ue900";
            secondLabel = "d\ue8e7";
        }
        this.firstIndex = indexCount[0];
        indexCount[0]++;
        this.thirdChild = new FormulaGroup(first, textPaint, linePaint, indexCount);
        this.secondIndex = indexCount[0];
        indexCount[0]++;
        this.fourthChild = new FormulaGroup(second, textPaint, linePaint, indexCount);
        this.thirdIndex = indexCount[0];
        indexCount[0]++;
        this.firstChild = new FormulaGroup(third, textPaint, linePaint, indexCount);
        this.fourthIndex = indexCount[0];
        indexCount[0]++;
        this.secondChild = new FormulaGroup(fourth, textPaint, linePaint, indexCount);
        this.fifthIndex = indexCount[0];
        indexCount[0]++;
        this.fifthChild = new FormulaGroup(fifth, textPaint, linePaint, indexCount);
        this.lastIndex = indexCount[0];
        indexCount[0]++;
        // Has to be stored before applyScale, which measures the glyph widths with textPaint.
        this.textPaint = textPaint;
        this.linePaint = linePaint;
    }

    /**
     * When the selection spans firstIndex to lastIndex + 1, the whole row is filled and selActive
     * is cleared, so the children add no highlight of their own. A collapsed selection exactly at
     * lastIndex + 1 instead gets a bar at rect.right, three times as wide as the drawSeparator
     * stroke.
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
        // With offsetY 500, baseline 1, baseY 20 and scale 10, splitY is 470. The lower thirdChild
        // paints from 470 down to bottom and the upper fourthChild from top to 470; the second
        // column repeats this for firstChild and secondChild.
        thirdChild.draw(x + glyphWidth, cv, offsetY, baseline,
                offsetY - baseline * (baseY + scale), bottom, rcDirty,
                selActive, selFrom, selTo);
        fourthChild.draw(x + glyphWidth, cv, offsetY, baseline, top,
                offsetY - baseline * (baseY + scale), rcDirty,
                selActive, selFrom, selTo);

        // then draw the second outside
        firstChild.draw(x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth, cv,
                offsetY, baseline,
                offsetY - baseline * (baseY + scale), bottom,
                rcDirty,
                selActive, selFrom, selTo);

        secondChild.draw(x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth, cv,
                offsetY, baseline, top,
                offsetY - baseline * (baseY + scale), rcDirty,
                selActive, selFrom, selTo);

        // then draw the middle
        fifthChild.draw(x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth + leftColumnWidth + bangWidth,
                cv,
                offsetY, baseline, top, bottom, rcDirty, selActive, selFrom, selTo);

        // now draw the trailing labels and the arcs
        textPaint.setTextSize(textScale * scale);
        // Size and stroke are reset to this row's scale, because every child was handed the same
        // textPaint.
        textPaint.setStrokeWidth(textScale * 0.1f * scale);
        // trailing labels
        cv.drawText(firstLabel, x + width - labelWidth - labelWidth,
                offsetY - baseline * (baseY + 0.32f * scale),
                textPaint);
        // Both labels fill the last two labelWidth slots, 0.32 * scale above baseY; with width 134
        // and labelWidth 12 they start at x + 110 and x + 122.
        cv.drawText(secondLabel, x + width - labelWidth,
                offsetY - baseline * (baseY + 0.32f * scale),
                textPaint);

        // arc glyphs
        textPaint.setStyle(Paint.Style.STROKE);
        arcPath.rewind();

        // With scale 10, gap 17 and baseY 20, the upper rect spans 47 to 52 and, since offsetY is
        // -3, the lower rect spans 13 to 8. The lower rect lies left of the glyph's middle and the
        // upper rect right of it.
        upperArcRect.set(x + glyphWidth * 0.5f,
                offsetY - baseline * (baseY + gap + 1.5f * scale),
                x + glyphWidth * 0.85f,
                offsetY - baseline * (baseY + gap + scale));
        lowerArcRect.set(x + glyphWidth * 0.15f,
                offsetY - baseline * (baseY - this.offsetY - scale),
                x + glyphWidth * 0.5f,
                offsetY - baseline * (baseY - this.offsetY - 1.5f * scale));
        // A -180 degree sweep from 180 traces the lower rect's bottom half. The next arcTo adds a
        // straight segment to the upper rect's left point and traces its top half, so the glyph is
        // one connected stroke.
        arcPath.arcTo(lowerArcRect, 180, -180);
        arcPath.arcTo(upperArcRect, 180, 180);
        cv.drawPath(arcPath, textPaint);

        arcPath.rewind();
        // The same shape is placed in the glyph slot after the first column and its bang width,
        // just before the second column.
        upperArcRect.set(x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth * 0.5f,
                offsetY - baseline * (baseY + gap + 1.5f * scale),
                x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth * 0.85f,
                offsetY - baseline * (baseY + gap + scale));
        lowerArcRect.set(x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth * 0.15f,
                offsetY - baseline * (baseY - this.offsetY - scale),
                x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth * 0.5f,
                offsetY - baseline * (baseY - this.offsetY - 1.5f * scale));
        arcPath.arcTo(lowerArcRect, 180, -180);
        arcPath.arcTo(upperArcRect, 180, 180);
        cv.drawPath(arcPath, textPaint);

        textPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * When selFrom is lastIndex + 1, draws a thin caret at rect.right and saves its bottom end in
     * tmpPoint. Every child still gets selFrom, in caret order, so the one holding that position
     * can mark it.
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
        thirdChild.drawSeparator(selFrom, textPaint, cv);
        fourthChild.drawSeparator(selFrom, textPaint, cv);

        firstChild.drawSeparator(selFrom, textPaint, cv);
        secondChild.drawSeparator(selFrom, textPaint, cv);

        fifthChild.drawSeparator(selFrom, textPaint, cv);
    }

    /**
     * The first child result other than -1 wins, checked in caret order. Otherwise a point inside
     * bounds is mapped by its x band to one of the row's own slots, and y against splitY picks the
     * upper or the lower child's side.
     */
    @Override
    public int hitTest(float x, float y)
    {
        int first = thirdChild.hitTest(x, y);
        int second = fourthChild.hitTest(x, y);
        int third= firstChild.hitTest(x, y);
        int fourth = secondChild.hitTest(x, y);
        int fifth = fifthChild.hitTest(x, y);

        if (first != -1) {
            return first;
        }
        if (second != -1) {
            return second;
        }
        if (third != -1) {
            return third;
        }
        if (fourth != -1) {
            return fourth;
        }
        if (fifth != -1) {
            return fifth;
        }

        if (bounds.contains(x, y)) {
            if (x < bounds.left + glyphWidth * 0.5f) {
                return firstIndex;
            }
            // In the right half of the first glyph, secondIndex + 1 starts fourthChild above and
            // firstIndex + 1 starts thirdChild below.
            if (x >= bounds.left + glyphWidth * 0.5f && x <= bounds.left + glyphWidth) {
                if (y < splitY)
                    return secondIndex + 1;
                else
                    return firstIndex + 1;
            }

            // Up to the middle of the next bang-and-glyph gap, the caret goes after the column's
            // child: thirdIndex after fourthChild, secondIndex after thirdChild. With glyphWidth
            // 8, rightColumnWidth 25 and bangWidth 3, this band runs from left + 8 to left + 38.5.
            if (x > bounds.left + glyphWidth &&
                    x <= bounds.left + glyphWidth + rightColumnWidth + (bangWidth + glyphWidth) * 0.5f) {
                if (y < splitY)
                    return thirdIndex;
                else
                    return secondIndex;
            }

            // In the rest of that gap, fourthIndex + 1 starts secondChild and thirdIndex + 1
            // starts firstChild.
            if (x > bounds.left + glyphWidth + rightColumnWidth + (bangWidth + glyphWidth) * 0.5f &&
                    x <= bounds.left + glyphWidth + rightColumnWidth + bangWidth + glyphWidth) {
                if (y < splitY)
                    return fourthIndex + 1;
                else
                    return thirdIndex + 1;
            }

            if (x > bounds.left + glyphWidth + rightColumnWidth + bangWidth + glyphWidth &&
                    x <= bounds.left + glyphWidth + rightColumnWidth + bangWidth + glyphWidth +
                    leftColumnWidth + bangWidth * 0.5f) {
                if (y < splitY)
                    return fifthIndex;
                else
                    return fourthIndex;
            }

            // No y test is made here, because fifthIndex + 1 is fifthChild's first position.
            if (x > bounds.left + glyphWidth + rightColumnWidth + bangWidth + glyphWidth +
                    leftColumnWidth + bangWidth * 0.5f &&
                    x <= bounds.left + glyphWidth + rightColumnWidth + bangWidth + glyphWidth +
                    leftColumnWidth + bangWidth) {
                return fifthIndex + 1;
            }

            // With right 134, trailingSpan 30 and bangWidth 3, x in [101, 119) gives lastIndex and
            // x of 119 or more gives lastIndex + 1. Points between the bands fall through to -1.
            if (x >= bounds.right - trailingSpan - bangWidth &&
                    x < bounds.right - trailingSpan * 0.5f)
                return lastIndex;
            else if (x >= bounds.right - trailingSpan * 0.5f)
                return lastIndex + 1;
        }
        return -1;
    }

    /**
     * Children are asked in field order, and the first that claims index fills pt. Of the row's
     * own positions, only lastIndex + 1 is resolved here, to the bottom-right corner of rect.
     */
    @Override
    public boolean fillEndPoint(PointF pt, int index) {
        if (firstChild.fillEndPoint(pt, index))
            return true;
        if (secondChild.fillEndPoint(pt, index))
            return true;
        if (thirdChild.fillEndPoint(pt, index))
            return true;
        if (fourthChild.fillEndPoint(pt, index))
            return true;
        if (fifthChild.fillEndPoint(pt, index))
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
     * A child hit shows as selFromTo[0] no longer being -1, so callers must preset it to -1. The
     * row selects itself whole only if no child claims the point and the point lies in bounds.
     */
    @Override
    public void findSelection(float x, float y, int[] selFromTo) {
        thirdChild.findSelection(x, y, selFromTo);
        if (selFromTo[0] != -1)
            return;
        fourthChild.findSelection(x, y, selFromTo);
        if (selFromTo[0] != -1)
            return;
        firstChild.findSelection(x, y, selFromTo);
        if (selFromTo[0] != -1)
            return;
        secondChild.findSelection(x, y, selFromTo);
        if (selFromTo[0] != -1)
            return;
        fifthChild.findSelection(x, y, selFromTo);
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
     * rect spans baseY to baseY + 2 * scale; with baselineOffset 500, baseline 1, baseY 20 and
     * scale 10, that is 460 to 480. Children get the same x offsets as in draw.
     */
    @Override
    public void layout(float x, float baselineOffset, float baseline)
    {
        rect.set(x, baselineOffset - baseline * (baseY + scale * 2.f),
                x + width, baselineOffset - baseline * (baseY));
        thirdChild.layout(x + glyphWidth,
                baselineOffset,
                baseline);
        fourthChild.layout(x + glyphWidth,
                baselineOffset,
                baseline);
        firstChild.layout(x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth,
                baselineOffset,
                baseline);
        secondChild.layout(x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth,
                baselineOffset,
                baseline);
        fifthChild.layout(x + glyphWidth + rightColumnWidth + bangWidth + glyphWidth +
                leftColumnWidth + bangWidth,
                baselineOffset,
                baseline);
    }

    /**
     * Returns {fullWidth, height, contentWidth}. height is the largest of 2.6 * scale,
     * fifthChild's height and each upper child's first entry plus gap - scale; contentWidth is
     * found the same way from lower children's first entry plus offsetY + scale. With scale 10,
     * fourth[0] = 20 gives 27, which beats 26.
     */
    @Override
    public float[] measure() {
        float[] first = firstChild.measure();
        float[] second = secondChild.measure();
        float[] third = thirdChild.measure();
        float[] fourth = fourthChild.measure();
        float[] fifth = fifthChild.measure();

        height = scale * 2.6f;
        height = Math.max(height, fifth[1]);
        height = Math.max(height, second[0] + gap - scale);
        height = Math.max(height, fourth[0] + gap - scale);

        contentWidth = scale * 2.6f;
        contentWidth = Math.max(contentWidth, fifth[2]);
        contentWidth = Math.max(contentWidth, first[0] + offsetY + scale);
        contentWidth = Math.max(contentWidth, third[0] + offsetY + scale);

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
        labelWidth = textPaint.measureText("d\ue8e7");
        bangWidth = textPaint.measureText("!");
        trailingSpan = 2 * (labelWidth + bangWidth);

        float firstScale = scale * 0.7f;
        firstChildWidth = firstChild.applyScale(firstScale, fixed);
        secondChildWidth = secondChild.applyScale(firstScale, fixed);
        leftColumnWidth = Math.max(firstChildWidth, secondChildWidth);
        thirdChildWidth = thirdChild.applyScale(firstScale, fixed);
        fourthChildWidth = fourthChild.applyScale(firstScale, fixed);
        rightColumnWidth = Math.max(thirdChildWidth, fourthChildWidth);

        // With fifthChild 40, columns 20 and 25, glyphWidth 8, bangWidth 3 and trailingSpan 30,
        // the width is 40 + 20 + 25 + 8 + 8 + 3 + 30 = 134.
        width = fifthChild.applyScale(scale, fixed) + leftColumnWidth + rightColumnWidth +
                glyphWidth + glyphWidth + bangWidth + trailingSpan;
        return width;
    }

    /**
     * Lower children end at baseY + 0.3 * scale and extend their total height downward, upper
     * children start at baseY + gap, and fifthChild starts at baseY - its depth + scale. bottom is
     * at most baseY - 1.6 * scale, top is at least baseY + 3.6 * scale, and the margins are not
     * read. With scale 10, baseY 20, depth 5, lower height 12, upper height 15 and fifth height
     * 20, the results are startX 25, leftEdgeX 11, bottom 4, rightEdgeX 52 and top 56.
     */
    @Override
    public void layoutChildren(float firstLefter, float topMargin, float bottomMargin)
    {
        baseY = firstLefter;
        this.startX = baseY - fifthChild.getDepth() + scale;
        leftEdgeX = firstLefter - offsetY - Math.max(firstChild.getTotalHeight(), thirdChild.getTotalHeight());
        this.bottom = Math.min(baseY - scale * 1.6f, Math.min(this.startX, leftEdgeX));
        rightEdgeX = baseY + gap + Math.max(secondChild.getTotalHeight(), fourthChild.getTotalHeight());
        this.top = Math.max(baseY + scale * 3.6f, Math.max(this.startX + fifthChild.getTotalHeight(),
                rightEdgeX));
        fifthChild.layoutChildren(this.startX, 0, 0);
        secondChild.layoutChildren(baseY + gap, 0, 0);
        firstChild.layoutChildren(firstLefter - offsetY - firstChild.getTotalHeight(), 0, 0);
        fourthChild.layoutChildren(baseY + gap, 0, 0);
        thirdChild.layoutChildren(firstLefter - offsetY - thirdChild.getTotalHeight(), 0, 0);
    }
}
