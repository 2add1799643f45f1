/*
 * Draws a text label followed by one formula group at 0.7 scale, and owns one index before the
 * group and one after it. applyScale sets the label size and widths, and layoutChildren fixes
 * vertical positions from startX. layout places the caret rect and the group. draw, hitTest and
 * the selection queries reuse these values, and the group comes before the row in hit testing and
 * selection.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class SimpleRow extends ChartItem {

    int secondIndex;
    int firstIndex;
    float padding;
    float labelWidth;
    float valueWidth;
    String label;
    Paint labelPaint;
    FormulaGroup segment;

    public SimpleRow(
            String segment_, String label_, Paint labelPaint_, Paint linePaint_, int[] offset
    ) {
        // offset[0] is the running index counter, also handed to the group; firstIndex is reserved
        // before the group and secondIndex after it, so the row's range ends at secondIndex + 1.
        firstIndex = offset[0]++;
        depth = 19;
        segment = new FormulaGroup(segment_, labelPaint_, linePaint_, offset);
        secondIndex = offset[0]++;


        labelPaint = labelPaint_;
        linePaint = linePaint_;
        label = label_;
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
        // A selection spanning firstIndex to secondIndex + 1 fills the row box and clears
        // hasSelection, so the group draws no selection of its own. An empty selection at
        // secondIndex + 1 draws a caret three strokes thick.
        if (hasSelection && firstIndex >= selectionStart && (secondIndex + 1) <= selectionEnd)  {
            canvas.drawRect(xStart, -top * scale + baseLine,
                    xStart + width, -bottom * scale + baseLine, linePaint);
            hasSelection = false;
        }
        if (hasSelection && (secondIndex + 1) == selectionStart && (secondIndex + 1) == selectionEnd)
        {
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);

        }

        segment.draw(xStart + labelWidth, canvas, baseLine, scale, lowerBound, upperBound, cB, hasSelection, selectionStart, selectionEnd);

        labelPaint.setTextSize(textScale * this.scale);

        // The label is drawn at xStart with its baseline 0.32 scale units above startX.
        canvas.drawText(label, xStart, -(startX + 0.32f * this.scale) * scale + baseLine, labelPaint);
    }

    @Override
    public void drawSeparator(int insertionIndex, Paint insertLinePaint, Canvas canvas) {
        if ((secondIndex + 1) == insertionIndex)
        {
            insertLinePaint.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, insertLinePaint);
            tmpPoint.set(rect.right, rect.bottom);
        }

        segment.drawSeparator(insertionIndex, insertLinePaint, canvas);
    }

    @Override
    public int hitTest(float x, float y)
    {
        int segmentHit = segment.hitTest(x, y);
        if (segmentHit != -1) {
            return segmentHit;
        }
        else if (bounds.contains(x, y)) {
            // Inside bounds, the left half of the label gives firstIndex, the rest up to padding
            // from the right edge gives firstIndex + 1, and the final padding gives secondIndex +
            // 1. For example, with labelWidth 20 and bounds.left 0, x 8 returns firstIndex.
            if (x < bounds.left + labelWidth * 0.5f)
            {
                return firstIndex;
            }
            else if (x >= bounds.left + labelWidth * 0.5f && x < bounds.right - padding) {
                return firstIndex + 1;
            }
            else if (x >= bounds.right - padding) {
                return secondIndex + 1;
            }
        }
        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF endpoint, int insertionIndex)
    {
        if (segment.fillEndPoint(endpoint, insertionIndex))
        {
            return true;
        }
        else if (insertionIndex == secondIndex + 1) {
            endpoint.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean isReverse, int[] outSize)
    {
        outSize[0] = firstIndex;
        outSize[1] = secondIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] boundingRange)
    {
        // boundingRange[0] must be -1 on entry, since any other value is taken as the group's hit.
        segment.findSelection(x, y, boundingRange);
        if (boundingRange[0] != -1)
        {
            return;
        }
        if (bounds.contains(x, y)) {
            boundingRange[0] = firstIndex;
            boundingRange[1] = secondIndex + 1;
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
        rect.set(xStart, -(startX + 2.0f * scale) * scaleNew + baseLine, xStart + width, -(startX) * scaleNew + baseLine);
        segment.layout(xStart + labelWidth, baseLine, scaleNew);
    }

    @Override
    public float[] measure()
    {
        float[] segmentSize = segment.measure();

        // height is one scale unit, and fullWidth adds it to the group's width, so scale 10 and a
        // group 40 wide give 50.
        height = scale;
        fullWidth = height + segmentSize[0];
        contentWidth = segmentSize[0];

        return new float[] {fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float scaleNew, boolean prevNone)
    {
        scale = scaleNew;
        labelPaint.setTextSize(textScale * scale);
        labelWidth = labelPaint.measureText(label);
        // The group is scaled to 0.7 of the row. padding is a quarter of a "!" width and closes
        // the row, giving hitTest its right-edge zone.
        valueWidth = segment.applyScale(0.7f * scaleNew, prevNone);
        padding = labelPaint.measureText("!") * 0.25f;
        width = labelWidth + valueWidth + padding;
        return width;
    }

    @Override
    public void layoutChildren(float startXNew, float offset, float axisShift)
    {
        startX = startXNew;
        // The group's top lines up one scale unit above startX; with startX 0, scale 10 and group
        // height 14, valueTop is -4, bottom -4 and top 20.
        float valueTop = startX  + scale - segment.getTotalHeight();
        bottom = Math.min(startX  + scale, valueTop );
        top = startX + scale * 2.0f;
        segment.layoutChildren(valueTop, 0.0f, 0.0f);
    }

}
