/*
 * Shows a fixed panel of thirteen keys and passes each press on to a SymbolListener as a single
 * char. initView inflates the layout, wires every key to onClick and sets the asset font on each
 * one, and applyTheme draws the stroked, rounded background in theme colors. onClick plays key
 * feedback and maps the key id to a code. inputChar then gets that code 100 ms later, forwards it
 * and calls refresh.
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

public class SymbolicDialog extends BaseDialog implements View.OnClickListener
{
    SymbolListener listener;

    public SymbolicDialog(Context context)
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
            this.listener.onSymbol(c);

        refresh();
    }

    public void initView(Context context)
    {
        // Inflate layout.
        this.contentView = this.inflateLayout(R.layout.dialog_symbolic);

        // The font is loaded from the app's assets each time a dialog is built and is set on every
        // key.
        Typeface symbolFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // Set listeners.
        contentView.findViewById(R.id.dialogSymDdx).setOnClickListener(this);
        // Every key needs both a listener here and its own branch in onClick, since any id without
        // a branch there falls into the final else.
        contentView.findViewById(R.id.dialogSym3Ddx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSym3Ddy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSym3Ddz).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSymIntx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSymInty).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSymIntz).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSym).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSymGrad).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSymDiv).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSymCurl).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSymLap).setOnClickListener(this);
        contentView.findViewById(R.id.dialogSymJac).setOnClickListener(this);

        ((DialogIconText)contentView.findViewById(R.id.dialogSymDdx)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSym3Ddx)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSym3Ddy)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSym3Ddz)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSymIntx)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSymInty)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSymIntz)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSym)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSymGrad)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSymDiv)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSymCurl)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSymLap)).setFont(symbolFont);
        ((DialogIconText)contentView.findViewById(R.id.dialogSymJac)).setFont(symbolFont);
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
        // Each key id maps to a fixed code that is cast to char and passed on unchanged. The final
        // else catches every unlisted id, so a key without its own branch would send the
        // dialogSymJac code.
        if(id == R.id.dialogSymDdx)
            code = 60278;
        else if(id == R.id.dialogSym3Ddx)
            code = 60279;
        else if(id == R.id.dialogSym3Ddy)
            code = 60280;
        else if(id == R.id.dialogSym3Ddz)
            code = 60281;
        else if(id == R.id.dialogSymIntx)
            code = 60282;
        else if(id == R.id.dialogSymInty)
            code = 60283;
        else if(id == R.id.dialogSymIntz)
            code = 60284;
        else if(id == R.id.dialogSym)
            code = 60285;
        else if(id == R.id.dialogSymGrad)
            code = 60286;
        else if(id == R.id.dialogSymDiv)
            code = 60287;
        else if(id == R.id.dialogSymCurl)
            code = 60288;
        else if(id == R.id.dialogSymLap)
            code = 60289;
        else    // DialogSymJac
            code = 60290;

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
     * Replaces any earlier listener; with null, later presses send nothing but still call refresh.
     */
    public void setListener(SymbolListener listener)
    {
        this.listener = listener;
    }

    /**
     * Receives one call per key press, carrying that key's code as a char.
     */
    public interface SymbolListener
    {
        void onSymbol(char c);
    }
}
