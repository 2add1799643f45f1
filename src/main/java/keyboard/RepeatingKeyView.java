/*
 * Makes a key that fires repeatedly while held, unless the listener's getChangeColors() is true.
 * In repeat mode pressKey fires onKeyReleased(this, 1) at once and schedules RepeatTask, which
 * fires again every 100 ms for as long as the shared repeating flag stays set. Lifting, sliding
 * out or cancelling clears that flag. When getChangeColors() is true the key fires once, on
 * release.
 */
package keyboard;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

public class RepeatingKeyView extends KeyView {
    Handler repeatHandler;
    boolean repeating;
    RepeatTask repeatTask;

    /**
     * Checks repeating before firing and before re-posting, so clearing the flag ends the chain at
     * its next tick without removing the callback.
     */
    public class RepeatTask implements Runnable {
        KeyView view;

        RepeatTask(KeyView view) {
            this.view = view;
        }

        @Override // java.lang.Runnable
        public void run() {
            RepeatingKeyView repeatingKeyView = RepeatingKeyView.this;
            if (repeatingKeyView.repeating) {
                repeatingKeyView.keyListener.onKeyReleased(this.view, 1);
                RepeatingKeyView.this.repeatHandler.postDelayed(RepeatingKeyView.this.repeatTask, 100L);
            }
        }
    }

    public RepeatingKeyView(int i, String str, String str2, String str3, Context context) {
        super(i, str, str2, str3, context);
        this.repeating = false;
        this.repeatHandler = new Handler();
        this.repeatTask = new RepeatTask(this);
    }

    @Override // RalsaTro.CalculatorKey
    public void releaseKey() {
        // In single-fire mode the key fires only if it is still pressed, so a touch that slid out
        // of the hotspot fires nothing.
        if (this.keyListener.getChangeColors()) {
            if (this.isPressed) {
                this.keyListener.onKeyReleased(this, 1);
                this.handler.removeCallbacks(this.longPressRunnable);
            }
        } else {
            this.repeating = false;
        }
        if (this.isPressed) {
            this.isPressed = false;
            invalidate();
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        // Drops a pending repeat so it does not run after the view is detached.
        this.repeatHandler.removeCallbacks(this.repeatTask);
        super.onDetachedFromWindow();
    }

    @Override // RalsaTro.CalculatorKey, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (isInsideHotspot(motionEvent)) {
                pressKey();
            }
        } else if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (!this.isPressed) {
                    return true;
                }
                if (isOutsideHotspot(motionEvent)) {
                    if (this.keyListener.getChangeColors()) {
                        if (this.isPressed) {
                            this.isPressed = false;
                            this.handler.removeCallbacks(this.longPressRunnable);
                            invalidate();
                        }
                    } else {
                        this.isPressed = false;
                        this.repeating = false;
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture unpresses the key without firing, in either mode.
                if (!this.isPressed) {
                    return true;
                }
                boolean changeColors = this.keyListener.getChangeColors();
                this.isPressed = false;
                if (!changeColors) {
                    this.repeating = false;
                }
            } else {
                return true;
            }
            invalidate();
        } else {
            releaseKey();
        }
        // Every event is consumed, including a down outside the hotspot, which presses nothing.
        return true;
    }

    @Override // RalsaTro.CalculatorKey
    public void pressKey() {
        boolean changeColors = this.keyListener.getChangeColors();
        this.isPressed = true;
        if (!changeColors) {
            this.keyListener.onKeyReleased(this, 1);
            this.repeating = true;
            // Removing the callback first keeps a quick second press from starting a second chain.
            // Example: a press at 0 ms fires at 0, 500, 600 and 700 ms, and on until released.
            this.repeatHandler.removeCallbacks(this.repeatTask);
            this.repeatHandler.postDelayed(this.repeatTask, 500L);
        }
        invalidate();
    }
}
