package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the calculator makes of its input: the negative sign, lone keys and syntax errors, the
 * fraction template and the Transpose row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorInputTest extends CalculatorSteps {
    static final String ERROR = "\ue9ea";

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** The answer once the worker is done; it never stays at "Calculating…". */
    String answer() throws Exception {
        if (calculator.worker != null) calculator.worker.join(5000);
        idle(300);
        assertFalse(calculator.calculating);
        return calculator.answerText;
    }

    /** Types the chars as their keys insert them (\u2192 moves to the next box), then =. */
    String type(String chars) throws Exception {
        enter(chars);
        calculator.onEqualsKeyAction(1);
        return answer();
    }

    @Test
    public void negativeSignAndErrorsTypedOnTheKeys() throws Exception {
        // ( 5 × (−) 3 =: the lone "(" is evaluated as it is typed.
        keys(22, 5, 16, 26, 3, 12);
        assertEquals("-15", answer());
        // AC + = gives the error mark, and so does AC 5 + × =, whose evaluation fails.
        keys(11, 14, 12);
        assertEquals(ERROR, answer());
        keys(11, 5, 14, 16, 12);
        assertEquals(ERROR, answer());
        // The calculator goes on: AC 3 − (−) 2 =
        keys(11, 3, 15, 26, 2, 12);
        assertEquals("5", answer());
    }

    @Test
    public void aSignNegatesTheOperandAfterIt() throws Exception {
        // A − first or after an operator is a sign: − 3 + 5 =, 5 × − 3 =
        keys(15, 3, 14, 5, 12);
        assertEquals("2", answer());
        keys(11, 5, 16, 15, 3, 12);
        assertEquals("-15", answer());
        // It binds looser than a power: (−) 2 x² is −4. The x⁻¹ key writes ^-1.
        keys(11, 26, 2);
        calculator.onSquareKeyAction(1);
        assertEquals("-4", type(""));
        keys(11, 4);
        calculator.onPowerKeyAction(2);
        assertEquals("{1\u231f4}", type(""));
    }

    @Test
    public void aSignBelongsToTheTemperatureConverted() throws Exception {
        // (−) 40, hyp held: the conversion dialog's °F→°C row, then =.
        keys(26, 4, 0);
        hold(37, 2);
        row(R.id.cv43);
        assertEquals("-40", type(""));
        // AC (−) 273.15 °C→K
        keys(11, 26);
        enter("273.15");
        hold(37, 2);
        row(R.id.cv46);
        assertEquals("0", type(""));
    }

    @Test
    public void recalledMixedNumberIsItsValue() throws Exception {
        // 15 ÷ 2 stored in M2 is recalled as 7{1⌟2}: a whole number and a fraction.
        keys(1, 5, 17, 2);
        calculator.onMemoryKeyAction(calculator.keyboard.findKey(18), 2);
        idle(500);
        calculator.findViewById(R.id.dialogtoM2).performClick();
        idle(500);
        keys(12, 11);
        calculator.onMemoryKeyAction(calculator.keyboard.findKey(18), 2);
        idle(500);
        calculator.findViewById(R.id.dialogM2).performClick();
        idle(500);
        assertEquals("7{1\u231f2}", calculator.expression);
        keys(16, 4, 12);
        assertEquals("30", answer());
    }

    @Test
    public void transposeRowTransposesTheMatrixTypedInIt() throws Exception {
        calculator.onMatrixSettingsKeyAction(calculator.keyboard.findKey(32), 2);
        idle(500);
        calculator.findViewById(R.id.dialogMtrxTrsp).performClick();
        idle(500);
        calculator.onSizeSelected(2, 3);
        assertEquals("[<1\u231f4><2\u231f5><3\u231f6>]", type("1\u21922\u21923\u21924\u21925\u21926"));
    }

    @Test
    public void theEmptyBoxesOfAFractionShowTheirPlaceholdersOnTheScreen() throws Exception {
        // The fraction key puts {⌟}: both boxes are empty, and each shows the placeholder box.
        keys(21);
        assertEquals("{\u231f}", calculator.expression);
        List<Float> ys = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(calculator.screen.getWidth(), calculator.screen.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.equals("\ue946")) ys.add(y);
                super.drawText(text, x, y, paint);
            }
        };
        calculator.screen.draw(canvas);
        assertEquals(2, ys.size());
        for (float y : ys) assertTrue(y + " lies outside the screen", y > 0 && y < calculator.screen.getHeight());
    }

    @Test
    public void anEditThatCannotBeParsedLeavesNoCalculatingText() throws Exception {
        // 2 starts an evaluation and the × typed at once cannot be parsed: the answer area shows
        // no "Calculating…" once the 100 ms have passed.
        enter("2\u00d7");
        idle(300);
        assertNotEquals(calculator.getString(R.string.calculating), calculator.screen.answerText);
    }
}
