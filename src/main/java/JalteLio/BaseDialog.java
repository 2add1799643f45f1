package JalteLio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import zaltara.scientificcalculatorprofadfree.R;

import stats.UnitScale;

/**
 * Base for popup dialogs. A subclass inflates contentView in its constructor and supplies
 * applyTheme. The FloatingPopup reports show, hide, dismiss and cancel back to this object as its
 * host.
 */
public abstract class BaseDialog implements FloatingPopup.PopupHost {

    public interface DismissListener {
        public abstract void onDismissed();
    }


    public interface CancelListener {
        public abstract void onCancelled();
    }
    protected Context context;
    public View contentView;
     public FloatingPopup popup;
     public int gravity = Gravity.CENTER;


    protected float offsetX = 0, offsetY = 0;
    protected int duration = 150;
    DismissListener dismissListener;
    CancelListener cancelListener;
    boolean positioning;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the dialog must be
     * built on a thread that has one.
     */
    protected Handler handler = new Handler();

    @Override
    public void onDismiss() {
        // With no listener set, dismissal is silently ignored.
        if (dismissListener!=null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onCancel() {
        if (cancelListener!=null) {
            cancelListener.onCancelled();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public void refresh ()
    {
        // suppressDismiss is true only while dismiss() runs and is cleared straight after, so later
        // dismissals go through as usual.
        popup.suppressDismiss = true;
        popup.dismiss();
        popup.suppressDismiss = false;
    }

    public abstract void applyTheme ();


    /**
     * Measures the content, so that getContentWidth and getContentHeight give its size.
     */
    public void measure ()
    {
        popup.measureContent();
    }

    public int getContentWidth ()
    {
        return popup.getWidth();
    }

    public int getContentHeight ()
    {
        return popup.getHeight();
    }

    /**
     * A dialog its caller shows is themed and placed by its gravity and offset, as applyPosition
     * does; an applyTheme that ends in show() is already being placed, and only puts it up.
     */
    public void show ()
    {
         if (!positioning) {
             applyPosition();
             return;
         }
         popup.show();
    }

    public void setBackground (Drawable d)
    {
        popup.setBackground(d);
    }

    public View inflateLayout (int id)
    {
        return popup.inflate(id);
    }

    public void setFocusableOutside(boolean f)
    {
        popup.setFocusableOutside(f);
    }

    public void setFocusable (boolean f)
    {
        popup.setFocusable(f);
    }

    /**
     * A modal dialog takes the keys (focusable), as with setFocusable.
     */
    public void setModal (boolean m)
    {
        setFocusable(m);
    }

    /**
     * The back key cancels a focusable dialog, so this is setFocusable.
     */
    public void setDismissOnBack (boolean d)
    {
        setFocusable(d);
    }

    /**
     * A touch outside cancels the dialog when it is focusable outside (it is outside touchable by
     * default), so this is setFocusableOutside.
     */
    public void setDismissOnOutsideTouch (boolean d)
    {
        setFocusableOutside(d);
    }

    /**
     * Only stored here; takes effect at the next applyPosition.
     */
    public void setGravity (int grav)
    {
        gravity = grav;
    }

    public void setAnimated (boolean anim)
    {
        popup.setAnimated(anim);
    }

    public void setAnchorX (float e)
    {
        popup.setAnchorX(e);
    }

    public void setAnchorY (float e)
    {
        popup.setAnchorY(e);
    }

    public void setDismissListener (DismissListener l)
    {
        dismissListener = l;
    }

    public void setCancelListener (CancelListener l)
    {
        cancelListener = l;
    }

    /**
     * Stored only; used by the next applyPosition.
     */
    public void setOffset (float x, float y)
    {
        offsetX = x;
        offsetY = y;
    }

    public void setTouchable (boolean t)
    {
        popup.setTouchable(t);
    }

    /**
     * applyTheme runs before showAt on every positioning, so colours and background are rebuilt
     * each time the dialog is placed.
     */
    public void applyPosition() {
        positioning = true;
        applyTheme();
        positioning = false;
        popup.showAt(gravity, offsetX, offsetY);
    }


    /**
     * Defaults for every dialog. Subclasses may override them after super(), as ProgressDialog
     * does with focusable-outside.
     */
    public BaseDialog (Context context)
    {
        this.context = context;

        popup = new FloatingPopup(context);
         popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
         popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         popup.setClipToScreen(true);

        popup.setFocusableOutside(true);
        popup.setDimAmount (0.35f);
        popup.setClippingEnabled(true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setAnimated(true);
        popup.setFocusable(true);
        popup.setMinWidth (duration);
        popup.setMinHeight (duration);
        popup.setCornerRadius(UnitScale.scaleUp(60f));
        popup.setPadding(context.getResources().getDimension(R.dimen.dialogScreenPadding));
        popup.setHost(this);
    }
}
