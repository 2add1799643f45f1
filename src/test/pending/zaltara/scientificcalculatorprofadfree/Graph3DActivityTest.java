package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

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
 * The 3D graph of equation A, z = x, stored as the equations list stores it: its surface is
 * meshed and painted in graph colour A.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Graph3DActivityTest {

    @Test
    public void drawsTheSurface() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.save_data_string), 0).edit()
                .putString("equationText3D0", "\ueb86\ue8fa\u231f\ue8e7\ue963").putBoolean("checkeda3D", true).commit();
        if (AppSettings.getInstance() != null) AppSettings.getInstance().checkedA3D = true;
        Graph3DActivity activity = Robolectric.buildActivity(Graph3DActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.meshThread.join(10000);
        ShadowLooper.idleMainLooper();

        Bitmap b = Bitmap.createBitmap(activity.surfaceView.getWidth(), activity.surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.surfaceView.draw(new Canvas(b));
        // shading scales the colour, so a surface pixel keeps colour A's hue
        float[] want = new float[3], got = new float[3];
        Color.colorToHSV(ThemeColors.getInstance().graph3DBlueColor, want);
        int surface = 0;
        for (int x = 0; x < b.getWidth(); x += 4)
            for (int y = 0; y < b.getHeight(); y += 4) {
                Color.colorToHSV(b.getPixel(x, y), got);
                if (got[1] > 0.3f && Math.abs(got[0] - want[0]) < 10) surface++;
            }
        assertTrue(surface > 100);
    }
}
