/*
 * Shows six hyperbolic-function buttons and turns a tap into one character code for the caller.
 * The constructor inflates the layout, registers this dialog as click listener on each button and
 * gives all of them one typeface. onClick maps the pressed id to a char and posts it 100 ms later
 * to dispatch, which calls the HypListener and then the inherited refresh. applyTheme fills the
 * background with the theme's dialog colour and strokes it with the theme colour.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;

public class HypDialog
        extends BaseDialog
        implements View.OnClickListener {
    public HypDialog(Context context) {
        super(context);
        buildView(context);
    }

    public interface HypListener {
        void onChar(char c);
    }

    /**
     * Stays null until setListener is called; dispatch still calls refresh without it.
     */
    HypListener listener;

    public void buildView(Context context) {
        contentView = inflateLayout(R.layout.dialog_hyp);
        // One typeface is loaded and shared by the six buttons; each must be a DialogIconText, or
        // the casts below throw ClassCastException.
        Typeface gen = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");

        contentView.findViewById(R.id.dialogCatCosech).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatSech).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatCoth).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatArcCosech).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatArcSech).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatArcCoth).setOnClickListener(this);

        ((DialogIconText)contentView.findViewById(R.id.dialogCatCosech)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatSech)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatCoth)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatArcCosech)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatArcSech)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatArcCoth)).setFont(gen);
    }

    public void setListener(HypListener m) {
        listener = m;
    }

    @Override
    public void applyTheme() {
        ThemeColors c = ThemeColors.getInstance();
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke);
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        // The stroke is one pixel wider than the dialog_stroke dimension; for example, 2 px
        // becomes 3 px.
        StrokeStyle strokeStyle = new StrokeStyle(stroke + 1,radius);
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(c.dialogBackground);
        background.setStrokeColor(c.themeColor);
        this.setBackground(background);
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playKeyFeedback();
        final char key;
        // The codes run 59530 to 59535 in the same order as the buttons are wired in buildView;
        // any view other than the first five ids gets 59535.
        if (v.getId()==R.id.dialogCatCosech) {
            key = (char) 59530;
        } else if (v.getId() == R.id.dialogCatSech) {
            key = (char) 59531;
        } else if (v.getId() == R.id.dialogCatCoth) {
            key = (char) 59532;
        } else if (v.getId() == R.id.dialogCatArcCosech) {
            key = (char) 59533;
        } else if (v.getId() == R.id.dialogCatArcSech) {
            key = (char) 59534;
        } else {
            key = (char) 59535;
        }
        // key is final so the Runnable can capture it; the listener runs 100 ms after the tap,
        // from the view's message queue, and not inside onClick.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatch(key);
            }
        },100);
    }

    public void dispatch(char key) {
        if (listener!=null) {
            listener.onChar(key);
        }
        refresh();
    }
}
