package app.theme;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * A short message shown once to explain part of a screen. A hint points at the window position it
 * is given; an info box stands in the middle of the screen. Tapping the message or outside it
 * closes the box, and the listener is then told the id the box was shown with.
 */
public class HintBox extends BaseDialog implements View.OnClickListener {

    public interface HintBoxListener {
        void onHintDismissed(int id);
    }

    public interface HintBoxCloseListener {
        void onClose();
    }

    HintBoxListener listener;
    HintBoxCloseListener closeListener;
    boolean isInfoBox;
    int messageWidth;
    int id;
    TextView messageView;

    public HintBox(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.dialogScreenPadding) * 2;
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setOnClickListener(this);
        popup.setContentView(messageView);
        contentView = messageView;
        messageWidth = context.getResources().getDimensionPixelSize(R.dimen.wide_hint_width);
    }

    public void setHintBoxListener(HintBoxListener listener) {
        this.listener = listener;
    }

    public void setHintBoxCloseListener(HintBoxCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setIsInfoBox(boolean isInfoBox) {
        this.isInfoBox = isInfoBox;
    }

    public void setMessageWidth(int width) {
        messageWidth = width;
    }

    /**
     * x and y are the window position the hint points at; an info box ignores them.
     */
    public void show(String message, int id, float x, float y) {
        this.id = id;
        messageView.setText(message);
        messageView.setMaxWidth(messageWidth);
        if (isInfoBox) {
            setGravity(Gravity.CENTER);
            setOffset(0, 0);
        } else {
            // The box goes below the point when the point is in the upper half of the screen and
            // above it otherwise, centred on it; the popup keeps it inside the screen.
            float pointer = context.getResources().getDimension(R.dimen.dialogScreenPadding) * 2;
            messageView.measure(View.MeasureSpec.makeMeasureSpec(messageWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            boolean below = y < context.getResources().getDisplayMetrics().heightPixels * 0.5f;
            popup.setShowPointer(true);
            popup.setPointerSize(pointer);
            popup.setScreenX(x);
            popup.setScreenY(y);
            popup.setAnchorX(x);
            popup.setAnchorY(y);
            setGravity(Gravity.NO_GRAVITY);
            setOffset(x - messageView.getMeasuredWidth() * 0.5f,
                    below ? y + pointer : y - pointer - messageView.getMeasuredHeight());
        }
        applyPosition();
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();
        float strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_stroke);
        float strokeRadius = context.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_radius);
        DialogBackground background = new DialogBackground(new StrokeStyle(strokeWidth, strokeRadius));
        background.setFillColor(themeColors.dialogBackground);
        background.setStrokeColor(themeColors.themeColor);
        setBackground(background);
        messageView.setTextColor(themeColors.dialogText);
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (listener != null) {
            listener.onHintDismissed(id);
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
