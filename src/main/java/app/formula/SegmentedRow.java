/*
 * Lays out and draws a row made of a label and four formula groups: the first at full size and the
 * other three at 0.7 scale. Each of the last three groups follows a small fixed text, and a
 * vertical divider sits in the gap after the first group. applyScale must run before measure,
 * layoutChildren and layout, because it fills the widths used to place each group. draw and
 * hitTest repeat the same running sums. The row owns one index before each group and one after the
 * last, and child groups come first in hit testing and selection.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class SegmentedRow extends ChartItem {

    float labelWidth;
    float secondWidth;
    float thirdWidth;
    float fourthWidth;
    float firstWidth;
    float bangWidth;
    float yP;
    float offsetP;
    float yQ;
    float offsetQ;
    float yR;
    float offsetR;
    float spaceWidth;
    float lineHeight;
    float baseY;
    float gap;

    String unitText = "\ue8e7=";
    String valueText="\ue900=";
    String extraText="\ue8fa=";
    String label;

    float unitTextWidth;
    float valueTextWidth;
    float extraTextWidth;

    FormulaGroup firstSegment;
    int firstIndex;

    FormulaGroup secondSegment;
    int secondIndex;

    FormulaGroup thirdSegment;
    int thirdIndex;

    FormulaGroup fourthSegment;
    int fourthIndex;
    int lastIndex;

    float labelScale;
    float labelOffset;

    public SegmentedRow(
            String label_,
            String segment1,
            String segment2,
            String segment3,
            String segment4,
            Paint textPaint_,
            Paint linePaint_,
            int[] offset)
    {
        label = label_;
        // The label's first character picks its size: the four listed characters keep base size
        // with a 0.4 raise, anything else is drawn 1.7 times larger with a 0.1 raise. An empty
        // label throws here.
        char icon = label.charAt(0);
        if (icon == '\uea53' || icon == '\uea54' || icon == '\uea55' || icon == '\uea56')
        {
            labelScale = 1.0f;
            labelOffset = 0.4f;
        }
        else
        {
            labelScale = 1.7f;
            labelOffset = 0.1f;
        }

        depth = 11;

        // offset[0] is a running index counter, and the same array goes to each FormulaGroup
        // constructor; each post-increment reserves one index for this row, so the recorded
        // indices follow the order of these calls.
        firstIndex = offset[0]++;
        firstSegment = new FormulaGroup(segment1, textPaint_, linePaint_, offset);

        secondIndex = offset[0]++;
        secondSegment = new FormulaGroup(segment2, textPaint_, linePaint_, offset);

        thirdIndex = offset[0]++;
        thirdSegment = new FormulaGroup(segment3, textPaint_, linePaint_, offset);

        fourthIndex = offset[0]++;
        fourthSegment = new FormulaGroup(segment4, textPaint_, linePaint_, offset);

        lastIndex = offset[0]++;

        textPaint = textPaint_;
        linePaint = linePaint_;

    }

    @Override
    public void draw(float xStart,
                     Canvas canvas,
                     float baseLine,
                     float scale,
                     float lowerBound,
                     float upperBound,
                     RectF cB,
                     boolean hasSelection,
                     int selectionStart,
                     int selectionEnd) {
        bounds.set(xStart, lowerBound, xStart + width, upperBound);


        // When the selection spans firstIndex to lastIndex + 1, the row fills its box and clears
        // hasSelection, so the groups paint no selection of their own on top.
        if (hasSelection && firstIndex >= selectionStart && (lastIndex + 1) <= selectionEnd) {
            // Model y grows upward: a value v maps to baseLine - v * scale, so top 3 at scale 10
            // and baseLine 100 lands at 70.
            canvas.drawRect(xStart, -top * scale + baseLine,
                    xStart + width, -bottom * scale + baseLine, linePaint);
            hasSelection = false;


        }

        // An empty selection at lastIndex + 1 is a caret after the row, drawn three stroke widths
        // thick on rect's right edge.
        if (hasSelection && (lastIndex + 1) == selectionStart && (lastIndex + 1) == selectionEnd) {
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);

        }

        // Each group starts at the running sum of the widths before it; layout and hitTest use the
        // same sums, so a change to one spacing term must be made in all three.
        firstSegment.draw(xStart + labelWidth, canvas, baseLine, scale, lowerBound, upperBound, cB, hasSelection, selectionStart, selectionEnd);
        secondSegment.draw(xStart + labelWidth + firstWidth + gap + unitTextWidth, canvas, baseLine, scale, lowerBound, upperBound, cB, hasSelection, selectionStart, selectionEnd);
        thirdSegment.draw(xStart + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth, canvas, baseLine,scale, lowerBound, upperBound, cB, hasSelection, selectionStart, selectionEnd);
        fourthSegment.draw(xStart + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth + thirdWidth + spaceWidth + extraTextWidth, canvas, baseLine,scale, lowerBound, upperBound, cB, hasSelection, selectionStart, selectionEnd);
        // textPaint is set to a new size before each text: label size, then 0.7 for the three
        // small texts, then back to base size for the divider.
        textPaint.setTextSize(textScale * this.scale * labelScale);
        canvas.drawText(label, xStart + bangWidth, -(baseY + labelOffset * this.scale) * scale + baseLine, textPaint);

        textPaint.setTextSize(textScale * this.scale * 0.7f);
        // The small texts sit at baseY - offsetP - 1.2 * scale, which with offsetP = -0.3 * scale
        // is 0.9 scale units below baseY.
        canvas.drawText(unitText, xStart + labelWidth + firstWidth + gap, -(baseY - offsetP - this.scale * 1.2f) * scale + baseLine, textPaint);
        canvas.drawText(valueText, xStart + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth, -(baseY - offsetP - this.scale * 1.2f) * scale + baseLine, textPaint);
        canvas.drawText(extraText, xStart + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth + thirdWidth + spaceWidth, -(baseY - offsetP - this.scale * 1.2f) * scale + baseLine, textPaint);

        textPaint.setTextSize(textScale * this.scale);
        textPaint.setStrokeWidth(textScale * 0.08f * this.scale);
        // The divider runs through the middle of the gap, from 3.2 scale units above baseY to 1.2
        // below, using textPaint in stroke style; FILL is restored afterwards so later text drawn
        // with this paint is filled.
        textPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(xStart + labelWidth + firstWidth + gap * 0.5f, -(baseY + lineHeight + this.scale * 1.5f) * scale + baseLine, xStart + labelWidth + firstWidth + gap * 0.5f, -(baseY - offsetP - this.scale * 1.5f) * scale + baseLine, textPaint);
        textPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void drawSeparator(int insertionIndex, Paint insertLinePaint, Canvas canvas)
    {
        // The insertion index just past the row draws the separator on rect's right edge and
        // stores its bottom-right corner in tmpPoint; each group is then asked, so a matching
        // index inside a group draws there.
        if ((lastIndex + 1) == insertionIndex) {
            insertLinePaint.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, insertLinePaint);
            tmpPoint.set(rect.right, rect.bottom);
        }

        firstSegment.drawSeparator(insertionIndex, insertLinePaint, canvas);
        secondSegment.drawSeparator(insertionIndex, insertLinePaint, canvas);
        thirdSegment.drawSeparator(insertionIndex, insertLinePaint, canvas);
        fourthSegment.drawSeparator(insertionIndex, insertLinePaint, canvas);
    }

    @Override
    public int hitTest(float x, float y)
    {
        // All four groups are tested, and the second, third and fourth win over the first; the row
        // maps x to its own indices only if none hits.
        int secondHit = secondSegment.hitTest(x, y);
        int thirdHit = thirdSegment.hitTest(x, y);
        int fourthHit = fourthSegment.hitTest(x, y);
        int firstHit = firstSegment.hitTest(x, y);
        if (secondHit != -1) {
            return secondHit;
        }
        if (thirdHit != -1) {
            return thirdHit;
        }
        if (fourthHit != -1) {
            return fourthHit;
        }
        if (firstHit != -1) {
            return firstHit;
        }
        if (bounds.contains(x, y)) {
            // Inside bounds each spacing splits in half, the left half giving the index before it
            // and the right half the next. With bounds.left 0 and labelWidth 20, x 5 gives
            // firstIndex and x 15 gives firstIndex + 1; x over a group that the group did not
            // claim falls through to -1.
            if (x < bounds.left + labelWidth * 0.5f)
            {
                return firstIndex;
            }
            else if (x >= bounds.left + labelWidth * 0.5f && x < bounds.left + labelWidth) {
                return firstIndex + 1;
            } else if (x >= bounds.left + labelWidth + firstWidth && x < bounds.left + labelWidth + firstWidth + (gap + unitTextWidth) * 0.5f) {
                return secondIndex;
            } else if (x >= bounds.left + labelWidth + firstWidth + (gap + unitTextWidth) * 0.5f && x <= bounds.left + labelWidth + firstWidth + gap + unitTextWidth) {
                return secondIndex + 1;
            } else if (x >= bounds.left + labelWidth + firstWidth + gap + unitTextWidth + secondWidth && x < bounds.left + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + (spaceWidth + valueTextWidth) * 0.5f) {
                return thirdIndex;
            } else if (x >= bounds.left + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + (spaceWidth + valueTextWidth) * 0.5f && x < bounds.left + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth) {
                return thirdIndex + 1;
            } else if (x >= bounds.left + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth + thirdWidth && x < bounds.left + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth + thirdWidth + (extraTextWidth + spaceWidth) * 0.5f) {
                return fourthIndex;
            } else if (x >= bounds.left + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth + thirdWidth + (extraTextWidth + spaceWidth) * 0.5f && x < bounds.left + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth + thirdWidth + spaceWidth + extraTextWidth) {
                return fourthIndex + 1;
            } else if (x >= bounds.right - bangWidth && x < bounds.right - bangWidth * 0.5f) {
                return lastIndex;
            } else if (x >= bounds.right - bangWidth * 0.5f) {
                return lastIndex + 1;
            }
        }
        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF endpoint, int insertionIndex)
    {
        // Same priority as hitTest; the row itself answers only for the index past its last, at
        // rect's bottom-right corner.
        if (secondSegment.fillEndPoint(endpoint, insertionIndex))
        {
            return true;
        }
        else if (thirdSegment.fillEndPoint(endpoint, insertionIndex))
        {
            return true;
        }
        else if (fourthSegment.fillEndPoint(endpoint, insertionIndex))
        {
            return true;
        }
        else if (firstSegment.fillEndPoint(endpoint, insertionIndex))
        {
            return true;
        }
        else if (insertionIndex == lastIndex + 1) {
            endpoint.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean isReverse, int[] outSize)
    {
        outSize[0] = firstIndex;
        outSize[1] = lastIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] boundingRange)
    {
        // A value other than -1 in boundingRange[0] counts as a result, so the caller must pass -1
        // there. The first group to set it ends the search, and a point inside bounds but in no
        // group selects the whole row.
        secondSegment.findSelection(x, y, boundingRange);
        if (boundingRange[0] != -1)
        {
            return;
        }
        thirdSegment.findSelection(x, y, boundingRange);
        if (boundingRange[0] != -1)
        {
            return;
        }
        fourthSegment.findSelection(x, y, boundingRange);
        if (boundingRange[0] != -1)
        {
            return;
        }
        firstSegment.findSelection(x, y, boundingRange);
        if (boundingRange[0] != -1)
        {
            return;
        }
        if (bounds.contains(x, y)) {
            boundingRange[0] = firstIndex;
            boundingRange[1] = lastIndex + 1;
        }
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    @Override
    public void layout(float xStart, float baseLine, float scaleNew)
    {
        // rect is the caret box, 2 * scale tall above baseY in model units and mapped with
        // scaleNew and baseLine.
        rect.set(xStart, -(baseY + 2.0f * scale) * scaleNew + baseLine, xStart + width, -(baseY) * scaleNew + baseLine);
        firstSegment.layout(xStart + labelWidth, baseLine, scaleNew);
        secondSegment.layout(xStart + labelWidth + firstWidth + gap + unitTextWidth, baseLine, scaleNew);
        thirdSegment.layout(xStart + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth, baseLine, scaleNew);
        fourthSegment.layout(xStart + labelWidth + firstWidth + gap + unitTextWidth + secondWidth + spaceWidth + valueTextWidth + thirdWidth + spaceWidth + extraTextWidth, baseLine, scaleNew);
    }

    @Override
    public float[] measure()
    {
        float[] secondSize = secondSegment.measure();
        float[] thirdSize = thirdSegment.measure();
        float[] fourthSize = fourthSegment.measure();
        float[] firstSize = firstSegment.measure();
        // With scale 10 and a first group 20 tall, height is max(26, 20) = 26. contentWidth is the
        // largest of 26, the first group's third value and each small group's width plus its
        // offset and one scale unit, and fullWidth adds height to it.
        height = Math.max(scale * 2.6f, firstSize[1]);
        contentWidth = Math.max(Math.max (Math.max(scale * 2.6f, Math.max(firstSize[2], secondSize[0] + offsetP + scale)), thirdSize[0] + offsetQ + scale), fourthSize[0] + offsetR + scale);
        fullWidth = contentWidth + height;
        return new float[] {fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float scaleNew, boolean prevNone)
    {
        // Order matters: each measureText depends on the text size set just before it, and the
        // three small groups get 0.7 of the new scale to match their 0.7 text. The offsets are
        // -0.3 scale, so -3 at scale 10.
        scale = scaleNew;
        offsetP = -0.30f * scale;
        offsetQ = -0.30f * scale;
        offsetR = -0.30f * scale;

        textPaint.setTextSize(textScale * scale * labelScale);
        float labelTextWidth = textPaint.measureText(label);

        textPaint.setTextSize(textScale * scale);
        bangWidth = textPaint.measureText("!");
        labelWidth = labelTextWidth + 2* bangWidth;
        gap = textPaint.measureText("H") * 0.8f;
        firstWidth = firstSegment.applyScale(scaleNew, prevNone);

        textPaint.setTextSize(textScale * scale * 0.7f);
        unitTextWidth = textPaint.measureText(unitText);
        spaceWidth = textPaint.measureText(" ");
        valueTextWidth = textPaint.measureText(valueText);
        extraTextWidth = textPaint.measureText(extraText);
        secondWidth = secondSegment.applyScale(0.7f * scaleNew, prevNone);
        thirdWidth = thirdSegment.applyScale(0.7f * scaleNew, prevNone);
        fourthWidth = fourthSegment.applyScale(0.7f * scaleNew, prevNone);

        // width sums every horizontal piece, with spaceWidth counted twice, and ends with one
        // bangWidth; hitTest uses that bangWidth for lastIndex and lastIndex + 1.
        width = labelWidth + firstWidth + gap + unitTextWidth + spaceWidth + valueTextWidth + spaceWidth + extraTextWidth + secondWidth + thirdWidth + fourthWidth + bangWidth;
        lineHeight = scale * 1.7f;
        return width;
    }

    @Override
    public void layoutChildren(float baseLine, float offset, float axisShift)
    {
        // The parameter is stored as baseY, the line all parts are placed from; startX here holds
        // the first group's vertical position, with its depth subtracted and one scale unit added.
        baseY = baseLine;
        startX = baseLine  - firstSegment.getDepth() + scale;

        // Each small group's bottom is baseY - offset - its total height, so its top is 0.3 scale
        // above baseY; with baseY 0, scale 10 and height 7, yP is 0 + 3 - 7 = -4.
        yP = (baseY  - offsetP - secondSegment.getTotalHeight());
        yQ = (baseY  - offsetQ - thirdSegment.getTotalHeight());
        yR = (baseY  - offsetR - fourthSegment.getTotalHeight());

        // bottom and top enclose every part, with at least 1.6 scale below baseY and 3.6 above it;
        // draw uses them for the selection box.
        bottom = Math.min(Math.min(Math.min(baseLine - scale * 1.6f, Math.min(startX, yP)), yQ), yR);
        top = Math.max(baseLine + scale * 3.6f, startX + firstSegment.getTotalHeight());

        firstSegment.layoutChildren(startX, 0.0f, 0.0f);
        secondSegment.layoutChildren(baseLine - offsetP - secondSegment.getTotalHeight(), 0.0f, 0.0f);
        thirdSegment.layoutChildren(baseLine - offsetQ - thirdSegment.getTotalHeight(), 0.0f, 0.0f);
        fourthSegment.layoutChildren(baseLine - offsetR - fourthSegment.getTotalHeight(), 0.0f, 0.0f);
    }

}
