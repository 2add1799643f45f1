/*
 * Draws a row of FormulaGroups, each preceded by a text label picked from the symbol code, and
 * converts touches and selection into caret indices between them. The constructor takes startIndex
 * from the shared counter. For each group it advances the counter once and records the group's
 * first index in indices before the group takes its own. It ends with endIndex and one more
 * reserved slot. applyScale caches every label and item width; layout, draw, hitTest and
 * findSelection reuse them to walk left to right across alternating label and item spans. Children
 * always get the first chance at hits and selections.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class SymbolRow extends ChartItem {

    String[] labels;
    FormulaGroup items[];
    float[] labelWidths;
    float[] itemWidths;
    String symbol;
    float baseline;
    int count;
    int startIndex;
    /**
     * indices[i] is the first caret index of item i; indices[i] - 1 is the caret just after the
     * previous item.
     */
    int[] indices;
    int endIndex;
    Rect textBounds = new Rect();

    float cursorX;

    public SymbolRow(String[] groups, char symbolCode, Paint textPaint, Paint linePaint, int[] counters) {
        depth = 13;
        count = groups.length;
        items = new FormulaGroup[count];
        indices = new int[count];
        labels = new String[count];
        itemWidths = new float[count];
        labelWidths = new float[count];
        int i;
        startIndex = counters[0];

        // Incrementing before recording gives each item a slot in front of it, so with startIndex
        // 0 and one-index groups, indices become 1, 3, 5 and so on.
        for (i = 0; i < count; i++) {
            counters[0]++;
            indices[i] = counters[0];
            items[i] = new FormulaGroup(groups[i], textPaint, linePaint, counters);
        }

        endIndex = counters[0];
        counters[0]++;
        this.textPaint = textPaint;
        this.linePaint = linePaint;
        this.symbol = String.valueOf(symbolCode);

        // Each case writes specific label slots, so the symbol's case needs at least that many
        // groups: the last two cases index up to labels[3] and labels[4], requiring four and five
        // groups.
        switch (symbolCode) {
            case '\ueb86':
                labels[0] = "";
                labels[1] = "=";
                break;
            case '\ueb87':
                labels[0] = "";
                labels[1] = "<";
                break;
            case '\ueb88':
                labels[0] = "";
                labels[1] = ">";
                break;
            case '\ueb90':
                labels[0] = "\ue9fc=";
                break;
            case '\ueb89':
                labels[0] = "\ue9ee=";
                break;
            case '\ueb8a':
                labels[0] = "\ue900=";
                break;
            case '\ueb93':
                labels[0] = "\ueb93=";
                break;
            case '\ueb94':
                labels[0] = "\ueb94=";
                break;
            case '\ueb91':
                labels[0] = "\ue9fe=";
                break;
            case '\ue961':
                labels[0] = "\ue8e7=";
                labels[1] = "  \ue900=";
                labels[2] = "  ";
                labels[3] = String.valueOf('\u2264') + "t\u2264";
                break;
            case '\ue962':
                labels[0] = "\ue8e7=";
                labels[1] = "  \ue900=";
                labels[2] = "  \ue8fa=";
                labels[3] = "  ";
                labels[4] = String.valueOf('\u2264') + "t\u2264";
                break;
            default:
                break;
        }
    }

    @Override
    public void draw(float x, Canvas ctx, float baseY, float scaleY, float top, float bottom, RectF clip,
              boolean selectOutlines, int selectStart, int selectEnd) {
        bounds.set(x, top, x + width, bottom);
        cursorX = x;

        textPaint.setTextSize(textScale * scale);
        for (int i = 0; i < count; i++) {
            // Re-set inside the loop because drawing an item may change the shared paint's size
            // before the next label.
            textPaint.setTextSize(textScale*scale);
            // Labels sit 0.32 scale units above the row baseline, converted to screen y the same
            // way as the children.
            ctx.drawText(labels[i], cursorX, -(baseline + scale*0.32f)*scaleY + baseY, textPaint);
            cursorX += labelWidths[i];
            items[i].draw(cursorX, ctx, baseY, scaleY, top, bottom, clip, selectOutlines, selectStart, selectEnd);
            cursorX += itemWidths[i];
        }
    }

    @Override
    public void drawSeparator(int selectEnd, Paint linePaint, Canvas ctx) {
        if (endIndex + 1 == selectEnd) {
            linePaint.setStrokeWidth(strokeScale * scale);
            ctx.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        for (int i = 0; i < count; i++) {
            items[i].drawSeparator(selectEnd, linePaint, ctx);
        }
    }

    @Override
    public int hitTest(float inX, float inY) {
        int result;
        for (int i = 0; i < count; i++) {
            result = items[i].hitTest(inX, inY);
            if (result != -1) return result;
        }

        if (bounds.contains(inX, inY)) {
            // Zones split each label and item at their midpoints, e.g. left 0, labelWidths [4, 6]
            // and itemWidths [10, 20]: x < 2 gives startIndex, [2, 9) startIndex + 1, [9, 17)
            // indices[1] - 1, [17, 30) indices[1], and 30 or more endIndex.
            if (inX < bounds.left + labelWidths[0]*.5f) {
                return startIndex;
            }
            if (inX >= bounds.left + labelWidths[0]*.5f && inX < bounds.left + labelWidths[0] + itemWidths[0]*.5f) {
                return startIndex + 1;
            }
            float rightMost = bounds.left + labelWidths[0] + itemWidths[0]*.5f;
            for (int i = 1; i < count; i++) {
                // leftMost is the middle of the label in front of item i
                float leftMost = rightMost + itemWidths[i - 1]*.5f + labelWidths[i]*.5f;
                if (inX >= rightMost && inX < leftMost) {
                    // The left half of the label before item i maps to the caret at the end of
                    // item i - 1.
                    return indices[i] - 1;
                }
                rightMost = leftMost + labelWidths[i]*.5f + itemWidths[i]*.5f;
                if (inX >= leftMost && inX < rightMost) {
                    return indices[i];
                }
            }
            if (inX >= rightMost) {
                return endIndex;
            }
        }

        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF out, int idx) {
        boolean result;
        for (int i = 0; i < count; i++) {
            result = items[i].fillEndPoint(out, idx);
            if (result) return true;
        }
        if (idx == endIndex + 1) {
            out.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean isFar, int[] startEnd) {
        // Delegates to the last item for a far end and to the first otherwise, so the row itself
        // is never selected as a unit.
        if (isFar) {
            items[count - 1].getSelection(true, startEnd);
        } else {
            items[0].getSelection(false, startEnd);
        }
    }

    @Override
    public void findSelection(float x, float y, int[] startEnd) {
        for (int i = 0; i < count; i++) {
            items[i].findSelection(x, y, startEnd);
            if (startEnd[0] != -1) return;
        }

        if (bounds.contains(x, y)) {
            // Same midpoint zones as hitTest, but each zone selects the whole adjacent item, far
            // end when the item lies to the left of the point.
            float rightMost = bounds.left + labelWidths[0] + itemWidths[0]*.5f;
            if (x < rightMost) {
                items[0].getSelection(false, startEnd);
                return;
            }
            for (int i = 1; i < count; i++) {
                float leftMost = rightMost + itemWidths[i - 1]*.5f + labelWidths[i]*.5f;
                if (x >= rightMost && x < leftMost) {
                    items[i - 1].getSelection(true, startEnd);
                    return;
                }
                rightMost = leftMost + labelWidths[i]*.5f + itemWidths[i]*.5f;
                if (x >= leftMost && x < rightMost) {
                    items[i].getSelection(false, startEnd);
                    return;
                }
            }
            if (x >= rightMost) {
                items[count - 1].getSelection(true, startEnd);
            }
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float x, float baseY, float scaleY) {
        // Caret box two scale units tall above the baseline; its right edge places the caret after
        // the row.
        rect.set(x, baseY - (baseline + scale*2)*scaleY, x + width, baseY - baseline*scaleY);
        for (int i = 0; i < count; i++) {
            x += labelWidths[i];
            items[i].layout(x, baseY, scaleY);
            x += itemWidths[i];
        }
    }

    @Override
    public float[] measure() {
        float[][] results = new float[count][];
        for (int i = 0; i < count; i++) {
            results[i] = items[i].measure();
        }

        height = 0;
        textPaint.setTextSize(textScale*scale);
        textPaint.getTextBounds(symbol,0,1, textBounds);
        // Seeds contentWidth from how far the symbol, then each label, extends below its baseline,
        // converted out of pixels by textScale and 0.75, before the items can raise it.
        contentWidth = scale + textBounds.bottom/textScale/0.75f;
        for (String label : labels) {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            contentWidth = Math.max(contentWidth, scale + textBounds.bottom/textScale/0.75f);
        }

        for (int i = 0; i < count; i++) {
            height = Math.max(height, results[i][1]);
            contentWidth = Math.max(contentWidth, results[i][2]);
        }

        // fullWidth is the sum of the tallest item height and the largest content extent, matching
        // how the other items report it.
        fullWidth = height + contentWidth;

        return new float[]{ fullWidth, height, contentWidth };
    }

    @Override
    public float applyScale(float newScale, boolean dontReposition) {
        scale = newScale;
        textPaint.setTextSize(textScale*newScale);
        width = 0;

        for (int i = 0; i < count; i++) {
            itemWidths[i] = items[i].applyScale(newScale, dontReposition);
            // Label widths are measured once here at the new size and reused by every pass that
            // walks the row.
            labelWidths[i] = textPaint.measureText(labels[i]);
            width = width + itemWidths[i] + labelWidths[i];
        }

        return width;
    }

    @Override
    public void layoutChildren(float baseLine, float scale, float bottomGap) {
        this.baseline = baseLine;
        startX = Float.POSITIVE_INFINITY;

        for (int i = 0; i < count; i++) {
            // Each item is shifted so its depth aligns one scale unit above the row baseline;
            // bottom becomes the lowest of these.
            float tgt = baseLine - items[i].getDepth() + this.scale;
            items[i].layoutChildren(tgt, 0, 0);
            startX = Math.min(tgt, startX);
        }

        bottom = startX;

        top = 0;
        // top starts at 0, so it is never negative even when every item's ascent places it below
        // zero.
        for (int i = 0; i < count; i++) {
            float tgt = baseLine + items[i].getAscent() + this.scale;
            top = Math.max(top, tgt);
        }

    }
}
