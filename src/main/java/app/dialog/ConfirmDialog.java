/*
 * Builds a yes/no dialog on BaseDialog. The constructor stores the message and request code and
 * then inflates and fills the layout. applyTheme colours the background, stroke and texts from
 * ThemeColors. onClick plays key feedback, waits duration on the handler, reports the answer and
 * dismisses the popup.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;

/**
 * Yes/no question. The answer goes to the DialogListener with the request code given at
 * construction; a dialog closed any other way sends nothing.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    public interface DialogListener {
        void onConfirmResult(boolean confirmed, int requestCode);
    }

    int messageResId;
    int requestCode;

    DialogListener listener;

    public ConfirmDialog(Context context, int messageResId, int requestCode) {
        super(context);
        this.messageResId = messageResId;
        this.requestCode = requestCode;
        // messageResId must be stored before this call, because initViews reads it for the message
        // text.
        initViews(context);
    }

    public void initViews(Context context) {

        contentView = inflateLayout(R.layout.dialog_confirm);

        // The font is loaded from the app assets each time a dialog is built.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // Both buttons share this listener; onClick tells them apart by view id.
        contentView.findViewById(R.id.confirmYes).setOnClickListener(this);
        contentView.findViewById(R.id.confirmNo).setOnClickListener(this);

        ((TextView) contentView.findViewById(R.id.confirmText)).setTypeface(tf);
        ((TextView) contentView.findViewById(R.id.confirmYes)).setTypeface(tf);
        ((TextView) contentView.findViewById(R.id.confirmNo)).setTypeface(tf);

        // Strings come from LanguageHelper rather than the context, so the texts follow the
        // helper's language.
        LanguageHelper h = LanguageHelper.getInstance();
        ((TextView) contentView.findViewById(R.id.confirmText)).setText(h.getString(messageResId));
        ((TextView) contentView.findViewById(R.id.confirmYes)).setText(h.getString(R.string.yes));
        ((TextView) contentView.findViewById(R.id.confirmNo)).setText(h.getString(R.string.no));
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a touch outside the dialog cancels it.
     */
    public void setCancelable(boolean cancelable) {
        popup.setOutsideTouchable(cancelable);
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();

        // getDimensionPixelSize gives whole pixels, and the stroke is drawn one pixel wider than
        // the dimension.
        float strokeWidth = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float strokeRadius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);

        StrokeStyle strokeStyle = new StrokeStyle(strokeWidth, strokeRadius);
        DialogBackground dialogBackground = new DialogBackground(strokeStyle);

        dialogBackground.setFillColor(themeColors.dialogBackground);
        dialogBackground.setStrokeColor(themeColors.themeColor);
        setBackground(dialogBackground);

        ((TextView) contentView.findViewById(R.id.confirmText)).setTextColor(themeColors.dialogText);
        ((TextView) contentView.findViewById(R.id.confirmYes)).setTextColor(themeColors.dialogText);
        ((TextView) contentView.findViewById(R.id.confirmNo)).setTextColor(themeColors.dialogText);
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();

        // Any view other than confirmYes counts as no, so only the yes button gives true.
        final boolean confirmed = view.getId() == R.id.confirmYes;

        // The answer goes out after the click feedback, then the dialog closes; a listener that
        // clears the dismiss listener first keeps that closing to itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // listener is read when the delayed task runs, so a listener set after the click
                // but before the delay ends still gets the answer.
                if (listener != null)
                    listener.onConfirmResult(confirmed, requestCode);

                // A plain dismiss, so the dismiss listener hears of it too.
                popup.dismiss();
            }
        }, duration);
    }
}
