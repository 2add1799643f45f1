/*
 * Builds a file options dialog from three parallel arrays: rowIds names each row view, rowTypes
 * gives the number reported for it and rowTexts gives its label, all matched by index. initViews
 * labels every row and hides paste unless the target is a folder and the clipboard holds
 * something. onClick maps the tapped view back to its type, waits duration, tells the listener and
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
 * Options for one file or folder of the file list. A tapped row sends its type to the listener:
 * 0 delete, 2 rename, 3 select all, 4 copy, 5 cut, 6 paste, 8 details, 10 share. Paste is offered
 * only for a folder while the clipboard holds something.
 */
public class OptionsMenu extends BaseDialog implements View.OnClickListener {

    public interface OptionsMenuListener {
        void onOptionSelected(int type);
    }

    /**
     * The three arrays must keep the same length and order; a new row needs an entry in each of
     * them.
     */
    static final int[] rowIds = {R.id.optionDelete, R.id.optionRename, R.id.optionSelectAll, R.id.optionCopy,
            R.id.optionCut, R.id.optionPaste, R.id.optionDetails, R.id.optionShare};
    static final int[] rowTypes = {0, 2, 3, 4, 5, 6, 8, 10};
    static final int[] rowTexts = {R.string.Delete, R.string.Rename, R.string.Select_all, R.string.Copy,
            R.string.Cut, R.string.Paste, R.string.Details, R.string.Share};

    int titleResId;
    boolean isFolder;
    boolean isClipboardEmpty;

    OptionsMenuListener listener;

    public OptionsMenu(Context context, int titleResId, boolean isFolder, boolean isClipboardEmpty) {
        super(context);
        this.titleResId = titleResId;
        this.isFolder = isFolder;
        this.isClipboardEmpty = isClipboardEmpty;
        initViews(context);
    }

    public void initViews(Context context) {

        contentView = inflateLayout(R.layout.dialog_options_menu);

        // One typeface loaded from the assets serves the title and every row of this menu.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        LanguageHelper h = LanguageHelper.getInstance();

        TextView titleBar = contentView.findViewById(R.id.titleBar);
        titleBar.setTypeface(tf);
        titleBar.setText(h.getString(titleResId));

        for (int i = 0; i < rowIds.length; i++) {
            TextView row = contentView.findViewById(rowIds[i]);
            row.setTypeface(tf);
            row.setText(h.getString(rowTexts[i]));
            row.setOnClickListener(this);
        }

        // GONE removes the paste row from layout, so it takes no space.
        if (!isFolder || isClipboardEmpty)
            contentView.findViewById(R.id.optionPaste).setVisibility(View.GONE);
    }

    public void setOptionsListener(OptionsMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();

        TextView titleBar = contentView.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(themeColors.themeColor);
        titleBar.setTextColor(themeColors.themeTextColor);

        // The stroke is one pixel wider than the dialog_stroke dimension, as in the other dialogs
        // here.
        float strokeWidth = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float strokeRadius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);

        StrokeStyle strokeStyle = new StrokeStyle(strokeWidth, strokeRadius);
        DialogBackground dialogBackground = new DialogBackground(strokeStyle);

        dialogBackground.setFillColor(themeColors.dialogBackground);
        dialogBackground.setStrokeColor(themeColors.themeColor);
        setBackground(dialogBackground);

        // Only the rows get the dialog text colour; the title keeps the themeTextColor set above.
        for (int id : rowIds)
            ((TextView) contentView.findViewById(id)).setTextColor(themeColors.dialogText);
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();

        // -1 remains when the clicked view is not one of the rows, and the listener then receives
        // -1.
        int type = -1;
        // The loop checks every row without stopping; resource ids are distinct, so at most one of
        // them matches.
        for (int i = 0; i < rowIds.length; i++)
            if (view.getId() == rowIds[i])
                type = rowTypes[i];

        // A final copy is needed because the anonymous Runnable can only capture effectively final
        // locals.
        final int option = type;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onOptionSelected(option);

                // A plain dismiss, so the dismiss listener hears of it too.
                popup.dismiss();
            }
        }, duration);
    }
}
