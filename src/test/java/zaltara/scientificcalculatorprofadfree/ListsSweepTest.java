package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.theme.AppSettings;

/**
 * Lists typed in the list editor, taken to the calculator through the title's screen switch and
 * picked from the × key's list rows into the statistics and regression rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListsSweepTest {
    static final int[] L = {0, R.id.dialogL1, R.id.dialogL2, R.id.dialogL3};
    final CalculusStatsTest calc = new CalculusStatsTest();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit()
                .putBoolean("showListMessage", false).putBoolean("showListColumnsHint", false).commit();
        calc.setUp();
        AppSettings.getInstance().showListMessage = AppSettings.getInstance().showListColumnsHint = false;
        // L1, L2 and L3 typed in the editor; its title switches back to the calculator.
        ListEditorActivity editor = ChartsTest.listEditorWith("1 2 3 4 5", "2 4 5 4 5", "1 2 1 1 3");
        editor.findViewById(R.id.appTitile).performClick();
        FileSelectTest.idle(500);
        editor.findViewById(R.id.calculatorSelect).performClick();
        FileSelectTest.idle(500);
        Intent next = shadowOf(editor).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        calc.ui.calculator = (CalculatorActivity) Robolectric.buildActivity(CalculatorActivity.class, next).setup().get();
        StartTest.started = calc.ui.calculator;
        calc.ui.idle(500);
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    /** Row of the stat (23) or reg (24) key, its boxes filled with the lists numbered, evaluated. */
    String rowOn(int key, int row, int... lists) throws Exception {
        calc.ui.hold(key, 2);
        calc.ui.tap(row, 500);
        for (int list : lists) {
            calc.ui.hold(16, 3);
            calc.ui.tap(L[list], 500);
            calc.ui.calculator.moveCursorRight();
        }
        String answer = calc.ui.typeAndEvaluate("");
        calc.ui.pressKey(11, 50);
        return answer;
    }

    @Test
    public void editorListsGiveOneVariableStatisticsAndARegression() throws Exception {
        // 2, 4, 5, 4, 5: mean 4, Σ 20, Σx² 86, σ 1.0954, s 1.2247, n 5, min 2, Q1 3, median 4, Q3 5, max 5.
        assertEquals("\ue9de4\u231f20\u231f86\u231f1.09544511501033\u231f1.22474487139159\u231f5\u231f2\u231f3\u231f4\u231f5\u231f5\u1edb",
                rowOn(23, R.id.dialogStatOneVar, 2));
        assertEquals(CalculusStatsTest.Y + "=0.6" + CalculusStatsTest.X + "+2.2", rowOn(24, R.id.dialogLinReg, 1, 2));
    }

    @Test
    public void editorListsCountAsListsInStatisticsRowsAndSums() throws Exception {
        // 1..5 with frequencies 1, 2, 1, 1, 3: n 8, mean 27/8, σ √143/8, quartiles of 1 2 2 3 4 5 5 5.
        assertEquals("\ue9de3.375\u231f27\u231f109\u231f1.49478259288767\u231f1.59798980865694\u231f8\u231f1\u231f2\u231f3.5\u231f5\u231f5\u1edb",
                rowOn(23, R.id.dialogStatOneVarTab, 1, 3));
        // Covariance 1.2, r = 1.2/(√2·1.0954) = 0.7746, Σxy 66.
        assertEquals("\ue9e31.2\u231f0.774596669241483\u231f66\u1edb", rowOn(23, R.id.dialogStatTwoVar, 1, 2));
        // Slope 0.6 against 0: t = 2.1213 on 3 degrees of freedom, P(T > t) = 0.062.
        String slope = rowOn(23, R.id.dialogStatTLRmore, 1, 2);
        assertEquals("0.0620", slope.substring(1, 7));
        // L2 − 2×L1 = {2−2, 4−4, 5−6, 4−8, 5−10}.
        calc.ui.hold(16, 3);
        calc.ui.tap(R.id.dialogL2, 500);
        calc.ui.enter("\u22122\u00d7");
        calc.ui.hold(16, 3);
        calc.ui.tap(R.id.dialogL1, 500);
        assertEquals("\u00a30\u231f0\u231f-1\u231f-4\u231f-5\u00bb", calc.ui.typeAndEvaluate(""));
    }

    @Test
    public void listAnswerIsKeptAfterARestart() throws Exception {
        // L1 evaluated alone leaves it in Ans; after a restart Ans×2 is still {2, 4, 6, 8, 10}.
        calc.ui.hold(16, 3);
        calc.ui.tap(R.id.dialogL1, 500);
        calc.ui.typeAndEvaluate("");
        calc.ui.pressKey(11, 50);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(calc.ui.calculator);
        CalculatorSteps.forgetSettings();
        calc.ui.start();
        assertEquals("\u00a32\u231f4\u231f6\u231f8\u231f10\u00bb", calc.ui.typeAndEvaluate("\ue882\u00d72"));
    }
}
