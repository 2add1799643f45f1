/*
 * Lays out, draws and hit-tests a formula item built from seven FormulaGroup children: three
 * columns of paired children, with one child of each pair raised above the base line and the other
 * hanging from it, then a tail group and three small labels at the right end. applyScale has to
 * run first, because it measures the glyph widths and column extents that layout, draw and hitTest
 * add up to place each column. layoutChildren then fixes the vertical bases, and draw records the
 * split height that hitTest reads later. The constructor reserves eight cursor positions around
 * the seven children from a shared counter. hitTest, fillEndPoint, drawSeparator and the selection
 * methods map screen points and cursor ends to those positions, and hitTest, fillEndPoint and
 * findSelection ask the children before the row itself.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class BranchRow extends ChartItem
{
    /**
     * Oval bounds and path reused by every draw call; each of the three curves rewinds the path
     * and resets both ovals before use.
     */
    RectF topArc = new RectF();
    RectF bottomArc = new RectF();
    Path arcPath = new Path();
    /**
     * Width of "H" at the current text size, set by applyScale; one such width opens each column
     * and holds its curve.
     */
    float charWidth;
    /**
     * Vertical base in layout units, set by layoutChildren from its first argument; draw and
     * layout measure every height from it.
     */
    float baseY;

    public BranchRow(String strTopLeft, String strTopRight,
              String strMidLeft, String strMidRight,
              String strBotLeft, String strBotRight, String strBot,
              char text, Paint fntPaint, Paint drwPaint, int[] groupIndex)
    {
        depth = 10;
        // Each of the six recognised codes puts the same three label strings in a different left,
        // center and right order; any other code leaves the three labels unassigned.
        switch (text)
        {
            case 0XEB71:
                labelLeft = "d\ue8e7";
                labelCenter = "d\ue8fa";
                labelRight = "d\ue900";
                break;

            case 0XEB72:
                labelLeft = "d\ue900";
                labelCenter = "d\ue8e7";
                labelRight = "d\ue8fa";
                break;

            case 0XEB73:
                labelLeft = "d\ue900";
                labelCenter = "d\ue8fa";
                labelRight = "d\ue8e7";
                break;

            case 0XEB74:
                labelLeft = "d\ue8fa";
                labelCenter = "d\ue8e7";
                labelRight = "d\ue900";
                break;

            case 0XEB75:
                labelLeft = "d\ue8fa";
                labelCenter = "d\ue900";
                labelRight = "d\ue8e7";
                break;

            case 0XE92F:
                labelLeft = "d\ue8e7";
                labelCenter = "d\ue900";
                labelRight = "d\ue8fa";
                break;

            default:
                break;
        }
        // Positions come from the shared counter in groupIndex[0]: each index takes the current
        // value, and the counter steps past it before the next child is built with the same array,
        // so the eight row positions interleave with the children's own positions. With the
        // counter at 5 and no child advancing it, indexFirst would be 5, indexSecond 6 and
        // indexLast 12.
        indexFirst = groupIndex[0];
        groupIndex[0]++;
        topLeftChild = new FormulaGroup(strTopLeft, fntPaint, drwPaint, groupIndex);
        indexSecond = groupIndex[0];
        groupIndex[0]++;
        topRightChild = new FormulaGroup(strTopRight, fntPaint, drwPaint, groupIndex);
        indexThird = groupIndex[0];
        groupIndex[0]++;
        midLeftChild = new FormulaGroup(strMidLeft, fntPaint, drwPaint, groupIndex);
        indexFourth = groupIndex[0];
        groupIndex[0]++;
        midRightChild = new FormulaGroup(strMidRight, fntPaint, drwPaint, groupIndex);
        indexFifth = groupIndex[0];
        groupIndex[0]++;
        lowLeftChild = new FormulaGroup(strBotLeft, fntPaint, drwPaint, groupIndex);
        indexSixth = groupIndex[0];
        groupIndex[0]++;
        lowRightChild = new FormulaGroup(strBotRight, fntPaint, drwPaint, groupIndex);
        indexSeventh = groupIndex[0];
        groupIndex[0]++;
        tailChild = new FormulaGroup(strBot, fntPaint, drwPaint, groupIndex);
        // indexLast follows the tail's content; indexLast + 1 is the position after the whole row,
        // used by the cursor and selection code.
        indexLast = groupIndex[0];
        groupIndex[0]++;
        // The children were built with the same two paints, so draw and applyScale set the text
        // size and style again before each use.
        textPaint = fntPaint;
        linePaint = drwPaint;
    }

    @Override
    public void draw(float startX, Canvas canvas, float baseY, float scale, float topY, float bottomY, RectF rect,
              boolean highlight, int startCon, int endIndex)
    {
        // bounds spans the full width between the given top and bottom; hitTest and findSelection
        // test points against it.
        bounds.set(startX, topY, startX + width, bottomY);
        // When the selection covers the whole row, from indexFirst through indexLast + 1, the row
        // is filled as one block and highlight is turned off so the children do not draw their own
        // highlights over it.
        if (highlight && indexFirst >= startCon && indexLast + 1 <= endIndex)
        {
            highlight = false;
            canvas.drawRect(startX, -top * scale + baseY, startX + width, -bottom * scale + baseY, linePaint);
        }
        if (highlight)
        {
            // With an empty selection sitting right after the row, a cursor three stroke units
            // wide is drawn at the right edge of the rect set by layout.
            if (indexLast + 1 == startCon)
                if (indexLast + 1 == endIndex)
                {
                    linePaint.setStrokeWidth(strokeScale * this.scale * 3);
                    canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, linePaint);
                }
        }

        float nX, nY;
        float nScale;

        // Children receive the same canvas scale; the 0.7 factor was already applied to them in
        // applyScale.
        nScale = scale;
        nX = startX + charWidth;
        // The split sits one scale above the base, converted to canvas y by negating the layout
        // height and multiplying by the canvas scale. With baseY 200, this.baseY 0, this.scale 10
        // and scale 2, the split is at 180.
        nY = baseY + -(this.baseY + this.scale) * scale;
        splitY = nY;

        // Each left-hand child gets the band from the split down to bottomY, and each right-hand
        // child the band from topY down to the split, so the right child is above the split and
        // the left one below it.
        topLeftChild.draw(nX, canvas, baseY, nScale, nY, bottomY, rect, highlight, startCon, endIndex);
        nY = baseY + -(this.baseY + this.scale) * scale;
        topRightChild.draw(nX, canvas, baseY, nScale, topY, nY, rect, highlight, startCon, endIndex);
        // The second column starts after the first column's width lowMaxExtent, one
        // exclamationWidth gap and another charWidth for its curve; layout and hitTest repeat the
        // same sum.
        nX = startX + charWidth + lowMaxExtent + exclamationWidth + charWidth;
        nY = baseY + -(this.baseY + this.scale) * scale;
        midLeftChild.draw(nX, canvas, baseY, nScale, nY, bottomY, rect, highlight, startCon, endIndex);
        nY = baseY + -(this.baseY + this.scale) * scale;
        midRightChild.draw(nX, canvas, baseY, nScale, topY, nY, rect, highlight, startCon, endIndex);
        nX = startX + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth;
        nY = baseY + -(this.baseY + this.scale) * scale;
        lowLeftChild.draw(nX, canvas, baseY, nScale, nY, bottomY, rect, highlight, startCon, endIndex);
        nY = baseY + -(this.baseY + this.scale) * scale;
        lowRightChild.draw(nX, canvas, baseY, nScale, topY, nY, rect, highlight, startCon, endIndex);
        // The tail follows the third column after one more exclamationWidth gap.
        tailChild.draw(nX + topMaxExtent + exclamationWidth, canvas, baseY, nScale, topY, bottomY, rect, highlight, startCon, endIndex);

        // The text size is set again because the children, drawn just before with the same paint,
        // may leave it at their own size.
        textPaint.setTextSize(textScale * this.scale);
        textPaint.setStrokeWidth(textScale * 0.1f * this.scale);

        // The three labels fill the last three markGap widths of the row, from left to right, at
        // 0.32 scale above the base.
        canvas.drawText(labelLeft, startX + width - markGap - markGap - markGap, baseY + -(this.baseY + 0.32f * this.scale) * scale, textPaint);
        canvas.drawText(labelCenter, startX + width - markGap - markGap, baseY + -(this.baseY + 0.32f * this.scale) * scale, textPaint);
        canvas.drawText(labelRight, startX + width - markGap, baseY + -(this.baseY + 0.32f * this.scale) * scale, textPaint);

        // The curves are stroked with the text paint; the style goes back to FILL at the end so
        // that later text is filled.
        textPaint.setStyle(Paint.Style.STROKE);

        // Each curve joins the lower half of a lower oval (start 180 degrees, sweep -180) to the
        // upper half of an upper oval. The connecting line that arcTo adds links the lower oval's
        // right end and the upper oval's left end, both at half the char width, into one S-shaped
        // stroke.
        arcPath.rewind();
        topArc.set(charWidth * 0.5f + startX, baseY + -(this.baseY + topGap + 1.5f * this.scale) * scale, charWidth * 0.85f + startX, baseY + -(this.baseY + topGap + this.scale) * scale);
        bottomArc.set(charWidth * 0.15f + startX, baseY + -(this.baseY - gapBelow - this.scale) * scale, charWidth * 0.5f + startX, baseY + -(this.baseY - gapBelow - 1.5f * this.scale) * scale);
        arcPath.arcTo(bottomArc, 180, -180);
        arcPath.arcTo(topArc, 180, 180);
        canvas.drawPath(arcPath, textPaint);

        arcPath.rewind();
        // Same curve shifted to the start of the second column.
        topArc.set(startX + charWidth + lowMaxExtent + exclamationWidth + charWidth * 0.5f, baseY + -(this.baseY + topGap + 1.5f * this.scale) * scale,
                startX + charWidth + lowMaxExtent + exclamationWidth + charWidth * 0.85f, baseY + -(this.baseY + topGap + this.scale) * scale);
        bottomArc.set(startX + charWidth + lowMaxExtent + exclamationWidth + charWidth * 0.15f, baseY + -(this.baseY - gapBelow - this.scale) * scale,
                startX + charWidth + lowMaxExtent + exclamationWidth + charWidth * 0.5f, baseY + -(this.baseY - gapBelow - 1.5f * this.scale) * scale);
        arcPath.arcTo(bottomArc, 180, -180);
        arcPath.arcTo(topArc, 180, 180);
        canvas.drawPath(arcPath, textPaint);

        arcPath.rewind();
        // Same curve shifted to the start of the third column.
        topArc.set(startX + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth * 0.5f, baseY + -(this.baseY + topGap + 1.5f * this.scale) * scale,
                startX + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth * 0.85f, baseY + -(this.baseY + topGap + this.scale) * scale);
        bottomArc.set(startX + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + 0.15f * charWidth, baseY + -(this.baseY - gapBelow - this.scale) * scale,
                startX + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth * 0.5f, baseY + -(this.baseY - gapBelow - 1.5f * this.scale) * scale);
        arcPath.arcTo(bottomArc, 180, -180);
        arcPath.arcTo(topArc, 180, 180);
        canvas.drawPath(arcPath, textPaint);
        textPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void drawSeparator(int endIndex, Paint csrPaint, Canvas canvas)
    {
        // When the cursor end is just past the row, the cursor is drawn at the row's right edge
        // and its bottom-right point is kept in tmpPoint. The children are asked in any case, so a
        // cursor inside one of them is also drawn.
        if (indexLast + 1 == endIndex)
        {
            csrPaint.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, csrPaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        topLeftChild.drawSeparator(endIndex, csrPaint, canvas);
        topRightChild.drawSeparator(endIndex, csrPaint, canvas);
        midLeftChild.drawSeparator(endIndex, csrPaint, canvas);
        midRightChild.drawSeparator(endIndex, csrPaint, canvas);
        lowLeftChild.drawSeparator(endIndex, csrPaint, canvas);
        lowRightChild.drawSeparator(endIndex, csrPaint, canvas);
        tailChild.drawSeparator(endIndex, csrPaint, canvas);
    }

    /**
     * Widest of each column's two children at the reduced scale, set in applyScale: lowMaxExtent
     * covers the first column (topLeft and topRight), midMaxExtent the second, and topMaxExtent
     * the third (lowLeft and lowRight).
     */
    float lowMaxExtent, midMaxExtent, topMaxExtent;
    /**
     * Layout heights just above the right-hand children and just below the left-hand children, set
     * in layoutChildren.
     */
    float upperBound;
    float lowerBound;

    @Override
    public float getWidth()
    {
        return width;
    }

    @Override
    public void layout(float x, float y, float scale)
    {
        // rect runs across the whole width, from the base to two scales above it, in canvas
        // coordinates; the cursor drawing and fillEndPoint use its right edge.
        rect.set(x, -(this.scale * 2.0f + baseY) * scale + y, width + x, -baseY * scale + y);
        // Both children of a column share one x, from the same sums that draw uses, so the hit
        // areas and the drawing line up.
        topLeftChild.layout(x + charWidth, y, scale);
        topRightChild.layout(x + charWidth, y, scale);
        midLeftChild.layout(x + charWidth + lowMaxExtent + exclamationWidth + charWidth, y, scale);
        midRightChild.layout(x + charWidth + lowMaxExtent + exclamationWidth + charWidth, y, scale);
        lowLeftChild.layout(x + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth, y, scale);
        lowRightChild.layout(x + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth, y, scale);
        tailChild.layout(x + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth + topMaxExtent + exclamationWidth, y, scale);
    }

    // Returns {height + contentWidth, height, contentWidth}.
    @Override
    public float[] measure()
    {
        float[] lowLeftHeights = lowLeftChild.measure();
        float[] lowRightHeights = lowRightChild.measure();
        float[] midLeftHeights = midLeftChild.measure();
        float[] midRightHeights = midRightChild.measure();
        float[] topLeftHeights = topLeftChild.measure();
        float[] topRightHeights = topRightChild.measure();
        float[] tailHeights = tailChild.measure();
        // Right children sit topGap above the base, so their height counts minus one scale. Left
        // children add gapBelow plus one scale to the contentWidth. Both sides have a floor of 2.6
        // scale. With scale 10 and a right child height of 20, the height term is 20 + 17 - 10 =
        // 27.
        height = Math.max(scale * 2.6f, Math.max(tailHeights[1], Math.max(lowRightHeights[0] + topGap - scale,
                Math.max(midRightHeights[0] + topGap - scale, topGap + topRightHeights[0] - scale))));
        contentWidth = Math.max(2.6f * scale, Math.max(tailHeights[2], Math.max(lowLeftHeights[0] + gapBelow + scale,
                Math.max(midLeftHeights[0] + gapBelow + scale, gapBelow + topLeftHeights[0] + scale))));
        // The first value returned is the sum of both sides; with height 27 and contentWidth 29 it
        // is 56.
        fullWidth = contentWidth + height;
        return new float[]{fullWidth, height, contentWidth};
    }

    @Override
    public void layoutChildren(float x, float y, float scale)
    {
        // The first argument serves as the vertical base in layout units; the other two are not
        // read.
        baseY = x;
        // startX here holds the tail's base: one scale above the row's base, minus the tail's
        // depth.
        startX = x - tailChild.getDepth() + this.scale;
        // bottom is the lowest of three values: 1.6 scale under the base, the tail's base and the
        // deepest left child. top is the highest of 3.6 scale over the base, the top of the tail
        // and the tallest right child.
        lowerBound = x - gapBelow - Math.max(lowLeftChild.getTotalHeight(), Math.max(midLeftChild.getTotalHeight(), topLeftChild.getTotalHeight()));
        bottom = Math.min(x - 1.6f * this.scale, Math.min(startX, lowerBound));
        upperBound = x + topGap + Math.max(lowRightChild.getTotalHeight(), Math.max(midRightChild.getTotalHeight(), topRightChild.getTotalHeight()));
        top = Math.max(x + 3.6f * this.scale, Math.max(startX + tailChild.getTotalHeight(), upperBound));
        tailChild.layoutChildren(startX, 0, 0);
        // Right children sit on a base topGap above the row's base, and each left child's base is
        // x - gapBelow minus its total height. With scale 10, topGap is 17 and gapBelow is -3, so
        // a left child 12 high gets base x - 9 and reaches x + 3.
        lowRightChild.layoutChildren(x + topGap, 0, 0);
        lowLeftChild.layoutChildren(x - gapBelow - lowLeftChild.getTotalHeight(), 0, 0);
        midRightChild.layoutChildren(x + topGap, 0, 0);
        midLeftChild.layoutChildren(x - gapBelow - midLeftChild.getTotalHeight(), 0, 0);
        topRightChild.layoutChildren(x + topGap, 0, 0);
        topLeftChild.layoutChildren(x - gapBelow - topLeftChild.getTotalHeight(), 0, 0);
    }

    @Override
    public float applyScale(float scale, boolean pass2)
    {
        // Every spacing in the row derives from this scale: topGap is 1.7 of it, gapBelow -0.3 of
        // it, and the glyph widths are measured at textScale times it.
        this.scale = scale;
        topGap = 1.7f * scale;
        gapBelow = -0.3f * scale;
        textPaint.setTextSize(textScale * scale);
        charWidth = textPaint.measureText("H");
        markGap = textPaint.measureText("d\ue8e7");
        exclamationWidth = textPaint.measureText("!");
        labelSpan = 3 * (markGap + exclamationWidth);
        // The six column children are scaled to 0.7 of the row, while the tail keeps the full
        // scale. topLeftExtent and topRightExtent hold the lowLeft and lowRight widths, so
        // topMaxExtent is the third column's width; in the same way lowMaxExtent is the first
        // column's width.
        topLeftExtent = lowLeftChild.applyScale(scale * 0.7f, pass2);
        topRightExtent = lowRightChild.applyScale(scale * 0.7f, pass2);
        topMaxExtent = Math.max(topLeftExtent, topRightExtent);
        midLeftExtent = midLeftChild.applyScale(scale * 0.7f, pass2);
        midRightExtent = midRightChild.applyScale(scale * 0.7f, pass2);
        midMaxExtent = Math.max(midLeftExtent, midRightExtent);
        lowLeftExtent = topLeftChild.applyScale(scale * 0.7f, pass2);
        lowRightExtent = topRightChild.applyScale(scale * 0.7f, pass2);
        lowMaxExtent = Math.max(lowLeftExtent, lowRightExtent);
        // The width adds the tail, the three column widths, three charWidths for the curves, one
        // exclamationWidth and labelSpan. With charWidth 6, exclamationWidth 3, markGap 8, columns
        // 10, 12 and 14 and a tail of 20, labelSpan is 33 and the width is 110; the tail then ends
        // at 83 and the labels start at 86.
        width = tailChild.applyScale(scale, pass2) + topMaxExtent + midMaxExtent + lowMaxExtent + charWidth + charWidth + charWidth + exclamationWidth + labelSpan;
        return width;
    }

    FormulaGroup topLeftChild;
    FormulaGroup topRightChild;
    FormulaGroup midLeftChild;
    FormulaGroup midRightChild;
    FormulaGroup lowLeftChild;
    FormulaGroup lowRightChild;
    FormulaGroup tailChild;
    float topLeftExtent;
    float topRightExtent;
    float midLeftExtent;
    float midRightExtent;
    float lowLeftExtent;
    float lowRightExtent;
    float gapBelow;
    float markGap;
    float exclamationWidth;
    float labelSpan;

    /**
     * Cursor positions around the children: indexFirst comes before the first child, each
     * following index comes after the previous child's content, and indexLast comes after the
     * tail's content.
     */
    int indexFirst, indexSecond, indexThird, indexFourth, indexFifth, indexSixth, indexSeventh, indexLast;
    float topGap;
    /**
     * Canvas y of the split line, stored by draw; hitTest reads the value from the most recent
     * draw.
     */
    float splitY;

    @Override
    public int hitTest(float x, float y)
    {
        int c1, c2, c3, c4, c5, c6, c7;

        // All seven children are asked before any result is checked, and the first hit in child
        // order wins.
        c1 = topLeftChild.hitTest(x, y);
        c2 = topRightChild.hitTest(x, y);
        c3 = midLeftChild.hitTest(x, y);
        c4 = midRightChild.hitTest(x, y);
        c5 = lowLeftChild.hitTest(x, y);
        c6 = lowRightChild.hitTest(x, y);
        c7 = tailChild.hitTest(x, y);
        if (c1 != -1) return c1;
        if (c2 != -1) return c2;
        if (c3 != -1) return c3;
        if (c4 != -1) return c4;
        if (c5 != -1) return c5;
        if (c6 != -1) return c6;
        if (c7 != -1) return c7;
        if (bounds.contains(x, y))
        {
            // Points on the row's own marks map to the cursor position before or after the nearest child.
            float left = bounds.left;
            // The left half of the first curve gives the position before the row. With left 100
            // and charWidth 6, x 102 returns indexFirst and x 104 falls in the next zone.
            if (x < charWidth * 0.5f + left) return indexFirst;
            else if (x >= charWidth * 0.5f + left && x <= left + charWidth)
            {
                // Over the right half of a curve, a point above the split gives the start of the
                // upper child (indexSecond + 1) and a point below it gives the start of the lower
                // child (indexFirst + 1).
                if (y < splitY) return indexSecond + 1;
                else return indexFirst + 1;
            }
            else if (x > left + charWidth && x <= left + charWidth + lowMaxExtent + (exclamationWidth + charWidth) * 0.5f)
            {
                // Over a column and the first half of the gap after it, the result is the end of
                // that column's upper or lower child, chosen by the split.
                if (y < splitY) return indexThird;
                else return indexSecond;
            }
            else if (x > left + charWidth + lowMaxExtent + (exclamationWidth + charWidth) * 0.5f && x <= left + charWidth + lowMaxExtent + exclamationWidth + charWidth)
            {
                if (y < splitY) return indexFourth + 1;
                else return indexThird + 1;
            }
            else if (x > left + charWidth + lowMaxExtent + exclamationWidth + charWidth && x <= left + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + (exclamationWidth + charWidth) * 0.5f)
            {
                if (y < splitY) return indexFifth;
                else return indexFourth;
            }
            else if (x > left + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + (exclamationWidth + charWidth) * 0.5f && x <= left + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth)
            {
                if (y < splitY) return indexSixth + 1;
                else return indexFifth + 1;
            }
            else if (x > left + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth && x <= left + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth + topMaxExtent + exclamationWidth * 0.5f)
            {
                if (y < splitY) return indexSeventh;
                else return indexSixth;
            }
            else if (x > left + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth + topMaxExtent + exclamationWidth * 0.5f && x <= left + charWidth + lowMaxExtent + exclamationWidth + charWidth + midMaxExtent + exclamationWidth + charWidth + topMaxExtent + exclamationWidth) return indexSeventh + 1;
            else if (x >= bounds.right - labelSpan - exclamationWidth && x < bounds.right - labelSpan * 0.5f) return indexLast;
            else if (x >= bounds.right - labelSpan * 0.5f) return indexLast + 1;
        }
        // Past the third column, the second half of its gap gives the tail's start. The left half
        // of the labels, plus one exclamationWidth before them, gives the tail's end, and the rest
        // of the labels gives the position after the row. Points that match no zone return -1.
        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF point, int end)
    {
        // Children are asked first; only when none of them owns the end does the row check its own
        // end position.
        if (lowLeftChild.fillEndPoint(point, end)) return true;
        if (lowRightChild.fillEndPoint(point, end)) return true;
        if (midLeftChild.fillEndPoint(point, end)) return true;
        if (midRightChild.fillEndPoint(point, end)) return true;
        if (topLeftChild.fillEndPoint(point, end)) return true;
        if (topRightChild.fillEndPoint(point, end)) return true;
        if (tailChild.fillEndPoint(point, end)) return true;

        if (end == indexLast + 1)
        {
            // The position after the row maps to the bottom-right corner of the rect from layout.
            point.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    /**
     * Label strings chosen by the constructor's code and drawn at the right end.
     */
    String labelLeft, labelRight, labelCenter;

    @Override
    public void getSelection(boolean zero, int[] ptrResult)
    {
        // Selects the whole row, from before its first child to after the row; the flag is not
        // read.
        ptrResult[0] = indexFirst;
        ptrResult[1] = indexLast + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] ptrResult)
    {
        // Children are searched in order, and the first one that leaves a value other than -1 in
        // ptrResult[0] ends the search.
        topLeftChild.findSelection(x, y, ptrResult);
        if (ptrResult[0] != -1) return;

        topRightChild.findSelection(x, y, ptrResult);
        if (ptrResult[0] != -1) return;

        midLeftChild.findSelection(x, y, ptrResult);
        if (ptrResult[0] != -1) return;

        midRightChild.findSelection(x, y, ptrResult);
        if (ptrResult[0] != -1) return;

        lowLeftChild.findSelection(x, y, ptrResult);
        if (ptrResult[0] != -1) return;

        lowRightChild.findSelection(x, y, ptrResult);
        if (ptrResult[0] != -1) return;

        tailChild.findSelection(x, y, ptrResult);
        if (ptrResult[0] != -1) return;

        // A point on the row's own marks, outside every child, selects the whole row.
        if (bounds.contains(x, y))
        {
            ptrResult[0] = indexFirst;
            ptrResult[1] = indexLast + 1;
        }
    }
}
