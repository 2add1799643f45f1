package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.*;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.*;
import android.widget.TextView;
import java.math.BigDecimal;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import IxreRex.BarChartView;
import JalteLio.PopupWindowHolder;
import SettingsPackage.ColorPicker;
import ZendaTix.ScrollScaleView;
import app.theme.*;
import stats.XmlDoc;
import storage.*;

/**
 * The bar chart and line graph screens, opened from the list editor's buttons with numbers typed
 * into its lists. Checks read the sheet's picture: the lists' colours down each row label's column;
 * the sheet zooms and pans in its ScrollScaleView; colours save to a file and load back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartsTest {

    /** Each test starts as a fresh install: no settings from an earlier test class. */
    @Before
    public void freshInstall() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    /** Taps the first cell of each list and types its numbers ("3 5 -2") on the keypad, one a row. */
    static ListEditorActivity listEditorWith(String... lists) throws Exception {
        Constants.fixedNumbers = new BigDecimal[10][0]; // the lists live in a static, as in the app
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        AppSettings settings = AppSettings.getInstance(); // chart settings live on between tests
        settings.setBarChartDefaults(editor); settings.setBarChartColorDefaults(editor);
        settings.setLineDefaults(editor); settings.setLineColorDefaults(editor);
        settings.saveFolderUri = null; settings.lineGraphColorsFolders = null; // no save folder yet
        float w = editor.getResources().getDimension(R.dimen.table_element_width), h = editor.getResources().getDimension(R.dimen.table_element_height);
        for (int list = 0; list < lists.length; list++) {
            touch(editor.spreadSheet, h * 1.5f, w * (list + 1), w * (list + 1));
            for (char c : (lists[list] + " ").toCharArray()) // 15 is the minus key, 19 the next row
                editor.keypad.findKey(c == '-' ? 15 : c == ' ' ? 19 : c - '0').performClick();
        }
        FileSelectTest.idle(200);
        return editor;
    }

    /** A finger down at the first x, moved through the others, up at the last, all at height y. */
    static void touch(View view, float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i,
                i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], y, 0));
        FileSelectTest.idle(500);
    }

    /** Two fingers at height y: the first down alone, both at the first x's, moved through the others, then up. */
    static void pinch(View view, float y, float[]... xs) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, last = xs.length + 2;
        for (int i = 0; i <= last; i++) {
            float[] pair = xs[Math.max(0, Math.min(i - 1, xs.length - 1))];
            for (int f = 0; f < 2; f++) { at[f].x = pair[f]; at[f].y = y; }
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : i == last - 1 ? MotionEvent.ACTION_POINTER_UP | second : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, i == 0 || i == last ? 1 : 2, new int[] {0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
        }
        FileSelectTest.idle(500);
    }

    static View find(View view, Class<?> type) {
        View found = type.isInstance(view) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = find(((ViewGroup) view).getChildAt(i), type);
        return found;
    }

    /** Presses the list editor's chart button and opens the screen it starts. */
    static <T extends Activity> T open(ListEditorActivity editor, View fab, Class<T> type) throws Exception {
        fab.performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        FileSelectTest.idle(500); StartTest.writeScreen(activity);
        return activity;
    }

    /** The centres of the sheet's row labels (hints "… 1", "… 2", …), left to right. */
    static List<Integer> rowCentres(ViewGroup sheet) {
        List<Integer> centres = new ArrayList<>();
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View label = sheet.getChildAt(i);
            if (label instanceof TextView && String.valueOf(((TextView) label).getHint()).matches(".* \\d+")) centres.add((label.getLeft() + label.getRight()) / 2);
        }
        return centres;
    }

    /** {first row, last row, count} of pixels of the colour in column x of the sheet's picture. */
    static int[] run(View sheet, int x, int color) {
        Bitmap bitmap = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
        sheet.draw(new Canvas(bitmap));
        int[] run = {-1, -1, 0};
        for (int y = 0; y < bitmap.getHeight(); y++) if (bitmap.getPixel(x, y) == color) run = new int[] {run[0] < 0 ? y : run[0], y, run[2] + 1};
        return run;
    }

    @Test
    public void barChartShowsTheTypedList() throws Exception {
        ListEditorActivity editor = listEditorWith("3 5 -2");
        BarChartActivity chart = open(editor, editor.fabBar, BarChartActivity.class);
        List<Integer> rows = rowCentres(chart.chartSheet);
        assertEquals(3, rows.size());
        int color = AppSettings.getInstance().barColors[0];
        int[] three = run(chart.chartSheet, rows.get(0), color), five = run(chart.chartSheet, rows.get(1), color),
                minusTwo = run(chart.chartSheet, rows.get(2), color);
        // tops step 2 units from 3 to 5; -2 hangs 5 units below the top of 3 (the axis covers 0)
        double unit = (three[0] - five[0]) / 2.0;
        assertEquals(5 * unit, minusTwo[1] - three[0], 4);
        assertEquals(3 * unit, three[1] - three[0], 4);
    }

    @Test
    public void tappedBarTakesTheColourPickedForItsList() throws Exception {
        ListEditorActivity editor = listEditorWith("3 5");
        BarChartActivity chart = open(editor, editor.fabBar, BarChartActivity.class);
        View bars = find(chart.chartSheet, BarChartView.class);
        float x = rowCentres(chart.chartSheet).get(1) - bars.getLeft();
        touch(bars, bars.getHeight() * 0.3f, x, x);
        View picker = find(find(chart.getWindow().getDecorView(), PopupWindowHolder.class), ColorPicker.class);
        int before = AppSettings.getInstance().barColors[0];
        touch(picker, picker.getHeight() * 0.8f, picker.getWidth() * 0.1f, picker.getWidth() * 0.1f);
        int picked = AppSettings.getInstance().barColors[0];
        assertNotEquals(before, picked);
        assertTrue(run(chart.chartSheet, rowCentres(chart.chartSheet).get(0), picked)[2] > 50);
    }

    @Test
    public void stackedBarsPileTheListsOfEachRow() throws Exception {
        ListEditorActivity editor = listEditorWith("3 5", "4 2");
        BarChartActivity chart = open(editor, editor.fabBar, BarChartActivity.class);
        chart.stackedCheck.performClick();
        FileSelectTest.idle(200);
        int[] colors = AppSettings.getInstance().barColors;
        List<Integer> rows = rowCentres(chart.chartSheet);
        int[] first = run(chart.chartSheet, rows.get(0), colors[0]), second = run(chart.chartSheet, rows.get(0), colors[1]),
                secondOfRow2 = run(chart.chartSheet, rows.get(1), colors[1]);
        // 3+4 and 5+2 both reach 7; L2's part sits on L1's
        assertEquals(second[0], secondOfRow2[0], 1);
        assertEquals(2.0, second[2] / (double) secondOfRow2[2], 0.05);
        assertEquals(first[0], second[1] + 1, 1);
    }

    @Test
    public void lineGraphShowsTheTypedList() throws Exception {
        ListEditorActivity editor = listEditorWith("3 5 -2");
        LineGraphActivity graph = open(editor, editor.fabLine, LineGraphActivity.class);
        List<Integer> rows = rowCentres(graph.lineGraphSheet);
        double[] y = new double[3];
        for (int i = 0; i < 3; i++) {
            int[] line = run(graph.lineGraphSheet, rows.get(i), AppSettings.getInstance().lineColors[0]);
            y[i] = (line[0] + line[1]) / 2.0;
        }
        // points 3, 5, -2: the rise to 5 is 2/5 of the fall to -2
        assertEquals(-0.4, (y[1] - y[0]) / (y[2] - y[0]), 0.03);
    }

    /** Save/Load colours item, then Save or Load in its dialog; in the file screen it starts (if any), Save names
     *  the file, Load taps it; the result goes back to the graph. */
    static boolean saveOrLoad(LineGraphActivity graph, int button, String name) throws Exception {
        graph.settingsMenu.getItemById(R.id.saveLoadLineColors).performClick(); FileSelectTest.idle(500);
        graph.findViewById(button).performClick(); FileSelectTest.idle(1000);
        Intent started = shadowOf(graph).getNextStartedActivity();
        if (started == null) return false;
        FileSelectActivity files = Robolectric.buildActivity(FileSelectActivity.class, started).setup().get(); FileSelectTest.loaded(files);
        if (button == R.id.dialogSave) files.saveFileBox.setText(name);
        else FileSelectTest.touch(files, FileSelectTest.item(files, name + ".xml"), false);
        files.saveButton.performClick();
        shadowOf(graph).receiveResult(started, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent()); FileSelectTest.idle(500);
        return true;
    }

    @Test
    public void lineColoursSaveInTheChosenFolderAndLoadBack() throws Exception {
        ListEditorActivity editor = listEditorWith("3 5");
        LineGraphActivity graph = open(editor, editor.fabLine, LineGraphActivity.class);
        assertFalse(saveOrLoad(graph, R.id.dialogSave, "my colours")); // no folder chosen yet: it asks for one
        ArrayList<View> prompts = new ArrayList<>();
        graph.getWindow().getDecorView().findViewsWithText(prompts, graph.getString(R.string.save_folder_message), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, prompts.size());
        ProviderInfo info = new ProviderInfo(); info.authority = FakeDocumentsProvider.AUTHORITY; // a granted folder, as in FileSelectTest
        Robolectric.buildContentProvider(FakeDocumentsProvider.class).create(info);
        FakeDocumentsProvider.reset(); ContentTarget.folderInfo = XmlDoc.create("folder_info");
        AppSettings settings = AppSettings.getInstance();
        settings.saveFolderUri = ContentTarget.fromTreeUri(RuntimeEnvironment.getApplication(),
                DocumentsContract.buildTreeDocumentUri(FakeDocumentsProvider.AUTHORITY, "root")).getUri();
        graph = open(editor, editor.fabLine, LineGraphActivity.class);
        settings.lineColors[0] = 0xff8040c0;
        assertTrue(saveOrLoad(graph, R.id.dialogSave, "my colours"));
        settings.setLineColorDefaults(graph);
        assertTrue(saveOrLoad(graph, R.id.dialogLoad, "my colours"));
        assertEquals(0xff8040c0, settings.lineColors[0]);
        assertTrue(run(graph.lineGraphSheet, rowCentres(graph.lineGraphSheet).get(0), 0xff8040c0)[2] > 0);
    }

    @Test
    public void pinchZoomsTheSheetAndADragPansIt() throws Exception {
        ListEditorActivity editor = listEditorWith("3 5");
        BarChartActivity chart = open(editor, editor.fabBar, BarChartActivity.class);
        View sheet = chart.chartSheet, frame = (ScrollScaleView) sheet.getParent(); // the sheet's zoom/pan frame
        float scale = sheet.getScaleX(), y = frame.getHeight() / 2f; // a 360 px span: past the smallest that scales
        pinch(frame, y, new float[] {180, 540}, new float[] {130, 590}, new float[] {-200, 920});
        assertEquals(scale * 1120 / 460, sheet.getScaleX(), 0.02);
        float x = sheet.getTranslationX();
        touch(frame, y, 400, 300, 200);
        assertTrue(sheet.getTranslationX() <= x - 100);
    }

    @Test
    public void lowestGraphHeightStillDrawsTheChart() throws Exception {
        ListEditorActivity editor = listEditorWith("3 5 -2");
        BarChartActivity chart = open(editor, editor.fabBar, BarChartActivity.class);
        int tall = chart.chartSheet.getHeight();
        View slider = chart.heightSlider; // its thumb stands a third along; dragged to the far left
        touch(slider, slider.getHeight() * 0.7f, slider.getWidth() / 3f + 5, -slider.getWidth(), -slider.getWidth());
        assertTrue(chart.chartSheet.getHeight() < tall);
    }
}
