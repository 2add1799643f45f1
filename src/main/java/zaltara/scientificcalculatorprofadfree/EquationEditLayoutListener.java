package zaltara.scientificcalculatorprofadfree;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.theme.AppSettings;
import stats.TextFit;

/**
 * Listens for when the layout has updated, so we can change text sizes
 * based on item sizes and not hard-coded values.
 */
public class EquationEditLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	EquationEditActivity activity;

	public EquationEditLayoutListener(EquationEditActivity a)
	{
		activity = a;
	}

	@Override
	public void onGlobalLayout()
	{
		// Removed first so this runs only once. The size changes below trigger further layout
		// passes.
		activity.findViewById(R.id.top_level).getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
		// Set the variable to let everyone know the layout was done
		activity.layoutDone = true;
		
		// Drawing area
		typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
		// Hands the screen the font before refreshScreen below.
		activity.screen.setFont(typeface);
		
		// Settings button
		Paint sbPaint = new Paint();
		button = (TextView)(activity.findViewById(R.id.settings_button));
		button.setTypeface(typeface);
		// Copies the paint after the typeface is set, so TextFit measures the right font without
		// changing the button.
		sbPaint.set(button.getPaint());
		// The target is 70% of the laid-out height, e.g. 60 px gives 42 px. getHeight is only
		// meaningful after layout.
		float sbTextSize = TextFit.findMaxHeightSize(button.getText().toString(), sbPaint, button.getHeight() * 0.7f);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sbTextSize);

		// Set the text to the current settings
		if (AppSettings.getInstance().decimalMarker == 0)
			activity.keyboard.findKey(13).setText(String.valueOf((char) 183));
		else
			activity.keyboard.findKey(13).setText(String.valueOf((char) 6152));
		
		// Update
		activity.refreshScreen();

		// About button
		float textSize = 0.055f * activity.aboutButton.getWidth();
		// 5.5% of the width in pixels, e.g. 400 px gives 22 px. The pixel unit avoids a second sp
		// scaling.
		activity.aboutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The activity text scale matches the about button size.
		activity.setTextScale(textSize);
	}
	
	Typeface typeface;
	TextView button;
}
