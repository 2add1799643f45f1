package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import RennoRa.Equations;

/**
 * The equation editor's keys, held as a user holds them, and the calculator's complex acosh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EquationEditorKeysTest extends CalculatorSteps {

    @Test
    public void acoshAndAcosOfANegativeNumberAreThePrincipalValues() throws Exception {
        start("compRecPolShow");
        setting(R.id.compNumOnOff);
        // hyp, then cos held: acosh. acosh(−2.5) = ln(2.5 + √5.25) + πi, as cmath.acosh gives.
        keys(37);
        hold(39, 2);
        assertEquals("1.56679923697241+\u03c0\ue8a7", evaluate("-2.5"));
        // DRG to radians, hyp off, cos held: acos(−2.5) = π − 1.5668i, as cmath.acos gives.
        keys(35, 37);
        hold(39, 2);
        assertEquals("\u03c0\u22121.56679923697241\ue8a7", typeAndEvaluate("-2.5"));
    }

    @Test
    public void fOfZEditorKeysHaveNoRelationLabels() throws Exception {
        hintsSeen(HINTS);
        screen = StartTest.start(3);
        ((Equations.EquationsListener) screen).onEquationTapped(0, false);
        screen = Robolectric.buildActivity(EquationEditActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        EquationEditActivity editor = (EquationEditActivity) screen;
        idle(500);
        // The editor's keyboard: no calculator dist, ran, stat over these keys, so a hold types
        // the key's own char instead of a relation lead the f(z) template has no second line for.
        for (int id : new int[] {26, 22, 23}) {
            assertNull(editor.keyboard.findKey(id).getSecondText());
            touch(editor.keyboard.findKey(id), 700);
        }
        assertEquals("\ueb89-()\ue963", editor.equationText);
    }
}
