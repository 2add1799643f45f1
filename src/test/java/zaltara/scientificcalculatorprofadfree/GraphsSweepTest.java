package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import GraphPackage.Graph;
import RennoRa.Equations;
import SettingsPackage.ColorPicker;
import SettingsPackage.SettingsOptions;

/**
 * The graphs' polar, parametric, spherical and cylindrical equations as a user types them: the
 * editor's Settings button opens the graph type row, and each curve or surface is drawn where its
 * points lie; the graphs' custom colours are picked and kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GraphsSweepTest extends CalculatorSteps {
    @Before
    public void setUp() throws Exception {
        // A user who has seen the first-run hints: none takes the first tap.
        hintsSeen(HINTS);
    }

    /** A tap through the window at (x, y) on view v. */
    void tap(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View decor = v.getRootView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        idle(100);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle(100);
    }

    /** Taps the options row near its right end until it shows the option. */
    void choose(SettingsOptions row, int option) {
        for (int k = 0; k < 7 && row.getSelectedIndex() != option; k++) tap(row, row.getWidth() * 0.9f, row.getHeight() / 2f);
    }

    /** The row of the open settings drawer, scrolled into view. */
    <T extends View> T row(android.view.ViewGroup menu, int id) {
        T row = menu.findViewById(id);
        menu.scrollTo(0, ((View) row.getParent()).getTop() + row.getTop() - 300);
        idle(200);
        return row;
    }

    /** Opens the editor on equation eq, picks the graph type in its settings, presses the keys and hands the result back. */
    EquationEditActivity edit(Activity g, int eq, int type, int... keys) {
        ((Equations.EquationsListener) g).onEquationTapped(eq, false);
        ShadowActivity.IntentForResult started = shadowOf(g).getNextStartedActivityForResult();
        EquationEditActivity editor = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup().get();
        idle(500);
        if (type >= 0) {
            drawer = editor.drawerLayout;
            View settings = editor.findViewById(R.id.settings_button);
            tap(settings, settings.getWidth() / 2f, settings.getHeight() / 2f);
            idle(600);
            SettingsOptions row = editor.findViewById(R.id.graphType);
            assertTrue(row.isShown());
            choose(row, type);
            editor.drawerLayout.closeDrawers();
            idle(600);
            drawer = null;
        }
        // a negative id: the key held, as for the relation over the minus key
        for (int id : keys) {
            if (id < 0) touch(editor.keyboard.findKey(-id), 700);
            else editor.onKeyAction(editor.keyboard.findKey(id), 1);
        }
        editor.onKeyAction(editor.keyboard.findKey(12), 1);
        shadowOf(g).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(300);
        return editor;
    }

    /** The drawn segments' end points of the curve letter (a to e), in data units. */
    static double[] points(GraphActivity g, char curve) throws Exception {
        Field f = Graph.class.getDeclaredField("implicitPoints" + Character.toUpperCase(curve));
        f.setAccessible(true);
        float[] p = (float[]) f.get(g.graphView);
        if (p == null) return new double[0];
        double[] xy = new double[p.length];
        for (int k = 0; k < p.length; k += 2) {
            xy[k] = g.xMin + (g.xMax - g.xMin) * p[k] / g.graphView.width;
            xy[k + 1] = g.yMax - (g.yMax - g.yMin) * p[k + 1] / g.graphView.height;
        }
        return xy;
    }

    @Test
    public void polarAndParametricEquationsAreDrawnWhereTheyLie() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        // polar: r = 2; parametric: x = t, y = t × t, −2 ≤ t ≤ 2
        edit(g, 0, 1, 43, 20, 2);
        edit(g, 1, 2, 43, 20, 43, 16, 43, 20, 15, 2, 20, 2);
        g.calcThread.join(5000);
        idle(300);
        double[] circle = points(g, 'a'), parabola = points(g, 'b');
        assertTrue(circle.length > 100 && parabola.length > 100);
        for (int k = 0; k < circle.length; k += 2) assertEquals(2, Math.hypot(circle[k], circle[k + 1]), 0.05);
        for (int k = 0; k < parabola.length; k += 2) assertEquals(parabola[k] * parabola[k], parabola[k + 1], 0.05);
        assertEquals(-2, parabola[0], 0.05);
        assertEquals(2, parabola[parabola.length - 2], 0.05);
        // opened again, the polar equation keeps its graph type: θ can be typed
        EquationEditActivity again = edit(g, 0, -1);
        assertEquals(1, again.graphMode);
        assertFalse(again.isBlockedChar('\u03b8'));
        // cleared and typed again: r = −2, drawn or left out as the polar equations row says
        edit(g, 0, -1, 11, 43, 20, 15, 2);
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        SettingsOptions row = row(g.settingsMenu, R.id.rNegative);
        choose(row, 1);
        g.calcThread.join(5000);
        idle(300);
        double[] left = points(g, 'a');
        for (double v : left) assertTrue(Double.isNaN(v));
        choose(row, 0);
        assertTrue(g.appSettings.rNegative);
        g.calcThread.join(5000);
        idle(300);
        double[] drawn = points(g, 'a');
        for (int k = 0; k < drawn.length; k += 2) assertEquals(2, Math.hypot(drawn[k], drawn[k + 1]), 0.05);
    }

    @Test
    public void polarInequalityShadesTheSideThatHolds() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        // polar: r < 2, the minus key held for <
        EquationEditActivity editor = edit(g, 0, 1, -26, 43, 20, 2);
        assertEquals("\ueb87r\u231f2\ue963", editor.equationText);
        int[] shaded = new int[4];
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        // shaded out first, so the row is left at shade in
        for (int out = 1; out >= 0; out--) {
            choose(row(g.settingsMenu, R.id.inequalities), out);
            g.calcThread.join(5000);
            idle(300);
            android.graphics.Bitmap shot = GraphScreensTest.picture(g.graphView);
            // the pixels at (0.5, 0.5), inside the circle, and (3.5, 3.5), outside
            for (int k = 0; k < 2; k++) {
                double x = k == 0 ? 0.5 : 3.5;
                shaded[2 * out + k] = shot.getPixel((int) ((x - g.xMin) / (g.xMax - g.xMin) * shot.getWidth()), (int) ((g.yMax - x) / (g.yMax - g.yMin) * shot.getHeight()));
            }
        }
        // shaded in: the disc; shaded out: the rest
        assertNotEquals(shaded[0], shaded[1]);
        assertEquals(shaded[0], shaded[3]);
        assertEquals(shaded[1], shaded[2]);
    }

    @Test
    public void sphericalEquationIsDrawnAsASphere() throws Exception {
        Graph3DActivity g = (Graph3DActivity) StartTest.start(2);
        // spherical: r = 5
        edit(g, 0, 1, 43, 20, 5);
        g.meshThread.join(5000);
        idle(300);
        Field f = contour.GlRenderer.class.getDeclaredField("vertices");
        f.setAccessible(true);
        FloatBuffer v = ((FloatBuffer[]) f.get(g.surfaceView.renderer))[0];
        assertTrue(v.limit() > 300);
        // the vertices span the box, centred on the origin, as [-1, 1]
        assertEquals(0, g.xMin + g.xMax + g.yMin + g.yMax + g.zMin + g.zMax, 1e-9);
        for (int k = 0; k < v.limit(); k += 3)
            assertEquals(5, Math.sqrt(Math.pow(v.get(k) * g.xMax, 2) + Math.pow(v.get(k + 1) * g.yMax, 2) + Math.pow(v.get(k + 2) * g.zMax, 2)), 0.3);
    }

    /** The 3D graph's drawn vertices of equation eq, in data units (the box is centred on the origin). */
    double[] mesh(Graph3DActivity g, int eq) throws Exception {
        g.meshThread.join(5000);
        idle(300);
        Field f = contour.GlRenderer.class.getDeclaredField("vertices");
        f.setAccessible(true);
        FloatBuffer v = ((FloatBuffer[]) f.get(g.surfaceView.renderer))[eq];
        double[] xyz = new double[v == null ? 0 : v.limit()];
        double[] half = {g.xMax, g.yMax, g.zMax};
        for (int k = 0; k < xyz.length; k++) xyz[k] = v.get(k) * half[k % 3];
        return xyz;
    }

    @Test
    public void cylindricalEquationsAreDrawnAsCylinderAndCone() throws Exception {
        Graph3DActivity g = (Graph3DActivity) StartTest.start(2);
        // cylindrical: r = 2 and z = r
        edit(g, 0, 2, 43, 20, 2);
        edit(g, 1, 2, 42, 20, 43);
        double[] cylinder = mesh(g, 0), cone = mesh(g, 1);
        assertTrue(cylinder.length > 300 && cone.length > 300);
        for (int k = 0; k < cylinder.length; k += 3) assertEquals(2, Math.hypot(cylinder[k], cylinder[k + 1]), 0.1);
        for (int k = 0; k < cone.length; k += 3) assertEquals(cone[k + 2], Math.hypot(cone[k], cone[k + 1]), 0.3);
    }

    @Test
    public void parametricEquationIsDrawnAsItsCurve() throws Exception {
        Graph3DActivity g = (Graph3DActivity) StartTest.start(2);
        // x = cos t, y = sin t, z = t ÷ 4, 0 ≤ t ≤ 6.28
        edit(g, 0, 3, 39, 43, 23, 20, 38, 43, 23, 20, 43, 17, 4, 20, 0, 20, 6, 13, 2, 8);
        double[] helix = mesh(g, 0);
        assertTrue(helix.length > 1000);
        double top = 0;
        for (int k = 0; k < helix.length; k += 3) {
            assertEquals(1, Math.hypot(helix[k], helix[k + 1]), 0.15);
            top = Math.max(top, helix[k + 2]);
        }
        assertEquals(1.57, top, 0.15);
    }

    @Test
    public void negativeRRowDrawsSphericalEquationsWithNegativeR() throws Exception {
        Graph3DActivity g = (Graph3DActivity) StartTest.start(2);
        // spherical: r = −1, nothing with negative r excluded, the unit sphere with it included
        edit(g, 0, 1, 43, 20, 15, 1);
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        SettingsOptions row = row(g.settingsMenu, R.id.rNegative);
        choose(row, 1);
        assertEquals(0, mesh(g, 0).length);
        choose(row, 0);
        double[] sphere = mesh(g, 0);
        assertTrue(sphere.length > 100);
        for (int k = 0; k < sphere.length; k += 3) assertEquals(1, Math.sqrt(sphere[k] * sphere[k] + sphere[k + 1] * sphere[k + 1] + sphere[k + 2] * sphere[k + 2]), 0.3);
    }

    @Test
    public void customColoursArePickedAndKept() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(row(g.settingsMenu, R.id.customNumber), 1);
        ColorPicker picker = row(g.settingsMenu, R.id.graphAColor);
        assertTrue(picker.isEnabled());
        // opened, a third of the way along the hue bar is green; the middle of the shade bar its pure hue
        float w = picker.getWidth();
        tap(picker, w / 2, 5);
        idle(500);
        tap(picker, 0.35f * w, picker.getHeight() - 0.148f * w);
        tap(picker, 0.5f * w, picker.getHeight() - 0.08f * w);
        Field paint = Graph.class.getDeclaredField("functionAPaint");
        paint.setAccessible(true);
        assertEquals(Color.GREEN, ((Paint) paint.get(g.graphView)).getColor());
        g.onPause();
        g = (GraphActivity) StartTest.start(1);
        assertEquals(Color.GREEN, ((Paint) paint.get(g.graphView)).getColor());
        // the 3D graph's custom colours row turns its colour rows off and on too
        Graph3DActivity g3 = (Graph3DActivity) StartTest.start(2);
        drawer = g3.drawerLayout;
        g3.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(row(g3.settingsMenu, R.id.customNumber), 0);
        assertFalse(g3.findViewById(R.id.graphAColor).isEnabled());
        choose(row(g3.settingsMenu, R.id.customNumber), 1);
        assertTrue(g3.findViewById(R.id.graphAColor).isEnabled());
        choose(row(g3.settingsMenu, R.id.customNumber), 0);
    }

    @Test
    public void drgButtonSwitchesTheAngleUnitOfTrigGraphs() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        // y = sin(x), the action button set to the DRG selector
        edit(g, 0, -1, 41, 20, 38, 43);
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(row(g.settingsMenu, R.id.fabFunc), 2);
        g.drawerLayout.closeDrawers();
        idle(600);
        assertTrue(g.tertiaryFab.isShown());
        int unit = expr.Value.angleMode;
        tap(g.tertiaryFab, g.tertiaryFab.getWidth() / 2f, g.tertiaryFab.getHeight() / 2f);
        assertEquals((unit + 1) % 3, expr.Value.angleMode);
        while (expr.Value.angleMode != 1) tap(g.tertiaryFab, g.tertiaryFab.getWidth() / 2f, g.tertiaryFab.getHeight() / 2f);
        // traced at x = π/2 in radians
        g.xMin = -Math.PI;
        g.xMax = 2 * Math.PI;
        g.refreshAxes();
        tap(g.graphView, g.graphView.getWidth() / 2f, 300);
        assertEquals("(1.5707963 , 1)", GraphScreensTest.coordinates(g));
        // the 3D graph's DRG selector too
        Graph3DActivity g3 = (Graph3DActivity) StartTest.start(2);
        drawer = g3.drawerLayout;
        g3.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(row(g3.settingsMenu, R.id.fabFunc), 2);
        g3.drawerLayout.closeDrawers();
        idle(600);
        tap(g3.actionButtonC, g3.actionButtonC.getWidth() / 2f, g3.actionButtonC.getHeight() / 2f);
        assertEquals(2, expr.Value.angleMode);
        tap(g3.actionButtonC, g3.actionButtonC.getWidth() / 2f, g3.actionButtonC.getHeight() / 2f);
    }

    @Test
    public void hiddenMultiplyRowRereadsTheEquations() throws Exception {
        GraphActivity g = (GraphActivity) StartTest.start(1);
        // y = 1 ÷ 2x: like CAS (1 ÷ 2)·x, like TeX 1 ÷ (2x)
        edit(g, 0, -1, 41, 20, 1, 17, 2, 43);
        drawer = g.drawerLayout;
        g.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(row(g.settingsMenu, R.id.hiddenMultiplySelect), 1);
        assertEquals(0.125, g.trees[0].root.evaluate(4, 0, 0, false), 1e-12);
        choose(row(g.settingsMenu, R.id.hiddenMultiplySelect), 0);
        assertEquals(2, g.trees[0].root.evaluate(4, 0, 0, false), 1e-12);
        // the 3D graph's row: z = 1 ÷ 2x, as z − 1 ÷ (2x) at x 4, z 1
        Graph3DActivity g3 = (Graph3DActivity) StartTest.start(2);
        edit(g3, 0, -1, 42, 20, 1, 17, 2, 43);
        drawer = g3.drawerLayout;
        g3.findViewById(R.id.settings_button).performClick();
        idle(600);
        choose(row(g3.settingsMenu, R.id.hiddenMultiplySelect), 1);
        assertEquals(0.875, g3.trees[0].root.evaluate(4, 0, 1, false), 1e-12);
        choose(row(g3.settingsMenu, R.id.hiddenMultiplySelect), 0);
    }
}
