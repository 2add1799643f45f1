/*
 * Lets the user pick one of six distributions, edit its one or two parameters plus a population
 * size and a sample size, and hand them to a listener that fills a numbered list. applyTheme reads
 * the chosen distribution and its stored values from AppSettings, draws the fields and shows the
 * dialog. Tapping a value field sets a type and range on the shared PopUpNumberKeyboard and opens
 * it centred on that field. The entered number comes back through onNumberEntered, which stores
 * it, writes it to AppSettings and redraws. OK converts the values to double and int for
 * onPopulate, while Cancel only refreshes after a delay.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.keyboard.PopUpNumberKeyboard;
import app.theme.AppSettings;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;
import stats.TextFit;

public class PopulateDialog extends BaseDialog implements View.OnClickListener, PopUpNumberKeyboard.OnNumberEnteredListener {

    /**
     * Built and measured once in the constructor and reused for all four fields. The field being
     * edited is identified by the number passed to showWithValue and returned as param to
     * onNumberEntered.
     */
    PopUpNumberKeyboard keypad;

    /**
     * Ranges from 0 to 5. updateViews titles 0 with pop_normal, 1 with pop_binomial, 2 with
     * pop_poisson, 3 with pop_exponential, 4 with pop_uniform_cont and 5 with pop_uniform_disc.
     * updateViews and loadSettings treat any value outside 1..5 as the normal case.
     */
    public int distribution;

    /**
     * Meaning depends on distribution. For 2 and 3, param2 is held at zero and its view is hidden.
     */
    public BigDecimal param1;
    public BigDecimal param2;
    public BigInteger populationSize;
    public BigInteger sampleSize;
    /**
     * Raw strings cached by updateViews. onClick passes them through formatForDisplay to seed the
     * keypad, so updateViews must have run before any field is tapped.
     */
    public String populationText;
    public String sampleText;
    public String param1Text;
    public String param2Text;

    public TextView distributionView;
    public TextView param1View;
    public TextView param2View;
    public TextView populationView;
    public TextView sampleView;
    public TextView okView;
    public TextView cancelButton;

    PopulateListener listener;

    /**
     * List number, shown as "L" plus index in the title and passed back through onPopulate.
     */
    int index;

    public PopulateDialog(Context context, int index) {
        super(context);
        this.index = index;

        keypad = new PopUpNumberKeyboard(context);
        keypad.setPopUpNumberKeyboardListener(this);
        // Measured with unspecified specs so that getMeasuredWidth and getMeasuredHeight hold the
        // keypad's natural size before its first show. onClick needs that size to centre the
        // keypad.
        int w =  View.MeasureSpec.makeMeasureSpec (0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec (0, View.MeasureSpec.UNSPECIFIED);
        keypad.measure(w, h);

        initViews(context);
    }

    // Sets the keypad's number type and allowed range for the field being edited
    private void configureKeypad(int index) {
        // Indexes 1 and 2 are the two parameters, whose rules depend on distribution. Index 3 is
        // the population size (1..1000) and any other value is the sample size (1..1000000). Every
        // range has inclusive ends, type 1 is paired with decimal ranges and type 0 with integer
        // ranges.
        switch(index) {
            case 1: {

                switch(distribution) {
                    case 0: {
                        keypad.setType(1);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        keypad.setDecimalRange(new BigDecimal("-1E100"), new BigDecimal("1E100"));
                        break;
                    }
                    case 1: {
                        keypad.setType(0);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        keypad.setIntRange(0, 1000000000);
                        break;
                    }
                    case 2:
                    case 3: {
                        keypad.setType(1);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        keypad.setDecimalRange(BigDecimal.ZERO, new BigDecimal("1E100"));
                        break;
                    }
                    case 4: {
                        keypad.setType(1);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        // Uniform continuous: the minimum's upper bound is the current param2, and
                        // case 4 under index 2 uses the current param1 as the maximum's lower
                        // bound, so each edit is bounded by the other value.
                        keypad.setDecimalRange(new BigDecimal("-1000000000"), param2);
                        break;
                    }
                    case 5: {
                        keypad.setType(0);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        // toBigInteger drops any fraction; for example, a stored maximum of 7.9
                        // gives an upper bound of 7.
                        keypad.setBigIntegerRange(new BigInteger("-1000000000"), param2.toBigInteger());
                        break;
                    }
                }

                break;
            }
            case 2: {

                // Distributions 2 and 3 have no case here, so the keypad keeps its last settings.
                // updateViews sets their param2View to INVISIBLE.
                switch(distribution) {
                    case 0: {
                        keypad.setType(1);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        keypad.setDecimalRange(BigDecimal.ZERO, new BigDecimal("1E100"));
                        break;
                    }
                    case 1: {
                        keypad.setType(1);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        // The binomial second parameter, labelled with R.string.p_eq, is limited
                        // to 0..1 inclusive.
                        keypad.setDecimalRange(BigDecimal.ZERO, BigDecimal.ONE);
                        break;
                    }
                    case 4: {
                        keypad.setType(1);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        keypad.setDecimalRange(param1, new BigDecimal("1000000000"));
                        break;
                    }
                    case 5: {
                        keypad.setType(0);
                        keypad.setInclusiveMin(true);
                        keypad.setInclusiveMax(true);
                        keypad.setBigIntegerRange(param1.toBigInteger(), new BigInteger("1000000000"));
                        break;
                    }
                }

                break;
            }
            case 3: {

                keypad.setType(0);
                keypad.setInclusiveMin(true);
                keypad.setInclusiveMax(true);
                keypad.setIntRange(1, 1000);

                break;
            }
            default: {

                keypad.setType(0);
                keypad.setInclusiveMin(true);
                keypad.setInclusiveMax(true);
                keypad.setIntRange(1,1000000);

                break;
            }
        }
    }

    public void applyPopulate() {
        // doubleValue may lose digits beyond double precision, and intValue keeps only the low 32
        // bits. The keypad ranges of 1..1000 and 1..1000000 fit within an int. refresh() runs
        // whether or not a listener is set.
        if (listener != null)
            listener.onPopulate(distribution, param1.doubleValue(), param2.doubleValue(), populationSize.intValue(), sampleSize.intValue(), index);

        refresh();
    }

    public void updateViews() {
        // Rebuilds every field's text from the current numbers and caches the raw strings in the
        // Text fields. Labels come from LanguageHelper and the digits from formatForDisplay.
        LanguageHelper h = LanguageHelper.getInstance();
        populationText = formatInteger(populationSize);
        populationView.setText(h.getString(R.string.Nxm_eq) + formatForDisplay(populationText));

        sampleText = formatInteger(sampleSize);
        sampleView.setText(h.getString(R.string.ns_eq) + formatForDisplay(sampleText));

        String title;

        switch (distribution) {
            // default is listed first but still matches only values other than 1..5, so 0 and any
            // out-of-range value both render as the normal case.
            default:
                param1Text = formatDecimal(param1);
                param2Text = formatDecimal(param2);
                param1View.setText(h.getString(R.string.mu_eq) + formatForDisplay(param1Text));
                param2View.setText(h.getString(R.string.sig_eq) + formatForDisplay(param2Text));
                title = h.getString(R.string.pop_normal);
                param2View.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The binomial first value is shown in plain notation regardless of its size.
                param1Text = formatPlainDecimal(param1);
                param2Text = formatDecimal(param2);
                param1View.setText(h.getString(R.string.nt_eq) + formatForDisplay(param1Text));
                param2View.setText(h.getString(R.string.p_eq) + formatForDisplay(param2Text));
                title = h.getString(R.string.pop_binomial);
                param2View.setVisibility(View.VISIBLE);
                break;
            case 2:
                param1Text = formatDecimal(param1);
                // Poisson and exponential have one parameter. param2's text is emptied and its
                // view made INVISIBLE, which keeps its space in the layout.
                param2Text = "";
                param1View.setText(h.getString(R.string.l_eq) + formatForDisplay(param1Text));
                param2View.setText(param2Text);
                title = h.getString(R.string.pop_poisson);
                param2View.setVisibility(View.INVISIBLE);
                break;
            case 3:
                param1Text = formatDecimal(param1);
                param2Text = "";
                param1View.setText(h.getString(R.string.l_eq) + formatForDisplay(param1Text));
                param2View.setText(param2Text);
                title = h.getString(R.string.pop_exponential);
                param2View.setVisibility(View.INVISIBLE);
                break;
            case 4:
                param1Text = formatDecimal(param1);
                param2Text = formatDecimal(param2);
                param1View.setText(h.getString(R.string.min_eq) + formatForDisplay(param1Text));
                param2View.setText(h.getString(R.string.max_eq) + formatForDisplay(param2Text));
                title = h.getString(R.string.pop_uniform_cont);
                param2View.setVisibility(View.VISIBLE);
                break;
            case 5:
                param1Text = formatPlainDecimal(param1);
                param2Text = formatPlainDecimal(param2);
                param1View.setText(h.getString(R.string.min_eq) + formatForDisplay(param1Text));
                param2View.setText(h.getString(R.string.max_eq) + formatForDisplay(param2Text));
                title = h.getString(R.string.pop_uniform_disc);
                param2View.setVisibility(View.VISIBLE);
                break;
        }

        distributionView.setText(title);
    }

    public void initViews(Context context) {
        contentView = inflateLayout(R.layout.dialog_populate_list);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        TextView titleBar = contentView.findViewById(R.id.titleBar);
        titleBar.setTypeface(tf);

        distributionView = contentView.findViewById(R.id.dialogPopDist);
        param1View = contentView.findViewById(R.id.dialogPopPar1);
        param2View = contentView.findViewById(R.id.dialogPopPar2);
        sampleView = contentView.findViewById(R.id.dialogPopn);
        populationView = contentView.findViewById(R.id.dialogPopN);
        okView = contentView.findViewById(R.id.dialogPopOk);
        cancelButton = contentView.findViewById(R.id.dialogPopCancel);

        distributionView.setOnClickListener(this);
        param1View.setOnClickListener(this);
        param2View.setOnClickListener(this);
        sampleView.setOnClickListener(this);
        populationView.setOnClickListener(this);
        distributionView.setOnClickListener(this);
        okView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        distributionView.setTypeface(tf);
        okView.setTypeface(tf);
        cancelButton.setTypeface(tf);
        param1View.setTypeface(tf);
        param2View.setTypeface(tf);
        sampleView.setTypeface(tf);
        populationView.setTypeface(tf);
    }

    public String formatDecimal(BigDecimal val) {
        // Plain notation is used only while precision plus the absolute scale is under 10. For
        // example, 123.45 (precision 5, scale 2, sum 7) gives "123.45", and 0.000001 (precision 1,
        // scale 6) gives "0.000001". 1E+20 (precision 1, scale -20, sum 21) keeps toString's
        // "1E+20".
        int precision = val.precision();
        if (precision + Math.abs(val.scale()) < 10)
            return val.toPlainString();
        else
            return val.toString();
    }

    public String formatPlainDecimal(BigDecimal val) {
        return val.toPlainString();
    }

    public String formatInteger(BigInteger val) {
        return val.toString();
    }

    // Converts a number string to the calculator's display glyphs, grouping and separator
    public String formatForDisplay(String str) {
        String text = str;
        // Exponent form skips grouping. The first '+' is removed and 'E' is replaced by a fixed
        // display character; for example, "1.5E+12" becomes 1.5, that character, then 12.
        if (text.contains("E")) {
            int i = text.indexOf('+');
            if (i != -1)
                text = text.substring(0, i) + text.substring(i + 1);
            text = text.replace('E', '\uE86D');
        } else {

            // Grouping searches for the raw '.' before the comma swap below, so this step must
            // come first.
            if (AppSettings.getInstance().isSeparator) {
                int i = text.indexOf('.');
                if (i == -1)
                    i = text.length();

                // When separatorType is 1, the separator is one of two fixed characters chosen by
                // decimalMarker. Otherwise it is a thin space, U+2009.
                String groupStr = String.valueOf(AppSettings.getInstance().separatorType == 1 ? (AppSettings.getInstance().decimalMarker == 0 ? '\uE921' : '\uE922') : '\u2009');

                // leftLimit stops a separator from landing right after a minus sign. text must be
                // non-empty here because charAt(0) is read.
                int leftLimit = 0;
                if (text.charAt(0) == '-')
                    leftLimit = 1;

                // Inserts a separator every three digits, moving left from the decimal point. For
                // "-1234567.5": i starts at 8, then inserts at 5 giving "-1234_567.5" and at 2
                // giving "-1_234_567.5", then stops at -1. For "-123", i goes from 4 to 1, which
                // is not above leftLimit 1, so nothing is added.
                for (i -= 3; i > leftLimit; i -= 3)
                    text = text.substring(0, i) + groupStr + text.substring(i);
            }

        }

        // A marker of 1 swaps the decimal point for a comma after grouping; for example, "1234.5"
        // with grouping off becomes "1234,5".
        if (AppSettings.getInstance().decimalMarker == 1) {
            text = text.replace('.', ',');
        }

        return text;
    }

    public interface PopulateListener {
        void onPopulate(int distribution, double param1, double param2, int pop, int n, int index);
    }

    public void setListener(PopulateListener listener) {
        this.listener = listener;
    }

    public void saveState() {
        // Writes both sizes but only the current distribution's parameters, so the other
        // distributions keep their stored values. Poisson and exponential store param1 only.
        // toString may give exponent form such as "1E+20", which the BigDecimal constructor in
        // loadSettings reads back.
        AppSettings settings = AppSettings.getInstance();

        settings.popN = populationSize.toString();
        settings.popLittleN = sampleSize.toString();

        switch (distribution) {
            case 0: {

                settings.norm1 = param1.toString();
                settings.norm2 = param2.toString();

                break;
            }
            case 1: {

                settings.binom1 = param1.toString();
                settings.binom2 = param2.toString();

                break;
            }
            case 2: {

                settings.poisson1 = param1.toString();

                break;
            }
            case 3: {

                settings.exponen1 = param1.toString();

                break;
            }
            case 4: {

                settings.unicont1 = param1.toString();
                settings.unicont2 = param2.toString();

                break;
            }
            case 5: {

                settings.unidisc1 = param1.toString();
                settings.unidisc2 = param2.toString();

                break;
            }
        }
    }

    @Override
    public void onNumberEntered(Object obj, int param) {
        // param is the field number given to showWithValue: 1 and 2 are the parameters, 3 the
        // population and 4 the sample. Decimals lose trailing zeros and are rounded to 10
        // significant digits; for example, 3.14159265358979 becomes 3.141592654. Integers become a
        // BigDecimal with scale 0.
        switch (param) {
            case 1:
                if (obj instanceof BigDecimal)
                    param1 = ((BigDecimal) obj).stripTrailingZeros().round(new MathContext(10));
                else
                    param1 = new BigDecimal((BigInteger)obj);
                break;
            case 2:
                if (obj instanceof BigDecimal)
                    param2 = ((BigDecimal)obj).stripTrailingZeros().round(new MathContext(10));
                else
                    param2 = new BigDecimal((BigInteger)obj);
                break;
            case 3:
                // The cast requires obj to be a BigInteger; any other type throws
                // ClassCastException. configureKeypad sets type 0 for these fields.
                populationSize = (BigInteger) obj;
                break;
            case 4:
                sampleSize = (BigInteger) obj;
                break;
        }

        // Saving before redrawing keeps AppSettings in step with what is shown, so a later
        // distribution switch or reopening reloads the edited value.
        saveState();
        updateViews();
    }

    @Override
    public void applyTheme() {
        TextView titleBar = contentView.findViewById(R.id.titleBar);

        ThemeColors themeColors = ThemeColors.getInstance();
        titleBar.setBackgroundColor(themeColors.themeColor);
        titleBar.setTextColor(themeColors.themeTextColor);

        //Background
        float strokeWidth = contentView.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_stroke);
        float strokeRadius = contentView.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_radius);

        StrokeStyle strokeStyle = new StrokeStyle(strokeWidth, strokeRadius);
        DialogBackground dialogBackground = new DialogBackground(strokeStyle);

        dialogBackground.setFillColor(themeColors.dialogBackground);
        dialogBackground.setStrokeColor(themeColors.themeColor);
        setBackground(dialogBackground);

        distributionView.setTextColor(themeColors.dialogText);
        okView.setTextColor(themeColors.dialogText);
        cancelButton.setTextColor(themeColors.dialogText);
        param1View.setTextColor(themeColors.dialogText);
        param2View.setTextColor(themeColors.dialogText);
        populationView.setTextColor(themeColors.dialogText);
        sampleView.setTextColor(themeColors.dialogText);

        contentView.findViewById(R.id.dialogDiv1).setBackgroundColor(themeColors.dialogDivider);
        contentView.findViewById(R.id.dialogDiv2).setBackgroundColor(themeColors.dialogDivider);

        LanguageHelper h = LanguageHelper.getInstance();
        titleBar.setText(h.getString(R.string.pop_populate) + " L" + index);
        cancelButton.setText(h.getString(R.string.cancel));

        // State is reloaded from AppSettings on each call, so the dialog opens with the last
        // chosen distribution and its stored values rather than whatever the fields held before.
        distribution = AppSettings.getInstance().popDistribution;
            loadSettings();
            updateViews();

        show();

        TextFit.fitTextSize(titleBar);
    }

    public void loadSettings() {
        // Parses the stored strings for the current distribution and both sizes. A non-numeric
        // string makes the BigDecimal or BigInteger constructor throw NumberFormatException.
        AppSettings settings = AppSettings.getInstance();

        switch (distribution) {
            default: {
                param1 = new BigDecimal(settings.norm1);
                param2 = new BigDecimal(settings.norm2);
                break;
            }
            case 1: {
                param1 = new BigDecimal(settings.binom1);
                param2 = new BigDecimal(settings.binom2);
                break;
            }
            case 2: {
                param1 = new BigDecimal(settings.poisson1);
                // param2 is set to zero for single-parameter distributions, so
                // param2.doubleValue() in applyPopulate always has a value to read.
                param2 = BigDecimal.ZERO;
                break;
            }
            case 3: {
                param1 = new BigDecimal(settings.exponen1);
                param2 = BigDecimal.ZERO;
                break;
            }
            case 4: {
                param1 = new BigDecimal(settings.unicont1);
                param2 = new BigDecimal(settings.unicont2);
                break;
            }
            case 5: {
                param1 = new BigDecimal(settings.unidisc1);
                param2 = new BigDecimal(settings.unidisc2);
                break;
            }
        }

        populationSize = new BigInteger(settings.popN);
        sampleSize = new BigInteger(settings.popLittleN);
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();

        int id = view.getId();
        if (id == R.id.dialogPopDist) {

            // Cycles through 0..5 and wraps; for example, 5 becomes 6 and then 0. The new choice
            // is stored and that distribution's own saved values are loaded.
            ++distribution;
            if (distribution > 5)
                distribution = 0;

            AppSettings.getInstance().popDistribution = distribution;
                loadSettings();
                updateViews();

        } else if (id == R.id.dialogPopOk) {

            applyPopulate();

        } else if (id == R.id.dialogPopCancel) {

            // Cancel only calls refresh after duration on the inherited handler, while OK
            // calls refresh at once inside applyPopulate.
            dismissLater();

        } else if (id == R.id.dialogPopPar1) {

            // getLocationInWindow gives the field's top-left corner. Adding half the field's
            // measured size gives its centre, and subtracting half the keypad's measured size
            // gives the keypad a top-left that centres it on the field. The centre point is passed
            // as well.
            int [] coordinate = new int[2];
            param1View.getLocationInWindow(coordinate);

            // The range is set before showing, so the keypad uses the rules of the current
            // distribution.
            configureKeypad(1);

            float x = coordinate[0] + (0.5f * param1View.getMeasuredWidth());
            float y = coordinate[1] + (0.5f * param1View.getMeasuredHeight());

            keypad.showWithValue(formatForDisplay(param1Text), 1, x - (0.5f * keypad.getMeasuredWidth()), y - (0.5f * keypad.getMeasuredHeight()), x, y);

        } else if (id == R.id.dialogPopPar2) {

            int [] coordinate = new int[2];
            param2View.getLocationInWindow(coordinate);

            configureKeypad(2);

            float x = coordinate[0] + (0.5f * param2View.getMeasuredWidth());
            float y = coordinate[1] + (0.5f * param2View.getMeasuredHeight());

            keypad.showWithValue(formatForDisplay(param2Text), 2, x - (0.5f * keypad.getMeasuredWidth()), y - (0.5f * keypad.getMeasuredHeight()), x, y);

        } else if (id == R.id.dialogPopN) {

            int [] coordinate = new int[2];
            populationView.getLocationInWindow(coordinate);

            configureKeypad(3);

            float x = coordinate[0] + (0.5f * populationView.getMeasuredWidth());
            float y = coordinate[1] + (0.5f * populationView.getMeasuredHeight());

            keypad.showWithValue(formatForDisplay(populationText), 3, x - (0.5f * keypad.getMeasuredWidth()), y - (0.5f * keypad.getMeasuredHeight()), x, y);

        } else {

            // Reached by the sample field, the only registered view not handled by the branches
            // above.
            int [] coordinate = new int[2];
            sampleView.getLocationInWindow(coordinate);

            configureKeypad(4);

            float x = coordinate[0] + (0.5f * sampleView.getMeasuredWidth());
            float y = coordinate[1] + (0.5f * sampleView.getMeasuredHeight());

            keypad.showWithValue(formatForDisplay(sampleText), 4, x - (0.5f * keypad.getMeasuredWidth()), y - (0.5f * keypad.getMeasuredHeight()), x, y);

        }

    }

    public void dismissLater() {
        // Runs refresh() through the inherited handler once the inherited duration has passed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, duration);
    }
}
