package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsToggle;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.CompoundButtonCompat;
import zaltara.scientificcalculatorprofadfree.R;
import zaltara.scientificcalculatorprofadfree.ScatterGraphActivity;

/**
 * This class organizes the theme colors so they can be set all at once.
 */
public class ThemeColors {

    /**
     * Shared instance of this class.
     */
    private static ThemeColors instance;


    /** The color used for the theme of this app.
     */
    public int themeColor;

    /** The color used for icons and text over the theme color.
     */
    public int themeTextColor;

    /** Accent color, used for the graph's anchors.
     */
    public int accentColor;

    /** The control background color.
     */
    public int backgroundColor2;

    /** The text color of the controls.
     */
    public int controlTextColor;

    /** The color of +/- buttons in the settings menu.
     */
    public int plusMinusColor;

    /**
     * Toggle off color.
     */
    public int toggleOffColor;

    public int dialogCheckText;



    /// Settings menu properties.

    /** The background color of the settings menu and the regressions list.
     */
    public int elementBackground;

    /** The text color of the settings menu elements.
     */
    public int elementText;

    /** The small text color of the settings menu elements.
     */
    public int elementSmallText;

    /** Color of the divider lines between the elements.
     */
    public int dividerColor;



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

        activity.settingsMenu.findSetting(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.findSetting(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);

        // Each toggle id is cast to SettingsToggle in the next line. An id whose setting is not a
        // SettingsToggle throws ClassCastException here.
        activity.settingsMenu.findSetting(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.findSetting(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);

        activity.settingsMenu.findSetting(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.findSetting(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);

        activity.settingsMenu.findSetting(R.id.lockAspectRatio).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.findSetting(R.id.lockAspectRatio)).setToggleOffColor(toggleOffColor);

        activity.settingsMenu.findSetting(R.id.transparentChartBack).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsMenu.findSetting(R.id.transparentChartBack)).setToggleOffColor(toggleOffColor);


        // Theme colors buttons.

        activity.settingsMenu.findSetting(R.id.themeColor).setValueColor(themeColor);

        activity.settingsMenu.findSetting(R.id.themeTextColor).setValueColor(themeTextColor);

        // The swatches show the theme's own current values so the picker starts from what is on
        // screen.
        activity.settingsMenu.findSetting(R.id.themeControlsBackground).setValueColor(backgroundColor2);

        activity.settingsMenu.findSetting(R.id.themeControlsText).setValueColor(controlTextColor);



        // These swatches show the graph colors stored in appSettings, not fields of this theme.
        // They hold the same values the graph sheet is given further down, so the menu preview and
        // the drawn chart match.
        activity.settingsMenu.findSetting(R.id.textColor).setValueColor(activity.appSettings.scatterTextColor);
        activity.settingsMenu.findSetting(R.id.backgroundColor).setValueColor(activity.appSettings.scatterBackgroundColor);
        activity.settingsMenu.findSetting(R.id.chartBackgroundColor).setValueColor(activity.appSettings.chartBackgroundColor);
        activity.settingsMenu.findSetting(R.id.chartGridColor).setValueColor(activity.appSettings.chartGridColor);
        activity.settingsMenu.findSetting(R.id.chartAxisColor).setValueColor(activity.appSettings.chartAxisColor);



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
        activity.settingsMenu.findSetting(R.id.language).setTextColor(elementText);
        // The small text color is given only to settings that are also given a small text color
        // elsewhere in this method. Those given only setTextColor keep their small text color
        // unchanged.
        activity.settingsMenu.findSetting(R.id.language).setSmallTextColor(elementSmallText);

        // Volume.
        activity.settingsMenu.findSetting(R.id.volume).setTextColor(elementText);
        // The cast requires this id to be a SettingsNumber. The same rule holds for every
        // setPlusMinusColor call below.
        activity.settingsMenu.findSetting(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.volume)).setPlusMinusColor(plusMinusColor);

        // Haptic feedback.
        activity.settingsMenu.findSetting(R.id.hapticFeedback).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);

        // Save file.
        activity.settingsMenu.findSetting(R.id.selectSaveFile).setTextColor(elementText);

        // FAB long press.
        activity.settingsMenu.findSetting(R.id.fabLongPress).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.fabLongPress).setSmallTextColor(elementSmallText);

        // Keep phone on.
        activity.settingsMenu.findSetting(R.id.keepPhoneOn).setTextColor(elementText);

        // Hide status bar.
        activity.settingsMenu.findSetting(R.id.hideStatusBar).setTextColor(elementText);

        // Hide navigation bar.
        activity.settingsMenu.findSetting(R.id.hideNavigationBar).setTextColor(elementText);

        // Grid X resolution.
        activity.settingsMenu.findSetting(R.id.gridNumResX).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.gridNumResX).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.gridNumResX)).setPlusMinusColor(plusMinusColor);

        // Grid Y resolution.
        activity.settingsMenu.findSetting(R.id.gridNumResY).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.gridNumResY).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.gridNumResY)).setPlusMinusColor(plusMinusColor);

        // Coord shape.
        activity.settingsMenu.findSetting(R.id.coordShape).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.coordShape).setSmallTextColor(elementSmallText);

        // Lock aspect ratio.
        activity.settingsMenu.findSetting(R.id.lockAspectRatio).setTextColor(elementText);

        // Main title size.
        activity.settingsMenu.findSetting(R.id.mainTitleSize).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.mainTitleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.mainTitleSize)).setPlusMinusColor(plusMinusColor);

        // Legend size.
        activity.settingsMenu.findSetting(R.id.legendSize).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.legendSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.legendSize)).setPlusMinusColor(plusMinusColor);

        // Horizontal axis label size.
        activity.settingsMenu.findSetting(R.id.horizAxisLabelSize).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.horizAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.horizAxisLabelSize)).setPlusMinusColor(plusMinusColor);

        // Vertical axis label size.
        activity.settingsMenu.findSetting(R.id.vertAxisLabelSize).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.vertAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.vertAxisLabelSize)).setPlusMinusColor(plusMinusColor);

        // Numbers size.
        activity.settingsMenu.findSetting(R.id.numbersSize).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.numbersSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.numbersSize)).setPlusMinusColor(plusMinusColor);

        // Margin size.
        activity.settingsMenu.findSetting(R.id.marginSize).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.marginSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.marginSize)).setPlusMinusColor(plusMinusColor);

        // Text color.
        activity.settingsMenu.findSetting(R.id.textColor).setTextColor(elementText);

        // Background color.
        activity.settingsMenu.findSetting(R.id.backgroundColor).setTextColor(elementText);

        // Transparent chart background.
        activity.settingsMenu.findSetting(R.id.transparentChartBack).setTextColor(elementText);

        // Chart background color.
        activity.settingsMenu.findSetting(R.id.chartBackgroundColor).setTextColor(elementText);

        // Grid color.
        activity.settingsMenu.findSetting(R.id.chartGridColor).setTextColor(elementText);

        // Axis color.
        activity.settingsMenu.findSetting(R.id.chartAxisColor).setTextColor(elementText);

        // Save load graph colors.
        activity.settingsMenu.findSetting(R.id.saveLoadScatterColors).setTextColor(elementText);

        // Reset graph colors.
        activity.settingsMenu.findSetting(R.id.resetScatterColors).setTextColor(elementText);


        // Screenshot size.
        activity.settingsMenu.findSetting(R.id.screenShotSize).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.screenShotSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) activity.settingsMenu.findSetting(R.id.screenShotSize)).setPlusMinusColor(plusMinusColor);

        // Screenshot background.
        activity.settingsMenu.findSetting(R.id.screenShotBackground).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.screenShotBackground).setSmallTextColor(elementSmallText);

        // Vertical label orientation.
        activity.settingsMenu.findSetting(R.id.vertLabOrient).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.vertLabOrient).setSmallTextColor(elementSmallText);

        // Color scheme.
        activity.settingsMenu.findSetting(R.id.colorScheme).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.colorScheme).setSmallTextColor(elementSmallText);

        // Custom.
        activity.settingsMenu.findSetting(R.id.customNumber).setTextColor(elementText);
        activity.settingsMenu.findSetting(R.id.customNumber).setSmallTextColor(elementSmallText);

        // Reset colors.
        activity.settingsMenu.findSetting(R.id.resetColors).setTextColor(elementText);

        // Theme color.
        activity.settingsMenu.findSetting(R.id.themeColor).setTextColor(elementText);

        // Theme text color.
        activity.settingsMenu.findSetting(R.id.themeTextColor).setTextColor(elementText);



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

        activity.graphSheet.setAxisColor(activity.appSettings.chartAxisColor);
        activity.graphSheet.setTextColors(activity.appSettings.scatterTextColor);
        activity.graphSheet.setBackgroundColor(activity.appSettings.scatterBackgroundColor);
        activity.graphSheet.setChartBackgroundColor(activity.appSettings.chartBackgroundColor);
        activity.graphSheet.setGridColor(activity.appSettings.chartGridColor);
        // Anchors use the accent color so they stand out from the theme-colored controls.
        activity.graphSheet.setAnchorColors(accentColor);


        /// Regressions.

        activity.regressions.setTextColors(elementText, elementSmallText);

        // The title uses themeColor as its background and themeTextColor as its text, the pair
        // meant for text on the theme color, like the settings menu title.
        activity.regressions.titleView.setBackgroundColor(themeColor);
        activity.regressions.titleView.setTextColor(themeTextColor);

        activity.regressions.setBackgroundColor(elementBackground);

        // Set the status bar color.
        activity.drawerLayout.setStatusBarBackgroundColor(themeColor);



        // The navigation drawer background.
        activity.rootLayout.setNavigationBackground(themeColor);

        activity.aboutButton.setTextColor(instance.elementText);


        // Refresh the activity.
        activity.refreshTheme(null);

    }
}
