package BridaLio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The complex constants panel of the function-of-z screen: a ConstantControlleri and the ArrowView
 * that folds it away and brings it back. The listener hears each change of a constant's value.
 */
public class ConstantControlleriGroup extends LinearLayout implements ConstantControlleri.ControllerListener, ArrowView.ArrowListener {

    public interface ConstantListener {
        void onConstantChanged();
    }

    /**
     * Arrow directions: up while the panel is open (a press folds it), down while it is folded.
     */
    static final int ARROW_UP = 0;
    static final int ARROW_DOWN = 1;

    public boolean expanded = true;
    ConstantControlleri controller;
    ArrowView arrow;
    ConstantListener listener;

    public ConstantControlleriGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ConstantControlleri) {
                controller = (ConstantControlleri) child;
                controller.setConstantControlleriListener(this);
            } else if (child instanceof ArrowView) {
                arrow = (ArrowView) child;
                arrow.setArrowListener(this);
                arrow.setDirection(ARROW_UP);
            }
        }
    }

    public void setConstantControlleriGroupListener(ConstantListener listener) {
        this.listener = listener;
    }

    public void setBorderColor(int color) {
        controller.setBorderColor(color);
    }

    public void setTextColor(int color) {
        controller.setTextColor(color);
    }

    public void setArrowColor(int color) {
        arrow.setArrowColor(color);
    }

    @Override
    public void onArrowSelected(int direction) {
        expanded = direction != ARROW_UP;
        if (!expanded && controller.editing) {
            controller.endEditing();
        }
        controller.setVisibility(expanded ? View.VISIBLE : View.GONE);
        arrow.setDirection(expanded ? ARROW_UP : ARROW_DOWN);
    }

    /**
     * Formats the four texts again, as after a change of the decimal or grouping settings.
     */
    public void refreshDisplay() {
        controller.updateTextA();
        controller.updateTextB();
        controller.updateDeltaText();
        controller.updateDeltaBText();
    }

    /**
     * Loads the current letter's texts and labels again.
     */
    public void refreshLabels() {
        controller.setLetter(controller.letterIndex);
    }

    /**
     * The back key first ends an edit in progress; it returns true when there was none, so the
     * screen may handle the key itself.
     */
    public boolean handleBack() {
        if (controller.editing) {
            controller.endEditing();
            return false;
        }
        return true;
    }

    @Override
    public void onValueChanged() {
        if (listener != null) {
            listener.onConstantChanged();
        }
    }

    @Override
    public void onTextSizeChanged(float newTextSize) {
    }

    @Override
    public void onEditBegin() {
    }

    @Override
    public void onButtonPressed() {
    }

    @Override
    public void onEditEnd() {
    }

    @Override
    public void onAccept() {
    }
}
