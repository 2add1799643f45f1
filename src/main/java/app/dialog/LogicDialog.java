/*
 * Each of the eight buttons maps to a fixed character code in onClick. About 100 ms later,
 * onSymbolPicked passes that code as a char to the listener and then calls refresh. The
 * constructor runs initView, which sets contentView; applyTheme and onClick both use contentView,
 * so they depend on that having run first.
 */
package app.dialog;

import ZendaTix.DialogIconText;
import JalteLio.BaseDialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * A dialog for choosing logic symbols
 */
public class LogicDialog extends BaseDialog implements View.OnClickListener {
    /**
     * This may be null. onSymbolPicked checks for null before calling it, so a pick with no
     * listener set still reaches refresh.
     */
    SymbolListener listener;

    public LogicDialog(Context context) {
        super(context);

        // The dialog's views and click wiring exist only after this call, so nothing that uses
        // contentView may run earlier.
        initView(context);
    }

    /**
     * Set the symbol chosen
     *
     * @param symbol the user chose
     */
    public void onSymbolPicked(char symbol) {
        if (listener != null) listener.onSymbolChosen(symbol);
        refresh();
    }

    /**
     * Create the view
     *
     * @param context for assets etc
     */
    public void initView(Context context) {
        contentView = inflateLayout(R.layout.dialog_logic);

        //get font
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        //set the listeners
        contentView.findViewById(R.id.dialogLogicNot).setOnClickListener(this);
        // All eight buttons share this one handler, and onClick tells them apart by view id.
        contentView.findViewById(R.id.dialogLogicAnd).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLogicOr).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLogicXor).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLogicNand).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLogicNor).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLogicXnor).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLogicNil).setOnClickListener(this);

        //set the font
        DialogIconText t = contentView.findViewById(R.id.dialogLogicNot);
        // The assignment to DialogIconText throws ClassCastException if any of these ids is
        // inflated as some other view type.
        t.setFont(font);
        t = contentView.findViewById(R.id.dialogLogicAnd);
        t.setFont(font);
        t = contentView.findViewById(R.id.dialogLogicOr);
        t.setFont(font);
        t = contentView.findViewById(R.id.dialogLogicXor);
        t.setFont(font);
        t = contentView.findViewById(R.id.dialogLogicNand);
        t.setFont(font);
        t = contentView.findViewById(R.id.dialogLogicNor);
        t.setFont(font);
        t = contentView.findViewById(R.id.dialogLogicXnor);
        t.setFont(font);
        t = contentView.findViewById(R.id.dialogLogicNil);
        t.setFont(font);
    }

    @Override
    public void applyTheme() {
        // The stroke is one pixel wider than the dialog_stroke dimension. The corner radius comes
        // from dialog_radius unchanged.
        ThemeColors colors = ThemeColors.getInstance();

        //auto background colors
        StrokeStyle strokeStyle = new StrokeStyle(contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1, contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius));
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(colors.dialogBackground);
        background.setStrokeColor(colors.themeColor);
        setBackground(background);
    }

    /**
     * Check which symbol was clicked and store input
     *
     * @param v clicked
     */
    @Override
    public void onClick(View v) {
        KeyFeedback.playKeyFeedback();

        // This is final so the anonymous Runnable below can capture it.
        final int chosen;

        //get chosen symbol
        int id = v.getId();
        // Any id not matched by the seven tests, including dialogLogicNil, falls through to the
        // last branch and yields 59867.
        if (id == R.id.dialogLogicNot) chosen = 59552;
        else if (id == R.id.dialogLogicAnd) chosen = 59546;
        else if (id == R.id.dialogLogicOr) chosen = 59547;
        else if (id == R.id.dialogLogicXor) chosen = 59548;
        else if (id == R.id.dialogLogicNand) chosen = 59549;
        else if (id == R.id.dialogLogicNor) chosen = 59550;
        else if (id == R.id.dialogLogicXnor) chosen = 59551;
        else chosen = 59867;

        //action this click in a little while
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 100 ms after the click via contentView's handler. Every code here is
                // below 65536, so the char cast keeps its value; for example, 59552 stays 59552.
                onSymbolPicked((char) chosen);
            }
        }, 100);
    }

    /**
     * Set a symbol chosen listener
     *
     * @param listener to listen for logic symbol
     */
    public void setListener(SymbolListener listener) {
        // This replaces any earlier listener. Passing null turns callbacks off.
        this.listener = listener;
    }

    /**
     * Listen for logic choice
     */
    public interface SymbolListener {
        /**
         * Symbol has been chosen
         *
         * @param symbol chosen
         */
        void onSymbolChosen(char symbol);
    }
}
