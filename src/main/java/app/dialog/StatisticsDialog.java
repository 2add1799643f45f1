/*
 * Builds a two-tab statistics picker dialog in which each item becomes a numeric key code handed
 * to a listener. initViews inflates the layout and sends every item and both tab labels to the one
 * onClick handler. It also sets fonts and localized titles. applyTheme then colors the views,
 * builds the tab highlight drawables, shows the dialog, sizes the tab labels and finally calls
 * updateMenuVisibility. onClick either changes the static viewMode and redraws the panes, or
 * schedules dispatchKey 100 ms later; dispatchKey forwards the key to the listener and then calls
 * refresh.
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

import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.AppSettings;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;

/**
 * The dialog for inserting statistics functions.
 */
public class StatisticsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receiver of the key codes produced by item taps; onKey2 is reached only through dispatchKey,
     * and is skipped when no listener has been set.
     */
    public interface Listener {
        /**
         * The key press signal sent to listener.
         * @param key key character
         */
        void onKey2(char key);
    }

    /**
     * Set through setListener and may stay null, in which case dispatchKey only calls refresh.
     */
    Listener listener;
    /**
     * Kept so every tab switch can scroll the item list back to its first row.
     */
    ScrollView scroller;
    /**
     * Tab labels act as the tab buttons; their text size is fitted in applyTheme and their
     * clickable state is toggled by updateMenuVisibility.
     */
    TextView dataMenu;
    TextView testsMenu;
    /**
     * Selected-tab highlights created in applyTheme; if updateMenuVisibility ran before applyTheme
     * these would still be null and no tab would get a highlight.
     */
    GradientDrawable dataBackground;
    GradientDrawable testsBackground;
    /**
     * Static, so the chosen tab is shared by all instances and survives closing the dialog; only 0
     * and 1 are ever assigned, and updateMenuVisibility changes nothing but the scroll position
     * for any other value.
     */
    static int viewMode = 0;  // 0 = data insertion, 1 = tests

    public StatisticsDialog(Context context) {
        super(context);
        // All views are looked up and wired here at construction, so contentView and the tab
        // fields exist before applyTheme or onClick touch them.
        initViews(context);
    }

    /**
     * Forwards one key code and then calls refresh, even when no listener is set; onClick reaches
     * it through a delayed runnable, but being public it can also be called directly.
     */
    public void dispatchKey(char key) {
        if (listener != null) {
            listener.onKey2(key);
        }

        // refresh runs after the listener returns, whether or not a listener exists.
        refresh();
    }

    /**
     * Runs once per instance: inflates the layout, registers this dialog as click listener for
     * both tabs and every item, applies one typeface and fills the tab labels and section titles
     * from LanguageHelper. Every item id registered here needs a matching branch in onClick,
     * because an unmatched id falls into the final else there and switches to the tests tab
     * instead of sending a key.
     */
    public void initViews(Context context) {
        // Inflate the dialog layout.
        contentView = inflateLayout(R.layout.dialog_statistics);

        // Loaded once from the app assets and reused for every label and item below.
        Typeface robotoTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // Looked up once here so updateMenuVisibility can reset the scroll position on each tab
        // switch.
        scroller = (ScrollView) contentView.findViewById(R.id.dialog_scroller);

        dataMenu = (TextView) contentView.findViewById(R.id.menuData);
        testsMenu = (TextView) contentView.findViewById(R.id.menuTests);

        // Register the click listeners for all items.
        dataMenu.setOnClickListener(this);
        // Both tabs and the items of both panes share one handler; items set to GONE take no taps,
        // so visibility alone decides which set is active.
        testsMenu.setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatOneVar)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatOneVarTab)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatTwoVar)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogConfInt)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogZInt)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogT2Int)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogTPInt)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogZ2Int)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogZPropInt)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogZ2PropInt)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatTne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatTless)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatTmore)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatT2ne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatT2less)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatT2more)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatTPne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatTPless)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatTPmore)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatTLRne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatTLRless)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatTLRmore)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatZne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatZless)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatZmore)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatZ2ne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatZ2less)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatZ2more)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatZPropne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatZPropless)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatZPropmore)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatZ2Propne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatZ2Propless)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatZ2Propmore)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatFtestne)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatFtestless)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatFtestmore)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogChiSqInd)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogChiSqFit)).setOnClickListener(this);

        (contentView.findViewById(R.id.dialogStatAnova1)).setOnClickListener(this);
        (contentView.findViewById(R.id.dialogStatAnova2)).setOnClickListener(this);

        // Set the custom font for all items.
        dataMenu.setTypeface(robotoTypeface);
        // Rows of type DialogIconText take the font through setFont, while plain TextView items
        // and titles use setTypeface; each cast must match the view type in the layout, or
        // findViewById's result fails the cast at runtime.
        testsMenu.setTypeface(robotoTypeface);

        ((DialogIconText) contentView.findViewById(R.id.dialogStatOneVar)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogStatOneVarTab)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogStatTwoVar)).setFont(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogCITitle)).setTypeface(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogConfInt)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogZInt)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogT2Int)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogTPInt)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogZ2Int)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogZPropInt)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogZ2PropInt)).setFont(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogTTitle)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogT2Title)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogTPTitle)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogTLRTitle)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatTne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatTless)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatTmore)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatT2ne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatT2less)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatT2more)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatTPne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatTPless)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatTPmore)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatTLRne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatTLRless)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatTLRmore)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogZTitle)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogZ2Title)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogZPropTitle)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogZ2PropTitle)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatZne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatZless)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatZmore)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatZ2ne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatZ2less)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatZ2more)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatZPropne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatZPropless)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatZPropmore)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatZ2Propne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatZ2Propless)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatZ2Propmore)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogStatFtestne)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatFtestless)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatFtestmore)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogFTitle)).setTypeface(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogChiTitle)).setTypeface(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogChiSqFit)).setFont(robotoTypeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogChiSqInd)).setFont(robotoTypeface);

        ((TextView) contentView.findViewById(R.id.dialogAnovaTitle)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatAnova1)).setTypeface(robotoTypeface);
        ((TextView) contentView.findViewById(R.id.dialogStatAnova2)).setTypeface(robotoTypeface);

        // Get the language strings.
        LanguageHelper helper = LanguageHelper.getInstance();

        // The tab text must be set before applyTheme runs, because applyTheme shrinks the label
        // size to fit exactly this text.
        dataMenu.setText(helper.getString(R.string.menu_data));
        testsMenu.setText(helper.getString(R.string.menu_tests));

        ((TextView) contentView.findViewById(R.id.dialogTTitle)).setText(helper.getString(R.string.stat_t_test));
        ((TextView) contentView.findViewById(R.id.dialogT2Title)).setText(helper.getString(R.string.stat_t2_test));
        ((TextView) contentView.findViewById(R.id.dialogTPTitle)).setText(helper.getString(R.string.stat_tP_test));
        ((TextView) contentView.findViewById(R.id.dialogTLRTitle)).setText(helper.getString(R.string.stat_tLR_test));

        ((TextView) contentView.findViewById(R.id.dialogZTitle)).setText(helper.getString(R.string.stat_z_test));
        ((TextView) contentView.findViewById(R.id.dialogZ2Title)).setText(helper.getString(R.string.stat_z2_test));
        ((TextView) contentView.findViewById(R.id.dialogZPropTitle)).setText(helper.getString(R.string.stat_zProp_test));
        ((TextView) contentView.findViewById(R.id.dialogZ2PropTitle)).setText(helper.getString(R.string.stat_z2Prop_test));

        ((TextView) contentView.findViewById(R.id.dialogFTitle)).setText(helper.getString(R.string.stat_f_test));

        ((TextView) contentView.findViewById(R.id.dialogChiTitle)).setText(helper.getString(R.string.stat_chi_test));

        ((TextView) contentView.findViewById(R.id.dialogAnovaTitle)).setText(helper.getString(R.string.stat_anova_test));
        ((TextView) contentView.findViewById(R.id.dialogStatAnova1)).setText(helper.getString(R.string.anova_1_way));
        ((TextView) contentView.findViewById(R.id.dialogStatAnova2)).setText(helper.getString(R.string.anova_2_way));
    }

    /**
     * Set the menu visibilities.
     */
    void updateMenuVisibility() {
        // Scrolls to the top so a freshly shown pane starts at its first row rather than at the
        // old pane's offset.
        scroller.scrollTo(0, 0);

        // Mode 0 shows the data and interval rows and hides every test holder, and mode 1 is the
        // exact inverse, so each switch fully sets both groups regardless of their previous state.
        switch (viewMode) {
            case 0:  // data entry
                // Data
                (contentView.findViewById(R.id.dialogStatOneVar)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogStatOneVarTab)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogStatTwoVar)).setVisibility(View.VISIBLE);

                (contentView.findViewById(R.id.dialogCISpace)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogCITitle)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogConfInt)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogZInt)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogT2Int)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogTPInt)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogZ2Int)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogZPropInt)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogZ2PropInt)).setVisibility(View.VISIBLE);

                // Hide the tests
                (contentView.findViewById(R.id.stat_tTest_holder)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.stat_tTest2_holder)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.stat_tTestP_holder)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.stat_tTestLR_holder)).setVisibility(View.GONE);

                (contentView.findViewById(R.id.stat_zTest_holder)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.stat_zTest2_holder)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.stat_zTestProp_holder)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.stat_zTest2Prop_holder)).setVisibility(View.GONE);

                (contentView.findViewById(R.id.stat_fTest_holder)).setVisibility(View.GONE);

                (contentView.findViewById(R.id.dialogChiSpace)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogChiTitle)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogChiSqInd)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogChiSqFit)).setVisibility(View.GONE);

                (contentView.findViewById(R.id.stat_anova_holder)).setVisibility(View.GONE);

                // The active tab gets the rounded highlight and stops being clickable or
                // focusable, so tapping it again does nothing; calling findViewById on the tab
                // itself returns the tab, since a view matches its own id.
                dataMenu.findViewById(R.id.menuData).setBackground(dataBackground);
                dataMenu.findViewById(R.id.menuData).setClickable(false);
                dataMenu.findViewById(R.id.menuData).setFocusable(false);

                // The other tab loses its highlight and becomes clickable, which is the only route
                // back to its pane.
                testsMenu.findViewById(R.id.menuTests).setBackground(null);
                testsMenu.findViewById(R.id.menuTests).setClickable(true);
                testsMenu.findViewById(R.id.menuTests).setFocusable(true);
                break;

            case 1:  // tests
                // Data
                (contentView.findViewById(R.id.dialogStatOneVar)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogStatOneVarTab)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogStatTwoVar)).setVisibility(View.GONE);

                (contentView.findViewById(R.id.dialogCISpace)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogCITitle)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogConfInt)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogZInt)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogT2Int)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogTPInt)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogZ2Int)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogZPropInt)).setVisibility(View.GONE);
                (contentView.findViewById(R.id.dialogZ2PropInt)).setVisibility(View.GONE);

                // Show the tests
                (contentView.findViewById(R.id.stat_tTest_holder)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.stat_tTest2_holder)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.stat_tTestP_holder)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.stat_tTestLR_holder)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.stat_zTest_holder)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.stat_zTest2_holder)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.stat_zTestProp_holder)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.stat_zTest2Prop_holder)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.stat_fTest_holder)).setVisibility(View.VISIBLE);

                (contentView.findViewById(R.id.dialogChiSpace)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogChiTitle)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogChiSqInd)).setVisibility(View.VISIBLE);
                (contentView.findViewById(R.id.dialogChiSqFit)).setVisibility(View.VISIBLE);

                (contentView.findViewById(R.id.stat_anova_holder)).setVisibility(View.VISIBLE);

                // Mirror of mode 0: the data tab becomes the clickable, unhighlighted one.
                dataMenu.findViewById(R.id.menuData).setBackground(null);
                dataMenu.findViewById(R.id.menuData).setClickable(true);
                dataMenu.findViewById(R.id.menuData).setFocusable(true);

                // The tests tab takes its own highlight, which rounds a different corner than the
                // data one.
                testsMenu.findViewById(R.id.menuTests).setBackground(testsBackground);
                testsMenu.findViewById(R.id.menuTests).setClickable(false);
                testsMenu.findViewById(R.id.menuTests).setFocusable(false);
                break;
        }
    }

    /**
     * Runs the base hint first and then, while showStatMessage is set, shows the statistics
     * info box.
     */
    @Override
    public void onShow() {
        // The base onShow runs first; the hint box is then added on top only while the settings
        // flag is true.
        super.onShow();

        // Read on every showing, so clearing it affects only later calls.
        if (AppSettings.getInstance().showStatMessage) {
            HintBox box = new HintBox(context);
            // Clearing the flag on dismissal stops later showings from building the box again; the
            // index passed to the callback is not used.
            box.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int index) {
                    // Do not show again.
                    AppSettings.getInstance().showStatMessage = false;
                }
            });

            box.setIsInfoBox(true);
            // The message comes from LanguageHelper, so it follows the current language like the
            // rest of the dialog.
            box.show(LanguageHelper.getInstance().getString(R.string.stat_help_message), 0, 0.0F, 0.0F);
        }
    }

    /**
     * Colors the views, builds the tab highlights and bordered background, shows the dialog, then
     * fits the tab labels and applies the stored tab. The order matters: the highlight drawables
     * must exist before updateMenuVisibility uses them, and the label widths are read only after
     * show(). Calling it again rebuilds all drawables from the current ThemeColors and calls
     * show() again.
     */
    @Override
    public void applyTheme() {
        ThemeColors colors = ThemeColors.getInstance();

        // Adjust the background color.
        (contentView.findViewById(R.id.menuBackground)).setBackgroundColor(colors.grayColor);

        // Make the selected-tab background of the data menu.
        dataBackground = new GradientDrawable();
        dataBackground.setShape(GradientDrawable.RECTANGLE);

        // One corner size in whole pixels, shared by both tab highlights.
        final float radius = context.getResources().getDimensionPixelSize(R.dimen.folderCorner);

        // GradientDrawable takes eight values, an x/y radius pair per corner in the order
        // top-left, top-right, bottom-right, bottom-left; with a radius of 12 px this array rounds
        // only the top-right corner, by 12 px.
        dataBackground.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, 0, 0});

        // Filled with the same color as the dialog body.
        dataBackground.setColor(colors.dialogBackground);

        // Make the selected-tab background of the tests menu.
        testsBackground = new GradientDrawable();
        testsBackground.setShape(GradientDrawable.RECTANGLE);
        // Same eight-value scheme with only the first pair set, so only the top-left corner is
        // rounded.
        testsBackground.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, 0, 0});
        testsBackground.setColor(colors.dialogBackground);

        // Tab labels and item rows use dialogText, while section titles below use dialogCheckText.
        dataMenu.setTextColor(colors.dialogText);
        testsMenu.setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogCITitle))).setTextColor(colors.dialogCheckText);

        (((TextView) contentView.findViewById(R.id.dialogTTitle))).setTextColor(colors.dialogCheckText);
        (((TextView) contentView.findViewById(R.id.dialogT2Title))).setTextColor(colors.dialogCheckText);
        (((TextView) contentView.findViewById(R.id.dialogTPTitle))).setTextColor(colors.dialogCheckText);
        (((TextView) contentView.findViewById(R.id.dialogTLRTitle))).setTextColor(colors.dialogCheckText);

        (((TextView) contentView.findViewById(R.id.dialogStatTne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatTless))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatTmore))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogStatT2ne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatT2less))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatT2more))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogStatTPne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatTPless))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatTPmore))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogStatTLRne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatTLRless))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatTLRmore))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogZTitle))).setTextColor(colors.dialogCheckText);
        (((TextView) contentView.findViewById(R.id.dialogZ2Title))).setTextColor(colors.dialogCheckText);
        (((TextView) contentView.findViewById(R.id.dialogZPropTitle))).setTextColor(colors.dialogCheckText);
        (((TextView) contentView.findViewById(R.id.dialogZ2PropTitle))).setTextColor(colors.dialogCheckText);

        (((TextView) contentView.findViewById(R.id.dialogStatZne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatZless))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatZmore))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogStatZ2ne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatZ2less))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatZ2more))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogStatZPropne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatZPropless))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatZPropmore))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogStatZ2Propne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatZ2Propless))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatZ2Propmore))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogStatFtestne))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatFtestless))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatFtestmore))).setTextColor(colors.dialogText);

        (((TextView) contentView.findViewById(R.id.dialogFTitle))).setTextColor(colors.dialogCheckText);

        (((TextView) contentView.findViewById(R.id.dialogChiTitle))).setTextColor(colors.dialogCheckText);
        (((TextView) contentView.findViewById(R.id.dialogAnovaTitle))).setTextColor(colors.dialogCheckText);

        (((TextView) contentView.findViewById(R.id.dialogStatAnova1))).setTextColor(colors.dialogText);
        (((TextView) contentView.findViewById(R.id.dialogStatAnova2))).setTextColor(colors.dialogText);

        // Border and corner sizes of the dialog background.
        final float borderWidth = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        // The border width is the dialog_stroke dimension plus 1 px, so a 2 px dimension gives a 3
        // px border; radius2 is the dialog's corner size, separate from the tab corner radius.
        final float radius2 = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);

        // Make a colored border.
        DialogBackground background = new DialogBackground(new StrokeStyle(borderWidth, radius2));
        // The dialog body is filled with dialogBackground, the same color as the tab highlights,
        // and stroked in themeColor.
        background.setFillColor(colors.dialogBackground);
        background.setStrokeColor(colors.themeColor);

        setBackground(background);

        // show() comes before the fitting below, which divides by nothing but multiplies by
        // getMeasuredWidth(); a tab not yet measured reports 0 and would drive the size to 0.
        show();

        // Fit the text labels.
        float labelSize = dataMenu.getTextSize();
        Paint paint;
        String text;

        // Fit the data label.
        paint = dataMenu.getPaint();
        // measureText uses the paint's current size, which at this point is still the size from
        // the layout.
        text = dataMenu.getText().toString();

        // Shrinks to 90% of the size at which the text would just fill the tab. Example: size 40
        // px, tab 200 px wide, text 250 px gives 40 × 0.9 × 200 / 250 = 28.8 px. A 150 px text
        // gives 48 px and min keeps 40, so labels never grow. An empty text measures 0, the
        // quotient is infinity, and the size stays unchanged.
        labelSize = Math.min(labelSize, labelSize * 0.9f * dataMenu.getMeasuredWidth() / paint.measureText(text));

        // Fit the test label, starting from the fitted data label size.
        paint = testsMenu.getPaint();
        text = testsMenu.getText().toString();

        // The tests ratio multiplies the size already fitted for the data label, while testsMenu's
        // paint still measures at its layout size; continuing the example, a 200 px tab with 100
        // px text gives 0.9 × 28.8 × 2 = 51.84, so min keeps 28.8.
        labelSize = Math.min(labelSize, 0.9f * labelSize * testsMenu.getMeasuredWidth() / paint.measureText(text));

        // Scale both labels equally.
        dataMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        // The value is in pixels because getTextSize and measureText work in pixels; the
        // one-argument setTextSize would read it as sp.
        testsMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

        // Runs last, once the highlight drawables exist, so the stored static viewMode decides
        // which pane opens.
        updateMenuVisibility();
    }

    /**
     * Send the key of the clicked item, or switch between the data and tests menus.
     * @param view view object
     */
    @Override
    public void onClick(View view) {
        // Play key-click feedback.
        KeyFeedback.playKeyFeedback();

        // Every tap lands here: item ids map to fixed key codes, the data tab selects mode 0, and
        // any other id, in practice the tests tab, selects mode 1.
        final int id = view.getId();
        // Final so the delayed runnable below can capture it.
        final int key;

        // Each code here is below 65536, so the later (char) cast keeps it unchanged; 60112, for
        // instance, becomes the char whose value is 60112.
        if (id == R.id.dialogStatOneVar) {
            key = 60112;
        } else if (id == R.id.dialogStatOneVarTab) {
            key = 60113;
        } else if (id == R.id.dialogStatTwoVar) {
            key = 60114;
        } else if (id == R.id.dialogConfInt) {
            key = 60115;
        } else if (id == R.id.dialogZInt) {
            key = 60126;
        } else if (id == R.id.dialogT2Int) {
            key = 60156;
        } else if (id == R.id.dialogTPInt) {
            key = 60157;
        } else if (id == R.id.dialogZ2Int) {
            key = 60158;
        } else if (id == R.id.dialogZPropInt) {
            key = 60159;
        } else if (id == R.id.dialogZ2PropInt) {
            key = 60160;
        } else if (id == R.id.dialogStatTne) {
            key = 60127;
        } else if (id == R.id.dialogStatTless) {
            key = 60129;
        } else if (id == R.id.dialogStatTmore) {
            key = 60131;
        } else if (id == R.id.dialogStatT2ne) {
            key = 60135;
        } else if (id == R.id.dialogStatT2less) {
            key = 60136;
        } else if (id == R.id.dialogStatT2more) {
            key = 60137;
        } else if (id == R.id.dialogStatTPne) {
            key = 60138;
        } else if (id == R.id.dialogStatTPless) {
            key = 60139;
        } else if (id == R.id.dialogStatTPmore) {
            key = 60140;
        } else if (id == R.id.dialogStatTLRne) {
            key = 60188;
        } else if (id == R.id.dialogStatTLRless) {
            key = 60189;
        } else if (id == R.id.dialogStatTLRmore) {
            key = 60190;
        } else if (id == R.id.dialogStatZne) {
            key = 60128;
        } else if (id == R.id.dialogStatZless) {
            key = 60130;
        } else if (id == R.id.dialogStatZmore) {
            key = 60132;
        } else if (id == R.id.dialogStatZ2ne) {
            key = 60141;
        } else if (id == R.id.dialogStatZ2less) {
            key = 60142;
        } else if (id == R.id.dialogStatZ2more) {
            key = 60143;
        } else if (id == R.id.dialogStatZPropne) {
            key = 60161;
        } else if (id == R.id.dialogStatZPropless) {
            key = 60162;
        } else if (id == R.id.dialogStatZPropmore) {
            key = 60163;
        } else if (id == R.id.dialogStatZ2Propne) {
            key = 60164;
        } else if (id == R.id.dialogStatZ2Propless) {
            key = 60165;
        } else if (id == R.id.dialogStatZ2Propmore) {
            key = 60166;
        } else if (id == R.id.dialogStatFtestne) {
            key = 60178;
        } else if (id == R.id.dialogStatFtestless) {
            key = 60179;
        } else if (id == R.id.dialogStatFtestmore) {
            key = 60180;
        } else if (id == R.id.dialogChiSqInd) {
            key = 60116;
        } else if (id == R.id.dialogChiSqFit) {
            key = 60117;
        } else if (id == R.id.dialogStatAnova1) {
            key = 60186;
        } else if (id == R.id.dialogStatAnova2) {
            key = 60191;
        } else if (id == R.id.menuData) {
            // Tab switches return early, so no key is sent and refresh is not called.
            viewMode = 0;
            updateMenuVisibility();
            return;
        } else {
            // This branch catches the tests tab but also any clickable view with no branch above,
            // so a newly wired item lacking a branch here would switch tabs instead of sending a
            // key.
            viewMode = 1;
            updateMenuVisibility();
            return;
        }

        // The key reaches dispatchKey 100 ms after the tap, on the thread that handles
        // contentView's messages, not inside this click call.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The int code is narrowed to char for the Listener signature; a value above 65535
                // would wrap, which none of the codes above reach.
                dispatchKey((char) key);
            }
        }, 100);
    }

    /**
     * Assign the listener
     *
     * @param listener reference to object
     */
    public void setListener(Listener listener) {
        // Replaces any earlier listener; passing null stops key delivery while dispatchKey still
        // calls refresh.
        this.listener = listener;
    }
}
