/*
 * Shows scatter graphs of the number lists chosen by the calling screen, with a regressions drawer
 * and a settings drawer, and keeps their display options in the shared AppSettings. onCreate reads
 * the selected lists from the intent, maps each shown tab to its source list through graphIndices,
 * and restores sizes, visibility flags and per-list regression parameters into the
 * ScatterGraphSheet and Regressions views. Callbacks from sliders, check boxes, the settings menu
 * and the regressions panel write each change both to AppSettings and to the graph, and onPause
 * persists them. Two floating action buttons export the image or redraw the graph, one sliding out
 * above the other. A chain of first-run hints is driven through onHintDismissed, and colour sets
 * are saved to or loaded from XML files or a legacy text format.
 */
package zaltara.scientificcalculatorprofadfree;

import ZendaTix.FloatingActionButton;
import ZendaTix.SimpleTextView;
import ZendaTix.SliderView;

import MelsaNo.Regressions;

import TorvoVel.ScatterGraphSheet;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;
import SettingsPackage.SettingsNumber;

import app.filepicker.FilePickerActivity;

import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ErrorPopup;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import androidx.activity.result.contract.ActivityResultContracts;

import app.dialog.ConfirmDialog;
import app.dialog.LegacySaveLoadDialog;
import app.dialog.LoadDialog;

import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;
import stats.XmlDoc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements the listener interfaces of the graph sheet, settings menu, image saver, save/load and
 * confirm dialogs, regressions panel and hint boxes, so each of those components reports back to
 * this one activity.
 */
public class ScatterGraphActivity extends FilePickerActivity implements ScatterGraphSheet.ScatterGraphSheetListener, SettingsItemView.SettingsListener, ImageSaver.SaveCallback, LegacySaveLoadDialog.LegacyLoadListener,
        LoadDialog.OnFileLoadListener, Regressions.RegressionListener, HintBox.HintBoxListener, ConfirmDialog.DialogListener {

    public FrameLayout topLevel;
    public ScatterGraphSheet graphSheet;
    /**
     * Maps a tab position to the index of its source list: graphIndices[tab] selects the slot in
     * the per-list AppSettings arrays (scatterRegTypes, scatterPolyN, scatterSinSmallP,
     * scatterSinBigP, scatterLogL), while the sheet and the regressions views are addressed by the
     * tab position itself.
     */
    int[] graphIndices;
    public SliderView pointSizeSlider, regWidthSlider, fadeResXSlider, fadeResYSlider, numFadeXSlider, numFadeYSlider, graphWidthSlider, graphHeightSlider;
    public CheckBox scrollGraphCheck, mainTitleCheck, legendCheck, horizLabelCheck, vertLabelCheck, gridNumbersCheck;

    public FloatingActionButton fab, secondaryFab;
    /**
     * The button the drawer animator moves; toggleControls sets it when the controls open and
     * clearFabSelection clears it after they close.
     */
    FloatingActionButton activeFab;
    /**
     * With actionButtonTypeScatter equal to this value, secondaryFab rests on screen and fab is
     * the button that slides out when the controls open; with secondaryFabIndex the two roles are
     * swapped.
     */
    private final int primaryFabIndex = 0;
    private final int secondaryFabIndex = 1;
    public LinearLayout controlBackground;
    /**
     * Shows the control strip and fab again; onFocusChanged posts it with a delay and cancels it
     * when focus leaves again.
     */
    Runnable showControlsRunnable;
    public Regressions regressions;

    /**
     * Both launchers are registered in onCreate because registerForActivityResult must be called
     * before the activity is started; their callbacks lead to saveColorsToFile and
     * loadColorsFromFile.
     */
    ActivityResultLauncher saveFileLauncher, openFileLauncher;

    public Settings settingsMenu;
    public AppSettings appSettings;
    public ThemeColors themeManager;
    LanguageHelper languageManager;

    public DrawerLayout drawerLayout;
    ViewGroup settingsDrawer, regsDrawer;
    View settingsButton, answersButton;
    SimpleTextView appTitle;
    /**
     * Moves activeFab vertically between 0 and the scaled -72 as the controls open or close; its
     * end listener decides whether hints show or the moved button is hidden.
     */
    ValueAnimator drawerAnimator = new ValueAnimator();
    /**
     * Duration in milliseconds given to drawerAnimator.
     */
    long animDuration = 150;
    /**
     * Flipped by toggleControls before the animation starts, so the animator's end listener sees
     * the state being moved to.
     */
    boolean controlsVisible = false;
    boolean transitionPending = true;
    boolean showHintsPending = false;
    /**
     * Used only to delay and cancel showControlsRunnable.
     */
    Handler handler = new Handler();

    /**
     * Widens the touch targets of the settings and answers buttons before the event is dispatched:
     * a touch inside an enlarged box is moved to the centre of its button so that button receives
     * it, and other touches pass through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        //to make buttons easier to press:

        int[] location = new int[2];

        //settings button:
        settingsButton.getLocationInWindow(location);
        float width = settingsButton.getWidth();
        float height = settingsButton.getHeight();
        // The settings box runs from the window's left edge to 1.4 button widths past the button's
        // left side, and 1.4 heights down from its top. Example: a button at x=20 that is 100 px
        // wide gives right = 160, so a touch at x=150 is moved to x=70.
        float right = location[0] + width * 1.4f;
        float top = location[1];
        float bottom = top + height * 1.4f;
        float xPos = event.getX();
        float yPos = event.getY();
        if (xPos > 0 && xPos < right && yPos > top && yPos < bottom) {
            event.setLocation(location[0] + width * 0.5f, location[1] + height * 0.5f);
        }

        //answers button (checked against the original touch position):
        answersButton.getLocationInWindow(location);
        width = answersButton.getWidth();
        height = answersButton.getHeight();
        // The answers box starts 0.4 widths left of the button and runs to the right edge of
        // topLevel, again 1.4 heights tall. Both checks use xPos and yPos as read before any
        // change, so a touch inside both boxes ends at the answers button's centre.
        float left = location[0] - width * 0.4f;
        right = topLevel.getWidth();
        top = location[1];
        bottom = top + height * 1.4f;
        if (xPos > left && xPos < right && yPos > top && yPos < bottom) {
            event.setLocation(location[0] + width * 0.5f, location[1] + height * 0.5f);
        }

        //if event was not in any modified regions, then leave x,y at same location:
        return super.dispatchTouchEvent(event);
    }

    /**
     * Back closes the settings drawer if it is open, otherwise the regressions drawer, and leaves
     * the screen only when neither is open.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(settingsDrawer)) {
            drawerLayout.closeDrawer(settingsDrawer);
        } else if (drawerLayout.isDrawerOpen(regsDrawer)) {
            drawerLayout.closeDrawer(regsDrawer);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window resizes for the soft keyboard and starts with it hidden; the volume keys
        // adjust the music stream while this screen is in front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        saveFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                handleSaveResult(result);
            }

            public void handleSaveResult(ActivityResult result) {
                // resetPendingRequest runs before the result is looked at, so the menu, language,
                // stored scatter colours and theme are restored even when the picker was
                // cancelled. In the open case the colours are reloaded from preferences first and
                // only then overwritten by the file.
                resetPendingRequest();
                Intent resultData = result.getData();
                // Without a data intent nothing is written; otherwise the returned "folders" array
                // is kept so onResult can pass it back as "startFolders" on the next pick.
                if (resultData != null) {
                    Uri uri = resultData.getData();
                    //get the string array
                    appSettings.scatterGraphColorsFolders = resultData.getStringArrayExtra("folders");
                    saveColorsToFile(uri);
                }
            }
        });

        openFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                handleOpenResult(result);
            }

            public void handleOpenResult(ActivityResult result) {
                resetPendingRequest();

                Intent resultData = result.getData();
                if (resultData != null) {
                    Uri uri = resultData.getData();
                    //get the string array
                    appSettings.scatterGraphColorsFolders = resultData.getStringArrayExtra("folders");
                    loadColorsFromFile(uri);
                }
            }
        });

        // Loaded from the app's assets and used only for the title view.
        Typeface light = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        settingsButton = findViewById(R.id.settings_button);
        answersButton = findViewById(R.id.answers_button);

        appSettings = AppSettings.getInstance();

        themeManager = ThemeColors.getInstance();
        themeManager.loadThemeColors(this);
        themeManager.loadScatterGraphColors(appSettings.getPreferences(this), this);

        settingsMenu = findViewById(R.id.menuTop);
        settingsMenu.setup(this);

        topLevel = findViewById(R.id.top_level);
        // Turns the system bar insets into top and bottom margins of the main content, whose
        // layout params are cast to DrawerLayout's type, and returns the insets unchanged.
        topLevel.setOnApplyWindowInsetsListener((view, windowInsets) -> {
            ViewGroup.MarginLayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = windowInsets.getSystemWindowInsetTop();
            params.bottomMargin = windowInsets.getSystemWindowInsetBottom();
            return windowInsets;
        });

        settingsDrawer = findViewById(R.id.settingsDrawer);
        // The drawers receive the insets untouched, with no margin applied.
        settingsDrawer.setOnApplyWindowInsetsListener((view, windowInsets) -> {
            return windowInsets;
        });

        regsDrawer = findViewById(R.id.regsDrawer);
        regsDrawer.setOnApplyWindowInsetsListener((view, windowInsets) -> {
            return windowInsets;
        });

        drawerLayout = findViewById(R.id.drawer_top_level);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (drawerView.getId() == R.id.settingsDrawer) {
                    //prevent user from accessing both drawers at once:
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, regsDrawer);
                    // In touch mode focus is left alone; with keyboard or D-pad navigation the
                    // language item takes focus so the drawer can be navigated straight away.
                    if (drawerLayout.isInTouchMode()) {
                        return;
                    }
                    findViewById(R.id.language).requestFocus();
                } else {
                    // The regression click hint (number 5) is shown at the centre of the first
                    // regression element each time this drawer opens while its flag is on; case 5
                    // of onHintDismissed turns the flag off. It runs before the touch-mode check,
                    // so it appears in either mode.
                    if (appSettings.showGraphRegClickHint) {
                        int[] location = new int[2];
                        regressions.elements[0].getLocationInWindow(location);
                        HintBox hints = new HintBox(ScatterGraphActivity.this);
                        hints.setHintBoxListener(ScatterGraphActivity.this);
                        hints.show(languageManager.getString(R.string.graph_regressions_click_hint), 5,
                                location[0] + regressions.elements[0].getWidth() * 0.5f, location[1] + regressions.elements[0].getHeight() * 0.5f);
                    }

                    // Mirrors the settings case: the settings drawer is locked closed while this
                    // drawer is open.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, settingsDrawer);
                    if (drawerLayout.isInTouchMode()) {
                        return;
                    }
                    regressions.elements[0].requestFocus();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (drawerView.getId() == R.id.settingsDrawer) {
                    // Closing the settings drawer resets its items and scrolls it back to the top
                    // for the next opening.
                    settingsMenu.resetItemsAndScrollTop();
                }

                //allow both to be accessed when either one is closed:
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, settingsDrawer);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, regsDrawer);
            }
        });

        languageManager = LanguageHelper.getInstance();
        // The locale is set before any string is read from languageManager further down.
        languageManager.setLocale(this, appSettings.languageIndex);

        appTitle = findViewById(R.id.appTitile);
        appTitle.setTypeface(light);

        Intent intents = getIntent();
        // "selectedLists" holds one flag per x/y pair in Constants.fixedNumbers, and
        // "numScatterGraphs" the number of graphs, default 1; listsArray gets two rows per graph,
        // x then y.
        boolean[] checked = intents.getBooleanArrayExtra("selectedLists");
        int numScatterGraphs = intents.getIntExtra("numScatterGraphs", 1);
        BigDecimal[][] listsArray = new BigDecimal[numScatterGraphs * 2][];  //contains x, y pairs
        //Obtain original scatter graph index corresponding to which reg tab is at:
        graphIndices = new int[numScatterGraphs];
        int count = 0;
        // Copies each checked pair in order and records its pair index in graphIndices, stopping
        // once numScatterGraphs pairs are taken. Example: checked = {false, true, false, true}
        // with 2 graphs gives listsArray = {fixedNumbers[2], fixedNumbers[3], fixedNumbers[6],
        // fixedNumbers[7]} and graphIndices = {1, 3}. If fewer flags are true, the remaining rows
        // stay null and the remaining indices stay 0.
        for (int j = 0; j < Constants.fixedNumbers.length / 2; j++) {
            if (checked[j]) {
                listsArray[count * 2] = Constants.fixedNumbers[j * 2];
                listsArray[count * 2 + 1] = Constants.fixedNumbers[j * 2 + 1];
                graphIndices[count] = j;
                count++;
            }
            if (count >= graphIndices.length) {
                break;
            }
        }

        regressions = findViewById(R.id.regressionsTop);
        // The regressions panel gets the same tab-to-list mapping that the sheet receives with its
        // data.
        regressions.setUp(graphIndices);
        regressions.setRegressionsListener(this);

        graphSheet = findViewById(R.id.scatterGraphSheet);
        graphSheet.setScatterGraphSheetListener(this);

        graphSheet.setData(listsArray, graphIndices);

        // Restores the sheet's sizes and visibility options from AppSettings; the setters in
        // onRangeChanged, onStateChanged, onTextEntered and the check box listeners keep both in
        // step afterwards.
        graphSheet.setMainTitleSize(appSettings.scatterMainTitleSize2);
        graphSheet.setMarginSize(appSettings.scatterMarginSize);
        graphSheet.setHorizLabelSize(appSettings.scatterHorizAxisLabelSize);
        graphSheet.setVertLabelSize(appSettings.scatterVertAxisLabelSize);
        graphSheet.setNumberSize(appSettings.scatterNumberSize);
        graphSheet.setLegendSize(appSettings.scatterLegendSize);
        graphSheet.setVertLabOrient(appSettings.scatterVertLabOrient);
        graphSheet.setTranspChartBack(appSettings.scatterTranspChartBack);

        graphSheet.setMainTitleShow(appSettings.showScatterMainTitle);
        graphSheet.setHorAxLabelShow(appSettings.showScatterHorLabel);
        graphSheet.setVertAxLabelShow(appSettings.showScatterVertLabel);
        graphSheet.setLegendShow(appSettings.showScatterLegend);
        graphSheet.setGridShow(appSettings.showScatterGrid);
        graphSheet.setGridNumberResX(appSettings.scatterGridNumResX);
        graphSheet.setGridNumberResY(appSettings.scatterGridNumResY);
        graphSheet.setCoordShape(appSettings.scatterCoordShape);
        graphSheet.setAspectLocked(appSettings.scatterAspectLocked);

        // For each tab j the per-list values are read at graphIndices[j]: the sheet gets the
        // regression type, degree and three parameters at position j, and the regressions panel
        // gets the degree and the three parameters as its initial values.
        for (int j = 0; j < graphIndices.length; j++) {
            graphSheet.setFunctionTypeValue(appSettings.scatterRegTypes[graphIndices[j]], j);
            graphSheet.setDegree(appSettings.scatterPolyN[graphIndices[j]], j);
            regressions.setInitialPoly(appSettings.scatterPolyN[graphIndices[j]], j);

            graphSheet.setParamAValue(appSettings.scatterSinSmallP[graphIndices[j]], j);
            regressions.setInitialApproxP(appSettings.scatterSinSmallP[graphIndices[j]], j);

            graphSheet.setParamBValue(appSettings.scatterSinBigP[graphIndices[j]], j);
            regressions.setInitialP(appSettings.scatterSinBigP[graphIndices[j]], j);

            graphSheet.setParamCValue(appSettings.scatterLogL[graphIndices[j]], j);
            regressions.setInitialLog(appSettings.scatterLogL[graphIndices[j]], j);
        }

        // Scrolling is not kept in AppSettings: the graph always starts with scrolling off, and
        // the check box below is unchecked to match.
        graphSheet.setGraphScroll(false);

        // The chart background colour item is shown only while the chart background is not
        // transparent; onStateChanged applies the same rule when that option changes.
        if (appSettings.scatterTranspChartBack) {
            findViewById(R.id.chartBackgroundColor).setVisibility(View.GONE);
        } else {
            findViewById(R.id.chartBackgroundColor).setVisibility(View.VISIBLE);
        }

        // The screenshot size text depends on the sheet's width and height, so it is refreshed
        // after each layout change.
        graphSheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateScreenShotSizeText();
            }
        });

        drawerAnimator.setDuration(animDuration);
        drawerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is applied to activeFab, so it must be set before the
                // animator starts; toggleControls sets it on opening and it stays until
                // clearFabSelection runs after closing.
                activeFab.setTranslationY((float) animation.getAnimatedValue());
            }
        });

        drawerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After opening, showHintsPending is set and the reset hint may appear; after
                // closing, transitionPending is set and the button that slid out is hidden again.
                KeyFeedback.playKeyFeedback();
                if (controlsVisible) {
                    showHintsPending = true;
                    showResetHint();
                }
                if (!controlsVisible) {
                    transitionPending = true;
                    clearFabSelection();
                }
            }
        });

        fab = findViewById(R.id.fab);
        secondaryFab = findViewById(R.id.fab2);
        // While the camera or fab hint is still pending the type is forced to secondaryFabIndex,
        // which puts fab on screen; both of those hints are anchored on fab.
        if (appSettings.showGraphCameraHint || appSettings.showFabHintScatter) {
            appSettings.actionButtonTypeScatter = secondaryFabIndex;
        }
        // With primaryFabIndex, secondaryFab stays visible and focusable while fab is hidden; with
        // secondaryFabIndex it is the other way round. bringToFront keeps the resting button above
        // the one that slides out.
        if (appSettings.actionButtonTypeScatter == primaryFabIndex) {
            secondaryFab.bringToFront();
            fab.hide();
            fab.setFocusable(false);
            secondaryFab.setFocusable(true);
            secondaryFab.show();
        } else if (appSettings.actionButtonTypeScatter == secondaryFabIndex) {
            secondaryFab.setFocusable(false);
            fab.setFocusable(true);
            fab.bringToFront();
            fab.show();
            secondaryFab.hide();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the controls are open and longPressFabAction is 1, tapping fab makes it the
                // resting button: the type becomes secondaryFabIndex, the controls close, and
                // clearFabSelection then hides secondaryFab. Otherwise the tap exports the graph
                // image.
                if (controlsVisible && appSettings.longPressFabAction == 1) {
                    appSettings.actionButtonTypeScatter = secondaryFabIndex;
                    fab.bringToFront();
                    KeyFeedback.playKeyFeedback();
                    toggleControls();
                } else {
                    runFabAction();
                }
            }
        });
        secondaryFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same swap for secondaryFab: the type becomes primaryFabIndex, the controls
                // close and fab is then hidden. Otherwise the tap redraws the graph.
                if (controlsVisible && appSettings.longPressFabAction == 1) {
                    appSettings.actionButtonTypeScatter = primaryFabIndex;
                    ScatterGraphActivity.this.secondaryFab.bringToFront();
                    KeyFeedback.playKeyFeedback();
                    toggleControls();
                } else {
                    redrawGraph();
                }
            }
        });
        // Both buttons share one long-press handler, which toggles the controls only from the
        // button resting on screen.
        fab.setOnLongClickListener(new FabLongPressListener());
        secondaryFab.setOnLongClickListener(new FabLongPressListener());

        controlBackground = findViewById(R.id.controlBackground);

        // Each slider below writes its value to the sheet and to the matching AppSettings field,
        // which onPause persists; its starting value is taken from AppSettings after the listener
        // is attached.
        pointSizeSlider = findViewById(R.id.sizeSlider);
        pointSizeSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onValueChanged(float value) {
                graphSheet.setPointSize(value);
                appSettings.scatterPointSize = value;
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        pointSizeSlider.setValue(appSettings.scatterPointSize);

        regWidthSlider = findViewById(R.id.widthSlider);
        regWidthSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onValueChanged(float value) {
                graphSheet.setRegWidth(value);
                appSettings.scatterRegWidth = value;
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        regWidthSlider.setValue(appSettings.scatterRegWidth);

        fadeResXSlider = findViewById(R.id.resSliderX);
        fadeResXSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onValueChanged(float value) {
                graphSheet.setFadeResolutionX(value);
                appSettings.scatterResolutionX = value;
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        fadeResXSlider.setValue(appSettings.scatterResolutionX);

        fadeResYSlider = findViewById(R.id.resSliderY);
        fadeResYSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onValueChanged(float value) {
                graphSheet.setFadeResolutionY(value);
                appSettings.scatterResolutionY = value;
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        fadeResYSlider.setValue(appSettings.scatterResolutionY);

        numFadeXSlider = findViewById(R.id.numSliderX);
        numFadeXSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onValueChanged(float value) {
                graphSheet.setNumberFadeX(value);
                appSettings.scatterNumberFadeX = value;
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        numFadeXSlider.setValue(appSettings.scatterNumberFadeX);

        numFadeYSlider = findViewById(R.id.numSliderY);
        numFadeYSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onValueChanged(float value) {
                graphSheet.setNumberFadeY(value);
                appSettings.scatterNumberFadeY = value;
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        numFadeYSlider.setValue(appSettings.scatterNumberFadeY);

        graphWidthSlider = findViewById(R.id.graphWidth);
        graphWidthSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onValueChanged(float value) {
                graphSheet.setSizeScaleX(value);
                appSettings.scatterSizeScaleX = value;
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        graphWidthSlider.setValue(appSettings.scatterSizeScaleX);

        graphHeightSlider = findViewById(R.id.graphHeight);
        graphHeightSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onValueChanged(float value) {
                graphSheet.setSizeScaleY(value);
                appSettings.scatterSizeScaleY = value;
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        graphHeightSlider.setValue(appSettings.scatterSizeScaleY);

        scrollGraphCheck = findViewById(R.id.scrollGraph);
        mainTitleCheck = findViewById(R.id.showMainTitle);
        legendCheck = findViewById(R.id.showLegend);
        horizLabelCheck = findViewById(R.id.showHorizLabel);
        vertLabelCheck = findViewById(R.id.showVertLabel);
        gridNumbersCheck = findViewById(R.id.showGridNumbers);

        // The boxes are checked before any listener is attached, so setting the initial state
        // plays no feedback and writes nothing back.
        scrollGraphCheck.setChecked(false);
        mainTitleCheck.setChecked(appSettings.showScatterMainTitle);
        legendCheck.setChecked(appSettings.showScatterLegend);
        horizLabelCheck.setChecked(appSettings.showScatterHorLabel);
        vertLabelCheck.setChecked(appSettings.showScatterVertLabel);
        gridNumbersCheck.setChecked(appSettings.showScatterGrid);

        // The text size is the dimension resource in pixels passed through
        // UnitScale.divideByRatio, the same for all six boxes.
        scrollGraphCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        mainTitleCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        gridNumbersCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        legendCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        horizLabelCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        vertLabelCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));

        // Scroll state goes only to the sheet; each of the other boxes also stores its state in
        // AppSettings.
        scrollGraphCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyFeedback.playKeyFeedback();
                graphSheet.setGraphScroll(isChecked);
            }
        });

        mainTitleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyFeedback.playKeyFeedback();
                appSettings.showScatterMainTitle = isChecked;
                graphSheet.setMainTitleShow(isChecked);
            }
        });

        legendCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyFeedback.playKeyFeedback();
                appSettings.showScatterLegend = isChecked;
                graphSheet.setLegendShow(isChecked);
            }
        });

        horizLabelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyFeedback.playKeyFeedback();
                appSettings.showScatterHorLabel = isChecked;
                graphSheet.setHorAxLabelShow(isChecked);
            }
        });

        vertLabelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyFeedback.playKeyFeedback();
                appSettings.showScatterVertLabel = isChecked;
                graphSheet.setVertAxLabelShow(isChecked);
            }
        });

        gridNumbersCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyFeedback.playKeyFeedback();
                appSettings.showScatterGrid = isChecked;
                graphSheet.setGridShow(isChecked);
            }
        });

        showControlsRunnable = new Runnable() {
            @Override
            public void run() {
                controlBackground.setVisibility(View.VISIBLE);
                fab.show();
            }
        };
        // The theme and the localized settings texts are applied only after every view above has
        // been found and set up.
        themeManager.applyTheme(this);

        languageManager.applyScatterGraphSettings(this);
        languageManager.setupScatterGraphOptions(this);

        if (appSettings.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        topLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ScatterGraphLayoutListener(this));

        //show the first pending hint once layout is done:
        if (appSettings.showGraphSettingsHint) {
            // Each start-up hint listener removes itself so it runs after the first layout only.
            // Only the first pending hint, in the order settings, answers, fab, is started here.
            // The others follow through onHintDismissed.
            topLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The location is read at the first layout and used after the 300 ms delay;
                    // the hint carries number 0, which case 0 of onHintDismissed handles.
                    int[] location = new int[2];
                    settingsButton.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(ScatterGraphActivity.this);
                    hintBox.setHintBoxListener(ScatterGraphActivity.this);
                    topLevel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hintBox.show(languageManager.getString(R.string.graph_settings_help), 0,
                                    location[0] + settingsButton.getWidth() * 0.5f, location[1] + settingsButton.getHeight() * 0.5f);
                        }
                    }, 300);
                }
            });
        } else if (appSettings.showGraphRegressionsHint) {
            topLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    // The regressions hint is anchored at the answers button's centre and carries
                    // number 4.
                    answersButton.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(ScatterGraphActivity.this);
                    hintBox.setHintBoxListener(ScatterGraphActivity.this);
                    topLevel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hintBox.show(languageManager.getString(R.string.graph_regressions_hint), 4,
                                    location[0] + answersButton.getWidth() * 0.5f, location[1] + answersButton.getHeight() * 0.5f);
                        }
                    }, 300);
                }
            });
        } else if (appSettings.showFabHintScatter) {
            topLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The fab hint is shown without delay, and closing it toggles the controls.
                    topLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    fab.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(ScatterGraphActivity.this);
                    hintBox.setHintBoxListener(ScatterGraphActivity.this);
                    hintBox.setHintBoxCloseListener(new HintBox.HintBoxCloseListener() {
                        @Override
                        public void onClose() {
                            toggleControls();
                        }
                    });
                    hintBox.show(languageManager.getString(R.string.fab_hint), 8,
                            location[0] + fab.getWidth() * 0.5f, location[1] + fab.getHeight() * 0.5f);
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scatter_graph;
    }

    /**
     * Restores the screen after an external picker returns: rebuilds the settings menu and its
     * localized texts, reloads the scatter colours from preferences, reapplies the theme and
     * system bar flags, then relayouts the regressions title.
     */
    @Override
    protected void resetPendingRequest() {
        settingsMenu.setup(this);
        languageManager.applyScatterGraphSettings(this);
        languageManager.setupScatterGraphOptions(this);

        themeManager.loadScatterGraphColors(appSettings.getPreferences(this), this);
        themeManager.applyTheme(this);

        applySystemUiFlags();
        onPrepareUi();
    }

    @Override
    public void onPrepareUi() {
        // Guarded so nothing happens while regressions or its title is not set.
        if (regressions != null && regressions.title != null) {
            regressions.title.requestLayout();
        }
    }

    @Override
    public void onComplete() {
        // Runs on the UI thread because it touches the fab view; it requests a garbage collection
        // and ends the fab's processing state.
        runOnUiThread(new Runnable() {
            public void run() {
                Runtime.getRuntime().gc();
                fab.setProcessing(false);
            }
        });
    }

    /**
     * A long press toggles the controls only on the resting button: fab2 under primaryFabIndex,
     * fab under secondaryFabIndex. Returning false for the other button leaves the long press
     * unhandled.
     */
    public class FabLongPressListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View buttonView) {
            if ((appSettings.actionButtonTypeScatter == primaryFabIndex && buttonView.getId() == R.id.fab2) ||
                    (appSettings.actionButtonTypeScatter == secondaryFabIndex && buttonView.getId() == R.id.fab)) {
                toggleControls();
                KeyFeedback.playKeyFeedback();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * nextHint is the number the dismissed hint was shown with in this class; each case clears
     * that hint's flag, and cases 0 to 3 start the next pending hint. The order is settings (0),
     * regressions (4), text (1), colour (2), camera (3), fab (8); cases 4 to 8 only clear their
     * flag, except case 4, which moves on to the text hint.
     */
    @Override
    public void onHintDismissed(int nextHint) {
        int[] location = new int[2];
        float[] loc = new float[2];
        switch (nextHint) {
            case 0:
                appSettings.showGraphSettingsHint = false;
                if (appSettings.showGraphRegressionsHint) {
                    answersButton.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(languageManager.getString(R.string.graph_regressions_hint), 4,
                            location[0] + answersButton.getWidth() * 0.5f, location[1] + answersButton.getHeight() * 0.5f);
                } else if (appSettings.showGraphTextHint && graphSheet.mainTitle.getVisibility() == View.VISIBLE) {
                    graphSheet.mainTitle.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(languageManager.getString(R.string.graph_text_hint), 1,
                            location[0] + graphSheet.mainTitle.getWidth() * 0.5f * graphSheet.getScaleX(), location[1] + graphSheet.mainTitle.getHeight() * 0.5f * graphSheet.getScaleY());
                }
                break;
            case 1:
                appSettings.showGraphTextHint = false;

                if (appSettings.showGraphColorHint && graphSheet.legend.getVisibility() == View.VISIBLE) {
                    // The legend supplies the anchor point through loc, which is used as window
                    // coordinates as it is.
                    graphSheet.legend.locateSectorCenter(loc);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(languageManager.getString(R.string.graph_color_hint), 2,
                            loc[0], loc[1]);
                }
                break;
            case 2:
                appSettings.showGraphColorHint = false;
                if (appSettings.showGraphCameraHint) {
                    fab.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(languageManager.getString(R.string.graph_camera_hint), 3,
                            location[0] + fab.getWidth() * 0.5f, location[1] + fab.getHeight() * 0.5f);
                }
                break;
            case 3:
                appSettings.showGraphCameraHint = false;
                if (appSettings.showFabHintScatter) {
                    fab.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    // As with the start-up fab hint, closing this one toggles the controls.
                    hintBox.setHintBoxCloseListener(new HintBox.HintBoxCloseListener() {
                        @Override
                        public void onClose() {
                            toggleControls();
                        }
                    });
                    hintBox.show(languageManager.getString(R.string.fab_hint), 8,
                            location[0] + fab.getWidth() * 0.5f, location[1] + fab.getHeight() * 0.5f);
                }
                break;
            case 4:
                appSettings.showGraphRegressionsHint = false;
                if (appSettings.showGraphTextHint && graphSheet.mainTitle.getVisibility() == View.VISIBLE) {
                    graphSheet.mainTitle.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(languageManager.getString(R.string.graph_text_hint), 1,
                            location[0] + graphSheet.mainTitle.getWidth() * 0.5f * graphSheet.getScaleX(), location[1] + graphSheet.mainTitle.getHeight() * 0.5f * graphSheet.getScaleY());
                }
                break;
            case 5:
                appSettings.showGraphRegClickHint = false;
                break;
            case 6:
                appSettings.showGraphRegPressHint = false;
                break;
            case 7:
                appSettings.showScatterResetGraphHint = false;
                break;
            case 8:
                appSettings.showFabHintScatter = false;
                break;
        }
    }

    /**
     * Exports the graph as an image. Without a save folder URI or an existing current folder it
     * shows the folder prompt at the fab's centre instead; otherwise it locates the images folder
     * when needed and shows an error if exportBitmap returns false.
     */
    public void runFabAction() {
        int[] location = new int[2];
        if (appSettings.saveFolderUri == null || currentFolder == null || !currentFolder.exists()) {
            fab.getLocationInWindow(location);
            showFolderPrompt(location[0] + fab.getWidth() * 0.5f, location[1] + fab.getHeight() * 0.5f, true);
        } else {
            if (imagesFolder == null || !imagesFolder.exists()) {
                findImagesFolder();
            }
            if (!graphSheet.exportBitmap(getContentResolver(), imagesFolder, this, fab)) {
                ErrorPopup popup = new ErrorPopup(this, R.string.image_too_big);
                popup.show();
            }
        }
    }

    @Override
    public void onSliderChanged(int resID, int itemId, float value) {
    }

    /**
     * Each toggle is stored in AppSettings and applied at once; item ids not listed are ignored.
     */
    @Override
    public void onStateChanged(int resID, int itemId, boolean isChecked) {
        if (itemId == R.id.keepPhoneOn) {
            appSettings.keepScreenOn = isChecked;
            if (isChecked) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (itemId == R.id.hideStatusBar) {
            appSettings.hideStatusBar = isChecked;
            applySystemUiFlags();
        } else if (itemId == R.id.hideNavigationBar) {
            appSettings.hideNavigationBar = isChecked;
            applySystemUiFlags();
        } else if (itemId == R.id.lockAspectRatio) {
            appSettings.scatterAspectLocked = isChecked;
            graphSheet.setAspectLocked(isChecked);
        } else if (itemId == R.id.transparentChartBack) {
            appSettings.scatterTranspChartBack = isChecked;
            graphSheet.setTranspChartBack(isChecked);
            findViewById(R.id.chartBackgroundColor).setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Posted to the item's view, so the text is set later on the UI thread rather than inside the
     * layout callback that calls this. Both sides are multiplied by screenshotMultiplier:
     * multiplier 2 and a 1080×1500 sheet give "  (2160×3000)".
     */
    public void updateScreenShotSizeText() {
        settingsMenu.getItemById(R.id.screenShotSize).post(new Runnable() {
            @Override
            public void run() {
                SettingsNumber item = (SettingsNumber) settingsMenu.getItemById(R.id.screenShotSize);
                item.setSuplementalText("  (" + (appSettings.screenshotMultiplier * graphSheet.getWidth()) + "×" +
                        appSettings.screenshotMultiplier * graphSheet.getHeight() + ")");
            }
        });
    }


    /**
     * Clears both pending flags, then animates activeFab to UnitScale.scaleUp(-72) when opening or
     * back to 0 when closing. On opening it first picks and shows the sliding button from
     * actionButtonTypeScatter; on closing it moves the one chosen on opening. controlsVisible
     * flips before start so the end listener sees the new state.
     */
    public void toggleControls() {
        transitionPending = false;
        showHintsPending = false;
        if (controlsVisible) {
            drawerAnimator.setFloatValues(UnitScale.scaleUp(-72), 0);
        } else {
            drawerAnimator.setFloatValues(0, UnitScale.scaleUp(-72));
            if (appSettings.actionButtonTypeScatter == primaryFabIndex) {
                activeFab = fab;
                fab.show();
                fab.setFocusable(true);
            } else if (appSettings.actionButtonTypeScatter == secondaryFabIndex) {
                activeFab = secondaryFab;
                secondaryFab.show();
                secondaryFab.setFocusable(true);
            }
        }
        controlsVisible = !controlsVisible;
        drawerAnimator.start();
    }

    /**
     * Called from the animator's end listener after the controls open; while its flag is set it
     * shows the reset hint (number 7) at secondaryFab's centre, and closing that hint toggles the
     * controls again.
     */
    public void showResetHint() {
        if (appSettings.showScatterResetGraphHint) {
            int[] location = new int[2];
            secondaryFab.getLocationInWindow(location);
            HintBox hintBox = new HintBox(this);
            hintBox.setHintBoxListener(this);
            hintBox.setHintBoxCloseListener(new HintBox.HintBoxCloseListener() {
                @Override
                public void onClose() {
                    toggleControls();
                }
            });
            hintBox.show(languageManager.getString(R.string.reset_graph_hint), 7,
                    location[0] + secondaryFab.getWidth() * 0.5f, location[1] + secondaryFab.getHeight() * 0.5f);
        }
    }

    public void redrawGraph() {
        KeyFeedback.playKeyFeedback();
        graphSheet.redraw();
    }

    /**
     * Answers the LegacySaveLoadDialog: button 0 saves and 1 loads through FileSelectActivity with
     * "type" 0 or 1 and "xmlFileType" 7, starting in the last folders when they are known. Without
     * a usable save folder it shows the folder prompt at the save/load item. Button 2 opens the
     * legacy LoadDialog.
     */
    @Override
    public void onResult(int buttonID, int requestID) {
        if (buttonID == 0) {
            if (appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists()) {
                Intent intent = new Intent(this, FileSelectActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("xmlFileType", 7);
                if (appSettings.scatterGraphColorsFolders != null) {
                    intent.putExtra("startFolders", appSettings.scatterGraphColorsFolders);
                }
                saveFileLauncher.launch(intent);
            } else {
                int[] location = new int[2];
                View view = settingsMenu.getItemById(R.id.saveLoadScatterColors);
                view.getLocationInWindow(location);
                showFolderPrompt(location[0] + view.getWidth() * 0.5f, location[1] + view.getHeight() * 0.5f, true);
            }
        } else if (buttonID == 1) {
            if (appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists()) {
                Intent intent = new Intent(this, FileSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("xmlFileType", 7);
                if (appSettings.scatterGraphColorsFolders != null) {
                    intent.putExtra("startFolders", appSettings.scatterGraphColorsFolders);
                }
                openFileLauncher.launch(intent);
            } else {
                int[] location = new int[2];
                View view = settingsMenu.getItemById(R.id.saveLoadScatterColors);
                view.getLocationInWindow(location);
                showFolderPrompt(location[0] + view.getWidth() * 0.5f, location[1] + view.getHeight() * 0.5f, true);
            }
        } else if (buttonID == 2) {
            String messageText = "";
            String id = "";
            // Only request 5473, which onItemSelected gives the LegacySaveLoadDialog, sets the
            // message and id; any other request leaves both empty. The LoadDialog uses 8472, which
            // onFileLoaded checks.
            if (requestID == 5473) {
                messageText = languageManager.getString(R.string.load_scatter_graph_colors);
                id = "scatter_graph_colors";
            }
            int[] location = new int[2];
            View view = settingsMenu.getItemById(R.id.saveLoadScatterColors);
            LoadDialog dialog = new LoadDialog(this, id, messageText, 8472);
            dialog.setListener(this);
            dialog.setTouchable(true);
            dialog.setAnimated(true);

            view.getLocationInWindow(location);
            dialog.setAnchorX(location[0] + view.getWidth() * 0.5f);
            dialog.setAnchorY(location[1] + view.getHeight() * 0.5f);
            dialog.show();
        }
    }

    public void saveColorsToFile(Uri uri) {
        // Mode "wt" opens for writing with truncation, so overwriting a longer file leaves no
        // trailing data.
        try (OutputStream outStream = getContentResolver().openOutputStream(uri, "wt")) {
            XmlDoc doc = XmlDoc.create("scatter_graph_colors");
            if (doc == null) {
                throw new Exception("unable to create xml doc");
            }
            Element root = doc.findElement("scatter_graph_colors");
            // Element names and fields pair up as read back in loadColorsFromFile:
            // scatter_background_color holds scatterGraphBackgroundColor, while
            // scatter_graph_background_color holds scatterGraphSubBackgroundColor. One
            // scatter_color follows per entry of scatterColors.
            doc.addTextChild(root, "scatter_background_color", appSettings.scatterGraphBackgroundColor);
            doc.addTextChild(root, "scatter_graph_text_color", appSettings.scatterGraphTextColor);
            doc.addTextChild(root, "scatter_graph_background_color", appSettings.scatterGraphSubBackgroundColor);
            doc.addTextChild(root, "scatter_graph_grid_color", appSettings.scatterGraphGridColor);
            doc.addTextChild(root, "scatter_graph_axis_color", appSettings.scatterGraphAxisColor);
            Element eList = doc.addChild(root, "scatter_colors");
            for (int i : appSettings.scatterColors) {
                doc.addTextChild(eList, "scatter_color", i);
            }
            doc.write(outStream);
        } catch (Exception e) {
            // Any failure, a null document included, shows the error and tries to delete the
            // partly written document; try-with-resources has already closed the stream here, and
            // a failed delete is ignored.
            ErrorPopup popup = new ErrorPopup(this, R.string.Unable_to_save);
            popup.show();
            try {
                DocumentsContract.deleteDocument(getContentResolver(), uri);
            } catch (Exception ex) {
                //ignore
            }
        }
    }

    public void loadColorsFromFile(Uri uri) {
        boolean valid = true;
        boolean base = true;
        try (InputStream inStream = getContentResolver().openInputStream(uri)) {
            // Defaults are set first, so any colour missing from the file or failing to parse
            // keeps its default.
            appSettings.setScatterColorDefaults(this);
            XmlDoc doc = XmlDoc.parseStream(inStream);
            Element root = doc.findElement("scatter_graph_colors");
            // A missing root, or any stream or parse failure, sets base to false and ends with
            // Invalid_xml; a bad single value only sets valid to false and ends with
            // Partially_invalid_xml after the good values are applied.
            if (root == null) {
                throw new Exception();
            }
            // Each colour is parsed in its own try, so one bad element does not stop the others.
            try {
                appSettings.scatterGraphBackgroundColor = Integer.parseInt(doc.getChildText(root, "scatter_background_color"));
            } catch (Exception e) {
                valid = false;
            }
            try {
                appSettings.scatterGraphTextColor = Integer.parseInt(doc.getChildText(root, "scatter_graph_text_color"));
            } catch (Exception e) {
                valid = false;
            }
            try {
                appSettings.scatterGraphSubBackgroundColor = Integer.parseInt(doc.getChildText(root, "scatter_graph_background_color"));
            } catch (Exception e) {
                valid = false;
            }
            try {
                appSettings.scatterGraphGridColor = Integer.parseInt(doc.getChildText(root, "scatter_graph_grid_color"));
            } catch (Exception e) {
                valid = false;
            }
            try {
                appSettings.scatterGraphAxisColor = Integer.parseInt(doc.getChildText(root, "scatter_graph_axis_color"));
            } catch (Exception e) {
                valid = false;
            }
            Node eList = doc.findChild(root, "scatter_colors");
            if (eList != null) {
                NodeList children = eList.getChildNodes();
                int counter = 0;
                // Only scatter_color elements count, so whitespace nodes and other tags are
                // skipped. counter advances even when a value fails, keeping later colours in
                // their slots, and elements beyond scatterColors.length are ignored. Example:
                // elements "1", "x", "3" set slots 0 and 2, leave slot 1 at its default and mark
                // the file partially invalid.
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    if ((child instanceof Element) && ((Element) child).getTagName().equals("scatter_color")) {
                        try {
                            appSettings.scatterColors[counter] = Integer.parseInt(child.getTextContent());
                        } catch (Exception e) {
                            valid = false;
                        }
                        counter++;
                        if (counter >= appSettings.scatterColors.length) {
                            break;
                        }
                    }
                }
            }
            // Reached only when the whole document was read.
            themeManager.applyTheme(this);
            graphSheet.invalidate();
        } catch (Exception e) {
            base = false;

        }
        ErrorPopup popup;
        if (!base) {
            popup = new ErrorPopup(this, R.string.Invalid_xml);
            popup.show();
            return;
        } else if (!valid) {
            popup = new ErrorPopup(this, R.string.Partially_invalid_xml);
            popup.show();
        }
    }

    /**
     * Hides and unfocuses the sliding button named by actionButtonTypeScatter and drops activeFab;
     * called from the animator's end listener after the controls close.
     */
    public void clearFabSelection() {
        if (appSettings.actionButtonTypeScatter == primaryFabIndex) {
            fab.setFocusable(false);
            fab.hide();
        } else if (appSettings.actionButtonTypeScatter == secondaryFabIndex) {
            secondaryFab.setFocusable(false);
            secondaryFab.hide();
        }
        activeFab = null;
    }

    /**
     * Leaving the list hides the control strip and fab at once and cancels any pending reshow;
     * coming back shows them after 100 ms, so returning and leaving again within that time never
     * shows them.
     */
    @Override
    public void onFocusChanged(boolean leftList) {
        if (leftList) {
            handler.removeCallbacks(showControlsRunnable);
            controlBackground.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        } else {
            handler.postDelayed(showControlsRunnable, 100);
        }
    }

    /**
     * Each range item is stored in AppSettings and applied to the sheet, except screenShotSize,
     * which changes only the multiplier and the size text.
     */
    @Override
    public void onRangeChanged(int resID, int itemID, int p) {
        if (itemID == R.id.screenShotSize) {
            appSettings.screenshotMultiplier = p;
            updateScreenShotSizeText();
        } else if (itemID == R.id.gridNumResX) {
            appSettings.scatterGridNumResX = p;
            graphSheet.setGridNumberResX(p);
        } else if (itemID == R.id.gridNumResY) {
            appSettings.scatterGridNumResY = p;
            graphSheet.setGridNumberResY(p);
        } else if (itemID == R.id.mainTitleSize) {
            appSettings.scatterMainTitleSize2 = p;
            graphSheet.setMainTitleSize(p);
        } else if (itemID == R.id.marginSize) {
            appSettings.scatterMarginSize = p;
            graphSheet.setMarginSize(p);
        } else if (itemID == R.id.legendSize) {
            appSettings.scatterLegendSize = p;
            graphSheet.setLegendSize(p);
        } else if (itemID == R.id.horizAxisLabelSize) {
            appSettings.scatterHorizAxisLabelSize = p;
            graphSheet.setHorizLabelSize(p);
        } else if (itemID == R.id.vertAxisLabelSize) {
            appSettings.scatterVertAxisLabelSize = p;
            graphSheet.setVertLabelSize(p);
        }
        if (itemID == R.id.numbersSize) {
            appSettings.scatterNumberSize = p;
            graphSheet.setNumberSize(p);
        }
    }

    @Override
    public void onSelectionChanged(int resID, int itemID, int position) {

        //theme colors are only editable when a custom theme mode is active:
        if (AppSettings.customNumber != 0) {
            // Each theme item sets one themeManager field, reapplies the theme and returns before
            // the graph colour items are checked.
            if (itemID == R.id.themeColor) {
                themeManager.themeColor = position;
                themeManager.applyTheme(this);
                return;
            } else if (itemID == R.id.themeTextColor) {
                themeManager.themeTextColor = position;
                themeManager.applyTheme(this);
                return;
            } else if (itemID == R.id.themeControlsBackground) {
                themeManager.backgroundColor2 = position;
                themeManager.applyTheme(this);
                return;
            } else if (itemID == R.id.themeControlsText) {
                themeManager.controlTextColor = position;
                themeManager.applyTheme(this);
                return;
            }
        }

        // Graph colour items store the picked value in AppSettings, and reset makes the theme be
        // reapplied once at the end. The axis colour applies the theme itself and clears reset, so
        // it is also applied once; unknown ids change nothing.
        boolean reset = true;
        if (itemID == R.id.textColor) {
            appSettings.scatterGraphTextColor = position;
        } else if (itemID == R.id.backgroundColor) {
            appSettings.scatterGraphBackgroundColor = position;
        } else if (itemID == R.id.chartBackgroundColor) {
            appSettings.scatterGraphSubBackgroundColor = position;
        } else if (itemID == R.id.chartGridColor) {
            appSettings.scatterGraphGridColor = position;
        } else if (itemID == R.id.chartAxisColor) {
            appSettings.scatterGraphAxisColor = position;
            themeManager.applyTheme(this);
            reset = false;
        } else {
            reset = false;
        }
        if (reset) {
            themeManager.applyTheme(this);
        }
    }

    @Override
    public void onTextEntered(int resID, int itemID, int p, String text) {
        // A new language sets the locale and reapplies the localized settings texts.
        if (itemID == R.id.language) {
            appSettings.languageIndex = p;
            languageManager.setLocale(this, p);
            languageManager.applyScatterGraphSettings(this);
            languageManager.setupScatterGraphOptions(this);
        } else if (itemID == R.id.fabLongPress) {
            appSettings.longPressFabAction = p;
        } else if (itemID == R.id.coordShape) {
            appSettings.scatterCoordShape = p;
            graphSheet.setCoordShape(p);
        }
        // A second chain separate from the one above; no id appears in both, so at most one branch
        // across the two runs.
        if (itemID == R.id.screenShotBackground) {
            appSettings.scatterScreenshotBackground = p;
        } else if (itemID == R.id.vertLabOrient) {
            appSettings.scatterVertLabOrient = p;
            graphSheet.setVertLabOrient(p);
        } else if (itemID == R.id.colorScheme) {
            // The scatter colours are committed to preferences after the scheme index changes,
            // then reloaded from them before the theme is reapplied.
            appSettings.colorScheme = p;

            SharedPreferences.Editor editor = appSettings.getEditor(this);
            themeManager.saveScatterGraphColors(editor);
            editor.commit();

            themeManager.loadScatterGraphColors(appSettings.getPreferences(this), this);
            themeManager.applyTheme(this);
        } else if (itemID == R.id.customNumber) {

            // 0 disables and 1 enables the plain theme controls; other values leave them as they
            // are. The colours are committed while AppSettings.customNumber still holds the old
            // value and reloaded once it holds the new one.
            if (p == 0) {
                settingsMenu.disableThemeControlsPlain();
            }
            if (p == 1) {
                settingsMenu.enableThemeControlsPlain();
            }

            SharedPreferences.Editor editor = appSettings.getEditor(this);
            themeManager.saveScatterGraphColors(editor);
            editor.commit();

            AppSettings.customNumber = p;

            themeManager.loadScatterGraphColors(appSettings.getPreferences(this), this);
            themeManager.applyTheme(this);

        }
    }

    @Override
    public void onItemSelected(int resID, int itemID) {
        if (itemID == R.id.selectSaveFile) {
            int[] location = new int[2];
            View view = settingsMenu.findViewById(R.id.selectSaveFile);
            view.getLocationInWindow(location);
            // This folder prompt gets false as its third argument, unlike the calls from
            // runFabAction and onResult.
            showFolderPrompt(location[0] + view.getWidth() * 0.5f, location[1] + view.getHeight() * 0.5f, false);

        } else if (itemID == R.id.resetColors) {
            int[] location = new int[2];
            // Confirm request 0 resets the theme colours in onConfirmResult; request 1 further
            // down resets the scatter colours.
            ConfirmDialog confirmPopup = new ConfirmDialog(this, R.string.reset_yes_no, 0);
            confirmPopup.setListener(this);
            confirmPopup.setTouchable(true);
            confirmPopup.setAnimated(true);
            confirmPopup.setGravity(0);
            View view = settingsMenu.findViewById(R.id.resetColors);
            view.getLocationInWindow(location);
            // measure runs first so the content size is known; the popup is then centred over the
            // item. Example: an item at x=40, 300 px wide, with 200 px of content gives offset x =
            // 40 + (300 - 200) * 0.5 = 90.
            confirmPopup.measure();
            confirmPopup.setOffset(location[0] + (view.getWidth() - confirmPopup.getContentWidth()) * 0.5f, location[1] + (view.getHeight() - confirmPopup.getContentHeight()) * 0.5f);
            confirmPopup.setAnchorX(location[0] + view.getWidth() * 0.5f);
            confirmPopup.setAnchorY(location[1] + view.getHeight() * 0.5f);
            confirmPopup.show();

        } else if (itemID == R.id.saveLoadScatterColors) {
            View v = settingsMenu.getItemById(R.id.saveLoadScatterColors);
            // 5473 is the request id that onResult compares when choosing the legacy load message.
            LegacySaveLoadDialog dialog = new LegacySaveLoadDialog(this, 5473, R.string.Scatter_colors);
            dialog.setListener(this);
            dialog.setTouchable(true);
            dialog.setAnimated(true);
            int[] location = new int[2];
            v.getLocationInWindow(location);
            dialog.setAnchorX(location[0] + v.getWidth() * 0.5f);
            dialog.setAnchorY(location[1] + v.getHeight() * 0.5f);
            dialog.show();
        } else if (itemID == R.id.resetScatterColors) {
            int[] location = new int[2];
            ConfirmDialog confirmPopup = new ConfirmDialog(this, R.string.reset_yes_no, 1);
            confirmPopup.setListener(this);
            confirmPopup.setTouchable(true);
            confirmPopup.setAnimated(true);
            confirmPopup.setGravity(0);
            View view = settingsMenu.findViewById(R.id.resetScatterColors);
            view.getLocationInWindow(location);
            confirmPopup.measure();
            confirmPopup.setOffset(location[0] + (view.getWidth() - confirmPopup.getContentWidth()) * 0.5f, location[1] + (view.getHeight() - confirmPopup.getContentHeight()) * 0.5f);
            confirmPopup.setAnchorX(location[0] + view.getWidth() * 0.5f);
            confirmPopup.setAnchorY(location[1] + view.getHeight() * 0.5f);
            confirmPopup.show();
        } else {
            // Any other item is handed to setSelectionMode with its id.
            setSelectionMode(itemID);
        }
    }

    @Override
    public void onFileLoaded(String text, int requestCode) {
        // Reads the legacy plain-text format: one integer per line, five single colours in the
        // order background, text, chart background, grid, axis, then up to scatterColors.length
        // list colours.
        if (requestCode == 8472) {
            try {
                BufferedReader reader = new BufferedReader(new StringReader(text));
                String line = reader.readLine();
                // Integer.parseInt throws on a null line, so a file with fewer than five lines
                // stops here. Values already assigned keep their new values, the theme is
                // reapplied and an error is shown.
                appSettings.scatterGraphBackgroundColor = Integer.parseInt(line);
                line = reader.readLine();
                appSettings.scatterGraphTextColor = Integer.parseInt(line);
                line = reader.readLine();
                appSettings.scatterGraphSubBackgroundColor = Integer.parseInt(line);
                line = reader.readLine();
                appSettings.scatterGraphGridColor = Integer.parseInt(line);
                line = reader.readLine();
                appSettings.scatterGraphAxisColor = Integer.parseInt(line);
                // A file that ends early stops the list, and the remaining list colours keep their
                // earlier values; a line that is not an integer throws and is handled below.
                for (int i = 0; i < appSettings.scatterColors.length; i++) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    appSettings.scatterColors[i] = Integer.parseInt(line);
                }
                themeManager.applyTheme(this);
                graphSheet.refreshGraphs();
            } catch (Exception e) {
                // The theme and graphs are refreshed even on failure, because earlier lines may
                // already have changed colours.
                themeManager.applyTheme(this);
                graphSheet.refreshGraphs();
                ErrorPopup popup = new ErrorPopup(this, R.string.Invalid_xml);
                popup.show();
            }
        }
    }

    @Override
    public void onConfirmResult(boolean choice, int requestCode) {
        // Request 0 reloads the theme colours, reapplies them and commits the scatter colours;
        // request 1 restores the scatter colour defaults and refreshes the graphs. A negative
        // choice does nothing.
        if (requestCode == 0 && choice) {
            themeManager.loadThemeColors(this);
            themeManager.applyTheme(this);

            SharedPreferences.Editor editor = appSettings.getEditor(this);
            themeManager.saveScatterGraphColors(editor);
            editor.commit();
        }
        if (requestCode == 1 && choice) {
            appSettings.setScatterColorDefaults(this);
            themeManager.applyTheme(this);
            graphSheet.refreshGraphs();
        }
    }

    @Override
    public void onPointChanged(double[] xy, int pointIndex, int chartIndex, String mode) {
        // chartIndex is a tab position, which indexes regressions.elements directly.
        regressions.elements[chartIndex].updatePoints(xy, pointIndex, mode);
    }

    @Override
    public void onLChanged(int index, double value) {
        // Stored at the list index but sent to the sheet at the tab position. Example:
        // graphIndices = {1, 3} and index 1 store at scatterLogL[3] and update the sheet's second
        // graph; the next three callbacks use the same mapping.
        appSettings.scatterLogL[graphIndices[index]] = value;
        graphSheet.setParamC(value, index);
    }

    @Override
    public void onApproxPChanged(int index, double value) {
        appSettings.scatterSinSmallP[graphIndices[index]] = value;
        graphSheet.setParamA(value, index);
    }

    @Override
    public void onPChanged(int index, double value) {
        appSettings.scatterSinBigP[graphIndices[index]] = value;
        graphSheet.setParamB(value, index);
    }

    @Override
    public void onNChanged(int index, int value) {
        appSettings.scatterPolyN[graphIndices[index]] = value;
        graphSheet.setPolynomialDegree(value, index);
    }

    @Override
    public void onRegressionTypeChanged(int index, int value) {
        if (appSettings.showGraphRegPressHint) {
            // hintType is value + 1, so the press hint (number 6) appears only for values 3, 9, 10
            // and 12, at the centre of that tab's regression element, each time until case 6 of
            // onHintDismissed clears its flag.
            int hintType = value + 1;
            if (hintType == 4 || hintType == 11 ||
                    hintType == 10 || hintType == 13) {
                int[] location = new int[2];
                regressions.elements[index].getLocationInWindow(location);
                HintBox hintBox = new HintBox(this);
                hintBox.setHintBoxListener(this);
                hintBox.show(languageManager.getString(R.string.graph_regressions_press_hint), 6,
                        location[0] + regressions.elements[index].getWidth() * 0.5f, location[1] + regressions.elements[index].getHeight() * 0.5f);
            }
        }
        // The hint is shown before the new type is stored and applied to the sheet.
        appSettings.scatterRegTypes[graphIndices[index]] = value;
        graphSheet.setFunctionType(value, index);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // acquire here pairs with release in onStop; the haptic feedback item is hidden when there
        // is no vibrator.
        KeyFeedback.acquire(this);
        if (KeyFeedback.vibrator == null || !KeyFeedback.vibrator.hasVibrator()) {
            settingsMenu.getItemById(R.id.hapticFeedback).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyFeedback.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sheet's resources when the activity is destroyed.
        graphSheet.recycle();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Settings are persisted on every pause: graph bounds first, then appSettings, then the
        // scatter colours with a synchronous commit.
        graphSheet.saveGraphBounds();
        appSettings.save(this);

        SharedPreferences.Editor editor = appSettings.getEditor(this);
        themeManager.saveScatterGraphColors(editor);
        editor.commit();
    }

    public void regsPress(View view) {
        KeyFeedback.playKeyFeedback();
        // Opens the regressions drawer; its drawer listener then locks the settings drawer closed.
        drawerLayout.openDrawer(regsDrawer);
    }

    public void settingsPress(View view) {
        KeyFeedback.playKeyFeedback();
        // Opens the settings drawer; its drawer listener then locks the regressions drawer closed.
        drawerLayout.openDrawer(settingsDrawer);
    }

}
