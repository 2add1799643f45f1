/*
 * A clickable text span that forwards clicks to a listener and keeps a checked flag that selects
 * its drawing color.
 */
package app.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ToggleClickSpan extends ClickableSpan implements Checkable{
	
	public static interface ClickListener{
		public void onSpanClick();
	}
	
	ClickListener listener;
	
	boolean checked;

	public ToggleClickSpan(ClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View widget) {
		// Clicking does not toggle checked: the listener must call setChecked, and a null listener
		// throws here.
		listener.onSpanClick();
	}
	

	
	/** Keeps the paint's own text color when checked, uses the link color otherwise */
	@Override
	public void updateDrawState(TextPaint ds) {
		if (checked)
			ds.setColor(ds.getColor());
		else
			ds.setColor(ds.linkColor);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	
	
}
