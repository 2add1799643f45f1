package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class ScriptBox extends ChartItem {
	FormulaGroup base;             // Zeroth element (base)
	FramedBlock script;           // Script
	/**
	 * label and accent are drawn at 0.7 size over the base, and their widths are part of
	 * baseWidth.
	 */
	String label = String.valueOf('\ue8e7') + "\u2799";     // First element in script label
	String accent = "";            // Second element in script label
	float gapWidth;        // Gap size
	float negativeGap;     // Negative gap between items
	float labelOffset;     // Script label offset
	float symbolWidth;     // Symbol width
	float baseWidth;       // Base width with label and accent
	float contentWidth2;   // Content width (width of symbol and base)
	float underlineY;      // Position of underline line
	float scriptEndX;      // Position of top script right bound
	float tailWidth;       // Reserved width for accent for script alignment
	float baseX;           // Position of base right bound
	float baseline; 	   // Base line position
	float scriptGap;       // Offset of script part
	
	int baseIndex; 	       // Index of first part
	int scriptIndex;       // Index of script part
	int endIndex;          // End index of last part
	
	/**
	 * Indices come from formulaCount[0] in the order baseIndex, base, scriptIndex, script;
	 * endIndex is the next free index. Any other property value leaves accent empty.
	 */
	public ScriptBox(String content, String scriptContent, char property,
			Paint textPaint, Paint linePaint, int[] formulaCount) {
		
		// Choose accent for the given property
		if (property == '\ueb2a')
			accent = String.valueOf('\ueb2b');
		if (property == '\ueb29')
			accent = String.valueOf('\u207a');
		// Save base index
		baseIndex = formulaCount[0];
		formulaCount[0]++;
		// Set depth value
		depth = 23;
		
		// Create base and script parts
		base = new FormulaGroup(content, textPaint, linePaint, formulaCount);
		// Save index of script formula
		scriptIndex = formulaCount[0];
		// scriptIndex is taken right after the base, so the script's indices follow the base's
		// without a gap.
		script = new FramedBlock(scriptContent, textPaint, linePaint, FramedBlock.KIND_LEFT_ONLY, formulaCount, true);
		endIndex = formulaCount[0];
		
		// Store paints
		this.textPaint = textPaint;
		this.linePaint = linePaint;
		
	}

	@Override
	public void draw(float xPos, Canvas view, float baseLine, float aScale, float yBottom,
			float yTop, RectF clip, boolean selected, int selStart, int selEnd) {

		// Store bounding box
		bounds.set(xPos, yBottom, xPos + width, yTop);
		
		// If whole object is selected
		if (selected && baseIndex >= selStart && endIndex <= selEnd) {
			// Draw selection
			view.drawRect(xPos, baseLine - top * aScale, xPos + width,
					baseLine - bottom * aScale, linePaint);
			selected = false;
		}

		// Calculate underline position
		underlineY = baseLine - (baseline + scale) * aScale;

		// Display base
		base.draw(xPos + labelOffset + (contentWidth2 - baseWidth) * 0.5f, view, baseLine, aScale, baseLine - (baseline + scale) * aScale, yTop, clip, selected, selStart, selEnd);
		
		// Display script
		script.draw(xPos + contentWidth2 + scriptGap, view, baseLine, aScale, yBottom, yTop, clip, selected, selStart, selEnd);

		// Set symbol text size
		textPaint.setTextSize(scale * textScale * 1.13f);

		// Display symbol
		view.drawText(String.valueOf('\ueb28'), xPos + (contentWidth2 - symbolWidth) * 0.5f , baseLine - (baseline + 0.32f * scale) * aScale, textPaint);
		
		// Adjust text size
		textPaint.setTextSize(scale * textScale * 0.7f);
		// Display label and accent
		view.drawText(label, xPos + (contentWidth2 - baseWidth) * 0.5f, baseLine - (baseline - scale * 1.05f) * aScale, textPaint);
		// The accent ends at the right edge of the centred base area, inside the tailWidth that
		// applyScale reserved.
		view.drawText(accent, xPos + (contentWidth2 - baseWidth) * 0.5f + baseWidth - tailWidth, baseLine - (baseline - scale * 1.05f) * aScale, textPaint);

		// Restore text size
		textPaint.setTextSize(scale * textScale);

	}

	/**
	 * Draws vertical separator at the given index
	 * @param separatorIndex - separator index
	 * @param background - paint
	 * @param view - view
	 */
	@Override
	public void drawSeparator(int separatorIndex, Paint background,
			Canvas view) {
		
        // Show separators in children
		base.drawSeparator(separatorIndex, background, view);
		script.drawSeparator(separatorIndex, background, view);
		
	}

	@Override
	public int hitTest(float ax, float ay) {
	
		// Find child object
        int i0 = base.hitTest(ax, ay);
        // Find child object
        int i1 = script.hitTest(ax, ay);
        
        // Return result of search
        if (i0 != -1)
        	return i0;
        // Both children are always tested, and a hit in the base wins over a hit in the script.
        if (i1 != -1)
        	return i1;
        
		// Else if point inside return this
		if (bounds.contains(ax, ay)) {
			
			// Find candidate to hit
			float offset = bounds.left;
			// The left half of the symbol area maps to baseIndex + 1 and the right half to
			// scriptIndex. Points past contentWidth2 that no child claims give -1.
			if (ax < offset + contentWidth2 * 0.5f)
				return baseIndex + 1;
			
			// Other parts
			if (ax >= offset + 0.5f * contentWidth2 && ax <= offset + contentWidth2)
				return scriptIndex;
		}
		
		// Not found
		return -1;
	}

	@Override
	public boolean fillEndPoint(PointF c, int type) {

		// Search base
		if (base.fillEndPoint(c, type))
			return true;
		
		// Search script
		return script.fillEndPoint(c, type);
	}

	@Override
	public void getSelection(boolean type, int[] data) {

		// Return whole text interval
		data[0] = baseIndex;
		// The whole interval is returned whatever the flag is.
		data[1] = endIndex;
		
	}

	/**
	 * Finds best selection position
	 * @param ax - x coordinate
	 * @param ay - y pos
	 * @param indices - indices
	 */
	@Override
	public void findSelection(float ax, float ay, int[] indices) {

		// Ask base to find own selection
		base.findSelection(ax, ay, indices);
		// If some selection found - finish
		if (indices[0] != -1)
			return;
		
		// Ask script to find own selection
		script.findSelection(ax, ay, indices);
		// If some selection found - finish
		if (indices[0] != -1)
			return;

		// If point inside box
		if (bounds.contains(ax, ay)) {
			// Return whole interval
			indices[0] = baseIndex;
			indices[1] = endIndex;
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
		base.layout(xPos + labelOffset + (contentWidth2 - baseWidth) * 0.5f, yPos, aScale);
		script.layout(xPos + contentWidth2 + scriptGap, yPos,  aScale);
	}

	@Override
	public float[] measure() {

		// Compute child dimensions
		float[] dim = base.measure();
		float[] dim1 = script.measure();

		// keep script height
		height = Math.max(dim1[1], gapWidth - scale);
		// content size - bigger of script and base sizes
		contentWidth = Math.max(dim1[2], negativeGap + dim[0] + scale);
		// negativeGap is negative, so the base is counted 0.1 * scale narrower than measured plus
		// one scale.
		fullWidth = height + contentWidth;
		
		return new float[] {fullWidth, height, contentWidth};
		
	}
	
	@Override
	public float applyScale(float newScale, boolean haveSpaces) {
		
		// Set new scale
		scale = newScale;

		// Compute gap and negative gap
		gapWidth = 1.9f * scale;
		negativeGap = -0.1f * scale;
		
		// Measure symbol at a larger size
		textPaint.setTextSize(scale * textScale * 1.13f);
		symbolWidth = textPaint.measureText(String.valueOf('\ueb28'));
		textPaint.setTextSize(scale * textScale);
		
		// Compute base width at reduced scale
		baseWidth = base.applyScale(scale * 0.7f, haveSpaces);
		// Compute label widths
		textPaint.setTextSize(scale * textScale * 0.7f);
		// This measurement needs the 0.7 text size set on the line before. Example: base 10, label
		// 6 and accent 4 give baseWidth 20. A symbol of 18 then gives contentWidth2 20.
		labelOffset = textPaint.measureText(label);
		tailWidth = textPaint.measureText(accent);
		baseWidth = baseWidth + labelOffset + tailWidth;
		// wider of symbol and base
		contentWidth2 = Math.max(symbolWidth, baseWidth);
		
		// Return script width
		return width = contentWidth2 + script.applyScale(newScale, haveSpaces);
		
	}

	@Override
	public void layoutChildren(float yPos, float xPos, float aScale) {
		baseline = yPos;
		
		// Compute subscript and script positions
		startX = baseline - script.getFirstWidth() + scale;
		// Subtracting the negative gap lifts the base 0.1 * scale above the base line, less its
		// second width. The same value places the base below.
		baseX = baseline - negativeGap - base.getTotalHeight();
		// The lowest of script start and base position becomes bottom. top takes the higher of the
		// script end and baseline + gapWidth.
		bottom = Math.min(startX, baseX);

		scriptEndX = baseline + gapWidth;
		top = Math.max(startX + script.getSecondWidth(), scriptEndX);
		
		// Layout children
		script.layoutChildren(baseline, 0, 0);
		base.layoutChildren(baseline - negativeGap - base.getTotalHeight(), 0, 0);
		
	
	}

}
