/*
 * Lays out, draws and hit-tests a bracketed group: a leading character, a stroked opening
 * parenthesis, the first argument, a fixed infix string, the remaining arguments and a stroked
 * closing parenthesis. The constructor splits the text into FormulaGroup children and claims
 * cursor positions from a shared counter. applyScale fixes horizontal widths and offsets, measure
 * and layoutChildren fix vertical extents, and layout sets the caret rectangle. draw, hitTest and
 * the selection methods read those stored values, so horizontal offsets must be accumulated the
 * same way in applyScale, layout and draw.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import app.theme.ExpressionChars;

public class ParenthesisBox extends ChartItem {
    String openText, infixText;

    RectF topArcRect = new RectF(), bottomArcRect = new RectF();
    float openWidth = 0, infixWidth, leftParenWidth, rightParenWidth, maxChildWidth, gap;
    Path path = new Path();
    float baseline;

    int childCount;
    int startIndex, openIndex, endIndex;

    FormulaGroup[] children;
    int[] childStartIndex;
    float[] childExtents, childWidths, childOffsets;

    public ParenthesisBox(String contentText, char openChar, Paint textPaint, Paint linePaint, int[] indexer){
        this.textPaint = textPaint;
        this.linePaint = linePaint;
        depth = 16;
        openText = String.valueOf(openChar);
        infixText = "% \ue8e7: ";
        childCount = 1;
        // count top-level arguments, separated by '\u231f' outside nested braces
        int count = 0;
        // The nesting counter rises and falls with brace characters, so a separator inside a
        // nested pair does not split an argument. childCount starts at 1, so text with no
        // top-level separator, including empty text, yields one child.
        for(int i = 0;i < contentText.length();i++){
            if(ExpressionChars.isOpenBrace(contentText.charAt(i)))
                count++;
            if(ExpressionChars.isCloseBrace(contentText.charAt(i)))
                count--;
            if(contentText.charAt(i) == '\u231f' &&  count == 0)
                childCount++;
        }
        // These arrays are indexed by argument, in the order the arguments appear in the text.
        children = new FormulaGroup[childCount];
        childStartIndex = new int[childCount];
        childExtents = new float[childCount];
        childWidths = new float[childCount];
        childOffsets = new float[childCount];
        count = 0;
        int start = 0;

        // startIndex takes the counter's current value as the position in front of the box; each
        // FormulaGroup then advances the same counter while it is built.
        startIndex = indexer[0]++;

        int partIndex = 0;
        for(int i = 0;i < contentText.length();i++){
            if(ExpressionChars.isOpenBrace(contentText.charAt(i)))
                count++;
            if(ExpressionChars.isCloseBrace(contentText.charAt(i)))
                count--;
            // At each top-level separator, the text since the previous one becomes a child, and
            // the extra increment reserves one position for the separator itself, so
            // childStartIndex[i + 1] - 1 names the slot between arguments i and i + 1. With the
            // counter at 10 and a first child taking three positions, childStartIndex[0] is 11,
            // the separator slot is 14 and childStartIndex[1] is 15.
            if(contentText.charAt(i) == '\u231f' && count == 0){
                childStartIndex[partIndex] = indexer[0];
                children[partIndex] = new FormulaGroup(contentText.substring(start, i), textPaint, linePaint, indexer);
                indexer[0]++;
                start = i + 1;
                partIndex++;
            }
        }
        // The text after the last separator, or the whole text when there is none, becomes the
        // final child.
        childStartIndex[partIndex] = indexer[0];
        children[partIndex] = new FormulaGroup(contentText.substring(start), textPaint, linePaint, indexer);

        // openIndex reserves the position after the last argument. endIndex is read without
        // advancing the counter, so the counter is left at endIndex for whatever is built next.
        openIndex = indexer[0]++;

        endIndex = indexer[0];
    }

    @Override
    public void draw(float x, Canvas canvas, float baseY, float scale, float top, float bottom, RectF mask, boolean withGuide, int cursor, int anchor) {
        // The top and bottom parameters shadow the fields, so this.top and this.bottom are the
        // box's own extents. bounds spans the caller's range, so hitTest and findSelection choose
        // by x over that whole height.
        bounds.set(x, top, x + this.width, bottom);

        // When the whole box lies inside the selection it is highlighted as one rectangle, and
        // clearing withGuide stops children from drawing their own highlight or caret.
        if(withGuide && startIndex >= cursor && endIndex <= anchor){
            canvas.drawRect(x, baseY - this.top * scale, x + this.width, baseY - this.bottom * scale, linePaint);
            withGuide = false;
        }

        // With an empty selection at endIndex, a thick caret is drawn at the right edge of the
        // rectangle that layout set.
        if(withGuide && endIndex == cursor && endIndex == anchor){
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
        }

        float offset = openWidth + leftParenWidth;
        textPaint.setTextSize(textScale * this.scale);
        canvas.drawText(openText, x, baseY - (baseline + this.scale * 0.32f) * scale, textPaint);
        children[0].draw(x + offset, canvas, baseY, scale, top, bottom, mask, withGuide, cursor, anchor);
        offset += childWidths[0] + infixWidth;
        for(int i = 1;i < childCount;i++){
            children[i].draw(x + offset, canvas, baseY, scale, top, bottom, mask, withGuide, cursor, anchor);
            offset += childWidths[i] + gap;
        }
        // Children share textPaint and may have changed its size while drawing, so the size is set
        // again before the infix string.
        textPaint.setTextSize(textScale * this.scale);
        canvas.drawText(infixText, x + openWidth + leftParenWidth + childWidths[0], baseY - (baseline + this.scale * 0.32f) * scale, textPaint);

        // The parentheses are stroked with the shared text paint, and the style is restored to
        // FILL at the end so later text is filled.
        textPaint.setStyle(Paint.Style.STROKE);

        textPaint.setStrokeWidth(textScale * 0.05f * this.scale);
        path.rewind();
        // Each parenthesis is two quarter arcs in rectangles one scale unit tall, inset 0.15 units
        // from the box's top and bottom and spanning 0.3 to 1.3 parenthesis widths across. arcTo
        // joins the second arc to the first with a straight vertical line. The left side sweeps 90
        // to 180 and then 180 to 270; the right side mirrors this from the right edge with 270 to
        // 360 and then 0 to 90.
        topArcRect.set(x + openWidth + leftParenWidth * .3f, baseY - (this.top - .15f * this.scale) * scale, x + openWidth + leftParenWidth * 1.3f, baseY - (this.top - 1.15f * this.scale) * scale);
        bottomArcRect.set(x + openWidth + leftParenWidth * .3f, baseY - (this.bottom + 1.15f * this.scale) * scale, x + openWidth + leftParenWidth * 1.3f, baseY - (this.bottom + .15f * this.scale) * scale);
        path.arcTo(bottomArcRect, 90, 90);
        path.arcTo(topArcRect, 180, 90);
        canvas.drawPath(path, textPaint);
        path.rewind();
        topArcRect.set(x + width - rightParenWidth * 1.3f, baseY - (this.top - .15f * this.scale) * scale, x + width - rightParenWidth * .3f, baseY - (this.top - 1.15f * this.scale) * scale);
        bottomArcRect.set(x + width - rightParenWidth * 1.3f, baseY - (this.bottom + 1.15f * this.scale) * scale, x + width - rightParenWidth * .3f, baseY - (this.bottom + .15f * this.scale) * scale);
        path.arcTo(topArcRect, 270, 90);
        path.arcTo(bottomArcRect, 0, 90);
        canvas.drawPath(path, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int index, Paint linePaint, Canvas canvas) {
        // At the position after the box, a thin line is drawn at the caret rectangle's right edge
        // and its bottom point is kept in tmpPoint. The call always continues into every child so
        // nested positions get their lines too.
        if(endIndex == index) {
            linePaint.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        for(int i = 0;i < childCount;i++)
            children[i].drawSeparator(index, linePaint, canvas);
    }

    @Override
    public int hitTest(float x, float y) {
        // Children are tried first, so a position inside an argument wins over the box's own
        // zones.
        for(int i = 0;i < childCount;i++) {
            int ret = children[i].hitTest(x, y);
            if (ret != -1)
                return ret;
        }
        // Otherwise, zones measured from bounds.left using childOffsets pick a position. With one
        // argument, left 0, both parenthesis widths 10, openWidth 20, childWidths[0] 40 and gap
        // 10, childOffsets[0] is 75 and width is 80. So x below 15 gives startIndex, 15 to 50
        // gives childStartIndex[0], 50 to 75 gives openIndex, and 75 to 80 gives endIndex.
        if(bounds.contains(x, y)){
            if(x < bounds.left + (leftParenWidth + openWidth) * .5f)
                return startIndex;
            else if(x >= bounds.left + (leftParenWidth + openWidth) * .5f && x < bounds.left + childOffsets[0] - (childWidths[0] + gap) * .5f)
                return childStartIndex[0];
            else if(x >= bounds.left + childOffsets[0] - (childWidths[0] + gap) * .5f && x < bounds.left + childOffsets[0]) {
                if (childCount == 1)
                    return openIndex;
                else
                    return childStartIndex[1] - 1;
            }
            // For a middle argument, the left part of its span maps to its first position and the
            // right part to the separator slot after it.
            for(int i = 1;i < childCount - 1;i++){
                if(x >= bounds.left + childOffsets[i - 1] && x < bounds.left + childOffsets[i] - (childWidths[i] + gap) * .5f)
                    return childStartIndex[i];
                else if(x >= bounds.left + childOffsets[i] - (childWidths[i] + gap) * .5f && x < bounds.left + childOffsets[i])
                    return childStartIndex[i + 1] - 1;
            }
            // For the last of several arguments, the left part gives its first position and the
            // rest up to the closing parenthesis gives openIndex.
            if(childCount > 1) {
                if (x >= bounds.left + childOffsets[childCount - 2] && x < bounds.left + childOffsets[childCount - 1] - (childWidths[childCount - 1] + gap) * .5f)
                    return childStartIndex[childCount - 1];
                else if (x >= bounds.left + childOffsets[childCount - 1] - (childWidths[childCount - 1] + gap) * .5f && x < bounds.right - leftParenWidth * .5f)
                    return openIndex;
            }
            if(x >= bounds.right - leftParenWidth * .5f)
                return endIndex;
        }

        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF point, int index) {
        // Nested end points take precedence; the box itself answers only for endIndex, at the
        // bottom right of its caret rectangle.
        for(int i = 0;i < childCount;i++){
            if(children[i].fillEndPoint(point, index))
                return true;
        }
        if(index == endIndex){
            point.set(rect.right, rect.bottom);
            return true;
        } else
            return false;
    }

    @Override
    public void getSelection(boolean focusRight, int[] scope) {
        // focusRight does not affect the result; the whole box is always returned.
        scope[0] = startIndex;
        scope[1] = endIndex;
    }

    @Override
    public void findSelection(float x, float y, int[] scope) {
        // A scope[0] of -1 means nothing has been found yet, so callers must set it before the
        // call. The first child that fills it ends the search.
        for(int i = 0;i < childCount;i++) {
            children[i].findSelection(x, y, scope);
            if (scope[0] != -1)
                return;
        }
        if(bounds.contains(x, y)) {
            scope[0] = startIndex;
            scope[1] = endIndex;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float x, float y, float taylor) {

        // The caret rectangle is two scale units tall above the baseline stored by layoutChildren,
        // scaled by taylor, so layoutChildren must run first.
        rect.set(x, y - (baseline + 2 * scale) * taylor, x + width, y - baseline * taylor);

        float offset = openWidth + leftParenWidth;
        children[0].layout(x + offset, y, taylor);
        offset += childWidths[0] + infixWidth;
        for(int i = 1;i < childCount;i++){
            children[i].layout(x + offset, y, taylor);
            offset += childWidths[i] + gap;
        }
    }

    @Override
    public float[] measure(){
        // Each child's first measured value plus 0.2 units goes into childExtents. The largest of
        // these sizes the returned values and centres children in layoutChildren, so measure must
        // precede layoutChildren.
        maxChildWidth = 0;
        for(int i = 0;i < childCount;i++) {
            float[] size = children[i].measure();
            childExtents[i] = size[0] + .2f * scale;
            maxChildWidth = Math.max(maxChildWidth, childExtents[i]);
        }
        return new float[] {
                fullWidth = maxChildWidth + .2f * scale,
                height = maxChildWidth * .5f,
                contentWidth = maxChildWidth * .5f + .2f * scale
        };
    }

    @Override
    public float applyScale(float scale, boolean drawFullHeight) {
        this.scale = scale;

        textPaint.setTextSize(textScale * scale);
        openWidth = textPaint.measureText(openText);
        infixWidth = textPaint.measureText(infixText);

        leftParenWidth = textPaint.measureText(")");
        rightParenWidth = textPaint.measureText(")");

        gap = textPaint.measureText("5");

        // The first child is followed by the infix width and every later child except the last by
        // a gap; the last child is scaled outside the loop so no gap follows it. Children of 30,
        // 20 and 10 with parentheses 10, open 20, infix 15 and gap 8 give 10+20+30+15+20+8+10+10 =
        // 123. With a single argument the loop is skipped and no infix width is added.
        this.width = leftParenWidth + openWidth;
        for(int i = 0;i < childCount - 1;i++){
            childWidths[i] = children[i].applyScale(scale, drawFullHeight);
            this.width += i == 0 ? childWidths[i] + infixWidth : childWidths[i] + gap;
        }
        childWidths[childCount - 1] = children[childCount - 1].applyScale(scale, drawFullHeight);
        this.width += childWidths[childCount - 1] + rightParenWidth;

        // childOffsets are relative to the box's left edge and are the split points hitTest uses.
        // The infix width is added once, before the second argument.
        childOffsets[0] = leftParenWidth + openWidth + childWidths[0] + gap * .5f;
        for(int i = 1;i < childCount;i++){
            if(i == 1)
                childOffsets[1] = childOffsets[0] + infixWidth + childWidths[1] + gap;
            else
                childOffsets[i] = childOffsets[i - 1] + childWidths[i] + gap;
        }
        return this.width;
    }

    @Override
    public void layoutChildren(float middle, float x, float y) {
        // Each child starts at startX plus half the gap between the largest extent and its own,
        // which centres shorter children. With a largest extent of 4 and a child extent of 2, that
        // child starts 1 unit above startX.
        baseline = middle;
        startX = middle - maxChildWidth * .5f + this.scale;
        top = startX + maxChildWidth;
        bottom = startX - .2f * this.scale;
        for(int i = 0;i < childCount;i++){
            children[i].layoutChildren(startX + (maxChildWidth - childExtents[i]) * .5f, 0, 0);
        }
    }
}
