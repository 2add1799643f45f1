package drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A button background that shows the pressed look with the highlight laid over it while pressed,
 * and the normal look otherwise.
 */
public class SelectorDrawable extends StateListDrawable {

    public SelectorDrawable(Drawable highlight, Drawable pressed, Drawable normal) {
        addState(new int[]{android.R.attr.state_pressed}, new LayerDrawable(new Drawable[]{pressed, highlight}));
        addState(new int[]{}, normal);
    }

    public SelectorDrawable(int highlightColor, Drawable content) {
        this(new ColorDrawable(highlightColor), content, content);
    }
}
