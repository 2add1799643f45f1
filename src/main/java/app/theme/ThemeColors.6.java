package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsTitle;
import SettingsPackage.SettingsToggle;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import stats.BitmapTinter;
import zaltara.scientificcalculatorprofadfree.GraphActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds the color ints that applyTheme pushes onto a GraphActivity. The fields are public and can
 * be changed freely, but views only pick up new values when applyTheme runs again.
 */
public class ThemeColors {
    
    /**
     * applyTheme reads the toast color through this static field rather than through this object,
     * so it must be assigned before applyTheme is called.
     */
    private static ThemeColors instance;
    
    public int elementBackground; // background color of the settings menu
    public int elementText; // text color of settings elements
    public int elementSmallText; // small text color of settings elements
    /**
     * Only the volume, hapticFeedback and lineWidth elements use this color, because they are cast
     * to SettingsNumber.
     */
    public int plusMinusColor; // color of plus and minus on number settings
    public int dividerColor; // color of the settings menu divider
    public int toggleOffColor; // color of toggle when off
    
    public int dialogBackground; // background color of the text dialog
    public int dialogText; // text color of the text dialog
    
    public int themeColor; // main theme color
    public int themeTextColor; // color of text and icons on themeColor background
    
    /**
     * Graphs A to E map to topBar.functionTexts indices 0 to 4 and to the argument order of
     * graphView.setGraphColors.
     */
    public int graphAColor, graphBColor, graphCColor, graphDColor, graphEColor; // colors of graphs A to E
    /**
     * Also used for the top level view, the top bar and the graph color of every transition view,
     * not only the graph itself.
     */
    public int backgroundColor3; // color of graph background
    /**
     * Also used for the top buttons, the app title and the answers menu divider.
     */
    public int axesColor; // color of axes
    public int graphLinesColor; // color of grid lines
    
    /**
     * Every view reached here must already exist. Only the settings title is null-checked; any
     * other missing view throws NullPointerException. The method can be run again after a color
     * changes, and it builds new divider drawables on each call.
     */
    public void applyTheme(GraphActivity graphActivity) {
        
        // SETTINGS AT TOP
        // set title colors
        SettingsTitle infoTitle = graphActivity.settingsView.title;
        if (infoTitle != null) {
            infoTitle.setColors(themeColor, themeTextColor);
        }
        
        // set all toggle element colors
        graphActivity.settingsView.getElement(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsView.getElement(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        // Each toggle id here must resolve to a SettingsToggle, or the cast on the paired line
        // throws ClassCastException.
        graphActivity.settingsView.getElement(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsView.getElement(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsView.getElement(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsView.getElement(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsView.getElement(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsView.getElement(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsView.getElement(R.id.axesReset).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsView.getElement(R.id.axesReset)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsView.getElement(R.id.areaSelectButtonShow).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsView.getElement(R.id.areaSelectButtonShow)).setToggleOffColor(toggleOffColor);
        graphActivity.settingsView.getElement(R.id.lockAspectRatio).setToggleColor(themeColor);
        ((SettingsToggle) graphActivity.settingsView.getElement(R.id.lockAspectRatio)).setToggleOffColor(toggleOffColor);
        
        // set the value colors of the color settings
        graphActivity.settingsView.getElement(R.id.themeColor).setValueColor(themeColor);
        // Each color setting shows its current color as its value, while its label keeps
        // elementText (set further down).
        graphActivity.settingsView.getElement(R.id.themeTextColor).setValueColor(themeTextColor);
        graphActivity.settingsView.getElement(R.id.graphAColor).setValueColor(graphAColor);
        graphActivity.settingsView.getElement(R.id.graphBColor).setValueColor(graphBColor);
        graphActivity.settingsView.getElement(R.id.graphCColor).setValueColor(graphCColor);
        graphActivity.settingsView.getElement(R.id.graphDColor).setValueColor(graphDColor);
        graphActivity.settingsView.getElement(R.id.graphEColor).setValueColor(graphEColor);
        graphActivity.settingsView.getElement(R.id.backgroundColor).setValueColor(backgroundColor3);
        graphActivity.settingsView.getElement(R.id.axesColor).setValueColor(axesColor);
        graphActivity.settingsView.getElement(R.id.gridLinesColor).setValueColor(graphLinesColor);
        
        
        
        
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
        graphActivity.topBar.labelView.setBackgroundColor(themeColor);
        graphActivity.topBar.labelView.setTextColor(themeTextColor);
        graphActivity.topBar.setBackgroundColor(backgroundColor3);
        
        // functionTexts needs at least five entries. Each label takes the color of the graph it
        // names.
        graphActivity.topBar.functionTexts[0].setTextColor(graphAColor);
        graphActivity.topBar.functionTexts[1].setTextColor(graphBColor);
        graphActivity.topBar.functionTexts[2].setTextColor(graphCColor);
        graphActivity.topBar.functionTexts[3].setTextColor(graphDColor);
        graphActivity.topBar.functionTexts[4].setTextColor(graphEColor);
        
        
        
        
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
        graphActivity.settingsView.setBackgroundColor(elementBackground);
        
        // change text colors of all the settings elements
        graphActivity.settingsView.getElement(R.id.language).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.language).setSmallTextColor(elementSmallText);
        // volume, hapticFeedback and lineWidth must be SettingsNumber elements for the plus/minus
        // casts.
        graphActivity.settingsView.getElement(R.id.volume).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber) graphActivity.settingsView.getElement(R.id.volume)).setPlusMinusColor(plusMinusColor);
        graphActivity.settingsView.getElement(R.id.hapticFeedback).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber) graphActivity.settingsView.getElement(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        // Elements that only get setTextColor keep whatever small text color they already had.
        graphActivity.settingsView.getElement(R.id.selectSaveFile).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.keepPhoneOn).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.hideStatusBar).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.hideNavigationBar).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.axesReset).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.fabFunc).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.fabFunc).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.fabLongPress).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.fabLongPress).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.axesCoords).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.axesCoords).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.rNegative).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.rNegative).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.areaSelectButtonShow).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.lockAspectRatio).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.areaSelect).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.areaSelect).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.decimalMarker).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.decimalMarker).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.thouSep).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.thouSepType).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.thouSepType).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.hiddenMultiplySelect).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.powerShrink).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.powerShrink).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.lineWidth).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.lineWidth).setSmallTextColor(elementSmallText);
        ((SettingsNumber) graphActivity.settingsView.getElement(R.id.lineWidth)).setPlusMinusColor(plusMinusColor);
        graphActivity.settingsView.getElement(R.id.xAxisDirection).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.xAxisDirection).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.inequalities).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.inequalities).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.colorScheme).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.colorScheme).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.customNumber).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.customNumber).setSmallTextColor(elementSmallText);
        graphActivity.settingsView.getElement(R.id.resetColors).setTextColor(elementText);
        // These labels use elementText, while their value swatches carry the colors set near the
        // top.
        graphActivity.settingsView.getElement(R.id.themeColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.themeTextColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.graphAColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.graphBColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.graphCColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.graphDColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.graphEColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.backgroundColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.axesColor).setTextColor(elementText);
        graphActivity.settingsView.getElement(R.id.gridLinesColor).setTextColor(elementText);
        
        
        
        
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
        graphActivity.transitionViewA.setColor(themeColor);
        graphActivity.transitionViewA.setTriangleColor(themeTextColor);
        graphActivity.transitionViewA.setGraphColor(backgroundColor3);
        graphActivity.transitionViewB.setColor(themeColor);
        graphActivity.transitionViewB.setTriangleColor(themeTextColor);
        graphActivity.transitionViewB.setGraphColor(backgroundColor3);
        graphActivity.transitionViewD.setColor(themeColor);
        graphActivity.transitionViewD.setTriangleColor(themeTextColor);
        graphActivity.transitionViewD.setGraphColor(backgroundColor3);
        graphActivity.transitionViewC.setColor(themeColor);
        graphActivity.transitionViewC.setTriangleColor(themeTextColor);
        graphActivity.transitionViewC.setGraphColor(backgroundColor3);
        
        
        
        
        
        // TASKBAR (status/navigation bar at top and bottom of screen)
        // change color of status bar at top and nav bar on bottom
        graphActivity.drawerLayout.setStatusBarBackgroundColor(themeColor);
        // The status bar and the navigation bar both take themeColor.
        graphActivity.systemBarController.setNavigationBackground(themeColor);
        
        // change text color of toast popup
        graphActivity.toastText.setTextColor(instance.elementText);
        
        // This runs last, so the refresh sees every color assigned above.
        graphActivity.refreshDisplay(null);
    }
}
