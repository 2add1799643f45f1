package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsToggle;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import zaltara.scientificcalculatorprofadfree.R;
import zaltara.scientificcalculatorprofadfree.TableActivity;

/**
 Used for storing the app colour theme
 */

public class ThemeColors {

	/**
	 * Read by applyColors for the about button colour. Nothing in this class assigns it.
	 */
	private static ThemeColors instance;

	public int tableBackgroundColor;
	public int tableTextColor;
	public int themeColor;
	public int themeTextColor;
	public int toggleOffColor;
    
	//Used for graph colours
	public int graphAColor;
	public int graphBColor;
	public int graphCColor;
	public int graphDColor;
	public int graphEColor;

	//Graph others
	public int graphLinesColor;

	//Elements menu colours
	public int elementBackground;
	public int elementText;
	public int elementSmallText;
	public int dividerColor;

	//Other colours
	public int plusMinusColor;
	public int dialogDivider;
	public int dialogLink;

	/**
	 * Stays null until loadColorNames has run.
	 */
	public String[] colorNames;

	/**
	 * Pushes every colour in this theme onto the activity's views, menus and graph. It assumes the
	 * views, settingsMenu, graphPopup and the three fabs already exist, so call it only after the
	 * activity's layout is set up. It touches views, so it must run on the UI thread.
	 */
	public void applyColors(final TableActivity ta) {

        ta.findViewById(R.id.top_level).setBackgroundColor(tableBackgroundColor);
        ((TextView)ta.findViewById(R.id.settings_button)).setTextColor(tableTextColor);
        ((SimpleTextView)ta.findViewById(R.id.appTitile)).setTextColor(tableTextColor);

        // The settings title can be null at this point, so it is coloured only when present. Every
        // other view here is used without a null check.
        if (ta.settingsMenu.title != null)
            ta.settingsMenu.title.setColors(themeColor, themeTextColor);

        //Calculate Graph
        ta.graphView.setTextColor(tableTextColor);
        ta.graphView.setLineColor(graphLinesColor);
        ta.graphView.setBackColor(tableBackgroundColor);

        //Settings
        ta.settingsMenu.getSetting(R.id.hideStatusBar).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getSetting(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getSetting(R.id.hideNavigationBar).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getSetting(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getSetting(R.id.thouSep).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getSetting(R.id.thouSep)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getSetting(R.id.keepPhoneOn).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getSetting(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getSetting(R.id.axesReset).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getSetting(R.id.axesReset)).setToggleOffColor(toggleOffColor);
        ta.settingsMenu.getSetting(R.id.compNumOnOff).setToggleColor(themeColor);
        ((SettingsToggle)ta.settingsMenu.getSetting(R.id.compNumOnOff)).setToggleOffColor(toggleOffColor);

        //Colors
        ta.settingsMenu.getSetting(R.id.themeColor).setValueColor(themeColor);
        ta.settingsMenu.getSetting(R.id.themeTextColor).setValueColor(themeTextColor);
        ta.settingsMenu.getSetting(R.id.backgroundColor).setValueColor(tableBackgroundColor);
        ta.settingsMenu.getSetting(R.id.graphAColor).setValueColor(graphAColor);
        ta.settingsMenu.getSetting(R.id.graphBColor).setValueColor(graphBColor);
        ta.settingsMenu.getSetting(R.id.graphCColor).setValueColor(graphCColor);
        ta.settingsMenu.getSetting(R.id.graphDColor).setValueColor(graphDColor);
        ta.settingsMenu.getSetting(R.id.graphEColor).setValueColor(graphEColor);
        ta.settingsMenu.getSetting(R.id.textColor).setValueColor(tableTextColor);
        ta.settingsMenu.getSetting(R.id.linesColor).setValueColor(graphLinesColor);

        //Graph popup window things
        ta.graphPopup.titleView.setBackgroundColor(themeColor);
        ta.graphPopup.titleView.setTextColor(themeTextColor);
        ta.graphPopup.setBackgroundColor(tableBackgroundColor);
        // Labels 0 to 4 follow graph colours A to E, and labels 5 and 6 use the table text colour.
        // The labels array must therefore hold at least seven entries.
        ta.graphPopup.labels[0].setTextColor(graphAColor);
        ta.graphPopup.labels[1].setTextColor(graphBColor);
        ta.graphPopup.labels[2].setTextColor(graphCColor);
        ta.graphPopup.labels[3].setTextColor(graphDColor);
        ta.graphPopup.labels[4].setTextColor(graphEColor);
        ta.graphPopup.labels[5].setTextColor(tableTextColor);
        ta.graphPopup.labels[6].setTextColor(tableTextColor);
        // The five graph colours are copied onto the activity before updateGraphColors is called.
        // Anything that call reads from those fields then sees this theme's values and not the old
        // ones.
        ta.graphAColor = graphAColor;
        ta.graphBColor = graphBColor;
        ta.graphCColor = graphCColor;
        ta.graphDColor = graphDColor;
        ta.graphEColor = graphEColor;
        ta.updateGraphColors();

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
        ta.settingsMenu.getSetting(R.id.language).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.language).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.volume).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.volume).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getSetting(R.id.volume)).setPlusMinusColor(plusMinusColor);
        ta.settingsMenu.getSetting(R.id.hapticFeedback).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getSetting(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);
        // Some settings get only the main text colour and no small text colour.
        ta.settingsMenu.getSetting(R.id.selectSaveFile).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.precision).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.precision).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.dps).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.dps).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getSetting(R.id.dps)).setPlusMinusColor(plusMinusColor);
        ta.settingsMenu.getSetting(R.id.scrTeHeight).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.scrTeHeight).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getSetting(R.id.scrTeHeight)).setPlusMinusColor(plusMinusColor);
        ta.settingsMenu.getSetting(R.id.keepPhoneOn).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.hideStatusBar).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.hideNavigationBar).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.axesReset).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.fabFunc).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.fabFunc).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.fabLongPress).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.fabLongPress).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.tableType).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.tableType).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.decimalMarker).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.decimalMarker).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.thouSep).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.thouSepType).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.thouSepType).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.hiddenMultiplySelect).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.defaultOutput).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.defaultOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.rootPiOutput).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.rootPiOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.decimalOutput).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.decimalOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.logBits).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.logBits).setSmallTextColor(elementSmallText);
        ((SettingsNumber)ta.settingsMenu.getSetting(R.id.logBits)).setPlusMinusColor(plusMinusColor);
        ta.settingsMenu.getSetting(R.id.logDecOutput).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.logDecOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.compNumOnOff).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.compNumOnOff).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.complexOutput).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.complexOutput).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.colorScheme).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.colorScheme).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.customNumber).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.customNumber).setSmallTextColor(elementSmallText);
        ta.settingsMenu.getSetting(R.id.resetColors).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.themeColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.themeTextColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.backgroundColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.textColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.graphAColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.graphBColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.graphCColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.graphDColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.graphEColor).setTextColor(elementText);
        ta.settingsMenu.getSetting(R.id.linesColor).setTextColor(elementText);

        ta.firstFab.setColor(themeColor);
        ta.secondFab.setColor(themeColor);
        ta.thirdFab.setColor(themeColor);
        // SRC_IN keeps the icon's alpha shape and replaces its colour with the theme text colour,
        // so the icon stays readable on a button filled with themeColor.
        ta.firstFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        ta.secondFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        ta.thirdFab.getIcon().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);

        ta.drawerLayout.setStatusBarBackgroundColor(themeColor);
        ta.rootLayout.setNavigationBackground(themeColor);
        // This reads elementText from the static instance, not from this object. It only matches
        // the other menu text when this object is that instance.
        ta.aboutButton.setTextColor(instance.elementText);

        // Runs last so that the refresh sees every colour set above.
        ta.updateViews(null);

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

}
