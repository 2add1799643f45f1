package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import SettingsPackage.SettingsOptions;
import androidx.test.platform.app.InstrumentationRegistry;
import app.linalg.Accumulator;
import app.theme.AppSettings;
import expr.Value;

/**
 * f(z) equations typed in the equation editor are drawn in radians, the unit its editor shows,
 * whatever the calculator's unit; log with a base typed first takes the base first. The polar
 * output row shows f(z)'s own setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FunctionZSweepTest {

    /** Each test starts as a fresh install: no settings from an earlier test class. */
    @Before
    public void freshInstall() throws Exception {
        forgetSettings();
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        forgetSettings();
    }

    static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Types equation i by keys (id, mode pairs) in the editor a long press opens, then enter. */
    static void type(FunctionZActivity fz, int i, int... keys) throws Exception {
        fz.onEquationTapped(i, false);
        ShadowActivity.IntentForResult started = shadowOf(fz).getNextStartedActivityForResult();
        ActivityController<EquationEditActivity> run = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup();
        EquationEditActivity editor = run.get();
        idle();
        for (int k = 0; k < keys.length; k += 2) editor.onKeyAction(editor.keyboard.findKey(keys[k]), keys[k + 1]);
        editor.onKeyAction(editor.keyboard.findKey(12), 1);
        // The editor finishes and pauses before f(z) gets its answer, as on a device.
        run.pause().stop();
        shadowOf(fz).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        fz.graphUpdateTask.join(5000);
        idle();
    }

    @Test
    public void equationsAreDrawnInRadiansAndLogTakesItsBaseFirst() throws Exception {
        // The calculator is in degrees.
        Value.angleMode = 0;
        FunctionZActivity fz = (FunctionZActivity) StartTest.start(3);
        Value.angleMode = 0;
        int z = 42, sin = 38, right = 20;
        // sin(z); log₂(z): log key's third label, base 2, then z; z × sin(π ÷ 2).
        type(fz, 0, sin, 1, z, 1, 23, 1);
        type(fz, 1, 34, 3, 2, 1, right, 1, z, 1);
        type(fz, 2, z, 1, 16, 1, sin, 1, 29, 1, 17, 1, 2, 1, 23, 1);
        StartTest.writeScreen(fz);
        assertEquals(0, Value.angleMode);
        // Each surface at z = 0.5 + 0.7i, sampled the way the screen samples it.
        app.theme.TreeBuilder[] trees = {fz.equationA, fz.equationB, fz.equationC};
        double[][] wanted = {{0.6017600765639168, 0.6657198284686205}, {-0.2172014120728872, 1.371349213372252}, {0.5, 0.7}};
        for (int i = 0; i < 3; i++) {
            Accumulator w = new Accumulator(), at = new Accumulator(0.5, 0.7);
            trees[i].root.accumulateGradient(at, at, at, w, true);
            assertEquals(fz.equationsPanel.texts[i], wanted[i][0], w.re, 1e-12);
            assertEquals(fz.equationsPanel.texts[i], wanted[i][1], w.im, 1e-12);
        }
    }

    static void forgetSettings() throws Exception {
        java.lang.reflect.Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void polarOutputRowShowsItsSettingAfterARestart() throws Exception {
        forgetSettings();
        FunctionZActivity fz = (FunctionZActivity) StartTest.start(3);
        fz.findViewById(R.id.settings_button).performClick();
        idle();
        SettingsOptions row = fz.findViewById(R.id.complexOutput);
        row.performClick();
        boolean polar = fz.appSettings.compPolGraph;
        assertEquals(polar ? 1 : 0, row.getSelectedIndex());
        // Left (the settings are saved), then started again as a new process reads them.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(fz);
        forgetSettings();
        fz = (FunctionZActivity) StartTest.start(3);
        assertEquals(polar, fz.appSettings.compPolGraph);
        assertEquals(polar ? 1 : 0, ((SettingsOptions) fz.findViewById(R.id.complexOutput)).getSelectedIndex());
        forgetSettings();
    }

    @Test
    public void savedEquationIsDrawnWhenFzOpensAgain() throws Exception {
        FunctionZActivity fz = (FunctionZActivity) StartTest.start(3);
        type(fz, 0, 42, 1, 28, 1);  // z²
        // Left (the equations are saved), then started again as a new process reads them.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(fz);
        forgetSettings();
        fz = (FunctionZActivity) StartTest.start(3);
        // No row is edited: the saved, ticked z² has its mesh in both views all the same.
        assertTrue(fz.equationsPanel.texts[0], fz.equationA != null && fz.appSettings.checkedAComp);
        assertTrue(fz.lengthA0 > 0 && fz.vertexA0 != null && fz.vertexA1 != null);
    }
}
