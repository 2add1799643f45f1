/*
 * Shows six function buttons in a popup and turns a tap into one character code for the caller.
 * The constructor inflates the layout and registers this dialog as click listener on each button.
 * onClick maps the pressed id to a fixed char and posts it 100 ms later to dispatch, which calls
 * the FxyListener and then the inherited refresh. applyTheme builds the bordered background from
 * the shared ThemeColors.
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

public class FunctionFxyDialog
        extends BaseDialog
        implements View.OnClickListener {
    public FunctionFxyDialog(Context context) {
        super(context);
        // Builds the view in the constructor, so contentView exists before applyTheme or any click
        // reads it.
        buildView(context);
    }

    public interface FxyListener {
        void onChar(char c);
    }

    /**
     * Stays null until setListener is called; dispatch then skips the callback but still calls
     * refresh.
     */
    FxyListener listener;

    public void buildView(Context context) {
        contentView = inflateLayout(R.layout.dialog_function_fxy);
        // One typeface is loaded and shared by all six buttons; each button must be a
        // DialogIconText, or the casts below throw ClassCastException.
        Typeface gen = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
        contentView.findViewById(R.id.dialogfx).setOnClickListener(this);
        contentView.findViewById(R.id.dialoggx).setOnClickListener(this);
        contentView.findViewById(R.id.dialoghx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogfxy).setOnClickListener(this);
        contentView.findViewById(R.id.dialoggxy).setOnClickListener(this);
        contentView.findViewById(R.id.dialoghxy).setOnClickListener(this);
        ((DialogIconText)contentView.findViewById(R.id.dialogfx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoggx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoghx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogfxy)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoggxy)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoghxy)).setFont(gen);
    }

    public void setListener(FxyListener m) {
        listener = m;
    }

    @Override
    public void applyTheme() {
        ThemeColors c = ThemeColors.getInstance();
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke);
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        // The border is one pixel wider than the dimension: a 2 px dialog_stroke gives a 3 px
        // stroke around the given corner radius.
        StrokeStyle strokeStyle = new StrokeStyle(stroke + 1,radius);
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(c.dialogBackground);
        background.setStrokeColor(c.themeColor);
        this.setBackground(background);
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playKeyFeedback();
        final char key;
        // The first three ids send 59737 to 59739 in a row, and the next three send 59960 to
        // 59962; any other view falls into the last branch.
        if (v.getId()==R.id.dialogfx) {
            key = (char) 59737;
        } else if (v.getId() == R.id.dialoggx) {
            key = (char) 59738;
        } else if (v.getId() == R.id.dialoghx) {
            key = (char) 59739;
        } else if (v.getId() == R.id.dialogfxy) {
            key = (char) 59960;
        } else if (v.getId() == R.id.dialoggxy) {
            key = (char) 59961;
        } else {
            key = (char) 59962;
        }
        // key is final so the Runnable can capture it; the listener runs 100 ms after the tap,
        // from the view's message queue rather than inside onClick.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatch(key);
            }
        },100);
    }

    public void dispatch(char key) {
        if (listener!=null) {
            listener.onChar(key);
        }
        refresh();
    }
}
