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
import ElleBex.Answers;
import SettingsPackage.SettingsSlider;
import SettingsPackage.SettingsTitle;
import android.view.View;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import android.graphics.drawable.Drawable;
import zaltara.scientificcalculatorprofadfree.EquationEditActivity;
import zaltara.scientificcalculatorprofadfree.FileSelectActivity;
import zaltara.scientificcalculatorprofadfree.FunctionZActivity;
import zaltara.scientificcalculatorprofadfree.Graph3DActivity;
import stats.BitmapTinter;
import zaltara.scientificcalculatorprofadfree.GraphActivity;
import zaltara.scientificcalculatorprofadfree.LineGraphActivity;
import zaltara.scientificcalculatorprofadfree.ListEditorActivity;
import zaltara.scientificcalculatorprofadfree.PieChartActivity;
import androidx.core.widget.CompoundButtonCompat;
import zaltara.scientificcalculatorprofadfree.ScatterGraphActivity;
import zaltara.scientificcalculatorprofadfree.TableActivity;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import android.content.res.Resources;
import android.content.Context;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Shared holder of the current theme colors. Every color is a public mutable field read and
 * written directly by the screens that use it.
 *
 * Holds the colors the screens draw with, plus helpers to load and save a custom theme. Each color
 * is stored in SharedPreferences under a key with AppSettings.customNumber appended. For
 * example, theme 3's themeColor lives under "themeColor3", so different custom themes never share
 * a key. Theme number 0 means no custom theme: loads keep the defaults and saves write nothing.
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
        if (AppSettings.customNumber != 0) {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("tableBackgroundColor" + AppSettings.customNumber, tableBackgroundColor);
            editor.putInt("tableTextColor" + AppSettings.customNumber, tableTextColor);
            // The five graph colors and the lines color are stored under "table" key names, so any
            // code that reads them back must use these same strings.
            editor.putInt("tableAColor" + AppSettings.customNumber, graphAColor);
            editor.putInt("tableBColor" + AppSettings.customNumber, graphBColor);
            editor.putInt("tableCColor" + AppSettings.customNumber, graphCColor);
            editor.putInt("tableDColor" + AppSettings.customNumber, graphDColor);
            editor.putInt("tableEColor" + AppSettings.customNumber, graphEColor);
            editor.putInt("tableLinesColor" + AppSettings.customNumber, graphLinesColor);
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
        if (activity.settingsMenu.title != null) {
            activity.settingsMenu.title.setColors(themeColor, themeTextColor);
        }
        // The toggle-off color needs a SettingsToggle cast, so each id in this group must map to a
        // SettingsToggle element or the cast throws ClassCastException.
        activity.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle) activity.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        activity.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle) activity.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        activity.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle) activity.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        activity.settingsMenu.getItemById(R.id.transparentChartBack).setToggleColor(themeColor);
        ((SettingsToggle) activity.settingsMenu.getItemById(R.id.transparentChartBack)).setToggleOffColor(toggleOffColor);
        // These swatches show the current color values. The last five read the activity's chart
        // settings rather than this theme, so they match what the chart draws.
        activity.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);
        activity.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);
        activity.settingsMenu.getItemById(R.id.themeControlsBackground).setValueColor(actionBarColor);
        activity.settingsMenu.getItemById(R.id.themeControlsText).setValueColor(actionBarTextColor);
        activity.settingsMenu.getItemById(R.id.textColor).setValueColor(activity.appSettings.barChartTextColor);
        activity.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(activity.appSettings.barChartBackgroundColor);
        activity.settingsMenu.getItemById(R.id.chartBackgroundColor).setValueColor(activity.appSettings.barChartSubBackgroundColor);
        activity.settingsMenu.getItemById(R.id.chartGridColor).setValueColor(activity.appSettings.barChartGridColor);
        activity.settingsMenu.getItemById(R.id.chartAxisColor).setValueColor(activity.appSettings.barChartAxisColor);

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
        activity.settingsMenu.setBackgroundColor(elementBackground);
        activity.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);
        activity.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.mainTitleSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.mainTitleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.mainTitleSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.legendSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.legendSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.legendSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.categoryLabelsTextSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.categoryLabelsTextSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.categoryLabelsTextSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.gridNumbersTextSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.gridNumbersTextSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.gridNumbersTextSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.horizAxisLabelSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.horizAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.horizAxisLabelSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.vertAxisLabelSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.vertAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.vertAxisLabelSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.marginSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.marginSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.marginSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.textColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.transparentChartBack).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.chartBackgroundColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.chartGridColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.chartAxisColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.saveLoadBarColors).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.resetBarColors).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.screenShotSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.screenShotSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.screenShotSize)).setPlusMinusColor(plusMinusColor);
        activity.settingsMenu.getItemById(R.id.screenShotBackground).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.screenShotBackground).setSmallTextColor(elementSmallText);
        activity.settingsMenu.getItemById(R.id.vertLabOrient).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.vertLabOrient).setSmallTextColor(elementSmallText);
        activity.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);
        activity.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);
        activity.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.themeControlsBackground).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.themeControlsText).setTextColor(elementText);

        // The controls bar uses the action bar color, the same color the sliders use for their
        // cover paint below.
        activity.controlBackground.setBackgroundColor(actionBarColor);

        CompoundButtonCompat.setButtonTintList(activity.showMainTitleCheck, ColorStateList.valueOf(themeColor));
        activity.showMainTitleCheck.setTextColor(actionBarTextColor);
        CompoundButtonCompat.setButtonTintList(activity.showLegendCheck, ColorStateList.valueOf(themeColor));
        activity.showLegendCheck.setTextColor(actionBarTextColor);
        CompoundButtonCompat.setButtonTintList(activity.groupedCheck, ColorStateList.valueOf(themeColor));
        activity.groupedCheck.setTextColor(actionBarTextColor);
        CompoundButtonCompat.setButtonTintList(activity.stackedCheck, ColorStateList.valueOf(themeColor));
        activity.stackedCheck.setTextColor(actionBarTextColor);
        CompoundButtonCompat.setButtonTintList(activity.showHorizLabelCheck, ColorStateList.valueOf(themeColor));
        activity.showHorizLabelCheck.setTextColor(actionBarTextColor);
        CompoundButtonCompat.setButtonTintList(activity.showVertLabelCheck, ColorStateList.valueOf(themeColor));
        activity.showVertLabelCheck.setTextColor(actionBarTextColor);
        CompoundButtonCompat.setButtonTintList(activity.verticalCheck, ColorStateList.valueOf(themeColor));
        activity.verticalCheck.setTextColor(actionBarTextColor);
        CompoundButtonCompat.setButtonTintList(activity.horizontalCheck, ColorStateList.valueOf(themeColor));
        activity.horizontalCheck.setTextColor(actionBarTextColor);
        CompoundButtonCompat.setButtonTintList(activity.showGridNumbersCheck, ColorStateList.valueOf(themeColor));
        activity.showGridNumbersCheck.setTextColor(actionBarTextColor);

        // Each slider uses the theme color for the slider, the action bar text color for its
        // labels and the action bar color for its cover.
        activity.widthSlider.setSliderColor(themeColor);
        activity.widthSlider.setTextColor(actionBarTextColor);
        activity.widthSlider.setCoverPaint(actionBarColor);
        activity.gapSlider.setSliderColor(themeColor);
        activity.gapSlider.setTextColor(actionBarTextColor);
        activity.gapSlider.setCoverPaint(actionBarColor);
        activity.heightSlider.setSliderColor(themeColor);
        activity.heightSlider.setTextColor(actionBarTextColor);
        activity.heightSlider.setCoverPaint(actionBarColor);

        activity.fab.setColor(themeColor);
        // SRC_IN keeps the icon's own shape and alpha and replaces its color with themeTextColor.
        activity.fab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        // The chart's own colors come from the chart settings, not the theme, so changing the
        // theme leaves the colors the user picked for the chart as they are. Only the anchors take
        // the accent color.
        activity.chartSheet.setBackgroundColor(activity.appSettings.barChartBackgroundColor);
        activity.chartSheet.setTextColors(activity.appSettings.barChartTextColor);
        activity.chartSheet.setChartBackgroundColor(activity.appSettings.barChartSubBackgroundColor);
        activity.chartSheet.setGridColor(activity.appSettings.barChartGridColor);
        activity.chartSheet.setAxisColor(activity.appSettings.barChartAxisColor);
        activity.chartSheet.setAnchorColors(accentColor);
        // The status bar background and the navigation bar background both follow the theme color.
        activity.drawerLayout.setStatusBarBackgroundColor(themeColor);
        activity.rootLayout.setNavigationBackground(themeColor);
        // This reads the shared instance rather than this object.
        activity.aboutButton.setTextColor(instance.elementText);
        // Called last, after every color above has been assigned.
        activity.onFileListReady(null);
    }

    /**
     * Updates the colors across all elements of the activity.
     *
     * @param ca the calculator activity we are working with.
     */

    public void applyColors( CalculatorActivity ca ) {

        // Call this only once the activity's layout is inflated and its calculatorScreen,
        // settingsLayout, answers, drawerLayout, navigationBar, titleText and headerBar fields are
        // set. findViewById returns null for a view that is not in the layout, and the first call
        // on that null throws.
        View topLevel = ca.findViewById( R.id.top_level );
        topLevel.setBackgroundColor( calcBackground );

        ca.screen.setCursorColor(cursorColor);
        ca.screen.setOutlineColor(outlineColor);
        ca.screen.setScreenColor(screenColor);
        ca.screen.setTextColor(screenTextColor);

        SettingsTitle theSettingsTitle = ca.settingsMenu.title;

        // The settings title may not exist yet. In that case its colors are skipped, and
        // everything else is still applied.
        if ( theSettingsTitle != null ) {

            theSettingsTitle.setColors( themeColor, themeTextColor );

        }

        // Every id below that is given setToggleOffColor must map to a SettingsToggle, or the cast
        // throws ClassCastException. Sliders here take only the theme color and have no off color.
        ca.settingsMenu.getItemById(R.id.fadeCalculation).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.fadeCalculation) ).setToggleOffColor( toggleOffColor );
        ca.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.hideStatusBar) ).setToggleOffColor( toggleOffColor );
        ca.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.hideNavigationBar) ).setToggleOffColor( toggleOffColor );
        ca.settingsMenu.getItemById(R.id.thouSep).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.thouSep) ).setToggleOffColor( toggleOffColor );
        ca.settingsMenu.getItemById(R.id.autoBrack).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.autoBrack) ).setToggleOffColor( toggleOffColor );
        ca.settingsMenu.getItemById(R.id.buttonCorners).setSliderColor( themeColor );
        ca.settingsMenu.getItemById(R.id.buttonPadding).setSliderColor( themeColor );
        ca.settingsMenu.getItemById(R.id.screenCorners).setSliderColor( themeColor );
        ca.settingsMenu.getItemById(R.id.screenBorder).setSliderColor( themeColor );
        ca.settingsMenu.getItemById(R.id.button_colors_on).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.button_colors_on) ).setToggleOffColor( toggleOffColor );
        ca.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.keepPhoneOn) ).setToggleOffColor( toggleOffColor );
        ca.settingsMenu.getItemById(R.id.opacity).setSliderColor( themeColor );
        ca.settingsMenu.getItemById(R.id.screenSizeLock).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.screenSizeLock) ).setToggleOffColor( toggleOffColor );
        ca.settingsMenu.getItemById(R.id.compNumOnOff).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsMenu.getItemById(R.id.compNumOnOff) ).setToggleOffColor( toggleOffColor );

        // The color settings show a swatch of the value they edit. The id names do not always
        // match the field names: screenOutlineColor shows outlineColor, calcBackColor shows
        // calcBackground, and secFuncColor shows headerTextColor.
        ca.settingsMenu.getItemById(R.id.themeColor).setValueColor( themeColor );
        ca.settingsMenu.getItemById(R.id.themeTextColor).setValueColor( themeTextColor );
        ca.settingsMenu.getItemById(R.id.screenColor).setValueColor( screenColor );
        ca.settingsMenu.getItemById(R.id.screenTextColor).setValueColor( screenTextColor );
        ca.settingsMenu.getItemById(R.id.screenOutlineColor).setValueColor( outlineColor );
        ca.settingsMenu.getItemById(R.id.calcBackColor).setValueColor( calcBackground );
        ca.settingsMenu.getItemById(R.id.secFuncColor).setValueColor( headerTextColor );
        ca.settingsMenu.getItemById(R.id.cursorColor).setValueColor( cursorColor );

        // One variable is reused for both header buttons. Each lookup must resolve to a TextView.
        TextView elementTextView = (TextView) ca.findViewById( R.id.settings_button );
        elementTextView.setTextColor( headerTextColor );

        elementTextView = (TextView) ca.findViewById( R.id.answers_button );
        elementTextView.setTextColor( headerTextColor );

        SimpleTextView stv = (SimpleTextView) ca.findViewById( R.id.appTitile );
        stv.setTextColor( headerTextColor );

        ca.answers.answersTitle.setBackgroundColor( themeColor );
        ca.answers.answersTitle.setTextColor( themeTextColor );

        ca.answers.savedAnswersTitle.setBackgroundColor( themeColor );
        ca.answers.savedAnswersTitle.setTextColor( themeTextColor );

        // The answers panel uses the screen's colors, so it looks the same as the calculator
        // screen rather than the settings panel.
        ca.answers.setBackgroundColor( screenColor );

        // Live and saved answers share one elements array, live ones first. It must hold at least
        // answersCount + savedCount entries. When both counts are zero, nothing is recolored.
        for ( int i = 0 ; i < ca.answers.answersCount + ca.answers.savedCount ; i++ ) {

            ca.answers.elements[i].setTextColor( screenTextColor );

        }

        GradientDrawable drawableDivider = new GradientDrawable();
        drawableDivider.setShape( GradientDrawable.RECTANGLE );
        drawableDivider.setColor( dividerColor );
        // For a vertical LinearLayout the divider's intrinsic height sets its thickness, taken
        // here from menu_divider_width. The layout then stretches the divider across its own
        // width, so the 1000 only gives the drawable a nonzero intrinsic width.
        drawableDivider.setSize( 1000, ca.getResources().getDimensionPixelSize( R.dimen.menu_divider_width ) );

        LinearLayout theElementHolder = (LinearLayout) ca.findViewById( R.id.elementsHolder );
        theElementHolder.setDividerDrawable( drawableDivider );

        // A second drawable is needed because the answer lists use screenTextColor rather than
        // dividerColor. Both answer holders below share this one instance, so changing its color
        // later affects both lists.
        drawableDivider = new GradientDrawable();
        drawableDivider.setShape( GradientDrawable.RECTANGLE );
        drawableDivider.setColor( screenTextColor );
        drawableDivider.setSize( 1000, ca.getResources().getDimensionPixelSize( R.dimen.menu_divider_width ) );

        theElementHolder = (LinearLayout) ca.findViewById( R.id.answersElementHolder );
        theElementHolder.setDividerDrawable( drawableDivider );

        theElementHolder = (LinearLayout) ca.findViewById( R.id.savedAnswersElementHolder );
        theElementHolder.setDividerDrawable( drawableDivider );

        ca.settingsMenu.setBackgroundColor( elementBackground );

        // Only settings that show a second line of text get setSmallTextColor. The toggles,
        // selectSaveFile and resetColors get just the main text color.
        ca.settingsMenu.getItemById( R.id.language ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.language ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.volume ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.volume ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsMenu.getItemById( R.id.volume ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsMenu.getItemById( R.id.hapticFeedback ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.hapticFeedback ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsMenu.getItemById( R.id.hapticFeedback ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsMenu.getItemById( R.id.selectSaveFile ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.precision ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.precision ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.dps ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.dps ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsMenu.getItemById( R.id.dps ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsMenu.getItemById( R.id.scrTeHeight ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.scrTeHeight ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsMenu.getItemById( R.id.scrTeHeight ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsMenu.getItemById( R.id.screenSizeLock ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.keepPhoneOn ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.hideStatusBar ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.hideNavigationBar ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.keyHotSpot ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.keyHotSpot ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.decimalMarker ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.decimalMarker ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.thouSep ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.thouSepType ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.thouSepType ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.hiddenMultiplySelect ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.hiddenMultiplySelect ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.defaultOutput ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.defaultOutput ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.rootPiOutput ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.rootPiOutput ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.decimalOutput ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.decimalOutput ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.logBits ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.logBits ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsMenu.getItemById( R.id.logBits ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsMenu.getItemById( R.id.logDecOutput ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.logDecOutput ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.vecEntry ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.vecEntry ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.compNumOnOff ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.compNumOnOff ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.complexOutput ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.complexOutput ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.autoBrack ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.powerShrink ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.powerShrink ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.resetZoom ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.resetZoom ).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.fadeCalculation ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.colorScheme).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.colorScheme).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.customNumber).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.customNumber).setSmallTextColor( elementSmallText );
        ca.settingsMenu.getItemById( R.id.resetColors ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.button_colors_on ).setTextColor( elementText );
        ( (SettingsToggle)ca.settingsMenu.getItemById( R.id.button_colors_on ) ).setCoverPaint( elementBackground );
        ca.settingsMenu.getItemById( R.id.themeColor ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.themeTextColor ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.screenColor ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.screenTextColor ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.screenOutlineColor ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.calcBackColor ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.secFuncColor ).setTextColor( elementText );
        ca.settingsMenu.getItemById( R.id.opacity ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsMenu.getItemById( R.id.opacity ) ).setCoverPaint( elementBackground );
        ca.settingsMenu.getItemById( R.id.buttonCorners ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsMenu.getItemById( R.id.buttonCorners ) ).setCoverPaint( elementBackground );
        ca.settingsMenu.getItemById( R.id.buttonPadding ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsMenu.getItemById( R.id.buttonPadding ) ).setCoverPaint( elementBackground );
        ca.settingsMenu.getItemById( R.id.screenCorners ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsMenu.getItemById( R.id.screenCorners ) ).setCoverPaint( elementBackground );
        ca.settingsMenu.getItemById( R.id.screenBorder ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsMenu.getItemById( R.id.screenBorder ) ).setCoverPaint( elementBackground );
        ca.settingsMenu.getItemById( R.id.cursorColor ).setTextColor( elementText );

        // The status bar background and the navigation bar both follow the theme color, so they
        // match the settings title and the answers titles.
        ca.drawer.setStatusBarBackgroundColor( themeColor );
        ca.rootLayout.setNavigationBackground( themeColor );
        ca.appTitle.setTextColor( instance.elementText );
        ca.screenSlider.setBackgroundColor( headerTextColor );
        ca.screen.setOpacity( opacity );

        // This runs last, after every field has been pushed to its view.
        ca.onFileListReady( null );

    }

    /**
     * Colors every themed part of the equation editor, then calls onThemeApplied(null). Every
     * settings element looked up here must exist in the menu, or the chained call throws.
     */
    public void applyEquationEditTheme(EquationEditActivity a) {

        a.findViewById(R.id.top_level).setBackgroundColor(calcBackground);

        a.screen.setCursorColor(cursorColor);
        a.screen.setOutlineColor(outlineColor);
        a.screen.setScreenColor(screenColor);
        a.screen.setTextColor(screenTextColor);

        // The title is the only settings part checked for null, so a menu without one is still
        // themed.
        if (a.settingsMenu.title != null) {
            a.settingsMenu.title.setColors(themeColor, themeTextColor);
        }
        // Each toggle gets its on color through the shared element type. The off color needs the
        // SettingsToggle cast, which throws ClassCastException if the id maps to another element
        // kind.
        a.settingsMenu.getItemById(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getItemById(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        a.settingsMenu.getItemById(R.id.autoBrack).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getItemById(R.id.autoBrack)).setToggleOffColor(toggleOffColor);
        a.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        a.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        a.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);

        ((TextView)a.findViewById(R.id.settings_button)).setTextColor(headerTextColor);
        ((SimpleTextView)a.findViewById(R.id.appTitile)).setTextColor(headerTextColor);

        // A new divider drawable is built on each call with the current dividerColor.
        GradientDrawable sd = new GradientDrawable();
        sd.setShape(GradientDrawable.RECTANGLE);
        sd.setColor(dividerColor);
        // Without setSize a GradientDrawable reports no intrinsic size, and the LinearLayout takes
        // the divider thickness from it. The height here, menu_divider_width in pixels, is that
        // thickness.
        sd.setSize(1000, a.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        ((LinearLayout)a.findViewById(R.id.elementsHolder)).setDividerDrawable(sd);

        a.settingsMenu.setBackgroundColor(elementBackground);
        a.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);
        a.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);
        a.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        a.settingsMenu.getItemById(R.id.scrTeHeight).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.scrTeHeight).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsMenu.getItemById(R.id.scrTeHeight)).setPlusMinusColor(plusMinusColor);
        a.settingsMenu.getItemById(R.id.graphType).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.graphType).setSmallTextColor(elementSmallText);
        // Plain toggles only get the main text color; they are not given a small-text color.
        a.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.decimalMarker).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.decimalMarker).setSmallTextColor(elementSmallText);
        a.settingsMenu.getItemById(R.id.thouSep).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.thouSepType).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.thouSepType).setSmallTextColor(elementSmallText);
        a.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);
        a.settingsMenu.getItemById(R.id.logBits).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.logBits).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsMenu.getItemById(R.id.logBits)).setPlusMinusColor(plusMinusColor);
        a.settingsMenu.getItemById(R.id.logDecOutput).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.logDecOutput).setSmallTextColor(elementSmallText);
        a.settingsMenu.getItemById(R.id.autoBrack).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.powerShrink).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.powerShrink).setSmallTextColor(elementSmallText);
        a.settingsMenu.getItemById(R.id.resetZoom).setTextColor(elementText);
        a.settingsMenu.getItemById(R.id.resetZoom).setSmallTextColor(elementSmallText);

        a.drawerLayout.setStatusBarBackgroundColor(themeColor);
        a.rootLayout.setNavigationBackground(themeColor);
        // Uses the static instance's elementText, not this object's.
        a.aboutButton.setTextColor(instance.elementText);

        // The editor passes null here, while the file screen passes its file list.
        a.onFileListReady(null);
    }

    /**
     * Colors the file selection screen: toolbar, color-setting previews, settings panel, folder
     * list and icons, then calls onThemeApplied with the file list.
     */
    public void applyFileSelectTheme(FileSelectActivity a) {

        a.toolbar.setBackgroundColor(themeColor);
        a.toolbar.setTitleTextColor(themeTextColor);
        Drawable drawable = a.toolbar.getNavigationIcon();
        // A toolbar with no navigation icon returns null. SRC_IN keeps the icon's shape and alpha
        // and replaces its color with themeTextColor.
        if (drawable != null)
            drawable.setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        if (a.settingsPanel.title != null) {
            a.settingsPanel.title.setColors(themeColor, themeTextColor);
        }

        // Each color setting shows a swatch of the value it edits, so these follow the same fields
        // used for the screen below.
        a.settingsPanel.getItemById(R.id.themeColor).setValueColor(themeColor);
        a.settingsPanel.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);
        a.settingsPanel.getItemById(R.id.backgroundColor).setValueColor(fileSelectBackgroundColor);
        a.settingsPanel.getItemById(R.id.folderColor).setValueColor(folderColor);
        a.settingsPanel.getItemById(R.id.folderOverlayColor).setValueColor(folderOverlayColor);
        a.settingsPanel.getItemById(R.id.folderTextColor).setValueColor(folderTextColor);
        a.settingsPanel.getItemById(R.id.currentTextColor).setValueColor(currentFolderColor);

        // Same divider construction as in the equation editor, with the same thickness rule.
        GradientDrawable sd = new GradientDrawable();
        sd.setShape(GradientDrawable.RECTANGLE);
        sd.setColor(dividerColor);
        sd.setSize(1000, a.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        ((LinearLayout)a.findViewById(R.id.elementsHolder)).setDividerDrawable(sd);

        a.settingsPanel.setBackgroundColor(elementBackground);
        a.settingsPanel.getItemById(R.id.language).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.language).setSmallTextColor(elementSmallText);
        a.settingsPanel.getItemById(R.id.volume).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsPanel.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);
        a.settingsPanel.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsPanel.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        a.settingsPanel.getItemById(R.id.iconSize).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.iconSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsPanel.getItemById(R.id.iconSize)).setPlusMinusColor(plusMinusColor);
        a.settingsPanel.getItemById(R.id.colorScheme).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);
        a.settingsPanel.getItemById(R.id.customNumber).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);
        a.settingsPanel.getItemById(R.id.resetColors).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.themeColor).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.themeTextColor).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.backgroundColor).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.folderColor).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.folderOverlayColor).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.folderTextColor).setTextColor(elementText);
        a.settingsPanel.getItemById(R.id.currentTextColor).setTextColor(elementText);

        // The save-area separators use the folder text color rather than dividerColor.
        a.findViewById(R.id.saveDiv2).setBackgroundColor(folderTextColor);
        a.findViewById(R.id.saveDiv3).setBackgroundColor(folderTextColor);
        a.findViewById(R.id.saveDiv4).setBackgroundColor(folderTextColor);

        a.findViewById(R.id.top_level).setBackgroundColor(fileSelectBackgroundColor);
        a.fileList.setFolderColors(folderColor, folderOverlayColor);
        a.fileList.setTextColor(folderTextColor);

        // layer 0 takes the folder color, layer 1 the overlay color
        a.newFolderButton.setLayerColor(folderColor, 0);
        a.newFolderButton.setLayerColor(folderOverlayColor, 1);
        a.folderBackButton.setLayerColor(folderColor, 0);
        a.folderBackButton.setLayerColor(folderOverlayColor, 1);
        a.pasteFolderButton.setLayerColor(folderColor, 0);
        a.pasteFolderButton.setLayerColor(folderOverlayColor, 1);
        // Both colors are stored on the activity before folderLabel and updateFolderColors run, so
        // those steps see the new values.
        a.normalTextColor = folderTextColor;
        a.selectedTextColor = currentFolderColor;

        // The folder label starts in the normal color, not the selected one.
        a.saveButton.setTextColor(a.normalTextColor);

        a.saveFileBox.setTextColor(folderTextColor);

        a.orderTypeLabel.setTextColor(folderTextColor);
        a.orderDirectionIcon.setColor(folderTextColor);
        a.sortImage.setColor(folderTextColor);
        a.layoutTypeIcon.setColor(folderTextColor);

        // Runs after all folder colors and the two text colors above are set.
        a.updateFolderColors();

        // The status bar and navigation background use themeColor, as in the equation editor.
        a.drawerLayout.setStatusBarBackgroundColor(themeColor);
        a.rootLayout.setNavigationBackground(themeColor);
        a.aboutButton.setTextColor(instance.elementText);

        a.onFileListReady(a.fileList);

    }

    // Applies the current colours to the settings menu, panels, sliders and buttons of the activity.
    public void applyTheme(FunctionZActivity c) {
        // Only the title is null-checked; every findSetting lookup below assumes its id is present
        // in the settings menu.
        if (c.settingsMenu.title != null)
            c.settingsMenu.title.setColors(themeColor, themeTextColor);
        // The toggle colour is set through the base setting type, but the off colour needs a cast
        // to SettingsToggle, which throws ClassCastException if the id maps to another setting
        // type.
        c.settingsMenu.getItemById(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.getItemById(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.getItemById(R.id.axesReset).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.getItemById(R.id.axesReset)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.getItemById(R.id.ambientLight).setSliderColor(themeColor);

        // The colour-picker rows show each colour as its own swatch, so each row gets the colour
        // it edits.
        c.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);
        c.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);
        c.settingsMenu.getItemById(R.id.graphAColor).setValueColor(graph3DBlueColor);
        c.settingsMenu.getItemById(R.id.graphBColor).setValueColor(graph3DRedColor);
        c.settingsMenu.getItemById(R.id.graphCColor).setValueColor(graph3DGreenColor);
        c.settingsMenu.getItemById(R.id.graphDColor).setValueColor(graph3DMagentaColor);
        c.settingsMenu.getItemById(R.id.graphEColor).setValueColor(graph3DCyanColor);
        c.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(backgroundColor4);
        c.settingsMenu.getItemById(R.id.axesColor).setValueColor(axesColor2);

        ((TextView)c.findViewById(R.id.settings_button)).setTextColor(axesColor2);
        ((TextView)c.findViewById(R.id.answers_button)).setTextColor(axesColor2);
        ((SimpleTextView)c.findViewById(R.id.appTitile)).setTextColor(axesColor2);
        c.findViewById(R.id.top_level).setBackgroundColor(backgroundColor4);
        c.equationsPanel.titleView.setBackgroundColor(themeColor);
        c.equationsPanel.titleView.setTextColor(themeTextColor);
        c.equationsPanel.setBackgroundColor(backgroundColor4);
        c.sliderHolder.setBackgroundColor(backgroundColor4);

        // labels needs at least five entries; index 0 to 4 must keep the same order as the graphA
        // to graphE settings above, so a label and its picker row share a colour.
        c.equationsPanel.elements[0].setTextColor(graph3DBlueColor);
        c.equationsPanel.elements[1].setTextColor(graph3DRedColor);
        c.equationsPanel.elements[2].setTextColor(graph3DGreenColor);
        c.equationsPanel.elements[3].setTextColor(graph3DMagentaColor);
        c.equationsPanel.elements[4].setTextColor(graph3DCyanColor);

        // All four axis sliders, zSlider2 included, take the axes colour.
        c.xSlider.setAxersColor(axesColor2);  c.ySlider.setAxersColor(axesColor2);  c.zSlider.setAxersColor(axesColor2);  c.zSlider2.setAxersColor(axesColor2);

        // The constant controller uses the dialog colours for its body and the theme colours for
        // its border and arrow.
        c.constantController.setBorderColor(themeColor);
        c.constantController.setBackgroundColor(dialogBackground);
        c.constantController.setTextColor(dialogText);
        c.constantController.setArrowColor(themeTextColor);

        // A separate drawable is built for each holder because the two dividers use different
        // colours.
        GradientDrawable divider = new GradientDrawable();
        divider.setShape(GradientDrawable.RECTANGLE);
        divider.setColor(axesColor2);

        // setSize gives the shape an intrinsic size, which LinearLayout reads as the divider's
        // dimensions; the height comes from menu_divider_width.
        divider.setSize(1000, c.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        ((LinearLayout) c.findViewById(R.id.answersElementHolder)).setDividerDrawable(divider);

        GradientDrawable dividerD = new GradientDrawable();
        dividerD.setShape(GradientDrawable.RECTANGLE);
        dividerD.setColor(dividerColor);

        dividerD.setSize(1000, c.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        ((LinearLayout) c.findViewById(R.id.elementsHolder)).setDividerDrawable(dividerD);

        c.settingsMenu.setBackgroundColor(elementBackground);
        c.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber) c.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);
        c.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) c.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        c.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.axesReset).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.fabFunc).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.fabFunc).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.fabLongPress).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.fabLongPress).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.complexOutput).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.complexOutput).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.complexGraphOutput).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.complexGraphOutput).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.decimalMarker).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.decimalMarker).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.thouSep).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.thouSepType).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.thouSepType).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.powerShrink).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.powerShrink).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.ambientLight).setTextColor(elementText);
        ((SettingsSlider) c.settingsMenu.getItemById(R.id.ambientLight)).setCoverPaint(elementBackground);

        c.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);
        c.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);

        c.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.graphAColor).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.graphBColor).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.graphCColor).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.graphDColor).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.graphEColor).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);
        c.settingsMenu.getItemById(R.id.axesColor).setTextColor(elementText);

        c.findViewById(R.id.complexSpacer).setBackgroundColor(axesColor2);

        c.fabMain.setColor(themeColor);
        c.fabSecond.setColor(themeColor);
        c.fabThird.setColor(themeColor);

        // SRC_IN keeps each icon's alpha and replaces its colour with themeTextColor, matching the
        // text on the theme-coloured buttons.
        c.fabMain.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        c.fabSecond.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        c.fabThird.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        // The status bar and navigation bar backgrounds both follow the theme colour.
        c.drawerLayout.setStatusBarBackgroundColor(themeColor);
        c.rootLayout.setNavigationBackground(themeColor);

        c.aboutButton.setTextColor(instance.elementText);
        // Runs last so the views are refreshed after every colour above has been set.
        c.onFileListReady(null);
    }

    /**
     * Pushes every colour field onto the views of the given activity. It reads the fields and
     * never changes them. Calling it again repaints with the current values. Apart from the
     * settings title, every view reached here must already exist.
     */
    public void applyTheme(Graph3DActivity graph3DActivity) {
        // Settings
        {
            {
                SettingsTitle title = graph3DActivity.settingsMenu.title;
                if (title != null) { // The title may not exist yet
                    title.setColors(themeColor, themeTextColor);
                }

                // Theme colors of settings toggles
                graph3DActivity.settingsMenu.getItemById(R.id.thouSep).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getItemById(R.id.thouSep)).setToggleOffColor(toggleOffColor);
                // Each toggle takes its on colour through the element and its off colour through
                // the SettingsToggle cast. If an id here maps to an element that is not a
                // SettingsToggle, the cast throws ClassCastException.
                graph3DActivity.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
                graph3DActivity.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
                graph3DActivity.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
                graph3DActivity.settingsMenu.getItemById(R.id.axesReset).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getItemById(R.id.axesReset)).setToggleOffColor(toggleOffColor);

                graph3DActivity.settingsMenu.getItemById(R.id.ambientLight).setSliderColor(themeColor);

                // Apply colors to values
                graph3DActivity.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);
                graph3DActivity.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);

                // Graph settings A to E show blue, red, green, magenta and cyan. This is the same
                // order used for graphLabels[0] to [4] below, so keep the two in step.
                graph3DActivity.settingsMenu.getItemById(R.id.graphAColor).setValueColor(graph3DBlueColor);
                graph3DActivity.settingsMenu.getItemById(R.id.graphBColor).setValueColor(graph3DRedColor);
                graph3DActivity.settingsMenu.getItemById(R.id.graphCColor).setValueColor(graph3DGreenColor);
                graph3DActivity.settingsMenu.getItemById(R.id.graphDColor).setValueColor(graph3DMagentaColor);
                graph3DActivity.settingsMenu.getItemById(R.id.graphEColor).setValueColor(graph3DCyanColor);

                graph3DActivity.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(backgroundColor4);
                graph3DActivity.settingsMenu.getItemById(R.id.axesColor).setValueColor(axesColor2);

                // bottom menu buttons
                ((TextView) graph3DActivity.findViewById(R.id.settings_button)).setTextColor(axesColor2);
                ((TextView) graph3DActivity.findViewById(R.id.answers_button)).setTextColor(axesColor2);
                ((SimpleTextView) graph3DActivity.findViewById(R.id.appTitile)).setTextColor(axesColor2);


            }
        }

        // top_level, graphPanel and graphBackground all take backgroundColor4, so any layer that
        // shows through looks the same.
        graph3DActivity.findViewById(R.id.top_level).setBackgroundColor(backgroundColor4);
        // The header, status bar and drawer all take themeColor, and the header text and
        // action-button icons take themeTextColor, so these two colours must contrast.
        graph3DActivity.graphPanel.titleView.setBackgroundColor(themeColor); // Top bar
        graph3DActivity.graphPanel.titleView.setTextColor(themeTextColor); // Top bar

        graph3DActivity.graphPanel.setBackgroundColor(backgroundColor4);
        graph3DActivity.graphBackground.setBackgroundColor(backgroundColor4);

        // graphLabels must hold at least five entries, and entry i takes the colour of graph
        // setting i.
        graph3DActivity.graphPanel.elements[0].setTextColor(graph3DBlueColor);
        graph3DActivity.graphPanel.elements[1].setTextColor(graph3DRedColor);
        graph3DActivity.graphPanel.elements[2].setTextColor(graph3DGreenColor);
        graph3DActivity.graphPanel.elements[3].setTextColor(graph3DMagentaColor);
        graph3DActivity.graphPanel.elements[4].setTextColor(graph3DCyanColor);

        // The axes share axesColor2 with the bottom buttons, the app title and the answers
        // divider.
        graph3DActivity.xSlider.setAxersColor(axesColor2);
        graph3DActivity.ySlider.setAxersColor(axesColor2);
        graph3DActivity.zSlider.setAxersColor(axesColor2);

        // Apply to dialogs
        graph3DActivity.textDialog.setBorderColor(themeColor);
        graph3DActivity.textDialog.setBackgroundColor(dialogBackground);
        graph3DActivity.textDialog.setTextColor(dialogText);

        // Special case. The divider for the answersElementHolder uses the axes color, so not themeColor
        {
            // Apply to Answers border
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(axesColor2);
            // setSize gives the drawable the intrinsic size that LinearLayout uses for its
            // divider. In a vertical layout, menu_divider_width pixels become the divider's
            // thickness and the divider spans the layout's width.
            gd.setSize(1000, graph3DActivity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));

            // Apply the border
            ((LinearLayout) graph3DActivity.findViewById(R.id.answersElementHolder)).setDividerDrawable(gd);
        }

        // Theme the dividers in the settings menu
        {
            // Apply to Settings dividers
            GradientDrawable gd = new GradientDrawable();
            // The answers divider above uses axesColor2, while these settings dividers use
            // dividerColor. Each holder gets its own drawable because the colours differ.
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(dividerColor);
            gd.setSize(1000, graph3DActivity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));

            // Apply the border
            ((LinearLayout) graph3DActivity.findViewById(R.id.elementsHolder)).setDividerDrawable(gd);
        }

        {
            // Theme the settings menu
            graph3DActivity.settingsMenu.setBackgroundColor(elementBackground);

            // Elements with a subtitle take elementSmallText as well as elementText. Toggles,
            // selectSaveFile and the colour rows take only the main colour. A settings element
            // that gets no line in this block keeps its previous colours.
            graph3DActivity.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);

            // volume and hapticFeedback are also cast to SettingsNumber for their plus/minus
            // colour, so either id must map to a SettingsNumber or the cast throws.
            graph3DActivity.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
            ((SettingsNumber) graph3DActivity.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);

            graph3DActivity.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
            ((SettingsNumber) graph3DActivity.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);

            graph3DActivity.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);

            graph3DActivity.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);

            graph3DActivity.settingsMenu.getItemById(R.id.axesReset).setTextColor(elementText);

            graph3DActivity.settingsMenu.getItemById(R.id.fabFunc).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.fabFunc).setSmallTextColor(elementSmallText);
            graph3DActivity.settingsMenu.getItemById(R.id.fabLongPress).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.fabLongPress).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getItemById(R.id.rNegative).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.rNegative).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getItemById(R.id.decimalMarker).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.decimalMarker).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getItemById(R.id.thouSep).setTextColor(elementText);

            graph3DActivity.settingsMenu.getItemById(R.id.thouSepType).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.thouSepType).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getItemById(R.id.powerShrink).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.powerShrink).setSmallTextColor(elementSmallText);

            // The slider's cover paint is elementBackground, the same colour as the settings menu
            // background above, so change both together.
            graph3DActivity.settingsMenu.getItemById(R.id.ambientLight).setTextColor(elementText);
            ((SettingsSlider) graph3DActivity.settingsMenu.getItemById(R.id.ambientLight)).setCoverPaint(elementBackground);

            graph3DActivity.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);

            graph3DActivity.settingsMenu.getItemById(R.id.graphAColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.graphBColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.graphCColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.graphDColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.graphEColor).setTextColor(elementText);

            graph3DActivity.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getItemById(R.id.axesColor).setTextColor(elementText);
        }

        {
            // Update the colors of the action buttons
            graph3DActivity.actionButtonA.setColor(themeColor);
            graph3DActivity.actionButtonB.setColor(themeColor);
            graph3DActivity.actionButtonC.setColor(themeColor);

            // Give icons the themeTextColor
            graph3DActivity.actionButtonA.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
            // SRC_IN keeps each icon pixel's alpha and replaces its colour with themeTextColor, so
            // the icon shape stays and only its colour changes.
            graph3DActivity.actionButtonB.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
            graph3DActivity.actionButtonC.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        }

        {
            graph3DActivity.drawerLayout.setStatusBarBackgroundColor(themeColor);

            // Update the drawer
            graph3DActivity.rootLayout.setNavigationBackground(themeColor);

            // Update the header
            graph3DActivity.toastText.setTextColor(instance.elementText);
            // Runs after every colour above has been assigned.
            graph3DActivity.refreshViews(null);
        }
    } // color of grid lines
    
    /**
     * Every view reached here must already exist. Only the settings title is null-checked; any
     * other missing view throws NullPointerException. The method can be run again after a color
     * changes, and it builds new divider drawables on each call.
     */
    public void applyTheme(GraphActivity graphActivity) {
        
        // SETTINGS AT TOP
        // set title colors
        SettingsTitle infoTitle = graphActivity.settingsMenu.title;
        if (infoTitle != null) {
            infoTitle.setColors(themeColor, themeTextColor);
        }
        
        // set all toggle element colors
        graphActivity.settingsMenu.getItemById(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsMenu.getItemById(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        // Each toggle id here must resolve to a SettingsToggle, or the cast on the paired line
        // throws ClassCastException.
        graphActivity.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsMenu.getItemById(R.id.axesReset).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsMenu.getItemById(R.id.axesReset)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsMenu.getItemById(R.id.areaSelectButtonShow).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsMenu.getItemById(R.id.areaSelectButtonShow)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsMenu.getItemById(R.id.lockAspectRatio).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsMenu.getItemById(R.id.lockAspectRatio)).setToggleOffColor(toggleOffColor);
        
        // set the value colors of the color settings
        graphActivity.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);
        // Each color setting shows its current color as its value, while its label keeps
        // elementText (set further down).
        graphActivity.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);
        graphActivity.settingsMenu.getItemById(R.id.graphAColor).setValueColor(graphAColor);
        graphActivity.settingsMenu.getItemById(R.id.graphBColor).setValueColor(graphBColor);
        graphActivity.settingsMenu.getItemById(R.id.graphCColor).setValueColor(graphCColor);
        graphActivity.settingsMenu.getItemById(R.id.graphDColor).setValueColor(graphDColor);
        graphActivity.settingsMenu.getItemById(R.id.graphEColor).setValueColor(graphEColor);
        graphActivity.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(backgroundColor3);
        graphActivity.settingsMenu.getItemById(R.id.axesColor).setValueColor(axesColor);
        graphActivity.settingsMenu.getItemById(R.id.gridLinesColor).setValueColor(graphLinesColor);
        
        
        
        
        // TOP LEVEL BUTTONS, TEXT, ETC.
        // set text colors the same as graph axes colors
        ((TextView) graphActivity.findViewById(R.id.settings_button)).setTextColor(axesColor);
        ((TextView) graphActivity.findViewById(R.id.answers_button)).setTextColor(axesColor);
        ((SimpleTextView) graphActivity.findViewById(R.id.appTitile)).setTextColor(axesColor);
        
        // set the color of graph screen background and graph view colors
        graphActivity.findViewById(R.id.top_level).setBackgroundColor(backgroundColor3);
        // Matches the top_level background so no seam shows around the graph.
        graphActivity.graphView.setBackgroundColor(backgroundColor3);
        graphActivity.graphView.setAxesColor(axesColor);
        graphActivity.graphView.setLinesColor(graphLinesColor);
        graphActivity.graphView.setGraphColors(graphAColor, graphBColor, graphCColor, graphDColor, graphEColor);
        
        // set text colors in top bar
        graphActivity.topBar.titleView.setBackgroundColor(themeColor);
        graphActivity.topBar.titleView.setTextColor(themeTextColor);
        graphActivity.topBar.setBackgroundColor(backgroundColor3);
        
        // functionTexts needs at least five entries. Each label takes the color of the graph it
        // names.
        graphActivity.topBar.elements[0].setTextColor(graphAColor);
        graphActivity.topBar.elements[1].setTextColor(graphBColor);
        graphActivity.topBar.elements[2].setTextColor(graphCColor);
        graphActivity.topBar.elements[3].setTextColor(graphDColor);
        graphActivity.topBar.elements[4].setTextColor(graphEColor);
        
        
        
        
        // CHANGE COLORS AT OTHER PARTS OF APP
        // change the colors of the text dialog
        graphActivity.textDialog.setBorderColor(themeColor);
        graphActivity.textDialog.setBackgroundColor(dialogBackground);
        graphActivity.textDialog.setTextColor(dialogText);
        
        // change the divider color in the answers menu
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        // A GradientDrawable with no size has no intrinsic dimensions. setSize is what gives the
        // divider its thickness from menu_divider_width, since LinearLayout takes divider
        // thickness from the drawable's intrinsic size.
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        // The answers divider follows axesColor, while the settings divider below uses
        // dividerColor.
        gradientDrawable2.setColor(axesColor);
        gradientDrawable2.setSize(1000, graphActivity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        LinearLayout linearLayout2 = graphActivity.findViewById(R.id.answersElementHolder);
        // Each layout gets its own drawable instance, so the two dividers can hold different
        // colors.
        linearLayout2.setDividerDrawable(gradientDrawable2);
        
        // change the divider color in the settings menu
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(dividerColor);
        gradientDrawable.setSize(1000, graphActivity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        LinearLayout linearLayout = graphActivity.findViewById(R.id.elementsHolder);
        linearLayout.setDividerDrawable(gradientDrawable);
        
        // change the background color of settings
        graphActivity.settingsMenu.setBackgroundColor(elementBackground);
        
        // change text colors of all the settings elements
        graphActivity.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);
        // volume, hapticFeedback and lineWidth must be SettingsNumber elements for the plus/minus
        // casts.
        graphActivity.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber) graphActivity.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);
        graphActivity.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) graphActivity.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        // Elements that only get setTextColor keep whatever small text color they already had.
        graphActivity.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.axesReset).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.fabFunc).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.fabFunc).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.fabLongPress).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.fabLongPress).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.axesCoords).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.axesCoords).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.rNegative).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.rNegative).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.areaSelectButtonShow).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.lockAspectRatio).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.areaSelect).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.areaSelect).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.decimalMarker).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.decimalMarker).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.thouSep).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.thouSepType).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.thouSepType).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.powerShrink).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.powerShrink).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.lineWidth).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.lineWidth).setSmallTextColor(elementSmallText);
        ((SettingsNumber) graphActivity.settingsMenu.getItemById(R.id.lineWidth)).setPlusMinusColor(plusMinusColor);
        graphActivity.settingsMenu.getItemById(R.id.xAxisDirection).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.xAxisDirection).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.inequalities).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.inequalities).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);
        graphActivity.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);
        // These labels use elementText, while their value swatches carry the colors set near the
        // top.
        graphActivity.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.graphAColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.graphBColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.graphCColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.graphDColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.graphEColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.axesColor).setTextColor(elementText);
        graphActivity.settingsMenu.getItemById(R.id.gridLinesColor).setTextColor(elementText);
        
        
        
        
        // TRANSITIONS
        // change the theme color of the floating buttons
        graphActivity.mainFab.setColor(themeColor);
        graphActivity.secondaryFab.setColor(themeColor);
        graphActivity.tertiaryFab.setColor(themeColor);
        // tint the icon with a theme text color
        graphActivity.mainFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        // SRC_IN keeps the icon's alpha and replaces its color, so the shape survives any
        // themeTextColor.
        graphActivity.secondaryFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        graphActivity.tertiaryFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        
        // change the colors of the transform FAB
        // tint its icon bitmap with the theme color and set it as the FAB icon
        graphActivity.transformFab.setColor(themeTextColor);
        // The transform FAB reverses the usual pairing. Its fill is themeTextColor, and its border
        // and icon are themeColor.
        graphActivity.transformFab.setBorderColor(themeColor);
        // tint's result is not kept, and setIcon receives the same transformIcon object, so the
        // tint runs before setIcon.
        BitmapTinter.tint(graphActivity.transformIcon, themeColor);
        graphActivity.transformFab.setIcon(graphActivity.transformIcon);
        
        // change colors of the transition views
        graphActivity.moveRightButton.setColor(themeColor);
        graphActivity.moveRightButton.setTriangleColor(themeTextColor);
        graphActivity.moveRightButton.setGraphColor(backgroundColor3);
        graphActivity.moveLeftButton.setColor(themeColor);
        graphActivity.moveLeftButton.setTriangleColor(themeTextColor);
        graphActivity.moveLeftButton.setGraphColor(backgroundColor3);
        graphActivity.moveDownButton.setColor(themeColor);
        graphActivity.moveDownButton.setTriangleColor(themeTextColor);
        graphActivity.moveDownButton.setGraphColor(backgroundColor3);
        graphActivity.moveUpButton.setColor(themeColor);
        graphActivity.moveUpButton.setTriangleColor(themeTextColor);
        graphActivity.moveUpButton.setGraphColor(backgroundColor3);
        
        
        
        
        
        // TASKBAR (status/navigation bar at top and bottom of screen)
        // change color of status bar at top and nav bar on bottom
        graphActivity.drawerLayout.setStatusBarBackgroundColor(themeColor);
        // The status bar and the navigation bar both take themeColor.
        graphActivity.rootLayout.setNavigationBackground(themeColor);
        
        // change text color of toast popup
        graphActivity.toastText.setTextColor(instance.elementText);
        
        // This runs last, so the refresh sees every color assigned above.
        graphActivity.refreshDisplay(null);
    }
    public int extraColor;

    //Apply theme colors to line graph screen:
    public void applyTheme(LineGraphActivity lineGraphActivity) {
        //Change color of top bar:
        lineGraphActivity.findViewById(R.id.action_bar).setBackgroundColor(barColor);

        //Change settings button color:
        ((TextView) lineGraphActivity.findViewById(R.id.settings_button))
                .setTextColor(barTextColor);

        //Change app title color:
        ((SimpleTextView) lineGraphActivity.findViewById(R.id.appTitile)).setTextColor(barTextColor);

        //Custom settings menu title:
        SettingsTitle settingsTitle = lineGraphActivity.settingsMenu.title;
        // Only the title is null-checked. Every other element below is used straight from
        // getElement, so each of those ids must resolve to an element in this menu.
        if (settingsTitle != null) {
            // The title takes the same theme pair, theme color and theme text color, that the
            // floating action button uses further down.
            settingsTitle.setColors(themeColor, themeTextColor);
        }

        //Toggle theme color:
        lineGraphActivity.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle) lineGraphActivity.settingsMenu.getItemById(R.id.keepPhoneOn)).
                setToggleOffColor(toggleOffColor);
        // Each toggle gets the theme color and the off color. The cast on the next call throws
        // ClassCastException if the element for that id is not a SettingsToggle.
        lineGraphActivity.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle) lineGraphActivity.settingsMenu.getItemById(R.id.hideStatusBar)).
                setToggleOffColor(toggleOffColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.gridLabelsBack).setToggleColor(themeColor);
        ((SettingsToggle) lineGraphActivity.settingsMenu.getItemById(R.id.gridLabelsBack)).
                setToggleOffColor(toggleOffColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle) lineGraphActivity.settingsMenu.getItemById(R.id.hideNavigationBar)).
                setToggleOffColor(toggleOffColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.transparentChartBack).setToggleColor(themeColor);
        ((SettingsToggle)lineGraphActivity.settingsMenu.getItemById(R.id.transparentChartBack)).
                setToggleOffColor(toggleOffColor);

        //Change the color of the theme color value:
        lineGraphActivity.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);
        // Each swatch shows the field that setting edits, so the menu matches the colors applied
        // in this same pass.
        lineGraphActivity.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.themeControlsBackground).setValueColor(barColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.themeControlsText).setValueColor(barTextColor);

        // These swatches come from appSettings, not from this theme, because they show the chart
        // colors the graph sheet is drawn with below.
        lineGraphActivity.settingsMenu.getItemById(R.id.textColor).setValueColor(
                lineGraphActivity.appSettings.lineGraphTextColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(
                lineGraphActivity.appSettings.lineGraphBackgroundColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.chartBackgroundColor).setValueColor(
                lineGraphActivity.appSettings.lineGraphSubBackgroundColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.chartGridColor).setValueColor(
                lineGraphActivity.appSettings.lineGraphGridColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.chartAxisColor).setValueColor(
                lineGraphActivity.appSettings.lineGraphAxisColor);

        //Divider drawable for the settings list:
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A LinearLayout takes its divider thickness from the drawable's intrinsic size, and a
        // GradientDrawable only reports one after setSize. The height here, menu_divider_width, is
        // the thickness.
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(dividerColor);
        //Set width and height:
        gradientDrawable.setSize(1000,
                lineGraphActivity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        //Use it as the divider:
        ((LinearLayout)lineGraphActivity.findViewById(R.id.elementsHolder)).
                setDividerDrawable(gradientDrawable);

        //Element backgrounds:
        lineGraphActivity.settingsMenu.setBackgroundColor(elementBackground);
        // Only the ids named here are recolored. A menu element added later keeps its old colors
        // until it gets its own lines. Elements cast to SettingsNumber must be that type, or the
        // cast throws.
        lineGraphActivity.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)lineGraphActivity.settingsMenu.getItemById(R.id.volume)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.hapticFeedback)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);
        // These toggles get only the main text color, since no small-text color is set for them.
        lineGraphActivity.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.mainTitleSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.mainTitleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.mainTitleSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.legendSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.legendSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.legendSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.categoryLabelsTextSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.categoryLabelsTextSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.categoryLabelsTextSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.gridLabelsBack).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.gridNumbersTextSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.gridNumbersTextSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.gridNumbersTextSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.horizAxisLabelSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.horizAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.horizAxisLabelSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.vertAxisLabelSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.vertAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.vertAxisLabelSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.marginSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.marginSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.marginSize)).
                setPlusMinusColor(plusMinusColor);
        // Color-picking rows get only the main text color. Their swatches were set from the theme
        // and appSettings above.
        lineGraphActivity.settingsMenu.getItemById(R.id.textColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.transparentChartBack).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.chartBackgroundColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.chartGridColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.chartAxisColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.saveLoadLineColors).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.resetLineColors).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.screenShotSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.screenShotSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getItemById(R.id.screenShotSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getItemById(R.id.screenShotBackground).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.screenShotBackground).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getItemById(R.id.vertLabOrient).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.vertLabOrient).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.themeControlsBackground).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getItemById(R.id.themeControlsText).setTextColor(elementText);

        //Graph controls:
        //Background color:
        lineGraphActivity.controlBackground.setBackgroundColor(barColor);

        //Tint control button:
        CompoundButtonCompat.setButtonTintList(lineGraphActivity.showMainTitleCheck, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.showMainTitleCheck.setTextColor(barTextColor);

        //Tint control button:
        CompoundButtonCompat.setButtonTintList(lineGraphActivity.showLegendCheck, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.showLegendCheck.setTextColor(barTextColor);

        //Tint control button:
        CompoundButtonCompat.setButtonTintList(lineGraphActivity.truncateCheck, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.truncateCheck.setTextColor(barTextColor);

        //Tint control button:
        CompoundButtonCompat.setButtonTintList(lineGraphActivity.showHorizLabelCheck, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.showHorizLabelCheck.setTextColor(barTextColor);

        //Tint control button:
        CompoundButtonCompat.setButtonTintList(lineGraphActivity.showVertLabelCheck, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.showVertLabelCheck.setTextColor(barTextColor);

        //Tint control button:
        CompoundButtonCompat.setButtonTintList(lineGraphActivity.showGridNumbersCheck, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.showGridNumbersCheck.setTextColor(barTextColor);

        //Width slider:
        lineGraphActivity.widthSlider.setSliderColor(themeColor);
        // Slider text uses barTextColor because the sliders sit on the control background, which
        // was set to barColor.
        lineGraphActivity.widthSlider.setTextColor(barTextColor);
        // The cover paint is barColor, the same value given to the control background above.
        lineGraphActivity.widthSlider.setCoverPaint(barColor);

        //Gap slider:
        lineGraphActivity.gapSlider.setSliderColor(themeColor);
        lineGraphActivity.gapSlider.setTextColor(barTextColor);
        lineGraphActivity.gapSlider.setCoverPaint(barColor);

        //Height slider:
        lineGraphActivity.heightSlider.setSliderColor(themeColor);
        lineGraphActivity.heightSlider.setTextColor(barTextColor);
        lineGraphActivity.heightSlider.setCoverPaint(barColor);

        //Floating action button:
        lineGraphActivity.fab.setColor(themeColor);
        //Set icon color:
        lineGraphActivity.fab.getIcon().setColorFilter(themeTextColor,
                PorterDuff.Mode.SRC_IN);

        //Set graph colors:
        lineGraphActivity.lineGraphSheet.setBackgroundColor(lineGraphActivity.appSettings.lineGraphBackgroundColor);//Background
        // Graph sheet colors all come from appSettings, not from this theme. Only the anchors
        // further down take a theme value.
        lineGraphActivity.lineGraphSheet.setTextColors(lineGraphActivity.appSettings.lineGraphTextColor);
        lineGraphActivity.lineGraphSheet.setChartBackgroundColor(
                lineGraphActivity.appSettings.lineGraphSubBackgroundColor);

        lineGraphActivity.lineGraphSheet.setGridColor(
                lineGraphActivity.appSettings.lineGraphGridColor);
        lineGraphActivity.lineGraphSheet.setAxisColor(
                lineGraphActivity.appSettings.lineGraphAxisColor);

        //Anchor color:
        lineGraphActivity.lineGraphSheet.setAnchorColors(accentColor);

        //Status bar color:
        lineGraphActivity.drawerLayout.setStatusBarBackgroundColor(themeColor);

        //Navigation bar color:
        lineGraphActivity.rootLayout.setNavigationBackground(themeColor);

        lineGraphActivity.aboutButton.setTextColor(instance.elementText);

        // This runs after every color above is set, so anything it redraws already sees the new
        // values. It is the last step of applyTheme.
        lineGraphActivity.onFileListReady(null);
    }
    public int additionalColor;
    public int secondAdditionalColor;
    public int controlsBackgroundColor;

    /**
     * Pushes the stored colors onto every themed view of the list editor. The activity's views,
     * settingsLayout, the spreadsheet, the floating buttons, closeBar, drawerLayout,
     * navigationBarView and infoTextView must all exist already, and the static instance must be
     * assigned (see the infoTextView line).
     */
    public void applyListEditorTheme(ListEditorActivity activity) {
        // Background colors
        activity.findViewById(R.id.action_bar).setBackgroundColor(borderColor);
        // Matches the action bar, so the spacer blends into the top border.
        activity.findViewById(R.id.spread_spacer).setBackgroundColor(borderColor);

        //Spread sheet viewer colors
        activity.spreadSheet.setBackgroundColor(backgroundColor);
        activity.spreadSheet.setCursorColor(cursorColor);
        activity.spreadSheet.setTextColor(cellText);
        activity.spreadSheet.setDividersColor(cellOutlineColor);
        activity.spreadSheet.setEdgeColor(borderColor);
        activity.spreadSheet.setEdgeTextColor(borderTextColor);
        // The selected cell outline uses cellCursorColor, separate from the text cursorColor set
        // above.
        activity.spreadSheet.setSelectedOutline(cellCursorColor);

        // Top border title color
        ((TextView)activity.findViewById(R.id.settings_button)).setTextColor(borderTextColor);
        ((SimpleTextView)activity.findViewById(R.id.appTitile)).setTextColor(borderTextColor);

        // Settings page colors
        // Hero color change
        if(activity.settingsMenu.title !=null)
            activity.settingsMenu.title.setColors(themeColor, themeTextColor);
        // Toggle color changes
        activity.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        // Each toggle gets its on color through the base setting and its off color through the
        // SettingsToggle cast. The cast throws ClassCastException if that id is bound to another
        // setting type, and the same holds for the SettingsNumber casts below.
        activity.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        activity.settingsMenu.getItemById(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        activity.settingsMenu.getItemById(R.id.button_colors_on).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.button_colors_on)).setToggleOffColor(toggleOffColor);
        activity.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        // Colors Section
        activity.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);
        activity.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);
        activity.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(backgroundColor);
        // The textColor entry shows cellText here, but the pie chart screen fills the same id from
        // the chart itself.
        activity.settingsMenu.getItemById(R.id.textColor).setValueColor(cellText);
        activity.settingsMenu.getItemById(R.id.linesColor).setValueColor(cellOutlineColor);
        activity.settingsMenu.getItemById(R.id.borderColor).setValueColor(borderColor);
        activity.settingsMenu.getItemById(R.id.borderTextColor).setValueColor(borderTextColor);


        // getDimensionPixelSize rounds to whole pixels and keeps a nonzero dimension at least 1
        // px. For example, 0.5dp at density 1.0 gives 1 px, not 0.
        int dividerWidth = activity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width);
        GradientDrawable drawableDivider = new GradientDrawable();
        drawableDivider.setShape(GradientDrawable.RECTANGLE);
        drawableDivider.setColor(dividerColor);
        // A GradientDrawable has no intrinsic size until setSize is called, and LinearLayout takes
        // divider thickness from the drawable's intrinsic width and height. Without this the
        // divider would not draw. The 1000 only gives the other axis a positive value; the layout
        // stretches the divider across its own span.
        drawableDivider.setSize(1000,dividerWidth);

        ((LinearLayout)activity.findViewById(R.id.elementsHolder)).setDividerDrawable(drawableDivider);

        activity.settingsMenu.setBackgroundColor(elementBackground);


        // Elements
        activity.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.fabLongPress).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.fabLongPress).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.decimalMarker).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.decimalMarker).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.thouSep).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.thouSepType).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.thouSepType).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.button_colors_on).setTextColor(elementText);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.button_colors_on)).setCoverPaint(elementBackground);

        // This block colors the labels of the color settings; their swatches were set in the
        // Colors Section above.
        activity.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.textColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.linesColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.borderColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.borderTextColor).setTextColor(elementText);

        // Floating action button color changes
        activity.fabSheet.setColor(themeColor);
        // SRC_IN keeps the icon's alpha shape and replaces its color with themeTextColor, so the
        // icon reads against the themeColor button.
        activity.fabSheet.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        // Other floating button color changes
        activity.fabPie.setColor(themeColor);
        activity.fabPie.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        activity.fabNewSheet.setColor(themeColor);
        activity.fabNewSheet.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        activity.fabBar.setColor(themeColor);
        activity.fabBar.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        activity.fabLine.setColor(themeColor);
        activity.fabLine.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        activity.fabScatter.setColor(themeColor);
        activity.fabScatter.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        activity.closeBar.setBackgroundColor(themeColor);
        activity.closeBar.setCloseColor(themeTextColor);

        // DrawerLayout only paints this behind the status bar when it is laid out under the system
        // bars.
        activity.drawerLayout.setStatusBarBackgroundColor(themeColor);

        activity.rootLayout.setNavigationBackground(themeColor);
        // Reads elementText through the static instance, not this object. It must be non-null here
        // or this line throws, and the color comes from that instance even when the method runs on
        // another ThemeColors.
        activity.aboutButton.setTextColor(instance.elementText);

        // Kept as the final step, so every color above is already on the views when it runs.
        activity.onFileListReady(null);
    }

    /**
     * Pushes the stored colors onto the pie chart screen. The action bar here uses
     * controlsBackgroundColor, not borderColor. The same preconditions as the list editor method
     * hold, including a non-null static instance.
     */
    public void applyTheme(PieChartActivity activity) {
        // Background colors
        activity.findViewById(R.id.action_bar).setBackgroundColor(controlsBackgroundColor);

        // Top border title color
        ((TextView)activity.findViewById(R.id.settings_button)).setTextColor(controlsTextColor);
        ((SimpleTextView)activity.findViewById(R.id.appTitile)).setTextColor(controlsTextColor);

        // Settings page colors
        // Hero color change
        if(activity.settingsMenu.title !=null)
            activity.settingsMenu.title.setColors(themeColor, themeTextColor);
        // Toggle color changes
        activity.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        activity.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        activity.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        // Colors Section
        activity.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);
        activity.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);
        activity.settingsMenu.getItemById(R.id.themeControlsBackground).setValueColor(controlsBackgroundColor);
        activity.settingsMenu.getItemById(R.id.themeControlsText).setValueColor(controlsTextColor);
        // Next two get actual pie graph colors
        activity.settingsMenu.getItemById(R.id.textColor).setValueColor(activity.settingsStore.pieChartTextColor);
        // The chart keeps its own text and background colors, so these two swatches show the
        // chart's values, not fields of this class.
        activity.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(activity.settingsStore.pieChartBackgroundColor);

        int dividerWidth = activity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width);
        GradientDrawable drawableDivider = new GradientDrawable();
        drawableDivider.setShape(GradientDrawable.RECTANGLE);
        drawableDivider.setColor(dividerColor);
        // Same sizing rule as in the list editor: without setSize the divider has no intrinsic
        // height and does not show.
        drawableDivider.setSize(1000,dividerWidth);

        ((LinearLayout)activity.findViewById(R.id.elementsHolder)).setDividerDrawable(drawableDivider);

        // The slider cover paints below use controlsBackgroundColor, not this color, because the
        // sliders sit on the controls panel.
        activity.settingsMenu.setBackgroundColor(elementBackground);
        activity.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.piesPerRow).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.piesPerRow).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.piesPerRow)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.mainTitleSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.mainTitleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.mainTitleSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.titleSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.titleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.titleSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.legendSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.legendSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.legendSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.marginSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.marginSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.marginSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.spacingSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.spacingSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.spacingSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.textColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.saveLoadPieColors).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.resetPieColors).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.screenShotSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.screenShotSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsMenu.getItemById(R.id.screenShotSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsMenu.getItemById(R.id.screenShotBackground).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.screenShotBackground).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);

        activity.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);

        activity.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.themeControlsBackground).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.themeControlsText).setTextColor(elementText);

        // Controls colors
        activity.controlBackgroundLayout.setBackgroundColor(controlsBackgroundColor);
        CompoundButtonCompat.setButtonTintList(activity.mainTitleCheckBox, ColorStateList.valueOf
                (themeColor));
        activity.mainTitleCheckBox.setTextColor(controlsTextColor);
        CompoundButtonCompat.setButtonTintList(activity.pieTitlesCheckBox, ColorStateList.valueOf
                (themeColor));
        activity.pieTitlesCheckBox.setTextColor(controlsTextColor);
        CompoundButtonCompat.setButtonTintList(activity.legendCheckBox, ColorStateList.valueOf
                (themeColor));
        activity.legendCheckBox.setTextColor(controlsTextColor);

        // Sliders
        activity.donutSizeSlider.setSliderColor(themeColor);
        activity.donutSizeSlider.setTextColor(controlsTextColor);
        // Matches controlsBackgroundView, so the cover blends into the controls panel behind the
        // slider.
        activity.donutSizeSlider.setCoverPaint(controlsBackgroundColor);
        activity.startAngleSlider.setSliderColor(themeColor);
        activity.startAngleSlider.setTextColor(controlsTextColor);
        activity.startAngleSlider.setCoverPaint(controlsBackgroundColor);
        // Floating action button color changes
        activity.floatingButton.setColor(themeColor);
        activity.floatingButton.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        // The legend follows the chart's own colors, so it always matches the chart rather than
        // the theme. Only the anchors take accentColor.
        activity.pieChartSheet.setBackgroundColor(activity.settingsStore.pieChartBackgroundColor);
        activity.pieChartSheet.setTextColors(activity.settingsStore.pieChartTextColor);
        activity.pieChartSheet.setAnchorColors(accentColor);

        activity.drawerLayout.setStatusBarBackgroundColor(themeColor);

        activity.rootLayout.setNavigationBackground(themeColor);
        // Reads through the static instance, like the list editor method, so instance must be
        // non-null.
        activity.aboutButton.setTextColor(instance.elementText);

        // Last step, after all colors are applied.
        activity.onFileListReady(null);
    }



    /**
     * Applies this theme to the scatter graph activity.
     *
     *
     * @param activity The activity to apply this theme to.
     */
    public void applyTheme(ScatterGraphActivity activity) {

        // The action bar takes the controls background rather than the theme color. Its buttons
        // and title are colored with controlTextColor to read against it.
        activity.findViewById(R.id.action_bar).setBackgroundColor(backgroundColor2);

        // Settings button.
        ((TextView) activity.findViewById(R.id.settings_button)).setTextColor(controlTextColor);
        // Answers history button.
        ((TextView) activity.findViewById(R.id.answers_button)).setTextColor(controlTextColor);

        ((SimpleTextView) activity.findViewById(R.id. appTitile)).setTextColor(controlTextColor);


        // Settings menu title.
        if(activity.settingsMenu.title != null)
            activity.settingsMenu.title.setColors(themeColor,themeTextColor);


        // Theme toggles.

        activity.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);

        // Each toggle id is cast to SettingsToggle in the next line. An id whose setting is not a
        // SettingsToggle throws ClassCastException here.
        activity.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);

        activity.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);

        activity.settingsMenu.getItemById(R.id.lockAspectRatio).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.lockAspectRatio)).setToggleOffColor(toggleOffColor);

        activity.settingsMenu.getItemById(R.id.transparentChartBack).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.getItemById(R.id.transparentChartBack)).setToggleOffColor(toggleOffColor);


        // Theme colors buttons.

        activity.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);

        activity.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);

        // The swatches show the theme's own current values so the picker starts from what is on
        // screen.
        activity.settingsMenu.getItemById(R.id.themeControlsBackground).setValueColor(backgroundColor2);

        activity.settingsMenu.getItemById(R.id.themeControlsText).setValueColor(controlTextColor);



        // These swatches show the graph colors stored in appSettings, not fields of this theme.
        // They hold the same values the graph sheet is given further down, so the menu preview and
        // the drawn chart match.
        activity.settingsMenu.getItemById(R.id.textColor).setValueColor(activity.appSettings.scatterGraphTextColor);
        activity.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(activity.appSettings.scatterGraphBackgroundColor);
        activity.settingsMenu.getItemById(R.id.chartBackgroundColor).setValueColor(activity.appSettings.scatterGraphSubBackgroundColor);
        activity.settingsMenu.getItemById(R.id.chartGridColor).setValueColor(activity.appSettings.scatterGraphGridColor);
        activity.settingsMenu.getItemById(R.id.chartAxisColor).setValueColor(activity.appSettings.scatterGraphAxisColor);



        // Create the elements divider drawable.
        GradientDrawable drawable = new GradientDrawable();
        // Only the fill color depends on the theme; the shape and size are the same every time
        // this runs.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(dividerColor);
        // The height comes from the menu_divider_width dimension in pixels, so that resource sets
        // the line thickness. LinearLayout takes the intrinsic height for dividers between
        // vertically stacked children and the intrinsic width for side-by-side ones. The same
        // drawable object is then given to both element layouts, so any later change to it shows
        // in both lists.
        drawable.setSize(1000, activity.getResources().getDimensionPixelSize(R.dimen.menu_divider_width)); // width and height of the divider

       // Apply the divider to the two element layouts.
        ((LinearLayout) activity.findViewById(R.id.elementsHolder)).setDividerDrawable(drawable);
        ((LinearLayout) activity.findViewById(R.id.regressionsElementHolder)).setDividerDrawable(drawable);


        // Lists style.
        activity.settingsMenu.setBackgroundColor(elementBackground);

        // Language.
        activity.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        // The small text color is given only to settings that are also given a small text color
        // elsewhere in this method. Those given only setTextColor keep their small text color
        // unchanged.
        activity.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);

        // Volume.
        activity.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        // The cast requires this id to be a SettingsNumber. The same rule holds for every
        // setPlusMinusColor call below.
        activity.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);

        // Haptic feedback.
        activity.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);

        // Save file.
        activity.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);

        // FAB long press.
        activity.settingsMenu.getItemById(R.id.fabLongPress).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.fabLongPress).setSmallTextColor(elementSmallText);

        // Keep phone on.
        activity.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);

        // Hide status bar.
        activity.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);

        // Hide navigation bar.
        activity.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);

        // Grid X resolution.
        activity.settingsMenu.getItemById(R.id.gridNumResX).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.gridNumResX).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.gridNumResX)).setPlusMinusColor(plusMinusColor);

        // Grid Y resolution.
        activity.settingsMenu.getItemById(R.id.gridNumResY).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.gridNumResY).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.gridNumResY)).setPlusMinusColor(plusMinusColor);

        // Coord shape.
        activity.settingsMenu.getItemById(R.id.coordShape).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.coordShape).setSmallTextColor(elementSmallText);

        // Lock aspect ratio.
        activity.settingsMenu.getItemById(R.id.lockAspectRatio).setTextColor(elementText);

        // Main title size.
        activity.settingsMenu.getItemById(R.id.mainTitleSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.mainTitleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.mainTitleSize)).setPlusMinusColor(plusMinusColor);

        // Legend size.
        activity.settingsMenu.getItemById(R.id.legendSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.legendSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.legendSize)).setPlusMinusColor(plusMinusColor);

        // Horizontal axis label size.
        activity.settingsMenu.getItemById(R.id.horizAxisLabelSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.horizAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.horizAxisLabelSize)).setPlusMinusColor(plusMinusColor);

        // Vertical axis label size.
        activity.settingsMenu.getItemById(R.id.vertAxisLabelSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.vertAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.vertAxisLabelSize)).setPlusMinusColor(plusMinusColor);

        // Numbers size.
        activity.settingsMenu.getItemById(R.id.numbersSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.numbersSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.numbersSize)).setPlusMinusColor(plusMinusColor);

        // Margin size.
        activity.settingsMenu.getItemById(R.id.marginSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.marginSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.marginSize)).setPlusMinusColor(plusMinusColor);

        // Text color.
        activity.settingsMenu.getItemById(R.id.textColor).setTextColor(elementText);

        // Background color.
        activity.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);

        // Transparent chart background.
        activity.settingsMenu.getItemById(R.id.transparentChartBack).setTextColor(elementText);

        // Chart background color.
        activity.settingsMenu.getItemById(R.id.chartBackgroundColor).setTextColor(elementText);

        // Grid color.
        activity.settingsMenu.getItemById(R.id.chartGridColor).setTextColor(elementText);

        // Axis color.
        activity.settingsMenu.getItemById(R.id.chartAxisColor).setTextColor(elementText);

        // Save load graph colors.
        activity.settingsMenu.getItemById(R.id.saveLoadScatterColors).setTextColor(elementText);

        // Reset graph colors.
        activity.settingsMenu.getItemById(R.id.resetScatterColors).setTextColor(elementText);


        // Screenshot size.
        activity.settingsMenu.getItemById(R.id.screenShotSize).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.screenShotSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.getItemById(R.id.screenShotSize)).setPlusMinusColor(plusMinusColor);

        // Screenshot background.
        activity.settingsMenu.getItemById(R.id.screenShotBackground).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.screenShotBackground).setSmallTextColor(elementSmallText);

        // Vertical label orientation.
        activity.settingsMenu.getItemById(R.id.vertLabOrient).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.vertLabOrient).setSmallTextColor(elementSmallText);

        // Color scheme.
        activity.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);

        // Custom.
        activity.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
        activity.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);

        // Reset colors.
        activity.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);

        // Theme color.
        activity.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);

        // Theme text color.
        activity.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);



        // Controls background.
        activity.controlBackground.setBackgroundColor(backgroundColor2);



        // Check boxes.

        // Main title check.
        CompoundButtonCompat.setButtonTintList(activity.mainTitleCheck, ColorStateList.valueOf( themeColor));
        // The tint list colors only the check box itself; the label beside it needs its own text
        // color.
        activity.mainTitleCheck.setTextColor(controlTextColor);

        // Legend check.
        CompoundButtonCompat.setButtonTintList(activity.legendCheck,ColorStateList.valueOf( themeColor));
        activity.legendCheck.setTextColor(controlTextColor);

        // Scroll graph check.
        CompoundButtonCompat.setButtonTintList(activity.scrollGraphCheck,ColorStateList.valueOf( themeColor));
        activity.scrollGraphCheck.setTextColor(controlTextColor);

        // Horizontal label check.
        CompoundButtonCompat.setButtonTintList(activity.horizLabelCheck,ColorStateList.valueOf( themeColor));
        activity.horizLabelCheck.setTextColor(controlTextColor);

        // Vertical label check.
        CompoundButtonCompat.setButtonTintList(activity.vertLabelCheck,ColorStateList.valueOf( themeColor));
        activity.vertLabelCheck.setTextColor(controlTextColor);

        // Grid numbers check.
        CompoundButtonCompat.setButtonTintList(activity.gridNumbersCheck,ColorStateList.valueOf( themeColor));
        activity.gridNumbersCheck.setTextColor(controlTextColor);

        // Sliders.
        activity.pointSizeSlider.setSliderColor(themeColor);
        activity.pointSizeSlider.setTextColor(controlTextColor);
        // The cover is painted in backgroundColor2, the same color given to controlBackground
        // above. Changing one of these without the other leaves the slider cover a different color
        // from the panel around it.
        activity.pointSizeSlider.setCoverPaint(backgroundColor2);

        activity.regWidthSlider.setSliderColor(themeColor);
        activity.regWidthSlider.setTextColor(controlTextColor);
        activity.regWidthSlider.setCoverPaint(backgroundColor2);

        activity.fadeResXSlider.setSliderColor(themeColor);
        activity.fadeResXSlider.setTextColor(controlTextColor);
        activity.fadeResXSlider.setCoverPaint(backgroundColor2);

        activity.fadeResYSlider.setSliderColor(themeColor);
        activity.fadeResYSlider.setTextColor(controlTextColor);
        activity.fadeResYSlider.setCoverPaint(backgroundColor2);

        activity.numFadeXSlider.setSliderColor(themeColor);
        activity.numFadeXSlider.setTextColor(controlTextColor);
        activity.numFadeXSlider.setCoverPaint(backgroundColor2);

        activity.numFadeYSlider.setSliderColor(themeColor);
        activity.numFadeYSlider.setTextColor(controlTextColor);
        activity.numFadeYSlider.setCoverPaint(backgroundColor2);

        activity.graphWidthSlider.setSliderColor(themeColor);
        activity.graphWidthSlider.setTextColor(controlTextColor);
        activity.graphWidthSlider.setCoverPaint(backgroundColor2);

        activity.graphHeightSlider.setSliderColor(themeColor);
        activity.graphHeightSlider.setTextColor(controlTextColor);
        activity.graphHeightSlider.setCoverPaint(backgroundColor2);

        // FAB icon.
        activity.fab.setColor(themeColor);
        // SRC_IN keeps only the icon's alpha shape and replaces its color with themeTextColor. The
        // icon therefore turns the text color whatever color it was drawn in.
        activity.fab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        // Secondary FAB.
        activity.secondaryFab.setColor(themeColor);
        // The secondary FAB takes the same theme color pair as the main FAB, so the two always
        // look alike.
        activity.secondaryFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);


        /// The graph sheet.

        activity.graphSheet.setAxisColor(activity.appSettings.scatterGraphAxisColor);
        activity.graphSheet.setTextColors(activity.appSettings.scatterGraphTextColor);
        activity.graphSheet.setBackgroundColor(activity.appSettings.scatterGraphBackgroundColor);
        activity.graphSheet.setChartBackgroundColor(activity.appSettings.scatterGraphSubBackgroundColor);
        activity.graphSheet.setGridColor(activity.appSettings.scatterGraphGridColor);
        // Anchors use the accent color so they stand out from the theme-colored controls.
        activity.graphSheet.setAnchorColors(accentColor);


        /// Regressions.

        activity.regressions.setTextColors(elementText, elementSmallText);

        // The title uses themeColor as its background and themeTextColor as its text, the pair
        // meant for text on the theme color, like the settings menu title.
        activity.regressions.title.setBackgroundColor(themeColor);
        activity.regressions.title.setTextColor(themeTextColor);

        activity.regressions.setBackgroundColor(elementBackground);

        // Set the status bar color.
        activity.drawerLayout.setStatusBarBackgroundColor(themeColor);



        // The navigation drawer background.
        activity.rootLayout.setNavigationBackground(themeColor);

        activity.aboutButton.setTextColor(instance.elementText);


        // Refresh the activity.
        activity.onFileListReady(null);

    }

	/**
	 * Pushes every colour in this theme onto the activity's views, menus and graph. It assumes the
	 * views, settingsMenu, graphPopup and the three fabs already exist, so call it only after the
	 * activity's layout is set up. It touches views, so it must run on the UI thread.
	 */
	public void applyColors(final TableActivity ta) {

        ta.findViewById(R.id.top_level).setBackgroundColor(tableBackgroundColor);
        ((TextView)ta.findViewById(R.id.settings_button)).setTextColor(tableTextColor);
        ((TextView)ta.findViewById(R.id.answers_button)).setTextColor(tableTextColor);
        ((SimpleTextView)ta.findViewById(R.id.appTitile)).setTextColor(tableTextColor);

        // The settings title can be null at this point, so it is coloured only when present. Every
        // other view here is used without a null check.
        if (ta.settingsMenu.title != null)
            ta.settingsMenu.title.setColors(themeColor, themeTextColor);

        //Calculate Graph
        ta.table.setTextColor(tableTextColor);
        ta.table.setLineColor(graphLinesColor);
        ta.table.setBackColor(tableBackgroundColor);

        //Settings
        ta.settingsMenu.getItemById(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getItemById(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getItemById(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getItemById(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getItemById(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getItemById(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getItemById(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getItemById(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getItemById(R.id.axesReset).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getItemById(R.id.axesReset)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getItemById(R.id.compNumOnOff).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getItemById(R.id.compNumOnOff)).setToggleOffColor(toggleOffColor);

        //Colors
        ta.settingsMenu.getItemById(R.id.themeColor).setValueColor(themeColor);
        ta.settingsMenu.getItemById(R.id.themeTextColor).setValueColor(themeTextColor);
        ta.settingsMenu.getItemById(R.id.backgroundColor).setValueColor(tableBackgroundColor);
        ta.settingsMenu.getItemById(R.id.graphAColor).setValueColor(graphAColor);
        ta.settingsMenu.getItemById(R.id.graphBColor).setValueColor(graphBColor);
        ta.settingsMenu.getItemById(R.id.graphCColor).setValueColor(graphCColor);
        ta.settingsMenu.getItemById(R.id.graphDColor).setValueColor(graphDColor);
        ta.settingsMenu.getItemById(R.id.graphEColor).setValueColor(graphEColor);
        ta.settingsMenu.getItemById(R.id.textColor).setValueColor(tableTextColor);
        ta.settingsMenu.getItemById(R.id.linesColor).setValueColor(graphLinesColor);

        //Graph popup window things
        ta.equations.titleView.setBackgroundColor(themeColor);
        ta.equations.titleView.setTextColor(themeTextColor);
        ta.equations.setBackgroundColor(tableBackgroundColor);
        // Labels 0 to 4 follow graph colours A to E, and labels 5 and 6 use the table text colour.
        // The labels array must therefore hold at least seven entries.
        ta.equations.elements[0].setTextColor(graphAColor);
        ta.equations.elements[1].setTextColor(graphBColor);
        ta.equations.elements[2].setTextColor(graphCColor);
        ta.equations.elements[3].setTextColor(graphDColor);
        ta.equations.elements[4].setTextColor(graphEColor);
        ta.equations.elements[5].setTextColor(tableTextColor);
        ta.equations.elements[6].setTextColor(tableTextColor);
        // The five graph colours are copied onto the activity before updateGraphColors is called.
        // Anything that call reads from those fields then sees this theme's values and not the old
        // ones.
        ta.labelColor0 = graphAColor;
        ta.labelColor1 = graphBColor;
        ta.labelColor2 = graphCColor;
        ta.labelColor3 = graphDColor;
        ta.labelColor4 = graphEColor;
        ta.updateLabelColors();

        //Dividers
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setShape(GradientDrawable.RECTANGLE);
        dividerDrawable.setColor(dividerColor);
        // LinearLayout takes the divider's thickness from the drawable's intrinsic size. The
        // height here comes from menu_divider_width, and 1000 px is a fixed intrinsic width.
        dividerDrawable.setSize(1000, ta.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        ((LinearLayout)ta.findViewById(R.id.elementsHolder)).setDividerDrawable(dividerDrawable);

        //Menus
        ta.settingsMenu.setBackgroundColor(elementBackground);
        ta.settingsMenu.getItemById(R.id.language).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.language).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.volume).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getItemById(R.id.volume)).setPlusMinusColor(plusMinusColor);
        ta.settingsMenu.getItemById(R.id.hapticFeedback).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getItemById(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        // Some settings get only the main text colour and no small text colour.
        ta.settingsMenu.getItemById(R.id.selectSaveFile).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.precision).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.precision).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.dps).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.dps).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getItemById(R.id.dps)).setPlusMinusColor(plusMinusColor);
        ta.settingsMenu.getItemById(R.id.scrTeHeight).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.scrTeHeight).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getItemById(R.id.scrTeHeight)).setPlusMinusColor(plusMinusColor);
        ta.settingsMenu.getItemById(R.id.keepPhoneOn).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.hideStatusBar).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.hideNavigationBar).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.axesReset).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.fabFunc).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.fabFunc).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.fabLongPress).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.fabLongPress).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.tableType).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.tableType).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.decimalMarker).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.decimalMarker).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.thouSep).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.thouSepType).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.thouSepType).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.defaultOutput).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.defaultOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.rootPiOutput).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.rootPiOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.decimalOutput).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.decimalOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.logBits).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.logBits).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getItemById(R.id.logBits)).setPlusMinusColor(plusMinusColor);
        ta.settingsMenu.getItemById(R.id.logDecOutput).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.logDecOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.compNumOnOff).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.compNumOnOff).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.complexOutput).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.complexOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.colorScheme).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.colorScheme).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.customNumber).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.customNumber).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getItemById(R.id.resetColors).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.themeColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.themeTextColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.backgroundColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.textColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.graphAColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.graphBColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.graphCColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.graphDColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.graphEColor).setTextColor(elementText);
        ta.settingsMenu.getItemById(R.id.linesColor).setTextColor(elementText);

        ta.fab0.setColor(themeColor);
        ta.fab1.setColor(themeColor);
        ta.fab2.setColor(themeColor);
        // SRC_IN keeps the icon's alpha shape and replaces its colour with the theme text colour,
        // so the icon stays readable on a button filled with themeColor.
        ta.fab0.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        ta.fab1.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        ta.fab2.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        ta.drawerLayout.setStatusBarBackgroundColor(themeColor);
        ta.rootLayout.setNavigationBackground(themeColor);
        // This reads elementText from the static instance, not from this object. It only matches
        // the other menu text when this object is that instance.
        ta.aboutButton.setTextColor(instance.elementText);

        // Runs last so that the refresh sees every colour set above.
        ta.onFileListReady(null);

    }

    /**
     * Rebuilds colorNames from LanguageHelper, so the names follow the language that is current
     * when this is called. Call it again after the language changes.
     */
    public void loadColorNames() {

        LanguageHelper lh = LanguageHelper.getInstance();
        // The array is positional and holds twelve names, so moving an entry changes the name
        // returned for that index.
        colorNames = new String[] {
                lh.getString(R.string.red_hl),
                lh.getString(R.string.blue_hl),
                lh.getString(R.string.purple_hl),
                lh.getString(R.string.green_hl),
                lh.getString(R.string.pink_hl),
                lh.getString(R.string.red),
                lh.getString(R.string.blue),
                lh.getString(R.string.purple),
                lh.getString(R.string.green),
                lh.getString(R.string.pink),
                lh.getString(R.string.dark),
                lh.getString(R.string.black_red),
        };
    }

    /**
     * All colors are read from the activity's resources. The whole method runs again on every
     * call, so a theme switch is picked up by calling it again and then re-reading the fields.
     */
    public void applyTheme(BarChartActivity barChartActivity){
        // The index must lie in 0..11 or the array access throws ArrayIndexOutOfBoundsException
        // before any field changes. For example, index 5 gives code 1000000 and the full red
        // palette, while index 0 gives code 0, which is the red theme color over the shared
        // highlight palette.
        int theme = themeCodes[AppSettings.getInstance().colorScheme];

        // Control flow depends on the size of the code. Codes below 1000000 only set themeColor
        // and themeTextColor, then break to the shared highlight assignments after the switch.
        // Codes of 1000000 and above set every field themselves and return, so the code after the
        // switch never runs for them.
        switch(theme){
            // The basic themes end in break rather than return. That is what lets the shared
            // highlight assignments below fill in the remaining fields.
            case 100:
                themeColor = barChartActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.blueThemeText);
                break;
            case 200:
                themeColor = barChartActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.purpleThemeText);
                break;
            case 400:
                themeColor = barChartActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.greenThemeText);
                break;
            case 600:
                themeColor = barChartActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.pinkThemeText);
                break;
            // Code 0 uses the same themeColor and themeTextColor as code 1000000. It differs only
            // because it picks up the highlight palette after the switch instead of the red
            // element and dialog colors.
            case 0:
                themeColor = barChartActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.white);
                break;
            // A full palette: every field is assigned in this branch, so nothing from the
            // highlight defaults applies.
            case 1000000:
                themeColor = barChartActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.white);

                // This must stay after the themeColor assignment, because accentColor copies
                // whatever themeColor holds at this point.
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redToggleOffColor,null);
                // The colored full palettes use Color.GRAY, the black palette uses Color.DKGRAY,
                // and the basic themes use Color.LTGRAY.
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogLinkPressed,null);

                // In the full palettes the action bar reuses the element background and element
                // text resources. The basic themes use separate standard resources instead.
                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementText,null);

                // Returning here skips the highlight block, which would otherwise overwrite the
                // red element and dialog colors just set.
                return;
            case 2000000:
                themeColor = barChartActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.blueThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementText,null);
                return;
            case 3000000:
                themeColor = barChartActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.purpleThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementText,null);
                return;
            case 4000000:
                themeColor = barChartActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.greenThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementText,null);
                return;
            case 6000000:
                themeColor = barChartActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.pinkThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementText,null);
                return;
            case 7000000:
                themeColor = barChartActivity.getResources().getColor(R.color.darkTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.darkThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementText,null);
                return;
            // This is the only full palette that sets grayColor to Color.DKGRAY. It also uses the
            // black resource set for every field.
            case 100000000:
                themeColor = barChartActivity.getResources().getColor(R.color.blackTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.blackThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackToggleOffColor,null);
                grayColor = Color.DKGRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementText,null);

                return;
            // Reached only by a code that has no case. It returns with every field still holding
            // its previous value, or 0 if the object has never been themed.
            default:
                return;
        }

        // The basic themes share the highlight palette, with the theme color as accent and check color.
        accentColor = themeColor;
        elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightElementBackground,null);
        elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightElementText,null);
        elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightElementSmallText,null);
        plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightElementPlusMinus,null);
        dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightMenuDividers,null);
        toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightToggleOffColor,null);
        // Only the basic themes reach this point, so Color.LTGRAY applies to codes 0, 100, 200,
        // 400 and 600.
        grayColor = Color.LTGRAY;

        dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogBackground,null);
        dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogText,null);
        // Unlike the full palettes, the dialog check color here is not a resource. It copies
        // themeColor, which the switch has already set for every code that reaches this line.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogCheckText,null);
        dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogDivider,null);
        dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogLink,null);
        dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogLinkFocused,null);
        dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogLinkPressed,null);

        // The basic themes draw the action bar with the standard background and original text
        // color, not the highlight element colors. Only the dialog check and accent follow the
        // theme color.
        actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.standardBackground,null);
        actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.originalTextColor,null);
    }

  /**
   * Looks up the theme code for AppSettings' themeIndex and loads every color field for it from
   * the activity's resources. themeIndex must be 0..11, because themeCodes has twelve entries;
   * otherwise the array read throws ArrayIndexOutOfBoundsException before any field changes. Codes
   * below 1000000 share the highlight* element and dialog resources and differ only in theme,
   * border, cursor and background colors. The larger codes each load their own full resource set.
   */
  public void setDefaults(CalculatorActivity calculatorActivity) {
    // Holds a color resource ID, not a color; it is resolved into headerTextColor after the
    // switch. Every case that breaks must assign it, because Java requires it to be definitely
    // assigned where it is read. Only default skips it, and default returns first.
    int secondFuncColor;

    // Switches on the code, not on the index. Reordering themeCodes therefore changes which theme
    // an index selects, and any new code needs a matching case here or it falls into default.
    switch(themeCodes[AppSettings.getInstance().colorScheme]) {
      case (0): // red theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.red_theme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.white);
        // accentColor, and later dialogCheck, copy themeColor, so themeColor must be assigned
        // before them.
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        // In the five codes below 1000000, screen text and outline come from
        // CalculatorActivity.originalTextColor rather than a color resource.
        screenTextColor = outlineColor = CalculatorActivity.originalTextColor;
        // Only this highlight code loads a dedicated cursor resource; the other four highlight
        // codes reuse themeColor.
        cursorColor = calculatorActivity.getResources().getColor(R.color.red_cursor);
        // Resolved with the one-argument Resources.getColor, which applies no theme. The other
        // highlight codes resolve their divider through ResourcesCompat with the activity theme.
        borderColor = calculatorActivity.getResources().getColor(R.color.keypadDivider);

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        // Copies themeColor here. The codes from 1000000 up load a separate dialog check resource
        // instead.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);
        grayColor = Color.LTGRAY;

        // Decimal 55 (0x37), unlike the hex literals of the later cases. All five highlight codes
        // use this value.
        opacity = 55;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      case (100): // blue theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.blueTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.blueThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        screenTextColor = outlineColor = CalculatorActivity.originalTextColor;
        cursorColor = themeColor;

        // Passing the activity theme lets ResourcesCompat resolve theme attributes inside the
        // color resource. The lookups that pass null get no such resolution.
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);
        grayColor = Color.LTGRAY;

        opacity = 55;
        // The only highlight code with its own calculator background; the other four share
        // highlightCalcBackground.
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueHlCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      case (200): // purple theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.purpleTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.purpleThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        screenTextColor = outlineColor = CalculatorActivity.originalTextColor;
        cursorColor = themeColor;
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);
        grayColor = Color.LTGRAY;

        opacity = 55;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      case (400): // green theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.greenTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.greenThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        screenTextColor = outlineColor = CalculatorActivity.originalTextColor;
        cursorColor = themeColor;
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);
        grayColor = Color.LTGRAY;

        opacity = 55;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      case (600): // pink theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.pinkTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.pinkThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        screenTextColor = outlineColor = CalculatorActivity.originalTextColor;
        cursorColor = themeColor;

        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        // grayColor is set before dialogBackground here, unlike the other highlight cases. The
        // order has no effect because neither assignment reads the other.
        grayColor = Color.LTGRAY;
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);

        opacity = 55;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      // From this code up, themeColor and themeTextColor match the highlight code of the same hue,
      // while screen, cursor, element and dialog colors come from hue-specific resources.
      case (1000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.red_theme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.white);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.redScreen);
        // Screen text and outline still share one value, here resolved with the activity theme.
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redScreenText, calculatorActivity.getTheme());
        cursorColor = calculatorActivity.getResources().getColor(R.color.redScreenCursor);
        // Unlike the codes from 2000000 up, this divider comes from the one-argument getColor and
        // a red-specific resource, not the one the red highlight code uses.
        borderColor = calculatorActivity.getResources().getColor(R.color.redKeyDivider);

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogText, null);
        // From this code up, dialogCheck has its own resource and no longer copies themeColor.
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogLinkPressed, null);

        // 0x9a is 154; only this code uses it.
        opacity = 0x9a;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redCalcBackground, null);
        secondFuncColor = R.color.redSecFuncText;
        break;

      case (2000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.blueTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.blueThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.blueScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueScreenCursor, null);
        // Same divider resource as the blue highlight code, so changing blueKeyDivider affects
        // both themes.
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogLinkPressed, null);

        // 0x50 is 80, shared by the blue, purple, green, pink and dark codes.
        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueCalcBackground, null);
        secondFuncColor = R.color.blueSecFuncText;
        break;

      case (3000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.purpleTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.purpleThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.purpleScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogLinkPressed, null);

        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleCalcBackground, null);
        secondFuncColor = R.color.purpleSecFuncText;
        break;

      case (4000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.greenTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.greenThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.greenScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogLinkPressed, null);

        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenCalcBackground, null);
        secondFuncColor = R.color.greenSecFuncText;
        break;

      case (6000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.pinkTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.pinkThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.pinkScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkToggleOffColor, null);
        // grayColor is set before dialogBackground here, unlike the neighbouring cases; neither
        // assignment reads the other, so the order has no effect.
        grayColor = Color.GRAY;
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogLinkPressed, null);

        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkCalcBackground, null);
        secondFuncColor = R.color.pinkSecFuncText;
        break;

      case (7000000):
        // Code 7000000 has no counterpart below 1000000, so none of its colors are shared with a
        // highlight code.
        themeColor = calculatorActivity.getResources().getColor(R.color.darkTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.darkThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.darkScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogLinkPressed, null);

        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkCalcBackground, null);
        secondFuncColor = R.color.darkSecFuncText;
        break;

      case (100000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.blackTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.blackThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.blackScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogBackground, null);
        // Only this code uses Color.DKGRAY.
        grayColor = Color.DKGRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogLinkPressed, null);

        // 0x69 is 105; only this code uses it.
        opacity = 0x69;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackCalcBackground, null);
        secondFuncColor = R.color.blackSecFuncText;
        break;

      // An unknown code returns before headerTextColor is set, so no field changes and
      // secondFuncColor is never read.
      default:
        return;
    }

    // Resolved last because secondFuncColor carries only a resource ID out of the switch. The null
    // theme means no theme-attribute resolution for this lookup.
    headerTextColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
            secondFuncColor, null);
  }

    /**
     * Fills every color field for the current theme. The switch tests the value stored in
     * themeCodes, not themeIndex itself. For example, themeIndex 5 reads themeCodes[5] = 1000000
     * and takes the red screen branch. A themeIndex outside 0..11 throws
     * ArrayIndexOutOfBoundsException before any field is touched. Reordering themeCodes changes
     * which saved index picks which palette, and adding a code without a case falls through to
     * default.
     */
    public void applyActivityTheme(EquationEditActivity tempActivity){
        // Colors depend on the selected theme
        switch(themeCodes[AppSettings.getInstance().colorScheme]){
            // The five light themes (codes 0 to 600) share one layout. The screen is white, the
            // screen text and outline come straight from CalculatorActivity.originalTextColor, and the
            // element, menu and dialog colors come from the shared highlight* resources. Only the
            // theme, text, cursor and border colors differ between them.
            case 0: // red
                themeColor = tempActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = tempActivity.getResources().getColor(R.color.white);
                // Copies themeColor, so this line must stay after the themeColor assignment above.
                // Moving it earlier would pick up the previous theme's value, or 0 on the first
                // call.
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                // originalTextColor is used as a ready color int here. Screen text and outline therefore
                // follow whatever CalculatorActivity holds at the moment this method runs, not a
                // resource.
                screenTextColor = CalculatorActivity.originalTextColor;
                outlineColor = CalculatorActivity.originalTextColor;
                // Red is the only light theme with its own cursor resource. The other light themes
                // reuse themeColor as the cursor.
                cursorColor = tempActivity.getResources().getColor(R.color.red_cursor);
                // Red light also takes its border from the general keypadDivider resource, where
                // the other light themes use their own *KeyDivider. This is the one-argument
                // Resources.getColor, so no theme is applied while resolving it.
                borderColor = tempActivity.getResources().getColor(R.color.keypadDivider);

                // A null theme means ResourcesCompat resolves these colors without the activity
                // theme. Only the border and screen text lookups in this method pass getTheme().
                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                // Light themes use Color.LTGRAY, colored and dark screen themes use Color.GRAY,
                // and the black screen uses Color.DKGRAY.
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                // In light themes the dialog check follows themeColor, so it depends on themeColor
                // already being set above. Screen themes read a separate *DialogCheck resource
                // instead.
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Same layout as the red light case, except that the cursor reuses themeColor and
            // calcBackground has its own resource.
            case 100: // blue
                themeColor = tempActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                screenTextColor = CalculatorActivity.originalTextColor;
                outlineColor = CalculatorActivity.originalTextColor;
                // Assigned from themeColor, so it must come after the themeColor line.
                cursorColor = themeColor;
                // The theme is passed so that theme references inside the divider color resolve
                // against the activity.
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                // Blue is the only light theme with its own calculator background. The other light
                // themes read highlightCalcBackground.
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueHlCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Same layout as blue light, apart from the purple resources and the shared
            // highlightCalcBackground.
            case 200: // purple
                themeColor = tempActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                screenTextColor = CalculatorActivity.originalTextColor;
                outlineColor = CalculatorActivity.originalTextColor;
                cursorColor = themeColor;
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Same layout as purple light, using the green resources.
            case 400: // green
                themeColor = tempActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                screenTextColor = CalculatorActivity.originalTextColor;
                outlineColor = CalculatorActivity.originalTextColor;
                cursorColor = themeColor;
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Same layout as green light, using the pink resources.
            case 600: // pink
                themeColor = tempActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                screenTextColor = CalculatorActivity.originalTextColor;
                outlineColor = CalculatorActivity.originalTextColor;
                cursorColor = themeColor;
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Screen themes, codes 1000000 and above, take every element, menu and dialog color
            // from resources prefixed with the theme name. None of them use the highlight* set.
            case 1000000: // red screen
                themeColor = tempActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = tempActivity.getResources().getColor(R.color.white);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.redScreen);
                // Resolved with the activity theme, so theme-dependent entries in the screen text
                // color are applied.
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redScreenText, tempActivity.getTheme());
                // In screen themes the outline copies the screen text color. It must stay after
                // the line that sets screenTextColor, or it would hold the previous theme's value.
                outlineColor = screenTextColor;
                // Red screen is the only screen theme whose cursor and border lookups use the
                // one-argument Resources.getColor. The others go through ResourcesCompat.
                cursorColor = tempActivity.getResources().getColor(R.color.redScreenCursor);
                borderColor = tempActivity.getResources().getColor(R.color.redKeyDivider);

                // From here on every red screen color comes from its own red* resource. A missing
                // resource id fails when this line runs, and the fields already assigned above
                // keep their new values.
                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redToggleOffColor, null);
                // The colored and dark screen themes share Color.GRAY.
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogText, null);
                // Screen themes take the dialog check color from their own resource and do not
                // follow themeColor.
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redSecFuncText, null);
                break;
            // Same layout as red screen, with the blue* resources. The cursor goes through
            // ResourcesCompat with no theme.
            case 2000000: // blue screen
                themeColor = tempActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.blueScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                // A null theme here, unlike the screen text and border lookups around it.
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueSecFuncText, null);
                break;
            // Same layout as blue screen, with the purple* resources.
            case 3000000: // purple screen
                themeColor = tempActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.purpleScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleSecFuncText, null);
                break;
            // Same layout as blue screen, with the green* resources.
            case 4000000: // green screen
                themeColor = tempActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.greenScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenSecFuncText, null);
                break;
            // Same layout as blue screen, with the pink* resources.
            case 6000000: // pink screen
                themeColor = tempActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.pinkScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkSecFuncText, null);
                break;
            // Same layout as the colored screen themes, but with its own dark* theme and theme
            // text colors rather than reusing a light theme's colors.
            case 7000000: // dark screen
                themeColor = tempActivity.getResources().getColor(R.color.darkTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.darkScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkSecFuncText, null);
                break;
            // The only code outside the millions range. It is matched by value, so its position as
            // the last array entry is what ties it to themeIndex 11.
            case 100000000: // black screen
                themeColor = tempActivity.getResources().getColor(R.color.blackTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.blackScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackToggleOffColor, null);
                // The black screen is the only theme using Color.DKGRAY.
                grayColor = Color.DKGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackSecFuncText, null);
                break;
            // Reached only when a themeCodes value has no case. Every field keeps what it held
            // before the call: the previous theme's colors, or 0 if the method has never completed
            // a case.
            default:
                return;
        }
    }

    /**
     * Overwrites the palette fields on this object for the current theme. A later call with a
     * different theme replaces them. backgroundColor and borderColor are not assigned on any path
     * in this method. Colors are read from the activity's resources, so the activity must be able
     * to supply them when this is called.
     */
    public void loadDefaultColors(FileSelectActivity activity) {
        // The array index comes from the shared singleton's themeIndex, so it must lie in 0 to 11.
        // Any other value throws ArrayIndexOutOfBoundsException before a color is set. For
        // example, index 5 gives themeCodes[5] = 1,000,000, which selects the full red palette.
        // Index 0 gives code 0, which selects the red theme color with the shared highlight
        // colors.
        switch (themeCodes[AppSettings.getInstance().colorScheme]) {

        // Cases 0 to 600 set only themeColor and themeTextColor, then break into the shared block
        // below. That block fills the remaining fields, so every palette field is still assigned
        // on this path. Case 0 uses the same two colors as case 1,000,000, but the rest of its
        // palette comes from the highlight set.
        case 0:
            themeColor = activity.getResources().getColor(R.color.red_theme);
            themeTextColor = activity.getResources().getColor(R.color.white);
            break;
        case 100:
            themeColor = activity.getResources().getColor(R.color.blueTheme);
            themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
            break;
        case 200:
            themeColor = activity.getResources().getColor(R.color.purpleTheme);
            themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
            break;
        case 400:
            themeColor = activity.getResources().getColor(R.color.greenTheme);
            themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
            break;
        case 600:
            themeColor = activity.getResources().getColor(R.color.pinkTheme);
            themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
            break;
        // Cases from here through 7,000,000 set every palette field themselves and end with
        // return, so the shared block after the switch never runs for them. Changing one of these
        // returns to break would overwrite that theme's palette with the highlight colors.
        case 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.red_theme);
            themeTextColor = activity.getResources().getColor(R.color.white);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.redMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.redToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.redFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.redFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.redFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        case 2 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.blueTheme);
            themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        case 3 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.purpleTheme);
            themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        case 4 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.greenTheme);
            themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        case 6 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.pinkTheme);
            themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        // Unlike the other full palettes, dark mode uses its own theme text color and its own
        // current-folder color.
        case 7 * 1000 * 1000: // dark mode
            themeColor = activity.getResources().getColor(R.color.blackTheme);
            themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkFileText, null);
            // Only the dark palette takes its current-folder color from a resource. Every other
            // theme, including the ones that use the shared block, uses Color.BLUE.
            currentFolderColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkCurrentFolder, null);
            return;
        // This is the only code above 600 that shares the highlight palette instead of returning
        // with its own colors. It uses the same blackTheme color as dark mode but a different text
        // color.
        case 100 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.blackTheme);
            themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
            break;

        // None of the codes in themeCodes reaches this branch. A code added to the array without a
        // matching case returns here and leaves every field at its previous value, or 0 on an
        // object that has never been themed. Unlike the other unmatched paths, it does not fall
        // back to the highlight colors.
        default:
            return;
        }

        // Themes without their own palette share the highlight colors.
        elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
        dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
        // This relies on the switch having set themeColor first. The check color therefore follows
        // the theme: red for code 0 and black for code 100,000,000. Moving this assignment above
        // the switch would pick up whatever themeColor held from an earlier call.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
        // The shared palette uses fixed white, black and blue for the file screen. It does not
        // vary with themeColor, so only the bar colors and dialogCheck differ between the themes
        // that reach this block.
        fileSelectBackgroundColor = Color.WHITE;
        folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.yellowFolder, null);
        folderOverlayColor = Color.WHITE;
        folderTextColor = Color.BLACK;
        currentFolderColor = Color.BLUE;
    }
    public int textColor;

    /**
     * Fills the colour fields from the theme picked by AppSettings' controlTextColor. That value
     * must be in 0..11; anything else throws ArrayIndexOutOfBoundsException before any field is
     * touched. If a resource lookup throws part-way through, the fields already written keep the
     * new theme's values and the rest keep the old ones.
     */
    public void applyTheme2(FunctionZActivity activity) {

        // Only the first five cases assign these two and then break. The compiler's
        // definite-assignment check rejects a new breaking case that skips either of them, so such
        // a case must set both.
        Resources res;
        int textRes;

        // The first five codes only pick the theme colour; they share the highlight colours below.
        switch (themeCodes[AppSettings.getInstance().colorScheme]) {
            case 0:
                // Resources.getColor(int) resolves without a theme, the same as the
                // ResourcesCompat calls with a null theme below. Mixing the two forms does not
                // change the result.
                themeColor = activity.getResources().getColor(R.color.red_theme);
                textRes = R.color.white;
                res = activity.getResources();
                break;
            case 100:
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                textRes = R.color.blueThemeText;
                res = activity.getResources();
                break;
            case 200:
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                textRes = R.color.purpleThemeText;
                res = activity.getResources();
                break;
            case 400:
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                textRes = R.color.greenThemeText;
                res = activity.getResources();
                break;
            case 600:
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                textRes = R.color.pinkThemeText;
                res = activity.getResources();
                break;
            // The full themes set every field themselves and return, so the shared highlight block
            // after the switch never runs for them.
            case 1000000:
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                // accentColor is assigned after themeColor in every branch because it copies it.
                // Moving it earlier would copy the previous theme's colour.
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.redToggleOffColor, null);
                // The full themes use GRAY here, except the last one, which uses DKGRAY. The five
                // highlight codes use LTGRAY.
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.redGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.redAxesColor, null);
                return;
            case 2000000:
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                // graph3DCyanColor is read from the graph3DYellow resource in this theme and in
                // the two at 3000000 and 6000000. The red, green, dark and black themes and the
                // shared block read graph3DCyan. A table-driven rewrite has to keep this per-theme
                // choice.
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.blueGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.blueAxesColor, null);
                return;
            case 3000000:
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.purpleGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.purpleAxesColor, null);
                return;
            case 4000000:
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.greenGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.greenAxesColor, null);
                return;
            case 6000000:
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.pinkGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.pinkAxesColor, null);
                return;
            case 7000000:
                themeColor = activity.getResources().getColor(R.color.darkTheme);
                themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.darkGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.darkAxesColor, null);
                return;
            case 100000000:
                themeColor = activity.getResources().getColor(R.color.blackTheme);
                themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackToggleOffColor, null);
                // This is the only theme that uses DKGRAY.
                grayColor = Color.DKGRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.blackGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.blackAxesColor, null);
                return;
            // All twelve array values have a matching case. This branch returns without writing
            // anything, so every field keeps its previous value, or 0 on an instance that has
            // never been filled.
            default:
                return;
        }

        // Shared tail for the codes 0, 100, 200, 400 and 600. themeColor, textRes and res come
        // from the case that broke out. Everything else here is the same for all five, so these
        // themes differ only in themeColor, themeTextColor and the values derived from themeColor.
        themeTextColor = res.getColor(textRes);
        // Must stay after the switch has set themeColor. The same applies to dialogCheck further
        // down.
        accentColor = themeColor;
        elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
        grayColor = Color.LTGRAY;
        dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
        dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
        // Unlike the other dialog colours, the check colour follows the chosen theme colour rather
        // than a shared highlight resource. For example, code 100 gives blueTheme here while
        // dialogBackground stays highlightDialogBackground.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);

        // The five highlight codes read graph3DCyan for the cyan slot, matching the red, green,
        // dark and black full themes.
        graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
        graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
        graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
        graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
        graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

        // The graph background and axes do not vary across the five highlight codes. The axes are
        // fixed to opaque black rather than taken from a resource, unlike the per-theme AxesColor
        // resources above.
        backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);

        axesColor2 = Color.BLACK;
    }

	/**
	 * Uses only the activity's Resources, so the activity must be non-null. Every case assigns the
	 * same 26 fields, so no colour carries over from the previously applied theme. A new field
	 * must be assigned in all twelve cases, or it keeps its old value whenever some theme is
	 * picked.
	 */
	public void applyTheme2(final Graph3DActivity activity) {
		// controlTextColor is an index into themeCodes, not a code, so its valid range is 0 to 11.
		// Any other value throws ArrayIndexOutOfBoundsException before a single field changes. For
		// example, index 1 gives 100 (blue with highlight elements), and index 6 gives 2000000
		// (blue with blue elements). There is no default branch, so a code added to themeCodes
		// without a matching case silently leaves every field unchanged.
		switch (themeCodes[AppSettings.getInstance().colorScheme]) {
			// Codes 0, 100, 200, 400 and 600 (indices 0 to 4) pair with 1000000, 2000000, 3000000,
			// 4000000 and 6000000 (indices 5 to 9) in the same order. Each pair shares its
			// themeColor and themeTextColor resources: red, blue, purple, green, pink.
			case 0:
				// The one-argument Resources.getColor is deprecated since API 23. It resolves
				// colours without a theme, just like ResourcesCompat.getColor with a null theme,
				// so mixing the two forms gives the same values.
				themeColor = activity.getResources().getColor(R.color.red_theme);
				themeTextColor = activity.getResources().getColor(R.color.white);
				// This copies the value just stored in themeColor, so it must stay after that
				// assignment. Above it, the line would pick up the previous theme's colour, or 0
				// on the first call.
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
				// The highlight codes use LTGRAY. The larger codes use GRAY, except 100000000,
				// which uses DKGRAY.
				grayColor = Color.LTGRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
				// In the highlight codes, dialog checks take the theme colour itself, and the same
				// ordering rule as accentColor applies. The larger codes load a dedicated
				// DialogCheck resource instead.
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				// Every highlight code draws the 3D graph on standardBackground with black axes.
				// Only the larger codes have their own graph background and axes colours.
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			case 100:
				// Same blueTheme and blueThemeText resources as code 2000000. Here, though, the
				// element and dialog colours are the shared highlight ones.
				themeColor = activity.getResources().getColor(R.color.blueTheme);
				themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
				grayColor = Color.LTGRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			case 200:
				themeColor = activity.getResources().getColor(R.color.purpleTheme);
				themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
				grayColor = Color.LTGRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			// Shares greenTheme and greenThemeText with 4000000. Unlike its partner, it keeps
			// graph3DCyan and standardBackground.
			case 400:
				themeColor = activity.getResources().getColor(R.color.greenTheme);
				themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
				grayColor = Color.LTGRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			case 600:
				themeColor = activity.getResources().getColor(R.color.pinkTheme);
				themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
				grayColor = Color.LTGRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			// Same red_theme and white text as code 0. The element, dialog, graph background and
			// axes colours come from the red resources instead of the highlight ones.
			case 1000000:
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                accentColor = themeColor;
				// From this case on, each element colour is read from its own theme's resource.
				// Editing a highlight resource therefore no longer affects these themes.
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.redMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.redToggleOffColor, null);
				// GRAY here rather than the LTGRAY used by the highlight codes.
				grayColor = Color.GRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogText, null);
                // Unlike the highlight codes, dialogCheck does not copy themeColor here. It can be
                // changed independently through redDialogCheck.
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheck, null);
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkPressed, null);
                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
                // The graph background and axes colours are per-theme resources from here on. They
                // replace standardBackground and Color.BLACK.
                backgroundColor4 = activity.getResources().getColor(R.color.redGraphBackground);
                axesColor2 = activity.getResources().getColor(R.color.redAxesColor);
				break;
			case 2000000:
				themeColor = activity.getResources().getColor(R.color.blueTheme);
				themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueToggleOffColor, null);
				grayColor = Color.GRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogText, null);
				dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheck, null);
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				// The field keeps its name but holds the graph3DYellow resource in this theme, as
				// it does in 3000000 and 6000000. Red, green, dark and black keep graph3DCyan, as
				// do all the highlight codes.
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);
				backgroundColor4 = activity.getResources().getColor(R.color.blueGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.blueAxesColor);
				break;
			case 3000000:
				themeColor = activity.getResources().getColor(R.color.purpleTheme);
				themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleToggleOffColor, null);
				grayColor = Color.GRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogText, null);
				dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheck, null);
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				// graph3DYellow again, matching 2000000 and 6000000.
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);
				backgroundColor4 = activity.getResources().getColor(R.color.purpleGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.purpleAxesColor);
				break;
			case 4000000:
				themeColor = activity.getResources().getColor(R.color.greenTheme);
				themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenToggleOffColor, null);
				grayColor = Color.GRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogText, null);
				dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheck, null);
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				// Green keeps the graph3DCyan resource, unlike the blue, purple and pink themes.
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.greenGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.greenAxesColor);
				break;
			case 6000000:
				themeColor = activity.getResources().getColor(R.color.pinkTheme);
				themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkToggleOffColor, null);
				grayColor = Color.GRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogText, null);
				dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheck, null);
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				// graph3DYellow again, matching 2000000 and 3000000.
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);
				backgroundColor4 = activity.getResources().getColor(R.color.pinkGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.pinkAxesColor);
				break;
			case 7000000:
				// Code 7000000 (index 10) and 100000000 (index 11) have no counterpart among the
				// highlight codes. Both their theme colour and their element colours come from a
				// single set of resources.
				themeColor = activity.getResources().getColor(R.color.darkTheme);
				themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkToggleOffColor, null);
				grayColor = Color.GRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogText, null);
				dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheck, null);
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.darkGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.darkAxesColor);
				break;
			// Last entry in themeCodes, so index 11 is the highest value controlTextColor may
			// hold.
			case 100000000:
				themeColor = activity.getResources().getColor(R.color.blackTheme);
				themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackToggleOffColor, null);
				// The only theme that uses DKGRAY.
				grayColor = Color.DKGRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogText, null);
				dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheck, null);
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.blackGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.blackAxesColor);
				break;
		}
	}

    /**
     * Reads the stored theme setting and loads the matching colors from the activity's resources
     * into the fields. Each case either returns with its own full set or breaks into the shared
     * tail, so the fields are never a mix of two themes' values from one call.
     */
    public void applyTheme2 (GraphActivity act){

        // The switch is on the code stored in themeCodes, not on the setting itself, so entries
        // can be reordered as long as each value keeps its case. A setting outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException before any field changes.
        switch (themeCodes[AppSettings.getInstance().colorScheme]) {
            default:
                // Every value in themeCodes has a case, so this return is only reached if a code
                // is added to the array without a matching case. In that case every field keeps
                // the value from the previous call, or 0 before the first call.
                return;

            case 0:
                // Codes 0 and 1000000 use the same theme and text colors. They differ only in the
                // element, dialog and graph colors, which come from the tail here and from the red
                // resources there.
                themeColor =  act.getResources().getColor(R.color.red_theme);
                themeTextColor = act.getResources().getColor(R.color.white); // text
                // Codes 0 to 600 only set the theme and text colors, then break to the shared tail
                // below, which fills in everything else. The codes from 1000000 up return instead
                // and never reach it.
                break;

            case 100:
                themeColor =  act.getResources().getColor(R.color.blueTheme);
                themeTextColor = act.getResources().getColor(R.color.blueThemeText); // text
                break;

            case 200:
                themeColor =  act.getResources().getColor(R.color.purpleTheme);
                themeTextColor = act.getResources().getColor(R.color.purpleThemeText); // text
                break;

            case 400:
                themeColor =  act.getResources().getColor(R.color.greenTheme);
                themeTextColor = act.getResources().getColor(R.color.greenThemeText); // text
                break;

            case 600:
                themeColor =  act.getResources().getColor(R.color.pinkTheme);
                themeTextColor = act.getResources().getColor(R.color.pinkThemeText); // text
                break;

            case 1000000:
                themeColor =  act.getResources().getColor(R.color.red_theme);
                themeTextColor = act.getResources().getColor(R.color.white); // text
                // accentColor copies themeColor, so it must stay after the themeColor assignment
                // in every case.
                accentColor = themeColor;
                // ResourcesCompat is given a null theme, so the color resource is resolved without
                // the activity's theme attributes.
                elementBackground = ResourcesCompat.getColor(act.getResources(), R.color.redElementBackground, null); // element background
                elementText = ResourcesCompat.getColor(act.getResources(), R.color.redElementText, null); // element text
                elementSmallText = ResourcesCompat.getColor(act.getResources(), R.color.redElementSmallText, null); // element small text
                plusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.redElementPlusMinus, null); // plus/minus
                dividerColor = ResourcesCompat.getColor(act.getResources(), R.color.redMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.redToggleOffColor, null); // toggle off
                // The colored themes and the dark theme all use GRAY for grayColor. The black
                // theme uses DKGRAY, and the shared tail uses LTGRAY.
                grayColor = Color.GRAY;
                // Dialog colors
                dialogBackground = ResourcesCompat.getColor(act.getResources(), R.color.redDialogBackground, null); // Dialog background
                dialogText = ResourcesCompat.getColor(act.getResources(), R.color.redDialogText, null); // Dialog text
                dialogCheck = ResourcesCompat.getColor(act.getResources(), R.color.redDialogCheck, null); // Dialog check
                dialogCheckText = ResourcesCompat.getColor(act.getResources(), R.color.redDialogCheckText, null); // Dialog check text
                dialogDivider = ResourcesCompat.getColor(act.getResources(), R.color.redDialogDivider, null); // Dialog dividers
                dialogLink = ResourcesCompat.getColor(act.getResources(), R.color.redDialogLink, null); // links
                dialogLinkFocused = ResourcesCompat.getColor(act.getResources(), R.color.redDialogLinkFocused, null); // links focused
                dialogLinkPressed = ResourcesCompat.getColor(act.getResources(), R.color.redDialogLinkPressed, null); // links pressed
                // The themes from 1000000 up take their five graph line colors, background, axes
                // and grid lines from per-theme resources. The shared tail uses fixed Color
                // constants instead.
                graphAColor = act.getResources().getColor(R.color.redAcolor);
                graphBColor = act.getResources().getColor(R.color.redBcolor);
                graphCColor = act.getResources().getColor(R.color.redCcolor);
                graphDColor = act.getResources().getColor(R.color.redDcolor);
                graphEColor = act.getResources().getColor(R.color.redEcolor);
                backgroundColor3 = act.getResources().getColor(R.color.redGraphBackground);
                axesColor = act.getResources().getColor(R.color.redAxesColor);
                graphLinesColor = act.getResources().getColor(R.color.redLinesColor);
                // Returning here is required: falling through to the tail would overwrite the red
                // element, dialog and graph colors just set with the shared highlight and standard
                // values.
                return;

            case 2000000:
                themeColor =  act.getResources().getColor(R.color.blueTheme);
                themeTextColor = act.getResources().getColor(R.color.blueThemeText); // text
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(act.getResources(), R.color.blueElementBackground, null); // element background
                elementText = ResourcesCompat.getColor(act.getResources(), R.color.blueElementText, null); // element text
                elementSmallText = ResourcesCompat.getColor(act.getResources(), R.color.blueElementSmallText, null); // element small text
                plusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.blueElementPlusMinus, null); // plus/minus
                dividerColor = ResourcesCompat.getColor(act.getResources(), R.color.blueMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.blueToggleOffColor, null); // toggle off
                grayColor = Color.GRAY;
                // Dialog colors
                dialogBackground = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogBackground, null); // Dialog background
                dialogText = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogText, null); // Dialog text
                dialogCheck = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogCheck, null); // Dialog check
                dialogCheckText = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogCheckText, null); // Dialog check text
                dialogDivider = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogDivider, null); // Dialog dividers
                dialogLink = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogLink, null); // links
                dialogLinkFocused = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogLinkFocused, null); // links focused
                dialogLinkPressed = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogLinkPressed, null); // links pressed
                graphAColor = act.getResources().getColor(R.color.blueAcolor);
                graphBColor = act.getResources().getColor(R.color.blueBcolor);
                graphCColor = act.getResources().getColor(R.color.blueCcolor);
                graphDColor = act.getResources().getColor(R.color.blueDcolor);
                graphEColor = act.getResources().getColor(R.color.blueEcolor);
                backgroundColor3 = act.getResources().getColor(R.color.blueGraphBackground);
                axesColor = act.getResources().getColor(R.color.blueAxesColor);
                graphLinesColor = act.getResources().getColor(R.color.blueLinesColor);
                return;

            case 3000000:
                themeColor =  act.getResources().getColor(R.color.purpleTheme);
                themeTextColor = act.getResources().getColor(R.color.purpleThemeText); // text
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(act.getResources(), R.color.purpleElementBackground, null); // element background
                elementText = ResourcesCompat.getColor(act.getResources(), R.color.purpleElementText, null); // element text
                elementSmallText = ResourcesCompat.getColor(act.getResources(), R.color.purpleElementSmallText, null); // element small text
                plusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleElementPlusMinus, null); // plus/minus
                dividerColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleToggleOffColor, null); // toggle off
                grayColor = Color.GRAY;
                // Dialog colors
                dialogBackground = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogBackground, null); // Dialog background
                dialogText = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogText, null); // Dialog text
                dialogCheck = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogCheck, null); // Dialog check
                dialogCheckText = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogCheckText, null); // Dialog check text
                dialogDivider = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogDivider, null); // Dialog dividers
                dialogLink = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogLink, null); // links
                dialogLinkFocused = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogLinkFocused, null); // links focused
                dialogLinkPressed = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogLinkPressed, null); // links pressed
                graphAColor = act.getResources().getColor(R.color.purpleAcolor);
                graphBColor = act.getResources().getColor(R.color.purpleBcolor);
                graphCColor = act.getResources().getColor(R.color.purpleCcolor);
                graphDColor = act.getResources().getColor(R.color.purpleDcolor);
                graphEColor = act.getResources().getColor(R.color.purpleEcolor);
                backgroundColor3 = act.getResources().getColor(R.color.purpleGraphBackground);
                axesColor = act.getResources().getColor(R.color.purpleAxesColor);
                graphLinesColor = act.getResources().getColor(R.color.purpleLinesColor);
                return;

            case 4000000:
                themeColor =  act.getResources().getColor(R.color.greenTheme);
                themeTextColor = act.getResources().getColor(R.color.greenThemeText); // text
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(act.getResources(), R.color.greenElementBackground, null); // element background
                elementText = ResourcesCompat.getColor(act.getResources(), R.color.greenElementText, null); // element text
                elementSmallText = ResourcesCompat.getColor(act.getResources(), R.color.greenElementSmallText, null); // element small text
                plusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.greenElementPlusMinus, null); // plus/minus
                dividerColor = ResourcesCompat.getColor(act.getResources(), R.color.greenMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.greenToggleOffColor, null); // toggle off
                grayColor = Color.GRAY;
                // Dialog colors
                dialogBackground = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogBackground, null); // Dialog background
                dialogText = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogText, null); // Dialog text
                dialogCheck = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogCheck, null); // Dialog check
                dialogCheckText = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogCheckText, null); // Dialog check text
                dialogDivider = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogDivider, null); // Dialog dividers
                dialogLink = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogLink, null); // links
                dialogLinkFocused = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogLinkFocused, null); // links focused
                dialogLinkPressed = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogLinkPressed, null); // links pressed
                graphAColor = act.getResources().getColor(R.color.greenAcolor);
                graphBColor = act.getResources().getColor(R.color.greenBcolor);
                graphCColor = act.getResources().getColor(R.color.greenCcolor);
                graphDColor = act.getResources().getColor(R.color.greenDcolor);
                graphEColor = act.getResources().getColor(R.color.greenEcolor);
                backgroundColor3 = act.getResources().getColor(R.color.greenGraphBackground);
                axesColor = act.getResources().getColor(R.color.greenAxesColor);
                graphLinesColor = act.getResources().getColor(R.color.greenLinesColor);
                return;

            case 6000000:
                themeColor =  act.getResources().getColor(R.color.pinkTheme);
                themeTextColor = act.getResources().getColor(R.color.pinkThemeText); // text
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(act.getResources(), R.color.pinkElementBackground, null); // element background
                elementText = ResourcesCompat.getColor(act.getResources(), R.color.pinkElementText, null); // element text
                elementSmallText = ResourcesCompat.getColor(act.getResources(), R.color.pinkElementSmallText, null); // element small text
                plusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkElementPlusMinus, null); // plus/minus
                dividerColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkToggleOffColor, null); // toggle off
                grayColor = Color.GRAY;
                // Dialog colors
                dialogBackground = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogBackground, null); // Dialog background
                dialogText = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogText, null); // Dialog text
                dialogCheck = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogCheck, null); // Dialog check
                dialogCheckText = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogCheckText, null); // Dialog check text
                dialogDivider = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogDivider, null); // Dialog dividers
                dialogLink = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogLink, null); // links
                dialogLinkFocused = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogLinkFocused, null); // links focused
                dialogLinkPressed = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogLinkPressed, null); // links pressed
                graphAColor = act.getResources().getColor(R.color.pinkAcolor);
                graphBColor = act.getResources().getColor(R.color.pinkBcolor);
                graphCColor = act.getResources().getColor(R.color.pinkCcolor);
                graphDColor = act.getResources().getColor(R.color.pinkDcolor);
                graphEColor = act.getResources().getColor(R.color.pinkEcolor);
                backgroundColor3 = act.getResources().getColor(R.color.pinkGraphBackground);
                axesColor = act.getResources().getColor(R.color.pinkAxesColor);
                graphLinesColor = act.getResources().getColor(R.color.pinkLinesColor);
                return;

            case 7000000:
                // The dark theme has no counterpart among codes 0 to 600, so it has no variant
                // that uses the shared highlight colors.
                themeColor =  act.getResources().getColor(R.color.darkTheme);
                themeTextColor = act.getResources().getColor(R.color.darkThemeText); // text
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(act.getResources(), R.color.darkElementBackground, null); // element background
                elementText = ResourcesCompat.getColor(act.getResources(), R.color.darkElementText, null); // element text
                elementSmallText = ResourcesCompat.getColor(act.getResources(), R.color.darkElementSmallText, null); // element small text
                plusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.darkElementPlusMinus, null); // plus/minus
                dividerColor = ResourcesCompat.getColor(act.getResources(), R.color.darkMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.darkToggleOffColor, null); // toggle off
                grayColor = Color.GRAY;
                // Dialog colors
                dialogBackground = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogBackground, null); // Dialog background
                dialogText = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogText, null); // Dialog text
                dialogCheck = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogCheck, null); // Dialog check
                dialogCheckText = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogCheckText, null); // Dialog check text
                dialogDivider = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogDivider, null); // Dialog dividers
                dialogLink = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogLink, null); // links
                dialogLinkFocused = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogLinkFocused, null); // links focused
                dialogLinkPressed = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogLinkPressed, null); // links pressed
                graphAColor = act.getResources().getColor(R.color.darkAcolor);
                graphBColor = act.getResources().getColor(R.color.darkBcolor);
                graphCColor = act.getResources().getColor(R.color.darkCcolor);
                graphDColor = act.getResources().getColor(R.color.darkDcolor);
                graphEColor = act.getResources().getColor(R.color.darkEcolor);
                backgroundColor3 = act.getResources().getColor(R.color.darkGraphBackground);
                axesColor = act.getResources().getColor(R.color.darkAxesColor);
                graphLinesColor = act.getResources().getColor(R.color.darkLinesColor);
                return;

            case 100000000:
                // The black theme is the only case that sets grayColor to DKGRAY rather than
                // GRAY.
                themeColor =  act.getResources().getColor(R.color.blackTheme);
                themeTextColor = act.getResources().getColor(R.color.blackThemeText); // text
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(act.getResources(), R.color.blackElementBackground, null); // element background
                elementText = ResourcesCompat.getColor(act.getResources(), R.color.blackElementText, null); // element text
                elementSmallText = ResourcesCompat.getColor(act.getResources(), R.color.blackElementSmallText, null); // element small text
                plusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.blackElementPlusMinus, null); // plus/minus
                dividerColor = ResourcesCompat.getColor(act.getResources(), R.color.blackMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.blackToggleOffColor, null); // toggle off
                // DKGRAY here, unlike GRAY in the other full themes.
                grayColor = Color.DKGRAY;
                // Dialog colors
                dialogBackground = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogBackground, null); // Dialog background
                dialogText = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogText, null); // Dialog text
                dialogCheck = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogCheck, null); // Dialog check
                dialogCheckText = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogCheckText, null); // Dialog check text
                dialogDivider = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogDivider, null); // Dialog dividers
                dialogLink = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogLink, null); // links
                dialogLinkFocused = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogLinkFocused, null); // links focused
                dialogLinkPressed = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogLinkPressed, null); // links pressed
                graphAColor = act.getResources().getColor(R.color.blackAcolor);
                graphBColor = act.getResources().getColor(R.color.blackBcolor);
                graphCColor = act.getResources().getColor(R.color.blackCcolor);
                graphDColor = act.getResources().getColor(R.color.blackDcolor);
                graphEColor = act.getResources().getColor(R.color.blackEcolor);
                backgroundColor3 = act.getResources().getColor(R.color.blackGraphBackground);
                axesColor = act.getResources().getColor(R.color.blackAxesColor);
                graphLinesColor = act.getResources().getColor(R.color.blackLinesColor);
                return;
        }

        // The first five themes share the highlight colors and the standard graph colors
        accentColor = themeColor;
        // This tail is reached only through the break in cases 0 to 600. themeColor and
        // themeTextColor are already set there, and accentColor above copies themeColor.
        elementBackground = ResourcesCompat.getColor(act.getResources(), R.color.highlightElementBackground, null); // element background
        elementText = ResourcesCompat.getColor(act.getResources(), R.color.highlightElementText, null); // element text
        elementSmallText = ResourcesCompat.getColor(act.getResources(), R.color.highlightElementSmallText, null); // element small text
        plusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightElementPlusMinus, null); // plus/minus
        dividerColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightMenuDividers, null); // menu dividers
        toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightToggleOffColor, null); // toggle off
        // LTGRAY for all five themes that reach the tail, unlike the GRAY or DKGRAY set in the
        // full themes.
        grayColor = Color.LTGRAY;
        // Dialog colors
        dialogBackground = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogBackground, null); // Dialog background
        dialogText = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogText, null); // Dialog text
        // Unlike the other dialog colors in the tail, the check color is not a highlight resource.
        // It follows themeColor, so it differs across the five themes that share this tail. It
        // must stay after the case has set themeColor.
        dialogCheck = themeColor; // Dialog check
        dialogCheckText = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogCheckText, null); // Dialog check text
        dialogDivider = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogDivider, null); // Dialog dividers
        dialogLink = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogLink, null); // links
        dialogLinkFocused = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogLinkFocused, null); // links focused
        dialogLinkPressed = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogLinkPressed, null); // links pressed
        // The five graph colors are fixed platform constants, identical for all five themes that
        // reach the tail. The per-theme A to E resources are used only by the full themes.
        graphAColor = Color.BLUE;
        graphBColor = Color.RED;
        graphCColor = Color.GREEN;
        graphDColor = Color.MAGENTA;
        graphEColor = Color.CYAN;
        // The graph background is one shared resource here, while the full themes use their own
        // GraphBackground resource.
        backgroundColor3 = act.getResources().getColor(R.color.standardBackground);
        // Axes are drawn in black and grid lines in gray for every theme that reaches the tail.
        axesColor = Color.BLACK;
        graphLinesColor = Color.GRAY;
    }

    /**
     * Reads the stored setting and fills the colour fields from resources of the given activity.
     * The first five codes set only the theme colours in the switch and then fall through to the
     * shared block after it. The rest set every field and return early.
     */
    public void applyTheme2(LineGraphActivity lineGraphActivity) {
        // A setting outside 0 to 11 throws ArrayIndexOutOfBoundsException here, before any field
        // is written.
        int theme2 = themeCodes[AppSettings.getInstance().colorScheme];

        switch (theme2) {
            // These cases use break, not return, because the shared block after the switch fills
            // the element, dialog and bar colours. Changing any of them to return would leave
            // those fields from the previous theme.
            case 0:
                // Code 0 and code 1000000 both use red_theme with white text. They differ only in
                // the element, dialog and bar colours.
                themeColor = lineGraphActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.white);
                break;
            case 100:
                themeColor = lineGraphActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.blueThemeText);
                break;
            case 200:
                themeColor = lineGraphActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.purpleThemeText);
                break;
            case 400:
                themeColor = lineGraphActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.greenThemeText);
                break;
            case 600:
                themeColor = lineGraphActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.pinkThemeText);
                break;
            // The full themes from here on set every field themselves and return. This skips the
            // shared block, which would otherwise overwrite their element and dialog colours.
            case 1000000: // red theme
                themeColor = lineGraphActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.white);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redToggleOffColor, null);
                // An opaque mid grey: alpha 0xff, with red, green and blue each 0x88 (136). Every
                // full theme uses this grey except the black one.
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogLinkPressed, null);

                // In the full themes, the bar reuses the element background and element text
                // resources. In the shared block it uses different resources.
                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementText, null);

                return;
            case 2000000: // blue
                themeColor = lineGraphActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementText, null);

                return;
            case 3000000: // purple
                themeColor = lineGraphActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementText, null);

                return;
            case 4000000: // green
                themeColor = lineGraphActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementText, null);

                return;

            case 6000000: // pink
                themeColor = lineGraphActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementText, null);

                return;
            // Same field set as the coloured full themes, but drawn from the dark resources.
            case 7000000: // dark mode
                themeColor = lineGraphActivity.getResources().getColor(R.color.darkTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementText, null);

                return;
            // The black theme is the only full theme whose grey differs from 0xff888888.
            case 100000000: // black mode
                themeColor = lineGraphActivity.getResources().getColor(R.color.blackTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackToggleOffColor, null);
                // A darker grey: each channel is 0x44 (68) instead of 0x88 (136).
                grayColor = 0xff444444;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementText, null);

                return;

            // Returns with every field unchanged, so the previous theme's colours, or the initial
            // zeros, stay in place. With the current array every entry has a case, so this is
            // reached only if themeCodes gains a code without a matching label.
            default:
                return;
        }

        // The first five theme codes share the highlight element and dialog colours
        accentColor = themeColor;
        // Here themeColor has already been set by one of the first five cases, so accentColor and
        // dialogCheck follow the chosen theme. Everything else in this block is the same for all
        // five codes.
        elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightToggleOffColor, null);
        // A light grey, 0xcc (204) per channel. It is lighter than the grey used by any full
        // theme.
        grayColor = 0xffcccccc;
        dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogBackground, null);
        dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogText, null);
        // Unlike the full themes, which each read their own dialogCheck resource, the five
        // shared-block codes reuse the theme colour for dialog check marks. This line depends on
        // the switch having set themeColor first.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogLinkPressed, null);

        // The bar here uses standardBackground and originalTextColor, not the highlight element
        // background and text. It therefore does not match the element colours set a few lines
        // above.
        barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.standardBackground, null);
        barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.originalTextColor, null);
    }


    /**
     * Overwrites every field with the colors of the theme picked by
     * Settings.getInstance().themeIndex. It reads nothing from main except its resources and its
     * theme. In every listed case the first statement calls main.getResources(), so a null main
     * throws NullPointerException.
     */
    public void applyTheme(ListEditorActivity main) {
        // themeIndex is a position in themeCodes, not a theme code. For example, index 0 gives
        // code 0, index 5 gives 1000000 and index 11 gives 100000000. An index below 0 or above 11
        // throws ArrayIndexOutOfBoundsException. There is no default branch, so a code added to
        // themeCodes without a matching case leaves every field at its previous value. On a first
        // call that value is 0, which is fully transparent.
        switch(themeCodes[AppSettings.getInstance().colorScheme]){
            // Codes below 1000000 share one layout. Only themeColor, themeTextColor and
            // borderColor depend on the hue. The element and dialog colors come from
            // the shared highlight* resources, and the background and cell text come from
            // standardBackground and originalTextColor. The check mark and both cursors reuse
            // themeColor.
            case 0: {//Red
                // The single-argument Resources.getColor resolves with no theme, the same as the
                // ResourcesCompat calls below that pass null.
                themeColor = main.getResources().getColor(R.color.red_theme);
                themeTextColor = main.getResources().getColor(R.color.white);
                // This is a chained assignment, so both accentColor and cursorColor receive
                // themeColor. It must stay after the themeColor line, or both would take the
                // previous theme's value.
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                grayColor = Color.LTGRAY;
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                // Dialog check marks use the theme hue directly in this group. The branches from
                // 1000000 on read a dedicated DialogCheck resource instead.
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                // A fixed platform constant, not a resource, so it is the same in every branch and
                // under every resource qualifier.
                cellOutlineColor = Color.LTGRAY;
                // This is the same border resource as the red branch at 1000000, so both red
                // entries draw an identical spreadsheet border.
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                // Same value as cursorColor in this group, since both follow themeColor.
                cellCursorColor = themeColor;
                break;
            }
            // Matches case 0 line for line except for the blue theme, theme text and spreadsheet
            // border resources. The shared lines are repeated rather than factored out, so an edit
            // to one has to be copied to cases 0, 100, 200, 400 and 600.
            case 100: {//Blue
                themeColor = main.getResources().getColor(R.color.blueTheme);
                themeTextColor = main.getResources().getColor(R.color.blueThemeText);
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                grayColor = Color.LTGRAY;
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = themeColor;
                break;
            }

            // Same as case 0 apart from the purpleTheme, purpleThemeText and
            // purpleSpreadsheetBorder resources.
            case 200: {//Purple
                themeColor = main.getResources().getColor(R.color.purpleTheme);
                themeTextColor = main.getResources().getColor(R.color.purpleThemeText);
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                grayColor = Color.LTGRAY;
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = themeColor;
                break;
            }

            // Same as case 0 apart from the greenTheme, greenThemeText and greenSpreadsheetBorder
            // resources.
            case 400: {//Green
                themeColor = main.getResources().getColor(R.color.greenTheme);
                themeTextColor = main.getResources().getColor(R.color.greenThemeText);
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                grayColor = Color.LTGRAY;
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = themeColor;
                break;
            }

            // Same as case 0 apart from the pinkTheme, pinkThemeText and pinkSpreadsheetBorder
            // resources.
            case 600: {//Pink
                themeColor = main.getResources().getColor(R.color.pinkTheme);
                themeTextColor = main.getResources().getColor(R.color.pinkThemeText);
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                // Here grayColor is set before dialogBackground, unlike the neighbouring branches.
                // The order does not matter because neither assignment reads the other.
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = themeColor;
                break;
            }

            // Codes from 1000000 on take nearly every color from hue-specific resources. Only
            // grayColor, cellOutlineColor and borderTextColor are fixed, and accentColor still
            // copies themeColor. themeColor and themeTextColor use the same resources as the
            // matching code below 1000000, so the two red entries differ only in the remaining
            // fields.
            case 1000000: {//Red
                themeColor = main.getResources().getColor(R.color.red_theme);
                themeTextColor = main.getResources().getColor(R.color.white);
                accentColor = themeColor;
                // cursorColor and cellCursorColor read the same redCellCursor resource here, so
                // the two cursor fields always match in this branch.
                cursorColor = main.getResources().getColor(R.color.redCellCursor);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redToggleOffColor, null);
                // Mid gray here, where the shared-resource group uses Color.LTGRAY.
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redCell, null);
                // Only the cellText lookups pass the activity theme, so a color resource that
                // refers to theme attributes resolves against main's theme. Every other lookup
                // passes null or uses the single-argument getColor, and resolves with no theme.
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redSpreadsheetBorder, null);
                // Still white, the same as in every other branch.
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                // Same resource as cursorColor above, so the two stay equal if redCellCursor
                // changes.
                cellCursorColor = main.getResources().getColor(R.color.redCellCursor);
                break;
            }

            // Same layout as the red entry at 1000000, using blue* resources throughout. blueTheme
            // and blueThemeText are shared with code 100.
            case 2000000:{//Blue
                themeColor = main.getResources().getColor(R.color.blueTheme);
                themeTextColor = main.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueCellCursor, null);
                break;
            }

            // Same layout as the red entry at 1000000, using purple* resources throughout.
            // purpleTheme and purpleThemeText are shared with code 200.
            case 3000000:{//Purple
                themeColor = main.getResources().getColor(R.color.purpleTheme);
                themeTextColor = main.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleCellCursor, null);
                break;
            }

            // Same layout as the red entry at 1000000, using green* resources throughout.
            // greenTheme and greenThemeText are shared with code 400.
            case 4000000:{//Green
                themeColor = main.getResources().getColor(R.color.greenTheme);
                themeTextColor = main.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenCellCursor, null);
                break;
            }

            // Same layout as the red entry at 1000000, using pink* resources throughout. pinkTheme
            // and pinkThemeText are shared with code 600.
            case 6000000:{//Pink
                themeColor = main.getResources().getColor(R.color.pinkTheme);
                themeTextColor = main.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkCellCursor, null);
                break;
            }

            // Dark has no counterpart below 1000000. It follows the hue-specific layout with dark*
            // resources and its own spreadsheet border.
            case 7000000:{//Dark
                themeColor = main.getResources().getColor(R.color.darkTheme);
                themeTextColor = main.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkCellCursor, null);
                break;
            }

            // Black has the highest code and no counterpart below 1000000. It is the only branch
            // that sets grayColor to Color.DKGRAY; everything else follows the hue-specific layout
            // with black* resources.
            case 100000000:{//Black
                themeColor = main.getResources().getColor(R.color.blackTheme);
                themeTextColor = main.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackToggleOffColor, null);
                // Darker than the Color.GRAY used by the other branches from 1000000 on.
                grayColor = Color.DKGRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                borderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackCellCursor, null);
                break;
            }
        }
    }

    public int primaryDarkColor;

    /**
     * Resolves every color field for the theme at AppSettings themeIndex. An index outside 0..11
     * throws ArrayIndexOutOfBoundsException before any field changes. A color id missing from
     * resources throws Resources.NotFoundException, possibly after some fields were already
     * updated.
     */
    public void setDefaultColors(PieChartActivity context) {
        // For example, themeIndex 1 gives code 100, the blue theme. themeIndex 6 gives 2000000,
        // blue with themed elements.
        int themeCode = themeCodes[AppSettings.getInstance().colorScheme];
        // The switch is on the code, not the index. The first five cases end with break so they
        // continue into the shared highlight block below. All other cases return and never reach
        // it.
        switch (themeCode) {
            // Only themeColor and themeTextColor are set here. Every other field comes from the
            // shared block after the switch.
            case 0: // red
                themeColor = context.getResources().getColor(R.color.red_theme);
                themeTextColor = context.getResources().getColor(R.color.white);
                // This break, rather than a return, is what applies the shared highlight colors.
                // Changing it to return would leave the remaining fields holding the previous
                // theme's values.
                break;
            case 100: // blue
                themeColor = context.getResources().getColor(R.color.blueTheme);
                themeTextColor = context.getResources().getColor(R.color.blueThemeText);
                break;
            case 200: // purple
                themeColor = context.getResources().getColor(R.color.purpleTheme);
                themeTextColor = context.getResources().getColor(R.color.purpleThemeText);
                break;
            case 400: // green
                themeColor = context.getResources().getColor(R.color.greenTheme);
                themeTextColor = context.getResources().getColor(R.color.greenThemeText);
                break;
            case 600: // pink
                themeColor = context.getResources().getColor(R.color.pinkTheme);
                themeTextColor = context.getResources().getColor(R.color.pinkThemeText);
                break;
            // Themed-element themes set every field themselves and return, so the shared block
            // after the switch never overrides them.
            case 1000000: // red, themed elements
                themeColor = context.getResources().getColor(R.color.red_theme);
                themeTextColor = context.getResources().getColor(R.color.white);
                // Copied from the value just assigned, so accent and theme color stay identical in
                // this theme.
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.redToggleOffColor, null);
                // Plain gray for the colored and dark themes. Black uses DKGRAY, and the first
                // five themes use LTGRAY.
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.redDialogLinkPressed, null);
                // Reuses the element background resource, so alternate cell text matches the
                // element background.
                controlsBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.redElementBackground, null);

                controlsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redElementText, null);
                // Returning here skips the shared block after the switch.
                return;
            case 2000000: // blue, themed elements
                themeColor = context.getResources().getColor(R.color.blueTheme);
                themeTextColor = context.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogLinkPressed, null);
                controlsBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.blueElementBackground, null);

                controlsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueElementText, null);
                return;
            case 3000000: // purple, themed elements
                themeColor = context.getResources().getColor(R.color.purpleTheme);
                themeTextColor = context.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogLinkPressed, null);
                controlsBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementBackground, null);

                controlsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementText, null);
                return;
            case 4000000:  // green, themed elements
                themeColor = context.getResources().getColor(R.color.greenTheme);
                themeTextColor = context.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogLinkPressed, null);
                controlsBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.greenElementBackground, null);

                controlsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenElementText, null);
                return;
            case 6000000:  // pink, themed elements
                themeColor = context.getResources().getColor(R.color.pinkTheme);
                themeTextColor = context.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogLinkPressed, null);
                controlsBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementBackground, null);

                controlsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementText, null);
                return;
            // Dark has no plain, unthemed-element variant, so it only appears in this fully
            // specified form.
            case 7000000:   // dark
                themeColor = context.getResources().getColor(R.color.darkTheme);
                themeTextColor = context.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogLinkPressed, null);
                controlsBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.darkElementBackground, null);

                controlsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkElementText, null);
                return;
            // The largest code. It is the only theme that uses DKGRAY for grayColor.
            case 100000000:   // black
                themeColor = context.getResources().getColor(R.color.blackTheme);
                themeTextColor = context.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.blackToggleOffColor, null);
                // Darker gray than the other themes, so gray items keep contrast on the black
                // element background.
                grayColor = Color.DKGRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogLinkPressed, null);
                controlsBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.blackElementBackground, null);

                controlsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blackElementText, null);
                return;
            // Unreachable while every entry in themeCodes has a case. If a code is added without a
            // case, this returns with every field still holding the previous call's values, or 0
            // on a fresh instance.
            default:
                return;
        }

        // The first five themes share the highlight element colors.
        accentColor = themeColor;
        // Reached only through the break cases (codes 0, 100, 200, 400, 600). themeColor and
        // themeTextColor were already set by the matching case, and all remaining fields come from
        // the shared highlight resources.
        elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(context.getResources(), R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.highlightToggleOffColor, null);
        // Lighter gray than the themed-element themes use.
        grayColor = Color.LTGRAY;

        dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogBackground, null);
        dialogText = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogText, null);
        // The dialog check color follows the selected theme color here. The themed-element and
        // dark/black cases read a dedicated DialogCheck resource instead. This assignment must
        // stay after the switch, which is where themeColor gets its value.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogLinkPressed, null);
        // Uses the standard background rather than an element background, unlike every returning
        // case.
        controlsBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.standardBackground, null);

        // The same originalTextColor applies to all five plain themes. The returning cases use
        // their own ElementText resource instead.
        controlsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.originalTextColor, null);
    }
    public int auxiliaryColor;

    /**
     * Fills every public color field for the theme selected by AppSettings themeIndex. That index
     * is looked up in themeCodes, so it must lie in 0 to 11, or the lookup throws
     * ArrayIndexOutOfBoundsException. Codes below 1000000 are simple themes: their case sets only
     * themeColor and themeTextColor, then breaks to the shared block after the switch. Codes of
     * 1000000 and up carry a full palette and return from inside their case. For example, index 1
     * gives code 100, which is blue with the shared highlight colors, while index 6 gives code
     * 2000000, which is blue with its own element and dialog colors.
     */
    public void loadThemeColors(ScatterGraphActivity activity) {
        // The case labels must match the values in themeCodes exactly. A code present in the array
        // without a case lands in default. A case whose value is not in the array is never
        // reached.
        switch (themeCodes[AppSettings.getInstance().colorScheme]) {
            // The simple cases must end in break, not return, so that the shared highlight colors
            // after the switch are still applied.
            case 0: // red
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                break;
            case 100: // blue
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                break;
            case 200: // purple
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                break;
            case 400: // green
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                break;
            case 600: // pink
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                break;

            // Every full-palette case ends in return. Without it, Java falls through into the next
            // case, and this theme's colors are overwritten by the next theme's palette.
            case 1000000: // Red
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                // No theme has a separate accent resource; accentColor always equals themeColor
                // once a known code has been loaded.
                this.accentColor = themeColor;
                // The null theme argument resolves the color from resources alone, not from theme
                // attributes of the activity.
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.redMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.redToggleOffColor, null);
                grayColor = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkPressed, null);

                // Full themes take backgroundColor2 from the element background resource, and
                // controlTextColor from the element text resource, rather than from separate
                // resources.
                this.backgroundColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
                return;
            case 2000000: // Blue
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkPressed, null);

                this.backgroundColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
                return;
            case 3000000: // Purple
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkPressed, null);

                this.backgroundColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
                return;
            case 4000000: // Green
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkPressed, null);

                this.backgroundColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
                return;
            case 6000000: // Pink
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkPressed, null);

                this.backgroundColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
                return;
            case 7000000: // Dark Gray
                themeColor = activity.getResources().getColor(R.color.darkTheme);
                themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkPressed, null);

                this.backgroundColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
                return;
            case 100000000: // Black
                themeColor = activity.getResources().getColor(R.color.blackTheme);
                themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackToggleOffColor, null);
                // Black is the only full theme whose grayColor is DKGRAY. The other full themes use
                // GRAY, and the simple themes use LTGRAY.
                grayColor = Color.DKGRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkPressed, null);

                this.backgroundColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementText, null);
                return;
            // An unknown code changes nothing here. Every field keeps the value from the previous
            // call, or 0 if no earlier call set it.
            default:
                return;
        }

        // Simple themes share the highlight element and dialog colors
        this.accentColor = themeColor;
        // Only the break in cases 0, 100, 200, 400 and 600 reaches this point; every other path
        // has already returned. themeColor and themeTextColor are already set by the case.
        this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
        this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
        this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
        this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
        this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
        this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
        grayColor = Color.LTGRAY;

        this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
        this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
        // Simple themes tint dialog checks with their own themeColor, whereas full themes read a
        // dedicated dialog check resource.
        this.dialogCheck = themeColor;
        this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
        this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
        this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
        this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
        this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);

        // All simple themes share standardBackground and originalTextColor, so only themeColor,
        // themeTextColor, accentColor and dialogCheck differ between them.
        this.backgroundColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.standardBackground, null);

        controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.originalTextColor, null);
    }

    /**
     * Wraps the given context in the style for the current theme code and returns the wrapper. The
     * argument object itself is not altered, so callers must use the returned context. The same
     * themeIndex range rule as in loadThemeColors applies. The simple and full variants of each
     * hue share one style; for example, codes 100 and 2000000 both give BlueTheme.
     */
    public Context createThemedContext(Context context) {
        switch (themeCodes[AppSettings.getInstance().colorScheme]) {
            // THEME COLORS
            case 0: // red
            case 1000000: // red
                context = new ContextThemeWrapper(context, R.style.RedTheme);
                break;
            case 100: // blue
            case 2000000: // blue
                context = new ContextThemeWrapper(context, R.style.BlueTheme);
                break;
            case 200: // purple
            case 3000000: // purple
                context = new ContextThemeWrapper(context, R.style.PurpleTheme);
                break;
            case 400: // green
            case 4000000: // green
                context = new ContextThemeWrapper(context, R.style.GreenTheme);
                break;
            case 6000000: // pink
            case 600: // pink
                context = new ContextThemeWrapper(context, R.style.PinkTheme);
                break;
            // Dark grayColor and black exist only as full codes, so each has a single label.
            case 7000000: // dark grayColor
                context = new ContextThemeWrapper(context, R.style.DarkTheme);
                break;
            case 100000000: // black
                context = new ContextThemeWrapper(context, R.style.BlackTheme);
                break;
            default:
                // Unknown codes still get a style here, RedTheme, while loadThemeColors leaves its
                // fields as they were for the same code. The wrapped style and the color fields
                // then come from different themes.
                context = new ContextThemeWrapper(context, R.style.RedTheme);
                break;
        }

        return context;
    }

    /**
     * Fills the public color fields for the theme selected in AppSettings. Fields are overwritten
     * in place and never cleared first, so read them only after this returns and call it again
     * whenever themeIndex changes. Every value comes from activity.getResources(), and
     * tableTextColor in the full themes also uses activity.getTheme().
     */
    public void applyTheme(TableActivity activity) {
        // themes below 1_000_000 share the highlight element, dialog and table colors
        boolean highlight = false;
        // The stored themeIndex picks a slot in themeCodes, and the switch then matches the code
        // held in that slot, not the index itself. An index outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException before any field changes. A code with no matching case
        // assigns nothing, so every field keeps what the previous call, or the default of 0, left
        // there.
        switch (themeCodes[AppSettings.getInstance().colorScheme]) {
            // Uses the same theme and text colors as the 1_000_000 red theme. The highlight block
            // after the switch then replaces every element, dialog, table and graph color.
            case 0:
                // The one-argument Resources.getColor resolves without a theme, just like
                // ResourcesCompat.getColor with a null theme, so both styles in this method give
                // the same kind of result.
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                accentColor = themeColor;
                highlight = true;
                break;
            case 100:
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                cellCursorColor = themeColor;
                highlight = true;
                break;
            case 200:
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                cellCursorColor = themeColor;
                highlight = true;
                break;
            case 400:
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                cellCursorColor = themeColor;
                highlight = true;
                break;
            case 600:
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                cellCursorColor = themeColor;
                highlight = true;
                break;
            // Written without separators, this is still 1_000_000 as listed in themeCodes. It is
            // the first of the full themes, which assign every field themselves. highlight stays
            // false here, so the block after the switch is skipped.
            case 1000000: // red
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                // In every theme accentColor is a copy of themeColor, so the two only diverge if
                // one case assigns them differently.
                accentColor = themeColor;

                cellCursorColor = activity.getResources().getColor(R.color.redCellCursor);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redToggleOffColor, null);

                // A platform constant, not a resource. All full themes use it except black, which
                // uses DKGRAY, while the highlight themes get LTGRAY.
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redCell, null);
                // This is the only lookup in the full themes that passes the activity theme, so a
                // color resource that refers to theme attributes can resolve them here. The
                // null-theme lookups elsewhere cannot. The same pattern repeats for tableTextColor
                // in every full theme, but the highlight block passes null.
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redCellText, activity.getTheme());

                // Graphs A to E use the shared cyan, red, yellow, magenta and orange table colors
                // in red, blue, purple, dark and black. Pink and the highlight themes put blue and
                // green in the A and C slots instead.
                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                // The full themes use Color.LTGRAY for graph lines, except pink and black, which
                // read their own line color resource.
                graphLinesColor = Color.LTGRAY;

                break;
            case 2_000_000: // blue
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;

                // The full themes from blue onward read the cursor color through ResourcesCompat
                // with a null theme, while red uses the one-argument Resources.getColor; both
                // resolve without a theme.
                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = Color.LTGRAY;

                break;
            case 3_000_000: // purple
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(),
                    R.color.purpleCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = Color.LTGRAY;

                break;
            case 4_000_000: // green
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = Color.LTGRAY;

                break;
            case 6_000_000: // pink
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkCellText, activity.getTheme());

                // This differs from the other full themes: A and C use tableBlue and tableGreen,
                // the same set the highlight block assigns.
                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableBlue, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableGreen, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                // One of only two full themes with a resource-based line color. The other is
                // black.
                graphLinesColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkTableLineColor, null);

                break;
            // This is a full theme like red through pink, so every field is assigned here and the
            // highlight block is skipped.
            case 7_000_000: // dark
                themeColor = activity.getResources().getColor(R.color.darkTheme);
                themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = Color.LTGRAY;

                break;
            // The largest code. It is the only theme with DKGRAY as its gray and, along with pink,
            // has its own graph line color.
            case 100_000_000: // black
                themeColor = activity.getResources().getColor(R.color.blackTheme);
                themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackToggleOffColor, null);

                // The only DKGRAY in the method. The other full themes use GRAY and the highlight
                // themes LTGRAY.
                grayColor = Color.DKGRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackTableLineColor, null);

                break;
        }//end: switch(theme)

        // This must run after the switch. The five highlight cases set only the theme, text,
        // accent and cursor colors, and this block fills in every other field. Moving it before
        // the switch would let dialogCheck read the themeColor of the previous call.
        if (highlight) {
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightToggleOffColor, null);
            // Highlight themes always get LTGRAY, regardless of the theme value the switch chose.
            grayColor = Color.LTGRAY;
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightDialogText, null);
            // Reads the themeColor the switch just set, so the checkbox fill follows the chosen
            // highlight theme while the other dialog colors are shared by all five.
            dialogCheck = themeColor;
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogLinkPressed, null);

            // All five highlight themes share one table background and text color. Unlike the full
            // themes, the text color here is looked up with a null theme.
            tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                .color.standardBackground, null);
            tableTextColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .originalTextColor, null);

            // This is the same graph set as pink: blue and green take the A and C slots that most
            // full themes give to cyan and yellow.
            graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableBlue, null);
            graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableRed, null);
            graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableGreen, null);
            graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableMagenta, null);
            graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableOrange, null);
            // The line color is the same LTGRAY constant that most full themes use, so only pink
            // and black differ here.
            graphLinesColor = Color.LTGRAY;
        }// end: highlight
    }
    public int tableBorderColor;


    // Position of the given code in themeCodes, or 0 when it is not listed
    public int indexOfLevel (int themeNumber)
    {
        for (int i = 0; i < themeCodes.length; i++)
        {
            if (themeCodes[i] == themeNumber)
            {
                return i;
            }
        }
        // An unlisted code returns 0, the same index as code 0. For example, 400 gives 3, but 5
        // also gives 0.
        return 0;
    }

    /**
     * Resets the bar chart colors to this activity's defaults, then overlays any values stored for
     * the current custom theme.
     */
    public void loadBarChartColors(SharedPreferences prefs, BarChartActivity barChartActivity)
    {
        // Defaults must be set before the reads below, because each getInt falls back to the
        // field's current value. A custom theme with no stored key for a color keeps that default.
        // When customThemeNumber is 0, only the defaults apply. getInt throws ClassCastException
        // if a non-int value sits under one of these keys.
        applyTheme(barChartActivity);
        if (AppSettings.customNumber != 0)
        {
            // The themeColor and themeTextColor keys are the same in every load and save method. A
            // custom theme therefore has one value for each, which every screen reads and any
            // screen's save overwrites.
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            actionBarColor = prefs.getInt("barChartControlsBackground" + AppSettings.customNumber, actionBarColor);
            actionBarTextColor = prefs.getInt("barChartControlsText" + AppSettings.customNumber, actionBarTextColor);
        }
    }

    /**
     * Loads calculator colors: defaults first, then the current custom theme's stored values,
     * including "answOpacity".
     */
    public void loadCalculatorColors(SharedPreferences prefs, CalculatorActivity calculatorActivity)
    {
        setDefaults(calculatorActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            screenColor = prefs.getInt("screenColor" + AppSettings.customNumber, screenColor);
            screenTextColor = prefs.getInt("screenTextColor" + AppSettings.customNumber, screenTextColor);
            cursorColor = prefs.getInt("cursorColor" + AppSettings.customNumber, cursorColor);
            // The opacity field is stored under "answOpacity", not its own name. Renaming the
            // field must not change this key, or themes saved earlier lose the value.
            opacity = prefs.getInt("answOpacity" + AppSettings.customNumber, opacity);
            calcBackground = prefs.getInt("calcBackground" + AppSettings.customNumber, calcBackground);
            // headerTextColor is keyed "secFuncColor" and outlineColor is keyed
            // "screenOutline". These strings must match saveCalculatorColors and
            // saveEquationEditColors.
            headerTextColor = prefs.getInt("secFuncColor" + AppSettings.customNumber, headerTextColor);
            outlineColor = prefs.getInt("screenOutline" + AppSettings.customNumber, outlineColor);
        }
    }

    /**
     * This reads the same keys as the calculator except "answOpacity". A custom theme's screen,
     * cursor, background and outline colors are therefore shared by both screens, and opacity
     * keeps its default here.
     */
    public void loadEquationEditColors(SharedPreferences prefs, EquationEditActivity equationEditActivity)
    {
        applyActivityTheme(equationEditActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            screenColor = prefs.getInt("screenColor" + AppSettings.customNumber, screenColor);
            screenTextColor = prefs.getInt("screenTextColor" + AppSettings.customNumber, screenTextColor);
            cursorColor = prefs.getInt("cursorColor" + AppSettings.customNumber, cursorColor);
            calcBackground = prefs.getInt("calcBackground" + AppSettings.customNumber, calcBackground);
            headerTextColor = prefs.getInt("secFuncColor" + AppSettings.customNumber, headerTextColor);
            outlineColor = prefs.getInt("screenOutline" + AppSettings.customNumber, outlineColor);
        }
    }

    /**
     * Loads file-select colors: defaults first, then the stored values for the current custom
     * theme.
     */
    public void loadFileSelectColors(SharedPreferences prefs, FileSelectActivity fileSelectActivity)
    {
        loadDefaultColors(fileSelectActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            fileSelectBackgroundColor = prefs.getInt("fileSelectBackgroundColor" + AppSettings.customNumber, fileSelectBackgroundColor);
            folderColor = prefs.getInt("folderColor" + AppSettings.customNumber, folderColor);
            folderOverlayColor = prefs.getInt("folderOverlayColor" + AppSettings.customNumber, folderOverlayColor);
            folderTextColor = prefs.getInt("folderTextColor" + AppSettings.customNumber, folderTextColor);
            currentFolderColor = prefs.getInt("currentFolderColor" + AppSettings.customNumber, currentFolderColor);
        }
    }

    public void loadFunctionZColors(SharedPreferences prefs, FunctionZActivity functionZActivity)
    {
        applyTheme2(functionZActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            // This uses the same graph3D fields as loadGraph3DColors but reads "Complex" keys.
            // Each custom theme keeps separate stored colors for this screen and the 3D graph,
            // while the fields in this object hold whichever was loaded last.
            graph3DBlueColor = prefs.getInt("AColorComplex" + AppSettings.customNumber, graph3DBlueColor);
            graph3DRedColor = prefs.getInt("BColorComplex" + AppSettings.customNumber, graph3DRedColor);
            graph3DGreenColor = prefs.getInt("CColorComplex" + AppSettings.customNumber, graph3DGreenColor);
            graph3DMagentaColor = prefs.getInt("DColorComplex" + AppSettings.customNumber, graph3DMagentaColor);
            graph3DCyanColor = prefs.getInt("EColorComplex" + AppSettings.customNumber, graph3DCyanColor);
            backgroundColor4 = prefs.getInt("graphBackgroundColorComplex" + AppSettings.customNumber, backgroundColor4);
            axesColor2 = prefs.getInt("graphAxesComplexColor" + AppSettings.customNumber, axesColor2);
        }
    }

    /**
     * Loads 3D graph colors under "3D" keys. These are kept apart from the "Complex" keys read by
     * loadFunctionZColors.
     */
    public void loadGraph3DColors(SharedPreferences prefs, Graph3DActivity graph3DActivity)
    {
        applyTheme2(graph3DActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            graph3DBlueColor = prefs.getInt("AColor3D" + AppSettings.customNumber, graph3DBlueColor);
            graph3DRedColor = prefs.getInt("BColor3D" + AppSettings.customNumber, graph3DRedColor);
            graph3DGreenColor = prefs.getInt("CColor3D" + AppSettings.customNumber, graph3DGreenColor);
            graph3DMagentaColor = prefs.getInt("DColor3D" + AppSettings.customNumber, graph3DMagentaColor);
            graph3DCyanColor = prefs.getInt("EColor3D" + AppSettings.customNumber, graph3DCyanColor);
            backgroundColor4 = prefs.getInt("graphBackgroundColor3D" + AppSettings.customNumber, backgroundColor4);
            axesColor2 = prefs.getInt("graphAxes3DColor" + AppSettings.customNumber, axesColor2);
        }
    }

    /**
     * Loads graph colors: defaults first, then the current theme's "AColor" to "EColor",
     * background, axes and lines keys.
     */
    public void loadGraphColors(SharedPreferences prefs, GraphActivity graphActivity)
    {
        applyTheme2(graphActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            graphAColor = prefs.getInt("AColor" + AppSettings.customNumber, graphAColor);
            graphBColor = prefs.getInt("BColor" + AppSettings.customNumber, graphBColor);
            graphCColor = prefs.getInt("CColor" + AppSettings.customNumber, graphCColor);
            graphDColor = prefs.getInt("DColor" + AppSettings.customNumber, graphDColor);
            graphEColor = prefs.getInt("EColor" + AppSettings.customNumber, graphEColor);
            backgroundColor3 = prefs.getInt("backgroundColor3" + AppSettings.customNumber, backgroundColor3);
            axesColor = prefs.getInt("graphAxesColor" + AppSettings.customNumber, axesColor);
            graphLinesColor = prefs.getInt("graphLinesColor" + AppSettings.customNumber, graphLinesColor);
        }
    }

    /**
     * Loads line graph control colors over this activity's defaults.
     */
    public void loadLineGraphColors(SharedPreferences prefs, LineGraphActivity lineGraphActivity)
    {
        applyTheme2(lineGraphActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            barColor = prefs.getInt("lineGraphControlsBackground" + AppSettings.customNumber, barColor);
            barTextColor = prefs.getInt("lineGraphControlsText" + AppSettings.customNumber, barTextColor);
        }
    }

    public void loadListEditorColors(SharedPreferences prefs, ListEditorActivity listEditorActivity)
    {
        applyTheme(listEditorActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            cursorColor = prefs.getInt("cursorColor" + AppSettings.customNumber, cursorColor);
            backgroundColor = prefs.getInt("spreadsheetBackground" + AppSettings.customNumber, backgroundColor);
            // The cellText field is keyed "cellTextColor".
            cellText = prefs.getInt("cellTextColor" + AppSettings.customNumber, cellText);
            cellOutlineColor = prefs.getInt("cellOutlineColor" + AppSettings.customNumber, cellOutlineColor);
            borderColor = prefs.getInt("borderColor" + AppSettings.customNumber, borderColor);
            // borderTextColor is read from "spreadsheetEdgeText" and cellCursorColor from
            // "spreadsheetSelectOutline". These pairs must stay in step with saveListEditorColors.
            borderTextColor = prefs.getInt("spreadsheetEdgeText" + AppSettings.customNumber, borderTextColor);
            cellCursorColor = prefs.getInt("spreadsheetSelectOutline" + AppSettings.customNumber, cellCursorColor);
        }
    }

    /**
     * Loads pie chart control colors over this activity's defaults.
     */
    public void loadPieChartColors(SharedPreferences prefs, PieChartActivity pieChartActivity)
    {
        setDefaultColors(pieChartActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            controlsBackgroundColor = prefs.getInt("pieChartControlsBackground" + AppSettings.customNumber, controlsBackgroundColor);
            controlsTextColor = prefs.getInt("pieChartControlsText" + AppSettings.customNumber, controlsTextColor);
        }
    }

    /**
     * Loads scatter graph control colors over this activity's defaults.
     */
    public void loadScatterGraphColors(SharedPreferences prefs, ScatterGraphActivity scatterGraphActivity)
    {
        loadThemeColors(scatterGraphActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            backgroundColor2 = prefs.getInt("scatterGraphControlsBackground" + AppSettings.customNumber, backgroundColor2);
            controlTextColor = prefs.getInt("scatterGraphControlsText" + AppSettings.customNumber, controlTextColor);
        }
    }

    /**
     * Loads table colors. Curve and line colors go into the graph fields but come from "table"
     * keys.
     */
    public void loadTableColors(SharedPreferences prefs, TableActivity tableActivity)
    {
        applyTheme(tableActivity);
        if (AppSettings.customNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            tableBackgroundColor = prefs.getInt("tableBackgroundColor" + AppSettings.customNumber, tableBackgroundColor);
            tableTextColor = prefs.getInt("tableTextColor" + AppSettings.customNumber, tableTextColor);
            // The graph fields are filled from "table" keys, so a theme's table colors stay
            // separate from the colors stored by saveGraphColors.
            graphAColor = prefs.getInt("tableAColor" + AppSettings.customNumber, graphAColor);
            graphBColor = prefs.getInt("tableBColor" + AppSettings.customNumber, graphBColor);
            graphCColor = prefs.getInt("tableCColor" + AppSettings.customNumber, graphCColor);
            graphDColor = prefs.getInt("tableDColor" + AppSettings.customNumber, graphDColor);
            graphEColor = prefs.getInt("tableEColor" + AppSettings.customNumber, graphEColor);
            graphLinesColor = prefs.getInt("tableLinesColor" + AppSettings.customNumber, graphLinesColor);
        }
    }

    /**
     * Save methods only stage puts on the editor, and nothing is written until the caller commits
     * or applies it. Each key string must match the one its load method reads, or the saved value
     * is never read back.
     */
    public void saveBarChartColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("barChartControlsBackground" + AppSettings.customNumber, actionBarColor);
            editor.putInt("barChartControlsText" + AppSettings.customNumber, actionBarTextColor);
        }
    }

    /**
     * Stages every calculator color for the current custom theme, including opacity under
     * "answOpacity".
     */
    public void saveCalculatorColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("screenColor" + AppSettings.customNumber, screenColor);
            editor.putInt("screenTextColor" + AppSettings.customNumber, screenTextColor);
            editor.putInt("cursorColor" + AppSettings.customNumber, cursorColor);
            // This must match the "answOpacity" key in loadCalculatorColors.
            editor.putInt("answOpacity" + AppSettings.customNumber, opacity);
            editor.putInt("calcBackground" + AppSettings.customNumber, calcBackground);
            editor.putInt("secFuncColor" + AppSettings.customNumber, headerTextColor);
            editor.putInt("screenOutline" + AppSettings.customNumber, outlineColor);
        }
    }

    /**
     * This writes no opacity key, so saving here leaves the theme's stored calculator opacity
     * unchanged.
     */
    public void saveEquationEditColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("screenColor" + AppSettings.customNumber, screenColor);
            editor.putInt("screenTextColor" + AppSettings.customNumber, screenTextColor);
            editor.putInt("cursorColor" + AppSettings.customNumber, cursorColor);
            editor.putInt("calcBackground" + AppSettings.customNumber, calcBackground);
            editor.putInt("secFuncColor" + AppSettings.customNumber, headerTextColor);
            editor.putInt("screenOutline" + AppSettings.customNumber, outlineColor);
        }
    }

    /**
     * Stages file-select colors under the same keys loadFileSelectColors reads.
     */
    public void saveFileSelectColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("fileSelectBackgroundColor" + AppSettings.customNumber, fileSelectBackgroundColor);
            editor.putInt("folderColor" + AppSettings.customNumber, folderColor);
            editor.putInt("folderOverlayColor" + AppSettings.customNumber, folderOverlayColor);
            editor.putInt("folderTextColor" + AppSettings.customNumber, folderTextColor);
            editor.putInt("currentFolderColor" + AppSettings.customNumber, currentFolderColor);
        }
    }

    /**
     * Stages the graph3D fields under "3D" keys.
     */
    public void saveGraph3DColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("AColor3D" + AppSettings.customNumber, graph3DBlueColor);
            editor.putInt("BColor3D" + AppSettings.customNumber, graph3DRedColor);
            editor.putInt("CColor3D" + AppSettings.customNumber, graph3DGreenColor);
            editor.putInt("DColor3D" + AppSettings.customNumber, graph3DMagentaColor);
            editor.putInt("EColor3D" + AppSettings.customNumber, graph3DCyanColor);
            editor.putInt("graphBackgroundColor3D" + AppSettings.customNumber, backgroundColor4);
            editor.putInt("graphAxes3DColor" + AppSettings.customNumber, axesColor2);
        }
    }

    /**
     * Stages graph colors under the keys loadGraphColors reads.
     */
    public void saveGraphColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("AColor" + AppSettings.customNumber, graphAColor);
            editor.putInt("BColor" + AppSettings.customNumber, graphBColor);
            editor.putInt("CColor" + AppSettings.customNumber, graphCColor);
            editor.putInt("DColor" + AppSettings.customNumber, graphDColor);
            editor.putInt("EColor" + AppSettings.customNumber, graphEColor);
            editor.putInt("backgroundColor3" + AppSettings.customNumber, backgroundColor3);
            editor.putInt("graphAxesColor" + AppSettings.customNumber, axesColor);
            editor.putInt("graphLinesColor" + AppSettings.customNumber, graphLinesColor);
        }
    }

    /**
     * Stages the same graph3D fields as saveGraph3DColors, but under "Complex" keys. Calling this
     * after the 3D graph's colors were loaded would store those colors as this screen's.
     */
    public void saveFunctionZColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("AColorComplex" + AppSettings.customNumber, graph3DBlueColor);
            editor.putInt("BColorComplex" + AppSettings.customNumber, graph3DRedColor);
            editor.putInt("CColorComplex" + AppSettings.customNumber, graph3DGreenColor);
            editor.putInt("DColorComplex" + AppSettings.customNumber, graph3DMagentaColor);
            editor.putInt("EColorComplex" + AppSettings.customNumber, graph3DCyanColor);
            editor.putInt("graphBackgroundColorComplex" + AppSettings.customNumber, backgroundColor4);
            editor.putInt("graphAxesComplexColor" + AppSettings.customNumber, axesColor2);
        }
    }

    /**
     * Stages line graph control colors for the current custom theme.
     */
    public void saveLineGraphColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("lineGraphControlsBackground" + AppSettings.customNumber, barColor);
            editor.putInt("lineGraphControlsText" + AppSettings.customNumber, barTextColor);
        }
    }

    /**
     * Stages spreadsheet colors. Several keys differ from their field names and must match
     * loadListEditorColors.
     */
    public void saveListEditorColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("cursorColor" + AppSettings.customNumber, cursorColor);
            editor.putInt("spreadsheetBackground" + AppSettings.customNumber, backgroundColor);
            editor.putInt("cellTextColor" + AppSettings.customNumber, cellText);
            editor.putInt("cellOutlineColor" + AppSettings.customNumber, cellOutlineColor);
            editor.putInt("borderColor" + AppSettings.customNumber, borderColor);
            // These keys must match the ones read into borderTextColor and cellCursorColor in
            // loadListEditorColors.
            editor.putInt("spreadsheetEdgeText" + AppSettings.customNumber, borderTextColor);
            editor.putInt("spreadsheetSelectOutline" + AppSettings.customNumber, cellCursorColor);
        }
    }

    /**
     * Stages pie chart control colors for the current custom theme.
     */
    public void savePieChartColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("pieChartControlsBackground" + AppSettings.customNumber, controlsBackgroundColor);
            editor.putInt("pieChartControlsText" + AppSettings.customNumber, controlsTextColor);
        }
    }

    /**
     * Stages scatter graph control colors for the current custom theme.
     */
    public void saveScatterGraphColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customNumber, themeTextColor);
            editor.putInt("scatterGraphControlsBackground" + AppSettings.customNumber, backgroundColor2);
            editor.putInt("scatterGraphControlsText" + AppSettings.customNumber, controlTextColor);
        }
    }
}
