/*
 * Shows one answer as two scrollable panels: the calculation in the upper panel and the result in
 * the lower panel, each drawn from a FormulaGroup. onMeasure sets the text size from the width,
 * lays out both groups and sizes each panel, capping it at half the width. onDraw clips each panel
 * and draws its group shifted by that panel's scroll offsets. GestureHandler turns drags and
 * flings into offset changes, kept in range by the clamp methods, and passes taps and long presses
 * on as clicks to the owning Answers view. The static ChartItem.textScale is set before each group
 * is measured or drawn, so its value at any moment belongs to whichever group was handled last.
 */
package ElleBex;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.formula.ChartItem;
import app.formula.FormulaGroup;

import zaltara.scientificcalculatorprofadfree.R;

public class AnswersElement extends View {
	// Measurement values for this view
	float upperTextSize, lowerTextSize;
	int viewWidth;
	int viewHeight;

	/**
	 * Calculation and result groups; setContent builds new ones, setDrawLines takes groups from
	 * another element.
	 */
	FormulaGroup upperLines;
	FormulaGroup lowerLines;
	float upperTextAscent;
	float lowerTextAscent;

	float lowerLinesHeight;
	float upperLineWidth;

	/**
	 * Scroll offsets that onDraw applies as canvas translations. The clamps keep X between
	 * -(textLength - (viewWidth - 2 * padding)) and 0, and keep Y between 0 and contentHeight +
	 * paddingTotal - panelHeight.
	 */
	float upperOffsetX = 0;
	float lowerOffsetX = 0;
	float upperOffsetY = 0;
	float lowerOffsetY = 0;

	// Store the answers text ends
	float upperTextLength, lowerTextLength;
	boolean upperOverflows, lowerOverflows;

	// Store the padding around the view
	float padding, halfPadding;

	// Store the content rectangle for the upper calculation panel
	// and the lower result panel.
	float upperContentHeight;
	float lowerContentHeight;
	float upperPanelHeight;
	float lowerPanelHeight;
	float upperPaddingTotal;
	float lowerPaddingTotal;
	RectF upperBounds = new RectF();
	RectF lowerBounds = new RectF();

	/**
	 * pressCancelled stays false from a down until a scroll, up or cancel; the delayed press state
	 * is shown only while it is still false.
	 */
	boolean pressCancelled = true;
	/**
	 * Set on each down from the touch Y; picks which panel's offsets the later scroll and fling
	 * frames move.
	 */
	boolean touchedUpper;
	/**
	 * True when the panel's content would be taller than the half-width cap, which is the only
	 * case where vertical scrolling is allowed.
	 */
	boolean upperPanelFull;
	boolean lowerPanelFull;
	boolean horizontalScrolled = false;
	boolean verticalScrolled = false;

	Paint upperPaint;
	Paint lowerPaint;

	Rect clipRect = new Rect();
	RectF drawRect = new RectF();
	Rect textBounds = new Rect();
	GestureDetector gestureDetector;
	/**
	 * Drives fling motion one frame at a time; a new down, reset, or speed falling below zero
	 * stops it.
	 */
	TimeAnimator flingAnimator = new TimeAnimator();
	float flingSpeed;
	float flingAngle;
	Answers owner;
	int index;

	class GestureHandler extends GestureDetector.SimpleOnGestureListener {

		@Override
		public void onLongPress(MotionEvent e) {
			performLongClick();
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// If we're touching the upper pane then we need to set that flag
			touchedUpper = e.getY() < upperPanelHeight;
			// A new touch stops any fling that is still running, so the content does not keep
			// drifting under the finger.
			flingAnimator.cancel();

			// Delay setting the press state so that we don't
			// set it when the user was just dragging
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 100 ms after the down and shows the pressed state only if no scroll, up
					// or cancel has come in the meantime.
					if (!pressCancelled) setPressed(true);
				}
			}, 100);
			pressCancelled = false;

			// Keeps the parent ScrollView from taking the gesture while this panel may scroll;
			// onScroll gives it back at an edge.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap shows the pressed state, then after 100 ms fires the click listener that
			// Answers.init attached, which is Answers.onClick, and clears the pressed state.
			setPressed(true);
			postDelayed(new Runnable() {
				public void run() {
					callOnClick();
					setPressed(false);
				}
			}, 100);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Both flags are set first and are cleared by the clamps below when an offset hits an
			// edge. A cleared flag in the dominant direction hands the gesture back to the parent.
			// verticalScrolled tracks vertical movement for either panel.
			horizontalScrolled = true;
			verticalScrolled = true;
			setPressed(false);
			pressCancelled = true;
			if (touchedUpper) {
				upperOffsetX = clampUpperX(upperOffsetX - distanceX);
				upperOffsetY = clampUpperY(upperOffsetY - distanceY);
			} else {
				lowerOffsetX = clampLowerX(lowerOffsetX - distanceX);
				lowerOffsetY = clampLowerY(lowerOffsetY - distanceY);
			}

			// Let the parent scroll once we hit an edge in the dominant direction
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				if (!horizontalScrolled) getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				if (!verticalScrolled) getParent().requestDisallowInterceptTouchEvent(false);
			}

			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
			// Speed is stored as a magnitude and an angle and then cut to 30%. For example, vX
			// 3000 and vY 4000 give a hypot of 5000, so the fling starts at 1500.
			flingSpeed = (float) Math.hypot(vX, vY);
			flingAngle = (float) Math.atan2(vY, vX);
			flingSpeed *= (0.3f);
			flingAnimator.start();
			return true;
		}
	}

	public void setOwner(Answers o) {
		owner = o;
	}

	public void reset() {
		flingAnimator.cancel();
		upperOffsetX = 0;
		lowerOffsetX = 0;
		upperOffsetY = 0;
		lowerOffsetY = 0;
		invalidate();
	}

	/**
	 * Returns the element's current group objects in a new array of two, upper first.
	 */
	public FormulaGroup[] getDrawLines() {
		return new FormulaGroup[]{upperLines, lowerLines};
	}

	public void setContent(String upper, String lower) {

		// Build the formula groups for both lines
		upperLines = new FormulaGroup(upper, upperPaint, null, new int[]{0});
		lowerLines = new FormulaGroup(lower, lowerPaint, null, new int[]{0});
		requestLayout();
	}

	/**
	 * Stores the given group objects as they are, so after a history shift two elements can hold
	 * the same groups.
	 */
	public void setDrawLines(FormulaGroup[] groups) {
		upperLines = groups[0];
		lowerLines = groups[1];
		requestLayout();
	}

	public AnswersElement(Context context, AttributeSet attrs) {
		super(context, attrs);
		upperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lowerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// An alpha of 55 out of 255 dims the result text against the calculation.
		lowerPaint.setAlpha(55);

		padding = getContext().getResources().getDimension(R.dimen.screenPadding);
		// halfPadding is 40% of padding; with padding 20 it is 8.
		halfPadding = padding * 0.4f;

		gestureDetector = new GestureDetector(getContext(), new GestureHandler());
		setContent("", "");

		flingAnimator.setTimeListener(new TimeAnimator.TimeListener() {
			@Override
			public void onTimeUpdate(TimeAnimator timeAnimator, long totalTime, long deltaTime) {
				// Moves speed * deltaTime / 1000 along the fling angle. At speed 1500 and a 16 ms
				// frame that is 24 units.
				float deltaX = (float) (flingSpeed * 0.001 * deltaTime * Math.cos(flingAngle));
				float deltaY = (float) (flingSpeed * 0.001 * deltaTime * Math.sin(flingAngle));
				if (touchedUpper) {
					upperOffsetX = clampUpperX(upperOffsetX + deltaX);
					upperOffsetY = clampUpperY(upperOffsetY + deltaY);
				} else {
					lowerOffsetX = clampLowerX(lowerOffsetX + deltaX);
					lowerOffsetY = clampLowerY(lowerOffsetY + deltaY);
				}

				// Speed drops by 2.5 per elapsed ms, so 1500 falls by 40 each 16 ms frame and the
				// fling ends after about 38 frames.
				flingSpeed -= (deltaTime * 2.5f);
				if (flingSpeed < 0) timeAnimator.cancel();
				invalidate();
			}
		});
	}

	public int getIndex() {
		return index;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the upper formula group
		canvas.save();
		canvas.clipRect(upperBounds);
		canvas.translate(upperOffsetX, upperOffsetY);
		// Set before drawing, because measuring the other panel changed the shared scale.
		ChartItem.textScale = upperTextSize;
		upperLines.suppressSpace = true;
		canvas.getClipBounds(clipRect);
		drawRect.set(clipRect);
		// The baseline sits halfPadding above the panel's bottom edge, and clipRect top and bottom
		// are passed so the group can work with only the visible band.
		upperLines.draw(padding, canvas, upperPanelHeight - halfPadding, upperTextAscent, clipRect.top, clipRect.bottom, drawRect, false, 0, 0);
		canvas.restore();

		// Draw the lower formula group
		canvas.save();
		canvas.clipRect(lowerBounds);
		canvas.translate(lowerOffsetX, lowerOffsetY);
		ChartItem.textScale = lowerTextSize;
		lowerLines.suppressSpace = true;
		canvas.getClipBounds(clipRect);
		drawRect.set(clipRect);


		// A result narrower than the space between the paddings is right-aligned: with viewWidth
		// 1000, padding 20 and length 300, it starts at x = 680. A wider result starts at padding
		// and scrolls.
		if(lowerTextLength < viewWidth - 2 * padding) {
			lowerLines.draw(viewWidth - padding - lowerTextLength, canvas, viewHeight - halfPadding, lowerTextAscent, clipRect.top, clipRect.bottom, drawRect, false, 0, 0);
		} else {
			lowerLines.draw(padding, canvas, viewHeight - halfPadding, lowerTextAscent, clipRect.top, clipRect.bottom, drawRect, false, 0, 0);
		}
		canvas.restore();
	}

	// Keep the scroll offsets inside the scrollable range; hitting an edge clears the scroll flag
	private float clampUpperY(float Y) {
		// Each clamp clears its scroll flag whenever it changes the value or the axis cannot
		// scroll. onScroll reads that to hand the gesture back to the parent.
		if (!upperPanelFull) {
			Y = 0;
			verticalScrolled = false;
		} else {
			if (Y < 0) {
				Y = 0;
				verticalScrolled = false;
			}
			if (Y > upperContentHeight + upperPaddingTotal - upperPanelHeight) {
				Y = upperContentHeight + upperPaddingTotal - upperPanelHeight;
				verticalScrolled = false;
			}
		}
		return Y;
	}

	private float clampUpperX(float X) {
		if (upperTextLength < viewWidth - 2 * padding) {
			X = 0;
			horizontalScrolled = false;
		} else {
			if (X > 0) {
				X = 0;
				horizontalScrolled = false;
			}
			// Example: text length 1200, viewWidth 1000 and padding 20 leave 960 visible, so X
			// stops at -240.
			if (X < -upperTextLength + viewWidth - padding * 2) {
				X = -upperTextLength + viewWidth - padding * 2;
				horizontalScrolled = false;
			}
		}
		return X;
	}

	private float clampLowerX(float X) {
		if (lowerTextLength < viewWidth - 2 * padding) {
			X = 0;
			horizontalScrolled = false;
		} else {
			if (X > 0) {
				X = 0;
				horizontalScrolled = false;
			}
			if (X < -lowerTextLength + viewWidth - padding * 2) {
				X = -lowerTextLength + viewWidth - padding * 2;
				horizontalScrolled = false;
			}
		}
		return X;
	}

	private float clampLowerY(float Y) {
		if (!lowerPanelFull) {
			Y = 0;
			verticalScrolled = false;
		} else {
			if (Y < 0) {
				Y = 0;
				verticalScrolled = false;
			}
			if (Y > lowerContentHeight + lowerPaddingTotal - lowerPanelHeight) {
				Y = lowerContentHeight + lowerPaddingTotal - lowerPanelHeight;
				verticalScrolled = false;
			}
		}
		return Y;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = widthSize;

		// Decide the text size
		upperTextSize = viewWidth * 0.1f;
		upperPaint.setTextSize(upperTextSize);
		ChartItem.textScale = upperTextSize;
		upperPaint.getTextBounds("H", 0, 1, textBounds);
		// Three quarters of the height of a capital H is the unit that scales the group's startX,
		// ascent and depth below.
		upperTextAscent = textBounds.height() * 0.75f;

		upperTextLength = upperLines.applyScale(1, false);
		upperOverflows = upperTextLength > viewWidth - 2 * padding;

		upperPaint.setStrokeWidth(upperPaint.getTextSize() * 0.05f);

		// Decide the content panel geometry for upper lines
		upperLines.measure();
		upperLines.layoutChildren(0, 0, 0);
		upperLineWidth = upperLines.startX * upperTextAscent;
		upperContentHeight = upperLines.getAscent() * upperTextAscent + halfPadding;
		upperPaddingTotal = upperLines.getDepth() * upperTextAscent + halfPadding;
		// The panel's height is content plus depth plus two halfPaddings, but never more than half
		// the width. With viewWidth 1000, content that needs 620 gets a 500-tall panel and becomes
		// scrollable.
		if (upperContentHeight + upperPaddingTotal + halfPadding * 2 > viewWidth * 0.5f) {
			upperPanelHeight = viewWidth * 0.5f;
			upperPanelFull = true;
		} else {
			upperPanelHeight = upperContentHeight + upperPaddingTotal + halfPadding * 2;
			upperPanelFull = false;
		}
		upperBounds.set(padding, halfPadding, viewWidth - padding, upperPanelHeight - halfPadding);

		// Decide the text size
		lowerTextSize = upperTextSize;
		lowerPaint.setTextSize(lowerTextSize);
		ChartItem.textScale = lowerTextSize;
		lowerPaint.getTextBounds("H", 0, 1, textBounds);
		lowerTextAscent = textBounds.height() * 0.75f;

		lowerPaint.setStrokeWidth(lowerPaint.getTextSize() * 0.05f);
		lowerTextLength = lowerLines.applyScale(1, false);
		lowerOverflows = lowerTextLength > viewWidth - 2 * padding;


		// Decide the content panel heights for lower lines
		lowerLines.measure();
		lowerLines.layoutChildren(0, 0, 0);
		lowerLinesHeight = lowerLines.startX * lowerTextAscent;
		lowerContentHeight = lowerLines.getAscent() * lowerTextAscent + halfPadding;
		lowerPaddingTotal = lowerLines.getDepth() * lowerTextAscent + halfPadding;
		if (lowerContentHeight + lowerPaddingTotal + halfPadding * 2 > viewWidth * 0.5f) {
			lowerPanelHeight = viewWidth * 0.5f;
			lowerPanelFull = true;
		} else {
			lowerPanelHeight = lowerContentHeight + lowerPaddingTotal + halfPadding * 2;
			lowerPanelFull = false;
		}

		lowerBounds.set(padding, upperPanelHeight, viewWidth - padding, upperPanelHeight + lowerPanelHeight - halfPadding);

		// The desired height is the sum of both panels, cut to an int.
		viewHeight = (int) (upperPanelHeight + lowerPanelHeight);

		upperOffsetX = clampUpperX(upperOffsetX);
		lowerOffsetX = clampLowerX(lowerOffsetX);
		// Each measure puts the vertical offsets at the far end of their range, or at 0 when a
		// panel is not full. Horizontal offsets are only clamped.
		upperOffsetY = clampUpperY(upperContentHeight + upperPaddingTotal - upperPanelHeight);
		lowerOffsetY = clampLowerY(lowerContentHeight + lowerPaddingTotal - lowerPanelHeight);

		//Measure Width
		viewWidth = widthSize;

		//Measure Height
		int measuredHeight;
		// Desired height is honoured unless the parent fixes the height or caps it lower.
		if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			measuredHeight = Math.min(viewHeight, heightSize);
		} else {
			measuredHeight = viewHeight;
		}

		setMeasuredDimension(viewWidth, measuredHeight);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Up and cancel clear the pressed state before the detector sees them, so a delayed press
		// from onDown will not appear afterwards.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
			pressCancelled = true;
		}
		return gestureDetector.onTouchEvent(event);
	}

	public void setFont(Typeface font) {
		upperPaint.setTypeface(font);
		lowerPaint.setTypeface(font);
		requestLayout();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTextColor(int color) {
		upperPaint.setColor(color);
		lowerPaint.setColor(color);
		// setColor also replaces the alpha, so the result's dimming has to be set again.
		lowerPaint.setAlpha(55);
		invalidate();
	}
}
