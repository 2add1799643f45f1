package zaltara.scientificcalculatorprofadfree;

import ElleBex.AnswersTitle;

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
public class CalculatorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	CalculatorActivity activity;
	public CalculatorLayoutListener(CalculatorActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onGlobalLayout()
	{
		// Removing the listener first makes this run once; the text size changes below start new
		// layout passes that would otherwise call it again.
		activity.findViewById(R.id.top_level).getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
		// Set the variable to let everyone know the layout was done
		activity.layoutDone = true;
		
		// Load the typeface and hand it to the screen
		typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
		// The screen gets the typeface before refreshScreen below, so the first refresh already
		// draws with it.
		activity.screen.setFont(typeface);
		
		// Make Answers and Saved Answers the same size (minimum of the two)
		float minTextSize = Math.min(
				((AnswersTitle)activity.findViewById(R.id.answersTitle)).getTextSize(),
				((AnswersTitle)activity.findViewById(R.id.savedAnswersTitle)).getTextSize());
		((AnswersTitle)activity.findViewById(R.id.answersTitle)).setTextSize(minTextSize);
		((AnswersTitle)activity.findViewById(R.id.savedAnswersTitle)).setTextSize(minTextSize);
		
		// Settings button
		Paint sbPaint = new Paint();
		button = (TextView)(activity.findViewById(R.id.settings_button));
		button.setTypeface(typeface);
		// Paint.set copies the button's paint, including the typeface just set, so TextFit
		// measures a copy and the button's own paint is left alone.
		sbPaint.set(button.getPaint());
		// Heights are only valid now that layout has run. The text gets 70% of the button height,
		// e.g. 60 px tall gives a 42 px target.
		float sbTextSize = TextFit.findMaxHeightSize(button.getText().toString(), sbPaint, button.getHeight() * 0.7f);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sbTextSize);

		// Answers button
		button = (TextView)(activity.findViewById(R.id.answers_button));
		button.setTypeface(typeface);
		sbPaint.set(button.getPaint());
		// The answers button text gets 50% of its height, e.g. 80 px gives 40 px.
		sbTextSize = TextFit.findMaxHeightSize(button.getText().toString(), sbPaint, button.getHeight() * 0.5f);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sbTextSize);

		// Set the text to the current settings
		if (AppSettings.getInstance().decimalMarker == 0)
			activity.keyboard.findKey(13).setText(String.valueOf((char) 183));
		else
			activity.keyboard.findKey(13).setText(String.valueOf((char) 6152));
		
		// Update
		activity.refreshDisplay();
		// Runs after the multiply key text is set, so the views show the chosen sign.
		activity.keyboard.refreshKeys();

		// About button
		float textSize = 0.055f * activity.aboutButton.getWidth();
		// The size is 5.5% of the button width, e.g. 400 px wide gives 22 px. It is given in
		// pixels, because sp units would scale it a second time.
		activity.aboutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The same pixel size becomes the activity's text scale.
		activity.setTextScale(textSize);
	}
	
	Typeface typeface;
	TextView button;
}
