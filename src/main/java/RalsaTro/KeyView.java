/*
 * Draws one rounded key and forwards its clicks. onSizeChanged derives three nested rounded rects
 * (the full view, that view inset by spacing, and that rect inset further by the press change),
 * their radii and the centered text position. onDraw layers background, key fill, focus tint,
 * label and press tint from those values. onTouchEvent toggles the pressed flag that selects the
 * smaller rect, and the click listener set in initPaints calls the FloatingKeyListener.
 */
package RalsaTro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.theme.ThemeColors;

import zaltara.scientificcalculatorprofadfree.R;

public class KeyView extends View {
    Paint backgroundPaint, pressPaint, textPaint, focusPaint;
    Paint selectPaint;
    String text;
    int pressColor, textColor;
    float textSize = 10;
    public RectF keyRect = new RectF(), pressedRect = new RectF(), backgroundRect = new RectF();
    public float textX, textY;
    float pressChange;
    boolean pressed = false;
    float inset, cornerRatio;
    float keyRadius, pressedRadius, backgroundRadius;
    FloatingKeyListener floatingKeyListener;

    public interface FloatingKeyListener {
        void onKeyClick();
    }

    private void initPaints(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        // The pressed rect is inset by this extra amount on every side, so the key fill shrinks
        // while pressed.
        pressChange = getResources().getDimension(R.dimen.key_press_change);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setColor(textColor);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentfocus, null));

        pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressPaint.setColor(pressColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ThemeColors.getInstance().calcBackground);

        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null));

        // Clicks reach the FloatingKeyListener only once one has been set; before that they are
        // ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingKeyListener != null) floatingKeyListener.onKeyClick();
            }
        });
        setSoundEffectsEnabled(false);
        setHapticFeedbackEnabled(false);
    }

    public void computeTextPosition() {
        // Centers the label around the middle of the view, since ascent is negative: height 100
        // with ascent -30 and descent 8 gives textY (100 + 30 - 8) / 2 = 61. textX centers the
        // measured width in the same way.
        textY = 0.5f * (getHeight() - textPaint.ascent() - textPaint.descent());
        textX = 0.5f * (getWidth() - textPaint.measureText(text));
    }

    public KeyView(Context context, int pressColor, int textColor, float spacing, float cornerRatio, String text, float textSize) {
        super(context);
        this.pressColor = pressColor;
        this.textColor = textColor;
        this.inset = spacing;
        this.cornerRatio = cornerRatio;
        this.text = text;
        this.textSize = textSize;
        // The fields must be assigned first, because initPaints reads textSize, textColor and
        // pressColor into the paints.
        initPaints(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(backgroundRect, backgroundRadius, backgroundRadius, backgroundPaint);
        // The pressed state swaps in the smaller rect and its radius, and the select tint drawn
        // last covers the label as well.
        canvas.drawRoundRect(pressed ? pressedRect : keyRect, pressed ? pressedRadius : keyRadius, pressed ? pressedRadius : keyRadius, pressPaint);
        if (hasFocus()) {
            canvas.drawRoundRect(keyRect, keyRadius, keyRadius, focusPaint);
        }
        canvas.drawText(text, textX, textY, textPaint);
        if (pressed) canvas.drawRoundRect(pressedRect, pressedRadius, pressedRadius, selectPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        backgroundRect.set(0, 0, w, h);
        keyRect.set(inset, inset, w - inset, h - inset);
        pressedRect.set(inset + pressChange, inset + pressChange, w - inset - pressChange, h - inset - pressChange);

        // Each radius is half the height times cornerRatio, so cornerRatio 1 gives fully round
        // ends; a key rect 92 high with ratio 0.5 gets radius 23.
        backgroundRadius = 0.5f * cornerRatio * backgroundRect.height();
        keyRadius = 0.5f * cornerRatio * keyRect.height();
        pressedRadius = 0.5f * cornerRatio * pressedRect.height();

        computeTextPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The pressed look starts on touch down and is redrawn at once through invalidate.
            pressed = true;
            invalidate();
        }
        // A cancelled touch or one moving outside the view clears the pressed look. The super call
        // still decides whether a click fires.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL
                || event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
            pressed = false;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    public void setFloatingKeyListener(FloatingKeyListener floatingKeyListener) {
        this.floatingKeyListener = floatingKeyListener;
    }
}
