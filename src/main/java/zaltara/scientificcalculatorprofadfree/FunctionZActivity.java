/*
 * Plots up to five equations as surfaces on two OpenGL views, the upper fed row 0 and the lower
 * row 1 of each mesh. refreshAxes makes quick meshes at a resolution tuned from the last build's
 * timing, then starts a GraphUpdateTask that rebuilds them at 60, 110, 150 and 200 points per side
 * while each predicted build fits a growing time budget. Meshes, colours, light and axes bitmaps
 * reach the renderers through queueEvent runnables. Settings callbacks, editor results, sliders,
 * the zoom animator and the action buttons all feed these calls, and updateFocusOrder relinks key
 * focus whenever visible parts change.
 */
package zaltara.scientificcalculatorprofadfree;

import ElleBex.AnswersTitle;

import BridaLio.ConstantControlleriGroup;

import RennoRa.Equations;

import ZendaTix.FloatingActionButton;
import ZendaTix.Overlay;
import ZendaTix.SimpleTextView;

import GraphPackage.Graph3DSlider;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;
import SettingsPackage.SettingsTitle;

import JalteLio.BaseDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.drawerlayout.widget.DrawerLayout;

import app.dialog.ChooseActivityDialog;
import app.dialog.ConfirmDialog;
import app.formula.ChartItem;
import app.theme.AppSettings;
import app.theme.ExpressionChars;
import app.theme.ExpressionParser;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import app.theme.TreeBuilder;

import contour.GlRenderer;
import contour.GlSurface;

import androidx.activity.result.contract.ActivityResultContracts;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import stats.DistributionMath;
import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;

/**
 * Every listener interface here is served by this one instance. It hands itself to the equations
 * panel, the sliders, the constant controller, the confirm dialog and both renderers, so their
 * callbacks share the fields below and go through the same refresh calls.
 */
public class FunctionZActivity extends GraphActivityBase
        implements SettingsItemView.SettingsListener,
        Equations.EquationsListener,
        Graph3DSlider.OnRangeChangeListener,
        ConstantControlleriGroup.ConstantListener, ConfirmDialog.DialogListener, GlRenderer.RenderListener {

    /**
     * Root frame of the content. Its window-inset listener in onCreate sets its top and bottom
     * margins from the system bars, and dispatchTouchEvent uses its width as the right edge of the
     * widened answers-button zone.
     */
    FrameLayout topLevelFrame;
    /**
     * overlay draws the focus and selection marks over the upper graph and overlay2 over the lower
     * one. FocusChangeListener and the Shift-key branch of GraphKeyListener choose between them by
     * holder id.
     */
    Overlay overlay;
    Overlay overlay2;
    /**
     * The frames and holders are shown or hidden together with their surface when
     * complexGraphOutput changes. The holders are the focusable views that carry the key, focus
     * and generic-motion listeners, and each holds one GlSurface added in onCreate.
     */
    FrameLayout topGraphFrame;
    FrameLayout bottomGraphFrame;
    LinearLayout topGraphHolder;
    public LinearLayout sliderHolder;
    LinearLayout bottomGraphHolder;
    /**
     * topGraphView receives index 0 of every mesh pair, and its axes bitmap uses zSlider.
     * bottomGraphView receives index 1 and uses zSlider2. onCreate creates both with the same mode
     * argument.
     */
    GlSurface topGraphView;
    GlSurface bottomGraphView;
    /**
     * The key and motion listeners set this to the surface whose holder got the event, just before
     * they queue a runnable on that surface.
     */
    GlSurface selectedGraphView;
    /**
     * Registered in onCreate before any launch. onEquationTapped starts the equation editor with
     * it, and the result comes back through onEquationEdited.
     */
    ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Scratch output of the last quick build in rebuildGraphBuffers. Row 0 holds the vertices for
     * the upper view and row 1 those for the lower view. Each row is replaced by its normals once
     * its vertex buffer has been filled.
     */
    float[][] vertexData = null;
    /**
     * For each equation letter, the 0 and 1 buffers are direct, native-order float buffers handed
     * to the upper and lower renderer. The length counts vertex floats, not bytes. It keeps its
     * old value while the equation is off, because only the buffers are set to null then.
     */
    FloatBuffer vertexA0;
    FloatBuffer normalA0;
    int lengthA0;
    FloatBuffer vertexA1;
    FloatBuffer normalA1;
    int lengthA1;
    FloatBuffer vertexB0;
    FloatBuffer normalB0;
    int lengthB0;
    FloatBuffer vertexB1;
    FloatBuffer normalB1;
    int lengthB1;
    FloatBuffer vertexC0;
    FloatBuffer normalC0;
    int lengthC0;
    FloatBuffer vertexC1;
    FloatBuffer normalC1;
    int lengthC1;
    FloatBuffer vertexD0;
    FloatBuffer normalD0;
    int lengthD0;
    FloatBuffer vertexD1;
    FloatBuffer normalD1;
    int lengthD1;
    FloatBuffer vertexE0;
    FloatBuffer normalE0;
    int lengthE0;
    FloatBuffer vertexE1;
    FloatBuffer normalE1;
    int lengthE1;
    /**
     * Resolution factor per equation, set to 1.0 in onCreate and after each edit. The next quick
     * build uses 30 times the square root of the factor as its point count per side. So 1.0 gives
     * 30 points, and any factor of about 44.5 or more reaches the cap of 200.
     */
    double scaleA;
    double scaleB;
    double scaleC;
    double scaleD;
    double scaleE;
    /**
     * Point counts per side used by the last quick build. GraphUpdateTask copies them to choose
     * its first refinement tier.
     */
    int pointCountA;
    int pointCountB;
    int pointCountC;
    int pointCountD;
    int pointCountE;
    /**
     * Time target in milliseconds for one equation's quick build, from computeSampleCount.
     * rebuildGraphBuffers scales each resolution toward it, and GraphUpdateTask starts its budget
     * at twice this value and raises it in steps of it.
     */
    int sampleCount;
    /**
     * Milliseconds per grid point measured in the last quick build: elapsed time divided by the
     * point count squared. An equation that is off or unparsed gets sampleCount instead.
     * GraphUpdateTask multiplies these by the next point count squared to predict a build time.
     */
    double timeA;
    double timeB;
    double timeC;
    double timeD;
    double timeE;
    public Equations equationsPanel;
    public DrawerLayout drawerLayout;
    public Settings settingsMenu;
    ViewGroup settingsDrawer;
    ViewGroup equationsDrawer;
    public Graph3DSlider xSlider;
    public Graph3DSlider ySlider;
    public Graph3DSlider zSlider;
    public Graph3DSlider zSlider2;
    /**
     * Raw equation texts as the editor and the equations panel hold them. parseEquation cuts off
     * their first and last character before parsing, so the default one-character text parses to
     * null.
     */
    String expressionA = String.valueOf('\ueb89') + "";
    String expressionB = String.valueOf('\ueb89') + "";
    String expressionC = String.valueOf('\ueb89') + "";
    String expressionD = String.valueOf('\ueb89') + "";
    String expressionE = String.valueOf('\ueb89') + "";
    /**
     * Parsed and simplified trees, null when a text could not be parsed. computeSampleCount,
     * rebuildGraphBuffers and GraphUpdateTask all treat a null tree as an equation that is off,
     * whatever its tick box says.
     */
    TreeBuilder equationA;
    TreeBuilder equationB;
    TreeBuilder equationC;
    TreeBuilder equationD;
    TreeBuilder equationE;
    public AppSettings appSettings;
    LanguageHelper localeHelper;
    /**
     * fabMain zooms back to the default ranges, fabSecond saves images of the graphs and fabThird
     * resets its icon and redraws. actionButtonTypeFz 0, 1 or 2 picks which one is shown; the
     * other two slide out as a menu on a long press.
     */
    public FloatingActionButton fabMain;
    public FloatingActionButton fabSecond;
    public FloatingActionButton fabThird;
    /**
     * The two buttons that slide while the menu is open. toggleFabMenu sets them when it opens and
     * hideFabs clears them. The fab animators move these views, so they must be set before those
     * animators run an opening.
     */
    FloatingActionButton activeFabMain;
    FloatingActionButton activeFabSecond;
    /**
     * Animates the height of the action bar view. onCreate sets its 40 ms duration and an update
     * listener that writes the integer value into the layout params.
     */
    ValueAnimator actionBarAnimator = new ValueAnimator();
    /**
     * Runs from 1 to 0 over 200 ms when startZoomAnimation starts it. Its update listener blends
     * the current ranges into the default ranges, and its end listener sets the defaults exactly.
     */
    ValueAnimator zoomAnimator = new ValueAnimator();
    ValueAnimator fabMainAnimator = new ValueAnimator();
    ValueAnimator fabSecondAnimator = new ValueAnimator();
    /**
     * fabMainAnimator runs this long and fabSecondAnimator twice as long. The button that travels
     * twice as far therefore moves at the same speed.
     */
    long animationDuration = 150L;
    /**
     * fabMenuOpen flips at each toggleFabMenu. Both ready flags drop to false when a toggle
     * starts, and each animator's end listener raises its own while closing. The extra buttons are
     * hidden only after both closing animations are done.
     */
    boolean fabMenuOpen = false;
    boolean fabMainReady = true;
    boolean fabSecondReady = true;
    /**
     * Number of graph images still awaited after a capture request, 1 or 2 depending on
     * compGraphOutput. onBitmapCaptured counts it down and clears the processing state of
     * fabSecond when it falls below 1.
     */
    int pendingRenders = 0;
    /**
     * Visible only while an enabled equation text contains a constant. Its changes come back
     * through onConstantChanged, and updateFocusOrder reads its visibility and expanded state.
     */
    public ConstantControlleriGroup constantController;
    View complexSpacer;
    View settingsButton;
    View answersButton;
    SimpleTextView appTitleView;
    /**
     * The refinement run started by the last refreshAxes. rebuildGraphBuffers and onPause set its
     * stopRequested, which ends its loop and turns its still-queued mesh runnables into no-ops.
     */
    GraphUpdateTask graphUpdateTask;

    /**
     * Handles the editor's result. The screen is set up again from the settings for any result
     * code, but only RESULT_OK updates the equation named by eqNum and redraws.
     */
    protected void onEquationEdited(int resultCode, Intent data) {
        // resetPendingRequest reruns the settings menu, titles, colours and system-bar setup, and
        // it does so even when the edit was cancelled.
        resetPendingRequest();

        if (resultCode == RESULT_OK) {
            onPrepareUi();
            // A missing calculation extra is replaced by the default one-character text.
            // parseEquation turns that into null, so the equation stops being drawn.
            String edited = data.getStringExtra("calculation");
            if (edited == null) {
                edited = String.valueOf('\ueb89') + "";
            }
            // eqNum defaults to 0 when absent. A value outside 0 to 4 still reaches
            // setEquationText but matches no case, so no stored text or tree changes.
            int eqNum = data.getIntExtra("eqNum", 0);
            equationsPanel.setEquationText(edited, eqNum);
            switch (eqNum) {
                case 0:
                    expressionA = edited;
                    equationA = parseEquation(edited);
                    break;
                case 1:
                    expressionB = edited;
                    equationB = parseEquation(edited);
                    break;
                case 2:
                    expressionC = edited;
                    equationC = parseEquation(edited);
                    break;
                case 3:
                    expressionD = edited;
                    equationD = parseEquation(edited);
                    break;
                case 4:
                    expressionE = edited;
                    equationE = parseEquation(edited);
                    break;
            }
            // The number of drawable equations may have changed, so the per-equation time target
            // is computed again before the rebuild.
            sampleCount = computeSampleCount();
            // Every factor goes back to 1.0, so the next quick build of each equation starts at 30
            // points per side and measures its timing afresh.
            scaleA = 1.0;
            scaleB = 1.0;
            scaleC = 1.0;
            scaleD = 1.0;
            scaleE = 1.0;
            // The constant controller's visibility is settled before refreshAxes, because the
            // edited text may have added or removed a constant.
            updateComplexControlVisibility();
            refreshAxes();
        }

    }

    /**
     * Returns a simplified tree for an equation text, or null when the text has fewer than two
     * characters or the parser throws. Callers treat null as an equation that is not drawn.
     */
    public TreeBuilder parseEquation(String eq) {
        TreeBuilder tree = null;
        try {
            // The first and last character are cut off before parsing. Any exception leaves tree
            // null, including the out-of-range substring for a text shorter than two characters.
            tree = ExpressionParser.parse(eq.substring(1, eq.length() - 1));
        } catch (Exception ignored) {
        }
        if (tree != null) {
            // Folded in radians, the unit f(z) works in (its editor's), not the calculator's.
            int unit = expr.Value.angleMode;
            // angleMode is a global value, so the previous mode is read first and written back
            // right after simplifiedCopy returns.
            expr.Value.angleMode = 1;
            tree = tree.simplifiedCopy();
            expr.Value.angleMode = unit;
        }
        return tree;
    }

    /**
     * Animates the x, y and z ranges from their current values to the defaults stored in
     * appSettings. A call while the animation is already running does nothing, so repeated taps
     * cannot restart it midway.
     */
    public void startZoomAnimation() {
        if (!zoomAnimator.isRunning()) {
            KeyFeedback.playKeyFeedback();
            // Flings on all three sliders are stopped before the current ranges are read, so the
            // deltas below start from values that are no longer moving.
            xSlider.stopFling();
            ySlider.stopFling();
            zSlider.stopFling();

            targetXMin = appSettings.x1fZDef;
            targetXMax = appSettings.x2fZDef;
            targetYMin = appSettings.y1fZDef;
            targetYMax = appSettings.y2fZDef;
            targetZMin = appSettings.z1fZDef;
            targetZMax = appSettings.z2fZDef;
            // Each delta is current minus target, so target + fraction × delta gives the current
            // bound at fraction 1 and the target at 0. For example, xMin 10 with a default of -5
            // gives delta 15, and fraction 0.5 gives 2.5.
            deltaXMin = xMin - targetXMin;
            deltaXMax = xMax - targetXMax;
            deltaYMin = yMin - targetYMin;
            deltaYMax = yMax - targetYMax;
            deltaZMin = zMin - targetZMin;
            deltaZMax = zMax - targetZMax;
            zoomAnimator.setFloatValues(1.0f, 0.0f);
            zoomAnimator.start();
        }
    }

    /**
     * Saves images of the visible graphs when a save folder is set and still exists. Otherwise it
     * asks for a folder with a prompt anchored at the centre of fabMain.
     */
    public void onGraphFabClick() {
        int[] buttonXY = new int[2];
        // All three conditions must hold: a stored folder URI, a current folder object, and a
        // folder that still exists on storage.
        if (appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists()) {
            // The images folder is looked up again when none is known or it was removed since the
            // last save.
            if (imagesFolder == null || !imagesFolder.exists()) {
                findImagesFolder();
            }

            KeyFeedback.playCamera();
            fabSecond.setProcessing(true);

            // Each surface asked to redraw adds one. compGraphOutput 0 asks both, 1 only the upper
            // and 2 only the lower, so the count ends at 2 or 1, and stays 0 for any other value.
            pendingRenders = 0;

            if (appSettings.compGraphOutput == 0 || appSettings.compGraphOutput == 1) {
                // pendingRenders is counted down in onBitmapCaptured, once for each saved bitmap.
                topGraphView.renderer.needsRedraw = true;
                topGraphView.requestRender();
                pendingRenders++;
            }

            if (appSettings.compGraphOutput == 0 || appSettings.compGraphOutput == 2) {
                bottomGraphView.renderer.needsRedraw = true;
                bottomGraphView.requestRender();
                pendingRenders++;
            }
            // Returning here leaves the folder prompt below for the case where no usable folder is
            // known.
            return;
        }
        // getLocationInWindow fills buttonXY with the button's top-left corner, so adding half its
        // width and height gives its centre.
        fabMain.getLocationInWindow(buttonXY);
        showFolderPrompt(buttonXY[0] + fabMain.getWidth() * 0.5f, buttonXY[1] + fabMain.getHeight() * 0.5f, true);
    }

    /**
     * Queues one runnable on the upper surface that sets appSettings.ambientLightFz on both
     * renderers. The value is read when the runnable runs, and callers that need a frame request
     * one themselves.
     */
    public void refreshAmbientLight() {
        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setAmbientLight(appSettings.ambientLightFz);
                bottomGraphView.renderer.setAmbientLight(appSettings.ambientLightFz);
            }
        });
    }

    /**
     * Pushes graph3DBlueColor to both renderers as colour A. Like the other four colour methods,
     * it reads the theme value when the queued runnable runs, not when it is queued.
     */
    public void refreshGraphColorA() {
        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setGraphColorA(themeColors.graph3DBlueColor);
                bottomGraphView.renderer.setGraphColorA(themeColors.graph3DBlueColor);
            }
        });
    }

    /**
     * Same as refreshGraphColorA for colour B, taken from graph3DRedColor; C, D and E below use
     * the green, magenta and cyan theme colours.
     */
    public void refreshGraphColorB() {
        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setGraphColorB(themeColors.graph3DRedColor);
                bottomGraphView.renderer.setGraphColorB(themeColors.graph3DRedColor);
            }
        });
    }

    public void refreshGraphColorC() {
        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setGraphColorC(themeColors.graph3DGreenColor);
                bottomGraphView.renderer.setGraphColorC(themeColors.graph3DGreenColor);
            }
        });
    }

    public void refreshGraphColorD() {
        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setGraphColorD(themeColors.graph3DMagentaColor);
                bottomGraphView.renderer.setGraphColorD(themeColors.graph3DMagentaColor);
            }
        });
    }

    public void refreshGraphColorE() {
        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setGraphColorE(themeColors.graph3DCyanColor);
                bottomGraphView.renderer.setGraphColorE(themeColors.graph3DCyanColor);
            }
        });
    }

    /**
     * Sends all five surface colours. It is used after a whole colour set has been loaded or
     * reset, while a single picked colour goes through its own method.
     */
    public void refreshGraphColors() {
        refreshGraphColorA();
        refreshGraphColorB();
        refreshGraphColorC();
        refreshGraphColorD();
        refreshGraphColorE();
    }

    // The constant controller is only shown while an enabled equation uses a constant.
    public void updateComplexControlVisibility() {
        // Texts are scanned in order A to E, and the scan stops at the first constant found. The
        // raw text is checked, so an equation that failed to parse still counts while its tick box
        // is on.
        boolean hasComplex = false;
        if (appSettings.checkedAComp) {
            for (int i = 0; i < expressionA.length(); i++) {
                if (ExpressionChars.isConstant(expressionA.charAt(i))) {
                    hasComplex = true;
                    break;
                }
            }
        }
        if (!hasComplex && appSettings.checkedBComp) {
            for (int i = 0; i < expressionB.length(); i++) {
                if (ExpressionChars.isConstant(expressionB.charAt(i))) {
                    hasComplex = true;
                    break;
                }
            }
        }
        if (!hasComplex && appSettings.checkedCComp) {
            for (int i = 0; i < expressionC.length(); i++) {
                if (ExpressionChars.isConstant(expressionC.charAt(i))) {
                    hasComplex = true;
                    break;
                }
            }
        }
        if (!hasComplex && appSettings.checkedDComp) {
            for (int i = 0; i < expressionD.length(); i++) {
                if (ExpressionChars.isConstant(expressionD.charAt(i))) {
                    hasComplex = true;
                    break;
                }
            }
        }
        if (!hasComplex && appSettings.checkedEComp) {
            for (int i = 0; i < expressionE.length(); i++) {
                if (ExpressionChars.isConstant(expressionE.charAt(i))) {
                    hasComplex = true;
                    break;
                }
            }
        }
        // GONE, not INVISIBLE, so a hidden controller takes no space. updateFocusOrder reads this
        // visibility to choose its focus links.
        constantController.setVisibility(hasComplex ? View.VISIBLE : View.GONE);
    }

    /**
     * Restores the button's icon, tinted with the theme text colour, then rebuilds and refines the
     * meshes at the current ranges without changing them.
     */
    public void onThirdFabClick() {
        KeyFeedback.playKeyFeedback();
        fabThird.setIcon(R.drawable.r);
        fabThird.getIcon().setColorFilter(themeColors.themeTextColor, PorterDuff.Mode.SRC_IN);
        refreshAxes();
    }

    /**
     * Splits 100 ms among the equations that are both ticked and parsed. One gives 100, two give
     * 50, three give 33 by integer division and five give 20. With none, the max with 1 keeps the
     * division defined and gives 100.
     */
    public int computeSampleCount() {
        int count = 0;
        if (appSettings.checkedAComp && equationA != null) {
            count++;
        }
        if (appSettings.checkedBComp && equationB != null) {
            count++;
        }
        if (appSettings.checkedCComp && equationC != null) {
            count++;
        }
        if (appSettings.checkedDComp && equationD != null) {
            count++;
        }
        if (appSettings.checkedEComp && equationE != null) {
            count++;
        }
        count = Math.max(1, count);
        return 100 / count;
    }

    /**
     * A change reported by the equations panel only relinks focus here. Meshes are rebuilt on
     * edits and ticks, through onEquationEdited and onEquationTapped.
     */
    @Override
    public void onEquationsChanged() {
        updateFocusOrder();
    }

    /**
     * Relinks keyboard and D-pad focus across the header buttons, the constant controller, the
     * visible graphs, the action buttons and the x slider. It sets explicit next-focus ids, so it
     * must run again whenever one of those parts is shown, hidden or reordered.
     */
    public void updateFocusOrder() {
        View firstElement = topGraphHolder;
        View lastElement = bottomGraphHolder;

        // compGraphOutput 1 shows only the upper graph and 2 only the lower. The one visible
        // holder is then both first and last, and the hidden holder forwards to itself. Any other
        // value chains the upper holder to the lower.
        switch (appSettings.compGraphOutput) {
            case 2:
                firstElement = bottomGraphHolder;
                lastElement = bottomGraphHolder;
                topGraphHolder.setNextFocusForwardId(topGraphHolder.getId());
                break;
            case 1:
                firstElement = topGraphHolder;
                lastElement = topGraphHolder;
                bottomGraphHolder.setNextFocusForwardId(bottomGraphHolder.getId());
                break;
            default:
                topGraphHolder.setNextFocusDownId(bottomGraphHolder.getId());
                topGraphHolder.setNextFocusForwardId(bottomGraphHolder.getId());
                bottomGraphHolder.setNextFocusUpId(topGraphHolder.getId());
                break;
        }

        View firstFab = fabMain;
        View secondFab = fabSecond;
        View thirdFab = fabThird;

        // The shown button comes first in the chain. Type 0 orders main, second, third; type 1
        // orders second, main, third; type 2 orders third, main, second. The last two match the
        // pair that toggleFabMenu slides out, nearer one first.
        switch (appSettings.actionButtonTypeFz) {
            case 2:
                firstFab = fabThird;
                secondFab = fabMain;
                thirdFab = fabSecond;
                break;
            case 1:
                firstFab = fabSecond;
                secondFab = fabMain;
                thirdFab = fabThird;
                break;
        }

        if (appSettings.showActionButtonFz) {
            // With the menu open, Up climbs from the shown button through the two slid-out ones to
            // the last graph. Down and forward run back to the x slider. Left and right point each
            // button at itself, so focus cannot leave the column sideways.
            if (fabMenuOpen) {
                firstFab.setNextFocusUpId(secondFab.getId());
                secondFab.setNextFocusUpId(thirdFab.getId());
                thirdFab.setNextFocusUpId(lastElement.getId());
                firstFab.setNextFocusDownId(xSlider.getId());
                firstFab.setNextFocusForwardId(xSlider.getId());
                secondFab.setNextFocusDownId(firstFab.getId());
                secondFab.setNextFocusForwardId(firstFab.getId());
                thirdFab.setNextFocusDownId(secondFab.getId());
                thirdFab.setNextFocusForwardId(secondFab.getId());
                firstFab.setNextFocusRightId(firstFab.getId());
                secondFab.setNextFocusRightId(secondFab.getId());
                thirdFab.setNextFocusRightId(thirdFab.getId());
                firstFab.setNextFocusLeftId(firstFab.getId());
                secondFab.setNextFocusLeftId(secondFab.getId());
                thirdFab.setNextFocusLeftId(thirdFab.getId());
            } else {
                thirdFab.setNextFocusForwardId(thirdFab.getId());
                secondFab.setNextFocusForwardId(secondFab.getId());
                firstFab.setNextFocusUpId(lastElement.getId());
                firstFab.setNextFocusDownId(xSlider.getId());
                firstFab.setNextFocusForwardId(xSlider.getId());
                firstFab.setNextFocusLeftId(firstFab.getId());
                firstFab.setNextFocusRightId(firstFab.getId());
            }
        }

        {
            // The x slider and the last graph are tied to the shown button, or to the topmost one
            // while the menu is open. When the buttons are turned off, they are tied directly to
            // each other.
            if (appSettings.showActionButtonFz) {
                xSlider.setNextFocusUpId(firstFab.getId());
                if (fabMenuOpen) {
                    lastElement.setNextFocusForwardId(thirdFab.getId());
                    lastElement.setNextFocusDownId(thirdFab.getId());
                } else {
                    lastElement.setNextFocusForwardId(firstFab.getId());
                    lastElement.setNextFocusDownId(firstFab.getId());
                }
            } else {
                xSlider.setNextFocusUpId(lastElement.getId());
                lastElement.setNextFocusForwardId(xSlider.getId());
                lastElement.setNextFocusDownId(xSlider.getId());
            }
        }

        // Without the constant controller, the header buttons and the title lead down to the first
        // visible graph, and the arrow forwards only to itself.
        if (constantController.getVisibility() == View.VISIBLE) {
            findViewById(R.id.arrow).setNextFocusDownId(firstElement.getId());
            findViewById(R.id.arrow).setNextFocusForwardId(firstElement.getId());
            firstElement.setNextFocusUpId(R.id.arrow);
        } else {
            findViewById(R.id.arrow).setNextFocusForwardId(R.id.arrow);
            firstElement.setNextFocusUpId(settingsButton.getId());
            answersButton.setNextFocusForwardId(firstElement.getId());
            answersButton.setNextFocusDownId(firstElement.getId());
            appTitleView.setNextFocusDownId(firstElement.getId());
            settingsButton.setNextFocusDownId(firstElement.getId());
            firstElement.setNextFocusUpId(settingsButton.getId());
        }

        // With the controller shown, the header leads to its arrow when the controller is expanded
        // and to constLetter when it is not. In the collapsed case the arrow's Up goes to
        // constLetteri.
        if (constantController.getVisibility() == View.VISIBLE) {
            if (constantController.expanded) {
                answersButton.setNextFocusForwardId(R.id.arrow);
                answersButton.setNextFocusDownId(R.id.arrow);
                appTitleView.setNextFocusDownId(R.id.arrow);
                settingsButton.setNextFocusDownId(R.id.arrow);
                findViewById(R.id.arrow).setNextFocusUpId(settingsButton.getId());
            } else {
                answersButton.setNextFocusForwardId(R.id.constLetter);
                answersButton.setNextFocusDownId(R.id.constLetter);
                appTitleView.setNextFocusDownId(R.id.constLetter);
                settingsButton.setNextFocusDownId(R.id.constLetter);
                findViewById(R.id.arrow).setNextFocusUpId(R.id.constLetteri);
            }
        }
    }

    // Builds the surface meshes at a resolution scaled by how long the previous build took.
    public void rebuildGraphBuffers() {
        // The running refinement is stopped before this build, because it reads the same ranges
        // and its queued meshes would otherwise replace the ones built here.
        if (graphUpdateTask != null) {
            graphUpdateTask.stopRequested = true;
        }
        // An equation is built only when it is both parsed and ticked. The A to E blocks are
        // identical apart from their fields and run one after another on the calling thread.
        if (equationA != null && appSettings.checkedAComp) {
            long startTime = System.currentTimeMillis();
            // The point count is 30 × √scale, clamped to 2..200 and truncated to an int. For scale
            // 5 it is 30 × 2.236, which gives 67.
            pointCountA = (int) Math.max(2.0, Math.min(200.0, 30 * Math.sqrt(scaleA)));
            // Returns two float arrays, row 0 for the upper view and row 1 for the lower, built
            // over the full current x, y and z ranges. compPolGraph is passed on as the output
            // choice.
            vertexData = DistributionMath.buildSurfaceMesh(equationA, xMin, yMin, zMin, xMax, yMax, zMax, pointCountA, appSettings.compPolGraph);
            // Four bytes per float, allocated direct in native byte order so native graphics code
            // can read the buffer without a copy. put leaves the position at the end, so it is set
            // back to 0 for the renderer to read from the start.
            vertexA0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexA0.put(vertexData[0])).position(0);
            // The vertex float count is taken before the row is replaced by its normals.
            lengthA0 = vertexData[0].length;
            // The normals replace the row in vertexData, so from here only the buffer holds the
            // vertex floats.
            vertexData[0] = DistributionMath.computeTriangleNormals(vertexData[0]);
            normalA0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalA0.put(vertexData[0])).position(0);
            vertexA1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexA1.put(vertexData[1])).position(0);
            lengthA1 = vertexData[1].length;
            vertexData[1] = DistributionMath.computeTriangleNormals(vertexData[1]);
            normalA1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalA1.put(vertexData[1])).position(0);
            // The elapsed time covers mesh building, normals and buffer filling for both rows.
            double elapsed = System.currentTimeMillis() - startTime;
            // Cost per grid point. For example, 10 ms over 30 × 30 points gives about 0.011 ms,
            // and GraphUpdateTask uses this to predict larger builds.
            timeA = elapsed / (pointCountA * pointCountA);
            // Multiplying by target over elapsed aims the next build at sampleCount ms: with
            // sampleCount 50 and 10 ms taken, scale 1 becomes 5 and the next build uses 67 points.
            // A build under 1 ms gives elapsed 0 and an infinite scale. That clamps later builds
            // to 200 points until onCreate or onEquationEdited sets the scale back to 1.0.
            scaleA = scaleA * sampleCount / elapsed;
        } else {
            vertexA0 = null;
            normalA0 = null;
            vertexA1 = null;
            normalA1 = null;
            // An equation that is off clears its buffers, so both renderers get null for that
            // surface. Its cost becomes sampleCount, and GraphUpdateTask skips that equation as
            // well.
            timeA = sampleCount;
        }
        // Same steps as for A, with the B fields. Each block measures its own time, so one slow
        // equation does not lower the resolution of another.
        if (equationB != null && appSettings.checkedBComp) {
            long startTime = System.currentTimeMillis();
            pointCountB = (int) Math.max(2.0, Math.min(200.0, 30 * Math.sqrt(scaleB)));
            vertexData = DistributionMath.buildSurfaceMesh(equationB, xMin, yMin, zMin, xMax, yMax, zMax, pointCountB, appSettings.compPolGraph);
            vertexB0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexB0.put(vertexData[0])).position(0);
            lengthB0 = vertexData[0].length;
            vertexData[0] = DistributionMath.computeTriangleNormals(vertexData[0]);
            normalB0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalB0.put(vertexData[0])).position(0);
            vertexB1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexB1.put(vertexData[1])).position(0);
            lengthB1 = vertexData[1].length;
            vertexData[1] = DistributionMath.computeTriangleNormals(vertexData[1]);
            normalB1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalB1.put(vertexData[1])).position(0);
            double elapsed = System.currentTimeMillis() - startTime;
            timeB = elapsed / (pointCountB * pointCountB);
            scaleB = scaleB * sampleCount / elapsed;
        } else {
            vertexB0 = null;
            normalB0 = null;
            vertexB1 = null;
            normalB1 = null;
            timeB = sampleCount;
        }
        if (equationC != null && appSettings.checkedCComp) {
            long startTime = System.currentTimeMillis();
            pointCountC = (int) Math.max(2.0, Math.min(200.0, 30 * Math.sqrt(scaleC)));
            vertexData = DistributionMath.buildSurfaceMesh(equationC, xMin, yMin, zMin, xMax, yMax, zMax, pointCountC, appSettings.compPolGraph);
            vertexC0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexC0.put(vertexData[0])).position(0);
            lengthC0 = vertexData[0].length;
            vertexData[0] = DistributionMath.computeTriangleNormals(vertexData[0]);
            normalC0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalC0.put(vertexData[0])).position(0);
            vertexC1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexC1.put(vertexData[1])).position(0);
            lengthC1 = vertexData[1].length;
            vertexData[1] = DistributionMath.computeTriangleNormals(vertexData[1]);
            normalC1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalC1.put(vertexData[1])).position(0);
            double elapsed = System.currentTimeMillis() - startTime;
            timeC = elapsed / (pointCountC * pointCountC);
            scaleC = scaleC * sampleCount / elapsed;
        } else {
            vertexC0 = null;
            normalC0 = null;
            vertexC1 = null;
            normalC1 = null;
            timeC = sampleCount;
        }
        if (equationD != null && appSettings.checkedDComp) {
            long startTime = System.currentTimeMillis();
            pointCountD = (int) Math.max(2.0, Math.min(200.0, 30 * Math.sqrt(scaleD)));
            vertexData = DistributionMath.buildSurfaceMesh(equationD, xMin, yMin, zMin, xMax, yMax, zMax, pointCountD, appSettings.compPolGraph);
            vertexD0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexD0.put(vertexData[0])).position(0);
            lengthD0 = vertexData[0].length;
            vertexData[0] = DistributionMath.computeTriangleNormals(vertexData[0]);
            normalD0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalD0.put(vertexData[0])).position(0);
            vertexD1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexD1.put(vertexData[1])).position(0);
            lengthD1 = vertexData[1].length;
            vertexData[1] = DistributionMath.computeTriangleNormals(vertexData[1]);
            normalD1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalD1.put(vertexData[1])).position(0);
            double elapsed = System.currentTimeMillis() - startTime;
            timeD = elapsed / (pointCountD * pointCountD);
            scaleD = scaleD * sampleCount / elapsed;
        } else {
            vertexD0 = null;
            normalD0 = null;
            vertexD1 = null;
            normalD1 = null;
            timeD = sampleCount;
        }
        if (equationE != null && appSettings.checkedEComp) {
            long startTime = System.currentTimeMillis();
            pointCountE = (int) Math.max(2.0, Math.min(200.0, 30 * Math.sqrt(scaleE)));
            vertexData = DistributionMath.buildSurfaceMesh(equationE, xMin, yMin, zMin, xMax, yMax, zMax, pointCountE, appSettings.compPolGraph);
            vertexE0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexE0.put(vertexData[0])).position(0);
            lengthE0 = vertexData[0].length;
            vertexData[0] = DistributionMath.computeTriangleNormals(vertexData[0]);
            normalE0 = ByteBuffer.allocateDirect(vertexData[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalE0.put(vertexData[0])).position(0);
            vertexE1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) vertexE1.put(vertexData[1])).position(0);
            lengthE1 = vertexData[1].length;
            vertexData[1] = DistributionMath.computeTriangleNormals(vertexData[1]);
            normalE1 = ByteBuffer.allocateDirect(vertexData[1].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) normalE1.put(vertexData[1])).position(0);
            double elapsed = System.currentTimeMillis() - startTime;
            timeE = elapsed / (pointCountE * pointCountE);
            scaleE = scaleE * sampleCount / elapsed;
        } else {
            vertexE0 = null;
            normalE0 = null;
            vertexE1 = null;
            normalE1 = null;
            timeE = sampleCount;
        }
        // The runnables run later on the GL thread, so they take this build's buffers and lengths, not the fields the next build rewrites.
        final FloatBuffer vA0 = vertexA0, vB0 = vertexB0, vC0 = vertexC0, vD0 = vertexD0, vE0 = vertexE0;
        final FloatBuffer nA0 = normalA0, nB0 = normalB0, nC0 = normalC0, nD0 = normalD0, nE0 = normalE0;
        final int lA0 = lengthA0, lB0 = lengthB0, lC0 = lengthC0, lD0 = lengthD0, lE0 = lengthE0;
        final FloatBuffer vA1 = vertexA1, vB1 = vertexB1, vC1 = vertexC1, vD1 = vertexD1, vE1 = vertexE1;
        final FloatBuffer nA1 = normalA1, nB1 = normalB1, nC1 = normalC1, nD1 = normalD1, nE1 = normalE1;
        final int lA1 = lengthA1, lB1 = lengthB1, lC1 = lengthC1, lD1 = lengthD1, lE1 = lengthE1;
        // Each surface gets its uploads queued on its own GL thread. The upper surface gets the
        // row 0 meshes and the lower one the row 1 meshes, nulls included for equations that are
        // off.
        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setSurfaceA(vA0, nA0, lA0);
                topGraphView.renderer.setSurfaceB(vB0, nB0, lB0);
                topGraphView.renderer.setSurfaceC(vC0, nC0, lC0);
                topGraphView.renderer.setSurfaceD(vD0, nD0, lD0);
                topGraphView.renderer.setSurfaceE(vE0, nE0, lE0);
            }
        });
        bottomGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                bottomGraphView.renderer.setSurfaceA(vA1, nA1, lA1);
                bottomGraphView.renderer.setSurfaceB(vB1, nB1, lB1);
                bottomGraphView.renderer.setSurfaceC(vC1, nC1, lC1);
                bottomGraphView.renderer.setSurfaceD(vD1, nD1, lD1);
                bottomGraphView.renderer.setSurfaceE(vE1, nE1, lE1);
            }
        });
        // A frame is requested from both surfaces so the new meshes are drawn without waiting for
        // other input.
        topGraphView.requestRender();
        bottomGraphView.requestRender();
    }

    /**
     * Keeps left and right presses on the upper graph holder, stops Down at zSlider, forwards
     * zSlider to the settings button, and sends Up from the two constant views to the settings
     * button. onResume runs it before updateFocusOrder.
     */
    public void updateSliderFocus() {
        topGraphHolder.setNextFocusLeftId(topGraphHolder.getId());
        topGraphHolder.setNextFocusRightId(topGraphHolder.getId());
        bottomGraphHolder.setNextFocusLeftId(topGraphHolder.getId());
        bottomGraphHolder.setNextFocusRightId(topGraphHolder.getId());
        zSlider.setNextFocusDownId(zSlider.getId());
        zSlider.setNextFocusForwardId(settingsButton.getId());
        findViewById(R.id.deltaConstant).setNextFocusUpId(settingsButton.getId());
        findViewById(R.id.constLetter).setNextFocusUpId(settingsButton.getId());
    }

    /**
     * selectSaveFile opens the folder prompt and returns. resetColors opens a confirm dialog and
     * then, like every other item, falls through to setSelectionMode.
     */
    @Override
    public void onItemSelected(int index, int id) {
        if (id == R.id.selectSaveFile) {
            int[] buttonXY = new int[2];
            View itemView = settingsMenu.findViewById(R.id.selectSaveFile);
            itemView.getLocationInWindow(buttonXY);
            showFolderPrompt(buttonXY[0] + itemView.getWidth() * 0.5f, buttonXY[1] + itemView.getHeight() * 0.5f, false);
            return;
        }
        if (id == R.id.resetColors) {
            int[] buttonXY = new int[2];
            // onConfirmResult checks for mode 0 before it resets the colours.
            final ConfirmDialog dialog = new ConfirmDialog(FunctionZActivity.this, R.string.reset_yes_no, 0);
            dialog.setListener(FunctionZActivity.this);
            dialog.setTouchable(true);
            dialog.setAnimated(true);
            dialog.setGravity(Gravity.NO_GRAVITY);
            View itemView = settingsMenu.findViewById(R.id.resetColors);
            itemView.getLocationInWindow(buttonXY);
            // The dialog is centred on the item: for an item 400 px wide and a dialog 300 px wide,
            // it starts 50 px right of the item's left edge. The anchor is the item's centre.
            float offsetX = buttonXY[0] + ((itemView.getWidth() - dialog.getContentWidth()) * 0.5f);
            float offsetY = buttonXY[1] + ((itemView.getHeight() - dialog.getContentHeight()) * 0.5f);
            dialog.setOffset(offsetX, offsetY);
            dialog.setAnchorX(buttonXY[0] + itemView.getWidth() * 0.5f);
            dialog.setAnchorY(buttonXY[1] + itemView.getHeight() * 0.5f);
            dialog.show();
        }
        setSelectionMode(id);
    }

    @Override
    public void onConstantChanged() {
        // The equations are read again: simplifiedCopy folds the constants into numbers.
        equationA = parseEquation(expressionA);
        equationB = parseEquation(expressionB);
        equationC = parseEquation(expressionC);
        equationD = parseEquation(expressionD);
        equationE = parseEquation(expressionE);
        // refreshAxes then rebuilds and refines the meshes from the new trees.
        refreshAxes();
    }

    @Override
    public void onRangeChanged(int index, int id, int value) {
    }

    /**
     * Applies a colour picked in the settings menu. Each branch writes the colour into themeColors
     * first and then redraws the parts that use it.
     */
    @Override
    public void onSelectionChanged(int index, int id, final int value) {
        // Picked colours take effect only while AppSettings.customNumber is non-zero; with 0,
        // every pick is ignored here.
        if (AppSettings.customNumber != 0) {
            if (id == R.id.themeColor) {
                themeColors.themeColor = value;
                themeColors.applyTheme(this);
            } else if (id == R.id.themeTextColor) {
                themeColors.themeTextColor = value;
                themeColors.applyTheme(this);
            } else if (id == R.id.graphAColor) {
                themeColors.graph3DBlueColor = value;
                refreshGraphColorA();
                topGraphView.requestRender();
                bottomGraphView.requestRender();
                themeColors.applyTheme(this);
            } else if (id == R.id.graphBColor) {
                themeColors.graph3DRedColor = value;
                refreshGraphColorB();
                topGraphView.requestRender();
                bottomGraphView.requestRender();
                themeColors.applyTheme(this);
            } else if (id == R.id.graphCColor) {
                themeColors.graph3DGreenColor = value;
                refreshGraphColorC();
                topGraphView.requestRender();
                bottomGraphView.requestRender();
                themeColors.applyTheme(this);
            } else if (id == R.id.graphDColor) {
                themeColors.graph3DMagentaColor = value;
                refreshGraphColorD();
                topGraphView.requestRender();
                bottomGraphView.requestRender();
                themeColors.applyTheme(this);
            } else if (id == R.id.graphEColor) {
                themeColors.graph3DCyanColor = value;
                refreshGraphColorE();
                topGraphView.requestRender();
                bottomGraphView.requestRender();
                themeColors.applyTheme(this);
            } else if (id == R.id.backgroundColor) {
                // value is final so both queued runnables can capture it. Each one sets and
                // applies the background on its own surface's GL thread.
                themeColors.backgroundColor4 = value;
                topGraphView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GlRenderer renderer = topGraphView.renderer;
                        renderer.backgroundColor = value;
                        renderer.applyBackgroundColor();
                    }
                });

                bottomGraphView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GlRenderer renderer = bottomGraphView.renderer;
                        renderer.backgroundColor = value;
                        renderer.applyBackgroundColor();
                    }
                });

                topGraphView.requestRender();
                bottomGraphView.requestRender();
                themeColors.applyTheme(this);
            } else if (id == R.id.axesColor) {
                // The axes colour is used in three places: the slider ticks, the renderers' axes
                // colour set by setupViews, and the axes bitmaps drawn by drawGraph.
                themeColors.axesColor2 = value;
                themeColors.applyTheme(this);
                xSlider.updateTicks();
                ySlider.updateTicks();
                zSlider.updateTicks();
                setupViews();
                drawGraph();
                topGraphView.requestRender();
                bottomGraphView.requestRender();
            }
        }
    }

    /**
     * Handles list choices from the settings menu by item id. Each branch stores the new value in
     * appSettings or a static field, then redraws what depends on it.
     */
    @Override
    public void onTextEntered(int index, int id, int value, String text) {
        // The locale is switched before the titles and option lists are set again, so they are
        // built in the new language.
        if (id == R.id.language) {
            appSettings.languageIndex = value;
            localeHelper.setLocale(FunctionZActivity.this, value);
            localeHelper.applyFunctionZTitles(FunctionZActivity.this);
            localeHelper.setupFunctionZOptions(FunctionZActivity.this);
        } else if (id == R.id.fabFunc) {
            appSettings.actionButtonTypeFz = value;

            // An open button menu is animated closed first. Its end listeners then hide the
            // non-shown buttons by the type stored just above.
            if (fabMenuOpen) {
                toggleFabMenu();
            }
            switch (appSettings.actionButtonTypeFz) {
                case 2:
                    fabMain.hide();
                    fabSecond.hide();
                    fabThird.show();
                    fabThird.bringToFront();
                    break;
                case 1:
                    fabMain.hide();
                    fabSecond.show();
                    fabSecond.bringToFront();
                    fabThird.hide();
                    break;
                case 0:
                    fabMain.show();
                    fabMain.bringToFront();
                    fabSecond.hide();
                    fabThird.hide();
                    break;
            }
            updateFocusOrder();
        } else if (id == R.id.hiddenMultiplySelect) {
            // hiddenMultiplier is true for value 0. All five trees are parsed again under the new
            // setting before the redraw.
            AppSettings.hiddenMultiplier = value == 0;
            equationA = parseEquation(expressionA);
            equationB = parseEquation(expressionB);
            equationC = parseEquation(expressionC);
            equationD = parseEquation(expressionD);
            equationE = parseEquation(expressionE);
            refreshAxes();
        } else if (id == R.id.complexOutput) {
            // compPolGraph is passed to every mesh build. The z slider letters switch between the
            // pairs 6, 7 and 4, 5, and the z cases of onRangeChanged accept both pairs.
            appSettings.compPolGraph = value != 0;
            xSlider.updateTicks();
            ySlider.updateTicks();
            zSlider.updateTicks();
            zSlider2.updateTicks();
            if (appSettings.compPolGraph) {
                settingsMenu.getItemById(R.id.complexGraphOutput).setLabels(new String[]{"", "", ""}, appSettings.compGraphOutput);
                zSlider.setSliderLetter(6);
                zSlider2.setSliderLetter(7);
            } else {
                settingsMenu.getItemById(R.id.complexGraphOutput).setLabels(new String[]{"", "", ""}, appSettings.compGraphOutput);
                zSlider.setSliderLetter(4);
                zSlider2.setSliderLetter(5);
            }
            refreshAxes();
            drawGraph();
            setupViews();
        } else if (id == R.id.complexGraphOutput) {
            // Value 0 shows both graphs and the spacer, 1 only the upper graph and 2 only the
            // lower; any other value keeps the current visibility. Focus is relinked last because
            // the visible holders may have changed.
            appSettings.compGraphOutput = value;
            if (value == 0) {
                topGraphFrame.setVisibility(View.VISIBLE);
                topGraphHolder.setVisibility(View.VISIBLE);
                topGraphView.setVisibility(View.VISIBLE);
                bottomGraphFrame.setVisibility(View.VISIBLE);
                bottomGraphHolder.setVisibility(View.VISIBLE);
                bottomGraphView.setVisibility(View.VISIBLE);
                complexSpacer.setVisibility(View.VISIBLE);
            }
            if (appSettings.compGraphOutput == 1) {
                topGraphFrame.setVisibility(View.VISIBLE);
                topGraphHolder.setVisibility(View.VISIBLE);
                topGraphView.setVisibility(View.VISIBLE);
                bottomGraphFrame.setVisibility(View.GONE);
                bottomGraphHolder.setVisibility(View.GONE);
                bottomGraphView.setVisibility(View.GONE);
                complexSpacer.setVisibility(View.GONE);
            }
            if (appSettings.compGraphOutput == 2) {
                topGraphFrame.setVisibility(View.GONE);
                topGraphHolder.setVisibility(View.GONE);
                topGraphView.setVisibility(View.GONE);
                bottomGraphFrame.setVisibility(View.VISIBLE);
                bottomGraphHolder.setVisibility(View.VISIBLE);
                bottomGraphView.setVisibility(View.VISIBLE);
                complexSpacer.setVisibility(View.GONE);
            }
            refreshAxes();
            drawGraph();
            setupViews();
            updateFocusOrder();
        } else if (id == R.id.decimalMarker) {
            // The thousands-separator choices are relabelled: the second choice reads comma for
            // marker 0 and point otherwise. The stored separatorType index is kept.
            appSettings.decimalMarker = value;
            SettingsItemView item = settingsMenu.getItemById(R.id.thouSepType);
            if (value == 0) {
                item.setLabels(new String[]{localeHelper.getString(R.string.space), localeHelper.getString(R.string.comma)}, appSettings.separatorType);
            } else {
                item.setLabels(new String[]{localeHelper.getString(R.string.space), localeHelper.getString(R.string.point)}, appSettings.separatorType);
            }
            // Number formatting is redrawn everywhere it is shown: the constant controller, the
            // four sliders and the axes bitmaps.
            constantController.refreshDisplay();
            constantController.refreshLabels();
            xSlider.invalidate();
            ySlider.invalidate();
            zSlider.invalidate();
            zSlider2.invalidate();
            drawGraph();
            topGraphView.requestRender();
            bottomGraphView.requestRender();
        } else if (id == R.id.thouSepType) {
            appSettings.separatorType = value;
            constantController.refreshDisplay();
            xSlider.invalidate();
            ySlider.invalidate();
            zSlider.invalidate();
            zSlider2.invalidate();
            drawGraph();
            topGraphView.requestRender();
            bottomGraphView.requestRender();
        } else if (id == R.id.powerShrink) {
            ChartItem.TYPE_NONE = value;
            equationsPanel.refreshTexts();
        } else if (id == R.id.colorScheme) {
            // The colours are committed and then loaded back from preferences after colorScheme
            // has changed; commit writes before it returns. The renderers, ticks and axes are
            // updated only while customNumber is 0.
            appSettings.colorScheme = value;
            SharedPreferences.Editor se = appSettings.getEditor(this);
            themeColors.saveFunctionZColors(se);
            se.commit();
            SharedPreferences sp = appSettings.getPreferences(FunctionZActivity.this);
            themeColors.loadFunctionZColors(sp, this);
            themeColors.applyTheme(this);
            if (AppSettings.customNumber == 0) {
                topGraphView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GlRenderer renderer = topGraphView.renderer;
                        renderer.backgroundColor = themeColors.backgroundColor4;
                        renderer.applyBackgroundColor();
                    }
                });
                bottomGraphView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GlRenderer renderer = bottomGraphView.renderer;
                        renderer.backgroundColor = themeColors.backgroundColor4;
                        renderer.applyBackgroundColor();
                    }
                });
                xSlider.updateTicks();
                ySlider.updateTicks();
                zSlider.updateTicks();
                zSlider2.updateTicks();
                refreshGraphColors();
                drawGraph();
                setupViews();
            }
        } else if (id == R.id.customNumber) {
            // Value 0 disables the reset-colours item and 1 enables it; other values leave it as
            // it is.
            if (value == 0) {
                settingsMenu.disableResetColorsOnly();
            }
            if (value == 1) {
                settingsMenu.enableResetColorsOnly();
            }
            // The colours are saved before AppSettings.customNumber changes and loaded after it,
            // so the save and the load run under different values of it.
            SharedPreferences.Editor se = appSettings.getEditor(this);
            themeColors.saveFunctionZColors(se);
            se.commit();
            AppSettings.customNumber = value;
            SharedPreferences sp = appSettings.getPreferences(FunctionZActivity.this);
            themeColors.loadFunctionZColors(sp, this);
            themeColors.applyTheme(this);
            topGraphView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GlRenderer renderer = topGraphView.renderer;
                    renderer.backgroundColor = themeColors.backgroundColor4;
                    renderer.applyBackgroundColor();
                }
            });
            bottomGraphView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GlRenderer renderer = bottomGraphView.renderer;
                    renderer.backgroundColor = themeColors.backgroundColor4;
                    renderer.applyBackgroundColor();
                }
            });
            xSlider.updateTicks();
            ySlider.updateTicks();
            zSlider.updateTicks();
            zSlider2.updateTicks();
            refreshGraphColors();
            drawGraph();
            setupViews();
        } else if (id == R.id.fabLongPress) {
            appSettings.longPressFabAction = value;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_function_z;
    }

    /**
     * Asks the equations panel's content view for a new layout pass. Nothing happens while the
     * panel or its content view is still null.
     */
    @Override
    public void onPrepareUi() {
        Equations equations = equationsPanel;
        if (equations != null) {
            View contentView = equations.contentView;
            if (contentView != null) {
                contentView.requestLayout();
            }
        }
    }

    /**
     * Rebuilds the settings menu, titles and option lists, reloads and applies the stored colours
     * and system-bar flags, and ends with a layout request for the equations panel.
     * onEquationEdited calls it on every return from the editor.
     */
    @Override
    protected void resetPendingRequest() {
        settingsMenu.setup(this);

        localeHelper.applyFunctionZTitles(this);
        localeHelper.setupFunctionZOptions(this);
        SharedPreferences sp = appSettings.getPreferences(FunctionZActivity.this);
        themeColors.loadFunctionZColors(sp, this);
        themeColors.applyTheme(this);
        applySystemUiFlags();
        onPrepareUi();
    }

    /**
     * Saves one graph image to imagesFolder without blocking. When the save completes, it counts
     * pendingRenders down on the UI thread.
     */
    @Override
    public void onBitmapCaptured(Bitmap bitmap) {
        final Bitmap originalBitmap = bitmap;
        // runOnUiThread puts the start of the save and the later counter change on the UI thread,
        // whichever thread delivers the bitmap.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageSaver.saveAsync(originalBitmap, getContentResolver(), imagesFolder, new ImageSaver.SaveCallback() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Runtime.getRuntime().gc();
                                // With both graphs captured, pendingRenders goes from 2 to 1 on
                                // the first save and from 1 to 0 on the second, and only then does
                                // fabSecond leave its processing state.
                                if (--pendingRenders < 1) {
                                    fabSecond.setProcessing(false);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Stores the range reported by a slider, redraws the axes bitmaps and rebuilds the meshes.
     * rebuildMesh true does only the quick build, while false also starts a new refinement through
     * refreshAxes.
     */
    @Override
    public void onRangeChanged(int index, double min, double max, boolean rebuildMesh) {
        // The cases use the numbers onCreate passes to setSliderLetter: 0 for xSlider, 3 for
        // ySlider and 4 to 7 for zSlider. Any other index changes no range but still redraws.
        switch (index) {
            case 0: {
                xMin = min;
                xMax = max;
                break;
            }
            case 3: {
                yMin = min;
                yMax = max;
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7: {
                zMin = min;
                zMax = max;
                // zSlider2 has no range listener of its own and follows zSlider here, so both
                // graphs share one z range.
                zSlider2.setRange(min, max);
                break;
            }
        }
        drawGraph();
        if (rebuildMesh) {
            rebuildGraphBuffers();
        } else {
            refreshAxes();
        }
    }

    /**
     * A tap on the tick box toggles that equation and redraws. Any other tap opens the editor for
     * that row.
     */
    @Override
    public void onEquationTapped(int index, boolean toggle) {
        if (toggle) {
            switch (index) {
                case 0: {
                    appSettings.checkedAComp = !appSettings.checkedAComp;
                    equationsPanel.elements[0].setTicked(appSettings.checkedAComp);
                    break;
                }
                case 1: {
                    appSettings.checkedBComp = !appSettings.checkedBComp;
                    equationsPanel.elements[1].setTicked(appSettings.checkedBComp);
                    break;
                }
                case 2: {
                    appSettings.checkedCComp = !appSettings.checkedCComp;
                    equationsPanel.elements[2].setTicked(appSettings.checkedCComp);
                    break;
                }
                case 3: {
                    appSettings.checkedDComp = !appSettings.checkedDComp;
                    equationsPanel.elements[3].setTicked(appSettings.checkedDComp);
                    break;
                }
                case 4: {
                    appSettings.checkedEComp = !appSettings.checkedEComp;
                    equationsPanel.elements[4].setTicked(appSettings.checkedEComp);
                    break;
                }
            }
            // The time target and the constant controller depend on which equations are ticked, so
            // both are updated before the redraw. Any exception from refreshAxes is dropped here.
            sampleCount = computeSampleCount();
            updateComplexControlVisibility();
            try {
                refreshAxes();
            } catch (Exception ignored) {
            }
        } else {
            // The editor gets type 2, the row's text and eqNum. onEquationEdited reads calculation
            // and eqNum back from the result.
            Intent intent = new Intent(FunctionZActivity.this, EquationEditActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("calculation", equationsPanel.texts[index]);
            intent.putExtra("eqNum", index);
            resultLauncher.launch(intent);
        }
    }

    /**
     * Handles switches in the settings menu by id. Each branch stores the flag in appSettings and
     * applies it to the window, the number formats or the action buttons.
     */
    @Override
    public void onStateChanged(int index, int id, boolean checked) {
        if (id == R.id.hideStatusBar) {
            appSettings.hideStatusBar = checked;
            applySystemUiFlags();
        } else if (id == R.id.hideNavigationBar) {
            appSettings.hideNavigationBar = checked;
            applySystemUiFlags();
        } else if (id == R.id.thouSep) {
            // The separator-type item is shown only while separators are on.
            appSettings.isSeparator = checked;
            View item = settingsMenu.getItemById(R.id.thouSepType);
            if (checked) {
                item.setVisibility(View.VISIBLE);
            } else {
                item.setVisibility(View.GONE);
            }
            constantController.refreshDisplay();
            xSlider.invalidate();
            ySlider.invalidate();
            zSlider.invalidate();
            zSlider2.invalidate();
            drawGraph();
            topGraphView.requestRender();
            bottomGraphView.requestRender();
        } else if (id == R.id.keepPhoneOn) {
            appSettings.keepScreenOn = checked;
            Window window = getWindow();
            if (checked) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (id == R.id.axesReset) {
            // The axesReset switch turns the action buttons on or off. Turning them on moves all
            // three back to their resting place, marks the menu closed without animation, then
            // shows the button of the stored type.
            appSettings.showActionButtonFz = checked;
            if (checked) {
                fabMain.setTranslationY(0.0f);
                fabSecond.setTranslationY(0.0f);
                fabThird.setTranslationY(0.0f);
                fabMainReady = true;
                fabSecondReady = true;
                fabMenuOpen = false;
                switch (appSettings.actionButtonTypeFz) {
                    case 2:
                        fabThird.show();
                        break;
                    case 1:
                        fabSecond.show();
                        break;
                    case 0:
                        fabMain.show();
                        break;
                }
                settingsMenu.findViewById(R.id.fabFunc).setVisibility(View.VISIBLE);
                settingsMenu.findViewById(R.id.fabLongPress).setVisibility(View.VISIBLE);
            } else {
                fabMain.hide();
                fabSecond.hide();
                fabThird.hide();
                settingsMenu.findViewById(R.id.fabFunc).setVisibility(View.GONE);
                settingsMenu.findViewById(R.id.fabLongPress).setVisibility(View.GONE);
            }
            updateFocusOrder();
        }
    }

    /**
     * Sends the current axes colour to both renderers on their GL threads and requests a frame.
     * drawGraph handles the axes bitmaps separately.
     */
    @Override
    public void setupViews() {
        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setAxesColor(themeColors.axesColor2);
            }
        });

        bottomGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                bottomGraphView.renderer.setAxesColor(themeColors.axesColor2);
            }
        });

        topGraphView.requestRender();
        bottomGraphView.requestRender();
    }

    /**
     * Only the ambient-light slider acts here. Its value goes both into appSettings and into
     * stepSize before the renderers are updated.
     */
    @Override
    public void onSliderChanged(int index, int id, float value) {
        if (id == R.id.ambientLight) {
            appSettings.ambientLightFz = value;
            stepSize = value;
            refreshAmbientLight();
            topGraphView.requestRender();
            bottomGraphView.requestRender();
        }
    }

    /**
     * Draws the slider axes into two transparent bitmaps, 900 px wide and as tall as the slider
     * dimension, one for each surface. Each bitmap goes to its renderer through the GL queue.
     */
    @Override
    public void drawGraph() {
        Resources resources = getResources();
        int sliderHeight = resources.getDimensionPixelSize(R.dimen.slider_height);

        // A new bitmap is created on each call and captured by its runnable, so a bitmap still
        // waiting in the queue is not drawn over.
        Bitmap bitmap1 = Bitmap.createBitmap(900, sliderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap1);
        canvas1.drawColor(Color.TRANSPARENT);
        // The upper bitmap takes the x, y and zSlider axes; the lower one takes zSlider2 in place
        // of zSlider.
        xSlider.drawAxes(canvas1);
        ySlider.drawAxes(canvas1);
        zSlider.drawAxes(canvas1);

        topGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                topGraphView.renderer.setAxesBitmap(bitmap1);
            }
        });

        Bitmap bitmap2 = Bitmap.createBitmap(900, sliderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap2);
        canvas1.drawColor(Color.TRANSPARENT);
        xSlider.drawAxes(canvas2);
        ySlider.drawAxes(canvas2);
        zSlider2.drawAxes(canvas2);
        bottomGraphView.queueEvent(new Runnable() {
            @Override
            public void run() {
                bottomGraphView.renderer.setAxesBitmap(bitmap2);
            }
        });

        topGraphView.requestRender();
        bottomGraphView.requestRender();
    }

    /**
     * The quick build runs first and stops the old task. Only then is a fresh task created, so its
     * constructor copies the point counts and timings of that build.
     */
    @Override
    public void refreshAxes() {
        rebuildGraphBuffers();
        graphUpdateTask = new GraphUpdateTask();
        // The flag is cleared explicitly before start, so the new run's loop and its runnables
        // begin in the running state.
        graphUpdateTask.stopRequested = false;
        graphUpdateTask.start();
    }

    // Enlarges the touch areas of the header buttons and the title.
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A touch inside a widened zone is moved to a point on that view before normal dispatch.
        // touchX and touchY are read once, so every zone tests the original position, and the last
        // matching zone wins.
        int[] position = new int[2];
        settingsButton.getLocationInWindow(position);
        float settingsWidth = settingsButton.getWidth();
        float settingsHeight = settingsButton.getHeight();
        // The settings zone runs from the left window edge to 1.4 button widths past the button's
        // left edge, and from its top to 1.4 heights down. For example, a 100 px button at x 20
        // reaches x 160.
        float settingsRight = position[0] + settingsWidth * 1.4f;
        int settingsTop = position[1];
        float touchX = motionEvent.getX();
        float touchY = motionEvent.getY();
        if (touchX > 0.0f && touchX < settingsRight && touchY > settingsTop && touchY < settingsTop + settingsHeight * 1.4f) {
            motionEvent.setLocation(position[0] + settingsWidth * 0.5f, position[1] + settingsHeight * 0.5f);
        }
        answersButton.getLocationInWindow(position);
        float answersWidth = answersButton.getWidth();
        float answersHeight = answersButton.getHeight();
        // The answers zone starts 0.4 widths left of the button and runs to the right edge of the
        // top-level frame.
        float answersLeft = position[0] - 0.4f * answersWidth;
        float answersRight = topLevelFrame.getWidth();
        int answersTop = position[1];
        if (touchX > answersLeft && touchX < answersRight && touchY > answersTop && touchY < answersTop + answersHeight * 1.4f) {
            motionEvent.setLocation(position[0] + answersWidth * 0.5f, answersTop + answersHeight * 0.5f);
        }
        appTitleView.getLocationInWindow(position);
        float titleWidth = appTitleView.getWidth();
        float titleHeight = appTitleView.getHeight();
        int titleX = position[0];
        int titleY = position[1];
        if (touchX > titleX && touchX < titleX + titleWidth && touchY > titleY && touchY < titleY + 1.4f * titleHeight) {
            // A title touch is moved to the title's left edge at half its height, not to its
            // centre.
            motionEvent.setLocation(titleX, titleY + titleHeight * 0.5f);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void equationsPress(View view) {
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(equationsDrawer);
    }

    /**
     * Back closes an open settings drawer first, then an open equations drawer. Otherwise the
     * constant controller handles it, and the default back action runs only when handleBack
     * returns true.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(settingsDrawer)) {
            drawerLayout.closeDrawer(settingsDrawer);
        } else if (drawerLayout.isDrawerOpen(equationsDrawer)) {
            drawerLayout.closeDrawer(equationsDrawer);
        } else {
            if (constantController.handleBack()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        // The launcher is registered here, before the activity is started, as the Activity Result
        // API requires. The callback casts the raw result and passes its code and data to
        // onEquationEdited.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object activityResult) {
                        handleResult((ActivityResult) activityResult);
                    }

                    public void handleResult(ActivityResult activityResult) {
                        onEquationEdited(activityResult.getResultCode(), activityResult.getData());
                    }
                });

        settingsButton = findViewById(R.id.settings_button);
        answersButton = findViewById(R.id.answers_button);

        topLevelFrame = findViewById(R.id.top_level);
        // The top and bottom system-bar insets become margins of the top-level frame, and the
        // insets are returned unchanged.
        topLevelFrame.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets inset) {
                ViewGroup.MarginLayoutParams params = (DrawerLayout.LayoutParams) v.getLayoutParams();
                params.topMargin = inset.getSystemWindowInsetTop();
                params.bottomMargin = inset.getSystemWindowInsetBottom();
                return inset;
            }
        });

        appTitleView = findViewById(R.id.appTitile);
        appTitleView.setTypeface(typeface);
        // Tapping the title opens a dialog for choosing another screen; picking the current one
        // does nothing. This screen sets currentActivity to 3 further down.
        appTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyFeedback.playKeyFeedback();
                final ChooseActivityDialog dialog = new ChooseActivityDialog(FunctionZActivity.this, appSettings.currentActivity);
                dialog.setListener(new ChooseActivityDialog.OptionListener() {
                    @Override
                    public void onOptionSelected(int startActivity) {
                        if (startActivity != appSettings.currentActivity) {
                            KeyFeedback.playKeyFeedback();
                            // Each case passes its own index, so indices 0 to 5 start a screen and
                            // any other index does nothing.
                            switch (startActivity) {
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
                dialog.setTouchable(true);
                dialog.setAnimated(true);
                int[] buttonXY = new int[2];
                appTitleView.getLocationInWindow(buttonXY);
                dialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                float buttonX = 0.0f;
                // The dialog hangs below the title. Its y offset is the title's top minus insetTop
                // plus twice the title height, while the gravity centres it horizontally.
                float buttonY = buttonXY[1] - insetTop + appTitleView.getHeight() * 2;
                dialog.setOffset(buttonX, buttonY);
                dialog.setAnchorX(buttonXY[0] + appTitleView.getWidth() * 0.5f);
                dialog.setAnchorY(buttonXY[1] + appTitleView.getHeight() * 0.5f);
                // On cancel, the anchor is computed again from where the title is now.
                dialog.setCancelListener(new BaseDialog.CancelListener() {
                    @Override
                    public void onCancelled() {
                        int[] buttonXY3 = new int[2];
                        appTitleView.getLocationInWindow(buttonXY3);
                        dialog.setAnchorX(buttonXY3[0] + appTitleView.getWidth() * 0.5f);
                        dialog.setAnchorY(buttonXY3[1] + appTitleView.getHeight() * 0.5f);
                    }
                });
                dialog.show();
            }
        });

        SettingsTitle settingsTitle = findViewById(R.id.settingsTitle);
        settingsTitle.setFont(typeface);
        AnswersTitle equationsTitle = findViewById(R.id.equationsTitle);
        equationsTitle.setFont(typeface);

        // The three singletons are fetched before any call below that reads appSettings,
        // themeColors or localeHelper.
        themeColors = ThemeColors.getInstance();
        localeHelper = LanguageHelper.getInstance();
        appSettings = AppSettings.getInstance();

        themeColors.applyTheme2(this);
        themeColors.loadFunctionZColors(appSettings.getPreferences(FunctionZActivity.this), this);

        if (appSettings.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        localeHelper.setLocale(this, appSettings.languageIndex);
        SharedPreferences sp = appSettings.getPreferences(FunctionZActivity.this);
        // The saved equation texts are loaded into the panel before the five expressions are
        // copied from its texts.
        equationsPanel = findViewById(R.id.equationsTop);
        equationsPanel.initViews();
        equationsPanel.setEquationsListener(this);
        equationsPanel.loadComplexEquations(sp);
        // Both surfaces get mode 4 when compGraphOutput is 0 and mode 5 otherwise. The choice is
        // made once, when the surfaces are created here.
        if (appSettings.compGraphOutput == 0) {
            topGraphView = new GlSurface(this, 4, "");
            bottomGraphView = new GlSurface(this, 4, "");
        } else {
            topGraphView = new GlSurface(this, 5, "");
            bottomGraphView = new GlSurface(this, 5, "");
        }
        // Both renderers call back into this activity as their render listener.
        topGraphView.renderer.setRenderListener(this);
        bottomGraphView.renderer.setRenderListener(this);
        overlay = findViewById(R.id.overlay);
        overlay2 = findViewById(R.id.overlay2);
        topGraphFrame = findViewById(R.id.topGraphFrame);
        bottomGraphFrame = findViewById(R.id.bottomGraphFrame);
        topGraphHolder = findViewById(R.id.graph3dview);
        bottomGraphHolder = findViewById(R.id.graph3dview2);
        topGraphHolder.addView(topGraphView);
        bottomGraphHolder.addView(bottomGraphView);
        // Each holder gets its own focus, key and generic-motion listener. The listeners tell the
        // holders apart by view id.
        topGraphHolder.setOnFocusChangeListener(new FocusChangeListener());
        bottomGraphHolder.setOnFocusChangeListener(new FocusChangeListener());
        topGraphHolder.setOnKeyListener(new GraphKeyListener());
        bottomGraphHolder.setOnKeyListener(new GraphKeyListener());
        topGraphHolder.setOnGenericMotionListener(new GraphMotionListener());
        bottomGraphHolder.setOnGenericMotionListener(new GraphMotionListener());
        expressionA = equationsPanel.texts[0];
        expressionB = equationsPanel.texts[1];
        expressionC = equationsPanel.texts[2];
        expressionD = equationsPanel.texts[3];
        expressionE = equationsPanel.texts[4];
        // 3 is the value the title dialog compares against to recognise this screen.
        appSettings.currentActivity = 3;
        settingsMenu = findViewById(R.id.menuTop);
        settingsMenu.setup(this);
        // Factors start at 1.0, so the first quick build after opening uses 30 points per side.
        scaleA = 1.0;
        scaleB = 1.0;
        scaleC = 1.0;
        scaleD = 1.0;
        scaleE = 1.0;
        equationA = parseEquation(expressionA);
        equationB = parseEquation(expressionB);
        equationC = parseEquation(expressionC);
        equationD = parseEquation(expressionD);
        equationE = parseEquation(expressionE);
        equationsPanel.elements[0].setTicked(appSettings.checkedAComp);
        equationsPanel.elements[1].setTicked(appSettings.checkedBComp);
        equationsPanel.elements[2].setTicked(appSettings.checkedCComp);
        equationsPanel.elements[3].setTicked(appSettings.checkedDComp);
        equationsPanel.elements[4].setTicked(appSettings.checkedEComp);
        // The controller is looked up before updateComplexControlVisibility, which sets its
        // visibility.
        constantController = findViewById(R.id.constantControlleriGroup);
        constantController.setConstantControlleriGroupListener(this);
        updateComplexControlVisibility();
        // sampleCount needs the trees and tick states set just above.
        sampleCount = computeSampleCount();
        complexSpacer = findViewById(R.id.complexSpacer);
        // Only modes 1 and 2 hide anything here; mode 0 keeps all views as the layout made them.
        if (appSettings.compGraphOutput == 1) {
            bottomGraphFrame.setVisibility(View.GONE);
            bottomGraphHolder.setVisibility(View.GONE);
            bottomGraphView.setVisibility(View.GONE);
            complexSpacer.setVisibility(View.GONE);
        }
        if (appSettings.compGraphOutput == 2) {
            topGraphFrame.setVisibility(View.GONE);
            topGraphHolder.setVisibility(View.GONE);
            topGraphView.setVisibility(View.GONE);
            complexSpacer.setVisibility(View.GONE);
        }
        // The last saved ranges are restored before the sliders are given them.
        xMin = appSettings.x1fZ;
        xMax = appSettings.x2fZ;
        yMin = appSettings.y1fZ;
        yMax = appSettings.y2fZ;
        zMin = appSettings.z1fZ;
        zMax = appSettings.z2fZ;

        sliderHolder = findViewById(R.id.holder);
        xSlider = findViewById(R.id.xSlider);
        xSlider.setSliderLetter(0);
        xSlider.setRange(xMin, xMax);
        xSlider.setFont(typeface);
        xSlider.setRangeListener(this);
        ySlider = findViewById(R.id.ySlider);
        ySlider.setSliderLetter(3);
        ySlider.setRange(yMin, yMax);
        ySlider.setFont(typeface);
        ySlider.setRangeListener(this);
        zSlider = findViewById(R.id.zSlider);
        zSlider.setRange(zMin, zMax);
        zSlider.setFont(typeface);
        zSlider.setRangeListener(this);
        // zSlider2 gets no range listener; onRangeChanged keeps its range equal to zSlider's.
        zSlider2 = findViewById(R.id.zSlider2);
        zSlider2.setRange(zMin, zMax);
        zSlider2.setFont(typeface);
        if (appSettings.compPolGraph) {
            zSlider.setSliderLetter(6);
            zSlider2.setSliderLetter(7);
        } else {
            zSlider.setSliderLetter(4);
            zSlider2.setSliderLetter(5);
        }
        settingsDrawer = findViewById(R.id.settingsDrawer);
        settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets inset) {
                return inset;
            }
        });

        equationsDrawer = findViewById(R.id.equationsDrawer);
        equationsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets inset) {
                return inset;
            }
        });

        // While one drawer is open, the other is locked closed. Closing either one unlocks both
        // and resets the contents of the drawer that closed.
        drawerLayout = findViewById(R.id.drawer_top_level);
        drawerLayout.addDrawerListener(
                new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);
                        if (view.getId() == R.id.settingsDrawer) {
                            settingsMenu.resetItemsAndScrollTop();
                        } else {
                            equationsPanel.resetAll();
                        }

                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }

                    @Override
                    public void onDrawerOpened(View view) {
                        super.onDrawerOpened(view);
                        View focusView;
                        if (view.getId() == R.id.settingsDrawer) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, equationsDrawer);
                            // In touch mode no view is focused. Otherwise focus moves into the
                            // opened drawer, to the language item or to the first equation row.
                            if (drawerLayout.isInTouchMode()) {
                                return;
                            }
                            focusView = findViewById(R.id.language);
                        } else {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, settingsDrawer);
                            if (drawerLayout.isInTouchMode()) {
                                return;
                            }
                            focusView = equationsPanel.elements[0];
                        }
                        focusView.requestFocus();
                    }

                    @Override
                    public void onDrawerSlide(View view, float slideOffset) {
                        // The sliding drawer is brought to the front on every slide step, so it
                        // draws above the other drawer.
                        drawerLayout.bringChildToFront(view);
                        drawerLayout.requestLayout();
                    }
                });
        actionBarAnimator.setDuration(40L);
        actionBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.action_bar).getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                findViewById(R.id.action_bar).setLayoutParams(layoutParams);
            }
        });
        zoomAnimator.setDuration(200L);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float fraction;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // fraction runs from 1 to 0 and moves each bound from its start value to its
                // default. Each frame redraws the axes and does a quick build only; refinement is
                // left to the end listener.
                fraction = (Float) animation.getAnimatedValue();
                xMin = targetXMin + fraction * deltaXMin;
                xMax = targetXMax + fraction * deltaXMax;
                yMin = targetYMin + fraction * deltaYMin;
                yMax = targetYMax + fraction * deltaYMax;
                zMin = targetZMin + fraction * deltaZMin;
                zMax = targetZMax + fraction * deltaZMax;
                xSlider.setRange(xMin, xMax);
                ySlider.setRange(yMin, yMax);
                zSlider.setRange(zMin, zMax);
                zSlider2.setRange(zMin, zMax);
                drawGraph();
                rebuildGraphBuffers();
            }
        });
        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end sets each bound to its target, sets the sliders again, and then lets
                // refreshAxes refine the meshes at the final ranges.
                super.onAnimationEnd(animation);
                xMin = targetXMin;
                xMax = targetXMax;
                yMin = targetYMin;
                yMax = targetYMax;
                zMin = targetZMin;
                zMax = targetZMax;
                xSlider.setRange(xMin, xMax);
                ySlider.setRange(yMin, yMax);
                zSlider.setRange(zMin, zMax);
                zSlider2.setRange(zMin, zMax);
                drawGraph();
                refreshAxes();
            }
        });
        fabMainAnimator.setDuration(animationDuration);
        fabSecondAnimator.setDuration(animationDuration * 2L);
        fabMainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                activeFabMain.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        fabSecondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                activeFabSecond.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        // On close, each end listener marks its animator done, and the later of the two hides the
        // extra buttons; on open nothing is hidden. In both cases focus is relinked, since the set
        // of visible buttons changed.
        fabMainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                KeyFeedback.playKeyFeedback();
                if (!fabMenuOpen) {
                    fabMainReady = true;
                    if (fabSecondReady) {
                        hideFabs();
                    }
                }
                updateFocusOrder();
            }
        });
        fabSecondAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                KeyFeedback.playKeyFeedback();
                if (!fabMenuOpen) {
                    fabSecondReady = true;
                    if (fabMainReady) {
                        hideFabs();
                    }
                }
                updateFocusOrder();
            }
        });

        fabMain = findViewById(R.id.fab);
        fabSecond = findViewById(R.id.fab1);
        fabThird = findViewById(R.id.fab2);
        switch (appSettings.actionButtonTypeFz) {
            case 2:
                fabThird.bringToFront();
                break;
            case 1:
                fabSecond.bringToFront();
                break;
            case 0:
                fabMain.bringToFront();
                break;
        }
        // With the buttons on, only the one of the stored type is shown, and the two button
        // options in the settings menu are visible. With the buttons off, all three are hidden
        // along with those options.
        if (appSettings.showActionButtonFz) {
            switch (appSettings.actionButtonTypeFz) {
                case 2:
                    fabMain.hide();
                    fabSecond.hide();
                    fabThird.show();
                    break;
                case 1:
                    fabMain.hide();
                    fabSecond.show();
                    fabThird.hide();
                    break;
                case 0:
                    fabMain.show();
                    fabSecond.hide();
                    fabThird.hide();
                    break;
            }
            settingsMenu.findViewById(R.id.fabFunc).setVisibility(View.VISIBLE);
            settingsMenu.findViewById(R.id.fabLongPress).setVisibility(View.VISIBLE);

        } else {
            fabMain.hide();
            fabSecond.hide();
            fabThird.hide();
            settingsMenu.findViewById(R.id.fabFunc).setVisibility(View.GONE);
            settingsMenu.findViewById(R.id.fabLongPress).setVisibility(View.GONE);
        }
        fabMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other state, including an open menu whose longPressFabAction is not 1,
                // the tap runs this button's action, here the zoom back to the default ranges.
                if (fabMenuOpen && appSettings.longPressFabAction == 1) {
                    // picks this button as the visible action button
                    appSettings.actionButtonTypeFz = 0;
                    fabMain.bringToFront();
                    settingsMenu.getItemById(R.id.fabFunc).setValueTextIndex(0);
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                } else {
                    startZoomAnimation();
                }
            }
        });
        fabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabMenuOpen && appSettings.longPressFabAction == 1) {
                    appSettings.actionButtonTypeFz = 1;
                    fabSecond.bringToFront();
                    settingsMenu.getItemById(R.id.fabFunc).setValueTextIndex(1);
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                } else {
                    // fabSecond's own action saves the graph images, or asks for a folder first.
                    onGraphFabClick();
                }
            }
        });
        fabThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabMenuOpen && appSettings.longPressFabAction == 1) {
                    appSettings.actionButtonTypeFz = 2;
                    fabThird.bringToFront();
                    settingsMenu.getItemById(R.id.fabFunc).setValueTextIndex(2);
                    KeyFeedback.playKeyFeedback();
                    toggleFabMenu();
                } else {
                    // fabThird's own action resets its icon and redraws at the current ranges.
                    onThirdFabClick();
                }
            }
        });
        // Each button gets its own long-click listener, which acts only for the button of the
        // current type.
        fabMain.setOnLongClickListener(new FabLongClickListener());
        fabSecond.setOnLongClickListener(new FabLongClickListener());
        fabThird.setOnLongClickListener(new FabLongClickListener());
        // stepSize starts from the saved ambient light, and onSliderChanged keeps it in step
        // afterwards.
        stepSize = appSettings.ambientLightFz;
        refreshGraphColors();
        refreshAmbientLight();
        localeHelper.applyFunctionZTitles(this);
        localeHelper.setupFunctionZOptions(this);
        themeColors.applyTheme(this);

        topLevelFrame.getViewTreeObserver().addOnGlobalLayoutListener(new FunctionZLayoutListener(this));
        // the saved equations are drawn as the screen opens
        refreshAxes();
    }

    /**
     * Saves the view ranges, settings, equation texts and colours, with commit writing them before
     * onPause returns, and stops the refinement task. Flings are stopped first, so the ranges
     * copied into appSettings are final.
     */
    @Override
    protected void onPause() {
        super.onPause();
        xSlider.stopFling();
        ySlider.stopFling();
        zSlider.stopFling();
        appSettings.x1fZ = xMin;
        appSettings.x2fZ = xMax;
        appSettings.y1fZ = yMin;
        appSettings.y2fZ = yMax;
        appSettings.z1fZ = zMin;
        appSettings.z2fZ = zMax;
        appSettings.save(this);
        SharedPreferences.Editor se = appSettings.getEditor(FunctionZActivity.this);
        equationsPanel.saveComplexEquations(se);
        themeColors.saveFunctionZColors(se);
        se.commit();
        // The task is stopped last, once the ranges it reads have been saved.
        if (graphUpdateTask != null) {
            graphUpdateTask.stopRequested = true;
        }
    }

    /**
     * Focus links are set again each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSliderFocus();
        updateFocusOrder();
    }

    /**
     * KeyFeedback is held, and both GL surfaces run, only between onStart and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        KeyFeedback.acquire(this);
        topGraphView.onResume();
        bottomGraphView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyFeedback.release();
        topGraphView.onPause();
        bottomGraphView.onPause();
    }

    public void settingsPress(View view) {
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(settingsDrawer);
    }

    /**
     * Runs for the reset-colours dialog opened with mode 0. A confirmed reset applies the theme as
     * onCreate does, pushes the background, axes and surface colours to both renderers, and
     * commits the colours.
     */
    @Override
    public void onConfirmResult(boolean success, int mode) {
        if (mode == 0 && success) {
            themeColors.applyTheme2(this);
            themeColors.applyTheme(this);
            topGraphView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GlRenderer renderer = topGraphView.renderer;
                    renderer.backgroundColor = themeColors.backgroundColor4;
                    renderer.applyBackgroundColor();
                }
            });
            bottomGraphView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GlRenderer renderer = bottomGraphView.renderer;
                    renderer.backgroundColor = themeColors.backgroundColor4;
                    renderer.applyBackgroundColor();
                }
            });
            xSlider.updateTicks();
            ySlider.updateTicks();
            zSlider.updateTicks();
            zSlider2.updateTicks();
            refreshGraphColors();
            drawGraph();
            setupViews();
            SharedPreferences.Editor se = appSettings.getEditor(this);
            themeColors.saveFunctionZColors(se);
            se.commit();
        }
    }

    /**
     * Slides the two extra buttons out or back. Which two depends on actionButtonTypeFz, and they
     * are chosen and shown only when opening, so closing animates the same pair.
     */
    public void toggleFabMenu() {
        fabMainReady = false;
        fabSecondReady = false;
        if (fabMenuOpen) {
            // Opening moves the first extra button to -72 and the second to -144, both scaled by
            // UnitScale.scaleUp. Closing runs the same values in reverse.
            fabMainAnimator.setFloatValues(UnitScale.scaleUp(-72.0f), 0.0f);
            fabSecondAnimator.setFloatValues(UnitScale.scaleUp(-144.0f), 0.0f);
        } else {
            fabMainAnimator.setFloatValues(0.0f, UnitScale.scaleUp(-72.0f));
            fabSecondAnimator.setFloatValues(0.0f, UnitScale.scaleUp(-144.0f));
            switch (appSettings.actionButtonTypeFz) {
                case 2:
                    activeFabMain = fabMain;
                    activeFabSecond = fabSecond;
                    fabMain.show();
                    fabSecond.show();
                    break;
                case 1:
                    activeFabMain = fabMain;
                    activeFabSecond = fabThird;
                    fabMain.show();
                    fabThird.show();
                    break;
                case 0:
                    activeFabMain = fabSecond;
                    activeFabSecond = fabThird;
                    fabSecond.show();
                    fabThird.show();
                    break;
            }
        }
        // The state flips before the animators start, so their end listeners see the new state.
        fabMenuOpen = !fabMenuOpen;
        fabMainAnimator.start();
        fabSecondAnimator.start();
    }

    /**
     * Hides the two buttons that are not of the current type and clears the references the fab
     * animators move. It is called only from the end listeners, once both closing animations have
     * ended.
     */
    public void hideFabs() {
        switch (appSettings.actionButtonTypeFz) {
            case 2:
                fabMain.hide();
                fabSecond.hide();
                break;
            case 1:
                fabMain.hide();
                fabThird.hide();
                break;
            case 0:
                fabSecond.hide();
                fabThird.hide();
                break;
        }
        activeFabMain = null;
        activeFabSecond = null;
    }

    /**
     * Turns the focus mark of the matching overlay on or off as a graph holder gains or loses
     * focus.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.graph3dview) {
                overlay.setFocusDraw(hasFocus);
            }

            if (v.getId() == R.id.graph3dview2) {
                overlay2.setFocusDraw(hasFocus);
            }
        }
    }

    /**
     * Handles keys on a focused graph holder: + and - zoom, Shift with the arrows rotates or
     * tilts, and the Shift keys show the selection mark. It returns false on every path, so the
     * key is never consumed here.
     */
    class GraphKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Either the key code or the typed character counts, so both the numpad key and a +
            // typed on the main keyboard zoom. Only ACTION_DOWN acts, and held keys repeat as
            // further downs.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ADD || (event.getUnicodeChar() == (int) '+')) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (view.getId() == R.id.graph3dview) {
                    selectedGraphView = topGraphView;
                } else {
                    selectedGraphView = bottomGraphView;
                }
                selectedGraphView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // + passes -0.2 and - passes +0.2 to zoomBy, the same pairing the mouse
                        // wheel uses.
                        selectedGraphView.renderer.zoomBy(-0.2f);
                        selectedGraphView.requestRender();
                    }
                });
            }
            if ((event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_SUBTRACT || (event.getUnicodeChar() == (int) '-')) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (view.getId() == R.id.graph3dview) {
                    selectedGraphView = topGraphView;
                } else {
                    selectedGraphView = bottomGraphView;
                }
                selectedGraphView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        selectedGraphView.renderer.zoomBy(0.2f);
                        selectedGraphView.requestRender();
                    }
                });
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // hasModifiers asks for Shift alone, so with Ctrl or Alt also held nothing is
                    // rotated.
                    if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (view.getId() == R.id.graph3dview) {
                                selectedGraphView = topGraphView;
                            } else {
                                selectedGraphView = bottomGraphView;
                            }
                            selectedGraphView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    // Left and right turn by ±0.1 with rotateY; up and down turn
                                    // by ±0.1 with tiltX.
                                    selectedGraphView.renderer.rotateY(0.1f);
                                    selectedGraphView.requestRender();
                                }
                            });
                            return false;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (view.getId() == R.id.graph3dview) {
                                selectedGraphView = topGraphView;
                            } else {
                                selectedGraphView = bottomGraphView;
                            }
                            selectedGraphView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    selectedGraphView.renderer.rotateY(-0.1f);
                                    selectedGraphView.requestRender();
                                }
                            });
                            return false;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (view.getId() == R.id.graph3dview) {
                                selectedGraphView = topGraphView;
                            } else {
                                selectedGraphView = bottomGraphView;
                            }
                            selectedGraphView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    selectedGraphView.renderer.tiltX(0.1f);
                                    selectedGraphView.requestRender();
                                }
                            });
                            return false;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (view.getId() == R.id.graph3dview) {
                                selectedGraphView = topGraphView;
                            } else {
                                selectedGraphView = bottomGraphView;
                            }
                            selectedGraphView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    selectedGraphView.renderer.tiltX(-0.1f);
                                    selectedGraphView.requestRender();
                                }
                            });
                            return false;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                // Pressing Shift turns the selection mark on and releasing it turns the mark off,
                // so it shows while Shift is held.
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                case KeyEvent.KEYCODE_SHIFT_RIGHT: {
                    if (view.getId() == R.id.graph3dview) {
                        overlay.setSelectDraw(event.getAction() == KeyEvent.ACTION_DOWN);
                    } else {
                        overlay2.setSelectDraw(event.getAction() == KeyEvent.ACTION_DOWN);
                    }
                    break;
                }
            }
            return false;
        }
    }

    /**
     * Handles mouse-wheel zoom on a graph holder. A positive vertical scroll passes -0.2, a zero
     * or negative one passes +0.2, and the scroll is consumed; other generic motion is left to the
     * view.
     */
    class GraphMotionListener implements View.OnGenericMotionListener {

        @Override
        public boolean onGenericMotion(View v, final MotionEvent event) {
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_SCROLL:
                        float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                        if (v.getId() == R.id.graph3dview) {
                            selectedGraphView = topGraphView;
                        } else {
                            selectedGraphView = bottomGraphView;
                        }

                        if (vScroll > 0.0f) {
                            selectedGraphView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    selectedGraphView.renderer.zoomBy(-0.2f);
                                    selectedGraphView.requestRender();
                                }
                            });
                        } else {
                            selectedGraphView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    selectedGraphView.renderer.zoomBy(0.2f);
                                    selectedGraphView.requestRender();
                                }
                            });
                        }
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * A long press opens or closes the menu only on the button of the current type. A long press
     * on another button returns false and is left to the default handling.
     */
    public class FabLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            boolean flag = false;
            switch (appSettings.actionButtonTypeFz) {
                case 2:
                    flag = v.getId() == R.id.fab2;
                    break;
                case 1:
                    flag = v.getId() == R.id.fab1;
                    break;
                case 0:
                    flag = v.getId() == R.id.fab;
                    break;
            }
            if (!flag) {
                return false;
            } else {
                toggleFabMenu();
                return true;
            }
        }
    }

    // Refines the meshes step by step in the background while each step fits into the time budget.
    public class GraphUpdateTask extends ViewBase {

        /**
         * Buffers of the latest refined build for each equation and view, replaced at each step
         * that rebuilds that equation. step copies them into final locals before queueing.
         */
        FloatBuffer vertexA0Task;
        FloatBuffer normalA0Task;
        int lengthA0Task;
        FloatBuffer vertexA1Task;
        FloatBuffer normalA1Task;
        int lengthA1Task;
        FloatBuffer vertexB0Task;
        FloatBuffer normalB0Task;
        int lengthB0Task;
        FloatBuffer vertexB1Task;
        FloatBuffer normalB1Task;
        int lengthB1Task;
        FloatBuffer vertexC0Task;
        FloatBuffer normalC0Task;
        int lengthC0Task;
        FloatBuffer vertexC1Task;
        FloatBuffer normalC1Task;
        int lengthC1Task;
        FloatBuffer vertexD0Task;
        FloatBuffer normalD0Task;
        int lengthD0Task;
        FloatBuffer vertexD1Task;
        FloatBuffer normalD1Task;
        int lengthD1Task;
        FloatBuffer vertexE0Task;
        FloatBuffer normalE0Task;
        int lengthE0Task;
        FloatBuffer vertexE1Task;
        FloatBuffer normalE1Task;
        int lengthE1Task;

        /**
         * Scratch arrays of the last refined mesh, reused for each equation within a step.
         */
        float[][] samples = null;

        /**
         * Whether each equation was rebuilt in the current step. They start true, so the first
         * step does not raise the budget.
         */
        boolean activeA = true;
        boolean activeB = true;
        boolean activeC = true;
        boolean activeD = true;
        boolean activeE = true;

        /**
         * Clones taken from equationA to equationE when the task is made; later replacements of
         * those fields do not reach this run.
         */
        TreeBuilder treeA;
        TreeBuilder treeB;
        TreeBuilder treeC;
        TreeBuilder treeD;
        TreeBuilder treeE;

        /**
         * Point count per side for each equation's next refined build: 60, 110, 150 or 200.
         */
        int pointsA;
        int pointsB;
        int pointsC;
        int pointsD;
        int pointsE;

        /**
         * Whether each equation still has a step to go. It is cleared after a build at 200 points,
         * or when the equation is off or unparsed.
         */
        boolean refineA;
        boolean refineB;
        boolean refineC;
        boolean refineD;
        boolean refineE;

        /**
         * Milliseconds per grid point from the last quick build. They are not measured again
         * during refinement, so every prediction uses the same rate.
         */
        double costA;
        double costB;
        double costC;
        double costD;
        double costE;

        /**
         * Allowed predicted time in milliseconds for one build. It starts at twice sampleCount and
         * grows by budgetStep, one sampleCount, before each step that follows a step which built
         * nothing.
         */
        double budget;
        double budgetStep;

        /**
         * Copies the trees, point counts and timings of the quick build that refreshAxes has just
         * run.
         */
        GraphUpdateTask() {
            if (equationA != null) {
                treeA = equationA.clone();
            } else {
                treeA = null;
            }
            if (equationB != null) {
                treeB = equationB.clone();
            } else {
                treeB = null;
            }
            if (equationC != null) {
                treeC = equationC.clone();
            } else {
                treeC = null;
            }
            if (equationD != null) {
                treeD = equationD.clone();
            } else {
                treeD = null;
            }
            if (equationE != null) {
                treeE = equationE.clone();
            } else {
                treeE = null;
            }

            pointsA = pointCountA;
            pointsB = pointCountB;
            pointsC = pointCountC;
            pointsD = pointCountD;
            pointsE = pointCountE;

            // An equation already at 200 points needs no refinement. The others skip to the next
            // tier above their quick-build count.
            refineA = pointsA < 200;
            refineB = pointsB < 200;
            refineC = pointsC < 200;
            refineD = pointsD < 200;
            refineE = pointsE < 200;

            // A quick build of 30 points refines first at 60, one of 67 at 110, and one of 150 or
            // more goes straight to 200.
            pointsA = pointCountFor(pointsA);
            pointsB = pointCountFor(pointsB);
            pointsC = pointCountFor(pointsC);
            pointsD = pointCountFor(pointsD);
            pointsE = pointCountFor(pointsE);

            costA = timeA;
            costB = timeB;
            costC = timeC;
            costD = timeD;
            costE = timeE;

            budget = sampleCount * 2;
            budgetStep = sampleCount;
        }

        /**
         * Maps a count to the next tier: below 60 becomes 60, 60 to 109 becomes 110, 110 to 149
         * becomes 150, and 150 or more becomes 200.
         */
        public int pointCountFor(int previous) {
            if (previous < 60) {
                return 60;
            } else if (previous < 110) {
                return 110;
            } else if (previous < 150) {
                return 150;
            } else {
                return 200;
            }
        }

        /**
         * Steps until no equation needs refining or a stop is requested. An Error thrown in a
         * step, such as an OutOfMemoryError while allocating the direct buffers, ends the task
         * without a report.
         */
        @Override
        public void run() {
            try {
                while ((refineA || refineB || refineC || refineD || refineE) && !stopRequested) {
                    step();
                    if (stopRequested) {
                        break;
                    }
                }
            } catch (Error error) {
            }
        }

        /**
         * One pass over A to E. Each refining equation is built at its next point count if cost ×
         * points² fits the budget, and the new meshes are queued to both surfaces at the end.
         */
        public void step() {
            // When the previous step built nothing, the budget grows by one sampleCount. With cost
            // 0.011 ms and 110 points the prediction is 134 ms, so a budget of 100 skips it once
            // and the next budget, 150, lets it through.
            if (!activeA && !activeB && !activeC && !activeD && !activeE) {
                budget += budgetStep;
            }
            activeA = refineA;
            activeB = refineB;
            activeC = refineC;
            activeD = refineD;
            activeE = refineE;

            if (treeA != null && appSettings.checkedAComp && refineA) {
                // An equation whose prediction does not fit keeps refineA but is inactive this
                // step, so it is tried again with the next budget.
                if (costA * pointsA * pointsA < budget) {
                    // The ranges are read from the activity at build time, not copied into the
                    // task.
                    samples = DistributionMath.buildSurfaceMesh(treeA, xMin, yMin, zMin, xMax, yMax, zMax, pointsA, appSettings.compPolGraph);
                    // A build at 200 points is the last one for this equation.
                    if (pointsA == 200) {
                        refineA = false;
                    }
                } else {
                    activeA = false;
                }

                if (activeA) {
                    // After a build the count moves one tier up. At 200 it stays 200, since
                    // refinement ends there.
                    pointsA = pointCountFor(pointsA);

                    vertexA0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexA0Task.put(samples[0]).position(0);
                    lengthA0Task = samples[0].length;
                    samples[0] = DistributionMath.computeTriangleNormals(samples[0]);
                    normalA0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalA0Task.put(samples[0]).position(0);


                    vertexA1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexA1Task.put(samples[1]).position(0);
                    lengthA1Task = samples[1].length;
                    samples[1] = DistributionMath.computeTriangleNormals(samples[1]);
                    normalA1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalA1Task.put(samples[1]).position(0);
                }
            } else {
                // An unparsed or unticked equation stops refining for the whole run. Ticking it
                // later goes through refreshAxes, which starts a new task.
                refineA = false;
            }

            if (treeB != null && appSettings.checkedBComp && refineB) {
                if (costB * pointsB * pointsB < budget) {
                    samples = DistributionMath.buildSurfaceMesh(treeB, xMin, yMin, zMin, xMax, yMax, zMax, pointsB, appSettings.compPolGraph);
                    if (pointsB == 200) {
                        refineB = false;
                    }
                } else {
                    activeB = false;
                }

                if (activeB) {
                    pointsB = pointCountFor(pointsB);

                    vertexB0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexB0Task.put(samples[0]).position(0);
                    lengthB0Task = samples[0].length;
                    samples[0] = DistributionMath.computeTriangleNormals(samples[0]);
                    normalB0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalB0Task.put(samples[0]).position(0);


                    vertexB1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexB1Task.put(samples[1]).position(0);
                    lengthB1Task = samples[1].length;
                    samples[1] = DistributionMath.computeTriangleNormals(samples[1]);
                    normalB1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalB1Task.put(samples[1]).position(0);
                }
            } else {
                refineB = false;
            }

            if (treeC != null && appSettings.checkedCComp && refineC) {
                if (costC * pointsC * pointsC < budget) {
                    samples = DistributionMath.buildSurfaceMesh(treeC, xMin, yMin, zMin, xMax, yMax, zMax, pointsC, appSettings.compPolGraph);
                    if (pointsC == 200) {
                        refineC = false;
                    }
                } else {
                    activeC = false;
                }
                if (activeC) {
                    pointsC = pointCountFor(pointsC);

                    vertexC0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexC0Task.put(samples[0]).position(0);
                    lengthC0Task = samples[0].length;
                    samples[0] = DistributionMath.computeTriangleNormals(samples[0]);
                    normalC0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalC0Task.put(samples[0]).position(0);


                    vertexC1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexC1Task.put(samples[1]).position(0);
                    lengthC1Task = samples[1].length;
                    samples[1] = DistributionMath.computeTriangleNormals(samples[1]);
                    normalC1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalC1Task.put(samples[1]).position(0);
                }
            } else {
                refineC = false;
            }

            if (treeD != null && appSettings.checkedDComp && refineD) {
                if (costD * pointsD * pointsD < budget) {
                    samples = DistributionMath.buildSurfaceMesh(treeD, xMin, yMin, zMin, xMax, yMax, zMax, pointsD, appSettings.compPolGraph);
                    if (pointsD == 200) {
                        refineD = false;
                    }
                } else {
                    activeD = false;
                }

                if (activeD) {
                    pointsD = pointCountFor(pointsD);

                    vertexD0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexD0Task.put(samples[0]).position(0);
                    lengthD0Task = samples[0].length;
                    samples[0] = DistributionMath.computeTriangleNormals(samples[0]);
                    normalD0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalD0Task.put(samples[0]).position(0);


                    vertexD1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexD1Task.put(samples[1]).position(0);
                    lengthD1Task = samples[1].length;
                    samples[1] = DistributionMath.computeTriangleNormals(samples[1]);
                    normalD1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalD1Task.put(samples[1]).position(0);
                }
            } else {
                refineD = false;
            }

            if (treeE != null && appSettings.checkedEComp && refineE) {
                if (costE * pointsE * pointsE < budget) {
                    samples = DistributionMath.buildSurfaceMesh(treeE, xMin, yMin, zMin, xMax, yMax, zMax, pointsE, appSettings.compPolGraph);
                    if (pointsE == 200) {
                        refineE = false;
                    }
                } else {
                    activeE = false;
                }

                if (activeE) {
                    pointsE = pointCountFor(pointsE);

                    vertexE0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexE0Task.put(samples[0]).position(0);
                    lengthE0Task = samples[0].length;
                    samples[0] = DistributionMath.computeTriangleNormals(samples[0]);
                    normalE0Task = ByteBuffer.allocateDirect(samples[0].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalE0Task.put(samples[0]).position(0);


                    vertexE1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexE1Task.put(samples[1]).position(0);
                    lengthE1Task = samples[1].length;
                    samples[1] = DistributionMath.computeTriangleNormals(samples[1]);
                    normalE1Task = ByteBuffer.allocateDirect(samples[1].length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    normalE1Task.put(samples[1]).position(0);
                }
            } else {
                refineE = false;
            }

            // A stop that arrives during this step's builds discards them before anything is
            // queued.
            if (stopRequested) {
                return;
            }

            // Only equations rebuilt in this step are set on the renderers, so the others keep
            // their earlier meshes.
            final boolean hasA = activeA;
            final boolean hasB = activeB;
            final boolean hasC = activeC;
            final boolean hasD = activeD;
            final boolean hasE = activeE;
            // the next step rewrites the fields while the GL thread may not yet have run these runnables
            final FloatBuffer vA0 = vertexA0Task, vB0 = vertexB0Task, vC0 = vertexC0Task, vD0 = vertexD0Task, vE0 = vertexE0Task;
            final FloatBuffer nA0 = normalA0Task, nB0 = normalB0Task, nC0 = normalC0Task, nD0 = normalD0Task, nE0 = normalE0Task;
            final int lA0 = lengthA0Task, lB0 = lengthB0Task, lC0 = lengthC0Task, lD0 = lengthD0Task, lE0 = lengthE0Task;
            final FloatBuffer vA1 = vertexA1Task, vB1 = vertexB1Task, vC1 = vertexC1Task, vD1 = vertexD1Task, vE1 = vertexE1Task;
            final FloatBuffer nA1 = normalA1Task, nB1 = normalB1Task, nC1 = normalC1Task, nD1 = normalD1Task, nE1 = normalE1Task;
            final int lA1 = lengthA1Task, lB1 = lengthB1Task, lC1 = lengthC1Task, lD1 = lengthD1Task, lE1 = lengthE1Task;

            // A step that built nothing queues nothing and requests no frame.
            if (hasA || hasB || hasC || hasD || hasE) {
                topGraphView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // A rebuild sets stopRequested before queueing its own meshes, which then win.
                        if (stopRequested) {
                            return;
                        }
                        if (hasA) {
                            topGraphView.renderer.setSurfaceA(vA0, nA0, lA0);
                        }
                        if (hasB) {
                            topGraphView.renderer.setSurfaceB(vB0, nB0, lB0);
                        }
                        if (hasC) {
                            topGraphView.renderer.setSurfaceC(vC0, nC0, lC0);
                        }
                        if (hasD) {
                            topGraphView.renderer.setSurfaceD(vD0, nD0, lD0);
                        }
                        if (hasE) {
                            topGraphView.renderer.setSurfaceE(vE0, nE0, lE0);
                        }
                    }
                });

                bottomGraphView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (stopRequested) {
                            return;
                        }
                        if (hasA) {
                            bottomGraphView.renderer.setSurfaceA(vA1, nA1, lA1);
                        }
                        if (hasB) {
                            bottomGraphView.renderer.setSurfaceB(vB1, nB1, lB1);
                        }
                        if (hasC) {
                            bottomGraphView.renderer.setSurfaceC(vC1, nC1, lC1);
                        }
                        if (hasD) {
                            bottomGraphView.renderer.setSurfaceD(vD1, nD1, lD1);
                        }
                        if (hasE) {
                            bottomGraphView.renderer.setSurfaceE(vE1, nE1, lE1);
                        }
                    }
                });

                topGraphView.requestRender();
                bottomGraphView.requestRender();
            }
        }
    }
}
