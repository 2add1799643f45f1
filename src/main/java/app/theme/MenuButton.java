package app.theme;

import android.content.Context;
import android.widget.ImageView;

/**
 * An icon button of a selection toolbar. Its type tells the toolbar's listener which action was
 * pressed. The icon is inset by a quarter of the button's height times the padding multiplier, so
 * icons drawn larger or smaller can be evened out.
 */
public class MenuButton extends ImageView {

    private final int type;
    private float paddingMult = 1.0f;

    public MenuButton(Context context, int iconRes, int type) {
        super(context);
        this.type = type;
        setImageResource(iconRes);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public int getType() {
        return type;
    }

    public void setPaddingMult(float mult) {
        paddingMult = mult;
        int pad = (int) (getHeight() * 0.25f * paddingMult);
        setPadding(pad, pad, pad, pad);
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int pad = (int) (h * 0.25f * paddingMult);
        setPadding(pad, pad, pad, pad);
    }
}
