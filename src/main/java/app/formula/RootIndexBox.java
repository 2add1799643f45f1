/*
 * Draws a FormulaGroup child at 0.7 of the box's scale, followed by a stroked radical sign whose
 * bar covers the fixed text "1". The constructor claims startIndex, the child's positions and
 * endIndex from the shared counter, and endIndex + 1 serves as the position after the box.
 * applyScale sets the widths, layoutChildren the vertical extents and caret baseline, and layout
 * the caret rectangle. draw records bounds for hitTest and findSelection.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class RootIndexBox extends ChartItem {
    int startIndex;
    int endIndex;
    FormulaGroup child;

    float bottomY;
    float spacing;

    float indexWidth;
    float halfHWidth;
    float baseX;
    float childWidth;

    String indexText;

    Path path = new Path();

    public RootIndexBox(String text, Paint textPaint, Paint linePaint, int[] indexer){
        // startIndex sits before the child and endIndex is claimed after it. The guide, separator,
        // hit and selection code all treat endIndex + 1 as the position after the box.
        startIndex = indexer[0]++;

        depth = 20;

        child = new FormulaGroup(text, textPaint, linePaint, indexer);

        endIndex = indexer[0]++;

        indexText = "1";

        this.textPaint = textPaint;
        this.linePaint = linePaint;
    }

    @Override
    public void draw(float x, Canvas canvas, float origin, float scale, float viewBottom, float viewTop, RectF mask, boolean drawGuide, int cursor, int anchor) {

        bounds.set(x, viewBottom, x + width, viewTop);

        // A selection covering the box, from startIndex to endIndex + 1, is drawn as one rectangle
        // and turns off child highlights.
        if(drawGuide && startIndex >= cursor && endIndex + 1 <= anchor){
            canvas.drawRect(x, origin - top * scale, x + width, origin - bottom * scale, linePaint);
            drawGuide = false;
        }

        if(drawGuide && endIndex + 1 == cursor && endIndex + 1 == anchor){
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
        }

        textPaint.setTextSize(textScale * this.scale);
        // The text is centred between where the diagonal meets the bar, at x + childWidth + 0.6
        // half-H widths, and the bar's end at x + width - spacing. With x 0, childWidth 20,
        // halfHWidth 5, indexWidth 6 and spacing 1, width is 32; the text starts at (20 - 2 + 32 -
        // 1 + 5 - 6) / 2 = 24 and spans 24 to 30, inside 23 to 31.
        canvas.drawText(indexText, (2 * x + childWidth - halfHWidth * .4f + width - spacing + halfHWidth - indexWidth) * .5f, origin - (bottom + this.scale * .32f) * scale, textPaint);
        child.draw(x, canvas, origin, scale, viewBottom, viewTop, mask, drawGuide, cursor, anchor);

        textPaint.setStrokeWidth(textScale * 0.05f * this.scale);
        textPaint.setStyle(Paint.Style.STROKE);

        // radical sign drawn to the right of the smaller root index
        path.rewind();
        // The sign starts 0.4 half-H widths left of the child's right end. Heights are subtracted
        // from origin, so larger values sit higher: a tick at 1.32 units above bottom, a stroke
        // down to 0.32 above it, a diagonal up to 0.32 below bottomY, then the bar.
        path.moveTo(x + childWidth - halfHWidth * .4f + spacing, origin - (bottom + this.scale * (1 + .32f)) * scale);
        path.lineTo(x + childWidth - halfHWidth * .4f + spacing + halfHWidth * .25f, origin - (bottom + this.scale * (1 + .32f)) * scale);
        path.lineTo(x + childWidth - halfHWidth * .4f + spacing * .25f + halfHWidth * .5f, origin - (bottom + this.scale * .32f) * scale);
        path.lineTo(x + childWidth - halfHWidth * .4f + halfHWidth, origin - (bottomY - this.scale * .32f) * scale);
        path.lineTo(x + width - spacing, origin - (bottomY - this.scale * .32f) * scale);
        canvas.drawPath(path, textPaint);
        // textPaint is shared, so the fill style is restored for later text.
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int index, Paint linePaint, Canvas canvas) {
        // At the position after the box, a separator line is drawn at the caret rectangle's right
        // edge and its bottom point is stored in tmpPoint. The child is always visited as well.
        if(endIndex + 1 == index) {
            linePaint.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        child.drawSeparator(index, linePaint, canvas);
    }

    @Override
    public int hitTest(float x, float y) {
        int ret = child.hitTest(x, y);
        if(ret != -1)
            return ret;
        if (bounds.contains(x, y)) {
            // The split sits one half-H width from the right edge: to its left gives endIndex, the
            // final strip gives endIndex + 1.
            if (x < bounds.right - halfHWidth)
                return endIndex;
            else if (x >= bounds.right - halfHWidth)
                return endIndex + 1;
        }
        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF point, int index) {
        // A position inside the child takes precedence over the box's own end point.
        if(child.fillEndPoint(point, index))
            return true;
        else if(index == endIndex + 1){
            point.set(rect.right, rect.bottom);
            return true;
        } else
            return false;
    }

    @Override
    public void getSelection(boolean focusRight, int[] scope) {
        // focusRight is ignored; the whole box is always selected.
        scope[0] = startIndex;
        scope[1] = endIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] scope) {
        // Relies on scope[0] being -1 on entry, so a child hit is told apart from no hit.
        child.findSelection(x, y, scope);
        if(scope[0] != -1)
            return;
        if(bounds.contains(x, y)) {
            scope[0] = startIndex;
            scope[1] = endIndex + 1;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float x, float y, float taylor) {

        // baseX comes from layoutChildren, which must therefore run before layout.
        rect.set(x, y - (baseX + 2 * scale) * taylor, x + width, y - baseX * taylor);

        child.layout(x, y, taylor);
    }

    @Override
    public float[] measure(){
        float[] childSize = child.measure();

        // With scale 1 and a child's first value of 3, height is max(1.32, 3.35) = 3.35 and
        // fullWidth adds contentWidth, giving 4.35.
        height = Math.max(scale + .32f * scale, childSize[0] - scale + scale * 1.35f);
        contentWidth = scale;
        return new float[] {
                fullWidth = contentWidth + height,
                height,
                contentWidth,
        };
    }

    @Override
    public float applyScale(float scale, boolean drawFullHeight) {
        this.scale = scale;

        textPaint.setTextSize(textScale * scale);
        halfHWidth = textPaint.measureText("H") * .5f;
        spacing = textPaint.measureText("!") * .25f;

        indexWidth = textPaint.measureText("1");

        // The width adds the index text, the radical's half-H width less its 0.4 overlap, and
        // three spacings to the reduced child.
        childWidth = child.applyScale(scale * .7f, drawFullHeight);

        this.width = childWidth + indexWidth - 0.4f * halfHWidth + halfHWidth + spacing * 3;
        return this.width;
    }

    @Override
    public void layoutChildren(float middle, float taylor, float origin) {
        baseX = middle;

        // startX equals middle. bottomY, the bar height, is 2.32 units above it, and top is the
        // higher of the bar and the child, which is raised 1.35 units.
        startX = middle - scale + 1 * scale;
        bottom = startX;
        bottomY = startX + 2 * scale + .32f * scale;
        top = Math.max(bottomY, startX + 1.35f * scale + child.fullWidth);

        child.layoutChildren(startX + 1.35f * scale, 0, 0);
    }
}
