/*
 * Shows a themed dialog of buttons grouped under fourteen headings and turns each tap into one
 * fixed character code that it hands to a registered listener. The constructor inflates the layout
 * once and wires every button, font and heading. applyTheme later recolours those same views
 * through the inherited contentView and builds the outlined background, so it depends on
 * setupViews having run first. A click plays key feedback and maps the button id to a code in
 * onClick. It then posts dispatchChoice 100 ms later on the view's queue, which calls the listener
 * if one is set and then refresh().
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;

/**
 * One instance acts as the click listener for all 56 buttons, so every choice in the dialog goes
 * through the single onClick below and its switch on the view id.
 */
public class DistributionDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Callback for a finished choice; it receives the code chosen in onClick, delivered from the
     * posted Runnable, so it runs on the UI thread about 100 ms after the tap.
     */
    public interface DistributionChoiceListener
    {
        /**
         * As delivered from this class, c is always one of the codes assigned in the onClick
         * switch, never the initial zero.
         */
        public void onChoice(char c);
    }

    /**
     * Null until setListener is called, and read only when the delayed dispatch actually runs, so
     * a listener set between a tap and its dispatch still receives that tap's code.
     */
    DistributionChoiceListener listener;

    /**
     * The base constructor must run before setupViews, because setupViews relies on the inherited
     * inflateLayout and the inherited contentView field.
     */
    public DistributionDialog(Context context)
    {
        super(context);

        // After this call contentView holds the inflated layout, which applyTheme and the delayed
        // post in onClick both dereference.
        setupViews(context);
    }

    /**
     * Makes three passes over the layout ids: it registers click listeners, sets one shared
     * typeface on every text view, then fills the fourteen headings with localized text; the
     * headings get a font and text but never a click listener.
     */
    public void setupViews(Context context)
    {
        // The chained assignment keeps the inflated root in a local for the lookups below and also
        // stores it in the inherited contentView, where applyTheme and onClick find it later.
        View view = contentView = inflateLayout(R.layout.dialog_distribution);

        // The font is looked up by this file name in the app's assets; renaming the asset requires
        // changing this string.
        String robotoFont = "Roboto-Regular.ttf";
        // One Typeface object is created per setupViews call and shared by all 70 text views it is
        // applied to, the 56 buttons plus the 14 headings.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), robotoFont);

        // Registers this dialog for the 14 top-level buttons. Each id wired here and below must
        // also have its own case in onClick, or the tap falls into the default branch. The
        // typeface pass after these calls casts every looked-up view to TextView, so each id must
        // exist in the layout and be a TextView or subclass. Otherwise construction fails with a
        // ClassCastException or NullPointerException.
        view.findViewById(R.id.dialognorm).setOnClickListener(this);
        view.findViewById(R.id.dialogbinom).setOnClickListener(this);
        view.findViewById(R.id.dialogpoisson).setOnClickListener(this);
        view.findViewById(R.id.dialogstudentt).setOnClickListener(this);
        view.findViewById(R.id.dialogPF).setOnClickListener(this);
        view.findViewById(R.id.dialogPx).setOnClickListener(this);
        view.findViewById(R.id.dialogPE).setOnClickListener(this);
        view.findViewById(R.id.dialogPG).setOnClickListener(this);
        view.findViewById(R.id.dialogPln).setOnClickListener(this);
        view.findViewById(R.id.dialogPnb).setOnClickListener(this);
        view.findViewById(R.id.dialogPhg).setOnClickListener(this);
        view.findViewById(R.id.dialogPw).setOnClickListener(this);
        view.findViewById(R.id.dialogPga).setOnClickListener(this);
        view.findViewById(R.id.dialogPbe).setOnClickListener(this);

        // Registers the 42 grouped buttons, three per heading, in the same heading order used for
        // the typeface, text and colour passes.
        view.findViewById(R.id.dialogCatNpdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatNcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatNinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatBpmf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatBcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatBinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatPpmf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatPcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatPinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCattpdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCattcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCattinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatFpdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatFcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatFinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatx2pdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatx2cdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatx2inv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatexppdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatexpcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatexpinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatgeompmf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatgeomcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatgeominv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatLNpdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatLNcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatLNinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatNBpmf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatNBcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatNBinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatHGpmf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatHGcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatHGinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatWpdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatWcdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatWinv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatGapdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatGacdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatGainv).setOnClickListener(this);
        view.findViewById(R.id.dialogCatBepdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatBecdf).setOnClickListener(this);
        view.findViewById(R.id.dialogCatBeinv).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.dialognorm)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogbinom)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogpoisson)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogstudentt)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPF)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPx)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPE)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPG)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPln)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPnb)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPhg)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPw)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPga)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogPbe)).setTypeface(typeface);

        ((TextView) view.findViewById(R.id.dialogCatNpdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatNcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatNinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatBpmf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatBcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatBinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatPpmf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatPcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatPinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCattpdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCattcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCattinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatFpdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatFcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatFinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatx2pdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatx2cdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatx2inv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatexppdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatexpcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatexpinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatgeompmf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatgeomcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatgeominv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatLNpdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatLNcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatLNinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatNBpmf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatNBcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatNBinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatHGpmf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatHGcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatHGinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatWpdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatWcdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatWinv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatGapdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatGacdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatGainv)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatBepdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatBecdf)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatBeinv)).setTypeface(typeface);

        ((TextView) view.findViewById(R.id.dialogCatNTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatBTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatPTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCattTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatFTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatx2Title)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatexpTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatgeomTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatLNTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatNBTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatHGTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatWTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatGaTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.dialogCatBeTitle)).setTypeface(typeface);

        // Heading text comes from the LanguageHelper singleton rather than the context, and it is
        // set only here. A language change after construction is therefore not reflected by
        // applyTheme, which touches colours only.
        LanguageHelper lang = LanguageHelper.getInstance();
        ((TextView) view.findViewById(R.id.dialogCatNTitle)).setText(lang.getString(R.string.cat_normal));
        ((TextView) view.findViewById(R.id.dialogCatBTitle)).setText(lang.getString(R.string.cat_binomial));
        ((TextView) view.findViewById(R.id.dialogCatPTitle)).setText(lang.getString(R.string.cat_poisson));
        ((TextView) view.findViewById(R.id.dialogCattTitle)).setText(lang.getString(R.string.cat_t));
        ((TextView) view.findViewById(R.id.dialogCatFTitle)).setText(lang.getString(R.string.cat_F));
        ((TextView) view.findViewById(R.id.dialogCatx2Title)).setText(lang.getString(R.string.cat_x2));
        ((TextView) view.findViewById(R.id.dialogCatexpTitle)).setText(lang.getString(R.string.cat_exp));
        ((TextView) view.findViewById(R.id.dialogCatgeomTitle)).setText(lang.getString(R.string.cat_geom));
        ((TextView) view.findViewById(R.id.dialogCatLNTitle)).setText(lang.getString(R.string.cat_logNormal));
        ((TextView) view.findViewById(R.id.dialogCatNBTitle)).setText(lang.getString(R.string.cat_negBinomial));
        ((TextView) view.findViewById(R.id.dialogCatHGTitle)).setText(lang.getString(R.string.cat_hyperGeom));
        ((TextView) view.findViewById(R.id.dialogCatWTitle)).setText(lang.getString(R.string.cat_weibull));
        ((TextView) view.findViewById(R.id.dialogCatGaTitle)).setText(lang.getString(R.string.cat_gammaDist));
        ((TextView) view.findViewById(R.id.dialogCatBeTitle)).setText(lang.getString(R.string.cat_betaDist));
    }

    /**
     * Replaces any earlier listener instead of adding to it. Passing null stops delivery, but taps
     * still play feedback and still trigger refresh().
     */
    public void setListener(DistributionChoiceListener listener)
    {
        // Only the most recent listener is kept.
        this.listener = listener;
    }

    /**
     * Recolours the views built by setupViews and replaces the dialog background. The buttons use
     * dialogText, the headings use dialogCheckText, the outline uses themeColor and the fill uses
     * dialogBackground. It dereferences contentView, so it must not run before setupViews has
     * inflated the layout.
     */
    @Override
    public void applyTheme()
    {
        // Colours are read from the ThemeColors singleton at the moment this runs, so later
        // changes to that singleton appear only when applyTheme is called again.
        ThemeColors tc = ThemeColors.getInstance();
        ((TextView) contentView.findViewById(R.id.dialognorm)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogbinom)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogpoisson)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogstudentt)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPF)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPx)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPE)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPG)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPln)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPnb)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPhg)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPw)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPga)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogPbe)).setTextColor(tc.dialogText);

        ((TextView) contentView.findViewById(R.id.dialogCatNpdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatNcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatNinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatBpmf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatBcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatBinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatPpmf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatPcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatPinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCattpdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCattcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCattinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatFpdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatFcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatFinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatx2pdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatx2cdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatx2inv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatexppdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatexpcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatexpinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatgeompmf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatgeomcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatgeominv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatLNpdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatLNcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatLNinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatNBpmf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatNBcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatNBinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatHGpmf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatHGcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatHGinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatWpdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatWcdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatWinv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatGapdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatGacdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatGainv)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatBepdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatBecdf)).setTextColor(tc.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogCatBeinv)).setTextColor(tc.dialogText);

        ((TextView) contentView.findViewById(R.id.dialogCatNTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatBTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatPTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCattTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatFTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatx2Title)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatexpTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatgeomTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatLNTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatNBTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatHGTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatWTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatGaTitle)).setTextColor(tc.dialogCheckText);
        ((TextView) contentView.findViewById(R.id.dialogCatBeTitle)).setTextColor(tc.dialogCheckText);

        // getDimensionPixelSize converts the dimension to whole pixels. The added 1 makes the
        // drawn stroke one pixel wider than the resource, e.g. a 2 px resource gives a stroke
        // width of 3.0f.
        float strokeWidth = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        // The corner radius is used exactly as the resource gives it, without the extra pixel
        // added to the width.
        float strokeRadius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        // Width and radius are bundled into one style object, which the background below takes at
        // construction.
        StrokeStyle strokeStyle = new StrokeStyle(strokeWidth, strokeRadius);

        // A new background object is built on every applyTheme call instead of updating the
        // previous one.
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(tc.dialogBackground);
        // The outline takes the theme's accent colour while the fill above takes the dialog
        // background colour, so the two can change independently.
        background.setStrokeColor(tc.themeColor);

        // The base class's setBackground installs the freshly built drawable, replacing whatever
        // an earlier applyTheme call set.
        setBackground(background);
    }

    /**
     * Resolves the tapped view's id to a fixed character code, then defers delivery. The feedback
     * and the lookup happen at once, while the listener and refresh() run only after the 100 ms
     * delay.
     */
    @Override
    public void onClick(View v)
    {
        // Feedback plays before the id is examined, so every tap gets it, including ids that end
        // in the default branch.
        KeyFeedback.playKeyFeedback();
        // Every branch of the switch below assigns a code, including the default, so this initial
        // zero never reaches dispatchChoice.
        char distChar = 0;
        // Switching on R.id values needs them to be compile-time constants, which holds for
        // resource ids in the app module itself.
        switch (v.getId())
        {
            // The 14 top-level buttons map to codes that come in short consecutive runs, e.g.
            // 59542, 59543, 59544 for the first three, then 59656 to 59658 for the next three.
            case R.id.dialognorm:
                distChar = 59542;
                break;
            case R.id.dialogbinom:
                distChar = 59543;
                break;
            case R.id.dialogpoisson:
                distChar = 59544;
                break;
            case R.id.dialogstudentt:
                distChar = 59656;
                break;
            case R.id.dialogPF:
                distChar = 59657;
                break;
            case R.id.dialogPx:
                distChar = 59658;
                break;
            case R.id.dialogPE:
                distChar = 59670;
                break;
            case R.id.dialogPG:
                distChar = 59671;
                break;
            case R.id.dialogPln:
                distChar = 60317;
                break;
            case R.id.dialogPnb:
                distChar = 60318;
                break;
            case R.id.dialogPhg:
                distChar = 60319;
                break;
            case R.id.dialogPw:
                distChar = 60331;
                break;
            case R.id.dialogPga:
                distChar = 60332;
                break;
            case R.id.dialogPbe:
                distChar = 60333;
                break;
            // Each heading's three buttons map to three consecutive codes in the order pdf or pmf,
            // cdf, inv. For example, Npdf, Ncdf and Ninv give 60039, 60040 and 60041.
            case R.id.dialogCatNpdf:
                distChar = 60039;
                break;
            case R.id.dialogCatNcdf:
                distChar = 60040;
                break;
            case R.id.dialogCatNinv:
                distChar = 60041;
                break;
            // The triplet bases do not follow the order the cases are written in: Bpmf gets 60027,
            // lower than Npdf's 60039. A new button's code therefore cannot be worked out from its
            // position in this switch.
            case R.id.dialogCatBpmf:
                distChar = 60027;
                break;
            case R.id.dialogCatBcdf:
                distChar = 60028;
                break;
            case R.id.dialogCatBinv:
                distChar = 60029;
                break;
            case R.id.dialogCatPpmf:
                distChar = 60042;
                break;
            case R.id.dialogCatPcdf:
                distChar = 60043;
                break;
            case R.id.dialogCatPinv:
                distChar = 60044;
                break;
            // The t triplet 60045 to 60047 follows directly after the P triplet 60042 to 60044,
            // but the F triplet below drops back to 60030.
            case R.id.dialogCattpdf:
                distChar = 60045;
                break;
            case R.id.dialogCattcdf:
                distChar = 60046;
                break;
            case R.id.dialogCattinv:
                distChar = 60047;
                break;
            case R.id.dialogCatFpdf:
                distChar = 60030;
                break;
            case R.id.dialogCatFcdf:
                distChar = 60031;
                break;
            case R.id.dialogCatFinv:
                distChar = 60032;
                break;
            case R.id.dialogCatx2pdf:
                distChar = 60048;
                break;
            case R.id.dialogCatx2cdf:
                distChar = 60049;
                break;
            case R.id.dialogCatx2inv:
                distChar = 60050;
                break;
            case R.id.dialogCatexppdf:
                distChar = 60033;
                break;
            case R.id.dialogCatexpcdf:
                distChar = 60034;
                break;
            case R.id.dialogCatexpinv:
                distChar = 60035;
                break;
            case R.id.dialogCatgeompmf:
                distChar = 60036;
                break;
            case R.id.dialogCatgeomcdf:
                distChar = 60037;
                break;
            case R.id.dialogCatgeominv:
                distChar = 60038;
                break;
            // The LN triplet 60060 to 60062 sits above the W triplet 60057 to 60059 written after
            // it, another place where numeric and written order differ.
            case R.id.dialogCatLNpdf:
                distChar = 60060;
                break;
            case R.id.dialogCatLNcdf:
                distChar = 60061;
                break;
            case R.id.dialogCatLNinv:
                distChar = 60062;
                break;
            case R.id.dialogCatNBpmf:
                distChar = 60051;
                break;
            case R.id.dialogCatNBcdf:
                distChar = 60052;
                break;
            case R.id.dialogCatNBinv:
                distChar = 60053;
                break;
            case R.id.dialogCatHGpmf:
                distChar = 60054;
                break;
            case R.id.dialogCatHGcdf:
                distChar = 60055;
                break;
            case R.id.dialogCatHGinv:
                distChar = 60056;
                break;
            case R.id.dialogCatWpdf:
                distChar = 60057;
                break;
            case R.id.dialogCatWcdf:
                distChar = 60058;
                break;
            case R.id.dialogCatWinv:
                distChar = 60059;
                break;
            // The last two headings continue numerically from LN: Ga takes 60063 to 60065 and Be
            // takes 60066 to 60068.
            case R.id.dialogCatGapdf:
                distChar = 60063;
                break;
            case R.id.dialogCatGacdf:
                distChar = 60064;
                break;
            case R.id.dialogCatGainv:
                distChar = 60065;
                break;
            case R.id.dialogCatBepdf:
                distChar = 60066;
                break;
            case R.id.dialogCatBecdf:
                distChar = 60067;
                break;
            // Beinv shares its branch with default. Any id without its own case, such as a newly
            // wired button whose case was not added, is delivered as 60068 just like Beinv.
            case R.id.dialogCatBeinv:
            default:
                distChar = 60068;
                break;
        }

        // A copy is needed because distChar is assigned in many branches and so is not effectively
        // final. Java only lets the anonymous Runnable capture final or effectively final locals.
        final char finalChar = distChar;
        // Posting through the view queues the dispatch on the UI thread's message loop about 100
        // ms later. onClick returns at once, and the listener and refresh() run afterwards, not
        // inside the click handler.
        contentView.postDelayed(new Runnable()
        {

            // The Runnable carries no state except the captured code, so each tap queues its own
            // independent dispatch; two quick taps deliver two codes in tap order.
            @Override
            public void run()
            {
                // Hands over the code captured when the tap was resolved, even if other taps have
                // happened since.
                dispatchChoice(finalChar);
            }
        }, 100);
    }

    /**
     * Public and free of the click path, so calling it directly delivers a code without key
     * feedback or the 100 ms delay, followed by the same refresh().
     */
    public void dispatchChoice(char distChar)
    {

        // Without a listener the code is simply dropped; no error is raised and the refresh below
        // still runs.
        if (listener != null)
        {
            // The listener runs synchronously here, so anything it does to this dialog is finished
            // before refresh() is called.
            listener.onChoice(distChar);
        }
        // refresh() from the base class always runs after the listener, whether or not one was
        // set, so the listener sees the dialog's state from before the refresh.
        refresh();
    }
}
