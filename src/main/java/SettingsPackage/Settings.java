/*
 * A scrolling settings panel that gathers the rows of its elementsHolder layout into an array and
 * fills them from stored preferences for whichever activity hosts it. Each setup overload builds
 * that array and looks rows up by view id to set their values, ranges, on/off states and
 * visibility. It then gives every row the activity as listener and a shared font. Last, it enables
 * or greys out colour and theme rows depending on the static AppSettings.customNumber. One setup
 * call must run before any other method here, because items stays null until then.
 */
package SettingsPackage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.theme.AppSettings;

import zaltara.scientificcalculatorprofadfree.BarChartActivity;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.EquationEditActivity;
import zaltara.scientificcalculatorprofadfree.FileSelectActivity;
import zaltara.scientificcalculatorprofadfree.FunctionZActivity;
import zaltara.scientificcalculatorprofadfree.Graph3DActivity;
import zaltara.scientificcalculatorprofadfree.GraphActivity;
import zaltara.scientificcalculatorprofadfree.LineGraphActivity;
import zaltara.scientificcalculatorprofadfree.ListEditorActivity;
import zaltara.scientificcalculatorprofadfree.PieChartActivity;
import zaltara.scientificcalculatorprofadfree.R;
import zaltara.scientificcalculatorprofadfree.ScatterGraphActivity;
import zaltara.scientificcalculatorprofadfree.TableActivity;

public class Settings extends ScrollView {

    /**
     * The LinearLayout found by R.id.elementsHolder. Every child except the last becomes a row in
     * items.
     */
    LinearLayout itemsHolder;
    /**
     * Title view looked up in each setup. It is public, and nothing else in this class reads it.
     */
    public SettingsTitle title;
    /**
     * Rows in layout order, where items[k] is always the row given index k. Every lookup and every
     * enable/disable loop walks this array, so it must be filled by a setup first.
     */
    SettingsItemView[] items;

    /**
     * Constructor used when the panel is inflated from XML. It only forwards to ScrollView and
     * gathers no rows; that waits for setup, when the children exist.
     */
    public Settings(Context context, AttributeSet attrs) {
        super(context, attrs);
	}

    /**
     * Greys out the colour reset row and the four theme colour rows. Each id must belong to a row
     * in the current layout, since the lookup result is used directly. The BarChartActivity setup
     * calls this when customNumber is 0.
     */
    public void disableThemeControls() {
        getItemById(R.id.resetColors).setEnabled(false);
        getItemById(R.id.themeColor).setEnabled(false);
        getItemById(R.id.themeTextColor).setEnabled(false);
        getItemById(R.id.themeControlsBackground).setEnabled(false);
        getItemById(R.id.themeControlsText).setEnabled(false);
    }

    /**
     * Turns the same five rows back on. The BarChartActivity setup chooses this when customNumber
     * is nonzero.
     */
    public void enableThemeControls() {
        getItemById(R.id.resetColors).setEnabled(true);
        getItemById(R.id.themeColor).setEnabled(true);
        getItemById(R.id.themeTextColor).setEnabled(true);
        getItemById(R.id.themeControlsBackground).setEnabled(true);
        getItemById(R.id.themeControlsText).setEnabled(true);
    }


    /**
     * Disables the button colour toggle, the opacity row, the reset row and every row whose
     * getType() returns 3. The CalculatorActivity setup uses it, so that layout must hold both
     * button_colors_on and opacity.
     */
    public void disableColorControls() {
        getItemById(R.id.button_colors_on).setEnabled(false);
        getItemById(R.id.opacity).setEnabled(false);
        getItemById(R.id.resetColors).setEnabled(false);
        // Loops over all items rather than fixed ids, so every type-3 row is covered however many
        // the layout holds, including none.
        for (SettingsItemView item : this.items) {
            if (item.getType() == 3) {
                item.setEnabled(false);
            }
        }
    }

    /**
     * Enables the same rows that disableColorControls turns off: toggle, opacity, reset and all
     * type-3 rows.
     */
    public void enableColorControls() {
        getItemById(R.id.button_colors_on).setEnabled(true);
        getItemById(R.id.opacity).setEnabled(true);
        getItemById(R.id.resetColors).setEnabled(true);
        for (SettingsItemView item : this.items) {
            if (item.getType() == 3) {
                item.setEnabled(true);
            }
        }
    }

    /**
     * Disables the reset row plus every type-3 row. Unlike disableColorControls it leaves
     * button_colors_on and opacity alone, so a layout without those ids can use it. The
     * FileSelectActivity setup calls it.
     */
    public void disableResetColors() {
        getItemById(R.id.resetColors).setEnabled(false);
        for (SettingsItemView item : this.items) {
            if (item.getType() == 3) {
                item.setEnabled(false);
            }
        }
    }

    /**
     * Re-enables the reset row and every type-3 row, the counterpart of disableResetColors.
     */
    public void enableResetColors() {
        getItemById(R.id.resetColors).setEnabled(true);
        for (SettingsItemView item : this.items) {
            if (item.getType() == 3) {
                item.setEnabled(true);
            }
        }
    }

    /**
     * Linear scan in layout order that returns the first item whose view id matches. If two rows
     * shared an id, only the earlier one is ever returned. Returns null when nothing matches, and
     * the callers in this class dereference the result at once, so every id they pass must exist
     * among the rows.
     */
    public SettingsItemView getItemById(int id) {
        for (SettingsItemView item : this.items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same effect as disableResetColors: the reset row and all type-3 rows go off. The
     * FunctionZActivity, Graph3DActivity and GraphActivity setups call it.
     */
    public void disableResetColorsOnly() {
        getItemById(R.id.resetColors).setEnabled(false);
        for (SettingsItemView item : items) {
            if (item.getType() == 3) {
                item.setEnabled(false);
            }
        }
    }

    /**
     * Re-enables the reset row and all type-3 rows for those three graph screens.
     */
    public void enableResetColorsOnly() {
        getItemById(R.id.resetColors).setEnabled(true);
        for (SettingsItemView item : items) {
            if (item.getType() == 3) {
                item.setEnabled(true);
            }
        }
    }

    /**
     * Disables the reset row and the four theme rows. The LineGraphActivity setup chooses this
     * when customNumber is 0.
     */
    public void disableThemeControlsAll() {
        getItemById(R.id.resetColors).setEnabled(false);
        getItemById(R.id.themeColor).setEnabled(false);
        getItemById(R.id.themeTextColor).setEnabled(false);
        getItemById(R.id.themeControlsBackground).setEnabled(false);
        getItemById(R.id.themeControlsText).setEnabled(false);
    }

    /**
     * Enables the same five rows for the line chart screen.
     */
    public void enableThemeControlsAll() {
        getItemById(R.id.resetColors).setEnabled(true);
        getItemById(R.id.themeColor).setEnabled(true);
        getItemById(R.id.themeTextColor).setEnabled(true);
        getItemById(R.id.themeControlsBackground).setEnabled(true);
        getItemById(R.id.themeControlsText).setEnabled(true);
    }

    /**
     * Disables the button colour toggle, the reset row and every type-3 row, but not the opacity
     * row. The ListEditorActivity setup calls it right after forcing that toggle off.
     */
    public void disableButtonColorsAndReset() {
        getItemById(R.id.button_colors_on).setEnabled(false);
        getItemById(R.id.resetColors).setEnabled(false);
        for (SettingsItemView item : this.items) {
            if (item.getType() == 3) {
                item.setEnabled(false);
            }
        }
    }

    /**
     * Enables button_colors_on, the reset row and every type-3 row, leaving opacity as it was.
     */
    public void enableButtonColorsAndReset() {
        getItemById(R.id.button_colors_on).setEnabled(true);
        getItemById(R.id.resetColors).setEnabled(true);
        for (SettingsItemView item : this.items) {
            if (item.getType() == 3) {
                item.setEnabled(true);
            }
        }
    }

    /**
     * Disables the reset row and four theme rows; the PieChartActivity setup chooses it.
     */
    public void disableThemeControlsExtra() {
        getItemById(R.id.resetColors).setEnabled(false);
        getItemById(R.id.themeColor).setEnabled(false);
        getItemById(R.id.themeTextColor).setEnabled(false);
        getItemById(R.id.themeControlsBackground).setEnabled(false);
        getItemById(R.id.themeControlsText).setEnabled(false);
    }

    /**
     * Enables those five rows for the pie chart screen.
     */
    public void enableThemeControlsExtra() {
        getItemById(R.id.resetColors).setEnabled(true);
        getItemById(R.id.themeColor).setEnabled(true);
        getItemById(R.id.themeTextColor).setEnabled(true);
        getItemById(R.id.themeControlsBackground).setEnabled(true);
        getItemById(R.id.themeControlsText).setEnabled(true);
    }

    /**
     * Disables the reset row and four theme rows; the ScatterGraphActivity setup chooses it.
     */
    public void disableThemeControlsPlain() {
        getItemById(R.id.resetColors).setEnabled(false);
        getItemById(R.id.themeColor).setEnabled(false);
        getItemById(R.id.themeTextColor).setEnabled(false);
        getItemById(R.id.themeControlsBackground).setEnabled(false);
        getItemById(R.id.themeControlsText).setEnabled(false);
    }

    /**
     * Enables those five rows for the scatter screen.
     */
    public void enableThemeControlsPlain() {
        getItemById(R.id.resetColors).setEnabled(true);
        getItemById(R.id.themeColor).setEnabled(true);
        getItemById(R.id.themeTextColor).setEnabled(true);
        getItemById(R.id.themeControlsBackground).setEnabled(true);
        getItemById(R.id.themeControlsText).setEnabled(true);
    }

    /**
     * Calls reset on each type-3 row, leaving every other row untouched, then returns the scroll
     * position to the top. Like the other helpers, it needs items filled by a setup.
     */
    public void resetItemsAndScrollTop() {
        for (SettingsItemView item : this.items) {
            if (item.getType() == 3) {
                item.reset();
            }
        }
        // scrollTo on a ScrollView sets the content offset, so (0, 0) brings the first row back
        // into view however far the list had been scrolled.
        this.scrollTo(0, 0);
    }

    /**
     * Disables the reset row and all type-3 rows. The TableActivity setup calls it when
     * customNumber is 0.
     */
    public void disableResetColorsSecondary() {
        getItemById(R.id.resetColors).setEnabled(false);
        for (SettingsItemView item : items) {
            if (item.getType() == 3) {
                item.setEnabled(false);
            }
        }
    }

    /**
     * Prepares the panel for the bar chart screen. It gathers rows, then loads volume, haptic
     * length, screen flags, chart text sizes, margin, background and screenshot size. After that
     * it attaches listener and font and sets theme rows from customNumber. It must run after
     * inflation, since findViewById only finds children that already exist.
     */
    public void setup(BarChartActivity activity) {
        // Some values come from static AppSettings fields such as volume and vibLength, others
        // from this shared instance.
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        // The last child of the holder is not a settings item
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            // The index set here equals the array position, so a row's index and its slot in items
            // always agree.
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        // setRange takes a current value and an upper bound. Volume is shown against 20, and the
        // haptic length, narrowed to int by the cast, against 40.
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        // setValues takes current value, minimum and maximum. Every chart text size runs 1 to 50,
        // while marginSize below starts at 0.
        getItemById(R.id.mainTitleSize).setValues(appSettings.barMainTitleSize, 1, 50);
        getItemById(R.id.legendSize).setValues(appSettings.barLegendSize, 1, 50);
        getItemById(R.id.categoryLabelsTextSize).setValues(appSettings.barCategoriesTextSize, 1, 50);
        getItemById(R.id.gridNumbersTextSize).setValues(appSettings.barNumbersTextSize, 1, 50);
        getItemById(R.id.horizAxisLabelSize).setValues(appSettings.barHorizAxisLabelSize, 1, 50);
        getItemById(R.id.vertAxisLabelSize).setValues(appSettings.barVertAxisLabelSize, 1, 50);
        getItemById(R.id.marginSize).setValues(appSettings.barMarginSize, 0, 50);
        getItemById(R.id.transparentChartBack).setIsOn(appSettings.barTranspChartBack);
        // The screenshot multiplier is limited to 1 through 5 on every chart screen that shows it.
        getItemById(R.id.screenShotSize).setValues(appSettings.screenshotMultiplier, 1, 5);

        // A fresh Typeface is loaded from the app assets on each setup call.
        // Typeface.createFromAsset throws a RuntimeException if the font file is missing.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        // Every row, whether visible or GONE, gets the activity as its listener and the same
        // typeface.
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // A customNumber of 0 greys out the theme rows. Any other value, negative ones included,
        // enables them.
        if (AppSettings.customNumber == 0) {
            disableThemeControls();
        } else {
            enableThemeControls();
        }
    }

    /**
     * Re-enables the reset row and all type-3 rows for the table screen.
     */
    public void enableResetColorsSecondary() {
        getItemById(R.id.resetColors).setEnabled(true);
        for (SettingsItemView item : items) {
            if (item.getType() == 3) {
                item.setEnabled(true);
            }
        }
    }

    /**
     * Prepares the calculator panel in order: rounding, text height, log bits, display and input
     * flags, dependent row visibility, shape sliders, opacity, then listener, font and colour
     * rows.
     */
    public void setup(CalculatorActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        // Only one of the two stored counts is shown, chosen by roundingMethod. Mode 0 passes
        // precision with 1 and 15, and any other mode passes dps with 0 and 10, so a nonzero mode
        // other than 1 also takes the dps branch.
        if (appSettings.roundingMethod == 0) {
            getItemById(R.id.dps).setValues(appSettings.precision, 1, 15);
        } else {
            getItemById(R.id.dps).setValues(appSettings.dps, 0, 10);
        }
        // scrTeHeight shows screenTextSize against an upper bound of 20. The table setup binds the
        // same id to tableTextSize.
        getItemById(R.id.scrTeHeight).setRange(appSettings.screenTextSize, 20);
        // logBits is a static field of CalculatorActivity, shown against 64.
        getItemById(R.id.logBits).setRange(CalculatorActivity.logBits, 64);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.compNumOnOff).setIsOn(appSettings.doComplex);
        Typeface typeface;
        getItemById(R.id.thouSep).setIsOn(appSettings.isSeparator);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.screenSizeLock).setIsOn(appSettings.screenLockOn);
        getItemById(R.id.fadeCalculation).setIsOn(appSettings.fadeCalculation);
        getItemById(R.id.autoBrack).setIsOn(AppSettings.autoBracket);
        // The separator type row only shows while separators are on. GONE removes it from layout
        // entirely, so the rows below close the gap instead of leaving blank space.
        if (appSettings.isSeparator) {
            getItemById(R.id.thouSepType).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.thouSepType).setVisibility(View.GONE);
        }
        // Same pattern for complex output: visible only while complex numbers are enabled.
        if (appSettings.doComplex) {
            getItemById(R.id.complexOutput).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.complexOutput).setVisibility(View.GONE);
        }
        // setPosition takes a fraction. The corner and padding multipliers are passed as stored,
        // while the next two are scaled by dimension resources.
        getItemById(R.id.buttonCorners).setPosition(activity.settings.radiusMult);
        getItemById(R.id.buttonPadding).setPosition(activity.settings.buttonPaddingMult);
        // Worked example: a screenRadius of 12 with max_screen_radius resolving to 24 gives 0.5.
        // getDimension returns a float, so the division is floating point even for an integer
        // radius.
        getItemById(R.id.screenCorners).setPosition(activity.settings.screenRadius / activity.getResources().getDimension(R.dimen.max_screen_radius));
        getItemById(R.id.screenBorder).setPosition(activity.settings.screenBorder / activity.getResources().getDimension(R.dimen.max_screen_border));
        // Dividing by 255f maps 255 to 1.0 and 128 to about 0.502. The float literal keeps an
        // integer opacity from truncating to 0 or 1.
        getItemById(R.id.opacity).setPosition(activity.themeColors.opacity / 255f);
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // The button colour toggle starts off on every setup, whatever it was before. It is set
        // before the colour rows are enabled or disabled below.
        getItemById(R.id.button_colors_on).setIsOn(false);
        // customNumber 0 disables the toggle, opacity, reset and type-3 rows; any other value
        // enables all of them.
        if (AppSettings.customNumber == 0) {
            disableColorControls();
        } else {
            enableColorControls();
        }
    }

    /**
     * Prepares the equation editor panel: sound, haptics, text height, screen flags, log bits,
     * separator and auto bracketing. It is the one setup overload that ends without touching any
     * colour or theme row.
     */
    public void setup(EquationEditActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.scrTeHeight).setRange(appSettings.screenTextSize, 20);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.logBits).setRange(CalculatorActivity.logBits, 64);
        Typeface typeface;
        getItemById(R.id.thouSep).setIsOn(appSettings.isSeparator);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.autoBrack).setIsOn(AppSettings.autoBracket);
        // The separator type row is visible only while the thouSep toggle starts on.
        if (appSettings.isSeparator) {
            getItemById(R.id.thouSepType).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.thouSepType).setVisibility(View.GONE);
        }
        // Loaded here rather than at the top, but still before the loop that hands it to every
        // row.
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
    }

    /**
     * Prepares the file selection panel with sound, haptics and an icon size from the folder being
     * shown. It then sets the reset and type-3 rows from customNumber.
     */
    public void setup(FileSelectActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        int iconSize;
        // Any orientation other than portrait, including landscape and undefined, takes the
        // landscape icon size.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iconSize = activity.currentFolder.getPortraitIconSize();
        } else {
            iconSize = activity.currentFolder.getLandscapeIconSize();
        }
        // The icon size read for the current orientation is shown between 1 and 20.
        getItemById(R.id.iconSize).setValues(iconSize, 1, 20);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // customNumber 0 turns off the reset and type-3 rows; otherwise they are enabled.
        if (AppSettings.customNumber == 0) {
            disableResetColors();
        } else {
            enableResetColors();
        }
    }

    /**
     * Prepares the panel for FunctionZActivity: sound, haptics, screen flags, separator, action
     * button and ambient light, then listener, font and colour rows.
     */
    public void setup(FunctionZActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.thouSep).setIsOn(appSettings.isSeparator);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        // The row id axesReset is shared across screens but bound to a different stored flag on
        // each: showActionButtonFz, showActionButton3D, showActionButton and showActionButtonTable.
        getItemById(R.id.axesReset).setIsOn(appSettings.showActionButtonFz);
        // The ambient light position is read through the activity's appSettings, the same
        // AppSettings instance.
        getItemById(R.id.ambientLight).setPosition(activity.appSettings.ambientLightFz);
        // The separator type row follows the separator flag, shown only while it is on.
        if (appSettings.isSeparator) {
            getItemById(R.id.thouSepType).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.thouSepType).setVisibility(View.GONE);
        }
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // The reset and type-3 rows follow customNumber here, as on the 3D and 2D graph screens.
        if (AppSettings.customNumber == 0) {
            disableResetColorsOnly();
        } else {
            enableResetColorsOnly();
        }
    }

    /**
     * Prepares the panel for Graph3DActivity. It matches the FunctionZActivity setup except that
     * action button and ambient light read showActionButton3D and ambientLight.
     */
    public void setup(Graph3DActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.thouSep).setIsOn(appSettings.isSeparator);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.axesReset).setIsOn(appSettings.showActionButton3D);
        getItemById(R.id.ambientLight).setPosition(activity.appSettings.ambientLight);
        // The separator type row collapses with GONE when separators are off.
        if (appSettings.isSeparator) {
            getItemById(R.id.thouSepType).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.thouSepType).setVisibility(View.GONE);
        }
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        if (AppSettings.customNumber == 0) {
            disableResetColorsOnly();
        } else {
            enableResetColorsOnly();
        }
    }

    /**
     * Prepares the panel for GraphActivity. It adds area selection, aspect lock and line width to
     * the rows shared with the other graph screens.
     */
    public void setup(GraphActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.thouSep).setIsOn(appSettings.isSeparator);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.axesReset).setIsOn(appSettings.showActionButton);
        // The area select toggle and the aspect lock come from showAreaSelect and lock2Daspect on
        // the shared instance.
        getItemById(R.id.areaSelectButtonShow).setIsOn(appSettings.showAreaSelect);
        getItemById(R.id.lockAspectRatio).setIsOn(appSettings.lock2Daspect);
        if (appSettings.isSeparator) {
            getItemById(R.id.thouSepType).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.thouSepType).setVisibility(View.GONE);
        }
        // Line width is shown against an upper bound of 10.
        getItemById(R.id.lineWidth).setRange(appSettings.lineWidth, 10);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        if (AppSettings.customNumber == 0) {
            disableResetColorsOnly();
        } else {
            enableResetColorsOnly();
        }
    }

    /**
     * Prepares the line chart panel. Its rows mirror the bar chart ones but read the line fields
     * and add the grid label background toggle.
     */
    public void setup(LineGraphActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.mainTitleSize).setValues(appSettings.lineMainTitleSize, 1, 50);
        getItemById(R.id.legendSize).setValues(appSettings.lineLegendSize, 1, 50);
        getItemById(R.id.categoryLabelsTextSize).setValues(appSettings.lineCategoriesTextSize, 1, 50);
        // This toggle has no counterpart in the bar chart setup, so the line chart layout must
        // contain gridLabelsBack.
        getItemById(R.id.gridLabelsBack).setIsOn(appSettings.lineGridLabelBackgroundText);
        getItemById(R.id.gridNumbersTextSize).setValues(appSettings.lineNumbersTextSize, 1, 50);
        getItemById(R.id.horizAxisLabelSize).setValues(appSettings.lineHorizAxisLabelSize, 1, 50);
        getItemById(R.id.vertAxisLabelSize).setValues(appSettings.lineVertAxisLabelSize, 1, 50);
        // Margin starts at 0, unlike the text sizes, which start at 1.
        getItemById(R.id.marginSize).setValues(appSettings.lineMarginSize, 0, 50);
        getItemById(R.id.transparentChartBack).setIsOn(appSettings.lineTranspChartBack);
        getItemById(R.id.screenShotSize).setValues(appSettings.screenshotMultiplier, 1, 5);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // customNumber 0 greys out the reset and four theme rows; otherwise they are enabled.
        if (AppSettings.customNumber == 0) {
            disableThemeControlsAll();
        } else {
            enableThemeControlsAll();
        }
    }

    /**
     * Prepares the list editor panel with sound, haptics, screen flags and separator. It then
     * forces the button colour toggle off and sets the colour rows from customNumber.
     */
    public void setup(ListEditorActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        Typeface typeface;
        getItemById(R.id.thouSep).setIsOn(appSettings.isSeparator);
        if (appSettings.isSeparator) {
            getItemById(R.id.thouSepType).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.thouSepType).setVisibility(View.GONE);
        }
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // Forced off on each setup and set before the branch below, so both branches start with
        // the toggle off.
        getItemById(R.id.button_colors_on).setIsOn(false);
        if (AppSettings.customNumber == 0) {
            disableButtonColorsAndReset();
        } else {
            enableButtonColorsAndReset();
        }
    }

    /**
     * Prepares the pie chart panel. piesPerRow runs 1 to 10, the three text sizes 1 to 50, and
     * margin and spacing 0 to 50.
     */
    public void setup(PieChartActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.piesPerRow).setValues(appSettings.piesPerRow, 1, 10);
        getItemById(R.id.mainTitleSize).setValues(appSettings.pieMainTitleSize, 1, 50);
        getItemById(R.id.titleSize).setValues(appSettings.pieTitlesSize, 1, 50);
        getItemById(R.id.legendSize).setValues(appSettings.pieLegendSize, 1, 50);
        getItemById(R.id.marginSize).setValues(appSettings.pieMarginSize, 0, 50);
        getItemById(R.id.spacingSize).setValues(appSettings.pieSpacingSize, 0, 50);
        getItemById(R.id.screenShotSize).setValues(appSettings.screenshotMultiplier, 1, 5);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // customNumber picks between disabling and enabling the reset and theme rows.
        if (AppSettings.customNumber == 0) {
            disableThemeControlsExtra();
        } else {
            enableThemeControlsExtra();
        }
    }

    /**
     * Prepares the scatter panel: aspect lock, grid number resolution on each axis, text sizes,
     * margin, background and screenshot size.
     */
    public void setup(ScatterGraphActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.lockAspectRatio).setIsOn(appSettings.scatterAspectLocked);
        // Grid number resolution is limited to 1 through 9 on both axes.
        getItemById(R.id.gridNumResX).setValues(appSettings.scatterGridNumResX, 1, 9);
        getItemById(R.id.gridNumResY).setValues(appSettings.scatterGridNumResY, 1, 9);
        // The main title size comes from scatterMainTitleSize2. Numbers use the numbersSize row
        // rather than gridNumbersTextSize, so the scatter layout needs that id.
        getItemById(R.id.mainTitleSize).setValues(appSettings.scatterMainTitleSize2, 1, 50);
        getItemById(R.id.legendSize).setValues(appSettings.scatterLegendSize, 1, 50);
        getItemById(R.id.horizAxisLabelSize).setValues(appSettings.scatterHorizAxisLabelSize, 1, 50);
        getItemById(R.id.vertAxisLabelSize).setValues(appSettings.scatterVertAxisLabelSize, 1, 50);
        getItemById(R.id.numbersSize).setValues(appSettings.scatterNumberSize, 1, 50);
        getItemById(R.id.marginSize).setValues(appSettings.scatterMarginSize, 0, 50);
        getItemById(R.id.transparentChartBack).setIsOn(appSettings.scatterTranspChartBack);
        getItemById(R.id.screenShotSize).setValues(appSettings.screenshotMultiplier, 1, 5);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // customNumber 0 greys out the reset and four theme rows.
        if (AppSettings.customNumber == 0) {
            disableThemeControlsPlain();
        } else {
            enableThemeControlsPlain();
        }
    }

    /**
     * Prepares the table panel. It shares the calculator's rounding, log bits, complex and
     * separator rows but uses its own text size and action button flag.
     */
    public void setup(TableActivity activity) {
        AppSettings appSettings = AppSettings.getInstance();
        this.itemsHolder = (LinearLayout) this.findViewById(R.id.elementsHolder);
        this.title = (SettingsTitle) this.findViewById(R.id.settingsTitle);
        this.items = new SettingsItemView[this.itemsHolder.getChildCount() - 1];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (SettingsItemView) this.itemsHolder.getChildAt(i);
            this.items[i].setIndex(i);
            this.items[i].setSettings(this);
        }
        getItemById(R.id.volume).setRange(AppSettings.volume, 20);
        getItemById(R.id.hapticFeedback).setRange((int) AppSettings.vibLength, 40);
        // Rounding mode 0 shows precision from 1 to 15, and any other mode shows dps from 0 to 10,
        // the same split as the calculator setup.
        if (appSettings.roundingMethod == 0) {
            getItemById(R.id.dps).setValues(appSettings.precision, 1, 15);
        } else {
            getItemById(R.id.dps).setValues(appSettings.dps, 0, 10);
        }
        // Bound to tableTextSize with an upper bound of 20, so the table's text height is stored
        // apart from the calculator's.
        getItemById(R.id.scrTeHeight).setRange(appSettings.tableTextSize, 20);
        Typeface typeface;
        getItemById(R.id.keepPhoneOn).setIsOn(appSettings.keepScreenOn);
        getItemById(R.id.hideStatusBar).setIsOn(appSettings.hideStatusBar);
        getItemById(R.id.hideNavigationBar).setIsOn(appSettings.hideNavigationBar);
        getItemById(R.id.axesReset).setIsOn(appSettings.showActionButtonTable);
        getItemById(R.id.logBits).setRange(CalculatorActivity.logBits, 64);
        getItemById(R.id.compNumOnOff).setIsOn(appSettings.doComplex);
        // The complex output row appears only while complex numbers are on.
        if (appSettings.doComplex) {
            getItemById(R.id.complexOutput).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.complexOutput).setVisibility(View.GONE);
        }
        getItemById(R.id.thouSep).setIsOn(appSettings.isSeparator);
        // The separator type row likewise follows the separator flag.
        if (appSettings.isSeparator) {
            getItemById(R.id.thouSepType).setVisibility(View.VISIBLE);
        } else {
            getItemById(R.id.thouSepType).setVisibility(View.GONE);
        }
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        for (SettingsItemView item : this.items) {
            item.setListener(activity);
            item.setFont(typeface);
        }
        // customNumber 0 disables the reset and type-3 rows; otherwise they are enabled.
        if (AppSettings.customNumber == 0) {
            disableResetColorsSecondary();
        } else {
            enableResetColorsSecondary();
        }
    }

}
