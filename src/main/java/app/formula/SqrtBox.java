/*
 * Draws a FormulaGroup child under a stroked radical sign, centred between the hook and the end of
 * the bar. The constructor claims startIndex, the child's positions and endIndex from the shared
 * counter, and endIndex + 1 serves as the position after the box. applyScale derives width from
 * the child, layoutChildren sets vertical extents, and layout places the caret rectangle and the
 * child. draw records bounds for hit and selection.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class SqrtBox extends ChartItem {

    int startIndex;
    int endIndex;
    FormulaGroup child;

    float spacing;

    float halfHWidth;
    float offsetY;
    Path path = new Path();

    public SqrtBox(String text, Paint textPaint, Paint linePaint, int[] indexer){
        // The child is built from the counter value right after startIndex, which hitTest returns
        // as startIndex + 1 for the left part of the content.
        startIndex = indexer[0]++;

        depth = 4;

        child = new FormulaGroup(text, textPaint, linePaint, indexer);

        endIndex = indexer[0]++;

        this.textPaint = textPaint;
        this.linePaint = linePaint;
    }

    @Override
    public void draw(float x, Canvas canvas, float origin, float scale, float viewBottom, float viewTop, RectF mask, boolean drawGuide, int cursor, int anchor) {

        bounds.set(x, viewBottom, x + width, viewTop);

        if(drawGuide && startIndex >= cursor && endIndex + 1 <= anchor){
            canvas.drawRect(x, origin - top * scale, x + width, origin - bottom * scale, linePaint);
            drawGuide = false;
        }

        // With an empty selection at endIndex + 1, a thick caret is drawn at the caret rectangle's
        // right edge.
        if(drawGuide && endIndex + 1 == cursor && endIndex + 1 == anchor){
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
        }

        // The child is centred between the hook end x + halfHWidth and the bar end x + width -
        // spacing, and layout uses the same formula. With x 0, halfHWidth 8, spacing 2 and child
        // width 48, width is 62 and the child starts at (62 - 2 + 8 - 48) / 2 = 10, leaving 2 on
        // each side within 8 to 60.
        child.draw((width + x * 2 - spacing + halfHWidth - child.getWidth()) * .5f, canvas, origin, scale, viewBottom, viewTop, mask, drawGuide, cursor, anchor);

        textPaint.setStrokeWidth(textScale * 0.05f * this.scale);
        textPaint.setStyle(Paint.Style.STROKE);

        // radical sign: overline end, hook, diagonal up to the bar over the content
        path.rewind();
        // Heights are subtracted from origin, so larger values sit higher: a tick at 1.32 units
        // above bottom, a stroke down to 0.32 above it, a diagonal up to 0.32 below top, then the
        // bar to the right end.
        path.moveTo(x + spacing, origin - (bottom + this.scale * (1 + .32f)) * scale);
        path.lineTo(x + spacing + halfHWidth * .25f, origin - (bottom + this.scale * (1 + .32f)) * scale);
        path.lineTo(x + spacing * .25f + halfHWidth * .5f, origin - (bottom + this.scale * .32f) * scale);
        path.lineTo(x + halfHWidth, origin - (top - this.scale * .32f) * scale);
        path.lineTo(x + width - spacing, origin - (top - this.scale * .32f) * scale);
        canvas.drawPath(path, textPaint);
        // textPaint is shared, so the fill style is restored.
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int index, Paint linePaint, Canvas canvas) {
        // The separator line marks the position after the box, and the child is always visited
        // too.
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
        if(bounds.contains(x, y)){
            // With left 0, halfHWidth 8, spacing 2 and width 62, x below 4 gives startIndex, 4 to
            // 34 gives startIndex + 1, 34 to 60 gives endIndex, and 60 or more gives endIndex + 1.
            if(x < bounds.left + halfHWidth * .5f)
                return startIndex;
            else if(x >= bounds.left + halfHWidth * .5f && x < (bounds.left + halfHWidth + bounds.right - spacing) * .5f)
                return startIndex + 1;
            else if(x >= (bounds.left + halfHWidth + bounds.right - spacing) * .5f && x < bounds.right - spacing)
                return endIndex;
            else if(x >= bounds.right - spacing)
                return endIndex + 1;
        }
        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF point, int index) {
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
        scope[0] = startIndex;
        scope[1] = endIndex + 1;
    }

    @Override
    public void findSelection(float x, float y, int[] scope) {
        // Relies on scope[0] being -1 on entry; a child that fills it ends the search.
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
        // offsetY is set by layoutChildren, which must therefore run first.
        rect.set(x, y - (offsetY + 2 * scale) * taylor, x + width, y - offsetY * taylor);
        child.layout((width + x * 2 - spacing + halfHWidth - child.getWidth()) * .5f, y, taylor);
    }

    @Override
    public float[] measure(){
        float[] childSize = child.measure();

        // The first two child values grow by 0.32 units to leave room for the bar; the third is
        // passed on unchanged.
        return new float[] {
                fullWidth = childSize[0] + scale * .32f,
                height = childSize[1] + scale * .32f,
                contentWidth = childSize[2],
        };
    }

    @Override
    public float applyScale(float scale, boolean drawFullHeight) {
        this.scale = scale;

        textPaint.setTextSize(textScale * scale);
        halfHWidth = textPaint.measureText("H") * .5f;
        spacing = textPaint.measureText("!") * .25f;

        // The width adds the hook's half-H width and three spacings to the child's width.
        this.width = child.applyScale(scale, drawFullHeight) + halfHWidth + spacing * 3;
        return this.width;
    }

    @Override
    public void layoutChildren(float middle, float taylor, float origin) {
        offsetY = middle;

        // startX sits one scale unit above middle, less the child's depth. top adds the child's
        // total height and 0.32 units, and draw places the bar 0.32 units below top.
        startX = middle - child.getDepth() + 1 * scale;
        bottom = startX;
        top = startX + child.getTotalHeight() + scale * .32f;

        child.layoutChildren(startX, 0, 0);
    }
}
