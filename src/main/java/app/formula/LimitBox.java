/*
 * Lays out a three-part construct and routes hits, cursor end points and selections to its parts.
 * A fixed operator glyph sits in a left column, with upperBox above it, lowerBox below it after
 * operatorText, and a FramedBlock body to the right of the column. The constructor numbers the
 * parts in the order lowerBox, upperBox, body, reserving one slot before each of the first two, so
 * the construct spans lowerIndex up to endIndex. applyScale sets the column widths and the gaps
 * that measure and layoutChildren read, so it must run first. layoutChildren fixes vertical
 * positions in scale units, layout fixes horizontal ones, and draw stores cursorLine for hitTest.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class LimitBox extends ChartItem
{
    /**
     * lowerWidth is the lower row including operatorText, widthI is upperBox's width, sumWidth is
     * operatorText's width, and widthJ is the column width.
     */
    float lowerWidth, widthI, sumWidth, widthJ;
    /**
     * upperOffset and lowerOffset are vertical extents from layoutChildren; bodyOffset is added to
     * the body's x in draw and layout.
     */
    float upperOffset, bodyOffset, lowerOffset;
    float operatorWidth;

    FormulaGroup lowerBox, upperBox;

    FramedBlock bodyBox;

    /**
     * gapTop and gapBottom are set in applyScale; startH is the vertical reference from
     * layoutChildren.
     */
    float gapTop, gapBottom, startH;

    /**
     * Pixel y of the line one scale unit above startH, written by draw and read by hitTest, so
     * hits use the position from the last draw.
     */
    float cursorLine;

    int lowerIndex, upperIndex, bodyIndex, endIndex;

    String operatorText = "\uE8E7" + "=";

    public LimitBox(String formulaPart, String formulaPart1, String formulaPart2, Paint paintText, Paint paintBlue, int[] indexRef)
    {
        super();

        lowerIndex = indexRef[0]++;

        depth = 12;

        lowerBox = new FormulaGroup(formulaPart, paintText, paintBlue, indexRef);

        upperIndex = indexRef[0]++;

        upperBox = new FormulaGroup(formulaPart1, paintText, paintBlue, indexRef);

        // No slot is reserved for the body: bodyIndex is just the next free index, the FramedBlock
        // takes its own indices, and endIndex is the first index past everything this construct
        // owns.
        bodyIndex = indexRef[0];
        bodyBox = new FramedBlock(formulaPart2, paintText, paintBlue, FramedBlock.KIND_LEFT_ONLY, indexRef, true);

        endIndex = indexRef[0];

        this.textPaint = paintText;
        this.linePaint = paintBlue;
    }

    @Override
    public void draw(float x, Canvas canvas, float baseline, float uiScale, float yTop_pixels, float yBottom_pixels, RectF bounds, boolean mEditing, int startSelection, int endSelection)
    {
        this.bounds.set(x, yTop_pixels, width + x, yBottom_pixels);

        //draw the selection background rect, if any.
        if( mEditing
        && lowerIndex >= startSelection
        && endIndex <= endSelection)
        {
            canvas.drawRect(x, -top * uiScale + baseline, x + width, -bottom * uiScale + baseline, linePaint);
            mEditing = false;
        }


        // The upper group draws in the band above this line and the lower group below it, each
        // given the line as its shared pixel edge.
        cursorLine = -(startH + scale) * uiScale + baseline;

        // The lower group follows operatorText inside the centred lower row, the upper group is
        // centred in the column, and the body starts right after the column.
        lowerBox.draw(x + (widthJ - lowerWidth)*0.5f + sumWidth, canvas, baseline, uiScale, -(startH + scale) * uiScale + baseline, yBottom_pixels, bounds, mEditing, startSelection, endSelection);
        upperBox.draw(x + (widthJ - widthI)*0.5f, canvas, baseline, uiScale, yTop_pixels, -(startH + scale) * uiScale + baseline, bounds, mEditing, startSelection, endSelection);
        bodyBox.draw(x + bodyOffset + widthJ, canvas, baseline, uiScale, yTop_pixels, yBottom_pixels, bounds, mEditing, startSelection, endSelection);

        // The glyph is drawn at 1.23 times the text size, centred in the column with its baseline
        // 0.12 scale units above startH. operatorText follows at 0.7 times, the children's scale,
        // 1.05 scale units below startH. The size is then set back to 1 times because the paint is
        // shared.
        textPaint.setTextSize(ChartItem.textScale * scale * 1.23f);
        canvas.drawText(String.valueOf('\ue93c'), x + (widthJ - operatorWidth)*0.5f, -(startH + 0.12f * scale) * uiScale + baseline, textPaint);
        textPaint.setTextSize(ChartItem.textScale * scale * 0.7f);

        canvas.drawText(operatorText, x + (widthJ - lowerWidth)*0.5f, -(startH - 1.05f*scale) * uiScale + baseline, textPaint);

        textPaint.setTextSize(ChartItem.textScale * scale);

    }

    @Override
    public void drawSeparator(int insertionIndex, Paint linePaintInverse, Canvas canvas)
    {
        // Each part decides whether the separator is its own; the construct draws none itself.
        lowerBox.drawSeparator(insertionIndex, linePaintInverse, canvas);
        upperBox.drawSeparator(insertionIndex, linePaintInverse, canvas);
        bodyBox.drawSeparator(insertionIndex, linePaintInverse, canvas);
    }

    @Override
    public int hitTest(float x, float y)
    {
        // All three parts are hit-tested first, and the first result other than -1 wins, in the
        // order lower, upper, body.
        int index2 = lowerBox.hitTest(x, y);
        int index1 = upperBox.hitTest(x, y);
        int index0 = bodyBox.hitTest(x, y);

        // The column zones compare pixel y, so y below cursorLine is above the line on screen.
        // Example: bounds.left 0 and widthJ 40 split the column at x 20.
        if( index2 != -1 )
        {
            return index2;
        }
        else if( index1 != -1 )
        {
            return index1;
        }
        else if( index0 != -1 )
        {
            return index0;
        }
        else if( bounds.contains(x, y) )
        {
            //determine if the hit is on the right or on the left
            // of the operator column.
            if( (x) < (bounds.left + widthJ * 0.5f) )
            {
                //left half, above the dividing line: just after the upper part.
                if( y < cursorLine )
                { return upperIndex + 1; }
                //left half, below the dividing line: just after the lower part's start.
                else
                { return lowerIndex + 1; }
            }
            else if (x >= (bounds.left + widthJ*.5f) && x <= (bounds.left + widthJ) )
            {
                //right half, above the dividing line: start of the body.
                if( y < cursorLine )
                { return bodyIndex; }
                //right half, below the dividing line: start of the upper part.
                else
                { return upperIndex; }
            }

            // A tap inside bounds but right of the column, and missed by the body, returns -1.
            return -1;
        }

        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF end, int mInsertionIndex)
    {
        // Delegates in the order lower, upper, body and returns false when none claims the index;
        // the construct has no end point of its own.
        if(lowerBox.fillEndPoint(end, mInsertionIndex))
        {
            return true;
        }
        else if(upperBox.fillEndPoint(end, mInsertionIndex))
        {
            return true;
        }
        else if(bodyBox.fillEndPoint(end, mInsertionIndex))
        {
            return true;
        }

        return false;
    }

    @Override
    public void getSelection(boolean ROUND_RIGHT, int[] range)
    {
        // Always the whole construct, from lowerIndex to endIndex, regardless of the flag.
        range[0] = lowerIndex;
        range[1] = endIndex;
    }

    @Override
    public void findSelection(float x, float y, int[] rangeRef)
    {
        // Each part is asked in turn, and the first to set a start other than -1 ends the search,
        // so rangeRef[0] must be -1 on entry; failing all three, a tap inside bounds selects the
        // whole construct.
        lowerBox.findSelection(x, y, rangeRef);
        if(rangeRef[0] != -1)
        {
            return;
        }

        upperBox.findSelection(x, y, rangeRef);
        if(rangeRef[0] != -1)
        {
            return;
        }

        bodyBox.findSelection(x, y, rangeRef);
        if(rangeRef[0] != -1)
        {
            return;
        }

        if(bounds.contains(x, y))
        {
            rangeRef[0] = lowerIndex;
            rangeRef[1] = endIndex;

            return;
        }
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    @Override
    public void layout(float leftX, float baseline, float uiScale)
    {
        // Cursor strip two scale units tall with its bottom at startH, spanning the full width.
        rect.set(leftX,
                 -(startH + scale * 2) * uiScale + baseline,
                 leftX + width,
                 -startH * uiScale + baseline);

        lowerBox.layout(leftX + (widthJ - lowerWidth)*0.5f + sumWidth, baseline, uiScale);
        upperBox.layout(leftX + (widthJ - widthI)*0.5f, baseline, uiScale);
        bodyBox.layout(leftX + widthJ + bodyOffset, baseline, uiScale);
    }

    @Override
    public float[] measure()
    {
        float[] lBox_dimensions = lowerBox.measure();
        float[] uBox_dimensions = upperBox.measure();
        float[] bBox_dimensions = bodyBox.measure();

        // height is the larger of the body's second value and the upper group's first value plus
        // gapTop less one scale unit; contentWidth is the larger of the body's third value and the
        // lower group's first plus scale plus gapBottom. Example at scale 1 (gapTop 1.9, gapBottom
        // -0.1): an upper value of 2 gives 2.9, beating a body value of 1.5, and a lower value of
        // 2 gives 2.9.
        float totalWidth = Math.max(bBox_dimensions[1], uBox_dimensions[0] + gapTop - scale);
        float aboveHeight = Math.max(bBox_dimensions[2], lBox_dimensions[0] + scale + gapBottom);

        this.height = totalWidth;
        this.contentWidth = aboveHeight;

        this.fullWidth = totalWidth + aboveHeight;

        return new float[]{fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float newScale, boolean goingToAnimate) {
        scale = newScale;
        // The upper group starts 1.9 scale units above startH. The negative bottom gap lets the
        // lower group's top reach 0.1 units above startH.
        gapTop = scale * 1.9f;
        gapBottom = -scale * 0.1f;

        // The glyph is measured at the same 1.23 size draw uses, and the size is reset before the
        // children rescale.
        textPaint.setTextSize(ChartItem.textScale * newScale * 1.23f);
        operatorWidth = textPaint.measureText(String.valueOf('\ue93c'));

        textPaint.setTextSize(ChartItem.textScale * scale);

        // Both groups are scaled to 0.7 of this item.
        lowerWidth = lowerBox.applyScale(newScale*0.7f, goingToAnimate);
        widthI = upperBox.applyScale(newScale*0.7f, goingToAnimate);

        // operatorText is measured at 0.7 size after the children have run on the shared paint,
        // and its width is folded into the lower row.
        textPaint.setTextSize(ChartItem.textScale * scale*0.7f);
        sumWidth = textPaint.measureText(operatorText);

        lowerWidth += sumWidth;

        // Example: a glyph of 30, a lower row of 20 + 15 = 35 and an upper group of 25 give widthJ
        // 35; width then adds the body at full scale.
        widthJ = Math.max(operatorWidth, Math.max(lowerWidth, widthI));

        width = widthJ + bodyBox.applyScale(newScale, goingToAnimate);

        return width;
    }

    @Override
    public void layoutChildren(float baseline, float scale, float baseline_root) {
        startH = baseline;

        // The second parameter shadows the field, hence this.scale. startX is startH less the
        // body's getFirstWidth, raised one scale unit. bottom takes the lower of that and the
        // lower group's bottom; top takes the higher of startX plus getSecondWidth and the upper
        // group's top.
        this.startX = (startH - bodyBox.getFirstWidth()) + this.scale;
        this.lowerOffset = (startH - gapBottom - lowerBox.getTotalHeight());
        this.bottom = Math.min(this.startX, lowerOffset);

        this.upperOffset = (startH + gapTop + upperBox.getTotalHeight());
        this.top = Math.max(this.startX + bodyBox.getSecondWidth(), upperOffset);

        bodyBox.layoutChildren(startH, 0.0f, 0.0f);
        upperBox.layoutChildren(startH + gapTop, 0.0f, 0.0f);
        // The lower group is laid out from its bottom, chosen so its top lands at startH -
        // gapBottom. Example: startH 0, scale 1 and total height 2 give -1.9, so its top is at
        // 0.1.
        lowerBox.layoutChildren(startH - gapBottom - lowerBox.getTotalHeight(), 0.0f, 0.0f);

    }
}
