package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import app.cache.ValueCache;
import app.theme.ExpressionChars;
import stats.PrivateGlyphs;

public class SequenceBox extends ChartItem {
	String[]     labels;      // part labels
	float[]      labelWidths; // label widths
	FormulaGroup[] parts;       // formula parts
	int partCount;         // number of parts
	int[] partStartIndexes; // Start formula index of part
	float[] partWidths;    // part widths
	float[] gaps;          // scaled part sizes
	int startIndex;        // start index
	int endIndex;          // end index
	int closeIndex;        // close text index
	float baseline;        // baseline position of text
	float maxWidth;        // maximal width of parts
	
	/**
	 * Indices come from the shared counter formulaCount[0], in this order: startIndex, then each
	 * part's own indices, then one index after every part but the last, then closeIndex. Example:
	 * counter 10 and two parts using 3 and 2 indices give startIndex 10, part starts 11 and 15,
	 * closeIndex 17, endIndex 18.
	 */
	public SequenceBox(String internalFormula, char symbol, Paint textPaint, Paint linePaint, int[] formulaCount) {

		// Save paints
		this.textPaint = textPaint;
		this.linePaint = linePaint;
		
		depth = 27;  // The group box depth
		
		// Count sequence parts
		partCount = 1;
		int openCount = 0;
		for (int i = 0; i < internalFormula.length(); i++) {
			// Count braces
			if (ExpressionChars.isOpenBrace(internalFormula.charAt(i)))
				openCount++;
			if (ExpressionChars.isCloseBrace(internalFormula.charAt(i)))
				openCount--;
			// Iterate partCount on a top level separator
			if (internalFormula.charAt(i) == '\u231f' && openCount == 0)
				partCount++;
		}
		
		// Create part array
		parts = new FormulaGroup[partCount];
		partStartIndexes = new int[partCount];
		partWidths = new float[partCount];
		gaps = new float[partCount];
		labels = new String[partCount];
		labelWidths = new float[partCount];
		
		// Create labels
		labels[0] = symbol + "=";
		// Labels after the first are numbered one after another from ValueCache.generation.
		int picIndex = ValueCache.generation; // First label number
		for (int i = 1; i < partCount; i++) {
			labels[i] = "  \ue8e7" + PrivateGlyphs.toPrivateGlyphs(picIndex) + "=";
			picIndex++;
		}
		
		// Save start index of sequence
		startIndex = formulaCount[0];
		// startIndex takes its own index before any part is built.
		formulaCount[0]++;
		int ind = 0;
		int partStart = 0;
		openCount = 0;
		for (int i = 0; i < internalFormula.length(); i++) {
			// Count braces
			if (ExpressionChars.isOpenBrace(internalFormula.charAt(i)))
				openCount++;
			if (ExpressionChars.isCloseBrace(internalFormula.charAt(i)))
				openCount--;
			// Process new formula part
			if (internalFormula.charAt(i) == '\u231f' && openCount == 0) {
				partStartIndexes[ind] = formulaCount[0];
				parts[ind] = new FormulaGroup(internalFormula.substring(partStart, i),
						textPaint, linePaint, formulaCount);
				// This index sits between two parts, which is why hitTest returns
				// partStartIndexes[i] - 1 for the end of part i - 1.
				formulaCount[0]++;
				partStart = i + 1;
				ind++;
			}
		}
		
		// Save last formula part
		partStartIndexes[ind] = formulaCount[0];
		parts[ind] = new FormulaGroup(internalFormula.substring(partStart),
				textPaint, linePaint, formulaCount);
		
		// Save close and end indexes
		closeIndex = formulaCount[0];
		formulaCount[0]++;
		endIndex = formulaCount[0];
		
	}

	@Override
	public void draw(float x, Canvas view, float baseLine, float scale, float yBottom,
			float yTop, RectF clip, boolean selected, int selStart, int selEnd) {

		// Store bounding box
		bounds.set(x, yBottom, x + width, yTop);
		
		// If whole object is selected
		if (selected && startIndex >= selStart && endIndex <= selEnd) {
			// Draw selection
			view.drawRect(x, baseLine - top * scale, x + width,
						baseLine - bottom * scale, linePaint);
			// Children then draw no selection of their own, so the box is not highlighted twice.
			selected = false;
		}
		
		// If zero length selected
		if (selected && endIndex == selStart && endIndex == selEnd) {
			// Indicate selected text position
			linePaint.setStrokeWidth(strokeScale * this.scale * 3);
			view.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
		}
		
		// Restore text size
		textPaint.setTextSize(this.scale * textScale);
		
		// Show parts
		float offset = 0; // Current horizontal offset
		// The text size is reset before each label because children may change the shared textPaint.
		for (int i = 0; i < partCount; i++) {
		
			// Draw label
			textPaint.setTextSize(this.scale * textScale);
			view.drawText(labels[i], x + offset, baseLine - (baseline + 0.32f * this.scale) * scale, textPaint);
			offset += labelWidths[i]; // Add label width
		
			// Draw part
			parts[i].draw(x + offset, view, baseLine, scale, yBottom, yTop, clip, selected, selStart, selEnd);
			
			// Move coordinates to new part
			offset += gaps[i];
			
		}
		
		// restore text size
		textPaint.setTextSize(this.scale * textScale);

	}

	/**
	 * Draws vertical separator at the given index
	 * @param separatorIndex - separator index
	 * @param background - paint
	 * @param view - canvas
	 */
	@Override
	public void drawSeparator(int separatorIndex, Paint background,
			Canvas view) {
		
		// Draw vertical separator
		if (endIndex == separatorIndex) {

			// Create line
			background.setStrokeWidth(strokeScale * scale);
			
			// Show local end position 
			view.drawLine(rect.right, rect.top, rect.right, rect.bottom, background);
			tmpPoint.set(rect.right, rect.bottom);
		}
		
		// Process children
		for (int i = 0; i < partCount; i++)
			parts[i].drawSeparator(separatorIndex, background, view);
		
	}

	@Override
	public int hitTest(float ax, float ay) {
		
		// Find child object
		for (int i = 0; i < partCount; i++) {
			int ind = parts[i].hitTest(ax, ay);
			if (ind != -1)
				return ind;
		}
		
		// Else if point inside return this
		if (bounds.contains(ax, ay)) {
			
			// Find candidate to hit
			float offset = bounds.left;
			// The left half of the first label maps to startIndex. From there to the middle of the
			// first part maps to startIndex + 1, the first part's start.
			if (ax < offset + labelWidths[0] * 0.5f)
				return startIndex;
			
			// Go to second part start
			if (ax >= offset + 0.5f * labelWidths[0] && ax < offset + labelWidths[0] + 0.5f * gaps[0])
				return startIndex + 1;
			
			// Pass first label and half of first part
			offset = offset + labelWidths[0] + 0.5f * gaps[0];
			
			// Process other parts end
			for (int i = 1; i < partCount; i++) {
			
				// Go to label middle
				float partEnd = offset;
				// Each boundary sits halfway across a part or a label. A point from a part's
				// middle to the next label's middle gets the index before the next part; from that
				// label's middle to the next part's middle it gets the next part's start.
				offset = offset + gaps[i - 1] * 0.5f + labelWidths[i] * 0.5f;
				
				// Return end of previous part
				if (ax >= partEnd && ax < offset)
					return partStartIndexes[i] - 1;
				
				// Go to middle of next part
				float labelMiddle = offset;
				offset = offset + labelWidths[i] * 0.5f + gaps[i] * 0.5f;
				if (ax >= labelMiddle && ax < offset)
					return partStartIndexes[i];
			}
			
			// If click at the end or outside
			if (ax >= offset)
				return endIndex;
		}
		
		// Not found
		return -1;
	}

	@Override
	public boolean fillEndPoint(PointF c, int ind) {
		
		// Search children
		for (int i = 0; i < partCount; i++)
			if (parts[i].fillEndPoint(c, ind))
				return true;
		
		// Fill end point with lower right corner
		if (ind == endIndex) {
			c.set(rect.right, rect.bottom);
			return true;
		}
		
		// Not found
		return false;
	}

	@Override
	public void getSelection(boolean start, int[] selection) {
		
		// Process first or last child
		if (start)
			parts[partCount - 1].getSelection(true, selection);
		else
			parts[0].getSelection(false, selection);
		
	}

	/**
	 * Finds best selection position
	 * @param ax - x coordinate
	 * @param ay - y pos
	 * @param indices - indices
	 */
	@Override
	public void findSelection(float ax, float ay, int[] indices) {

		// Search children
		for (int i = 0; i < partCount; i++) {
			
			// Ask part to find own selection
			parts[i].findSelection(ax, ay, indices);
			
			// If some selection found - finish
			if (indices[0] != -1)
				return;
			
		}
		
		// If point inside box
		if (bounds.contains(ax, ay)) {
			
			// Find sub-interval to search
			float ox = bounds.left;
			
			// Return first part selection
			if (ax < ox + labelWidths[0] + gaps[0] * 0.5f) {
				// Return first part selection
				parts[0].getSelection(false, indices);
				// A point left of the first part's middle selects from the start of the first
				// part.
				return;
			}
			
			// Go to second part start
			ox = ox + labelWidths[0] + 0.5f * gaps[0];
			
			// Process other parts
			for (int i = 1; i < partCount; i++) {
			
				// Go to label middle
				float partEnd = ox;
				ox = ox + gaps[i - 1] * 0.5f + labelWidths[i] * 0.5f;
				
				// Return part start
				if (ax >= partEnd && ax < ox) {
					parts[i - 1].getSelection(true, indices); // Return end of previous part
					return;
				}
				
				// Go to middle of next part
				float labelMiddle = ox;
				ox = ox + labelWidths[i] * 0.5f + gaps[i] * 0.5f;
				
				// Return part end
				if (ax >= labelMiddle && ax < ox) {
					parts[i].getSelection(false, indices); // Return start of current part
					return;
				}
				
			}
			
			// Select last part after click on the right side
			if (ax >= ox)
				parts[partCount - 1].getSelection(true, indices);
		}
	}

	@Override
	public float getWidth() {
		
		// Return current width
		return width;
	}
	
	@Override
	public void layout(float xPos, float yPos, float aScale) {
		
		// Fill rect
		rect.set(xPos, yPos - (baseline + 2 * scale) * aScale,
				xPos + width, yPos - baseline * aScale);
		
		// Layout sub-elements
		float offset = labelWidths[0]; // Offset to the end of a first label
		// Each part sits after its own label. The last part is placed outside the loop, so no
		// label after it is added.
		for (int i = 0; i < partCount - 1; i++) {
			// Set part position
			parts[i].layout(xPos + offset, yPos, aScale);
			// Step to next part
			offset += gaps[i];  
			offset += labelWidths[i + 1];
		}
		
		// Layout last part
		parts[partCount - 1].layout(xPos + offset, yPos, aScale);
	}
	
	@Override
	public float[] measure() {
		// Process parts
		maxWidth = 0;
		for (int i = 0; i < partCount; i++) {
			// Each part gets a margin of 0.2 * scale. Example: scale 10 and measured widths 3 and
			// 5 give 5 and 7. maxWidth is then 7, height 3.5, fullWidth 9 and contentWidth 5.5.
			partWidths[i] = parts[i].measure()[0] + 0.2f * scale; //Part width
			maxWidth = Math.max(maxWidth, partWidths[i]); // Increment maximal width
		}
		// Set height
		height = maxWidth * 0.5f;
		// Return computed dimensions
		return new float[] {fullWidth = maxWidth + 0.2f * scale, height, contentWidth = maxWidth * 0.5f + 0.2f * scale};
		
	}
	
	@Override
	public float applyScale(float newScale, boolean haveSpaces) {
		
		// Set new scale
		scale = newScale;
		
		// Compute labels widths
		textPaint.setTextSize(textScale * newScale);
		// The width is the sum of all label widths and of the scaled widths the parts return,
		// stored in gaps.
		width = 0;
		for (int i = 0; i < partCount - 1; i++) {
			// Measure label
			labelWidths[i] = textPaint.measureText(labels[i]);
			// Scale part
			gaps[i] = parts[i].applyScale(newScale, haveSpaces);
			width += labelWidths[i];
			width += gaps[i];
		}
		// The last label and part follow the same rule as the loop and finish the total width.
		labelWidths[partCount - 1] = textPaint.measureText(labels[partCount - 1]);
		gaps[partCount - 1] = parts[partCount - 1].applyScale(newScale, haveSpaces); 

		// Return total width
		return width = width + labelWidths[partCount - 1] + gaps[partCount - 1]; 
		
	}

	@Override
	public void layoutChildren(float yPos, float xPos, float aScale) {
		// Store baseline
		baseline = yPos;
		
		// Layout location of the parts
		startX = baseline - maxWidth * 0.5f + scale;
		// Each part is centred within maxWidth, offset by half of its spare width.
		top = startX + maxWidth;
		bottom = startX - scale * 0.2f;
		
		// Layout child parts
		for (int i = 0; i < partCount; i++)
			parts[i].layoutChildren(startX + (maxWidth - partWidths[i]) * 0.5f, 0, 0);
		
	}

}
