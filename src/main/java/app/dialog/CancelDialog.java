/*
 * Builds a small dialog with a title, a message and one button, and reports a stored index to a
 * listener when that button is tapped. The constructor inflates the layout and sets the fonts.
 * applyTheme then colours the views, fills in the localized texts and calls show(), so it has to
 * run after construction for the dialog to appear. A tap waits the inherited duration, then calls
 * onIndexConfirmed and refresh().
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;
import stats.TextFit;

public class CancelDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Number appended to the localized R.string.List title after a space; for example, count 3
     * gives that string followed by " 3".
     */
    int count;
    /**
     * String resource id for the body text. It is resolved through LanguageHelper in applyTheme,
     * not in the constructor.
     */
    int messageResId;
    /**
     * Passed unchanged to onIndexConfirmed when the button is tapped.
     */
    int index;

    CancelListener listener;

    public CancelDialog(Context context, int count, int messageResId, int index) {
        super(context);
        this.count = count;
        this.messageResId = messageResId;
        this.index = index;
        initViews(context);
    }

    public void initViews(Context context) {

        contentView = inflateLayout(R.layout.dialog_cancel_old);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // Only the cancel view gets this click listener, so every onClick call comes from that
        // view.
        contentView.findViewById(R.id.cancel).setOnClickListener(this);

        TextView titleBar = contentView.findViewById(R.id.titleBar);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView text = contentView.findViewById(R.id.cancelText);

        cancel.setTypeface(tf);
        text.setTypeface(tf);
        titleBar.setTypeface(tf);

        setFocusable(false);
    }

    /**
     * Receives the index given to the constructor once a button tap has been handled.
     */
    public interface CancelListener {
        void onIndexConfirmed(int i);
    }

    public void setListener(CancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyTheme() {
        TextView titleBar = contentView.findViewById(R.id.titleBar);

        ThemeColors themeColors = ThemeColors.getInstance();
        titleBar.setBackgroundColor(themeColors.themeColor);
        titleBar.setTextColor(themeColors.themeTextColor);

        //Background
        float strokeWidth = contentView.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_stroke);
        float strokeRadius = contentView.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_radius);

        StrokeStyle strokeStyle = new StrokeStyle(strokeWidth, strokeRadius);
        DialogBackground dialogBackground = new DialogBackground(strokeStyle);

        dialogBackground.setFillColor(themeColors.dialogBackground);
        dialogBackground.setStrokeColor(themeColors.themeColor);
        setBackground(dialogBackground);

        ((TextView) contentView.findViewById(R.id.cancel)).setTextColor(themeColors.dialogText);
        ((TextView) contentView.findViewById(R.id.cancelText)).setTextColor(themeColors.dialogText);
        contentView.findViewById(R.id.cancelDialogDiv).setBackgroundColor(themeColors.dialogDivider);

        LanguageHelper h = LanguageHelper.getInstance();
        titleBar.setText(h.getString(R.string.List) + " " + count);
        ((TextView) contentView.findViewById(R.id.cancelText)).setText(h.getString(messageResId));
        ((TextView) contentView.findViewById(R.id.cancel)).setText(h.getString(R.string.cancel));

        // Texts and colours are set before show(), and the title is fitted only after it.
        show();

        TextFit.fitTextSize(titleBar);
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();

        Handler handler = new Handler();
        // Both the listener call and refresh() wait the inherited duration after the key feedback.
        // When listener is null, only refresh() runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onIndexConfirmed(index);

                refresh();
            }
        }, duration);

    }
}
