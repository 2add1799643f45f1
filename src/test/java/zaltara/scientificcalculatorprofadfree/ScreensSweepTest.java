/*
 * Robolectric tests for the table of values, its iterative type, the list editor's distribution
 * rows and the 3D graph's option rows, each started through StartTest and driven by key presses
 * and synthetic touches. Most tests keep the started activity in the shared screen field, which
 * edit uses and the @After method detaches. defaults writes the table preferences before each
 * test. The table tests read private Table fields by reflection to check what was computed, not
 * just what is drawn.
 */
package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import RennoRa.Equations;
import TablePackage.Table;
import androidx.drawerlayout.widget.DrawerLayout;
import app.cache.RingCache;
import app.cache.ValueCache;
import app.theme.AppSettings;
import expr.Value;

/**
 * The table of values from a negative start and step, its rows above the start, its iterative
 * type, and the 3D graph's option rows, each driven from the start as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensSweepTest {
    /**
     * The exact text shown() must give for a row that has no real value; the real-mode test
     * expects it for rows -2 to 1.
     */
    static final String UNDEFINED = "\ue9e0";
    Activity screen;

    @Before
    public void defaults() throws Exception {
        // Settings are forgotten before the preferences are written, and commit writes them at
        // once, so the screen started in the test reads these values.
        CalculatorSteps.forgetSettings();
        Application app = RuntimeEnvironment.getApplication();
        // no hint over the table; a table of values in real mode, the defaults
        app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit().putBoolean("tableTypeHelp", false)
                .putBoolean("showListColumnsHint", false).putBoolean("doComplex", false).putInt("tableType", 0).commit();
    }

    /** Later tests start from the defaults again, with no table's loaders left running. */
    @After
    public void forgetSettings() throws Exception {
        // The poisson and 3D graph tests keep their activity in locals and never set screen, hence
        // the null check.
        if (screen != null) screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
        CalculatorSteps.forgetSettings();
    }

    /** Opens the equation editor for equation i (as a long press on it does), types the keys, then =. */
    void edit(int i, int... keys) {
        ((Equations.EquationsListener) screen).onEquationTapped(i, false);
        // The tap starts the editor for a result. Its intent is reused to build the editor, so the
        // editor gets the same extras the table sent.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        EquationEditActivity editor = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup().get();
        for (int key : keys) editor.onKeyAction(editor.keyboard.findKey(key), 1);
        // Key 12 is the = that finishes the edit and sets the editor's result.
        editor.onKeyAction(editor.keyboard.findKey(12), 1);
        // Hands the editor's result back as if it had returned, then idles so the table can work
        // out its rows again.
        shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ListTableTest.idle(null, 1500);
    }

    /** A finger down at (x, y) of the window, moved by dy in steps, and up. */
    static void drag(View decor, float x, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 30 ms apart, each dy/10 further. For dy = 300 that is 30 px a step, so the
        // view sees a scroll and not a jump.
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            ListTableTest.idle(null, 40);
        }
        // The finger lifts at the full offset, 100 ms after the last move.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
        ListTableTest.idle(null, 1500);
    }

    /** Scrolls the settings row into the drawer's view and touches it near its right end. */
    static void tapRow(Activity activity, DrawerLayout drawer, int id) {
        View row = activity.findViewById(id);
        // The parent's top plus the row's top gives the row's offset in the menu's content.
        // Scrolling to 300 px above it leaves the row on screen.
        activity.findViewById(R.id.menuTop).scrollTo(0, ((View) row.getParent()).getTop() + row.getTop() - 300);
        ListTableTest.idle(drawer, 100);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch lands at 90% of the row's width and halfway down its height.
        float x = at[0] + row.getWidth() * 0.9f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        ListTableTest.idle(drawer, 300);
    }

    static String shown(Value v) {
        // A null value passes through, so a missing row fails the assertion instead of throwing.
        return v == null ? null : v.format(10, AppSettings.getInstance(), 0, 8, false, false, -1);
    }

    RingCache values(TableActivity table) throws Exception {
        Field model = Table.class.getDeclaredField("valueModel");
        model.setAccessible(true);
        // valueModel is private to Table, so it is read by reflection.
        return (RingCache) model.get(table.table);
    }

    @Test
    public void tableFromMinusTwoByHalvesShowsSquaresAndReciprocals() throws Exception {
        TableActivity table = (TableActivity) (screen = StartTest.start(5));
        edit(0, 43, 28);            // x²
        edit(1, 1, 17, 43);         // 1÷x
        edit(5, 11, 26, 2);         // start (−)2
        edit(6, 11, 0, 13, 5);      // step 0.5
        StartTest.writeScreen(table);
        Field min = Table.class.getDeclaredField("minValue"), step = Table.class.getDeclaredField("stepValue");
        min.setAccessible(true);
        step.setAccessible(true);
        // A delta of 0 requires the start and step to be exact.
        assertEquals(-2, ((Value) min.get(table.table)).toDouble(), 0);
        assertEquals(0.5, ((Value) step.get(table.table)).toDouble(), 0);
        RingCache rows = values(table);
        // Row r is x = -2 + 0.5r. Row 1 gives 2.25 and 1÷-1.5 = -0.666666666666667. Row 3 (x =
        // -0.5) gives 4 and -2. The reciprocals stop before row 4, where x = 0.
        String[] squares = {"4", "2.25", "1", "0.25", "0", "0.25", "1"}, reciprocals = {"-0.5", "-0.666666666666667", "-1", "-2"};
        for (int r = 0; r < squares.length; r++) assertEquals(squares[r], shown(rows.get(r, 0)));
        for (int r = 0; r < reciprocals.length; r++) assertEquals(reciprocals[r], shown(rows.get(r, 1)));
    }

    @Test
    public void rowsAboveTheStartDropComplexValuesInRealMode() throws Exception {
        TableActivity table = (TableActivity) (screen = StartTest.start(5));
        assertTrue(!AppSettings.getInstance().doComplex);
        edit(0, 43, 14, 30);        // x + i
        int[] at = new int[2];
        table.table.getLocationInWindow(at);
        // A drag 300 px down from 300 px inside the table brings the rows above the start into
        // view.
        drag(table.getWindow().getDecorView(), at[0] + table.table.getWidth() / 2f, at[1] + 300, 300);
        RingCache rows = values(table);
        // In real mode, every row from -2 to 1, the start included, is expected to show UNDEFINED
        // for x + i.
        for (int r = -2; r <= 1; r++) assertEquals("row " + r, UNDEFINED, shown(rows.get(r, 0)));
    }

    @Test
    public void iterativeTableKeepsTheLastEntryAndLeavesEmptyEquationsOut() throws Exception {
        TableActivity table = (TableActivity) (screen = StartTest.start(5));
        table.findViewById(R.id.settings_button).performClick();
        ListTableTest.idle(table.drawerLayout, 600);
        // The table type row, tapped once, goes from the default 0 to the iterative type 1.
        tapRow(table, table.drawerLayout, R.id.tableType);
        assertEquals(1, AppSettings.getInstance().tableType);
        table.onBackPressed();
        ListTableTest.idle(table.drawerLayout, 600);
        // B: u(n) + 3, then 1 in the next entry: 1, 4, 7, 10
        edit(1, 43, 41, 20, 14, 3, 20, 1);
        // The table has two columns after the edit.
        assertEquals(2, table.table.columnCount);
        StartTest.writeScreen(table);
        // Column 1 of ValueCache.table holds the iterated B: rows 0 to 3 give 1, 4, 7, 10.
        for (int r = 0; r < 4; r++) assertEquals(String.valueOf(1 + 3 * r), shown(ValueCache.table[1][r]));
    }

    @Test
    public void poissonRateLeavesTheExponentialRateAlone() throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        ListTableTest.populate(editor);
        TextView distribution = editor.findViewById(R.id.dialogPopDist), rate = editor.findViewById(R.id.dialogPopPar1);
        while (!distribution.getText().toString().equals(editor.getString(R.string.pop_poisson))) ListTableTest.touch(distribution, null);
        // After the loop has touched the distribution row on to Poisson, keys 15, 4, 18 set its
        // rate to 4.
        ListTableTest.enter(editor, R.id.dialogPopPar1, 15, 4, 18);
        assertEquals("\u03bb = 4", rate.getText().toString());
        // One more touch goes on to the exponential distribution. Its rate still reads 10, so the
        // Poisson entry did not change it.
        ListTableTest.touch(distribution, null);
        assertEquals(editor.getString(R.string.pop_exponential), distribution.getText().toString());
        assertEquals("\u03bb = 10", rate.getText().toString());
    }

    @Test
    public void graph3DOptionRowsAct() throws Exception {
        Graph3DActivity graph = (Graph3DActivity) StartTest.start(2);
        graph.findViewById(R.id.settings_button).performClick();
        ListTableTest.idle(graph.drawerLayout, 600);
        AppSettings settings = AppSettings.getInstance();
        // The old values are saved first, so the checks hold whatever the defaults are.
        int button = settings.actionButtonType3D, marker = settings.decimalMarker;
        tapRow(graph, graph.drawerLayout, R.id.fabFunc);
        // The action button row cycles through three types. From 2, for example, (2 + 1) % 3 gives
        // 0.
        assertEquals((button + 1) % 3, settings.actionButtonType3D);
        tapRow(graph, graph.drawerLayout, R.id.decimalMarker);
        // The decimal marker row flips between 0 and 1.
        assertEquals(1 - marker, settings.decimalMarker);
        // Separators are turned on first if they are off, before the separator type row is tapped.
        if (!settings.isSeparator) tapRow(graph, graph.drawerLayout, R.id.thouSep);
        int separator = settings.separatorType;
        tapRow(graph, graph.drawerLayout, R.id.thouSepType);
        // The separator type also flips between 0 and 1.
        assertEquals(1 - separator, settings.separatorType);
    }
}
