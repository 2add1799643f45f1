package zaltara.scientificcalculatorprofadfree;

import android.util.TypedValue;
import android.view.ViewTreeObserver;

/**
 * Listens for when the layout has updated, so we can change text sizes
 * based on item sizes and not hard-coded values.
 */
public class FileSelectLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	FileSelectActivity activity;
	
	FileSelectLayoutListener(FileSelectActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onGlobalLayout()
	{
		// Removed first so later layout passes do not run this again.
		activity.topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
		// Set the variable to let everyone know the layout was done
		activity.layoutDone = true;
		
		// About button
		float textSize = 0.055f * activity.aboutButton.getWidth();
		// 5.5% of the laid-out width in pixels, e.g. 400 px gives 22 px.
		activity.aboutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		activity.setTextScale(textSize);
	}
}
