/*
 * Draws a single title string centred on a red theme background, scaling the text to fit. On each
 * size change the text size is fitted to 85% of the width and 35% of the height. With insetTop,
 * that fitting and centring use only the area below BaseCalculatorActivity.insetTop, and the
 * desired height grows by the same inset. The title and text colour come from styled attributes
 * read in the constructor.
 */
package ElleBex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.filepicker.StyleableIds;

import zaltara.scientificcalculatorprofadfree.BaseCalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

import stats.TextFit;

/**
 * A custom view which will show the title for
 * the previous answers panel, with an auto
 * sized text position fit nicely into the box.
 */
public class AnswersTitle extends View {
	String title;
	Paint paint;
	Rect bounds = new Rect();
	public boolean insetTop = true;
	int textColor;
	int viewWidth, viewHeight;

	/**
	 * Depends on viewWidth and viewHeight, which stay 0 until onSizeChanged runs. Example: height
	 * 300 with an inset of 60 gives a height limit of (300 - 60) * 0.35 = 84.
	 */
	private void updateTextSize() {
		if(insetTop) {
			paint.setTextSize(TextFit.findMaxFitSize(title, paint, viewWidth * 0.85f, (viewHeight - BaseCalculatorActivity.insetTop) * 0.35f));
			paint.getTextBounds(title, 0, title.length(), bounds);
		} else {
			paint.setTextSize(TextFit.findMaxFitSize(title, paint, viewWidth * 0.85f, viewHeight * 0.35f));
			paint.getTextBounds(title, 0, title.length(), bounds);
		}
	}


	/**
	 * EXACTLY takes the parent's size, AT_MOST takes the smaller of desired and limit, and any
	 * other mode takes the desired size.
	 */
	private int measureDimension(int desiredSize, int measureSpec) {
		int result;
		int size = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = size;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(desiredSize, size);
		} else {
			result = desiredSize;
		}

		return result;
	}

	public AnswersTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 holds the title and index 1 the colour, which defaults to white when missing.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.answersTitle, 0, 0);
		try {
			title = attributes.getString(0);
			textColor = attributes.getInt(1, Color.WHITE);
		} finally {
			attributes.recycle();
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		setBackgroundColor(getContext().getResources().getColor(R.color.red_theme));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The desired width is 0 plus padding, so under a non-exact width spec the title takes
		// only its padding's width.
		int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
		int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();
		int width = measureDimension(desiredWidth, widthMeasureSpec);
		int height = measureDimension(desiredHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public int getDesiredHeight() {
		// With insetTop, the height grows by the top inset so the answers_height area stays below
		// the inset.
		if(insetTop) return getContext().getResources().getDimensionPixelSize(R.dimen.answers_height) + BaseCalculatorActivity.insetTop;
		else return getContext().getResources().getDimensionPixelSize(R.dimen.answers_height);
	}

	public int getDesiredWidth() {
		return 0;
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int old_w, int old_h) {
		super.onSizeChanged(w, h, old_w, old_h);
		viewWidth = w;
		viewHeight = h;
		updateTextSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// bounds comes from getTextBounds relative to the drawing origin, so subtracting its
		// centre places the text's centre at the centre of the drawing area; that area starts
		// below the inset when insetTop is set.
		if(insetTop) canvas.drawText(title, viewWidth * 0.5f - bounds.centerX(), BaseCalculatorActivity.insetTop + (viewHeight - BaseCalculatorActivity.insetTop) * 0.5f - bounds.centerY(), paint);
		else canvas.drawText(title, viewWidth * 0.5f - bounds.centerX(), viewHeight * 0.5f - bounds.centerY(), paint);

	}

	public void setFont(Typeface font) {
		paint.setTypeface(font);
		updateTextSize();
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		paint.setColor(textColor);
	}

	public void setTextSize(float newSize) {
		paint.setTextSize(newSize);
		updateTextSize();
	}

	/**
	 * Refits the size for the new string, because a longer title may need smaller text to stay
	 * inside the same box.
	 */
	public void setTitle(String title) {
    	this.title = title;
		updateTextSize();
		invalidate();
	}
}
