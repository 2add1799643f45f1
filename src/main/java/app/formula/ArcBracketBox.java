/*
 * Draws a formula group between two curved brackets and maps taps, the cursor and selections onto
 * the formula's flat index sequence. The constructor reserves one index before the content and one
 * after it, so the box spans firstIndex to lastIndex and the content's indices fall between them.
 * applyScale sets the widths, measure passes the content's vertical values through, layoutChildren
 * fixes vertical positions in scale units, and layout sets the cursor rect and horizontal
 * placement. draw relies on the fields those calls leave behind. Both draw and layout centre the
 * content in the gap between the brackets.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class ArcBracketBox extends ChartItem{

    FormulaGroup content;
    float leftBracketWidth = 0;
    float rightBracketWidth = 0;

    /**
     * firstIndex is the slot before the opening bracket and lastIndex the closing slot; lastIndex
     * + 1 is the position just after the whole box, used for the cursor, separator and selection
     * end.
     */
    int firstIndex, lastIndex;

    /**
     * Vertical reference handed in by layoutChildren; layout puts the bottom edge of the cursor
     * rect there.
     */
    float height3;

    /**
     * The path and the four arc rectangles are reused on every draw; each bracket rewinds the path
     * and resets all four rectangles before building its outline.
     */
    Path bracketPath = new Path();
    RectF topLeftArc = new RectF();
    RectF bottomLeftArc = new RectF();
    RectF bottomRightArc = new RectF();
    RectF topRightArc = new RectF();

    public ArcBracketBox(String formulaPart, Paint paintText, Paint paintBlue, int[] indexRef)
    {
        super();

        // Takes the current index for the opening slot and advances it, so the content numbers its
        // elements from the next slot; the closing slot is taken only after the content has used
        // its own indices.
        firstIndex = indexRef[0]++;

        depth = 8;

        content = new FormulaGroup(formulaPart, paintText, paintBlue, indexRef);

        lastIndex = indexRef[0]++;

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
            // The cursor is three separator strokes wide, scaled with the item, at the right edge
            // of the rect from layout.
            linePaint.setStrokeWidth(3 * ((ChartItem.strokeScale) * scale));
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
        }

        //Inner content.
        content.draw((x * 2 + width - rightBracketWidth + leftBracketWidth - content.getWidth()) * 0.5f, canvas, baseline, uiScale, yTop_pixels, yBottom_pixels, bounds, mEditing, startSelection, endSelection);

        // The text paint is shared with the content, so it is switched to stroke only after the
        // content has drawn and set back to fill at the end; otherwise later text drawn with it
        // would come out outlined.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(ChartItem.textScale * 0.05f * scale);

        bracketPath.rewind();

        // Left bracket: four quarter-ellipse boxes, each one scale unit tall. The outer pair sits
        // inset 0.15 scale units from top and bottom and spans 0.7 to 1.5 bracket widths from x.
        // The inner pair meets at the vertical middle and spans -0.1 to 0.7, putting the inward
        // point at 0.3 widths. Heights become pixels via -y * uiScale + baseline, so a larger y is
        // higher on screen.
        topLeftArc.set( x + leftBracketWidth*.7f, -(top  - 0.15f*scale) * uiScale + baseline,
                        x + leftBracketWidth*1.5f, -(top - 1.15f*scale) * uiScale + baseline);
        bottomLeftArc.set(x + leftBracketWidth * -.1f, -((bottom + top) * .5f + scale) * uiScale + baseline,
                x + leftBracketWidth * .7f, -((bottom + top) * .5f) * uiScale + baseline);
        bottomRightArc.set(x + leftBracketWidth * -.1f, -((bottom + top) * .5f) * uiScale + baseline,
                x + leftBracketWidth * .7f, -((bottom + top) * .5f - scale) * uiScale + baseline);
        topRightArc.set(x + leftBracketWidth*.7f, -(bottom + 1.15f*scale) * uiScale + baseline,
                x + leftBracketWidth*1.5f, -(bottom + 0.15f*scale) * uiScale + baseline);

        // Traced from the lower tip upward. Start angles are degrees clockwise from the positive x
        // axis, so 90 points down on screen; arcTo joins each arc to the current point with a
        // straight segment, and those joins form the long vertical strokes.
        bracketPath.arcTo(topRightArc, 90, 90);

        bracketPath.arcTo(bottomRightArc, 0, -90);

        bracketPath.arcTo(bottomLeftArc, 90, -90);

        bracketPath.arcTo(topLeftArc, 180, 90);

        canvas.drawPath(bracketPath, textPaint);

        bracketPath.rewind();

        // The right bracket mirrors the left about x + width: the outer arcs span 1.4 to 0.6
        // bracket widths in from the right edge and the inner pair 0.6 to -0.2, so its point sits
        // 0.2 widths inside that edge.
        topLeftArc.set( x + width - rightBracketWidth*1.4f, -(top  - 0.15f*scale) * uiScale + baseline,
                        x + width - rightBracketWidth*.6f, -(top - 1.15f*scale) * uiScale + baseline);
        bottomLeftArc.set(x + width - rightBracketWidth * .6f, -((bottom + top) * .5f + scale) * uiScale + baseline,
                        x + width - rightBracketWidth * -.2f, -((bottom + top) * .5f) * uiScale + baseline);
        bottomRightArc.set(x + width - rightBracketWidth * .6f, -((bottom + top) * .5f) * uiScale + baseline,
                        x + width - rightBracketWidth * -.2f, -((bottom + top) * .5f - scale) * uiScale + baseline);
        topRightArc.set(x + width - 1.4f*rightBracketWidth, -(bottom + 1.15f*scale) * uiScale + baseline,
                        x + width - rightBracketWidth*.6f, -(bottom + 0.15f*scale) * uiScale + baseline);

        // Traced from the upper tip downward this time.
        bracketPath.arcTo(topLeftArc, 270, 90);

        bracketPath.arcTo(bottomLeftArc, 180, -90);

        bracketPath.arcTo(bottomRightArc, 270, -90);

        bracketPath.arcTo(topRightArc, 0, 90);

        canvas.drawPath(bracketPath, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int insertionIndex, Paint linePaintInverse, Canvas canvas)
    {
        // Draws a separator only for the position just after the closing bracket and records the
        // rect's lower-right corner in tmpPoint; the content is still asked, so a separator inside
        // the brackets is drawn too.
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
        // The content is tried first, so a tap on an inner element wins. Example with bounds
        // 0..100 and brackets 10 wide: x below 5 gives firstIndex, 5 up to 50 gives firstIndex +
        // 1, above 50 and below 95 gives lastIndex, and 95 or more gives lastIndex + 1; x exactly
        // 50 matches none and returns -1.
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
        // The content gets the first chance; the box itself answers only for the position after
        // the closing bracket, using the lower-right corner of its cursor rect.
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
        // Always the whole box, from the opening slot to just past the closing one, whatever
        // ROUND_RIGHT holds.
        range[0] = firstIndex;
        range[1] = lastIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] rangeRef)
    {
        content.findSelection(x, y, rangeRef);
        // A start still at -1 after the content call is read as no inner match, so the caller must
        // pass -1 in rangeRef[0]; a tap inside bounds then selects the whole box.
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
        // A strip two scale units tall whose bottom edge sits at height3; its right edge carries
        // the cursor, the separator and the end point.
        rect.set(leftX,
                -(height3 + scale * 2) * uiScale + baseline,
                 leftX + width,
                -(height3) * uiScale + baseline);

        // The content starts midway into the gap between the brackets, less half its width.
        // Example: leftX 0, width 148, brackets 24 each and content 100 give (0 + 148 - 24 + 24 -
        // 100) / 2 = 24.
        content.layout((leftX * 2 + width - rightBracketWidth + leftBracketWidth - content.getWidth()) * 0.5f, baseline, uiScale);
    }

    @Override
    public float[] measure()
    {
        // Passes the content's three values through unchanged and caches them; the brackets add
        // width in applyScale but nothing here.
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
        // Each bracket is 1.2 times the width of a ')' glyph at this text size, measured before
        // content.applyScale, which works on the same shared paint. Example: a 20-pixel glyph
        // gives 24 per side, so content 100 wide yields a width of 148.
        leftBracketWidth = textPaint.measureText(")") * 1.2f;
        rightBracketWidth = textPaint.measureText(")") * 1.2f;

        width = leftBracketWidth + content.applyScale(newScale, goingToAnimate) + rightBracketWidth;

        return width;
    }

    @Override
    public void layoutChildren(float verticalCenterOfBar, float baseline, float uiScale) {
        this.height3 = verticalCenterOfBar;

        // The content's bottom sits its depth below the given reference, raised one scale unit,
        // and top adds the content's total height. Example: reference 0, depth 3, scale 1 and
        // total height 5 give bottom -2 and top 3.
        float firstY = height3 - content.getDepth() + 1 * scale;

        // startX holds this vertical position, not an x coordinate, and the content receives it as
        // its reference with zero for the other two arguments.
        this.startX = firstY;
        this.bottom = firstY;
        this.top = firstY + content.getTotalHeight();

        content.layoutChildren(this.startX, 0.0f, 0.0f);
    }
}
