/*
 * Shows a titled dialog with save and load buttons. After the base dialog's delay, it passes which
 * one was pressed, along with the caller's request id, to a SaveLoadListener. The constructor
 * inflates and wires the buttons through initViews, and applyTheme draws the frame and title bar.
 */
package app.dialog;

import ZendaTix.TitleView;

import android.content.Context;
import android.view.View;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.ThemeColors;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;

public class SaveLoadDialog extends BaseDialog implements View.OnClickListener {
    public interface SaveLoadListener {
        void onResult(int result, int requestId);
    }

    int titleResId, requestId;
    TitleView titleBar;
    SaveLoadListener listener;

    public SaveLoadDialog(Context context, int requestId, int titleResId) {
        super(context);
        this.requestId = requestId;
        this.titleResId = titleResId;
        initViews(context);
    }

    public void setListener(SaveLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyTheme() {
        ThemeColors colorManager = ThemeColors.getInstance();

        // The frame stroke is the dialog_stroke dimension plus one pixel, with dialog_radius
        // corners.
        float outerContourDimen = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1.0f;
        float cornerRadius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);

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

        // 0 = save, 1 = load
        final int action = view.getId() == R.id.dialogSave ? 0 : 1;
        // Any click that is not save counts as load; these are the only two buttons registered in
        // initViews. The listener may be null, and refresh() runs either way after the base
        // class's duration.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onResult(action, requestId);
                refresh();
            }
        }, duration);
    }

    public void initViews(Context context) {
        contentView = inflateLayout(R.layout.dialog_save_load);

        titleBar = contentView.findViewById(R.id.titleBar);
        contentView.findViewById(R.id.dialogSave).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLoad).setOnClickListener(this);
    }
}
