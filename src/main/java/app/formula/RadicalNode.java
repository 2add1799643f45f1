/*
 * Draws a formula node that wraps one child FormulaGroup between a bracket made of two stroked
 * arcs on the left and a fixed text label on the right, and maps taps and selections onto the
 * node's cursor indices. applyScale must run first, because it sets the scale, pads and arc
 * offsets that layoutChildren, measure, layout, draw and hitTest all read. layoutChildren fixes
 * the vertical baseline and extents, layout sets the screen rect, and draw sets bounds, which
 * hitTest and findSelection then test against. Model y values grow upward and become screen y as
 * originY minus value times yScale.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class RadicalNode extends ChartItem {
    float arcBottomOffset;
    Path arcPath;
    float arcTopOffset;
    float baseY;
    float decoratorWidth;
    float exclaimWidth;
    FormulaGroup child;
    RectF lowerArcRect;
    String label;
    float labelY;
    float innerLimit;
    /**
     * Cursor slot just before the child; endIndex is the slot just after it, so the whole node
     * spans startIndex through endIndex + 1.
     */
    int startIndex;
    int endIndex;
    float leftPad;
    float rightLimit;
    float rightPad;
    RectF upperArcRect;

    public RadicalNode(String text, char kind, Paint textPaint, Paint linePaint, int[] counter) {
        this.upperArcRect = new RectF();
        this.lowerArcRect = new RectF();
        this.arcPath = new Path();
        switch (kind) {
            case 60282:
                this.label = "d\ue8e7";
                break;
            case 60283:
                this.label = "d\ue900";
                break;
            case 60284:
                this.label = "d\ue8fa";
                break;
        }
        // the slots before and after the child take the next running indices
        this.startIndex = counter[0];
        counter[0] = counter[0] + 1;
        this.depth = 25;
        // The child takes the indices in between: with counter at 4, startIndex is 4 and the child
        // starts at 5, and if the child leaves the counter at 8, endIndex is 8 and the next
        // sibling starts at 9.
        this.child = new FormulaGroup(text, textPaint, linePaint, counter);
        this.endIndex = counter[0];
        counter[0] = counter[0] + 1;
        this.textPaint = textPaint;
        this.linePaint = linePaint;
    }

    @Override // app.formula.ChartItem
    public void draw(float x, Canvas canvas, float originY, float yScale, float boundsTop, float boundsBottom, RectF visibleRect, boolean highlight, int selStart, int selEnd) {
        // bounds covers the full column from boundsTop to boundsBottom over the node's width, and
        // hitTest and findSelection test against it, so they only give results after a draw.
        this.bounds.set(x, boundsTop, this.width + x, boundsBottom);
        // When the selection covers the whole span, one rectangle highlights the node and
        // highlight is cleared, so the child does not paint its own highlight on top.
        if (highlight && this.startIndex >= selStart && this.endIndex + 1 <= selEnd) {
            canvas.drawRect(x, (-this.top) * yScale + originY, x + this.width, (-this.bottom) * yScale + originY, this.linePaint);
            highlight = false;
        }
        // An empty selection sitting right after the node draws a caret three stroke widths thick
        // along the right edge of rect, which layout set.
        if (highlight && this.endIndex + 1 == selStart) {
            int next = this.endIndex + 1;
            if (next == selEnd) {
                this.linePaint.setStrokeWidth(this.scale * strokeScale * 3.0f);
                canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, this.linePaint);
            }
        }
        this.labelY = (-(this.baseY + this.scale)) * yScale + originY;
        // Same x offset that layout gives the child: left pad plus the exclamation-mark width.
        this.child.draw(this.leftPad + x + this.exclaimWidth, canvas, originY, yScale, boundsTop, boundsBottom, visibleRect, highlight, selStart, selEnd);
        this.textPaint.setTextSize(this.scale * textScale);
        this.textPaint.setStrokeWidth(textScale * 0.1f * this.scale);
        // The label starts decoratorWidth before the node's right edge, slightly above the
        // baseline.
        canvas.drawText(this.label, (x + this.width) - this.decoratorWidth, (-(this.baseY + (this.scale * 0.32f))) * yScale + originY, this.textPaint);
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.arcPath.rewind();
        this.upperArcRect.set(x + (this.leftPad * 0.5f), (-((this.baseY + this.arcTopOffset) + (this.scale * 1.5f))) * yScale + originY, x + (this.leftPad * 0.85f), (-((this.baseY + this.arcTopOffset) + this.scale)) * yScale + originY);
        this.lowerArcRect.set(x + (this.leftPad * 0.15f), (-((this.baseY - this.arcBottomOffset) - this.scale)) * yScale + originY, x + (this.leftPad * 0.5f), (-((this.baseY - this.arcBottomOffset) - (this.scale * 1.5f))) * yScale + originY);
        // The lower arc is swept backward from 180 degrees and the upper arc forward from 180
        // degrees; arcTo joins each arc to the previous point with a straight segment, so the
        // bracket is one stroke.
        this.arcPath.arcTo(this.lowerArcRect, 180.0f, -180.0f);
        this.arcPath.arcTo(this.upperArcRect, 180.0f, 180.0f);
        // textPaint is switched to STROKE only for this path and set back to FILL, because the
        // same paint draws the label and is shared with the child.
        canvas.drawPath(this.arcPath, this.textPaint);
        this.textPaint.setStyle(Paint.Style.FILL);
    }

    @Override // app.formula.ChartItem
    public void drawSeparator(int position, Paint paint, Canvas canvas) {
        // Only the slot right after the node draws here, and tmpPoint keeps rect's bottom-right
        // corner; the child is asked in every case.
        if (this.endIndex + 1 == position) {
            paint.setStrokeWidth(this.scale * strokeScale);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, paint);
            tmpPoint.set(this.rect.right, this.rect.bottom);
        }
        this.child.drawSeparator(position, paint, canvas);
    }

    @Override // app.formula.ChartItem
    public int hitTest(float px, float py) {
        // A child hit wins; only taps outside every child slot fall through to the node's own
        // margins.
        int hit = this.child.hitTest(px, py);
        if (hit != -1) {
            return hit;
        }
        if (this.bounds.contains(px, py)) {
            // With bounds.left 0, leftPad 20, exclaimWidth 6, rightPad 30 and width 100: px 8
            // gives startIndex, px 15 gives startIndex + 1, px 75 gives endIndex, px 50 gives -1
            // because it lies over the child, and px 90 gives endIndex + 1.
            if (px < this.bounds.left + (this.leftPad * 0.5f)) {
                return this.startIndex;
            }
            if (px >= this.bounds.left + (this.leftPad * 0.5f) && px <= this.bounds.left + this.leftPad + this.exclaimWidth) {
                return this.startIndex + 1;
            }
            if (px >= (this.bounds.right - this.rightPad) && px < this.bounds.right - (this.rightPad * 0.5f)) {
                return this.endIndex;
            }
            if (px < this.bounds.right - (this.rightPad * 0.5f)) {
                return -1;
            }
            return this.endIndex + 1;
        }
        return -1;
    }

    @Override // app.formula.ChartItem
    public boolean fillEndPoint(PointF point, int position) {
        // The child answers first; the node itself only answers for the slot after it, at rect's
        // bottom-right corner.
        if (this.child.fillEndPoint(point, position)) {
            return true;
        }
        if (position == this.endIndex + 1) {
            point.set(this.rect.right, this.rect.bottom);
            return true;
        }
        return false;
    }

    @Override // app.formula.ChartItem
    public void getSelection(boolean flag, int[] range) {
        // The flag is not read; the whole span is always returned.
        range[0] = this.startIndex;
        range[1] = this.endIndex + 1;
    }

    @Override // app.formula.ChartItem
    public void findSelection(float px, float py, int[] range) {
        // Relies on range[0] holding -1 when the child did not match; otherwise the child's range
        // is kept.
        this.child.findSelection(px, py, range);
        if (range[0] != -1) {
            return;
        }
        if (this.bounds.contains(px, py)) {
            range[0] = this.startIndex;
            range[1] = this.endIndex + 1;
        }
    }

    @Override // app.formula.ChartItem
    public float getWidth() {
        return this.width;
    }

    @Override // app.formula.ChartItem
    public void layout(float x, float originY, float yScale) {
        // rect spans two scale units above baseY: baseY 0, scale 10, yScale 1 and originY 100 give
        // top 80 and bottom 100.
        this.rect.set(x, (-((this.baseY + (2.0f * this.scale)) * yScale)) + originY, x + this.width, (-(this.baseY * yScale)) + originY);
        this.child.layout(x + this.leftPad + this.exclaimWidth, originY, yScale);
    }

    @Override // app.formula.ChartItem
    public float[] measure() {
        float[] measure = this.child.measure();
        // Returns {fullWidth, height, contentWidth}, each at least 2.6 scale; index 1 of the
        // child's result is read as height and index 2 as content width.
        this.height = Math.max(this.scale * 2.6f, Math.max(measure[1], this.arcTopOffset - this.scale));
        this.contentWidth = Math.max(this.scale * 2.6f, Math.max(measure[2], this.arcBottomOffset + this.scale));
        this.fullWidth = this.contentWidth + this.height;
        return new float[]{this.fullWidth, this.height, this.contentWidth};
    }

    @Override // app.formula.ChartItem
    public float applyScale(float newScale, boolean flag) {
        this.scale = newScale;
        // With newScale 10 the offsets are 17 above and -3 below the baseline.
        this.arcTopOffset = 1.7f * newScale;
        this.arcBottomOffset = -0.3f * newScale;
        this.textPaint.setTextSize(this.scale * textScale);
        this.leftPad = this.textPaint.measureText("H");
        this.decoratorWidth = this.textPaint.measureText("d!\ue8e7");
        this.exclaimWidth = this.textPaint.measureText("!");
        this.rightPad = this.decoratorWidth + this.exclaimWidth;
        // Total width is the child's width plus left pad, exclamation width and right pad, where
        // the right pad is decoratorWidth plus exclamation width.
        this.width = this.child.applyScale(newScale, flag) + this.leftPad + this.exclaimWidth + this.rightPad;
        return this.width;
    }

    @Override // app.formula.ChartItem
    public void layoutChildren(float base, float dx, float dy) {
        this.baseY = base;
        // The child's baseline sits its depth below base, then one scale up: base 0, depth 5 and
        // scale 10 give 5.
        this.startX = base - this.child.getDepth();
        this.startX += this.scale;
        this.innerLimit = base - this.arcBottomOffset;
        this.rightLimit = base + this.arcTopOffset;
        // top and bottom grow to enclose the child and the arc limits: with base 0 and scale 10,
        // top is at least 36 and 17, and bottom at most -16 and 3.
        this.top = base + (this.scale * 3.6f);
        this.top = Math.max(this.top, this.startX + this.child.getTotalHeight());
        this.top = Math.max(this.top, this.rightLimit);
        this.bottom = base - (this.scale * 1.6f);
        this.bottom = Math.min(this.bottom, this.startX);
        this.bottom = Math.min(this.bottom, this.innerLimit);
        this.child.layoutChildren(this.startX, 0.0f, 0.0f);
    }
}
