/*
 * Drives the equation editor as the graph, 3D graph, f(z) and table screens use it. openEditor
 * starts a screen, taps one of its equations through its EquationsListener, and builds the editor
 * from the intent that tap started for a result. A test then types key ids, and handBack passes
 * the editor's result code and intent to the screen as the answer to that same request. Assertions
 * read the screen's bar texts, its parsed trees, a computed table cell or a redrawn bitmap.
 * Settings are wiped before and after each test.
 */
package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import RennoRa.Equations;
import TablePackage.Table;
import app.cache.RingCache;

/**
 * The graph, 3D graph, f(z) and table screens open the equation editor for one of their equations
 * (a long press on the equation in their bar); what is typed there comes back to that equation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EquationEditTest {

    /**
     * Set only when the started screen is a GraphActivity; each JUnit test has its own instance,
     * so it is null for the other screens.
     */
    GraphActivity graph;
    Activity screen;
    /**
     * Kept so that handBack can answer the exact request the tap made.
     */
    ShadowActivity.IntentForResult started;

    /** Each test starts as a fresh install: no settings from an earlier test class. */
    @Before
    public void freshInstall() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    EquationEditActivity openEditor(int index) throws Exception {
        // Screen 1 is the one whose editor the graph tests use through the graph field.
        return openEditor(1, index);
    }

    EquationEditActivity openEditor(int screenIndex, int index) throws Exception {
        screen = StartTest.start(screenIndex);
        if (screen instanceof GraphActivity) graph = (GraphActivity) screen;
        ((Equations.EquationsListener) screen).onEquationTapped(index, false);
        // The tap must start an activity for a result, or started is null and the next line
        // throws.
        started = shadowOf(screen).getNextStartedActivityForResult();
        EquationEditActivity editor = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup().get();
        // Lets the editor's first frames and any show animation run before keys are pressed.
        idle();
        return editor;
    }

    /** Hands what the editor finished with back to the screen that opened it. */
    ShadowActivity handBack(EquationEditActivity editor) {
        // The result code and intent are only meaningful once the editor has finished.
        assertTrue(editor.isFinishing());
        ShadowActivity result = shadowOf(editor);
        shadowOf(screen).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        return result;
    }

    static Bitmap draw(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Frames run one a step, so a popup's show animation needs a few. */
    static void idle() {
        // Five steps of 100 ms give 500 ms of main-looper time.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    void press(EquationEditActivity editor, int... keys) {
        for (int id : keys) {
            // The 1 is the key's plain action; functionDialogTypesAFunctionOfX passes 2 to pick
            // the label over the key instead.
            editor.onKeyAction(editor.keyboard.findKey(id), 1);
        }
    }

    @Test
    public void typedEquationIsDrawnOnTheGraph() throws Exception {
        EquationEditActivity editor = openEditor(0);
        // y, over the equals sign, 2 × x
        press(editor, 41, 20, 2, 16, 43);
        StartTest.writeScreen(editor);
        assertEquals("\ueb86\ue900\u231f2\u00d7\ue8e7\ue963", editor.equationText);
        // Key 12 ends the editing; handBack checks that the editor is finishing.
        press(editor, 12);
        handBack(editor);
        // The bounded join waits for the graph to parse the returned equation. If it takes longer
        // than 5 s, the checks below can fail.
        graph.calcThread.join(5000);
        idle();
        StartTest.writeScreen(graph);
        assertEquals(editor.equationText, graph.topBar.texts[0]);
        // With x at 3 and the other inputs at 0 the parsed tree gives 6, the value of 2 × 3.
        assertEquals(6.0, graph.trees[0].root.evaluate(3, 0, 0, false), 1e-12);
    }

    @Test
    public void functionDialogTypesAFunctionOfX() throws Exception {
        EquationEditActivity editor = openEditor(1);
        // the fn label over the percent key
        editor.onKeyAction(editor.keyboard.findKey(21), 2);
        idle();
        StartTest.writeScreen(editor);
        View fx = editor.findViewById(R.id.dialogfx);
        assertTrue(fx.isShown());
        assertTrue(((View) fx.getParent()).getBackground() != null);
        fx.performClick();
        idle();
        // Picking f(x) types a template into the equation and closes the dialog, as the next check
        // shows.
        assertEquals("\ueb86\ue959\u1edb\u231f\ue963", editor.equationText);
        assertFalse(fx.isShown());
    }

    @Test
    public void backLeavesTheCurveAsItWas() throws Exception {
        EquationEditActivity editor = openEditor(2);
        // Read before any typing so that the cancelled edit can be compared with it.
        String before = graph.topBar.texts[2];
        press(editor, 7);
        editor.onBackPressed();
        ShadowActivity result = handBack(editor);
        // Back ends the editor with RESULT_CANCELED, so the screen keeps its old curve.
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertEquals(before, graph.topBar.texts[2]);
    }

    @Test
    public void typedSurfaceIsDrawnIn3D() throws Exception {
        EquationEditActivity editor = openEditor(2, 0);
        // z, over the equals sign, x × y
        press(editor, 42, 20, 43, 16, 41);
        StartTest.writeScreen(editor);
        assertEquals("\ueb86\ue8fa\u231f\ue8e7\u00d7\ue900\ue963", editor.equationText);
        press(editor, 12);
        Graph3DActivity graph3D = (Graph3DActivity) screen;
        // Drawn before the result comes back, so the comparison at the end shows that the new
        // surface changed pixels.
        Bitmap before = draw(graph3D.surfaceView);
        handBack(editor);
        // The 3D screen rebuilds its mesh on this thread; the join bounds the wait at 5 s.
        graph3D.meshThread.join(5000);
        idle();
        StartTest.writeScreen(graph3D);
        assertEquals(editor.equationText, graph3D.graphPanel.texts[0]);
        // z − x·y at x 2, y 3, z 7
        assertEquals(1.0, graph3D.trees[0].root.evaluate(2, 3, 7, false), 1e-12);
        assertFalse(draw(graph3D.surfaceView).sameAs(before));
    }

    @Test
    public void typedFunctionOfZIsDrawn() throws Exception {
        EquationEditActivity editor = openEditor(3, 0);
        // z × 2
        press(editor, 42, 16, 2);
        assertEquals("\ueb89\ue92b\u00d72\ue963", editor.equationText);
        press(editor, 12);
        FunctionZActivity functionZ = (FunctionZActivity) screen;
        Bitmap before = draw(functionZ.topGraphView);
        handBack(editor);
        functionZ.graphUpdateTask.join(5000);
        idle();
        StartTest.writeScreen(functionZ);
        assertEquals(editor.equationText, functionZ.equationsPanel.texts[0]);
        assertFalse(draw(functionZ.topGraphView).sameAs(before));
    }

    @Test
    public void typedEquationFillsATableColumn() throws Exception {
        EquationEditActivity editor = openEditor(5, 0);
        // x × 3
        press(editor, 43, 16, 3);
        assertEquals("\ueb8a\ue8e7\u00d73\ue963", editor.equationText);
        press(editor, 12);
        TableActivity table = (TableActivity) screen;
        // Before the result the table has one column; the returned equation adds a second.
        assertEquals(1, table.table.columnCount);
        handBack(editor);
        assertEquals(editor.equationText, table.equations.texts[0]);
        assertEquals(2, table.table.columnCount);
        // valueModel is private, so the computed cells are reached through reflection.
        Field model = Table.class.getDeclaredField("valueModel");
        model.setAccessible(true);
        RingCache values = (RingCache) model.get(table.table);
        // Values are filled in asynchronously. This polls for up to 50 rounds of idle(), each
        // giving 500 ms of looper time.
        for (int i = 0; i < 50 && values.get(4, 0) == null; i++) idle();
        StartTest.writeScreen(table);
        // 12 is x × 3 at x 4.
        assertEquals(12.0, values.get(4, 0).toDouble(), 1e-12);
    }

    @Test
    public void iterativeStartValueOffersNoGraphType() throws Exception {
        // an iterative table: its start value (entry 5) is edited as type 7, which a graph
        // type would overwrite with a graph's template
        Application app = RuntimeEnvironment.getApplication();
        // Written before the screen starts so that the table opens as the iterative type.
        app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit().putInt("tableType", 1).commit();
        EquationEditActivity editor = openEditor(5, 5);
        assertEquals(7, editor.equationType);
        assertEquals(View.GONE, editor.settingsMenu.getItemById(R.id.graphType).getVisibility());
    }
}
