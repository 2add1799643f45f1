/*
 * Builds FormulaGroup trees from key strings and checks which ChartItem subclass lands in each
 * top-level child slot. Robolectric runs the tests so that real Paint objects can be created.
 */
package app.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormulaGroupTest {

    /**
     * Builds a group with two fresh Paints and a one-element int array starting at 0, and returns
     * only the group's top-level children.
     */
    private static ChartItem[] parse(String text) {
        return new FormulaGroup(text, new Paint(), new Paint(), new int[]{0}).children;
    }

    @Test
    public void eachKeyBuildsItsBox() {
        assertTrue(parse("2^3\u00bf")[1] instanceof ExclamationBlock);
        assertTrue(parse("\ue93e3\u231f8:")[0] instanceof RadicalBox);
        assertTrue(parse("\ue93c\u231f\u231f\u1eda")[0] instanceof LimitBox);
        assertTrue(parse("\ue958\u231f\u231f\u2113")[0] instanceof Summation);
        assertTrue(parse("\ue8ff\u231f\u231f\u1ed8")[0] instanceof TripleRow);
    }

    @Test
    public void anOpenBracketRunsToTheEnd() {
        // An unclosed bracket takes in the rest of the input, so "(12" yields exactly one child: a
        // FramedBlock whose kind is KIND_RIGHT_ONLY.
        ChartItem[] children = parse("(12");
        assertEquals(1, children.length);
        assertEquals(FramedBlock.KIND_RIGHT_ONLY, ((FramedBlock) children[0]).kind);
    }
}
