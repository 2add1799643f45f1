package ZendaTix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round action button over the screen. show and hide scale it in and out; while processing it
 * takes no clicks and is drawn faded.
 */
public class FloatingActionButton extends AppCompatImageView {
    static final int ANIMATION_DURATION = 150;

    public FloatingActionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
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

    public Drawable getIcon() {
        return getDrawable();
    }

    public void setProcessing(boolean processing) {
        setEnabled(!processing);
        setAlpha(processing ? 0.5f : 1f);
    }
}
