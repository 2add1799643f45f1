/*
 * Shows seven buttons and turns a tap into one fixed character that is passed to a CharListener.
 * initViews wires every button to onClick and sets the font on each one, and applyTheme only
 * builds the rounded, stroked background. onClick picks the character by view id. After 100 ms on
 * contentView's queue, onCharSelected delivers the character and calls refresh().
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

public class RandomDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives the character of the tapped button. If no listener is set, taps only refresh.
     */
    public interface CharListener {
        void onCharPicked(char c);
    }

    CharListener listener;

    public void setListener(CharListener listener) {
        this.listener = listener;
    }

    public RandomDialog(Context context) {
        super(context);
        initViews(context);
    }

    public void onCharSelected(char c) {
        // listener is checked for null, and refresh() runs either way.
        if (listener != null)
            listener.onCharPicked(c);

        refresh();
    }

    public void initViews(Context context) {

        contentView = inflateLayout(R.layout.dialog_random);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        contentView.findViewById(R.id.dialogran).setOnClickListener(this);
        contentView.findViewById(R.id.dialogranB).setOnClickListener(this);
        contentView.findViewById(R.id.dialogranE).setOnClickListener(this);
        contentView.findViewById(R.id.dialogranint).setOnClickListener(this);
        contentView.findViewById(R.id.dialogranN).setOnClickListener(this);
        contentView.findViewById(R.id.dialogranP).setOnClickListener(this);
        contentView.findViewById(R.id.dialogranU).setOnClickListener(this);

        DialogIconText randomText = contentView.findViewById(R.id.dialogran);
        DialogIconText uniformText = contentView.findViewById(R.id.dialogranU);
        DialogIconText normalText = contentView.findViewById(R.id.dialogranP);
        DialogIconText binomialText = contentView.findViewById(R.id.dialogranN);

        DialogIconText integerText = contentView.findViewById(R.id.dialogranint);
        DialogIconText encodeText = contentView.findViewById(R.id.dialogranE);
        DialogIconText decodeText = contentView.findViewById(R.id.dialogranB);

        randomText.setFont(tf);
        uniformText.setFont(tf);
        normalText.setFont(tf);
        binomialText.setFont(tf);

        integerText.setFont(tf);
        encodeText.setFont(tf);
        decodeText.setFont(tf);
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();
        //Background
        float strokeWidth = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke);
        // The stroke is drawn one pixel wider than the dialog_stroke dimension.
        strokeWidth += 1;
        float strokeRadius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);


        StrokeStyle strokeStyle = new StrokeStyle(strokeWidth, strokeRadius);
        DialogBackground dialogBackground = new DialogBackground(strokeStyle);

        dialogBackground.setFillColor(themeColors.dialogBackground);
        dialogBackground.setStrokeColor(themeColors.themeColor);
        setBackground(dialogBackground);
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();

        // Declared final because the anonymous Runnable below captures it.
        final char c;

        // Each button maps to its glyph in the calculator's icon font
        int id = view.getId();
        if (id == R.id.dialogran) {
            c = 59536;
        } else if (id == R.id.dialogranB) {
            c = 59538;
        } else if (id == R.id.dialogranE) {
            c = 59675;
        } else if (id == R.id.dialogranint) {
            c = 59537;
        } else if (id == R.id.dialogranN) {
            c = 59539;
        } else if (id == R.id.dialogranP) {
            c = 59540;
        } else {
            // The else branch covers dialogranU, the only remaining view wired to this listener.
            c = 59541;
        }

        // The fixed 100 ms delay is posted on contentView's message queue, so onCharSelected runs
        // on the UI thread.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCharSelected(c);
            }
        }, 100);
    }

}
