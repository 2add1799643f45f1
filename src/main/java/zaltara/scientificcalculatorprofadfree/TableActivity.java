/*
 * Runs the table screen, which loads five equation texts and two range texts from preferences,
 * parses them into expression trees and passes the ticked, parsable ones to the Table view.
 * appSettings.tableType chooses the layout: type 0 shows value columns between a start and an end
 * value, and any other type shows rows built from a start value alone. Tapping an equation sends
 * its text to EquationEditActivity through editLauncher, and the result returns in
 * onEquationEdited, which reparses the changed slot and rebuilds the table. The settings-drawer
 * callbacks write to the shared AppSettings and ThemeColors singletons and then refresh the table
 * or the colors. Three action buttons share one spot with the selected one on top, and a long
 * press on that one slides the other two up as a menu. onPause saves the settings, the current
 * type's equations and the colors in one commit.
 */
package zaltara.scientificcalculatorprofadfree;

import ElleBex.AnswersTitle;

import RennoRa.Equations;

import ZendaTix.FloatingActionButton;
import ZendaTix.SimpleTextView;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;
import SettingsPackage.SettingsTitle;

import TablePackage.Table;

import JalteLio.BaseDialog;

import app.theme.AppSettings;
import app.theme.TreeBuilder;
import app.theme.ExpressionParser;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import app.dialog.ConfirmDialog;
import app.dialog.ChooseActivityDialog;

import app.filepicker.FilePickerActivity;

import app.cache.ValueCache;

import expr.RealValue;
import expr.Value;

import stats.KeyFeedback;
import stats.UnitScale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The activity registers itself as listener for the settings items, the equation list and its
 * confirm dialogs, so those views call back into the methods below. getLayoutResId, onPrepareUi
 * and resetPendingRequest override hooks of FilePickerActivity.
 */
public class TableActivity extends FilePickerActivity
        implements SettingsItemView.SettingsListener, Equations.EquationsListener, ConfirmDialog.DialogListener {

    /**
     * Its top and bottom margins follow the system window insets through the listener set in
     * onCreate, and the title popup subtracts that top margin when it places itself.
     */
    public FrameLayout topLevelLayout;

    public AppSettings appSettings;
    LanguageHelper languageManager;
    public ThemeColors themeSettings;

    /**
     * Parsed trees for the five equation slots. A slot is null when its text failed to parse, and
     * the count and fill loops in rebuildEquations and updateLabelColors skip null slots.
     */
    TreeBuilder equation0, equation1, equation2, equation3, equation4;
    /**
     * Values of the two range texts. On failure parseRange sets RealValue.UNDEFINED rather than
     * null.
     */
    Value rangeStart, rangeEnd;

    public Table table;
    public Equations equations;

    /**
     * Registered in onCreate. Every result, cancelled or not, is passed to onEquationEdited.
     */
    ActivityResultLauncher<Intent> editLauncher;

    /**
     * Per-slot label colors read by rebuildEquations and updateLabelColors, so slot n of the table
     * is drawn with labelColorn.
     */
    public int labelColor0, labelColor1, labelColor2, labelColor3, labelColor4;

    public Settings settingsMenu;
    View settingsButton;
    View answersButton;

    SimpleTextView titleView;

    public DrawerLayout drawerLayout;
    ViewGroup settingsDrawer;
    ViewGroup equationsDrawer;

    /**
     * These defaults are replaced in onCreate from equations.texts: indexes 0 to 4 fill these five
     * fields, 5 fills rangeStartText and 6 fills rangeEndText. The type 0 fallback in
     * onEquationEdited uses the same text as these five.
     */
    String equationText0 = String.valueOf('\ueb8a') + "\ue963";
    String equationText1 = String.valueOf('\ueb8a') + "\ue963";
    String equationText2 = String.valueOf('\ueb8a') + "\ue963";
    String equationText3 = String.valueOf('\ueb8a') + "\ue963";
    String equationText4 = String.valueOf('\ueb8a') + "\ue963";
    String rangeStartText = "\ueb900\ue963";
    String rangeEndText = "\ueb911\ue963";

    /**
     * The three buttons sit in one spot. The one at index appSettings.actionButtonTypeTable is
     * brought to front and shown, and the other two are shown only while the menu is raised.
     */
    public FloatingActionButton fab0;
    public FloatingActionButton fab1;
    public FloatingActionButton fab2;

    /**
     * fabAnimator1 moves fabAnimated1 one step and fabAnimator2 moves fabAnimated2 two steps in
     * twice the time, so both travel at the same speed and the farther button arrives later.
     */
    ValueAnimator fabAnimator1 = new ValueAnimator();
    ValueAnimator fabAnimator2 = new ValueAnimator();
    FloatingActionButton fabAnimated1;
    FloatingActionButton fabAnimated2;
    long fabAnimDuration = 150L;
    /**
     * fabMenuUp is flipped before the animators start, so the end listeners see the state being
     * moved to. The two finished flags let clearFabSelection run only after both closing
     * animations have ended.
     */
    boolean fabMenuUp = false;
    boolean fabAnimator1Finished = true;
    boolean fabAnimator2Finished = true;

    /**
     * Base text height in pixels, replaced in onCreate by 3.5% of the screen height before the
     * table's text size is set from it.
     */
    float textHeight_base = 40;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_table;
    }

    @Override
    public void onPrepareUi() {
        // Does nothing until equations has been looked up and has a title view, so calling it
        // early cannot throw a NullPointerException.
        if (equations != null && equations.titleView != null) {
            equations.titleView.requestLayout();
        }
    }

    @Override
    protected void resetPendingRequest() {
        // Repeats the settings, language and color setup done in onCreate, then the system UI
        // flags, so the screen again matches AppSettings. onEquationEdited calls this before it
        // reads any result.
        settingsMenu.setup(this);
        languageManager.applyTableSettings(this);
        languageManager.setupTableOptions(this);

        SharedPreferences sharedPref = appSettings.getPreferences(this);
        themeSettings.loadTableColors(sharedPref, this);
        themeSettings.applyColors(this);

        applySystemUiFlags();

        // Update layout to take view sizes into account.
        onPrepareUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hardware volume keys adjust STREAM_MUSIC while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        // Activity result launchers must be registered during creation, before the activity is
        // started, so this is done at the top of onCreate.
        editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                onEquationEdited(result.getResultCode(), result.getData());
            }
        });

        settingsButton = findViewById(R.id.settings_button);
        answersButton = findViewById(R.id.answers_button);
        titleView = (SimpleTextView) findViewById(R.id.appTitile);
        titleView.setTypeface(font);
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyFeedback.playKeyFeedback();
                // The dialog is given the current screen index, which onCreate sets to 5 further
                // down. The click itself only happens after onCreate has finished.
                final ChooseActivityDialog popup = new ChooseActivityDialog(TableActivity.this, appSettings.currentActivity);
                popup.setListener(new ChooseActivityDialog.OptionListener() {
                    @Override
                    public void onOptionSelected(int option) {
                        // Choosing the screen already shown does nothing. Options 0 to 5 each
                        // start the screen with that same index, and any other value falls through
                        // the switch.
                        if (appSettings.currentActivity != option) {
                            KeyFeedback.playKeyFeedback();
                            switch (option) {
                                case 0: {
                                    startActivityByIndex(0);
                                    break;
                                }
                                case 1: {
                                    startActivityByIndex(1);
                                    break;
                                }
                                case 2: {
                                    startActivityByIndex(2);
                                    break;
                                }
                                case 3: {
                                    startActivityByIndex(3);
                                    break;
                                }
                                case 4: {
                                    startActivityByIndex(4);
                                    break;
                                }
                                case 5: {
                                    startActivityByIndex(5);
                                    break;
                                }
                            }
                        }
                    }
                });
                popup.setFocusableOutside(true);
                popup.setAnimated(true);
                int[] coords = new int[2];
                titleView.getLocationInWindow(coords);
                popup.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // The popup drops below the title, measured from the layout's top margin. For
                // example, a title at y 100 with height 50 and a top margin of 60 gives an offset
                // of 100 − 60 + 100 = 140.
                popup.setOffset(0, coords[1] - ((DrawerLayout.LayoutParams) topLevelLayout.getLayoutParams()).topMargin + (titleView.getHeight()) * 2);
                // The anchor is the centre of the title in window coordinates, and the animated
                // popup grows from that point.
                popup.setAnchorX(coords[0] + titleView.getWidth() * 0.5f);
                popup.setAnchorY(coords[1] + titleView.getHeight() * 0.5f);
                popup.setCancelListener(new BaseDialog.CancelListener() {
                    @Override
                    public void onCancelled() {
                        // The anchor is measured again when the popup is cancelled, so the closing
                        // animation returns to the title's current position rather than the one
                        // read when it opened.
                        int[] coords = new int[2];
                        titleView.getLocationInWindow(coords);
                        popup.setAnchorX(coords[0] + titleView.getWidth() * 0.5f);
                        popup.setAnchorY(coords[1] + titleView.getHeight() * 0.5f);
                    }
                });
                popup.show();
            }
        });
        SettingsTitle settingsTitle = findViewById(R.id.settingsTitle);
        settingsTitle.setFont(font);
        AnswersTitle equationsTitle = findViewById(R.id.equationsTitle);
        equationsTitle.setFont(font);
        // The table view must be found before updateTableRange, rebuildEquations and the
        // text-height call near the end of onCreate, which all act on it.
        table = (Table) findViewById(R.id.theTable);

        // The singletons are fetched here. The title click listener above reads appSettings only
        // when the title is clicked, which is after this assignment.
        appSettings = AppSettings.getInstance();

        themeSettings = ThemeColors.getInstance();
        // The theme is applied first, then the table colors are loaded from preferences, and
        // applyColors later in onCreate pushes them onto the views.
        themeSettings.applyTheme(this);
        themeSettings.loadTableColors(appSettings.getPreferences(this), this);

        // Set up the settings popup menu.
        settingsMenu = (Settings) findViewById(R.id.menuTop);
        settingsMenu.setup(this);

        // Set up the drawers.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_top_level);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing a drawer resets its contents: the settings list returns to its starting
                // items and scrolls to the top, and the equations list is reset.
                super.onDrawerClosed(drawerView);
                if (drawerView.getId() == R.id.settingsDrawer) {
                    settingsMenu.resetItemsAndScrollTop();
                }
                else {
                    equations.resetAll();
                }
                // The call without a drawer argument unlocks both drawers, undoing the lock that
                // onDrawerOpened placed on the other drawer.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The drawer being dragged is raised above its sibling during the slide, so it
                // draws on top even if the other drawer is partly open.
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (drawerView.getId() == R.id.settingsDrawer) {

                    // Close the other drawer (if open) and lock it.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, equationsDrawer);

                    // Don't focus anything if in touch mode, otherwise highlight the first element.
                    if (drawerLayout.isInTouchMode()) {
                        return;
                    }
                    // In keyboard or D-pad mode, focus starts on the language item at the top of
                    // the settings.
                    findViewById(R.id.language).requestFocus();
                }
                else {
                    // Close the other drawer (if open) and lock it.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, settingsDrawer);

                    // Don't focus anything if in touch mode, otherwise highlight the first element.
                    if (drawerLayout.isInTouchMode()) {
                        return;
                    }
                    // In keyboard mode, focus starts on the first equation row.
                    equations.elements[0].requestFocus();
                }
            }
        });

        settingsDrawer = findViewById(R.id.settingsDrawer);
        // Setting this listener replaces the view's default inset handling. The insets are passed
        // on unchanged, so the drawer gets no padding from the system bars through it.
        settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                return insets;
            }
        });
        equationsDrawer = (ViewGroup) findViewById(R.id.equationsDrawer);
        equationsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                return insets;
            }
        });

        // Restore saved preference values.
        languageManager = LanguageHelper.getInstance();
        // The locale is set before the equations and settings are given their language texts at
        // the end of onCreate.
        languageManager.setLocale(this, appSettings.languageIndex);

        SharedPreferences sharedPref = appSettings.getPreferences(this);

        equations = (Equations) findViewById(R.id.equationsTop);
        // The equations list must be initialised and loaded for the current table type before its
        // texts array is read below. Each type loads its own stored set.
        equations.initViews();
        equations.setEquationsListener(this);

        if (appSettings.tableType == 0) {
            equations.loadTableEquations(sharedPref);
        }
        else {
            equations.loadIterativeEquations(sharedPref);
        }

        topLevelLayout = findViewById(R.id.top_level);
        topLevelLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
                // The margins keep the content out from under the status and navigation bars while
                // the drawers draw behind them.
                params.topMargin = windowInsets.getSystemWindowInsetTop();
                params.bottomMargin = windowInsets.getSystemWindowInsetBottom();
                return windowInsets;
            }
        });

        // Mark the table as the current screen for the title popup.
        appSettings.currentActivity = 5;

        // Keep screen on?
        if (appSettings.keepScreenOn) {
            // The window flag follows the saved setting each time the activity is created.
            // onStateChanged changes the same flag while the screen is open.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Get equation texts.
        equationText0 = equations.texts[0];
        equationText1 = equations.texts[1];
        equationText2 = equations.texts[2];
        equationText3 = equations.texts[3];
        equationText4 = equations.texts[4];
        rangeStartText = equations.texts[5];
        rangeEndText = equations.texts[6];

        // Make equations.
        equation0 = parseEquation(equationText0);
        equation1 = parseEquation(equationText1);
        equation2 = parseEquation(equationText2);
        equation3 = parseEquation(equationText3);
        equation4 = parseEquation(equationText4);
        // Range texts go through parseRange and become plain values, while the five equations stay
        // as parsed trees.
        rangeStart = parseRange(rangeStartText);
        rangeEnd = parseRange(rangeEndText);

        // Check equations.
        equations.elements[0].setTicked(appSettings.checkedATable);
        // The tick marks show the saved per-slot flags, and the same flags decide which slots
        // rebuildEquations includes.
        equations.elements[1].setTicked(appSettings.checkedBTable);
        equations.elements[2].setTicked(appSettings.checkedCTable);
        equations.elements[3].setTicked(appSettings.checkedDTable);
        equations.elements[4].setTicked(appSettings.checkedETable);

        // Set text sizes based on screen height.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // For example, a 2000-pixel-high screen gives a base of 70, and a tableTextSize of 12
        // gives 70 × 12 / 10 = 84.
        textHeight_base = size.y * 0.035f;
        table.setTextHeight(textHeight_base * appSettings.tableTextSize / 10.0f);

        // Setup animations.
        fabAnimator1.setDuration(fabAnimDuration);
        fabAnimator2.setDuration(fabAnimDuration*2);
        fabAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // fabAnimated1 is set by toggleFabMenu when the menu opens and nulled by
                // clearFabSelection after it closes, so updates only arrive while it is set.
                fabAnimated1.setTranslationY((float)animation.getAnimatedValue());
            }
        });
        fabAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fabAnimated2.setTranslationY((float)animation.getAnimatedValue());
            }
        });
        fabAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                KeyFeedback.playKeyFeedback();
                // Only closing animations mark themselves finished. Once the second of the two
                // ends, clearFabSelection hides the side buttons.
                if (!fabMenuUp) {
                    fabAnimator1Finished = true;
                    if (fabAnimator2Finished) {
                        clearFabSelection();
                    }
                }
                // The focus order is refreshed after every animation end, whether it opened or
                // closed the menu.
                updateFocusOrder();
            }
        });
        fabAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                KeyFeedback.playKeyFeedback();
                if (!fabMenuUp) {
                    fabAnimator2Finished = true;
                    if (fabAnimator1Finished) {
                        clearFabSelection();
                    }
                }
                updateFocusOrder();
            }
        });

        // Set the first FAB op to the be the one on top.
        fab0 = (FloatingActionButton) findViewById(R.id.fab);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        // The selected button is put on top of the stack so it covers the other two at rest. A
        // value outside 0 to 2 raises none of them.
        switch (appSettings.actionButtonTypeTable) {
            case 0: {
                fab0.bringToFront();
                break;
            }
            case 1: {
                fab1.bringToFront();
                break;
            }
            case 2: {
                fab2.bringToFront();
                break;
            }
        }

        // Show / hide FAB functions based on settings.
        if (appSettings.showActionButtonTable) {
            // Highlight the appropriate functions.
            switch (appSettings.actionButtonTypeTable) {
                case 0: {
                    fab0.show();
                    fab1.hide();
                    fab2.hide();
                    break;
                }
                case 1: {
                    fab0.hide();
                    fab1.show();
                    fab2.hide();
                    break;
                }
                case 2: {
                    fab0.hide();
                    fab1.hide();
                    fab2.show();
                    break;
                }
            }

            // The settings for the button function and the long-press action are shown only while
            // the buttons are enabled.
            settingsMenu.findViewById(R.id.fabFunc).setVisibility(View.VISIBLE);
            settingsMenu.findViewById(R.id.fabLongPress).setVisibility(View.VISIBLE);
        }
        else {
            fab0.hide();
            fab1.hide();
            fab2.hide();

            settingsMenu.findViewById(R.id.fabFunc).setVisibility(View.GONE);
            settingsMenu.findViewById(R.id.fabLongPress).setVisibility(View.GONE);
        }

        // Setup FAB press actions.
        fab0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the menu is up and the long-press action is 1, a click makes this button
                // the selected one, updates the settings item to match and closes the menu.
                // Otherwise the click runs this button's own action.
                if (fabMenuUp && appSettings.longPressFabAction == 1) {
                    appSettings.actionButtonTypeTable = 0;
                    fab0.bringToFront();
                    settingsMenu.getItemById(R.id.fabFunc).setValueTextIndex(appSettings.actionButtonTypeTable);
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else {
                    // fab0's own action recalculates the table.
                    calculate();
                }
            }
        });
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabMenuUp && appSettings.longPressFabAction == 1) {
                    appSettings.actionButtonTypeTable = 1;
                    fab1.bringToFront();
                    settingsMenu.getItemById(R.id.fabFunc).setValueTextIndex(appSettings.actionButtonTypeTable);
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else {
                    // fab1's own action switches the table's mode through clearTableSelection.
                    clearTableSelection();
                }
            }
        });
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabMenuUp && appSettings.longPressFabAction == 1) {
                    appSettings.actionButtonTypeTable = 2;
                    fab2.bringToFront();
                    settingsMenu.getItemById(R.id.fabFunc).setValueTextIndex(appSettings.actionButtonTypeTable);
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else {
                    // fab2's own action moves to the next angle mode.
                    cycleFabMode();
                }
            }
        });
        // Each button gets its own listener instance, and each one checks the id of the view it
        // receives.
        fab0.setOnLongClickListener(new FabLongClickListener());
        fab1.setOnLongClickListener(new FabLongClickListener());
        fab2.setOnLongClickListener(new FabLongClickListener());

        // Colors and language texts are applied after the buttons and settings items are set up,
        // so those views receive them as well.
        themeSettings.applyColors(this);

        languageManager.applyTableSettings(this);
        languageManager.setupTableOptions(this);

        // Setup table limits.
        updateTableRange();

        // Display default equations.
        rebuildEquations();

        // Add the table layout listener.
        topLevelLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new TableLayoutListener(this));

        // Display table type help message if applicable.
        if (appSettings.tableTypeHelp) {
            // This one-shot listener removes itself on the first layout pass, when the settings
            // button has a size and position. Dismissing the hint clears tableTypeHelp, so later
            // creations skip it.
            topLevelLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            HintBox hint = new HintBox(TableActivity.this);
                            int[] coords = new int[2];
                            settingsButton.getLocationInWindow(coords);
                            hint.setHintBoxListener(new HintBox.HintBoxListener() {
                                @Override
                                public void onHintDismissed(int requestCode) {
                                    appSettings.tableTypeHelp = false;
                                }
                            });
                            // The hint points at the centre of the settings button.
                            hint.show(languageManager.getString(R.string.table_type_help),
                                    0, coords[0] + settingsButton.getWidth() * 0.5f, coords[1] + settingsButton.getHeight() * 0.5f);
                        }
                    });
        }
    }

    /**
     * Type 0 texts lose their first and last characters before parsing; for example, a 6-character
     * text passes characters 1 to 4. Any exception leaves the result null. A successful parse
     * returns a simplified copy, and null passes straight through, so rebuildEquations leaves that
     * slot out.
     */
    public TreeBuilder parseEquation(String eqText) {
        TreeBuilder eq = null;

        try {
            if (appSettings.tableType == 0) {
                eq = ExpressionParser.parse(eqText.substring(1, eqText.length() - 1));
            }
            else {
                // Iterative texts are parsed whole, with the marker that ends the list's last entry
                // (stripped when stored) put back before the end character.
                eq = ExpressionParser.parse(eqText.substring(0, eqText.length() - 1) + "\u231f\ue963");
            }
        } catch (Exception e) {
            // An unparsable equation is left out of the table.
        }

        if (eq != null) {
            return eq.simplifiedCopy();
        }
        else {
            return eq;
        }
    }

    /**
     * Range texts always lose their first and last characters, in both table types. Any parse or
     * evaluation failure returns RealValue.UNDEFINED instead of throwing.
     */
    public Value parseRange(String eqText) {
        TreeBuilder eq = null;

        try {
            eq = ExpressionParser.parse(eqText.substring(1, eqText.length() - 1));
            // The range is evaluated at once, so only its value is kept and not the tree.
            return eq.evaluate();
        } catch (Exception e) {
            return RealValue.UNDEFINED;
        }
    }


    public void calculate() {
        KeyFeedback.playKeyFeedback();
        // Type 0 resets the table's values and any other type resets its rows. Both play key
        // feedback first.
        if (appSettings.tableType == 0) {
            table.resetValues();
        }
        else {
            table.resetRows();
        }
    }

    public void cycleFabMode() {
        KeyFeedback.playKeyFeedback();
        // Value.angleMode is static and is stepped 0 → 1 → 2 → 0, so after 2 it wraps to 0.
        Value.angleMode++;
        if (Value.angleMode > 2) {
            Value.angleMode = 0;
        }

        switch (Value.angleMode) {
            case 0: {
                fab2.setIcon(R.drawable.d);
                break;
            }
            case 1: {
                fab2.setIcon(R.drawable.r);
                break;
            }
            case 2: {
                fab2.setIcon(R.drawable.g);
                break;
            }
        }
        // Done after setIcon, so the icon just set is the one that gets the theme text color tint.
        fab2.getIcon().setColorFilter(themeSettings.themeTextColor, PorterDuff.Mode.SRC_IN);

        // The table is reloaded so every value is recomputed under the new angle mode.
        if (appSettings.tableType == 0) {
            table.reloadValues();
        }
        else {
            table.reloadLayout();
        }
    }

    /**
     * fab_A is the selected button and fab_B and fab_C are the other two in index order; for
     * example, type 2 gives A = fab2, B = fab0, C = fab1. With the menu up, focus moves up A → B →
     * C → table and back down C → B → A. With the menu down, only A links to the table and the
     * settings button.
     */
    public void updateFocusOrder() {
        // FAB focus order.
        FloatingActionButton fab_A, fab_B, fab_C;
        switch (appSettings.actionButtonTypeTable) {
            case 0:
            // Values outside 0 to 2 use the same order as 0.
            default: {
                fab_A = fab0;
                fab_B = fab1;
                fab_C = fab2;
                break;
            }
            case 1: {
                fab_A = fab1;
                fab_B = fab0;
                fab_C = fab2;
                break;
            }
            case 2: {
                fab_A = fab2;
                fab_B = fab0;
                fab_C = fab1;
                break;
            }
        }

        if (appSettings.showActionButtonTable) {
            if (fabMenuUp) {
                // BUTTON A FOCUS ORDER: FAB A -> FAB B -> FAB C -> TABLE.
                fab_A.setNextFocusUpId(fab_B.getId());
                fab_B.setNextFocusUpId(fab_C.getId());
                fab_C.setNextFocusUpId(table.getId());

                // BUTTON B & C FOCUS ORDER: FAB B -> FAB A, FAB C -> FAB B
                fab_A.setNextFocusDownId(fab_A.getId());
                fab_A.setNextFocusForwardId(settingsButton.getId());

                fab_B.setNextFocusDownId(fab_A.getId());
                fab_B.setNextFocusForwardId(fab_A.getId());

                fab_C.setNextFocusDownId(fab_B.getId());
                fab_C.setNextFocusForwardId(fab_B.getId());

                // Left and right point each raised button at itself, so sideways keys never leave
                // it.
                fab_A.setNextFocusRightId(fab_A.getId());
                fab_B.setNextFocusRightId(fab_B.getId());
                fab_C.setNextFocusRightId(fab_C.getId());

                fab_A.setNextFocusLeftId(fab_A.getId());
                fab_B.setNextFocusLeftId(fab_B.getId());
                fab_C.setNextFocusLeftId(fab_C.getId());
            }
            else {
                // FAB B & C FOCUS ORDER: FAB C -> FAB C, FAB B -> FAB B
                fab_C.setNextFocusForwardId(fab_C.getId());
                fab_B.setNextFocusForwardId(fab_B.getId());

                // FAB A ONLY FOCUS ORDER: FAB A -> TABLE
                fab_A.setNextFocusUpId(table.getId());

                fab_A.setNextFocusDownId(fab_A.getId());
                fab_A.setNextFocusForwardId(settingsButton.getId());

                fab_A.setNextFocusLeftId(fab_A.getId());
                fab_A.setNextFocusRightId(fab_A.getId());
            }
        }

        // Moving down or forward from the table reaches the top of the button stack: fab_C when
        // the menu is up and fab_A when it is down.
        if (appSettings.showActionButtonTable) {
            if (fabMenuUp) {
                table.setNextFocusForwardId(fab_C.getId());
                table.setNextFocusDownId(fab_C.getId());
            }
            else {
                table.setNextFocusForwardId(fab_A.getId());
                table.setNextFocusDownId(fab_A.getId());
            }
        }
        else {
            // With the buttons hidden, forward leaves for the settings button and down stays on
            // the table.
            table.setNextFocusForwardId(settingsButton.getId());
            table.setNextFocusDownId(table.getId());
        }
    }

    public void resetTableFocus() {
        // Left and right keys stay on the table, which keeps focus inside it for sideways
        // navigation. onResume runs this before updateFocusOrder.
        table.setNextFocusLeftId(table.getId());
        table.setNextFocusRightId(table.getId());
    }

    @Override
    public void onConfirmResult(boolean confirmed, int requestCode) {
        // Request code 0 belongs to the reset-colors ConfirmDialog built in onItemSelected. Nothing
        // happens unless it was confirmed.
        switch (requestCode) {
            case 0: {
                if (confirmed) {
                    themeSettings.applyTheme(this);
                    themeSettings.applyColors(this);
                    SharedPreferences.Editor editor = appSettings.getEditor(this);
                    // The colors are written through the shared editor and committed at once.
                    themeSettings.saveColors(editor);
                    editor.commit();
                }
                break;
            }
        }
    }


    /**
     * The first pass counts the shown slots so the array gets exactly that size, and the second
     * pass fills it in slot order with the same conditions.
     */
    public void updateLabelColors() {
        int displayed_items = 0;
        if (equation0 != null && appSettings.checkedATable) {
            displayed_items++;
        }
        if (equation1 != null && appSettings.checkedBTable) {
            displayed_items++;
        }
        if (equation2 != null && appSettings.checkedCTable) {
            displayed_items++;
        }
        if (equation3 != null && appSettings.checkedDTable) {
            displayed_items++;
        }
        if (equation4 != null && appSettings.checkedETable) {
            displayed_items++;
        }

        int[] label_colors = new int[displayed_items];
        int count = 0;
        if (equation0 != null && appSettings.checkedATable) {
            label_colors[count] = labelColor0;
            count++;
        }
        if (equation1 != null && appSettings.checkedBTable) {
            label_colors[count] = labelColor1;
            count++;
        }
        if (equation2 != null && appSettings.checkedCTable) {
            label_colors[count] = labelColor2;
            count++;
        }
        if (equation3 != null && appSettings.checkedDTable) {
            label_colors[count] = labelColor3;
            count++;
        }
        if (equation4 != null && appSettings.checkedETable) {
            // The last slot does not advance count because no later slot can follow it.
            label_colors[count] = labelColor4;
        }

        table.setLabelColors(label_colors);
    }

    /**
     * The first pass counts the slots that parsed and are ticked, and the second fills the arrays
     * in slot order. For example, with slots 0 and 3 shown and slot 1 ticked but null, eqCount is
     * 2, eqs is {equation0, equation3}, labels has 3 entries and selectionIds is {0, 3}.
     */
    public void rebuildEquations() {
        int eqCount = 0;
        if (equation0 != null && appSettings.checkedATable) {
            eqCount++;
        }
        if (equation1 != null && appSettings.checkedBTable) {
            eqCount++;
        }
        if (equation2 != null && appSettings.checkedCTable) {
            eqCount++;
        }
        if (equation3 != null && appSettings.checkedDTable) {
            eqCount++;
        }
        if (equation4 != null && appSettings.checkedETable) {
            eqCount++;
        }

        TreeBuilder[] eqs = new TreeBuilder[eqCount];
        // labels has one extra leading entry that heads the first column, so equation n's label is
        // at index 1 + n.
        String[] labels = new String[1 + eqCount];
        int[] labelColors = new int[eqCount];

        if (appSettings.tableType == 0) {
            // The header character depends on the table type. In type 0 each slot gets its own
            // label character, while in other types all five slots share one.
            labels[0] = String.valueOf('\ue8e7');
        }
        else {
            labels[0] = String.valueOf('\ueb9a');
        }

        // selectionIds keep each column's original slot number after null or unticked slots are
        // skipped, and only the row layout receives them.
        int[] selectionIds = new int[eqCount];

        int count = 0;
        if (equation0 != null && appSettings.checkedATable) {
            eqs[count] = equation0;
            if (appSettings.tableType == 0) {
                labels[1 + count] = String.valueOf('\ueb8b');
            }
            else {
                labels[1 + count] = String.valueOf('\ue9f6');
            }
            labelColors[count] = labelColor0;
            selectionIds[count] = 0;
            count++;
        }
        if (equation1 != null && appSettings.checkedBTable) {
            eqs[count] = equation1;
            if (appSettings.tableType == 0) {
                labels[1 + count] = String.valueOf('\ueb8c');
            }
            else {
                labels[1 + count] = String.valueOf('\ue9f6');
            }
            labelColors[count] = labelColor1;
            selectionIds[count] = 1;
            count++;
        }
        if (equation2 != null && appSettings.checkedCTable) {
            eqs[count] = equation2;
            if (appSettings.tableType == 0) {
                labels[1 + count] = String.valueOf('\ueb8d');
            }
            else {
                labels[1 + count] = String.valueOf('\ue9f6');
            }
            labelColors[count] = labelColor2;
            selectionIds[count] = 2;
            count++;
        }
        if (equation3 != null && appSettings.checkedDTable) {
            eqs[count] = equation3;
            if (appSettings.tableType == 0) {
                labels[1 + count] = String.valueOf('\ueb8e');
            }
            else {
                labels[1 + count] = String.valueOf('\ue9f6');
            }
            labelColors[count] = labelColor3;
            selectionIds[count] = 3;
            count++;
        }
        if (equation4 != null && appSettings.checkedETable) {
            eqs[count] = equation4;
            if (appSettings.tableType == 0) {
                labels[1 + count] = String.valueOf('\ueb8f');
            }
            else {
                labels[1 + count] = String.valueOf('\ue9f6');
            }
            labelColors[count] = labelColor4;
            selectionIds[count] = 4;
        }

        if (appSettings.tableType == 0) {
            // Type 0 builds value columns, and every other type builds rows with the slot numbers
            // attached.
            table.setValueColumns(eqs, labels, labelColors);
        }
        else {
            table.setRowColumns(eqs, labels, labelColors, selectionIds);
        }
    }

    public void updateTableRange() {
        if (appSettings.tableType == 0) {
            // Only type 0 uses both range values. Other types reset the table to its defaults and
            // ignore them.
            table.setMinAndStep(rangeStart, rangeEnd);
        }
        else {
            table.resetToDefaults();
        }
    }

    @Override
    public void onItemSelected(int requestCode, int id) {
        switch (id) {
            case R.id.selectSaveFile: {
                final int[] coords = new int[2];
                View settingsItem = settingsMenu.findViewById(R.id.selectSaveFile);
                settingsItem.getLocationInWindow(coords);
                float x = coords[0] + settingsItem.getWidth() * 0.5f;
                float y = coords[1] + settingsItem.getHeight() * 0.5f;
                // The folder prompt opens from the centre of the save-file item. The early return
                // skips setSelectionMode below.
                showFolderPrompt(x, y, false);
                return;
            }
            case R.id.resetColors: {
                final int[] coords = new int[2];

                // Request code 0 is the one onConfirmResult handles to reset the colors.
                final ConfirmDialog popup = new ConfirmDialog(this, R.string.reset_yes_no, 0);
                popup.setListener(this);
                popup.setCancelable(true);
                popup.setAnimated(true);
                popup.setGravity(0);

                View settingsItem = settingsMenu.findViewById(R.id.resetColors);
                settingsItem.getLocationInWindow(coords);

                // Measured first because the centering below reads the dialog size.
                // Centers the popup over the item: a 400-wide item and a 300-wide dialog put the
                // dialog's left edge 50 right of the item's.
                popup.setOffset(
                        coords[0] + (settingsItem.getWidth() - popup.getContentWidth()) * 0.5f,
                        coords[1] + (settingsItem.getHeight() - popup.getContentHeight()) * 0.5f);
                popup.setAnchorX(coords[0] + settingsItem.getWidth() * 0.5f);
                popup.setAnchorY(coords[1] + settingsItem.getHeight() * 0.5f);

                popup.show();
                break;
            }
        }

        // Every id except selectSaveFile reaches this call, including resetColors after its dialog
        // has been shown.
        setSelectionMode(id);
    }

    @Override
    public void onSelectionChanged(int requestCode, int id, int value) {
        // A picked color is stored only while a custom scheme is active, that is when customNumber
        // is not 0. Otherwise the pick is ignored.
        if (AppSettings.customNumber != 0) {
            switch (id) {
                case R.id.themeColor: {
                    themeSettings.themeColor = value;
                    break;
                }
                case R.id.themeTextColor: {
                    themeSettings.themeTextColor = value;
                    break;
                }
                case R.id.backgroundColor: {
                    themeSettings.tableBackgroundColor = value;
                    break;
                }
                case R.id.textColor: {
                    themeSettings.tableTextColor = value;
                    break;
                }
                case R.id.graphAColor: {
                    themeSettings.graphAColor = value;
                    break;
                }
                case R.id.graphBColor: {
                    themeSettings.graphBColor = value;
                    break;
                }
                case R.id.graphCColor: {
                    themeSettings.graphCColor = value;
                    break;
                }
                case R.id.graphDColor: {
                    themeSettings.graphDColor = value;
                    break;
                }
                case R.id.graphEColor: {
                    themeSettings.graphEColor = value;
                    break;
                }
                case R.id.linesColor: {
                    themeSettings.graphLinesColor = value;
                    themeSettings.applyColors(this);
                    break;
                }
            }
        }
        // Runs for every id, so even an ignored pick reapplies the current colors.
        themeSettings.applyColors(this);
    }

    @Override
    public void onStateChanged(int requestCode, int id, boolean item_state) {
        switch (id) {
            case R.id.hideStatusBar: {
                // hideStatusBar and hideNavigationBar both store their flag and then reapply the
                // system UI flags, which read both settings.
                appSettings.hideStatusBar = item_state;
                applySystemUiFlags();
            }
            break;

            case R.id.hideNavigationBar: {
                appSettings.hideNavigationBar = item_state;
                applySystemUiFlags();
            }
            break;

            case R.id.keepPhoneOn: {
                appSettings.keepScreenOn = item_state;
                Window window = getWindow();
                if (item_state) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
            break;

            case R.id.thouSep: {
                appSettings.isSeparator = item_state;
                // The separator-type item is shown only while thousands separators are on, and the
                // table is redrawn with or without them.
                SettingsItemView separator = settingsMenu.getItemById(R.id.thouSepType);
                if (item_state) {
                    separator.setVisibility(View.VISIBLE);
                } else {
                    separator.setVisibility(View.GONE);
                }
                table.updateDisplay();
            }
            break;

            case R.id.axesReset: {
                appSettings.showActionButtonTable = item_state;

                // Update the sliding FAB buttons into the idle position.
                if (item_state) {
                    // The buttons return to their idle position and the menu state is cleared, so
                    // turning the buttons back on never resumes a half-open menu.
                    fab0.setTranslationY(0);
                    fab1.setTranslationY(0);
                    fab2.setTranslationY(0);
                    fabAnimator1Finished = true;
                    fabAnimator2Finished = true;
                    fabMenuUp = false;

                    // Highlight the currently selected function.
                    switch (appSettings.actionButtonTypeTable) {
                        case 0: {
                            fab0.show();
                            break;
                        }
                        case 1: {
                            fab1.show();
                            break;
                        }
                        case 2: {
                            fab2.show();
                            break;
                        }
                    }

                    settingsMenu.findViewById(R.id.fabFunc).setVisibility(View.VISIBLE);
                    settingsMenu.findViewById(R.id.fabLongPress).setVisibility(View.VISIBLE);
                } else {
                    fab0.hide();
                    fab1.hide();
                    fab2.hide();

                    settingsMenu.findViewById(R.id.fabFunc).setVisibility(View.GONE);
                    settingsMenu.findViewById(R.id.fabLongPress).setVisibility(View.GONE);
                }

                // Focus links are rebuilt because updateFocusOrder depends on
                // showActionButtonTable.
                updateFocusOrder();
            }
            break;

            case R.id.compNumOnOff: {
                appSettings.doComplex = item_state;
                // The saved setting and Value's static flag change together.
                Value.complexMode = item_state;
                // The complex output item is shown only while complex numbers are on.
                View complexOptions = settingsMenu.getItemById(R.id.complexOutput);
                if (item_state) {
                    complexOptions.setVisibility(View.VISIBLE);
                } else {
                    complexOptions.setVisibility(View.GONE);
                }
                // The table is reloaded so its values are recomputed with or without complex
                // results.
                if (appSettings.tableType == 0) {
                    table.reloadValues();
                } else {
                    table.reloadLayout();
                }
            }
            break;
        }
    }

    @Override
    public void onEquationTapped(int eqNum, boolean tickPressed) {
        // Any tap clears the table's selection before it is handled.
        table.clearSelection();
        if (tickPressed) {
            // Toggle whether the equation is shown in the table.
            switch (eqNum) {
                case 0: {
                    // Each slot's flag is flipped and the tick mark is set to match, so the two
                    // always agree before the table is rebuilt.
                    appSettings.checkedATable = !appSettings.checkedATable;
                    equations.elements[0].setTicked(appSettings.checkedATable);
                    break;
                }
                case 1: {
                    appSettings.checkedBTable = !appSettings.checkedBTable;
                    equations.elements[1].setTicked(appSettings.checkedBTable);
                    break;
                }
                case 2: {
                    appSettings.checkedCTable = !appSettings.checkedCTable;
                    equations.elements[2].setTicked(appSettings.checkedCTable);
                    break;
                }
                case 3: {
                    appSettings.checkedDTable = !appSettings.checkedDTable;
                    equations.elements[3].setTicked(appSettings.checkedDTable);
                    break;
                }
                case 4: {
                    appSettings.checkedETable = !appSettings.checkedETable;
                    equations.elements[4].setTicked(appSettings.checkedETable);
                    break;
                }
            }
            rebuildEquations();
        }
        else {
            // Open the editor for the pressed equation.
            Intent intent;
            // The type extra tells the editor what it is editing. In type 0, slots 0 to 4 send 3,
            // slot 5 sends 4 and slot 6 sends 5. In other types, slots 0 to 4 send 6, slot 5 sends
            // 7, and slot 6 or higher opens nothing.
            if (appSettings.tableType == 0) {
                intent = new Intent(this, EquationEditActivity.class);
                if (eqNum < 5) {
                    intent.putExtra("type", 3);
                }
                if (eqNum == 5) {
                    intent.putExtra("type", 4);
                }
                if (eqNum == 6) {
                    intent.putExtra("type", 5);
                }
            }
            else {
                if (eqNum >= 6) {
                    return;
                }
                intent = new Intent(this, EquationEditActivity.class);
                if (eqNum < 5) {
                    intent.putExtra("type", 6);
                }
                if (eqNum == 5) {
                    intent.putExtra("type", 7);
                }
            }
            // The current text and the slot number travel with the request, so onEquationEdited
            // can tell which slot the returned text belongs to.
            intent.putExtra("calculation", equations.texts[eqNum]);
            intent.putExtra("eqNum", eqNum);
            editLauncher.launch(intent);
        }
    }

    protected void onEquationEdited(int resultCode, Intent data) {
        // Runs before the result code is checked, so settings, language and colors are reapplied
        // even when the edit was cancelled.
        resetPendingRequest();
        if (resultCode == RESULT_OK) {
            onPrepareUi();
            String calculation = data.getStringExtra("calculation");
            if (appSettings.tableType == 0) {
                // A missing result text becomes the same default that the five equation fields
                // start with.
                if (calculation == null) {
                    calculation = String.valueOf('\ueb8a') + "\ue963";
                }

                // A missing slot number is treated as slot 0.
                int eqNum = data.getIntExtra("eqNum", 0);
                equations.setEquationText(calculation, eqNum);

                switch (eqNum) {
                    case 0: {
                        equationText0 = calculation;
                        equation0 = parseEquation(equationText0);
                        break;
                    }
                    case 1: {
                        equationText1 = calculation;
                        equation1 = parseEquation(equationText1);
                        break;
                    }
                    case 2: {
                        equationText2 = calculation;
                        equation2 = parseEquation(equationText2);
                        break;
                    }
                    case 3: {
                        equationText3 = calculation;
                        equation3 = parseEquation(equationText3);
                        break;
                    }
                    case 4: {
                        equationText4 = calculation;
                        equation4 = parseEquation(equationText4);
                        break;
                    }
                    // The range slots update their value and the table range and then return
                    // without rebuildEquations. Any slot outside 0 to 6 returns without changes.
                    case 5: {
                        rangeStartText = calculation;
                        rangeStart = parseRange(rangeStartText);
                        updateTableRange();
                        return;
                    }
                    case 6: {
                        rangeEndText = calculation;
                        rangeEnd = parseRange(rangeEndText);
                        updateTableRange();
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            else {
                // A missing result text in the row layout becomes that layout's own default.
                if (calculation == null) {
                    calculation = String.valueOf('\ueb92') + "\ue963";
                }

                // Strip trailing list markers in front of the end character.
                boolean removeFirstEntry = true;
                // Each pass removes one list marker that stands just before the final character
                // and keeps that character. For example, an entry followed by two markers and the
                // end character loses both markers in two passes, and the third pass stops.
                while (removeFirstEntry) {
                    if (calculation.charAt(calculation.length() - 2) == '\u231f') {
                        calculation = calculation.substring(0, calculation.length() - 2) + calculation.substring(calculation.length() - 1);
                    }
                    else {
                        removeFirstEntry = false;
                    }
                }

                int eqNum = data.getIntExtra("eqNum", 0);
                equations.setEquationText(calculation, eqNum);

                if (eqNum == 0) {
                    equationText0 = calculation;
                    equation0 = parseEquation(equationText0);
                }
                else if (eqNum == 1) {
                    equationText1 = calculation;
                    equation1 = parseEquation(equationText1);
                }
                else if (eqNum == 2) {
                    equationText2 = calculation;
                    equation2 = parseEquation(equationText2);
                }
                else if (eqNum == 3) {
                    equationText3 = calculation;
                    equation3 = parseEquation(equationText3);
                }
                else if (eqNum == 4) {
                    equationText4 = calculation;
                    equation4 = parseEquation(equationText4);
                }
                else if (eqNum == 5) {
                    {
                        rangeStart = parseRange(calculation);
                        // The value is truncated toward zero and clamped to ±1,000,000,000. For
                        // example, 2.9 gives 2 and −3.7 gives −3, and 5e9 first narrows to
                        // 2147483647 and is then clamped to 1000000000.
                        ValueCache.generation = Math.min(Math.max((int)rangeStart.toDouble(), -1000000000), 1000000000);
                        // The clamped whole number is stored back, so rangeStart,
                        // ValueCache.generation and the rebuilt text all hold the same value.
                        rangeStart = Value.fromLong(ValueCache.generation);
                        // The start text is rebuilt from the clamped whole number, so the list
                        // shows the value actually used.
                        rangeStartText = "\ueb93" + rangeStart.format(2, appSettings, 1, 8, false, false, 15) + "\ue963";
                    }
                    // This replaces the text stored for slot 5 a few lines above with the rebuilt
                    // one.
                    equations.setEquationText(rangeStartText, 5);
                    equations.refreshTexts();
                    updateTableRange();
                    return;
                }
                else {
                    return;
                }
            }
            // Only slots 0 to 4 get here, and the table is rebuilt with the new tree.
            rebuildEquations();
        }
    }

    @Override
    public void onSliderChanged(int requestCode, int id, float pos) {

    }

    @Override
    public void onRangeChanged(int requestCode, int id, final int value) {
        switch (id) {
            case R.id.dps: {
                // The precision hint is shown on every change until it is dismissed once, which
                // clears precisionHelp.
                if (appSettings.precisionHelp) {
                    HintBox infoBox = new HintBox(this);
                    infoBox.setIsInfoBox(true);
                    infoBox.setHintBoxListener(new HintBox.HintBoxListener() {
                        @Override
                        public void onHintDismissed(int requestCode) {
                            appSettings.precisionHelp = false;
                        }
                    });
                    infoBox.show(languageManager.getString(R.string.precision_message),
                            0, 0, 0);
                }
                // The same control holds significant figures when roundingMethod is 0 and decimal
                // places otherwise, so the value is stored in whichever applies.
                if (appSettings.roundingMethod == 0) {
                    appSettings.precision = value;
                }
                else {
                    appSettings.dps = value;
                }
                break;
            }
            case R.id.scrTeHeight: {
                appSettings.tableTextSize = value;
                // For example, with a base of 70 and a value of 15, the text height is 70 × 15 /
                // 10 = 105.
                table.setTextHeight(textHeight_base * value / 10.0f);
                break;
            }
            case R.id.logBits: {
                // logBits is a static field on CalculatorActivity, so it is shared across screens.
                // The table reloads, and the return skips updateDisplay at the end.
                CalculatorActivity.logBits = value;
                if (appSettings.tableType == 0) {
                    table.reloadValues();
                }
                else {
                    table.reloadLayout();
                }
                return;
            }
            default: {
                return;
            }
        }

        // Only the dps and scrTeHeight cases reach this redraw.
        table.updateDisplay();
    }

    @Override
    public void onTextEntered(int requestCode, int id, final int value, String text) {
        switch (id) {
            case R.id.language: {
                appSettings.languageIndex = value;

                // The locale is changed first, so the settings and options that follow get texts
                // in the new language.
                languageManager.setLocale(this, appSettings.languageIndex);
                languageManager.applyTableSettings(this);
                languageManager.setupTableOptions(this);
                break;
            }
            case R.id.precision: {
                if (appSettings.precisionHelp) {
                    HintBox infoBox = new HintBox(this);
                    infoBox.setIsInfoBox(true);
                    infoBox.setHintBoxListener(new HintBox.HintBoxListener() {
                        @Override
                        public void onHintDismissed(int requestCode) {
                            appSettings.precisionHelp = false;
                        }
                    });
                    infoBox.show(languageManager.getString(R.string.precision_message),
                            0, 0, 0);
                }
                // Method 0 sets the control to significant figures from 1 to 15 using the saved
                // precision. Any other method sets it to decimal places from 0 to 10 using the
                // saved dps.
                appSettings.roundingMethod = value;
                SettingsItemView precision = settingsMenu.getItemById(R.id.dps);
                if (value == 0) {
                    precision.setTitleText(languageManager.getString(R.string.sigfigs));
                    precision = settingsMenu.getItemById(R.id.dps);
                    precision.setValues(appSettings.precision, 1, 15);
                } else {
                    precision.setTitleText(languageManager.getString(R.string.dps));
                    precision = settingsMenu.getItemById(R.id.dps);
                    precision.setValues(appSettings.dps, 0, 10);
                }
                table.updateDisplay();
                break;
            }
            case R.id.fabFunc: {
                appSettings.actionButtonTypeTable = value;

                // Update the FAB modes and bring the selected op to the toolbar.
                if (fabMenuUp) {
                    toggleFabMenu();
                }

                switch (appSettings.actionButtonTypeTable) {
                    case 0: {
                        fab0.show();
                        fab1.hide();
                        fab2.hide();
                        fab0.bringToFront();
                        break;
                    }
                    case 1: {
                        fab0.hide();
                        fab1.show();
                        fab2.hide();
                        fab1.bringToFront();
                        break;
                    }
                    case 2: {
                        fab0.hide();
                        fab1.hide();
                        fab2.show();
                        fab2.bringToFront();
                        break;
                    }
                }
                updateFocusOrder();
                break;
            }
            case R.id.fabLongPress: {
                appSettings.longPressFabAction = value;
                break;
            }
            case R.id.tableType: {
                // The equations are saved under the type being left, which is chosen while
                // tableType still holds the old value. They are committed before the new type's
                // set is loaded.
                SharedPreferences.Editor preferenceEditor = appSettings.getEditor(this);

                // When switching modes, save the equations for the mode we are leaving.
                if (appSettings.tableType == 0) {
                    equations.saveTableEquations(preferenceEditor);
                }
                else {
                    equations.saveIterativeEquations(preferenceEditor);
                }

                preferenceEditor.commit();

                // Reload the equations for the new mode.
                appSettings.tableType = value;
                SharedPreferences sharedPref = appSettings.getPreferences(this);
                if (appSettings.tableType == 0) {
                    equations.loadTableEquations(sharedPref);

                }
                else {
                    equations.loadIterativeEquations(sharedPref);
                }

                // Get equation texts.
                equationText0 = equations.texts[0];
                equationText1 = equations.texts[1];
                equationText2 = equations.texts[2];
                equationText3 = equations.texts[3];
                equationText4 = equations.texts[4];
                rangeStartText = equations.texts[5];
                rangeEndText = equations.texts[6];

                // Make equations.
                equation0 = parseEquation(equationText0);
                equation1 = parseEquation(equationText1);
                equation2 = parseEquation(equationText2);
                equation3 = parseEquation(equationText3);
                equation4 = parseEquation(equationText4);
                rangeStart = parseRange(rangeStartText);
                rangeEnd = parseRange(rangeEndText);

                rebuildEquations();
                updateTableRange();
                break;
            }
            case R.id.decimalMarker: {
                appSettings.decimalMarker = value;
                SettingsItemView selector = settingsMenu.getItemById(R.id.thouSepType);
                if (appSettings.decimalMarker == 0) {
                    selector.setLabels(new String[] {languageManager.getString(R.string.space), languageManager.getString(R.string.comma)}, appSettings.separatorType);
                } else {
                    selector.setLabels(new String[] {languageManager.getString(R.string.space), languageManager.getString(R.string.point)}, appSettings.separatorType);
                }
                table.updateDisplay();
                break;
            }
            case R.id.thouSepType: {
                appSettings.separatorType = value;
                table.updateDisplay();
                break;
            }
            case R.id.hiddenMultiplySelect: {
                // Value 0 turns the flag on. The five equation trees are parsed again after the
                // flag changes so they follow it, while the range values are not reparsed.
                AppSettings.hiddenMultiplier = (value == 0);
                equation0 = parseEquation(equationText0);
                equation1 = parseEquation(equationText1);
                equation2 = parseEquation(equationText2);
                equation3 = parseEquation(equationText3);
                equation4 = parseEquation(equationText4);

                rebuildEquations();
                break;
            }
            case R.id.defaultOutput: {
                appSettings.defaultTableOutputState = value;
                // The default output state is stored and passed straight to the table.
                table.setFD(value);
                break;
            }
            case R.id.rootPiOutput: {
                appSettings.rootPiOutput = (value == 1);
                table.updateDisplay();
                break;
            }
            case R.id.decimalOutput: {
                appSettings.decimalOutput = value;
                table.updateDisplay();
                break;
            }
            case R.id.logDecOutput: {
                CalculatorActivity.logDecimalOutput = (value == 0);
                table.updateDisplay();
                break;
            }
            case R.id.complexOutput: {
                // Any value other than 0 turns polar output on.
                appSettings.defaultCompPolOutput = !(value == 0);
                table.setCompPolOutput(appSettings.defaultCompPolOutput);
                break;
            }
            case R.id.colorScheme: {
                appSettings.colorScheme = value;

                // The current colors are saved before the new scheme's colors are loaded and
                // applied.
                SharedPreferences.Editor editor = appSettings.getEditor(this);
                themeSettings.saveColors(editor);
                editor.commit();

                SharedPreferences sharedPref = appSettings.getPreferences(this);
                themeSettings.loadTableColors(sharedPref, this);
                themeSettings.applyColors(this);

                break;
            }
            case R.id.customNumber: {
                // Value 0 disables resetting colors and value 1 enables it. Other values leave it
                // as it is.
                if (value == 0) {
                    settingsMenu.disableResetColors();
                }
                if (value == 1) {
                    settingsMenu.enableResetColors();
                }

                // The current colors are saved before customNumber changes, and are then loaded
                // again under the new number.
                SharedPreferences.Editor editor = appSettings.getEditor(this);
                themeSettings.saveColors(editor);
                editor.commit();

                // Load the appropriate color scheme.
                AppSettings.customNumber = value;
                SharedPreferences sharedPref = appSettings.getPreferences(this);
                themeSettings.loadTableColors(sharedPref, this);
                themeSettings.applyColors(this);

                break;
            }
        }
    }

    /**
     * Opening slides the two unselected buttons from 0 to UnitScale.scaleUp of −72 and −144 and
     * shows them. Closing runs the same offsets in reverse. Both finished flags are cleared first,
     * so the side buttons are hidden only after both closing runs end.
     */
    public void toggleFabMenu() {
        fabAnimator1Finished = false;
        fabAnimator2Finished = false;
        if (fabMenuUp) {
            // The closing run moves the same two buttons that were set when the menu opened.
            fabAnimator1.setFloatValues(UnitScale.scaleUp(-72.0f), 0.0f);
            fabAnimator2.setFloatValues(UnitScale.scaleUp(-144.0f), 0.0f);
        }
        else {
            fabAnimator1.setFloatValues(0.0f, UnitScale.scaleUp(-72.0f));
            fabAnimator2.setFloatValues(0.0f, UnitScale.scaleUp(-144.0f));
            // The lower-index unselected button takes the near position and the other takes the
            // far one; for example, type 1 animates fab0 one step and fab2 two steps.
            switch (appSettings.actionButtonTypeTable) {
                case 0: {
                    fabAnimated1 = fab1;
                    fabAnimated2 = fab2;
                    fab1.show();
                    fab2.show();
                    break;
                }
                case 1: {
                    fabAnimated1 = fab0;
                    fabAnimated2 = fab2;
                    fab0.show();
                    fab2.show();
                    break;
                }
                case 2: {
                    fabAnimated1 = fab0;
                    fabAnimated2 = fab1;
                    fab0.show();
                    fab1.show();
                    break;
                }
            }
        }

        // The state is flipped before the animators start, so their end listeners treat a finished
        // closing run as fabMenuUp false.
        fabMenuUp = !fabMenuUp;

        fabAnimator1.start();
        fabAnimator2.start();
    }

    public void clearFabSelection() {
        // Only the two unselected buttons are hidden, and the selected one stays visible.
        switch (appSettings.actionButtonTypeTable) {
            case 0: {
                fab1.hide();
                fab2.hide();
                break;
            }
            case 1: {
                fab0.hide();
                fab2.hide();
                break;
            }
            case 2: {
                fab0.hide();
                fab1.hide();
                break;
            }
        }
        // The references are cleared so the next opening picks its pair again from the selected
        // type.
        fabAnimated1 = null;
        fabAnimated2 = null;
    }

    public void clearTableSelection() {
        KeyFeedback.playKeyFeedback();
        // Plays key feedback and switches the table's mode.
        table.toggleMode();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches near the settings button, the answers button and the title are moved to that
        // view's centre, which enlarges their touch areas. The original x and y are tested each
        // time, and if the areas overlap, the last match sets the location.
        int[] coords = new int[2];
        settingsButton.getLocationInWindow(coords);

        float settingsButtonWidth = settingsButton.getWidth();
        float settingsButtonHeight = settingsButton.getHeight();

        float x = event.getX();
        float y = event.getY();

        float leftSettings = 0;
        // The settings area runs from the window's left edge to 1.4 button widths past the
        // button's left edge, and down 1.4 heights. For example, a 100×100 button at (20, 80)
        // catches x 0 to 160 and y 80 to 220, so a touch at (150, 200) lands at (70, 130).
        float rightSettings = coords[0] + settingsButtonWidth * 1.4f;
        float topSettings = coords[1];
        float bottomSettings = coords[1] + settingsButtonHeight * 1.4f;

        if (x > leftSettings && x < rightSettings && y > topSettings && y < bottomSettings) {
            event.setLocation(coords[0] + settingsButtonWidth * 0.5f, coords[1] + settingsButtonHeight * 0.5f);
        }

        // coords is reused, and each getLocationInWindow call overwrites it with the next view's
        // position.
        answersButton.getLocationInWindow(coords);
        float answersButtonWidth = answersButton.getWidth();
        float answersButtonHeight = answersButton.getHeight();

        // The answers area starts 0.4 button widths left of the button and runs to the right edge
        // of the layout; for example, a 100-wide button at x 900 catches x from 860 to the layout
        // width.
        float leftAnswers = coords[0] - answersButtonWidth * 0.4f;
        float rightAnswers = topLevelLayout.getWidth();
        float topAnswers = coords[1];
        float bottomAnswers = coords[1] + answersButtonHeight * 1.4f;

        if (x > leftAnswers && x < rightAnswers && y > topAnswers && y < bottomAnswers) {
            event.setLocation(coords[0] + answersButtonWidth * 0.5f, coords[1] + answersButtonHeight * 0.5f);
        }

        titleView.getLocationInWindow(coords);
        float titleViewWidth = titleView.getWidth();
        float titleViewHeight = titleView.getHeight();

        float leftTitle = coords[0];
        float rightTitle = coords[0] + titleViewWidth;
        float topTitle = coords[1];
        // The title area keeps the title's width and reaches 1.4 title heights down.
        float bottomTitle = coords[1] + titleViewHeight * 1.4f;

        if (x > leftTitle && x < rightTitle && y > topTitle && y < bottomTitle) {
            event.setLocation(coords[0] + titleViewWidth * 0.5f, coords[1] + titleViewHeight * 0.5f);
        }

        return super.dispatchTouchEvent(event);
    }

    public void equationsPress(View view) {
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(equationsDrawer);
    }

    public void settingsPress(View view) {
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(settingsDrawer);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open settings drawer first, then an open equations drawer. Only when
        // neither is open does it leave the screen.
        if (drawerLayout.isDrawerOpen(settingsDrawer)) {
            drawerLayout.closeDrawer(settingsDrawer);
        }
        else if (drawerLayout.isDrawerOpen(equationsDrawer)) {
            drawerLayout.closeDrawer(equationsDrawer);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The settings are saved first. The current type's equations and the colors then share one
        // editor and are written together in a single commit.
        appSettings.save(this);

        SharedPreferences.Editor preferenceEditor = appSettings.getEditor(this);

        if (appSettings.tableType == 0) {
            equations.saveTableEquations(preferenceEditor);
        }
        else {
            equations.saveIterativeEquations(preferenceEditor);
        }

        themeSettings.saveColors(preferenceEditor);

        preferenceEditor.commit();
    }

    @Override
    protected void onResume() {
        // Value.angleMode is static, so the angle icon is set from it on every resume rather than
        // kept from the last cycleFabMode call.
        switch (Value.angleMode) {
            case 0: {
                fab2.setIcon(R.drawable.d);
                break;
            }
            case 1: {
                fab2.setIcon(R.drawable.r);
                break;
            }
            case 2: {
                fab2.setIcon(R.drawable.g);
                break;
            }
        }
        fab2.getIcon().setColorFilter(themeSettings.themeTextColor, PorterDuff.Mode.SRC_IN);
        // Table and button focus links are rebuilt before super.onResume.
        resetTableFocus();
        updateFocusOrder();

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Feedback is acquired here and released in onStop, so key feedback is available only
        // while the screen is started.
        KeyFeedback.acquire(this);
        // The haptic feedback setting is hidden when no vibrator was obtained or the device has
        // none.
        if (KeyFeedback.vibrator == null || !KeyFeedback.vibrator.hasVibrator()) {
            settingsMenu.getItemById(R.id.hapticFeedback).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyFeedback.release();
    }

    /**
     * Only the currently selected button opens or closes the menu on a long press. Which button
     * that is depends on the view id matching actionButtonTypeTable.
     */
    public class FabLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            boolean canToggleFab = false;

            switch (appSettings.actionButtonTypeTable) {
                case 0: {
                    if (view.getId() == R.id.fab) {
                        canToggleFab = true;
                    }
                    break;
                }
                case 1: {
                    if (view.getId() == R.id.fab1) {
                        canToggleFab = true;
                    }
                    break;
                }
                case 2: {
                    if (view.getId() == R.id.fab2) {
                        canToggleFab = true;
                    }
                    break;
                }
            }

            // A long press on any other button returns false, so it is left unconsumed.
            if (canToggleFab) {
                toggleFabMenu();
                return true;
            }
            else {
                return false;
            }
        }
    }
}
