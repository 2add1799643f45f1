package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import GraphPackage.Graph;
import RennoRa.Equations;
import SettingsPackage.SettingsOptions;
import app.theme.Constants;

/**
 * The graph screens as a user drives them: f(z)'s constant controller redraws an equation that
 * multiplies by the constant, the 2D graph's area selector finds points in a dragged area, the
 * graphs' action button held opens the other two, and the equation editor closes brackets inside
 * the equation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GraphScreensTest extends CalculatorSteps {
    /** A finger through the window on view v: down at the first point, on through the others, up at the last. */
    void touch(View v, float... xy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View decor = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < xy.length; k += 2) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, action, at[0] + xy[k], at[1] + xy[k + 1], 0));
            idle(100);
        }
    }

    void tapCentre(View v) {
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** Opens the editor on the screen's equation eq, presses the keys (mode 1) and hands the result back. */
    EquationEditActivity edit(int eq, int... keys) {
        ((Equations.EquationsListener) screen).onEquationTapped(eq, false);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        EquationEditActivity editor = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup().get();
        idle(500);
        for (int id : keys) {
            if (id == 29) {
                // π's second function lists the constants; its first button is a.
                editor.onKeyAction(editor.keyboard.findKey(29), 2);
                idle(500);
                editor.findViewById(R.id.dialoga).performClick();
                idle(500);
            } else {
                editor.onKeyAction(editor.keyboard.findKey(id), 1);
            }
        }
        editor.onKeyAction(editor.keyboard.findKey(12), 1);
        ShadowActivity result = shadowOf(editor);
        shadowOf(screen).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        idle(500);
        return editor;
    }

    static Bitmap picture(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void constantControllerRedrawsAnEquationMultiplyingByIt() throws Exception {
        FunctionZActivity fz = (FunctionZActivity) StartTest.start(3);
        screen = fz;
        // f(z) = a × z
        EquationEditActivity editor = edit(0, 29, 16, 42);
        assertEquals("\ueb89\uea69\u00d7\ue92b\ue963", editor.equationText);
        fz.graphUpdateTask.join(5000);
        idle(500);
        View plus = fz.constantController.findViewById(R.id.constPlus);
        assertTrue(plus.isShown());
        double a = Constants.variable11;
        Bitmap was = picture(fz.topGraphView);
        // The screen widens its header buttons' touch areas: the finger goes low on the button.
        touch(plus, plus.getWidth() / 2f, plus.getHeight() * 0.85f, plus.getWidth() / 2f, plus.getHeight() * 0.85f);
        fz.graphUpdateTask.join(5000);
        idle(1500);
        assertEquals(a + 1, Constants.variable11, 1e-9);
        // The surface is worked out with the new a, not the one folded in when it was typed.
        assertFalse(was.sameAs(picture(fz.topGraphView)));
    }

    /** Taps the settings row until it shows the option. */
    SettingsOptions choose(GraphActivity g, int id, int option) {
        SettingsOptions row = g.findViewById(id);
        g.settingsMenu.scrollTo(0, ((View) row.getParent()).getTop() + row.getTop() - 300);
        idle(100);
        for (int k = 0; k < 7 && row.getSelectedIndex() != option; k++) touch(row, row.getWidth() * 0.9f, row.getHeight() / 2f, row.getWidth() * 0.9f, row.getHeight() / 2f);
        return row;
    }

    /** Presses the area select button and drags on the graph from (x0, y0) to (x1, y1) in data units. */
    String selectArea(GraphActivity g, double x0, double y0, double x1, double y1) throws Exception {
        tapCentre(g.transformFab);
        Graph v = g.graphView;
        float[] p = new float[4];
        for (int k = 0; k < 2; k++) {
            p[2 * k] = (float) (((k == 0 ? x0 : x1) - g.xMin) / (g.xMax - g.xMin) * v.width);
            p[2 * k + 1] = (float) ((g.yMax - (k == 0 ? y0 : y1)) / (g.yMax - g.yMin) * v.height);
        }
        touch(v, p[0], p[1], (p[0] + p[2]) / 2, (p[1] + p[3]) / 2, p[2], p[3]);
        return coordinates(g);
    }

    /** The coordinates written beside the marked point. */
    static String coordinates(GraphActivity g) throws Exception {
        Field text = Graph.class.getDeclaredField("coordinateText");
        text.setAccessible(true);
        return (String) text.get(g.graphView);
    }

    @Test
    public void areaSelectMarksTheMinimumAndWhereCurvesCross() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        screen = g;
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        assertEquals(6, choose(g, R.id.areaSelect, 6).getSelectedIndex());
        g.drawerLayout.closeDrawers();
        idle(600);
        // y = x² − 4 and y = x; the editor leaves the chosen mode alone.
        edit(0, 41, 20, 43, 28, 15, 4);
        edit(1, 41, 20, 43);
        g.calcThread.join(5000);
        assertEquals(6, g.appSettings.graphBoxType);
        assertTrue(g.transformFab.isShown());
        assertEquals("(0 , -4)", selectArea(g, -3, -5, 3, -3));
        StartTest.writeScreen(g);
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(g, R.id.areaSelect, 0);
        g.drawerLayout.closeDrawers();
        idle(600);
        assertEquals("(2.5615528 , 2.5615528)", selectArea(g, 1, 1, 5, 4));
        assertEquals("A", g.toastText.getText().toString());
    }

    @Test
    public void gradientAreaSelectGivesTheSlopeOfAnAbsoluteValue() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        screen = g;
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(g, R.id.areaSelect, 5);
        g.drawerLayout.closeDrawers();
        idle(600);
        // y = |x|, the bars from the exponent key's third label; left of 0 it falls with slope −1
        g.onEquationTapped(0, false);
        ShadowActivity.IntentForResult started = shadowOf(g).getNextStartedActivityForResult();
        EquationEditActivity editor = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup().get();
        idle(500);
        for (int[] key : new int[][] {{41, 1}, {20, 1}, {31, 3}, {43, 1}, {12, 1}})
            editor.onKeyAction(editor.keyboard.findKey(key[0]), key[1]);
        shadowOf(g).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(500);
        g.calcThread.join(5000);
        assertEquals("(-2 , 2)", selectArea(g, -3, 1, -1, 3));
        Field slope = Graph.class.getDeclaredField("traceValue");
        slope.setAccessible(true);
        assertEquals(-1, slope.getDouble(g.graphView), 0);
    }

    @Test
    public void placedCursorMovesAlongAndBetweenCurves() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        screen = g;
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(g, R.id.areaSelect, 4);
        g.drawerLayout.closeDrawers();
        idle(600);
        // y = x² − 4 and y = x, a view 20 wide: the right button steps x by 0.2, up goes to B
        edit(0, 41, 20, 43, 28, 15, 4);
        edit(1, 41, 20, 43);
        g.xMin = -10;
        g.xMax = 10;
        g.refreshAxes();
        g.calcThread.join(5000);
        assertEquals("(1 , -3)", selectArea(g, 0, -5, 2, 0));
        tapCentre(g.moveRightButton);
        tapCentre(g.moveUpButton);
        assertEquals("(1.2 , 1.2)", coordinates(g));
        assertEquals("B", g.toastText.getText().toString());
    }

    @Test
    public void actionButtonLongPressOpensTheButtonsAndATapPicksOne() throws Exception {
        hintsSeen(HINTS);
        GraphActivity g = (GraphActivity) StartTest.start(1);
        screen = g;
        idle(500);
        // the long press row's default, open to select: the shown button held opens the other two above it
        int shown = g.appSettings.actionButtonType, pick = (shown + 2) % 3;
        touch(g.fabs[shown], 700);
        assertTrue(g.fabs[pick].isShown() && g.fabs[(shown + 1) % 3].isShown());
        assertTrue(g.fabs[pick].getTranslationY() < 0 && g.fabs[(shown + 1) % 3].getTranslationY() < 0);
        tapCentre(g.fabs[pick]);
        idle(500);
        // picked, the only button, where the held one was
        assertEquals(pick, ((SettingsOptions) g.findViewById(R.id.fabFunc)).getSelectedIndex());
        for (int i = 0; i < 3; i++) assertEquals(i == pick, g.fabs[i].isShown());
        assertEquals(0, g.fabs[pick].getTranslationY(), 0);
        // the 3D graph's
        Graph3DActivity g3 = (Graph3DActivity) StartTest.start(2);
        screen = g3;
        idle(500);
        shown = g3.appSettings.actionButtonType3D;
        pick = (shown + 1) % 3;
        touch(g3.fabs[shown], 700);
        tapCentre(g3.fabs[pick]);
        idle(500);
        assertEquals(pick, g3.appSettings.actionButtonType3D);
        for (int i = 0; i < 3; i++) assertEquals(i == pick, g3.fabs[i].isShown());
    }

    @Test
    public void bracketsCloseInsideTheEquation() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        screen = g;
        // DRG to radians, y = sin(x
        edit(0, 35, 41, 20, 38, 43);
        assertEquals("\ueb86\ue900\u231f\ue874(\ue8e7)\ue963", g.topBar.texts[0]);
        assertEquals(Math.sin(1), g.trees[0].root.evaluate(1, 0, 0, false), 1e-12);
    }
}
