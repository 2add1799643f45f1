package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsSlider;
import SettingsPackage.SettingsToggle;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import zaltara.scientificcalculatorprofadfree.FunctionZActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds the colour values for the current theme as public ints, which applyTheme pushes onto the
 * views of a FunctionZActivity.
 */
public class ThemeColors {

    public int elementBackground,
    elementText,
    elementSmallText,
    plusMinusColor,
    dividerColor,
    toggleOffColor,
    dialogBackground,
    dialogText,
    themeColor,
    themeTextColor,
    graph3DBlueColor,
    graph3DRedColor,
    graph3DGreenColor,
    graph3DMagentaColor,
    graph3DCyanColor,
    backgroundColor4,
    axesColor2;

    /**
     * applyTheme reads the about button colour through this static field rather than through this,
     * so it must be set before applyTheme runs or that line throws NullPointerException.
     */
    private static ThemeColors instance;

    // Applies the current colours to the settings menu, panels, sliders and buttons of the activity.
    public void applyTheme(FunctionZActivity c) {
        // Only the title is null-checked; every findSetting lookup below assumes its id is present
        // in the settings menu.
        if (c.settingsMenu.title != null)
            c.settingsMenu.title.setColors(themeColor, themeTextColor);
        // The toggle colour is set through the base setting type, but the off colour needs a cast
        // to SettingsToggle, which throws ClassCastException if the id maps to another setting
        // type.
        c.settingsMenu.findSetting(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.findSetting(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.findSetting(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.findSetting(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.findSetting(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.findSetting(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.findSetting(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.findSetting(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.findSetting(R.id.axesReset).setToggleColor(themeColor);
        ((SettingsToggle) c.settingsMenu.findSetting(R.id.axesReset)).setToggleOffColor(toggleOffColor);
        c.settingsMenu.findSetting(R.id.ambientLight).setSliderColor(themeColor);

        // The colour-picker rows show each colour as its own swatch, so each row gets the colour
        // it edits.
        c.settingsMenu.findSetting(R.id.themeColor).setValueColor(themeColor);
        c.settingsMenu.findSetting(R.id.themeTextColor).setValueColor(themeTextColor);
        c.settingsMenu.findSetting(R.id.graphAColor).setValueColor(graph3DBlueColor);
        c.settingsMenu.findSetting(R.id.graphBColor).setValueColor(graph3DRedColor);
        c.settingsMenu.findSetting(R.id.graphCColor).setValueColor(graph3DGreenColor);
        c.settingsMenu.findSetting(R.id.graphDColor).setValueColor(graph3DMagentaColor);
        c.settingsMenu.findSetting(R.id.graphEColor).setValueColor(graph3DCyanColor);
        c.settingsMenu.findSetting(R.id.backgroundColor).setValueColor(backgroundColor4);
        c.settingsMenu.findSetting(R.id.axesColor).setValueColor(axesColor2);

        ((TextView)c.findViewById(R.id.settings_button)).setTextColor(axesColor2);
        ((TextView)c.findViewById(R.id.answers_button)).setTextColor(axesColor2);
        ((SimpleTextView)c.findViewById(R.id.appTitile)).setTextColor(axesColor2);
        c.findViewById(R.id.top_level).setBackgroundColor(backgroundColor4);
        c.equationsPanel.actionButton.setBackgroundColor(themeColor);
        c.equationsPanel.actionButton.setTextColor(themeTextColor);
        c.equationsPanel.setBackgroundColor(backgroundColor4);
        c.sliderHolder.setBackgroundColor(backgroundColor4);

        // labels needs at least five entries; index 0 to 4 must keep the same order as the graphA
        // to graphE settings above, so a label and its picker row share a colour.
        c.equationsPanel.labels[0].setTextColor(graph3DBlueColor);
        c.equationsPanel.labels[1].setTextColor(graph3DRedColor);
        c.equationsPanel.labels[2].setTextColor(graph3DGreenColor);
        c.equationsPanel.labels[3].setTextColor(graph3DMagentaColor);
        c.equationsPanel.labels[4].setTextColor(graph3DCyanColor);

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
        c.settingsMenu.findSetting(R.id.language).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.language).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.volume).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber) c.settingsMenu.findSetting(R.id.volume)).setPlusMinusColor(plusMinusColor);
        c.settingsMenu.findSetting(R.id.hapticFeedback).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) c.settingsMenu.findSetting(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        c.settingsMenu.findSetting(R.id.selectSaveFile).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.keepPhoneOn).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.hideStatusBar).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.hideNavigationBar).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.axesReset).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.fabFunc).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.fabFunc).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.fabLongPress).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.fabLongPress).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.complexOutput).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.complexOutput).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.complexGraphOutput).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.complexGraphOutput).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.decimalMarker).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.decimalMarker).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.thouSep).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.thouSepType).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.thouSepType).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.hiddenMultiplySelect).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.powerShrink).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.powerShrink).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.ambientLight).setTextColor(elementText);
        ((SettingsSlider) c.settingsMenu.findSetting(R.id.ambientLight)).setCoverPaint(elementBackground);

        c.settingsMenu.findSetting(R.id.colorScheme).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.colorScheme).setSmallTextColor(elementSmallText);
        c.settingsMenu.findSetting(R.id.customNumber).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.customNumber).setSmallTextColor(elementSmallText);

        c.settingsMenu.findSetting(R.id.resetColors).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.themeColor).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.themeTextColor).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.graphAColor).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.graphBColor).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.graphCColor).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.graphDColor).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.graphEColor).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.backgroundColor).setTextColor(elementText);
        c.settingsMenu.findSetting(R.id.axesColor).setTextColor(elementText);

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
        c.updateViews(null);
    }
}
