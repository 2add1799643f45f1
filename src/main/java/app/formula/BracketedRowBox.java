/*
 * Lays out and draws a row of child formula groups, each preceded by a fixed text label, with the
 * whole row enclosed in a pair of drawn brackets, and maps touches on it to cursor positions. The
 * constructor numbers cursor positions from a shared counter and picks the labels from a type
 * character. applyScale measures the bracket, label and child widths. layoutChildren and layout
 * then place the children vertically and horizontally. draw, hitTest and the selection methods all
 * walk the same left-to-right order: bracket, label, child, …, bracket. They share the width
 * arrays and index fields.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class BracketedRowBox extends ChartItem {
    /**
     * openWidth and closeWidth are the horizontal space taken by the left and right bracket, set
     * in applyScale from the current text size.
     */
    float closeWidth = 0, openWidth = 0;
    FormulaGroup[] children;
    int childCount;
    /**
     * childIndices[i] is the cursor position at the start of child i; the position one below it is
     * the end of the previous child, or startIndex for the first child.
     */
    int[] childIndices;
    /**
     * Each entry holds the width returned by that child's applyScale, which draw, layout and
     * hitTest add to step past the child.
     */
    float[] childGaps;
    float[] labelWidths;
    String[] labels;
    /**
     * startIndex is the position before the box and endIndex the last position inside it; endIndex
     * + 1 is the position right after the box.
     */
    int startIndex, endIndex;
    /**
     * Vertical offset given to layoutChildren; label text and the layout rect are placed relative
     * to it.
     */
    float baselineY;
    /**
     * Scratch x position written by both draw and hitTest; its value between calls carries no
     * meaning.
     */
    float runningX;
    Path path = new Path();
    Rect textBounds = new Rect();

    /**
     * texts gives one child per entry, and nextIndex is a one-element counter shared with the
     * children and advanced past every position this box uses.
     */
    public BracketedRowBox(String[] texts, char type, Paint textPaint, Paint linePaint, int[] nextIndex) {
        depth = 18;
        int count = childCount = texts.length;
        children = new FormulaGroup[count];
        childIndices = new int[count];
        labels = new String[count];
        childGaps = new float[count];
        labelWidths = new float[count];

        // startIndex reads the counter without advancing it, so the first child's index is
        // startIndex + 1. Example: counter 5 gives startIndex 5 and first index 6; if the children
        // left the counter untouched, a two-child row gets indices 6 and 7, endIndex 7, and the
        // counter ends at 8.
        startIndex = nextIndex[0];

        for (int i = 0; i < childCount; ++i) {
            childIndices[i] = ++nextIndex[0];
            // Each child takes its own positions from the same counter before the next child index
            // is drawn.
            children[i] = new FormulaGroup(texts[i], textPaint, linePaint, nextIndex);
        }

        endIndex = nextIndex[0]++;

        // The paints are kept by reference, so the size and style changes made in draw, measure
        // and applyScale act on the caller's objects.
        this.textPaint = textPaint;
        this.linePaint = linePaint;

        // The type character picks one label per child. An empty label adds no width but keeps
        // labels aligned with children. Labels after the first carry their own leading spaces or
        // separators, which is what spaces the children apart.
        switch (type) {
            case '\uEB30':
                labels[0] = "r=";
                labels[1] = "  \u03b8=";
                break;
            case '\uEB31':
                labels[0] = "\uE8E7=";
                labels[1] = "  \uE900=";
                break;
            case '\uEB32':
                labels[0] = "r=";
                labels[1] = "  \u03b8=";
                labels[2] = "  \u03a6=";
                break;
            case '\uEB33':
                labels[0] = "\uE8E7=";
                labels[1] = "  \uE900=";
                labels[2] = "  \uE8FA=";
                break;
            case '\uEB20':
                labels[0] = "A\u2b63: p=";
                labels[1] = "  F=";
                labels[2] = "  SS=";
                labels[3] = "  \uE919=";
                labels[4] = "  B\u2799: p=";
                labels[5] = "  F=";
                labels[6] = "  SS=";
                labels[7] = "  \uE919=";
                labels[8] = "  AB: p=";
                labels[9] = "  F=";
                labels[10] = "  SS=";
                labels[11] = "  \uE919=";
                labels[12] = "  err: SS=";
                labels[13] = "  \uE91A=";
                break;
            case '\uEB17':
                labels[0] = "p=";
                labels[1] = " : F=";
                labels[2] = " : \uE919=";
                labels[3] = " : \uE91A=";
                break;
            case '\uEB15':
                labels[0] = "p=";
                labels[1] = " : \uEB19=";
                labels[2] = " : \uEB18=";
                labels[3] = " : \uE919=";
                labels[4] = " : \uE91A=";
                break;
            case '\uEB1B':
                labels[0] = "p=";
                labels[1] = "  F=";
                labels[2] = "  SS=";
                labels[3] = "  \uE919=";
                labels[4] = "  err: SS=";
                labels[5] = "  \uE91A=";
                break;
            case '\uEAD7':
                labels[0] = "p=";
                labels[1] = " : \uEAD6=";
                labels[2] = " : k=";
                break;
            case '\uEAE5':
                labels[0] = "p=";
                labels[1] = " : t=";
                labels[2] = " : \uE918=";
                break;
            case '\uEAE6':
                labels[0] = "p=";
                labels[1] = " : z=";
                break;
            case '\uE9E9':
                labels[0] = "p=";
                break;
            case '\uE9E8':
                labels[0] = "";
                labels[1] = "<\uE8E7<";
                break;
            case '\uE9e3':
                labels[0] = "\uE8E9=";
                labels[1] = " : \uE9E4=";
                labels[2] = " : \uE8E8=";
                break;
            case '\uE9de':
                labels[0] = "\uE8BF=";
                labels[1] = " : \uE8C0=";
                labels[2] = " : \uE8C1=";
                labels[3] = " : \uE8C2=";
                labels[4] = " : \uE8C3=";
                labels[5] = " : \uE913=";
                labels[6] = " : \uE8A8=";
                labels[7] = " : \uE8FC=";
                labels[8] = " : \uE8C4=";
                labels[9] = " : \uE8FD=";
                labels[10] = " : \uE8A9=";
                break;

            case '\uEB07':
                labels[0] = "";
                labels[1] = "<\uE9FE<";
                break;
            case '\uEB08':
                labels[0] = "";
                labels[1] = "<\uEB0A<";
                break;
            case '\uEB09':
                labels[0] = "";
                labels[1] = "<\uEB0B<";
                break;

        }
    }


    /**
     * Draws at x0, turning model heights into screen y as y0 - value * xScale, so larger values
     * are drawn higher.
     */
    @Override
    public void draw(float x0, Canvas canvas, float y0, float xScale, float yMax, float yMin, RectF rect, boolean rendering, int renderFrom, int renderTo) {
        bounds.set(x0, yMax, x0 + width, yMin);
        // When the selection covers the whole box, from startIndex to endIndex + 1, the box is
        // filled once with linePaint. rendering is then cleared so the children do not paint the
        // selection again.
        if (rendering && startIndex >= renderFrom && endIndex + 1 <= renderTo) {
            canvas.drawRect(x0, y0 - top * xScale, x0 + width, y0 - bottom * xScale, linePaint);
            rendering = false;
        }

        // A collapsed selection right after the box is shown as a caret: a line three stroke
        // widths thick along the right edge of the rect set in layout.
        if (rendering && endIndex + 1 == renderFrom) {
            if (endIndex + 1 == renderTo) {
                linePaint.setStrokeWidth(strokeScale * this.scale * 3f);
                canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, linePaint);
            }
        }

        runningX = x0 + openWidth;
        textPaint.setTextSize(textScale * this.scale);
        // Steps label then child with the same widths as layout, so drawn text lines up with rect
        // and with hitTest's regions.
        for (int i = 0; i < childCount; ++i) {
            // The same Paint object was passed to every child at construction, so the label size
            // is set again on each pass instead of relying on the previous iteration.
            textPaint.setTextSize(textScale * this.scale);
            canvas.drawText(labels[i], runningX, y0 - (baselineY + scale * 0.32f) * xScale, textPaint);
            runningX += labelWidths[i];
            children[i].draw(runningX, canvas, y0, xScale, yMax, yMin, rect, rendering, renderFrom, renderTo);
            runningX += childGaps[i];
        }

        // The brackets are stroked with textPaint. Its style is switched to STROKE here and set
        // back to FILL at the end; otherwise later text drawn with it would come out as outlines.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(0.05f * textScale * this.scale);
        path.rewind();
        // Left bracket: from the inner edge at openWidth out to 30% of openWidth, down, and back
        // in. Its ends are pulled 0.15 * scale inside top and bottom.
        path.moveTo(x0 + openWidth, y0 - (this.top - scale * 0.15f) * xScale);
        path.lineTo(x0 + openWidth * 0.3f, y0 - (this.top - scale * 0.15f) * xScale);
        path.lineTo(x0 + openWidth * 0.3f, y0 - (this.bottom + scale * 0.15f) * xScale);
        path.lineTo(x0 + openWidth, y0 - (this.bottom + scale * 0.15f) * xScale);
        canvas.drawPath(path, textPaint);

        path.rewind();
        // The right bracket mirrors the left, measured in from the right edge by closeWidth.
        path.moveTo(x0 + width - closeWidth, y0 - (this.top - scale * 0.15f) * xScale);
        path.lineTo(x0 + width - closeWidth * 0.3f, y0 - (this.top - scale * 0.15f) * xScale);
        path.lineTo(x0 + width - closeWidth * 0.3f, y0 - (this.bottom + scale * 0.15f) * xScale);
        path.lineTo(x0 + width - closeWidth, y0 - (this.bottom + scale * 0.15f) * xScale);
        canvas.drawPath(path, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int position, Paint separatorPaint, Canvas canvas) {
        if (endIndex + 1 == position) {
            separatorPaint.setStrokeWidth(strokeScale * this.scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, separatorPaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        for (int i = 0; i < childCount; ++i) {
            children[i].drawSeparator(position, separatorPaint, canvas);
        }
    }

    @Override
    public int hitTest(float x, float y) {
        for (int i = 0; i < childCount; ++i) {
            int r = children[i].hitTest(x, y);
            if (r != -1)
                return r;
        }
        if (!bounds.contains(x, y)) return -1;
        if (x < bounds.left + 0.5f * (openWidth + labelWidths[0])) return startIndex;
        if (x <= bounds.left + openWidth + labelWidths[0]) return startIndex + 1;
        runningX = bounds.left + openWidth + labelWidths[0] + childGaps[0];
        for (int i = 1; i < childCount; ++i) {
            // For a later label, the left half means the end of the previous child
            // (childIndices[i] - 1) and the right half means the start of child i.
            if (x >= runningX && x < runningX + labelWidths[i] * 0.5f) return childIndices[i] - 1;
            if (x >= runningX + labelWidths[i] * 0.5f && x <= runningX + labelWidths[i]) return childIndices[i];
            runningX += labelWidths[i];
            runningX += childGaps[i];
        }
        // The closing bracket's left half maps to the last position inside the box, and its right
        // half to the position after it.
        if (x >= bounds.right - closeWidth && x < bounds.right - 0.5f * closeWidth) return endIndex;
        if (x >= bounds.right - 0.5f * closeWidth) return endIndex + 1;
        return -1;
    }


    @Override
    public boolean fillEndPoint(PointF point, int selIndex) {
        for (int i = 0; i < childCount; ++i) {
            if (children[i].fillEndPoint(point, selIndex))
                return true;
        }
        if (selIndex == endIndex + 1) {
            point.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean isCtrl, int[] resultHolder) {
        resultHolder[0] = startIndex;
        resultHolder[1] = endIndex + 1;
    }

    @Override
    public void findSelection(float x0, float y0, int[] aabb) {
        for (int i = 0; i < childCount; ++i) {
            children[i].findSelection(x0, y0, aabb);
            if (aabb[0] != -1)
                return;
        }
        if (bounds.contains(x0, y0)) {
            aabb[0] = startIndex;
            aabb[1] = endIndex + 1;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float centerX, float baseline, float placeholderPixelSize) {
        rect.set(
                centerX,
                baseline - (baselineY + scale * 2f) * placeholderPixelSize,
                centerX + width,
                baseline - baselineY * placeholderPixelSize
        );
        // Children are placed by the same bracket, label, child-width sequence that draw uses.
        centerX += openWidth;
        for (int i = 0; i < childCount; ++i) {
            centerX += labelWidths[i];
            children[i].layout(centerX, baseline, placeholderPixelSize);
            centerX += childGaps[i];
        }
    }

    @Override
    public float[] measure() {
        float[][] wh = new float[childCount][];
        for (int i = 0; i < childCount; ++i) { // measure children and their heights
            wh[i] = children[i].measure();
        }
        // Starting both at scale keeps a row with no children at a non-zero size.
        height = contentWidth = scale;
        textPaint.setTextSize(scale * textScale);
        textBounds.setEmpty();
        contentWidth += textBounds.bottom / textScale / 0.75f;
        for (String label : labels) {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            contentWidth = Math.max(contentWidth, scale + textBounds.bottom / textScale / 0.75f);
        }
        for (int i = 0; i < childCount; ++i) { // find line height
            height = Math.max(height, wh[i][1]);
            contentWidth = Math.max(contentWidth, wh[i][2]);
        }
        fullWidth = height + contentWidth;
        return new float[]{fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float scale, boolean cached) {
        this.scale = scale;
        textPaint.setTextSize(scale * textScale);
        openWidth = textPaint.measureText(")");
        closeWidth = textPaint.measureText(")");

        width = openWidth + closeWidth;
        for (int i = 0; i < childCount; ++i) {
            // Children are scaled here, which has to happen before draw, layout or hitTest read
            // childGaps.
            childGaps[i] = children[i].applyScale(scale, cached);
            labelWidths[i] = textPaint.measureText(labels[i]);
            width = width + childGaps[i] + labelWidths[i];
        }
        return width;
    }

    @Override
    public void layoutChildren(float startX, float bottom, float top) {
        baselineY = startX;
        this.startX = Float.POSITIVE_INFINITY;
        for (int i = 0; i < childCount; ++i) {
            float offsX = startX - children[i].getDepth() + scale;
            children[i].layoutChildren(offsX, 0, 0);
            // this.startX, and then bottom, become the lowest child offset.
            this.startX = Math.min(offsX, this.startX);
        }
        this.bottom = this.startX;
        this.top = 0;
        // top is the highest child ascent above the offset plus scale, and never falls below 0
        // since it starts there.
        for (int i = 0; i < childCount; ++i) {
            this.top = Math.max(this.top, startX + children[i].getAscent() + scale);
        }
    }
}
