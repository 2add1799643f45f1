package app.theme;

import ElleBex.Answers;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsSlider;
import SettingsPackage.SettingsTitle;
import SettingsPackage.SettingsToggle;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Keeps track of the color palette used through the app. Applying the colors to the activity
 * applies them to all elements, giving a single place to manage all the colors used through the app.
 */

public class ThemeColors {

    private static ThemeColors instance;

    /**
     * Every color field holds a packed ARGB int, as taken by View.setBackgroundColor. Opacity is
     * not a color and is passed only to the calculator screen.
     */
    public int calcBackground;
    public int headerTextColor;
    public int themeColor;
    public int themeTextColor;
    public int dividerColor;
    public int plusMinusColor;
    public int screenColor;
    public int screenTextColor;
    public int outlineColor;
    public int cursorColor;
    public int elementBackground;
    public int elementText;
    public int elementSmallText;
    public int toggleOffColor;
    public int opacity;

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

        ca.calculatorScreen.setCursorColor(cursorColor);
        ca.calculatorScreen.setOutlineColor(outlineColor);
        ca.calculatorScreen.setScreenColor(screenColor);
        ca.calculatorScreen.setTextColor(screenTextColor);

        SettingsTitle theSettingsTitle = ca.settingsLayout.title;

        // The settings title may not exist yet. In that case its colors are skipped, and
        // everything else is still applied.
        if ( theSettingsTitle != null ) {

            theSettingsTitle.setColors( themeColor, themeTextColor );

        }

        // Every id below that is given setToggleOffColor must map to a SettingsToggle, or the cast
        // throws ClassCastException. Sliders here take only the theme color and have no off color.
        ca.settingsLayout.getSetting(R.id.fadeCalculation).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.fadeCalculation) ).setToggleOffColor( toggleOffColor );
        ca.settingsLayout.getSetting(R.id.hideStatusBar).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.hideStatusBar) ).setToggleOffColor( toggleOffColor );
        ca.settingsLayout.getSetting(R.id.hideNavigationBar).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.hideNavigationBar) ).setToggleOffColor( toggleOffColor );
        ca.settingsLayout.getSetting(R.id.thouSep).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.thouSep) ).setToggleOffColor( toggleOffColor );
        ca.settingsLayout.getSetting(R.id.autoBrack).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.autoBrack) ).setToggleOffColor( toggleOffColor );
        ca.settingsLayout.getSetting(R.id.buttonCorners).setSliderColor( themeColor );
        ca.settingsLayout.getSetting(R.id.buttonPadding).setSliderColor( themeColor );
        ca.settingsLayout.getSetting(R.id.screenCorners).setSliderColor( themeColor );
        ca.settingsLayout.getSetting(R.id.screenBorder).setSliderColor( themeColor );
        ca.settingsLayout.getSetting(R.id.button_colors_on).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.button_colors_on) ).setToggleOffColor( toggleOffColor );
        ca.settingsLayout.getSetting(R.id.keepPhoneOn).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.keepPhoneOn) ).setToggleOffColor( toggleOffColor );
        ca.settingsLayout.getSetting(R.id.opacity).setSliderColor( themeColor );
        ca.settingsLayout.getSetting(R.id.screenSizeLock).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.screenSizeLock) ).setToggleOffColor( toggleOffColor );
        ca.settingsLayout.getSetting(R.id.compNumOnOff).setToggleColor( themeColor );
        ( (SettingsToggle)ca.settingsLayout.getSetting(R.id.compNumOnOff) ).setToggleOffColor( toggleOffColor );

        // The color settings show a swatch of the value they edit. The id names do not always
        // match the field names: screenOutlineColor shows outlineColor, calcBackColor shows
        // calcBackground, and secFuncColor shows headerTextColor.
        ca.settingsLayout.getSetting(R.id.themeColor).setValueColor( themeColor );
        ca.settingsLayout.getSetting(R.id.themeTextColor).setValueColor( themeTextColor );
        ca.settingsLayout.getSetting(R.id.screenColor).setValueColor( screenColor );
        ca.settingsLayout.getSetting(R.id.screenTextColor).setValueColor( screenTextColor );
        ca.settingsLayout.getSetting(R.id.screenOutlineColor).setValueColor( outlineColor );
        ca.settingsLayout.getSetting(R.id.calcBackColor).setValueColor( calcBackground );
        ca.settingsLayout.getSetting(R.id.secFuncColor).setValueColor( headerTextColor );
        ca.settingsLayout.getSetting(R.id.cursorColor).setValueColor( cursorColor );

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

        ca.settingsLayout.setBackgroundColor( elementBackground );

        // Only settings that show a second line of text get setSmallTextColor. The toggles,
        // selectSaveFile and resetColors get just the main text color.
        ca.settingsLayout.getSetting( R.id.language ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.language ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.volume ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.volume ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsLayout.getSetting( R.id.volume ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsLayout.getSetting( R.id.hapticFeedback ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.hapticFeedback ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsLayout.getSetting( R.id.hapticFeedback ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsLayout.getSetting( R.id.selectSaveFile ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.precision ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.precision ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.dps ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.dps ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsLayout.getSetting( R.id.dps ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsLayout.getSetting( R.id.scrTeHeight ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.scrTeHeight ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsLayout.getSetting( R.id.scrTeHeight ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsLayout.getSetting( R.id.screenSizeLock ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.keepPhoneOn ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.hideStatusBar ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.hideNavigationBar ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.keyHotSpot ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.keyHotSpot ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.decimalMarker ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.decimalMarker ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.thouSep ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.thouSepType ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.thouSepType ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.hiddenMultiplySelect ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.hiddenMultiplySelect ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.defaultOutput ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.defaultOutput ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.rootPiOutput ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.rootPiOutput ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.decimalOutput ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.decimalOutput ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.logBits ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.logBits ).setSmallTextColor( elementSmallText );
        ( (SettingsNumber)ca.settingsLayout.getSetting( R.id.logBits ) ).setPlusMinusColor( plusMinusColor );
        ca.settingsLayout.getSetting( R.id.logDecOutput ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.logDecOutput ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.vecEntry ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.vecEntry ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.compNumOnOff ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.compNumOnOff ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.complexOutput ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.complexOutput ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.autoBrack ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.powerShrink ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.powerShrink ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.resetZoom ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.resetZoom ).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.fadeCalculation ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.colorScheme).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.colorScheme).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.customNumber).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.customNumber).setSmallTextColor( elementSmallText );
        ca.settingsLayout.getSetting( R.id.resetColors ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.button_colors_on ).setTextColor( elementText );
        ( (SettingsToggle)ca.settingsLayout.getSetting( R.id.button_colors_on ) ).setCoverPaint( elementBackground );
        ca.settingsLayout.getSetting( R.id.themeColor ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.themeTextColor ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.screenColor ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.screenTextColor ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.screenOutlineColor ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.calcBackColor ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.secFuncColor ).setTextColor( elementText );
        ca.settingsLayout.getSetting( R.id.opacity ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsLayout.getSetting( R.id.opacity ) ).setCoverPaint( elementBackground );
        ca.settingsLayout.getSetting( R.id.buttonCorners ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsLayout.getSetting( R.id.buttonCorners ) ).setCoverPaint( elementBackground );
        ca.settingsLayout.getSetting( R.id.buttonPadding ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsLayout.getSetting( R.id.buttonPadding ) ).setCoverPaint( elementBackground );
        ca.settingsLayout.getSetting( R.id.screenCorners ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsLayout.getSetting( R.id.screenCorners ) ).setCoverPaint( elementBackground );
        ca.settingsLayout.getSetting( R.id.screenBorder ).setTextColor( elementText );
        ( (SettingsSlider)ca.settingsLayout.getSetting( R.id.screenBorder ) ).setCoverPaint( elementBackground );
        ca.settingsLayout.getSetting( R.id.cursorColor ).setTextColor( elementText );

        // The status bar background and the navigation bar both follow the theme color, so they
        // match the settings title and the answers titles.
        ca.drawerLayout.setStatusBarBackgroundColor( themeColor );
        ca.navigationBar.setNavigationBackground( themeColor );
        ca.titleText.setTextColor( instance.elementText );
        ca.headerBar.setBackgroundColor( headerTextColor );
        ca.calculatorScreen.setOpacity( opacity );

        // This runs last, after every field has been pushed to its view.
        ca.updateColors( null );

    }

}
