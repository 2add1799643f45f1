/*
 * Drives a SliderView laid out at 400×100 with raw touch events and arrow keys. It records every
 * value the listener reports and counts tracking stops. The touch cases check that grabbing the
 * thumb and dragging far past the end gives 1.0, and that a press away from the thumb moves
 * nothing. The key case checks that shift-arrow steps grow while the key is held.
 */
package ZendaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SliderViewTest {
    SliderView slider;
    final List<Float> values = new ArrayList<>();
    /**
     * Number of onTrackingStopped calls.
     */
    int stops;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        slider = new SliderView(activity, null);
        slider.setSliderViewListener(new SliderView.SliderViewListener() {
            public void onTrackingStopped() { stops++; }
            public void onValueChanged(float f) { values.add(f); }
        });
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 400, 100);
    }

    /**
     * Sends the event straight to onTouchEvent at y = 50, the vertical middle of the 100-pixel
     * slider.
     */
    private void send(int action, float x) {
        long now = SystemClock.uptimeMillis();
        slider.onTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    @Test
    public void draggingTheThumbPastTheEndGivesTheMaximum() {
        // Centre of the thumb in view coordinates: the track start, plus the thumb's offset, plus
        // half the thumb size.
        float thumbX = slider.trackLeft + slider.thumbPosition + slider.thumbSize * 0.5f;
        send(MotionEvent.ACTION_DOWN, thumbX);
        // Dragging 1000 pixels past the thumb is clamped, and the drag reports a single value of
        // 1.0.
        send(MotionEvent.ACTION_MOVE, thumbX + 1000);
        send(MotionEvent.ACTION_UP, thumbX + 1000);

        assertEquals(List.of(1.0f), values);
        assertEquals(1, stops);
    }

    @Test
    public void aPressAwayFromTheThumbDoesNotMoveIt() {
        // A press at x = 390 and a drag to 200 must report no value and no stop.
        send(MotionEvent.ACTION_DOWN, 390);
        send(MotionEvent.ACTION_MOVE, 200);
        send(MotionEvent.ACTION_UP, 200);

        assertTrue(values.isEmpty());
        assertEquals(0, stops);
    }

    @Test
    public void shiftArrowStepsGrowWhileHeldAndResetOnRelease() {
        KeyEvent right = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_SHIFT_ON);
        // Two presses with shift held bring thumbPosition to 11.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        assertEquals(11f, slider.thumbPosition, 0.001f);

        slider.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // After the key-up, a new press moves the thumb by 5 to 16. The release is counted as one
        // stop, and each of the three presses reports one value.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        assertEquals(16f, slider.thumbPosition, 0.001f);
        assertEquals(1, stops);
        assertEquals(3, values.size());
    }
}
