package app.theme;
import android.content.SharedPreferences;

import zaltara.scientificcalculatorprofadfree.BarChartActivity;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.EquationEditActivity;
import zaltara.scientificcalculatorprofadfree.FileSelectActivity;
import zaltara.scientificcalculatorprofadfree.FunctionZActivity;
import zaltara.scientificcalculatorprofadfree.Graph3DActivity;
import zaltara.scientificcalculatorprofadfree.GraphActivity;
import zaltara.scientificcalculatorprofadfree.LineGraphActivity;
import zaltara.scientificcalculatorprofadfree.ListEditorActivity;
import zaltara.scientificcalculatorprofadfree.PieChartActivity;
import zaltara.scientificcalculatorprofadfree.ScatterGraphActivity;
import zaltara.scientificcalculatorprofadfree.TableActivity;

/**
 * Holds the colors the screens draw with, plus helpers to load and save a custom theme. Each color
 * is stored in SharedPreferences under a key with AppSettings.customThemeNumber appended. For
 * example, theme 3's themeColor lives under "themeColor3", so different custom themes never share
 * a key. Theme number 0 means no custom theme: loads keep the defaults and saves write nothing.
 */
public class ThemeColors
{
    //   Colors Preferences

    public int secondFunctionColor;
    public int outlineColor;
    public int borderColor;
    public int tableBorderColor;
    public int spreadsheetCursorColor;
    public int spreadsheetBackgroundColor;
    public int spreadsheetEdgeColor;
    public int borderTextColor;
    public int cellCursorColor;
    public int cellOutlineColor;
    public int cellText;
    public int tableBackgroundColor;
    public int tableTextColor;
    public int pieChartControlsColor;
    public String[] colorNames;
    public int pieChartControlsTextColor;
    public int themeColor;
    public int barChartControlsColor;
    public int themeTextColor;
    public int barChartControlsTextColor;
    public int lineGraphControlsColor;
    public int screenColor;
    public int lineGraphControlsTextColor;
    public int screenTextColor;
    public int scatterGraphControlsColor;
    public int cursorColor;
    public int scatterGraphControlsTextColor;
    public int backgroundColor;
    public int fileSelectBackgroundColor;
    public int graphAColor;
    public int folderColor;
    public int graphBColor;
    public int folderOverlayColor;
    public int graphCColor;
    public int folderTextColor;
    public int graphDColor;
    public int currentFolderColor;
    public int graphEColor;
    public int graph3DAColor;
    public int graph3DBColor;
    public int graph3DCColor;
    public int graph3DDColor;
    public int graph3DEColor;
    public int graphBackgroundColor;
    public int graph3DBackgroundColor;
    public int calcBackground;
    public int axesColor;
    public int axes3DColor;
    public int graphLinesColor;
    public int opacity;
    /**
     * This is the lookup table for indexOfLevel, which returns a code's position here. Inserting
     * or reordering entries shifts the index of every later code.
     */
    public final int[] themeCodes = {0, 100, 200, 400, 600, 1000000, 2000000, 3000000, 4000000, 6000000, 7000000, 100000000};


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
        setBarChartDefaults(barChartActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            // The themeColor and themeTextColor keys are the same in every load and save method. A
            // custom theme therefore has one value for each, which every screen reads and any
            // screen's save overwrites.
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            barChartControlsColor = prefs.getInt("barChartControlsBackground" + AppSettings.customThemeNumber, barChartControlsColor);
            barChartControlsTextColor = prefs.getInt("barChartControlsText" + AppSettings.customThemeNumber, barChartControlsTextColor);
        }
    }

    /**
     * Loads calculator colors: defaults first, then the current custom theme's stored values,
     * including "answOpacity".
     */
    public void loadCalculatorColors(SharedPreferences prefs, CalculatorActivity calculatorActivity)
    {
        setCalculatorDefaults(calculatorActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            screenColor = prefs.getInt("screenColor" + AppSettings.customThemeNumber, screenColor);
            screenTextColor = prefs.getInt("screenTextColor" + AppSettings.customThemeNumber, screenTextColor);
            cursorColor = prefs.getInt("cursorColor" + AppSettings.customThemeNumber, cursorColor);
            // The opacity field is stored under "answOpacity", not its own name. Renaming the
            // field must not change this key, or themes saved earlier lose the value.
            opacity = prefs.getInt("answOpacity" + AppSettings.customThemeNumber, opacity);
            calcBackground = prefs.getInt("calcBackground" + AppSettings.customThemeNumber, calcBackground);
            // secondFunctionColor is keyed "secFuncColor" and outlineColor is keyed
            // "screenOutline". These strings must match saveCalculatorColors and
            // saveEquationEditColors.
            secondFunctionColor = prefs.getInt("secFuncColor" + AppSettings.customThemeNumber, secondFunctionColor);
            outlineColor = prefs.getInt("screenOutline" + AppSettings.customThemeNumber, outlineColor);
        }
    }

    /**
     * This reads the same keys as the calculator except "answOpacity". A custom theme's screen,
     * cursor, background and outline colors are therefore shared by both screens, and opacity
     * keeps its default here.
     */
    public void loadEquationEditColors(SharedPreferences prefs, EquationEditActivity equationEditActivity)
    {
        setEquationEditDefaults(equationEditActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            screenColor = prefs.getInt("screenColor" + AppSettings.customThemeNumber, screenColor);
            screenTextColor = prefs.getInt("screenTextColor" + AppSettings.customThemeNumber, screenTextColor);
            cursorColor = prefs.getInt("cursorColor" + AppSettings.customThemeNumber, cursorColor);
            calcBackground = prefs.getInt("calcBackground" + AppSettings.customThemeNumber, calcBackground);
            secondFunctionColor = prefs.getInt("secFuncColor" + AppSettings.customThemeNumber, secondFunctionColor);
            outlineColor = prefs.getInt("screenOutline" + AppSettings.customThemeNumber, outlineColor);
        }
    }

    /**
     * Loads file-select colors: defaults first, then the stored values for the current custom
     * theme.
     */
    public void loadFileSelectColors(SharedPreferences prefs, FileSelectActivity fileSelectActivity)
    {
        setFileSelectDefaults(fileSelectActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            fileSelectBackgroundColor = prefs.getInt("fileSelectBackgroundColor" + AppSettings.customThemeNumber, fileSelectBackgroundColor);
            folderColor = prefs.getInt("folderColor" + AppSettings.customThemeNumber, folderColor);
            folderOverlayColor = prefs.getInt("folderOverlayColor" + AppSettings.customThemeNumber, folderOverlayColor);
            folderTextColor = prefs.getInt("folderTextColor" + AppSettings.customThemeNumber, folderTextColor);
            currentFolderColor = prefs.getInt("currentFolderColor" + AppSettings.customThemeNumber, currentFolderColor);
        }
    }

    public void loadFunctionZColors(SharedPreferences prefs, FunctionZActivity functionZActivity)
    {
        setFunctionZDefaults(functionZActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            // This uses the same graph3D fields as loadGraph3DColors but reads "Complex" keys.
            // Each custom theme keeps separate stored colors for this screen and the 3D graph,
            // while the fields in this object hold whichever was loaded last.
            graph3DAColor = prefs.getInt("AColorComplex" + AppSettings.customThemeNumber, graph3DAColor);
            graph3DBColor = prefs.getInt("BColorComplex" + AppSettings.customThemeNumber, graph3DBColor);
            graph3DCColor = prefs.getInt("CColorComplex" + AppSettings.customThemeNumber, graph3DCColor);
            graph3DDColor = prefs.getInt("DColorComplex" + AppSettings.customThemeNumber, graph3DDColor);
            graph3DEColor = prefs.getInt("EColorComplex" + AppSettings.customThemeNumber, graph3DEColor);
            graph3DBackgroundColor = prefs.getInt("graphBackgroundColorComplex" + AppSettings.customThemeNumber, graph3DBackgroundColor);
            axes3DColor = prefs.getInt("graphAxesComplexColor" + AppSettings.customThemeNumber, axes3DColor);
        }
    }

    /**
     * Loads 3D graph colors under "3D" keys. These are kept apart from the "Complex" keys read by
     * loadFunctionZColors.
     */
    public void loadGraph3DColors(SharedPreferences prefs, Graph3DActivity graph3DActivity)
    {
        setGraph3DDefaults(graph3DActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            graph3DAColor = prefs.getInt("AColor3D" + AppSettings.customThemeNumber, graph3DAColor);
            graph3DBColor = prefs.getInt("BColor3D" + AppSettings.customThemeNumber, graph3DBColor);
            graph3DCColor = prefs.getInt("CColor3D" + AppSettings.customThemeNumber, graph3DCColor);
            graph3DDColor = prefs.getInt("DColor3D" + AppSettings.customThemeNumber, graph3DDColor);
            graph3DEColor = prefs.getInt("EColor3D" + AppSettings.customThemeNumber, graph3DEColor);
            graph3DBackgroundColor = prefs.getInt("graphBackgroundColor3D" + AppSettings.customThemeNumber, graph3DBackgroundColor);
            axes3DColor = prefs.getInt("graphAxes3DColor" + AppSettings.customThemeNumber, axes3DColor);
        }
    }

    /**
     * Loads graph colors: defaults first, then the current theme's "AColor" to "EColor",
     * background, axes and lines keys.
     */
    public void loadGraphColors(SharedPreferences prefs, GraphActivity graphActivity)
    {
        setGraphDefaults(graphActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            graphAColor = prefs.getInt("AColor" + AppSettings.customThemeNumber, graphAColor);
            graphBColor = prefs.getInt("BColor" + AppSettings.customThemeNumber, graphBColor);
            graphCColor = prefs.getInt("CColor" + AppSettings.customThemeNumber, graphCColor);
            graphDColor = prefs.getInt("DColor" + AppSettings.customThemeNumber, graphDColor);
            graphEColor = prefs.getInt("EColor" + AppSettings.customThemeNumber, graphEColor);
            graphBackgroundColor = prefs.getInt("graphBackgroundColor" + AppSettings.customThemeNumber, graphBackgroundColor);
            axesColor = prefs.getInt("graphAxesColor" + AppSettings.customThemeNumber, axesColor);
            graphLinesColor = prefs.getInt("graphLinesColor" + AppSettings.customThemeNumber, graphLinesColor);
        }
    }

    /**
     * Loads line graph control colors over this activity's defaults.
     */
    public void loadLineGraphColors(SharedPreferences prefs, LineGraphActivity lineGraphActivity)
    {
        setLineGraphDefaults(lineGraphActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            lineGraphControlsColor = prefs.getInt("lineGraphControlsBackground" + AppSettings.customThemeNumber, lineGraphControlsColor);
            lineGraphControlsTextColor = prefs.getInt("lineGraphControlsText" + AppSettings.customThemeNumber, lineGraphControlsTextColor);
        }
    }

    public void loadListEditorColors(SharedPreferences prefs, ListEditorActivity listEditorActivity)
    {
        setListEditorDefaults(listEditorActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            spreadsheetCursorColor = prefs.getInt("spreadsheetCursorColor" + AppSettings.customThemeNumber, spreadsheetCursorColor);
            spreadsheetBackgroundColor = prefs.getInt("spreadsheetBackground" + AppSettings.customThemeNumber, spreadsheetBackgroundColor);
            // The cellText field is keyed "cellTextColor".
            cellText = prefs.getInt("cellTextColor" + AppSettings.customThemeNumber, cellText);
            cellOutlineColor = prefs.getInt("cellOutlineColor" + AppSettings.customThemeNumber, cellOutlineColor);
            spreadsheetEdgeColor = prefs.getInt("spreadsheetEdgeColor" + AppSettings.customThemeNumber, spreadsheetEdgeColor);
            // borderTextColor is read from "spreadsheetEdgeText" and cellCursorColor from
            // "spreadsheetSelectOutline". These pairs must stay in step with saveListEditorColors.
            borderTextColor = prefs.getInt("spreadsheetEdgeText" + AppSettings.customThemeNumber, borderTextColor);
            cellCursorColor = prefs.getInt("spreadsheetSelectOutline" + AppSettings.customThemeNumber, cellCursorColor);
        }
    }

    /**
     * Loads pie chart control colors over this activity's defaults.
     */
    public void loadPieChartColors(SharedPreferences prefs, PieChartActivity pieChartActivity)
    {
        setPieChartDefaults(pieChartActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            pieChartControlsColor = prefs.getInt("pieChartControlsBackground" + AppSettings.customThemeNumber, pieChartControlsColor);
            pieChartControlsTextColor = prefs.getInt("pieChartControlsText" + AppSettings.customThemeNumber, pieChartControlsTextColor);
        }
    }

    /**
     * Loads scatter graph control colors over this activity's defaults.
     */
    public void loadScatterGraphColors(SharedPreferences prefs, ScatterGraphActivity scatterGraphActivity)
    {
        setScatterGraphDefaults(scatterGraphActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            scatterGraphControlsColor = prefs.getInt("scatterGraphControlsBackground" + AppSettings.customThemeNumber, scatterGraphControlsColor);
            scatterGraphControlsTextColor = prefs.getInt("scatterGraphControlsText" + AppSettings.customThemeNumber, scatterGraphControlsTextColor);
        }
    }

    /**
     * Loads table colors. Curve and line colors go into the graph fields but come from "table"
     * keys.
     */
    public void loadTableColors(SharedPreferences prefs, TableActivity tableActivity)
    {
        setTableDefaults(tableActivity);
        if (AppSettings.customThemeNumber != 0)
        {
            themeColor = prefs.getInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            themeTextColor = prefs.getInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            tableBackgroundColor = prefs.getInt("tableBackgroundColor" + AppSettings.customThemeNumber, tableBackgroundColor);
            tableTextColor = prefs.getInt("tableTextColor" + AppSettings.customThemeNumber, tableTextColor);
            // The graph fields are filled from "table" keys, so a theme's table colors stay
            // separate from the colors stored by saveGraphColors.
            graphAColor = prefs.getInt("tableAColor" + AppSettings.customThemeNumber, graphAColor);
            graphBColor = prefs.getInt("tableBColor" + AppSettings.customThemeNumber, graphBColor);
            graphCColor = prefs.getInt("tableCColor" + AppSettings.customThemeNumber, graphCColor);
            graphDColor = prefs.getInt("tableDColor" + AppSettings.customThemeNumber, graphDColor);
            graphEColor = prefs.getInt("tableEColor" + AppSettings.customThemeNumber, graphEColor);
            graphLinesColor = prefs.getInt("tableLinesColor" + AppSettings.customThemeNumber, graphLinesColor);
        }
    }

    /**
     * Save methods only stage puts on the editor, and nothing is written until the caller commits
     * or applies it. Each key string must match the one its load method reads, or the saved value
     * is never read back.
     */
    public void saveBarChartColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("barChartControlsBackground" + AppSettings.customThemeNumber, barChartControlsColor);
            editor.putInt("barChartControlsText" + AppSettings.customThemeNumber, barChartControlsTextColor);
        }
    }

    /**
     * Stages every calculator color for the current custom theme, including opacity under
     * "answOpacity".
     */
    public void saveCalculatorColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("screenColor" + AppSettings.customThemeNumber, screenColor);
            editor.putInt("screenTextColor" + AppSettings.customThemeNumber, screenTextColor);
            editor.putInt("cursorColor" + AppSettings.customThemeNumber, cursorColor);
            // This must match the "answOpacity" key in loadCalculatorColors.
            editor.putInt("answOpacity" + AppSettings.customThemeNumber, opacity);
            editor.putInt("calcBackground" + AppSettings.customThemeNumber, calcBackground);
            editor.putInt("secFuncColor" + AppSettings.customThemeNumber, secondFunctionColor);
            editor.putInt("screenOutline" + AppSettings.customThemeNumber, outlineColor);
        }
    }

    /**
     * This writes no opacity key, so saving here leaves the theme's stored calculator opacity
     * unchanged.
     */
    public void saveEquationEditColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("screenColor" + AppSettings.customThemeNumber, screenColor);
            editor.putInt("screenTextColor" + AppSettings.customThemeNumber, screenTextColor);
            editor.putInt("cursorColor" + AppSettings.customThemeNumber, cursorColor);
            editor.putInt("calcBackground" + AppSettings.customThemeNumber, calcBackground);
            editor.putInt("secFuncColor" + AppSettings.customThemeNumber, secondFunctionColor);
            editor.putInt("screenOutline" + AppSettings.customThemeNumber, outlineColor);
        }
    }

    /**
     * Stages file-select colors under the same keys loadFileSelectColors reads.
     */
    public void saveFileSelectColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("fileSelectBackgroundColor" + AppSettings.customThemeNumber, fileSelectBackgroundColor);
            editor.putInt("folderColor" + AppSettings.customThemeNumber, folderColor);
            editor.putInt("folderOverlayColor" + AppSettings.customThemeNumber, folderOverlayColor);
            editor.putInt("folderTextColor" + AppSettings.customThemeNumber, folderTextColor);
            editor.putInt("currentFolderColor" + AppSettings.customThemeNumber, currentFolderColor);
        }
    }

    /**
     * Stages the graph3D fields under "3D" keys.
     */
    public void saveGraph3DColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("AColor3D" + AppSettings.customThemeNumber, graph3DAColor);
            editor.putInt("BColor3D" + AppSettings.customThemeNumber, graph3DBColor);
            editor.putInt("CColor3D" + AppSettings.customThemeNumber, graph3DCColor);
            editor.putInt("DColor3D" + AppSettings.customThemeNumber, graph3DDColor);
            editor.putInt("EColor3D" + AppSettings.customThemeNumber, graph3DEColor);
            editor.putInt("graphBackgroundColor3D" + AppSettings.customThemeNumber, graph3DBackgroundColor);
            editor.putInt("graphAxes3DColor" + AppSettings.customThemeNumber, axes3DColor);
        }
    }

    /**
     * Stages graph colors under the keys loadGraphColors reads.
     */
    public void saveGraphColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("AColor" + AppSettings.customThemeNumber, graphAColor);
            editor.putInt("BColor" + AppSettings.customThemeNumber, graphBColor);
            editor.putInt("CColor" + AppSettings.customThemeNumber, graphCColor);
            editor.putInt("DColor" + AppSettings.customThemeNumber, graphDColor);
            editor.putInt("EColor" + AppSettings.customThemeNumber, graphEColor);
            editor.putInt("graphBackgroundColor" + AppSettings.customThemeNumber, graphBackgroundColor);
            editor.putInt("graphAxesColor" + AppSettings.customThemeNumber, axesColor);
            editor.putInt("graphLinesColor" + AppSettings.customThemeNumber, graphLinesColor);
        }
    }

    /**
     * Stages the same graph3D fields as saveGraph3DColors, but under "Complex" keys. Calling this
     * after the 3D graph's colors were loaded would store those colors as this screen's.
     */
    public void saveFunctionZColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("AColorComplex" + AppSettings.customThemeNumber, graph3DAColor);
            editor.putInt("BColorComplex" + AppSettings.customThemeNumber, graph3DBColor);
            editor.putInt("CColorComplex" + AppSettings.customThemeNumber, graph3DCColor);
            editor.putInt("DColorComplex" + AppSettings.customThemeNumber, graph3DDColor);
            editor.putInt("EColorComplex" + AppSettings.customThemeNumber, graph3DEColor);
            editor.putInt("graphBackgroundColorComplex" + AppSettings.customThemeNumber, graph3DBackgroundColor);
            editor.putInt("graphAxesComplexColor" + AppSettings.customThemeNumber, axes3DColor);
        }
    }

    /**
     * Stages line graph control colors for the current custom theme.
     */
    public void saveLineGraphColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("lineGraphControlsBackground" + AppSettings.customThemeNumber, lineGraphControlsColor);
            editor.putInt("lineGraphControlsText" + AppSettings.customThemeNumber, lineGraphControlsTextColor);
        }
    }

    /**
     * Stages spreadsheet colors. Several keys differ from their field names and must match
     * loadListEditorColors.
     */
    public void saveListEditorColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("spreadsheetCursorColor" + AppSettings.customThemeNumber, spreadsheetCursorColor);
            editor.putInt("spreadsheetBackground" + AppSettings.customThemeNumber, spreadsheetBackgroundColor);
            editor.putInt("cellTextColor" + AppSettings.customThemeNumber, cellText);
            editor.putInt("cellOutlineColor" + AppSettings.customThemeNumber, cellOutlineColor);
            editor.putInt("spreadsheetEdgeColor" + AppSettings.customThemeNumber, spreadsheetEdgeColor);
            // These keys must match the ones read into borderTextColor and cellCursorColor in
            // loadListEditorColors.
            editor.putInt("spreadsheetEdgeText" + AppSettings.customThemeNumber, borderTextColor);
            editor.putInt("spreadsheetSelectOutline" + AppSettings.customThemeNumber, cellCursorColor);
        }
    }

    /**
     * Stages pie chart control colors for the current custom theme.
     */
    public void savePieChartColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("pieChartControlsBackground" + AppSettings.customThemeNumber, pieChartControlsColor);
            editor.putInt("pieChartControlsText" + AppSettings.customThemeNumber, pieChartControlsTextColor);
        }
    }

    /**
     * Stages scatter graph control colors for the current custom theme.
     */
    public void saveScatterGraphColors(SharedPreferences.Editor editor)
    {
        if (AppSettings.customThemeNumber != 0)
        {
            editor.putInt("themeColor" + AppSettings.customThemeNumber, themeColor);
            editor.putInt("themeTextColor" + AppSettings.customThemeNumber, themeTextColor);
            editor.putInt("scatterGraphControlsBackground" + AppSettings.customThemeNumber, scatterGraphControlsColor);
            editor.putInt("scatterGraphControlsText" + AppSettings.customThemeNumber, scatterGraphControlsTextColor);
        }
    }
}
