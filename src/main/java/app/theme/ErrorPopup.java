/*
 * Builds a themed text message placed near the bottom of the screen that hides itself after a
 * delay or when tapped. The constructor sets the text, padding and a position offset from the
 * bottom by a tenth of the display height. show places it and posts a delayed hide on the handler.
 * onDismiss cancels that pending hide and tells the toast listener.
 */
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
 * A short message near the bottom of the screen that goes away by itself after the display time,
 * or when it is tapped. It takes no focus, so the screen below stays in use.
 */
public class ErrorPopup extends BaseDialog implements View.OnClickListener {

    public interface ToastListener {
        void onToastClosed();
    }

    TextView messageView;
    /**
     * Milliseconds the message stays up, 2000 unless setDisplayTime changes it; show reads it when
     * posting the hide, so a change affects only later shows.
     */
    int displayTime = 2000;
    ToastListener toastListener;

    final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            popup.dismiss();
        }
    };

    public ErrorPopup(Context context, int messageResId) {
        // Looks up the string through LanguageHelper, then builds the popup as for a plain
        // message.
        this(context, LanguageHelper.getInstance().getString(messageResId));
    }

    public ErrorPopup(Context context, String message) {
        super(context);
        messageView = new TextView(context);
        messageView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The padding on each of the four sides is twice the dialog screen padding dimension.
        int pad = context.getResources().getDimensionPixelSize(R.dimen.dialogScreenPadding) * 2;
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setText(message);
        messageView.setOnClickListener(this);
        popup.setContentView(messageView);
        contentView = messageView;
        popup.setBackgroundDimEnabled(false);
        popup.setFocusable(false);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The y offset is minus a tenth of the display height, for example -200 px on a 2000 px
        // tall display.
        setOffset(0, -context.getResources().getDisplayMetrics().heightPixels * 0.1f);
    }

    public void setDisplayTime(int milliseconds) {
        displayTime = milliseconds;
    }

    public void setToastListener(ToastListener listener) {
        toastListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        messageView.setTypeface(typeface);
    }

    @Override
    public void show() {
        applyPosition();
        // Posts the timed hide only after the popup is positioned.
        handler.postDelayed(hideRunnable, displayTime);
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
        // Drops the pending hide, so a message closed by a tap is not dismissed again by the
        // timer.
        handler.removeCallbacks(hideRunnable);
        if (toastListener != null) {
            toastListener.onToastClosed();
        }
    }
}
