package ZendaTix;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.theme.ThemeColors;

/**
 * A dialog row: an icon at the start and a line of text in the theme's dialog text colour.
 */
public class DialogIconText extends AppCompatTextView {

    public DialogIconText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTextColor(ThemeColors.getInstance().dialogText);
    }

    public void setFont(Typeface font) {
        setTypeface(font);
    }

    /**
     * Replaces the icon at the start with the drawable resource.
     */
    public void setIcon(int drawableId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0);
    }
}
