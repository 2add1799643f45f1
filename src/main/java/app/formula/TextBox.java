/*
 * Holds one piece of formula text that occupies a single index; it measures and draws that text
 * and reports hits, the cursor position and selection for that index. Text starting with a numeric
 * terminator is flagged as highlighted, which lifts it in measure, and two marker characters are
 * replaced by localized messages. measure computes vertical extents, layoutChildren fixes them,
 * layout builds the cursor rect, and draw places the text relative to startX.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.theme.ExpressionChars;
import app.theme.LanguageHelper;
import zaltara.scientificcalculatorprofadfree.R;

public class TextBox extends ChartItem {

    /**
     * descent is the first character's drop below the baseline in scale units; aboveBaseline is
     * the extra lift given to highlighted text.
     */
    float descent;
    float aboveBaseline = 0;

    String text;

    Rect textBounds = new Rect();

    /**
     * The single index this text occupies; positions index and index + 1 lie before and after it.
     */
    int index;

    public TextBox(String formulaPart, Paint paintText, Paint paintBlue, int[] indexRef){
        super();

        // charAt(0) throws for an empty string, so formulaPart must be non-empty. The highlight
        // test sees the text before either replacement below.
        if(ExpressionChars.isNumericTerminator(formulaPart.charAt(0)))
        {
            highlighted = true;
        }

        // On a marker character the whole part is replaced by the localized message from
        // LanguageHelper.
        if(formulaPart.charAt(0) == '\ue9e0')
        {
            formulaPart = LanguageHelper.getInstance().getString(R.string.undefined);
        }

        if(formulaPart.charAt(0) == '\ue9ea')
        {
            formulaPart = LanguageHelper.getInstance().getString(R.string.syntax_error);
        }

        index = indexRef[0]++;
        depth = 0;

        text = formulaPart;

        this.textPaint = paintText;
        this.linePaint = paintBlue;
    }

    @Override
    public void draw(float x, Canvas canvas, float baseline, float uiScale, float yTop_pixels, float yBottom_pixels, RectF bounds, boolean mEditing, int startSelection, int endSelection){
        textPaint.setTextSize(textScale * scale);

        this.bounds.set(x, yTop_pixels, width + x, yBottom_pixels);

        // Highlights when startSelection <= index < endSelection. mEditing needs no clearing here,
        // because a text box has no children.
        if(mEditing && index >= startSelection && (index+1 <= endSelection)){
            canvas.drawRect(x, -top*uiScale + baseline, x + width, -bottom*uiScale + baseline, linePaint);
        }

        if(mEditing && index+1 == startSelection && index+1 == endSelection){
            //draw cursor
            linePaint.setStrokeWidth(3 * (strokeScale * scale));
            canvas.drawLine( rect.right, rect.top, rect.right, rect.bottom, linePaint);
        }

        // The baseline sits 0.32 scale units above startX plus any highlight lift, then is
        // converted to pixels.
        canvas.drawText(text, x,  -(startX + aboveBaseline + scale*.32f) * uiScale + baseline, textPaint);

    }

    @Override
    public void drawSeparator(int insertionIndex, Paint linePaint, Canvas canvas){

        //draw line
        if(index+1 == insertionIndex){
            linePaint.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            tmpPoint.set(rect.right, rect.bottom);
        }

    }

    @Override
    public int hitTest(float x, float y)
    {
        // The left half of the text gives the position before it, and the rest gives the position
        // after.
        if( bounds.contains(x, y) )
        {
            //determine if the hit is on the right or on the left
            // of the element.
            if( x < bounds.centerX() )
            { return index; }
            else
            { return index + 1; }
        }

        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF end, int mInsertionIndex)
    {
        if((index + 1) == (mInsertionIndex) )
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
    public float getWidth()
    {
        return width;
    }

    @Override
    public void findSelection(float x, float y, int[] result) {
        // Writes nothing on a miss, leaving the caller's -1 for containers to test.
        if( bounds.contains(x, y) )
        {
            result[0] = index;
            result[1] = index + 1;
            return;
        }

    }

    @Override
    public void getSelection(boolean front, int[] result)
    {
        result[0] = index;
        result[1] = index + 1;
    }

    @Override
    public void layout(float x, float baseline, float uiScale){
        rect.set(x, -(startX + scale*2) * uiScale + baseline, width + x, -startX * uiScale + baseline);
    }

    @Override
    public float[] measure(){
        // A highlighted box is lifted by the contentWidth left from its previous measure, which is
        // the below-baseline extent computed last time.
        if(highlighted) {
            aboveBaseline = contentWidth;
        }

        height = scale + aboveBaseline;

        textPaint.setTextSize(textScale * scale);

        // Only the first character's bounds give the descent. It is converted from pixels back to
        // scale units through textScale and the 0.75 factor.
        textPaint.getTextBounds(text, 0, 1, textBounds);

        descent = textBounds.bottom / textScale / 0.75f;

        // Example: textScale 40 and a first-character bottom of 6 pixels give a descent of 0.2; at
        // scale 1 that makes contentWidth 1.2, height 1 without lift, and fullWidth 2.2.
        contentWidth = scale + descent;

        fullWidth = height + contentWidth;

        return new float[]{fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float newScale, boolean goingToAnimate){
        scale = newScale;
        textPaint.setTextSize(textScale * newScale);
        // The width is the pixel width of the whole text at this scale's size.
        width = textPaint.measureText(text);
        return width;
    }

    @Override
    public void layoutChildren(float baseline, float scale, float baseline1) {
        // Example: fullWidth 2.2, baseline 0 and descent 0.2 give top 2.0 and bottom 0; startX
        // keeps the reference that draw and layout use.
        top = fullWidth + baseline - descent;
        bottom = baseline;

        startX = baseline;
    }
}
