/*
 * Draws a text label followed by a reduced-scale formula group set low and a framed block, and
 * maps touches and selections onto the index range the three cover. The constructor passes one
 * index counter through label, left group and right block in that order, recording the boundaries.
 * applyScale must run before layoutChildren, layout and draw, because it sets the label width and
 * child offsets they use. Hit testing and selection ask the children first, then fall back to the
 * bounds that draw records.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class SymbolNode extends ChartItem {
    int startIndex;
    int midIndex;
    int endIndex;
    float labelWidth, gap;
    String label;
    Paint textPaint3;
    FormulaGroup leftPart;
    FramedBlock rightPart;

    /**
     * idx is a one-element running counter shared with the children; each child moves it past the
     * slots it claims, so afterwards it points just past this node.
     */
    public SymbolNode(String label, String left, String right, Paint tp, Paint lp, int[] idx) {
        depth = 6;
        this.label = label;
        // The label itself takes one index slot before the children claim theirs
        startIndex = idx[0];
        idx[0] = idx[0] + 1;
        leftPart = new FormulaGroup(left, tp, lp, idx);
        midIndex = idx[0];
        rightPart = new FramedBlock(right, tp, lp, FramedBlock.KIND_LEFT_ONLY, idx, true);
        endIndex = idx[0];
        textPaint3 = tp;
        linePaint = lp;
    }

    @Override
    public void draw(float cx, Canvas canvas, float baseline, float pixelPerUnit, float visualTop, float visualBottom,
                     RectF clip, boolean allowHL, int hlStart, int hlEnd) {
        bounds.set(cx, visualTop, cx+width, visualBottom);
        // When the whole node lies inside the highlight range, it is filled as one block and child
        // highlighting is switched off, so the children add no second highlight.
        if (allowHL && startIndex >= hlStart && endIndex <= hlEnd) {
            canvas.drawRect(cx, -top*pixelPerUnit+baseline, cx+width, -bottom*pixelPerUnit+baseline, linePaint);
            allowHL = false;
        }
        leftPart.draw(cx + labelWidth, canvas, baseline, pixelPerUnit, visualTop, visualBottom, clip, allowHL, hlStart, hlEnd);
        rightPart.draw(cx + labelWidth + gap, canvas, baseline, pixelPerUnit, visualTop, visualBottom, clip, allowHL, hlStart, hlEnd);
        textPaint3.setTextSize(textScale * scale);
        // The label sits slightly above the startX line set by layoutChildren, scaled with the
        // current ratio.
        canvas.drawText(label, cx, -(startX + 0.32f*scale)*pixelPerUnit + baseline, textPaint3);
    }

    @Override
    public void drawSeparator(int position, Paint lp, Canvas canvas) {
        leftPart.drawSeparator(position, lp, canvas);
        rightPart.drawSeparator(position, lp, canvas);
    }

    @Override
    public int hitTest(float tx, float ty) {
        int l = leftPart.hitTest(tx, ty);
        int r = rightPart.hitTest(tx, ty);
        if (l != -1) return l;
        if (r != -1) return r;
        // For example, with labelWidth 20 and bounds.left 100, tx 105 returns startIndex, tx 115
        // returns startIndex+1, and tx 125 falls through to -1.
        if (bounds.contains(tx, ty)) {
            // Left half of the label maps to the position before it, right half to the one after
            if (tx < 0.5f * labelWidth + bounds.left) return startIndex;
            else if (tx >= 0.5f * labelWidth + bounds.left && tx <= bounds.left + labelWidth) return startIndex + 1;
        }
        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF pt, int endIndex) {
        if (leftPart.fillEndPoint(pt, endIndex)) return true;
        return rightPart.fillEndPoint(pt, endIndex);
    }

    @Override
    public void getSelection(boolean dir, int[] result) {
        // The whole node is selected whatever dir is.
        result[0] = startIndex;
        result[1] = endIndex;
    }

    @Override
    public void findSelection(float tx, float ty, int[] result) {
        leftPart.findSelection(tx, ty, result);
        if (result[0] != -1) return;
        rightPart.findSelection(tx, ty, result);
        if (result[0] != -1) return;
        if (bounds.contains(tx, ty)) {
            result[0] = startIndex;
            result[1] = endIndex;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float cx, float baseline, float pixelPerUnit) {
        rect.set(cx, -(startX + 2f*scale)*pixelPerUnit+baseline, cx+width, -startX*pixelPerUnit+baseline);
        leftPart.layout(cx + labelWidth, baseline, pixelPerUnit);
        rightPart.layout(cx + labelWidth + gap, baseline, pixelPerUnit);
    }

    @Override
    public float[] measure() {
        float[] left = leftPart.measure();
        float[] right = rightPart.measure();
        height = right[1];
        contentWidth = Math.max(right[2], left[0]);
        // Returns {fullWidth, height, contentWidth}; for height 3 and contentWidth 5, fullWidth
        // becomes 8.
        return new float[] {fullWidth = height + contentWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float ratio, boolean allowShrink) {
        scale = ratio;
        textPaint3.setTextSize(textScale * ratio);
        labelWidth = textPaint3.measureText(label);
        // The left group is scaled to 70% of ratio, and the width it returns becomes the gap
        // before the right block, so with a 12 px label, left 8 and right 30, width is 50.
        gap = leftPart.applyScale(0.7f * ratio, allowShrink);
        return width = rightPart.applyScale(ratio, allowShrink) + labelWidth + gap;
    }

    @Override
    public void layoutChildren(float offsetX, float outerHeight, float outerSize) {
        startX = offsetX;
        // Positions grow upward, since draw negates them; the left group hangs below the start
        // line by its height less one scale unit, and bottom takes whichever of it and the right
        // block reaches lower.
        float leftTop = offsetX + scale - leftPart.getTotalHeight();
        bottom = Math.min(startX - rightPart.getFirstWidth() + scale, leftTop);
        top = startX + rightPart.getThirdWidth() + scale;
        leftPart.layoutChildren(leftTop, 0f, 0f);
        rightPart.layoutChildren(startX, 0f, 0f);
    }
}
