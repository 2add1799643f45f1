package app.dialog;

import ZendaTix.MyListView;
import JalteLio.BaseDialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

import app.theme.AppSettings;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import stats.TextFit;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Lists the ".txt" files in the dirName folder without their extension, sorted. A click reads a
 * file and hands its text to the listener with callbackCode. A long click asks before deleting the
 * file.
 */
public class LoadDialog extends BaseDialog implements MyListView.OnItemClickListener, MyListView.OnItemLongClickListener, ConfirmDialog.DialogListener, HintBox.HintBoxListener {
    View filesHolder;
    MyListView fileList;
    File directory;
    String[] fileNames;
    String title;
    int callbackCode;
    OnFileLoadListener listener;
    ConfirmDialog deleteDialog;
    String dirName;
    int deleteRequestCode = 1237246;
    /**
     * Set by a long click and always ends in ".txt", so it names the file as it is on disk.
     */
    String pendingFileName;

    /**
     * Constructor
     *
     * @param context
     * @param dirName      directory for files
     * @param title        text shown in the title bar
     * @param callbackCode code passed back with the loaded file
     */
    public LoadDialog(Context context, String dirName, String title, int callbackCode) {
        super(context);

        this.dirName = dirName;
        this.title = title;
        this.callbackCode = callbackCode;

        deleteDialog = new ConfirmDialog(context, R.string.delete_file, deleteRequestCode);
        deleteDialog.setListener(this);

        initView(context);
    }

    /**
     * Set a files load listener
     *
     * @param listener to load files
     */
    public void setListener(OnFileLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Delete a file
     *
     * @param yesNo         true if the user responded yes
     * @param callbackCode1 request code of the confirmation
     */
    @Override
    public void onConfirmResult(boolean yesNo, int callbackCode1) {
        if (yesNo && callbackCode1 == deleteRequestCode) {
            // pendingFileName already carries ".txt", so no extension is added here.
            File selectedFile = new File(directory, pendingFileName);
            if (selectedFile.delete()) {
                //delete from directory reading
                fileNames = directory.list();
                if (fileNames != null) {
                    // A true entry marks a name that is dropped (anything not ending in ".txt").
                    // nDir counts those.
                    boolean[] toInclude = new boolean[fileNames.length];
                    int nDir = 0;
                    for (int i = 0; i < fileNames.length; i++) {
                        if (fileNames[i].endsWith(".txt")) {
                            toInclude[i] = false;
                        } else {
                            toInclude[i] = true;
                            nDir++;
                        }
                    }
                    // Sized to the ".txt" entries only, e.g. {"a.txt", "b.txt", "notes"} gives
                    // nDir 1 and a length of 2.
                    String[] withoutDir = new String[fileNames.length - nDir];
                    int offset = 0;
                    for (int i = 0; i < fileNames.length; i++) {
                        if (!toInclude[i]) {
                            // i - offset packs kept names to the front, and removing the last 4
                            // characters strips ".txt", e.g. "sum.txt" becomes "sum".
                            withoutDir[i - offset] = fileNames[i].substring(0, fileNames[i].length() - 4);
                        } else offset++;
                    }
                    fileNames = withoutDir;

                    //list the files
                    Arrays.sort(fileNames);
                    fileList.setStrings(fileNames);
                }
            }
        }
    }

    /**
     * A file was clicked - load it
     *
     * @param string name of the file clicked
     */
    @Override
    public void onItemClick(String string) {
        KeyFeedback.playKeyFeedback();

        //read the file
        StringBuilder sb = new StringBuilder();
        try {
            // Listed names have no extension, so ".txt" is added back to reach the file.
            File fileToLoad = new File(directory, string + ".txt");
            try (BufferedReader is = new BufferedReader(new FileReader(fileToLoad))) {
                int ch;
                // Reads one char at a time until read() returns -1, using FileReader's default
                // charset.
                while ((ch = is.read()) >= 0) {
                    sb.append((char) ch);
                }
            }
        } catch (Exception ignored) {
        }

        //load the file into the calculator
        if (listener != null) listener.onFileLoaded(sb.toString(), callbackCode);

        //close
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, duration);
    }

    @Override
    public void onHintDismissed(int callbackCode) {
        // 1753 is the code that showHint passes, so only this hint turns off the setting.
        if (callbackCode == 1753) {
            AppSettings.getInstance().showDeleteFileHint = false;
        }
    }

    /**
     * Show a hint about how to delete a file
     */
    @Override
    public void onShow() {
        //delete file hint
        if (fileNames.length > 0 && AppSettings.getInstance().showDeleteFileHint) {
            int[] screen = new int[2];
            fileList.getLocationInWindow(screen);
            HintBox help = new HintBox(contentView.getContext());
            help.setHintBoxListener(this);
            // Points at the horizontal centre of the list and the middle of its first row.
            help.show(LanguageHelper.getInstance().getString(R.string.delete_file_hint), 1753, screen[0] + fileList.getWidth() * 0.5f, screen[1] + fileList.getTextViewHeight() * 0.5f);
        }
    }

    /**
     * Triggered on a long click of one of the files
     *
     * @param textView the TextView the user has clicked
     */
    @Override
    public void onItemLongClick(TextView textView) {
        //show the delete confirmation
        pendingFileName = textView.getText().toString() + ".txt";

        //make dialog
        ConfirmDialog confirmPopup = new ConfirmDialog(contentView.getContext(), R.string.delete_file, deleteRequestCode);
        confirmPopup.setGravity(0);
        confirmPopup.setListener(this);
        confirmPopup.setAnimated(true);

        //get position to animate to
        int[] screen = new int[2];
        int[] screen2 = new int[2];
        textView.getLocationInWindow(screen);
        filesHolder.getLocationInWindow(screen2);
        float fromCenterX = screen[0] + textView.getWidth() * 0.5f;
        float fromCenterY = screen[1] + textView.getHeight() * 0.5f;

        // Centres the popup horizontally on the pressed row.
        float left = fromCenterX - confirmPopup.getContentWidth() * 0.5f;
        float top;
        // Keeps the popup's top no higher than the list holder, e.g. holder top 200, row centre
        // 230, height 100 gives 180, clamped to 200.
        top = Math.max(screen2[1], fromCenterY - confirmPopup.getContentHeight() * 0.5f);
        confirmPopup.setOffset(left, top);
        // The open animation grows from the pressed row's centre.
        confirmPopup.setAnchorX(fromCenterX);
        confirmPopup.setAnchorY(fromCenterY);
        confirmPopup.applyPosition();
    }

    @Override
    public void applyTheme() {
        ThemeColors colors = ThemeColors.getInstance();

        //auto background colors
        StrokeStyle strokeStyle = new StrokeStyle(contentView.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_stroke), contentView.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_radius));
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(colors.dialogBackground);
        background.setStrokeColor(colors.themeColor);
        setBackground(background);

        //title bar
        TextView titleBar = contentView.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(colors.themeColor);
        titleBar.setTextColor(colors.themeTextColor);

        //list view
        fileList.setTextColor(colors.dialogText);

        //show the dialog
        TextView titleBarTextView = contentView.findViewById(R.id.titleBar);
        titleBarTextView.setText(title);
        // applyTheme also displays the dialog. The title is set before show() and fitted after it.
        show();

        TextFit.fitTextSize(titleBar);
    }

    /**
     * Create the view
     *
     * @param context activity
     */
    public void initView(Context context) {
        //load variables
        contentView = inflateLayout(R.layout.dialog_load);

        //get font
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        //set the font to the title
        TextView titleBarTextView = contentView.findViewById(R.id.titleBar);
        titleBarTextView.setTypeface(font);

        //assign views
        filesHolder = contentView.findViewById(R.id.filesHolder);
        fileList = contentView.findViewById(R.id.loadFiles);

        //directory for files
        directory = context.getExternalFilesDir(null);
        directory = context.getExternalFilesDir(null);

        // getExternalFilesDir returns null when shared storage is not available. Files then go to
        // a private internal folder from getDir.
        if (directory == null) {
            //use internal storage
            directory = context.getDir(dirName, Context.MODE_PRIVATE);
        } else {
            directory = new File(directory, dirName);
        }

        //make sure files directory exists
        boolean dirMade = false;
        // mkdir creates only the last folder level.
        if (!directory.exists()) {
            dirMade = directory.mkdir();
        }

        // If the folder can't be made, the list is empty instead of failing.
        if (dirMade || directory.exists()) {
            //list the directories
            fileNames = directory.list();
            // list() returns null on an I/O error or when the path is not a folder.
            if (fileNames != null) {
                boolean[] toInclude = new boolean[fileNames.length];
                int nDir = 0;
                for (int i = 0; i < fileNames.length; i++) {
                    if (fileNames[i].endsWith(".txt")) {
                        toInclude[i] = false;
                    } else {
                        toInclude[i] = true;
                        nDir++;
                    }
                }
                String[] withoutDir = new String[fileNames.length - nDir];
                int offset = 0;
                for (int i = 0; i < fileNames.length; i++) {
                    if (!toInclude[i]) {
                        withoutDir[i - offset] = fileNames[i].substring(0, fileNames[i].length() - 4);
                    } else offset++;
                }
                fileNames = withoutDir;
            } else fileNames = new String[0];
        } else fileNames = new String[0];

        //list the files
        Arrays.sort(fileNames);
        fileList.setTypeface(font);
        fileList.setStrings(fileNames);
        fileList.setItemClickListener(this);
        fileList.setItemLongClickListener(this);
    }

    /**
     * Listener for load files
     */
    public interface OnFileLoadListener {
        /**
         * File has loaded
         *
         * @param output       of the file
         * @param callbackCode of the file that was loaded
         */
        void onFileLoaded(String output, int callbackCode);
    }
}
