/*
 * Shows five save-slot rows and a delete row, and reports the tapped one to a listener as an
 * integer key, leaving the dialog open. setupViews registers the dialog as the click handler of
 * all six rows and applies the Roboto font. onClick maps the row's id to a key, and dispatchSlot
 * delivers it 100 ms later, then calls refresh.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import JalteLio.BaseDialog;
import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;

public class SaveEquationDialog extends BaseDialog implements View.OnClickListener
{
    public SaveEquationDialog(Context context)
    {
        super(context);
        setupViews(context);
    }

    /**
     * Keys are 10 to 14 for save rows 1 to 5 and 15 for the delete row.
     */
    public interface SaveSlotListener
    {
        void onSaveSlotSelected(int key);
    }

    SaveSlotListener listener;
    public void setListener(SaveSlotListener l)
        { this.listener = l; }
    /**
     * Skips the listener when none is set, but still refreshes the dialog.
     */
    public void dispatchSlot(int key)
    {
        if( listener != null )
            listener.onSaveSlotSelected(key);
        refresh();
    }

    public void setupViews(Context context)
    {
        contentView = inflateLayout(R.layout.dialog_save_equation);

        // get the fonts
        Typeface roboto = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // set up listeners
        contentView.findViewById(R.id.dialogsave1).setOnClickListener(this);
        contentView.findViewById(R.id.dialogsave2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogsave3).setOnClickListener(this);
        contentView.findViewById(R.id.dialogsave4).setOnClickListener(this);
        contentView.findViewById(R.id.dialogsave5).setOnClickListener(this);
        contentView.findViewById(R.id.deleteCalc).setOnClickListener(this);

        // apply the fonts
        ((DialogIconText)contentView.findViewById(R.id.dialogsave1)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogsave2)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogsave3)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogsave4)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogsave5)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.deleteCalc)).setFont(roboto);

    }

    /**
     * Stroke width is dialog_stroke in pixels plus one; fill and stroke colors come from the
     * shared ThemeColors instance.
     */
    @Override
    public void applyTheme()
    {
        // get the colors
        ThemeColors colors = ThemeColors.getInstance();

        // create the dialog background
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        StrokeStyle style = new StrokeStyle(stroke, radius);
        DialogBackground background = new DialogBackground(style);
        background.setFillColor(colors.dialogBackground);
        background.setStrokeColor(colors.themeColor);
        setBackground(background);
    }

    /**
     * Example: a tap on dialogsave3 gives key 12. The last else yields 15 for deleteCalc and for
     * any other id routed here, so a new row needs its own branch before it.
     */
    @Override
    public void onClick(View view)
    {
        // play the key feedback
        KeyFeedback.playKeyFeedback();

        final int key;
        int id = view.getId();
        if( id == R.id.dialogsave1 ) key = 10;
        else if( id == R.id.dialogsave2 ) key = 11;
        else if( id == R.id.dialogsave3 ) key = 12;
        else if( id == R.id.dialogsave4 ) key = 13;
        else if( id == R.id.dialogsave5 ) key = 14;
        else  key = 15;

        // dispatch the selection after a short delay
        contentView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 100 ms later on the view's message queue; key is final so it can be
                // captured here.
                dispatchSlot(key);
            }
        },100);
    }
}
