/*
 * Shows nine integral buttons, one for each order of integration variables, and turns a tap into
 * one character code for the caller. The constructor inflates the layout, registers this dialog as
 * click listener on every button and sets one shared typeface. onClick maps the pressed id to a
 * char and posts it 100 ms later to dispatch, which calls onIntegrateChar on the listener and then
 * the inherited refresh. applyTheme builds the bordered background from ThemeColors. The listener
 * is read only when the delayed task runs, so it can be set or replaced up to that moment.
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

public class IntegrateDialog
        extends BaseDialog
        implements View.OnClickListener {

    public IntegrateDialog(Context context) {
        super(context);
        buildView(context);
    }

    public interface IntegrateListener {
        void onIntegrateChar(char c);
    }

    /**
     * Stays null until setListener is called; dispatch then skips the callback but still
     * refreshes.
     */
    IntegrateListener listener;

    public void dispatch(char key) {
        if (listener!=null) {
            listener.onIntegrateChar(key);
        }
        // refresh runs whether or not a listener is set.
        refresh();
    }

    public void buildView(Context context) {
        contentView = inflateLayout(R.layout.dialog_integrate);
        // One typeface is loaded per dialog and shared by all nine buttons; each must be a
        // DialogIconText, or the casts below throw ClassCastException.
        Typeface gen = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
        // x,xy,yx,xyz,xzy,yxz,yzx,zxy,zyx
        contentView.findViewById(R.id.dialogIntx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogIntxy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogIntyx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogIntxyz).setOnClickListener(this);
        contentView.findViewById(R.id.dialogIntxzy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogIntyxz).setOnClickListener(this);
        contentView.findViewById(R.id.dialogIntyzx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogIntzxy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogIntzyx).setOnClickListener(this);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntxy)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntyx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntxyz)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntxzy)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntyxz)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntyzx)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntzxy)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogIntzyx)).setFont(gen);
    }

    @Override
    public void applyTheme() {
        ThemeColors c = ThemeColors.getInstance();
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke);
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        // The stroke is one pixel wider than the dimension: a 2 px dialog_stroke draws a 3 px
        // border.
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
        // The codes are not one run. x, xy and xyz send 59647, 59668 and 59695. The six other
        // orders send consecutive codes: yx 60272, xzy 60273, yxz 60274, yzx 60275, zxy 60276 and
        // zyx 60277. Any view not matched before the else branch also sends 60277.
        if (v.getId()==R.id.dialogIntx) {
            key = (char) 59647;
        } else if (v.getId() == R.id.dialogIntxy) {
            key = (char) 59668;
        } else if (v.getId() == R.id.dialogIntyx) {
            key = (char) 60272;
        } else if (v.getId() == R.id.dialogIntxyz) {
            key = (char) 59695;
        } else if (v.getId() == R.id.dialogIntxzy) {
            key = (char) 60273;
        } else if (v.getId() == R.id.dialogIntyxz) {
            key = (char) 60274;
        } else if (v.getId() == R.id.dialogIntyzx) {
            key = (char) 60275;
        } else if (v.getId() == R.id.dialogIntzxy) {
            key = (char) 60276;
        } else {
            key = (char) 60277;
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

    public void setListener(IntegrateListener listener) {
        this.listener = listener;
    }

}
