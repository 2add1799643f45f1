/*
 * Hosts a single child view and lets the user pan it by dragging and flinging and, unless
 * scrollOnly is set, zoom it by pinching; it does this by changing the child's translation and
 * scale rather than its layout position. Touch events go to a GestureDetector for scroll and fling
 * and to a ScaleGestureDetector for pinch. Each handler sets scale through setClampedScale first
 * and translation through clampTranslationX/Y second, because the translation bounds depend on the
 * scaled size. It then recomputes the bar rectangles with setHorizScrollbar/setVertScrollbar and
 * calls scheduleFade. dispatchDraw paints the bars, whose opacity three ValueAnimators drive, with
 * state ints recording each fade's direction.
 */
package ZendaTix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeAnimator;
import android.animation.TimeAnimator.TimeListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import zaltara.scientificcalculatorprofadfree.R;

public class ScrollScaleView extends ViewGroup {
	/**
	 * Ticks once per frame while a fling runs; its listener moves the child by flingSpeed *
	 * deltaTime along flingAngle and lowers the speed until it goes negative.
	 */
	TimeAnimator flingAnimator = new TimeAnimator();
	/**
	 * Radians from atan2(velocityY, velocityX), so 0 points right and pi/2 points down in screen
	 * coordinates.
	 */
	float flingAngle;
	/**
	 * Pixels per millisecond, since the time listener multiplies it by deltaTime in ms.
	 */
	float flingSpeed;
	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;
	/**
	 * When true, resolveChildSize makes the child at least as large as the padded area on each
	 * axis.
	 */
	boolean fillViewport = false;
	int fitType = 0; // 0 = no constraints 1 = fit screen 2 = fill
								// screen
	boolean showScrollbars = true;
	boolean centreFirstLayout = false; // Set True to centre view on load
	// Private vars used for drawing scrollbars
	RectF horizBarRect = new RectF();
	RectF vertBarRect = new RectF();
	Paint scrollbarPaint;

	float horizScrollbarSize;
	float vertScrollbarSize;
	/**
	 * Gap between a bar and the view edge; initView sets it to 0.
	 */
	float scrollbarMargin;
	/**
	 * Stays true until the first onLayout that finds a child. onLayout centres and hides bars only
	 * on that pass, and onSizeChanged does nothing while it is true.
	 */
	boolean needsInitialLayout = true;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN, which onInterceptTouchEvent uses to detect a
	 * drag of more than 10 px.
	 */
	float touchDownX;
	float touchDownY;

	/**
	 * Fades both bars together; alpha is its animated value.
	 */
	ValueAnimator alphaAnimator;
	private boolean fadeScrollBars = true;
	/**
	 * Turns false only when a fade-out animation ends; scheduleFade sets it true as a fade-in
	 * starts.
	 */
	boolean barsVisible = true;

	/**
	 * Posted 2000 ms after the latest activity by scheduleFade; starts the fade-out unless one is
	 * already running.
	 */
	Runnable fadeRunnable;
	/**
	 * The 0-100 range goes straight to Paint.setAlpha, which takes 0-255, so a fully shown bar is
	 * about 39% opaque (100/255).
	 */
	public int alpha = 100;
	private final int maxAlpha = 100;

	/**
	 * Per-axis fades: a bar fades out when the content fits that axis and fades in when the
	 * content overflows it.
	 */
	ValueAnimator horizAlphaAnimator;
	ValueAnimator vertAlphaAnimator;

	public int horizAlpha = 100;
	public int vertAlpha = 100;
	boolean horizBarVisible = true;
	boolean vertBarVisible = true;

	int alphaState = 0; // 0 = none 1 = fading in 2 = fading out
	/**
	 * horizState and vertState use the same codes as alphaState.
	 */
	int horizState = 0;
	int vertState = 0;
	/**
	 * Milliseconds, shared by all three fade animators.
	 */
	long animDuration = 200;

	boolean scrollOnly = false; // True to disable scaling

	public ScrollScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray is recycled in finally, so it is released even if a read throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ScrollScaleView, 0, 0);
		try {
			// These indices must follow the attribute order in R.styleable.ScrollScaleView.
			fillViewport = a.getBoolean(0, fillViewport);
			fitType = a.getInt(3, fitType);
			showScrollbars = a.getBoolean(5, showScrollbars);
			centreFirstLayout = a.getBoolean(1, centreFirstLayout);
			fadeScrollBars = a.getBoolean(2, fadeScrollBars);
			scrollOnly = a.getBoolean(4, scrollOnly);
		} finally {
			a.recycle();
		}
		initView();
	}

	/** Centres the given child within the padded area */
	private void centreChild(View v) {
		// Offset that centres the scaled child in the padded area; e.g. width 1000, no padding,
		// child 400 at scale 1 gives x = 300. A larger child gives a negative offset between
		// viewWidth - actualWidth and 0, which the clamp keeps, splitting the overflow evenly.
		float x = (getWidth() - getPaddingLeft() - getPaddingRight() - (v
				.getWidth() * v.getScaleX()))
				* 0.5F;
		float y = (getHeight() - getPaddingTop() - getPaddingBottom() - (v
				.getHeight() * v.getScaleY()))
				* 0.5F;
		clampTranslationX(x, v);
		clampTranslationY(y, v);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Bars are drawn after the children, so they overlay the content.
		super.dispatchDraw(canvas);
		if (showScrollbars && barsVisible && getChildCount() > 0) {
			if (horizBarVisible) {
				// The minimum of the shared and per-axis alpha lets either fade hide the bar.
				scrollbarPaint.setAlpha(Math.min(alpha, horizAlpha));
				canvas.drawRect(horizBarRect, scrollbarPaint);
			}
			if (vertBarVisible) {
				scrollbarPaint.setAlpha(Math.min(alpha, vertAlpha));
				canvas.drawRect(vertBarRect, scrollbarPaint);
			}
		}
	}

	public int getDesiredHeight() {
		// Assumes a child exists; onMeasure calls it only after finding one.
		return getChildAt(0).getMeasuredHeight();
	}

	public int getDesiredWidth() {
		return getChildAt(0).getMeasuredWidth();
	}

	/** Utility to reconcile a desired size with constraints imposed by a
	 * MeasureSpec. Will take the desired size unless a different size is
	 * imposed by the constraints. The returned size is set correctly for the
	 * calling view */
	private int resolveMeasuredSize(int desiredSize, int measureSpec) {
		int result;
		// E.g. AT_MOST 500 with desired 800 gives 500, and UNSPECIFIED gives 800.
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, specSize);
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			result = desiredSize;
		}
		return result;
	}

	private void initView() {
		setBackgroundColor(Color.GRAY);
		scrollbarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scrollbarPaint.setColor(Color.BLACK);
		horizScrollbarSize = getResources().getDimension(
				R.dimen.scrollbar_size);
		// Both bar thicknesses come from the same dimension resource.
		vertScrollbarSize = getResources().getDimension(R.dimen.scrollbar_size);
		scrollbarMargin = 0;
		gestureDetector = new GestureDetector(getContext(),
				new FlingGestureListener());
		// With long-press off, a finger held still before dragging still yields onScroll events.
		gestureDetector.setIsLongpressEnabled(false);

		scaleDetector = new ScaleGestureDetector(getContext(),
				new ScaleGestureListener());

		flingAnimator.setTimeListener(new TimeListener() {

			@Override
			public void onTimeUpdate(TimeAnimator animation,
                                     long totalTime, long deltaTime) {
				if (getChildCount() > 0) {
					View child = getChildAt(0);
					// Position in pixels
					float x = (float) (flingSpeed * deltaTime * Math
							.cos(flingAngle));
					float y = (float) (flingSpeed * deltaTime * Math
							.sin(flingAngle));

					float xOriginal = child.getTranslationX();
					float yOriginal = child.getTranslationY();
					clampTranslationX(xOriginal + x, child);
					clampTranslationY(yOriginal + y, child);

					// Linear slowdown of 0.0025 px/ms per ms, so a fling starting at 1.0 px/ms
					// stops after about 400 ms of frames.
					final float DECEL = 0.0025f;
					flingSpeed -= DECEL * deltaTime;
					setHorizScrollbar(child);
					setVertScrollbar(child);
					// Called every frame, so the bars stay shown and the fade timer keeps being
					// pushed back while the fling runs.
					scheduleFade();
					// Stop if speed <0 (once slow enough)
					if (flingSpeed < 0)
						animation.cancel();
				}
			}
		});

		fadeRunnable = new Runnable() {
			@Override
			public void run() {
				// Skipped when already fading out, so a repeated post does not restart the fade
				// from its current alpha.
				if (alphaState != 2) {
					alphaAnimator.cancel();
					alphaAnimator.setIntValues(alpha, 0);
					alphaState = 2;
					alphaAnimator.start();
				}
			}
		};

		
		alphaAnimator = new ValueAnimator();
		alphaAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// setIntValues makes the animated value an Integer, which the cast unboxes.
				alpha = (int) valueAnimator.getAnimatedValue();
				invalidate();
			}
		});
		alphaAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {
				// The platform also calls onAnimationEnd when the animation is cancelled, so this
				// reset runs whether a fade finished or was interrupted. That is why callers call
				// cancel() before assigning the new state.
				barsVisible = alphaState != 2;
				alphaState = 0;
				invalidate();
			}
		});
		alphaAnimator.setDuration(animDuration);

		horizAlphaAnimator = new ValueAnimator();
		horizAlphaAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				horizAlpha = (int) valueAnimator.getAnimatedValue();
				invalidate();
			}
		});
		horizAlphaAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {
				// Same end handling as the shared fade, applied to the horizontal bar only.
				horizBarVisible = !(horizState == 2);
				horizState = 0;
				invalidate();
			}
		});
		horizAlphaAnimator.setDuration(animDuration);

		vertAlphaAnimator = new ValueAnimator();
		vertAlphaAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				vertAlpha = (int) valueAnimator.getAnimatedValue();
				invalidate();
			}
		});
		vertAlphaAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {
				vertBarVisible = !(vertState == 2);
				vertState = 0;
				invalidate();
			}
		});
		vertAlphaAnimator.setDuration(animDuration);

	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops all animators and the pending fade so nothing keeps changing this view after it
		// leaves the window.
		flingAnimator.cancel();
		alphaAnimator.cancel();
		horizAlphaAnimator.cancel();
		vertAlphaAnimator.cancel();
		removeCallbacks(fadeRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Multi-touch is stolen from the child at once so a pinch always reaches the detectors
		// here.
		if (ev.getPointerCount() > 1) {
			if (!scrollOnly)
				scaleDetector.onTouchEvent(ev);
			gestureDetector.onTouchEvent(ev);
			return true;
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are unaffected by the child's translation, which changes
				// during the gesture.
				touchDownX = ev.getRawX();
				touchDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the finger moves more than 10 px on either axis, returning true takes the
				// gesture from the child, and later events arrive at onTouchEvent.
				if (Math.abs(ev.getRawX() - touchDownX) > 10
						|| Math.abs(ev.getRawY() - touchDownY) > 10) {
					if (!scrollOnly)
						scaleDetector.onTouchEvent(ev);
					gestureDetector.onTouchEvent(ev);
					return true;
				}
				break;
			}
			// While not intercepting, events are still fed to the detectors so they see the
			// ACTION_DOWN and early moves of a gesture that may later be stolen.
			if (!scrollOnly)
				scaleDetector.onTouchEvent(ev);
			gestureDetector.onTouchEvent(ev);
			return false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// The child gets its measured size at the padding origin; all scrolling happens
			// through translation, not layout.
			child.layout(getPaddingLeft(), getPaddingTop(),
					(child.getMeasuredWidth() + getPaddingLeft()),
					(child.getMeasuredHeight() + getPaddingTop()));
			// A pivot of (0,0) makes scale grow right and down from the top-left, which the clamp
			// and pinch-focus maths assume.
			child.setPivotX(0);
			child.setPivotY(0);
			if (needsInitialLayout) {
				if (centreFirstLayout) {
					// Fit type 1 is forced for this pass so an oversized child is shrunk before
					// centring. E.g. a 1000x800 view and a 2000x1000 child at scale 1 give min(1,
					// 0.5, 0.8) = 0.5.
					int oldFitType = fitType;
					if (oldFitType == 0)
						fitType = 1;
					setClampedScale(child.getScaleX(), child);
					centreChild(child);
					fitType = oldFitType;
				}

				// Bars for axes that already fit start hidden, with no fade animation.
				if (child.getWidth() * child.getScaleX() <= getWidth()
						- getPaddingLeft() - getPaddingRight()) {
					horizAlpha = 0;
					horizBarVisible = false;
				}
				if (child.getHeight() * child.getScaleY() <= getHeight()
						- getPaddingTop() - getPaddingBottom()) {
					vertAlpha = 0;
					vertBarVisible = false;
				}
			} else {
				// Later layouts only reclamp, since the child's size may have changed.
				clampTranslationX(child.getTranslationX(), child);
				clampTranslationY(child.getTranslationY(), child);
			}
			setHorizScrollbar(child);
			setVertScrollbar(child);
			scheduleFade();
			needsInitialLayout = false;

		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newWidth = 0;
		int newHeight = 0;
		View child;
	    if (getChildCount() == 0) {
	        child = null;
	    } else {
	        child = getChildAt(0);
	        if (child.getVisibility() == View.GONE) {
	           child = null;
	        }
	    }
	    if (child != null) {
	        LayoutParams lp = child.getLayoutParams();
	        int childWidthMeasureSpec;
	        int childHeightMeasureSpec;
	        // A negative lp.width is MATCH_PARENT (-1) or WRAP_CONTENT (-2); the first pass
	        // measures unconstrained to get the child's natural size.
	        if (lp.width < 0) {
	            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
	                    MeasureSpec.UNSPECIFIED);
	        } else {
	            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width,
	                    MeasureSpec.EXACTLY);
	        }
	        if (lp.height < 0) {
	            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
	                    MeasureSpec.UNSPECIFIED);
	        } else {
	            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height,
	                    MeasureSpec.EXACTLY);
	        }
	        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	        // This view's own size is the child's natural size plus padding, resolved against the
	        // parent's spec.
	        newWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
	        newHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();
	    }
	    setMeasuredDimension(
	            resolveMeasuredSize(newWidth, widthMeasureSpec),
	            resolveMeasuredSize(newHeight, heightMeasureSpec));
	    if (child != null && child.getVisibility() != View.GONE) {
	        // In the second pass the child is measured EXACTLY at the size from resolveChildSize.
	        // E.g. with a padded area of 500 and a natural width of 300, WRAP_CONTENT gives 300,
	        // while MATCH_PARENT or fillViewport gives 500.
	        int childWidth = resolveChildSize(child.getLayoutParams().width,
	                child.getMeasuredWidth(), getMeasuredWidth()
	                        - getPaddingLeft() - getPaddingRight());
	        int childHeight = resolveChildSize(child.getLayoutParams().height,
	                child.getMeasuredHeight(), getMeasuredHeight()
	                        - getPaddingTop() - getPaddingBottom());
	        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
	                MeasureSpec.EXACTLY);
	        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight,
	                MeasureSpec.EXACTLY);
	        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	    }

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getChildCount() > 0) {
			// A new size changes the fit scale and translation bounds; the first layout is left to
			// onLayout.
			if (!needsInitialLayout) {
				View child = getChildAt(0);
				setClampedScale(child.getScaleX(), child);
				clampTranslationX(child.getTranslationX(), child);
				clampTranslationY(child.getTranslationY(), child);
				setHorizScrollbar(child);
				setVertScrollbar(child);
				scheduleFade();
			}
		}
	}

	/** Resolves a child's layout size: WRAP_CONTENT gives the measured size,
	 * MATCH_PARENT the available size. With fillViewport the result is at
	 * least the available size. */
	public int resolveChildSize(int desired, int measured, int maxWidth) {
		// An explicit size of 0 or more matches neither case and passes through unchanged.
		int result = desired;
		switch (desired) {
		case ViewGroup.LayoutParams.WRAP_CONTENT:
			result = measured;
			break;
		case ViewGroup.LayoutParams.MATCH_PARENT:
			result = maxWidth;
			break;
		}
		if (fillViewport) {
			result = Math.max(result, maxWidth);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// ACTION_DOWN is skipped because onInterceptTouchEvent has already fed it to the
		// detectors.
		if (e.getAction() != MotionEvent.ACTION_DOWN) {
			if (!scrollOnly)
				scaleDetector.onTouchEvent(e);
			gestureDetector.onTouchEvent(e);

		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	public void setCentreFirstLayout(boolean centre) {
		centreFirstLayout = centre;
	}

	/** Pass a child view to this ViewGroup */
	public void setChild(View child) {
		// Removes all children from a previous setChild
		removeAllViews();
		// Every other method works only on child 0.
		addView(child, 0);
	}

	public void setFadeScrollBars(boolean val) {
		fadeScrollBars = val;
		updateScrollbars();
	}

	/** Sets whether the child is stretched to fill the viewport */
	public void setFillViewPort(boolean val) {
		fillViewport = val;
		// requestLayout reruns onMeasure, where fillViewport takes effect.
		requestLayout();
	}

	public void setFitScreenType(int val) {
		// Values follow the fitType codes; scale is reclamped before translation because the
		// bounds depend on it.
		fitType = val;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			setClampedScale(child.getScaleX(), child);
			clampTranslationX(child.getTranslationX(), child);
			clampTranslationY(child.getTranslationY(), child);
			updateScrollbars();
		}
	}

	public void setHorizScrollbar(View child) {
		if (showScrollbars) {
			float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			float actualWidth = child.getWidth() * child.getScaleX();
			// The bar's position and length are proportional to the visible part of the content.
			// E.g. width 1000, no padding, actualWidth 2000 and translation -500 give x = 250 and
			// a length of 500.
			float x = -getWidth() * child.getTranslationX() / actualWidth;
			float scroller = getWidth() * viewWidth / actualWidth;
			horizBarRect.set(x, getHeight() - scrollbarMargin
					- vertScrollbarSize, x + scroller, getHeight()
					- scrollbarMargin);
			// A visible bar that is not fading out starts fading out only when the content fits.
			// Otherwise, a hidden or fading bar fades in once the content overflows, unless it is
			// already fading in.
			if (horizBarVisible && horizState != 2) {
				if (actualWidth <= viewWidth) {
					horizAlphaAnimator.cancel();
					horizAlphaAnimator.setIntValues(horizAlpha, 0);
					horizState = 2;
					horizAlphaAnimator.start();
				}
			} else {
				if (actualWidth > viewWidth && horizState != 1) {
					horizAlphaAnimator.cancel();
					horizBarVisible = true;
					horizAlphaAnimator.setIntValues(horizAlpha, 100);
					horizState = 1;
					horizAlphaAnimator.start();
				}
			}
		}
	}

	/** Sets the scale of the first child directly, clamped to the fit type
	 * and the scale limits */
	public void setScaleDirect(float scale) {
		float finalScale = scale;
		if (getChildCount() > 0) {
			View child = getChildAt(0);

			if (scrollOnly) {
				finalScale = 1;
			} else {
				// Same rules as setClampedScale. E.g. with a 1000x800 view and a 500x500 child,
				// fit 1 caps scale at min(s, 2, 1.6), and fit 2 raises it to at least 2.
				if (fitType != 0) {
					int viewWidth = getWidth() - getPaddingLeft()
							- getPaddingRight();
					int viewHeight = getHeight() - getPaddingTop()
							- getPaddingBottom();
					float contentWidth = child.getWidth();
					float contentHeight = child.getHeight();
					if (fitType == 1) {
						finalScale = Math.min(finalScale, viewWidth
								/ contentWidth);
						finalScale = Math.min(finalScale, viewHeight
								/ contentHeight);
					}
					if (fitType == 2) {
						finalScale = Math.max(finalScale, viewWidth
								/ contentWidth);
						finalScale = Math.max(finalScale, viewHeight
								/ contentHeight);
					}
				}
			}
			// The 0.1-10 limits are applied last, so they override the fit rules.
			finalScale = Math.max(finalScale, 0.1F);
			finalScale = Math.min(finalScale, 10.0F);
			// Changes only scale; translation and the bars are left for the caller to update.
			if (child.getScaleX() != finalScale
					|| child.getScaleY() != finalScale) {
				child.setScaleX(finalScale);
				child.setScaleY(finalScale);
				invalidate();
			}
		}
	}

	/** When true scaling is disabled and the view only scrolls */
	public void setScrollOnly(boolean scrollOnly) {
		this.scrollOnly = scrollOnly;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// Scale is reset to 1 whichever value is passed, then translation is reclamped to the
			// new size.
			child.setScaleX(1);
			child.setScaleY(1);
			clampTranslationX(child.getTranslationX(), child);
			clampTranslationY(child.getTranslationY(), child);
			setHorizScrollbar(child);
			setVertScrollbar(child);
			scheduleFade();
		}
	}

	public void setScrollScaleListener(ScrollScaleListener listener) {
	}

	public void setShowScrollbars(boolean show) {
		showScrollbars = show;
		updateScrollbars();
	}

	/** Sets the horizontal translation of the first child directly, clamped
	 * to the visible area */
	public void setTranslationXDirect(float x) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			float actualWidth = child.getWidth() * child.getScaleX();
			float xMove = 0;
			// Wider content stays within [viewWidth - actualWidth, 0], so no gap shows at either
			// edge; narrower content stays within [0, viewWidth - actualWidth], keeping it fully
			// inside. The bounds match clampTranslationX, and the bars are not updated.
			if (actualWidth > viewWidth) {
				xMove = Math.min(Math.max(x, viewWidth - actualWidth), 0);
			} else {
				xMove = Math.min(Math.max(x, 0), viewWidth - actualWidth);
			}
			if (child.getTranslationX() != xMove) {
				child.setTranslationX(xMove);
				invalidate();
			}
		}
	}

	/** Sets the vertical translation of the first child directly, clamped
	 * to the visible area */
	public void setTranslationYDirect(float y) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);

			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			float actualHeight = child.getHeight() * child.getScaleY();
			float yMove = 0;
			// Same bounds as setTranslationXDirect on the vertical axis.
			if (actualHeight > viewHeight) {
				yMove = Math.min(Math.max(y, viewHeight - actualHeight), 0);
			} else {
				yMove = Math.min(Math.max(y, 0), viewHeight - actualHeight);
			}
			if (child.getTranslationY() != yMove) {
				child.setTranslationY(yMove);
				invalidate();
			}
		}
	}

	public void setVertScrollbar(View child) {
		if (showScrollbars) {
			float viewHeight = getHeight() - getPaddingTop()
					- getPaddingBottom();
			float actualHeight = child.getHeight() * child.getScaleY();
			// Vertical counterpart of the horizontal bar geometry; the bar sits against the right
			// edge.
			float y = -getHeight() * child.getTranslationY() / actualHeight;
			float scroller = getHeight() * viewHeight / actualHeight;
			vertBarRect.set(getWidth() - scrollbarMargin - vertScrollbarSize,
					y, getWidth() - scrollbarMargin, y + scroller);
			// Same fade-out and fade-in decisions as the horizontal bar.
			if (vertBarVisible && vertState != 2) {
				if (actualHeight <= viewHeight) {
					vertAlphaAnimator.cancel();
					vertAlphaAnimator.setIntValues(vertAlpha, 0);
					vertState = 2;
					vertAlphaAnimator.start();

				}
			} else {
				if (actualHeight > viewHeight && vertState != 1) {
					vertAlphaAnimator.cancel();
					vertBarVisible = true;
					vertAlphaAnimator.setIntValues(vertAlpha, maxAlpha);
					vertState = 1;
					vertAlphaAnimator.start();

				}
			}
		}
	}

	/** Handles scrolling and flinging of the child view */
	class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any running fling; returning true lets the detector go on to
			// report scroll and fling.
			flingAnimator.cancel();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
			/**
			 * Calculate the hypotenuse of the velocityX and velocity y to get
			 * distance/time. That gives us SPEED, now we have an angle, we can
			 * move the view manually via the update handler of the
			 * FlingAnimator, until speed<0.
			 */
			final float FLING_MULTIPLIER = 0.00035f;
			// E.g. a velocity of (3000, 4000) px/s gives a hypot of 5000, times 0.00035, or 1.75
			// px/ms, at an angle of about 0.93 rad. Positive velocity follows the finger, so the
			// content moves with it.
			flingSpeed = (float) Math.hypot(velocityX, velocityY)
					* FLING_MULTIPLIER;
			flingAngle = (float) Math.atan2(velocityY, velocityX);
			flingAnimator.start();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

			if (getChildCount() > 0) {
				View child = getChildAt(0);
				float x = child.getTranslationX();
				float y = child.getTranslationY();
				// The detector reports distance as previous minus current position, so subtracting
				// moves the content with the finger.
				clampTranslationX(x - distanceX, child);
				clampTranslationY(y - distanceY, child);
				setHorizScrollbar(child);
				setVertScrollbar(child);
				scheduleFade();
			}

			return true;
		}
	}

	private void clampTranslationX(float xPosition, View child) {
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float actualWidth = child.getWidth() * child.getScaleX();
		float newX = 0;
		// E.g. a 1000 px padded width and a 1500 px scaled child allow -500 to 0; a 600 px child
		// allows 0 to 400.
		if (actualWidth > viewWidth) {
			newX = Math.min(Math.max(xPosition, viewWidth - actualWidth), 0);
		} else {
			newX = Math.min(Math.max(xPosition, 0), viewWidth - actualWidth);
		}
		if (child.getTranslationX() != newX) {
			child.setTranslationX(newX);
			invalidate();
		}
	}

	private void clampTranslationY(float xPosition, View child) {
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float actualHeight = child.getHeight() * child.getScaleY();
		float newY = 0;
		if (actualHeight > viewHeight) {
			newY = Math.min(Math.max(xPosition, viewHeight - actualHeight), 0);
		} else {
			newY = Math.min(Math.max(xPosition, 0), viewHeight - actualHeight);
		}
		if (child.getTranslationY() != newY) {
			child.setTranslationY(newY);
			invalidate();
		}
	}

	/**
	 * Used by the gesture, layout and fit-type paths; the rules match setScaleDirect.
	 */
	private void setClampedScale(float sx, View child) {
		float newScale = sx;

		if (scrollOnly) {
			newScale = 1;
		} else {
			if (fitType != 0) {

				int viewWidth = getWidth() - getPaddingLeft()
						- getPaddingRight();
				int viewHeight = getHeight() - getPaddingTop()
						- getPaddingBottom();
				float contentWidth = child.getWidth();
				float contentHeight = child.getHeight();
				if (fitType == 1) {
					newScale = Math.min(newScale, viewWidth / contentWidth);
					newScale = Math.min(newScale, viewHeight / contentHeight);
				}
				if (fitType == 2) {
					newScale = Math.max(newScale, viewWidth / contentWidth);
					newScale = Math.max(newScale, viewHeight / contentHeight);
				}
			}
		}

		// The limits come after the fit rules, so a fit 2 needing 20x is still capped at 10.
		newScale = Math.max(newScale, 0.1F);
		newScale = Math.min(newScale, 10.0F);

		if (child.getScaleX() != newScale || child.getScaleY() != newScale) {
			child.setScaleX(newScale);
			child.setScaleY(newScale);
			invalidate();
		}
	}

	public class ScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				float oldSx = child.getScaleX();
				float focusX = detector.getFocusX();
				float focusY = detector.getFocusY();
				// Position of the focus relative to the child view at the
				// original scaling
				float childFocusX = (focusX - child.getX()) / oldSx;
				float childFocusY = (focusY - child.getY()) / oldSx;
				float newSx = oldSx * detector.getScaleFactor();

				setClampedScale(newSx, child);
				float actualSx = child.getScaleX(); // Post scale
				// When the clamped scale is unchanged, as at a limit, the pinch does not shift the
				// content.
				if (actualSx != oldSx) {
					// Keeps the same child point under the focus, since focus = paddingLeft + t +
					// childFocus * scale. E.g. focus 500, child x 0 and oldSx 1 give childFocus
					// 500; at scale 2, t = 500 - 1000 = -500.
					clampTranslationX(focusX - childFocusX * actualSx
							- getPaddingLeft(), child);
					clampTranslationY(focusY - childFocusY * actualSx
							- getPaddingTop(), child);
					setHorizScrollbar(child);
					setVertScrollbar(child);
					scheduleFade();
				}
			}
			return true;
		}

		@Override
		/** Accepts every scale gesture */
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}
	}

	public interface ScrollScaleListener {
	}

	private void scheduleFade() {
		if (showScrollbars && fadeScrollBars) {
			// Removing and reposting restarts the 2-second timer on every call.
			removeCallbacks(fadeRunnable);
			postDelayed(fadeRunnable, 2000);
			// Fades in only when the bars are fully hidden and not already fading in.
			if (alphaState != 1 && !barsVisible) {
				alphaAnimator.cancel();
				barsVisible = true;
				alphaAnimator.setIntValues(alpha, 100);
				alphaState = 1;
				alphaAnimator.start();
			}
			invalidate();
		}
	}

	private void updateScrollbars() {
		if (showScrollbars && getChildCount() > 0) {
			View child = getChildAt(0);
			// Sets every alpha directly, with no animation, from the current geometry.
			barsVisible = true;
			alpha = 100;
			// Horizontal Scroll bar
			float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			float actualWidth = child.getWidth() * child.getScaleX();

			float x = -getWidth() * child.getTranslationX() / actualWidth;
			float scoller = getWidth() * viewWidth / actualWidth;
			horizBarRect.set(x, getHeight() - scrollbarMargin
					- vertScrollbarSize, x + scoller, getHeight()
					- scrollbarMargin);
			if (actualWidth > viewWidth) {
				horizBarVisible = true;
				horizAlpha = 100;
			} else {
				horizBarVisible = false;
				horizAlpha = 0;
			}
			// Vertical ScrollBar
			float viewHeight = getHeight() - getPaddingTop()
					- getPaddingBottom();
			float actualHeight = child.getHeight() * child.getScaleY();

			float y = -getHeight() * child.getTranslationY() / actualHeight;
			scoller = getHeight() * viewHeight / actualHeight;
			vertBarRect.set(getWidth() - scrollbarMargin - vertScrollbarSize,
					y, getWidth() - scrollbarMargin, y + scoller);
			if (actualHeight > viewHeight) {
				vertBarVisible = true;
				vertAlpha = 100;
			} else {
				vertBarVisible = false;
				vertAlpha = 0;
			}
		} else {
			barsVisible = false;
			alpha = 0;
			horizBarVisible = false;
			horizAlpha = 0;
			vertBarVisible = false;
			vertAlpha = 0;
		}
		if (fadeScrollBars) {
			scheduleFade();
		} else {
			alphaState = 0;
			alphaAnimator.cancel();
			removeCallbacks(fadeRunnable);
		}
		// Clears the state codes so the next setHorizScrollbar or setVertScrollbar call decides
		// from the visibility flags alone.
		alphaState = 0; // none
		horizState = 0;
		vertState = 0;
		invalidate();
	}
}
