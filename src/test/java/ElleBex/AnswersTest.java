/*
 * Checks the answers history of Answers under Robolectric. The test builds the view tree Answers
 * searches for: a title and a holder for recent answers, then a title and a holder for saved ones.
 * It adds calculations and reads the previousCalculations and previousResults arrays directly. It
 * then saves to SharedPreferences, changes the history and loads again.
 */
package ElleBex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zaltara.scientificcalculatorprofadfree.R;

/**
 * The answers history of the calculator: a new calculation goes on top and pushes the others
 * down, the same calculation again only refreshes its result, and the history comes back after
 * a save.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswersTest {

    /**
     * Builds a container with the given id that holds count empty AnswersElement rows.
     */
    static LinearLayout holder(Context context, int id, int count) {
        LinearLayout holder = new LinearLayout(context);
        holder.setId(id);
        for (int i = 0; i < count; i++) holder.addView(new AnswersElement(context, null));
        return holder;
    }

    /**
     * The title text is set to an empty string so the test needs no string resource.
     */
    static AnswersTitle title(Context context, int id) {
        AnswersTitle title = new AnswersTitle(context, null);
        title.setId(id);
        title.setTitle("");
        return title;
    }

    @Test
    public void historyKeepsNewestFirstAndComesBack() {
        Context context = RuntimeEnvironment.getApplication();
        Answers answers = new Answers(context, null);
        LinearLayout content = new LinearLayout(context);
        content.addView(title(context, R.id.answersTitle));
        // The holders are sized from answersCount and savedCount of the same Answers, so the
        // number of rows always matches what it was built with.
        content.addView(holder(context, R.id.answersElementHolder, answers.answersCount));
        content.addView(title(context, R.id.savedAnswersTitle));
        content.addView(holder(context, R.id.savedAnswersElementHolder, answers.savedCount));
        answers.addView(content);
        // init is called only once both titles and holders are under answers.
        answers.init();

        answers.addAnswer("1+1", "2");
        answers.addAnswer("2+2", "4");
        // Repeating "2+2" with a new result must not add an entry: it stays at index 0 with "5",
        // and "1+1" remains at index 1.
        answers.addAnswer("2+2", "5");
        assertEquals("2+2", answers.previousCalculations[0]);
        assertEquals("5", answers.previousResults[0]);
        assertEquals("1+1", answers.previousCalculations[1]);

        SharedPreferences prefs = context.getSharedPreferences("answersTest", 0);
        SharedPreferences.Editor editor = prefs.edit();
        answers.save(editor);
        editor.commit();
        // "3+3" is added after the save and never reaches prefs, so load must drop it and put
        // "2+2" back at index 0.
        answers.addAnswer("3+3", "6");
        answers.load(prefs);
        assertEquals("2+2", answers.previousCalculations[0]);
        assertEquals("5", answers.previousResults[0]);
        assertEquals("1+1", answers.previousCalculations[1]);
    }
}
