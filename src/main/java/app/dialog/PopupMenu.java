/*
 * Fills a details dialog for one ContentTarget at construction time. initViews builds the name,
 * size and last-modified lines once, so they show the target as it was when the dialog was made.
 * For a directory, countContents fills folder, file and byte totals into a three-slot array;
 * otherwise getSize is formatted on its own. applyTheme sets only colours and the background.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.TextView;

import java.util.Date;

import zaltara.scientificcalculatorprofadfree.R;
import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import storage.ContentTarget;

/**
 * Details of one file or folder: its name, its size (for a folder, the folders and files it holds
 * and their total size) and when it was last modified.
 */
public class PopupMenu extends BaseDialog {

    ContentTarget target;

    public PopupMenu(Context context, ContentTarget target) {
        super(context);
        // target must be stored before initViews, which reads it for every line.
        this.target = target;
        initViews(context);
    }

    public void initViews(Context context) {

        contentView = inflateLayout(R.layout.dialog_item_details);

        // A single asset typeface is loaded and applied to the title and all three detail lines.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        LanguageHelper h = LanguageHelper.getInstance();

        TextView titleBar = contentView.findViewById(R.id.titleBar);
        TextView name = contentView.findViewById(R.id.detailsName);
        TextView size = contentView.findViewById(R.id.detailsSize);
        TextView modified = contentView.findViewById(R.id.detailsModified);

        titleBar.setTypeface(tf);
        name.setTypeface(tf);
        size.setTypeface(tf);
        modified.setTypeface(tf);

        titleBar.setText(h.getString(R.string.Details));
        name.setText(h.getString(R.string.Name) + ": " + target.getName());

        String sizeText;
        if (target.isDirectory()) {
            // Index 0 counts folders, 1 files and 2 bytes, as countContents fills them.
            Long[] counts = {0L, 0L, 0L};
            target.countContents(counts);
            // With 2 folders and 5 files, the part after the label reads "2 folders, 5 files, " in
            // the helper's words, followed by the byte total as Formatter.formatFileSize renders
            // it for the locale.
            sizeText = counts[0] + " " + h.getString(R.string.folders) + ", " + counts[1] + " " + h.getString(R.string.files)
                    + ", " + Formatter.formatFileSize(context, counts[2]);
        } else {
            // A file shows only its formatted size, with no counts.
            sizeText = Formatter.formatFileSize(context, target.getSize());
        }
        size.setText(h.getString(R.string.Size) + ": " + sizeText);

        // lastModified is treated as milliseconds since the epoch, as Date expects, and is written
        // with the device's date and time formats.
        Date date = new Date(target.lastModified());
        modified.setText(h.getString(R.string.Last_modified) + ": " + DateFormat.getDateFormat(context).format(date)
                + " " + DateFormat.getTimeFormat(context).format(date));
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();

        TextView titleBar = contentView.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(themeColors.themeColor);
        titleBar.setTextColor(themeColors.themeTextColor);

        // The stroke is one pixel wider than the dialog_stroke dimension; the radius comes from
        // dialog_radius.
        float strokeWidth = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float strokeRadius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);

        StrokeStyle strokeStyle = new StrokeStyle(strokeWidth, strokeRadius);
        DialogBackground dialogBackground = new DialogBackground(strokeStyle);

        dialogBackground.setFillColor(themeColors.dialogBackground);
        dialogBackground.setStrokeColor(themeColors.themeColor);
        setBackground(dialogBackground);

        ((TextView) contentView.findViewById(R.id.detailsName)).setTextColor(themeColors.dialogText);
        ((TextView) contentView.findViewById(R.id.detailsSize)).setTextColor(themeColors.dialogText);
        ((TextView) contentView.findViewById(R.id.detailsModified)).setTextColor(themeColors.dialogText);
    }
}
