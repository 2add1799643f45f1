package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsToggle;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import zaltara.scientificcalculatorprofadfree.EquationEditActivity;
import zaltara.scientificcalculatorprofadfree.FileSelectActivity;
import zaltara.scientificcalculatorprofadfree.R;

// Applies the theme colors to the equation editor and file selection screens.
public class ThemeColors {

    /**
     * Read directly by both apply methods for the about button's text color, so it must be
     * assigned before either method runs. Otherwise that call throws a NullPointerException.
     */
    private static ThemeColors instance;

    public int dividerColor;
    public int themeTextColor;
    public int outlineColor;
    public int screenTextColor;
    public int themeColor;

    public int fileSelectBackgroundColor;
    public int folderColor;
    public int folderOverlayColor;
    public int cursorColor;
    public int screenColor;
    public int elementText;
    public int folderTextColor;
    public int headerTextColor;
    public int elementBackground;

    public int plusMinusColor;
    public int toggleOffColor;
    public int currentFolderColor;
    public int elementSmallText;
    public int calcBackground;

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
        a.settingsMenu.getElement(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getElement(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        a.settingsMenu.getElement(R.id.autoBrack).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getElement(R.id.autoBrack)).setToggleOffColor(toggleOffColor);
        a.settingsMenu.getElement(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getElement(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        a.settingsMenu.getElement(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getElement(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        a.settingsMenu.getElement(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)a.settingsMenu.getElement(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);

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
        a.settingsMenu.getElement(R.id.language).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.language).setSmallTextColor(elementSmallText);
        a.settingsMenu.getElement(R.id.volume).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsMenu.getElement(R.id.volume)).setPlusMinusColor(plusMinusColor);
        a.settingsMenu.getElement(R.id.hapticFeedback).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsMenu.getElement(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        a.settingsMenu.getElement(R.id.scrTeHeight).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.scrTeHeight).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsMenu.getElement(R.id.scrTeHeight)).setPlusMinusColor(plusMinusColor);
        a.settingsMenu.getElement(R.id.graphType).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.graphType).setSmallTextColor(elementSmallText);
        // Plain toggles only get the main text color; they are not given a small-text color.
        a.settingsMenu.getElement(R.id.keepPhoneOn).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.hideStatusBar).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.hideNavigationBar).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.decimalMarker).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.decimalMarker).setSmallTextColor(elementSmallText);
        a.settingsMenu.getElement(R.id.thouSep).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.thouSepType).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.thouSepType).setSmallTextColor(elementSmallText);
        a.settingsMenu.getElement(R.id.hiddenMultiplySelect).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);
        a.settingsMenu.getElement(R.id.logBits).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.logBits).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsMenu.getElement(R.id.logBits)).setPlusMinusColor(plusMinusColor);
        a.settingsMenu.getElement(R.id.logDecOutput).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.logDecOutput).setSmallTextColor(elementSmallText);
        a.settingsMenu.getElement(R.id.autoBrack).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.powerShrink).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.powerShrink).setSmallTextColor(elementSmallText);
        a.settingsMenu.getElement(R.id.resetZoom).setTextColor(elementText);
        a.settingsMenu.getElement(R.id.resetZoom).setSmallTextColor(elementSmallText);

        a.drawerLayout.setStatusBarBackgroundColor(themeColor);
        a.rootLayout.setNavigationBackground(themeColor);
        // Uses the static instance's elementText, not this object's.
        a.aboutButton.setTextColor(instance.elementText);

        // The editor passes null here, while the file screen passes its file list.
        a.onThemeApplied(null);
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
        a.settingsPanel.getElement(R.id.themeColor).setValueColor(themeColor);
        a.settingsPanel.getElement(R.id.themeTextColor).setValueColor(themeTextColor);
        a.settingsPanel.getElement(R.id.backgroundColor).setValueColor(fileSelectBackgroundColor);
        a.settingsPanel.getElement(R.id.folderColor).setValueColor(folderColor);
        a.settingsPanel.getElement(R.id.folderOverlayColor).setValueColor(folderOverlayColor);
        a.settingsPanel.getElement(R.id.folderTextColor).setValueColor(folderTextColor);
        a.settingsPanel.getElement(R.id.currentTextColor).setValueColor(currentFolderColor);

        // Same divider construction as in the equation editor, with the same thickness rule.
        GradientDrawable sd = new GradientDrawable();
        sd.setShape(GradientDrawable.RECTANGLE);
        sd.setColor(dividerColor);
        sd.setSize(1000, a.getResources().getDimensionPixelSize(R.dimen.menu_divider_width));
        ((LinearLayout)a.findViewById(R.id.elementsHolder)).setDividerDrawable(sd);

        a.settingsPanel.setBackgroundColor(elementBackground);
        a.settingsPanel.getElement(R.id.language).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.language).setSmallTextColor(elementSmallText);
        a.settingsPanel.getElement(R.id.volume).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsPanel.getElement(R.id.volume)).setPlusMinusColor(plusMinusColor);
        a.settingsPanel.getElement(R.id.hapticFeedback).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsPanel.getElement(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        a.settingsPanel.getElement(R.id.iconSize).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.iconSize).setSmallTextColor(elementSmallText);
        ((SettingsNumber)a.settingsPanel.getElement(R.id.iconSize)).setPlusMinusColor(plusMinusColor);
        a.settingsPanel.getElement(R.id.colorScheme).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.colorScheme).setSmallTextColor(elementSmallText);
        a.settingsPanel.getElement(R.id.customNumber).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.customNumber).setSmallTextColor(elementSmallText);
        a.settingsPanel.getElement(R.id.resetColors).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.themeColor).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.themeTextColor).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.backgroundColor).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.folderColor).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.folderOverlayColor).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.folderTextColor).setTextColor(elementText);
        a.settingsPanel.getElement(R.id.currentTextColor).setTextColor(elementText);

        // The save-area separators use the folder text color rather than dividerColor.
        a.findViewById(R.id.saveDiv2).setBackgroundColor(folderTextColor);
        a.findViewById(R.id.saveDiv3).setBackgroundColor(folderTextColor);
        a.findViewById(R.id.saveDiv4).setBackgroundColor(folderTextColor);

        a.findViewById(R.id.top_level).setBackgroundColor(fileSelectBackgroundColor);
        a.fileList.setFolderColors(folderColor, folderOverlayColor);
        a.fileList.setTextColor(folderTextColor);

        // layer 0 takes the folder color, layer 1 the overlay color
        a.firstFolderIcon.setLayerColor(folderColor, 0);
        a.firstFolderIcon.setLayerColor(folderOverlayColor, 1);
        a.secondFolderIcon.setLayerColor(folderColor, 0);
        a.secondFolderIcon.setLayerColor(folderOverlayColor, 1);
        a.thirdFolderIcon.setLayerColor(folderColor, 0);
        a.thirdFolderIcon.setLayerColor(folderOverlayColor, 1);
        // Both colors are stored on the activity before folderLabel and updateFolderColors run, so
        // those steps see the new values.
        a.normalTextColor = folderTextColor;
        a.selectedTextColor = currentFolderColor;

        // The folder label starts in the normal color, not the selected one.
        a.folderLabel.setTextColor(a.normalTextColor);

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

        a.onThemeApplied(a.fileList);

    }
}
