/*
 * Shows four sort choices, checks the one matching the order passed in, and reports the tapped
 * choice to a listener after the dialog closes. Rows are looked up by id on each use rather than
 * kept in fields. selectOption swaps the check icons, records the choice and posts a delayed
 * dismiss. onDismiss then forwards selected if a row was tapped. Orders are 0 name, 1 type, 2 size
 * and 3 last modified.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.view.View;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import app.theme.ThemeColors;
import zaltara.scientificcalculatorprofadfree.R;

public class SortOrderDialog extends BaseDialog
{
    /**
     * mode is stored before setupViews, which reads it to fill the initial check box.
     */
    public SortOrderDialog(Context context, int mode)
    {
        super(context);
        this.mode = mode;
        setupViews(context);
    }

    /**
     * Gets the order 0 to 3 when the dialog is dismissed after a tap.
     */
    public interface SortOrderListener
    {
        void onSortOrderSelected(int order);
    }

    SortOrderListener listener;
    public void setListener(SortOrderListener l) { this.listener = l; }

    /**
     * The order checked on opening; selectOption empties this row's box on every tap.
     */
    int mode;
    /**
     * Stays -1 until a row is tapped, and -1 keeps onDismiss from calling the listener.
     */
    int selected= -1;

    /**
     * Inflates the layout and wires each of the four rows to selectOption with its order number.
     */
    public void setupViews(Context context)
    {
        contentView = inflateLayout(R.layout.dialog_choose_order);

        // set up the button onclick listeners
        contentView.findViewById(R.id.dialogName).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(0);
            }
        });
        contentView.findViewById(R.id.dialogType).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(1);
            }
        });
        contentView.findViewById(R.id.dialogSize).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(2);
            }
        });
        contentView.findViewById(R.id.dialogLastModified).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(3);
            }
        });

        // select the passed in mode
        View check;
        // A mode outside 0 to 3 returns early and leaves every box empty; the cast below relies on
        // each row being a DialogIconText.
        switch (mode)
        {
            case 0: check = contentView.findViewById(R.id.dialogName); break;
            case 1: check = contentView.findViewById(R.id.dialogType); break;
            case 2: check = contentView.findViewById(R.id.dialogSize); break;
            case 3: check = contentView.findViewById(R.id.dialogLastModified); break;
            default: return;
        }
        ((DialogIconText)check).setIcon(R.drawable.check_box_full);
    }

    /**
     * Same background as the other dialogs: theme fill and stroke colors, with a stroke one pixel
     * wider than dialog_stroke.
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
     * Reports only when a listener is set and a row was tapped; closing without a tap sends
     * nothing.
     */
    @Override
    public void onDismiss()
    {
        if( (listener != null) && (selected >= 0) )
            listener.onSortOrderSelected(selected);
    }

    /**
     * Both switches fall back to null for numbers outside 0 to 3, so such a value changes no icon,
     * yet it is still stored in selected. Example: opened with mode 2, a tap on the name row
     * empties the size box, fills the name box and stores 0.
     */
    public void selectOption(int selection)
    {
        // play the key feedback
        KeyFeedback.playKeyFeedback();

        // uncheck the current mode
        View check;
        switch(mode)
        {
            case 0: check = contentView.findViewById(R.id.dialogName); break;
            case 1: check = contentView.findViewById(R.id.dialogType); break;
            case 2: check = contentView.findViewById(R.id.dialogSize); break;
            case 3: check = contentView.findViewById(R.id.dialogLastModified); break;
            default: check = null;
        }
        if( check != null )
            ((DialogIconText)check).setIcon(R.drawable.check_box_empty);

        // check the new selection
        switch(selection)
        {
            case 0: check = contentView.findViewById(R.id.dialogName); break;
            case 1: check = contentView.findViewById(R.id.dialogType); break;
            case 2: check = contentView.findViewById(R.id.dialogSize); break;
            case 3: check = contentView.findViewById(R.id.dialogLastModified); break;
            default: check = null;
        }
        if( check != null )
            ((DialogIconText)check).setIcon(R.drawable.check_box_full);

        // set the selected value
        selected= selection;

        // delay closing so the user can see the check box get filled
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs after twice the duration in milliseconds, computed as a long so the filled
                // box shows first; this dismissal triggers onDismiss, which reports selected.
                popup.dismiss();
            }
        },2L* duration);
    }
}
