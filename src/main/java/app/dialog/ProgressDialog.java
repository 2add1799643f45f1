/*
 * Shows the progress of a long file operation: a title, the current file, file and folder counts,
 * a destination, a bar and a cancel button. Each setter builds its text at once and posts the view
 * update with View.post, so a worker thread may call it and the change runs on the UI thread.
 * applyTheme, run each time the dialog is shown from outside, styles the dialog, stops the back
 * key from cancelling and keeps the screen on. onCancel and onComplete clear that flag, and both
 * onComplete and the cancel button close the dialog.
 */
package app.dialog;

import ZendaTix.DialogIconText;
import ZendaTix.MyProgressBar;
import ZendaTix.TitleView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import zaltara.scientificcalculatorprofadfree.R;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import drawable.SelectorDrawable;
import graphics.StrokeStyle;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import stats.KeyFeedback;

public class ProgressDialog extends BaseDialog implements View.OnClickListener
{



    /**
     * Called when the cancel button is tapped, before the dialog closes.
     */
    public interface CancelButtonListener {
        public abstract void onCancelPressed();
    }




    public MyProgressBar progressBar;
    TitleView titleBar;
    TextView currentFileView;
    DialogIconText filesView;
    DialogIconText foldersView;
    DialogIconText destinationView;

    String operationTitle;
    /**
     * applyTheme sets this title on each show, so it replaces any title set earlier through
     * setTitle.
     */
    int titleResId;


    CancelButtonListener listener;

    /**
     * The context must be an Activity, because applyTheme, onCancel and onComplete cast it to
     * reach the window.
     */
    public ProgressDialog(Context context, String operation, int _titleResId) {
        super (context);
        operationTitle = operation;
        titleResId = _titleResId;
        initViews (context);
    }


    public void setCancelButtonListener (CancelButtonListener l)
    {
        listener = l;
    }





    public void initViews (Context context)
    {
        contentView = inflateLayout(R.layout.dialog_cancel);

        titleBar = (TitleView) contentView.findViewById (R.id.titleBar);
        currentFileView = (TextView) contentView.findViewById(R.id.currentFileBox);
        progressBar = (MyProgressBar) contentView.findViewById (R.id.dialogProgressBar);
        filesView = (DialogIconText) contentView.findViewById(R.id.dialogFiles);
        foldersView = (DialogIconText) contentView.findViewById(R.id.dialogFolders);
        destinationView = (DialogIconText) contentView.findViewById(R.id.dialogDestination);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        // Turned off so that a touch outside does not cancel the dialog while the work runs.
        popup.setFocusableOutside(false);

    }

    /**
     * shows the name of the current file
     * @param s the text to show
     */

    public void setCurrentFile (final String s)
    {
        // The text is posted, so it changes only once the UI thread runs the Runnable.
        currentFileView.post(new Runnable() {
            @Override
            public void run() {
                currentFileView.setText(s);
            }
        });
    }

    /**
     * shows the destination, quoted after "to"
     * @param s the destination name
     */

    public void setDestination (final String s)
    {
        // The quoted text is built before posting: Downloads gives to "Downloads".
        final String finalS = "to \"" + s + "\"";
        destinationView.post(new Runnable() {
            @Override
            public void run() {
                destinationView.setText(finalS);
            }
        });
    }

    public void setFileCount (long total)
    {
        // Only exactly 1 is singular, and 0 and all other counts take the plural: 3 gives "3 "
        // followed by the files string.
        int filesResId = total == 1 ? R.string.file : R.string.files;
        final String finalStr = total + " " + LanguageHelper.getInstance().getString(filesResId);
        filesView.post(new Runnable() {
            @Override
            public void run() {
                filesView.setText(finalStr);
            }
        });

    }

    public void setFolderCount (long total)
    {
        // Same rule as for files: 1 folder, otherwise the plural string.
        int filesResId = total == 1 ? R.string.folder : R.string.folders;
        final String finalStr = total + " " + LanguageHelper.getInstance().getString(filesResId);

        foldersView.post(new Runnable() {
            @Override
            public void run() {
                foldersView.setText(finalStr);
            }
        });
    }


    public void setProgressTotal (final long total)
    {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setTotal(total);
            }
        });
    }

    /**
     * sets the title bar text
     * @param s string resource id of the title
     */

    public void setTitle (final int s)
    {
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                titleBar.setTitle(s);
            }
        });

    }

    @Override
    public void onCancel ()
    {
        // The listener runs first, then the keep-screen-on flag that applyTheme set is cleared.
        super.onCancel();
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The work is done: clears the keep-screen-on flag that applyTheme adds and closes the dialog.
     */
    public void onComplete ()
    {
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Closes the dialog through the base refresh.
        refresh();
    }

    @Override
    public void applyTheme() {

        // Not focusable, so the back key does not cancel it, as setDismissOnBack describes.
        setFocusable (false);
        titleBar.setTitle (titleResId);


        ThemeColors colors = ThemeColors.getInstance();

        float strokeWidth = (float) contentView.getResources().getDimensionPixelSize (R.dimen.dialog_stroke) + 1;
        float radius = (float) contentView.getResources().getDimensionPixelSize (R.dimen.dialog_radius);

        StrokeStyle normal = new StrokeStyle(strokeWidth, radius);

        DialogBackground d = new DialogBackground(normal);
        d.setFillColor(colors.dialogBackground);
        d.setStrokeColor (colors.themeColor);
        setBackground(d);

        // The cancel button's shape uses unrounded dimensions, unlike the border above, which uses
        // pixel sizes.
        float okRadius = (float) contentView.getResources().getDimension (R.dimen.okRadius);
        float okStroke = (float) contentView.getResources().getDimension (R.dimen.okStroke);

        StrokeStyle strokeStyle = new StrokeStyle(okStroke,okRadius);
        DialogBackground pressed = new DialogBackground(strokeStyle);
        pressed.setFillColor(Color.TRANSPARENT);
        pressed.setStrokeColor(colors.dialogText);
        DialogBackground normalD = new DialogBackground(strokeStyle);
        normalD.setFillColor(Color.WHITE);
        normalD.setStrokeColor(Color.WHITE);
        // The button gets three drawables: the transparentselect colour, a transparent fill with a
        // text-coloured outline, and a solid white shape.
        SelectorDrawable selector = new SelectorDrawable(ResourcesCompat.getDrawable(context.getResources(), R.color.transparentselect, null), pressed, normalD);


        contentView.findViewById(R.id.cancel).setBackground(selector);


        // The bar is drawn in the check-text colour and the theme colour.
        progressBar.setColors(colors.dialogCheckText, colors.themeColor);

        currentFileView.setTextColor (colors.dialogText);

        ((TextView)contentView.findViewById(R.id.cancel)).setTextColor(colors.dialogText);
        ((TextView)contentView.findViewById(R.id.cancel)).setText (LanguageHelper.getInstance().getString(R.string.cancel));

        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playKeyFeedback();

        // The listener runs at once, and the dialog closes duration ms later, 150 by default.
        if (listener!=null)
            listener.onCancelPressed();
        contentView.postDelayed(new Runnable() {
            public void run() {
               refresh();
            }
        }, duration);
    }


    public void setProgress (final long progress) {

        // On the UI thread, the value goes to the bar's increment method, not to a setter.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.increment(progress);
            }
        });

    }



}
