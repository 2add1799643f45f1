package RennoRa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ElleBex.AnswersTitle;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * The list of equations A to E that the graphs show: texts saved by one screen come back in the
 * next, texts in the old format are turned into the current one, and a tap on an equation or on
 * its tick box reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EquationsTest {

    Context context;
    Equations equations;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the panel as the graph layouts hold it: a title, then five equations and one more view
        equations = new Equations(context, null);
        LinearLayout content = new LinearLayout(context);
        AnswersTitle title = new AnswersTitle(context, null);
        title.setId(R.id.equationsTitle);
        title.setTitle("");
        content.addView(title);
        LinearLayout holder = new LinearLayout(context);
        holder.setId(R.id.answersElementHolder);
        for (int i = 0; i < 5; i++) holder.addView(new EquationsElement(context, null));
        holder.addView(new View(context));
        content.addView(holder);
        equations.addView(content);
        equations.initViews();
        prefs = context.getSharedPreferences("equationsTest", 0);
        prefs.edit().clear().commit();
    }

    @Test
    public void savedTextsComeBackAndOldOnesAreConverted() {
        assertEquals(5, equations.elementCount);
        // "y < x" in the old format: no prefix, the relation between the sides
        prefs.edit().putString("equationText1", "\ue900\ue911\ue8e7").commit();
        equations.loadEquations(prefs);
        assertEquals("\ueb86\u231f\ue963", equations.texts[0]);
        assertEquals("\ueb87\ue900\u231f\ue8e7\ue963", equations.texts[1]);

        equations.setEquationText("\ueb86\ue900\u231f\ue8e7\ue963", 2);
        SharedPreferences.Editor editor = prefs.edit();
        equations.saveEquations(editor);
        editor.commit();
        String[] saved = equations.texts.clone();
        equations.setEquationText("\ueb86\u231f\ue963", 2);
        equations.loadEquations(prefs);
        assertArrayEquals(saved, equations.texts);
    }

    @Test
    public void tapsReachTheScreen() {
        final int[] got = {-1, -1};
        equations.setEquationsListener(new Equations.EquationsListener() {
            @Override
            public void onEquationTapped(int elementIndex, boolean left) {
                got[0] = elementIndex;
                got[1] = left ? 1 : 0;
            }
        });
        // past the line's end is the tick box, which toggles; on the line it opens the editor
        equations.onElementTapped(90, 3, 80);
        assertArrayEquals(new int[]{3, 1}, got);
        equations.onElementTapped(10, 4, 80);
        assertArrayEquals(new int[]{4, 0}, got);
        assertTrue(equations.contentView instanceof LinearLayout);
    }
}
