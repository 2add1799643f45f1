package stats;

import android.graphics.Bitmap;

/** Recolours an icon: every pixel takes the given colour and keeps its own alpha. */
public abstract class BitmapTinter {
    public static void tint(Bitmap bitmap, int color) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = (pixels[i] & 0xff000000) | (color & 0x00ffffff);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
