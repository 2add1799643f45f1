/*
 * Shows a titled dialog with save, load and legacy-load buttons. It reports which one was pressed,
 * together with the caller's request id, to a LegacyLoadListener after the base dialog's delay.
 * initViews inflates the layout and wires the three buttons from the constructor, and applyTheme
 * paints the frame and title bar. onShow points a hint at the legacy-load button each time the
 * dialog shows, until the user dismisses the hint once.
 */
package app.dialog;

import ZendaTix.TitleView;

import android.content.Context;
import android.view.View;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.AppSettings;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;

public class LegacySaveLoadDialog extends BaseDialog implements View.OnClickListener {
    public interface LegacyLoadListener {
        void onResult(int result, int requestId);
    }

    /**
     * requestId is passed back unchanged in every result, which lets one listener tell several
     * dialogs apart.
     */
    int titleResId, requestId;
    TitleView titleBar;
    LegacyLoadListener listener;

    public LegacySaveLoadDialog(Context context, int requestId, int titleResId) {
        super(context);
        this.requestId = requestId;
        this.titleResId = titleResId;
        initViews(context);
    }

    public void setListener(LegacyLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow() {
        AppSettings settings = AppSettings.getInstance();
        if (settings.showLegacyLoadHint) {
            // Point the hint at the centre of the legacy load button
            int[] winLocation = new int[2];
            View loadLegacy = contentView.findViewById(R.id.dialogLegacyLoad);
            // getLocationInWindow gives the top-left corner, and adding half the width and height
            // reaches the centre. Example: a 200 × 80 button at (100, 400) gives (200, 440).
            loadLegacy.getLocationInWindow(winLocation);

            HintBox hintBox = new HintBox(contentView.getContext());
            hintBox.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int id) {
                    AppSettings settings = AppSettings.getInstance();
                    // Clearing the flag makes later shows skip the hint.
                    settings.showLegacyLoadHint = false;
                }
            });
            LanguageHelper languageInstance = LanguageHelper.getInstance();
            hintBox.show(languageInstance.getString(R.string.legacy_load_hint), 0, winLocation[0] + loadLegacy.getWidth() * 0.5f, winLocation[1] + loadLegacy.getHeight() * 0.5f);
        }
    }

    @Override
    public void applyTheme() {
        ThemeColors colorManager = ThemeColors.getInstance();

        // Uses the pop_num_pad stroke and radius dimensions, adding one pixel to the stroke, where
        // SaveLoadDialog uses the dialog dimensions.
        float outerContourDimen = contentView.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_stroke) + 1.0f;
        float cornerRadius = contentView.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_radius);

        StrokeStyle strokeStyle = new StrokeStyle(outerContourDimen, cornerRadius);

        DialogBackground dialogBackground = new DialogBackground(strokeStyle);
        dialogBackground.setFillColor(colorManager.dialogBackground);
        dialogBackground.setStrokeColor(colorManager.themeColor);

        setBackground(dialogBackground);

        titleBar.setBackgroundColor(colorManager.themeColor);
        titleBar.setTitle(titleResId);
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();

        // 0 = save, 1 = load, 2 = legacy load
        final int action;
        // Any view other than save or load maps to 2; the legacy-load button is the only other
        // view registered here.
        int viewId = view.getId();
        if (viewId == R.id.dialogSave) action = 0;
        else if (viewId == R.id.dialogLoad) action = 1;
        else action = 2;

        // The result is sent after the base class's duration on its handler, and action is final
        // so the Runnable can capture it. A null listener only skips the callback; refresh() still
        // runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onResult(action, requestId);
                refresh();
            }
        }, duration);
    }

    public void initViews(Context context) {
        contentView = inflateLayout(R.layout.dialog_save_load_legacy);

        titleBar = contentView.findViewById(R.id.titleBar);
        contentView.findViewById(R.id.dialogSave).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLoad).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLegacyLoad).setOnClickListener(this);
    }
}
