/*
 * Shows a fixed panel of eight trig keys and passes each press on to a TrigListener as a single
 * char. initView inflates the layout, wires every key to onClick and sets the asset font on each
 * one, and applyTheme draws the stroked, rounded background in theme colors. onClick maps the key
 * id to a code, and inputChar gets it 100 ms later, forwards it and calls refresh.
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

public class TrigDialog extends BaseDialog implements View.OnClickListener
{
    TrigListener listener;

    public TrigDialog(Context context)
    {
        super(context);
        initView(context);
    }

    public void initView(Context context)
    {
        // Inflate layout.
        this.contentView = this.inflateLayout(R.layout.dialog_trig);

        Typeface symbolFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // Every key needs a listener here and a branch in onClick; an id without its own branch
        // falls into the final else there.
        contentView.findViewById(R.id.dialogCatCosec).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatSec).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatCot).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatArcCosec).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatArcSec).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatArcCot).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatHvrsin).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatArcHvrsin).setOnClickListener(this);

        ((DialogIconText)contentView.findViewById(R.id.dialogCatCosec)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatSec)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatCot)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatArcCosec)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatArcSec)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatArcCot)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatHvrsin)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogCatArcHvrsin)).setFont(symbolFont);
    }

    /**
     * Replaces any earlier listener; with null, later presses send nothing but still call refresh.
     */
    public void setListener(TrigListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void applyTheme()
    {
        ThemeColors theme = ThemeColors.getInstance();

        // The stroke width is the dialog_stroke pixel size plus one pixel, so a 2 px dimension
        // gives a 3 px stroke.
        float stroke = this.contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float radius = this.contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        StrokeStyle strokeStyle = new StrokeStyle(stroke, radius);

        DialogBackground bgDrawable = new DialogBackground(strokeStyle);
        bgDrawable.setFillColor(theme.dialogBackground);
        bgDrawable.setStrokeColor(theme.themeColor);

        setBackground(bgDrawable);
    }

    @Override
    public void onClick(View view)
    {
        KeyFeedback.playKeyFeedback();

        int id = view.getId();

        int code;
        // Each key id maps to a fixed code that is cast to char unchanged. The else covers
        // dialogCatArcHvrsin and any other id, so an unlisted key would send that code.
        if(id == R.id.dialogCatCosec)
            code = 59524;
        else if(id == R.id.dialogCatSec)
            code = 59525;
        else if(id == R.id.dialogCatCot)
            code = 59526;
        else if(id == R.id.dialogCatArcCosec)
            code = 59527;
        else if(id == R.id.dialogCatArcSec)
            code = 59528;
        else if(id == R.id.dialogCatArcCot)
            code = 59529;
        else if(id == R.id.dialogCatHvrsin)
            code = 60334;
        else
            code = 60335;

        // Copied to a final local because the anonymous Runnable may capture only effectively
        // final variables.
        final int fCode = code;

        // Delivery is posted 100 ms later on the view's message queue, so the listener runs after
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
     * Sends c to the listener when one is set; with no listener the symbol is dropped, but refresh
     * still runs.
     */
    public void inputChar(char c)
    {
        if(this.listener != null)
            this.listener.onTrigSymbol(c);

        refresh();
    }

    /**
     * Receives one call per key press, carrying that key's code as a char.
     */
    public interface TrigListener
    {
        void onTrigSymbol(char c);
    }
}
