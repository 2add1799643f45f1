/*
 * Checks that BaseDialog.refresh closes the popup without calling the dismiss listener, while a
 * touch outside the popup calls both the cancel and the dismiss listeners. The dialog is a minimal
 * subclass over a bare view, and the listeners increment counters that the test then reads.
 */
package JalteLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * Smallest concrete BaseDialog: a bare View as its content, and an applyTheme that does
     * nothing.
     */
    static class TestDialog extends BaseDialog {
        TestDialog(Activity activity) {
            super(activity);
            contentView = new View(activity);
            popup.setContentView(contentView);
        }

        @Override
        public void applyTheme() {
        }
    }

    /**
     * Incremented by the dismiss and cancel listeners; each test gets its own instance, so both
     * start at 0.
     */
    int dismissed, cancelled;

    @Test
    public void refreshClosesWithoutTellingTheDismissListenerButACancelDoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupWindowHolder holder = new PopupWindowHolder(activity, null);
        activity.setContentView(holder);
        TestDialog dialog = new TestDialog(activity);
        dialog.setDismissListener(() -> dismissed++);
        dialog.setCancelListener(() -> cancelled++);

        // applyPosition shows the popup; refresh then hides it, and dismissed must still be 0.
        dialog.applyPosition();
        dialog.refresh();
        assertFalse(dialog.popup.isShowing());
        assertEquals(0, dismissed);

        dialog.applyPosition();
        // Runs 500 ms of main looper time so work posted by the second show is done before the
        // touch arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long now = SystemClock.uptimeMillis();
        // The touch lands at (1, 1) on the holder, outside the popup, and must give exactly one
        // cancel and one dismiss.
        holder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, cancelled);
        assertEquals(1, dismissed);
    }
}
