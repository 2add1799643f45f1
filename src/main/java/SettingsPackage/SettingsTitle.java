/*
 * Title bar for the settings panel; setTitle, setColors and setFont pass straight to the inherited
 * text, background, text colour and typeface setters, so the view keeps no state of its own.
 */
package SettingsPackage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title bar at the top of the settings panel.
 */
public class SettingsTitle extends AppCompatTextView {

    public SettingsTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setColors(int backgroundColor, int textColor) {
        setBackgroundColor(backgroundColor);
        setTextColor(textColor);
    }

    public void setFont(Typeface typeface) {
        setTypeface(typeface);
    }
}
