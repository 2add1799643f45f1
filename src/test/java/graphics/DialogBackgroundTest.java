/*
 * Draws a DialogBackground into a 100×100 bitmap, samples pixels to check the fill and stroke
 * colours, and reads back the padding it reports.
 */
package graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing write real pixels, which getPixel can then read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogBackgroundTest {

    @Test
    public void fillsInsideAndStrokesTheEdgeAndReportsItsPadding() {
        DialogBackground background = new DialogBackground(new StrokeStyle(10, 0));
        background.setFillColor(Color.BLUE);
        background.setStrokeColor(Color.RED);
        background.setPadding(4, 6, 4, 6);
        background.setBounds(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));

        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
        // x = 3 lies within the edge band and reads as the stroke colour, while the centre pixel
        // reads as the fill colour.
        assertEquals(Color.RED, bitmap.getPixel(3, 50));
        Rect padding = new Rect();
        // getPadding fills the given Rect with the values set earlier, in left, top, right, bottom
        // order.
        background.getPadding(padding);
        assertEquals(new Rect(4, 6, 4, 6), padding);
    }
}
