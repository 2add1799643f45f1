package app.text;

import android.text.style.ParagraphStyle;
import android.text.style.UpdateLayout;

/**
 * Because it implements UpdateLayout, adding or removing a subclass span makes the text layout run
 * again.
 */
public abstract class ParagraphLayoutSpan implements ParagraphStyle, UpdateLayout{
}
