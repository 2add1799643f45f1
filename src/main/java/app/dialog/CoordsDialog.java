/*
 * Shows a themed dialog of four coordinate-conversion buttons and turns a tap into one character
 * delivered to a registered CoordsListener. The constructor runs initViews to build contentView,
 * which applyTheme and onClick both rely on. A click plays key feedback at once, then 100 ms later
 * passes the button's character through sendChar to the listener and calls refresh().
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;

public class CoordsDialog extends BaseDialog implements View.OnClickListener {

    public interface CoordsListener {
        void onCoordsChar(char icon);
    }

    /**
     * Package-private and possibly null; setListener replaces it, and sendChar skips notification
     * while it is null.
     */
    CoordsListener listener;

    public CoordsDialog(Context context) {
        super(context);
        initViews(context);
    }

    public void sendChar(char icon) {
        if (listener != null) {
            listener.onCoordsChar(icon);
        }
        // Runs whether or not a listener is set, so a tap with no listener still reaches
        // refresh().
        refresh();
    }

    public void initViews(Context context) {
        contentView = inflateLayout(R.layout.dialog_coords);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        contentView.findViewById(R.id.dialogCoordPol).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCoordRecP).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCoordSph).setOnClickListener(this);
        contentView.findViewById(R.id.dialogCoordRecS).setOnClickListener(this);

        ((DialogIconText) contentView.findViewById(R.id.dialogCoordPol)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCoordRecP)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCoordSph)).setFont(typeface);
        ((DialogIconText) contentView.findViewById(R.id.dialogCoordRecS)).setFont(typeface);
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();

        // Adds one pixel to the resource size, so a dialog_stroke of 2 px gives a stroke of 3.0f;
        // the radius is used unchanged.
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        StrokeStyle strokeStyle = new StrokeStyle(stroke, radius);

        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(themeColors.dialogBackground);
        background.setStrokeColor(themeColors.themeColor);

        setBackground(background);
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playKeyFeedback();

        // Icon-font character code of the chosen coordinate conversion
        final int finalIcon;

        // Only the four buttons registered in initViews call this, so the final else stands for
        // dialogCoordRecS. A new button needs its own branch above it, or it would send 60206.
        if (v.getId() == R.id.dialogCoordPol) finalIcon = 60205;
        else if (v.getId() == R.id.dialogCoordRecP) finalIcon = 60204;
        else if (v.getId() == R.id.dialogCoordSph) finalIcon = 60207;
        else  finalIcon = 60206;

        // The local is final so the anonymous Runnable can capture it. The send runs 100 ms later
        // from the view's message queue, after the feedback has already played.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every code here is below 65536, so the cast to char keeps the value unchanged.
                sendChar((char) finalIcon);
            }
        }, 100);
    }

    public void setListener(CoordsListener listener) {
        this.listener = listener;
    }

}
