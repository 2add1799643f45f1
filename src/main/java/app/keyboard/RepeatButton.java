/*
 * A key that clicks once when touched and then, while the finger stays down and inside its bounds,
 * clicks again after an initial wait and then at a steady interval. onTouchEvent starts and
 * cancels a TimeAnimator, whose listener compares its elapsed time with pressStartTime to decide
 * when to call performClick.
 */
package app.keyboard;

import android.animation.TimeAnimator;
import android.content.Context;
import android.view.MotionEvent;

/**
 * A button that keeps generating click events while it is held down.
 */
public class RepeatButton extends KeyView {

    TimeAnimator repeatTimer = new TimeAnimator();

    /**
     * Both delays are in milliseconds and are compared against TimeAnimator's total time since
     * start.
     */
    long initialDelay = 400;
    long repeatDelay = 100;

    boolean initialPhase;
    long pressStartTime;

    public RepeatButton(
            Context ctx,
            String text,
            int id) {
        super(ctx, text, id);

        setupTimer();
    }

    private void setupTimer() {

        repeatTimer.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator timer, long totalTime, long deltaTime) {
                // For a 650 ms hold, clicks fire at the touch, on the first frame past 400 ms, and
                // then on each frame more than 100 ms after the previous click, roughly at 500 and
                // 600.
                if (initialPhase) {
                    if (totalTime - pressStartTime > initialDelay) {
                        initialPhase = false;
                    } else {
                        return;
                    }
                } else if (totalTime - pressStartTime <= repeatDelay) {
                    return;
                }
                performClick();
                pressStartTime = totalTime;
            }
        });
    }

    public boolean isOutside(float x, float y) {
        return (x < 0) ||
                (x > getWidth()) ||
                (y < 0) ||
                (y > getHeight());

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                performClick();
                initialPhase = true;
                // TimeAnimator's total time restarts at zero on each start, so zero marks the
                // touch.
                pressStartTime = 0;
                repeatTimer.start();
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the button falls through to the release handling, which stops
                // repeats; lifting the finger adds no extra click.
                if (!isOutside(event.getX(), event.getY()))
                    break;
                // fall through
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                repeatTimer.cancel();
                break;
        }
        return true;
    }
}
