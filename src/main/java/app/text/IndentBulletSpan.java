/*
 * Draws a filled circular bullet in a paragraph's leading margin and reserves the margin plus the
 * bullet's diameter. Android's text layout calls getLeadingMargin for the spacing and
 * drawLeadingMargin for each line.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class IndentBulletSpan implements LeadingMarginSpan {
	
    private final int margin;
    private final boolean useColor;
    private final int color;
    private final int radius;

	public IndentBulletSpan(int margin, int radius) {
		this(margin, 0, false, radius);
	}
	
	private IndentBulletSpan(int margin, int color, boolean useColor, int radius) {
		this.margin = margin;
		this.radius = radius;
		this.color = color;
		this.useColor = useColor;
	}
	
	
    @Override public int getLeadingMargin(boolean first) {
        // The left shift doubles the radius: margin 20 with radius 6 reserves 32 pixels.
        return margin + (radius << 1);
    }

    @Override public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the line where the span begins gets a bullet, so wrapped lines stay blank.
        if (((Spanned) text).getSpanStart(this) == start) {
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
            	// dir is 1 for left-to-right text; the paragraph's left edge, less the margin,
            	// moves the bullet in that direction.
            	if ( dir == 1 )
            		x += left - margin;
            	else
            		x += -left + margin;
            }
            
            c.drawCircle(x + dir * radius, (top + bottom) / 2.0f, radius, p);

            if (useColor) {
                p.setColor(oldcolor);
            }
            // The Paint is shared with the rest of the drawing, so its style and color are put
            // back.
            p.setStyle(style);
        }
    }
}
