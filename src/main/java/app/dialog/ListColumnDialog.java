/*
 * Offers five actions on a list column and reports the chosen one to a ColumnListener, together
 * with the requestCode given at construction, so the caller can tell which request the result
 * answers. Positions 1 to 4 are reported after the inherited duration delay. Position 0 first
 * opens a ConfirmDialog centred on the pressed button; this dialog is that ConfirmDialog's
 * listener, and only a confirmed answer with the matching code reports 0, after duration plus 250
 * ms. Each report is followed by the inherited refresh.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;

public class ListColumnDialog
        extends BaseDialog
        implements View.OnClickListener, ConfirmDialog.DialogListener {
    public ListColumnDialog(Context context, int requestCode) {
        super(context);
        this.requestCode = requestCode;
        buildView(context);
    }

    public interface ColumnListener {
        void onColumnAction(int pos, int requestCode);
    }

    ColumnListener listener;
    /**
     * Passed back unchanged with every action.
     */
    int requestCode;

    public void setListener(ColumnListener l) {listener = l;}

    @Override
    public void onConfirmResult(boolean confirm, int code) {
        // 122539 is the code given to the ConfirmDialog in onClick; a cancel, or any other code,
        // reports nothing.
        if (confirm && code == 122539) {
            // The extra 250 ms puts this report later than the plain duration delay used for the
            // other actions.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener!=null)
                        listener.onColumnAction(0,requestCode);
                    refresh();
                }
            },duration + 250);
        }
    }

    @Override
    public void applyTheme() {
        ThemeColors c = ThemeColors.getInstance();
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke);
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        StrokeStyle strokeStyle = new StrokeStyle(stroke + 1,radius);
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(c.dialogBackground);
        background.setStrokeColor(c.themeColor);
        this.setBackground(background);
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();
        final int column;
        // Clear is 0, Pop 1, Save 2 and Load 3; any other view is 4. buildView registers only
        // dialogLegacyLoad beyond those four, so in practice 4 comes from that button.
        if (view.getId() == R.id.dialogListColClear) {
            column = 0;
        } else if (view.getId()==R.id.dialogListColPop) {
            column = 1;
        } else if (view.getId()==R.id.dialogListColSave) {
            column = 2;
        } else if (view.getId()==R.id.dialogListColLoad) {
            column = 3;
        } else column = 4; // legacy load

        if (column==0) {
            // Clearing the list asks for confirmation first, shown centred on the pressed view.
            int[] loc = new int[2];
            ConfirmDialog d = new ConfirmDialog(contentView.getContext(),R.string.clear_list,
                    122539);
            d.show();
            d.setListener(this);
            d.setAnimated(true);
            d.setTouchable(true);
            // The confirm dialog is centred on the button. For a button at window position (100,
            // 200) that is 80 by 40, the centre is (140, 220); with 300 by 120 content, the offset
            // is (-10, 160).
            view.getLocationInWindow(loc);
            float iconX = loc[0] + view.getWidth() * 0.5f;
            float iconY = loc[1] + view.getHeight() * 0.5f;
            d.setOffset(iconX - (d.getContentWidth() * 0.5f),iconY - d.getContentHeight() * 0.5f);
            d.setGravity(0);
            d.setAnchorX(iconX);
            d.setAnchorY(iconY);
            d.setFocusableOutside(true);
            d.applyPosition();
        } else {
            // Runs after the inherited duration delay; column is final so the Runnable can capture
            // it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener!=null)
                    listener.onColumnAction(column,requestCode);
                    refresh();
                }
            },duration);
        }
    }

    public void buildView(Context context) {
        contentView = inflateLayout(R.layout.dialog_list_column);
        contentView.findViewById(R.id.dialogListColClear).setOnClickListener(this);
        contentView.findViewById(R.id.dialogListColPop).setOnClickListener(this);
        contentView.findViewById(R.id.dialogListColSave).setOnClickListener(this);
        contentView.findViewById(R.id.dialogListColLoad).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLegacyLoad).setOnClickListener(this);
    }
}
