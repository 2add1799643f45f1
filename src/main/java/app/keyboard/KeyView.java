/*
 * A clickable text key for the popup keyboard that measures itself around its text and draws it
 * centered. onMeasure builds a StaticLayout for the text at the resolved width. onLayout and
 * onDraw use that layout, so the view must be measured before it is laid out or drawn. A click
 * plays key feedback and reports the key id to the listener. The weight is only stored here for
 * the parent to read.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.core.content.res.ResourcesCompat;

import zaltara.scientificcalculatorprofadfree.R;
import stats.KeyFeedback;

public class KeyView extends View {
	StaticLayout layout;
	TextPaint paint;
	float offsetX;
	float offsetY;
	KeyView.PopUpKeyListener listener;
	int minWidth;
	int minHeight;
	/**
	 * This is the key's share of its row's width relative to the other keys, read by the parent
	 * while measuring. setWeight requests no layout, so a change applies at the next measure.
	 */
	float weight = 1.0F;
	String text;
	int keyId;

	public KeyView(Context context, String t, int keyID) {
		super(context);
		this.text = t;
		this.keyId = keyID;
		this.initView(context);
	}

	private int measureTextHeight(int width) {
		// The layout is rebuilt at each measure and kept for onLayout and onDraw. Its height
		// becomes the content height, or minHeight if that is larger.
		this.layout = new StaticLayout(this.text, this.paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		return Math.max(this.minHeight, this.layout.getHeight());
	}

	private int resolveMeasureSize(int desiredSize, int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		switch(MeasureSpec.getMode(measureSpec)) {
			case MeasureSpec.EXACTLY:
				return specSize;
			case MeasureSpec.AT_MOST:
				return Math.min(desiredSize, specSize);
			default:
				return desiredSize;
		}
	}

	private void initView(Context context) {
		// Flag 1 is Paint.ANTI_ALIAS_FLAG.
		this.paint = new TextPaint(1);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize(this.getResources().getDimension(R.dimen.popup_key_text_size));
		this.paint.setColor(ResourcesCompat.getColor(this.getResources(), R.color.originalTextColor, null));
		this.setBackground(AppCompatResources.getDrawable(context, R.drawable.dialog_center_mask));
		this.setClickable(true);
		this.setFocusable(true);
		this.setPadding(0, 0, 0, 0);
		this.minWidth = this.getResources().getDimensionPixelSize(R.dimen.popup_key_min_width);
		this.minHeight = this.getResources().getDimensionPixelSize(R.dimen.popup_key_min_height);
		this.setSoundEffectsEnabled(false);
	}

	private int getDesiredWidth() {
		// Text width is rounded up and never drops below minWidth; 41.2 px of text with a 48 px
		// minimum gives 48.
		return Math.max(this.minWidth, (int)Math.ceil((double)Layout.getDesiredWidth(this.text, this.paint)));
	}

	public float getWeight() {
		return this.weight;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(this.offsetX, this.offsetY);
		this.layout.draw(canvas);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centers the text layout inside the padded area. A width of 120, no padding and a 100 px
		// layout give an offset of 10.
		this.offsetX = (float)this.getPaddingLeft() + 0.5F * (float)(this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - this.layout.getWidth());
		this.offsetY = (float)this.getPaddingTop() + 0.5F * (float)(this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - this.layout.getHeight());
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthPass1 = this.getDesiredWidth() + this.getPaddingLeft() + this.getPaddingRight();
		// Height is measured at the width the parent allows, so text that must wrap in a narrower
		// space gets a taller layout.
		int heightPass1 = this.measureTextHeight(this.resolveMeasureSize(widthPass1, widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight()) + this.getPaddingTop() + this.getPaddingBottom();
		this.setMeasuredDimension(this.resolveMeasureSize(widthPass1, widthMeasureSpec), this.resolveMeasureSize(heightPass1, heightMeasureSpec));
	}

	public boolean performClick() {
		super.performClick();
		KeyFeedback.playKeyFeedback();
		if (this.listener != null) {
			this.listener.onPopUpKeyPressed(this.keyId);
		}

		return true;
	}

	public void setFont(Typeface font) {
		this.paint.setTypeface(font);
		// A new font changes the text size, so a new measure is requested; a colour change only
		// needs a redraw.
		this.requestLayout();
	}

	public void setKeyID(int keyID) {
		this.keyId = keyID;
	}

	public void setPopUpKeyListener(KeyView.PopUpKeyListener l) {
		this.listener = l;
	}

	public void setText(String t) {
		this.text = t;
		this.requestLayout();
	}

	public void setTextColor(int color) {
		this.paint.setColor(color);
		this.invalidate();
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public interface PopUpKeyListener {
		void onPopUpKeyPressed(int keyId);
	}
}
