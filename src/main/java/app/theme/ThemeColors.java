package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsToggle;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import zaltara.scientificcalculatorprofadfree.BarChartActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Shared holder of the current theme colors. Every color is a public mutable field read and
 * written directly by the screens that use it.
 */
public class ThemeColors {

    /**
     * Stays null until ensureInstance has run.
     */
    private static ThemeColors instance;

    public int dialogBackground;
    public int dialogText;
    public int elementBackground;
    public int elementText;
    public int elementSmallText;
    public int plusMinusColor;
    public int dividerColor;
    public int toggleOffColor;
    public int dialogCheck;
    public int dialogCheckText;
    public int dialogDivider;
    public int dialogLink;
    public int dialogLinkFocused;
    public int dialogLinkPressed;
    public int grayColor;
    public int backgroundColor;
    public int applyTheme;
    public int controlsTextColor;
    public int headerTextColor;
    public int borderTextColor;
    public int cellText;
    public int cellTextColorAlt;
    public int cellCursorColor;
    public int cellOutlineColor;
    public int tableBackgroundColor;
    public int tableTextColor;
    public int screenColor;
    public String[] colorNames;
    public int barColor;
    public int themeColor;
    public int actionBarColor;
    public int themeTextColor;
    public int actionBarTextColor;
    public int accentColor;
    public int screenTextColor;
    public int barTextColor;
    public int cursorColor;
    public int backgroundColor2;
    public int controlTextColor;
    public int outlineColor;
    public int borderColor;
    public int graph3DRedColor;
    public int graph3DGreenColor;
    public int graphAColor;
    public int graph3DBlueColor;
    public int graphBColor;
    public int graph3DMagentaColor;
    public int graphCColor;
    public int graph3DCyanColor;
    public int graphDColor;
    public int backgroundColor3;
    public int graphEColor;
    public int backgroundColor4;
    public int fileSelectBackgroundColor;
    public int folderColor;
    public int currentFolderColor;
    public int folderTextColor;
    public int folderOverlayColor;
    public int axesColor;
    public int axesColor2;
    public int calcBackground;
    public int opacity;
    public int graphLinesColor;
    public int selectionColor;

    public final int[] themeCodes = {
            0, 100, 200, 400, 600,
            1000000, 2000000, 3000000, 4000000, 6000000, 7000000, 100000000
    };

    private ThemeColors() {
        loadColorNames();
    }

    /**
     * Creates the shared instance on the first call and leaves it unchanged on later calls, so
     * colors already set are kept.
     */
    public static void ensureInstance() {
        if (instance == null) {
            instance = new ThemeColors();
        }
    }

    /**
     * Returns null if ensureInstance has not been called yet.
     */
    public static ThemeColors getInstance() {
        return instance;
    }

    public void saveColors(SharedPreferences.Editor editor) {
        // Theme 0 is never saved, so nothing is written for it. Any other theme stores each color
        // under its name with the theme number appended, so theme 3 writes "themeColor3". Only the
        // editor is filled here; the caller has to commit or apply it.
        if (AppState.themeNumber != 0) {
            editor.putInt("themeColor" + AppState.themeNumber, themeColor);
            editor.putInt("themeTextColor" + AppState.themeNumber, themeTextColor);
            editor.putInt("tableBackgroundColor" + AppState.themeNumber, tableBackgroundColor);
            editor.putInt("tableTextColor" + AppState.themeNumber, tableTextColor);
            // The five graph colors and the lines color are stored under "table" key names, so any
            // code that reads them back must use these same strings.
            editor.putInt("tableAColor" + AppState.themeNumber, graphAColor);
            editor.putInt("tableBColor" + AppState.themeNumber, graphBColor);
            editor.putInt("tableCColor" + AppState.themeNumber, graphCColor);
            editor.putInt("tableDColor" + AppState.themeNumber, graphDColor);
            editor.putInt("tableEColor" + AppState.themeNumber, graphEColor);
            editor.putInt("tableLinesColor" + AppState.themeNumber, graphLinesColor);
        }
    }

    /**
     * Pushes the theme and chart colors onto every view of the bar chart screen. Every id used
     * must exist in the activity's layout, otherwise findViewById returns null and the call fails.
     */
    public void applyToActivity(BarChartActivity activity) {
        activity.findViewById(R.id.action_bar).setBackgroundColor(actionBarColor);
        ((TextView) activity.findViewById(R.id.settings_button)).setTextColor(actionBarTextColor);
        ((SimpleTextView) activity.findViewById(R.id.appTitile)).setTextColor(actionBarTextColor);
        // The settings title may be absent, so it is colored only when present.
        if (activity.settingsLayout.title != null) {
            activity.settingsLayout.title.setColors(themeColor, themeTextColor);
        }
        // The toggle-off color needs a SettingsToggle cast, so each id in this group must map to a
        // SettingsToggle element or the cast throws ClassCastException.
        activity.settingsLayout.getElement(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle) activity.settingsLayout.getElement(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        activity.settingsLayout.getElement(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle) activity.settingsLayout.getElement(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        activity.settingsLayout.getElement(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle) activity.settingsLayout.getElement(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        activity.settingsLayout.getElement(R.id.transparentChartBack).setToggleColor(themeColor);
        ((SettingsToggle) activity.settingsLayout.getElement(R.id.transparentChartBack)).setToggleOffColor(toggleOffColor);
        // These swatches show the current color values. The last five read the activity's chart
        // settings rather than this theme, so they match what the chart draws.
        activity.settingsLayout.getElement(R.id.themeColor).setValueColor(themeColor);
        activity.settingsLayout.getElement(R.id.themeTextColor).setValueColor(themeTextColor);
        activity.settingsLayout.getElement(R.id.themeControlsBackground).setValueColor(actionBarColor);
        activity.settingsLayout.getElement(R.id.themeControlsText).setValueColor(actionBarTextColor);
        activity.settingsLayout.getElement(R.id.textColor).setValueColor(activity.chartSettings.textColor);
        activity.settingsLayout.getElement(R.id.backgroundColor).setValueColor(activity.chartSettings.backgroundColor);
        activity.settingsLayout.getElement(R.id.chartBackgroundColor).setValueColor(activity.chartSettings.chartBackgroundColor);
        activity.settingsLayout.getElement(R.id.chartGridColor).setValueColor(activity.chartSettings.gridColor);
        activity.settingsLayout.getElement(R.id.chartAxisColor).setValueColor(activity.chartSettings.axisColor);

        // A GradientDrawable has no intrinsic size until setSize is called, and LinearLayout sizes
        // its divider from that intrinsic size. Without the size set below, the divider would not
        // be drawn.
        GradientDrawable divider = new GradientDrawable();
        divider.setShape(GradientDrawable.RECTANGLE);
        divider.setColor(dividerColor);
        // The height comes from the menu divider dimension, so the divider thickness follows that
        // resource.
        divider.setSize(1000, activity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        ((LinearLayout) activity.findViewById(R.id.elementsHolder)).setDividerDrawable(divider);

        // Every settings row gets the same element text color. Rows that show a second line also
        // get the small text color.
        activity.settingsLayout.setBackgroundColor(elementBackground);
        activity.settingsLayout.getElement(R.id.language).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.language).setSmallTextColor(elementSmallText);
        activity.settingsLayout.getElement(R.id.volume).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.volume)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.hapticFeedback).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.selectSaveFile).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.keepPhoneOn).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.hideStatusBar).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.hideNavigationBar).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.mainTitleSize).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.mainTitleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.mainTitleSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.legendSize).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.legendSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.legendSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.categoryLabelsTextSize).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.categoryLabelsTextSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.categoryLabelsTextSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.gridNumbersTextSize).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.gridNumbersTextSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.gridNumbersTextSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.horizAxisLabelSize).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.horizAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.horizAxisLabelSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.vertAxisLabelSize).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.vertAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.vertAxisLabelSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.marginSize).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.marginSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.marginSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.textColor).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.backgroundColor).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.transparentChartBack).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.chartBackgroundColor).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.chartGridColor).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.chartAxisColor).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.saveLoadBarColors).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.resetBarColors).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.screenShotSize).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.screenShotSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsLayout.getElement(R.id.screenShotSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsLayout.getElement(R.id.screenShotBackground).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.screenShotBackground).setSmallTextColor(elementSmallText);
        activity.settingsLayout.getElement(R.id.vertLabOrient).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.vertLabOrient).setSmallTextColor(elementSmallText);
        activity.settingsLayout.getElement(R.id.colorScheme).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.colorScheme).setSmallTextColor(elementSmallText);
        activity.settingsLayout.getElement(R.id.customNumber).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.customNumber).setSmallTextColor(elementSmallText);
        activity.settingsLayout.getElement(R.id.resetColors).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.themeColor).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.themeTextColor).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.themeControlsBackground).setTextColor(elementText);
        activity.settingsLayout.getElement(R.id.themeControlsText).setTextColor(elementText);

        // The controls bar uses the action bar color, the same color the sliders use for their
        // cover paint below.
        activity.controlsBar.setBackgroundColor(actionBarColor);

        androidx.core.widget.c_2.b(activity.thirdOptionButton, ColorStateList.valueOf(themeColor));
        activity.thirdOptionButton.setTextColor(actionBarTextColor);
        androidx.core.widget.c_2.b(activity.fourthOptionButton, ColorStateList.valueOf(themeColor));
        activity.fourthOptionButton.setTextColor(actionBarTextColor);
        androidx.core.widget.c_2.b(activity.firstOptionButton, ColorStateList.valueOf(themeColor));
        activity.firstOptionButton.setTextColor(actionBarTextColor);
        androidx.core.widget.c_2.b(activity.secondOptionButton, ColorStateList.valueOf(themeColor));
        activity.secondOptionButton.setTextColor(actionBarTextColor);
        androidx.core.widget.c_2.b(activity.fifthOptionButton, ColorStateList.valueOf(themeColor));
        activity.fifthOptionButton.setTextColor(actionBarTextColor);
        androidx.core.widget.c_2.b(activity.sixthOptionButton, ColorStateList.valueOf(themeColor));
        activity.sixthOptionButton.setTextColor(actionBarTextColor);
        androidx.core.widget.c_2.b(activity.seventhOptionButton, ColorStateList.valueOf(themeColor));
        activity.seventhOptionButton.setTextColor(actionBarTextColor);
        androidx.core.widget.c_2.b(activity.eighthOptionButton, ColorStateList.valueOf(themeColor));
        activity.eighthOptionButton.setTextColor(actionBarTextColor);
        androidx.core.widget.c_2.b(activity.ninthOptionButton, ColorStateList.valueOf(themeColor));
        activity.ninthOptionButton.setTextColor(actionBarTextColor);

        // Each slider uses the theme color for the slider, the action bar text color for its
        // labels and the action bar color for its cover.
        activity.firstSlider.setSliderColor(themeColor);
        activity.firstSlider.setTextColor(actionBarTextColor);
        activity.firstSlider.setCoverPaint(actionBarColor);
        activity.secondSlider.setSliderColor(themeColor);
        activity.secondSlider.setTextColor(actionBarTextColor);
        activity.secondSlider.setCoverPaint(actionBarColor);
        activity.thirdSlider.setSliderColor(themeColor);
        activity.thirdSlider.setTextColor(actionBarTextColor);
        activity.thirdSlider.setCoverPaint(actionBarColor);

        activity.actionButton.setColor(themeColor);
        // SRC_IN keeps the icon's own shape and alpha and replaces its color with themeTextColor.
        activity.actionButton.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        // The chart's own colors come from the chart settings, not the theme, so changing the
        // theme leaves the colors the user picked for the chart as they are. Only the anchors take
        // the accent color.
        activity.barChart.setBackgroundColor(activity.chartSettings.backgroundColor);
        activity.barChart.setTextColors(activity.chartSettings.textColor);
        activity.barChart.setChartBackgroundColor(activity.chartSettings.chartBackgroundColor);
        activity.barChart.setGridColor(activity.chartSettings.gridColor);
        activity.barChart.setAxisColor(activity.chartSettings.axisColor);
        activity.barChart.setAnchorColors(accentColor);
        // The status bar background and the navigation bar background both follow the theme color.
        activity.drawerLayout.setStatusBarBackgroundColor(themeColor);
        activity.systemBarsView.setNavigationBackground(themeColor);
        // This reads the shared instance rather than this object.
        activity.infoText.setTextColor(instance.elementText);
        // Called last, after every color above has been assigned.
        activity.updateViews(null);
    }

}
