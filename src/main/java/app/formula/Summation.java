/*
 * Lays out a large summation glyph with a labelled group and a second group stacked around it at
 * 0.7 scale, followed by a body block, and maps taps and selection to caret indices. The
 * constructor takes indices from the shared counter in this order: startIndex, the `upper` group,
 * upperIndex, the `lower` group, lowerIndex, then the body, with endIndex read after the body.
 * applyScale sets the offsets, child widths and total width that measure, layoutChildren, layout
 * and draw all read, so it has to run first. Vertical positions are model units that grow upward,
 * and draw converts them to screen space as -(value)*scaleY + baseY.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class Summation extends ChartItem {

    FormulaGroup upper;
    FormulaGroup lower;
    /**
     * Block placed to the right of the glyph column; built with FramedBlock.KIND_LEFT_ONLY.
     */
    FramedBlock body;

    /**
     * bodyWidth is the width of the glyph column, the widest of the glyph, the labelled group plus
     * its label, and the other group; upperWidth holds the width returned for `lower`.
     */
    float bodyWidth, upperWidth, upperInnerWidth, symbolWidth;
    float upperY;
    float lowerY;

    float centerY;
    float symbolY;

    /**
     * Vertical offsets of the two small groups from centerY, set in applyScale: for scale 10,
     * lowerOffset is 19 and upperOffset is -1.
     */
    float upperOffset;
    float lowerOffset;

    float bodyGap;
    // upperElement x offset
    float upperShift;
    /**
     * Prefix drawn in front of the `upper` group; its measured width becomes upperShift.
     */
    String label = "\ue8e7=";
    int startIndex;
    int upperIndex;
    int lowerIndex;
    int endIndex;

    public Summation(String upperText, String lowerText, String inLineText,
                     Paint textPaint, Paint linePaint, int[] counter) {
        startIndex = counter[0];
        counter[0]++;
        depth = 15;
        upper = new FormulaGroup(upperText, textPaint, linePaint, counter);
        upperIndex = counter[0];
        counter[0]++;
        lower = new FormulaGroup(lowerText, textPaint, linePaint, counter);
        lowerIndex = counter[0];
        body = new FramedBlock(inLineText, textPaint, linePaint, FramedBlock.KIND_LEFT_ONLY, counter, true);
        endIndex = counter[0];
        this.textPaint = textPaint;
        this.linePaint = linePaint;
    }

    @Override
    public void draw(float x, Canvas ctx, float baseY, float scaleY, float top, float bottom,
              RectF clip, boolean selectOutline, int selectStart, int selectEnd) {
        bounds.set(x, top, x + width, bottom);

        // A selection covering startIndex through endIndex is outlined as one rectangle, and the
        // outline flag is cleared so the children skip theirs.
        if (selectOutline && startIndex >= selectStart && endIndex <= selectEnd) {
            ctx.drawRect(x, -this.top*scaleY + baseY, x + width, -this.bottom*scaleY + baseY, linePaint);
            selectOutline = false;
        }

        // symbolY is the screen y of centerY + scale; hitTest compares against it to tell the band
        // above the glyph from the band below.
        symbolY = -(centerY + scale)*scaleY + baseY;
        // `upper` gets the band from symbolY down to the bottom bound and `lower` the band from
        // the top bound down to symbolY, each centred in the glyph column.
        upper.draw((bodyWidth - upperInnerWidth)*0.5f + x + upperShift,
                ctx, baseY, scaleY, -(centerY + scale)*scaleY + baseY,
                bottom, clip, selectOutline, selectStart, selectEnd);
        lower.draw(x + (bodyWidth - upperWidth)*.5f,
                ctx, baseY, scaleY, top,
                -(centerY + scale)*scaleY + baseY, clip, selectOutline, selectStart, selectEnd);

        body.draw(x + bodyWidth + bodyGap, ctx, baseY, scaleY, top, bottom, clip, selectOutline, selectStart, selectEnd);

        // The shared paint is resized for the glyph and then the label, and is set back to the
        // normal size at the end so later text is not drawn at the wrong size.
        textPaint.setTextSize(textScale*scale*1.23f);
        ctx.drawText(String.valueOf('\ue958'), x + (bodyWidth - symbolWidth)*0.5f, -(centerY + scale*0.12f)*scaleY + baseY, textPaint);
        textPaint.setTextSize(textScale*scale*0.7f);
        ctx.drawText(label, x + (bodyWidth - upperInnerWidth)*0.5f, -(centerY + -1.05f*scale)*scaleY + baseY, textPaint);
        textPaint.setTextSize(textScale*scale);
    }

    @Override
    public void drawSeparator(int selectEnd, Paint linePaint, Canvas ctx) {
        upper.drawSeparator(selectEnd, linePaint, ctx);
        lower.drawSeparator(selectEnd, linePaint, ctx);
        body.drawSeparator(selectEnd, linePaint, ctx);
    }

    @Override
    public int hitTest(float inX, float inY) {
        // All three children are tested, and the first that reports a hit wins, in the order
        // upper, lower, body.
        int result = upper.hitTest(inX, inY);
        int resultLower = lower.hitTest(inX, inY);
        int resultBody = body.hitTest(inX, inY);
        if (result != -1) return result;
        if (resultLower != -1) return resultLower;
        if (resultBody != -1) return resultBody;

        if (bounds.contains(inX, inY)) {
            // Inside the glyph column, the left or right half and whether the point is above
            // symbolY together choose one of four caret indices; taps to the right of the column
            // that no child claims return -1.
            if (inX < bounds.left + bodyWidth*.5f) {
                if (inY < symbolY) {
                    return upperIndex + 1;
                } else {
                    return startIndex + 1;
                }
            }
            if (inX >= bounds.left + bodyWidth*.5f && inX <= bounds.left + bodyWidth) {
                if (inY < symbolY) {
                    return lowerIndex;
                } else {
                    return upperIndex;
                }
            }
        }

        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF out, int idx) {
        if (upper.fillEndPoint(out, idx)) return true;
        if (lower.fillEndPoint(out, idx)) return true;
        if (body.fillEndPoint(out, idx)) return true;

        return false;
    }

    @Override
    public void getSelection(boolean isFar, int[] startEnd) {
        startEnd[0] = startIndex;
        startEnd[1] = endIndex;
    }

    @Override
    public void findSelection(float x, float y, int[] startEnd) {
        upper.findSelection(x, y, startEnd);
        if (startEnd[0] != -1) return;
        lower.findSelection(x, y, startEnd);
        if (startEnd[0] != -1) return;
        body.findSelection(x, y, startEnd);
        if (startEnd[0] != -1) return;

        if (bounds.contains(x, y)) {
            startEnd[0] = startIndex;
            startEnd[1] = endIndex;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float x, float baseY, float scaleHeight) {
        rect.set(x, baseY - (centerY + scale*2)*scaleHeight, x + width, baseY - centerY*scaleHeight);
        upper.layout((bodyWidth - upperInnerWidth)*.5f + x + upperShift, baseY, scaleHeight);
        lower.layout(x + (bodyWidth - upperWidth)*.5f, baseY, scaleHeight);
        body.layout(x + bodyWidth + bodyGap, baseY, scaleHeight);
    }

    @Override
    public float[] measure() {
        float[] upperDims = upper.measure();
        float[] lowerDims = lower.measure();
        float[] bodyDims = body.measure();

        // Uses the offsets from applyScale, e.g. scale 10 and a lower full width of 15 give 19 +
        // 15 - 10 = 24 as the height candidate.
        height = Math.max(bodyDims[1], lowerOffset + lowerDims[0] - scale);
        contentWidth = Math.max(bodyDims[2], upperOffset + upperDims[0] + scale);
        fullWidth = height + contentWidth;
        return new float[] { fullWidth, height, contentWidth };
    }

    @Override
    public float applyScale(float newScale, boolean dontReposition) {
        scale = newScale;
        lowerOffset = newScale*1.9f;
        upperOffset = -newScale*0.1f;
        // Measures the glyph at its 1.23 size, then restores the normal size before the children
        // scale themselves at 0.7.
        textPaint.setTextSize(textScale*newScale*1.23f);
        symbolWidth = textPaint.measureText(String.valueOf('\ue958'));
        textPaint.setTextSize(textScale*scale);
        upperInnerWidth = upper.applyScale(newScale*0.7f, dontReposition);
        upperWidth = lower.applyScale(newScale*0.7f, dontReposition);
        textPaint.setTextSize(textScale*scale*0.7f);
        upperShift =  textPaint.measureText(label);
        // The label sits in the same slot as `upper`, so its width is added before choosing
        // bodyWidth.
        upperInnerWidth += upperShift;
        bodyWidth = Math.max(symbolWidth, Math.max(upperInnerWidth, upperWidth));
        width = bodyWidth + body.applyScale(newScale, dontReposition);

        return width;
    }

    @Override
    public void layoutChildren(float baseLine, float scale, float bottomGap) {
        this.centerY = baseLine;
        // Local depth aligns the body's first extent one scale unit above centerY; bottom and top
        // then take the extreme of the body and the two small groups, e.g. baseLine 0, upperOffset
        // -1 and an upper total height of 8 give upperY = -7.
        float depth = centerY - body.getFirstWidth() + this.scale;
        startX = depth;
        upperY = baseLine - this.upperOffset - upper.getTotalHeight();
        bottom = Math.min(depth, upperY);
        lowerY = baseLine + this.lowerOffset + lower.getTotalHeight();
        top = Math.max(depth + body.getSecondWidth(), lowerY);
        body.layoutChildren(centerY, 0, 0);
        lower.layoutChildren(baseLine + this.lowerOffset,0, 0);
        upper.layoutChildren(baseLine - this.upperOffset - upper.getTotalHeight(),0, 0);
    }

}
