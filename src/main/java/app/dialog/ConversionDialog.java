/*
 * Builds a dialog with 46 tappable option views under eight heading views, and passes the option
 * the user taps on as a single character. Each option label joins two unit names from string
 * resources. Construction inflates the layout into contentView, then wires click handling, sets
 * the font and fills in the localized labels. That order is required because every step looks
 * views up in contentView. Text colors and the stroked, rounded background are applied separately
 * in applyTheme. A tap plays key feedback, reads the first character of the tapped view's tag, and
 * after 100 ms hands it to dispatchKey, which forwards it to the optional KeyListener and then
 * calls refresh.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * The dialog is the click listener for all 46 option views, so onClick is the one entry point for
 * taps; the eight heading views get text, color and font but no listener.
 */
public class ConversionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Receives the selected key; it stays null until setKeyListener is called, and dispatchKey
     * checks for null before using it, so running without a listener is allowed.
     */
    KeyListener keyListener;
    /**
     * Callback for whoever owns the dialog: it gets one char per tap, taken from the first
     * character of the tapped view's tag.
     */
    public interface KeyListener {
        /**
         * When reached through onClick, this runs on the UI thread about 100 ms after the tap,
         * from a Runnable posted to contentView, never directly inside onClick.
         */
        void onKey3(char key);
    }

    /**
     * All view setup happens inside the constructor, so a new dialog already has its listeners,
     * font and labels; the theme colors and background wait until applyTheme is called.
     */
    public ConversionDialog(Context context) {
        // The base class is set up first because initView depends on inflateLayout and on the
        // inherited context field that applyTypeface reads.
        super(context);
        initView(context);
    }

    /**
     * Public, so a key can also be pushed in without a tap; every call ends in refresh, whether or
     * not a listener is registered.
     */
    public void dispatchKey(char key) {
        // With no listener the key is simply dropped, but refresh on the next step still runs.
        if (keyListener != null)
            keyListener.onKey3(key);
        // Called after the listener returns, so refresh sees whatever state the listener left
        // behind.
        refresh();
    }

    /**
     * contentView is assigned first because each of the three following calls looks views up in
     * it, so none of them can move above the inflation.
     */
    public void initView(Context context) {
        // The context parameter is not used in this method; font loading in applyTypeface reads
        // the inherited context field instead.
        contentView = inflateLayout(R.layout.dialog_conversions);
        bindClickListeners();
        // Font and label text are set only once, here; if the language changes later,
        // populateLabels must be called again for the labels to follow.
        applyTypeface();
        populateLabels();
    }

    /**
     * Routes cv1 through cv46 to this dialog's onClick. A new option view added to the layout
     * needs a matching line here, in applyTextColors, in applyTypeface and in populateLabels to
     * behave like the others.
     */
    public void bindClickListeners(){
        // findViewById returns null for an id that is missing from the inflated layout, so each of
        // these ids must exist in dialog_conversions, or setOnClickListener throws a
        // NullPointerException.
        contentView.findViewById(R.id.cv1).setOnClickListener(this);
        contentView.findViewById(R.id.cv2).setOnClickListener(this);
        contentView.findViewById(R.id.cv3).setOnClickListener(this);
        contentView.findViewById(R.id.cv4).setOnClickListener(this);
        contentView.findViewById(R.id.cv5).setOnClickListener(this);

        contentView.findViewById(R.id.cv6).setOnClickListener(this);
        contentView.findViewById(R.id.cv7).setOnClickListener(this);
        contentView.findViewById(R.id.cv8).setOnClickListener(this);
        contentView.findViewById(R.id.cv9).setOnClickListener(this);
        contentView.findViewById(R.id.cv10).setOnClickListener(this);

        contentView.findViewById(R.id.cv11).setOnClickListener(this);
        contentView.findViewById(R.id.cv12).setOnClickListener(this);
        contentView.findViewById(R.id.cv13).setOnClickListener(this);
        contentView.findViewById(R.id.cv14).setOnClickListener(this);
        contentView.findViewById(R.id.cv15).setOnClickListener(this);

        contentView.findViewById(R.id.cv16).setOnClickListener(this);
        contentView.findViewById(R.id.cv17).setOnClickListener(this);
        contentView.findViewById(R.id.cv18).setOnClickListener(this);
        contentView.findViewById(R.id.cv19).setOnClickListener(this);
        contentView.findViewById(R.id.cv20).setOnClickListener(this);

        contentView.findViewById(R.id.cv21).setOnClickListener(this);
        contentView.findViewById(R.id.cv22).setOnClickListener(this);
        contentView.findViewById(R.id.cv23).setOnClickListener(this);
        contentView.findViewById(R.id.cv24).setOnClickListener(this);
        contentView.findViewById(R.id.cv25).setOnClickListener(this);

        contentView.findViewById(R.id.cv26).setOnClickListener(this);
        contentView.findViewById(R.id.cv27).setOnClickListener(this);
        contentView.findViewById(R.id.cv28).setOnClickListener(this);
        contentView.findViewById(R.id.cv29).setOnClickListener(this);
        contentView.findViewById(R.id.cv30).setOnClickListener(this);

        contentView.findViewById(R.id.cv31).setOnClickListener(this);
        contentView.findViewById(R.id.cv32).setOnClickListener(this);
        contentView.findViewById(R.id.cv33).setOnClickListener(this);
        contentView.findViewById(R.id.cv34).setOnClickListener(this);
        contentView.findViewById(R.id.cv35).setOnClickListener(this);

        contentView.findViewById(R.id.cv36).setOnClickListener(this);
        contentView.findViewById(R.id.cv37).setOnClickListener(this);
        contentView.findViewById(R.id.cv38).setOnClickListener(this);
        contentView.findViewById(R.id.cv39).setOnClickListener(this);
        contentView.findViewById(R.id.cv40).setOnClickListener(this);

        contentView.findViewById(R.id.cv41).setOnClickListener(this);
        contentView.findViewById(R.id.cv42).setOnClickListener(this);
        contentView.findViewById(R.id.cv43).setOnClickListener(this);
        contentView.findViewById(R.id.cv44).setOnClickListener(this);
        contentView.findViewById(R.id.cv45).setOnClickListener(this);

        // cv46 is the last option; the heading views cvlength through cvspeed get no listener
        // here, so tapping a heading sends no key.
        contentView.findViewById(R.id.cv46).setOnClickListener(this);
    }

    /**
     * Called from applyTheme, not from initView, so a newly built dialog keeps the layout's own
     * text colors until the theme is applied. Options use dialogText and the eight headings use
     * dialogCheckText, which sets the two kinds apart whenever those colors differ.
     */
    public void applyTextColors(){
        // The singleton is fetched on each call and its color fields are read fresh, so calling
        // this again repaints the text with the current values.
        ThemeColors themeColors = ThemeColors.getInstance();
        ((TextView)contentView.findViewById(R.id.cv1)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv2)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv3)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv4)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv5)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv6)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv7)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv8)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv9)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv10)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv11)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv12)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv13)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv14)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv15)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv16)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv17)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv18)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv19)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv20)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv21)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv22)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv23)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv24)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv25)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv26)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv27)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv28)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv29)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv30)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv31)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv32)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv33)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv34)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv35)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv36)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv37)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv38)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv39)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv40)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv41)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv42)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv43)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv44)).setTextColor(themeColors.dialogText);
        ((TextView)contentView.findViewById(R.id.cv45)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cv46)).setTextColor(themeColors.dialogText);

        ((TextView)contentView.findViewById(R.id.cvlength)).setTextColor(themeColors.dialogCheckText);
        ((TextView)contentView.findViewById(R.id.cvarea)).setTextColor(themeColors.dialogCheckText);
        ((TextView)contentView.findViewById(R.id.cvvolume)).setTextColor(themeColors.dialogCheckText);
        ((TextView)contentView.findViewById(R.id.cvmass)).setTextColor(themeColors.dialogCheckText);
        ((TextView)contentView.findViewById(R.id.cvpressure)).setTextColor(themeColors.dialogCheckText);
        ((TextView)contentView.findViewById(R.id.cvenergypower)).setTextColor(themeColors.dialogCheckText);
        ((TextView)contentView.findViewById(R.id.cvtemperature)).setTextColor(themeColors.dialogCheckText);
        ((TextView)contentView.findViewById(R.id.cvspeed)).setTextColor(themeColors.dialogCheckText);
    }

    /**
     * Applies one typeface to all 54 text views, options and headings alike. Each cast requires
     * the view with that id to be a TextView or a subclass of it; otherwise a ClassCastException
     * is thrown.
     */
    public void applyTypeface(){
        // Loads the font from the app's assets on each call, through the inherited context field;
        // the file name must match an asset exactly. The single Typeface object created here is
        // shared by every view below.
        Typeface robotoThin = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        ((TextView) contentView.findViewById(R.id.cv1)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv2)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv3)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv4)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv5)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv6)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv7)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv8)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv9)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv10)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv11)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv12)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv13)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv14)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv15)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv16)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv17)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv18)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv19)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv20)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv21)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv22)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv23)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv24)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv25)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv26)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv27)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv28)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv29)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv30)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv31)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv32)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv33)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv34)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv35)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv36)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv37)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv38)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv39)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv40)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv41)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv42)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv43)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv44)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cv45)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cv46)).setTypeface(robotoThin);

        ((TextView) contentView.findViewById(R.id.cvlength)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cvarea)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cvvolume)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cvmass)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cvpressure)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cvenergypower)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cvtemperature)).setTypeface(robotoThin);
        ((TextView) contentView.findViewById(R.id.cvspeed)).setTypeface(robotoThin);
    }

    /**
     * Ids come in pairs: each odd cvN converts between two units, and cvN+1 names the same two
     * units in reverse. For example, cv43 reads Fahrenheit then Celsius, and cv44 reads Celsius
     * then Fahrenheit. The eight headings take a single string each.
     */
    public void populateLabels(){
        // Strings come through LanguageHelper rather than the context's own resources, so the
        // labels follow whatever language that helper selects.
        LanguageHelper LH = LanguageHelper.getInstance();
        // The spaces around the connector are added here, so the resource string needs none. With
        // a connector "to", source "feet" and target "metres", cv3 becomes "feet to metres".
        String to = " "+LH.getString(R.string.to)+" ";

        ((TextView) contentView.findViewById(R.id.cv1)).setText(LH.getString(R.string.inches) + to + LH.getString(R.string.metres));
        ((TextView) contentView.findViewById(R.id.cv2)).setText(LH.getString(R.string.metres) + to + LH.getString(R.string.inches));
        ((TextView) contentView.findViewById(R.id.cv3)).setText(LH.getString(R.string.feet) + to + LH.getString(R.string.metres));
        ((TextView) contentView.findViewById(R.id.cv4)).setText(LH.getString(R.string.metres) + to + LH.getString(R.string.feet));
        ((TextView) contentView.findViewById(R.id.cv5)).setText(LH.getString(R.string.yards) + to + LH.getString(R.string.metres));

        ((TextView) contentView.findViewById(R.id.cv6)).setText(LH.getString(R.string.metres) + to + LH.getString(R.string.yards));
        ((TextView) contentView.findViewById(R.id.cv7)).setText(LH.getString(R.string.miles) + to + LH.getString(R.string.metres));
        ((TextView) contentView.findViewById(R.id.cv8)).setText(LH.getString(R.string.metres) + to + LH.getString(R.string.miles));
        ((TextView) contentView.findViewById(R.id.cv9)).setText(LH.getString(R.string.nautical_miles) + to + LH.getString(R.string.metres));
        ((TextView) contentView.findViewById(R.id.cv10)).setText(LH.getString(R.string.metres) + to + LH.getString(R.string.nautical_miles));

        ((TextView) contentView.findViewById(R.id.cv11)).setText(LH.getString(R.string.astronomical_units) + to + LH.getString(R.string.metres));
        ((TextView) contentView.findViewById(R.id.cv12)).setText(LH.getString(R.string.metres) + to + LH.getString(R.string.astronomical_units));
        ((TextView) contentView.findViewById(R.id.cv13)).setText(LH.getString(R.string.parsecs) + to + LH.getString(R.string.metres));
        ((TextView) contentView.findViewById(R.id.cv14)).setText(LH.getString(R.string.metres) + to + LH.getString(R.string.parsecs));
        ((TextView) contentView.findViewById(R.id.cv15)).setText(LH.getString(R.string.acres) + to + LH.getString(R.string.metres_squared));

        ((TextView) contentView.findViewById(R.id.cv16)).setText(LH.getString(R.string.metres_squared) + to + LH.getString(R.string.acres));
        ((TextView) contentView.findViewById(R.id.cv17)).setText(LH.getString(R.string.gallons) + to + LH.getString(R.string.litres));
        ((TextView) contentView.findViewById(R.id.cv18)).setText(LH.getString(R.string.litres) + to + LH.getString(R.string.gallons));
        ((TextView) contentView.findViewById(R.id.cv19)).setText(LH.getString(R.string.gallons_US) + to + LH.getString(R.string.litres));
        ((TextView) contentView.findViewById(R.id.cv20)).setText(LH.getString(R.string.litres) + to + LH.getString(R.string.gallons_US));

        ((TextView) contentView.findViewById(R.id.cv21)).setText(LH.getString(R.string.metres_cubed) + to + LH.getString(R.string.litres));
        ((TextView) contentView.findViewById(R.id.cv22)).setText(LH.getString(R.string.litres) + to + LH.getString(R.string.metres_cubed));
        ((TextView) contentView.findViewById(R.id.cv23)).setText(LH.getString(R.string.miles_per_hour) + to + LH.getString(R.string.metres_per_second));
        ((TextView) contentView.findViewById(R.id.cv24)).setText(LH.getString(R.string.metres_per_second) + to + LH.getString(R.string.miles_per_hour));
        ((TextView) contentView.findViewById(R.id.cv25)).setText(LH.getString(R.string.kilometres_per_hour) + to + LH.getString(R.string.metres_per_second));

        ((TextView) contentView.findViewById(R.id.cv26)).setText(LH.getString(R.string.metres_per_second) + to + LH.getString(R.string.kilometres_per_hour));
        ((TextView) contentView.findViewById(R.id.cv27)).setText(LH.getString(R.string.ounces) + to + LH.getString(R.string.kilograms));
        ((TextView) contentView.findViewById(R.id.cv28)).setText(LH.getString(R.string.kilograms) + to + LH.getString(R.string.ounces));
        ((TextView) contentView.findViewById(R.id.cv29)).setText(LH.getString(R.string.pounds) + to + LH.getString(R.string.kilograms));
        ((TextView) contentView.findViewById(R.id.cv30)).setText(LH.getString(R.string.kilograms) + to + LH.getString(R.string.pounds));

        ((TextView) contentView.findViewById(R.id.cv31)).setText(LH.getString(R.string.mmHg) + to + LH.getString(R.string.pascals));
        ((TextView) contentView.findViewById(R.id.cv32)).setText(LH.getString(R.string.pascals) + to + LH.getString(R.string.mmHg));
        ((TextView) contentView.findViewById(R.id.cv33)).setText(LH.getString(R.string.psi) + to + LH.getString(R.string.pascals));
        ((TextView) contentView.findViewById(R.id.cv34)).setText(LH.getString(R.string.pascals) + to + LH.getString(R.string.psi));
        ((TextView) contentView.findViewById(R.id.cv35)).setText(LH.getString(R.string.atmospheres) + to + LH.getString(R.string.pascals));

        ((TextView) contentView.findViewById(R.id.cv36)).setText(LH.getString(R.string.pascals) + to + LH.getString(R.string.atmospheres));
        ((TextView) contentView.findViewById(R.id.cv37)).setText(LH.getString(R.string.electron_volts) + to + LH.getString(R.string.joules));
        ((TextView) contentView.findViewById(R.id.cv38)).setText(LH.getString(R.string.joules) + to + LH.getString(R.string.electron_volts));
        ((TextView) contentView.findViewById(R.id.cv39)).setText(LH.getString(R.string.calories) + to + LH.getString(R.string.joules));
        ((TextView) contentView.findViewById(R.id.cv40)).setText(LH.getString(R.string.joules) + to + LH.getString(R.string.calories));

        ((TextView) contentView.findViewById(R.id.cv41)).setText(LH.getString(R.string.horse_power) + to + LH.getString(R.string.watts));
        ((TextView) contentView.findViewById(R.id.cv42)).setText(LH.getString(R.string.watts) + to + LH.getString(R.string.horse_power));
        ((TextView) contentView.findViewById(R.id.cv43)).setText(LH.getString(R.string.fahrenheit) + to + LH.getString(R.string.celsius));
        ((TextView) contentView.findViewById(R.id.cv44)).setText(LH.getString(R.string.celsius) + to + LH.getString(R.string.fahrenheit));
        ((TextView) contentView.findViewById(R.id.cv45)).setText(LH.getString(R.string.kelvin) + to + LH.getString(R.string.celsius));
        ((TextView) contentView.findViewById(R.id.cv46)).setText(LH.getString(R.string.celsius) + to + LH.getString(R.string.kelvin));

        ((TextView) contentView.findViewById(R.id.cvlength)).setText(LH.getString(R.string.convlength));
        ((TextView) contentView.findViewById(R.id.cvarea)).setText(LH.getString(R.string.convarea));
        ((TextView) contentView.findViewById(R.id.cvvolume)).setText(LH.getString(R.string.convvolume));
        ((TextView) contentView.findViewById(R.id.cvmass)).setText(LH.getString(R.string.convmass));
        ((TextView) contentView.findViewById(R.id.cvpressure)).setText(LH.getString(R.string.convpressure));
        ((TextView) contentView.findViewById(R.id.cvenergypower)).setText(LH.getString(R.string.convenergypower));
        ((TextView) contentView.findViewById(R.id.cvtemperature)).setText(LH.getString(R.string.convtemperature));
        ((TextView) contentView.findViewById(R.id.cvspeed)).setText(LH.getString(R.string.convspeed));
    }

    /**
     * Overrides the base hook. It first repaints all text, then replaces the dialog background
     * with a stroked, rounded shape in the current theme colors.
     */
    @Override
    public void applyTheme() {
        // Used only for the background colors below; applyTextColors fetches its own reference.
        ThemeColors themeColors = ThemeColors.getInstance();
        applyTextColors();

        // getDimensionPixelSize rounds the dimension to whole pixels and keeps any non-zero size
        // at one pixel or more. Adding 1 widens the stroke, so a dialog_stroke of 2 px gives a
        // border of 3.0f.
        float border = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        // Corner radius in whole pixels, also rounded by getDimensionPixelSize, then widened to
        // float for StrokeStyle.
        float corner = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        StrokeStyle strokeStyle = new StrokeStyle(border,corner);
        DialogBackground background = new DialogBackground(strokeStyle);
        // Both colors are set before setBackground, so the background is complete when it is
        // installed.
        background.setFillColor(themeColors.dialogBackground);
        background.setStrokeColor(themeColors.themeColor);
        // A new DialogBackground is built on each applyTheme call, so the latest dimensions and
        // colors are used every time the theme is applied again.
        setBackground(background);
    }

    /**
     * Runs on the UI thread for each option tap; headings never reach this method because they
     * have no listener.
     */
    @Override
    public void onClick(View v) {
        // Feedback fires at the moment of the tap, ahead of the delayed dispatch, so the 100 ms
        // wait does not hold it back.
        KeyFeedback.playKeyFeedback();

        // Every option view must carry a non-null tag in the layout, or toString throws a
        // NullPointerException; the tag's text alone decides which key is sent.
        final String tag = v.getTag().toString();
        // Only the first character is used: a tag "7" sends '7', while a longer tag "12" sends
        // just '1'. For options to send different keys, their tags must therefore start with
        // different characters. An empty tag throws StringIndexOutOfBoundsException here.
        final char key = tag.charAt(0);
        // short delay so the click feedback is seen before the dialog closes
        contentView.postDelayed(new Runnable() {
            // Each posted Runnable holds its own captured key, and all use the same delay, so two
            // quick taps dispatch two keys in the order they were tapped.
            public void run() {
                dispatchKey(key);
            }
        }, 100);
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding keys, while dispatchKey still
     * calls refresh. Set it before the user can tap, because keys dispatched while it is null are
     * lost.
     */
    public void setKeyListener(KeyListener listener) {
        this.keyListener = listener;
    }

}
