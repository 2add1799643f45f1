package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.theme.AppSettings;
import app.theme.LanguageHelper;

/**
 * The Language row of the calculator's settings drawer, on a phone set to German: French
 * re-labels the drawer and the title at once and after a restart; Automatic brings German back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-w360dp-h640dp-xhdpi")
public class LanguageTest {
    CalculatorActivity calculator;

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) throw e;
            }
        }
    }

    /** Like a new process: the settings and the language helper are made again from the start. */
    @After
    public void forget() throws Exception {
        for (Class<?> c : new Class<?>[] {AppSettings.class, LanguageHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    void start() throws Exception {
        forget();
        calculator = (CalculatorActivity) StartTest.start(0);
        calculator.findViewById(R.id.settings_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the Language row until it shows the language named; returns what the drawer and title say. */
    String choose(String language) throws Exception {
        View row = calculator.findViewById(R.id.language);
        while (!language.equals(((String[]) field(row, "labels"))[(int) field(row, "selectedIndex")])) {
            row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shown();
    }

    String shown() throws Exception {
        View row = calculator.findViewById(R.id.decimalOutput);
        return field(calculator.findViewById(R.id.language), "titleText") + " | " + field(row, "titleText") + ": "
                + ((String[]) field(row, "labels"))[1] + " | " + field(calculator.findViewById(R.id.appTitile), "text");
    }

    @Test
    public void frenchAtOnceAndAfterARestartThenAutomatic() throws Exception {
        CalculatorSteps.hintsSeen(CalculatorSteps.HINTS);
        start();
        String german = "Sprache | Dezimalausgabe: Wissenschaftlich | Rechner";
        assertEquals(german, shown());
        String french = "Langue | Affichage décimal: Scientifique | Calculatrice";
        assertEquals(french, choose("Französisch"));
        // Leaving the app saves the choice; the next start from MainActivity is French at once.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(calculator);
        start();
        assertEquals(french, shown());
        assertEquals(german, choose("Automatisch"));
    }
}
