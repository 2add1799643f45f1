/*
 * Shows a dialog with three tabs (matMenu, vecMenu, constMenu) over a scrolling list of 29
 * entries, and turns a tap on any entry into a character code for a KeyPressListener. initViews
 * inflates the layout, routes every entry and tab to onClick and applies one font. applyTheme
 * builds the tab backgrounds and the dialog frame, shows the dialog, sizes the tab labels and
 * calls updateVisibility. onClick either changes the static mode and redraws the tabs, or maps the
 * view id to a code and, 100 ms later, passes it through pressKey to the listener.
 * updateVisibility depends on applyTheme having created the drawables that mark the selected tab.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import JalteLio.BaseDialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import graphics.DialogBackground;
import graphics.StrokeStyle;

import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import stats.KeyFeedback;

import zaltara.scientificcalculatorprofadfree.R;

/**
 * Uses BaseDialog's contentView, context, inflateLayout, setBackground, show and refresh, and is
 * its own click listener, so a single onClick serves all 29 entries and the three tabs.
 */
public class MatrixOperationsDialog extends BaseDialog
    implements View.OnClickListener
{

    /**
     * Views are looked up and wired here, so matMenu, vecMenu, constMenu and scroller are non-null
     * from construction on, while the tab drawables stay null until applyTheme runs.
     */
    public MatrixOperationsDialog(Context context)
    {
        super(context);
        initViews(context);
    }

    /**
     * Called from the delayed runnable in onClick; the code is forwarded only when a listener is
     * set, but refresh runs either way.
     */
    public void pressKey(char c)
    {
        if(keyListener != null)
            keyListener.onCharEntered(c);
        refresh();
    }

    public void initViews(Context context)
    {
        contentView = inflateLayout(R.layout.dialog_matrix);
        // The font is loaded from the app assets on each initViews call, and this one instance is
        // shared by every label set below.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        scroller = (ScrollView)contentView.findViewById(R.id.dialog_scroller);
        matMenu = (TextView)contentView.findViewById(R.id.menuMat);
        vecMenu = (TextView)contentView.findViewById(R.id.menuVec);
        constMenu = (TextView)contentView.findViewById(R.id.menuConsts);
        matMenu.setOnClickListener(this);
        vecMenu.setOnClickListener(this);
        constMenu.setOnClickListener(this);
        // Each entry reports to this dialog's onClick, which tells them apart only by view id; an
        // entry added to the layout needs a listener here and a branch there, or its click falls
        // into onClick's final else and switches to the third tab.
        contentView.findViewById(R.id.dialogMtrxDet).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxTrsp).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxCof).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxAdj).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxConjTrsp).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxTr).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxHad).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxKron).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxLU).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxPLU).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxIn).setOnClickListener(this);
        contentView.findViewById(R.id.dialogMtrxFill).setOnClickListener(this);
        contentView.findViewById(R.id.dialogVecNorm).setOnClickListener(this);
        contentView.findViewById(R.id.dialogVecDot).setOnClickListener(this);
        contentView.findViewById(R.id.dialogVecCross).setOnClickListener(this);
        contentView.findViewById(R.id.dialogVecGrad).setOnClickListener(this);
        contentView.findViewById(R.id.dialogVecDiv).setOnClickListener(this);
        contentView.findViewById(R.id.dialogVecCurl).setOnClickListener(this);
        contentView.findViewById(R.id.dialogVecLap).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtoa).setOnClickListener(this);
        contentView.findViewById(R.id.dialoga).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtob).setOnClickListener(this);
        contentView.findViewById(R.id.dialogb).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtoc).setOnClickListener(this);
        contentView.findViewById(R.id.dialogc).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtod).setOnClickListener(this);
        contentView.findViewById(R.id.dialogd).setOnClickListener(this);
        contentView.findViewById(R.id.dialogtoe).setOnClickListener(this);
        contentView.findViewById(R.id.dialoge).setOnClickListener(this);
        // The tabs and the ten third-tab entries are plain TextViews, while the dialogMtrx and
        // dialogVec entries are cast to DialogIconText and take the font through setFont; those
        // casts throw ClassCastException if the layout declares another view type.
        matMenu.setTypeface(typeface);
        vecMenu.setTypeface(typeface);
        constMenu.setTypeface(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxDet)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxTrsp)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxCof)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxAdj)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxConjTrsp)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxTr)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxHad)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxKron)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxLU)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxPLU)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxIn)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogMtrxFill)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogVecDot)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogVecCross)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogVecNorm)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogVecGrad)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogVecDiv)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogVecCurl)).setFont(typeface);
        ((DialogIconText)contentView.findViewById(R.id.dialogVecLap)).setFont(typeface);
        ((TextView)contentView.findViewById(R.id.dialogtoa)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialoga)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialogtob)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialogb)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialogtoc)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialogc)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialogtod)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialogd)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialogtoe)).setTypeface(typeface);
        ((TextView)contentView.findViewById(R.id.dialoge)).setTypeface(typeface);
        // Tab titles come from LanguageHelper rather than the layout; applyTheme later measures
        // these texts to size the tab labels.
        LanguageHelper languagehelper = LanguageHelper.getInstance();
        matMenu.setText(languagehelper.getString(R.string.menu_mat));
        vecMenu.setText(languagehelper.getString(R.string.menu_vec));
        constMenu.setText(languagehelper.getString(R.string.menu_const));
    }

    /**
     * Shows only the entries of the tab chosen by mode, gives that tab its background and makes it
     * unclickable and unfocusable, and clears the other two tabs' backgrounds while making them
     * clickable again. The values 0 and 8 are View.VISIBLE and View.GONE, so hidden entries take
     * no room in the scroller. A mode outside 0 to 2 matches no case and leaves the views as they
     * were.
     */
    void updateVisibility()
    {
        // Resets the scroll position before the list changes, so every tab opens at its first
        // entry.
        scroller.scrollTo(0, 0);
        switch(mode)
        {
        // Twelve dialogMtrx entries become visible; all vector and third-tab entries are gone.
        case 0:
            contentView.findViewById(R.id.dialogMtrxDet).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxTrsp).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxCof).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxAdj).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxConjTrsp).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxTr).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxHad).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxKron).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxLU).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxPLU).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxIn).setVisibility(0);
            contentView.findViewById(R.id.dialogMtrxFill).setVisibility(0);
            contentView.findViewById(R.id.dialogVecNorm).setVisibility(8);
            contentView.findViewById(R.id.dialogVecDot).setVisibility(8);
            contentView.findViewById(R.id.dialogVecCross).setVisibility(8);
            contentView.findViewById(R.id.dialogVecGrad).setVisibility(8);
            contentView.findViewById(R.id.dialogVecDiv).setVisibility(8);
            contentView.findViewById(R.id.dialogVecCurl).setVisibility(8);
            contentView.findViewById(R.id.dialogVecLap).setVisibility(8);
            contentView.findViewById(R.id.dialoga).setVisibility(8);
            contentView.findViewById(R.id.dialogtoa).setVisibility(8);
            contentView.findViewById(R.id.dialogb).setVisibility(8);
            contentView.findViewById(R.id.dialogtob).setVisibility(8);
            contentView.findViewById(R.id.dialogc).setVisibility(8);
            contentView.findViewById(R.id.dialogtoc).setVisibility(8);
            contentView.findViewById(R.id.dialogd).setVisibility(8);
            contentView.findViewById(R.id.dialogtod).setVisibility(8);
            contentView.findViewById(R.id.dialoge).setVisibility(8);
            contentView.findViewById(R.id.dialogtoe).setVisibility(8);
            constMenu.setBackground(null);
            constMenu.setClickable(true);
            constMenu.setFocusable(true);
            // matTabBackground is built in applyTheme; if it has not run yet, this is null and the
            // selected tab gets no background. Disabling clicks on the selected tab keeps a repeat
            // tap on it from reaching onClick.
            matMenu.setBackground(matTabBackground);
            matMenu.setClickable(false);
            matMenu.setFocusable(false);
            vecMenu.setBackground(null);
            vecMenu.setClickable(true);
            vecMenu.setFocusable(true);
            break;

        // Only the seven dialogVec entries stay visible.
        case 1:
            contentView.findViewById(R.id.dialogMtrxDet).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxTrsp).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxCof).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxAdj).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxConjTrsp).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxTr).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxHad).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxKron).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxLU).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxPLU).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxIn).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxFill).setVisibility(8);
            contentView.findViewById(R.id.dialogVecNorm).setVisibility(0);
            contentView.findViewById(R.id.dialogVecDot).setVisibility(0);
            contentView.findViewById(R.id.dialogVecCross).setVisibility(0);
            contentView.findViewById(R.id.dialogVecGrad).setVisibility(0);
            contentView.findViewById(R.id.dialogVecDiv).setVisibility(0);
            contentView.findViewById(R.id.dialogVecCurl).setVisibility(0);
            contentView.findViewById(R.id.dialogVecLap).setVisibility(0);
            contentView.findViewById(R.id.dialoga).setVisibility(8);
            contentView.findViewById(R.id.dialogtoa).setVisibility(8);
            contentView.findViewById(R.id.dialogb).setVisibility(8);
            contentView.findViewById(R.id.dialogtob).setVisibility(8);
            contentView.findViewById(R.id.dialogc).setVisibility(8);
            contentView.findViewById(R.id.dialogtoc).setVisibility(8);
            contentView.findViewById(R.id.dialogd).setVisibility(8);
            contentView.findViewById(R.id.dialogtod).setVisibility(8);
            contentView.findViewById(R.id.dialoge).setVisibility(8);
            contentView.findViewById(R.id.dialogtoe).setVisibility(8);
            constMenu.setBackground(null);
            constMenu.setClickable(true);
            constMenu.setFocusable(true);
            matMenu.setBackground(null);
            matMenu.setClickable(true);
            matMenu.setFocusable(true);
            vecMenu.setBackground(vecTabBackground);
            vecMenu.setClickable(false);
            vecMenu.setFocusable(false);
            break;

        // Only the ten dialoga to dialoge and dialogtoa to dialogtoe entries stay visible.
        case 2:
            contentView.findViewById(R.id.dialogMtrxDet).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxTrsp).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxCof).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxAdj).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxConjTrsp).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxTr).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxHad).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxKron).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxLU).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxPLU).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxIn).setVisibility(8);
            contentView.findViewById(R.id.dialogMtrxFill).setVisibility(8);
            contentView.findViewById(R.id.dialogVecNorm).setVisibility(8);
            contentView.findViewById(R.id.dialogVecDot).setVisibility(8);
            contentView.findViewById(R.id.dialogVecCross).setVisibility(8);
            contentView.findViewById(R.id.dialogVecGrad).setVisibility(8);
            contentView.findViewById(R.id.dialogVecDiv).setVisibility(8);
            contentView.findViewById(R.id.dialogVecCurl).setVisibility(8);
            contentView.findViewById(R.id.dialogVecLap).setVisibility(8);
            contentView.findViewById(R.id.dialoga).setVisibility(0);
            contentView.findViewById(R.id.dialogtoa).setVisibility(0);
            contentView.findViewById(R.id.dialogb).setVisibility(0);
            contentView.findViewById(R.id.dialogtob).setVisibility(0);
            contentView.findViewById(R.id.dialogc).setVisibility(0);
            contentView.findViewById(R.id.dialogtoc).setVisibility(0);
            contentView.findViewById(R.id.dialogd).setVisibility(0);
            contentView.findViewById(R.id.dialogtod).setVisibility(0);
            contentView.findViewById(R.id.dialoge).setVisibility(0);
            contentView.findViewById(R.id.dialogtoe).setVisibility(0);
            constMenu.setBackground(constTabBackground);
            constMenu.setClickable(false);
            constMenu.setFocusable(false);
            matMenu.setBackground(null);
            matMenu.setClickable(true);
            matMenu.setFocusable(true);
            vecMenu.setBackground(null);
            vecMenu.setClickable(true);
            vecMenu.setFocusable(true);
            break;
        }
    }

    /**
     * Rebuilds every theme-dependent part from ThemeColors: the menu strip color, three new tab
     * drawables, the text colors and the dialog frame. It then shows the dialog, shrinks the tab
     * labels and calls updateVisibility last, so the new drawables reach the current tab.
     */
    @Override
    public void applyTheme()
    {
        ThemeColors themecolors = ThemeColors.getInstance();
        contentView.findViewById(R.id.menuBackground).setBackgroundColor(themecolors.grayColor);
        // setShape(0) is GradientDrawable.RECTANGLE. setCornerRadii takes x/y pairs in the order
        // top-left, top-right, bottom-right, bottom-left, so vecTabBackground rounds both top
        // corners, matTabBackground only the top-right and constTabBackground only the top-left.
        vecTabBackground = new GradientDrawable();
        vecTabBackground.setShape(0);
        // The folderCorner dimension in pixels is the radius for all three tabs; f is reused below
        // for the label text size.
        float f = context.getResources().getDimensionPixelSize(R.dimen.folderCorner);
        vecTabBackground.setCornerRadii(new float[] {
            f, f, f, f, 0.0F, 0.0F, 0.0F, 0.0F
        });
        // Every tab drawable is filled with dialogBackground, the same color set on the dialog
        // frame below, while menuBackground uses grayColor.
        vecTabBackground.setColor(themecolors.dialogBackground);
        matTabBackground = new GradientDrawable();
        matTabBackground.setShape(0);
        matTabBackground.setCornerRadii(new float[] {
            0.0F, 0.0F, f, f, 0.0F, 0.0F, 0.0F, 0.0F
        });
        matTabBackground.setColor(themecolors.dialogBackground);
        constTabBackground = new GradientDrawable();
        constTabBackground.setShape(0);
        constTabBackground.setCornerRadii(new float[] {
            f, f, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F
        });
        constTabBackground.setColor(themecolors.dialogBackground);
        matMenu.setTextColor(themecolors.dialogText);
        vecMenu.setTextColor(themecolors.dialogText);
        constMenu.setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtoa)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialoga)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtob)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogb)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtoc)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogc)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtod)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogd)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialogtoe)).setTextColor(themecolors.dialogText);
        ((TextView)contentView.findViewById(R.id.dialoge)).setTextColor(themecolors.dialogText);
        // The frame's stroke width is the dialog_stroke dimension plus one pixel, and its corner
        // radius is dialog_radius; MatrixSizeDialog builds its frame the same way.
        StrokeStyle strokestyle = new StrokeStyle((float)(contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1), (float)contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius));
        DialogBackground dialogbackground = new DialogBackground(strokestyle);
        dialogbackground.setFillColor(themecolors.dialogBackground);
        dialogbackground.setStrokeColor(themecolors.themeColor);
        setBackground(dialogbackground);
        // The sizing below reads getMeasuredWidth, which is only meaningful after the tabs have
        // been measured; a width of 0 would make the ratio 0 and drive the text size to 0.
        show();
        // Shrink the three tab labels to one common size that fits each of them
        f = matMenu.getTextSize();
        Paint paint = matMenu.getPaint();
        String s = matMenu.getText().toString();
        f = Math.min(f, 0.9F * f * (float)matMenu.getMeasuredWidth() / paint.measureText(s));
        paint = vecMenu.getPaint();
        s = vecMenu.getText().toString();
        f = Math.min(f, 0.9F * f * (float)vecMenu.getMeasuredWidth() / paint.measureText(s));
        paint = constMenu.getPaint();
        s = constMenu.getText().toString();
        f = Math.min(f, 0.9F * f * (float)constMenu.getMeasuredWidth() / paint.measureText(s));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value from getTextSize, so
        // all three labels get the same size.
        matMenu.setTextSize(0, f);
        vecMenu.setTextSize(0, f);
        constMenu.setTextSize(0, f);
        // Until this call, the tabs still show the drawables built by the previous applyTheme.
        updateVisibility();
    }

    /**
     * Key feedback plays for every click, including tab switches; the id is then compared against
     * each entry in turn.
     */
    @Override
    public void onClick(View view)
    {
        KeyFeedback.playKeyFeedback();
        int id = view.getId();
        // Each path that reaches the runnable assigns key exactly once, and the tab branches
        // return, so the anonymous Runnable can capture it.
        int key;
        if(id == R.id.dialogMtrxDet)
            key = 59861;
        else
        if(id == R.id.dialogMtrxTrsp)
            key = 59622;
        else
        if(id == R.id.dialogMtrxCof)
            key = 59555;
        else
        if(id == R.id.dialogMtrxAdj)
            key = 59863;
        else
        if(id == R.id.dialogMtrxConjTrsp)
            key = 59749;
        else
        if(id == R.id.dialogMtrxTr)
            key = 60228;
        else
        if(id == R.id.dialogMtrxHad)
            key = 60229;
        else
        if(id == R.id.dialogMtrxKron)
            key = 8855;
        else
        if(id == R.id.dialogMtrxLU)
            key = 59921;
        else
        if(id == R.id.dialogMtrxPLU)
            key = 59920;
        else
        if(id == R.id.dialogMtrxIn)
            key = 59927;
        else
        if(id == R.id.dialogMtrxFill)
            key = 59692;
        else
        if(id == R.id.dialogVecNorm)
            key = 59966;
        else
        if(id == R.id.dialogVecDot)
            key = 59884;
        else
        if(id == R.id.dialogVecCross)
            key = 215;
        else
        if(id == R.id.dialogVecGrad)
            key = 59987;
        else
        if(id == R.id.dialogVecDiv)
            key = 59988;
        else
        if(id == R.id.dialogVecCurl)
            key = 59989;
        else
        if(id == R.id.dialogVecLap)
            key = 59990;
        else
        if(id == R.id.dialogtoa)
            key = 59940;
        else
        if(id == R.id.dialoga)
            key = 59913;
        else
        if(id == R.id.dialogtob)
            key = 59941;
        else
        if(id == R.id.dialogb)
            key = 59914;
        else
        if(id == R.id.dialogtoc)
            key = 59942;
        else
        if(id == R.id.dialogc)
            key = 59915;
        else
        if(id == R.id.dialogtod)
            key = 59943;
        else
        if(id == R.id.dialogd)
            key = 59916;
        else
        if(id == R.id.dialogtoe)
            key = 59944;
        else
        if(id == R.id.dialoge)
            key = 59917;
        else
        if(id == R.id.menuMat)
        {
            // Tab clicks change only the shared mode and redraw the dialog; nothing is sent to the
            // listener.
            mode = 0;
            updateVisibility();
            return;
        } else
        if(id == R.id.menuVec)
        {
            mode = 1;
            updateVisibility();
            return;
        } else
        {
            // Reached by constMenu and by any other id not listed above.
            mode = 2;
            updateVisibility();
            return;
        }
        // Send the operator's character to the listener after a short delay
        contentView.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // The int code is narrowed to char, and every code in the chain above fits in 16
                // bits, so nothing is lost. View.postDelayed runs this on the UI thread 100 ms
                // after the click handler returns.
                pressKey((char)key);
            }
        }
, 100L);
    }

    /**
     * Replaces any previous listener; passing null is allowed, and pressKey then only refreshes.
     */
    public void setKeyListener(KeyPressListener keypresslistener)
    {
        keyListener = keypresslistener;
    }

    /**
     * Static, so every instance shares the chosen tab, and a newly created dialog opens on the
     * last one used in the process. 0 selects the dialogMtrx entries, 1 the dialogVec entries and
     * 2 the third group.
     */
    static int mode = 0;
    /**
     * Null until setKeyListener is called; pressKey checks for this.
     */
    KeyPressListener keyListener;
    ScrollView scroller;
    TextView matMenu;
    TextView vecMenu;
    TextView constMenu;
    /**
     * Created anew on each applyTheme call; updateVisibility assigns the one for the current tab.
     */
    GradientDrawable vecTabBackground;
    GradientDrawable matTabBackground;
    GradientDrawable constTabBackground;


    /**
     * Receives one character code per tapped entry, through pressKey.
     */
    public interface KeyPressListener
    {

        public abstract void onCharEntered(char c);
    }

}
