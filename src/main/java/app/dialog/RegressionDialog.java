/*
 * Shows thirteen regression rows and passes a fixed char code for the tapped one to a listener,
 * without closing the dialog itself. setupViews makes the dialog the click handler for every row
 * and sets the Roboto font on each. onClick maps the tapped view's id to a code and, 100 ms later,
 * dispatchRegression forwards it and calls refresh. onShow adds an info hint that keeps appearing
 * until the user dismisses it once, tracked by the showRegMessage setting.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import JalteLio.BaseDialog;
import app.theme.AppSettings;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;

public class RegressionDialog extends BaseDialog implements View.OnClickListener
{
    public RegressionDialog(Context context)
    {
        super(context);
        setupViews(context);
    }

    /**
     * Receives one char code per tap; the codes are the constants chosen in onClick.
     */
    public interface RegressionListener
    {
        void onRegressionSelected(char option);
    }

    /**
     * May be null; a dispatched code is then dropped, but refresh still runs.
     */
    RegressionListener listener;
    public void setListener(RegressionListener l) { this.listener = l; }
    /**
     * Called from the delayed runnable in onClick, so it runs on the view's thread after the tap;
     * the listener is notified before refresh, and the dialog stays open.
     */
    public void dispatchRegression(char option)
    {
        if( listener != null )
            listener.onRegressionSelected(option);
        refresh();
    }

    /**
     * Every row shares this dialog as its OnClickListener, so onClick tells them apart only by
     * view id; a row added to the layout needs both a listener line here and its own branch in
     * onClick.
     */
    public void setupViews(Context context)
    {
        contentView = inflateLayout(R.layout.dialog_regressions);

        // get the fonts
        Typeface roboto = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // set up listeners
        contentView.findViewById(R.id.dialogLinReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogQuadReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCubeReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogPowReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogExpReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLnReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSinReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSinRegPer).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSinRegPex).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLogitReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogLogitLReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogPolyReg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogmedmed).setOnClickListener(this);

        // apply the fonts
        ((DialogIconText)contentView.findViewById(R.id.dialogLinReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogQuadReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogCubeReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogPowReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogExpReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogLnReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogSinReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogSinRegPer)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogSinRegPex)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogLogitReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogLogitLReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogPolyReg)).setFont(roboto);
        ((DialogIconText)contentView.findViewById(R.id.dialogmedmed)).setFont(roboto);
    }

    /**
     * While showRegMessage is true, each showing builds a new HintBox marked as an info box with
     * the stat help text.
     */
    @Override
    public void onShow()
    {
        // The base onShow runs first, before any hint is built.
        super.onShow();

        // show the first time popup
        if( AppSettings.getInstance().showRegMessage )
        {
            // create a new hint box
            HintBox hintBox = new HintBox(context);

            // set the listener
            hintBox.setHintBoxListener(new HintBox.HintBoxListener()
            {
                @Override
                public void onHintDismissed(int which)
                {
                    // Clearing the flag here, rather than when the hint is shown, means the hint
                    // returns on every show until the user actually dismisses it.
                    AppSettings.getInstance().showRegMessage = false;
                }
            });

            // mark the hint box as an info box
            hintBox.setIsInfoBox(true);

            // display the message
            hintBox.show(LanguageHelper.getInstance().getString(R.string.stat_help_message), 0, 0, 0);
        }
    }

    /**
     * Theme fill and stroke colors, a stroke one pixel wider than the dialog_stroke dimension, and
     * the dialog_radius corner radius.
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
     * Maps the view id to a char code; for example, a tap on dialogLinReg yields 60120. Codes
     * follow the id, not the row order: ExpReg gets 60123 and PowReg 60124.
     */
    @Override
    public void onClick(View view)
    {
        // play the key feedback
        KeyFeedback.playKeyFeedback();

        // Declared final so the delayed Runnable can capture it; each branch assigns it once, and
        // the last else covers dialogmedmed and any other id that reaches this handler.
        final char key;
        int id = view.getId();
        if( id == R.id.dialogLinReg ) key = 60120;
        else if( id == R.id.dialogQuadReg ) key = 60121;
        else if( id == R.id.dialogCubeReg ) key = 60122;
        else if( id == R.id.dialogPowReg ) key = 60124;
        else if( id == R.id.dialogExpReg ) key = 60123;
        else if( id == R.id.dialogLnReg ) key = 60125;
        else if( id == R.id.dialogSinReg ) key = 60149;
        else if( id == R.id.dialogSinRegPer ) key = 60152;
        else if( id == R.id.dialogSinRegPex ) key = 60154;
        else if( id == R.id.dialogLogitReg ) key = 60153;
        else if( id == R.id.dialogLogitLReg ) key = 60155;
        else if( id == R.id.dialogPolyReg ) key = 60150;
        else  key = 60151;      // med med

        // dispatch the selection after a short delay
        contentView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 100 ms after the tap; each tap queues its own dispatch, so quick repeated
                // taps deliver several codes.
                dispatchRegression(key);
            }
        },100);
    }
}
