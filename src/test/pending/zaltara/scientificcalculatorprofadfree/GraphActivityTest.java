package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.theme.AppSettings;
import app.theme.ThemeColors;

/**
 * The 2D graph as a user meets it: equation A is y = x, stored as the equations list stores it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GraphActivityTest {

    GraphActivity activity;

    GraphActivity launch(String equationA) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.save_data_string), 0).edit()
                .putString("equationText0", equationA).putBoolean("checkeda", true).commit();
        // the settings object outlives an activity, and so does an earlier test's unticking
        if (AppSettings.getInstance() != null) AppSettings.getInstance().checkedA = true;
        activity = Robolectric.buildActivity(GraphActivity.class).setup().get();
        settle();
        return activity;
    }

    // lets the curve thread finish and its result reach the graph
    void settle() throws Exception {
        ShadowLooper.idleMainLooper();
        if (activity.calcThread != null) activity.calcThread.join(5000);
        ShadowLooper.idleMainLooper();
    }

    int pixelAt(double x, double y) {
        View g = activity.graphView;
        Bitmap b = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
        g.draw(new Canvas(b));
        int px = (int) (g.getWidth() * (x - activity.xMin) / (activity.xMax - activity.xMin));
        int py = (int) (g.getHeight() * (activity.yMax - y) / (activity.yMax - activity.yMin));
        // the line is a few pixels wide; look round the point
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++)
                if (b.getPixel(px + dx, py + dy) == ThemeColors.getInstance().graphAColor) return b.getPixel(px + dx, py + dy);
        return b.getPixel(px, py);
    }

    @Test
    public void plotsMovesTracesAndHidesTheCurve() throws Exception {
        launch("\ueb86\ue900\u231f\ue8e7\ue963");
        int color = ThemeColors.getInstance().graphAColor;
        assertEquals(color, pixelAt(3, 3));

        // the right move button shifts the view a tenth of its width
        double xMin = activity.xMin, width = activity.xMax - activity.xMin;
        activity.transitionViewA.setVisibility(View.VISIBLE);
        activity.transitionViewA.performClick();
        settle();
        assertEquals(xMin + 0.1 * width, activity.xMin, 1e-9);
        assertEquals(color, pixelAt(3, 3));

        // a tap traces curve A
        View g = activity.graphView;
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, g.getWidth() * 0.5f, g.getHeight() * 0.5f, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, g.getWidth() * 0.5f, g.getHeight() * 0.5f, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.toastText.getVisibility());
        assertEquals("A", activity.toastText.getText().toString());

        // unticking A in the equations list takes the curve away
        activity.onEquationMoved(0, true);
        settle();
        assertNotEquals(color, pixelAt(3, 3));
    }

    @Test
    public void lockedAspectKeepsUnitsSquare() throws Exception {
        launch("\ueb86\ue900\u231f\ue8e7\ue963");
        activity.onStateChanged(0, R.id.lockAspectRatio, true);
        View g = activity.graphView;
        assertEquals((activity.xMax - activity.xMin) / g.getWidth(), (activity.yMax - activity.yMin) / g.getHeight(), 1e-9);
        assertTrue(activity.appSettings.lock2Daspect);
    }
}
