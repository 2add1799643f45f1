package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import app.theme.AppSettings;

/**
 * Starts the app the way Android does: MainActivity, then the activity it opens for the screen
 * index saved as currentActivity. Each screen's picture goes to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    static final Class<?>[] SCREENS = {CalculatorActivity.class, GraphActivity.class, Graph3DActivity.class,
            FunctionZActivity.class, ListEditorActivity.class, TableActivity.class};

    /** The screen the last start opened; its window is closed at the next start. */
    static Activity started;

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

    static Activity start(int screen) throws Exception {
        // A table's loaders run while its window is open: close the last test's screen first.
        if (started != null) {
            try {
                started.getWindowManager().removeViewImmediate(started.getWindow().getDecorView());
            } catch (RuntimeException closedAlready) {
            }
            started = null;
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit()
                .putInt("currentActivity", screen).commit();
        if (AppSettings.getInstance() != null) {
            AppSettings.getInstance().currentActivity = screen;
        }
        // BaseCalculatorActivity runs a TimeAnimator while resumed; with frames tied to the test
        // clock, idling the looper no longer chases it forever.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        writeScreen(activity);
        started = activity;
        return activity;
    }

    static void writeScreen(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Robolectric runs no traversal for a layout asked for after the first frame: lay out here.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void freshStartShowsTheCalculator() throws Exception {
        Activity activity = start(0);
        assertEquals(CalculatorActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.top_level).isShown());
    }

    @Test
    public void everyScreenOpensFromTheStart() throws Exception {
        for (int screen = 0; screen < SCREENS.length; screen++) {
            assertEquals(SCREENS[screen], start(screen).getClass());
        }
    }

    @Test
    public void typedSumShowsItsAnswer() throws Exception {
        CalculatorActivity calculator = (CalculatorActivity) start(0);
        for (char key : "12+30\u00d72".toCharArray()) {
            calculator.insertChar(key);
        }
        calculator.onEqualsKeyAction(1);
        calculator.worker.join(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("72", calculator.answerText);
    }
}
