package JalteLio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A popup drawn inside the activity's PopupWindowHolder. The content view sits in a DimmableView
 * that covers the holder, dims what lies below and takes the touches outside the content (a popup
 * that neither dims nor takes focus leaves them to the views below).
 * Positions are in the holder's coordinates: with gravity 0 x and y are the content's top left,
 * with any other gravity they offset the content from where that gravity puts it.
 */
public class FloatingPopup {

    /**
     * Told when the popup shows, hides, is dismissed, and when the user cancels it (a touch outside
     * or the back key) just before it is dismissed.
     */
    public interface PopupHost {
        void onShow();
        void onHide();
        void onDismiss();
        void onCancel();
    }

    /**
     * The layer a popup occupies in the PopupWindowHolder. Its dim is dimAmount times the
     * multiplier that the holder animates from 0 to 1 as the popup comes and goes.
     */
    public class DimmableView extends FrameLayout {
        float dimMultiplier = 0;
        final Path pointerPath = new Path();
        final Rect pointerBounds = new Rect();

        DimmableView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClipChildren(false);
        }

        public void setDimMultiplier(float multiplier) {
            dimMultiplier = multiplier;
        }

        public float getTotalDim() {
            return dimEnabled ? dimAmount * dimMultiplier : 0;
        }

        /**
         * Content kept inside the holder is measured within the holder less the padding on each
         * side, so it fits there.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (clipToScreen && contentView != null) {
                contentView.measure(spec(width, inside(getMeasuredWidth())), spec(height, inside(getMeasuredHeight())));
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (clipToScreen || clippingEnabled) {
                // Moves the content back inside the holder, less the padding.
                float x = contentView.getLeft() + contentView.getTranslationX();
                float y = contentView.getTop() + contentView.getTranslationY();
                float maxX = getWidth() - padding - contentView.getWidth();
                float maxY = getHeight() - padding - contentView.getHeight();
                contentView.setTranslationX(contentView.getTranslationX() + Math.max(padding, Math.min(maxX, x)) - x);
                contentView.setTranslationY(contentView.getTranslationY() + Math.max(padding, Math.min(maxY, y)) - y);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (showPointer && background != null) {
                drawPointer(canvas);
            }
            super.dispatchDraw(canvas);
        }

        /**
         * A triangle from the content's nearer edge (top or bottom) towards screenX, screenY,
         * filled with the popup's background.
         */
        private void drawPointer(Canvas canvas) {
            float left = contentView.getLeft() + contentView.getTranslationX();
            float top = contentView.getTop() + contentView.getTranslationY();
            float right = left + contentView.getWidth();
            float bottom = top + contentView.getHeight();
            float half = pointerSize * 0.5f;
            float pointX = screenX - windowX();
            float pointY = screenY - windowY();
            float baseX = Math.max(left + half + cornerRadius, Math.min(right - half - cornerRadius, pointX));
            pointerPath.reset();
            if (pointY > bottom) {
                pointerPath.moveTo(baseX - half, bottom - 1);
                pointerPath.lineTo(baseX, bottom + pointerSize);
                pointerPath.lineTo(baseX + half, bottom - 1);
            } else if (pointY < top) {
                pointerPath.moveTo(baseX - half, top + 1);
                pointerPath.lineTo(baseX, top - pointerSize);
                pointerPath.lineTo(baseX + half, top + 1);
            } else {
                return;
            }
            pointerPath.close();
            int save = canvas.save();
            canvas.clipPath(pointerPath);
            pointerBounds.set(background.getBounds());
            background.setBounds((int) left, (int) (top - pointerSize), (int) right, (int) (bottom + pointerSize));
            background.draw(canvas);
            background.setBounds(pointerBounds);
            canvas.restoreToCount(save);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return !touchable;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isInsideContent(event) && !dimEnabled && !focusable) {
                // A popup that neither dims nor takes focus leaves the touches outside it to the
                // views below, as the button colour popup leaves the keys it colours.
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isInsideContent(event) && focusableOutside && outsideTouchable) {
                cancel();
            }
            // Other touches outside the content never reach the views below the popup.
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (focusable && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    cancel();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        private boolean isInsideContent(MotionEvent event) {
            float x = event.getX() - contentView.getLeft() - contentView.getTranslationX();
            float y = event.getY() - contentView.getTop() - contentView.getTranslationY();
            return x >= 0 && y >= 0 && x < contentView.getWidth() && y < contentView.getHeight();
        }
    }

    final Context context;
    final DimmableView dimView;
    PopupWindowHolder holder;
    View contentView;
    PopupHost host;
    Drawable background;

    /**
     * While true, dismiss() does not tell the host, so a dismissal made by the program is not
     * taken for one made by the user.
     */
    public boolean suppressDismiss = false;

    /**
     * While true, the popup closes at once, without its hide animation.
     */
    public boolean skipAnimation = false;

    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int minWidth, minHeight;
    int gravity = Gravity.CENTER;
    float x, y;
    float anchorX = -1, anchorY = -1;
    float screenX, screenY;
    float padding;
    float cornerRadius;
    float elevation;
    float pointerSize;
    float dimAmount;
    boolean dimEnabled = true;
    boolean clipToScreen;
    boolean clippingEnabled;
    boolean outsideTouchable;
    boolean focusableOutside = true;
    boolean focusable;
    boolean touchable = true;
    boolean animated;
    boolean fadeEnabled = true;
    boolean scaleEnabled = true;
    boolean shadowEnabled = true;
    boolean showPointer;
    int showDuration = 200;
    int hideDuration = 200;
    boolean showing;

    public FloatingPopup(Context context) {
        this.context = context;
        dimView = new DimmableView(context);
        dimView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHost(PopupHost host) {
        this.host = host;
    }

    public void setPopupHost(PopupHost host) {
        this.host = host;
    }

    public void setContentView(View view) {
        if (contentView != null) {
            dimView.removeView(contentView);
        }
        contentView = view;
        dimView.addView(view);
        applyLayout();
        applyLook();
    }

    /**
     * Inflates the layout into the popup and makes it the content.
     */
    public View inflate(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, dimView, false);
        setContentView(view);
        return view;
    }

    public void setWidth(int width) {
        this.width = width;
        applyLayout();
    }

    public void setHeight(int height) {
        this.height = height;
        applyLayout();
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        applyLayout();
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        applyLayout();
    }

    /**
     * The content's width, measured within the holder first when it has not been laid out yet.
     */
    public int getWidth() {
        measureContent();
        return contentView.getMeasuredWidth();
    }

    public int getHeight() {
        measureContent();
        return contentView.getMeasuredHeight();
    }

    void measureContent() {
        if (contentView.getMeasuredWidth() == 0 || !showing) {
            if (holder == null) {
                holder = findHolder();
            }
            int w = holder != null && holder.getWidth() > 0 ? holder.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
            int h = holder != null && holder.getHeight() > 0 ? holder.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
            contentView.measure(spec(width, clipToScreen ? inside(w) : w), spec(height, clipToScreen ? inside(h) : h));
        }
    }

    private int inside(int size) {
        return Math.max(0, size - 2 * (int) padding);
    }

    private static int spec(int size, int available) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    public void setBackground(Drawable drawable) {
        background = drawable;
        applyLook();
    }

    /**
     * The distance the content keeps from the holder's edges when it is kept inside them.
     */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setClipToScreen(boolean clip) {
        clipToScreen = clip;
    }

    /**
     * Keeps the content inside the holder, as Android keeps a clipped popup inside the window, and
     * clips it to its rounded outline (corner radius).
     */
    public void setClippingEnabled(boolean enabled) {
        clippingEnabled = enabled;
        applyLook();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        applyLook();
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
        applyLook();
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        applyLook();
    }

    public void setDimAmount(float amount) {
        dimAmount = amount;
    }

    public void setBackgroundDimEnabled(boolean enabled) {
        dimEnabled = enabled;
    }

    public void setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
    }

    public void setFocusableOutside(boolean focusable) {
        focusableOutside = focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
        dimView.setFocusable(focusable);
        dimView.setFocusableInTouchMode(focusable);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setShowDuration(int duration) {
        showDuration = duration;
    }

    public void setHideDuration(int duration) {
        hideDuration = duration;
    }

    /**
     * The point, in the holder's coordinates, that the popup grows from and shrinks to.
     */
    public void setAnchorX(float x) {
        anchorX = x;
    }

    public void setAnchorY(float y) {
        anchorY = y;
    }

    public void setShowPointer(boolean show) {
        showPointer = show;
    }

    public void setPointerSize(float size) {
        pointerSize = size;
    }

    /**
     * The point, in the holder's coordinates, that the pointer points at.
     */
    public void setScreenX(float x) {
        screenX = x;
        dimView.invalidate();
    }

    public void setScreenY(float y) {
        screenY = y;
        dimView.invalidate();
    }

    public void show() {
        showAt(gravity, x, y);
    }

    public void showAt(int gravity, float x, float y) {
        this.gravity = gravity;
        this.x = x;
        this.y = y;
        if (holder == null) {
            holder = findHolder();
        }
        applyLayout();
        applyTranslation();
        if (showing) {
            return;
        }
        if (holder == null) {
            return;
        }
        showing = true;
        // A layer still fading out from the last dismiss is taken off at once (ending its
        // animation removes it from the holder) before it is added again.
        dimView.animate().cancel();
        holder.addView(dimView);
        if (focusable) {
            dimView.requestFocus();
        }
        // Hosts aim hints at their views in onShow: the layer is laid out, at full size, first.
        if (holder.getWidth() > 0) {
            dimView.measure(View.MeasureSpec.makeMeasureSpec(holder.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(holder.getHeight(), View.MeasureSpec.EXACTLY));
            dimView.layout(0, 0, holder.getWidth(), holder.getHeight());
        }
        if (host != null) {
            host.onShow();
        }
        if (animated) {
            contentView.animate().cancel();
            contentView.setAlpha(fadeEnabled ? 0 : 1);
            contentView.setScaleX(scaleEnabled ? 0.5f : 1);
            contentView.setScaleY(scaleEnabled ? 0.5f : 1);
            applyPivot();
            contentView.animate().alpha(1).scaleX(1).scaleY(1).setDuration(showDuration).setListener(null).start();
        }
    }

    /**
     * Moves a shown popup without animating it.
     */
    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
        applyTranslation();
        dimView.requestLayout();
        dimView.invalidate();
    }

    public void hide() {
        if (remove() && host != null) {
            host.onHide();
        }
    }

    public void dismiss() {
        if (remove() && host != null && !suppressDismiss) {
            host.onDismiss();
        }
    }

    void cancel() {
        if (host != null) {
            host.onCancel();
        }
        dismiss();
    }

    public boolean isShowing() {
        return showing;
    }

    private boolean remove() {
        if (!showing) {
            return false;
        }
        showing = false;
        if (animated && !skipAnimation) {
            applyPivot();
            contentView.animate().alpha(fadeEnabled ? 0 : 1).scaleX(scaleEnabled ? 0.5f : 1).scaleY(scaleEnabled ? 0.5f : 1).setDuration(hideDuration).start();
        }
        if (dimView.getParent() != null) {
            ((ViewGroup) dimView.getParent()).removeView(dimView);
        }
        return true;
    }

    /**
     * Scales about the anchor when one is set, else about the content's centre.
     */
    private void applyPivot() {
        if (anchorX >= 0 && anchorY >= 0) {
            contentView.setPivotX(anchorX - windowX() - contentView.getLeft() - contentView.getTranslationX());
            contentView.setPivotY(anchorY - windowY() - contentView.getTop() - contentView.getTranslationY());
        } else {
            contentView.resetPivot();
        }
    }

    /**
     * With gravity 0, x and y are window coordinates and are moved into the holder's; otherwise
     * they are offsets.
     */
    private void applyTranslation() {
        contentView.setTranslationX(gravity == 0 ? x - windowX() : x);
        contentView.setTranslationY(gravity == 0 ? y - windowY() : y);
    }

    /**
     * The holder's position in the window (anchors, the pointer's target and gravity-0 positions
     * are given in window coordinates).
     */
    private float windowX() {
        return holder != null ? holder.windowX : 0;
    }

    private float windowY() {
        return holder != null ? holder.windowY : 0;
    }

    private void applyLayout() {
        if (contentView != null) {
            contentView.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity == 0 ? Gravity.TOP | Gravity.LEFT : gravity));
            contentView.setMinimumWidth(minWidth);
            contentView.setMinimumHeight(minHeight);
        }
    }

    private void applyLook() {
        if (contentView == null) {
            return;
        }
        if (background != null) {
            contentView.setBackground(background);
        }
        contentView.setElevation(shadowEnabled ? elevation : 0);
        contentView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        contentView.setClipToOutline(clippingEnabled);
    }

    /**
     * The PopupWindowHolder in the activity's window that the popup is shown in.
     */
    private PopupWindowHolder findHolder() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            return null;
        }
        return findHolder(((Activity) c).getWindow().getDecorView());
    }

    private static PopupWindowHolder findHolder(View view) {
        if (view instanceof PopupWindowHolder) {
            return (PopupWindowHolder) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PopupWindowHolder found = findHolder(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
