/*
 * Shows a themed dialog with a localized title and two series buttons, and forwards a tapped
 * button as one character to a registered SeriesListener. initViews runs from the constructor and
 * builds contentView. It sets the asset font on both buttons and the title, and fills the title
 * from LanguageHelper. applyTheme colors the title and background. onClick delays delivery by 100
 * ms, after which sendChar hands the character to the listener and calls refresh().
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;

public class SeriesDialog extends BaseDialog implements View.OnClickListener {

    public interface SeriesListener {
        void onSeriesChar(char icon);
    }

    /**
     * Null until setListener is called; sendChar checks it before each use, and a later
     * setListener call replaces it.
     */
    SeriesListener listener;

    public SeriesDialog(Context context) {
        super(context);
        initViews(context);
    }

    public void sendChar(char icon) {
        if (listener != null) {
            listener.onSeriesChar(icon);
        }
        // Runs even when no listener is set, so every delivered tap reaches refresh().
        refresh();
    }

    public void initViews(Context context) {
        contentView = inflateLayout(R.layout.dialog_series);

        // Loaded from assets on every construction and shared by both buttons and the title text;
        // each cast below throws ClassCastException if the layout gives that id a view of another
        // type.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        contentView.findViewById(R.id.dialogSerTay).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSerTayA).setOnClickListener(this);

        ((DialogIconText) contentView.findViewById(R.id.dialogSerTay)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogSerTayA)).setFont(typeface);

        ((TextView) contentView.findViewById(R.id.dialogTaylorTitle)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialogTaylorTitle)).setText(LanguageHelper.getInstance().getString(R.string.taylor_series));
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();

        ((TextView) contentView.findViewById(R.id.dialogTaylorTitle)).setTextColor(themeColors.dialogCheckText);

        // The same stroke rule as the other dialogs applies: resource pixels plus one, so 2 px
        // becomes 3.0f.
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        StrokeStyle strokeStyle = new StrokeStyle(stroke, radius);

        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(themeColors.dialogBackground);
        background.setStrokeColor(themeColors.themeColor);

        setBackground(background);
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playKeyFeedback();

        // Icon-font character code of the chosen series function
        final int finalIcon;

        // Any click other than dialogSerTay yields 60217. Besides it, only dialogSerTayA is
        // registered, so that button is the sole other source.
        if (v.getId() == R.id.dialogSerTay) finalIcon = 60212;
        else  finalIcon = 60217;

        // Feedback plays immediately, while the character reaches the listener 100 ms later
        // through the view's queue. finalIcon must be final to be captured by the Runnable.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendChar((char) finalIcon);
            }
        }, 100);
    }

    public void setListener(SeriesListener listener) {
        this.listener = listener;
    }

}
