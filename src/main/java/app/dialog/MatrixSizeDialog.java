/*
 * Hosts a MatrixSelectView and passes each selection it reports to a SizeSelectListener. initView
 * registers the dialog with the view, so every selection change arrives in onSelectionChanged.
 * That method plays key feedback and notifies the listener only when one is set, and refreshes the
 * dialog in both cases. applyTheme colors the view and draws the dialog frame from ThemeColors.
 */
package app.dialog;

import ZendaTix.MatrixSelectView;

import JalteLio.BaseDialog;

import android.content.Context;

import graphics.DialogBackground;
import graphics.StrokeStyle;

import app.theme.ThemeColors;

import stats.KeyFeedback;

import zaltara.scientificcalculatorprofadfree.R;

public class MatrixSizeDialog extends BaseDialog
    implements MatrixSelectView.OnSelectionListener
{

    public MatrixSizeDialog(Context context)
    {
        super(context);
        initView(context);
    }

    public void initView(Context context)
    {
        contentView = inflateLayout(R.layout.dialog_matrix_select);
        ((MatrixSelectView)contentView.findViewById(R.id.matSelectView)).setMatrixViewListener(this);
    }

    @Override
    public void onSelectionChanged(int i, int j)
    {
        if(sizeListener != null)
        {
            KeyFeedback.playKeyFeedback();
            sizeListener.onSizeSelected(i, j);
        }
        refresh();
    }

    @Override
    public void applyTheme()
    {
        ThemeColors themecolors = ThemeColors.getInstance();
        ((MatrixSelectView)contentView.findViewById(R.id.matSelectView)).setFillColor(themecolors.elementSmallText);
        ((MatrixSelectView)contentView.findViewById(R.id.matSelectView)).setOutlineColor(themecolors.elementText);
        // Same frame as MatrixOperationsDialog: the dialog_stroke width plus one pixel, with
        // dialog_radius corners.
        StrokeStyle strokestyle = new StrokeStyle((float)(contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1), (float)contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius));
        DialogBackground dialogbackground = new DialogBackground(strokestyle);
        dialogbackground.setFillColor(themecolors.dialogBackground);
        dialogbackground.setStrokeColor(themecolors.themeColor);
        setBackground(dialogbackground);
    }

    public void setSizeListener(SizeSelectListener sizeselectlistener)
    {
        sizeListener = sizeselectlistener;
    }

    /**
     * Null until setSizeListener is called, and replaced by each later call.
     */
    SizeSelectListener sizeListener;


    public interface SizeSelectListener
    {

        public abstract void onSizeSelected(int i, int j);
    }

}
