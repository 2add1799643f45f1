/*
 * A text view whose links respond to taps through LinkMovementMethod, with link colours that
 * change while pressed.
 */
package ZendaTix;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of several paragraphs whose links can be followed.
 */
public class ParagraphTextView extends AppCompatTextView {

    public ParagraphTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLinkColors(int color, int pressedColor) {
        // A state list uses the first entry that matches, so the pressed entry must come before
        // the empty catch-all one.
        setLinkTextColor(new ColorStateList(
                new int[][] {{android.R.attr.state_pressed}, {}},
                new int[] {pressedColor, color}));
    }
}
