/*
 * Shows up to nine function buttons plus an optional column of store rows, and turns a tap into
 * one character code for the caller. The constructor stores showButtons first, because buildView
 * reads it to hide or keep the store column. Every button and row shares one click handler: a view
 * with a tag sends that tag's first char, and any other view is matched by id. The char is posted
 * 100 ms later to dispatch, which calls the FxyzListener and then the inherited refresh.
 * applyTheme draws the same bordered background as the other function dialogs.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;

/**
 * Dialog with nine function keys. The first six send the same chars as FunctionFxyDialog, and the
 * three (x,y,z) buttons add 59963 to 59965. With showButtons, nine store rows follow that send
 * the char in their tag (U+EA2F to U+EA37), which MemoryStore stores into f(x) to h(x,y,z).
 */
public class FunctionFxyzDialog
        extends BaseDialog
        implements View.OnClickListener {

    /**
     * Read only in buildView; changing it after construction does not show or hide the store
     * column.
     */
    boolean showButtons;

    public FunctionFxyzDialog(Context context, boolean showButtons) {
        super(context);
        // Must be set before buildView, which would otherwise see false and hide the store rows.
        this.showButtons = showButtons;
        buildView(context);
    }

    public interface FxyzListener {
        void onChar(char c);
    }

    /**
     * Stays null until setListener is called; dispatch then skips the callback but still calls
     * refresh.
     */
    FxyzListener listener;

    public void buildView(Context context) {
        contentView = inflateLayout(R.layout.dialog_function_fxyz);
        Typeface gen = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
        // fx,gx,hx,fxy,gxy,hxy,fxyz,gxyz,hxyz
        contentView.findViewById(R.id.dialogfx).setOnClickListener(this);
        contentView.findViewById(R.id.dialoggx).setOnClickListener(this);
        contentView.findViewById(R.id.dialoghx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogfxy).setOnClickListener(this);
        contentView.findViewById(R.id.dialoggxy).setOnClickListener(this);
        contentView.findViewById(R.id.dialoghxy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogfxyz).setOnClickListener(this);
        contentView.findViewById(R.id.dialoggxyz).setOnClickListener(this);
        contentView.findViewById(R.id.dialoghxyz).setOnClickListener(this);
        ((DialogIconText)contentView.findViewById(R.id.dialogfx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoggx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoghx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogfxy)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoggxy)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoghxy)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogfxyz)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoggxyz)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialoghxyz)).setFont(gen);
        // Each child of fnStoreHolder is cast to TextView, so the holder must contain only
        // TextViews; each row gets this click handler, the shared typeface and the current
        // dialogText colour.
        ViewGroup store = contentView.findViewById(R.id.fnStoreHolder);
        for (int i = 0; i < store.getChildCount(); i++) {
            TextView row = (TextView) store.getChildAt(i);
            row.setOnClickListener(this);
            row.setTypeface(gen);
            row.setTextColor(ThemeColors.getInstance().dialogText);
        }
        // With showButtons false, the rows are still wired up, but GONE keeps them from being laid
        // out or tapped.
        if (!showButtons) {
            store.setVisibility(View.GONE);
        }
    }

    public void setListener(FxyzListener m) {
        listener = m;
    }

    @Override
    public void applyTheme() {
        ThemeColors c = ThemeColors.getInstance();
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke);
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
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
        // The tag check comes before the id checks, so a tagged view always sends its tag. The tag
        // must be a non-empty String: for a tag "AB", only 'A' is sent.
        if (v.getTag() != null) {
            key = ((String) v.getTag()).charAt(0);
        } else if (v.getId()==R.id.dialogfx) {
            key = (char) 59737;
        } else if (v.getId() == R.id.dialoggx) {
            key = (char) 59738;
        } else if (v.getId() == R.id.dialoghx) {
            key = (char) 59739;
        } else if (v.getId() == R.id.dialogfxy) {
            key = (char) 59960;
        } else if (v.getId() == R.id.dialoggxy) {
            key = (char) 59961;
        } else if (v.getId() == R.id.dialoghxy) {
            key = (char) 59962;
        } else if (v.getId() == R.id.dialogfxyz) {
            // The three-argument ids continue the two-argument run, so all six span 59960 to
            // 59965; any untagged view that matches no earlier id sends 59965.
            key = (char) 59963;
        } else if (v.getId() == R.id.dialoggxyz) {
            key = (char) 59964;
        } else {
            key = (char) 59965;
        }
        // key is final so the Runnable can capture it; dispatch runs 100 ms after the tap, from
        // the view's message queue.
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
