/*
 * Shows one pie chart for each number list chosen on the calling screen, with sliders, check boxes
 * and a settings drawer that change how the charts look. Every change is written into the shared
 * AppSettings and ThemeColors objects and pushed straight to the PieChartSheet, and onPause
 * persists them. Pie colors can be saved to or loaded from an XML document through
 * FileSelectActivity, or read from the plain-text lists of LegacySaveLoadDialog and LoadDialog.
 * The floating button saves the sheet as an image. A chain of hint boxes, started from onCreate
 * and continued in onHintDismissed, walks a first-time user through the settings button, the
 * title, the legend and the camera button.
 */
package zaltara.scientificcalculatorprofadfree;

import ZendaTix.FloatingActionButton;
import ZendaTix.SimpleTextView;
import ZendaTix.SliderView;

import QuavaRen.PieChartSheet;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;
import SettingsPackage.SettingsNumber;

import app.dialog.ConfirmDialog;
import app.dialog.LegacySaveLoadDialog;
import app.dialog.LoadDialog;

import app.filepicker.FilePickerActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import storage.ContentTarget;

import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ErrorPopup;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;
import stats.XmlDoc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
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
 * Acts as the listener for the chart sheet's focus changes, the settings menu, the image saver,
 * the save and load dialogs, the hint boxes and the confirm dialogs, so all of their results come
 * back to this one object.
 */
public class PieChartActivity extends FilePickerActivity implements PieChartSheet.SheetFocusListener, SettingsItemView.SettingsListener, ImageSaver.SaveCallback, LegacySaveLoadDialog.LegacyLoadListener, LoadDialog.OnFileLoadListener, HintBox.HintBoxListener, ConfirmDialog.DialogListener
    {
    /**
     * Built with the no-argument constructor while the activity is being created, so it posts to
     * the main thread's looper; onFocusStateChanged uses it to delay showing the controls again.
     */
    Handler handler = new Handler();
    LanguageHelper localizer;
    public ThemeColors themeManager;
    public AppSettings settingsStore;
    public Settings settingsMenu;
    public DrawerLayout drawerLayout;
    ViewGroup settingsDrawer;
    View settingsButton;
    SimpleTextView appTitleView;
    public PieChartSheet pieChartSheet;
    public FloatingActionButton floatingButton;
    public LinearLayout controlBackgroundLayout;
    public FrameLayout topLevelLayout;
    public SliderView donutSizeSlider, startAngleSlider;
    public CheckBox mainTitleCheckBox, pieTitlesCheckBox, legendCheckBox;
    /**
     * One shared instance is kept so that removeCallbacks in onFocusStateChanged can cancel a
     * pending show that has not run yet.
     */
    Runnable showControlsRunnable;

    /**
     * Compared with AppSettings.customNumber, and also used as the flag of the reset-all-colors
     * confirm dialog that onConfirmResult checks against 0.
     */
    private final int defaultZero = 0;
    private final int defaultOne = 1;

    /**
     * Both launchers are registered in onCreate, because registerForActivityResult must be called
     * before the activity reaches the started state.
     */
    ActivityResultLauncher<Intent> saveColorsLauncher;
    ActivityResultLauncher<Intent> loadColorsLauncher;


    /**
     * Runs whenever another screen covers this one, including FileSelectActivity, so the colors
     * are in preferences before resetPendingRequest reloads them on return.
     */
    @Override
    protected void onPause()
        {
        super.onPause();

        settingsStore.save(this);
        SharedPreferences.Editor prefsEditor = settingsStore.getEditor(this);
        themeManager.savePieChartColors(prefsEditor);
        // commit writes synchronously, so the colors are stored before onPause returns.
        prefsEditor.commit();
        }

    /**
     * Paired with KeyFeedback.release in onStop, so the feedback resources are held only while the
     * screen is visible.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        KeyFeedback.acquire(this);

        Vibrator vibrator = KeyFeedback.vibrator;
        // With no vibrator object or no vibrator hardware, the haptic feedback setting could never
        // take effect, so its menu item is hidden.
        if ((vibrator == null) || (vibrator.hasVibrator() == false))
            {
            settingsMenu.getItemById(R.id.hapticFeedback).setVisibility(View.GONE);
            }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        KeyFeedback.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        //Keep the soft keyboard hidden and resize the layout when it is shown
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //Cause hardware volume buttons to affect the phone's music strength
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Receives the document chosen for saving. resetPendingRequest runs first so that the
        // menu, locale, colors and system UI are rebuilt after returning from the other activity.
        // A result with no data intent writes nothing.
        saveColorsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result) {
                resetPendingRequest();

                Intent data = result.getData();
                if (data != null)
                    {
                    Uri docUri = data.getData();
                    // The folders reported back are kept so that the next save or load request in
                    // onResult can pass them as startFolders and reopen the picker in the same
                    // place.
                    settingsStore.pieChartColorsFolders = data.getStringArrayExtra("folders");

                    writeColorsToFile(docUri);
                    }
            }
        });

        // Same flow as the save launcher, except that the chosen document is parsed by
        // readColorsFromFile instead of written.
        loadColorsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result) {
                resetPendingRequest();

                Intent data = result.getData();
                if (data != null) {
                    Uri docUri = data.getData();
                    settingsStore.pieChartColorsFolders = data.getStringArrayExtra("folders");

                    readColorsFromFile(docUri);
                    }
            }
        });

        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        settingsButton = findViewById(R.id.settings_button);

        settingsStore = AppSettings.getInstance();

        // Defaults are set first, and the stored pie colors loaded from preferences then override
        // them; anything not found in preferences is left at its default.
        themeManager = ThemeColors.getInstance();
        themeManager.setDefaultColors(this);
        themeManager.loadPieChartColors(settingsStore.getPreferences(this), this);

        settingsMenu = findViewById(R.id.menuTop);
        settingsMenu.setup(this);

        topLevelLayout = (FrameLayout)findViewById(R.id.top_level);
        // Sets the top and bottom margins of the top-level frame to the system window insets, so
        // the content sits between the status bar and the navigation bar. The cast needs the
        // frame's parent to use DrawerLayout layout parameters.
        topLevelLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
            {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
                {
                // Handle the relevant insets in this listener
                // (getSystem... insets are deprecated)
                ViewGroup.MarginLayoutParams mlp = (DrawerLayout.LayoutParams)v.getLayoutParams();
                mlp.topMargin = insets.getSystemWindowInsetTop();
                mlp.bottomMargin = insets.getSystemWindowInsetBottom();

                // Return the insets so that the view's ancestors and
                // descendants can also handle them
                return insets;
                }
            });

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_top_level);
        // When the drawer opens without touch mode (keyboard or D-pad use), focus is moved to the
        // language item so keys can navigate it. When the settings drawer closes, its menu is
        // reset and scrolled back to the top.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
            {
            @Override
            public void onDrawerOpened(View drawerView)
                {// Drawer opened
                super.onDrawerOpened(drawerView);
                if (drawerLayout.isInTouchMode() == false)
                    findViewById(R.id.language).requestFocus();
                }

            @Override
            public void onDrawerClosed(View drawerView)
                {// Drawer closed
                super.onDrawerClosed(drawerView);

                if (drawerView.getId() == R.id.settingsDrawer)
                    settingsMenu.resetItemsAndScrollTop();
                }
            });

        settingsDrawer = (ViewGroup)findViewById(R.id.settingsDrawer);
        // Setting a listener replaces the view's own onApplyWindowInsets, so the drawer does no
        // inset handling of its own and only passes the insets on unchanged.
        settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
            {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
                {
                return insets;
                }
            });

        localizer = LanguageHelper.getInstance();
        // The stored language is applied before any text is built; applyLocale and refreshTexts
        // near the end of onCreate then update the views.
        localizer.setLocale(this, settingsStore.languageIndex);

        settingsButton = findViewById(R.id.settings_button);

        appTitleView = findViewById(R.id.appTitile);
        appTitleView.setTypeface(robotoRegular);

        // Copies the first numCharts lists that are flagged in selectedLists and records each
        // one's position in Constants.fixedNumbers as its sector index. Example: flags {false,
        // true, false, true, true} with numCharts 2 give fixedNumList {fixedNumbers[1],
        // fixedNumbers[3]} and sectorIndexes {1, 3}, and the loop stops after index 3.
        // selectedLists must be present and have at least fixedNumbers.length entries. If fewer
        // lists are flagged than numCharts, the extra rows stay null and their indexes stay 0.
        boolean selectedLists[] = getIntent().getBooleanArrayExtra("selectedLists");
        int numCharts = getIntent().getIntExtra("numPieCharts", 1);
        BigDecimal fixedNumList[][] = new BigDecimal[numCharts][];
        int sectorIndexes[] = new int[numCharts];
        for (int listNum = 0, allListNum = 0; allListNum < Constants.fixedNumbers.length; ++allListNum)
            {
            if (selectedLists[allListNum] != false)
                {
                fixedNumList[listNum] = Constants.fixedNumbers[allListNum];
                sectorIndexes[listNum] = allListNum;
                ++listNum;
                }
            // This is checked after the increment, so the loop ends as soon as the last wanted
            // list has been taken and does not scan the rest.
            if (listNum >= numCharts)
                break;
            }

        pieChartSheet = (PieChartSheet)findViewById(R.id.pieChartSheet);
        pieChartSheet.setChartData(fixedNumList, sectorIndexes, settingsStore.piesPerRow);
        pieChartSheet.setPieChartSheetListener(this);
        pieChartSheet.setMainTitleSize(settingsStore.pieMainTitleSize);
        pieChartSheet.setPieTitlesSize(settingsStore.pieTitlesSize);
        pieChartSheet.setLegendSize(settingsStore.pieLegendSize);
        pieChartSheet.setMarginSize(settingsStore.pieMarginSize);
        pieChartSheet.setSpacingSize(settingsStore.pieSpacingSize);


        // The size shown in the screenshot label is the sheet's width and height times a
        // multiplier, so it must be refreshed each time the sheet is laid out again.
        pieChartSheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                updateScreenshotSizeLabel();
            }
            });

        floatingButton = (FloatingActionButton)findViewById(R.id.fab);
        floatingButton.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                onScreenshotRequested();
                }
            });

        controlBackgroundLayout = (LinearLayout)findViewById(R.id.controlBackground);

        donutSizeSlider = (SliderView)findViewById(R.id.donutSize);
        // Each move of the slider reaches the sheet at once and is kept in settings; the stored
        // fraction is restored into the slider after the listener is attached.
        donutSizeSlider.setSliderViewListener(new SliderView.SliderViewListener()
            {
            @Override
            public void onTrackingStopped()
                {

                }

            @Override
            public void onValueChanged(float ratio)
                {
                pieChartSheet.setDonutFraction(ratio);
                settingsStore.donutSize = ratio;
                }
            });
        donutSizeSlider.setValue(settingsStore.donutSize);

        startAngleSlider = (SliderView)findViewById(R.id.startAngle);
        // Handled the same way as the donut slider, with the ratio used as the sheet's start
        // angle.
        startAngleSlider.setSliderViewListener(new SliderView.SliderViewListener()
            {
            @Override
            public void onTrackingStopped()
                {

                }

            @Override
            public void onValueChanged(float ratio)
                {
                pieChartSheet.setStartAngle(ratio);
                settingsStore.startAngle = ratio;
                }
            });
        startAngleSlider.setValue(settingsStore.startAngle);

        mainTitleCheckBox = (CheckBox)findViewById(R.id.showMainTitle);
        // The stored state is set before a listener is attached, so restoring it plays no key
        // feedback and fires no callback. That is why the sheet's visibility is set separately
        // once the listener is in place.
        mainTitleCheckBox.setChecked(settingsStore.showMainTitlePie);
        // getDimension returns pixels, while setTextSize(float) reads its argument as scaled
        // units, so the value is passed through UnitScale.divideByRatio first; the other two check
        // boxes do the same.
        mainTitleCheckBox.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        mainTitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                KeyFeedback.playKeyFeedback();

                settingsStore.showMainTitlePie = isChecked;
                pieChartSheet.setMainTitleVisible(isChecked);
                }
            });
        pieChartSheet.setMainTitleVisible(settingsStore.showMainTitlePie);

        pieTitlesCheckBox = (CheckBox)findViewById(R.id.showPieTitles);
        // Follows the same order as the main title box: stored state first, then the listener,
        // then the sheet's visibility set directly.
        pieTitlesCheckBox.setChecked(settingsStore.showPieTitles);
        pieTitlesCheckBox.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        pieTitlesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                KeyFeedback.playKeyFeedback();

                settingsStore.showPieTitles = isChecked;
                pieChartSheet.setTitlesVisible(isChecked);
                }
            });
        pieChartSheet.setTitlesVisible(settingsStore.showPieTitles);

        legendCheckBox = (CheckBox)findViewById(R.id.showLegend);
        // Same order again, for the legend.
        legendCheckBox.setChecked(settingsStore.showPieLegend);
        legendCheckBox.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        legendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                KeyFeedback.playKeyFeedback();

                settingsStore.showPieLegend = isChecked;
                pieChartSheet.setLegendVisible(isChecked);
                }
            });
        pieChartSheet.setLegendVisible(settingsStore.showPieLegend);

        // Posted with a delay by onFocusStateChanged when the sheet loses focus, bringing back the
        // control strip and the floating button.
        showControlsRunnable = new Runnable()
            {
            @Override
            public void run()
                {
                controlBackgroundLayout.setVisibility(View.VISIBLE);
                floatingButton.show();
                }
            };

        // Runs after every view has been found and set up, so the theme and texts reach all of
        // them.
        themeManager.applyTheme(this);
        localizer.applyLocale(this);
        localizer.refreshTexts(this);

        if (settingsStore.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered on the top-level frame's global layout and given this activity.
        topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PieChartLayoutListener(this));

        // The hint needs the settings button's window position, which is only valid after layout,
        // so it waits for the first global layout. The listener removes itself first, so the hint
        // is shown at most once per onCreate. Step 0 is what onHintDismissed treats as the
        // settings step, which starts the rest of the chain.
        if (settingsStore.showGraphSettingsHint)
            {
            topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                @Override
                public void onGlobalLayout()
                    {
                    //Show the hint only once
                    topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int pos[] = new int[2];
                    settingsButton.getLocationInWindow(pos);
                    HintBox hintBox = new HintBox(PieChartActivity.this);
                    hintBox.setHintBoxListener(PieChartActivity.this);

                    // The hint appears 300 ms after layout, pointing at the middle of the settings
                    // button.
                    topLevelLayout.postDelayed(new Runnable()
                        {
                        @Override
                        public void run()
                            {
                            hintBox.show(localizer.getString(R.string.graph_settings_help), 0, pos[0] + ((float) settingsButton.getWidth()) * 0.5f, pos[1] + ((float) settingsButton.getHeight()) * 0.5f);
                            }
                        }, 300);
                    }
                });
            }
        }

    @Override
    protected int getLayoutResId()
        {
        return R.layout.activity_pie_chart;
        }//getLayoutResId()

    /**
     * Called at the start of both launcher callbacks. Colors are reloaded from preferences, where
     * onPause stored them when FileSelectActivity covered this screen, and then the theme, system
     * UI flags and onPrepareUi are applied again.
     */
    @Override
    protected void resetPendingRequest()
        {
        settingsMenu.setup(this);
        localizer.applyLocale(this);
        localizer.refreshTexts(this);

        SharedPreferences settings = settingsStore.getPreferences(this);
        themeManager.loadPieChartColors(settings, this);
        themeManager.applyTheme(this);

        applySystemUiFlags();

        onPrepareUi();
        }

    /**
     * Result from the legacy save/load dialog. id 0 opens FileSelectActivity through the save
     * launcher, id 1 through the load launcher, and id 2 opens the list-based LoadDialog. Opening
     * the file selector needs a save folder and an existing currentFolder; without them, the
     * folder prompt is shown at the centre of the save/load menu item.
     */
    @Override
    public void onResult(int id, int requestCode)
        {
        if (id == 0)
            {
            if (settingsStore.saveFolderUri != null && currentFolder != null && currentFolder.exists())
                {
                // This request differs from the load request only in the type extra (0 here, 1
                // there) and in the launcher it goes to.
                Intent intent = new Intent(PieChartActivity.this, FileSelectActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("xmlFileType", 6);

                if (settingsStore.pieChartColorsFolders != null)
                    intent.putExtra("startFolders", settingsStore.pieChartColorsFolders);

                saveColorsLauncher.launch(intent);
                }
            else
                {
                int pos[] = new int[2];
                View v = settingsMenu.getItemById(R.id.saveLoadPieColors);
                v.getLocationInWindow(pos);
                showFolderPrompt(pos[0] + ((float) v.getWidth()) * 0.5f, pos[1] + ((float) v.getHeight()) * 0.5f, true);
                }
            }
        else if (id == 1)
            {
            if (settingsStore.saveFolderUri != null && currentFolder != null && currentFolder.exists())
                {
                Intent intent = new Intent(PieChartActivity.this, FileSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("xmlFileType", 6);

                if (settingsStore.pieChartColorsFolders != null)
                    intent.putExtra("startFolders", settingsStore.pieChartColorsFolders);

                loadColorsLauncher.launch(intent);
                }
            else
                {
                int pos[] = new int[2];
                View v = settingsMenu.getItemById(R.id.saveLoadPieColors);
                v.getLocationInWindow(pos);
                showFolderPrompt(pos[0] + ((float) v.getWidth()) * 0.5f, pos[1] + ((float) v.getHeight()) * 0.5f, true);
                }
            }
        else if (id == 2)
            {
            // Both stay empty for any request code other than 1354, and the dialog is then built
            // with an empty list name and label.
            String label = "";
            String listName = "";
            //1354 is the id given to the pie colors save/load dialog
            if (requestCode == 1354)
                {
                label = localizer.getString(R.string.load_pie_chart_colors);
                listName = "pie_chart_colors";
                }

            int pos[] = new int[2];
            View v = settingsMenu.getItemById(R.id.saveLoadPieColors);

            //4931 identifies this load in onFileLoaded()
            LoadDialog loadDialog = new LoadDialog(this, listName, label, 4931);
            loadDialog.setListener(this);
            loadDialog.setModal(true);
            loadDialog.setAnimated(true);
            v.getLocationInWindow(pos);
            loadDialog.setAnchorX(pos[0] + ((float)v.getWidth()) * 0.5f);
            loadDialog.setAnchorY(pos[1] + ((float)v.getHeight()) * 0.5f);

            loadDialog.show();
            }
        }

    /**
     * Pie colors are reset to their defaults first, so any entry the file lacks or gets wrong
     * keeps its default. A missing pie_chart_colors root, or a stream that cannot be opened or
     * parsed, ends in the outer catch and shows Invalid_xml. A bad background, text or single pie
     * color only sets the partial flag, and the other values are still applied.
     */
    public void readColorsFromFile(Uri uri)
        {
        int toastId = 0;
        try (InputStream is = getContentResolver().openInputStream(uri))
            {
            //Reset the pie colors to their defaults before loading
            settingsStore.setPieColorDefaults(this);

            // Starts true and is cleared by any field that fails to parse; the file's other values
            // are still used.
            boolean allVaidFile = true;
            XmlDoc doc = XmlDoc.parseStream(is);
            Element rootElement = doc.findElement("pie_chart_colors");
            if (rootElement == null)
                throw new Exception();
            try
                {
                settingsStore.pieChartBackgroundColor = Integer.parseInt(doc.getChildText(rootElement, "pie_background_color"));
                }
            catch (Exception ex)
                {
                allVaidFile = false;
                }
            try
                {
                settingsStore.pieChartTextColor = Integer.parseInt(doc.getChildText(rootElement, "pie_text_color"));
                }
            catch (Exception ex)
                {
                allVaidFile = false;
                }

            Node colorsNode = doc.findChild(rootElement, "pie_colors");
            if (colorsNode != null)
                {
                NodeList nodeList = colorsNode.getChildNodes();
                int colorIndex = 0;
                // Only element children named pie_color take a slot, so whitespace text nodes and
                // other tags are skipped without using up an index. A value that fails to parse
                // still moves the index on, so later colors keep their positions. Example: if the
                // second pie_color holds text that is not a number, slot 1 keeps its default and
                // the third value goes to slot 2. Reading stops once every slot of pieColors is
                // filled.
                for (int index = 0; index < nodeList.getLength(); ++index)
                    {
                    Node node = nodeList.item(index);
                    if (node instanceof Element)
                        {
                        Element element = (Element)node;
                        String name = element.getTagName();

                        if (name.equals("pie_color"))
                            {
                            try
                                {
                                settingsStore.pieColors[colorIndex] = Integer.parseInt(node.getTextContent());
                                }
                            catch (Exception ex)
                                {
                                allVaidFile = false;
                                }
                            ++colorIndex;
                            if (colorIndex >= settingsStore.pieColors.length)
                                break;
                            }
                        }
                    }
                }

            // The colors are pushed to the theme and the sheet is redrawn before any error popup,
            // so a partly valid file still shows what was read.
            themeManager.applyTheme(this);
            pieChartSheet.invalidate();

            if (allVaidFile == false)
                toastId = R.string.Partially_invalid_xml;
            }
        catch (Exception ex)
            {
            toastId = R.string.Invalid_xml;
            }

        // toastId stays 0 only when the whole file was read, so no popup appears in that case.
        if (toastId != 0)
            {
            ErrorPopup errorPopup = new ErrorPopup(this, toastId);
            errorPopup.show();
            }
        }

    /**
     * Writes the same layout that readColorsFromFile expects: a pie_chart_colors root holding the
     * background color, the text color and a pie_colors element with one pie_color per entry of
     * pieColors, in order. The wt mode truncates an existing document before writing.
     */
    public void writeColorsToFile(Uri uri)
        {
        try (OutputStream os = getContentResolver().openOutputStream(uri, "wt"))
            {
            XmlDoc doc = XmlDoc.create("pie_chart_colors");
            if (doc == null)
                throw new Exception("unable to create xml doc");
            Element rootElement = doc.findElement("pie_chart_colors");
            doc.addTextChild(rootElement, "pie_background_color", settingsStore.pieChartBackgroundColor);
            doc.addTextChild(rootElement, "pie_text_color", settingsStore.pieChartTextColor);
            Element colorsElement = doc.addChild(rootElement, "pie_colors");
            for (int color: settingsStore.pieColors)
                doc.addTextChild(colorsElement, "pie_color", color);

            doc.write(os);
            }
        catch (Exception ex)
            {
            // On any failure the user is told, and the target document is deleted so that a
            // half-written or empty file is not left behind; a failed delete is ignored.
            ErrorPopup toastPopup = new ErrorPopup(this, R.string.Unable_to_save);
            toastPopup.show();
            try
                {
                DocumentsContract.deleteDocument(getContentResolver(), uri);
                }
            catch (Exception ex2)
                {
                }
            }
        }

    /**
     * Plays key feedback and then slides the settings drawer open.
     */
    public void settingsPress(View view)
        {
        KeyFeedback.playKeyFeedback();

        drawerLayout.openDrawer(settingsDrawer);
        }

    @Override
    public void onStateChanged(int parentId, int settingId, boolean state)
        {
        // The flag is applied to the window at once, and the same flag is applied again from the
        // stored value in onCreate.
        if (settingId == R.id.keepPhoneOn)
            {
            settingsStore.keepScreenOn = state;
            Window window = getWindow();
            if (state)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        else if (settingId == R.id.hideStatusBar)
            {
            // Both bar settings only store the new state and let applySystemUiFlags rebuild the
            // window flags from settings.
            settingsStore.hideStatusBar = state;
            applySystemUiFlags();
            }
        else if (settingId == R.id.hideNavigationBar)
            {
            settingsStore.hideNavigationBar = state;
            applySystemUiFlags();
            }
        }


    @Override
    public void onSliderChanged(int parentId, int settingId, float value)
        {
        }


    /**
     * Each size setting is stored in settings and pushed to the sheet. The screenshot multiplier
     * only changes the size label, because it affects the saved image and not the on-screen chart.
     */
    @Override
    public void onRangeChanged(int parentId, int settingId, int value)
        {
        if (settingId == R.id.piesPerRow)
            {
            settingsStore.piesPerRow = value;
            pieChartSheet.setMaxRowSize(value);
            return;
            }
        if (settingId == R.id.mainTitleSize)
            {
            settingsStore.pieMainTitleSize = value;
            pieChartSheet.setMainTitleSize(value);
            return;
            }
        if (settingId == R.id.titleSize)
            {
            settingsStore.pieTitlesSize = value;
            pieChartSheet.setPieTitlesSize(value);
            return;
            }
        if (settingId == R.id.marginSize)
            {
            settingsStore.pieMarginSize = value;
            pieChartSheet.setMarginSize(value);
            return;
            }
        if (settingId == R.id.spacingSize)
            {
            settingsStore.pieSpacingSize = value;
            pieChartSheet.setSpacingSize(value);
            return;
            }
        if (settingId == R.id.legendSize)
            {
            settingsStore.pieLegendSize = value;
            pieChartSheet.setLegendSize(value);
            }
        if (settingId == R.id.screenShotSize)
            {
            settingsStore.screenshotMultiplier = value;
            updateScreenshotSizeLabel();
            }
        }


    @Override
    public void onTextEntered(int parentId, int settingId, int value, String entry)
        {
        // Changes the locale and rebuilds every text at once, so the screen does not have to be
        // recreated.
        if (settingId == R.id.language)
            {
            settingsStore.languageIndex = value;
            localizer.setLocale(this, value);
            localizer.applyLocale(this);
            localizer.refreshTexts(this);
            return;
            }

        if (settingId == R.id.colorScheme)
            {
            // The current pie colors are committed and then loaded back from preferences before
            // the theme is applied again, so the reload reads what was just written.
            settingsStore.colorScheme = value;
            SharedPreferences.Editor prefsEditor = settingsStore.getEditor(this);
            themeManager.savePieChartColors(prefsEditor);
            prefsEditor.commit();

            SharedPreferences settings = settingsStore.getPreferences(this);
            themeManager.loadPieChartColors(settings, this);
            themeManager.applyTheme(this);
            return;
            }
        if (settingId == R.id.screenShotBackground)
            {
            settingsStore.pieScreenshotBackground = value;
            return;
            }
        // Value 0 disables the reset-colors item and 1 enables it; any other value leaves it as it
        // is. Colors are saved before customNumber changes and loaded again after it, so the save
        // happens under the old value and the load under the new one.
        if (settingId == R.id.customNumber)
            {
            if (value == defaultZero)
                settingsMenu.disableResetColors();
            if (value == defaultOne)
                settingsMenu.enableResetColors();
            SharedPreferences.Editor prefsEditor = settingsStore.getEditor(this);
            themeManager.savePieChartColors(prefsEditor);
            prefsEditor.commit();
            AppSettings.customNumber = value;
            SharedPreferences settings = settingsStore.getPreferences(this);
            themeManager.loadPieChartColors(settings, this);
            themeManager.applyTheme(this);
            return;
            }

        }


    /**
     * The four theme colors can only be edited while AppSettings.customNumber is not 0. The
     * chart's text and background colors can be changed in every case.
     */
    @Override
    public void onSelectionChanged(int parentId, int settingId, int color)
        {
        if (AppSettings.customNumber != defaultZero)
            {
            if (settingId == R.id.themeColor)
                {
                themeManager.themeColor = color;
                themeManager.applyTheme(this);
                return;
                }
            if (settingId == R.id.themeTextColor)
                {
                themeManager.themeTextColor = color;
                themeManager.applyTheme(this);
                return;
                }
            if (settingId == R.id.themeControlsBackground)
                {
                themeManager.controlsBackgroundColor = color;
                themeManager.applyTheme(this);
                return;
                }
            if (settingId == R.id.themeControlsText)
                {
                themeManager.controlsTextColor = color;
                themeManager.applyTheme(this);
                return;
                }
            }
        if (settingId == R.id.textColor)
            {
            settingsStore.pieChartTextColor = color;
            themeManager.applyTheme(this);
            return;
            }
        if (settingId == R.id.backgroundColor)
            {
            settingsStore.pieChartBackgroundColor = color;
            themeManager.applyTheme(this);
            return;
            }
        }


    @Override
    public void onItemSelected(int parentId, int settingId)
        {
        // Shows the folder prompt at the centre of the item, passing false where every other
        // caller passes true.
        if (settingId == R.id.selectSaveFile)
            {
            int pos[] = new int[2];
            View view = settingsMenu.findViewById(R.id.selectSaveFile);
            view.getLocationInWindow(pos);
            showFolderPrompt(pos[0] + ((float)view.getWidth()) * 0.5f, pos[1] + ((float)view.getHeight()) * 0.5f, false);
            }
        else if (settingId == R.id.resetColors)
            {
            int pos[] = new int[2];
            // Flag 0 makes onConfirmResult reset every theme color.
            ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.reset_yes_no, defaultZero);
            confirmDialog.setListener(this);
            confirmDialog.setModal(true);
            confirmDialog.setAnimated(true);
            confirmDialog.setGravity(0);

            View view = settingsMenu.findViewById(R.id.resetColors);
            view.getLocationInWindow(pos);
            // The dialog is centred over the
            // item. Example: a 200 px item and a 120 px dialog give x = pos[0] + 40.
            confirmDialog.setOffset(pos[0] + ((float) (view.getWidth() - confirmDialog.getContentWidth())) * 0.5f, pos[1] + ((float) (view.getHeight() - confirmDialog.getContentHeight())) * 0.5f);
            confirmDialog.setAnchorX(pos[0] + ((float) view.getWidth()) * 0.5f);
            confirmDialog.setAnchorY(pos[1] + ((float) view.getHeight()) * 0.5f);

            confirmDialog.show();
            }
        else if (settingId == R.id.saveLoadPieColors)
            {
            int pos[] = new int[2];
            View v = settingsMenu.getItemById(R.id.saveLoadPieColors);

            // Request code 1354 is the one onResult checks before it builds the labelled pie
            // colors LoadDialog.
            LegacySaveLoadDialog loadDialog = new LegacySaveLoadDialog(this, 1354, R.string.Pie_colors);
            loadDialog.setListener(this);
            loadDialog.setModal(true);
            loadDialog.setAnimated(true);

            v.getLocationInWindow(pos);
            loadDialog.setAnchorX(pos[0] + ((float) v.getWidth()) * 0.5f);
            loadDialog.setAnchorY(pos[1] + ((float) v.getHeight()) * 0.5f);

            loadDialog.show();
            }
        else if (settingId == R.id.resetPieColors)
            {
            int pos[] = new int[2];
            // Flag 1 makes onConfirmResult reset only the pie sector colors; the dialog is centred
            // over its item the same way as the reset-colors dialog.
            ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.reset_yes_no, 1);
            confirmDialog.setListener(this);
            confirmDialog.setModal(true);
            confirmDialog.setAnimated(true);
            confirmDialog.setGravity(0);

            View view = settingsMenu.findViewById(R.id.resetPieColors);
            view.getLocationInWindow(pos);
            confirmDialog.setOffset(pos[0] + ((float) (view.getWidth() - confirmDialog.getContentWidth())) * 0.5f, pos[1] + ((float) (view.getHeight() - confirmDialog.getContentHeight())) * 0.5f);
            confirmDialog.setAnchorX(pos[0] + ((float) view.getWidth()) * 0.5f);
            confirmDialog.setAnchorY(pos[1] + ((float) view.getHeight()) * 0.5f);

            confirmDialog.show();
            }
        else
            setSelectionMode(settingId);
        }


    @Override
    public void onBackPressed()
        {
        // Back closes an open settings drawer first, and only leaves the screen when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(settingsDrawer) != false)
            {
            drawerLayout.closeDrawer(settingsDrawer);
            }
        else
            super.onBackPressed();
        }

    /**
     * Reads a plain-text color list, one integer per line: background color, text color, then up
     * to pieColors.length sector colors. Example: the text 10, 20, 30 on three lines sets
     * background 10, text 20 and pieColors[0] to 30, leaving the other slots as they were. Reading
     * stops at the end of the text. A missing or non-numeric line throws, but values already read
     * stay set, and the catch still applies the theme and redraws the sectors before it shows
     * Invalid_xml.
     */
    @Override
    public void onFileLoaded(String xmlString, int dialogId)
        {
        if (dialogId == 4931)
            {
            try
                {
                BufferedReader reader = new BufferedReader(new StringReader(xmlString));
                String value = reader.readLine();
                settingsStore.pieChartBackgroundColor = Integer.parseInt(value);
                value = reader.readLine();
                settingsStore.pieChartTextColor = Integer.parseInt(value);

                for (int index = 0; index < settingsStore.pieColors.length; ++index)
                    {
                    value = reader.readLine();
                    if (value == null)
                        break;
                    settingsStore.pieColors[index] = Integer.parseInt(value);
                    }

                themeManager.applyTheme(this);
                pieChartSheet.invalidateSectors();
                }
            catch (Exception ex)
                {
                themeManager.applyTheme(this);
                pieChartSheet.invalidateSectors();
                ErrorPopup errorPopup = new ErrorPopup(this, R.string.Invalid_xml);
                errorPopup.show();
                }
            }
        }

    /**
     * Touches in a box starting at the left edge of the window and ending 1.4 times the button
     * width past the button's left edge, from the button's top down to 1.4 times its height, are
     * moved to the button's centre. Example: a 48 by 48 button at window position (16, 40) gives
     * limits x under 83.2 and y between 40 and 107.2, so a touch at (70, 100) is delivered at (40,
     * 64). The event's coordinates are compared with getLocationInWindow values, which are both in
     * window space here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
        {
        int pos[] = new int[2];

        settingsButton.getLocationInWindow(pos);

        float width = settingsButton.getWidth();
        float height = settingsButton.getHeight();

        float leftLimit = pos[0] + width * 1.4f;
        float topLimit = pos[1];
        float bottomLimit = topLimit + height * 1.4f;

        float x = ev.getX();
        float y = ev.getY();

        //Just in case they miss the settings button, send the event to it
        if (x > 0 && x < leftLimit && y > topLimit && y < bottomLimit)
            {
            ev.setLocation(pos[0] + width * 0.5f, pos[1] + height * 0.5f);
            }

        return super.dispatchTouchEvent(ev);
        }

    @Override
    public void onFocusStateChanged(boolean isFocused)
        {
        // When the sheet gains focus, the controls hide at once, and any pending show is cancelled
        // so that a quick focus change cannot bring them back.
        if (isFocused)
            {
            handler.removeCallbacks(showControlsRunnable);
            controlBackgroundLayout.setVisibility(View.GONE);
            floatingButton.setVisibility(View.GONE);
            }
        else
            {
            //Show the controls again after a short delay
            handler.postDelayed(showControlsRunnable, 100);
            }
        }

    @Override
    public void onConfirmResult(boolean confirmed, int flags)
        {
        // Restores the default theme colors, applies them and commits them to preferences right
        // away.
        if (flags == 0 && confirmed != false)//Reset all colors
            {
            themeManager.setDefaultColors(this);
            themeManager.applyTheme(this);
            SharedPreferences.Editor prefsEditor = settingsStore.getEditor(this);
            themeManager.savePieChartColors(prefsEditor);
            prefsEditor.commit();
            }

        // Resets only the sector colors; they are not committed here and are stored by the next
        // onPause.
        if (flags == 1 && confirmed != false)//Reset pie colors
            {
            settingsStore.setPieColorDefaults(this);
            themeManager.applyTheme(this);
            pieChartSheet.invalidateSectors();
            }
        }

    /**
     * Needs a save folder and an existing currentFolder; without them, the folder prompt opens at
     * the centre of the floating button. If the images folder is unknown or gone, findImagesFolder
     * is called first. This activity is passed as the SaveCallback, so onComplete runs when saving
     * ends. A false result from saveImage shows the image-too-big message.
     */
    public void onScreenshotRequested()
        {
        boolean folderSet = false;
        int pos[] = new int[2];

        if (settingsStore.saveFolderUri != null && currentFolder != null && currentFolder.exists())
            {
            folderSet = true;
            }

        if (folderSet == false)
            {
            floatingButton.getLocationInWindow(pos);
            showFolderPrompt(pos[0] + ((float)floatingButton.getWidth()) * 0.5f, pos[1] + ((float)floatingButton.getHeight()) * 0.5f, true);
            }
        else
            {
            ContentTarget rootFolder = imagesFolder;
            if (rootFolder == null || imagesFolder.exists() == false)
                {
                findImagesFolder();
                }

            if (pieChartSheet.saveImage(getContentResolver(), imagesFolder, this, floatingButton) == false)
                {
                ErrorPopup toastPopup = new ErrorPopup(this, R.string.image_too_big);
                toastPopup.show();
                }
            }
        }

    /**
     * Switches to the UI thread because it changes the floating button's state. It also asks the
     * runtime for a garbage collection once the image work is done.
     */
    @Override
    public void onComplete()
        {
        runOnUiThread(new Runnable()
            {
            @Override
            public void run()
                {
                Runtime.getRuntime().gc();
                floatingButton.setProcessing(false);
                }
            });
        }


    /**
     * Posted to the label so it runs after the current layout pass, when the sheet's size is
     * known. The label shows the sheet size times the multiplier; example: a 1080 by 1500 sheet
     * with multiplier 2 shows 2160 by 3000.
     */
    public void updateScreenshotSizeLabel()
        {
        View screenShotSizeLabel = settingsMenu.getItemById(R.id.screenShotSize);
        screenShotSizeLabel.post(new Runnable()
            {
            @Override
            public void run()
                {
                SettingsNumber screenshotSize = (SettingsNumber)settingsMenu.getItemById(R.id.screenShotSize);
                int screenshotWidth = settingsStore.screenshotMultiplier * pieChartSheet.getWidth();
                int screenshotHeight = settingsStore.screenshotMultiplier * pieChartSheet.getHeight();
                screenshotSize.setSuplementalText("  (" + screenshotWidth + "\u00D7" + screenshotHeight + ")");
                }
            });
        }


    /**
     * Each dismissed hint clears its own show flag and then opens the next hint (title, then
     * legend, then camera button) only if that hint's flag is still set. The title and legend
     * hints also need their target to be visible; if it is not, the chain stops and the next
     * hint's flag stays set for a later run. Dismissing the camera hint only clears its flag.
     */
    @Override
    public void onHintDismissed(int hintStep)
        {
        final int settingsHintStep = 0;
        final int textHintStep = 1;
        final int colorHintStep = 2;
        final int cameraHintStep = 3;

        int pos[] = new int[2];
        float centre[] = new float[2];
        float hintTargetX, hintTargetY;

        if (hintStep == settingsHintStep)
            {
            settingsStore.showGraphSettingsHint = false;

            if (settingsStore.showGraphTextHint)
                {
                if (pieChartSheet.mainTitle.getVisibility() == View.VISIBLE)
                    {
                    pieChartSheet.mainTitle.getLocationInWindow(pos);
                    HintBox hintBox = new HintBox(PieChartActivity.this);
                    hintBox.setHintBoxListener(PieChartActivity.this);

                    // The title's size is multiplied by the sheet's scale, so the target stays on
                    // the title's centre when the sheet is drawn scaled.
                    hintTargetX = pos[0] + pieChartSheet.mainTitle.getWidth() * 0.5f * pieChartSheet.getScaleX();
                    hintTargetY = pos[1] + pieChartSheet.mainTitle.getHeight() * 0.5f * pieChartSheet.getScaleY();

                    hintBox.show(localizer.getString(R.string.graph_text_hint), 1, hintTargetX, hintTargetY);
                    }
                }
            }
        else if (hintStep == textHintStep)
            {
            settingsStore.showGraphTextHint = false;

            if (settingsStore.showGraphColorHint)
                {
                if (pieChartSheet.legend.getVisibility() == View.VISIBLE)
                    {
                    // The legend fills centre with the window position of one sector, and the
                    // color hint points there.
                    pieChartSheet.legend.locateSectorCenter(centre);
                    HintBox hintBox = new HintBox(PieChartActivity.this);
                    hintBox.setHintBoxListener(PieChartActivity.this);

                    hintTargetX = centre[0];
                    hintTargetY = centre[1];

                    hintBox.show(localizer.getString(R.string.graph_color_hint), 2, hintTargetX, hintTargetY);
                    }
                }
            }
        else if (hintStep == colorHintStep)
            {
            settingsStore.showGraphColorHint = false;

            if (settingsStore.showGraphCameraHint)
                {
                // The last hint points at the centre of the floating button, and its dismissal
                // arrives as step 3.
                floatingButton.getLocationInWindow(pos);
                HintBox hintBox = new HintBox(PieChartActivity.this);
                hintBox.setHintBoxListener(PieChartActivity.this);

                hintTargetX = pos[0] + floatingButton.getWidth() * 0.5f;
                hintTargetY = pos[1] + floatingButton.getHeight() * 0.5f;

                hintBox.show(localizer.getString(R.string.graph_camera_hint), 3, hintTargetX, hintTargetY);
                }
            }
        else if (hintStep == cameraHintStep)
            {
            settingsStore.showGraphCameraHint = false;
            }
        }//onHintDismissed()

    }
