/*
 * Shows a six-option checklist dialog that marks the mode it was opened with, lets the user tap
 * another option, and reports that choice once the dialog closes. The constructor stores the mode
 * before setupViews, because setupViews reads it to fill the matching check box. A tap goes
 * through selectOption, which swaps the check icons, records the choice in selected and schedules
 * a delayed dismiss. onDismiss then hands selected to the listener, if one is set. Option numbers
 * are 0 calculator, 1 graph2D, 2 graph3D, 3 graphFZ, 4 list editor and 5 table.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import app.theme.ThemeColors;
import zaltara.scientificcalculatorprofadfree.R;

public class ChooseActivityDialog extends BaseDialog
{
    /**
     * mode must be assigned before setupViews runs; otherwise the switch at the end of setupViews
     * would see the field's default 0 and check the calculator box.
     */
    public ChooseActivityDialog(Context context, int mode)
    {
        super(context);
        this.mode = mode;
        setupViews(context);
    }

    /**
     * Receives the option number, from 0 to 5, when the dialog is dismissed after a tap.
     */
    public interface OptionListener
    {
        void onOptionSelected(int option);
    }

    /**
     * May stay null, in which case onDismiss reports nothing.
     */
    OptionListener listener;
    public void setListener(OptionListener l) { this.listener = l; }

    /**
     * The option checked when the dialog opened; selectOption always empties this box, not the box
     * of an earlier tap.
     */
    int mode;
    /**
     * -1 means no option has been tapped yet, which makes onDismiss skip the listener.
     */
    int selected= -1;

    DialogIconText calculatorButton, graph2DButton, graph3DButton, graphFZButton, listEditorButton, tableButton;
    /**
     * Inflates the layout, looks up the six DialogIconText rows, gives each the Roboto font from
     * the app assets and wires each row to its option number. The table row sends 5 and the list
     * editor row 4, matching the icon switches below and in selectOption.
     */
    public void setupViews(Context context)
    {
        contentView = inflateLayout(R.layout.dialog_choose_activity);

        // find the views
        calculatorButton= (DialogIconText)contentView.findViewById(R.id.calculatorSelect);
        graph2DButton= (DialogIconText)contentView.findViewById(R.id.graph2DSelect);
        graph3DButton= (DialogIconText)contentView.findViewById(R.id.graph3DSelect);
        graphFZButton= (DialogIconText)contentView.findViewById(R.id.graphFZSelect);
        tableButton= (DialogIconText)contentView.findViewById(R.id.tableSelect);
        listEditorButton= (DialogIconText)contentView.findViewById(R.id.listEditorSelect);

        // get the fonts
        Typeface roboto = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        calculatorButton.setFont(roboto);
        graph2DButton.setFont(roboto);
        graph3DButton.setFont(roboto);
        graphFZButton.setFont(roboto);
        tableButton.setFont(roboto);
        listEditorButton.setFont(roboto);

        // set up the button onclick listeners
        calculatorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(0);
            }
        });
        graph2DButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(1);
            }
        });
        // findViewById called on a view with that view's own id returns the view itself, so this
        // wires the same row as the direct calls above.
        graph3DButton.findViewById(R.id.graph3DSelect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(2);
            }
        });
        graphFZButton.findViewById(R.id.graphFZSelect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(3);
            }
        });
        tableButton.findViewById(R.id.tableSelect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(5);
            }
        });
        listEditorButton.findViewById(R.id.listEditorSelect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectOption(4);
            }
        });

        // select the passed in mode
        switch (mode)
        {
            // A mode outside 0 to 5 matches no case, so the dialog opens with no box filled.
            case 0: calculatorButton.setIcon(R.drawable.check_box_full); break;
            case 1: graph2DButton.setIcon(R.drawable.check_box_full); break;
            case 2: graph3DButton.setIcon(R.drawable.check_box_full); break;
            case 3: graphFZButton.setIcon(R.drawable.check_box_full); break;
            case 4: listEditorButton.setIcon(R.drawable.check_box_full); break;
            case 5: tableButton.setIcon(R.drawable.check_box_full); break;
        }
    }

    /**
     * Builds a rounded, stroked background from the shared theme colors. The stroke is the
     * dialog_stroke dimension in whole pixels plus one, so a 2 px dimension gives a 3 px stroke;
     * the radius is used as is.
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
     * Runs on any dismissal; the listener hears a choice only when one was tapped, so closing
     * without a tap reports nothing.
     */
    @Override
    public void onDismiss()
    {
        if( (listener != null) && (selected >= 0) )
            listener.onOptionSelected(selected);
    }

    /**
     * Plays key feedback, empties the box for the opening mode, fills the box for selection and
     * records it. For example, opened with mode 0, a tap on the 3D graph row empties the
     * calculator box, fills graph3DButton and sets selected to 2. A selection outside 0 to 5 fills
     * no box but is still stored, and reported if not negative.
     */
    public void selectOption(int selection)
    {
        // play the key feedback
        KeyFeedback.playKeyFeedback();

        // uncheck the current mode
        switch(mode)
        {
            case 0: calculatorButton.setIcon(R.drawable.check_box_empty); break;
            case 1: graph2DButton.setIcon(R.drawable.check_box_empty); break;
            case 2: graph3DButton.setIcon(R.drawable.check_box_empty); break;
            case 3: graphFZButton.setIcon(R.drawable.check_box_empty); break;
            case 4: listEditorButton.setIcon(R.drawable.check_box_empty); break;
            case 5: tableButton.setIcon(R.drawable.check_box_empty); break;
        }

        // check the new selection
        switch(selection)
        {
            case 0: calculatorButton.setIcon(R.drawable.check_box_full); break;
            case 1: graph2DButton.setIcon(R.drawable.check_box_full); break;
            case 2: graph3DButton.setIcon(R.drawable.check_box_full); break;
            case 3: graphFZButton.setIcon(R.drawable.check_box_full); break;
            case 4: listEditorButton.setIcon(R.drawable.check_box_full); break;
            case 5: tableButton.setIcon(R.drawable.check_box_full); break;
        }

        // set the selected value
        selected= selection;

        // delay closing so the user can see the check box get filled
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs after 2 × duration, computed as a long, so the filled box is visible first.
                // For example, a duration of 150 gives 300 ms. A plain dismiss, so onDismiss
                // reports the choice.
                popup.dismiss();
            }
        },2L* duration);
    }
}
