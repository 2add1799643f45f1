package setup;

import android.app.Activity;

import androidx.core.view.WindowCompat;

/**
 * Lets the activity draw behind the system bars; its root layout applies the insets itself.
 */
public abstract class ActivitySetup {
    public static void apply(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }
}
