package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import zaltara.scientificcalculatorprofadfree.R;
import app.theme.ExpressionChars;
import app.theme.LanguageHelper;

public class LabeledBracketGroup extends ChartItem {
	float topOffset;
	float leftPad;
	float rightPad;
	float gap;
	/**
	 * prefixWidth and labelWidth are measured in applyScale at the current text size.
	 */
	float prefixWidth;
	float maxChildWidth;
	RectF upperRect = new RectF();
	RectF lowerRect = new RectF();
	float labelWidth = 0.0f;
	Path bracketPath = new Path();
	/**
	 * labelText is the label character itself; prefixText depends on which label was given.
	 */
	String labelText;
	String prefixText;
	
	int partCount;
	FormulaGroup[] parts;
	int[] partIndices;
	float[] partAscents;
	float[] partWidths;
	float[] partOffsets;
	
	int openIndex;
	int innerIndex;
	int closeIndex;
	
	public LabeledBracketGroup(String expr, char label, Paint text, Paint lines, int[] charIndex) {
		textPaint = text;
		linePaint = lines;
		depth = 16;

		labelText = String.valueOf(label);

		// Two label values use the localised lists string; one other label and every remaining
		// label each get a fixed glyph prefix; all end in ": ".
		if (label == '\uead4' || label == '\ueb1a') {
			prefixText = LanguageHelper.getInstance().getString(R.string.lists) + ": ";
		} else if (label == '\ueb82') {
			prefixText = "\ueb85: ";
		} else {
			prefixText = "\ue8e7: ";
		}
		
		// Count separators.
		partCount = 1;
		// Separators inside nested braces do not split the list, because only depth-zero
		// separators are counted.
		int bracketCount = 0;
		for (int x = 0; x < expr.length(); x++) {
			if (ExpressionChars.isOpenBrace(expr.charAt(x))) {
				bracketCount++;
			}
			if (ExpressionChars.isCloseBrace(expr.charAt(x))) {
				bracketCount--;
			}			
			if (expr.charAt(x) == '\u231f' && bracketCount == 0) {
				partCount++;
			}
		}

		parts = new FormulaGroup[partCount];
		partIndices = new int[partCount];
		partAscents = new float[partCount];
		partWidths = new float[partCount];
		partOffsets = new float[partCount];

		// Load children.
		openIndex = charIndex[0];
		// The opening bracket claims the current index before any part.
		charIndex[0]++;
		
		int p = 0;
		int startOfLastPart = 0;
		
		bracketCount = 0;
		for (int x = 0; x < expr.length(); x++) {
			if (ExpressionChars.isOpenBrace(expr.charAt(x))) {
				bracketCount++;
			}
			if (ExpressionChars.isCloseBrace(expr.charAt(x))) {
				bracketCount--;
			}			
			if (expr.charAt(x) == '\u231f' && bracketCount == 0) {
				// The part's start index is taken before FormulaGroup advances charIndex, and the
				// extra increment gives the separator an index of partIndices[p + 1] - 1.
				partIndices[p] = charIndex[0];
				parts[p] = new FormulaGroup(expr.substring(startOfLastPart, x), text, lines, charIndex);
				charIndex[0]++;
				startOfLastPart = x + 1;
				p++;
			}		
		}
		partIndices[p] = charIndex[0];
		parts[p] = new FormulaGroup(expr.substring(startOfLastPart), text, lines, charIndex);
		
		// charIndex[0] is left equal to closeIndex, not past it.
		innerIndex = charIndex[0];
		charIndex[0]++;
		closeIndex = charIndex[0];
	}
	
	@Override
	public void draw(float leftEdge, Canvas canvas, float equalsY,
			float fullScale, float minY, float maxY, RectF clipRect,
			boolean select, int first, int last) {
		bounds.set(leftEdge, minY, leftEdge + width, maxY);
		
		// Draw selection box around entire list.
		if (select && openIndex >= first && 
				closeIndex <= last) {
			// A fully selected group gets one box, and select is cleared so the parts skip their
			// own highlights.
			canvas.drawRect(leftEdge, equalsY - fullScale*top, leftEdge + width,
					equalsY - fullScale*bottom, linePaint);
			select = false;
		}

		// Draw blinking cursor.
		if (select && closeIndex == first &&
				closeIndex == last) {
			linePaint.setStrokeWidth(strokeScale*scale*3);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
		}
		
		// Parts start after the label, the prefix and leftPad, matching layout and the offsets
		// from applyScale.
		float x = leftEdge + labelWidth + prefixWidth + leftPad;

		textPaint.setTextSize(scale * textScale);
		// Label and prefix share one baseline, 0.32 * scale above topOffset.
		canvas.drawText(labelText, leftEdge, equalsY - fullScale*(topOffset + 0.32f*scale), textPaint);
		
		for (int i = 0; i < partCount; i++) {
			parts[i].draw(x, canvas, equalsY, fullScale, minY, maxY, clipRect, select, 
					first, last);
			x += partWidths[i] + gap;	
		}
	
		// Draw brackets.
		textPaint.setTextSize(scale*textScale);
		// The prefix is drawn after the label and the bracket gap, inside the left bracket.
		canvas.drawText(prefixText, leftEdge + labelWidth + leftPad, 
				equalsY - fullScale*(topOffset + 0.32f*scale), textPaint);
		
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(0.05f*textScale*scale);
		
    	bracketPath.rewind();

    	// Each bracket here is two corner arcs joined by the straight line that arcTo adds, with
    	// no midpoint point; the left one sits just after the label.
    	upperRect.set(leftEdge + labelWidth + 0.3f * leftPad,
    			equalsY - fullScale*(top - scale*0.15f),
    			leftEdge + labelWidth + 1.3f * leftPad, 
    			equalsY - fullScale*(top - scale*1.15f));
    	lowerRect.set(leftEdge + labelWidth + 0.3f * leftPad,
    			equalsY - fullScale*(bottom + scale*1.15f),
    			leftEdge + labelWidth + 1.3f * leftPad,
    			equalsY - fullScale*(bottom + scale*0.15f));
    		bracketPath.arcTo(lowerRect, 90, 90);
    		bracketPath.arcTo(upperRect, 180, 90);
   
    	canvas.drawPath(bracketPath, textPaint);
    	
    	bracketPath.rewind();
    	
    	// The right bracket mirrors the left, inset from the right edge by 0.3 to 1.3 of rightPad.
    	upperRect.set(leftEdge + width - rightPad * 1.3f,
    			equalsY - fullScale*(top - scale*0.15f),
    			leftEdge + width - rightPad * 0.3f,
    			equalsY - fullScale*(top - scale*1.15f));
    	lowerRect.set(leftEdge + width - rightPad * 1.3f, 
    			equalsY - fullScale*(bottom + scale*1.15f),
    			leftEdge + width - rightPad * 0.3f,
    			equalsY - fullScale*(bottom + scale*0.15f));
    	
    	bracketPath.arcTo(upperRect, 270, 90);
    	bracketPath.arcTo(lowerRect, 0, 90);

    	canvas.drawPath(bracketPath, textPaint);
    	
    	// Restores FILL on the shared textPaint for later text.
    	textPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public float[] measure() {
		// Measure children.
		maxChildWidth = 0.0f;
		for (int i = 0; i < partCount; i++) {
			// Adds 0.2*scale to each part's ascent. With scale 1, ascents 10 and 14 give
			// maxChildWidth 14.2 and fullWidth 14.4.
			partAscents[i] = parts[i].measure()[0] + scale * 0.2f;
			maxChildWidth = Math.max(maxChildWidth, partAscents[i]);
		}

		this.fullWidth = maxChildWidth + 0.2f * scale;
		this.height = maxChildWidth * 0.5f;
		this.contentWidth = maxChildWidth * 0.5f + 0.2f * scale;
		
		return new float[] {this.fullWidth, this.height, this.contentWidth};
	}
	
	@Override
	public float applyScale(float dp, boolean scaleText) {
		this.scale = dp;
		
		// Extra scaling for string.
		textPaint.setTextSize(textScale*dp);

		labelWidth = textPaint.measureText(labelText);
		prefixWidth = textPaint.measureText(prefixText);
		leftPad = textPaint.measureText(")");
		rightPad = textPaint.measureText(")");
		gap = textPaint.measureText("5");
		// width is leftPad + labelWidth + prefixWidth + every part width + gap between neighbours
		// + rightPad; with label 8, prefix 12, pads 4, gap 6 and one part of 10 it is 38.
		this.width = this.leftPad + labelWidth + prefixWidth;

		for (int i = 0; i < partCount - 1; i++) {
			partWidths[i] = parts[i].applyScale(dp, scaleText);
			this.width += partWidths[i] + gap;
		}
		partWidths[partCount - 1] = parts[partCount - 1].applyScale(dp, scaleText);
		this.width += partWidths[partCount - 1] + rightPad;
		
		// The first offset also includes the label and prefix; with those numbers it is 4 + 8 + 12
		// + 10 + 3 = 37.
		partOffsets[0] = this.leftPad + labelWidth + prefixWidth + partWidths[0] + gap*0.5f;
		for (int i = 1; i < partCount; i++) {
			partOffsets[i] = partOffsets[i - 1] + partWidths[i] + gap;
		}

		return this.width;
	}
	
	@Override
	public int hitTest(float x, float y) {
		int result;
		
		// Check children first.
		for (int i = 0; i < partCount; i++) {
			result = parts[i].hitTest(x, y);
				
			if (result != -1) {
				return result;				
			}
		}
		
		// Reached only when no child claims the point.
		if (bounds.contains(x, y)) {
			float left = bounds.left;
			
			// Check if x is all the way on the left.
			if (x < left + 0.5f * (leftPad + labelWidth + prefixWidth)) {
				return openIndex;
			}
			
			// Do left bracket.
			if (x >= left + 0.5f * (leftPad + labelWidth + prefixWidth)) {
				// Do inner items until gap.			
				if (x < left + partOffsets[0] - (partWidths[0] + gap) * 0.5f) {
					return partIndices[0];
				}
				
				// Check for part separator.
				if (x >= left + partOffsets[0] - (partWidths[0] + gap) * 0.5f &&
						x < left + partOffsets[0]) {
					// Last item.
					if (partCount == 1) {
						return innerIndex;
					}
					
					return partIndices[1] - 1;
				}
				
				// Middle parts split at their midpoint: the first half maps to the part's start
				// index, and the rest up to the offset maps to the following separator.
				for (int i = 1; i < partCount - 1; i++) {
					// Do inner items until gap.
					if (x >= left + partOffsets[i - 1] && 
							x < left + partOffsets[i] - (partWidths[i] + gap) * 0.5f) {
						return partIndices[i];
					}
					
					// Check for part separator.
					if (x >= left + partOffsets[i] - (partWidths[i] + gap) * 0.5f &&
							x < left + partOffsets[i]) {
						return partIndices[i + 1] - 1;
					}
				}
				
				// The last part's first half maps to its start index, and from there to half a pad
				// before the right edge x maps to innerIndex.
				if (partCount > 1) {
					// Do last item until gap.
					if (x >= left + partOffsets[partCount - 2] && 
							x < left + partOffsets[partCount - 1] - (partWidths[partCount - 1] + gap) * 0.5f) {
						return partIndices[partCount - 1];
					}
					
					// Check for last inner index.
					if (x >= left + partOffsets[partCount - 1] - (partWidths[partCount - 1] + gap) * 0.5f &&
							x < bounds.right - 0.5f * leftPad) {
						return innerIndex;
					}
				}
			}
			
			// Check if x is all the way on the right.
			if (x >= bounds.right - 0.5f * leftPad) {
				return closeIndex;
			}
		}
		
		return -1;
	}
	
	@Override
	public boolean fillEndPoint(PointF point, int index) {
		// Children are tried first; closeIndex maps to the bottom-right of rect.
		for (int i = 0; i < partCount; i++) {
			if (parts[i].fillEndPoint(point, index)) {
				return true;
			}
		}
		if (index == closeIndex) {
			point.set(rect.right, rect.bottom);
			return true;
		}
		return false;
	}

	@Override
	public void layout(float leftEdge, float baseY, float size) {
		this.rect.set(leftEdge, baseY - size * (scale * 2 + topOffset),
				leftEdge + this.width, baseY - size * topOffset);
		
		// Parts are placed from the same starting offset that draw uses.
		float x = leftPad + labelWidth + prefixWidth;
		for (int i = 0; i < partCount; i++) {
			parts[i].layout(leftEdge + x, baseY, size);
			x += partWidths[i] + gap;
		}
	}
	
	@Override
	public void getSelection(boolean shift, int[] returnValue) {
		returnValue[0] = openIndex;
		returnValue[1] = closeIndex;
	}
	
	@Override
	public void findSelection(float x, float y, int[] returnValue) {
		for (int i = 0; i < partCount; i++) {
			parts[i].findSelection(x, y, returnValue);
			// Stops at the first part that sets returnValue[0] to something other than -1.
			if (returnValue[0] != -1) {
				return;
			}
		}
		if (bounds.contains(x, y)) {
			returnValue[0] = openIndex;
			returnValue[1] = closeIndex;
		}
	}
	
	@Override
	public float getWidth() {
		return this.width;
	}
	
	@Override
	public void drawSeparator(int index, Paint separatorPaint, Canvas canvas) {
		if (closeIndex == index) {
			separatorPaint.setStrokeWidth(strokeScale*scale);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, separatorPaint);
			// tmpPoint records the bottom of the drawn line.
			tmpPoint.set(rect.right, rect.bottom);
		}
		
		for (int i = 0; i < partCount; i++) {
			parts[i].drawSeparator(index, separatorPaint, canvas);
		}
	}
		
	@Override
	public void layoutChildren(float top, float leftEdge, float bottom) {
		topOffset = top;
		// With top 0, maxChildWidth 14.2 and scale 1, startX is -6.1, top 8.1 and bottom -6.3, so
		// the brackets wrap the tallest part.
		startX = top - maxChildWidth * 0.5f + scale;
		this.top = startX + maxChildWidth;
		this.bottom = startX - 0.2f * scale;
		
		for (int i = 0; i < partCount; i++) {
			// Each part is centred vertically by half the gap between its ascent and the largest
			// ascent.
			parts[i].layoutChildren(startX + (maxChildWidth - partAscents[i]) * 0.5f, 0, 0);
		}
	}
}
