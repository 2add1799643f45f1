/*
 * Draws a fixed text label in the leading margin of a span's first line, placed just before x in
 * left-to-right text and just after it otherwise. The margin reserved is the size passed to the
 * constructor.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class TextMarginSpan implements LeadingMarginSpan {
	
    private final int margin;
    private final boolean useColor;
    private final int color;
    private final String text;

	public TextMarginSpan(int size, String text) {
		this(size, 0, false, text);
	}
	
	private TextMarginSpan(int margin, int color, boolean useColor, String text) {
		this.margin = margin;
		this.text = text;
		this.color = color;
		this.useColor = useColor;
	}
	
	
    @Override public int getLeadingMargin(boolean first) {
        // The reserved width does not depend on the label's measured length.
        return margin;
    }

    @Override public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence csq, int start, int end, boolean first, Layout layout) {
        // Only the line where the span begins gets the label.
        if (((Spanned) csq).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldcolor = 0;
            if (useColor) {
                oldcolor = p.getColor();
                p.setColor(this.color);
            }

            p.setStyle(Paint.Style.FILL);
            
            if (layout != null) {
            	int line = layout.getLineForOffset(start);
            	int left = layout.getParagraphLeft(line);
            	if ( dir == 1 )
            		x += left;
            	else
            		x -= left;
            }
            
            // pad is 30% of the text size. With text size 40 and a label 30 wide, left-to-right
            // text places the label from x − 42 to x − 12.
            float siz = p.measureText(text);
            float pad = p.getTextSize() * 0.3f;
            
            c.drawText(text, dir == 1 ? x - siz - pad : x + pad, baseline, p);

            if (useColor) {
                p.setColor(oldcolor);
            }
            
            // Style and color are restored because the same Paint goes on to draw the text itself.
            p.setStyle(style);
        }
    }
}
