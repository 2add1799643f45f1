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
public class ListEditorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener 
{
	ListEditorActivity activity;
	
	ListEditorLayoutListener(ListEditorActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onGlobalLayout()
	{
		// Removed first. Resizing the keypad holder below causes another layout pass that would
		// call this again.
		activity.topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
		// Set the variable to let everyone know the layout was done
		activity.layoutDone = true;
		
		// Set the typeface
		typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

		// Size the keypad holder to 30% of the spreadsheet height, but at least the minimum keypad height
		float height = activity.spreadSheet.getHeight() * 0.3f;
		// The minimum dimension is in pixels, the same unit as getHeight.
		height = Math.max(height, activity.getResources().getDimension(R.dimen.min_keypad_height));
		// But no larger than 67% of the spreadsheet height
		height = Math.min(height, 0.67f * activity.spreadSheet.getHeight());
		// The 67% cap is applied last, so it beats the minimum. With a 500 px sheet and a 400 px
		// minimum, 150 rises to 400 and is then capped at 335.
		activity.keypadHolder.getLayoutParams().height = (int) height;
		// Changing the layout params alone does not re-measure, so the new height needs
		// requestLayout.
		activity.keypadHolder.requestLayout();

		// Settings button
		Paint sbPaint = new Paint();
		button = (TextView)(activity.findViewById(R.id.settings_button));
		button.setTypeface(typeface);
		// Copies the paint after the typeface is set, so the measuring leaves the button alone.
		sbPaint.set(button.getPaint());
		// 70% of the button height, e.g. 60 px gives 42 px.
		float sbTextSize = TextFit.findMaxHeightSize(button.getText().toString(), sbPaint, button.getHeight() * 0.7f);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sbTextSize);

		// Set the text of the multiply button to the current settings
		if (AppSettings.getInstance().decimalMarker == 0)
			activity.keypad.findKey(10).setText(String.valueOf((char) 183));
		else
			activity.keypad.findKey(10).setText(String.valueOf((char) 6152));

		// About button
		float textSize = 0.055f * activity.aboutButton.getWidth();
		// 5.5% of the width in pixels, e.g. 400 px gives 22 px.
		activity.aboutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		activity.setTextScale(textSize);
	}
	
	Typeface typeface;
	TextView button;
}
