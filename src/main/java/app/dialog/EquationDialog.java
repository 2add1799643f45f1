/*
 * Shows a tabbed panel of equation keys split into three groups chosen by the static mode field,
 * and passes a pressed key on to an EquationListener as a single char. initView inflates the
 * layout, makes this class the click handler for the three tab labels and fourteen keys, and sets
 * their font and tab texts. applyTheme then builds the tab highlight drawables, the dialog
 * background and one shared tab text size, and ends by calling updateMenus, which shows only the
 * keys of the current mode. onClick either switches mode or maps the key id to a code that reaches
 * inputChar 100 ms later, which notifies the listener and calls refresh.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import zaltara.scientificcalculatorprofadfree.R;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.AppSettings;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;

public class EquationDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Scroll container for the key list; updateMenus scrolls it back to the top on every tab
     * change so the newly shown group starts at its first key.
     */
    ScrollView scroller;

    /**
     * Tab labels; the selected one gets its matching highlight drawable as background and stops
     * taking clicks.
     */
    TextView solverLabel;
    TextView limitLabel;
    TextView tableLabel;
    /**
     * Highlight drawables for the three tabs, created in applyTheme and read by updateMenus; until
     * applyTheme has run they are null, so the selected tab would get no background.
     */
    GradientDrawable solverBackground;
    GradientDrawable limitBackground;
    GradientDrawable tableBackground;

    /**
     * Static, so the chosen tab is shared by every instance and a newly built dialog opens on the
     * last tab picked rather than on the solver.
     */
    static int mode = 0;    // 0 - solver
                            // 1 - table
                            // 2 - limit

    EquationListener listener;

    /**
     * Builds the view hierarchy at once, so contentView and the labels exist before any theme or
     * menu code touches them.
     */
    public EquationDialog(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * Sends c to the listener when one is set; with no listener the symbol is dropped, but refresh
     * still runs.
     */
    public void inputChar(char c)
    {
        if(this.listener != null)
            this.listener.onEquationSymbol(c);

        refresh();
    }

    public void initView(Context context)
    {
        // Inflate layout.
        this.contentView = this.inflateLayout(R.layout.dialog_equation);

        // The font is loaded from the app's assets each time a dialog is built and is applied to
        // the tab labels and to every key.
        Typeface symbolFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        this.scroller = (ScrollView) this.contentView.findViewById(R.id.dialog_scroller);
        this.solverLabel = (TextView) this.contentView.findViewById(R.id.menuSolver);
        this.limitLabel = (TextView) this.contentView.findViewById(R.id.menuLimit);
        this.tableLabel = (TextView) this.contentView.findViewById(R.id.menuTable);
        // Every tab label and key routes to this class's onClick, which tells them apart only by
        // view id; a new key needs both a listener here and its own branch there, or its click
        // falls into the final else and switches to the limit tab.
        this.solverLabel.setOnClickListener(this);
        this.limitLabel.setOnClickListener(this);
        this.tableLabel.setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogTable).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogTableRec).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogxn).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogxnmin1).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogSim2Eqn).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogSim3Eqn).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogSim2Init).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogSim3Init).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogFuncEqn).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogFuncEqnInit).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogFuncEqnFree).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogLimit).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogLimitPlus).setOnClickListener(this);
        this.contentView.findViewById(R.id.dialogLimitMinus).setOnClickListener(this);

        // The two xn keys are plain TextViews and take setTypeface, while the other twelve keys
        // are DialogIconText and take setFont.
        this.solverLabel.setTypeface(symbolFont);
        this.limitLabel.setTypeface(symbolFont);
        this.tableLabel.setTypeface(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogTable)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogTableRec)).setFont(symbolFont);
        ((TextView)this.contentView.findViewById(R.id.dialogxn)).setTypeface(symbolFont);
        ((TextView)this.contentView.findViewById(R.id.dialogxnmin1)).setTypeface(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogSim2Eqn)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogSim3Eqn)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogSim2Init)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogSim3Init)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogFuncEqn)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogFuncEqnInit)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogFuncEqnFree)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogLimit)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogLimitPlus)).setFont(symbolFont);
        ((DialogIconText)this.contentView.findViewById(R.id.dialogLimitMinus)).setFont(symbolFont);

        LanguageHelper lang = LanguageHelper.getInstance();

        // The tab texts must be set before applyTheme measures them to pick the shared text size.
        this.solverLabel.setText(lang.getString(R.string.menu_solver));
        this.limitLabel.setText(lang.getString(R.string.menu_limit));
        this.tableLabel.setText(lang.getString(R.string.menu_table));
    }

    /**
     * Reads the static mode and shows the matching key group. The selected tab is highlighted and
     * disabled. It resets the scroll position first.
     */
    void updateMenus()
    {
        // Redraw the dialog based on which menu is selected.
        this.scroller.scrollTo(0, 0);

        // Each case sets all fourteen keys to VISIBLE or GONE, so no key keeps its state from the
        // previous tab, and GONE also frees the key's space in the list. A mode outside 0 to 2
        // matches no case and leaves the view as it was.
        switch(EquationDialog.mode)
        {
            // Solver shows the seven Sim and FuncEqn keys and hides the table and limit keys.
            case 0:     // Solver
            {
                this.contentView.findViewById(R.id.dialogTable).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogTableRec).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogxn).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogxnmin1).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogSim2Eqn).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogSim3Eqn).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogSim2Init).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogSim3Init).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogFuncEqn).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogFuncEqnInit).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogFuncEqnFree).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogLimit).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogLimitPlus).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogLimitMinus).setVisibility(View.GONE);

                // The selected tab gets its rounded highlight and becomes non-clickable and
                // non-focusable, so tapping it again does nothing; the other two tabs lose their
                // background and become clickable. findViewById on a label with its own id returns
                // that same label.
                this.solverLabel.findViewById(R.id.menuSolver).setBackground(this.solverBackground);
                this.solverLabel.findViewById(R.id.menuSolver).setClickable(false);
                this.solverLabel.findViewById(R.id.menuSolver).setFocusable(false);

                this.tableLabel.findViewById(R.id.menuTable).setBackground(null);
                this.tableLabel.findViewById(R.id.menuTable).setClickable(true);
                this.tableLabel.findViewById(R.id.menuTable).setFocusable(true);

                this.limitLabel.findViewById(R.id.menuLimit).setBackground(null);
                this.limitLabel.findViewById(R.id.menuLimit).setClickable(true);
                this.limitLabel.findViewById(R.id.menuLimit).setFocusable(true);

                break;
            }
            // Table shows only the dialogTable, dialogTableRec and two xn keys.
            case 1:     // Table
            {
                this.contentView.findViewById(R.id.dialogTable).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogTableRec).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogxn).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogxnmin1).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogSim2Eqn).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogSim3Eqn).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogSim2Init).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogSim3Init).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogFuncEqn).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogFuncEqnInit).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogFuncEqnFree).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogLimit).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogLimitPlus).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogLimitMinus).setVisibility(View.GONE);

                this.solverLabel.findViewById(R.id.menuSolver).setBackground(null);
                this.solverLabel.findViewById(R.id.menuSolver).setClickable(true);
                this.solverLabel.findViewById(R.id.menuSolver).setFocusable(true);

                this.tableLabel.findViewById(R.id.menuTable).setBackground(this.tableBackground);
                this.tableLabel.findViewById(R.id.menuTable).setClickable(false);
                this.tableLabel.findViewById(R.id.menuTable).setFocusable(false);

                this.limitLabel.findViewById(R.id.menuLimit).setBackground(null);
                this.limitLabel.findViewById(R.id.menuLimit).setClickable(true);
                this.limitLabel.findViewById(R.id.menuLimit).setFocusable(true);

                break;
            }
            // Limit shows only the three limit keys.
            case 2:     // Limit
            {
                this.contentView.findViewById(R.id.dialogTable).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogTableRec).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogxn).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogxnmin1).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogSim2Eqn).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogSim3Eqn).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogSim2Init).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogSim3Init).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogFuncEqn).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogFuncEqnInit).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogFuncEqnFree).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.dialogLimit).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogLimitPlus).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.dialogLimitMinus).setVisibility(View.VISIBLE);

                this.solverLabel.findViewById(R.id.menuSolver).setBackground(null);
                this.solverLabel.findViewById(R.id.menuSolver).setClickable(true);
                this.solverLabel.findViewById(R.id.menuSolver).setFocusable(true);

                this.tableLabel.findViewById(R.id.menuTable).setBackground(null);
                this.tableLabel.findViewById(R.id.menuTable).setClickable(true);
                this.tableLabel.findViewById(R.id.menuTable).setFocusable(true);

                this.limitLabel.findViewById(R.id.menuLimit).setBackground(this.limitBackground);
                this.limitLabel.findViewById(R.id.menuLimit).setClickable(false);
                this.limitLabel.findViewById(R.id.menuLimit).setFocusable(false);
            }
        }
    }

    @Override
    public void onShow()
    {
        // Show a hint box on first show.
        super.onShow();

        // The hint appears on every show while eqnSolveShow is true; dismissing it with any button
        // clears the flag, so later shows skip it.
        if(AppSettings.getInstance().eqnSolveShow)
        {
            HintBox hintBox = new HintBox(this.context);
            hintBox.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int buttonIndex) {
                    AppSettings.getInstance().eqnSolveShow = false;
                }
            });

            hintBox.setIsInfoBox(true);
            hintBox.show(LanguageHelper.getInstance().getString(R.string.eqn_solve_message), 0, 0, 0);
        }
    }

    /**
     * Builds the colors, drawables and text size that depend on the theme, then redraws the tabs;
     * the tab highlights are rebuilt on each call.
     */
    @Override
    public void applyTheme()
    {
        ThemeColors theme = ThemeColors.getInstance();

        this.contentView.findViewById(R.id.menuBackground).setBackgroundColor(theme.grayColor);

        // GradientDrawable radii come as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left. The solver highlight rounds only its top-right corner, the table one only
        // its top-left, and the limit one both top corners. All bottom corners stay square.
        this.solverBackground = new GradientDrawable();
        this.solverBackground.setShape(GradientDrawable.RECTANGLE);

        // The pixel size is an int and is widened to float for the radii array.
        float corner = context.getResources().getDimensionPixelSize(R.dimen.folderCorner);
        this.solverBackground.setCornerRadii(new float[]{0, 0, corner, corner, 0, 0, 0, 0});
        this.solverBackground.setColor(theme.dialogBackground);

        this.tableBackground = new GradientDrawable();
        this.tableBackground.setShape(GradientDrawable.RECTANGLE);
        this.tableBackground.setCornerRadii(new float[]{corner, corner, 0, 0, 0, 0, 0, 0});
        this.tableBackground.setColor(theme.dialogBackground);

        this.limitBackground = new GradientDrawable();
        this.limitBackground.setShape(GradientDrawable.RECTANGLE);
        this.limitBackground.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
        this.limitBackground.setColor(theme.dialogBackground);

        this.solverLabel.setTextColor(theme.dialogText);
        this.limitLabel.setTextColor(theme.dialogText);
        this.tableLabel.setTextColor(theme.dialogText);
        ((TextView)this.contentView.findViewById(R.id.dialogxn)).setTextColor(theme.dialogText);
        ((TextView)this.contentView.findViewById(R.id.dialogxnmin1)).setTextColor(theme.dialogText);

        // Apply a stroke and rounded corners.
        float stroke = this.contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float radius = this.contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        // The stroke width is the dialog_stroke pixel size plus one pixel, so a 2 px dimension
        // gives a 3 px stroke.
        StrokeStyle strokeStyle = new StrokeStyle(stroke, radius);

        DialogBackground bgDrawable = new DialogBackground(strokeStyle);
        bgDrawable.setFillColor(theme.dialogBackground);
        bgDrawable.setStrokeColor(theme.themeColor);

        setBackground(bgDrawable);

        // Measuring with 0 specs, which is MeasureSpec.UNSPECIFIED, lets each label report the
        // width it wants. Without a measure pass the measured widths stay 0, which would make
        // every scalar below, and so the text size, 0.
        this.contentView.measure(0, 0);

        // Shrink the menu labels to a common size that fits all three.
        float textSize = this.solverLabel.getTextSize();
        // The scalar fits the text into 90 percent of the label width; for a 200 px label whose
        // text measures 250 px at size 40, scalar = 0.9 * 200 / 250 = 0.72 and the size becomes
        // 28.8.
        float scalar = 0.9f * this.solverLabel.getMeasuredWidth() / this.solverLabel.getPaint().measureText(this.solverLabel.getText().toString());
        // min keeps the size when the text already fits, with a scalar above 1, so labels only
        // ever shrink.
        textSize = Math.min(textSize, textSize * scalar);

        scalar = 0.9f * this.limitLabel.getMeasuredWidth() / this.limitLabel.getPaint().measureText(this.limitLabel.getText().toString());
        textSize = Math.min(textSize, textSize * scalar);

        scalar = 0.9f * this.tableLabel.getMeasuredWidth() / this.tableLabel.getPaint().measureText(this.tableLabel.getText().toString());
        // After all three passes textSize is the smallest size any one label needs, so the three
        // tabs share one size that fits each of them.
        textSize = Math.min(textSize, textSize * scalar);

        // Pixel units because getTextSize already returns pixels; the default sp unit would scale
        // the value a second time.
        this.solverLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.limitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.tableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Called last so that the highlight drawables built above exist when the selected tab gets
        // its background.
        this.updateMenus();
    }

    @Override
    public void onClick(View view)
    {
        // Feedback plays for every click, tab switches included.
        KeyFeedback.playKeyFeedback();

        int id = view.getId();

        int code;
        // Each key id maps to a fixed code that is cast to char and passed on unchanged; this
        // class does not interpret the code.
        if(id == R.id.dialogSim2Eqn)
            code = 60258;
        else if(id == R.id.dialogSim3Eqn)
            code = 60259;
        else if(id == R.id.dialogSim2Init)
            code = 60260;
        else if(id == R.id.dialogSim3Init)
            code = 60261;
        else if(id == R.id.dialogFuncEqn)
            code = 59849;
        else if(id == R.id.dialogFuncEqnInit)
            code = 60257;
        else if(id == R.id.dialogFuncEqnFree)
            code = 59850;
        else if(id == R.id.dialogTable)
            code = 59650;
        else if(id == R.id.dialogTableRec)
            code = 59893;
        else if(id == R.id.dialogxn)
            code = 59894;
        else if(id == R.id.dialogxnmin1)
            code = 59896;
        else if(id == R.id.dialogLimit)
            code = 60200;
        else if(id == R.id.dialogLimitPlus)
            code = 60201;
        else if(id == R.id.dialogLimitMinus)
            code = 60202;
        else if(id == R.id.menuSolver)
        {
            // Tab clicks change the shared mode, redraw the menus and return without sending a
            // symbol.
            EquationDialog.mode = 0;
            this.updateMenus();
            return;
        }
        else if(id == R.id.menuTable)
        {
            EquationDialog.mode = 1;
            this.updateMenus();
            return;
        }
        else
        {
            // Any id not matched above lands here; among the views wired in initView that is only
            // menuLimit.
            EquationDialog.mode = 2;
            this.updateMenus();
            return;
        }

        // Copied to a final local because the anonymous Runnable may capture only effectively
        // final variables, and code is assigned in several branches.
        final int fCode = code;

        // The symbol reaches inputChar 100 ms later through the view's message queue, after
        // onClick has returned.
        this.contentView.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                inputChar((char)fCode);
            }
        }, 100);
    }

    /**
     * Replaces any earlier listener; with null, later key presses send nothing but still call
     * refresh.
     */
    public void setListener(EquationListener listener)
    {
        this.listener = listener;
    }

    /**
     * Receives one call per key press, carrying that key's code as a char.
     */
    public interface EquationListener
    {
        void onEquationSymbol(char c);
    }
}
