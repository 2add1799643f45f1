package compat;

import android.view.WindowManager;

/**
 * Sets how the window lays out around a display cutout (API 28 and up; 1 is short edges).
 */
public abstract class CutoutCompat {
    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
