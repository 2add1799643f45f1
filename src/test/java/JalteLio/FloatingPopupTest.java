/*
 * Tests FloatingPopup hosted in a PopupWindowHolder that is the activity's content view. Each
 * shown popup becomes a child of the holder, and its PopupHost callbacks are recorded by name, in
 * order, in events. The tests cover a touch outside the popup, the dimming of two stacked popups,
 * and the back key. After each show or dismiss, the looper is advanced so posted work completes
 * before the test asserts anything.
 */
package JalteLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingPopupTest {
    Activity activity;
    PopupWindowHolder holder;
    /**
     * Callback names in the order they fire; JUnit creates a fresh instance per test, so the list
     * starts empty.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        holder = new PopupWindowHolder(activity, null);
        activity.setContentView(holder);
    }

    /**
     * Shows a 100×100 popup that can be touched outside, with its top-left corner at (x, y). It
     * records every host callback and lets the show settle before returning.
     */
    private FloatingPopup popupAt(float x, float y) {
        FloatingPopup popup = new FloatingPopup(activity);
        popup.setContentView(new View(activity));
        popup.setWidth(100);
        popup.setHeight(100);
        popup.setOutsideTouchable(true);
        popup.setPopupHost(new FloatingPopup.PopupHost() {
            public void onShow() { events.add("show"); }
            public void onHide() { events.add("hide"); }
            public void onDismiss() { events.add("dismiss"); }
            public void onCancel() { events.add("cancel"); }
        });
        popup.showAt(0, x, y);
        settle();
        return popup;
    }

    /**
     * Advances the main looper by 500 ms so posted show and hide work has run.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * A full tap on the holder: a down and then an up at the same point and time.
     */
    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        holder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        holder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void touchOutsideCancelsAndRemovesThePopup() {
        FloatingPopup popup = popupAt(10, 10);
        assertEquals(1, holder.getChildCount());

        // (50, 50) lies inside the popup's 10 to 110 range on both axes, so it stays open.
        touch(50, 50);
        assertTrue(popup.isShowing());
        // (300, 300) lies outside it: a cancel is expected before the dismiss, and then the
        // popup's child is removed from the holder.
        touch(300, 300);
        settle();

        assertEquals(List.of("show", "cancel", "dismiss"), events);
        assertFalse(popup.isShowing());
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void stackedPopupsDimOnlyWhatTheOneAboveLeaves() {
        FloatingPopup lower = new FloatingPopup(activity);
        lower.setContentView(new View(activity));
        lower.setDimAmount(0.8f);
        lower.show();
        FloatingPopup upper = new FloatingPopup(activity);
        upper.setContentView(new View(activity));
        upper.setDimAmount(0.5f);
        upper.show();
        settle();

        // The upper popup dims by 0.5 of 255, which truncates to 127. The lower one dims only the
        // rest: 1 − (1 − 0.8) / (1 − 0.5) = 0.6, and 0.6 × 255 = 153. The combined darkness is 1 −
        // 0.5 × 0.4 = 0.8.
        assertEquals(127, ((ColorDrawable) holder.getChildAt(1).getBackground()).getAlpha());
        assertEquals(153, ((ColorDrawable) holder.getChildAt(0).getBackground()).getAlpha());
    }

    @Test
    public void backKeyCancelsAFocusablePopup() {
        FloatingPopup popup = popupAt(10, 10);
        // Focus is turned on after showing. The back key, down then up, is sent to the popup's own
        // child in the holder.
        popup.setFocusable(true);
        holder.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        holder.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(List.of("show", "cancel", "dismiss"), events);
    }
}
