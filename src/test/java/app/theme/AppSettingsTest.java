/*
 * Round-trips AppSettings values and custom theme colours through SharedPreferences under
 * Robolectric. Each test first initialises LanguageHelper, ThemeColors and AppSettings, then
 * stores values. It next overwrites them in memory and checks that reading the stored preferences
 * brings the saved values back.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Runs the three initialisers in a fixed order and returns the shared AppSettings instance
     * those calls set up.
     */
    private static AppSettings start(Context context) {
        LanguageHelper.init(context);
        ThemeColors.ensureInstance();
        AppSettings.init(context);
        return AppSettings.getInstance();
    }

    @Test
    public void savedSettingsComeBackOnLoad() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings settings = start(context);
        settings.precision = 7;
        settings.decimalMarker = 1;
        settings.colorScheme = 3;
        settings.rootPiOutput = true;
        // volume is a static field, yet save and load still write and read it along with the
        // instance fields.
        AppSettings.volume = 3;
        settings.save(context);

        // Each field is changed before load, so the assertions pass only if load replaces these
        // values with the stored ones.
        settings.precision = 15;
        settings.decimalMarker = 0;
        settings.colorScheme = 0;
        settings.rootPiOutput = false;
        AppSettings.volume = 7;
        settings.load(context);

        assertEquals(7, settings.precision);
        assertEquals(1, settings.decimalMarker);
        // stored as the theme code 400, read back as its index
        assertEquals(3, settings.colorScheme);
        assertTrue(settings.rootPiOutput);
        assertEquals(3, AppSettings.volume);
    }

    @Test
    public void customThemeColoursAreKeptPerThemeNumber() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings settings = start(context);
        ThemeColors colors = ThemeColors.getInstance();
        colors.themeColor = 0xFF123456;
        // customNumber is static and shared by every test, so the finally block puts its earlier
        // value back.
        int saved = AppSettings.customNumber;
        try {
            // With customNumber 0, saving is expected to write no "themeColor0" key at all.
            AppSettings.customNumber = 0;
            colors.saveBarChartColors(settings.getEditor(context));
            assertFalse(settings.getPreferences(context).contains("themeColor0"));

            AppSettings.customNumber = 2;
            // This time the editor is kept and committed, so the colour saved under "themeColor2"
            // can be read back as an int.
            android.content.SharedPreferences.Editor editor = settings.getEditor(context);
            colors.saveBarChartColors(editor);
            editor.commit();
            assertEquals(0xFF123456, settings.getPreferences(context).getInt("themeColor2", 0));
        } finally {
            AppSettings.customNumber = saved;
        }
    }
}
