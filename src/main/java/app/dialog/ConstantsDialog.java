/*
 * a tabbed picker dialog with 26 rows captioned with physics constants, 11 rows captioned with
 * math constants, a third user holder, and a row of ten extra buttons whose glyphs depend on mode.
 * the constructor inflates the layout, sends every row and button to the one onClick handler, and
 * sets typeface and localized labels. applyTheme later builds the tab drawables, colors and framed
 * background, shows the dialog, fits the tab labels and selects the current tab. a tab tap only
 * switches tabs through the static selectedMenu and updateMenuState, while any other tap resolves
 * to one char that deliverChar hands, 100 ms later, to the registered CharPickListener before
 * calling refresh.
 */
package app.dialog;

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
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

/**
 * acts as its own click listener, so every registered view lands in onClick and is told apart
 * there by view id; the inherited contentView and context are read directly by setupView,
 * applyTypeface and applyTheme.
 */
public class ConstantsDialog extends BaseDialog implements View.OnClickListener  {

    /**
     * receiver of picked chars; it may stay null, in which case picks are dropped but refresh
     * still runs.
     */
    CharPickListener listener;
    /**
     * when false, the five dialogto* buttons are hidden and the five dialog* buttons are relabeled
     * for mode; it is only read during setupView.
     */
    boolean showButtons;
    /**
     * selects the glyph set of the dialoga to dialoge buttons; 1, 2 and 3 have their own chars in
     * setupView and onClick, and any other value keeps the layout labels and sends the default
     * chars.
     */
    int mode;

    /**
     * tab headers; each one is made unclickable while it is the selected tab.
     */
    TextView physMenu;
    TextView mathMenu;
    TextView userMenu;
    /**
     * tab highlight drawables built in applyTheme; they stay null until then, so updateMenuState
     * run before applyTheme leaves the selected tab with no background.
     */
    GradientDrawable physBackground;
    GradientDrawable userBackground;
    GradientDrawable mathBackground;
    /**
     * scrolled back to the top on every tab change.
     */
    ScrollView scroller;
    /**
     * static, so the chosen tab is shared by all instances and outlives a closed dialog: a new
     * instance opens on the tab picked last. 0 is the physics holder, 1 math, 2 user;
     * updateMenuState ignores other values.
     */
    static int selectedMenu = 0;


    /**
     * forwards one picked char and then calls the inherited refresh; it is reached only from the
     * delayed Runnable in onClick.
     */
    public  void deliverChar(char c) {
        if(listener != null)
            listener.onCharPicked2(c);
        // refresh runs even when no listener is set.
        refresh();
    }

    /**
     * showButtons and mode are stored before setupView because setupView reads both; with the
     * order swapped it would see false and 0, hide the dialogto* buttons and relabel nothing.
     */
    public ConstantsDialog(Context context, boolean showButtons, int mode) {
        super(context);
        this.showButtons = showButtons;
        this.mode = mode;

        setupView(context);
    }

    /**
     * inflates and wires the layout once; bindClickListeners, applyTypeface and applyTexts all
     * look views up inside contentView, so the inflate must come first. colors and tab highlights
     * are not set here but in applyTheme.
     */
    public void setupView(Context context) {

        // every later findViewById call in this class searches inside this view.
        contentView = inflateLayout(R.layout.dialog_constants);
        scroller = contentView.findViewById(R.id.scroller);
        physMenu = contentView.findViewById(R.id.menuPhys);
        mathMenu = contentView.findViewById(R.id.menuMath);
        userMenu =contentView.findViewById(R.id.menuUser);


        // every tab, constant row and extra button is routed to this dialog's onClick.
        bindClickListeners();

        applyTypeface();

        // these labels are the text that applyTheme later measures when it fits the tab size.
        applyTexts();


        // only the dialogto* column is hidden; the dialog* buttons stay visible and, for modes 1
        // to 3, get the same chars that onClick sends for them, so each label matches what a tap
        // delivers. with showButtons true this relabel is skipped and the layout labels stay.
        if (!showButtons) {
            contentView.findViewById(R.id.dialogtoa).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtob).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtoc).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtod).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogtoe).setVisibility(View.GONE);

            // the mode picks which glyph set the remaining buttons show
            switch (mode) {


                // mode 1: each char here equals the one onClick sends for the same button in mode
                // 1.
                case 1: {

                    ((TextView) contentView.findViewById(R.id.dialoga)).setText(String.valueOf('\uEA5F'));
                    ((TextView) contentView.findViewById(R.id.dialogb)).setText(String.valueOf('\uEA60'));
                    ((TextView) contentView.findViewById(R.id.dialogc)).setText(String.valueOf('\uEA61'));
                    ((TextView) contentView.findViewById(R.id.dialogd)).setText(String.valueOf('\uEA62'));
                    ((TextView) contentView.findViewById(R.id.dialoge)).setText(String.valueOf('\uEA63'));

                    break;
                }
                // mode 2: the five chars follow straight on from the last char of mode 1.
                case 2: {

                    ((TextView) contentView.findViewById(R.id.dialoga)).setText(String.valueOf('\uEA64'));
                    ((TextView) contentView.findViewById(R.id.dialogb)).setText(String.valueOf('\uEA65'));
                    ((TextView) contentView.findViewById(R.id.dialogc)).setText(String.valueOf('\uEA66'));
                    ((TextView) contentView.findViewById(R.id.dialogd)).setText(String.valueOf('\uEA67'));
                    ((TextView) contentView.findViewById(R.id.dialoge)).setText(String.valueOf('\uEA68'));

                    break;
                }
                // mode 3 continues the same run; a mode outside 1 to 3 matches no case and leaves
                // the layout text as it is.
                case 3: {

                    ((TextView) contentView.findViewById(R.id.dialoga)).setText(String.valueOf('\uEA69'));
                    ((TextView) contentView.findViewById(R.id.dialogb)).setText(String.valueOf('\uEA6A'));
                    ((TextView) contentView.findViewById(R.id.dialogc)).setText(String.valueOf('\uEA6B'));
                    ((TextView) contentView.findViewById(R.id.dialogd)).setText(String.valueOf('\uEA6C'));
                    ((TextView) contentView.findViewById(R.id.dialoge)).setText(String.valueOf('\uEA6D'));

                    break;
                }
            }
        }
    }

    /**
     * registers this dialog as the click listener; a view left out here never reaches onClick, so
     * a new row or button has to be added here, and, unless it is a tag-driven row, in onClick as
     * well.
     */
    public void bindClickListeners() {

        physMenu.setOnClickListener(this);
        mathMenu.setOnClickListener(this);
        userMenu.setOnClickListener(this);

        // rows 1 to 26 of the physics holder; onClick has no case for these ids, so each delivers
        // the first char of its view tag.
        contentView.findViewById(R.id.constantline1).setOnClickListener(this);
        contentView.findViewById(R.id.constantline2).setOnClickListener(this);
        contentView.findViewById(R.id.constantline3).setOnClickListener(this);
        contentView.findViewById(R.id.constantline4).setOnClickListener(this);
        contentView.findViewById(R.id.constantline5).setOnClickListener(this);
        contentView.findViewById(R.id.constantline6).setOnClickListener(this);
        contentView.findViewById(R.id.constantline7).setOnClickListener(this);
        contentView.findViewById(R.id.constantline8).setOnClickListener(this);
        contentView.findViewById(R.id.constantline9).setOnClickListener(this);
        contentView.findViewById(R.id.constantline10).setOnClickListener(this);
        contentView.findViewById(R.id.constantline11).setOnClickListener(this);
        contentView.findViewById(R.id.constantline12).setOnClickListener(this);
        contentView.findViewById(R.id.constantline13).setOnClickListener(this);
        contentView.findViewById(R.id.constantline14).setOnClickListener(this);
        contentView.findViewById(R.id.constantline15).setOnClickListener(this);
        contentView.findViewById(R.id.constantline16).setOnClickListener(this);
        contentView.findViewById(R.id.constantline17).setOnClickListener(this);
        contentView.findViewById(R.id.constantline18).setOnClickListener(this);
        contentView.findViewById(R.id.constantline19).setOnClickListener(this);
        contentView.findViewById(R.id.constantline20).setOnClickListener(this);
        contentView.findViewById(R.id.constantline21).setOnClickListener(this);
        contentView.findViewById(R.id.constantline22).setOnClickListener(this);
        contentView.findViewById(R.id.constantline23).setOnClickListener(this);
        contentView.findViewById(R.id.constantline24).setOnClickListener(this);
        contentView.findViewById(R.id.constantline25).setOnClickListener(this);
        contentView.findViewById(R.id.constantline26).setOnClickListener(this);

        // rows 1a to 11a of the math holder, handled the same way through their tags.
        contentView.findViewById(R.id.constantline1a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline2a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline3a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline4a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline5a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline6a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline7a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline8a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline9a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline10a).setOnClickListener(this);
        contentView.findViewById(R.id.constantline11a).setOnClickListener(this);

        // the ten extra buttons; dialogto* always send fixed chars, while dialog* send chars
        // chosen by mode.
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
    }

    /**
     * paints every listed label in the one dialogText color from the ThemeColors singleton; it is
     * called from applyTheme, so a new theme reaches these views only when applyTheme runs again.
     */
    public void applyTextColor() {

        ThemeColors theme = ThemeColors.getInstance();

        // tabs first, then constant values, captions and the ten buttons; any view in the layout
        // not listed here keeps its layout color.
        physMenu.setTextColor(theme.dialogText);
        mathMenu.setTextColor(theme.dialogText);
        userMenu.setTextColor(theme.dialogText);

        ((TextView) contentView.findViewById(R.id.constant1)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant2)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant3)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant4)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant5)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant6)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant7)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant8)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant9)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant10)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant11)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant12)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant13)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant14)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant15)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant16)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant17)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant18)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant19)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant20)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant21)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant22)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant23)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant24)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant25)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant26)).setTextColor(theme.dialogText);

        ((TextView) contentView.findViewById(R.id.constant1a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant2a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant3a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant4a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant5a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant6a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant7a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant8a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant9a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant10a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.constant11a)).setTextColor(theme.dialogText);


        ((TextView) contentView.findViewById(R.id.textView1)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView2)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView3)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView4)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView5)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView6)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView7)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView8)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView9)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView10)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView11)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView12)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView13)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView14)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView15)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView16)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView17)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView18)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView19)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView20)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView21)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView22)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView23)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView24)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView25)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView26)).setTextColor(theme.dialogText);

        ((TextView) contentView.findViewById(R.id.textView1a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView2a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView3a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView4a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView5a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView6a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView7a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView8a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView9a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView10a)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.textView11a)).setTextColor(theme.dialogText);

        ((TextView) contentView.findViewById(R.id.dialogtoa)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialoga)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogtob)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogb)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogtoc)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogc)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogtod)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogd)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialogtoe)).setTextColor(theme.dialogText);
        ((TextView) contentView.findViewById(R.id.dialoge)).setTextColor(theme.dialogText);
    }

    /**
     * loads the font from assets once per call and shares that one Typeface across all labels;
     * createFromAsset throws if the asset cannot be found, and since setupView calls this, the
     * constructor would fail with it.
     */
    public void applyTypeface() {

        Typeface regular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // the typeface of the tab labels also affects the text widths that applyTheme measures to
        // fit them.
        physMenu.setTypeface(regular);
        mathMenu.setTypeface(regular);
        userMenu.setTypeface(regular);

        ((TextView) contentView.findViewById(R.id.constant1)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant2)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant3)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant4)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant5)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant6)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant7)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant8)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant9)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant10)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant11)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant12)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant13)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant14)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant15)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant16)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant17)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant18)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant19)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant20)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant21)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant22)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant23)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant24)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant25)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant26)).setTypeface(regular);

        ((TextView) contentView.findViewById(R.id.constant1a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant2a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant3a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant4a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant5a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant6a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant7a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant8a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant9a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant10a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.constant11a)).setTypeface(regular);

        ((TextView) contentView.findViewById(R.id.textView1)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView2)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView3)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView4)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView5)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView6)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView7)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView8)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView9)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView10)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView11)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView12)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView13)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView14)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView15)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView16)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView17)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView18)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView19)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView20)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView21)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView22)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView23)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView24)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView25)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView26)).setTypeface(regular);

        ((TextView) contentView.findViewById(R.id.textView1a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView2a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView3a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView4a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView5a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView6a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView7a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView8a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView9a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView10a)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.textView11a)).setTypeface(regular);

        ((TextView) contentView.findViewById(R.id.dialogtoa)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialoga)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialogtob)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialogb)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialogtoc)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialogc)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialogtod)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialogd)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialogtoe)).setTypeface(regular);
        ((TextView) contentView.findViewById(R.id.dialoge)).setTypeface(regular);
    }

    /**
     * sets the tab names and the row captions from LanguageHelper; the constant* views are not
     * touched here.
     */
    public void applyTexts() {

        LanguageHelper helper = LanguageHelper.getInstance();

        // longer translations of these three names shrink all three tabs together in applyTheme.
        physMenu.setText(helper.getString(R.string.menu_phys));
        mathMenu.setText(helper.getString(R.string.menu_math));
        userMenu.setText(helper.getString(R.string.menu_user));

        ((TextView) contentView.findViewById(R.id.textView1)).setText(helper.getString(R.string.speedoflightinavacuum));
        ((TextView) contentView.findViewById(R.id.textView2)).setText(helper.getString(R.string.universalgravitational));
        ((TextView) contentView.findViewById(R.id.textView3)).setText(helper.getString(R.string.planck));
        ((TextView) contentView.findViewById(R.id.textView4)).setText(helper.getString(R.string.reducedplanck));
        ((TextView) contentView.findViewById(R.id.textView5)).setText(helper.getString(R.string.elementarycharge));
        ((TextView) contentView.findViewById(R.id.textView6)).setText(helper.getString(R.string.Boltzmannconstant));
        ((TextView) contentView.findViewById(R.id.textView7)).setText(helper.getString(R.string.molargasconstant));
        ((TextView) contentView.findViewById(R.id.textView8)).setText(helper.getString(R.string.Avagadrosnumber));
        ((TextView) contentView.findViewById(R.id.textView9)).setText(helper.getString(R.string.earthacceleration));
        ((TextView) contentView.findViewById(R.id.textView10)).setText(helper.getString(R.string.permeability));
        ((TextView) contentView.findViewById(R.id.textView11)).setText(helper.getString(R.string.permittivity));
        ((TextView) contentView.findViewById(R.id.textView12)).setText(helper.getString(R.string.coulombconstant));
        ((TextView) contentView.findViewById(R.id.textView13)).setText(helper.getString(R.string.faradayconstant));
        ((TextView) contentView.findViewById(R.id.textView14)).setText(helper.getString(R.string.atomicmassunit));
        ((TextView) contentView.findViewById(R.id.textView15)).setText(helper.getString(R.string.electronmass));
        ((TextView) contentView.findViewById(R.id.textView16)).setText(helper.getString(R.string.protonmass));
        ((TextView) contentView.findViewById(R.id.textView17)).setText(helper.getString(R.string.neutronmass));
        ((TextView) contentView.findViewById(R.id.textView18)).setText(helper.getString(R.string.stefanconstant));
        ((TextView) contentView.findViewById(R.id.textView19)).setText(helper.getString(R.string.Wienconstant));
        ((TextView) contentView.findViewById(R.id.textView20)).setText(helper.getString(R.string.Rydbergconstant));
        ((TextView) contentView.findViewById(R.id.textView21)).setText(helper.getString(R.string.Bohrmagneton));
        ((TextView) contentView.findViewById(R.id.textView22)).setText(helper.getString(R.string.characteristicimpedance));
        ((TextView) contentView.findViewById(R.id.textView23)).setText(helper.getString(R.string.magneticfluxquantum));
        ((TextView) contentView.findViewById(R.id.textView24)).setText(helper.getString(R.string.Bohrradius));
        ((TextView) contentView.findViewById(R.id.textView25)).setText(helper.getString(R.string.finestructureconstant));
        ((TextView) contentView.findViewById(R.id.textView26)).setText(helper.getString(R.string.nuclearmagneton));

        ((TextView) contentView.findViewById(R.id.textView1a)).setText(helper.getString(R.string.eulersnumber));
        ((TextView) contentView.findViewById(R.id.textView2a)).setText(helper.getString(R.string.eulermaschconst));
        ((TextView) contentView.findViewById(R.id.textView3a)).setText(helper.getString(R.string.feigenbaumconst));
        ((TextView) contentView.findViewById(R.id.textView4a)).setText(helper.getString(R.string.feigenbaumconst));
        ((TextView) contentView.findViewById(R.id.textView5a)).setText(helper.getString(R.string.aperyconst));
        ((TextView) contentView.findViewById(R.id.textView6a)).setText(helper.getString(R.string.goldenratio));
        ((TextView) contentView.findViewById(R.id.textView7a)).setText(helper.getString(R.string.conwayconst));
        ((TextView) contentView.findViewById(R.id.textView8a)).setText(helper.getString(R.string.khinchinconst));
        ((TextView) contentView.findViewById(R.id.textView9a)).setText(helper.getString(R.string.glaisherconst));
        ((TextView) contentView.findViewById(R.id.textView10a)).setText(helper.getString(R.string.catalanconst));
        ((TextView) contentView.findViewById(R.id.textView11a)).setText(helper.getString(R.string.soldnerconst));
    }

    /**
     * shows the holder for selectedMenu, highlights that tab and makes it unclickable, and makes
     * the other tabs clickable again. cases 0 and 1 break out to the shared tail, which resets
     * userMenu; case 2 sets userMenu itself and returns before the tail so its highlight is not
     * undone.
     */
    void updateMenuState() {

        // each tab switch starts at the top of the scroller, whichever holder had been scrolled.
        scroller.scrollTo(0, 0);
        // example: selectedMenu 1 shows mathHolder, gives mathMenu mathBackground, clears
        // physMenu, then breaks to the tail, which clears userMenu.
        switch(selectedMenu) {

            case 0: {

                contentView.findViewById(R.id.physHolder).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.mathHolder).setVisibility(View.GONE);
                contentView.findViewById(R.id.userHolder).setVisibility(View.GONE);

                physMenu.setBackground(physBackground);
                // with clicks and focus off, taps on the tab already shown do not reach onClick.
                physMenu.setClickable(false);
                physMenu.setFocusable(false);

                mathMenu.setBackground(null);
                mathMenu.setClickable(true);
                mathMenu.setFocusable(true);

                break;
            }

            // math selected: the same pattern with the roles of physMenu and mathMenu swapped.
            case 1: {

                contentView.findViewById(R.id.physHolder).setVisibility(View.GONE);
                contentView.findViewById(R.id.mathHolder).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.userHolder).setVisibility(View.GONE);

                physMenu.setBackground(null);
                physMenu.setClickable(true);
                physMenu.setFocusable(true);

                mathMenu.setBackground(mathBackground);
                mathMenu.setClickable(false);
                mathMenu.setFocusable(false);

                break;
            }

            // user selected: both other tabs are cleared here, then userMenu takes userBackground.
            case 2: {

                contentView.findViewById(R.id.physHolder).setVisibility(View.GONE);
                contentView.findViewById(R.id.mathHolder).setVisibility(View.GONE);
                contentView.findViewById(R.id.userHolder).setVisibility(View.VISIBLE);

                physMenu.setBackground(null);
                physMenu.setClickable(true);
                physMenu.setFocusable(true);

                mathMenu.setBackground(null);
                mathMenu.setClickable(true);
                mathMenu.setFocusable(true);

                userMenu.setBackground(userBackground);
                userMenu.setClickable(false);
                userMenu.setFocusable(false);

                return;
            }

            // any other value changes nothing but the scroll position.
            default:
                return;
        }

        // tail for cases 0 and 1 only; without it the user tab would stay highlighted and
        // unclickable after leaving it.
        userMenu.setBackground(null);
        userMenu.setClickable(true);
        userMenu.setFocusable(true);
    }

    /**
     * builds the themed look and shows the dialog. the three tab drawables are made before
     * updateMenuState at the end needs them, and the label fit comes after show() because it reads
     * getMeasuredWidth, which is 0 for a view not yet measured.
     */
    @Override
    public void applyTheme() {

        // all colors below come from this one ThemeColors instance.
        ThemeColors theme = ThemeColors.getInstance();

        // the strip behind the tabs uses grayColor while the selected tab's drawable uses
        // dialogBackground, so the chosen tab stands out from the strip.
        contentView.findViewById(R.id.menuBackground).setBackgroundColor(theme.grayColor);



        // a new drawable on each call, so new theme colors replace the old ones; each tab has its
        // own instance so their corners can differ.
        physBackground = new GradientDrawable();
        physBackground.setShape(GradientDrawable.RECTANGLE);
        float corner = context.getResources().getDimensionPixelSize(R.dimen.folderCorner);
        // setCornerRadii takes x and y radii for top-left, top-right, bottom-right and bottom-left
        // in that order; here only top-right is rounded, by corner pixels.
        physBackground.setCornerRadii(new float[] { 0, 0, corner, corner, 0, 0, 0, 0 });
        physBackground.setColor(theme.dialogBackground);

        userBackground = new GradientDrawable();
        userBackground.setShape(GradientDrawable.RECTANGLE);
        // user tab: only top-left is rounded.
        userBackground.setCornerRadii(new float[] { corner, corner, 0, 0, 0, 0, 0, 0 });
        userBackground.setColor(theme.dialogBackground);

        mathBackground = new GradientDrawable();
        mathBackground.setShape(GradientDrawable.RECTANGLE);
        // math tab: both top corners rounded, bottom square.
        mathBackground.setCornerRadii(new float[] { corner, corner, corner, corner, 0, 0, 0, 0 });
        mathBackground.setColor(theme.dialogBackground);

        applyTextColor();

        float strokeWidth;
        // one pixel is added to the dimension; example: a dialog_stroke of 2 px gives a stroke
        // width of 3.
        strokeWidth = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float roundCorner = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        // the stroke width and corner radius go into the frame, which is filled with
        // dialogBackground and outlined in themeColor.
        StrokeStyle strokeStyle = new StrokeStyle(strokeWidth, roundCorner);
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(theme.dialogBackground);
        background.setStrokeColor(theme.themeColor);
        setBackground(background);

        show();

        // shrink the three menu labels to one common size that fits each of them
        float maxPixelSize = physMenu.getTextSize();
        {
            // the paint still has this label's own size, since setTextSize only runs after all
            // three checks.
            Paint paint = physMenu.getPaint();
            String str = physMenu.getText().toString();
            // the running size is scaled by 0.9 times width over text width and the smaller value
            // kept. example: size 40 px, measured width 200, text 250 px wide gives 40 * 0.9 * 200
            // / 250 = 28.8, so 28.8 is kept; a text 150 px wide gives 48, and 40 stays.
            maxPixelSize = Math.min(maxPixelSize, maxPixelSize * 0.9f * physMenu.getMeasuredWidth() / paint.measureText(str));
        }
        {
            Paint paint = mathMenu.getPaint();
            String str = mathMenu.getText().toString();
            // the math tab starts from the already reduced value, so earlier factors carry over;
            // from 28.8 with width 200 and text 180 px wide it gives 28.8 * 0.9 * 200 / 180 = 28.8
            // again.
            maxPixelSize = Math.min(maxPixelSize, maxPixelSize * 0.9f * mathMenu.getMeasuredWidth() / paint.measureText(str));
        }
        {
            Paint paint = userMenu.getPaint();
            String str = userMenu.getText().toString();
            // an empty label measures 0 and gives Infinity here, so min keeps the previous value;
            // a label with 0 measured width gives 0, and all three tabs then end at size 0.
            maxPixelSize = Math.min(maxPixelSize, 0.9f * maxPixelSize * userMenu.getMeasuredWidth() / paint.measureText(str));
        }
        // one shared size for all three tabs, set in raw pixels to match the pixel value
        // getTextSize returned.
        physMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxPixelSize);
        mathMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxPixelSize);
        userMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxPixelSize);

        // runs after the drawables exist and restores the tab held in the static selectedMenu.
        updateMenuState();
    }

    /**
     * every tap first plays key feedback, tab switches included. the view id picks the char: tab
     * ids switch tabs and return without delivering, and any id not listed falls to the tag branch
     * that the constant rows use.
     */
    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();

        // final so the anonymous Runnable below can capture it; each branch that reaches the post
        // assigns it exactly once.
        final char c;
        int id = view.getId();

        // the dialogto* buttons send a fixed char whatever the mode.
        if (id == R.id.dialogtoa) {

            c = '\uEA1D';
        }
        else if (id == R.id.dialoga) {

            // dialoga to dialoge send the char setupView showed for modes 1 to 3; any other mode
            // sends a default char that setupView never writes to the label.
            switch (mode) {

                case 1: {
                    c = '\uEA5F';
                    break;
                }

                case 2: {
                    c = '\uEA64';
                    break;
                }

                case 3: {
                    c = '\uEA69';
                    break;
                }

                default: {
                    c = '\uEA02';
                    break;
                }
            }
        }
        else if (id == R.id.dialogtob) {

            c = '\uEA1E';
        }
        else if (id == R.id.dialogb) {

            switch (mode) {

                case 1: {
                    c = '\uEA60';
                    break;
                }

                case 2: {
                    c = '\uEA65';
                    break;
                }

                case 3: {
                    c = '\uEA6A';
                    break;
                }

                default: {
                    c = '\uEA03';
                    break;
                }
            }
        }
        else if (id == R.id.dialogtoc) {

            c = '\uEA1F';
        }
        else if (id == R.id.dialogc) {

            switch (mode) {

                case 1: {
                    c = '\uEA61';
                    break;
                }

                case 2: {
                    c = '\uEA66';
                    break;
                }

                case 3: {
                    c = '\uEA6B';
                    break;
                }

                default: {
                    c = '\uEA04';
                    break;
                }
            }
        }
        else if (id == R.id.dialogtod) {

            c = '\uEA20';
        }
        else if (id == R.id.dialogd) {

            switch (mode) {

                case 1: {
                    c = '\uEA62';
                    break;
                }

                case 2: {
                    c = '\uEA67';
                    break;
                }

                case 3: {
                    c = '\uEA6C';
                    break;
                }

                default: {
                    c = '\uEA05';
                    break;
                }
            }
        }
        else if (id == R.id.dialogtoe) {

            c = '\uEA21';
        }
        else if (id == R.id.dialoge) {

            switch (mode) {

                case 1: {
                    c = '\uEA63';
                    break;
                }

                case 2: {
                    c = '\uEA68';
                    break;
                }

                case 3: {
                    c = '\uEA6D';
                    break;
                }

                default: {
                    c = '\uEA06';
                    break;
                }
            }
        }
        else if(id == R.id.menuPhys) {

            // tab ids only change selectedMenu and redraw the tabs; the early return skips
            // delivery, so no char reaches the listener.
            selectedMenu = 0;
            updateMenuState();
            return;
        }
        else if(id == R.id.menuMath) {

            selectedMenu = 1;
            updateMenuState();
            return;
        }
        else if(id == R.id.menuUser) {

            selectedMenu = 2;
            updateMenuState();
            return;
        }
        else {

            // constant rows carry their char as the first char of their tag. a view with no tag
            // throws NullPointerException here, an empty tag throws
            // StringIndexOutOfBoundsException, and a longer tag sends only its first char.
            String str = view.getTag().toString();
            c = str.charAt(0);
        }

        // delivery is posted 100 ms later on the view's message queue, so the listener and refresh
        // run after onClick has returned.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // View.postDelayed runs this on the UI thread, so the listener is called there
                // too.
                deliverChar(c);
            }
        }, 100L);
    }

    /**
     * replaces any earlier listener; passing null stops delivery while refresh still runs after
     * each pick.
     */
    public void setListener(CharPickListener listener) {

        this.listener = listener;
    }

    /**
     * receiver for picks: one char per tap on a constant row or extra button, none for tab taps.
     */
    public interface CharPickListener {

        /**
         * called with the resolved char, before the dialog's refresh.
         */
        void onCharPicked2(char c);
    }
}
