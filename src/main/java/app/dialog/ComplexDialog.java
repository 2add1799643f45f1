/*
 * Shows a two-page picker dialog whose buttons each turn into one character code, which is handed
 * to a CharListener. setupViews inflates the layout, wires every button to onClick, and sets fonts
 * and labels. When conversion is off, it also hides the five conversion buttons and relabels the
 * other five. applyTheme builds the tab backgrounds and dialog frame, sizes the tab labels, and
 * then calls updateButtonVisibility, which shows the page chosen by the static menuMode. onClick
 * either switches page or posts sendChar with the chosen code 100 ms later; sendChar notifies the
 * listener and then refreshes.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;

public class ComplexDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Receives each character the dialog emits; it is set through setListener, and sendChar skips
     * the call while no listener is set.
     */
    public interface CharListener {
        void onCharSent(char key);
    }

    // 0 shows the constants page, 1 the functions page
    static int menuMode = 1;

    /**
     * These are the tab labels; updateButtonVisibility gives the tab of the current page its
     * rounded background and makes it unclickable.
     */
    TextView funcsButton, constsButton;
    /**
     * Scrolled back to the top on every page change, so a newly shown page never opens part-way
     * down.
     */
    ScrollView scroller;

    /**
     * Fixed at construction. When false, the five conversion buttons stay hidden on both pages,
     * and the five plain constant buttons show and send their alternative codes.
     */
    boolean showConversion;
    /**
     * May be null; sendChar then only refreshes.
     */
    CharListener charListener;

    /**
     * Built in applyTheme and swapped onto the active tab by updateButtonVisibility; both are null
     * until applyTheme has run.
     */
    GradientDrawable funcsBackground, constsBackground;

    /**
     * Views are set up straight away, so the conversion choice holds for the whole life of the
     * dialog.
     */
    public ComplexDialog(Context context, boolean showConversion) {
        super(context);
        this.showConversion = showConversion;
        setupViews(context);
    }

    public void setListener(CharListener charListener) {
        this.charListener = charListener;
    }

    /**
     * Called from onClick's delayed runnable; the listener call comes first, then the base class's
     * refresh().
     */
    public void sendChar(char key) {
        if (charListener != null) charListener.onCharSent(key);
        refresh();
    }

    /**
     * Inflates the layout into contentView, which every other method reads, so this must run
     * before applyTheme or any click. The typeface is loaded once from the app's assets and shared
     * by all labels.
     */
    public void setupViews(final Context context) {
        contentView = inflateLayout(R.layout.dialog_complex);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        scroller = contentView.findViewById(R.id.dialog_scroller);

        constsButton = contentView.findViewById(R.id.menuConsts);
        funcsButton = contentView.findViewById(R.id.menuFuncs);

        // Both tabs go to onClick, which tells them apart by view id.
        constsButton.setOnClickListener(this);
        funcsButton.setOnClickListener(this);

        contentView.findViewById(R.id.dialogCplxConj).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCplxRe).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCplxIm).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCplxMod).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCplxArg).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCplxNRoot).setOnClickListener(this);

        // Constants come in pairs for a to e: a conversion button with a "to" id and a plain
        // button.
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

        constsButton.setTypeface(typeface);
        funcsButton.setTypeface(typeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogCplxConj)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCplxRe)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCplxIm)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCplxMod)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCplxArg)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCplxNRoot)).setFont(typeface);

        ((TextView) contentView.findViewById(R.id.dialogtoa)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialoga)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialogtob)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialogb)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialogtoc)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialogc)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialogtod)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialogd)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialogtoe)).setTypeface(typeface);
        ((TextView) contentView.findViewById(R.id.dialoge)).setTypeface(typeface);

        // The tab labels are read through LanguageHelper's singleton instead of being left as the
        // layout's text.
        LanguageHelper languageHelper = LanguageHelper.getInstance();
        constsButton.setText(languageHelper.getString(R.string.menu_const));
        funcsButton.setText(languageHelper.getString(R.string.menu_func));

        // Without conversion, the five "to" buttons are hidden and the five plain buttons get new
        // labels. onClick sends those same alternative codes for them, so each label matches its
        // output. updateButtonVisibility only reshows the "to" buttons when showConversion is
        // true, so this hiding survives page changes.
        if (!showConversion) {
            contentView.findViewById(R.id.dialogtoa).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtob).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtoc).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtod).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtoe).setVisibility(View.GONE);

            ((TextView) contentView.findViewById(R.id.dialoga)).setText(String.valueOf('\uEA69'));
            ((TextView) contentView.findViewById(R.id.dialogb)).setText(String.valueOf('\uEA6A'));
            ((TextView) contentView.findViewById(R.id.dialogc)).setText(String.valueOf('\uEA6B'));
            ((TextView) contentView.findViewById(R.id.dialogd)).setText(String.valueOf('\uEA6C'));
            ((TextView) contentView.findViewById(R.id.dialoge)).setText(String.valueOf('\uEA6D'));
        }
    }

    /**
     * Shows one page and hides the other, based on menuMode: page 0 shows the constant buttons and
     * hides the six function buttons, and page 1 does the reverse. The active tab gets its
     * background and is made unclickable and unfocusable, so pressing it again does nothing; the
     * other tab loses its background and becomes clickable. A menuMode other than 0 or 1 only
     * resets the scroll.
     */
    void updateButtonVisibility() {
        scroller.scrollTo(0, 0);
        switch (menuMode) {
            case 0:
                contentView.findViewById(R.id.dialogCplxConj).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogCplxRe).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogCplxIm).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogCplxMod).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogCplxArg).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogCplxNRoot).setVisibility(View.GONE);

                contentView.findViewById(R.id.dialoga).setVisibility(View.VISIBLE);
                if (showConversion) contentView.findViewById(R.id.dialogtoa).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialogb).setVisibility(View.VISIBLE);
                if (showConversion) contentView.findViewById(R.id.dialogtob).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialogc).setVisibility(View.VISIBLE);
                if (showConversion) contentView.findViewById(R.id.dialogtoc).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialogd).setVisibility(View.VISIBLE);
                if (showConversion) contentView.findViewById(R.id.dialogtod).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialoge).setVisibility(View.VISIBLE);
                if (showConversion) contentView.findViewById(R.id.dialogtoe).setVisibility(View.VISIBLE);

                constsButton.setBackground(constsBackground);
                constsButton.setClickable(false);
                constsButton.setFocusable(false);

                funcsButton.setBackground(null);
                funcsButton.setClickable(true);
                funcsButton.setFocusable(true);
                break;

            case 1:
                contentView.findViewById(R.id.dialogCplxConj).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialogCplxRe).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialogCplxIm).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialogCplxMod).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialogCplxArg).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.dialogCplxNRoot).setVisibility(View.VISIBLE);

                contentView.findViewById(R.id.dialoga).setVisibility(View.GONE);
                // All ten constant buttons are hidden here regardless of showConversion, since the
                // functions page shows none of them.
                contentView.findViewById(R.id.dialogtoa).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogb).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogtob).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogc).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogtoc).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogd).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogtod).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialoge).setVisibility(View.GONE);
                contentView.findViewById(R.id.dialogtoe).setVisibility(View.GONE);

                constsButton.setBackground(null);
                constsButton.setClickable(true);
                constsButton.setFocusable(true);

                funcsButton.setBackground(funcsBackground);
                funcsButton.setClickable(false);
                funcsButton.setFocusable(false);
                break;
        }
    }

    /**
     * Rebuilds the tab backgrounds, text colours and dialog frame, calls show(), then sizes the
     * tab text and applies the current page. updateButtonVisibility reads the two tab backgrounds,
     * so it must stay the last step, after they exist.
     */
    @Override
    public void applyTheme() {
        ThemeColors colorManager = ThemeColors.getInstance();

        contentView.findViewById(R.id.menuBackground).setBackgroundColor(colorManager.grayColor);

        funcsBackground = new GradientDrawable();
        funcsBackground.setShape(GradientDrawable.RECTANGLE);

        // Functions tab: only the top-right corner is rounded
        float cornerDimen = context.getResources().getDimensionPixelSize(R.dimen.folderCorner);
        // setCornerRadii reads four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Indices 2 and 3 are therefore the top-right corner, and 0 and 1 the
        // top-left; entries left at 0 give square corners.
        float[] corners = new float[8];
        corners[2] = corners[3] = cornerDimen;

        funcsBackground.setCornerRadii(corners);
        funcsBackground.setColor(colorManager.dialogBackground);

        constsBackground = new GradientDrawable();
        constsBackground.setShape(GradientDrawable.RECTANGLE);

        // Constants tab: only the top-left corner is rounded
        corners = new float[8];
        corners[1] = corners[0] = cornerDimen;

        constsBackground.setCornerRadii(corners);
        constsBackground.setColor(colorManager.dialogBackground);

        constsButton.setTextColor(colorManager.dialogText);
        funcsButton.setTextColor(colorManager.dialogText);

        ((TextView) contentView.findViewById(R.id.dialogtoa)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialoga)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogtob)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogb)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogtoc)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogc)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogtod)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogd)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogtoe)).setTextColor(colorManager.dialogText);
        ((TextView) contentView.findViewById(R.id.dialoge)).setTextColor(colorManager.dialogText);

        // The stroke width is the dialog_stroke dimension plus one pixel; both sizes are pixel
        // values from getDimensionPixelSize.
        float outerContourDimen = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1.0f;
        float cornerRadius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);

        StrokeStyle strokeStyle = new StrokeStyle(outerContourDimen, cornerRadius);

        DialogBackground dialogBackground = new DialogBackground(strokeStyle);
        dialogBackground.setFillColor(colorManager.dialogBackground);
        dialogBackground.setStrokeColor(colorManager.themeColor);

        // show() comes before the text sizing below, which reads the tabs' measured widths.
        setBackground(dialogBackground);
        show();

        // Shrink both tab labels to the same size so each fits its button
        float textSize = constsButton.getTextSize();
        Paint constsPaint = constsButton.getPaint();
        String textString = constsButton.getText().toString();

        // Scales the size so the label would fill 90% of the button's measured width, never rising
        // above the current size. Example: a size of 40 px, a width of 200 px and text measuring
        // 250 px give 40 × 0.9 × 200 / 250 = 28.8, so 28.8 px is kept.
        textSize = Math.min(textSize, textSize * 0.9f * constsButton.getMeasuredWidth() / constsPaint.measureText(textString));

        Paint funcsPaint = funcsButton.getPaint();
        textString = funcsButton.getText().toString();
        // Because of the min, the functions tab can only lower the size further, so both tabs end
        // up with one shared size no larger than the original.
        textSize = Math.min(textSize, textSize * 0.9f * funcsButton.getMeasuredWidth() / funcsPaint.measureText(textString));

        // COMPLEX_UNIT_PX is needed because getTextSize returned pixels, while the one-argument
        // setTextSize would treat the value as sp.
        constsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        funcsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        updateButtonVisibility();
    }

    /**
     * Plays key feedback on every click, tab or not. Each function or constant button maps to one
     * fixed character. The five plain constants send a different code depending on showConversion,
     * matching the labels set in setupViews.
     */
    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();

        // Declared final because the delayed Runnable below captures it.
        final char code;

        int viewId = view.getId();
        if (viewId == R.id.dialogCplxConj) code = '\uE964';
        else if (viewId == R.id.dialogCplxRe) code = '\uE91E';
        else if (viewId == R.id.dialogCplxIm) code = '\uE91F';
        else if (viewId == R.id.dialogCplxMod) code = '\uE9D6';
        else if (viewId == R.id.dialogCplxArg) code = '\uE8A5';
        else if (viewId == R.id.dialogCplxNRoot) code = '\uE9BD';
        else if (viewId == R.id.dialogtoa) code = '\uEA5A';
        else if (viewId == R.id.dialogtob) code = '\uEA5B';
        else if (viewId == R.id.dialogtoc) code = '\uEA5C';
        else if (viewId == R.id.dialogtod) code = '\uEA5D';
        else if (viewId == R.id.dialogtoe) code = '\uEA5E';
        else if (viewId == R.id.dialoga) code = showConversion ? '\uEA3F' : '\uEA69';
        else if (viewId == R.id.dialogb) code = showConversion ? '\uEA40' : '\uEA6A';
        else if (viewId == R.id.dialogc) code = showConversion ? '\uEA41' : '\uEA6B';
        else if (viewId == R.id.dialogd) code = showConversion ? '\uEA42' : '\uEA6C';
        else if (viewId == R.id.dialoge) code = showConversion ? '\uEA43' : '\uEA6D';
        else if (viewId == R.id.menuConsts) {
            // A tab click only changes the page and returns without sending a character.
            menuMode = 0;
            updateButtonVisibility();
            return;
        }
        else {
            // Among the views registered in setupViews, only the functions tab reaches this
            // branch.
            menuMode = 1;
            updateButtonVisibility();
            return;
        }

        // The character is not sent at once but posted to the content view's UI-thread queue 100
        // ms after the tap, where sendChar then runs.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendChar(code);
            }
        }, 100);
    }
}
