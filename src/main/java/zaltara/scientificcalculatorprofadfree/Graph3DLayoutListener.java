package zaltara.scientificcalculatorprofadfree;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import stats.TextFit;

/**
 * Listens for when the layout has updated, so we can change text sizes
 * based on item sizes and not hard-coded values.
 */
public class Graph3DLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	Graph3DActivity activity;

	public Graph3DLayoutListener(Graph3DActivity a)
	{
		activity = a;
	}

	@Override
	public void onGlobalLayout()
	{
		// Removed first so this runs only once. Setting text sizes triggers more layout passes.
		activity.findViewById(R.id.top_level).getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
		// Set the variable to let everyone know the layout was done
		activity.layoutDone = true;

		// Load the typeface
		typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

		// Settings button
		Paint sbPaint = new Paint();
		button = (TextView)(activity.findViewById(R.id.settings_button));
		button.setTypeface(typeface);
		// A copy of the paint, taken after the typeface is set, is what TextFit measures.
		sbPaint.set(button.getPaint());
		// 70% of the laid-out button height, e.g. 60 px gives 42 px.
		float sbTextSize = TextFit.findMaxHeightSize(button.getText().toString(), sbPaint, button.getHeight() * 0.7f);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sbTextSize);
		
		// Answers button
		button = (TextView)(activity.findViewById(R.id.answers_button));
		button.setTypeface(typeface);
		sbPaint.set(button.getPaint());
		// 50% of the answers button height, e.g. 80 px gives 40 px.
		sbTextSize = TextFit.findMaxHeightSize(button.getText().toString(), sbPaint, button.getHeight() * 0.5f);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sbTextSize);
		
		// Refresh the sliders
		activity.xSlider.updateTicks();
		activity.ySlider.updateTicks();
		// The sliders refresh now that layout sizes are known.
		activity.zSlider.updateTicks();

		// About button
		float textSize = 0.055f * activity.aboutButton.getWidth();
		// 5.5% of the width in pixels, e.g. 400 px gives 22 px.
		activity.aboutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		activity.setTextScale(textSize);
	}
	
	Typeface typeface;
	TextView button;
}
