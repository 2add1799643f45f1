package ZendaTix;

import android.graphics.Bitmap;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import stats.UnitScale;

/**
 * A round action button over the screen. show and hide scale it in and out; while processing it
 * takes no clicks and is drawn faded.
 */
public class FloatingActionButton extends AppCompatImageView {
    static final int ANIMATION_DURATION = 150;
    final GradientDrawable circle = new GradientDrawable();

    public FloatingActionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        circle.setShape(GradientDrawable.OVAL);
    }

    public void show() {
        animate().cancel();
        setVisibility(View.VISIBLE);
        animate().scaleX(1).scaleY(1).setDuration(ANIMATION_DURATION).withEndAction(null).start();
    }

    public void hide() {
        animate().cancel();
        animate().scaleX(0).scaleY(0).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }).start();
    }

    public void setIcon(int drawableId) {
        setImageResource(drawableId);
    }

    public void setIcon(Bitmap icon) {
        setImageBitmap(icon);
    }

    public Drawable getIcon() {
        return getDrawable();
    }

    /**
     * The color of the round button behind the icon.
     */
    public void setColor(int color) {
        circle.setColor(color);
        setBackground(circle);
    }

    /**
     * The color of a thin ring around the button.
     */
    public void setBorderColor(int color) {
        circle.setStroke((int) UnitScale.scaleUp(2f), color);
        setBackground(circle);
    }

    public void setProcessing(boolean processing) {
        setEnabled(!processing);
        setAlpha(processing ? 0.5f : 1f);
    }
}
