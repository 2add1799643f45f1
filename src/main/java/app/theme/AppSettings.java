/*
 * Holds the app's persisted settings in one shared instance and copies them to and from a single
 * SharedPreferences file. init builds the instance once, runs setDefaults, which also takes the
 * preferences file name from a string resource, and then load, which lays any stored values over
 * the defaults key by key, so a missing key keeps its default. load and save also read and write
 * static state kept in other classes, such as Constants memory values, Value modes,
 * CalculatorActivity fields and ContentTarget folder info, so save expects load to have filled
 * them first. Doubles are stored as long bit patterns, and arrays as one key per index, sometimes
 * with a separate size key.
 */
package app.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.res.ResourcesCompat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

import app.cache.ValueCache;
import expr.IntegerValue;
import expr.Value;
import stats.XmlDoc;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;
import storage.ContentTarget;
import app.formula.ChartItem;

/**
 * One object carries every setting as a public field that other code reads and changes directly;
 * nothing is written to storage until save is called, and a new value reaches the file only on the
 * next save.
 */
public class AppSettings {

    /**
     * Stays null until init runs; after that it is never replaced, so a second init call leaves
     * the settings already loaded untouched.
     */
    private static AppSettings instance;
    /**
     * These statics are not per instance, yet load, save and setDefaults handle them like the
     * instance fields; volume starts at 7 here and setDefaults assigns 7 again.
     */
    public static int volume = 7;
    public static long vibLength;
    public static boolean autoBracket;
    public static boolean hiddenMultiplier;
    public static int customNumber;
    /**
     * setDefaults copies defaultFullKeyHotSpot into fullKeyHotSpot; neither static is written to
     * storage itself, only the instance field under the key "fullKeyHotSpot".
     */
    public static int defaultFullKeyHotSpot = 1;
    public static int alternateFullKeyHotSpot = 2;

    /**
     * Set once to 40 in the constructor and never loaded or saved, so every run sees the same
     * value.
     */
    public final long timeout;
    /**
     * These finals are fixed in the constructor, but setDefaults assigns precision 15, dps 10,
     * roundingMethod 0 and defaultOutputState 2 as literals instead of reading them, so a change
     * here does not change what setDefaults gives.
     */
    public final int precisionDefault;
    public final int dpsDefault;
    public final int roundingMethodDefault;
    public final int outputStateDefault;

    /**
     * Taken from a string resource in setDefaults; load, save, getEditor and getPreferences all
     * open the file under this name, so setDefaults must run before any of them.
     */
    public String prefsName;
    /**
     * At run time this is treated as an index into ThemeColors.themeCodes, while the file holds
     * the theme code itself; load and save convert between the two.
     */
    public int colorScheme;
    public int currentActivity;
    public boolean doComplex;
    public boolean defaultCompPolOutput;
    public int decimalOutput;
    public int currentButton;// This is the keypad that was showing
    public int precision;
    public int dps;
    public int roundingMethod;
    public int defaultOutputState;
    public int decimalMarker;
    public boolean isSeparator;
    public int separatorType;
    public int resetZoomType;
    public boolean complexOffHelp;
    public int graphBoxType;

    /**
     * Each bound is persisted as the long bit pattern of the double under a key equal to its field
     * name; setDefaults gives the Def fields and the current fields the same starting values.
     */
    public double x1Def;
    public double x2Def;
    public double y1Def;
    public double y2Def;
    public double x1;
    public double x2;
    public double y1;
    public double y2;
    public double x13DDef;
    public double x23DDef;
    public double y13DDef;
    public double y23DDef;
    public double z13DDef;
    public double z23DDef;
    public double x13D;
    public double x23D;
    public double y13D;
    public double y23D;
    public double z13D;
    public double z23D;
    /**
     * When no f(z) default is stored, load falls back to the matching 3D default it has just
     * loaded, not to the value setDefaults gave these fields.
     */
    public double x1fZDef;
    public double x2fZDef;
    public double y1fZDef;
    public double y2fZDef;
    public double z1fZDef;
    public double z2fZDef;
    public double x1fZ;
    public double x2fZ;
    public double y1fZ;
    public double y2fZ;
    public double z1fZ;
    public double z2fZ;

    public int lineWidth;
    public boolean xHorizontal;
    public boolean shadeIn;
    /**
     * Five flags for each of four groups (plain, 3D, Comp, Table); setDefaults turns all twenty
     * on, and they are stored under keys with a lower-case letter, such as "checkeda3D".
     */
    public boolean checkedA;
    public boolean checkedB;
    public boolean checkedC;
    public boolean checkedD;
    public boolean checkedE;
    public boolean checkedA3D;
    public boolean checkedB3D;
    public boolean checkedC3D;
    public boolean checkedD3D;
    public boolean checkedE3D;
    public boolean checkedAComp;
    public boolean checkedBComp;
    public boolean checkedCComp;
    public boolean checkedDComp;
    public boolean checkedEComp;
    public boolean checkedATable;
    public boolean checkedBTable;
    public boolean checkedCTable;
    public boolean checkedDTable;
    public boolean checkedETable;
    public boolean rNegative;
    /**
     * Stored under keys such as "coordTypea" and "coordType3Da"; setDefaults starts all ten at 0.
     */
    public int coordTypeA;
    public int coordTypeB;
    public int coordTypeC;
    public int coordTypeD;
    public int coordTypeE;
    public int coordType3DA;
    public int coordType3DB;
    public int coordType3DC;
    public int coordType3DD;
    public int coordType3DE;
    public boolean initEqCheck;
    public boolean initEqCheck3D;

    public boolean screenLockOn;
    public float screenHeightMultiplier;
    public boolean keepScreenOn;
    public boolean fadeCalculation;
    /**
     * Holds the position that LanguageHelper.findLanguageIndex returns, while the file keeps the
     * language code from languageCodes at that position.
     */
    public int languageIndex;
    public boolean compPolGraph;
    public int compGraphOutput;
    public boolean rootPiOutput;

    public boolean showActionButton;
    public boolean showActionButton3D;
    public boolean showActionButtonFz;
    public boolean showActionButtonTable;
    public int actionButtonType;
    public int actionButtonType3D;
    public int actionButtonTypeFz;
    public int actionButtonTypeTable;
    public int actionButtonTypeList;
    public int actionButtonTypeScatter;
    public float ambientLight;
    public float ambientLightFz;
    public boolean polarAxis;

    public int screenTextSize;
    public int tableTextSize;
    public int longPressFabAction;
    public boolean showAreaSelect;
    public boolean secFuncHelp;
    public int fullKeyHotSpot;
    /**
     * The two long times are persisted as plain longs; setDefaults sets interTime to the current
     * clock in milliseconds, so a first run without stored data starts from the moment of init.
     */
    public boolean rewarded;
    public long rewardTime;
    public long interTime;
    public boolean interBlock;
    public boolean FDShow;
    public boolean forceDecimal;
    public boolean coordSysShow;
    public boolean hideStatusBar;
    public boolean hideNavigationBar;
    public int currentKeypadButton;

    public boolean showStatMessage;
    public boolean showRegMessage;
    public boolean showListMessage;
    /**
     * The distribution parameters are kept as text, not numbers, and are written and read back
     * exactly as strings; most use keys ending in "New", such as "norm1New".
     */
    public int popDistribution;
    public String popN;
    public String popLittleN;
    public String norm1;
    public String norm2;
    public String binom1;
    public String binom2;
    public String poisson1;
    public String exponen1;
    public String unicont1;
    public String unicont2;
    public String unidisc1;
    public String unidisc2;
    public String sequent1;
    public String sequent2;
    public boolean compRecPolShow;
    public boolean intHelpShow;
    public boolean fracHelpShow;
    public boolean eqnSolveShow;
    public boolean purchased;
    public boolean difHelpShow;
    public int vecDirec;
    public boolean lock2Daspect;
    public int defaultTableOutputState;
    public int tableType;
    public int screenshotMultiplier;

    public int piesPerRow;
    public int pieChartTextColor;
    public int pieChartBackgroundColor;
    /**
     * Created with 1000 entries in the constructor; load, save and setPieColorDefaults all index
     * every entry, and load and save use the literal 1000 as the bound, so the size must not
     * shrink below that.
     */
    public int[] pieColors;
    public float donutSize;
    public float startAngle;
    public boolean showMainTitlePie;
    public boolean showPieTitles;
    public boolean showPieLegend;
    public int actionButtonTypePie;
    public String pieMainTitle;
    /**
     * pieTitles has 10 entries and pieLegendText 1000, and each entry is stored under its own key
     * with the index appended, for example "pieTitles3".
     */
    public String[] pieTitles;
    public String[] pieLegendText;
    public int singleColorPaste;
    public int pieScreenshotBackground;
    public int pieMarginSize;
    public int pieSpacingSize;
    public int pieMainTitleSize;
    public int pieTitlesSize;
    public int pieLegendSize;

    public String barMainTitle;
    public String barNumAxisLabel;
    public String barCatAxisLabel;
    /**
     * Axis labels have 1000 entries, legend labels and colors 10; every element is saved and
     * loaded under a key with its index appended.
     */
    public String[] barAxisLabels;
    public String[] barLegendLabels;
    public int[] barColors;
    public int barChartType;
    public boolean barChartVertical;
    public int barMainTitleSize;
    public int barMarginSize;
    public int barLegendSize;
    public int barCategoriesTextSize;
    public int barNumbersTextSize;
    public int barHorizAxisLabelSize;
    public int barVertAxisLabelSize;
    public boolean barTranspChartBack;
    public float barWidth;
    public float barGap;
    public float barChartHeight;
    public int barVertLabOrient;
    public boolean showMainTitleBar;
    public boolean showBarLegend;
    public boolean showBarHorizLabel;
    public boolean showBarVertLabel;
    public boolean showBarGridNumbers;
    public int barScreenshotBackground;
    public int barChartTextColor;
    public int barChartBackgroundColor;
    public int barChartSubBackgroundColor;
    public int barChartGridColor;
    public int barChartAxisColor;

    public String lineMainTitle;
    public String lineNumAxisLabel;
    public String lineCatAxisLabel;
    /**
     * These have the same sizes as the bar arrays; the line label loops in load and save take
     * their bounds from barAxisLabels and barLegendLabels, so the two sets of sizes must stay
     * equal.
     */
    public String[] lineAxisLabels;
    public String[] lineLegendLabels;
    public int[] lineColors;
    public int lineMainTitleSize;
    public int lineMarginSize;
    public int lineLegendSize;
    public int lineCategoriesTextSize;
    public int lineNumbersTextSize;
    public int lineHorizAxisLabelSize;
    public int lineVertAxisLabelSize;
    public boolean lineTranspChartBack;
    public float lineGraphWidth;
    public float lineDataSpacing;
    public float lineGraphHeight;
    public int lineVertLabOrient;
    public boolean showMainTitleLine;
    public boolean showLineLegend;
    public boolean showLineHorizLabel;
    public boolean showLineVertLabel;
    public boolean lineTruncate;
    public boolean showLineGrid;
    public int lineScreenshotBackground;
    public int lineGraphTextColor;
    public int lineGraphBackgroundColor;
    public int lineGraphSubBackgroundColor;
    public int lineGraphGridColor;
    public int lineGraphAxisColor;
    public boolean lineGridLabelBackgroundText;

    public String scatterMainTitle;
    public String scatterHorizAxisLabel;
    public String scatterVertAxisLabel;
    public String[] scatterLegendLabels;
    /**
     * Stored under the key "scatterMainTitleSize" even though the field name ends in 2.
     */
    public int scatterMainTitleSize2;
    public int scatterMarginSize;
    public int scatterLegendSize;
    public int scatterHorizAxisLabelSize;
    public int scatterVertAxisLabelSize;
    public int scatterNumberSize;
    public boolean showScatterMainTitle;
    public boolean showScatterHorLabel;
    public boolean showScatterVertLabel;
    public boolean showScatterLegend;
    public boolean showScatterGrid;
    public boolean scatterTranspChartBack;
    public boolean scatterAspectLocked;
    public int scatterVertLabOrient;
    public float scatterPointSize;
    public float scatterRegWidth;
    public float scatterResolutionX;
    public float scatterResolutionY;
    public float scatterNumberFadeX;
    public float scatterNumberFadeY;
    public int scatterGridNumResX;
    public int scatterGridNumResY;
    public float scatterSizeScaleX;
    public float scatterSizeScaleY;
    public int scatterCoordShape;
    /**
     * Plot limits for the scatter view, persisted as double bit patterns; setScatterDefaults
     * resets them to -10 and 10 on both axes.
     */
    public double x1Scatter;
    public double x2Scatter;
    public double y1Scatter;
    public double y2Scatter;
    public boolean resetScatterGraphLimits;
    /**
     * One entry per scatter series, five in all, fixed by the constructor; the default setters
     * fill every entry and load and save walk the full length.
     */
    public int[] scatterRegTypes;
    public int[] scatterPolyN;
    public double[] scatterSinSmallP;
    public double[] scatterSinBigP;
    public double[] scatterLogL;
    public int scatterGraphTextColor;
    public int scatterGraphBackgroundColor;
    public int scatterGraphSubBackgroundColor;
    public int scatterGraphAxisColor;
    public int scatterGraphGridColor;
    public int scatterScreenshotBackground;
    public int[] scatterColors;

    /**
     * Each flag starts true in setDefaults and is persisted under a key equal to its field name.
     */
    public boolean tableTypeHelp;
    public boolean precisionHelp;
    public boolean showDeleteFileHint;
    public boolean showListColumnsHint;
    public boolean showSaveLoadHint;
    public boolean showListFabLongPressHint;
    public boolean showNewSheetHint;
    public boolean showPieHint;
    public boolean showBarHint;
    public boolean showLineHint;
    public boolean showScatterHint;
    public boolean showGraphSettingsHint;
    public boolean showGraphTextHint;
    public boolean showGraphColorHint;
    public boolean showGraphCameraHint;
    public boolean showGraphRegressionsHint;
    public boolean showGraphRegClickHint;
    public boolean showGraphRegPressHint;
    public boolean showNewGraphsHint;
    public boolean showSaveFolderSelectHint;
    public boolean showFolderPasteHint;
    public boolean showFolderBackHint;
    public boolean showIconSizeHint;
    public boolean showFolderOptionsHint;
    public boolean showNewFolderHint;
    public boolean showLegacyLoadHint;
    public boolean showCalculatorSettingsHint;
    public boolean showOtherActivityHint;
    public boolean showEqualsHint;
    public boolean showDmsHint;
    public boolean showPreviousCalculationsHint;
    public boolean showCalculusHint;
    public boolean showScatterResetGraphHint;
    public boolean showFabHintScatter;
    public boolean showStackedHelp;
    public boolean showTruncateHelp;

    /**
     * Text forms of adjustable constants and their step sizes for the 2D, 3D and complex views;
     * load parses the const strings into Constants.variable1 to variable20, but only the strings
     * themselves are stored.
     */
    public String constaStr2D;
    public String constbStr2D;
    public String constcStr2D;
    public String constdStr2D;
    public String consteStr2D;
    public String deltaaStr2D;
    public String deltabStr2D;
    public String deltacStr2D;
    public String deltadStr2D;
    public String deltaeStr2D;
    public String constaStr3D;
    public String constbStr3D;
    public String constcStr3D;
    public String constdStr3D;
    public String consteStr3D;
    public String deltaaStr3D;
    public String deltabStr3D;
    public String deltacStr3D;
    public String deltadStr3D;
    public String deltaeStr3D;
    public String constaStrZ;
    public String constbStrZ;
    public String constcStrZ;
    public String constdStrZ;
    public String consteStrZ;
    public String constaiStrZ;
    public String constbiStrZ;
    public String constciStrZ;
    public String constdiStrZ;
    public String consteiStrZ;
    public String deltaaStrZ;
    public String deltabStrZ;
    public String deltacStrZ;
    public String deltadStrZ;
    public String deltaeStrZ;
    public String deltaaiStrZ;
    public String deltabiStrZ;
    public String deltaciStrZ;
    public String deltadiStrZ;
    public String deltaeiStrZ;

    /**
     * versionNumber defaults to 0 and is only loaded and saved here; nothing in this class
     * compares it.
     */
    public int versionNumber;
    public int cutoutDisplay;
    public float radiusMult;
    public float buttonPaddingMult;
    public int buttonColorPaste;
    public int buttonTextColorPaste;
    public float screenRadius;
    public float screenBorder;
    /**
     * Stays null unless a stored string exists; the file holds the text form of the Uri and load
     * rebuilds it with Uri.parse.
     */
    public Uri saveFolderUri;
    /**
     * Null after setDefaults but never null after load, which builds each one from a stored size,
     * giving an empty array when the size key is missing.
     */
    public String[] singleColorFolders;
    public String[] buttonColorFolders;
    public String[] sheetFolders;
    public String[] listFolders;
    public String[] barChartColorsFolders;
    public String[] lineGraphColorsFolders;
    public String[] pieChartColorsFolders;
    public String[] scatterGraphColorsFolders;

    /**
     * Private so that instances come only through init; it allocates every fixed-size array once,
     * because setDefaults and load write into these arrays and do not create them.
     */
    private AppSettings() {
        timeout = 40L;
        precisionDefault = 15;
        dpsDefault = 10;
        // Starting values copied from the finals; when the object is built through init,
        // setDefaults replaces them right away.
        precision = precisionDefault;
        dps = dpsDefault;
        roundingMethodDefault = 0;
        outputStateDefault = 2;
        decimalOutput = 2;
        initEqCheck = false;
        initEqCheck3D = false;
        // These sizes fix how many keys load and save read and write for each array, such as 1000
        // pie colors.
        pieColors = new int[1000];
        pieTitles = new String[10];
        pieLegendText = new String[1000];
        barAxisLabels = new String[1000];
        barLegendLabels = new String[10];
        barColors = new int[10];
        lineAxisLabels = new String[1000];
        lineLegendLabels = new String[10];
        lineColors = new int[10];
        scatterLegendLabels = new String[5];
        scatterRegTypes = new int[5];
        scatterPolyN = new int[5];
        scatterSinSmallP = new double[5];
        scatterSinBigP = new double[5];
        scatterLogL = new double[5];
        scatterColors = new int[5];
    }

    /**
     * Returns null until init has run at least once.
     */
    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Defaults must come before load: setDefaults sets prefsName, which load needs to open the
     * file, and load falls back to each field's current value whenever a key is absent.
     */
    public static void init(Context context) {
        if(instance == null) {
            instance = new AppSettings();
            instance.setDefaults(context);
            instance.load(context);
        }
    }

    /**
     * A fresh editor on the same file load and save use; changes made with it persist only once
     * the caller commits or applies them.
     */
    public SharedPreferences.Editor getEditor(Context context){
        return context.getSharedPreferences(prefsName, 0).edit();
    }

    /**
     * Gives direct read access to the file under prefsName, which must already be set by
     * setDefaults.
     */
    public SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences(prefsName, 0);
    }

    /**
     * Lays stored values over the current fields; each getX call passes the current value as
     * fallback, so settings missing from the file keep what setDefaults gave. It also writes many
     * statics in Constants, Value, ChartItem, CalculatorActivity, ValueCache and ContentTarget,
     * and ends by calling ContentTarget.init.
     */
    public void load(Context context) {
        SharedPreferences load = context.getSharedPreferences(prefsName, 0);
        // Rebuilds ten lists of BigDecimal numbers in Constants.fixedNumbers; each list has a
        // length key and two keys per element, matching the loop at the end of save.
        int[] lengths = new int[10];
        for (int i = 0; i < 10; i++) {
            try {
                lengths[i] = load.getInt("listLengths" + i, 0);
                // A missing length key gives 0, so that list becomes an empty array rather than
                // null.
                Constants.fixedNumbers[i] = new BigDecimal[lengths[i]];
                for (int i2 = 0; i2 < lengths[i]; i2++) {
                    // The unscaled value and scale are stored apart; for example unscaled 1234
                    // with scale 2 rebuilds as 12.34, read from keys such as "listUnscaled2,5" and
                    // "listScale2,5".
                    Constants.fixedNumbers[i][i2] = new BigDecimal(BigInteger.valueOf(
                            load.getLong("listUnscaled" + i + "," + i2, 0L)),
                            load.getInt("listScale" + i + "," + i2, 0));
                }
            } catch (Exception e) {
                // Any exception while reading one list, such as a negative stored length or a key
                // holding another type, empties only that list; the other nine still load.
                Constants.fixedNumbers[i] = new BigDecimal[0];
            }
        }
        // The stored theme code goes through indexOfLevel to get the index that save later uses
        // with themeCodes.
        colorScheme = ThemeColors.getInstance().indexOfLevel(load.getInt("colorScheme", colorScheme));
        currentActivity = load.getInt("currentActivity", currentActivity);
        volume = load.getInt("volume", volume);
        vibLength = load.getLong("vibLength", vibLength);
        // The same loaded flag is assigned to both the static Value.complexMode and the field, so
        // they start equal; save writes only the field.
        Value.complexMode = doComplex = load.getBoolean("doComplex", doComplex);
        defaultCompPolOutput = load.getBoolean("defaultCompPolOutput", defaultCompPolOutput);
        decimalOutput = load.getInt("decimalOutput", decimalOutput);
        // The angle mode lives in a Value static and is stored under the key "DRG".
        Value.angleMode = load.getInt("DRG", Value.angleMode);
        // The key is "newCurrentButton", and the same key is written in save.
        currentButton = load.getInt("newCurrentButton", currentButton);
        // Any stored value outside 0 to 43 is replaced by 12, the same value setDefaults uses; for
        // example a stored 50 becomes 12, while 43 is kept.
        if (currentButton < 0 || currentButton > 43) {
            currentButton = 12;
        }
        customNumber = load.getInt("customNumber", customNumber);
        precision = load.getInt("precision", precision);
        dps = load.getInt("dps", dps);
        roundingMethod = load.getInt("roundingMethod", roundingMethod);
        defaultOutputState = load.getInt("defaultOutputState", defaultOutputState);
        decimalMarker = load.getInt("decimalMarker", decimalMarker);
        isSeparator = load.getBoolean("isSeparator", isSeparator);
        separatorType = load.getInt("separatorType", separatorType);
        autoBracket = load.getBoolean("autoBracket", autoBracket);
        // A static field of ChartItem is read from the key "shrinkType"; setDefaults first sets it
        // to ChartItem.TYPE_NORMAL, so that is the fallback here.
        ChartItem.TYPE_NONE = load.getInt("shrinkType", ChartItem.TYPE_NONE);
        resetZoomType = load.getInt("resetZoomType", resetZoomType);
        complexOffHelp = load.getBoolean("complexOffHelp", complexOffHelp);
        graphBoxType = load.getInt("graphBoxType", graphBoxType);
        // SharedPreferences has no double type, so each double is kept as its long bit pattern;
        // the fallback is the current value's bits, so an absent key leaves the field unchanged.
        x1Def = Double.longBitsToDouble(load.getLong("x1Def", Double.doubleToLongBits(x1Def)));
        x2Def = Double.longBitsToDouble(load.getLong("x2Def", Double.doubleToLongBits(x2Def)));
        y1Def = Double.longBitsToDouble(load.getLong("y1Def", Double.doubleToLongBits(y1Def)));
        y2Def = Double.longBitsToDouble(load.getLong("y2Def", Double.doubleToLongBits(y2Def)));
        x1 = Double.longBitsToDouble(load.getLong("x1", Double.doubleToLongBits(x1)));
        x2 = Double.longBitsToDouble(load.getLong("x2", Double.doubleToLongBits(x2)));
        y1 = Double.longBitsToDouble(load.getLong("y1", Double.doubleToLongBits(y1)));
        y2 = Double.longBitsToDouble(load.getLong("y2", Double.doubleToLongBits(y2)));
        x13DDef = Double.longBitsToDouble(load.getLong("x13DDef", Double.doubleToLongBits(x13DDef)));
        x23DDef = Double.longBitsToDouble(load.getLong("x23DDef", Double.doubleToLongBits(x23DDef)));
        y13DDef = Double.longBitsToDouble(load.getLong("y13DDef", Double.doubleToLongBits(y13DDef)));
        y23DDef = Double.longBitsToDouble(load.getLong("y23DDef", Double.doubleToLongBits(y23DDef)));
        z13DDef = Double.longBitsToDouble(load.getLong("z13DDef", Double.doubleToLongBits(z13DDef)));
        z23DDef = Double.longBitsToDouble(load.getLong("z23DDef", Double.doubleToLongBits(z23DDef)));
        x13D = Double.longBitsToDouble(load.getLong("x13D", Double.doubleToLongBits(x13D)));
        x23D = Double.longBitsToDouble(load.getLong("x23D", Double.doubleToLongBits(x23D)));
        y13D = Double.longBitsToDouble(load.getLong("y13D", Double.doubleToLongBits(y13D)));
        y23D = Double.longBitsToDouble(load.getLong("y23D", Double.doubleToLongBits(y23D)));
        z13D = Double.longBitsToDouble(load.getLong("z13D", Double.doubleToLongBits(z13D)));
        z23D = Double.longBitsToDouble(load.getLong("z23D", Double.doubleToLongBits(z23D)));
        // These fallbacks take the 3D defaults already loaded above, so these lines must stay
        // after the 3D lines; with no f(z) keys stored, an f(z) default copies the 3D default.
        x1fZDef = Double.longBitsToDouble(load.getLong("x1fZDef", Double.doubleToLongBits(x13DDef)));
        x2fZDef = Double.longBitsToDouble(load.getLong("x2fZDef", Double.doubleToLongBits(x23DDef)));
        y1fZDef = Double.longBitsToDouble(load.getLong("y1fZDef", Double.doubleToLongBits(y13DDef)));
        y2fZDef = Double.longBitsToDouble(load.getLong("y2fZDef", Double.doubleToLongBits(y23DDef)));
        z1fZDef = Double.longBitsToDouble(load.getLong("z1fZDef", Double.doubleToLongBits(z13DDef)));
        z2fZDef = Double.longBitsToDouble(load.getLong("z2fZDef", Double.doubleToLongBits(z23DDef)));
        x1fZ = Double.longBitsToDouble(load.getLong("x1fZ", Double.doubleToLongBits(x1fZ)));
        x2fZ = Double.longBitsToDouble(load.getLong("x2fZ", Double.doubleToLongBits(x2fZ)));
        y1fZ = Double.longBitsToDouble(load.getLong("y1fZ", Double.doubleToLongBits(y1fZ)));
        y2fZ = Double.longBitsToDouble(load.getLong("y2fZ", Double.doubleToLongBits(y2fZ)));
        z1fZ = Double.longBitsToDouble(load.getLong("z1fZ", Double.doubleToLongBits(z1fZ)));
        z2fZ = Double.longBitsToDouble(load.getLong("z2fZ", Double.doubleToLongBits(z2fZ)));

        // Stored values are strings parsed by Value.parse; a missing key parses the text of
        // IntegerValue.ZERO instead.
        Constants.lastAnswer = Value.parse(load.getString("ANS", IntegerValue.ZERO.toString()));
        Constants.baseValue = Value.parse(load.getString("x", IntegerValue.ZERO.toString()));
        Constants.currentValue = Value.parse(load.getString("y", IntegerValue.ZERO.toString()));
        Constants.previousValue = Value.parse(load.getString("z", IntegerValue.ZERO.toString()));
        // Key names do not follow the field names: "consta" to "conste" fill memorySlot6 to 10,
        // "constaz" to "constez" fill constantK to O, and "matA" to "matE" fill constantP to T;
        // renaming a key leaves earlier stored values unread.
        Constants.memorySlot6 = Value.parse(load.getString("consta", IntegerValue.ZERO.toString()));
        Constants.memorySlot7 = Value.parse(load.getString("constb", IntegerValue.ZERO.toString()));
        Constants.memorySlot8 = Value.parse(load.getString("constc", IntegerValue.ZERO.toString()));
        Constants.memorySlot9 = Value.parse(load.getString("constd", IntegerValue.ZERO.toString()));
        Constants.memorySlot10 = Value.parse(load.getString("conste", IntegerValue.ZERO.toString()));
        Constants.constantK = Value.parse(load.getString("constaz", IntegerValue.ZERO.toString()));
        Constants.constantL = Value.parse(load.getString("constbz", IntegerValue.ZERO.toString()));
        Constants.constantM = Value.parse(load.getString("constcz", IntegerValue.ZERO.toString()));
        Constants.constantN = Value.parse(load.getString("constdz", IntegerValue.ZERO.toString()));
        Constants.constantO = Value.parse(load.getString("constez", IntegerValue.ZERO.toString()));
        Constants.constantP = Value.parse(load.getString("matA", IntegerValue.ZERO.toString()));
        Constants.constantQ = Value.parse(load.getString("matB", IntegerValue.ZERO.toString()));
        Constants.constantR = Value.parse(load.getString("matC", IntegerValue.ZERO.toString()));
        Constants.constantS = Value.parse(load.getString("matD", IntegerValue.ZERO.toString()));
        Constants.constantT = Value.parse(load.getString("matE", IntegerValue.ZERO.toString()));
        Constants.memorySlot1 = Value.parse(load.getString("M1", IntegerValue.ZERO.toString()));
        Constants.memorySlot2 = Value.parse(load.getString("M2", IntegerValue.ZERO.toString()));
        Constants.memorySlot3 = Value.parse(load.getString("M3", IntegerValue.ZERO.toString()));
        Constants.memorySlot4 = Value.parse(load.getString("M4", IntegerValue.ZERO.toString()));
        Constants.memorySlot5 = Value.parse(load.getString("M5", IntegerValue.ZERO.toString()));

        // Nine expression texts are read under their function-style keys with "0" as the fallback;
        // the order of these reads does not matter.
        Constants.inputText9 = load.getString("hxyz", "0");
        Constants.inputText8 = load.getString("gxyz", "0");
        Constants.inputText7 = load.getString("fxyz", "0");
        Constants.inputText6 = load.getString("hxy", "0");
        Constants.inputText5 = load.getString("gxy", "0");
        Constants.inputText4 = load.getString("fxy", "0");
        Constants.inputText3 = load.getString("hx", "0");
        Constants.inputText2 = load.getString("gx", "0");
        Constants.inputText1 = load.getString("fx", "0");
        Constants.loadDefaults();// Run this because modifiable activity values have just been loaded

        lineWidth = load.getInt("lineWidth", lineWidth);
        xHorizontal = load.getBoolean("xHorizontal", xHorizontal);
        shadeIn = load.getBoolean("shadeIn", shadeIn);

        // Keys use a lower-case letter where the field uses an upper-case one, and save writes
        // exactly the same keys.
        checkedA = load.getBoolean("checkeda", checkedA);
        checkedB = load.getBoolean("checkedb", checkedB);
        checkedC = load.getBoolean("checkedc", checkedC);
        checkedD = load.getBoolean("checkedd", checkedD);
        checkedE = load.getBoolean("checkede", checkedE);

        checkedA3D = load.getBoolean("checkeda3D", checkedA3D);
        checkedB3D = load.getBoolean("checkedb3D", checkedB3D);
        checkedC3D = load.getBoolean("checkedc3D", checkedC3D);
        checkedD3D = load.getBoolean("checkedd3D", checkedD3D);
        checkedE3D = load.getBoolean("checkede3D", checkedE3D);

        checkedAComp = load.getBoolean("checkedaComp", checkedAComp);
        checkedBComp = load.getBoolean("checkedbComp", checkedBComp);
        checkedCComp = load.getBoolean("checkedcComp", checkedCComp);
        checkedDComp = load.getBoolean("checkeddComp", checkedDComp);
        checkedEComp = load.getBoolean("checkedeComp", checkedEComp);

        checkedATable = load.getBoolean("checkedaTable", checkedATable);
        checkedBTable = load.getBoolean("checkedbTable", checkedBTable);
        checkedCTable = load.getBoolean("checkedcTable", checkedCTable);
        checkedDTable = load.getBoolean("checkeddTable", checkedDTable);
        checkedETable = load.getBoolean("checkedeTable", checkedETable);

        rNegative = load.getBoolean("rNegative", rNegative);

        coordTypeA = load.getInt("coordTypea", coordTypeA);
        coordTypeB = load.getInt("coordTypeb", coordTypeB);
        coordTypeC = load.getInt("coordTypec", coordTypeC);
        coordTypeD = load.getInt("coordTyped", coordTypeD);
        coordTypeE = load.getInt("coordTypee", coordTypeE);

        coordType3DA = load.getInt("coordType3Da", coordType3DA);
        coordType3DB = load.getInt("coordType3Db", coordType3DB);
        coordType3DC = load.getInt("coordType3Dc", coordType3DC);
        coordType3DD = load.getInt("coordType3Dd", coordType3DD);
        coordType3DE = load.getInt("coordType3De", coordType3DE);

        initEqCheck = load.getBoolean("initEqCheck", initEqCheck);
        initEqCheck3D = load.getBoolean("initEqCheck3D", initEqCheck3D);

        screenLockOn = load.getBoolean("screenLockOn", screenLockOn);
        screenHeightMultiplier = load.getFloat("screenHeightMultiplier", screenHeightMultiplier);
        hiddenMultiplier = load.getBoolean("hiddenMultiplier", hiddenMultiplier);
        keepScreenOn = load.getBoolean("keepScreenOn", keepScreenOn);
        // Two CalculatorActivity statics are persisted under "bits" and "twosCompliment";
        // setDefaults gives them 8 and true before this read.
        CalculatorActivity.logBits = load.getInt("bits", CalculatorActivity.logBits);
        CalculatorActivity.logDecimalOutput = load.getBoolean("twosCompliment",
                CalculatorActivity.logDecimalOutput);

        fadeCalculation = load.getBoolean("fadeCalculation", fadeCalculation);

        // Without a stored code the fallback is 0, not the current languageIndex, so
        // findLanguageIndex decides what index code 0 maps to.
        languageIndex = LanguageHelper.getInstance().findLanguageIndex(load.getInt("languageCodeNew", 0));
        compPolGraph = load.getBoolean("compPolGraph", compPolGraph);
        compGraphOutput = load.getInt("compGraphOutput", compGraphOutput);
        rootPiOutput = load.getBoolean("rootPiOutput", rootPiOutput);

        showActionButton = load.getBoolean("showActionButton", showActionButton);
        showActionButton3D = load.getBoolean("showActionButton3D", showActionButton3D);
        // The keys spell "fZ" in the middle while the fields use "Fz"; load and save use the same
        // spelling.
        showActionButtonFz = load.getBoolean("showActionButtonfZ", showActionButtonFz);
        showActionButtonTable = load.getBoolean("showActionButtonTable", showActionButtonTable);
        actionButtonType = load.getInt("actionButtonType", actionButtonType);
        actionButtonType3D = load.getInt("actionButtonType3D", actionButtonType3D);
        actionButtonTypeFz = load.getInt("actionButtonTypefZ", actionButtonTypeFz);
        actionButtonTypeTable = load.getInt("actionButtonTypeTable", actionButtonTypeTable);
        actionButtonTypeList = load.getInt("actionButtonTypeList", actionButtonTypeList);
        actionButtonTypeScatter = load.getInt("actionButtonTypeScatter", actionButtonTypeScatter);
        ambientLight = load.getFloat("ambientLight", ambientLight);
        ambientLightFz = load.getFloat("ambientLightfZ", ambientLightFz);

        polarAxis = load.getBoolean("polarAxis", polarAxis);

        screenTextSize = load.getInt("screenTextSize", screenTextSize);
        tableTextSize = load.getInt("tableTextSize", tableTextSize);

        longPressFabAction = load.getInt("longPressFabAction", longPressFabAction);

        showAreaSelect = load.getBoolean("showAreaSelect", showAreaSelect);

        fullKeyHotSpot = load.getInt("fullKeyHotSpot", fullKeyHotSpot);

        rewarded = load.getBoolean("rewarded", rewarded);
        rewardTime = load.getLong("rewardTime", rewardTime);
        interTime = load.getLong("interTime", interTime);
        interBlock = load.getBoolean("interBlock", interBlock);
        FDShow = load.getBoolean("FDShow", FDShow);
        forceDecimal = load.getBoolean("forceDecimal", forceDecimal);
        coordSysShow = load.getBoolean("coordSysShow", coordSysShow);
        hideStatusBar = load.getBoolean("hideStatusBar", hideStatusBar);
        hideNavigationBar = load.getBoolean("hideNavigationBar", hideNavigationBar);
        currentKeypadButton = load.getInt("currentKeypadButton", currentKeypadButton);

        showStatMessage = load.getBoolean("showStatMessage", showStatMessage);
        showRegMessage = load.getBoolean("showRegMessage", showRegMessage);
        showListMessage = load.getBoolean("showListMessage", showListMessage);
        popDistribution = load.getInt("popDistribution", popDistribution);
        // These fallbacks are the strings setDefaults assigned, such as "100" for popN.
        popN = load.getString("popNNew", popN);
        popLittleN = load.getString("poplittlenNew", popLittleN);
        norm1 = load.getString("norm1New", norm1);
        norm2 = load.getString("norm2New", norm2);
        binom1 = load.getString("binom1New", binom1);
        binom2 = load.getString("binom2New", binom2);
        poisson1 = load.getString("poisson1New", poisson1);
        exponen1 = load.getString("exponen1New", exponen1);
        unicont1 = load.getString("unicont1New", unicont1);
        unicont2 = load.getString("unicont2New", unicont2);
        unidisc1 = load.getString("unidisc1New", unidisc1);
        unidisc2 = load.getString("unidisc2New", unidisc2);
        // The two sequence values use keys without the "New" ending.
        sequent1 = load.getString("sequent1", sequent1);
        sequent2 = load.getString("sequent2", sequent2);
        compRecPolShow = load.getBoolean("compRecPolShow", compRecPolShow);
        intHelpShow = load.getBoolean("intHelpShow", intHelpShow);
        fracHelpShow = load.getBoolean("fracHelpShow", fracHelpShow);
        eqnSolveShow = load.getBoolean("eqnSolveShowNew", eqnSolveShow);
        purchased = load.getBoolean("purchased", purchased);
        difHelpShow = load.getBoolean("difHelpShow", difHelpShow);

        vecDirec = load.getInt("vecDirec", vecDirec);
        lock2Daspect = load.getBoolean("lock2Daspect", lock2Daspect);
        defaultTableOutputState = load.getInt("defaultTableOutputState", defaultTableOutputState);
        tableType = load.getInt("tableType", tableType);
        screenshotMultiplier = load.getInt("screenshotMultiplier", screenshotMultiplier);

        piesPerRow = load.getInt("piesPerRow", piesPerRow);
        pieChartTextColor = load.getInt("pieChartTextColor", pieChartTextColor);
        pieChartBackgroundColor = load.getInt("pieChartBackgroundColor", pieChartBackgroundColor);
        // The literal 1000 must match the pieColors size from the constructor, or this loop runs
        // past the end of the array.
        for (int i = 0; i < 1000; i++) {
            pieColors[i] = load.getInt("pieColors" + i, pieColors[i]);
        }
        donutSize = load.getFloat("donutSize", donutSize);
        startAngle = load.getFloat("startAngle", startAngle);
        showMainTitlePie = load.getBoolean("showMainTitlePie", showMainTitlePie);
        showPieTitles = load.getBoolean("showPieTitles", showPieTitles);
        showPieLegend = load.getBoolean("showPieLegend", showPieLegend);
        actionButtonTypePie = load.getInt("actionButtonTypePie", actionButtonTypePie);
        pieMainTitle = load.getString("pieMainTitle", pieMainTitle);
        // Bounds come from the arrays themselves, so a stored key past the array length is never
        // read.
        for (int i = 0; i < pieTitles.length; i++) {
            pieTitles[i] = load.getString("pieTitles" + i, pieTitles[i]);
        }
        for (int i = 0; i < pieLegendText.length; i++) {
            pieLegendText[i] = load.getString("pieLegendText" + i, pieLegendText[i]);
        }
        singleColorPaste = load.getInt("singleColorPaste", singleColorPaste);
        pieScreenshotBackground = load.getInt("pieScreenshotBackground", pieScreenshotBackground);
        pieMarginSize = load.getInt("pieMarginSize", pieMarginSize);
        pieSpacingSize = load.getInt("pieSpacingSize", pieSpacingSize);
        pieMainTitleSize = load.getInt("pieMainTitleSize", pieMainTitleSize);
        pieTitlesSize = load.getInt("pieTitlesSize", pieTitlesSize);
        pieLegendSize = load.getInt("pieLegendSize", pieLegendSize);

        barMainTitle = load.getString("barMainTitle", barMainTitle);
        barNumAxisLabel = load.getString("barNumAxisLabel", barNumAxisLabel);
        barCatAxisLabel = load.getString("barCatAxisLabel", barCatAxisLabel);
        for (int i = 0; i < barAxisLabels.length; i++) {
            barAxisLabels[i] = load.getString("barAxisLabels" + i, barAxisLabels[i]);
        }
        for (int i = 0; i < barLegendLabels.length; i++) {
            barLegendLabels[i] = load.getString("barLegendLabels" + i, barLegendLabels[i]);
        }
        barChartType = load.getInt("barChartType", barChartType);
        barChartVertical = load.getBoolean("barChartVertical", barChartVertical);
        barMainTitleSize = load.getInt("barMainTitleSize", barMainTitleSize);
        barMarginSize = load.getInt("barMarginSize", barMarginSize);
        barLegendSize = load.getInt("barLegendSize", barLegendSize);
        barCategoriesTextSize = load.getInt("barCategoriesTextSize", barCategoriesTextSize);
        barNumbersTextSize = load.getInt("barNumbersTextSize", barNumbersTextSize);
        barHorizAxisLabelSize = load.getInt("barHorizAxisLabelSize", barHorizAxisLabelSize);
        barVertAxisLabelSize = load.getInt("barVertAxisLabelSize", barVertAxisLabelSize);
        barTranspChartBack = load.getBoolean("barTranspChartBack", barTranspChartBack);
        barWidth = load.getFloat("barWidth", barWidth);
        barGap = load.getFloat("barGap", barGap);
        barChartHeight = load.getFloat("barChartHeight", barChartHeight);
        barVertLabOrient = load.getInt("barVertLabOrient", barVertLabOrient);
        showMainTitleBar = load.getBoolean("showMainTitleBar", showMainTitleBar);
        showBarLegend = load.getBoolean("showBarLegend", showBarLegend);
        showBarHorizLabel = load.getBoolean("showBarHorizLabel", showBarHorizLabel);
        showBarVertLabel = load.getBoolean("showBarVertLabel", showBarVertLabel);
        showBarGridNumbers = load.getBoolean("showBarGridNumbers", showBarGridNumbers);
        barScreenshotBackground = load.getInt("barScreenshotBackground", barScreenshotBackground);
        barChartTextColor = load.getInt("barChartTextColor", barChartTextColor);
        barChartBackgroundColor = load.getInt("barChartBackgroundColor", barChartBackgroundColor);
        // The key starts with lower-case "barchart", unlike the field; save writes the same key,
        // so both spellings must stay in step.
        barChartSubBackgroundColor = load.getInt("barchartSubBackgroundColor", barChartSubBackgroundColor);
        barChartGridColor = load.getInt("barChartGridColor", barChartGridColor);
        barChartAxisColor = load.getInt("barChartAxisColor", barChartAxisColor);
        for (int i = 0; i < barColors.length; i++) {
            barColors[i] = load.getInt("barColors" + i, barColors[i]);
        }

        lineMainTitle = load.getString("lineMainTitle", lineMainTitle);
        lineNumAxisLabel = load.getString("lineNumAxisLabel", lineNumAxisLabel);
        lineCatAxisLabel = load.getString("lineCatAxisLabel", lineCatAxisLabel);
        // The bound here is barAxisLabels.length while lineAxisLabels is filled; both arrays get
        // 1000 entries in the constructor, which is what keeps the index in range.
        for (int i = 0; i < barAxisLabels.length; i++) {
            lineAxisLabels[i] = load.getString("lineAxisLabels" + i, lineAxisLabels[i]);
        }
        // Same pairing as above: barLegendLabels and lineLegendLabels both have 10 entries.
        for (int i = 0; i < barLegendLabels.length; i++) {
            lineLegendLabels[i] = load.getString("lineLegendLabels" + i, lineLegendLabels[i]);
        }
        lineMainTitleSize = load.getInt("lineMainTitleSize", lineMainTitleSize);
        lineMarginSize = load.getInt("lineMarginSize", lineMarginSize);
        lineLegendSize = load.getInt("lineLegendSize", lineLegendSize);
        lineCategoriesTextSize = load.getInt("lineCategoriesTextSize", lineCategoriesTextSize);
        lineNumbersTextSize = load.getInt("lineNumbersTextSize", lineNumbersTextSize);
        lineHorizAxisLabelSize = load.getInt("lineHorizAxisLabelSize", lineHorizAxisLabelSize);
        lineVertAxisLabelSize = load.getInt("lineVertAxisLabelSize", lineVertAxisLabelSize);
        lineTranspChartBack = load.getBoolean("lineTranspChartBack", lineTranspChartBack);
        lineGraphWidth = load.getFloat("lineGraphWidth", lineGraphWidth);
        lineDataSpacing = load.getFloat("lineDataSpacing", lineDataSpacing);
        lineGraphHeight = load.getFloat("lineGraphHeight", lineGraphHeight);
        lineVertLabOrient = load.getInt("lineVertLabOrient", lineVertLabOrient);
        showMainTitleLine = load.getBoolean("showMainTitleLine", showMainTitleLine);
        showLineLegend = load.getBoolean("showLineLegend", showLineLegend);
        showLineHorizLabel = load.getBoolean("showLineHorizLabel", showLineHorizLabel);
        showLineVertLabel = load.getBoolean("showLineVertLabel", showLineVertLabel);
        lineTruncate = load.getBoolean("lineTruncate", lineTruncate);
        showLineGrid = load.getBoolean("showLineGrid", showLineGrid);
        lineScreenshotBackground = load.getInt("lineScreenshotBackground", lineScreenshotBackground);
        lineGraphTextColor = load.getInt("lineGraphTextColor", lineGraphTextColor);
        lineGraphBackgroundColor = load.getInt("lineGraphBackgroundColor", lineGraphBackgroundColor);
        lineGraphSubBackgroundColor = load.getInt("lineGraphSubBackgroundColor", lineGraphSubBackgroundColor);
        lineGraphGridColor = load.getInt("lineGraphGridColor", lineGraphGridColor);
        lineGraphAxisColor = load.getInt("lineGraphAxisColor", lineGraphAxisColor);
        lineGridLabelBackgroundText = load.getBoolean("lineGridLabelBackgroundText",
                lineGridLabelBackgroundText);
        for (int i = 0; i < lineColors.length; i++) {
            lineColors[i] = load.getInt("lineColors" + i, lineColors[i]);
        }

        scatterMainTitle = load.getString("scatterMainTitle", scatterMainTitle);
        scatterHorizAxisLabel = load.getString("scatterHorizAxisLabel", scatterHorizAxisLabel);
        scatterVertAxisLabel = load.getString("scatterVertAxisLabel", scatterVertAxisLabel);
        for (int i = 0; i < scatterLegendLabels.length; i++) {
            scatterLegendLabels[i] = load.getString("scatterLegendLabels" + i,
                    scatterLegendLabels[i]);
        }
        // The key has no trailing 2, matching save.
        scatterMainTitleSize2 = load.getInt("scatterMainTitleSize", scatterMainTitleSize2);
        scatterMarginSize = load.getInt("scatterMarginSize", scatterMarginSize);
        scatterLegendSize = load.getInt("scatterLegendSize", scatterLegendSize);
        scatterHorizAxisLabelSize = load.getInt("scatterHorizAxisLabelSize", scatterHorizAxisLabelSize);
        scatterVertAxisLabelSize = load.getInt("scatterVertAxisLabelSize", scatterVertAxisLabelSize);
        scatterNumberSize = load.getInt("scatterNumberSize", scatterNumberSize);
        showScatterMainTitle = load.getBoolean("showScatterMainTitle", showScatterMainTitle);
        showScatterHorLabel = load.getBoolean("showScatterHorLabel", showScatterHorLabel);
        showScatterVertLabel = load.getBoolean("showScatterVertLabel", showScatterVertLabel);
        showScatterLegend = load.getBoolean("showScatterLegend", showScatterLegend);
        showScatterGrid = load.getBoolean("showScatterGrid", showScatterGrid);
        scatterTranspChartBack = load.getBoolean("scatterTranspChartBack", scatterTranspChartBack);
        scatterAspectLocked = load.getBoolean("scatterAspectLocked", scatterAspectLocked);
        scatterVertLabOrient = load.getInt("scatterVertLabOrient", scatterVertLabOrient);
        scatterPointSize = load.getFloat("scatterPointSize", scatterPointSize);
        scatterRegWidth = load.getFloat("scatterRegWidth", scatterRegWidth);
        scatterResolutionX = load.getFloat("scatterResolutionX", scatterResolutionX);
        scatterResolutionY = load.getFloat("scatterResolutionY", scatterResolutionY);
        scatterNumberFadeX = load.getFloat("scatterNumberFadeX", scatterNumberFadeX);
        scatterNumberFadeY = load.getFloat("scatterNumberFadeY", scatterNumberFadeY);
        scatterGridNumResX = load.getInt("scatterGridNumResX", scatterGridNumResX);
        scatterGridNumResY = load.getInt("scatterGridNumResY", scatterGridNumResY);
        scatterSizeScaleX = load.getFloat("scatterSizeScaleX", scatterSizeScaleX);
        scatterSizeScaleY = load.getFloat("scatterSizeScaleY", scatterSizeScaleY);
        scatterCoordShape = load.getInt("scatterCoordShape", scatterCoordShape);
        // Same bit-pattern storage as the graph bounds above.
        x1Scatter = Double.longBitsToDouble(load.getLong("x1Scatter", Double.doubleToLongBits(x1Scatter)));
        x2Scatter = Double.longBitsToDouble(load.getLong("x2Scatter", Double.doubleToLongBits(x2Scatter)));
        y1Scatter = Double.longBitsToDouble(load.getLong("y1Scatter", Double.doubleToLongBits(y1Scatter)));
        y2Scatter = Double.longBitsToDouble(load.getLong("y2Scatter", Double.doubleToLongBits(y2Scatter)));
        resetScatterGraphLimits = load.getBoolean("resetScatterGraphLimits", resetScatterGraphLimits);
        for (int i = 0; i < scatterRegTypes.length; i++) {
            scatterRegTypes[i] = load.getInt("scatterRegTypes" + i, scatterRegTypes[i]);
        }
        for (int i = 0; i < scatterPolyN.length; i++) {
            // Keys use an underscore form such as "scatterPoly_N0".
            scatterPolyN[i] = load.getInt("scatterPoly_N" + i, scatterPolyN[i]);
        }
        for (int i = 0; i < scatterSinSmallP.length; i++) {
            // "scatterSin_p" and "scatterSin_P" differ only in letter case, and SharedPreferences
            // keys are case-sensitive, so the two arrays do not overwrite each other.
            scatterSinSmallP[i] = Double.longBitsToDouble(load.getLong("scatterSin_p" + i,
                    Double.doubleToLongBits(scatterSinSmallP[i])));
        }
        for (int i = 0; i < scatterSinBigP.length; i++) {
            scatterSinBigP[i] = Double.longBitsToDouble(load.getLong("scatterSin_P" + i,
                    Double.doubleToLongBits(scatterSinBigP[i])));
        }
        for (int i = 0; i < scatterLogL.length; i++) {
            scatterLogL[i] = Double.longBitsToDouble(load.getLong("scatterLog_L" + i,
                    Double.doubleToLongBits(scatterLogL[i])));
        }
        scatterGraphTextColor = load.getInt("scatterGraphTextColor", scatterGraphTextColor);
        scatterGraphBackgroundColor = load.getInt("scatterGraphBackgroundColor",
                scatterGraphBackgroundColor);
        scatterGraphSubBackgroundColor = load.getInt("scatterGraphSubBackgroundColor",
                scatterGraphSubBackgroundColor);
        scatterGraphAxisColor = load.getInt("scatterGraphAxisColor", scatterGraphAxisColor);
        scatterGraphGridColor = load.getInt("scatterGraphGridColor", scatterGraphGridColor);
        scatterScreenshotBackground = load.getInt("scatterScreenshotBackground", scatterScreenshotBackground);
        for (int i = 0; i < scatterColors.length; i++) {
            scatterColors[i] = load.getInt("scatterColors" + i, scatterColors[i]);
        }
        tableTypeHelp = load.getBoolean("tableTypeHelp", tableTypeHelp);
        precisionHelp = load.getBoolean("precisionHelp", precisionHelp);
        showDeleteFileHint = load.getBoolean("showDeleteFileHint", showDeleteFileHint);
        showListColumnsHint = load.getBoolean("showListColumnsHint", showListColumnsHint);
        showSaveLoadHint = load.getBoolean("showSaveLoadHint", showSaveLoadHint);
        showListFabLongPressHint = load.getBoolean("showListFabLongPressHint", showListFabLongPressHint);
        showNewSheetHint = load.getBoolean("showNewSheetHint", showNewSheetHint);

        showPieHint = load.getBoolean("showPieHint", showPieHint);
        showBarHint = load.getBoolean("showBarHint", showBarHint);
        showLineHint = load.getBoolean("showLineHint", showLineHint);
        showScatterHint = load.getBoolean("showScatterHint", showScatterHint);
        showGraphSettingsHint = load.getBoolean("showGraphSettingsHint", showGraphSettingsHint);
        showGraphTextHint = load.getBoolean("showGraphTextHint", showGraphTextHint);
        showGraphColorHint = load.getBoolean("showGraphColorHint", showGraphColorHint);
        showGraphCameraHint = load.getBoolean("showGraphCameraHint", showGraphCameraHint);
        showGraphRegressionsHint = load.getBoolean("showGraphRegressionsHint", showGraphRegressionsHint);
        showGraphRegClickHint = load.getBoolean("showGraphRegClickHint", showGraphRegClickHint);
        showGraphRegPressHint = load.getBoolean("showGraphRegPressHint", showGraphRegPressHint);
        showNewGraphsHint = load.getBoolean("showNewGraphsHint", showNewGraphsHint);
        showSaveFolderSelectHint = load.getBoolean("showSaveFolderSelectHint", showSaveFolderSelectHint);
        showFolderPasteHint = load.getBoolean("showFolderPasteHint", showFolderPasteHint);
        showFolderBackHint = load.getBoolean("showFolderBackHint", showFolderBackHint);
        showIconSizeHint = load.getBoolean("showIconSizeHint", showIconSizeHint);
        showFolderOptionsHint = load.getBoolean("showFolderOptionsHint", showFolderOptionsHint);
        showNewFolderHint = load.getBoolean("showNewFolderHint", showNewFolderHint);
        showLegacyLoadHint = load.getBoolean("showLegacyLoadHint", showLegacyLoadHint);
        showCalculatorSettingsHint = load.getBoolean("showCalculatorSettingsHint", showCalculatorSettingsHint);
        showOtherActivityHint = load.getBoolean("showOtherActivityHint", showOtherActivityHint);
        showEqualsHint = load.getBoolean("showEqualsHint", showEqualsHint);
        secFuncHelp = load.getBoolean("secFuncHelp", secFuncHelp);
        showDmsHint = load.getBoolean("showDmsHint", showDmsHint);
        showPreviousCalculationsHint = load.getBoolean("showPreviousCalculationsHint",
                showPreviousCalculationsHint);
        showCalculusHint = load.getBoolean("showCalculusHint", showCalculusHint);
        showScatterResetGraphHint = load.getBoolean("showScatterResetGraphHint", showScatterResetGraphHint);
        showFabHintScatter = load.getBoolean("showFabHintScatter", showFabHintScatter);
        showStackedHelp = load.getBoolean("showStackedHelp", showStackedHelp);
        showTruncateHelp = load.getBoolean("showTruncateHelp", showTruncateHelp);

        // A static counter in ValueCache is persisted under "itStoreN" and survives restarts
        // through this key.
        ValueCache.generation = load.getInt("itStoreN", ValueCache.generation);

        // Each text falls back to the value from setDefaults, "61" for the const strings and "1"
        // for the delta strings.
        constaStr2D = load.getString("constaStr2D", constaStr2D);
        constbStr2D = load.getString("constbStr2D", constbStr2D);
        constcStr2D = load.getString("constcStr2D", constcStr2D);
        constdStr2D = load.getString("constdStr2D", constdStr2D);
        consteStr2D = load.getString("consteStr2D", consteStr2D);
        deltaaStr2D = load.getString("deltaaStr2D", deltaaStr2D);
        deltabStr2D = load.getString("deltabStr2D", deltabStr2D);
        deltacStr2D = load.getString("deltacStr2D", deltacStr2D);
        deltadStr2D = load.getString("deltadStr2D", deltadStr2D);
        deltaeStr2D = load.getString("deltaeStr2D", deltaeStr2D);
        constaStr3D = load.getString("constaStr3D", constaStr3D);
        constbStr3D = load.getString("constbStr3D", constbStr3D);
        constcStr3D = load.getString("constcStr3D", constcStr3D);
        constdStr3D = load.getString("constdStr3D", constdStr3D);
        consteStr3D = load.getString("consteStr3D", consteStr3D);
        deltaaStr3D = load.getString("deltaaStr3D", deltaaStr3D);
        deltabStr3D = load.getString("deltabStr3D", deltabStr3D);
        deltacStr3D = load.getString("deltacStr3D", deltacStr3D);
        deltadStr3D = load.getString("deltadStr3D", deltadStr3D);
        deltaeStr3D = load.getString("deltaeStr3D", deltaeStr3D);
        constaStrZ = load.getString("constaStrZ", constaStrZ);
        constbStrZ = load.getString("constbStrZ", constbStrZ);
        constcStrZ = load.getString("constcStrZ", constcStrZ);
        constdStrZ = load.getString("constdStrZ", constdStrZ);
        consteStrZ = load.getString("consteStrZ", consteStrZ);
        constaiStrZ = load.getString("constaiStrZ", constaiStrZ);
        constbiStrZ = load.getString("constbiStrZ", constbiStrZ);
        constciStrZ = load.getString("constciStrZ", constciStrZ);
        constdiStrZ = load.getString("constdiStrZ", constdiStrZ);
        consteiStrZ = load.getString("consteiStrZ", consteiStrZ);
        deltaaStrZ = load.getString("deltaaStrZ", deltaaStrZ);
        deltabStrZ = load.getString("deltabStrZ", deltabStrZ);
        deltacStrZ = load.getString("deltacStrZ", deltacStrZ);
        deltadStrZ = load.getString("deltadStrZ", deltadStrZ);
        deltaeStrZ = load.getString("deltaeStrZ", deltaeStrZ);
        deltaaiStrZ = load.getString("deltaaiStrZ", deltaaiStrZ);
        deltabiStrZ = load.getString("deltabiStrZ", deltabiStrZ);
        deltaciStrZ = load.getString("deltaciStrZ", deltaciStrZ);
        deltadiStrZ = load.getString("deltadiStrZ", deltadiStrZ);
        deltaeiStrZ = load.getString("deltaeiStrZ", deltaeiStrZ);

        Constants.variable1 = Value.parse(this.constaStr2D).simplify().toDouble();
        Constants.variable2 = Value.parse(this.constbStr2D).simplify().toDouble();
        Constants.variable3 = Value.parse(this.constcStr2D).simplify().toDouble();
        Constants.variable4 = Value.parse(this.constdStr2D).simplify().toDouble();
        Constants.variable5 = Value.parse(this.consteStr2D).simplify().toDouble();
        Constants.variable6 = Value.parse(this.constaStr3D).simplify().toDouble();
        Constants.variable7 = Value.parse(this.constbStr3D).simplify().toDouble();
        Constants.variable8 = Value.parse(this.constcStr3D).simplify().toDouble();
        Constants.variable9 = Value.parse(this.constdStr3D).simplify().toDouble();
        Constants.variable10 = Value.parse(this.consteStr3D).simplify().toDouble();
        Constants.variable11 = Value.parse(this.constaStrZ).simplify().toDouble();
        Constants.variable12 = Value.parse(this.constbStrZ).simplify().toDouble();
        Constants.variable13 = Value.parse(this.constcStrZ).simplify().toDouble();
        Constants.variable14 = Value.parse(this.constdStrZ).simplify().toDouble();
        Constants.variable15 = Value.parse(this.consteStrZ).simplify().toDouble();
        Constants.variable16 = Value.parse(this.constaiStrZ).simplify().toDouble();
        Constants.variable17 = Value.parse(this.constbiStrZ).simplify().toDouble();
        Constants.variable18 = Value.parse(this.constciStrZ).simplify().toDouble();
        Constants.variable19 = Value.parse(this.constdiStrZ).simplify().toDouble();
        Constants.variable20 = Value.parse(this.consteiStrZ).simplify().toDouble();

        // These float and int settings fall back to the values setDefaults assigned; screenRadius
        // and screenBorder default to dimension resources in pixels.
        versionNumber = load.getInt("versionNumber", versionNumber);
        cutoutDisplay = load.getInt("cutoutDisplay", cutoutDisplay);
        radiusMult = load.getFloat("radiusMult", radiusMult);
        buttonPaddingMult = load.getFloat("buttonPaddingMult", buttonPaddingMult);
        buttonColorPaste = load.getInt("buttonColorPaste", buttonColorPaste);
        buttonTextColorPaste = load.getInt("buttonTextColorPaste", buttonTextColorPaste);
        screenRadius = load.getFloat("screenRadius", screenRadius);
        screenBorder = load.getFloat("screenBorder", screenBorder);

        // With no stored string the field keeps its current value, which setDefaults makes null.
        String uriString = load.getString("saveFolderUri", null);
        if (uriString != null) {
            saveFolderUri = Uri.parse(uriString);
        }

        // Each folder list is stored as a size key plus one string key per index; a missing size
        // yields an empty array, and a missing element key yields a null element.
        int count = load.getInt("singleColorFoldersSize", 0);
        singleColorFolders = new String[count];
        for (int i = 0; i < count; i++) {
            singleColorFolders[i] = load.getString("singleColorFolders" + i, null);
        }

        count = load.getInt("buttonColorFoldersSize", 0);
        buttonColorFolders = new String[count];
        for (int i = 0; i < count; i++) {
            buttonColorFolders[i] = load.getString("buttonColorFolders" + i, null);
        }

        count = load.getInt("sheetFoldersSize", 0);
        sheetFolders = new String[count];
        for (int i = 0; i < count; i++) {
            sheetFolders[i] = load.getString("sheetFolders" + i, null);
        }

        count = load.getInt("listFoldersSize", 0);
        listFolders = new String[count];
        for (int i = 0; i < count; i++) {
            listFolders[i] = load.getString("listFolders" + i, null);
        }

        count = load.getInt("barChartColorsFoldersSize", 0);
        barChartColorsFolders = new String[count];
        for (int i = 0; i < count; i++) {
            barChartColorsFolders[i] = load.getString("barChartColorsFolders" + i, null);
        }

        count = load.getInt("lineGraphColorsFoldersSize", 0);
        lineGraphColorsFolders = new String[count];
        for (int i = 0; i < count; i++) {
            lineGraphColorsFolders[i] = load.getString("lineGraphColorsFolders" + i, null);
        }

        count = load.getInt("pieChartColorsFoldersSize", 0);
        pieChartColorsFolders = new String[count];
        for (int i = 0; i < count; i++) {
            pieChartColorsFolders[i] = load.getString("pieChartColorsFolders" + i, null);
        }

        count = load.getInt("scatterGraphColorsFoldersSize", 0);
        scatterGraphColorsFolders = new String[count];
        for (int i = 0; i < count; i++) {
            scatterGraphColorsFolders[i] = load.getString("scatterGraphColorsFolders" + i, null);
        }

        // Rebuilds the folder info tree from stored text; a missing string, a parse that returns
        // null, a parse that throws, or a root tag other than "folder_info" each leave a new empty
        // "folder_info" document, so later code can call the root without a null check.
        try {
            String str = load.getString("folderInfo", null);
            if (str != null) {
                ContentTarget.folderInfo = XmlDoc.parseString(str);
                if(ContentTarget.folderInfo == null) {
                    // Throwing here sends the null-parse case to the same catch that handles parse
                    // errors, so all failure paths share one fallback.
                    throw new Exception();
                }
                // A tree that parses but has a different root tag is thrown away rather than kept.
                if(!ContentTarget.folderInfo.getRoot().getTagName().equals("folder_info")) {
                    ContentTarget.folderInfo = XmlDoc.create("folder_info");
                }
            } else {
                ContentTarget.folderInfo = XmlDoc.create("folder_info");
            }
        } catch(Exception e) {
            ContentTarget.folderInfo = XmlDoc.create("folder_info");
        }

        // Runs last because it may depend on folderInfo and the folder fields set just above.
        ContentTarget.init(context);
    }

    /**
     * Writes every persisted field and the outside statics through one editor and commits once at
     * the end; any exception thrown before the commit, such as a null value's toString or an index
     * out of range, means none of these changes are written.
     */
    public void save(Context context) {
        // Uses the same file name as load, so prefsName must already be set.
        SharedPreferences.Editor save = context.getSharedPreferences(prefsName, 0).edit();
        save.putInt("currentActivity", currentActivity);
        save.putBoolean("doComplex", doComplex);
        save.putBoolean("defaultCompPolOutput", defaultCompPolOutput);
        save.putInt("decimalOutput", decimalOutput);
        // The angle mode is taken from Value, not from a field of this class.
        save.putInt("DRG", Value.angleMode);
        save.putInt("newCurrentButton", currentButton);
        save.putInt("customNumber", customNumber);
        save.putInt("volume", volume);
        save.putLong("vibLength", vibLength);
        save.putInt("precision", precision);
        save.putInt("dps", dps);
        save.putInt("roundingMethod", roundingMethod);
        save.putInt("defaultOutputState", defaultOutputState);
        save.putInt("decimalMarker", decimalMarker);
        save.putBoolean("isSeparator", isSeparator);
        save.putInt("separatorType", separatorType);
        save.putBoolean("complexOffHelp", complexOffHelp);
        save.putBoolean("autoBracket", autoBracket);
        // Each value is written through toString and read back by Value.parse in load, so the two
        // forms must round-trip; each value must be non-null here, and load assigns all of them.
        save.putString("ANS", Constants.lastAnswer.toString());
        save.putString("x", Constants.baseValue.toString());
        save.putString("y", Constants.currentValue.toString());
        save.putString("z", Constants.previousValue.toString());
        save.putString("consta", Constants.memorySlot6.toString());
        save.putString("constb", Constants.memorySlot7.toString());
        save.putString("constc", Constants.memorySlot8.toString());
        save.putString("constd", Constants.memorySlot9.toString());
        save.putString("conste", Constants.memorySlot10.toString());
        save.putString("constaz", Constants.constantK.toString());
        save.putString("constbz", Constants.constantL.toString());
        save.putString("constcz", Constants.constantM.toString());
        save.putString("constdz", Constants.constantN.toString());
        save.putString("constez", Constants.constantO.toString());
        save.putString("matA", Constants.constantP.toString());
        save.putString("matB", Constants.constantQ.toString());
        save.putString("matC", Constants.constantR.toString());
        save.putString("matD", Constants.constantS.toString());
        save.putString("matE", Constants.constantT.toString());
        save.putString("M1", Constants.memorySlot1.toString());
        save.putString("M2", Constants.memorySlot2.toString());
        save.putString("M3", Constants.memorySlot3.toString());
        save.putString("M4", Constants.memorySlot4.toString());
        save.putString("M5", Constants.memorySlot5.toString());

        save.putString("fx", Constants.inputText1);
        save.putString("gx", Constants.inputText2);
        save.putString("hx", Constants.inputText3);
        save.putString("fxy", Constants.inputText4);
        save.putString("gxy", Constants.inputText5);
        save.putString("hxy", Constants.inputText6);
        save.putString("fxyz", Constants.inputText7);
        save.putString("gxyz", Constants.inputText8);
        save.putString("hxyz", Constants.inputText9);

        // A ChartItem static is saved under "shrinkType", the key load reads it from.
        save.putInt("shrinkType", ChartItem.TYPE_NONE);
        save.putInt("resetZoomType", resetZoomType);

        save.putInt("lineWidth", lineWidth);
        save.putBoolean("xHorizontal", xHorizontal);
        save.putBoolean("shadeIn", shadeIn);

        save.putBoolean("checkeda", checkedA);
        save.putBoolean("checkedb", checkedB);
        save.putBoolean("checkedc", checkedC);
        save.putBoolean("checkedd", checkedD);
        save.putBoolean("checkede", checkedE);

        save.putBoolean("checkeda3D", checkedA3D);
        save.putBoolean("checkedb3D", checkedB3D);
        save.putBoolean("checkedc3D", checkedC3D);
        save.putBoolean("checkedd3D", checkedD3D);
        save.putBoolean("checkede3D", checkedE3D);

        save.putBoolean("checkedaComp", checkedAComp);
        save.putBoolean("checkedbComp", checkedBComp);
        save.putBoolean("checkedcComp", checkedCComp);
        save.putBoolean("checkeddComp", checkedDComp);
        save.putBoolean("checkedeComp", checkedEComp);

        save.putBoolean("checkedaTable", checkedATable);
        save.putBoolean("checkedbTable", checkedBTable);
        save.putBoolean("checkedcTable", checkedCTable);
        save.putBoolean("checkeddTable", checkedDTable);
        save.putBoolean("checkedeTable", checkedETable);

        save.putBoolean("rNegative", rNegative);

        save.putInt("coordTypea", coordTypeA);
        save.putInt("coordTypeb", coordTypeB);
        save.putInt("coordTypec", coordTypeC);
        save.putInt("coordTyped", coordTypeD);
        save.putInt("coordTypee", coordTypeE);

        save.putInt("coordType3Da", coordType3DA);
        save.putInt("coordType3Db", coordType3DB);
        save.putInt("coordType3Dc", coordType3DC);
        save.putInt("coordType3Dd", coordType3DD);
        save.putInt("coordType3De", coordType3DE);

        save.putBoolean("initEqCheck", initEqCheck);
        save.putBoolean("initEqCheck3D", initEqCheck3D);

        save.putBoolean("screenLockOn", screenLockOn);
        save.putFloat("screenHeightMultiplier", screenHeightMultiplier);
        save.putBoolean("hiddenMultiplier", hiddenMultiplier);
        save.putBoolean("keepScreenOn", keepScreenOn);
        // CalculatorActivity statics are saved here and read back by load under the same keys.
        save.putInt("bits", CalculatorActivity.logBits);
        save.putBoolean("twosCompliment", CalculatorActivity.logDecimalOutput);

        save.putBoolean("fadeCalculation", fadeCalculation);

        // Converts the index back to a language code; languageIndex must be a valid index into
        // languageCodes.
        save.putInt("languageCodeNew", LanguageHelper.getInstance().languageCodes[languageIndex]);
        // Saves the theme code at colorScheme, the inverse of the indexOfLevel step in load.
        save.putInt("colorScheme", ThemeColors.getInstance().themeCodes[colorScheme]);
        save.putBoolean("compPolGraph", compPolGraph);
        save.putInt("compGraphOutput", compGraphOutput);
        save.putBoolean("rootPiOutput", rootPiOutput);

        save.putInt("graphBoxType", graphBoxType);
        // Bit patterns from doubleToLongBits give back the exact same double through
        // longBitsToDouble in load.
        save.putLong("x1Def", Double.doubleToLongBits(x1Def));
        save.putLong("x2Def", Double.doubleToLongBits(x2Def));
        save.putLong("y1Def", Double.doubleToLongBits(y1Def));
        save.putLong("y2Def", Double.doubleToLongBits(y2Def));
        save.putLong("x1", Double.doubleToLongBits(x1));
        save.putLong("x2", Double.doubleToLongBits(x2));
        save.putLong("y1", Double.doubleToLongBits(y1));
        save.putLong("y2", Double.doubleToLongBits(y2));
        save.putLong("x13DDef", Double.doubleToLongBits(x13DDef));
        save.putLong("x23DDef", Double.doubleToLongBits(x23DDef));
        save.putLong("y13DDef", Double.doubleToLongBits(y13DDef));
        save.putLong("y23DDef", Double.doubleToLongBits(y23DDef));
        save.putLong("z13DDef", Double.doubleToLongBits(z13DDef));
        save.putLong("z23DDef", Double.doubleToLongBits(z23DDef));
        save.putLong("x13D", Double.doubleToLongBits(x13D));
        save.putLong("x23D", Double.doubleToLongBits(x23D));
        save.putLong("y13D", Double.doubleToLongBits(y13D));
        save.putLong("y23D", Double.doubleToLongBits(y23D));
        save.putLong("z13D", Double.doubleToLongBits(z13D));
        save.putLong("z23D", Double.doubleToLongBits(z23D));
        save.putLong("x1fZDef", Double.doubleToLongBits(x1fZDef));
        save.putLong("x2fZDef", Double.doubleToLongBits(x2fZDef));
        save.putLong("y1fZDef", Double.doubleToLongBits(y1fZDef));
        save.putLong("y2fZDef", Double.doubleToLongBits(y2fZDef));
        save.putLong("z1fZDef", Double.doubleToLongBits(z1fZDef));
        save.putLong("z2fZDef", Double.doubleToLongBits(z2fZDef));
        save.putLong("x1fZ", Double.doubleToLongBits(x1fZ));
        save.putLong("x2fZ", Double.doubleToLongBits(x2fZ));
        save.putLong("y1fZ", Double.doubleToLongBits(y1fZ));
        save.putLong("y2fZ", Double.doubleToLongBits(y2fZ));
        save.putLong("z1fZ", Double.doubleToLongBits(z1fZ));
        save.putLong("z2fZ", Double.doubleToLongBits(z2fZ));

        save.putBoolean("showActionButton", showActionButton);
        save.putBoolean("showActionButton3D", showActionButton3D);
        save.putBoolean("showActionButtonfZ", showActionButtonFz);
        save.putBoolean("showActionButtonTable", showActionButtonTable);
        save.putInt("actionButtonType", actionButtonType);
        save.putInt("actionButtonType3D", actionButtonType3D);
        save.putInt("actionButtonTypefZ", actionButtonTypeFz);
        save.putInt("actionButtonTypeTable", actionButtonTypeTable);
        save.putInt("actionButtonTypeList", actionButtonTypeList);
        save.putInt("actionButtonTypeScatter", actionButtonTypeScatter);
        save.putFloat("ambientLight", ambientLight);
        save.putFloat("ambientLightfZ", ambientLightFz);

        save.putBoolean("polarAxis", polarAxis);

        save.putInt("screenTextSize", screenTextSize);
        save.putInt("tableTextSize", tableTextSize);

        save.putInt("longPressFabAction", longPressFabAction);

        save.putBoolean("showAreaSelect", showAreaSelect);

        save.putBoolean("secFuncHelp", secFuncHelp);
        save.putInt("fullKeyHotSpot", fullKeyHotSpot);

        save.putBoolean("rewarded", rewarded);
        save.putLong("rewardTime", rewardTime);
        save.putLong("interTime", interTime);
        save.putBoolean("interBlock", interBlock);
        save.putBoolean("FDShow", FDShow);
        save.putBoolean("forceDecimal", forceDecimal);
        save.putBoolean("coordSysShow", coordSysShow);
        save.putBoolean("hideStatusBar", hideStatusBar);
        save.putBoolean("hideNavigationBar", hideNavigationBar);
        save.putInt("currentKeypadButton", currentKeypadButton);

        save.putBoolean("showStatMessage", showStatMessage);
        save.putBoolean("showRegMessage", showRegMessage);
        save.putBoolean("showListMessage", showListMessage);
        save.putInt("popDistribution", popDistribution);
        save.putString("popNNew", popN);
        save.putString("poplittlenNew", popLittleN);
        save.putString("norm1New", norm1);
        save.putString("norm2New", norm2);
        save.putString("binom1New", binom1);
        save.putString("binom2New", binom2);
        save.putString("poisson1New", poisson1);
        save.putString("exponen1New", exponen1);
        save.putString("unicont1New", unicont1);
        save.putString("unicont2New", unicont2);
        save.putString("unidisc1New", unidisc1);
        save.putString("unidisc2New", unidisc2);
        save.putString("sequent1", sequent1);
        save.putString("sequent2", sequent2);
        save.putBoolean("compRecPolShow", compRecPolShow);
        save.putBoolean("intHelpShow", intHelpShow);
        save.putBoolean("fracHelpShow", fracHelpShow);
        save.putBoolean("eqnSolveShowNew", eqnSolveShow);
        save.putBoolean("purchased", purchased);
        save.putBoolean("difHelpShow", difHelpShow);

        save.putInt("vecDirec", vecDirec);
        save.putBoolean("lock2Daspect", lock2Daspect);
        save.putInt("defaultTableOutputState", defaultTableOutputState);
        save.putInt("tableType", tableType);
        save.putInt("screenshotMultiplier", screenshotMultiplier);

        save.putInt("piesPerRow", piesPerRow);
        save.putInt("pieChartTextColor", pieChartTextColor);
        save.putInt("pieChartBackgroundColor", pieChartBackgroundColor);
        // Writes all 1000 pie colors on every save, one key each.
        for (int i = 0; i < 1000; i++) {
            save.putInt("pieColors" + i, pieColors[i]);
        }
        save.putFloat("donutSize", donutSize);
        save.putFloat("startAngle", startAngle);
        save.putBoolean("showMainTitlePie", showMainTitlePie);
        save.putBoolean("showPieTitles", showPieTitles);
        save.putBoolean("showPieLegend", showPieLegend);
        save.putInt("actionButtonTypePie", actionButtonTypePie);
        save.putString("pieMainTitle", pieMainTitle);
        for (int i = 0; i < pieTitles.length; i++) {
            save.putString("pieTitles" + i, pieTitles[i]);
        }
        for (int i = 0; i < pieLegendText.length; i++) {
            save.putString("pieLegendText" + i, pieLegendText[i]);
        }
        save.putInt("singleColorPaste", singleColorPaste);
        save.putInt("pieScreenshotBackground", pieScreenshotBackground);
        save.putInt("pieMarginSize", pieMarginSize);
        save.putInt("pieSpacingSize", pieSpacingSize);
        save.putInt("pieMainTitleSize", pieMainTitleSize);
        save.putInt("pieTitlesSize", pieTitlesSize);
        save.putInt("pieLegendSize", pieLegendSize);

        save.putString("barMainTitle", barMainTitle);
        save.putString("barNumAxisLabel", barNumAxisLabel);
        save.putString("barCatAxisLabel", barCatAxisLabel);
        for (int i = 0; i < barAxisLabels.length; i++) {
            save.putString("barAxisLabels" + i, barAxisLabels[i]);
        }
        for (int i = 0; i < barLegendLabels.length; i++) {
            save.putString("barLegendLabels" + i, barLegendLabels[i]);
        }
        save.putInt("barChartType", barChartType);
        save.putBoolean("barChartVertical", barChartVertical);
        save.putInt("barMainTitleSize", barMainTitleSize);
        save.putInt("barMarginSize", barMarginSize);
        save.putInt("barLegendSize", barLegendSize);
        save.putInt("barCategoriesTextSize", barCategoriesTextSize);
        save.putInt("barNumbersTextSize", barNumbersTextSize);
        save.putInt("barHorizAxisLabelSize", barHorizAxisLabelSize);
        save.putInt("barVertAxisLabelSize", barVertAxisLabelSize);
        save.putBoolean("barTranspChartBack", barTranspChartBack);
        save.putFloat("barWidth", barWidth);
        save.putFloat("barGap", barGap);
        save.putFloat("barChartHeight", barChartHeight);
        save.putInt("barVertLabOrient", barVertLabOrient);
        save.putBoolean("showMainTitleBar", showMainTitleBar);
        save.putBoolean("showBarLegend", showBarLegend);
        save.putBoolean("showBarHorizLabel", showBarHorizLabel);
        save.putBoolean("showBarVertLabel", showBarVertLabel);
        save.putBoolean("showBarGridNumbers", showBarGridNumbers);
        save.putInt("barScreenshotBackground", barScreenshotBackground);
        save.putInt("barChartTextColor", barChartTextColor);
        save.putInt("barChartBackgroundColor", barChartBackgroundColor);
        save.putInt("barchartSubBackgroundColor", barChartSubBackgroundColor);
        save.putInt("barChartGridColor", barChartGridColor);
        save.putInt("barChartAxisColor", barChartAxisColor);
        for (int i = 0; i < barColors.length; i++) {
            save.putInt("barColors" + i, barColors[i]);
        }

        save.putString("lineMainTitle", lineMainTitle);
        save.putString("lineNumAxisLabel", lineNumAxisLabel);
        save.putString("lineCatAxisLabel", lineCatAxisLabel);
        // Uses the bar array lengths as bounds, as load does; both pairs of arrays share the same
        // sizes.
        for (int i = 0; i < barAxisLabels.length; i++) {
            save.putString("lineAxisLabels" + i, lineAxisLabels[i]);
        }
        for (int i = 0; i < barLegendLabels.length; i++) {
            save.putString("lineLegendLabels" + i, lineLegendLabels[i]);
        }
        save.putInt("lineMainTitleSize", lineMainTitleSize);
        save.putInt("lineMarginSize", lineMarginSize);
        save.putInt("lineLegendSize", lineLegendSize);
        save.putInt("lineCategoriesTextSize", lineCategoriesTextSize);
        save.putInt("lineNumbersTextSize", lineNumbersTextSize);
        save.putInt("lineHorizAxisLabelSize", lineHorizAxisLabelSize);
        save.putInt("lineVertAxisLabelSize", lineVertAxisLabelSize);
        save.putBoolean("lineTranspChartBack", lineTranspChartBack);
        save.putFloat("lineGraphWidth", lineGraphWidth);
        save.putFloat("lineDataSpacing", lineDataSpacing);
        save.putFloat("lineGraphHeight", lineGraphHeight);
        save.putInt("lineVertLabOrient", lineVertLabOrient);
        save.putBoolean("showMainTitleLine", showMainTitleLine);
        save.putBoolean("showLineLegend", showLineLegend);
        save.putBoolean("showLineHorizLabel", showLineHorizLabel);
        save.putBoolean("showLineVertLabel", showLineVertLabel);
        save.putBoolean("lineTruncate", lineTruncate);
        save.putBoolean("showLineGrid", showLineGrid);
        save.putInt("lineScreenshotBackground", lineScreenshotBackground);
        save.putInt("lineGraphTextColor", lineGraphTextColor);
        save.putInt("lineGraphBackgroundColor", lineGraphBackgroundColor);
        save.putInt("lineGraphSubBackgroundColor", lineGraphSubBackgroundColor);
        save.putInt("lineGraphGridColor", lineGraphGridColor);
        save.putInt("lineGraphAxisColor", lineGraphAxisColor);
        save.putBoolean("lineGridLabelBackgroundText", lineGridLabelBackgroundText);
        for (int i = 0; i < lineColors.length; i++) {
            save.putInt("lineColors" + i, lineColors[i]);
        }

        save.putString("scatterMainTitle", scatterMainTitle);
        save.putString("scatterHorizAxisLabel", scatterHorizAxisLabel);
        save.putString("scatterVertAxisLabel", scatterVertAxisLabel);
        for (int i = 0; i < scatterLegendLabels.length; i++) {
            save.putString("scatterLegendLabels" + i, scatterLegendLabels[i]);
        }
        save.putInt("scatterMainTitleSize", scatterMainTitleSize2);
        save.putInt("scatterMarginSize", scatterMarginSize);
        save.putInt("scatterLegendSize", scatterLegendSize);
        save.putInt("scatterHorizAxisLabelSize", scatterHorizAxisLabelSize);
        save.putInt("scatterVertAxisLabelSize", scatterVertAxisLabelSize);
        save.putInt("scatterNumberSize", scatterNumberSize);
        save.putBoolean("showScatterMainTitle", showScatterMainTitle);
        save.putBoolean("showScatterHorLabel", showScatterHorLabel);
        save.putBoolean("showScatterVertLabel", showScatterVertLabel);
        save.putBoolean("showScatterLegend", showScatterLegend);
        save.putBoolean("showScatterGrid", showScatterGrid);
        save.putBoolean("scatterTranspChartBack", scatterTranspChartBack);
        save.putBoolean("scatterAspectLocked", scatterAspectLocked);
        save.putInt("scatterVertLabOrient", scatterVertLabOrient);
        save.putFloat("scatterPointSize", scatterPointSize);
        save.putFloat("scatterRegWidth", scatterRegWidth);
        save.putFloat("scatterResolutionX", scatterResolutionX);
        save.putFloat("scatterResolutionY", scatterResolutionY);
        save.putFloat("scatterNumberFadeX", scatterNumberFadeX);
        save.putFloat("scatterNumberFadeY", scatterNumberFadeY);
        save.putInt("scatterGridNumResX", scatterGridNumResX);
        save.putInt("scatterGridNumResY", scatterGridNumResY);
        save.putFloat("scatterSizeScaleX", scatterSizeScaleX);
        save.putFloat("scatterSizeScaleY", scatterSizeScaleY);
        save.putInt("scatterCoordShape", scatterCoordShape);
        save.putLong("x1Scatter", Double.doubleToLongBits(x1Scatter));
        save.putLong("x2Scatter", Double.doubleToLongBits(x2Scatter));
        save.putLong("y1Scatter", Double.doubleToLongBits(y1Scatter));
        save.putLong("y2Scatter", Double.doubleToLongBits(y2Scatter));
        save.putBoolean("resetScatterGraphLimits", resetScatterGraphLimits);
        for (int i = 0; i < scatterRegTypes.length; i++) {
            save.putInt("scatterRegTypes" + i, scatterRegTypes[i]);
        }
        for (int i = 0; i < scatterPolyN.length; i++) {
            save.putInt("scatterPoly_N" + i, scatterPolyN[i]);
        }
        for (int i = 0; i < scatterSinSmallP.length; i++) {
            // Case-distinct keys, mirroring load, keep the two sine arrays apart.
            save.putLong("scatterSin_p" + i, Double.doubleToLongBits(scatterSinSmallP[i]));
        }
        for (int i = 0; i < scatterSinBigP.length; i++) {
            save.putLong("scatterSin_P" + i, Double.doubleToLongBits(scatterSinBigP[i]));
        }
        for (int i = 0; i < scatterLogL.length; i++) {
            save.putLong("scatterLog_L" + i, Double.doubleToLongBits(scatterLogL[i]));
        }
        save.putInt("scatterGraphTextColor", scatterGraphTextColor);
        save.putInt("scatterGraphBackgroundColor", scatterGraphBackgroundColor);
        save.putInt("scatterGraphSubBackgroundColor", scatterGraphSubBackgroundColor);
        save.putInt("scatterGraphAxisColor", scatterGraphAxisColor);
        save.putInt("scatterGraphGridColor", scatterGraphGridColor);
        save.putInt("scatterScreenshotBackground", scatterScreenshotBackground);
        for (int i = 0; i < scatterColors.length; i++) {
            save.putInt("scatterColors" + i, scatterColors[i]);
        }
        save.putBoolean("tableTypeHelp", tableTypeHelp);
        save.putBoolean("precisionHelp", precisionHelp);
        save.putBoolean("showDeleteFileHint", showDeleteFileHint);
        save.putBoolean("showListColumnsHint", showListColumnsHint);
        save.putBoolean("showSaveLoadHint", showSaveLoadHint);
        save.putBoolean("showListFabLongPressHint", showListFabLongPressHint);
        save.putBoolean("showNewSheetHint", showNewSheetHint);
        save.putBoolean("showPieHint", showPieHint);
        save.putBoolean("showBarHint", showBarHint);
        save.putBoolean("showLineHint", showLineHint);
        save.putBoolean("showScatterHint", showScatterHint);
        save.putBoolean("showGraphSettingsHint", showGraphSettingsHint);
        save.putBoolean("showGraphTextHint", showGraphTextHint);
        save.putBoolean("showGraphColorHint", showGraphColorHint);
        save.putBoolean("showGraphCameraHint", showGraphCameraHint);
        save.putBoolean("showGraphRegressionsHint", showGraphRegressionsHint);
        save.putBoolean("showGraphRegClickHint", showGraphRegClickHint);
        save.putBoolean("showGraphRegPressHint", showGraphRegPressHint);
        save.putBoolean("showNewGraphsHint", showNewGraphsHint);
        save.putBoolean("showSaveFolderSelectHint", showSaveFolderSelectHint);
        save.putBoolean("showFolderPasteHint", showFolderPasteHint);
        save.putBoolean("showFolderBackHint", showFolderBackHint);
        save.putBoolean("showIconSizeHint", showIconSizeHint);
        save.putBoolean("showFolderOptionsHint", showFolderOptionsHint);
        save.putBoolean("showNewFolderHint", showNewFolderHint);
        save.putBoolean("showLegacyLoadHint", showLegacyLoadHint);
        save.putBoolean("showCalculatorSettingsHint", showCalculatorSettingsHint);
        save.putBoolean("showOtherActivityHint", showOtherActivityHint);
        save.putBoolean("showEqualsHint", showEqualsHint);
        save.putBoolean("showDmsHint", showDmsHint);
        save.putBoolean("showPreviousCalculationsHint", showPreviousCalculationsHint);
        save.putBoolean("showCalculusHint", showCalculusHint);
        save.putBoolean("showScatterResetGraphHint", showScatterResetGraphHint);
        save.putBoolean("showFabHintScatter", showFabHintScatter);
        save.putBoolean("showStackedHelp", showStackedHelp);
        save.putBoolean("showTruncateHelp", showTruncateHelp);

        // Persists the ValueCache static counter under "itStoreN".
        save.putInt("itStoreN", ValueCache.generation);

        save.putString("constaStr2D", constaStr2D);
        save.putString("constbStr2D", constbStr2D);
        save.putString("constcStr2D", constcStr2D);
        save.putString("constdStr2D", constdStr2D);
        save.putString("consteStr2D", consteStr2D);
        save.putString("deltaaStr2D", deltaaStr2D);
        save.putString("deltabStr2D", deltabStr2D);
        save.putString("deltacStr2D", deltacStr2D);
        save.putString("deltadStr2D", deltadStr2D);
        save.putString("deltaeStr2D", deltaeStr2D);
        save.putString("constaStr3D", constaStr3D);
        save.putString("constbStr3D", constbStr3D);
        save.putString("constcStr3D", constcStr3D);
        save.putString("constdStr3D", constdStr3D);
        save.putString("consteStr3D", consteStr3D);
        save.putString("deltaaStr3D", deltaaStr3D);
        save.putString("deltabStr3D", deltabStr3D);
        save.putString("deltacStr3D", deltacStr3D);
        save.putString("deltadStr3D", deltadStr3D);
        save.putString("deltaeStr3D", deltaeStr3D);
        save.putString("constaStrZ", constaStrZ);
        save.putString("constbStrZ", constbStrZ);
        save.putString("constcStrZ", constcStrZ);
        save.putString("constdStrZ", constdStrZ);
        save.putString("consteStrZ", consteStrZ);
        save.putString("constaiStrZ", constaiStrZ);
        save.putString("constbiStrZ", constbiStrZ);
        save.putString("constciStrZ", constciStrZ);
        save.putString("constdiStrZ", constdiStrZ);
        save.putString("consteiStrZ", consteiStrZ);
        save.putString("deltaaStrZ", deltaaStrZ);
        save.putString("deltabStrZ", deltabStrZ);
        save.putString("deltacStrZ", deltacStrZ);
        save.putString("deltadStrZ", deltadStrZ);
        save.putString("deltaeStrZ", deltaeStrZ);
        save.putString("deltaaiStrZ", deltaaiStrZ);
        save.putString("deltabiStrZ", deltabiStrZ);
        save.putString("deltaciStrZ", deltaciStrZ);
        save.putString("deltadiStrZ", deltadiStrZ);
        save.putString("deltaeiStrZ", deltaeiStrZ);
        // Writes each of the ten lists as its length plus unscaled value and scale per element,
        // the layout load rebuilds with new BigDecimal; each list must be non-null, which load
        // ensures.
        for (int i = 0; i < 10; i++) {
            save.putInt("listLengths" + i, Constants.fixedNumbers[i].length);
            for (int i2 = 0; i2 < Constants.fixedNumbers[i].length; i2++) {
                save.putLong("listUnscaled" + i + "," + i2,
                        Constants.fixedNumbers[i][i2].unscaledValue().longValue());
                save.putInt("listScale" + i + "," + i2, Constants.fixedNumbers[i][i2].scale());
            }
        }

        save.putInt("versionNumber", versionNumber);
        save.putInt("cutoutDisplay", cutoutDisplay);
        save.putFloat("radiusMult", radiusMult);
        save.putFloat("buttonPaddingMult", buttonPaddingMult);
        save.putInt("buttonColorPaste", buttonColorPaste);
        save.putInt("buttonTextColorPaste", buttonTextColorPaste);
        save.putFloat("screenRadius", screenRadius);
        save.putFloat("screenBorder", screenBorder);

        // The Uri key is written only when a folder is set; load reads it back with Uri.parse.
        if (saveFolderUri != null) {
            save.putString("saveFolderUri", saveFolderUri.toString());
        }

        // A null array is saved as size 0, which load turns into an empty array.
        int count = (singleColorFolders == null ? 0 : singleColorFolders.length);
        save.putInt("singleColorFoldersSize", count);
        for (int i = 0; i < count; i++) {
            save.putString("singleColorFolders" + i, singleColorFolders[i]);
        }

        count = (buttonColorFolders == null ? 0 : buttonColorFolders.length);
        save.putInt("buttonColorFoldersSize", count);
        for (int i = 0; i < count; i++) {
            save.putString("buttonColorFolders" + i, buttonColorFolders[i]);
        }

        count = (sheetFolders == null ? 0 : sheetFolders.length);
        save.putInt("sheetFoldersSize", count);
        for (int i = 0; i < count; i++) {
            save.putString("sheetFolders" + i, sheetFolders[i]);
        }

        count = (listFolders == null ? 0 : listFolders.length);
        save.putInt("listFoldersSize", count);
        for (int i = 0; i < count; i++) {
            save.putString("listFolders" + i, listFolders[i]);
        }

        count = (barChartColorsFolders == null ? 0 : barChartColorsFolders.length);
        save.putInt("barChartColorsFoldersSize", count);
        for (int i = 0; i < count; i++) {
            save.putString("barChartColorsFolders" + i, barChartColorsFolders[i]);
        }

        count = (lineGraphColorsFolders == null ? 0 : lineGraphColorsFolders.length);
        save.putInt("lineGraphColorsFoldersSize", count);
        for (int i = 0; i < count; i++) {
            save.putString("lineGraphColorsFolders" + i, lineGraphColorsFolders[i]);
        }

        count = (pieChartColorsFolders == null ? 0 : pieChartColorsFolders.length);
        save.putInt("pieChartColorsFoldersSize", count);
        for (int i = 0; i < count; i++) {
            save.putString("pieChartColorsFolders" + i, pieChartColorsFolders[i]);
        }

        count = (scatterGraphColorsFolders == null ? 0 : scatterGraphColorsFolders.length);
        save.putInt("scatterGraphColorsFoldersSize", count);
        for (int i = 0; i < count; i++) {
            save.putString("scatterGraphColorsFolders" + i, scatterGraphColorsFolders[i]);
        }

        // load assigns folderInfo on every path, so it is non-null here once load has run; the
        // text form is parsed back by XmlDoc.parseString on the next load.
        save.putString("folderInfo", ContentTarget.folderInfo.toString());

        // commit writes to disk on the calling thread before returning; its boolean result is not
        // checked.
        save.commit();
    }

    /**
     * Sets a starting value for every persisted field and resets several statics in other classes;
     * init runs it before load so that load's fallbacks come from here. The chart parts are
     * delegated to the per-chart setters, which write into the arrays the constructor allocated.
     */
    public void setDefaults(Context context) {
        // The file name comes from a string resource, so every later read and write uses whatever
        // name that resource gives.
        prefsName = context.getString(R.string.save_data_string);
        colorScheme = 0;
        currentActivity = 0;
        // A localized resource equal to "P" picks marker 0; any other value picks 1.
        if (context.getString(R.string.decimal_point).equals("P")) {
            decimalMarker = 0;
        } else {
            decimalMarker = 1;
        }
        isSeparator = false;
        // Resets the statics as well as the instance fields, so calling this after startup changes
        // values shared across the app.
        volume = 7;
        vibLength = 0L;
        separatorType = 0;
        precision = 15;
        dps = 10;
        roundingMethod = 0;
        defaultOutputState = 2;
        autoBracket = true;
        currentButton = 12;
        // Points one ChartItem static at another; load may then replace it from the "shrinkType"
        // key.
        ChartItem.TYPE_NONE = ChartItem.TYPE_NORMAL;
        resetZoomType = 0;
        Value.angleMode = 0;
        doComplex = false;
        // Replaces the 2 the constructor put in decimalOutput.
        decimalOutput = 0;
        defaultCompPolOutput = false;
        lineWidth = 2;
        xHorizontal = true;
        shadeIn = true;
        checkedA = true;
        checkedB = true;
        checkedC = true;
        checkedD = true;
        checkedE = true;
        checkedA3D = true;
        checkedB3D = true;
        checkedC3D = true;
        checkedD3D = true;
        checkedE3D = true;
        checkedAComp = true;
        checkedBComp = true;
        checkedCComp = true;
        checkedDComp = true;
        checkedEComp = true;
        checkedATable = true;
        checkedBTable = true;
        checkedCTable = true;
        checkedDTable = true;
        checkedETable = true;
        rNegative = false;
        coordTypeA = 0;
        coordTypeB = 0;
        coordTypeC = 0;
        coordTypeD = 0;
        coordTypeE = 0;
        coordType3DA = 0;
        coordType3DB = 0;
        coordType3DC = 0;
        coordType3DD = 0;
        coordType3DE = 0;
        initEqCheck = false;
        initEqCheck3D = false;
        screenLockOn = true;
        screenHeightMultiplier = 0.3f;
        hiddenMultiplier = true;
        complexOffHelp = true;
        keepScreenOn = false;
        CalculatorActivity.logBits = 8;
        CalculatorActivity.logDecimalOutput = true;
        fadeCalculation = true;
        languageIndex = 0;
        customNumber = 0;
        compPolGraph = false;
        compGraphOutput = 0;
        rootPiOutput = false;
        graphBoxType = 0;
        // The 2D bounds start at -11 and 11, while the 3D and f(z) bounds start at -12 and 12.
        x1Def = -11.0;
        x2Def = 11.0;
        y1Def = -11.0;
        y2Def = 11.0;
        x1 = -11.0;
        x2 = 11.0;
        y1 = -11.0;
        y2 = 11.0;
        x13DDef = -12.0;
        x23DDef = 12.0;
        y13DDef = -12.0;
        y23DDef = 12.0;
        z13DDef = -12.0;
        z23DDef = 12.0;
        x13D = -12.0;
        x23D = 12.0;
        y13D = -12.0;
        y23D = 12.0;
        z13D = -12.0;
        z23D = 12.0;
        x1fZDef = -12.0;
        x2fZDef = 12.0;
        y1fZDef = -12.0;
        y2fZDef = 12.0;
        z1fZDef = -12.0;
        z2fZDef = 12.0;
        x1fZ = -12.0;
        x2fZ = 12.0;
        y1fZ = -12.0;
        y2fZ = 12.0;
        z1fZ = -12.0;
        z2fZ = 12.0;
        showActionButton = true;
        showActionButton3D = true;
        showActionButtonFz = true;
        showActionButtonTable = true;
        actionButtonType = 0;
        actionButtonType3D = 0;
        actionButtonTypeFz = 0;
        actionButtonTypeTable = 1;
        actionButtonTypeList = 1;
        actionButtonTypeScatter = 1;
        ambientLight = 0.1f;
        ambientLightFz = 0.1f;
        polarAxis = false;
        // Constant texts start at "61" and step texts at "1"; load parses the constant texts into
        // Constants.variable fields.
        constaStr2D = "61";
        constbStr2D = "61";
        constcStr2D = "61";
        constdStr2D = "61";
        consteStr2D = "61";
        deltaaStr2D = "1";
        deltabStr2D = "1";
        deltacStr2D = "1";
        deltadStr2D = "1";
        deltaeStr2D = "1";
        constaStr3D = "61";
        constbStr3D = "61";
        constcStr3D = "61";
        constdStr3D = "61";
        consteStr3D = "61";
        deltaaStr3D = "1";
        deltabStr3D = "1";
        deltacStr3D = "1";
        deltadStr3D = "1";
        deltaeStr3D = "1";
        constaStrZ = "61";
        constbStrZ = "61";
        constcStrZ = "61";
        constdStrZ = "61";
        consteStrZ = "61";
        constaiStrZ = "61";
        constbiStrZ = "61";
        constciStrZ = "61";
        constdiStrZ = "61";
        consteiStrZ = "61";
        deltaaStrZ = "1";
        deltabStrZ = "1";
        deltacStrZ = "1";
        deltadStrZ = "1";
        deltaeStrZ = "1";
        deltaaiStrZ = "1";
        deltabiStrZ = "1";
        deltaciStrZ = "1";
        deltadiStrZ = "1";
        deltaeiStrZ = "1";
        screenTextSize = 10;
        tableTextSize = 10;
        longPressFabAction = 1;
        showAreaSelect = true;
        secFuncHelp = true;
        // Copies the static default, 1, into the per-instance field that is saved.
        fullKeyHotSpot = defaultFullKeyHotSpot;
        rewarded = false;
        rewardTime = 0L;
        // A fresh install starts this time at the moment defaults are set; a stored value replaces
        // it in load.
        interTime = System.currentTimeMillis();
        interBlock = true;
        FDShow = true;
        forceDecimal = false;
        coordSysShow = true;
        hideStatusBar = false;
        hideNavigationBar = false;
        currentKeypadButton = 14;
        showStatMessage = true;
        showRegMessage = true;
        showListMessage = true;
        popDistribution = 0;
        popN = "100";
        popLittleN = "1";
        norm1 = "0";
        norm2 = "1";
        binom1 = "10";
        binom2 = "0.5";
        poisson1 = "10";
        exponen1 = "10";
        unicont1 = "0";
        unicont2 = "1.0";
        unidisc1 = "1";
        unidisc2 = "6";
        sequent1 = "0";
        sequent2 = "1";
        compRecPolShow = true;
        intHelpShow = true;
        fracHelpShow = true;
        eqnSolveShow = true;
        purchased = false;
        difHelpShow = true;
        vecDirec = 0;
        lock2Daspect = false;
        defaultTableOutputState = 0;
        tableType = 0;
        screenshotMultiplier = 1;

        // Each chart setter only resets its own chart, so it can also be called alone to reset one
        // chart without touching the other settings.
        setPieDefaults(context);
        setPieColorDefaults(context);
        setBarChartDefaults(context);
        setBarChartColorDefaults(context);
        setLineDefaults(context);
        setLineColorDefaults(context);
        setScatterDefaults(context);
        setScatterColorDefaults(context);

        // Set here rather than in setScatterDefaults, so resetting the scatter defaults leaves
        // aspect locking as it was; piesPerRow and actionButtonTypePie are likewise outside
        // setPieDefaults.
        scatterAspectLocked = false;
        piesPerRow = 2;
        actionButtonTypePie = 0;
        tableTypeHelp = true;
        precisionHelp = true;
        showDeleteFileHint = true;
        showListColumnsHint = true;
        showSaveLoadHint = true;
        showListFabLongPressHint = true;
        showNewSheetHint = true;
        showPieHint = true;
        showBarHint = true;
        showLineHint = true;
        showScatterHint = true;
        showGraphSettingsHint = true;
        showGraphTextHint = true;
        showGraphColorHint = true;
        showGraphCameraHint = true;
        showGraphRegressionsHint = true;
        showGraphRegClickHint = true;
        showGraphRegPressHint = true;
        showNewGraphsHint = true;
        showSaveFolderSelectHint = true;
        showFolderPasteHint = true;
        showFolderBackHint = true;
        showIconSizeHint = true;
        showFolderOptionsHint = true;
        showNewFolderHint = true;
        showLegacyLoadHint = true;
        showCalculatorSettingsHint = true;
        showOtherActivityHint = true;
        showEqualsHint = true;
        showDmsHint = true;
        showPreviousCalculationsHint = true;
        showCalculusHint = true;
        showScatterResetGraphHint = true;
        showFabHintScatter = true;
        showStackedHelp = true;
        showTruncateHelp = true;
        // Colors here are packed ARGB ints with a fully opaque alpha byte.
        singleColorPaste = 0xFF000000;
        pieScreenshotBackground = 0;
        barScreenshotBackground = 0;
        lineScreenshotBackground = 0;
        scatterScreenshotBackground = 0;
        // Null folder arrays are valid only until load runs, which rebuilds each as an array; save
        // treats null as size 0.
        saveFolderUri = null;
        singleColorFolders = null;
        buttonColorFolders = null;
        sheetFolders = null;
        listFolders = null;
        barChartColorsFolders = null;
        lineGraphColorsFolders = null;
        pieChartColorsFolders = null;
        scatterGraphColorsFolders = null;
        versionNumber = 0;
        cutoutDisplay = 3;
        radiusMult = 0.3f;
        buttonPaddingMult = 0.1f;
        buttonColorPaste = 0xFFFF0000;
        buttonTextColorPaste = 0xFFFFFFFF;
        // getDimension returns the resource dimension converted to pixels as a float.
        screenRadius = context.getResources().getDimension(R.dimen.screen_radius);
        screenBorder = context.getResources().getDimension(R.dimen.screen_border);
    }

    /**
     * Resets the bar chart layout and text, filling the label arrays in place so they keep their
     * sizes of 1000 and 10; sizes come from shared integer resources that the line, pie and
     * scatter setters also use.
     */
    public void setBarChartDefaults(Context context) {
        barChartType = 0;
        barChartVertical = true;
        // Each getInteger call reads an integer resource, so these defaults can differ between
        // resource configurations.
        barMainTitleSize = context.getResources().getInteger(R.integer.mainTitleSize);
        barMarginSize = context.getResources().getInteger(R.integer.margin);
        barLegendSize = context.getResources().getInteger(R.integer.legendSize);
        barCategoriesTextSize = context.getResources().getInteger(R.integer.axisTextSize);
        barNumbersTextSize = context.getResources().getInteger(R.integer.axisTextSize);
        barHorizAxisLabelSize = context.getResources().getInteger(R.integer.axisLabelSize);
        barVertAxisLabelSize = context.getResources().getInteger(R.integer.axisLabelSize);
        barTranspChartBack = true;
        barWidth = 0.5f;
        barGap = 0.5f;
        barChartHeight = 1.0f;
        barNumAxisLabel = "";
        barCatAxisLabel = "";
        barMainTitle = "";
        // Fills every entry with an empty string, so none of the labels is null after defaults.
        Arrays.fill(barAxisLabels, "");
        Arrays.fill(barLegendLabels, "");
        showMainTitleBar = true;
        showBarLegend = true;
        showBarHorizLabel = true;
        showBarVertLabel = true;
        showBarGridNumbers = true;
        barVertLabOrient = 0;
    }

    /**
     * Sets the bar chart colors and one color per bar series; the hue walk gives, for the ten
     * entries, 120, 240, 0, 60, 180, 300, 30, 150, 270 and 15 degrees at saturation and value 0.9.
     */
    public void setBarChartColorDefaults(Context context) {
        barChartBackgroundColor = 0xFFFFFFFF;
        barChartTextColor = ResourcesCompat.getColor(context.getResources(), R.color.originalTextColor, null);
        barChartSubBackgroundColor = 0xFFCCCCCC;
        barChartGridColor = 0xFF000000;
        barChartAxisColor = 0xFF000000;
        // Hues step by a third of the wheel; after each round of three the offset is halved
        float[] hsv = {0.0f, 0.9f, 0.9f};
        float hueOffset = 120.0f;
        int step = 0;
        for (int i = 0; i < barColors.length; i++) {
            // The modulo wraps the third hue of each round, 2 times 120 plus 120 giving 360, back
            // to 0.
            hsv[0] = (step * 120 + hueOffset) % 360.0f;
            barColors[i] = Color.HSVToColor(hsv);
            if (++step == 3) {
                hueOffset *= 0.5f;
                step = 0;
            }
        }
        // The second series color is then replaced by a color resource, so the computed 240 degree
        // hue is not used for that entry.
        barColors[1] = ResourcesCompat.getColor(context.getResources(), R.color.bluebar, null);
    }

    /**
     * Same hue walk and same override of the second entry as the bar colors, giving the ten line
     * series the same defaults as the ten bar series.
     */
    public void setLineColorDefaults(Context context) {
        lineGraphBackgroundColor = 0xFFFFFFFF;
        lineGraphTextColor = ResourcesCompat.getColor(context.getResources(), R.color.originalTextColor, null);
        lineGraphSubBackgroundColor = 0xFFCCCCCC;
        lineGraphGridColor = 0xFF000000;
        lineGraphAxisColor = 0xFF000000;
        // Hues step by a third of the wheel; after each round of three the offset is halved
        float[] hsv = {0.0f, 0.9f, 0.9f};
        float hueOffset = 120.0f;
        int step = 0;
        for (int i = 0; i < lineColors.length; i++) {
            hsv[0] = (step * 120 + hueOffset) % 360.0f;
            lineColors[i] = Color.HSVToColor(hsv);
            if (++step == 3) {
                hueOffset *= 0.5f;
                step = 0;
            }
        }
        lineColors[1] = ResourcesCompat.getColor(context.getResources(), R.color.bluebar, null);
    }

    /**
     * Resets the line chart layout and labels in place, mirroring setBarChartDefaults with
     * line-specific widths and spacing.
     */
    public void setLineDefaults(Context context) {
        lineMainTitleSize = context.getResources().getInteger(R.integer.mainTitleSize);
        lineMarginSize = context.getResources().getInteger(R.integer.margin);
        lineLegendSize = context.getResources().getInteger(R.integer.legendSize);
        lineCategoriesTextSize = context.getResources().getInteger(R.integer.axisTextSize);
        lineNumbersTextSize = context.getResources().getInteger(R.integer.axisTextSize);
        lineHorizAxisLabelSize = context.getResources().getInteger(R.integer.axisLabelSize);
        lineVertAxisLabelSize = context.getResources().getInteger(R.integer.axisLabelSize);
        lineTranspChartBack = true;
        lineGraphWidth = 0.27f;
        lineDataSpacing = 0.5f;
        lineGraphHeight = 1.0f;
        lineNumAxisLabel = "";
        lineCatAxisLabel = "";
        lineMainTitle = "";
        Arrays.fill(lineAxisLabels, "");
        Arrays.fill(lineLegendLabels, "");
        showMainTitleLine = true;
        showLineLegend = true;
        showLineHorizLabel = true;
        showLineVertLabel = true;
        lineTruncate = false;
        showLineGrid = true;
        lineGridLabelBackgroundText = true;
        lineVertLabOrient = 0;
    }

    /**
     * Resets pie layout and text; the title and legend arrays are filled in place, 10 and 1000
     * entries.
     */
    public void setPieDefaults(Context context) {
        donutSize = 0.0f;
        startAngle = 0.0f;
        showMainTitlePie = true;
        showPieTitles = true;
        showPieLegend = true;
        pieMainTitle = "";
        Arrays.fill(pieTitles, "");
        Arrays.fill(pieLegendText, "");
        pieMarginSize = context.getResources().getInteger(R.integer.margin);
        pieSpacingSize = context.getResources().getInteger(R.integer.pieSpacing);
        pieMainTitleSize = context.getResources().getInteger(R.integer.mainTitleSize);
        pieTitlesSize = context.getResources().getInteger(R.integer.pieTitlesSize);
        pieLegendSize = context.getResources().getInteger(R.integer.legendSize);
    }

    /**
     * Runs the hue walk over all 1000 pie colors; as the float offset keeps halving it finally
     * rounds to zero, after which the hues repeat 0, 120 and 240.
     */
    public void setPieColorDefaults(Context context) {
        pieChartTextColor = ResourcesCompat.getColor(context.getResources(), R.color.originalTextColor, null);
        pieChartBackgroundColor = 0xFFFFFFFF;
        // Hues step by a third of the wheel; after each round of three the offset is halved
        float[] hsv = {0.0f, 0.9f, 0.9f};
        float hueOffset = 120.0f;
        int step = 0;
        // No resource override follows here, unlike the bar and line setters.
        for (int i = 0; i < pieColors.length; i++) {
            hsv[0] = (step * 120 + hueOffset) % 360.0f;
            pieColors[i] = Color.HSVToColor(hsv);
            if (++step == 3) {
                hueOffset *= 0.5f;
                step = 0;
            }
        }
    }

    /**
     * Sets the scatter colors; the five series colors are fixed opaque ARGB values, one per index
     * 0 to 4, matching the five-entry scatterColors array.
     */
    public void setScatterColorDefaults(Context context) {
        scatterGraphTextColor = ResourcesCompat.getColor(context.getResources(), R.color.originalTextColor, null);
        scatterGraphBackgroundColor = 0xFFFFFFFF;
        scatterGraphSubBackgroundColor = 0xFFCCCCCC;
        scatterGraphAxisColor = 0xFF000000;
        scatterGraphGridColor = 0xFF444444;
        scatterColors[0] = 0xFFFF0000;
        scatterColors[1] = 0xFF0000FF;
        scatterColors[2] = 0xFF00FF00;
        scatterColors[3] = 0xFFFF00FF;
        scatterColors[4] = 0xFF00FFFF;
    }

    /**
     * Resets scatter layout, plot limits and per-series fitting arrays; resetScatterGraphLimits
     * starts true and the axis limits start at -10 and 10.
     */
    public void setScatterDefaults(Context context) {
        scatterMainTitleSize2 = context.getResources().getInteger(R.integer.mainTitleSize);
        scatterMarginSize = context.getResources().getInteger(R.integer.margin);
        scatterLegendSize = context.getResources().getInteger(R.integer.legendSize);
        scatterHorizAxisLabelSize = context.getResources().getInteger(R.integer.axisLabelSize);
        scatterVertAxisLabelSize = context.getResources().getInteger(R.integer.axisLabelSize);
        scatterNumberSize = context.getResources().getInteger(R.integer.graphNumSize);
        scatterMainTitle = "";
        scatterHorizAxisLabel = "";
        scatterVertAxisLabel = "";
        Arrays.fill(scatterLegendLabels, "");
        showScatterMainTitle = true;
        showScatterHorLabel = true;
        showScatterVertLabel = true;
        showScatterLegend = true;
        showScatterGrid = true;
        scatterTranspChartBack = true;
        scatterVertLabOrient = 0;
        scatterPointSize = 0.5f;
        scatterRegWidth = 0.3f;
        scatterResolutionX = 0.5f;
        scatterResolutionY = 0.5f;
        scatterNumberFadeX = 0.5f;
        scatterNumberFadeY = 0.5f;
        scatterGridNumResX = 1;
        scatterGridNumResY = 1;
        scatterSizeScaleX = 1.0f;
        scatterSizeScaleY = 1.0f;
        scatterCoordShape = 1;
        x1Scatter = -10.0;
        x2Scatter = 10.0;
        y1Scatter = -10.0;
        y2Scatter = 10.0;
        resetScatterGraphLimits = true;
        // Every series starts with type -1, polynomial value 4 and the three double parameters at
        // 1.0, filled across all five entries.
        Arrays.fill(scatterRegTypes, -1);
        Arrays.fill(scatterPolyN, 4);
        Arrays.fill(scatterSinSmallP, 1.0);
        Arrays.fill(scatterSinBigP, 1.0);
        Arrays.fill(scatterLogL, 1.0);
    }
}
