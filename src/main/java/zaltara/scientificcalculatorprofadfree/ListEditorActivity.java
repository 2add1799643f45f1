/*
 * Runs a spreadsheet editor for ten numeric lists. An on-screen keypad slides up beneath the sheet
 * for editing, a floating action button menu opens sheet actions or launches the pie, bar, line
 * and scatter chart screens, and a drawer holds the settings. Sheet values are copied into
 * Constants.fixedNumbers on pause and before each chart launch, while all chart options live in
 * the shared AppSettings singleton. Lists and whole graph sheets are written to and read from XML
 * files through file picker launchers, and saved text-format sheets and lists arrive through
 * LoadDialog callbacks. A background SheetCalculationTask fills one list with random samples and
 * coordinates with a delayed progress dialog through the calculating, progressDialog and
 * pendingDismiss fields. Dialogs report back with numeric ids that the show methods choose and the
 * result handlers test.
 */
package zaltara.scientificcalculatorprofadfree;

import ZendaTix.CloseBar;
import ZendaTix.FloatingActionButton;
import ZendaTix.SimpleTextView;
import ZendaTix.Spreadsheet;

import ObneLio.Keypad;
import ObneLio.KeypadColors;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;
import SettingsPackage.SettingsTitle;

import JalteLio.BaseDialog;

import app.dialog.CancelDialog;
import app.dialog.ChooseActivityDialog;
import app.dialog.ConfirmDialog;
import app.dialog.LegacySaveLoadDialog;
import app.dialog.ListColumnDialog;
import app.dialog.LoadDialog;
import app.dialog.PopulateDialog;

import app.filepicker.FilePickerActivity;

import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ErrorPopup;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import ui.button.LabelButton;
import ui.button.RepeatButton;

import stats.DistributionMath;
import stats.KeyFeedback;
import stats.StoppableThread;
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
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * List editor activity. Shows the lists in a spreadsheet with a keypad, saves and loads
 * lists and graph sheets, and launches the pie, bar, line and scatter chart activities.
 */
public class ListEditorActivity extends FilePickerActivity implements Keypad.KeypadListener, Spreadsheet.SpreadsheetListener, CloseBar.CloseBarListener, SettingsItemView.SettingsListener, ListColumnDialog.ColumnListener, PopulateDialog.PopulateListener, CancelDialog.CancelListener, LegacySaveLoadDialog.LegacyLoadListener, LoadDialog.OnFileLoadListener, HintBox.HintBoxListener, ConfirmDialog.DialogListener
{
    // Local ref to the shared singleton settings instance for this activity
    public AppSettings appSettings;
    // Reference to the shared ThemeColors singleton
    public ThemeColors colorSettings;

    // Keypad
    // Colors for how to display the keypad
    public KeypadColors keypadSettings;
    // A reference to the keypad view
    public Keypad keypad;

    // Spreadsheet
    public Spreadsheet spreadSheet;
    // Layout that holds both the spreadsheet and the keypad
    public FrameLayout topLevelLayout;
    // The bar above the keypad which has the close button
    public CloseBar closeBar;
    // True while the keypad is shown below the spreadsheet
    public boolean sheetExpanded = false;
    // Holds the keypad
    public LinearLayout keypadHolder;


    // Animators that slide the fab menu open and closed
    ValueAnimator upperSlideAnimator = new ValueAnimator();
    /**
     * The lower animator moves its fabs twice as far as the upper one (-144 against -72 scaled
     * units) and runs twice as long, so both groups move at the same speed and settle into place
     * together.
     */
    ValueAnimator lowerSlideAnimator = new ValueAnimator();
    /**
     * Base slide time in milliseconds. The upper animator uses it directly and the lower one
     * doubles it to 300 ms in onCreate.
     */
    long animationDuration = 150L;

    // State of the fab menu and its slide animations
    boolean fabsExpanded = false;
    /**
     * Set when each slide animation ends with the menu open. The new sheet hint is shown only when
     * both are true, so it waits for the slower lower slide. toggleFabMenu clears both before
     * every start.
     */
    boolean upperAnimFinished = false;
    boolean lowerAnimFinished = false;
    /**
     * Mark the end of each closing slide. resetFocusOrder runs only when both are true, which
     * keeps the rear fabs visible until both groups are back behind the front fab. They start true
     * because the menu starts closed.
     */
    boolean upperAnimIdle = true;
    boolean lowerAnimIdle = true;

    // The resize spreadsheet animator
    public ValueAnimator sheetResizeAnimator;

    // Fills a list with random values on a background thread
    public class SheetCalculationTask extends StoppableThread
    {
        /**
         * Distribution index from the populate dialog: 0 Gaussian, 1 binomial, 2 Poisson, 3
         * exponential, 4 uniform, 5 random integer. Any other value matches no case and leaves
         * every generated value at zero.
         */
        int calcType;
        /**
         * Gaussian takes these as mean and standard deviation, and uniform and random integer take
         * them as lower and upper bounds. Poisson and exponential read only startValue, so
         * endValue is ignored for them.
         */
        double startValue;
        double endValue;
        /**
         * Number of rows to generate. It sizes the result array, so zero produces an empty array
         * that still goes to setColumnValues.
         */
        int count;
        /**
         * Number of samples averaged into each row. With zero, the inner loop never runs and every
         * row becomes 0.
         */
        int steps;
        /**
         * Column number handed back to setColumnValues. It is the same index the populate dialog
         * was opened for.
         */
        int targetList;


        /**
         * Only stores the populate dialog's choices. Nothing runs until onPopulate calls start,
         * after it has stopped any previous task.
         */
        SheetCalculationTask(int calculationType, double start, double end, int num, int numSteps, int destination)
        {
            calcType = calculationType;
            startValue = start;
            endValue = end;
            count = num;
            steps = numSteps;
            targetList = destination;
        }


        /**
         * Generates count values, each one the average of numSteps random samples,
         * then puts them into the target list on the UI thread.
         */
        @Override
        public void run()
        {
            // Contains the random values for the column
            final BigDecimal[] values = new BigDecimal[count];


            // Values are stored with 15 significant digits
            MathContext mc = new MathContext(15);

            // Builds one row per pass. values[i] is written only after all its samples are summed,
            // so a stop partway through leaves the array unused.
            for (int i = 0; i < count; ++i)
            {
                // Holds a running mean: each sample adds sample divided by steps. For example,
                // with steps 2 and samples 3 and 5, the row is 1.5 + 2.5 = 4.
                double calcVal = 0.0;
                // Dividing inside the loop, rather than once at the end, keeps the mean at the
                // same scale whatever the number of steps.
                for (int j = 0; j < this.steps; ++j)
                {
                    // Each case draws one sample from DistributionMath with the stored parameters.
                    // The switch is evaluated for every sample, not once per row.
                    switch (this.calcType)
                    {
                        // Gaussian (Calculation is mean, std dev)
                        case 0:
                            // startValue is the mean and endValue the standard deviation.
                            // Averaging n Gaussian samples narrows the spread of the row values.
                            calcVal += DistributionMath.gaussianSample(this.startValue, this.endValue) / this.steps;
                            break;

                        // Binomial
                        case 1:
                            // Both parameters are passed to the binomial sampler in the same order
                            // the populate dialog supplied them.
                            calcVal += DistributionMath.binomialSample(this.startValue, this.endValue) / this.steps;
                            break;

                        // Poisson
                        case 2:
                            // Poisson uses a single parameter, so endValue plays no part here.
                            calcVal += DistributionMath.poissonSample(this.startValue) / this.steps;
                            break;

                        // Exponential
                        case 3:
                            // Exponential also uses only startValue.
                            calcVal += DistributionMath.randomExponential(this.startValue) / this.steps;
                            break;

                        // Uniform (Calculation is lower, upper)
                        case 4:
                            // The average of several uniform samples still lies between the two
                            // bounds but clusters toward the middle as steps grows.
                            calcVal += DistributionMath.randomUniform(this.startValue, this.endValue) / this.steps;
                            break;

                        // Random integer between (Calculation is lower, upper)
                        case 5:
                            // Even though each sample is an integer, averaging over steps can give
                            // a fraction. For example, with steps 2, samples 3 and 4 give 3.5.
                            calcVal += DistributionMath.randomIntBetween(this.startValue, this.endValue) / this.steps;
                            break;
                    }

                    // Check to see if the thread has been stopped or not
                    if (this.stopRequested)
                    {
                        // The flag is checked after every sample, so a cancel or a newer populate
                        // request ends the thread within one sample. Returning here writes nothing
                        // and leaves calculating as the code that stopped the task set it, so a
                        // newer task that already set it true keeps it.
                        return;
                    }
                }

                // MathContext(15) rounds the double to 15 significant digits. A mean held as the
                // double nearest 0.1 therefore becomes 0.100000000000000 rather than its long
                // exact binary expansion.
                values[i] = new BigDecimal(calcVal, mc);
            }


            // Check to see if the thread has been stopped or not
            if (this.stopRequested)
            {
                // Covers a stop that arrives after the last sample but before the results are
                // posted, so a cancelled task never replaces the column.
                return;
            }


            // Update the data on the UI thread
            ListEditorActivity.this.calculating = false;
            // setColumnValues touches the spreadsheet view, so it runs on the UI thread together
            // with the dialog dismissal. calculating was already cleared on this thread, so a
            // delayed check in onPopulate that runs after this point drops the dialog
            // without showing it.
            ListEditorActivity.this.runOnUiThread(new Runnable()
            {
                // Posted to the UI thread because both the dialog and the spreadsheet are views.
                // Clearing calculating happened just before, on the worker thread.
                @Override
                public void run()
                {
                    // Dismiss the dialog
                    BaseDialog dialog = ListEditorActivity.this.progressDialog;
                    // The dialog may already be gone, because the delayed check in
                    // onPopulate sets progressDialog to null when it finds the calculation
                    // finished.
                    if (dialog != null)
                    {
                        // Calls refresh on the dialog before the reference is dropped. Only a
                        // dialog that the delayed check in onPopulate kept alive reaches this
                        // point.
                        dialog.refresh();
                        // Clearing the field stops onPostResume from showing a dialog for a
                        // calculation that has already finished.
                        ListEditorActivity.this.progressDialog = null;
                    }
                    // Runs whether or not a dialog was shown, so a calculation fast enough to beat
                    // the 100 ms check still fills its column.
                    spreadSheet.setColumnValues(values, SheetCalculationTask.this.targetList);
                }
            });
        }
    }

    // The background thread that fills a list with random values
    SheetCalculationTask calcTask;
    // True while the background calculation is running
    volatile boolean calculating;
    // Progress dialog shown while calculating
    CancelDialog progressDialog;
    // The drawer view that holds the settings
    ViewGroup settingsDrawer;
    // Used to localize the activity
    LanguageHelper localizer;
    // Used to switch between activities
    SimpleTextView appTitle;
    // Used to open the drawer
    View settingsButton;
    // Sliding drawer for settings
    public DrawerLayout drawerLayout;
    // Set when the progress dialog could not be shown while paused, so it is shown on resume
    boolean pendingDismiss;

    // The settings view inside the drawer
    public Settings settingsMenu;

    // Floating action buttons for user interaction
    public FloatingActionButton fabPie;
    /**
     * onCreate binds fabPie to R.id.fab, fabSheet to fab1, fabNewSheet to fab2, fabBar to fab3,
     * fabLine to fab4 and fabScatter to fab5. FabLongPressListener matches on these same ids.
     */
    public FloatingActionButton fabSheet;
    public FloatingActionButton fabNewSheet;
    public FloatingActionButton fabBar;
    public FloatingActionButton fabLine;
    public FloatingActionButton fabScatter;

    // The floating action buttons in the order they are placed in the fab menu
    FloatingActionButton fabPos1;
    /**
     * arrangeFabs reassigns these slots from actionButtonTypeList. fabPos1 is the front button
     * that stays visible, and fabPos2 to fabPos6 are the ones the slide animators move out and
     * back.
     */
    FloatingActionButton fabPos2;
    FloatingActionButton fabPos3;
    FloatingActionButton fabPos4;
    FloatingActionButton fabPos5;
    FloatingActionButton fabPos6;

    // Slide offset values for the fabs
    public float lowerSlideOffset;
    /**
     * Negative offsets move fabs up or left. The upper offset is -72 scaled units and the lower
     * one -144, which gives the two-column, three-row layout traced in the animator update
     * listeners.
     */
    public float upperSlideOffset;


    // The list the last column action was started from
    int pendingListIndex;

    // Slot indices for the fabs
    public final int slot0 = 0;
    /**
     * Constant variables, so FabLongPressListener can use them as case labels. Values 0 to 5
     * follow the same slot numbering as arrangeFabs and the fab click listeners.
     */
    public final int slot1 = 1;
    public final int slot2 = 2;
    public final int slot3 = 3;
    public final int slot4 = 4;
    public final int slot5 = 5;
    public final int slot6 = 6;
    public final int slot7 = 7;

    // True when the keypad color change should start once the drawer closes
    boolean colorsChangePending = false;

    /**
     * All five launchers are registered in onCreate, as the activity result API requires before
     * the activity starts. Each file launcher callback calls resetPendingRequest first and then
     * handles the picked Uri, if there is one.
     */
    ActivityResultLauncher<Intent> exportSheetLauncher;
    ActivityResultLauncher<Intent> importGraphSheetLauncher;
    ActivityResultLauncher<Intent> exportListLauncher;
    ActivityResultLauncher<Intent> importListLauncher;
    /**
     * Its callback ignores the result. Any return from a chart screen reloads settings, colours
     * and translations through refreshAfterImport.
     */
    ActivityResultLauncher<Intent> chartLauncher;


    /**
     * Chains the first-run hints. Each seq clears its own show flag and, if the next hint is still
     * enabled, shows it with seq + 1, anchored at that fab's centre. The first chain runs 0, 1, 2
     * (list columns, save and load, long press), and the second runs 3 to 7 (new sheet, pie, bar,
     * line, scatter). Any other seq does nothing.
     */
    @Override
    public void onHintDismissed(int seq)
    {
        // Reused by every case for window coordinates. Index 0 is the fab's left edge and index 1
        // its top edge.
        int[] buttonCoord = new int[2];

        switch (seq)

        {
            // The column hint was dismissed. The chain continues with the save and load hint on
            // the sheet fab.
            case 0:
                appSettings.showListColumnsHint=false;
                if (appSettings.showSaveLoadHint)
                {
                    // The anchor is the fab's centre: left edge plus half the width, and top edge
                    // plus half the height. For example, a 56 px fab at x 300 gives an anchor x of
                    // 328.
                    fabSheet.getLocationInWindow(buttonCoord);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(localizer.getString(R.string.save_load_hint),1,(buttonCoord[0]+fabSheet.getWidth()*0.5f),(buttonCoord[1]+fabSheet.getHeight()*0.5f));
                }
                break;

            // Hints 1 and 2 both point at fabSheet. onCreate puts the sheet fab in front while the
            // save and load hint is pending, so it is visible for both.
            case 1:
                appSettings.showSaveLoadHint=false;
                if (appSettings.showListFabLongPressHint)
                {
                    fabSheet.getLocationInWindow(buttonCoord);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(localizer.getString(R.string.fab_long_press_hint),2,(buttonCoord[0]+fabSheet.getWidth()*0.5f),(buttonCoord[1]+fabSheet.getHeight()*0.5f));
                }
                break;

            // End of the first chain, with nothing further to show.
            case 2:
                appSettings.showListFabLongPressHint=false;
                break;

            // Reached after the new sheet hint that showNewSheetHintBox opens with seq 3 once the
            // menu has fully expanded.
            case 3:
                appSettings.showNewSheetHint=false;
                if (appSettings.showPieHint)
                {
                    fabPie.getLocationInWindow(buttonCoord);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(localizer.getString(R.string.pie_hint),4,(buttonCoord[0]+fabPie.getWidth()*0.5f),(buttonCoord[1]+fabPie.getHeight()*0.5f));
                }
                break;

            // Each step of this chain moves the anchor to the next chart fab in menu order.
            case 4:
                appSettings.showPieHint=false;
                if (appSettings.showBarHint)
                {
                    fabBar.getLocationInWindow(buttonCoord);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(localizer.getString(R.string.bar_hint),5,(buttonCoord[0]+fabBar.getWidth()*0.5f),(buttonCoord[1]+fabBar.getHeight()*0.5f));
                }
                break;

            case 5:
                appSettings.showBarHint=false;
                if (appSettings.showLineHint)
                {
                    fabLine.getLocationInWindow(buttonCoord);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(localizer.getString(R.string.line_hint),6,(buttonCoord[0]+fabLine.getWidth()*0.5f),(buttonCoord[1]+fabLine.getHeight()*0.5f));
                }
                break;

            case 6:
                appSettings.showLineHint=false;
                if (appSettings.showScatterHint)
                {
                    fabScatter.getLocationInWindow(buttonCoord);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(this);
                    hintBox.show(localizer.getString(R.string.scatter_hint),7,(buttonCoord[0]+fabScatter.getWidth()*0.5f),(buttonCoord[1]+fabScatter.getHeight()*0.5f));
                }
                break;

            // End of the second chain. Only its flag is cleared.
            case 7:
                appSettings.showScatterHint=false;
                break;
        }
    }


    //////////////////////////////// Listener classes ////////////////////////////////


    // A long press on the front fab toggles the fab menu
    public class FabLongPressListener implements View.OnLongClickListener
    {
        /**
         * Only the fab currently in front reacts. actionButtonTypeList selects which view id
         * counts, using the same slot numbers as arrangeFabs: 0 new sheet, 1 sheet, 2 pie, 3 bar,
         * 4 line, 5 scatter. For any other fab the long press is returned unconsumed.
         */
        @Override
        public boolean onLongClick(View input)
        {
            // Stays false when the pressed view is not the front fab, or when actionButtonTypeList
            // is outside 0 to 5.
            boolean fabFind = false;
            switch (appSettings.actionButtonTypeList)
            {
                // Slot 0 puts the new sheet fab, bound to R.id.fab2, in front.
                case slot0:
                    if (input.getId() == R.id.fab2) fabFind = true;
                    break;

                // Slot 1 puts the sheet fab, R.id.fab1, in front.
                case slot1:
                    if (input.getId() == R.id.fab1) fabFind = true;
                    break;

                // Slot 2 puts the pie fab, R.id.fab, in front.
                case slot2:
                    if (input.getId() == R.id.fab) fabFind = true;
                    break;

                case slot3:
                    if (input.getId() == R.id.fab3) fabFind = true;
                    break;

                case slot4:
                    if (input.getId() == R.id.fab4) fabFind = true;
                    break;

                case slot5:
                    if (input.getId() == R.id.fab5) fabFind = true;
                    break;
            }

            // A long press on the front fab opens or closes the menu. The feedback plays after the
            // toggle has started.
            if (fabFind)
            {
                ListEditorActivity.this.toggleFabMenu();
                KeyFeedback.playKeyFeedback();
                // Returning true consumes the press, so no ordinary click follows it.
                return true;
            }
            else
            {
                return false;
            }
        }
    }




    ////////////////////////////////// Cell Operations //////////////////////////////////


    // Hides the keypad and resizes the spreadsheet
    @Override
    public void onClose()
    {
        // Acts only while the keypad is shown, so repeated close requests do nothing.
        if (sheetExpanded)
        {
            // Ends keypad colour-change mode before the keypad leaves the screen.
            keypad.setChangeColors(false);
            // Must flip before computeSheetHeight runs, because that method reads the flag to
            // return the taller height without the keypad.
            sheetExpanded = false;
            // Animates from the sheet's current pixel height to the target. The update listener
            // writes each value into the sheet's layout params.
            sheetResizeAnimator.setIntValues(spreadSheet.getHeight(), computeSheetHeight());
            // The cell being edited is committed before the animation. The end listener then
            // restores the fabs and the focus order through updateKeypadFocus.
            spreadSheet.commitEdit();
            sheetResizeAnimator.start();
        }
    }



    /**
     * Called when the user clicks on a keypad button. Performs action based on
     * key clicked.
     */
    @Override
    public void onKeyClick(LabelButton view)
    {
        // Feedback plays for every key, including indices that match no case.
        KeyFeedback.playKeyFeedback();

        // Take appropriate action based on which item is clicked
        switch (view.index)
        {
            // All of the digits
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Digit keys insert their own label text, so what appears in the cell is whatever
                // the key shows.
                spreadSheet.insertText(view.text);
                break;

            // If the decimal is pressed, add it as a character
            case 10:
                // A decimalMarker of 0 means point. Any other value inserts a comma. The key's
                // face is set separately in onCreate and onTextEntered.
                if (appSettings.decimalMarker == 0)
                {
                    spreadSheet.insertText(".");
                }
                else
                {
                    spreadSheet.insertText(",");
                }
                break;

            case 11:
                // Key 11 inserts one character built from its code point, through the same
                // insertText path as the digits.
                spreadSheet.insertText(String.valueOf((char) 0xE86D));
                break;

            // Backspace
            case 12:
                // Backspace, cursor moves and the next-row key are all handled by the spreadsheet
                // itself, so no cell state is kept here.
                spreadSheet.backspace();
                break;

            case 13:
                spreadSheet.clearCell();
                break;

            case 14:
                // Insert and delete act on whole cells, while the clear key at index 13 only
                // empties the current one.
                spreadSheet.insertCell();
                break;

            case 15:
                spreadSheet.insertText("-");
                break;

            case 16:
                spreadSheet.moveCursorLeft();
                break;

            case 17:
                spreadSheet.moveCursorRight();
                break;

            case 18:
                spreadSheet.deleteCell();
                break;

            case 19:
                spreadSheet.moveToNextRow();
                break;
        }
    }



    //////////////////////////////// Sheet Operations ////////////////////////////////


    /**
     * Called when the keypad color change mode ends. Resets the option button state.
     */
    @Override
    public void onPickerClosed()
    {
        // Keeps the colour switch in the drawer in step when colour-change mode ends from the
        // keypad side.
        settingsMenu.getItemById(R.id.button_colors_on).setIsOn(false);
    }



    ////////////////////////////////// View Manipulation //////////////////////////////////


    @Override
    public void onBackPressed()
    {
        // Close the slide out menu if open
        if (drawerLayout.isDrawerOpen(settingsDrawer))
        {
            // The back key closes only the topmost layer: drawer first, then keypad, then fab
            // menu. Only when all three are closed does it leave the activity.
            drawerLayout.closeDrawer(settingsDrawer);
        }

        // Or hide the keypad
        else if (sheetExpanded)
        {
            // Goes through onClose so the edit in progress is committed, just as with the close
            // bar.
            onClose();
        }

        // Or the fab menu
        else if (fabsExpanded)
        {
            toggleFabMenu();
        }

        // Or leave the activity
        else
        {
            // Only reached when nothing is open.
            super.onBackPressed();
        }
    }



    /**
     * 14295 is the id onResult checks. The negative offset lifts the dialog by the fab menu's
     * bottom margin, and the anchor is the sheet fab's center in window coordinates.
     */
    public void showSheetDialog()
    {
        // Plays key feedback before the dialog appears.
        KeyFeedback.playKeyFeedback();
        // onResult receives the choice with this id: action 0 saves to a file, 1 loads from a
        // file, 2 opens the list of saved sheets.
        LegacySaveLoadDialog dialog = new LegacySaveLoadDialog(this, 14295, R.string.Sheet);
        dialog.setListener(this);
        dialog.setDismissOnOutsideTouch(true);
        dialog.setDismissOnBack(true);
        dialog.setGravity(Gravity.CENTER|Gravity.BOTTOM);
        // getDimension returns pixels. Negating it lifts the dialog above the bottom edge by the
        // fab menu's margin.
        dialog.setOffset(0.0f, -getResources().getDimension(R.dimen.fab_menus_bottom));
        int[] location = new int[2];
        // Window coordinates of the sheet fab's top-left corner. The anchor lines below add half
        // its size to reach its centre.
        fabSheet.getLocationInWindow(location);
        dialog.setAnchorX(location[0] + fabSheet.getWidth()* 0.5f);
        dialog.setAnchorY(location[1] + fabSheet.getHeight()*0.5f);
        dialog.show();
    }



    /**
     * ConfirmDialog id 1 is routed to the new sheet branch of onConfirmResult; id 0 is the color reset.
     */
    public void showNewSheetDialog()
    {
        KeyFeedback.playKeyFeedback();
        // The confirmation carries id 1. Only a confirmed answer with that id resets the table and
        // every chart setting.
        ConfirmDialog dialog = new ConfirmDialog(this, R.string.ask_new_sheet, 1);
        dialog.setListener(this);
        // Can be cancelled, and a cancel changes nothing because onConfirmResult acts only when
        // confirm is true.
        dialog.setCancelable(true);
        dialog.setDismissOnBack(true);
        dialog.setGravity(Gravity.CENTER|Gravity.BOTTOM);
        dialog.setOffset(0.0f, -getResources().getDimension(R.dimen.fab_menus_bottom));
        int[] located = new int[2];
        fabNewSheet.getLocationInWindow(located);
        dialog.setAnchorX(located[0] + fabNewSheet.getWidth()* 0.5f);
        dialog.setAnchorY(located[1] + fabNewSheet.getHeight()*0.5f);
        dialog.show();
    }



    ///////////////////////////////// XML Methods /////////////////////////////////


    /**
     * Reads the numbers of a list element into the given column. Returns false if a number was invalid.
     */
    public boolean readListFromXml(Element listNode, int indexOfColumn)
    {
        // Will contain the entries we care about
        boolean exportResult = true;
        // Collects the parsed values in document order before anything reaches the sheet.
        ArrayList<BigDecimal> entries = new ArrayList<>();
        // The child list includes whitespace text nodes between elements. The instanceof check
        // below skips them.
        NodeList children = listNode.getChildNodes();

        // Read in all the children
        for (int i = 0; i < children.getLength(); ++i)
        {
            Node currentChild = children.item(i);
            if (currentChild instanceof Element)
            {
                Element currentElement = (Element)currentChild;
                // Only number elements are read. Other tags are ignored without marking the load
                // as failed.
                if (currentElement.getTagName().equals("number"))
                {
                    // Try to convert to a number and store
                    try
                    {
                        // BigDecimal parses the exact text, so "2.50" keeps scale 2. Surrounding
                        // spaces or an empty element throw, and that entry is marked invalid.
                        entries.add(new BigDecimal(currentElement.getTextContent()));
                    }
                    catch (Exception e)
                    {
                        // A bad entry is dropped and reading goes on, so the column gets every
                        // valid number in order, with no gaps where bad ones were.
                        exportResult = false;
                        continue;
                    }
                }
            }
        }


        // toArray fills the pre-sized array. A list element with no valid number children produces
        // an empty column.
        BigDecimal[] finalDoubles = new BigDecimal[entries.size()];
        finalDoubles = entries.toArray(finalDoubles);
        // Replaces the column in one call, with invalid entries already removed.
        spreadSheet.setColumnValues(finalDoubles, indexOfColumn);
        // False means at least one number was dropped. The callers then show the partially invalid
        // message.
        return exportResult;
    }



    /**
     * Writes out an entire list/column to an xml document as a list element.
     */
    public void writeListToXml(XmlDoc toFill, Element baseNode, int columnIndex)
    {
        // Adds the list node to the lists node
        Element listNode = toFill.addChild(baseNode, "list");

        // Adds an element for each number
        BigDecimal[] listContents = spreadSheet.getColumnValues(columnIndex);
        // One number element per value, in row order, so readListFromXml rebuilds the same column.
        for (int i = 0; i < listContents.length; ++i)
        {
            toFill.addTextChild(listNode, "number", listContents[i]);
        }
    }




    /**
     * Walks the list elements in document order and loads the k-th one into column k, counting
     * from 1. success is combined with &=, so one bad number makes the result false while all
     * readable values still load. A null listsNode throws, and importGraphSheetXml's outer catch
     * then treats the file as unreadable.
     */
    public boolean readListsFromXml(Element listsNode)
    {
        // Will contain the entries we care about
        boolean success = true;
        NodeList children = listsNode.getChildNodes();
        // Starts at 0 and is increased before use, so the first list element fills column 1.
        int listIndex = 0;

        // Read in all of the lists
        for (int i = 0; i < children.getLength(); ++i)
        {
            // Non-element children are skipped without advancing the column count.
            Node currentChild = children.item(i);
            if (currentChild instanceof Element) {
                Element currentElement = (Element) currentChild;
                if (currentElement.getTagName().equals("list")) {
                    ++listIndex;
                    // &= always evaluates the call, unlike &&, so later lists still load after an
                    // earlier one failed.
                    success &= readListFromXml(currentElement, listIndex);
                }
            }
        }
        return success;
    }




    /**
     * Writes columns 1 to 10 under one lists element, the shape readListsFromXml expects. Every
     * column is written, so empty lists appear as empty list elements and keep their positions on
     * reload.
     */
    public void writeListsToXml(XmlDoc toFill, Element baseNode)
    {
        // Adds the lists node
        Element listsNode = toFill.addChild(baseNode, "lists");

        // Adds all of the individual lists
        for (int i = 0; i < 10; ++i)
        {
            // Columns are numbered from 1 on the spreadsheet side, so loop index 0 writes column
            // 1.
            writeListToXml(toFill, listsNode, i+1);
        }
    }




    // Reads a list from a URI into the column this was initiated from
    public void importListXml(Uri targetUri)
    {
        // Becomes true only after the stream has been parsed, read and closed.
        boolean loadResult = false;
        // Stays true unless readListFromXml reports a dropped number.
        boolean allValid = true;


        try
        {
            // try-with-resources closes the stream even when parsing throws. The outer try then
            // turns any failure into the invalid file message.
            try (InputStream testStream = getContentResolver().openInputStream(targetUri))
            {
                XmlDoc testDoc = XmlDoc.parseStream(testStream);
                // The root must be a list element. A graph sheet file fails here because its root
                // is list_graph_sheet.
                Element baseElement = testDoc.findElement("list");

                // The thrown exception only serves to reach the outer catch with loadResult still
                // false.
                if (baseElement == null)
                {
                    // Invalid list file type
                    throw new Exception();
                }

                // Call the actual load
                allValid = readListFromXml(baseElement, pendingListIndex);
            }
            // Set only after the stream has closed. A file with some bad numbers still counts as
            // loaded, minus those entries, and is reported as partially invalid.
            loadResult = true;
        }
        catch (Exception e)
        {
        }

        // A file that could not be read reports invalid XML. A file that loaded with some bad
        // numbers reports partial loading instead.
        if (!loadResult)
        {
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, R.string.Invalid_xml);
            tempError.show();
        }
        else if (!allValid)
        {
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, R.string.Partially_invalid_xml);
            tempError.show();
        }
    }



    // Updates the focus order depending on whether the keypad is shown
    public void updateKeypadFocus()
    {
        // Keeps keyboard and D-pad focus in step with what is visible. With the keypad shown,
        // forward focus runs title, sheet, close bar, keys, and then wraps to the settings button.
        if (sheetExpanded)
        {
            closeBar.setFocusable(true);
            keypad.setKeysFocusable(true);
            // The last key is at the bottom-right of the key grid. Pointing it at the settings
            // button closes the forward focus loop.
            keypad.keys[keypad.rowCount - 1][keypad.columnCount-1].setNextFocusForwardId(settingsButton.getId());
            spreadSheet.setFocusable(true);
            appTitle.setNextFocusForwardId(spreadSheet.getId());
            spreadSheet.setNextFocusForwardId(closeBar.getId());
            // Pressing down from the top bar lands on the sheet rather than on any fab hidden
            // behind the keypad.
            settingsButton.setNextFocusDownId(spreadSheet.getId());
            appTitle.setNextFocusDownId(spreadSheet.getId());
        }
        else
        {
            // With the keypad hidden, the last key points at itself and keys lose focusability, so
            // focus cannot enter the hidden keypad.
            keypad.keys[keypad.rowCount - 1][keypad.columnCount-1].setNextFocusForwardId(keypad.keys[keypad.rowCount-1][keypad.columnCount-1].getId());
            spreadSheet.setFocusable(true);
            keypad.setKeysFocusable(false);
            closeBar.setFocusable(false);
            appTitle.setNextFocusForwardId(spreadSheet.getId());
            // Forward focus from the sheet returns to the settings button, skipping the hidden
            // keypad and close bar.
            spreadSheet.setNextFocusForwardId(settingsButton.getId());
        }
    }



    // Loads a saved list, one number per line, into the given column
    public void loadListText(String content, int indexOfColumn)
    {
        // Any bad line aborts the whole load. The column is written only after every line parses,
        // so it stays unchanged and an error naming it is shown.
        try
        {
            // The text is read line by line. readLine ends at the last line whether or not the
            // text ends with a newline.
            BufferedReader br = new BufferedReader( new StringReader(content) );

            ArrayList<BigDecimal> entries = new ArrayList<>();

            String line;
            while ((line = br.readLine()) != null)
            {
                // Commas become points, so "3,5" parses as 3.5. A line such as "1,234.5" turns
                // into "1.234.5" and throws, and so does an empty line.
                line = line.replace(',', '.');
                BigDecimal temp = new BigDecimal(line);
                entries.add(temp);
            }
            br.close();

            // Set all the column values at once
            BigDecimal[] finalDoubles = new BigDecimal[entries.size()];
            // The returned array is ignored because the one passed in is already the right size
            // and is filled in place.
            entries.toArray(finalDoubles);
            spreadSheet.setColumnValues(finalDoubles, indexOfColumn);
        }
        catch (Exception e)
        {
            // Column numbers here are 1-based, so a failure in column 3 reports L3.
            String invalidData = localizer.getString(R.string.invalid_data_in_list) + " L" + indexOfColumn + ".";
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, invalidData);
            tempError.show();
        }
    }



    // Loads a saved graph sheet (lists and chart settings) in the text format
    public void loadGraphSheetText(String content)
    {
        // Text format: each setting is a name line followed by its value line. Lists and label
        // groups run until their own end marker line. Any exception, including the one raised when
        // readLine returns null at an early end of text, lands in the catch, which shows an error
        // and keeps whatever was already applied.
        try
        {
            // The whole sheet text is already in memory. Reading stops at the first exception and
            // keeps every value applied before it.
            BufferedReader br = new BufferedReader( new StringReader(content) );

            // Shared by every list in the lists block and cleared at each end_data line, so values
            // never leak between columns.
            ArrayList<BigDecimal> entries = new ArrayList<>();


            // Clear all the existing values
            Arrays.fill(appSettings.pieTitles, "");
            // Only these seven label arrays are cleared. Scalar titles such as pieMainTitle keep
            // their old value when the text leaves them out.
            Arrays.fill(appSettings.pieLegendText, "");
            Arrays.fill(appSettings.barAxisLabels, "");
            Arrays.fill(appSettings.barLegendLabels, "");
            Arrays.fill(appSettings.lineAxisLabels, "");
            Arrays.fill(appSettings.lineLegendLabels, "");
            Arrays.fill(appSettings.scatterLegendLabels, "");
            // Labels are cleared and the pie colours and the bar, line and scatter settings are reset
            // before reading, so anything the text leaves out keeps its reset value. Pie settings
            // other than the titles, legend labels and colours keep their current values.
            appSettings.setPieColorDefaults(this);
            // Reset before parsing, so a key missing from the text falls back to its default
            // rather than to the previous sheet's value.
            appSettings.setBarChartDefaults(this);
            appSettings.setLineDefaults(this);
            appSettings.setScatterDefaults(this);


            String line;
            // Each line is matched as a key. Lines that match no case, blank lines included, are
            // skipped, so keys this reader does not know do no harm.
            while ((line = br.readLine()) != null)
            {
                switch (line)
                {
                    // A lists block holds numbers one per line. Each list ends with end_data and
                    // the block ends with end_lists. For example, 1, 2, end_data, 7, end_data,
                    // end_lists fills column 1 with 1 and 2 and column 2 with 7. Columns the block
                    // does not reach keep their current values, since the sheet is not cleared
                    // here.
                    case "lists":
                        int indexOfList = 0;

                        while (true)
                        {
                            // Reset on every pass, so each list keeps at most 1000 rows. Further
                            // lines are still read, which keeps the position in the text in step,
                            // but they are discarded.
                            int maximumRows = 1000;
                            line = br.readLine();
                            // At the end of the text readLine returns null and equals throws. That
                            // lands in the catch, so a truncated block shows the partial error.
                            if (line.equals("end_lists"))
                            {
                                break;
                            }

                            if (line.equals("end_data"))
                            {
                                // Insert a list if we have less than 10
                                if (indexOfList < 10)
                                {
                                    BigDecimal[] finalDoubles = new BigDecimal[entries.size()];
                                    finalDoubles = entries.toArray(finalDoubles);
                                    // List 0 of the text fills column 1, matching the 1-based
                                    // column numbers used elsewhere.
                                    spreadSheet.setColumnValues(finalDoubles, indexOfList+1);
                                }
                                entries.clear();
                                ++indexOfList;
                            }
                            else if (entries.size() < maximumRows)
                            {
                                // The same comma-to-point conversion as loadListText, so both
                                // decimal marker styles load.
                                line = line.replace(',', '.');
                                BigDecimal temp = new BigDecimal(line);
                                entries.add(temp);
                            }
                        }

                        break;

                    // Each title entry is one opening line whose text is not examined, then the
                    // title's lines, then end_pie_title. For example, opener, Sales, North,
                    // end_pie_title stores "Sales\nNorth". The block ends at end_pie_titles.
                    case "pie_titles":
                        int indexOfLabel = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_pie_titles"))
                            {
                                break;
                            }

                            // Only the first ten titles are stored.
                            if (indexOfLabel < 10)
                            {
                                line = br.readLine();
                                String tempLine = br.readLine();
                                // The title's first line is taken without testing for the end
                                // marker, so every stored title has at least one line, possibly
                                // empty.
                                while (!tempLine.equals("end_pie_title"))
                                {
                                    line = line + "\n" + tempLine;
                                    tempLine = br.readLine();
                                }
                                appSettings.pieTitles[indexOfLabel] = line;
                            }
                            ++indexOfLabel;
                        }
                        break;

                    // Same entry layout as the titles, closed by end_pie_legend_label, with up to
                    // 1000 labels accepted.
                    case "pie_legend_labels":
                        indexOfLabel = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_pie_legend_labels"))
                            {
                                break;
                            }

                            if (indexOfLabel < 1000)
                            {
                                line = br.readLine();
                                String tempLine = br.readLine();
                                while (!tempLine.equals("end_pie_legend_label"))
                                {
                                    line = line + "\n" + tempLine;
                                    tempLine = br.readLine();
                                }
                                appSettings.pieLegendText[indexOfLabel] = line;
                            }
                            ++indexOfLabel;
                        }
                        break;

                    // One integer per line until end_pie_colors. Integer.parseInt accepts signed
                    // decimal text such as -1 and throws on anything else, which ends the load.
                    case "pie_colors":
                        int indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_pie_colors"))
                            {
                                break;
                            }

                            // Entries past the limit are read and skipped, so later keys are still
                            // parsed in the right place.
                            int maxPieColors = 1000;
                            if (indexOfCellColor < maxPieColors)
                            {
                                appSettings.pieColors[indexOfCellColor] = Integer.parseInt(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                    // Single multi-line value: lines up to end_pie_main_title are joined with
                    // newlines. A one-line title needs its text line followed directly by the
                    // marker.
                    case "pie_main_title":
                        line = br.readLine();
                        String tempLine = br.readLine();
                        while (!tempLine.equals("end_pie_main_title"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.pieMainTitle = line;
                        break;

                    // Scalar keys keep their value on the next line. parseFloat and parseInt throw
                    // on an empty or non-numeric line, and that ends parsing.
                    case "donut_size":
                        appSettings.donutSize = Float.parseFloat(br.readLine());
                        break;

                    case "start_angle":
                        appSettings.startAngle = Float.parseFloat(br.readLine());
                        break;

                    case "pie_main_title_size":
                        appSettings.pieMainTitleSize = Integer.parseInt(br.readLine());
                        break;

                    case "pie_titles_size":
                        appSettings.pieTitlesSize = Integer.parseInt(br.readLine());
                        break;

                    case "pie_legend_size":
                        appSettings.pieLegendSize = Integer.parseInt(br.readLine());
                        break;

                    case "pie_margin_size":
                        appSettings.pieMarginSize = Integer.parseInt(br.readLine());
                        break;

                    case "pie_spacing_size":
                        appSettings.pieSpacingSize = Integer.parseInt(br.readLine());
                        break;

                    // Boolean.parseBoolean never throws. Any text other than "true", in any letter
                    // case, and even a null at the end of the text, gives false.
                    case "show_main_title_pie":
                        appSettings.showMainTitlePie = Boolean.parseBoolean(br.readLine());
                        break;

                    case "show_pie_titles":
                        appSettings.showPieTitles = Boolean.parseBoolean(br.readLine());
                        break;

                    case "show_pie_legend":
                        appSettings.showPieLegend = Boolean.parseBoolean(br.readLine());
                        break;

                    case "pie_charts_per_row":
                        appSettings.piesPerRow = Integer.parseInt(br.readLine());
                        break;

                    case "pie_text_color":
                        appSettings.pieChartTextColor = Integer.parseInt(br.readLine());
                        break;

                    case "pie_background_color":
                        appSettings.pieChartBackgroundColor = Integer.parseInt(br.readLine());
                        break;

                    // The bar, line and scatter titles and axis labels use the same multi-line
                    // layout as the pie main title, each with its own end marker.
                    case "bar_main_title":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_bar_main_title"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.barMainTitle = line;
                        break;

                    case "bar_number_axis_label":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_bar_number_axis_label"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.barNumAxisLabel = line;
                        break;

                    case "bar_category_axis_label":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_bar_category_axis_label"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.barCatAxisLabel = line;
                        break;

                    // Bar legend labels use the same entry layout as the pie titles, and only ten
                    // are kept.
                    case "bar_legend_labels":
                        indexOfLabel = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_bar_legend_labels"))
                            {
                                break;
                            }

                            if (indexOfLabel < 10)
                            {
                                line = br.readLine();
                                tempLine = br.readLine();
                                while (!tempLine.equals("end_bar_legend_label"))
                                {
                                    line = line + "\n" + tempLine;
                                    tempLine = br.readLine();
                                }
                                appSettings.barLegendLabels[indexOfLabel] = line;
                            }
                            ++indexOfLabel;
                        }
                        break;

                    // Axis labels accept up to 1000 entries, like the pie legend labels.
                    case "bar_axis_labels":
                        indexOfLabel = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_bar_axis_labels"))
                            {
                                break;
                            }

                            if (indexOfLabel < 1000)
                            {
                                line = br.readLine();
                                tempLine = br.readLine();
                                while (!tempLine.equals("end_bar_axis_label"))
                                {
                                    line = line + "\n" + tempLine;
                                    tempLine = br.readLine();
                                }
                                appSettings.barAxisLabels[indexOfLabel] = line;
                            }
                            ++indexOfLabel;
                        }
                        break;

                    case "bar_width":
                        appSettings.barWidth = Float.parseFloat(br.readLine());
                        break;

                    case "bar_gap":
                        appSettings.barGap = Float.parseFloat(br.readLine());
                        break;

                    case "bar_main_title_size":
                        appSettings.barMainTitleSize = Integer.parseInt(br.readLine());
                        break;

                    case "bar_legend_size":
                        appSettings.barLegendSize = Integer.parseInt(br.readLine());
                        break;

                    case "bar_categories_text_size":
                        appSettings.barCategoriesTextSize = Integer.parseInt(br.readLine());
                        break;

                    case "bar_numbers_text_size":
                        appSettings.barNumbersTextSize = Integer.parseInt(br.readLine());
                        break;

                    case "bar_horiz_axis_label_size":
                        appSettings.barHorizAxisLabelSize = Integer.parseInt(br.readLine());
                        break;

                    case "bar_vert_axis_label_size":
                        appSettings.barVertAxisLabelSize = Integer.parseInt(br.readLine());
                        break;

                    case "bar_margin_size":
                        appSettings.barMarginSize = Integer.parseInt(br.readLine());
                        break;

                    case "bar_show_main_title":
                        appSettings.showMainTitleBar = Boolean.parseBoolean(br.readLine());
                        break;

                    case "bar_show_legend":
                        appSettings.showBarLegend = Boolean.parseBoolean(br.readLine());
                        break;

                    case "bar_show_horiz_label":
                        appSettings.showBarHorizLabel = Boolean.parseBoolean(br.readLine());
                        break;

                    case "bar_show_vert_label":
                        appSettings.showBarVertLabel = Boolean.parseBoolean(br.readLine());
                        break;

                    case "bar_vert_label_orientation":
                        appSettings.barVertLabOrient = Integer.parseInt(br.readLine());
                        break;

                    // The chart type is stored as a word. grouped gives 0, stacked gives 1, and
                    // any other word leaves the default set before parsing.
                    case "bar_chart_type":
                        tempLine = br.readLine();
                        if (tempLine.equals("grouped"))
                        {
                            appSettings.barChartType = 0;
                        }
                        if (tempLine.equals("stacked"))
                        {
                            appSettings.barChartType = 1;
                        }
                        break;

                    case "bar_transparent_chart_background":
                        appSettings.barTranspChartBack = Boolean.parseBoolean(br.readLine());
                        break;

                    // Orientation is also a word here, unlike the boolean bar_chart_vertical used
                    // in the XML format. Other words leave the default.
                    case "bar_chart_orientation":
                        tempLine = br.readLine();
                        if (tempLine.equals("vertical"))
                        {
                            appSettings.barChartVertical = true;
                        }
                        if (tempLine.equals("horizontal"))
                        {
                            appSettings.barChartVertical = false;
                        }
                        break;

                    case "bar_show_grid":
                        appSettings.showBarGridNumbers = Boolean.parseBoolean(br.readLine());
                        break;

                    // This key and bar_chart_background_color both set barChartBackgroundColor, so
                    // whichever comes later in the text decides the value.
                    case "bar_background_color":
                        appSettings.barChartBackgroundColor = Integer.parseInt(br.readLine());
                        break;

                    case "bar_text_color":
                        appSettings.barChartTextColor = Integer.parseInt(br.readLine());
                        break;

                    case "bar_chart_background_color":
                        appSettings.barChartBackgroundColor = Integer.parseInt(br.readLine());
                        break;

                    case "bar_chart_grid_color":
                        appSettings.barChartGridColor = Integer.parseInt(br.readLine());
                        break;

                    case "bar_chart_axis_color":
                        appSettings.barChartAxisColor = Integer.parseInt(br.readLine());
                        break;

                    // At most ten bar colours are stored, matching the ten lists.
                    case "bar_colors":
                        indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_bar_colors"))
                            {
                                break;
                            }

                            int maxBarColors = 10;
                            if (indexOfCellColor < maxBarColors)
                            {
                                appSettings.barColors[indexOfCellColor] = Integer.parseInt(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                    case "line_main_title":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_line_main_title"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.lineMainTitle = line;
                        break;

                    case "line_number_axis_label":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_line_number_axis_label"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.lineNumAxisLabel = line;
                        break;

                    case "line_category_axis_label":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_line_category_axis_label"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.lineCatAxisLabel = line;
                        break;

                    // Line legend labels are limited to ten entries, one per list.
                    case "line_legend_labels":
                        indexOfLabel = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_line_legend_labels"))
                            {
                                break;
                            }

                            if (indexOfLabel < 10)
                            {
                                line = br.readLine();
                                tempLine = br.readLine();
                                while (!tempLine.equals("end_line_legend_label"))
                                {
                                    line = line + "\n" + tempLine;
                                    tempLine = br.readLine();
                                }
                                appSettings.lineLegendLabels[indexOfLabel] = line;
                            }
                            ++indexOfLabel;
                        }
                        break;

                    case "line_axis_labels":
                        indexOfLabel = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_line_axis_labels"))
                            {
                                break;
                            }

                            if (indexOfLabel < 1000)
                            {
                                line = br.readLine();
                                tempLine = br.readLine();
                                while (!tempLine.equals("end_line_axis_label"))
                                {
                                    line = line + "\n" + tempLine;
                                    tempLine = br.readLine();
                                }
                                appSettings.lineAxisLabels[indexOfLabel] = line;
                            }
                            ++indexOfLabel;
                        }
                        break;

                    case "line_graph_width":
                        appSettings.lineGraphWidth = Float.parseFloat(br.readLine());
                        break;

                    case "line_data_spacing":
                        appSettings.lineDataSpacing = Float.parseFloat(br.readLine());
                        break;

                    case "line_main_title_size":
                        appSettings.lineMainTitleSize = Integer.parseInt(br.readLine());
                        break;

                    case "line_legend_size":
                        appSettings.lineLegendSize = Integer.parseInt(br.readLine());
                        break;

                    case "line_categories_text_size":
                        appSettings.lineCategoriesTextSize = Integer.parseInt(br.readLine());
                        break;

                    case "line_numbers_text_size":
                        appSettings.lineNumbersTextSize = Integer.parseInt(br.readLine());
                        break;

                    case "line_horiz_axis_label_size":
                        appSettings.lineHorizAxisLabelSize = Integer.parseInt(br.readLine());
                        break;

                    case "line_vert_axis_label_size":
                        appSettings.lineVertAxisLabelSize = Integer.parseInt(br.readLine());
                        break;

                    case "line_margin_size":
                        appSettings.lineMarginSize = Integer.parseInt(br.readLine());
                        break;

                    case "line_truncate":
                        appSettings.lineTruncate = Boolean.parseBoolean(br.readLine());
                        break;

                    case "line_show_main_title":
                        appSettings.showMainTitleLine = Boolean.parseBoolean(br.readLine());
                        break;

                    case "line_show_legend":
                        appSettings.showLineLegend = Boolean.parseBoolean(br.readLine());
                        break;

                    case "line_show_horiz_label":
                        appSettings.showLineHorizLabel = Boolean.parseBoolean(br.readLine());
                        break;

                    case "line_show_vert_label":
                        appSettings.showLineVertLabel = Boolean.parseBoolean(br.readLine());
                        break;

                    case "line_vert_label_orientation":
                        appSettings.lineVertLabOrient = Integer.parseInt(br.readLine());
                        break;

                    case "line_transparent_chart_background":
                        appSettings.lineTranspChartBack = Boolean.parseBoolean(br.readLine());
                        break;

                    case "line_show_grid":
                        appSettings.showLineGrid = Boolean.parseBoolean(br.readLine());
                        break;

                    // As with the bar chart, this key and line_graph_background_color both set
                    // lineGraphBackgroundColor, and the later one wins.
                    case "line_background_color":
                        appSettings.lineGraphBackgroundColor = Integer.parseInt(br.readLine());
                        break;

                    case "line_category_label_hint":
                        appSettings.lineGridLabelBackgroundText = Boolean.parseBoolean(br.readLine());
                        break;

                    case "line_text_color":
                        appSettings.lineGraphTextColor = Integer.parseInt(br.readLine());
                        break;

                    case "line_graph_background_color":
                        appSettings.lineGraphBackgroundColor = Integer.parseInt(br.readLine());
                        break;

                    case "line_graph_grid_color":
                        appSettings.lineGraphGridColor = Integer.parseInt(br.readLine());
                        break;

                    case "line_graph_axis_color":
                        appSettings.lineGraphAxisColor = Integer.parseInt(br.readLine());
                        break;

                    // Line colours follow the same ten-entry rule as the bar colours.
                    case "line_colors":
                        indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_line_colors"))
                            {
                                break;
                            }

                            int maxLineColors = 10;
                            if (indexOfCellColor < maxLineColors)
                            {
                                appSettings.lineColors[indexOfCellColor] = Integer.parseInt(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                    case "scatter_main_title":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_scatter_main_title"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.scatterMainTitle = line;
                        break;

                    case "scatter_horiz_axis_label":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_scatter_horiz_axis_label"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.scatterHorizAxisLabel = line;
                        break;

                    case "scatter_vert_axis_label":
                        line = br.readLine();
                        tempLine = br.readLine();
                        while (!tempLine.equals("end_scatter_vert_axis_label"))
                        {
                            line = line + "\n" + tempLine;
                            tempLine = br.readLine();
                        }
                        appSettings.scatterVertAxisLabel = line;
                        break;

                    // Scatter legend labels are limited to five, one per pair of lists.
                    case "scatter_legend_labels":
                        indexOfLabel = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_scatter_legend_labels"))
                            {
                                break;
                            }

                            if (indexOfLabel < 5)
                            {
                                line = br.readLine();
                                tempLine = br.readLine();
                                while (!tempLine.equals("end_scatter_legend_label"))
                                {
                                    line = line + "\n" + tempLine;
                                    tempLine = br.readLine();
                                }
                                appSettings.scatterLegendLabels[indexOfLabel] = line;
                            }
                            ++indexOfLabel;
                        }
                        break;

                    // The text key scatter_main_title_size feeds the field named
                    // scatterMainTitleSize2, the same mapping the XML reader and writer use.
                    case "scatter_main_title_size":
                        appSettings.scatterMainTitleSize2 = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_margin_size":
                        appSettings.scatterMarginSize = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_legend_size":
                        appSettings.scatterLegendSize = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_horiz_axis_label_size":
                        appSettings.scatterHorizAxisLabelSize = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_vert_axis_label_size":
                        appSettings.scatterVertAxisLabelSize = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_number_size":
                        appSettings.scatterNumberSize = Integer.parseInt(br.readLine());
                        break;

                    case "show_scatter_main_title":
                        appSettings.showScatterMainTitle = Boolean.parseBoolean(br.readLine());
                        break;

                    case "show_scatter_hor_label":
                        appSettings.showScatterHorLabel = Boolean.parseBoolean(br.readLine());
                        break;

                    case "show_scatter_vert_label":
                        appSettings.showScatterVertLabel = Boolean.parseBoolean(br.readLine());
                        break;

                    case "show_scatter_legend":
                        appSettings.showScatterLegend = Boolean.parseBoolean(br.readLine());
                        break;

                    case "show_scatter_grid":
                        appSettings.showScatterGrid = Boolean.parseBoolean(br.readLine());
                        break;

                    case "scatter_transp_chart_back":
                        appSettings.scatterTranspChartBack = Boolean.parseBoolean(br.readLine());
                        break;

                    case "scatter_vert_lab_orient":
                        appSettings.scatterVertLabOrient = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_point_size":
                        appSettings.scatterPointSize = Float.parseFloat(br.readLine());
                        break;

                    case "scatter_reg_width":
                        appSettings.scatterRegWidth = Float.parseFloat(br.readLine());
                        break;

                    case "scatter_resolution_x":
                        appSettings.scatterResolutionX = Float.parseFloat(br.readLine());
                        break;

                    case "scatter_resolution_y":
                        appSettings.scatterResolutionY = Float.parseFloat(br.readLine());
                        break;

                    case "scatter_number_fade_x":
                        appSettings.scatterNumberFadeX = Float.parseFloat(br.readLine());
                        break;

                    case "scatter_number_fade_y":
                        appSettings.scatterNumberFadeY = Float.parseFloat(br.readLine());
                        break;

                    case "scatter_grid_num_res_x":
                        appSettings.scatterGridNumResX = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_grid_num_res_y":
                        appSettings.scatterGridNumResY = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_coord_shape":
                        appSettings.scatterCoordShape = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_aspect_locked":
                        appSettings.scatterAspectLocked = Boolean.parseBoolean(br.readLine());
                        break;

                    // The colour counter is reused for the per-series scatter arrays. Each is
                    // limited to five entries, one per list pair.
                    case "scatter_reg_types":
                        indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_scatter_reg_types"))
                            {
                                break;
                            }

                            int maxScatterRegTypes = 5;
                            if (indexOfCellColor < maxScatterRegTypes)
                            {
                                appSettings.scatterRegTypes[indexOfCellColor] = Integer.parseInt(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                    case "scatter_poly_N":
                        indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_scatter_poly_N"))
                            {
                                break;
                            }

                            int maxScatterPolyN = 5;
                            if (indexOfCellColor < maxScatterPolyN)
                            {
                                appSettings.scatterPolyN[indexOfCellColor] = Integer.parseInt(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                    // Plain decimal text is parsed here, whereas the XML format stores these
                    // values as raw long bit patterns.
                    case "scatter_sin_p":
                        indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_scatter_sin_p"))
                            {
                                break;
                            }

                            int maxScatterSinP = 5;
                            if (indexOfCellColor < maxScatterSinP)
                            {
                                appSettings.scatterSinSmallP[indexOfCellColor] = Double.parseDouble(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                    case "scatter_sin_P":
                        indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_scatter_sin_P"))
                            {
                                break;
                            }

                            int maxScatterSinUpper = 5;
                            if (indexOfCellColor < maxScatterSinUpper)
                            {
                                appSettings.scatterSinBigP[indexOfCellColor] = Double.parseDouble(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                    case "scatter_log_L":
                        indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_scatter_log_L"))
                            {
                                break;
                            }

                            int maxScatterLogL = 5;
                            if (indexOfCellColor < maxScatterLogL)
                            {
                                appSettings.scatterLogL[indexOfCellColor] = Double.parseDouble(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                    case "scatter_graph_text_color":
                        appSettings.scatterGraphTextColor = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_graph_background_color":
                        appSettings.scatterGraphBackgroundColor = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_graph_sub_background_color":
                        appSettings.scatterGraphSubBackgroundColor = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_graph_axis_color":
                        appSettings.scatterGraphAxisColor = Integer.parseInt(br.readLine());
                        break;

                    case "scatter_graph_grid_color":
                        appSettings.scatterGraphGridColor = Integer.parseInt(br.readLine());
                        break;

                    // Scatter colours are limited to five, one per list pair.
                    case "scatter_colors":
                        indexOfCellColor = 0;
                        while (true)
                        {
                            line = br.readLine();
                            if (line.equals("end_scatter_colors"))
                            {
                                break;
                            }

                            int maxScatterColors = 5;
                            if (indexOfCellColor < maxScatterColors)
                            {
                                appSettings.scatterColors[indexOfCellColor] = Integer.parseInt(line);
                            }
                            ++indexOfCellColor;
                        }
                        break;

                }
            }
        }
        catch (Exception e)
        {
            // Every failure, including a file that is not a sheet at all, shows the partial
            // message, because values read before the failure stay applied.
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, R.string.Partially_invalid_xml);
            tempError.show();
        }
    }



    // Loads the text and passes it
    @Override
    public void onFileLoaded(String content, int id)
    {
        // Figure out if this is a graph sheet or a single list
        if (id == 15293)
        {
            // 15293 is the id that the saved-sheet LoadDialog in onResult is created with.
            loadGraphSheetText(content);

        }
        // Ids 1000001 to 1000019 come from onColumnAction case 4, which adds 1000000 to the column
        // number. Subtracting recovers it, so 1000003 loads into column 3. The two checks are
        // separate, and 15293 falls outside this range.
        if (id > 1000000 && id < 1000020)
        {
            loadListText(content, id - 1000000);
        }
    }



    // Shows the keypad below the spreadsheet
    @Override
    public void onFocusLost()
    {
        // Shows the keypad, despite the method's name. It acts only when the keypad is hidden, and
        // it also serves as the entry point for the colour switch in onStateChanged.
        if (!sheetExpanded)
        {
            sheetExpanded = true;
            // The flag is already set, so computeSheetHeight subtracts the keypad holder's height
            // to give the shorter target.
            sheetResizeAnimator.setIntValues(spreadSheet.getHeight(), computeSheetHeight());
            sheetResizeAnimator.start();
        }
    }


    /**
     * Returns the height left for the sheet below its top edge. With the keypad shown it is the
     * layout height minus the sheet's y minus the keypad holder's height, for example 1800 - 120 -
     * 700 = 980. Without it, 1800 - 120 = 1680. It reads live view sizes, so the result is only
     * meaningful after layout.
     */
    public int computeSheetHeight()
    {
        int endHeight;
        if (sheetExpanded)
        {
            endHeight = topLevelLayout.getHeight() - (int)spreadSheet.getY() - keypadHolder.getHeight();
        }
        else
        {
            endHeight = topLevelLayout.getHeight() - (int)spreadSheet.getY();
        }
        return endHeight;
    }



    ///////////////////////////////////////// Lifecycle /////////////////////////////////////////


    @Override
    protected void onDestroy()
    {
        // Copied into a local so the null check and the write use the same task. The worker checks
        // the flag after each sample and before posting, so a stop it sees keeps it from writing
        // into this activity's sheet.
        StoppableThread task = this.calcTask;
        if (task != null)
        {
            task.stopRequested = true;
        }

        super.onDestroy();
    }



    /**
     * Saves what must outlive the activity. The repeating keys are stopped so they do not keep
     * firing while the screen is hidden, the sheet arrays go into Constants.fixedNumbers, and
     * settings, colours and the ten column widths are written out.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        ((RepeatButton)keypad.findKey(12)).stopRepeat();
        ((RepeatButton)keypad.findKey(16)).stopRepeat();
        ((RepeatButton)keypad.findKey(17)).stopRepeat();

        // Save all of the values in the spreadsheet
        Constants.fixedNumbers = spreadSheet.values;
        // appSettings.save runs before the editor below is filled, so both write paths reach the
        // preferences before the activity can stop.
        appSettings.save(this);
        SharedPreferences.Editor editor = appSettings.getEditor(this);
        colorSettings.saveListEditorColors(editor);
        keypadSettings.save(editor);
        // Keys lineWidth0 to lineWidth9 are read back in onCreate, with the sheet's default width
        // as the fallback.
        for (int i = 0; i < 10; ++i)
        {
            editor.putInt("lineWidth"+i, spreadSheet.columnWidths[i]);
        }
        // commit writes synchronously, so the widths and colours are stored before onPause
        // returns.
        editor.commit();
    }



    /**
     * Works with the delayed check in onPopulate. If that check fired while the activity was
     * paused, the dialog is shown now, provided the calculation is still running.
     */
    @Override
    protected void onPostResume()
    {
        // Show the progress dialog if it could not be shown while paused
        super.onPostResume();
        // pendingDismiss is set by the delayed check in onPopulate when it fired while the
        // activity was paused. The dialog is shown now only if the calculation is still running.
        if (pendingDismiss && progressDialog != null && calculating)
        {
            progressDialog.show();
        }
        // Cleared in every case, so a stale request never shows the dialog on a later resume.
        pendingDismiss = false;
    }



    /**
     * This method loads the keyFeedback object.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with KeyFeedback.release in onStop, so feedback resources are held only while the
        // screen is visible.
        KeyFeedback.acquire(this);
        Vibrator vibrator = KeyFeedback.vibrator;
        // With no vibrator, the haptic option is hidden rather than left as a switch that does
        // nothing.
        if (vibrator == null || !vibrator.hasVibrator())
        {
            settingsMenu.getItemById(R.id.hapticFeedback).setVisibility(View.GONE);
        }
    }



    /**
     * This method releases the keyFeedback object.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        KeyFeedback.release();
    }



    // Opens the settings drawer
    public void settingsPress(View view)
    {
        // Plays feedback, then slides the settings drawer open.
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(settingsDrawer);
    }



    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_list_editor;
    }



    @Override
    public void onPrepareUi()
    {
        // Asks for a new layout pass after settings, themes or system bar flags have changed.
        topLevelLayout.requestLayout();
    }



    // Reloads the settings, colors and translations
    @Override
    protected void resetPendingRequest()
    {
        // A preset scheme (customNumber 0) ends keypad colour-change mode. A custom scheme keeps
        // it running.
        if (AppSettings.customNumber == 0)
        {
            keypad.setChangeColors(false);
        }
        // Rebuilds the drawer first, so the translations and colours applied after it reach the
        // new items.
        settingsMenu.setup(this);
        localizer.applyListEditorTitles(this);
        localizer.setupListEditorOptions(this);
        // Colours are reloaded from the stored preferences, which keeps the screen in step with
        // whatever was saved while another activity was in front.
        SharedPreferences tempPrefs = appSettings.getPreferences(this);
        colorSettings.loadListEditorColors(tempPrefs, this);
        keypadSettings.load(tempPrefs, this);
        colorSettings.applyListEditorTheme(this);
        keypad.updateColors();
        // Re-applies the status and navigation bar flags, which may have changed while away.
        applySystemUiFlags();
        onPrepareUi();
    }



    // Called when a chart activity returns
    private void refreshAfterImport()
    {
        // Every chart screen return goes through this method, so changes made in a chart screen to
        // language or colours show up here.
        resetPendingRequest();
        onPrepareUi();
    }



    // Stops the calculation when the progress dialog is cancelled
    @Override
    public void onIndexConfirmed(int id)
    {
        // 14539 is the id onPopulate gives the progress dialog.
        if (id == 14539)
        {
            // Copied into a local so the check and the write see the same task, even if onPopulate
            // replaces calcTask in between.
            StoppableThread task = this.calcTask;
            if (task != null)
            {
                task.stopRequested = true;
                // Clearing calculating here makes the delayed check in onPopulate drop the dialog
                // if it has not fired yet.
                this.calculating = false;
            }
        }
    }



    @Override
    public void onConfirmResult(boolean confirm, int id)
    {
        // Reset the colors
        if (id == 0 && confirm)
        {
            // The theme defaults are applied to the colour objects and then to the views, and the
            // keypad is recoloured before saving.
            colorSettings.applyTheme(this);
            colorSettings.applyListEditorTheme(this);
            keypadSettings.applyTheme(this);
            keypad.updateColors();

            // Saved immediately, so the reset survives a restart even if onPause never runs.
            SharedPreferences.Editor editor = appSettings.getEditor(this);
            keypadSettings.save(editor);
            colorSettings.saveListEditorColors(editor);
            editor.commit();
        }

        // New sheet
        else if (id == 1 && confirm)
        {
            // A new sheet clears every list and resets all four chart groups, colours included.
            // Loading a sheet, by contrast, resets only some of them.
            spreadSheet.resetTable();
            appSettings.setPieColorDefaults(this);
            appSettings.setPieDefaults(this);
            appSettings.setBarChartDefaults(this);
            appSettings.setBarChartColorDefaults(this);
            appSettings.setLineDefaults(this);
            appSettings.setLineColorDefaults(this);
            appSettings.setScatterDefaults(this);
            appSettings.setScatterColorDefaults(this);
        }
    }



    ///////////////////////////////////////// ListColumnDialog.ColumnListener  /////////////////////////////////////////

    // Called from the ListColumnDialog when an option is selected
    @Override
    public void onColumnAction(int action, int columnIndex)
    {
        // Filled by getColumnCenter, so the dialogs opened from a column point at that column's
        // header.
        float[] buttonCoord = new float[2];
        switch (action)
        {
            // Clear the list
            case 0:
                // Clearing needs no confirmation and acts at once.
                spreadSheet.clearColumn(columnIndex);
                break;

            // Fill the list with random values
            case 1:
                // The populate dialog carries the column number, and onPopulate receives it back
                // as columnIndex.
                PopulateDialog populateDialog = new PopulateDialog(this, columnIndex);
                populateDialog.setListener(this);
                populateDialog.setDismissOnOutsideTouch(true);
                populateDialog.setDismissOnBack(true);
                populateDialog.setGravity(Gravity.CENTER | Gravity.TOP);
                // A positive offset pushes the dialog down from the top by the column area's top
                // margin.
                populateDialog.setOffset(0.0f, getResources().getDimension(R.dimen.list_col_top));
                spreadSheet.getColumnCenter(buttonCoord, columnIndex);
                populateDialog.setAnchorX(buttonCoord[0]);
                populateDialog.setAnchorY(buttonCoord[1]);
                populateDialog.show();
                break;

            // Save the list to a file
            case 2:
                // File access needs a chosen save folder that still exists. Otherwise the folder
                // prompt opens, anchored on the column centre.
                if (this.appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists())
                {
                    // Stored because the launcher callback receives only the picked Uri.
                    // saveListXml and importListXml read it back.
                    this.pendingListIndex = columnIndex;
                    Intent intent = new Intent(ListEditorActivity.this, FileSelectActivity.class);
                    // type 0 asks the picker to save and type 1 to load. xmlFileType 3 marks
                    // single lists, while onResult uses 2 for graph sheets.
                    intent.putExtra("type", 0);
                    intent.putExtra("xmlFileType", 3);
                    if (this.appSettings.listFolders != null)
                    {
                        // Folders returned by the last pick are passed back, so the picker opens
                        // where the user was before.
                        intent.putExtra("startFolders", this.appSettings.listFolders);
                    }
                    exportListLauncher.launch(intent);
                    // break inside the if ends the case once the picker is launched, skipping the
                    // folder prompt.
                    break;
                }
                else
                {
                    float[] columnCoord = new float[2];
                    this.spreadSheet.getColumnCenter(columnCoord, columnIndex);
                    showFolderPrompt(columnCoord[0], columnCoord[1], true);
                }
                break;

            // Load the list from a file
            case 3:
                if (this.appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists())
                {
                    this.pendingListIndex = columnIndex;
                    Intent intent = new Intent(ListEditorActivity.this, FileSelectActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("xmlFileType", 3);
                    if (this.appSettings.listFolders != null)
                    {
                        intent.putExtra("startFolders", this.appSettings.listFolders);
                    }
                    importListLauncher.launch(intent);
                    break;
                }
                else
                {
                    float[] columnCoord = new float[2];
                    this.spreadSheet.getColumnCenter(columnCoord, columnIndex);
                    showFolderPrompt(columnCoord[0], columnCoord[1], true);
                }
                break;

            // Load a saved list
            case 4:
                // The dialog title gets the column number appended, such as Load list 4.
                String loadText = localizer.getString(R.string.load_list) + " " + columnIndex;
                // The id encodes the column as 1000000 + column, which onFileLoaded decodes.
                // "lists" names the store of saved lists.
                LoadDialog loadDialog = new LoadDialog(this, "lists", loadText, 1000000 + columnIndex);
                loadDialog.setListener(this);
                loadDialog.setDismissOnOutsideTouch(true);
                loadDialog.setDismissOnBack(true);
                loadDialog.setGravity(Gravity.CENTER | Gravity.TOP);
                loadDialog.setOffset(0.0f, getResources().getDimension(R.dimen.list_col_top));
                spreadSheet.getColumnCenter(buttonCoord, columnIndex);
                loadDialog.setAnchorX(buttonCoord[0]);
                loadDialog.setAnchorY(buttonCoord[1]);
                loadDialog.show();
                break;
        }
    }



    /**
     * Starts the second hint chain at seq 3. The animator listeners call it only when both opening
     * slides have ended, so the new sheet fab has reached its place.
     */
    public void showNewSheetHintBox()
    {
        int[] buttonCoord = new int[2];

        if (appSettings.showNewSheetHint)
        {
            fabNewSheet.getLocationInWindow(buttonCoord);
            HintBox hintBox = new HintBox(this);
            hintBox.setHintBoxListener(this);
            hintBox.show(localizer.getString(R.string.new_sheet_hint),3,(buttonCoord[0]+fabNewSheet.getWidth()*0.5f),(buttonCoord[1]+fabNewSheet.getHeight()*0.5f));
        }
    }



    ///////////////////////////// Settings selectors ///////////////////////////////


    @Override
    public void onSliderChanged(int id, int valueId, float value)
    {

    }



    // Buttons in the settings menu
    @Override
    public void onItemSelected(int id, int viewId)
    {
        // The folder prompt is anchored at the button's centre, and the early return skips
        // setSelectionMode for this item.
        if (viewId == R.id.selectSaveFile)
        {
            int[] buttonCoord = new int[2];
            View button = settingsMenu.findViewById(R.id.selectSaveFile);
            button.getLocationInWindow(buttonCoord);
            showFolderPrompt(buttonCoord[0] + button.getWidth() * 0.5f, buttonCoord[1] + button.getHeight() * 0.5f, false);
            return;
        }

        // The reset asks first. Its confirmation arrives in onConfirmResult with id 0.
        if (viewId == R.id.resetColors)
        {
            int[] buttonCoord = new int[2];
            ConfirmDialog dialog = new ConfirmDialog(this, R.string.reset_yes_no, 0);
            dialog.setListener(this);
            dialog.setCancelable(true);
            dialog.setDismissOnBack(true);
            // With NO_GRAVITY, the offset below is taken as an absolute window position, which is
            // why it is computed from the button's coordinates.
            dialog.setGravity(Gravity.NO_GRAVITY);
            View button = settingsMenu.findViewById(R.id.resetColors);
            button.getLocationInWindow(buttonCoord);

            // Center the dialog over the button
            // For example, a 200 wide
            // button at x 40 with a 300 wide dialog gives 40 + (200 - 300) / 2 = -10.
            dialog.setOffset(buttonCoord[0] + (button.getWidth() - dialog.getContentWidth()) * 0.5f, buttonCoord[1] + (button.getHeight() - dialog.getContentHeight()) * 0.5f);
            dialog.setAnchorX(buttonCoord[0] + button.getWidth() * 0.5f);
            dialog.setAnchorY(buttonCoord[1] + button.getHeight() * 0.5f);
            dialog.show();
        }

        // Every item except the save folder button reaches this call, the reset button included.
        setSelectionMode(viewId);
    }



    // Color pickers in the settings menu, only used with a custom color scheme
    @Override
    public void onSelectionChanged(int id, int viewId, int color)
    {
        // Preset schemes (customNumber 0) ignore picker changes, so their colours cannot be
        // edited.
        if (AppSettings.customNumber != 0)
        {
            if (viewId == R.id.themeColor)
            {
                colorSettings.themeColor = color;
            }
            else if (viewId == R.id.themeTextColor)
            {
                colorSettings.themeTextColor = color;
            }
            else if (viewId == R.id.backgroundColor)
            {
                colorSettings.backgroundColor = color;
            }
            else if (viewId == R.id.textColor)
            {
                colorSettings.cellText = color;
            }
            else if (viewId == R.id.linesColor)
            {
                colorSettings.cellOutlineColor = color;
            }
            else if (viewId == R.id.borderColor)
            {
                colorSettings.borderColor = color;
            }
            else if (viewId == R.id.borderTextColor)
            {
                colorSettings.borderTextColor = color;
            }
            else
            {
                // An unknown view id returns before the theme is reapplied, so nothing is redrawn
                // for it.
                return;
            }
            // The list editor theme is applied, then the keypad is redrawn so every changed colour
            // shows at once.
            colorSettings.applyListEditorTheme(this);
            keypad.invalidate();
        }
    }



    // language, fabLongPress, decimalMarker, thouSepType, colorScheme, customNumber
    @Override
    public void onTextEntered(int id, int viewId, int newInt, String newText)
    {
        if (viewId == R.id.language)
        {
            // The index is stored before the locale changes, and titles and options are then
            // rebuilt in the new language.
            appSettings.languageIndex = newInt;
            localizer.setLocale(this, newInt);
            localizer.applyListEditorTitles(this);
            localizer.setupListEditorOptions(this);
            return;
        }


        if (viewId == R.id.fabLongPress)
        {
            // When this is 1, a click on a fab in the open menu makes that fab the front one
            // instead of running its action, as the fab click listeners show.
            appSettings.longPressFabAction = newInt;
            return;
        }


        if (viewId == R.id.decimalMarker)
        {
            // Stored before the strings are refreshed, because the spreadsheet reformats every
            // cell from the new setting.
            appSettings.decimalMarker = newInt;


            // Point as decimal marker
            if (newInt == 0)
            {
                keypad.findKey(10).setText(String.valueOf((char)0xB7));
                // With a point as decimal marker, the separator choices are space or comma. With a
                // comma marker they are space or point, so the two marks can never be the same.
                settingsMenu.getItemById(R.id.thouSepType).setLabels(new String[] { localizer.getString(R.string.space), localizer.getString(R.string.comma) }, appSettings.separatorType);
            }

            // Comma as decimal marker
            else
            {
                keypad.findKey(10).setText(String.valueOf((char)0x1808));
                settingsMenu.getItemById(R.id.thouSepType).setLabels(new String[] { localizer.getString(R.string.space), localizer.getString(R.string.point) }, appSettings.separatorType);
            }
            // Existing numbers are reformatted, the text being edited is regrouped, and the view
            // is redrawn.
            spreadSheet.refreshAllStrings();
            spreadSheet.groupEditText();
            spreadSheet.invalidate();
            return;
        }


        if (viewId == R.id.thouSepType)
        {
            // Changing the separator needs the same three refresh steps as changing the decimal
            // marker.
            appSettings.separatorType = newInt;
            spreadSheet.refreshAllStrings();
            spreadSheet.groupEditText();
            spreadSheet.invalidate();
            return;
        }

        if (viewId == R.id.colorScheme)
        {
            // The current colours are committed first, then the preferences are reloaded for the
            // chosen scheme and applied.
            appSettings.colorScheme = newInt;

            // Save color settings before anything
            SharedPreferences.Editor edit = appSettings.getEditor(this);
            keypadSettings.save(edit);
            colorSettings.saveListEditorColors(edit);
            edit.commit();


            // Load the colors of the selected scheme
            SharedPreferences tempPrefs = this.appSettings.getPreferences(this);
            colorSettings.loadListEditorColors(tempPrefs, this);
            keypadSettings.load(tempPrefs, this);

            // Update the visible items
            colorSettings.applyListEditorTheme(this);
            keypad.updateColors();
            return;
        }


        if (viewId == R.id.customNumber)
        {
            // Switching from custom to preset
            if (newInt == 0)
            {
                // Leaving custom mode switches off colour changing and its drawer switch, then
                // disables the custom colour items.
                keypad.setChangeColors(false);
                settingsMenu.getItemById(R.id.button_colors_on).setIsOn(false);
                keypad.invalidate();
                settingsMenu.disableButtonColorsAndReset();
            }

            // Switching from preset to custom, enable certain items
            if (newInt == 1)
            {
                settingsMenu.enableButtonColorsAndReset();
            }



            // Save colors from the previous scheme
            SharedPreferences.Editor edit = this.appSettings.getEditor(this);
            // The static customNumber still holds the old scheme while saving. It is switched only
            // just before the new colours are loaded.
            this.keypadSettings.save(edit);
            this.colorSettings.saveListEditorColors(edit);
            edit.commit();


            // Save index so correct colors are loaded
            AppSettings.customNumber = newInt;


            // Load in colors from the new scheme, then apply everywhere
            SharedPreferences tempPrefs = this.appSettings.getPreferences(this);
            keypadSettings.load(tempPrefs, this);
            colorSettings.loadListEditorColors(tempPrefs, this);
            keypad.updateColors();
            colorSettings.applyListEditorTheme(this);
        }
    }



    /**
     * Called when a switch in the settings menu changes
     */
    @Override
    public void onStateChanged(int key, int viewId, boolean newBoolean)
    {
        // Hide Status Bar
        if (viewId == R.id.hideStatusBar)
        {
            // The flags are applied at once, but the sheet height can only be fixed after the next
            // layout, when the new bar sizes are known.
            appSettings.hideStatusBar = newBoolean;
            applySystemUiFlags();

            // Set up a hook for after layout
            topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed first so this fix runs only once, not on every later layout.
                    ListEditorActivity.this.topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Fix the height of the sheet
                    ViewGroup.LayoutParams sheetParams = spreadSheet.getLayoutParams();
                    // Sets the height directly rather than animating it, because the bars have
                    // already changed size.
                    sheetParams.height = computeSheetHeight();
                    spreadSheet.requestLayout();
                }
            });
            return;
        }


        if (viewId == R.id.hideNavigationBar)
        {
            // Same two-step handling as the status bar: apply the flags, then resize the sheet
            // after the next layout.
            appSettings.hideNavigationBar = newBoolean;
            applySystemUiFlags();

            // Set up a hook for after layout
            topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    ListEditorActivity.this.topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Fix the height of the sheet
                    ViewGroup.LayoutParams sheetParams = spreadSheet.getLayoutParams();
                    sheetParams.height = computeSheetHeight();
                    spreadSheet.requestLayout();
                }
            });
            return;
        }


        if (viewId == R.id.keepPhoneOn)
        {
            appSettings.keepScreenOn = newBoolean;

            Window win = getWindow();
            if (newBoolean)
            {
                // The window flag keeps the display awake only while this activity's window is
                // showing.
                win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else
            {
                win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }


            return;
        }


        if (viewId == R.id.thouSep)
        {
            // The separator type selector is visible only while separators are on.
            appSettings.isSeparator = newBoolean;
            View button = settingsMenu.getItemById(R.id.thouSepType);
            if (newBoolean)
            {
                button.setVisibility(View.VISIBLE);
            }
            else
            {
                button.setVisibility(View.GONE);
            }

            // The same reformat, regroup and redraw sequence as the other number format settings.
            spreadSheet.refreshAllStrings();
            spreadSheet.groupEditText();
            spreadSheet.invalidate();
            return;
        }


        if (viewId == R.id.button_colors_on)
        {
            // Colour changing starts only after the drawer has closed. onDrawerOpened switches it
            // off, so starting it earlier would be undone.
            if (newBoolean)
            {
                // Show the keypad
                onFocusLost();

                // Close drawer
                drawerLayout.closeDrawer(settingsDrawer);

                // Start the color change once the drawer has closed
                colorsChangePending = true;

            }
            else
            {
                // Turning the switch off stops colour changing at once.
                keypad.setChangeColors(false);
            }
        }
    }



    ///////////////////////////////////////// Sheet save and load dialog /////////////////////////////////////////


    @Override
    public void onResult(int action, int id)
    {
        // Only the sheet dialog opened by showSheetDialog uses this id. Other ids are ignored.
        if (id == 14295)
        {
            int[] buttonCoord = new int[2];

            // Save the sheet to a file
            if (action == 0)
            {
                // The same folder check as the list actions. Without a usable folder the prompt
                // opens at the sheet fab instead.
                if (appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists())
                {
                    Intent intent = new Intent(ListEditorActivity.this, FileSelectActivity.class);
                    intent.putExtra("type", 0);
                    // xmlFileType 2 marks graph sheets, and sheetFolders remembers the last sheet
                    // location separately from the list folders.
                    intent.putExtra("xmlFileType", 2);
                    if (appSettings.sheetFolders != null)
                    {
                        intent.putExtra("startFolders", appSettings.sheetFolders);
                    }
                    // Returning skips the folder prompt below, which is only for the case with no
                    // usable folder.
                    exportSheetLauncher.launch(intent);
                    return;
                }
                fabSheet.getLocationInWindow(buttonCoord);
                showFolderPrompt(buttonCoord[0] + fabSheet.getWidth() * 0.5f, buttonCoord[1] + fabSheet.getHeight() * 0.5f, true);
            }

            // Load the sheet from a file
            else if (action == 1)
            {
                if (appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists())
                {
                    Intent intent = new Intent(ListEditorActivity.this, FileSelectActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("xmlFileType", 2);
                    if (appSettings.sheetFolders != null)
                    {
                        intent.putExtra("startFolders", appSettings.sheetFolders);
                    }
                    importGraphSheetLauncher.launch(intent);
                    return;
                }
                fabSheet.getLocationInWindow(buttonCoord);
                showFolderPrompt(buttonCoord[0] + fabSheet.getWidth() * 0.5f, buttonCoord[1] + fabSheet.getHeight() * 0.5f, true);
            }

            // Load a saved sheet
            else if (action == 2)
            {
                String loadText = localizer.getString(R.string.Load_sheet);
                // Saved sheets live in the "data_sheets" store. Id 15293 sends the loaded text to
                // loadGraphSheetText through onFileLoaded.
                LoadDialog loadDialog = new LoadDialog(this, "data_sheets", loadText, 15293);
                loadDialog.setListener(this);
                int[] location = new int[2];
                loadDialog.setDismissOnOutsideTouch(true);
                loadDialog.setDismissOnBack(true);
                loadDialog.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                // The same lifted bottom placement as the sheet dialog, so the load list appears
                // where the sheet dialog was.
                loadDialog.setOffset(0.0f, -getResources().getDimension(R.dimen.fab_menus_bottom));
                fabSheet.getLocationInWindow(location);
                loadDialog.setAnchorX(location[0] + fabSheet.getWidth() * 0.5f);
                loadDialog.setAnchorY(location[1] + fabSheet.getHeight() * 0.5f);
                loadDialog.show();
            }
        }
    }



    ///////////////////////////////////////// File imports and exports /////////////////////////////////////////


    public void importGraphSheetXml(Uri targetUri)
    {
        // Clear all the existing values
        Arrays.fill(appSettings.pieTitles, "");
        Arrays.fill(appSettings.pieLegendText, "");
        Arrays.fill(appSettings.barAxisLabels, "");
        Arrays.fill(appSettings.barLegendLabels, "");
        Arrays.fill(appSettings.lineAxisLabels, "");
        Arrays.fill(appSettings.lineLegendLabels, "");
        Arrays.fill(appSettings.scatterLegendLabels, "");
        // These resets run before the file is opened, so even an unreadable file leaves cleared
        // labels, default chart settings and, after the next line, an empty sheet.
        appSettings.setPieColorDefaults(this);
        appSettings.setBarChartDefaults(this);
        appSettings.setLineDefaults(this);
        appSettings.setScatterDefaults(this);
        // Every list is cleared, so lists the file does not contain stay empty rather than keeping
        // old values.
        spreadSheet.clearAll();

        // True once the file has been read, false values remain if some entries were invalid
        boolean fileRead = false;
        // Starts true. Each field that fails to read sets it false, and the load carries on with
        // the remaining fields.
        boolean loadResult = true;

        try
        {
            // The actual load
            try (InputStream testStream = getContentResolver().openInputStream(targetUri))
            {
                XmlDoc testDoc = XmlDoc.parseStream(testStream);
                // The root must be list_graph_sheet. A single list file fails here and is reported
                // as invalid.
                Element baseElement = testDoc.findElement("list_graph_sheet");

                if (baseElement == null)
                {
                    // Invalid graph sheet file type
                    throw new Exception();
                }

                // Read the lists
                loadResult = readListsFromXml(testDoc.findChild(baseElement, "lists"));


                // Pie
                try
                {
                    // Each scalar has its own try, so one bad or missing value only marks the load
                    // as partial while later fields still load.
                    appSettings.pieMainTitle = testDoc.getChildText(baseElement, "pie_main_title");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                // Array settings are filled by position from matching child elements. Fewer
                // children leave the cleared values in the later slots.
                Node titlesNode = testDoc.findChild(baseElement, "pie_titles");
                int numLabels = 0;
                if (titlesNode != null)
                {
                    NodeList children = titlesNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("pie_title")) {
                                try {
                                    // The text is taken as it is, with no trimming, so spaces and
                                    // line breaks inside the element stay in the title.
                                    appSettings.pieTitles[numLabels] = currentChild.getTextContent();
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                // The count rises even when a read fails, so each element keeps
                                // its own position in the array.
                                ++numLabels;

                                // Don't read in more labels than expected
                                if (numLabels >= appSettings.pieTitles.length) {
                                    // Stops once the array is full, so extra elements in the file
                                    // are ignored instead of overflowing it.
                                    break;
                                }
                            }
                        }
                    }
                }


                Node labelNode = testDoc.findChild(baseElement, "pie_legend_labels");
                numLabels = 0;
                if (labelNode != null)
                {
                    NodeList children = labelNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("pie_legend_label")) {
                                try {
                                    appSettings.pieLegendText[numLabels] = currentChild.getTextContent();
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numLabels;

                                // Don't read in more labels than expected
                                if (numLabels >= appSettings.pieLegendText.length) {
                                    break;
                                }
                            }
                        }
                    }
                }

                try
                {
                    // Float.parseFloat accepts surrounding whitespace and text such as "0.5" or
                    // "1e-3", and it throws on an empty or missing value.
                    appSettings.donutSize = Float.parseFloat(testDoc.getChildText(baseElement, "donut_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.startAngle = Float.parseFloat(testDoc.getChildText(baseElement, "start_angle"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.pieMainTitleSize = Integer.parseInt(testDoc.getChildText(baseElement, "pie_main_title_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.pieTitlesSize = Integer.parseInt(testDoc.getChildText(baseElement, "pie_titles_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.pieLegendSize = Integer.parseInt(testDoc.getChildText(baseElement, "pie_legend_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.pieMarginSize = Integer.parseInt(testDoc.getChildText(baseElement, "pie_margin_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.pieSpacingSize = Integer.parseInt(testDoc.getChildText(baseElement, "pie_spacing_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    // parseBoolean never throws, so this catch only triggers if reading the child
                    // text itself throws. Any other text gives false.
                    appSettings.showMainTitlePie = Boolean.parseBoolean(testDoc.getChildText(baseElement, "show_main_title_pie"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showPieTitles = Boolean.parseBoolean(testDoc.getChildText(baseElement, "show_pie_titles"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showPieLegend = Boolean.parseBoolean(testDoc.getChildText(baseElement, "show_pie_legend"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.piesPerRow = Integer.parseInt(testDoc.getChildText(baseElement, "pie_charts_per_row"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }

                Node colorsNode = testDoc.findChild(baseElement, "pie_colors");
                int numColors = 0;
                if (colorsNode != null)
                {
                    NodeList children = colorsNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("pie_color")) {
                                try {
                                    // Colours are stored as signed decimal integers, the same form
                                    // saveGraphSheetXml writes.
                                    appSettings.pieColors[numColors] = Integer.parseInt(currentChild.getTextContent());
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more colors than expected
                                if (numColors >= appSettings.pieColors.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                try
                {
                    appSettings.pieChartBackgroundColor = Integer.parseInt(testDoc.getChildText(baseElement, "pie_background_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.pieChartTextColor = Integer.parseInt(testDoc.getChildText(baseElement, "pie_text_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                // Bar
                try
                {
                    appSettings.barMainTitle = testDoc.getChildText(baseElement, "bar_main_title");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barNumAxisLabel = testDoc.getChildText(baseElement, "bar_number_axis_label");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barCatAxisLabel = testDoc.getChildText(baseElement, "bar_category_axis_label");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                labelNode = testDoc.findChild(baseElement, "bar_legend_labels");
                numLabels = 0;
                if (labelNode != null)
                {
                    NodeList children = labelNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("bar_legend_label")) {
                                try {
                                    appSettings.barLegendLabels[numLabels] = currentChild.getTextContent();
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numLabels;

                                // Don't read in more labels than expected
                                if (numLabels >= appSettings.barLegendLabels.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                labelNode = testDoc.findChild(baseElement, "bar_axis_labels");
                numLabels = 0;
                if (labelNode != null)
                {
                    NodeList children = labelNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("bar_axis_label")) {
                                try {
                                    appSettings.barAxisLabels[numLabels] = currentChild.getTextContent();
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numLabels;

                                // Don't read in more labels than expected
                                if (numLabels >= appSettings.barAxisLabels.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                try
                {
                    appSettings.barWidth = Float.parseFloat(testDoc.getChildText(baseElement, "bar_width"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barGap = Float.parseFloat(testDoc.getChildText(baseElement, "bar_gap"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    // The bar chart height is part of the XML format only. The text format has no
                    // key for it.
                    appSettings.barChartHeight = Float.parseFloat(testDoc.getChildText(baseElement, "bar_chart_height"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.barMainTitleSize = Integer.parseInt(testDoc.getChildText(baseElement, "bar_main_title_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barLegendSize = Integer.parseInt(testDoc.getChildText(baseElement, "bar_legend_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barCategoriesTextSize = Integer.parseInt(testDoc.getChildText(baseElement, "bar_categories_text_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barNumbersTextSize = Integer.parseInt(testDoc.getChildText(baseElement, "bar_numbers_text_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barHorizAxisLabelSize = Integer.parseInt(testDoc.getChildText(baseElement, "bar_horiz_axis_label_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barVertAxisLabelSize = Integer.parseInt(testDoc.getChildText(baseElement, "bar_vert_axis_label_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barMarginSize = Integer.parseInt(testDoc.getChildText(baseElement, "bar_margin_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.showMainTitleBar = Boolean.parseBoolean(testDoc.getChildText(baseElement, "bar_show_main_title"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showBarLegend = Boolean.parseBoolean(testDoc.getChildText(baseElement, "bar_show_legend"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showBarHorizLabel = Boolean.parseBoolean(testDoc.getChildText(baseElement, "bar_show_horiz_label"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showBarVertLabel = Boolean.parseBoolean(testDoc.getChildText(baseElement, "bar_show_vert_label"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barVertLabOrient = Integer.parseInt(testDoc.getChildText(baseElement, "bar_vert_label_orientation"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    // Here the chart type is read as an integer, while the text format uses the
                    // words grouped and stacked.
                    appSettings.barChartType = Integer.parseInt(testDoc.getChildText(baseElement, "bar_chart_type"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barTranspChartBack = Boolean.parseBoolean(testDoc.getChildText(baseElement, "bar_transparent_chart_background"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    // Orientation is a boolean here, true for vertical. The text format uses the
                    // words vertical and horizontal.
                    appSettings.barChartVertical = Boolean.parseBoolean(testDoc.getChildText(baseElement, "bar_chart_vertical"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showBarGridNumbers = Boolean.parseBoolean(testDoc.getChildText(baseElement, "bar_show_grid"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    // bar_chart_background_color, read further down, sets the same field again.
                    // Since saveGraphSheetXml writes the same value under both names, a file it
                    // wrote loads to that value.
                    appSettings.barChartBackgroundColor = Integer.parseInt(testDoc.getChildText(baseElement, "bar_background_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barChartTextColor = Integer.parseInt(testDoc.getChildText(baseElement, "bar_text_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barChartBackgroundColor = Integer.parseInt(testDoc.getChildText(baseElement, "bar_chart_background_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barChartGridColor = Integer.parseInt(testDoc.getChildText(baseElement, "bar_chart_grid_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.barChartAxisColor = Integer.parseInt(testDoc.getChildText(baseElement, "bar_chart_axis_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }

                colorsNode = testDoc.findChild(baseElement, "bar_colors");
                numColors = 0;
                if (colorsNode != null)
                {
                    NodeList children = colorsNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("bar_color")) {
                                try {
                                    appSettings.barColors[numColors] = Integer.parseInt(currentChild.getTextContent());
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more colors than expected
                                if (numColors >= appSettings.barColors.length) {
                                    break;
                                }
                            }
                        }
                    }
                }



                // Line
                try
                {
                    appSettings.lineMainTitle = testDoc.getChildText(baseElement, "line_main_title");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineNumAxisLabel = testDoc.getChildText(baseElement, "line_number_axis_label");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineCatAxisLabel = testDoc.getChildText(baseElement, "line_category_axis_label");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                labelNode = testDoc.findChild(baseElement, "line_legend_labels");
                numLabels = 0;
                if (labelNode != null)
                {
                    NodeList children = labelNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("line_legend_label")) {
                                try {
                                    appSettings.lineLegendLabels[numLabels] = currentChild.getTextContent();
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numLabels;

                                // Don't read in more labels than expected
                                if (numLabels >= appSettings.lineLegendLabels.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                labelNode = testDoc.findChild(baseElement, "line_axis_labels");
                numLabels = 0;
                if (labelNode != null)
                {
                    NodeList children = labelNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("line_axis_label")) {
                                try {
                                    appSettings.lineAxisLabels[numLabels] = currentChild.getTextContent();
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numLabels;

                                // Don't read in more labels than expected
                                if (numLabels >= appSettings.lineAxisLabels.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                try
                {
                    appSettings.lineGraphWidth = Float.parseFloat(testDoc.getChildText(baseElement, "line_graph_width"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineDataSpacing = Float.parseFloat(testDoc.getChildText(baseElement, "line_data_spacing"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    // The line graph height, like the bar chart height, exists only in the XML
                    // format.
                    appSettings.lineGraphHeight = Float.parseFloat(testDoc.getChildText(baseElement, "line_graph_height"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.lineMainTitleSize = Integer.parseInt(testDoc.getChildText(baseElement, "line_main_title_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineLegendSize = Integer.parseInt(testDoc.getChildText(baseElement, "line_legend_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineCategoriesTextSize = Integer.parseInt(testDoc.getChildText(baseElement, "line_categories_text_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineNumbersTextSize = Integer.parseInt(testDoc.getChildText(baseElement, "line_numbers_text_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineHorizAxisLabelSize = Integer.parseInt(testDoc.getChildText(baseElement, "line_horiz_axis_label_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineVertAxisLabelSize = Integer.parseInt(testDoc.getChildText(baseElement, "line_vert_axis_label_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineMarginSize = Integer.parseInt(testDoc.getChildText(baseElement, "line_margin_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.lineTruncate = Boolean.parseBoolean(testDoc.getChildText(baseElement, "line_truncate"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showMainTitleLine = Boolean.parseBoolean(testDoc.getChildText(baseElement, "line_show_main_title"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showLineLegend = Boolean.parseBoolean(testDoc.getChildText(baseElement, "line_show_legend"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showLineHorizLabel = Boolean.parseBoolean(testDoc.getChildText(baseElement, "line_show_horiz_label"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showLineVertLabel = Boolean.parseBoolean(testDoc.getChildText(baseElement, "line_show_vert_label"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineVertLabOrient = Integer.parseInt(testDoc.getChildText(baseElement, "line_vert_label_orientation"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.lineTranspChartBack = Boolean.parseBoolean(testDoc.getChildText(baseElement, "line_transparent_chart_background"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showLineGrid = Boolean.parseBoolean(testDoc.getChildText(baseElement, "line_show_grid"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    // line_graph_background_color below sets this field again, matching the
                    // writer, which stores it twice.
                    appSettings.lineGraphBackgroundColor = Integer.parseInt(testDoc.getChildText(baseElement, "line_background_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.lineGridLabelBackgroundText = Boolean.parseBoolean(testDoc.getChildText(baseElement, "line_category_label_hint"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.lineGraphTextColor = Integer.parseInt(testDoc.getChildText(baseElement, "line_text_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineGraphBackgroundColor = Integer.parseInt(testDoc.getChildText(baseElement, "line_graph_background_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineGraphGridColor = Integer.parseInt(testDoc.getChildText(baseElement, "line_graph_grid_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.lineGraphAxisColor = Integer.parseInt(testDoc.getChildText(baseElement, "line_graph_axis_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }

                colorsNode = testDoc.findChild(baseElement, "line_colors");
                numColors = 0;
                if (colorsNode != null)
                {
                    NodeList children = colorsNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("line_color")) {
                                try {
                                    appSettings.lineColors[numColors] = Integer.parseInt(currentChild.getTextContent());
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more colors than expected
                                if (numColors >= appSettings.lineColors.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                // Scatter
                try
                {
                    appSettings.scatterMainTitle = testDoc.getChildText(baseElement, "scatter_main_title");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterHorizAxisLabel = testDoc.getChildText(baseElement, "scatter_horiz_axis_label");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterVertAxisLabel = testDoc.getChildText(baseElement, "scatter_vert_axis_label");
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                labelNode = testDoc.findChild(baseElement, "scatter_legend_labels");
                numLabels = 0;
                if (labelNode != null)
                {
                    NodeList children = labelNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("scatter_legend_label")) {
                                try {
                                    appSettings.scatterLegendLabels[numLabels] = currentChild.getTextContent();
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numLabels;

                                // Don't read in more labels than expected
                                if (numLabels >= appSettings.scatterLegendLabels.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                try
                {
                    appSettings.scatterMainTitleSize2 = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_main_title_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterMarginSize = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_margin_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterLegendSize = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_legend_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterHorizAxisLabelSize = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_horiz_axis_label_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterVertAxisLabelSize = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_vert_axis_label_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterNumberSize = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_number_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.showScatterMainTitle = Boolean.parseBoolean(testDoc.getChildText(baseElement, "show_scatter_main_title"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showScatterHorLabel = Boolean.parseBoolean(testDoc.getChildText(baseElement, "show_scatter_hor_label"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showScatterVertLabel = Boolean.parseBoolean(testDoc.getChildText(baseElement, "show_scatter_vert_label"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showScatterLegend = Boolean.parseBoolean(testDoc.getChildText(baseElement, "show_scatter_legend"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.showScatterGrid = Boolean.parseBoolean(testDoc.getChildText(baseElement, "show_scatter_grid"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.scatterTranspChartBack = Boolean.parseBoolean(testDoc.getChildText(baseElement, "scatter_transp_chart_back"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterVertLabOrient = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_vert_lab_orient"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterPointSize = Float.parseFloat(testDoc.getChildText(baseElement, "scatter_point_size"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterRegWidth = Float.parseFloat(testDoc.getChildText(baseElement, "scatter_reg_width"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.scatterResolutionX = Float.parseFloat(testDoc.getChildText(baseElement, "scatter_resolution_x"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterResolutionY = Float.parseFloat(testDoc.getChildText(baseElement, "scatter_resolution_y"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterNumberFadeX = Float.parseFloat(testDoc.getChildText(baseElement, "scatter_number_fade_x"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterNumberFadeY = Float.parseFloat(testDoc.getChildText(baseElement, "scatter_number_fade_y"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.scatterGridNumResX = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_grid_num_res_x"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterGridNumResY = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_grid_num_res_y"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    // The size scales and the axis limits below also exist only in the XML format.
                    appSettings.scatterSizeScaleX = Float.parseFloat(testDoc.getChildText(baseElement, "scatter_size_scale_x"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterSizeScaleY = Float.parseFloat(testDoc.getChildText(baseElement, "scatter_size_scale_y"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    // Graph limits are read as doubles, as saveGraphSheetXml wrote them.
                    appSettings.x1Scatter = Double.parseDouble(testDoc.getChildText(baseElement, "scatter_graph_x1"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.x2Scatter = Double.parseDouble(testDoc.getChildText(baseElement, "scatter_graph_x2"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.y1Scatter = Double.parseDouble(testDoc.getChildText(baseElement, "scatter_graph_y1"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.y2Scatter = Double.parseDouble(testDoc.getChildText(baseElement, "scatter_graph_y2"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    // Stored together with the limits, so a reloaded sheet restores both the
                    // limits and this flag.
                    appSettings.resetScatterGraphLimits = Boolean.parseBoolean(testDoc.getChildText(baseElement, "reset_scatter_graph_limits"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                try
                {
                    appSettings.scatterCoordShape = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_coord_shape"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterAspectLocked = Boolean.parseBoolean(testDoc.getChildText(baseElement, "scatter_aspect_locked"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }


                Node regTypesNode = testDoc.findChild(baseElement, "scatter_reg_types");
                numColors = 0;
                if (regTypesNode != null)
                {
                    NodeList children = regTypesNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("scatter_reg_type")) {
                                try {
                                    // The scatter arrays reuse the colour counter. Each is filled
                                    // by position and capped at its own array length.
                                    appSettings.scatterRegTypes[numColors] = Integer.parseInt(currentChild.getTextContent());
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more values than expected
                                if (numColors >= appSettings.scatterRegTypes.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                regTypesNode = testDoc.findChild(baseElement, "scatter_poly_Ns");
                numColors = 0;
                if (regTypesNode != null)
                {
                    NodeList children = regTypesNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("scatter_poly_N")) {
                                try {
                                    appSettings.scatterPolyN[numColors] = Integer.parseInt(currentChild.getTextContent());
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more values than expected
                                if (numColors >= appSettings.scatterPolyN.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                regTypesNode = testDoc.findChild(baseElement, "scatter_sin_ps");
                numColors = 0;
                if (regTypesNode != null)
                {
                    NodeList children = regTypesNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("scatter_sin_p")) {
                                try {
                                    // Sine and log parameters are written as the raw 64-bit
                                    // pattern from Double.doubleToLongBits, so parseLong followed
                                    // by longBitsToDouble restores the exact double, -0.0 and NaN
                                    // included. For example, 1.0 is stored as 4607182418800017408.
                                    appSettings.scatterSinSmallP[numColors] = Double.longBitsToDouble(Long.parseLong(currentChild.getTextContent()));
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more values than expected
                                if (numColors >= appSettings.scatterSinSmallP.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                regTypesNode = testDoc.findChild(baseElement, "scatter_sin_Ps");
                numColors = 0;
                if (regTypesNode != null)
                {
                    NodeList children = regTypesNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("scatter_sin_P")) {
                                try {
                                    appSettings.scatterSinBigP[numColors] = Double.longBitsToDouble(Long.parseLong(currentChild.getTextContent()));
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more values than expected
                                if (numColors >= appSettings.scatterSinBigP.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                regTypesNode = testDoc.findChild(baseElement, "scatter_log_Ls");
                numColors = 0;
                if (regTypesNode != null)
                {
                    NodeList children = regTypesNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("scatter_log_L")) {
                                try {
                                    appSettings.scatterLogL[numColors] = Double.longBitsToDouble(Long.parseLong(currentChild.getTextContent()));
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more values than expected
                                if (numColors >= appSettings.scatterLogL.length) {
                                    break;
                                }
                            }
                        }
                    }
                }


                try
                {
                    appSettings.scatterGraphTextColor = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_graph_text_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterGraphBackgroundColor = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_graph_background_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterGraphSubBackgroundColor = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_graph_sub_background_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterGraphAxisColor = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_graph_axis_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }
                try
                {
                    appSettings.scatterGraphGridColor = Integer.parseInt(testDoc.getChildText(baseElement, "scatter_graph_grid_color"));
                }
                catch (Exception e)
                {
                    loadResult = false;
                }

                colorsNode = testDoc.findChild(baseElement, "scatter_colors");
                numColors = 0;
                if (colorsNode != null)
                {
                    NodeList children = colorsNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); ++i)
                    {
                        Node currentChild = children.item(i);
                        if (currentChild instanceof Element) {
                            Element currentElement = (Element) currentChild;
                            if (currentElement.getTagName().equals("scatter_color")) {
                                try {
                                    appSettings.scatterColors[numColors] = Integer.parseInt(currentChild.getTextContent());
                                } catch (Exception e) {
                                    loadResult = false;
                                }
                                ++numColors;

                                // Don't read in more colors than expected
                                if (numColors >= appSettings.scatterColors.length) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Set only after the stream has closed without a failure outside the per-field
            // catches. Failed fields have already cleared loadResult.
            fileRead = true;
        }
        catch (Exception e)
        {
        }

        // Show an error if the file could not be read, or some values were invalid
        if (!fileRead)
        {
            // A file that could not be opened, parsed or matched reports invalid XML. Otherwise
            // only failed fields lead to the partial message.
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, R.string.Invalid_xml);
            tempError.show();
        }
        else if (!loadResult)
        {
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, R.string.Partially_invalid_xml);
            tempError.show();
        }
    }



    // Saves a single list to an xml file
    public void saveListXml(Uri targetUri, int columnIndex)
    {
        // Mode "wt" opens for writing and truncates, so a shorter list does not leave old bytes at
        // the end of the file.
        try (OutputStream outstream = getContentResolver().openOutputStream(targetUri, "wt"))
        {
            XmlDoc toFill = XmlDoc.create("list");
            // A null document is turned into an exception so it takes the same error and cleanup
            // path as any other failure.
            if (toFill == null)
            {
                throw new Exception("unable to create xml doc");
            }
            Element baseElement = toFill.findElement("list");

            // Add all of the values in the list
            BigDecimal[] columnEntries = spreadSheet.getColumnValues(columnIndex);
            // One number element per row, the shape importListXml reads back into whichever column
            // is chosen then.
            for (int i = 0; i < columnEntries.length; ++i)
            {
                toFill.addTextChild(baseElement, "number", columnEntries[i]);
            }

            // Written only after the whole document is built, so a failure while building leaves
            // nothing but the truncated file, which the catch removes.
            toFill.write(outstream);
        }
        catch (Exception e)
        {
            // Show a failure screen
            ErrorPopup tempError = new ErrorPopup(this, R.string.Unable_to_save);
            tempError.show();

            // Delete the incompletely written file
            try
            {
                // Deletes the half-written document. A failure to delete is ignored, since the
                // error popup is already showing.
                DocumentsContract.deleteDocument(getContentResolver(), targetUri);
            }
            catch (Exception ex)
            {

            }
        }
    }



    // Saves the lists and all chart settings to an xml file
    public void saveGraphSheetXml(Uri targetUri)
    {
        // The same truncating mode as list saves, and the same cleanup on failure.
        try (OutputStream outstream = getContentResolver().openOutputStream(targetUri, "wt"))
        {
            XmlDoc toFill = XmlDoc.create("list_graph_sheet");
            if (toFill == null)
            {
                throw new Exception("unable to create xml doc");
            }
            Element baseElement = toFill.findElement("list_graph_sheet");

            // Save the lists off
            writeListsToXml(toFill, baseElement);


            // Scalars are written by element name. The reader looks each one up under the same
            // name, so both sides must use matching names.
            toFill.addTextChild(baseElement, "pie_main_title", appSettings.pieMainTitle);


            // Pie
            Element titlesElement = toFill.addChild(baseElement, "pie_titles");
            // Every array slot is written, empty strings included, so the file always holds the
            // full array and positions survive the round trip.
            for (String i : appSettings.pieTitles)
            {
                toFill.addTextChild(titlesElement, "pie_title", i);
            }


            Element labelsElement = toFill.addChild(baseElement, "pie_legend_labels");
            for (String i : appSettings.pieLegendText)
            {
                toFill.addTextChild(labelsElement, "pie_legend_label", i);
            }


            // Floats, ints and booleans go through addTextChild and are parsed back with the
            // matching parse method on import.
            toFill.addTextChild(baseElement, "donut_size", appSettings.donutSize);
            toFill.addTextChild(baseElement, "start_angle", appSettings.startAngle);
            toFill.addTextChild(baseElement, "pie_main_title_size", appSettings.pieMainTitleSize);
            toFill.addTextChild(baseElement, "pie_titles_size", appSettings.pieTitlesSize);
            toFill.addTextChild(baseElement, "pie_legend_size", appSettings.pieLegendSize);
            toFill.addTextChild(baseElement, "pie_margin_size", appSettings.pieMarginSize);
            toFill.addTextChild(baseElement, "pie_spacing_size", appSettings.pieSpacingSize);
            toFill.addTextChild(baseElement, "show_main_title_pie", appSettings.showMainTitlePie);
            toFill.addTextChild(baseElement, "show_pie_titles", appSettings.showPieTitles);
            toFill.addTextChild(baseElement, "show_pie_legend", appSettings.showPieLegend);
            toFill.addTextChild(baseElement, "pie_charts_per_row", appSettings.piesPerRow);


            Element pieColorsElement = toFill.addChild(baseElement, "pie_colors");
            for (int i : appSettings.pieColors)
            {
                toFill.addTextChild(pieColorsElement, "pie_color", i);
            }
            toFill.addTextChild(baseElement, "pie_background_color", appSettings.pieChartBackgroundColor);
            toFill.addTextChild(baseElement, "pie_text_color", appSettings.pieChartTextColor);


            // Bar
            toFill.addTextChild(baseElement, "bar_main_title", appSettings.barMainTitle);
            toFill.addTextChild(baseElement, "bar_number_axis_label", appSettings.barNumAxisLabel);
            toFill.addTextChild(baseElement, "bar_category_axis_label", appSettings.barCatAxisLabel);


            Element barLabelsElement = toFill.addChild(baseElement, "bar_legend_labels");
            for (String i : appSettings.barLegendLabels)
            {
                toFill.addTextChild(barLabelsElement, "bar_legend_label", i);
            }


            Element barAxisLabelsElement = toFill.addChild(baseElement, "bar_axis_labels");
            for (String i : appSettings.barAxisLabels)
            {
                toFill.addTextChild(barAxisLabelsElement, "bar_axis_label", i);
            }


            toFill.addTextChild(baseElement, "bar_width", appSettings.barWidth);
            toFill.addTextChild(baseElement, "bar_gap", appSettings.barGap);
            // The bar chart height is saved here so the importer can restore it. The text format
            // has no such key.
            toFill.addTextChild(baseElement, "bar_chart_height", appSettings.barChartHeight);


            toFill.addTextChild(baseElement, "bar_main_title_size", appSettings.barMainTitleSize);
            toFill.addTextChild(baseElement, "bar_legend_size", appSettings.barLegendSize);
            toFill.addTextChild(baseElement, "bar_categories_text_size", appSettings.barCategoriesTextSize);
            toFill.addTextChild(baseElement, "bar_numbers_text_size", appSettings.barNumbersTextSize);
            toFill.addTextChild(baseElement, "bar_horiz_axis_label_size", appSettings.barHorizAxisLabelSize);
            toFill.addTextChild(baseElement, "bar_vert_axis_label_size", appSettings.barVertAxisLabelSize);
            toFill.addTextChild(baseElement, "bar_margin_size", appSettings.barMarginSize);


            toFill.addTextChild(baseElement, "bar_show_main_title", appSettings.showMainTitleBar);
            toFill.addTextChild(baseElement, "bar_show_legend", appSettings.showBarLegend);
            toFill.addTextChild(baseElement, "bar_show_horiz_label", appSettings.showBarHorizLabel);
            toFill.addTextChild(baseElement, "bar_show_vert_label", appSettings.showBarVertLabel);
            toFill.addTextChild(baseElement, "bar_vert_label_orientation", appSettings.barVertLabOrient);


            toFill.addTextChild(baseElement, "bar_chart_type", appSettings.barChartType);
            toFill.addTextChild(baseElement, "bar_transparent_chart_background", appSettings.barTranspChartBack);
            toFill.addTextChild(baseElement, "bar_chart_vertical", appSettings.barChartVertical);
            toFill.addTextChild(baseElement, "bar_show_grid", appSettings.showBarGridNumbers);


            toFill.addTextChild(baseElement, "bar_background_color", appSettings.barChartBackgroundColor);
            toFill.addTextChild(baseElement, "bar_text_color", appSettings.barChartTextColor);
            // The background colour is written under both names the importer reads, so either key
            // gives the same value.
            toFill.addTextChild(baseElement, "bar_chart_background_color", appSettings.barChartBackgroundColor);
            toFill.addTextChild(baseElement, "bar_chart_grid_color", appSettings.barChartGridColor);
            toFill.addTextChild(baseElement, "bar_chart_axis_color", appSettings.barChartAxisColor);


            Element barColorsElement = toFill.addChild(baseElement, "bar_colors");
            for (int i : appSettings.barColors)
            {
                toFill.addTextChild(barColorsElement, "bar_color", i);
            }



            // Line
            toFill.addTextChild(baseElement, "line_main_title", appSettings.lineMainTitle);
            toFill.addTextChild(baseElement, "line_number_axis_label", appSettings.lineNumAxisLabel);
            toFill.addTextChild(baseElement, "line_category_axis_label", appSettings.lineCatAxisLabel);


            Element lineLabelsElement = toFill.addChild(baseElement, "line_legend_labels");
            for (String i : appSettings.lineLegendLabels)
            {
                toFill.addTextChild(lineLabelsElement, "line_legend_label", i);
            }


            Element lineAxisLabelsElement = toFill.addChild(baseElement, "line_axis_labels");
            for (String i : appSettings.lineAxisLabels)
            {
                toFill.addTextChild(lineAxisLabelsElement, "line_axis_label", i);
            }


            toFill.addTextChild(baseElement, "line_graph_width", appSettings.lineGraphWidth);
            toFill.addTextChild(baseElement, "line_data_spacing", appSettings.lineDataSpacing);
            toFill.addTextChild(baseElement, "line_graph_height", appSettings.lineGraphHeight);


            toFill.addTextChild(baseElement, "line_main_title_size", appSettings.lineMainTitleSize);
            toFill.addTextChild(baseElement, "line_legend_size", appSettings.lineLegendSize);
            toFill.addTextChild(baseElement, "line_categories_text_size", appSettings.lineCategoriesTextSize);
            toFill.addTextChild(baseElement, "line_numbers_text_size", appSettings.lineNumbersTextSize);
            toFill.addTextChild(baseElement, "line_horiz_axis_label_size", appSettings.lineHorizAxisLabelSize);
            toFill.addTextChild(baseElement, "line_vert_axis_label_size", appSettings.lineVertAxisLabelSize);
            toFill.addTextChild(baseElement, "line_margin_size", appSettings.lineMarginSize);


            toFill.addTextChild(baseElement, "line_truncate", appSettings.lineTruncate);
            toFill.addTextChild(baseElement, "line_show_main_title", appSettings.showMainTitleLine);
            toFill.addTextChild(baseElement, "line_show_legend", appSettings.showLineLegend);
            toFill.addTextChild(baseElement, "line_show_horiz_label", appSettings.showLineHorizLabel);
            toFill.addTextChild(baseElement, "line_show_vert_label", appSettings.showLineVertLabel);
            toFill.addTextChild(baseElement, "line_vert_label_orientation", appSettings.lineVertLabOrient);


            toFill.addTextChild(baseElement, "line_transparent_chart_background", appSettings.lineTranspChartBack);
            toFill.addTextChild(baseElement, "line_show_grid", appSettings.showLineGrid);


            toFill.addTextChild(baseElement, "line_background_color", appSettings.lineGraphBackgroundColor);


            toFill.addTextChild(baseElement, "line_category_label_hint", appSettings.lineGridLabelBackgroundText);


            toFill.addTextChild(baseElement, "line_text_color", appSettings.lineGraphTextColor);
            // Like the bar background, the line background colour is written under two names, both
            // of which the importer reads.
            toFill.addTextChild(baseElement, "line_graph_background_color", appSettings.lineGraphBackgroundColor);
            toFill.addTextChild(baseElement, "line_graph_grid_color", appSettings.lineGraphGridColor);
            toFill.addTextChild(baseElement, "line_graph_axis_color", appSettings.lineGraphAxisColor);


            Element lineColorsElement = toFill.addChild(baseElement, "line_colors");
            for (int i : appSettings.lineColors)
            {
                toFill.addTextChild(lineColorsElement, "line_color", i);
            }


            // Scatter
            toFill.addTextChild(baseElement, "scatter_main_title", appSettings.scatterMainTitle);
            toFill.addTextChild(baseElement, "scatter_horiz_axis_label", appSettings.scatterHorizAxisLabel);
            toFill.addTextChild(baseElement, "scatter_vert_axis_label", appSettings.scatterVertAxisLabel);


            Element scatterLabels = toFill.addChild(baseElement, "scatter_legend_labels");
            for (String i : appSettings.scatterLegendLabels)
            {
                toFill.addTextChild(scatterLabels, "scatter_legend_label", i);
            }


            toFill.addTextChild(baseElement, "scatter_main_title_size", appSettings.scatterMainTitleSize2);
            toFill.addTextChild(baseElement, "scatter_margin_size", appSettings.scatterMarginSize);
            toFill.addTextChild(baseElement, "scatter_legend_size", appSettings.scatterLegendSize);
            toFill.addTextChild(baseElement, "scatter_horiz_axis_label_size", appSettings.scatterHorizAxisLabelSize);
            toFill.addTextChild(baseElement, "scatter_vert_axis_label_size", appSettings.scatterVertAxisLabelSize);
            toFill.addTextChild(baseElement, "scatter_number_size", appSettings.scatterNumberSize);


            toFill.addTextChild(baseElement, "show_scatter_main_title", appSettings.showScatterMainTitle);
            toFill.addTextChild(baseElement, "show_scatter_hor_label", appSettings.showScatterHorLabel);
            toFill.addTextChild(baseElement, "show_scatter_vert_label", appSettings.showScatterVertLabel);
            toFill.addTextChild(baseElement, "show_scatter_legend", appSettings.showScatterLegend);
            toFill.addTextChild(baseElement, "show_scatter_grid", appSettings.showScatterGrid);


            toFill.addTextChild(baseElement, "scatter_transp_chart_back", appSettings.scatterTranspChartBack);
            toFill.addTextChild(baseElement, "scatter_vert_lab_orient", appSettings.scatterVertLabOrient);
            toFill.addTextChild(baseElement, "scatter_point_size", appSettings.scatterPointSize);
            toFill.addTextChild(baseElement, "scatter_reg_width", appSettings.scatterRegWidth);


            toFill.addTextChild(baseElement, "scatter_resolution_x", appSettings.scatterResolutionX);
            toFill.addTextChild(baseElement, "scatter_resolution_y", appSettings.scatterResolutionY);
            toFill.addTextChild(baseElement, "scatter_number_fade_x", appSettings.scatterNumberFadeX);
            toFill.addTextChild(baseElement, "scatter_number_fade_y", appSettings.scatterNumberFadeY);


            toFill.addTextChild(baseElement, "scatter_grid_num_res_x", appSettings.scatterGridNumResX);
            toFill.addTextChild(baseElement, "scatter_grid_num_res_y", appSettings.scatterGridNumResY);


            // Size scales and graph limits are written as numbers and read back with parseFloat
            // and parseDouble.
            toFill.addTextChild(baseElement, "scatter_size_scale_x", appSettings.scatterSizeScaleX);
            toFill.addTextChild(baseElement, "scatter_size_scale_y", appSettings.scatterSizeScaleY);


            toFill.addTextChild(baseElement, "scatter_graph_x1", appSettings.x1Scatter);
            toFill.addTextChild(baseElement, "scatter_graph_x2", appSettings.x2Scatter);
            toFill.addTextChild(baseElement, "scatter_graph_y1", appSettings.y1Scatter);
            toFill.addTextChild(baseElement, "scatter_graph_y2", appSettings.y2Scatter);
            toFill.addTextChild(baseElement, "reset_scatter_graph_limits", appSettings.resetScatterGraphLimits);


            toFill.addTextChild(baseElement, "scatter_coord_shape", appSettings.scatterCoordShape);
            toFill.addTextChild(baseElement, "scatter_aspect_locked", appSettings.scatterAspectLocked);


            Element scatterRegTypesElement = toFill.addChild(baseElement, "scatter_reg_types");
            for (int i : appSettings.scatterRegTypes)
            {
                toFill.addTextChild(scatterRegTypesElement, "scatter_reg_type", i);
            }


            Element scatterPolyNsElement = toFill.addChild(baseElement, "scatter_poly_Ns");
            for (int i : appSettings.scatterPolyN)
            {
                toFill.addTextChild(scatterPolyNsElement, "scatter_poly_N", i);
            }


            Element scatterSinPsElement = toFill.addChild(baseElement, "scatter_sin_ps");
            for (double i : appSettings.scatterSinSmallP)
            {
                // Raw bit patterns keep these doubles exact, so a value such as 0.1 comes back as
                // the very same double instead of a reformatted decimal.
                toFill.addTextChild(scatterSinPsElement, "scatter_sin_p", (Double.doubleToLongBits(i)));
            }


            Element scatterSinUpperPsElement = toFill.addChild(baseElement, "scatter_sin_Ps");
            for (double i : appSettings.scatterSinBigP)
            {
                toFill.addTextChild(scatterSinUpperPsElement, "scatter_sin_P", (Double.doubleToLongBits(i)));
            }


            Element scatterLogLsElement = toFill.addChild(baseElement, "scatter_log_Ls");
            for (double i : appSettings.scatterLogL)
            {
                toFill.addTextChild(scatterLogLsElement, "scatter_log_L", (Double.doubleToLongBits(i)));
            }


            toFill.addTextChild(baseElement, "scatter_graph_text_color", appSettings.scatterGraphTextColor);
            toFill.addTextChild(baseElement, "scatter_graph_background_color", appSettings.scatterGraphBackgroundColor);
            toFill.addTextChild(baseElement, "scatter_graph_sub_background_color", appSettings.scatterGraphSubBackgroundColor);
            toFill.addTextChild(baseElement, "scatter_graph_axis_color", appSettings.scatterGraphAxisColor);
            toFill.addTextChild(baseElement, "scatter_graph_grid_color", appSettings.scatterGraphGridColor);


            Element scatterColorsElement = toFill.addChild(baseElement, "scatter_colors");
            for (int i : appSettings.scatterColors)
            {
                toFill.addTextChild(scatterColorsElement, "scatter_color", i);
            }


            // The whole document is written in one step after it has been fully built.
            toFill.write(outstream);
        }
        catch (Exception e)
        {
            // Show a failure screen
            ErrorPopup tempError = new ErrorPopup(this, R.string.Unable_to_save);
            tempError.show();

            // Delete the incompletely written file
            try
            {
                DocumentsContract.deleteDocument(getContentResolver(), targetUri);
            }
            catch (Exception ex)
            {

            }
        }
    }



    // Shows the options for a list when its header is clicked
    @Override
    public void onHeaderClicked(int col)
    {
        // The column options dialog reports back through onColumnAction with the same column
        // number.
        ListColumnDialog dialog = new ListColumnDialog(this, col);
        dialog.setListener(this);
        dialog.setDismissOnOutsideTouch(true);
        dialog.setDismissOnBack(true);
        dialog.setGravity(Gravity.CENTER | Gravity.TOP);

        dialog.setOffset(0.0f, getResources().getDimension(R.dimen.list_col_top));
        float[] buttonCoord = new float[2];
        // Anchors the dialog at the clicked column's header centre, and offsets it down like the
        // other column dialogs.
        spreadSheet.getColumnCenter(buttonCoord, col);
        dialog.setAnchorX(buttonCoord[0]);
        dialog.setAnchorY(buttonCoord[1]);
        dialog.show();
    }

    @Override
    public void onRangeChanged(int id, int index, int valueId)
    {

    }



    // Starts filling a list with random values and shows a cancellable progress dialog
    @Override
    public void onPopulate(int chosenAction, double input1, double input2, int rows, int steps, int columnIndex)
    {
        // Stop a calculation that is still running
        StoppableThread previousTask = calcTask;
        // A still-running task is told to stop. It exits at its next check without writing, so
        // only the newest request fills a column.
        if (previousTask != null)
        {
            previousTask.stopRequested = true;
        }
        calcTask = new SheetCalculationTask(chosenAction, input1, input2, rows, steps, columnIndex);
        // Set before start, so a very fast worker cannot clear it first and then have it set true
        // again here, which would leave the dialog waiting on a finished task.
        calculating = true;
        calcTask.start();

        float[] bounds = new float[2];
        // Id 14539 is what onIndexConfirmed checks to stop this calculation when the dialog is
        // cancelled.
        progressDialog = new CancelDialog(this, columnIndex, R.string.pop_calculating, 14539);
        progressDialog.setListener(this);
        progressDialog.setDismissOnOutsideTouch(true);
        progressDialog.setDismissOnBack(true);
        progressDialog.setGravity(Gravity.CENTER | Gravity.TOP);
        progressDialog.setOffset(0.0f, getResources().getDimension(R.dimen.list_col_top));
        // Anchored at the target column's header, like the populate dialog that came before it.
        spreadSheet.getColumnCenter(bounds, columnIndex);
        progressDialog.setAnchorX(bounds[0]);
        progressDialog.setAnchorY(bounds[1]);

        // Only show the progress dialog if the calculation is still running shortly after
        spreadSheet.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked 100 ms after starting, so a fast calculation never flashes the dialog on
                // screen.
                if (ListEditorActivity.this.calculating)
                {
                    // paused is the activity's pause flag. While paused, showing is postponed to
                    // onPostResume through pendingDismiss.
                    if (ListEditorActivity.this.paused)
                    {
                        ListEditorActivity.this.pendingDismiss = true;
                    }
                    else
                    {
                        ListEditorActivity.this.progressDialog.show();
                    }
                }
                else
                {
                    // The calculation has finished, so the dialog is dropped without ever being
                    // shown, and the worker's dismissal code finds nothing to refresh.
                    ListEditorActivity.this.progressDialog = null;
                }
            }
        }, 100L);
    }



    ////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////// Segue functions (launching chart with data)  /////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////


    // Launch pie chart making activity
    public void launchPieChart()
    {
        // Count the number of pie charts made
        KeyFeedback.playKeyFeedback();
        // The chart screens get the data through Constants.fixedNumbers. These are the sheet's own
        // value arrays, not copies made here.
        Constants.fixedNumbers = spreadSheet.values;
        int numPieCharts = 0;
        int columnBadPie = -1;
        // One flag per list. For example, lists 1 and 3 with valid data give true, false, true and
        // numPieCharts 2.
        boolean[] chartsPrepared = new boolean[Constants.fixedNumbers.length];
        for (int i = 0; i < Constants.fixedNumbers.length; ++i)
        {
            // Empty lists are skipped and do not count as invalid.
            if (Constants.fixedNumbers[i].length > 0)
            {
                // Pie charts need every value finite and non-negative, and at least one value that
                // is not zero.
                if (hasNonZeroNonNegativeData(Constants.fixedNumbers[i]))
                {
                    chartsPrepared[i] = true;
                    ++numPieCharts;
                }
                else
                {
                    columnBadPie = i;
                    // Stops at the first bad list. The index is 0-based, so the message adds 1 and
                    // reports L1 for the first list.
                    break;
                }
            }
            else
            {
                chartsPrepared[i] = false;
            }
        }


        // Launch the new activity if there is data to launch with
        if (numPieCharts > 0 && columnBadPie < 0)
        {
            // Launch the activity
            Intent mIntent = new Intent(ListEditorActivity.this, PieChartActivity.class);
            // The flags tell the chart screen which lists to draw, and the count how many charts
            // to make.
            mIntent.putExtra("selectedLists", chartsPrepared);
            mIntent.putExtra("numPieCharts", numPieCharts);
            chartLauncher.launch(mIntent);
        }
        else if (columnBadPie < 0)
        {
            // Display error, as there is not data to launch with
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, localizer.getString(R.string.no_data));
            // Reached when every list is empty.
            tempError.show();
        }
        else
        {
            // Display error, as the data is invalid
            String invalidData = localizer.getString(R.string.invalid_data_in_list) + " L" + (columnBadPie+1) + ".";
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, invalidData);
            tempError.show();
        }
    }

    // True if the data is finite, not negative and not all zero
    private boolean hasNonZeroNonNegativeData(BigDecimal[] data)
    {
        // doubleValue turns a huge BigDecimal into infinity, which is rejected. For example, {0,
        // 2} passes, {0, 0} fails because it is all zero, and {-1, 3} fails because of the
        // negative value.
        boolean allZero = true;
        for (BigDecimal bd : data) {
            double value = bd.doubleValue();
            if (value < 0.0 || Double.isNaN(value) || Double.isInfinite(value)) {
                return false;
            }
            if (value != 0.0) {
                allZero = false;
            }
        }
        // For an empty array this returns false, but callers skip empty lists before calling it.
        return !allZero;
    }

    // Launch bar chart making activity
    public void launchBarChart()
    {
        // Count the number of bar charts made
        KeyFeedback.playKeyFeedback();
        // Same flow as the pie launch, with a check that also allows negative values.
        Constants.fixedNumbers = spreadSheet.values;
        int numBarCharts = 0;
        int columnBadBar = -1;
        boolean[] chartsPrepared = new boolean[Constants.fixedNumbers.length];
        for (int i = 0; i < Constants.fixedNumbers.length; ++i)
        {
            if (Constants.fixedNumbers[i].length > 0)
            {
                // Bar charts accept negative values but still need one value that is not zero. For
                // example, {-1, 3} passes and {0, 0} fails.
                if (hasNonZeroFiniteData(Constants.fixedNumbers[i]))
                {
                    chartsPrepared[i] = true;
                    ++numBarCharts;
                }
                else
                {
                    columnBadBar = i;
                    break;
                }
            }
            else
            {
                chartsPrepared[i] = false;
            }
        }


        // Launch the new activity if there is data to launch with
        if (numBarCharts > 0 && columnBadBar < 0)
        {
            // Launch the activity
            Intent mIntent = new Intent(ListEditorActivity.this, BarChartActivity.class);
            mIntent.putExtra("selectedLists", chartsPrepared);
            mIntent.putExtra("numBarCharts", numBarCharts);
            chartLauncher.launch(mIntent);
        }
        else if (columnBadBar < 0)
        {
            // Display error, as there is not data to launch with
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, localizer.getString(R.string.no_data));
            tempError.show();
        }
        else
        {
            // Display error, as the data is invalid
            String invalidData = localizer.getString(R.string.invalid_data_in_list) + " L" + (columnBadBar+1) + ".";
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, invalidData);
            tempError.show();
        }
    }

    // True if the data is finite and not all zero, negative values are allowed
    private boolean hasNonZeroFiniteData(BigDecimal[] data)
    {
        // The same finite and not-all-zero test as for pie data, without the sign check.
        boolean allZero = true;
        for (BigDecimal bd : data) {
            double value = bd.doubleValue();
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return false;
            }
            if (value != 0.0) {
                allZero = false;
            }
        }
        return !allZero;
    }

    // Launch line graph making activity
    public void launchLineGraph()
    {
        // Count the number of line graphs made
        KeyFeedback.playKeyFeedback();
        // Line graphs accept any finite data, zeros included.
        Constants.fixedNumbers = spreadSheet.values;
        int numLineGraphs = 0;
        int columnBadLine = -1;
        boolean[] chartsPrepared = new boolean[Constants.fixedNumbers.length];
        for (int i = 0; i < Constants.fixedNumbers.length; ++i)
        {
            if (Constants.fixedNumbers[i].length > 0)
            {
                if (allFinite(Constants.fixedNumbers[i]))
                {
                    chartsPrepared[i] = true;
                    ++numLineGraphs;
                }
                else
                {
                    columnBadLine = i;
                    break;
                }
            }
            else
            {
                chartsPrepared[i] = false;
            }
        }


        // Launch the new activity if there is data to launch with
        if (numLineGraphs > 0 && columnBadLine < 0)
        {
            // Launch the activity
            Intent mIntent = new Intent(ListEditorActivity.this, LineGraphActivity.class);
            mIntent.putExtra("selectedLists", chartsPrepared);
            // The list count is passed under the extra name numBarCharts for the line graph
            // screen.
            mIntent.putExtra("numBarCharts", numLineGraphs);
            chartLauncher.launch(mIntent);
        }
        else if (columnBadLine < 0)
        {
            // Display error, as there is not data to launch with
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, localizer.getString(R.string.no_data));
            tempError.show();
        }
        else
        {
            // Display error, as the data is invalid
            String invalidData = localizer.getString(R.string.invalid_data_in_list) + " L" + (columnBadLine+1) + ".";
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, invalidData);
            tempError.show();
        }
    }

    // Accepts negatives and zeros, but not NaN/infinity
    private boolean allFinite(BigDecimal[] data)
    {
        // Rejects only values whose double form is infinite. An empty array passes.
        for (BigDecimal bd : data) {
            double value = bd.doubleValue();
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return false;
            }
        }
        return true;
    }

    // Launch scatter graph making activity, using pairs of lists
    public void launchScatterGraph()
    {
        // Count the number of scatter charts made
        KeyFeedback.playKeyFeedback();
        // Scatter graphs pair the lists: 1 with 2, 3 with 4, and so on. The loop steps by two and
        // reads index i + 1, so the number of lists must be even.
        Constants.fixedNumbers = spreadSheet.values;
        int numScatterGraphs = 0;
        int columnBadScatter = -1;
        int columnsDiff = -1;
        // One flag per pair, so ten lists give five flags.
        boolean[] chartsPrepared = new boolean[Constants.fixedNumbers.length/2];
        for (int i = 0; i < Constants.fixedNumbers.length; i += 2)
        {
            // A pair counts if either list has data. An empty partner then fails the length check,
            // so L1 with three values and an empty L2 reports L1 & L2.
            if (Constants.fixedNumbers[i].length > 0 || Constants.fixedNumbers[i+1].length > 0)
            {
                // Both lists must be finite and of equal length, because points are built from
                // matching rows.
                if (allFinite(Constants.fixedNumbers[i]) && allFinite(Constants.fixedNumbers[i+1]))
                {
                    if (Constants.fixedNumbers[i].length == Constants.fixedNumbers[i+1].length)
                    {
                        chartsPrepared[i/2] = true;
                        ++numScatterGraphs;
                    }
                    else
                    {
                        columnsDiff = i;
                        break;
                    }
                }
                else if (allFinite(Constants.fixedNumbers[i]))
                {
                    // The first list is fine, so the second one, at index i + 1, is reported as
                    // bad.
                    columnBadScatter = i+1;
                    break;
                }
                else
                {
                    // The first list of the pair is reported even if both are bad.
                    columnBadScatter = i;
                    break;
                }
            }
            else
            {
                chartsPrepared[i/2] = false;
            }
        }


        // Launch the new activity if there is data to launch with
        if (numScatterGraphs > 0 && columnBadScatter < 0 && columnsDiff < 0)
        {
            // Launch the activity
            Intent mIntent = new Intent(ListEditorActivity.this, ScatterGraphActivity.class);
            mIntent.putExtra("selectedLists", chartsPrepared);
            mIntent.putExtra("numScatterGraphs", numScatterGraphs);
            chartLauncher.launch(mIntent);
        }
        else if (columnBadScatter < 0 && columnsDiff < 0)
        {
            // Display error, as there is not data to launch with
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, localizer.getString(R.string.no_data));
            tempError.show();
        }
        else if (columnsDiff < 0)
        {
            // Display error, as the data is invalid
            String invalidData = localizer.getString(R.string.invalid_data_in_list) + " L" + (columnBadScatter+1) + ".";
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, invalidData);
            tempError.show();
        }
        else
        {
            // Display error, as the paired lists have different lengths
            String invalidData = localizer.getResources().getString(R.string.have_different_lengths, ("L" + (columnsDiff+1) + " & L" + (columnsDiff+2)));
            ErrorPopup tempError = new ErrorPopup(ListEditorActivity.this, invalidData);
            tempError.show();
        }
    }


    // Restores the focus order and hides the fabs behind the front one once the menu has closed
    public void resetFocusOrder()
    {
        // Called once both closing slides have ended. arrangeFabs runs first so fabPos1 is the
        // current front fab before the rear five are hidden.
        arrangeFabs();
        spreadSheet.setNextFocusDownId(fabPos1.getId());
        fabPos1.setNextFocusUpId(R.id.spread_sheet);
        fabPos2.hide();
        fabPos3.hide();
        fabPos4.hide();
        fabPos5.hide();
        fabPos6.hide();
    }



    // Orders the fabs so the selected one is in front
    public void arrangeFabs()
    {
        // Puts the chosen fab in slot 1 and fills slots 2 to 6 in a fixed order. The slot numbers
        // match FabLongPressListener and the actionButtonTypeList values set by the fab click
        // listeners.
        switch (appSettings.actionButtonTypeList)
        {
            case 0:
                fabPos1 = fabNewSheet;
                fabPos2 = fabSheet;
                fabPos3 = fabPie;
                fabPos4 = fabBar;
                fabPos5 = fabLine;
                fabPos6 = fabScatter;
                break;

            case 1:
                fabPos1 = fabSheet;
                fabPos2 = fabNewSheet;
                fabPos3 = fabPie;
                fabPos4 = fabBar;
                fabPos5 = fabLine;
                fabPos6 = fabScatter;
                break;

            case 2:
                fabPos1 = fabPie;
                fabPos2 = fabSheet;
                fabPos3 = fabNewSheet;
                fabPos4 = fabBar;
                fabPos5 = fabLine;
                fabPos6 = fabScatter;
                break;

            case 3:
                fabPos1 = fabBar;
                fabPos2 = fabSheet;
                fabPos3 = fabNewSheet;
                fabPos4 = fabPie;
                fabPos5 = fabLine;
                fabPos6 = fabScatter;
                break;

            case 4:
                fabPos1 = fabLine;
                fabPos2 = fabSheet;
                fabPos3 = fabNewSheet;
                fabPos4 = fabPie;
                fabPos5 = fabBar;
                fabPos6 = fabScatter;
                break;

            case 5:
                fabPos1 = fabScatter;
                fabPos2 = fabSheet;
                fabPos3 = fabNewSheet;
                fabPos4 = fabPie;
                fabPos5 = fabBar;
                fabPos6 = fabLine;
                break;

            // Any other value returns without changing the slots, so the previous arrangement
            // stays.
            default:
                return;
        }
    }



    // Toggles between opening and closing the fab menu
    public void toggleFabMenu()
    {
        // All four flags are cleared, so the end listeners of this toggle's animation pair decide
        // between showing the hint and resetting focus.
        upperAnimIdle = false;
        lowerAnimIdle = false;
        upperAnimFinished = false;
        lowerAnimFinished = false;

        // Closing slides from the open offsets back to 0. Opening goes the other way.
        if (fabsExpanded)
        {
            // If every fab is showing, set anim to disappear
            upperSlideAnimator.setFloatValues(upperSlideOffset, 0.0f);
            lowerSlideAnimator.setFloatValues(lowerSlideOffset, 0.0f);
        }
        else
        {
            // Set the anim to show all fabs
            upperSlideAnimator.setFloatValues(0.0f, upperSlideOffset);
            lowerSlideAnimator.setFloatValues(0.0f, lowerSlideOffset);
            // Slots are rearranged only when opening, so the fab that is moving does not change
            // while the menu closes.
            arrangeFabs();
        }


        // Make them all visible
        fabPos2.show();
        // Shown even when closing, so they stay visible while sliding back. resetFocusOrder hides
        // them after both slides end.
        fabPos3.show();
        fabPos4.show();
        fabPos5.show();
        fabPos6.show();


        // Up focus climbs from the front fab through slots 2 to 6 and then to the sheet.
        fabPos1.setNextFocusUpId(fabPos2.getId());
        fabPos2.setNextFocusUpId(fabPos3.getId());
        fabPos3.setNextFocusUpId(fabPos4.getId());
        fabPos4.setNextFocusUpId(fabPos5.getId());
        fabPos5.setNextFocusUpId(fabPos6.getId());
        fabPos6.setNextFocusUpId(R.id.spread_sheet);

        // Down and forward from the rear fabs lead back toward the front fab, and forward from the
        // front fab goes to the settings button.
        fabPos1.setNextFocusDownId(fabPos1.getId());
        fabPos1.setNextFocusForwardId(settingsButton.getId());

        fabPos2.setNextFocusDownId(fabPos1.getId());
        fabPos2.setNextFocusForwardId(fabPos1.getId());

        fabPos3.setNextFocusDownId(fabPos2.getId());
        fabPos3.setNextFocusForwardId(fabPos2.getId());

        fabPos4.setNextFocusDownId(fabPos3.getId());
        fabPos4.setNextFocusForwardId(fabPos3.getId());

        fabPos5.setNextFocusDownId(fabPos4.getId());
        fabPos5.setNextFocusForwardId(fabPos4.getId());

        fabPos6.setNextFocusDownId(fabPos5.getId());
        fabPos6.setNextFocusForwardId(fabPos5.getId());

        // With the menu expanded, the sheet hands focus down to the last slot first.
        spreadSheet.setNextFocusDownId(fabPos6.getId());
        spreadSheet.setNextFocusForwardId(fabPos6.getId());


        // Flipped before the animators start, so their end listeners see the new state and pick
        // the right branch.
        fabsExpanded = !fabsExpanded;

        upperSlideAnimator.start();
        lowerSlideAnimator.start();

    }


    // Enlarges the touch areas of the settings button and the title
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Grab the settings button
        int[] buttonCoord = new int[2];
        // Widens the settings button's touch area. Touches in the enlarged box are moved to its
        // centre before normal dispatch.
        settingsButton.getLocationInWindow(buttonCoord);
        float buttonWidth = settingsButton.getWidth();
        float buttonHeight = settingsButton.getHeight();
        // The box reaches 1.4 times the button's size from its top-left corner, and from x 0 on
        // the left. For example, a 48 px button at (16, 40) catches x from 0 to 83.2 and y from 40
        // to 107.2, and those touches are moved to (40, 64).
        float maxX = buttonCoord[0] + buttonWidth*1.4f;
        float maxY = buttonCoord[1] + buttonHeight*1.4f;

        // Grab the touched coordinate
        float touchX = event.getX();
        float touchY = event.getY();

        if (touchX > 0 && touchX < maxX && touchY > buttonCoord[1] && touchY < maxY)
        {
            event.setLocation(buttonCoord[0] + buttonWidth*0.5f, buttonCoord[1] + buttonHeight*0.5f);
        }



        // Grab the title
        appTitle.getLocationInWindow(buttonCoord);
        buttonWidth = appTitle.getWidth();
        buttonHeight = appTitle.getHeight();
        float minX = buttonCoord[0];
        // The title keeps its width but its touch area is 40% taller.
        maxY = buttonCoord[1] + 1.4f*buttonHeight;

        if (touchX > minX && touchX < minX + buttonWidth && touchY > buttonCoord[1] && touchY < maxY)
        {
            // Moved to the title's left edge at half its height, which is inside its own bounds.
            event.setLocation(buttonCoord[0], buttonCoord[1] + buttonHeight*0.5f);
        }

        // Every event, moved or not, continues through normal dispatch.
        return super.dispatchTouchEvent(event);
    }



    /**
     * Builds the screen in an order the later steps depend on. Result launchers are registered
     * first. Settings and colour singletons are fetched before the drawer and keypad use them. The
     * spreadsheet and keypad are found before the animators that resize them. Saved widths and
     * values are restored, and the fabs are found before arrangeFabs picks the front one. The
     * column hint waits for the first layout, when the header's position is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The system keyboard stays hidden because the keypad supplies input, and the resize mode
        // lets the layout shrink when a window needs room.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Make the phone volume controls affect the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The bundled font is applied to the title and the settings title.
        Typeface appFont = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");



        /////////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////// Launcher registrations /////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////////////////


        // Chart launcher
        chartLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // The chart result itself is unused, since chart screens keep their changes in the
                // shared settings.
                refreshAfterImport();
            }
        });


        // Saves the graph sheet to the picked file
        exportSheetLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // Runs on every return, cancelled picks included, so colours and translations are
                // refreshed either way.
                resetPendingRequest();
                // A cancelled pick returns no data, and nothing is saved or loaded.
                Intent data = result.getData();
                if (data != null)
                {
                    Uri uriResult = data.getData();
                    // Remembering the folders lets the next sheet pick start where this one ended.
                    ListEditorActivity.this.appSettings.sheetFolders = data.getStringArrayExtra("folders");
                    saveGraphSheetXml(uriResult);
                }
            }
        });


        // Loads the graph sheet from the picked file
        importGraphSheetLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                resetPendingRequest();
                Intent data = result.getData();
                if (data != null)
                {
                    Uri uriResult = data.getData();
                    ListEditorActivity.this.appSettings.sheetFolders = data.getStringArrayExtra("folders");
                    importGraphSheetXml(uriResult);
                }
            }
        });


        // Saves a list to the picked file
        exportListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                resetPendingRequest();
                Intent data = result.getData();
                if (data != null)
                {
                    Uri uriResult = data.getData();
                    ListEditorActivity.this.appSettings.listFolders = data.getStringArrayExtra("folders");
                    // Uses the column stored by onColumnAction when the picker was launched.
                    saveListXml(uriResult, pendingListIndex);
                }
            }
        });


        // Loads a list from the picked file
        importListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                resetPendingRequest();
                Intent data = result.getData();
                if (data != null)
                {
                    Uri uriResult = data.getData();
                    ListEditorActivity.this.appSettings.listFolders = data.getStringArrayExtra("folders");
                    importListXml(uriResult);
                }
            }
        });



        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////// Settings wiring and assorted button hooks  //////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        // Assign the button to open the drawer
        settingsButton = findViewById(R.id.settings_button);


        // Set up the title on the top as the way to switch the type of calculator
        appTitle = (SimpleTextView)findViewById(R.id.appTitile);
        // The title opens the activity chooser dialog.
        appTitle.setTypeface(appFont);
        appTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Play sound
                KeyFeedback.playKeyFeedback();

                // Create a dialog to choose the activity
                final ChooseActivityDialog dialog = new ChooseActivityDialog(ListEditorActivity.this, ListEditorActivity.this.appSettings.currentActivity);

                // Set the callback to launch the appropriate activity
                dialog.setListener(new ChooseActivityDialog.OptionListener() {
                    @Override
                    public void onOptionSelected(int index)
                    {

                        // Launch the appropriate activity
                        if (index != ListEditorActivity.this.appSettings.currentActivity)
                        {
                            // Play sound
                            KeyFeedback.playKeyFeedback();

                            switch (index)
                            {
                                case 0:
                                    // Choosing the current activity does nothing, so only another
                                    // screen is launched.
                                    ListEditorActivity.this.startActivityByIndex(0);
                                    break;

                                case 1:
                                    ListEditorActivity.this.startActivityByIndex(1);
                                    break;

                                case 2:
                                    ListEditorActivity.this.startActivityByIndex(2);
                                    break;

                                case 3:
                                    ListEditorActivity.this.startActivityByIndex(3);
                                    break;

                                case 4:
                                    ListEditorActivity.this.startActivityByIndex(4);
                                    break;

                                case 5:
                                    ListEditorActivity.this.startActivityByIndex(5);
                                    break;
                            }
                        }
                    }
                });


                // Set up the dialog
                dialog.setDismissOnOutsideTouch(true);
                dialog.setDismissOnBack(true);

                int[] location = new int[2];
                appTitle.getLocationInWindow(location);
                dialog.setGravity(Gravity.CENTER|Gravity.TOP);
                // Vertical offset is the title's top minus the top inset, plus twice the title's
                // height, which places the chooser just below the title.
                dialog.setOffset(0, (location[1] - BaseCalculatorActivity.insetTop +appTitle.getHeight()*2));
                dialog.setAnchorX(location[0] + appTitle.getWidth()* 0.5f);
                dialog.setAnchorY(location[1] + appTitle.getHeight()*0.5f);
                // On cancel, the anchor is recomputed at the title's current position in case the
                // layout has moved.
                dialog.setCancelListener(new BaseDialog.CancelListener() {
                    @Override
                    public void onCancelled() {
                        int[] buttonCoords = new int[2];
                        appTitle.getLocationInWindow(buttonCoords);
                        dialog.setAnchorX(buttonCoords[0] + appTitle.getWidth() * 0.5f);
                        dialog.setAnchorY(buttonCoords[1] + appTitle.getHeight() * 0.5f);
                    }
                });

                // Launch it
                dialog.show();
            }
        });

        // Settings pane
        SettingsTitle titleView = (SettingsTitle)findViewById(R.id.settingsTitle);
        titleView.setFont(appFont);

        // Get local ref to settings
        this.appSettings = AppSettings.getInstance();
        // Singletons shared with the other activities, so changes here are visible to the chart
        // screens.
        colorSettings = ThemeColors.getInstance();
        keypadSettings = KeypadColors.getInstance();

        // Apply colors properly
        this.colorSettings.applyTheme(this);
        this.colorSettings.loadListEditorColors(this.appSettings.getPreferences(this), this);
        this.keypadSettings.applyTheme(this);
        this.keypadSettings.load(this.appSettings.getPreferences(this),this);

        // Set up the view
        settingsMenu = (Settings)findViewById(R.id.menuTop);
        // The drawer is set up once its colours are known.
        settingsMenu.setup(this);

        // Grab the drawer up top and set up the listener for opening and closing
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_top_level);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // Only the settings drawer is handled. Other drawers pass through unchanged.
                if (drawerView.getId() == R.id.settingsDrawer)
                {
                    // Focus on language only if the mode was keyboard
                    if (!ListEditorActivity.this.drawerLayout.isInTouchMode())
                    {
                        // With keyboard navigation, focus jumps to the language option so the
                        // drawer can be used without touch.
                        View current = findViewById(R.id.language);
                        current.requestFocus();
                    }

                    // Turn off color scrolling
                    keypad.setChangeColors(false);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                if (drawerView.getId() == R.id.settingsDrawer)
                {
                    // The menu is reset and scrolled back to the top, so it always reopens at its
                    // first item.
                    settingsMenu.resetItemsAndScrollTop();

                    // Enable the color change
                    if (colorsChangePending)
                    {
                        colorsChangePending = false;
                        keypad.setChangeColors(true);
                    }
                }
            }
        });

        settingsDrawer = (ViewGroup)findViewById(R.id.settingsDrawer);
        // Returns the insets unchanged and leaves the drawer's margins alone, unlike the top-level
        // listener below.
        settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
            {
                return insets;
            }
        });


        // Initialize the localizer class
        localizer = LanguageHelper.getInstance();

        // Set to the current language
        localizer.setLocale(this, appSettings.languageIndex);



        ////////////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////// The spreadsheet, keypad, and layout  //////////////////////////////
        ////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Load spreadsheet, keypad
        spreadSheet = (Spreadsheet)findViewById(R.id.spread_sheet);
        // The spreadsheet reports header clicks and focus changes to this activity.
        spreadSheet.setSpreadsheetListener(this);


        keypad = (Keypad)findViewById(R.id.keypad);
        keypad.setKeypadListener(this);


        // Keep the layout clear of the system bars
        topLevelLayout = (FrameLayout)findViewById(R.id.top_level);
        topLevelLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
        {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
            {
                // The system bar insets become the top-level layout's margins. For example, a 63
                // px status bar gives a 63 px top margin.
                DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams)v.getLayoutParams();
                layoutParams.topMargin = insets.getSystemWindowInsetTop();
                layoutParams.bottomMargin = insets.getSystemWindowInsetBottom();
                return insets;
            }
        });



        keypadHolder = (LinearLayout)findViewById(R.id.keypad_holder);
        closeBar = (CloseBar)findViewById(R.id.close_bar);
        // The close bar's press arrives in onClose.
        closeBar.setCloseBarListener(this);

        // Set up the sheet resizing animator
        sheetResizeAnimator = new ValueAnimator();
        sheetResizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                ViewGroup.LayoutParams sheetParams = spreadSheet.getLayoutParams();
                // Each frame writes the animated height into the sheet's layout params and
                // requests layout, so the sheet resizes smoothly.
                sheetParams.height = (int)animation.getAnimatedValue();
                spreadSheet.requestLayout();
            }
        });
        sheetResizeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Hide the fabs while the keypad is shown
                if (sheetExpanded) {
                    // When the keypad is expanding, every fab is hidden at the start so none
                    // covers the keypad.
                    fabPos1.hide();
                    fabPos2.hide();
                    fabPos3.hide();
                    fabPos4.hide();
                    fabPos5.hide();
                    fabPos6.hide();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The focus order is rebuilt only after the resize, when the keypad's final state
                // is known.
                updateKeypadFocus();


                // Either make the fabs visible or not
                if (sheetExpanded)
                {
                    // With the keypad up, the sheet scrolls so the edited cell is not hidden
                    // beneath it.
                    spreadSheet.ensureCursorVisible();
                }
                else
                {
                    // The front fab comes back, and the others are shown only if the menu was left
                    // open.
                    fabPos1.show();
                    if (fabsExpanded)
                    {
                        fabPos2.show();
                        fabPos3.show();
                        fabPos4.show();
                        fabPos5.show();
                        fabPos6.show();
                    }
                    else
                    {
                        fabPos2.hide();
                        fabPos3.hide();
                        fabPos4.hide();
                        fabPos5.hide();
                        fabPos6.hide();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Resizing takes 200 ms in both directions.
        sheetResizeAnimator.setDuration(200);


        // Restore the selected key
        this.keypad.selectedKey = this.keypad.findKey(this.appSettings.currentKeypadButton);



        /////////////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////// Load the saved data  ///////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Load up the column widths
        SharedPreferences widthPrefs = this.appSettings.getPreferences(this);
        // Ten saved widths, keys lineWidth0 to lineWidth9 as written in onPause. A missing key
        // falls back to the sheet's default width.
        int[] columnWidths = new int[10];
        for (int i = 0; i < 10; ++i)
        {
            columnWidths[i] = widthPrefs.getInt("lineWidth"+i, spreadSheet.defaultColumnWidth);
        }
        spreadSheet.setLineWidths(columnWidths);
        // Restores the values that onPause or the last chart launch stored in
        // Constants.fixedNumbers.
        spreadSheet.setValues(Constants.fixedNumbers);


        // Set current page to list editor
        this.appSettings.currentActivity = 4;


        /* Enables wake screen if needed */
        if (appSettings.keepScreenOn)
        {
            // Applies the saved keep-screen-on choice at start, matching what the settings switch
            // does later.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // Set the decimal button to be proper based on the settings
        if (appSettings.decimalMarker == 0)
        {
            // The decimal key shows one of two glyphs chosen by the marker setting. The text it
            // inserts is chosen in onKeyClick.
            keypad.findKey(10).setText(String.valueOf((char)0xB7));
        }
        else
        {
            keypad.findKey(10).setText(String.valueOf((char)0x1808));
        }



        ///////////////////////////// Set up animation listeners and fab onclick ////////////////////////////
        // Make the slide offsets the proper size
        lowerSlideOffset = UnitScale.scaleUp(-144.0f);
        // UnitScale converts the layout units to pixels, so the menu spacing stays the same across
        // screen densities.
        upperSlideOffset = UnitScale.scaleUp(-72.0f);
        upperSlideAnimator.setDuration(animationDuration);
        // The lower animator takes 300 ms because its fabs travel twice as far.
        lowerSlideAnimator.setDuration(2*animationDuration);
        upperSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At the end of both slides: fabPos2 sits at (0, -72), fabPos3 at (0, -144),
                // fabPos4 at (-72, 0), fabPos5 at (-72, -72) and fabPos6 at (-72, -144). That is a
                // two-column, three-row block above and left of the front fab.
                float offset = (float)animation.getAnimatedValue();
                fabPos2.setTranslationY(offset);
                fabPos4.setTranslationX(offset);
                fabPos5.setTranslationX(offset);
                fabPos5.setTranslationY(offset);
                fabPos6.setTranslationX(offset);
            }
        });
        lowerSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float)animation.getAnimatedValue();
                fabPos3.setTranslationY(offset);
                // fabPos6 moves up here while the upper animator moves it left, putting it at the
                // top of the left column.
                fabPos6.setTranslationY(offset);
            }
        });


        // Sets flag to indicate when the animation is finished
        upperSlideAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Each animator plays feedback when it ends, so a toggle produces two clicks.
                KeyFeedback.playKeyFeedback();
                if (fabsExpanded)
                {
                    // Opening finished. The hint is shown by whichever slide ends second.
                    upperAnimFinished = true;
                    if (lowerAnimFinished)
                    {
                        showNewSheetHintBox();
                    }
                }
                else
                {
                    // Closing finished. Focus is reset and the rear fabs are hidden by whichever
                    // slide ends second.
                    upperAnimIdle = true;
                    if (lowerAnimIdle)
                    {
                        resetFocusOrder();
                    }
                }
            }
        });
        lowerSlideAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                KeyFeedback.playKeyFeedback();
                if (fabsExpanded)
                {
                    lowerAnimFinished = true;
                    if (upperAnimFinished)
                    {
                        showNewSheetHintBox();
                    }
                }
                else
                {
                    lowerAnimIdle = true;
                    if (upperAnimIdle)
                    {
                        resetFocusOrder();
                    }
                }
            }
        });



        // Finding the fabs
        fabPie = (FloatingActionButton)findViewById(R.id.fab);
        // The view ids are matched to fabs here. FabLongPressListener and the slot cases rely on
        // this exact pairing.
        fabSheet = (FloatingActionButton)findViewById(R.id.fab1);
        fabNewSheet = (FloatingActionButton)findViewById(R.id.fab2);
        fabBar = (FloatingActionButton)findViewById(R.id.fab3);
        fabLine = (FloatingActionButton)findViewById(R.id.fab4);
        fabScatter = (FloatingActionButton)findViewById(R.id.fab5);


        // Put the sheet fab in front while its hint is pending
        if (appSettings.showSaveLoadHint)
        {
            // Puts the sheet fab in front while the save and load hint is pending, because hints 1
            // and 2 point at it.
            appSettings.actionButtonTypeList = 1;
        }

        // Sort out the fab layout
        arrangeFabs();
        // Slots are set here before the first toggle. The resize listener also depends on them
        // being assigned.
        fabPos1.setNextFocusUpId(R.id.spread_sheet);
        spreadSheet.setNextFocusDownId(fabPos1.getId());

        // The front fab is drawn above the others, which start hidden behind it.
        fabPos1.bringToFront();
        fabPos1.show();
        fabPos2.hide();
        fabPos3.hide();
        fabPos4.hide();
        fabPos5.hide();
        fabPos6.hide();



        // Fab click functions, with the long press action set a click in the open menu selects the front fab
        fabPie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                // In the open menu, with longPressFabAction 1, a click makes this fab the front
                // one and closes the menu. Otherwise it launches the pie chart.
                if (fabsExpanded && (appSettings.longPressFabAction == 1))
                {
                    appSettings.actionButtonTypeList = 2;
                    // Raised right away so it covers the others while they slide back.
                    // resetFocusOrder then rearranges the slots from the new setting.
                    fabPie.bringToFront();
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else
                {
                    launchPieChart();
                }
            }
        });

        fabSheet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                if (fabsExpanded && (appSettings.longPressFabAction == 1))
                {
                    // Slot 1 selects the sheet fab. The same pattern repeats for every fab with
                    // its own slot number.
                    appSettings.actionButtonTypeList = 1;
                    fabSheet.bringToFront();
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else
                {
                    showSheetDialog();
                }
            }
        });

        fabNewSheet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                if (fabsExpanded && (appSettings.longPressFabAction == 1))
                {
                    // Slot 0 selects the new sheet fab.
                    appSettings.actionButtonTypeList = 0;
                    fabNewSheet.bringToFront();
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else
                {
                    showNewSheetDialog();
                }
            }
        });

        fabBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                if (fabsExpanded && (appSettings.longPressFabAction == 1))
                {
                    // Slot 3 for bar, 4 for line and 5 for scatter, matching the arrangeFabs
                    // cases.
                    appSettings.actionButtonTypeList = 3;
                    fabBar.bringToFront();
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else
                {
                    launchBarChart();
                }
            }
        });

        fabLine.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                if (fabsExpanded && (appSettings.longPressFabAction == 1))
                {
                    appSettings.actionButtonTypeList = 4;
                    fabLine.bringToFront();
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else
                {
                    launchLineGraph();
                }
            }
        });

        fabScatter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                if (fabsExpanded && (appSettings.longPressFabAction == 1))
                {
                    appSettings.actionButtonTypeList = 5;
                    fabScatter.bringToFront();
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                }
                else
                {
                    launchScatterGraph();
                }
            }
        });



        // Each fab gets its own listener instance, and the listener ignores every fab except the
        // one in front.
        fabPie.setOnLongClickListener(new ListEditorActivity.FabLongPressListener());
        fabSheet.setOnLongClickListener(new ListEditorActivity.FabLongPressListener());
        fabNewSheet.setOnLongClickListener(new ListEditorActivity.FabLongPressListener());
        fabBar.setOnLongClickListener(new ListEditorActivity.FabLongPressListener());
        fabLine.setOnLongClickListener(new ListEditorActivity.FabLongPressListener());
        fabScatter.setOnLongClickListener(new ListEditorActivity.FabLongPressListener());





        //////////////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////// Final setup  /////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////

        this.keypad.updateColors();
        // Colours are applied after every view has been found, so all of them receive the theme.
        this.colorSettings.applyListEditorTheme(this);

        // Set the title translations, and menu translations
        localizer.applyListEditorTitles(this);
        // Translations are applied last, after the views and drawer exist.
        localizer.setupListEditorOptions(this);

        // Focus stuff
        settingsButton.setNextFocusRightId(appTitle.getId());
        // Left and right focus moves between the settings button and the title, and moving right
        // from the title stays on it.
        appTitle.setNextFocusLeftId(settingsButton.getId());
        appTitle.setNextFocusRightId(appTitle.getId());
        // Sets the initial focus order for the keypad, which starts hidden.
        updateKeypadFocus();


        // The layout listener object receives this activity and stays registered on the top-level
        // layout.
        topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ListEditorLayoutListener(this));

        // Determine if the column help hint should pop up or not
        if (appSettings.showListColumnsHint)
        {
            // Wait for the layout, then show the hint-box
            topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed at once, so the hint is scheduled only after the first layout.
                    topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final float[] buttonCoord = new float[2];
                    // The header's centre is read after layout, when its position is known.
                    spreadSheet.getHeaderCenter(buttonCoord);
                    final HintBox hint = new HintBox(ListEditorActivity.this);
                    hint.setHintBoxListener(ListEditorActivity.this);

                    // Show the hint box shortly after the layout
                    topLevelLayout.postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            // Sequence 0 starts the chain in onHintDismissed.
                            hint.show(localizer.getString(R.string.list_column_help), 0, buttonCoord[0], buttonCoord[1]);
                        }
                    }, 300);
                }
            });
        }
    }
}
