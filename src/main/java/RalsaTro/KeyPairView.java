/*
 * Shows two keys side by side inside a floating popup and reports which one was tapped. The
 * constructor builds both KeyViews and wires each click to notify the holder listener with a fixed
 * code and then dismiss the popup a moment later. It then makes this view the popup's content, and
 * updatePosition shows the popup relative to the stored offsets. onMeasure forces both keys to one
 * fixed size, and onLayout places them in a row from the padding corner.
 */
package RalsaTro;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import JalteLio.FloatingPopup;

import stats.UnitScale;

public class KeyPairView extends ViewGroup {
    KeyView leftKey, rightKey;
    int keyWidth, keyHeight;
    float spacing;
    FloatingPopup popup;
    float offsetX, offsetY;
    FloatingKeyHolderListener holderListener;

    public interface FloatingKeyHolderListener {
        void onKeySelected(int code);
    }

    /**
     * Resolves a measure spec in the usual way: EXACTLY takes the parent's size, AT_MOST caps the
     * desired size (desired 300 under AT_MOST 250 gives 250), and UNSPECIFIED keeps the desired
     * size.
     */
    private int measureDimension(int desiredSize, int measureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(desiredSize, specSize);
        } else {
            result = desiredSize;
        }

        return result;
    }

    private void setupPopup(Context context) {
        popup = new FloatingPopup(context);
        popup.setContentView(this);
        popup.setWidth(LayoutParams.WRAP_CONTENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDimEnabled(false);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setShowDuration(100);
        popup.setHideDuration(100);
        popup.setAnimated(true);
        popup.setShadowEnabled(true);
        popup.setElevation(UnitScale.scaleUp(5f));
        popup.setDimAmount(0f);
        popup.setClippingEnabled(true);

        // The anchor comes from the offsets, which the constructor must have stored before this
        // runs.
        popup.setAnchorX(offsetX);
        popup.setAnchorY(offsetY);
    }

    /**
     * Shows the popup one key width to the left of and one key height above the offsets; offsetX
     * 500 with keyWidth 120 passes 380 as x. The height subtracted already includes the doubled
     * spacing added in the constructor.
     */
    public void updatePosition() {
        popup.showAt(0, offsetX - keyWidth, offsetY - keyHeight);
    }

    public KeyPairView(Context context, int keyWidth, int keyHeight, int pressColor, int textColor, float spacing, float cornerRatio, String leftText, String rightText, float textSize, float offsetX, float offsetY) {
        super(context);
        this.spacing = spacing;
        this.keyWidth = keyWidth;
        // The height grows by twice the spacing truncated to int, so spacing 3.7 adds 6, matching
        // the inset KeyView applies at top and bottom. The width gets no such addition.
        this.keyHeight = keyHeight + 2 * (int) spacing;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        leftKey = new KeyView(context, pressColor, textColor, spacing, cornerRatio, leftText, textSize);
        leftKey.setFloatingKeyListener(new KeyView.FloatingKeyListener() {
            @Override
            public void onKeyClick() {
                // The left key reports code 2 and the right key code 3. The dismissal is posted
                // 100 ms later rather than made at once, and it still happens when no holder
                // listener is set.
                if (holderListener != null) holderListener.onKeySelected(2);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                }, 100);
            }
        });

        rightKey = new KeyView(context, pressColor, textColor, spacing, cornerRatio, rightText, textSize);
        rightKey.setFloatingKeyListener(new KeyView.FloatingKeyListener() {
            @Override
            public void onKeyClick() {
                if (holderListener != null) holderListener.onKeySelected(3);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                }, 100);
            }
        });

        addView(leftKey);
        addView(rightKey);
        // Runs last because it reads the stored offsets for the anchor and hands this view, with
        // both keys already added, to the popup as its content.
        setupPopup(context);
    }

    private int getDesiredHeight() {
        return Math.max(leftKey.getMeasuredHeight(), rightKey.getMeasuredHeight());
    }

    private int getDesiredWidth() {
        return leftKey.getMeasuredWidth() + rightKey.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Both keys share the top padding edge, and the right key starts where the left key's
        // measured width ends.
        leftKey.layout(left, top, left + leftKey.getMeasuredWidth(), top + leftKey.getMeasuredHeight());
        left += leftKey.getMeasuredWidth();
        rightKey.layout(left, top, left + rightKey.getMeasuredWidth(), top + rightKey.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children are measured EXACTLY at keyWidth by keyHeight, whatever the parent's spec,
        // so the desired size is two key widths by one key height plus padding.
        leftKey.measure(MeasureSpec.makeMeasureSpec(keyWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY));
        rightKey.measure(MeasureSpec.makeMeasureSpec(keyWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY));

        int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
        int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(measureDimension(desiredWidth, widthMeasureSpec), measureDimension(desiredHeight, heightMeasureSpec));
    }

    public void setFloatingKeyHolderListener(FloatingKeyHolderListener holderListener) {
        this.holderListener = holderListener;
    }
}
