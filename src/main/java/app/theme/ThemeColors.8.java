package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsToggle;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import zaltara.scientificcalculatorprofadfree.ListEditorActivity;
import zaltara.scientificcalculatorprofadfree.PieChartActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds packed ARGB color ints as public fields. The apply methods only read them, so changing a
 * field shows nothing until an apply method runs again.
 */
public class ThemeColors {
    private static ThemeColors instance;
    public int elementBackground;
    public int elementText;
    public int elementSmallText;
    public int plusMinusColor;
    public int dividerColor;
    public int toggleOffColor;
    public int additionalColor;
    public int secondAdditionalColor;
    public int cursorColor;
    public int backgroundColor;
    public int borderColor;
    public int borderTextColor;
    public int cellCursorColor;
    public int cellOutlineColor;
    public int cellText;
    public int controlsBackgroundColor;
    public int controlsTextColor;
    public int themeColor;
    public int themeTextColor;
    public int accentColor;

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
        activity.spreadSheetView.setBackgroundColor(backgroundColor);
        activity.spreadSheetView.setCursorColor(cursorColor);
        activity.spreadSheetView.setTextColor(cellText);
        activity.spreadSheetView.setDividersColor(cellOutlineColor);
        activity.spreadSheetView.setEdgeColor(borderColor);
        activity.spreadSheetView.setEdgeTextColor(borderTextColor);
        // The selected cell outline uses cellCursorColor, separate from the text cursorColor set
        // above.
        activity.spreadSheetView.setSelectedOutline(cellCursorColor);

        // Top border title color
        ((TextView)activity.findViewById(R.id.settings_button)).setTextColor(borderTextColor);
        ((SimpleTextView)activity.findViewById(R.id.appTitile)).setTextColor(borderTextColor);

        // Settings page colors
        // Hero color change
        if(activity.settingsLayout.heroTitle !=null)
            activity.settingsLayout.heroTitle.setColors(themeColor, themeTextColor);
        // Toggle color changes
        activity.settingsLayout.findSetting(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        // Each toggle gets its on color through the base setting and its off color through the
        // SettingsToggle cast. The cast throws ClassCastException if that id is bound to another
        // setting type, and the same holds for the SettingsNumber casts below.
        activity.settingsLayout.findSetting(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        activity.settingsLayout.findSetting(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        activity.settingsLayout.findSetting(R.id.button_colors_on).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.button_colors_on)).setToggleOffColor(toggleOffColor);
        activity.settingsLayout.findSetting(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        // Colors Section
        activity.settingsLayout.findSetting(R.id.themeColor).setValueColor(themeColor);
        activity.settingsLayout.findSetting(R.id.themeTextColor).setValueColor(themeTextColor);
        activity.settingsLayout.findSetting(R.id.backgroundColor).setValueColor(backgroundColor);
        // The textColor entry shows cellText here, but the pie chart screen fills the same id from
        // the chart itself.
        activity.settingsLayout.findSetting(R.id.textColor).setValueColor(cellText);
        activity.settingsLayout.findSetting(R.id.linesColor).setValueColor(cellOutlineColor);
        activity.settingsLayout.findSetting(R.id.borderColor).setValueColor(borderColor);
        activity.settingsLayout.findSetting(R.id.borderTextColor).setValueColor(borderTextColor);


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

        activity.settingsLayout.setBackgroundColor(elementBackground);


        // Elements
        activity.settingsLayout.findSetting(R.id.language).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.language).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.volume).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.volume)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.hapticFeedback).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.selectSaveFile).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.fabLongPress).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.fabLongPress).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.keepPhoneOn).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.hideStatusBar).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.hideNavigationBar).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.decimalMarker).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.decimalMarker).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.thouSep).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.thouSepType).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.thouSepType).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.colorScheme).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.colorScheme).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.customNumber).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.customNumber).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.resetColors).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.button_colors_on).setTextColor(elementText);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.button_colors_on)).setCoverPaint(elementBackground);

        // This block colors the labels of the color settings; their swatches were set in the
        // Colors Section above.
        activity.settingsLayout.findSetting(R.id.themeColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.themeTextColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.backgroundColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.textColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.linesColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.borderColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.borderTextColor).setTextColor(elementText);

        // Floating action button color changes
        activity.spreadSheetFab.setColor(themeColor);
        // SRC_IN keeps the icon's alpha shape and replaces its color with themeTextColor, so the
        // icon reads against the themeColor button.
        activity.spreadSheetFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        // Other floating button color changes
        activity.firstFabOption.setColor(themeColor);
        activity.firstFabOption.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        activity.secondFabOption.setColor(themeColor);
        activity.secondFabOption.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        activity.thirdFabOption.setColor(themeColor);
        activity.thirdFabOption.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        activity.fourthFabOption.setColor(themeColor);
        activity.fourthFabOption.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        activity.fifthFabOption.setColor(themeColor);
        activity.fifthFabOption.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        activity.closeBar.setBackgroundColor(themeColor);
        activity.closeBar.setCloseColor(themeTextColor);

        // DrawerLayout only paints this behind the status bar when it is laid out under the system
        // bars.
        activity.drawerLayout.setStatusBarBackgroundColor(themeColor);

        activity.navigationBarView.setNavigationBackground(themeColor);
        // Reads elementText through the static instance, not this object. It must be non-null here
        // or this line throws, and the color comes from that instance even when the method runs on
        // another ThemeColors.
        activity.infoTextView.setTextColor(instance.elementText);

        // Kept as the final step, so every color above is already on the views when it runs.
        activity.launchChart(null);
    }

    /**
     * Pushes the stored colors onto the pie chart screen. The action bar here uses
     * controlsBackgroundColor, not borderColor. The same preconditions as the list editor method
     * hold, including a non-null static instance.
     */
    public void applyPieChartTheme(PieChartActivity activity) {
        // Background colors
        activity.findViewById(R.id.action_bar).setBackgroundColor(controlsBackgroundColor);

        // Top border title color
        ((TextView)activity.findViewById(R.id.settings_button)).setTextColor(controlsTextColor);
        ((SimpleTextView)activity.findViewById(R.id.appTitile)).setTextColor(controlsTextColor);

        // Settings page colors
        // Hero color change
        if(activity.settingsLayout.heroTitle !=null)
            activity.settingsLayout.heroTitle.setColors(themeColor, themeTextColor);
        // Toggle color changes
        activity.settingsLayout.findSetting(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        activity.settingsLayout.findSetting(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        activity.settingsLayout.findSetting(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)activity.settingsLayout.findSetting(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        // Colors Section
        activity.settingsLayout.findSetting(R.id.themeColor).setValueColor(themeColor);
        activity.settingsLayout.findSetting(R.id.themeTextColor).setValueColor(themeTextColor);
        activity.settingsLayout.findSetting(R.id.themeControlsBackground).setValueColor(controlsBackgroundColor);
        activity.settingsLayout.findSetting(R.id.themeControlsText).setValueColor(controlsTextColor);
        // Next two get actual pie graph colors
        activity.settingsLayout.findSetting(R.id.textColor).setValueColor(activity.pieChartView.textColor);
        // The chart keeps its own text and background colors, so these two swatches show the
        // chart's values, not fields of this class.
        activity.settingsLayout.findSetting(R.id.backgroundColor).setValueColor(activity.pieChartView.backgroundColor);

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
        activity.settingsLayout.setBackgroundColor(elementBackground);
        activity.settingsLayout.findSetting(R.id.language).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.language).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.volume).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.volume)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.hapticFeedback).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.selectSaveFile).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.keepPhoneOn).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.hideStatusBar).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.hideNavigationBar).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.piesPerRow).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.piesPerRow).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.piesPerRow)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.mainTitleSize).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.mainTitleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.mainTitleSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.titleSize).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.titleSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.titleSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.legendSize).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.legendSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.legendSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.marginSize).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.marginSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.marginSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.spacingSize).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.spacingSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.spacingSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.textColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.backgroundColor).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.saveLoadPieColors).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.resetPieColors).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.screenShotSize).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.screenShotSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)activity.settingsLayout.findSetting(R.id.screenShotSize)).setPlusMinusColor(plusMinusColor);

        activity.settingsLayout.findSetting(R.id.screenShotBackground).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.screenShotBackground).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.colorScheme).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.colorScheme).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.customNumber).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.customNumber).setSmallTextColor(elementSmallText);

        activity.settingsLayout.findSetting(R.id.resetColors).setTextColor(elementText);

        activity.settingsLayout.findSetting(R.id.themeColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.themeTextColor).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.themeControlsBackground).setTextColor(elementText);
        activity.settingsLayout.findSetting(R.id.themeControlsText).setTextColor(elementText);

        // Controls colors
        activity.controlsBackgroundView.setBackgroundColor(controlsBackgroundColor);
        androidx.core.widget.c_2.b(activity.firstControlButton, ColorStateList.valueOf
                (themeColor));
        activity.firstControlButton.setTextColor(controlsTextColor);
        androidx.core.widget.c_2.b(activity.secondControlButton, ColorStateList.valueOf
                (themeColor));
        activity.secondControlButton.setTextColor(controlsTextColor);
        androidx.core.widget.c_2.b(activity.thirdControlButton, ColorStateList.valueOf
                (themeColor));
        activity.thirdControlButton.setTextColor(controlsTextColor);

        // Sliders
        activity.firstSlider.setSliderColor(themeColor);
        activity.firstSlider.setTextColor(controlsTextColor);
        // Matches controlsBackgroundView, so the cover blends into the controls panel behind the
        // slider.
        activity.firstSlider.setCoverPaint(controlsBackgroundColor);
        activity.secondSlider.setSliderColor(themeColor);
        activity.secondSlider.setTextColor(controlsTextColor);
        activity.secondSlider.setCoverPaint(controlsBackgroundColor);
        // Floating action button color changes
        activity.pieChartFab.setColor(themeColor);
        activity.pieChartFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        // The legend follows the chart's own colors, so it always matches the chart rather than
        // the theme. Only the anchors take accentColor.
        activity.legendView.setBackgroundColor(activity.pieChartView.backgroundColor);
        activity.legendView.setTextColors(activity.pieChartView.textColor);
        activity.legendView.setAnchorColors(accentColor);

        activity.drawerLayout.setStatusBarBackgroundColor(themeColor);

        activity.navigationBarView.setNavigationBackground(themeColor);
        // Reads through the static instance, like the list editor method, so instance must be
        // non-null.
        activity.infoTextView.setTextColor(instance.elementText);

        // Last step, after all colors are applied.
        activity.launchChart(null);
    }
}
