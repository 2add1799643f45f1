/*
 * Lays out two children around the system bar, keyboard and gesture insets, and paints a colored
 * band where the navigation bar sits. Each insets dispatch stores the values in its own public
 * fields and in static fields of BaseCalculatorActivity. Child 0 is sized inside the left, right
 * and bottom insets and gets rewritten insets, while child 1 covers the whole view and gets them
 * unchanged. A task posted after each dispatch calls back into the activity and requests layout,
 * so onMeasure and onLayout read the new fields; the context must be a BaseCalculatorActivity.
 */
package JalteLio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import zaltara.scientificcalculatorprofadfree.BaseCalculatorActivity;
import stats.UnitScale;

public class PassAllInsetsFrameLayout extends FrameLayout {
	/**
	 * Bounds come from layoutNavigationBar; the color is red until setNavigationBackground
	 * replaces it.
	 */
	ColorDrawable navigationBarDrawable = new ColorDrawable();
	/**
	 * Pixel values from the latest dispatchApplyWindowInsets, read by onMeasure, onLayout and
	 * layoutNavigationBar.
	 */
	public int insetTop = 0;
    public int insetLeft = 0;
    public int insetRight = 0;
    public int insetBottom = 0;
    public int imeBottom = 0;
    /**
     * Gesture insets stay zero below API 28.
     */
    public int gestureInsetLeft = 0;
    public int gestureInsetTop = 0;
    public int gestureInsetRight = 0;
    public int gestureInsetBottom = 0;

	public PassAllInsetsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

    private void initView(Context context) {
    	// A FrameLayout without a background skips onDraw, so this is needed for the band to be
    	// painted.
    	setWillNotDraw(false);
    	navigationBarDrawable.setColor(Color.RED);
        // These flags let content extend behind the status and navigation bars, which is why the
        // insets are applied by hand below.
        setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
    	WindowInsetsCompat before = WindowInsetsCompat.toWindowInsetsCompat(insets);
        int androidVersion = Build.VERSION.SDK_INT;
        // bottom inset handed to the content child
        int contentBottom;
        // From API 30 the system bar insets are read as they are, ignoring the showNavBar and
        // showStatusBar switches.
        if (androidVersion >= 30) {
            insetLeft = insets.getInsets(WindowInsets.Type.systemBars()).left;
            insetRight = insets.getInsets(WindowInsets.Type.systemBars()).right;
            insetTop = insets.getInsets(WindowInsets.Type.systemBars()).top;
            insetBottom = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
            imeBottom = insets.getInsets(WindowInsets.Type.ime()).bottom;
            // Child 0 already ends above the navigation bar, so only the keyboard height beyond it
            // is passed on; keyboard 900 and bar 126 give 774, and no keyboard gives 0.
            contentBottom = Math.max(0, imeBottom - insetBottom);
        }
        else {
        	imeBottom = before.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        	if (BaseCalculatorActivity.showNavBar) {
                insetLeft = insets.getSystemWindowInsetLeft();
                insetRight = insets.getSystemWindowInsetRight();
                insetBottom = insets.getSystemWindowInsetBottom();
                contentBottom = Math.max(0, imeBottom - insetBottom);
        	}
        	else {
                insetLeft = 0;
                insetRight = 0;
                insetBottom = 0;
                contentBottom = insets.getSystemWindowInsetBottom();
                if (contentBottom < UnitScale.scaleUp(100.0F))
                	contentBottom = 0;
        	}
            if (BaseCalculatorActivity.showStatusBar)
                insetTop = insets.getSystemWindowInsetTop();
            else
                insetTop = 0;
        }

        // API 28 and up report system gesture areas; older levels get zeros.
        if (Build.VERSION.SDK_INT >= 28) {
        	Insets gestureInsets = before.getInsets(WindowInsetsCompat.Type.systemGestures());
        	gestureInsetLeft = gestureInsets.left;
        	gestureInsetTop = gestureInsets.top;
        	gestureInsetRight = gestureInsets.right;
        	gestureInsetBottom = gestureInsets.bottom;
        }
        else {
        	gestureInsetLeft = 0;
        	gestureInsetTop = 0;
        	gestureInsetRight = 0;
        	gestureInsetBottom = 0;
        }
    	
        // Publishes the values so other code can read them without a reference to this view.
        BaseCalculatorActivity.insetLeft = insetLeft;
        BaseCalculatorActivity.insetRight = insetRight;
        BaseCalculatorActivity.insetBottom = insetBottom;
        BaseCalculatorActivity.insetTop = insetTop;
        BaseCalculatorActivity.imeBottom = imeBottom;
        BaseCalculatorActivity.gestureInsetLeft = gestureInsetLeft;
        BaseCalculatorActivity.gestureInsetTop = gestureInsetTop;
        BaseCalculatorActivity.gestureInsetRight = gestureInsetRight;
        BaseCalculatorActivity.gestureInsetBottom = gestureInsetBottom;
        
        // Inset changes move the band; onSizeChanged covers size changes.
        layoutNavigationBar();
        
        // Left, top and right stay as measured; the bottom becomes contentBottom because child 0's
        // own bounds already exclude insetBottom.
        WindowInsets childInsets = insets.replaceSystemWindowInsets(
        	insetLeft,
        	insetTop,
        	insetRight,
        	contentBottom);
        
        getChildAt(0).dispatchApplyWindowInsets(childInsets);
        // Child 1 fills the whole view, so it receives the insets as delivered.
        getChildAt(1).dispatchApplyWindowInsets(insets);
        
        // Posting defers the activity calls and the layout request until after the current
        // dispatch has finished.
        post(
        	new Runnable() {
        		public void run() {
        			((BaseCalculatorActivity) getContext()).onPrepareUi();
                    ((BaseCalculatorActivity) getContext()).applySystemUiFlags();
                	requestLayout();
        		}
        	}
        );
        
        // The incoming insets are returned unchanged.
        return insets;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
		// onDraw runs before the children are drawn, so the band shows only where no child paints,
		// such as the inset area beside child 0.
		navigationBarDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The top is not subtracted here; child 0 learns about it through the insets it received.
        getChildAt(0).layout(insetLeft, 0, getWidth() - insetRight, getHeight() - insetBottom);
        getChildAt(1).layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Marks both children so they are measured again even when the specs match the last pass,
        // since inset changes alter their content.
        getChildAt(0).forceLayout();
        getChildAt(1).forceLayout();
        // Width 1080 with no side insets and height 2400 with a bottom inset of 126 measure child
        // 0 at 1080 by 2274.
        getChildAt(0).measure(
        	MeasureSpec.makeMeasureSpec(width - (insetLeft + insetRight), MeasureSpec.EXACTLY),
        	MeasureSpec.makeMeasureSpec(height - insetBottom, MeasureSpec.EXACTLY));
        getChildAt(1).measure(
    		MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
    		MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
        layoutNavigationBar();
    }
    
    private void layoutNavigationBar() {
    	// A left inset wins, then a right one, otherwise the band runs along the bottom; with all
    	// zero it gets zero height.
    	if (insetLeft > 0)
    		navigationBarDrawable.setBounds(0, 0, insetLeft, getHeight());
    	else if (insetRight > 0)
    		navigationBarDrawable.setBounds(getWidth() - insetRight, 0, getWidth(), getHeight());
    	else
			navigationBarDrawable.setBounds(0, getHeight() - insetBottom, getWidth(), getHeight());
    }
    
    /** Set this value via setNavigationBackground(*) instead of manually so that the new value is actually used */
    public void setNavigationBackground(int newColor) {
		navigationBarDrawable.setColor(newColor);
    	// Repaints so the new color shows at once.
    	invalidate();
    }
}
