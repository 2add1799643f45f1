/*
 * Draws a node made of a large text label followed by three child FormulaGroups: a key group at
 * full size, then lower and upper groups at 0.7 scale, each preceded by a small marker string,
 * with a vertical stroke between the key and the lower part. Horizontal positions are running sums
 * of widths fixed in applyScale, and draw, layout and hitTest repeat the same sums, so changing
 * one offset means changing it in all three. applyScale must run before layoutChildren, layout and
 * draw, and draw sets bounds, which hitTest and findSelection then use.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class SumLimitNode extends ChartItem {
    float baseline;
    float bangWidth;
    String label;
    float labelWidth;
    float lowerLimitX;
    FormulaGroup lowerNode;
    float lowerOffset;
    float lowerWidth;
    float spacing;
    float spaceWidth;
    /**
     * Cursor slots in order: startIndex before keyNode, lowerStart before lowerNode, upperStart
     * before upperNode, and endIndex after upperNode; the node spans startIndex through endIndex +
     * 1.
     */
    int startIndex;
    float topPadding;
    String upperMarker = "\ue900=";
    FormulaGroup upperNode;
    float upperOffset;
    float upperWidth;
    float keyWidth;
    FormulaGroup keyNode;
    String lowerMarker = "\ue8e7=";
    float lowerMarkerWidth;
    float upperMarkerWidth;
    float upperLimitX;
    int lowerStart;
    int upperStart;
    int endIndex;

    public SumLimitNode(String label, String keyText, String lowerText, String upperText, Paint textPaint, Paint linePaint, int[] counter) {
        this.label = label;
        // each slot around the child groups takes the next running index
        int groupIndex = counter[0];
        this.startIndex = groupIndex;
        counter[0] = groupIndex + 1;
        this.depth = 11;
        // With counter at 10, startIndex is 10 and the key starts at 11; if the key leaves the
        // counter at 13, lowerStart is 13 and the lower group starts at 14, and so on for the
        // upper group.
        this.keyNode = new FormulaGroup(keyText, textPaint, linePaint, counter);
        int groupIndex2 = counter[0];
        this.lowerStart = groupIndex2;
        counter[0] = groupIndex2 + 1;
        this.lowerNode = new FormulaGroup(lowerText, textPaint, linePaint, counter);
        this.upperStart = counter[0];
        counter[0] = counter[0] + 1;
        this.upperNode = new FormulaGroup(upperText, textPaint, linePaint, counter);
        this.endIndex = counter[0];
        counter[0] = counter[0] + 1;
        this.textPaint = textPaint;
        this.linePaint = linePaint;
    }

    @Override // app.formula.ChartItem
    public void draw(float x, Canvas canvas, float originY, float yScale, float boundsTop, float boundsBottom, RectF visibleRect, boolean highlight, int selStart, int selEnd) {
        // bounds covers the full column over the node's width, and taps are tested against it only
        // after a draw.
        this.bounds.set(x, boundsTop, this.width + x, boundsBottom);
        // A selection covering the whole span highlights the node once and clears highlight for
        // the three children.
        if (highlight && this.startIndex >= selStart && this.endIndex + 1 <= selEnd) {
            canvas.drawRect(x, (-this.top) * yScale + originY, x + this.width, (-this.bottom) * yScale + originY, this.linePaint);
            highlight = false;
        }
        if (highlight && this.endIndex + 1 == selStart) {
            int next = this.endIndex + 1;
            if (next == selEnd) {
                this.linePaint.setStrokeWidth(this.scale * strokeScale * 3.0f);
                canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, this.linePaint);
            }
        }
        // Left to right: the key after labelWidth, the lower group after key, spacing and lower
        // marker, and the upper group after the lower group, a space and the upper marker; layout
        // uses the same offsets.
        this.keyNode.draw(this.labelWidth + x, canvas, originY, yScale, boundsTop, boundsBottom, visibleRect, highlight, selStart, selEnd);
        this.lowerNode.draw(x + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth, canvas, originY, yScale, boundsTop, boundsBottom, visibleRect, highlight, selStart, selEnd);
        this.upperNode.draw(x + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth + this.lowerWidth + this.spaceWidth + this.upperMarkerWidth, canvas, originY, yScale, boundsTop, boundsBottom, visibleRect, highlight, selStart, selEnd);
        this.textPaint.setTextSize(this.scale * textScale * 1.7f);
        // The label is drawn at 1.7 times text size and indented one bangWidth, inside the
        // labelWidth that applyScale reserved as label plus two bangWidths.
        canvas.drawText(this.label, x + this.bangWidth, (-(this.baseline + (this.scale * 0.1f))) * yScale + originY, this.textPaint);
        this.textPaint.setTextSize(this.scale * textScale * 0.7f);
        // Both markers share the 0.7 size and one y derived from lowerOffset.
        canvas.drawText(this.lowerMarker, this.labelWidth + x + this.keyWidth + this.spacing, (-((this.baseline - this.lowerOffset) - (this.scale * 1.2f))) * yScale + originY, this.textPaint);
        canvas.drawText(this.upperMarker, this.labelWidth + x + this.keyWidth + this.spacing + this.lowerMarkerWidth + this.lowerWidth + this.spaceWidth, (-((this.baseline - this.lowerOffset) - (this.scale * 1.2f))) * yScale + originY, this.textPaint);
        this.textPaint.setTextSize(this.scale * textScale);
        this.textPaint.setStrokeWidth(textScale * 0.08f * this.scale);
        this.textPaint.setStyle(Paint.Style.STROKE);
        // The vertical stroke sits in the middle of the spacing gap; with baseline 0, scale 10 and
        // lowerOffset -3 it runs from 32 above the baseline down to -12.
        canvas.drawLine(x + this.labelWidth + this.keyWidth + (this.spacing * 0.5f), (-((this.baseline + this.topPadding) + (this.scale * 1.5f))) * yScale + originY, x + this.labelWidth + this.keyWidth + (this.spacing * 0.5f), (-((this.baseline - this.lowerOffset) - (this.scale * 1.5f))) * yScale + originY, this.textPaint);
        this.textPaint.setStyle(Paint.Style.FILL);
    }

    @Override // app.formula.ChartItem
    public void drawSeparator(int position, Paint paint, Canvas canvas) {
        // The node's own separator is drawn only for the slot after it; all three children are
        // still asked.
        if (this.endIndex + 1 == position) {
            paint.setStrokeWidth(this.scale * strokeScale);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, paint);
            tmpPoint.set(this.rect.right, this.rect.bottom);
        }
        this.keyNode.drawSeparator(position, paint, canvas);
        this.lowerNode.drawSeparator(position, paint, canvas);
        this.upperNode.drawSeparator(position, paint, canvas);
    }

    @Override // app.formula.ChartItem
    public int hitTest(float px, float py) {
        int index;
        // All three children are queried before any result is used, and lower, then upper, then
        // key take precedence.
        int lowerHit = this.lowerNode.hitTest(px, py);
        int upperHit = this.upperNode.hitTest(px, py);
        int keyHit = this.keyNode.hitTest(px, py);
        if (lowerHit != -1) {
            return lowerHit;
        }
        if (upperHit != -1) {
            return upperHit;
        }
        if (keyHit != -1) {
            return keyHit;
        }
        if (this.bounds.contains(px, py)) {
            // the left half of each gap maps to the slot index, the right half to the index after it
            if (px < this.bounds.left + (this.labelWidth * 0.5f)) {
                return this.startIndex;
            }
            // With bounds.left 0 and widths label 20, key 30, spacing 8, lower marker 12, lower
            // 25, space 4, upper marker 12, upper 25, bang 6 (right 142): px 55 gives lowerStart,
            // 65 gives lowerStart + 1, 100 gives upperStart, 105 gives upperStart + 1, 137 gives
            // endIndex and 140 gives endIndex + 1.
            if (px >= this.bounds.left + (this.labelWidth * 0.5f) && px <= this.bounds.left + this.labelWidth) {
                index = this.startIndex;
            } else if (px < this.bounds.left + this.labelWidth + this.keyWidth || px >= this.bounds.left + this.labelWidth + this.keyWidth + ((this.spacing + this.lowerMarkerWidth) * 0.5f)) {
                if (px >= this.bounds.left + this.labelWidth + this.keyWidth + ((this.spacing + this.lowerMarkerWidth) * 0.5f) && px <= this.bounds.left + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth) {
                    index = this.lowerStart;
                } else if (px < this.bounds.left + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth + this.lowerWidth || px >= this.bounds.left + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth + this.lowerWidth + ((this.spaceWidth + this.upperMarkerWidth) * 0.5f)) {
                    if (px >= this.bounds.left + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth + this.lowerWidth + ((this.spaceWidth + this.upperMarkerWidth) * 0.5f) && px < this.bounds.left + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth + this.lowerWidth + this.spaceWidth + this.upperMarkerWidth) {
                        index = this.upperStart;
                    } else if (px < (this.bounds.right - this.bangWidth) || px >= this.bounds.right - (this.bangWidth * 0.5f)) {
                        if (px < this.bounds.right - (this.bangWidth * 0.5f)) {
                            return -1;
                        }
                        index = this.endIndex;
                    } else {
                        return this.endIndex;
                    }
                } else {
                    return this.upperStart;
                }
            } else {
                return this.lowerStart;
            }
            return index + 1;
        }
        return -1;
    }

    @Override // app.formula.ChartItem
    public boolean fillEndPoint(PointF point, int position) {
        // Children answer first, in lower, upper, key order; the node itself only answers for the
        // slot after it.
        if (this.lowerNode.fillEndPoint(point, position)) {
            return true;
        }
        if (this.upperNode.fillEndPoint(point, position)) {
            return true;
        }
        if (this.keyNode.fillEndPoint(point, position)) {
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
        // Each child writes range only on a match, so -1 in range[0] means try the next one.
        this.lowerNode.findSelection(px, py, range);
        if (range[0] != -1) {
            return;
        }
        this.upperNode.findSelection(px, py, range);
        if (range[0] != -1) {
            return;
        }
        this.keyNode.findSelection(px, py, range);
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
        // rect spans two scale units above the baseline, and each child's x matches the offsets
        // used in draw.
        this.rect.set(x, (-((this.baseline + (2.0f * this.scale)) * yScale)) + originY, x + this.width, (-(this.baseline * yScale)) + originY);
        this.keyNode.layout(this.labelWidth + x, originY, yScale);
        this.lowerNode.layout(x + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth, originY, yScale);
        this.upperNode.layout(x + this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth + this.lowerWidth + this.spaceWidth + this.upperMarkerWidth, originY, yScale);
    }

    @Override // app.formula.ChartItem
    public float[] measure() {
        float[] measure = this.lowerNode.measure();
        float[] measure2 = this.upperNode.measure();
        float[] measure3 = this.keyNode.measure();
        // Height comes from the key group alone; width also checks each limit group's full width
        // (index 0) plus its offset and one scale.
        this.height = Math.max(this.scale * 2.6f, measure3[1]);
        this.contentWidth = Math.max(Math.max(this.scale * 2.6f, Math.max(measure3[2], this.lowerOffset + measure[0] + this.scale)), this.upperOffset + measure2[0] + this.scale);
        this.fullWidth = this.contentWidth + this.height;
        return new float[]{this.fullWidth, this.height, this.contentWidth};
    }

    @Override // app.formula.ChartItem
    public float applyScale(float newScale, boolean flag) {
        this.scale = newScale;
        // Both offsets are -0.3 scale, so each limit group's baseline in layoutChildren is 0.3
        // scale above base, minus its total height.
        this.lowerOffset = -0.3f * newScale;
        this.upperOffset = -0.3f * newScale;
        // The label is measured at the 1.7 size it is drawn at, and the size is reset before the
        // other measurements.
        this.textPaint.setTextSize(this.scale * textScale * 1.7f);
        float measureText = this.textPaint.measureText(this.label);
        this.textPaint.setTextSize(this.scale * textScale);
        this.bangWidth = this.textPaint.measureText("!");
        this.labelWidth = measureText + (this.bangWidth * 2.0f);
        this.spacing = this.textPaint.measureText("H") * 0.8f;
        this.keyWidth = this.keyNode.applyScale(newScale, flag);
        // Markers and space are measured at 0.7 size, matching the 0.7 scale passed to the lower
        // and upper groups.
        this.textPaint.setTextSize(this.scale * textScale * 0.7f);
        this.lowerMarkerWidth = this.textPaint.measureText(this.lowerMarker);
        this.spaceWidth = this.textPaint.measureText(" ");
        this.upperMarkerWidth = this.textPaint.measureText(this.upperMarker);
        this.lowerWidth = this.lowerNode.applyScale(newScale * 0.7f, flag);
        this.upperWidth = this.upperNode.applyScale(newScale * 0.7f, flag);
        // With the example widths above, the sum is 20 + 30 + 8 + 12 + 4 + 12 + 25 + 25 + 6 = 142.
        this.width = this.labelWidth + this.keyWidth + this.spacing + this.lowerMarkerWidth + this.spaceWidth + this.upperMarkerWidth + this.lowerWidth + this.upperWidth + this.bangWidth;
        this.topPadding = this.scale * 1.7f;
        return this.width;
    }

    @Override // app.formula.ChartItem
    public void layoutChildren(float base, float dx, float dy) {
        this.baseline = base;
        // The key's baseline sits its depth below base, then one scale up.
        this.startX = base - this.keyNode.getDepth();
        this.startX += this.scale;
        this.lowerLimitX = base - this.lowerOffset;
        this.lowerLimitX -= this.lowerNode.getTotalHeight();
        this.upperLimitX = base - this.upperOffset;
        this.upperLimitX -= this.upperNode.getTotalHeight();
        // bottom is the lowest of -1.6 scale below base, the key's baseline and each limit group's
        // baseline.
        this.bottom = base - (this.scale * 1.6f);
        this.bottom = Math.min(this.bottom, this.startX);
        this.bottom = Math.min(this.bottom, this.lowerLimitX);
        this.bottom = Math.min(this.bottom, this.upperLimitX);
        // top is at least 3.6 scale above base and reaches the top of the key group.
        this.top = (this.scale * 3.6f) + base;
        this.top = Math.max(this.top, this.startX + this.keyNode.getTotalHeight());
        this.keyNode.layoutChildren(this.startX, 0.0f, 0.0f);
        // Each limit group is placed 0.3 scale above base, lowered by its total height, the same
        // values used for bottom.
        this.lowerNode.layoutChildren(base - this.lowerOffset - this.lowerNode.getTotalHeight(), 0.0f, 0.0f);
        this.upperNode.layoutChildren(base - this.upperOffset - this.upperNode.getTotalHeight(), 0.0f, 0.0f);
    }
}
