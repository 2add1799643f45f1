/*
 * Stacks popups and dims each one's background so that overlapping dims never add up beyond the
 * strongest one. Adding a child fades its dim in over 300 ms, and removing one fades it out and
 * only removes it when the fade ends. Each animation frame recomputes all backgrounds. Every child
 * must be a FloatingPopup.DimmableView. A layout listener keeps the holder's window position in
 * windowX and windowY.
 */
package JalteLio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the popups and dims the ones below so that stacked dims do not add up.
 */
public class PopupWindowHolder extends FrameLayout {
	//fields for detecting when the window moves:
	public int windowX;
	public int windowY;
	/**
	 * Reused buffer for getLocationInWindow, avoiding an allocation on every layout.
	 */
	private final int[] location = new int[2];
	
	private void addLocationListener(Context context) {
		addOnLayoutChangeListener(
    		new OnLayoutChangeListener() {
    			@Override
    			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    				getLocationInWindow(location);
			    	windowX = location[0];
			    	windowY = location[1];
    			}
    		}
    	);
	}
	
	public PopupWindowHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLocationListener(context);
	}
	
	@Override
	public void addView(final View child) {
		super.addView(child);

		// The animator only serves as a 300 ms timer; setListener(null) clears a removal end
		// listener that might remain on the child's shared animator.
		child.animate().setDuration(300).setListener(null).setUpdateListener(
			new ValueAnimator.AnimatorUpdateListener() {
			    public void onAnimationUpdate(ValueAnimator valueAnimator) {
					((FloatingPopup.DimmableView) child).setDimMultiplier(valueAnimator.getAnimatedFraction());
					updateChildDimming();
			    }
			}
		).start();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		for (int index = 0; index < count; index++) {
			getChildAt(index).forceLayout();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void removeView(final View child) {
		// The child stays attached while its dim fades out, and the real removal happens in
		// onAnimationEnd.
		child.animate().setDuration(300).setListener(
			new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					PopupWindowHolder.super.removeView(child);
					updateChildDimming();
				}
			}
		).setUpdateListener(
			new ValueAnimator.AnimatorUpdateListener() {
			    public void onAnimationUpdate(ValueAnimator valueAnimator) {
					((FloatingPopup.DimmableView) child).setDimMultiplier(1 - valueAnimator.getAnimatedFraction());
					updateChildDimming();
			    }
			}
		).start();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Walks from the top child down, giving each one only the extra dim missing beyond what the
	 * layers above already add. A layer of alpha a over a dim d reaches 1-(1-d)(1-a), so a is
	 * (w-d)/(1-d); with 0.3 above and 0.5 wanted this is about 0.286, alpha 72. A child whose dim
	 * is already covered gets no background.
	 */
	private void updateChildDimming() {
		float alreadyDimmed = 0;
		for (int index = getChildCount() - 1; index >= 0; index--) {
			FloatingPopup.DimmableView child = (FloatingPopup.DimmableView) getChildAt(index);
			float wouldBeDimmed = child.getTotalDim();
			if (wouldBeDimmed > alreadyDimmed) {
				child.setBackgroundColor(Color.argb((int) ((wouldBeDimmed - alreadyDimmed) / (1 - alreadyDimmed) * 255), 0, 0, 0));
				alreadyDimmed = wouldBeDimmed;
			}
			else
				child.setBackground(null);
		}
	}
}
