/*
 * Presents a themed catalogue of thirty-six special-function and rounding buttons and delivers the
 * tapped one as a single character to a registered SpecialListener. initViews is called from the
 * constructor. It inflates contentView, registers this dialog as each button's click listener and
 * gives each button the asset font. onClick maps the button's id to a character code through a
 * chain of id comparisons, plays key feedback, and posts the delivery 100 ms later. sendChar then
 * notifies the listener, if any, and calls refresh(). Adding a button takes three edits: a
 * listener registration, a font call and a branch in onClick.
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

public class SpecialDialog extends BaseDialog implements View.OnClickListener {

    public interface SpecialListener {
        void onSpecialChar(char icon);
    }

    /**
     * Package-private; it stays null until setListener runs, and in that case taps still reach
     * refresh() but notify no one.
     */
    SpecialListener listener;

    /**
     * initViews must run here, before any click or theming, because onClick and applyTheme both
     * read the contentView it assigns.
     */
    public SpecialDialog(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Builds the views in two passes over the same 36 ids, first click registration and then font
     * assignment. Each cast in the second pass throws ClassCastException if the layout gives that
     * id a view other than DialogIconText.
     */
    public void initViews(Context context) {
        contentView = inflateLayout(R.layout.dialog_special);

        // One Typeface is created per dialog instance and shared by all 36 buttons.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // A view left out of this registration never reaches onClick, whatever branch the chain
        // holds for it.
        contentView.findViewById(R.id.dialogCatGamma).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatLnGamma).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatLowGamma).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatUpGamma).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatRegLowGamma).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatRegUpGamma).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatDiGamma).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatTriGamma).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatPolyGamma).setOnClickListener(this);

        contentView.findViewById(R.id.dialogCatBeta).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatRegIncBeta).setOnClickListener(this);

        contentView.findViewById(R.id.dialogCatZeta).setOnClickListener(this);

        contentView.findViewById(R.id.dialogCatErf).setOnClickListener(this);

        contentView.findViewById(R.id.dialogCatBernoulli).setOnClickListener(this);

        contentView.findViewById(R.id.dialogCatTetration).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatWZero).setOnClickListener(this);

        contentView.findViewById(R.id.dialogCatPochammer).setOnClickListener(this);

        // These seven buttons get codes in onClick that run in sequence, except for a gap between
        // dialogCatEn and dialogCatSi (60220 to 60222).
        contentView.findViewById(R.id.dialogCatLi).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatEi).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatEn).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatSi).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatCi).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatShi).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatChi).setOnClickListener(this);

        contentView.findViewById(R.id.dialogCatDoubFact).setOnClickListener(this);

        // This group has eleven buttons and ends with dialogCatMax, which onClick reaches only
        // through its final else.
        contentView.findViewById(R.id.dialogCatFloor).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatCeil).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatRnd).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatRndDp).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatRndSf).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatFrac).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatHeaviside).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatSgn).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatRect).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatMin).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCatMax).setOnClickListener(this);


        ((DialogIconText) contentView.findViewById(R.id.dialogCatGamma)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatLnGamma)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatLowGamma)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatUpGamma)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatRegLowGamma)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatRegUpGamma)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatDiGamma)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatTriGamma)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatPolyGamma)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatBeta)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatRegIncBeta)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatZeta)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatErf)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatBernoulli)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatTetration)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatWZero)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatPochammer)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatLi)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatEi)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatEn)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatSi)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatCi)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatShi)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatChi)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatDoubFact)).setFont(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCatFloor)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatCeil)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatRnd)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatRndDp)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatRndSf)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatFrac)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatHeaviside)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatSgn)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatRect)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatMin)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCatMax)).setFont(typeface);
    }

    /**
     * A later call replaces the earlier listener; passing null turns delivery off.
     */
    public void setListener(SpecialListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();

        // dialog_stroke is read as whole pixels and widened by one, so a 2 px resource draws a
        // 3.0f stroke; dialog_radius passes through as is.
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        StrokeStyle strokeStyle = new StrokeStyle(stroke, radius);

        // A new DialogBackground is built on each call, with its fill and stroke colors read from
        // the ThemeColors singleton at the time applyTheme runs.
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(themeColors.dialogBackground);
        background.setStrokeColor(themeColors.themeColor);

        setBackground(background);
    }

    @Override
    public void onClick(View v) {
        // Feedback plays before the lookup and the delay, so the user hears it at once even though
        // the character arrives 100 ms later.
        KeyFeedback.playKeyFeedback();

        // Icon-font character code of the chosen special function
        final int finalIcon;

        // Comparisons run in order until one matches, so a tap on dialogCatMin compares 35 ids
        // before taking 59992. Every registered id has its own branch except dialogCatMax, so the
        // final else serves it alone, and a new button without a branch would send 59993 too.
        if (v.getId() == R.id.dialogCatGamma) finalIcon = 915;
        else if (v.getId() == R.id.dialogCatLnGamma) finalIcon = 59655;
        else if (v.getId() == R.id.dialogCatLowGamma) finalIcon = 60019;
        else if (v.getId() == R.id.dialogCatUpGamma) finalIcon = 60020;
        else if (v.getId() == R.id.dialogCatRegLowGamma) finalIcon = 60021;
        else if (v.getId() == R.id.dialogCatRegUpGamma) finalIcon = 60022;
        else if (v.getId() == R.id.dialogCatDiGamma) finalIcon = 60213;
        else if (v.getId() == R.id.dialogCatTriGamma) finalIcon = 60214;
        else if (v.getId() == R.id.dialogCatPolyGamma) finalIcon = 60215;

        else if (v.getId() == R.id.dialogCatBeta) finalIcon = 914;
        else if (v.getId() == R.id.dialogCatRegIncBeta) finalIcon = 60024;

        else if (v.getId() == R.id.dialogCatZeta) finalIcon = 60227;

        else if (v.getId() == R.id.dialogCatErf) finalIcon = 60026;

        else if (v.getId() == R.id.dialogCatBernoulli) finalIcon = 59839;

        else if (v.getId() == R.id.dialogCatTetration) finalIcon = 60069;
        else if (v.getId() == R.id.dialogCatWZero) finalIcon = 60070;

        else if (v.getId() == R.id.dialogCatPochammer) finalIcon = 60256;

        else if (v.getId() == R.id.dialogCatLi) finalIcon = 60218;
        else if (v.getId() == R.id.dialogCatEi) finalIcon = 60219;
        else if (v.getId() == R.id.dialogCatEn) finalIcon = 60220;
        else if (v.getId() == R.id.dialogCatSi) finalIcon = 60222;
        else if (v.getId() == R.id.dialogCatCi) finalIcon = 60223;
        else if (v.getId() == R.id.dialogCatShi) finalIcon = 60224;
        else if (v.getId() == R.id.dialogCatChi) finalIcon = 60225;

        else if (v.getId() == R.id.dialogCatDoubFact) finalIcon = 59883;

        else if (v.getId() == R.id.dialogCatFloor) finalIcon = 8970;
        else if (v.getId() == R.id.dialogCatCeil) finalIcon = 8968;
        else if (v.getId() == R.id.dialogCatRnd) finalIcon = 59991;
        else if (v.getId() == R.id.dialogCatRndDp) finalIcon = 60315;
        else if (v.getId() == R.id.dialogCatRndSf) finalIcon = 60316;
        else if (v.getId() == R.id.dialogCatFrac) finalIcon = 59693;
        else if (v.getId() == R.id.dialogCatHeaviside) finalIcon = 59719;
        else if (v.getId() == R.id.dialogCatSgn) finalIcon = 59721;
        else if (v.getId() == R.id.dialogCatRect) finalIcon = 59720;
        else if (v.getId() == R.id.dialogCatMin) finalIcon = 59992;
        else  finalIcon = 59993;



        // finalIcon is final so the anonymous Runnable can capture it. postDelayed queues the send
        // on the view's handler, so sendChar runs after the 100 ms delay rather than inside this
        // click call.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // All codes in the chain lie between 914 and 60316, inside char's 0 to 65535
                // range, so the narrowing cast keeps them unchanged.
                sendChar((char) finalIcon);
            }
        }, 100);
    }

    /**
     * Called from the posted Runnable in onClick; it is public, so any code holding the dialog can
     * deliver a character the same way.
     */
    public void sendChar(char icon) {
        if (listener != null) {
            listener.onSpecialChar(icon);
        }
        // Runs even when no listener is set.
        refresh();
    }
}
