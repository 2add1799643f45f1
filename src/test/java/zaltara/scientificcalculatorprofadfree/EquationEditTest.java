package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The graph screen opens the equation editor for one of its curves (a long press on the equation
 * in its bar); what is typed there comes back to that curve.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EquationEditTest {

    GraphActivity graph;
    ShadowActivity.IntentForResult started;

    EquationEditActivity openEditor(int index) throws Exception {
        graph = (GraphActivity) StartTest.start(1);
        graph.onEquationMoved(index, false);
        started = shadowOf(graph).getNextStartedActivityForResult();
        EquationEditActivity editor = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup().get();
        idle();
        return editor;
    }

    /** Frames run one a step, so a popup's show animation needs a few. */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    void press(EquationEditActivity editor, int... keys) {
        for (int id : keys) {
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
        press(editor, 12);
        assertTrue(editor.isFinishing());
        ShadowActivity result = shadowOf(editor);
        shadowOf(graph).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        graph.calcThread.join(5000);
        idle();
        StartTest.writeScreen(graph);
        assertEquals(editor.equationText, graph.topBar.texts[0]);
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
        assertEquals("\ueb86\ue959\u1edb\u231f\ue963", editor.equationText);
        assertFalse(fx.isShown());
    }

    @Test
    public void backLeavesTheCurveAsItWas() throws Exception {
        EquationEditActivity editor = openEditor(2);
        String before = graph.topBar.texts[2];
        press(editor, 7);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        ShadowActivity result = shadowOf(editor);
        shadowOf(graph).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertEquals(before, graph.topBar.texts[2]);
    }
}
