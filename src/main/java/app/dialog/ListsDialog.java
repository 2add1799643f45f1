/*
 * Shows ten list buttons and turns a tap into one list character code for the caller. The
 * constructor inflates the layout, wires every button to this dialog and sets one shared typeface.
 * onClick maps the pressed id to a char and posts it 100 ms later to dispatch, which calls
 * onListChar and then the inherited refresh. onShow, after the base show logic, can pop an
 * information hint; dismissing it clears the showListMessage setting in the shared AppSettings, so
 * no later onShow builds the hint again. applyTheme builds the bordered background from
 * ThemeColors.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import app.theme.AppSettings;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;

public class ListsDialog
        extends BaseDialog
        implements View.OnClickListener {
    public ListsDialog(Context context) {
        super(context);
        buildView(context);
    }

    public interface ListsListener {
        void onListChar(char c);
    }

    /**
     * Stays null until setListener is called; dispatch then skips the callback.
     */
    ListsListener listener;

    /**
     * Passes the chosen list character to the listener.
     */
    public void dispatch(char c) {
        if (listener!=null) {
            listener.onListChar(c);
        }
        // refresh runs even when no listener is set.
        refresh();
    }


    public void buildView(Context context) {
        contentView = inflateLayout(R.layout.dialog_lists);
        // One typeface is loaded and shared by the ten buttons; each must be a DialogIconText, or
        // the casts below throw ClassCastException.
        Typeface gen = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
        contentView.findViewById(R.id.dialogL1).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL3).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL4).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL5).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL6).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL7).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL8).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL9).setOnClickListener(this);
        contentView.findViewById(R.id.dialogL10).setOnClickListener(this);
        ((DialogIconText)contentView.findViewById(R.id.dialogL1)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL2)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL3)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL4)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL5)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL6)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL7)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL8)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL9)).setFont(gen);
        ((DialogIconText)contentView.findViewById(R.id.dialogL10)).setFont(gen);
    }

    /**
     * Shows the list hint each time the dialog shows while showListMessage stays true.
     */
    @Override
    public void onShow() {
        // The base onShow runs before the hint check, so the hint appears after the dialog's own
        // show logic.
        super.onShow();
        final AppSettings s = AppSettings.getInstance();
        if (s.showListMessage) {
            HintBox hintBox = new HintBox(context);
            hintBox.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int forever) {
                    // The flag is cleared whatever value of forever is passed, so one dismissal
                    // ends the hint for this settings instance.
                    AppSettings.getInstance().showListMessage = false;
                }
            });
            hintBox.setIsInfoBox(true);
            hintBox.show(LanguageHelper.getInstance().getString(R.string.stat_list_message),0,0.0f,0.0f);
        }
    }

    @Override
    public void applyTheme() {
        ThemeColors c = ThemeColors.getInstance();
        float stroke = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke);
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        // The stroke is one pixel wider than the dimension: 2 px dialog_stroke gives a 3 px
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
        // Two consecutive runs: L1 to L5 send 59713 to 59717, and L6 to L10 send 60107 to 60111.
        // Any view not matched earlier sends 60111, like L10.
        if (v.getId()==R.id.dialogL1) {
            key = (char) 59713;
        } else if (v.getId() == R.id.dialogL2) {
            key = (char) 59714;
        } else if (v.getId() == R.id.dialogL3) {
            key = (char) 59715;
        } else if (v.getId() == R.id.dialogL4) {
            key = (char) 59716;
        } else if (v.getId() == R.id.dialogL5) {
            key = (char) 59717;
        } else if (v.getId() == R.id.dialogL6) {
            key = (char) 60107;
        } else if (v.getId() == R.id.dialogL7) {
            key = (char) 60108;
        } else if (v.getId() == R.id.dialogL8) {
            key = (char) 60109;
        } else if (v.getId() == R.id.dialogL9) {
            key = (char) 60110;
        } else {
            key = (char) 60111;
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

    public void setListener(ListsListener listener) {
        // The listener is read only when dispatch runs, so replacing it before the delayed task
        // fires changes who receives that tap.
        this.listener = listener;
    }


}
