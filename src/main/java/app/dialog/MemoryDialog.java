/*
 * Shows a grid of memory keys and passes the first character of a tapped key's label to a
 * listener, then closes. The constructor stores whether the second row of keys is wanted before
 * initViews builds the view, because initViews hides those keys when it is not. A tap plays key
 * feedback and waits 100 ms. It then goes through dispatchChar, which notifies the listener and
 * dismisses the popup through refresh.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import zaltara.scientificcalculatorprofadfree.R;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.ThemeColors;
import stats.KeyFeedback;

public class MemoryDialog extends BaseDialog implements View.OnClickListener {




    /**
     * Gets the label's first character, and the dialog closes right after this returns.
     */
    public interface MemoryListener {
        public abstract void onMemoryKey (char n);
    }

    MemoryListener listener;
    boolean showAdvanced;


    public MemoryDialog (final Context context, boolean _showAdvanced)
    {
        super (context);
        // This must be set before initViews, which reads it to decide whether the dialogto keys
        // stay visible.
        showAdvanced = _showAdvanced;
        initViews (context);
    }


    /**
     * A null listener is allowed; the dialog then just closes.
     */
    public void dispatchChar (char n)
    {
        if (listener!=null)
            listener.onMemoryKey(n);
        refresh();
    }

    public void initViews (final Context context)
    {
        contentView = inflateLayout(R.layout.dialog_memory);
        // One typeface is loaded from assets for each dialog and shared by all ten keys.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // All ten keys share this class as their click handler, and onClick tells them apart only
        // by their label text.
        contentView.findViewById(R.id.dialogM1).setOnClickListener(this);
        contentView.findViewById(R.id.dialogM2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogM3).setOnClickListener(this);
        contentView.findViewById(R.id.dialogM4).setOnClickListener(this);
        contentView.findViewById(R.id.dialogM5).setOnClickListener(this);

        contentView.findViewById(R.id.dialogtoM1).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtoM2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtoM3).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtoM4).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtoM5).setOnClickListener(this);

        ((TextView)contentView.findViewById(R.id.dialogM1)).setTypeface(font);
        ((TextView)contentView.findViewById(R.id.dialogM2)).setTypeface(font);
        ((TextView)contentView.findViewById(R.id.dialogM3)).setTypeface(font);
        ((TextView)contentView.findViewById(R.id.dialogM4)).setTypeface(font);
        ((TextView)contentView.findViewById(R.id.dialogM5)).setTypeface(font);

        ((TextView)contentView.findViewById(R.id.dialogtoM1)).setTypeface(font);
        ((TextView)contentView.findViewById(R.id.dialogtoM2)).setTypeface(font);
        ((TextView)contentView.findViewById(R.id.dialogtoM3)).setTypeface(font);
        ((TextView)contentView.findViewById(R.id.dialogtoM4)).setTypeface(font);
        ((TextView)contentView.findViewById(R.id.dialogtoM5)).setTypeface(font);


        // The hidden keys keep their listeners, but a GONE view gets no taps.
        if (!showAdvanced)
        {
            contentView.findViewById(R.id.dialogtoM1).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtoM2).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtoM3).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtoM4).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtoM5).setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        ThemeColors colors = ThemeColors.getInstance();

        ((TextView)contentView.findViewById(R.id.dialogM1)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogM2)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogM3)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogM4)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogM5)).setTextColor(colors.dialogText);

        ((TextView)contentView.findViewById(R.id.dialogtoM1)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtoM2)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtoM3)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtoM4)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtoM5)).setTextColor(colors.dialogText);

        // Uses the same border as the other dialogs: dialog_stroke plus one pixel, with
        // dialog_radius corners.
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
        // The label must not be empty, or charAt(0) throws. The char is read now, before the
        // delay, so it is fixed at tap time.
        final char ans = ( (TextView) v).getText().charAt (0);
        // The dialog stays up for 100 ms after the tap before dispatchChar closes it.
        contentView.postDelayed(new Runnable() {
            public void run() {
                dispatchChar (ans);
            }
        }, 100);
    }


    public void setListener (MemoryListener l)
    {
        listener = l;
    }
}
