package app.theme;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsSlider;
import SettingsPackage.SettingsTitle;
import SettingsPackage.SettingsToggle;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import zaltara.scientificcalculatorprofadfree.Graph3DActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds the theme colours and applies them to the views.
 */
public class ThemeColors {
    private static ThemeColors instance;

    // Main colors
    public int themeColor;
    /**
     * Text and icon colour drawn on themeColor surfaces: the header and the action-button icons.
     */
    public int themeTextColor;
    /**
     * Used only for the settings menu dividers.
     */
    public int dividerColor;

    // Graph 3D activity colors
    public int graph3DBlueColor;
    public int graph3DRedColor;
    public int graph3DGreenColor;
    public int graph3DMagentaColor;
    public int graph3DCyanColor;
    /**
     * Background of top_level, graphPanel and graphBackground, shown in the backgroundColor
     * setting.
     */
    public int backgroundColor4;
    /**
     * Colour of the axes, bottom buttons, app title and answers divider.
     */
    public int axesColor2;

    // Settings menu
    public int elementBackground; // The background behind each settings element
    /**
     * Colour of each settings element's main text, also used for titleView.
     */
    public int elementText; // Big text size
    public int elementSmallText; // Small text size
    /**
     * Off-state colour of the settings toggles.
     */
    public int toggleOffColor;
    /**
     * Plus/minus colour of the SettingsNumber elements.
     */
    public int plusMinusColor;

    // Dialogs
    public int dialogBackground;
    public int dialogText;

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
                graph3DActivity.settingsMenu.getElement(R.id.thouSep).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getElement(R.id.thouSep)).setToggleOffColor(toggleOffColor);
                // Each toggle takes its on colour through the element and its off colour through
                // the SettingsToggle cast. If an id here maps to an element that is not a
                // SettingsToggle, the cast throws ClassCastException.
                graph3DActivity.settingsMenu.getElement(R.id.hideStatusBar).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getElement(R.id.hideStatusBar)).setToggleOffColor(toggleOffColor);
                graph3DActivity.settingsMenu.getElement(R.id.hideNavigationBar).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getElement(R.id.hideNavigationBar)).setToggleOffColor(toggleOffColor);
                graph3DActivity.settingsMenu.getElement(R.id.keepPhoneOn).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getElement(R.id.keepPhoneOn)).setToggleOffColor(toggleOffColor);
                graph3DActivity.settingsMenu.getElement(R.id.axesReset).setToggleColor(themeColor);
                ((SettingsToggle) graph3DActivity.settingsMenu.getElement(R.id.axesReset)).setToggleOffColor(toggleOffColor);

                graph3DActivity.settingsMenu.getElement(R.id.ambientLight).setSliderColor(themeColor);

                // Apply colors to values
                graph3DActivity.settingsMenu.getElement(R.id.themeColor).setValueColor(themeColor);
                graph3DActivity.settingsMenu.getElement(R.id.themeTextColor).setValueColor(themeTextColor);

                // Graph settings A to E show blue, red, green, magenta and cyan. This is the same
                // order used for graphLabels[0] to [4] below, so keep the two in step.
                graph3DActivity.settingsMenu.getElement(R.id.graphAColor).setValueColor(graph3DBlueColor);
                graph3DActivity.settingsMenu.getElement(R.id.graphBColor).setValueColor(graph3DRedColor);
                graph3DActivity.settingsMenu.getElement(R.id.graphCColor).setValueColor(graph3DGreenColor);
                graph3DActivity.settingsMenu.getElement(R.id.graphDColor).setValueColor(graph3DMagentaColor);
                graph3DActivity.settingsMenu.getElement(R.id.graphEColor).setValueColor(graph3DCyanColor);

                graph3DActivity.settingsMenu.getElement(R.id.backgroundColor).setValueColor(backgroundColor4);
                graph3DActivity.settingsMenu.getElement(R.id.axesColor).setValueColor(axesColor2);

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
        graph3DActivity.graphPanel.header.setBackgroundColor(themeColor); // Top bar
        graph3DActivity.graphPanel.header.setTextColor(themeTextColor); // Top bar

        graph3DActivity.graphPanel.setBackgroundColor(backgroundColor4);
        graph3DActivity.graphBackground.setBackgroundColor(backgroundColor4);

        // graphLabels must hold at least five entries, and entry i takes the colour of graph
        // setting i.
        graph3DActivity.graphPanel.graphLabels[0].setTextColor(graph3DBlueColor);
        graph3DActivity.graphPanel.graphLabels[1].setTextColor(graph3DRedColor);
        graph3DActivity.graphPanel.graphLabels[2].setTextColor(graph3DGreenColor);
        graph3DActivity.graphPanel.graphLabels[3].setTextColor(graph3DMagentaColor);
        graph3DActivity.graphPanel.graphLabels[4].setTextColor(graph3DCyanColor);

        // The axes share axesColor2 with the bottom buttons, the app title and the answers
        // divider.
        graph3DActivity.firstAxesView.setAxersColor(axesColor2);
        graph3DActivity.secondAxesView.setAxersColor(axesColor2);
        graph3DActivity.thirdAxesView.setAxersColor(axesColor2);

        // Apply to dialogs
        graph3DActivity.messageDialog.setBorderColor(themeColor);
        graph3DActivity.messageDialog.setBackgroundColor(dialogBackground);
        graph3DActivity.messageDialog.setTextColor(dialogText);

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
            graph3DActivity.settingsMenu.getElement(R.id.language).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.language).setSmallTextColor(elementSmallText);

            // volume and hapticFeedback are also cast to SettingsNumber for their plus/minus
            // colour, so either id must map to a SettingsNumber or the cast throws.
            graph3DActivity.settingsMenu.getElement(R.id.volume).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.volume).setSmallTextColor(elementSmallText);
            ((SettingsNumber) graph3DActivity.settingsMenu.getElement(R.id.volume)).setPlusMinusColor(plusMinusColor);

            graph3DActivity.settingsMenu.getElement(R.id.hapticFeedback).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.hapticFeedback).setSmallTextColor(elementSmallText);
            ((SettingsNumber) graph3DActivity.settingsMenu.getElement(R.id.hapticFeedback)).setPlusMinusColor(plusMinusColor);

            graph3DActivity.settingsMenu.getElement(R.id.selectSaveFile).setTextColor(elementText);

            graph3DActivity.settingsMenu.getElement(R.id.keepPhoneOn).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.hideStatusBar).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.hideNavigationBar).setTextColor(elementText);

            graph3DActivity.settingsMenu.getElement(R.id.axesReset).setTextColor(elementText);

            graph3DActivity.settingsMenu.getElement(R.id.fabFunc).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.fabFunc).setSmallTextColor(elementSmallText);
            graph3DActivity.settingsMenu.getElement(R.id.fabLongPress).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.fabLongPress).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getElement(R.id.rNegative).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.rNegative).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getElement(R.id.decimalMarker).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.decimalMarker).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getElement(R.id.thouSep).setTextColor(elementText);

            graph3DActivity.settingsMenu.getElement(R.id.thouSepType).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.thouSepType).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getElement(R.id.hiddenMultiplySelect).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.hiddenMultiplySelect).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getElement(R.id.powerShrink).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.powerShrink).setSmallTextColor(elementSmallText);

            // The slider's cover paint is elementBackground, the same colour as the settings menu
            // background above, so change both together.
            graph3DActivity.settingsMenu.getElement(R.id.ambientLight).setTextColor(elementText);
            ((SettingsSlider) graph3DActivity.settingsMenu.getElement(R.id.ambientLight)).setCoverPaint(elementBackground);

            graph3DActivity.settingsMenu.getElement(R.id.colorScheme).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.colorScheme).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getElement(R.id.customNumber).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.customNumber).setSmallTextColor(elementSmallText);

            graph3DActivity.settingsMenu.getElement(R.id.resetColors).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.themeColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.themeTextColor).setTextColor(elementText);

            graph3DActivity.settingsMenu.getElement(R.id.graphAColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.graphBColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.graphCColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.graphDColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.graphEColor).setTextColor(elementText);

            graph3DActivity.settingsMenu.getElement(R.id.backgroundColor).setTextColor(elementText);
            graph3DActivity.settingsMenu.getElement(R.id.axesColor).setTextColor(elementText);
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
            graph3DActivity.navigationDrawer.setNavigationBackground(themeColor);

            // Update the header
            graph3DActivity.titleView.setTextColor(instance.elementText);
            // Runs after every colour above has been assigned.
            graph3DActivity.refreshViews(null);
        }
    }
}
