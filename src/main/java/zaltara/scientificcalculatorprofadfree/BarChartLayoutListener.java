/*
 * Once the bar chart activity's views have been measured, this listener unregisters itself so it
 * runs only once and sets layoutDone. It then sizes the settings and about button text from their
 * measured sizes and passes the about button size on to setTextScale.
 */
package zaltara.scientificcalculatorprofadfree;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import stats.TextFit;

public class BarChartLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    BarChartActivity activity;

    BarChartLayoutListener(BarChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        activity.topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.layoutDone = true;

        // size settings button
        Paint paint = new Paint();
        TextView optionsButton = (TextView) activity.findViewById(R.id.settings_button);
        paint.set(optionsButton.getPaint());
        // The height limit passed in is 70% of the button height, so a 100 px tall button gives 70
        // px; the paint is a copy, so the button's own paint is not changed while measuring.
        optionsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextFit.findMaxHeightSize(optionsButton.getText().toString(), paint, optionsButton.getHeight() * 0.7f));

        // size about button
        float size = activity.aboutButton.getWidth() * 0.055f;
        // The about text is 5.5% of the button width; for example, a 400 px wide button gets 22 px
        // text, and the same value becomes the activity's text scale.
        activity.aboutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        activity.setTextScale(size);
    }
}
