package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsTitle;
import SettingsPackage.SettingsToggle;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import zaltara.scientificcalculatorprofadfree.LineGraphActivity;
import zaltara.scientificcalculatorprofadfree.R;

//Store color selections:
public class ThemeColors {
    //**********************************************************
    //Shared instance:
    private static ThemeColors instance;

    //Element styles for settings menu:
    public int elementBackground;
    /**
     * Colors are ARGB ints as Android views take them. A change to any field shows only after
     * applyTheme runs again.
     */
    public int elementText;
    public int elementSmallText;
    public int plusMinusColor;

    //Divider color:
    public int dividerColor;
    /**
     * In applyTheme this is the off state of the five settings toggles.
     */
    public int toggleOffColor;
    public int extraColor;

    //Theme colors:
    public int themeColor;
    public int themeTextColor;
    /**
     * In applyTheme accentColor is read only for setAnchorColors on the graph sheet.
     */
    public int accentColor;

    //Control bar colors:
    public int barColor;
    /**
     * Text on the top bar, the control buttons and the sliders uses this color, so it must
     * contrast with barColor.
     */
    public int barTextColor;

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
        lineGraphActivity.settingsMenu.getElement(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle) lineGraphActivity.settingsMenu.getElement(R.id.keepPhoneOn)).
                setToggleOffColor(toggleOffColor);
        // Each toggle gets the theme color and the off color. The cast on the next call throws
        // ClassCastException if the element for that id is not a SettingsToggle.
        lineGraphActivity.settingsMenu.getElement(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle) lineGraphActivity.settingsMenu.getElement(R.id.hideStatusBar)).
                setToggleOffColor(toggleOffColor);
        lineGraphActivity.settingsMenu.getElement(R.id.gridLabelsBack).setToggleColor(themeColor);
        ((SettingsToggle) lineGraphActivity.settingsMenu.getElement(R.id.gridLabelsBack)).
                setToggleOffColor(toggleOffColor);
        lineGraphActivity.settingsMenu.getElement(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle) lineGraphActivity.settingsMenu.getElement(R.id.hideNavigationBar)).
                setToggleOffColor(toggleOffColor);
        lineGraphActivity.settingsMenu.getElement(R.id.transparentChartBack).setToggleColor(themeColor);
        ((SettingsToggle)lineGraphActivity.settingsMenu .getElement(R.id.transparentChartBack)).
                setToggleOffColor(toggleOffColor);

        //Change the color of the theme color value:
        lineGraphActivity.settingsMenu.getElement(R.id.themeColor).setValueColor(themeColor);
        // Each swatch shows the field that setting edits, so the menu matches the colors applied
        // in this same pass.
        lineGraphActivity.settingsMenu.getElement(R.id.themeTextColor).setValueColor(themeTextColor);
        lineGraphActivity.settingsMenu.getElement(R.id.themeControlsBackground).setValueColor(barColor);
        lineGraphActivity.settingsMenu.getElement(R.id.themeControlsText).setValueColor(barTextColor);

        // These swatches come from appSettings, not from this theme, because they show the chart
        // colors the graph sheet is drawn with below.
        lineGraphActivity.settingsMenu.getElement(R.id.textColor).setValueColor(
                lineGraphActivity.appSettings.textColor);
        lineGraphActivity.settingsMenu.getElement(R.id.backgroundColor).setValueColor(
                lineGraphActivity.appSettings.backgroundColor);
        lineGraphActivity.settingsMenu.getElement(R.id.chartBackgroundColor).setValueColor(
                lineGraphActivity.appSettings.chartBackgroundColor);
        lineGraphActivity.settingsMenu.getElement(R.id.chartGridColor).setValueColor(
                lineGraphActivity.appSettings.gridColor);
        lineGraphActivity.settingsMenu.getElement(R.id.chartAxisColor).setValueColor(
                lineGraphActivity.appSettings.axisColor);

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
        lineGraphActivity.settingsMenu.getElement(R.id.language).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.language).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getElement(R.id.volume).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)lineGraphActivity.settingsMenu.getElement(R.id.volume)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.hapticFeedback).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.hapticFeedback)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.selectSaveFile).setTextColor(elementText);
        // These toggles get only the main text color, since no small-text color is set for them.
        lineGraphActivity.settingsMenu.getElement(R.id.keepPhoneOn).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.hideStatusBar).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.hideNavigationBar).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.mainTitleSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.mainTitleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.mainTitleSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.legendSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.legendSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.legendSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.categoryLabelsTextSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.categoryLabelsTextSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.categoryLabelsTextSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.gridLabelsBack).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.gridNumbersTextSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.gridNumbersTextSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.gridNumbersTextSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.horizAxisLabelSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.horizAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.horizAxisLabelSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.vertAxisLabelSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.vertAxisLabelSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.vertAxisLabelSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.marginSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.marginSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.marginSize)).
                setPlusMinusColor(plusMinusColor);
        // Color-picking rows get only the main text color. Their swatches were set from the theme
        // and appSettings above.
        lineGraphActivity.settingsMenu.getElement(R.id.textColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.backgroundColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.transparentChartBack).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.chartBackgroundColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.chartGridColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.chartAxisColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.saveLoadLineColors).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.resetLineColors).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.screenShotSize).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.screenShotSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber) lineGraphActivity.settingsMenu.getElement(R.id.screenShotSize)).
                setPlusMinusColor(plusMinusColor);
        lineGraphActivity.settingsMenu.getElement(R.id.screenShotBackground).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.screenShotBackground).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getElement(R.id.vertLabOrient).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.vertLabOrient).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getElement(R.id.colorScheme).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.colorScheme).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getElement(R.id.customNumber).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.customNumber).setSmallTextColor(elementSmallText);
        lineGraphActivity.settingsMenu.getElement(R.id.resetColors).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.themeColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.themeTextColor).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.themeControlsBackground).setTextColor(elementText);
        lineGraphActivity.settingsMenu.getElement(R.id.themeControlsText).setTextColor(elementText);

        //Graph controls:
        //Background color:
        lineGraphActivity.controlBackground.setBackgroundColor(barColor);

        //Tint control button:
        androidx.core.widget.c_2.b(lineGraphActivity.secondControlButton, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.secondControlButton.setTextColor(barTextColor);

        //Tint control button:
        androidx.core.widget.c_2.b(lineGraphActivity.thirdControlButton, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.thirdControlButton.setTextColor(barTextColor);

        //Tint control button:
        androidx.core.widget.c_2.b(lineGraphActivity.firstControlButton, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.firstControlButton.setTextColor(barTextColor);

        //Tint control button:
        androidx.core.widget.c_2.b(lineGraphActivity.fourthControlButton, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.fourthControlButton.setTextColor(barTextColor);

        //Tint control button:
        androidx.core.widget.c_2.b(lineGraphActivity.fifthControlButton, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.fifthControlButton.setTextColor(barTextColor);

        //Tint control button:
        androidx.core.widget.c_2.b(lineGraphActivity.sixthControlButton, ColorStateList.valueOf(themeColor));
        //Text color:
        lineGraphActivity.sixthControlButton.setTextColor(barTextColor);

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
        lineGraphActivity.lineGraphSheet.setBackgroundColor(lineGraphActivity.appSettings.backgroundColor);//Background
        // Graph sheet colors all come from appSettings, not from this theme. Only the anchors
        // further down take a theme value.
        lineGraphActivity.lineGraphSheet.setTextColors(lineGraphActivity.appSettings.textColor);
        lineGraphActivity.lineGraphSheet.setChartBackgroundColor(
                lineGraphActivity.appSettings.chartBackgroundColor);

        lineGraphActivity.lineGraphSheet.setGridColor(
                lineGraphActivity.appSettings.gridColor);
        lineGraphActivity.lineGraphSheet.setAxisColor(
                lineGraphActivity.appSettings.axisColor);

        //Anchor color:
        lineGraphActivity.lineGraphSheet.setAnchorColors(accentColor);

        //Status bar color:
        lineGraphActivity.drawerLayout.setStatusBarBackgroundColor(themeColor);

        //Navigation bar color:
        lineGraphActivity.rootLayout.setNavigationBackground(themeColor);

        lineGraphActivity.aboutButton.setTextColor(instance.elementText);

        // This runs after every color above is set, so anything it redraws already sees the new
        // values. It is the last step of applyTheme.
        lineGraphActivity.refreshViews(null);
    }
}
