/*
 * Draws a formula group between two square brackets and maps taps, the cursor and selections onto
 * the formula's flat index sequence. Where the horizontal hooks go depends on side. Index
 * reservation, the order of the sizing calls, the hit zones and selection handling match the
 * curved variant: one slot before the content, one after it, and the content centred between the
 * brackets. Only the bracket outline differs, along with bracket widths of exactly one ')' glyph.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class BracketBox extends ChartItem{

    FormulaGroup content;
    float leftBracketWidth = 0;
    float rightBracketWidth = 0;
    /**
     * 0 puts the hooks at the bottom of both brackets and 1 at the top of both; any other value
     * puts a bottom hook on the left and a top hook on the right.
     */
    int side;

    /**
     * Opening and closing slots; lastIndex + 1 is the position after the box.
     */
    int firstIndex, lastIndex;

    /**
     * Vertical reference from layoutChildren; layout puts the bottom edge of the cursor rect
     * there.
     */
    float height2;

    Path bracketPath = new Path();

    public BracketBox(String formulaPart, Paint paintText, Paint paintBlue, int side, int[] indexRef)
    {
        super();

        // Index order matters: the opening slot first, then the content's indices, then the
        // closing slot, each taken by post-increment of the shared counter.
        firstIndex = indexRef[0]++;

        depth = 8;

        content = new FormulaGroup(formulaPart, paintText, paintBlue, indexRef);

        lastIndex = indexRef[0]++;

        this.side = side;

        this.textPaint = paintText;
        this.linePaint = paintBlue;
    }

    @Override
    public void draw(float x, Canvas canvas, float baseline, float uiScale, float yTop_pixels, float yBottom_pixels, RectF bounds, boolean mEditing, int startSelection, int endSelection)
    {
        this.bounds.set(x, yTop_pixels, width + x, yBottom_pixels);

        //draw the selection background rect, if any.
        if( mEditing
            && firstIndex >= startSelection
            && lastIndex + 1 <= endSelection)
        {
            canvas.drawRect(x, -top * uiScale + baseline, x + width, -bottom * uiScale + baseline, linePaint);
            mEditing = false;
        }

        //draw the about-to-be-selected insertion cursor
        if( mEditing
            && lastIndex + 1 == startSelection
            && lastIndex + 1 == endSelection)
        {
            linePaint.setStrokeWidth(3 * ((ChartItem.strokeScale) * scale));
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
        }

        //Inner content.
        content.draw((x * 2 + width - rightBracketWidth + leftBracketWidth - content.getWidth()) * 0.5f, canvas, baseline, uiScale, yTop_pixels, yBottom_pixels, bounds, mEditing, startSelection, endSelection);

        // Stroke style is set on the shared text paint only after the content has drawn and is
        // reset to fill at the end, because the content's text uses the same paint.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(ChartItem.textScale * 0.05f * scale);

        bracketPath.rewind();

        // The left bracket's vertical stroke runs at 0.3 bracket widths from x, inset 0.15 scale
        // units from top and bottom. With side 1 the path starts with a hook coming in from x +
        // leftBracketWidth at the top; otherwise it starts at the top of the stroke.
        if(side == 1)
        {
            bracketPath.moveTo(x + leftBracketWidth, -(top - 0.15f*scale) * uiScale + baseline);
            bracketPath.lineTo(x + leftBracketWidth*.3f, -(top - 0.15f*scale) * uiScale + baseline);
        }
        else
        {
            bracketPath.moveTo(x + leftBracketWidth*.3f, -(top - 0.15f*scale) * uiScale + baseline);
        }

        bracketPath.lineTo(x + leftBracketWidth*.3f, -(bottom + 0.15f*scale) * uiScale + baseline);

        // A bottom hook on the left for every side except 1.
        if(side != 1)
        {
            bracketPath.lineTo(x + leftBracketWidth, -(bottom + 0.15f*scale) * uiScale + baseline);
        }

        canvas.drawPath(bracketPath, textPaint);

        bracketPath.rewind();

        // The right bracket mirrors the left about x + width: a top hook for any side other than
        // 0; for side 0 the stroke starts at its top end and gets a bottom hook instead.
        if(side != 0)
        {
            bracketPath.moveTo(x + width - rightBracketWidth, -(top - 0.15f*scale) * uiScale + baseline);
            bracketPath.lineTo(x + width - rightBracketWidth*.3f, -(top - 0.15f*scale) * uiScale + baseline);
        }
        else
        {
            bracketPath.moveTo(x + width - rightBracketWidth*.3f, -(top - 0.15f*scale) * uiScale + baseline);
        }

        bracketPath.lineTo(x + width - rightBracketWidth*.3f, -(bottom + 0.15f*scale) * uiScale + baseline);

        if(side == 0)
        {
            bracketPath.lineTo(x + width - rightBracketWidth, -(bottom + 0.15f*scale) * uiScale + baseline);
        }

        canvas.drawPath(bracketPath, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int insertionIndex, Paint linePaintInverse, Canvas canvas)
    {
        // Only the position just after the closing bracket gets a separator here, with its
        // lower-right corner recorded in tmpPoint; the content then handles positions inside.
        if(lastIndex + 1 == insertionIndex)
        {
            linePaintInverse.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaintInverse);
            tmpPoint.set(rect.right, rect.bottom);
        }

        content.drawSeparator(insertionIndex, linePaintInverse, canvas);
    }

    @Override
    public int hitTest(float x, float y)
    {
        // Inner elements win. Example with bounds 20..120 and brackets 8 wide: x below 24 gives
        // firstIndex, 24 up to 70 gives firstIndex + 1, above 70 and below 116 gives lastIndex,
        // and 116 or more gives lastIndex + 1.
        int index = content.hitTest(x, y);
        if( index != -1)
        {
            return index;
        }
        else if( bounds.contains(x, y) )
        {
            //determine if the hit is on the right or on the left
            // of the element.
            if( (x) < (bounds.left + leftBracketWidth * 0.5f) )
            { return firstIndex; } //Before the opening bracket.

            else if (x >= (bounds.left + leftBracketWidth*.5f) && x < bounds.centerX() )
            { return firstIndex + 1; } // Just after the opening bracket.

            else if ( x < (bounds.right - rightBracketWidth*.5f) && x > bounds.centerX() )
            { return lastIndex; }

            else if( x >= (bounds.right - rightBracketWidth*.5f) )
            { return lastIndex + 1; }

            return -1;
        }

        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF end, int mInsertionIndex)
    {
        // The content answers first; the box itself claims only lastIndex + 1, at the lower-right
        // corner of the cursor rect.
        if(content.fillEndPoint(end, mInsertionIndex))
        {
            return true;
        }
        else if( mInsertionIndex == lastIndex + 1 )
        {
            end.set(rect.right, rect.bottom);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void getSelection(boolean ROUND_RIGHT, int[] range)
    {
        // Always the whole span, whatever ROUND_RIGHT holds.
        range[0] = firstIndex;
        range[1] = lastIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] rangeRef)
    {
        content.findSelection(x, y, rangeRef);
        // A start left at -1 means no inner match, which requires the caller to pass -1; a tap
        // inside bounds then selects the whole box.
        if(rangeRef[0] == -1) {
            if (bounds.contains(x, y)) {
                rangeRef[0] = firstIndex;
                rangeRef[1] = lastIndex + 1;
            }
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
        // A strip two scale units tall with its bottom at height2, used for the cursor and the
        // separator.
        rect.set(leftX,
                -(height2 + scale * 2) * uiScale + baseline,
                 leftX + width,
                -(height2) * uiScale + baseline);

        // Centres the content between the brackets. Example: leftX 10, width 60, brackets 10 each
        // and content 40 give (20 + 60 - 10 + 10 - 40) / 2 = 20.
        content.layout((leftX * 2 + width - rightBracketWidth + leftBracketWidth - content.getWidth()) * 0.5f, baseline, uiScale);
    }

    @Override
    public float[] measure()
    {
        // The content's values pass through unchanged; bracket width is added in applyScale.
        float[] measurements = content.measure();

        float totalWidth = measurements[0];
        float aboveHeight = measurements[1];
        float belowHeight = measurements[2];

        this.fullWidth = totalWidth;
        this.height = aboveHeight;
        this.contentWidth = belowHeight;

        return new float[]{fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float newScale, boolean goingToAnimate) {
        scale = newScale;

        textPaint.setTextSize(ChartItem.textScale * newScale);
        // Measured at this item's text size before content.applyScale runs on the shared paint.
        leftBracketWidth = textPaint.measureText(")");
        rightBracketWidth = textPaint.measureText(")");

        width = leftBracketWidth + content.applyScale(newScale, goingToAnimate) + rightBracketWidth;

        return width;
    }

    @Override
    public void layoutChildren(float verticalCenterOfBar, float baseline, float uiScale) {
        this.height2 = verticalCenterOfBar;

        // Example: reference 5, content depth 2, scale 1 and total height 4 give bottom 4 and top
        // 8; startX carries this vertical value to the content.
        float firstY = height2 - content.getDepth() + 1 * scale;

        this.startX = firstY;
        this.bottom = firstY;
        this.top = firstY + content.getTotalHeight();

        content.layoutChildren(this.startX, 0.0f, 0.0f);
    }
}
