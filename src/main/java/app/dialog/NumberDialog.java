/*
 * Offers four number functions as icon rows. A tap is mapped from the row's view id to a fixed
 * character code, which goes to a listener after 100 ms, and the dialog then closes through
 * refresh. The code does not come from the label text.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import zaltara.scientificcalculatorprofadfree.R;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.ThemeColors;
import stats.KeyFeedback;

public class NumberDialog extends BaseDialog implements View.OnClickListener {





    /**
     * Gets one of the four codes picked in onClick, and the dialog closes right after.
     */
    public interface NumberListener {
        public abstract void onNumberSelected (char n);
    }

    NumberListener listener;


    public NumberDialog (Context context)
    {
        super (context);
        initViews (context);
    }


    public void dispatchChar (char n)
    {
        if (listener!=null)
            listener.onNumberSelected(n);
        refresh();
    }

    public void initViews (Context context)
    {
        contentView = inflateLayout(R.layout.dialog_number);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // The rows share this class as their click handler, and onClick tells them apart by view
        // id.
        contentView.findViewById(R.id.dialogNumGcd).setOnClickListener(this);
        contentView.findViewById(R.id.dialogNumLcm).setOnClickListener(this);

        contentView.findViewById(R.id.dialogNumPrimes).setOnClickListener(this);
        contentView.findViewById(R.id.dialogNumPrimeFactors).setOnClickListener(this);



        ((DialogIconText)contentView.findViewById(R.id.dialogNumGcd)).setFont(font);
        ((DialogIconText)contentView.findViewById(R.id.dialogNumLcm)).setFont(font);

        ((DialogIconText)contentView.findViewById(R.id.dialogNumPrimes)).setFont(font);
        ((DialogIconText)contentView.findViewById(R.id.dialogNumPrimeFactors)).setFont(font);


    }

    @Override
    public void applyTheme() {
        ThemeColors colors = ThemeColors.getInstance();


        float strokeWidth = (float) contentView.getResources().getDimensionPixelSize (R.dimen.dialog_stroke) + 1;
        float radius = (float) contentView.getResources().getDimensionPixelSize (R.dimen.dialog_radius);

        StrokeStyle normal = new StrokeStyle(strokeWidth, radius);

        DialogBackground d = new DialogBackground(normal);
        d.setFillColor(colors.dialogBackground);
        d.setStrokeColor (colors.themeColor);
        setBackground(d);






    }

    public void onClick (View v)
    {
        KeyFeedback.playKeyFeedback();
        // character code passed to the listener for the chosen function
        char ans;
        int id = v.getId();
        // Any id not matched above falls to the last code; among the wired rows, that is only
        // dialogNumPrimeFactors.
        if (id == R.id.dialogNumGcd)
            ans = 0xE905;
        else if (id == R.id.dialogNumLcm)
            ans = 0xE906;
        else if (id == R.id.dialogNumPrimes)
            ans = 0xE9C3;
        else
            ans = 0xE9C2;

        // This is copied into a final local so the delayed Runnable can capture it.
        final char finalAns = ans;
        // dispatchChar reads the listener when it runs, 100 ms later, not at tap time.
        contentView.postDelayed(new Runnable() {
            public void run() {
                dispatchChar (finalAns);
            }
        }, 100);
    }


    public void setListener (NumberListener l)
    {
        listener = l;
    }
}
