/*
 * Lays out and draws a one-character label, a head group shrunk to 0.7 scale beside it, and a
 * comma-separated list of item groups inside parentheses that are stroked as arcs. applyScale,
 * draw, layout and the separator zones in hitTest all walk the same sequence: label, head, open
 * parenthesis, then separator and item pairs, then close parenthesis. Their offsets must therefore
 * stay in step. layoutChildren places the head and the items and records top, minTop and bottom,
 * which draw uses to size the parentheses. Touch and index queries check the head, then each item
 * in order, before claiming slots in the label, parentheses or separators.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class ParenthesizedList extends ChartItem {
	FormulaGroup head, items[];
	/**
	 * startIndex comes before the head and headIndex after it. Each itemIndices[i] follows a slot
	 * reserved just before item i, and endIndex follows the last item.
	 */
	int startIndex, headIndex, endIndex, itemIndices[], count;
	/**
	 * cursorX is a scratch field written by both draw and hitTest. itemWidths and separatorWidths
	 * hold one entry per item from applyScale, and minTop is the lowest start of any item.
	 */
	float cursorX, closeWidth = 0, openWidth = 0, labelWidth = 0, subWidth, baseline, minTop, itemWidths[], separatorWidths[];
	String label, separators[];
	/**
	 * textPaint2 is the same paint passed to the head and to every item.
	 */
	Paint textPaint2;

	public ParenthesizedList(String head2, String[] items, char c, Paint textPaint, Paint linePaint, int[] index) {
		// At least one item is required, since separators[0] is written whatever the count.
		count = items.length;
		this.items = new FormulaGroup[count];
		itemIndices = new int[count];
		separators = new String[count];
		itemWidths = new float[count];
		separatorWidths = new float[count];

		startIndex = index[0];
		++index[0];
		depth = 6;
		head =  new FormulaGroup(head2, textPaint, linePaint, index);
		headIndex = index[0];

		// If the groups did not advance the counter, two items would give startIndex 0, headIndex
		// 1, itemIndices {2, 3} and endIndex 3.
		for (int i = 0; i < count; ++i) {
			++index[0];
			itemIndices[i] = index[0];
			this.items[i] = new FormulaGroup(items[i], textPaint, linePaint, index);
		}
		endIndex = index[0];
		++index[0];
		this.textPaint2 = textPaint;
		this.linePaint = linePaint;
		label = String.valueOf(c);
		// The first item has no separator in front of it; each later one is preceded by ", ".
		separators[0] = "";
		for (int i = 1; i < count; ++i) {
			separators[i] = ", ";
		}
	}

	RectF upperArcRect = new RectF(), lowerArcRect = new RectF();
	Path arcPath = new Path();
	Rect textBounds = new Rect();
	@Override
	public void draw(float xOffset, Canvas canvas, float baselineY, float zoom, float maxTop, float minBottom, RectF viewport, boolean insertMode, int selStart, int selEnd) {
		bounds.set(xOffset, maxTop, xOffset + width, minBottom);
		// A selection covering the whole list fills its box, and the children are drawn with
		// insertMode false.
		if (insertMode && startIndex >= selStart && endIndex + 1 <= selEnd) {
			canvas.drawRect(xOffset, baselineY - top * zoom, xOffset + width, baselineY - bottom * zoom, linePaint);
			insertMode = false;
		}
		if (insertMode && endIndex + 1 == selStart && endIndex + 1 == selEnd) {
			linePaint.setStrokeWidth(strokeScale * scale * 3);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
		}
		textPaint2.setTextSize(textScale * scale);
		// The label and the separators share a text offset of 0.32 * scale above the baseline.
		canvas.drawText(label, xOffset, baselineY - (baseline + scale * 0.32f) * zoom, textPaint2);
		head.draw(xOffset + labelWidth, canvas, baselineY, zoom, maxTop, minBottom, viewport, insertMode, selStart, selEnd);
		// The walk starts after the label, head and open parenthesis, then adds each separator
		// width and item width, as applyScale summed them.
		cursorX = xOffset + labelWidth + subWidth + openWidth;
		for (int i = 0; i < count; ++i) {
			textPaint2.setTextSize(textScale * scale);
			canvas.drawText(separators[i], cursorX, baselineY - (baseline + scale * 0.32f) * zoom, textPaint2);
			cursorX += separatorWidths[i];
			items[i].draw(cursorX, canvas, baselineY, zoom, maxTop, minBottom, viewport, insertMode, selStart, selEnd);
			cursorX += itemWidths[i];
		}
		// parentheses are drawn as two arcs each
		textPaint2.setStyle(Paint.Style.STROKE);
		textPaint2.setStrokeWidth(textScale * 0.05f * scale);
		// Both parentheses reach from top down to minTop, the lowest item start, so a head hanging
		// lower does not stretch them.
		arcPath.rewind();
		upperArcRect.set(xOffset + labelWidth + subWidth + openWidth * 0.3f, baselineY - (top - scale * 0.15f) * zoom, xOffset + labelWidth + subWidth + openWidth * 1.3f, baselineY - (top - scale * 1.15f) * zoom);
		lowerArcRect.set(xOffset + labelWidth + subWidth + openWidth * 0.3f, baselineY - (minTop + scale * 1.15f) * zoom, xOffset + labelWidth + subWidth + openWidth * 1.3f, baselineY - (minTop + scale * 0.15f) * zoom);
		arcPath.arcTo(lowerArcRect, 90, 90);
		arcPath.arcTo(upperArcRect, 180, 90);
		canvas.drawPath(arcPath, textPaint2);
		arcPath.rewind();
		upperArcRect.set(xOffset + width - closeWidth * 1.3f, baselineY - (top - scale * 0.15f) * zoom, xOffset + width - closeWidth * 0.3f, baselineY - (top - scale * 1.15f) * zoom);
		lowerArcRect.set(xOffset + width - closeWidth * 1.3f, baselineY - (minTop + scale * 1.15f) * zoom, xOffset + width - closeWidth * 0.3f, baselineY - (minTop + scale * 0.15f) * zoom);
		arcPath.arcTo(upperArcRect, 270, 90);
		arcPath.arcTo(lowerArcRect, 0, 90);
		canvas.drawPath(arcPath, textPaint2);
		textPaint2.setStyle(Paint.Style.FILL);
		// Style and size are reset because the paint is shared with every group.
		textPaint2.setTextSize(textScale * scale);
	}

	@Override
	public void drawSeparator(int index, Paint p, Canvas canvas) {
		if (endIndex + 1 == index) {
			p.setStrokeWidth(strokeScale * scale);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, p);
			tmpPoint.set(rect.right, rect.bottom);
		}
		head.drawSeparator(index, p, canvas);
		for (int i = 0; i < count; ++i) {
			items[i].drawSeparator(index, p, canvas);
		}
	}

	@Override
	public int hitTest(float touchX, float touchY) {
		// The head is asked first, then the items in order; the first hit returns.
		int result = head.hitTest(touchX, touchY);
		if (result != -1) {
			return result;
		}
		for (int i = 0; i < count; ++i) {
			result = items[i].hitTest(touchX, touchY);
			if (result != -1) {
				return result;
			}
		}
		if (bounds.contains(touchX, touchY)) {
			float startXf = bounds.left;
			// The label and the open parenthesis are each split in halves. The area over the head
			// is left to head.hitTest.
			if (touchX < startXf + labelWidth * 0.5f) {
				return startIndex;
			} else if (startXf + labelWidth * 0.5f <= touchX && touchX <= startXf + labelWidth) {
				return startIndex + 1;
			} else if (startXf + labelWidth + subWidth <= touchX && touchX < startXf + labelWidth + subWidth + openWidth * 0.5f) {
				return headIndex;
			} else if (startXf + labelWidth + subWidth + openWidth * 0.5f <= touchX && touchX < startXf + labelWidth + subWidth + openWidth) {
				return headIndex + 1;
			}
			// cursorX starts at the end of item 0, whose separator is empty. Example: label 10,
			// head 6, open 4 and item 0 at 12 give 32. With a separator 8 wide, x = 34 returns
			// itemIndices[1] - 1 and x = 38 returns itemIndices[1].
			cursorX = startXf + labelWidth + subWidth + openWidth + separatorWidths[0] + itemWidths[0];
			for (int i = 1; i < count; ++i) {
				if (cursorX <= touchX && touchX < cursorX + separatorWidths[i] * 0.5f) {
					return itemIndices[i] - 1;
				} else if (cursorX + separatorWidths[i] * 0.5f <= touchX && touchX <= cursorX + separatorWidths[i]) {
					return itemIndices[i];
				}
				cursorX += separatorWidths[i] + itemWidths[i];
			}
			// The close parenthesis is split the same way, into endIndex and endIndex + 1.
			if (bounds.right - closeWidth <= touchX && touchX < bounds.right - closeWidth * 0.5f) {
				return endIndex;
			} else if (bounds.right - closeWidth * 0.5f <= touchX) {
				return endIndex + 1;
			}
		}
		return -1;
	}

	@Override
	public boolean fillEndPoint(PointF outPos, int selIndex) {
		if (head.fillEndPoint(outPos, selIndex)) {
			return true;
		}
		for (int i = 0; i < count; ++i) {
			if (items[i].fillEndPoint(outPos, selIndex)) {
				return true;
			}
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
		head.findSelection(touchX, touchY, result);
		if (result[0] != -1) {
			return;
		}
		for (int i = 0; i < count; ++i) {
			items[i].findSelection(touchX, touchY, result);
			if (result[0] != -1) {
				return;
			}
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
	public void layout(float left, float baseline2, float height) {
		// The caret column rests on startX, the lowest item start, rather than on the baseline.
		rect.set(left, baseline2 - (scale * 2 + startX) * height, left + width, baseline2 - startX * height);
		head.layout(left + labelWidth, baseline2, height);
		// This local cursorX leaves the field used by draw and hitTest untouched, and it follows
		// the same walk as draw.
		float cursorX = left + labelWidth + subWidth + openWidth;
		for (int i = 0; i < count; ++i) {
			cursorX += separatorWidths[i];
			items[i].layout(cursorX, baseline2, height);
			cursorX += itemWidths[i];
		}
	}

	@Override
	public float[] measure() {
		// The items are measured before the head, but only the items set height. The head adds
		// only its full width as a lower limit on contentWidth.
		float[][] childLevels = new float[count][];
		for (int i = 0; i < count; ++i) {
			childLevels[i] = items[i].measure();
		}
		float[] headLevels = head.measure();
		height = 0;
		textPaint2.setTextSize(textScale * scale);
		textPaint2.getTextBounds(label, 0, 1, textBounds);
		// contentWidth is seeded from the glyph bounds of the label, then of each separator, and
		// is later raised by item widths.
		contentWidth = scale + textBounds.bottom / textScale / 0.75f;

		for (String sep : separators) {
			textPaint2.getTextBounds(sep, 0, sep.length(), textBounds);
			contentWidth = Math.max(contentWidth, scale + textBounds.bottom / textScale / 0.75f);
		}
		for (int i = 0; i < count; ++i) {
			height = Math.max(height, childLevels[i][1]);
			contentWidth = Math.max(contentWidth, childLevels[i][2]);
		}
		contentWidth = Math.max(contentWidth, headLevels[0]);
		return new float[] { fullWidth = height + contentWidth, height, contentWidth };
	}

	@Override
	public float applyScale(float scale, boolean forConditionalExp) {
		this.scale = scale;
		textPaint2.setTextSize(textScale * scale);
		// The label and parenthesis widths are measured at the base size before the head is scaled
		// to 0.7.
		labelWidth = textPaint2.measureText(label);
		openWidth = textPaint2.measureText("(");
		closeWidth = textPaint2.measureText("(");
		subWidth = head.applyScale(scale * 0.7f, forConditionalExp);
		width = labelWidth + subWidth + openWidth + closeWidth;
		for (int i = 0; i < count; ++i) {
			itemWidths[i] = items[i].applyScale(scale, forConditionalExp);
			// Separator widths are measured with the shared paint after each item has been scaled.
			separatorWidths[i] = textPaint2.measureText(separators[i]);
			width += itemWidths[i] + separatorWidths[i];
		}
		return width;
	}

	@Override
	public void layoutChildren(float baseX, float baseY, float baseZ) {
		// startX briefly holds baseX here and is reused below for the lowest item start.
		startX = baseX;
		// The head is placed so that its top ends one scale unit above baseX.
		float subY = baseX + scale - head.getTotalHeight();
		head.layoutChildren(subY, 0, 0);
		baseline = baseX;
		// startX ends up as the lowest start of all items
		startX = Float.POSITIVE_INFINITY;
		for (int i = 0; i < count; ++i) {
			// Each item is placed so that its depth hangs below a line one scale unit above baseX.
			float startY = baseX - items[i].getDepth() + scale;
			items[i].layoutChildren(startY, 0, 0);
			startX = Math.min(startY, startX);
		}
		// top starts at 0, so it never falls below zero even when every item's ascent sum is
		// negative.
		top = 0;
		for (int i = 0; i < count; ++i) {
			top = Math.max(top, baseX + items[i].getAscent() + scale);
		}
		minTop = startX;
		// bottom is the lower of the lowest item start and the head's start, so the highlight
		// covers the head as well.
		bottom = Math.min(minTop, subY);
	}

}
