/*
 * Draws a label at 1.7 times the text size, followed by a group in parentheses that are stroked as
 * pairs of arcs. It reserves one slot of the shared index counter before the group and one after
 * it. applyScale sets the widths, layoutChildren sets the vertical extents, layout sets the caret
 * rect, and draw combines all three. Touch and index queries go to the group first; only a miss
 * there lets the label or parentheses claim a slot.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class FunctionNameBox extends ChartItem {
	FormulaGroup child;
	int startIndex, endIndex;
	/**
	 * leftBound and rightBound are the lower and upper edges of the selection highlight. They are
	 * set wider than bottom and top, which size the parentheses.
	 */
	float childWidth, leftParenWidth, rightParenWidth, labelWidth, baseline, leftBound, rightBound;
	String label;

	/**
	 * startIndex is reserved before the group and endIndex after it; the group gets the same
	 * counter in between.
	 */
	public FunctionNameBox(String head, String body, Paint textPaint, Paint linePaint, int[] index) {
		this.label = head;
		startIndex = index[0];

		++index[0];
		depth = 26;
		child = new FormulaGroup(body, textPaint, linePaint, index);
		endIndex = index[0];

		++index[0];

		this.textPaint = textPaint;
		this.linePaint = linePaint;
	}

	RectF upperArcRect = new RectF(), lowerArcRect = new RectF();
	Path arcPath = new Path();
	@Override
	public void draw(float xOffset, Canvas canvas, float baselineY, float zoom, float maxTop, float minBottom, RectF viewport, boolean insertMode, int selStart, int selEnd) {
		bounds.set(xOffset, maxTop, xOffset + width, minBottom);
		// A selection covering the whole item fills the box between leftBound and rightBound, and
		// the group is drawn with insertMode false.
		if (insertMode && startIndex >= selStart && endIndex + 1 <= selEnd) {
			canvas.drawRect(xOffset, baselineY - rightBound * zoom, xOffset + width, baselineY - leftBound * zoom, linePaint);
			insertMode = false;
		}
		if (insertMode && endIndex + 1 == selStart && endIndex + 1 == selEnd) {
			linePaint.setStrokeWidth(strokeScale * scale * 3);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
		}
		// The group starts after the label and the left parenthesis, matching the order in
		// applyScale.
		child.draw(xOffset + leftParenWidth + labelWidth, canvas, baselineY, zoom, maxTop, minBottom, viewport, insertMode, selStart, selEnd);

		textPaint.setTextSize(textScale * scale * 1.7f);
		canvas.drawText(label, xOffset, baselineY - (baseline + scale * 0.1f) * zoom, textPaint);

		// parentheses are drawn as two arcs each
		textPaint.setTextSize(textScale * scale);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(textScale * 0.05f * scale);
		// rewind empties the path, so the first arcTo starts a new contour instead of joining the
		// other parenthesis.
		arcPath.rewind();
		// Each oval is one scale unit tall and sits 0.15 * scale inside top or bottom. The lower
		// quarter from 90° and the upper quarter from 180° are joined by arcTo's connecting line,
		// which gives the straight side.
		upperArcRect.set(xOffset + labelWidth + leftParenWidth * 0.3f, baselineY - (top - scale * 0.15f) * zoom, xOffset + labelWidth + leftParenWidth * 1.3f, baselineY - (top - scale * 1.15f) * zoom);
		lowerArcRect.set(xOffset + labelWidth + leftParenWidth * 0.3f, baselineY - (bottom + scale * 1.15f) * zoom, xOffset + labelWidth + leftParenWidth * 1.3f, baselineY - (bottom + scale * 0.15f) * zoom);
		arcPath.arcTo(lowerArcRect, 90, 90);
		arcPath.arcTo(upperArcRect, 180, 90);
		canvas.drawPath(arcPath, textPaint);
		arcPath.rewind();
		// The right parenthesis mirrors the left one, using the quarters from 270° and from 0°.
		upperArcRect.set(xOffset + width - rightParenWidth * 1.3f, baselineY - (top - scale * 0.15f) * zoom, xOffset + width - rightParenWidth * 0.3f, baselineY - (top - scale * 1.15f) * zoom);
		lowerArcRect.set(xOffset + width - rightParenWidth * 1.3f, baselineY - (bottom + scale * 1.15f) * zoom, xOffset + width - rightParenWidth * 0.3f, baselineY - (bottom + scale * 0.15f) * zoom);
		arcPath.arcTo(upperArcRect, 270, 90);
		arcPath.arcTo(lowerArcRect, 0, 90);
		canvas.drawPath(arcPath, textPaint);
		// Style goes back to FILL because textPaint is shared with the group.
		textPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void drawSeparator(int index, Paint p, Canvas canvas) {
		if (endIndex + 1 == index) {
			p.setStrokeWidth(strokeScale * scale);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, p);
			tmpPoint.set(rect.right, rect.bottom);
		}
		child.drawSeparator(index, p, canvas);
	}

	@Override
	public int hitTest(float touchX, float touchY) {
		int result = child.hitTest(touchX, touchY);
		if (result != -1) {
			return result;
		}
		if (bounds.contains(touchX, touchY)) {
			float startX = bounds.left;
			// Example: labelWidth 20 and leftParenWidth 8 split at left + 14. Earlier touches give
			// startIndex; later ones up to the middle of the group give startIndex + 1. From the
			// group's middle up to the middle of the right parenthesis gives endIndex, and
			// anything further right gives endIndex + 1.
			if (touchX < startX + (leftParenWidth + labelWidth) * 0.5f) {
				return startIndex;
			} else if (startX + (leftParenWidth + labelWidth) * 0.5f <= touchX && touchX <= startX + leftParenWidth + labelWidth + childWidth * 0.5) {
				return startIndex + 1;
			} else if (bounds.right - rightParenWidth - childWidth * 0.5 <= touchX && touchX < bounds.right - rightParenWidth * 0.5f) {
				return endIndex;
			} else if (bounds.right - rightParenWidth * 0.5f <= touchX) {
				return endIndex + 1;
			}
		}
		return -1;
	}

	@Override
	public boolean fillEndPoint(PointF outPos, int selIndex) {
		if (child.fillEndPoint(outPos, selIndex)) {
			return true;
		}
		if (selIndex == endIndex + 1) {
			outPos.set(rect.right, rect.bottom);
			return true;
		}
		return false;
	}

	@Override
	public void getSelection(boolean focus, int[] result) {
		result[0] = startIndex;
		result[1] = endIndex + 1;
	}

	@Override
	public void findSelection(float touchX, float touchY, int[] result) {
		child.findSelection(touchX, touchY, result);
		if (result[0] != -1) {
			return;
		}
		if (bounds.contains(touchX, touchY)) {
			result[0] = startIndex;
			result[1] = endIndex + 1;
			return;
		}
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void layout(float left, float baseLine, float top) {
		rect.set(left, baseLine - (scale * 2 + baseline) * top, left + width, baseLine - baseline * top);
		child.layout(left + leftParenWidth + labelWidth, baseLine, top);
	}

	@Override
	public float[] measure() {
		float[] levels = child.measure();

		// Height and contentWidth come from the group but are at least 2 * scale. fullWidth is
		// stored as their sum.
		height = Math.max(scale * 2, levels[1]);
		contentWidth = Math.max(scale * 2, Math.max(levels[2], scale));
		return new float[] { fullWidth = height + contentWidth, height, contentWidth };
	}

	@Override
	public float applyScale(float scale, boolean forConditionalExp) {
		this.scale = scale;
		textPaint.setTextSize(textScale * scale * 1.7f);
		labelWidth = textPaint.measureText(label);
		textPaint.setTextSize(textScale * this.scale);
		leftParenWidth = textPaint.measureText(")");
		rightParenWidth = textPaint.measureText(")");
		childWidth = child.applyScale(scale, forConditionalExp);
		width = leftParenWidth + childWidth + labelWidth + rightParenWidth;
		return width;
	}

	@Override
	public void layoutChildren(float baseX, float baseY, float baseZ) {
		baseline = baseX;
		// The group is placed so that its depth hangs below a line one scale unit above baseX.
		startX = baseX - child.getDepth() + scale;
		// bottom and top bound the arcs, keeping at least one scale unit above the baseline. The
		// highlight bounds go one unit further below and at least three units above.
		bottom = Math.min(baseX - scale * 0.0f, startX);
		leftBound = Math.min(baseX - scale * 1.0f, startX);
		top = Math.max(baseX + scale, startX + child.getTotalHeight());
		rightBound = Math.max(baseX + scale * 3.0f, startX + child.getTotalHeight());
		child.layoutChildren(startX, 0, 0);
	}

}
