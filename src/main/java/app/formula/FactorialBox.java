/*
 * Lays out and draws an item made of a large label, a first group at full size, a small trailing
 * text and a second group at 0.7 scale, with a vertical stroke between the two groups. applyScale
 * measures widths, layoutChildren sets baseline, top and bottom, layout sets the caret rect from
 * width and baseline, and draw reads all of these, so the calls must run in that order before
 * draw. The item reserves three slots of the shared index counter: one before the first group, one
 * between the groups and one after the second. hitTest, findSelection and fillEndPoint ask both
 * groups first and only then map a position onto those slots.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class FactorialBox extends ChartItem {
	FormulaGroup first, second;
	/**
	 * Widths are filled by applyScale. baseline, subscriptShift and lineGap are vertical offsets
	 * in scaled units, read by draw and layoutChildren.
	 */
	float firstWidth, secondWidth, iconWidth, bangWidth, secondX, spacing, gapWidth, baseline, subscriptShift, lineGap;
	String label, iconText = "\ue8e7=";
	/**
	 * Slots taken from the shared counter; lastIndex + 1 is the caret position just after the
	 * whole item.
	 */
	int firstIndex, lastIndex, secondIndex;

	/**
	 * index is a one-element counter shared across the formula, and both groups get the same
	 * counter. Each index[0]++ reserves one slot, so firstIndex < secondIndex < lastIndex.
	 */
	public FactorialBox(String shorthand, String label1, String label2, Paint textPaint, Paint linePaint, int[] index) {
		this.label = shorthand;
		firstIndex = index[0];
		index[0]++;
		depth = 11;
		first = new FormulaGroup(label1, textPaint, linePaint, index);
		secondIndex = index[0];
		index[0]++;
		second = new FormulaGroup(label2, textPaint, linePaint, index);
		lastIndex = index[0];
		index[0]++;
		this.textPaint = textPaint;
		this.linePaint = linePaint;
	}

	@Override
	public void draw(float left, Canvas canvas, float baseline2, float zoom, float maxTop, float minBottom, RectF viewport, boolean insertMode, int selStart, int selEnd) {
		bounds.set(left, maxTop, left + width, minBottom);
		// When the selection spans every slot of this item, the whole box is highlighted and the
		// groups are drawn with insertMode false.
		if (insertMode && firstIndex >= selStart && lastIndex + 1 <= selEnd) {
			canvas.drawRect(left, baseline2 - top * zoom, left + width, baseline2 - bottom * zoom, linePaint);
			insertMode = false;
		}
		// A collapsed selection just after this item draws a thick caret on the right edge of
		// rect, which layout computed.
		if (insertMode && lastIndex + 1 == selStart && lastIndex + 1 == selEnd) {
			linePaint.setStrokeWidth(strokeScale * scale * 3);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
		}
		first.draw(left + gapWidth, canvas, baseline2, zoom, maxTop, minBottom, viewport, insertMode, selStart, selEnd);
		second.draw(left + gapWidth + firstWidth + spacing + iconWidth, canvas, baseline2, zoom, maxTop, minBottom, viewport, insertMode, selStart, selEnd);

		// Text size is set again before each drawText because the paint is shared with the groups
		// drawn just above.
		textPaint.setTextSize(textScale * scale * 1.7f);
		canvas.drawText(label, left + bangWidth, baseline2 - (baseline + scale * 0.1f) * zoom, textPaint);

		textPaint.setTextSize(textScale * scale * 0.7f);
		canvas.drawText(iconText, left + gapWidth + firstWidth + spacing, baseline2 - (baseline - subscriptShift - scale * 1.2f) * zoom, textPaint);

		// vertical bar between the two groups
		textPaint.setTextSize(textScale * scale);
		textPaint.setStrokeWidth(textScale * 0.08f * scale);
		textPaint.setStyle(Paint.Style.STROKE);
		// The stroke sits in the middle of the spacing after the first group, reaching from above
		// the label to below the raised second group.
		canvas.drawLine(left + gapWidth + firstWidth + spacing * 0.5f, baseline2 - (baseline + lineGap + scale * 1.5f) * zoom, left + gapWidth + firstWidth + spacing * 0.5f, baseline2 - (baseline - subscriptShift - scale * 1.5f) * zoom, textPaint);
		// Style goes back to FILL so later text drawn with the shared paint is not outlined.
		textPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void drawSeparator(int index, Paint p, Canvas canvas) {
		if (lastIndex + 1 == index) {
			p.setStrokeWidth(strokeScale * scale);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, p);
			tmpPoint.set(rect.right, rect.bottom);
		}
		first.drawSeparator(index, p, canvas);
		second.drawSeparator(index, p, canvas);
	}

	@Override
	public int hitTest(float x, float y) {
		// Both groups are asked; a hit in the second group wins over one in the first.
		int result2 = second.hitTest(x, y);
		int result = first.hitTest(x, y);
		if (result2 != -1) {
			return result2;
		}
		if (result != -1) {
			return result;
		}
		// Outside the groups, each gap is split in halves. Example: bounds.left 0 and gapWidth 40
		// make x = 10 give firstIndex and x = 30 give firstIndex + 1. A point over a group that
		// the group did not claim returns -1.
		if (bounds.contains(x, y)) {
			float startXf = bounds.left;
			if (x < startXf + gapWidth * 0.5f) {
				return firstIndex;
			} else if (startXf + gapWidth * 0.5f <= x && x <= startXf + gapWidth) {
				return firstIndex + 1;
			} else if (startXf + gapWidth + firstWidth <= x && x < startXf + gapWidth + firstWidth + (spacing + iconWidth) * 0.5f) {
				return secondIndex;
			} else if (startXf + gapWidth + firstWidth + (spacing + iconWidth) * 0.5f <= x && x <= startXf + gapWidth + firstWidth + spacing + iconWidth) {
				return secondIndex + 1;
			} else if (bounds.right - bangWidth <= x && x < bounds.right - bangWidth * 0.5f) {
				return lastIndex;
			} else if (bounds.right - bangWidth * 0.5f <= x) {
				return lastIndex + 1;
			}
		}
		return -1;
	}

	@Override
	public boolean fillEndPoint(PointF outPos, int selIndex) {
		if (second.fillEndPoint(outPos, selIndex)) {
			return true;
		}
		if (first.fillEndPoint(outPos, selIndex)) {
			return true;
		}
		if (selIndex == lastIndex + 1) {
			outPos.set(rect.right, rect.bottom);
			return true;
		}
		return false;
	}

	@Override
	public void getSelection(boolean focus, int[] result) {
		result[0] = firstIndex;
		// The end is exclusive, so the selection covers all slots of the item.
		result[1] = lastIndex + 1;
	}

	@Override
	public void findSelection(float x, float y, int[] result) {
		second.findSelection(x, y, result);
		if (result[0] != -1) {
			return;
		}
		first.findSelection(x, y, result);
		if (result[0] != -1) {
			return;
		}
		if (bounds.contains(x, y)) {
			result[0] = firstIndex;
			result[1] = lastIndex + 1;
			return;
		}
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void layout(float left, float baseLine, float top1) {
		// rect is the caret column: 2 * scale tall and resting on baseline, with both values
		// multiplied by top1.
		rect.set(left, baseLine - (scale * 2 + baseline) * top1, left + width, baseLine - baseline * top1);
		first.layout(left + gapWidth, baseLine, top1);
		second.layout(left + gapWidth + firstWidth + spacing + iconWidth, baseLine, top1);
	}

	@Override
	public float[] measure() {
		float[] levels2 = second.measure();
		float[] levels1 = first.measure();

		// Height comes only from the first group. contentWidth is the wider of the first group and
		// the raised second group, and both are at least 2.6 * scale. fullWidth is stored as
		// height plus contentWidth.
		height = Math.max(scale * 2.6f, levels1[1]);
		contentWidth = Math.max(scale * 2.6f, Math.max(levels1[2], subscriptShift + levels2[0] + scale));
		return new float[] { fullWidth = height + contentWidth, height, contentWidth };
	}

	@Override
	public float applyScale(float scale, boolean forConditionalExp) {
		this.scale = scale;
		// The value is negative, so baseX - subscriptShift in layoutChildren puts the top of the
		// second group 0.3 * scale above the baseline.
		subscriptShift = -scale * 0.3f;
		textPaint.setTextSize(textScale * scale * 1.7f);
		float labelWidth = textPaint.measureText(label);
		textPaint.setTextSize(textScale * this.scale);
		bangWidth = textPaint.measureText("!");
		// The label is drawn at left + bangWidth, and one bangWidth is kept after it. Example: a
		// label 30 wide and a "!" 5 wide give gapWidth 40.
		gapWidth = labelWidth + bangWidth * 2;
		spacing = textPaint.measureText("H") * 0.8f;
		firstWidth = first.applyScale(scale, forConditionalExp);
		// The size is set again because the first group was scaled with the same paint.
		textPaint.setTextSize(textScale * this.scale * 0.7f);
		iconWidth = textPaint.measureText(iconText);
		secondWidth = second.applyScale(scale * 0.7f, forConditionalExp);
		// The widths add up in drawing order, ending with bangWidth, the area that hitTest gives
		// to lastIndex.
		width = gapWidth + firstWidth + spacing + iconWidth + secondWidth + bangWidth;
		lineGap = this.scale * 1.7f;
		return width;
	}

	@Override
	public void layoutChildren(float baseX, float baseY, float baseZ) {
		baseline = baseX;
		// The first group is placed so that its depth hangs below a line one scale unit above
		// baseX.
		startX = baseX - first.getDepth() + this.scale;
		secondX = baseX - subscriptShift - second.getTotalHeight();
		// bottom and top cover both groups, reaching at least 1.6 * scale below and 3.6 * scale
		// above the baseline.
		bottom = Math.min(baseX - this.scale * 1.6f, Math.min(startX, secondX));
		top = Math.max(baseX + this.scale * 3.6f, startX + first.getTotalHeight());
		first.layoutChildren(startX, 0, 0);
		second.layoutChildren(baseX - subscriptShift - second.getTotalHeight(), 0, 0);
	}

}
