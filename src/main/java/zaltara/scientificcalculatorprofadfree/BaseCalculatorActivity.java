/*
 * Shared base for the calculator screens. If AppSettings has no instance yet, onCreate runs the
 * same app-wide set-up as MainActivity, then inflates the subclass layout and registers five
 * result launchers: saving and loading a single colour, saving and loading button colours as XML,
 * and picking a save folder. The colour handlers read colorPicker, buttonPicker, colorToSave,
 * buttonColor and buttonTextColor, so these must be set before the matching launcher starts, and
 * each handler sets its picker to null when done. Static fields publish window insets and the
 * content area: onResume copies them from rootLayout, and a layout listener keeps the content area
 * current. A TimeAnimator runs from onResume until onPause.
 */
package zaltara.scientificcalculatorprofadfree;

import RalsaTro.ButtonColorDialog;

import JalteLio.BaseDialog;
import JalteLio.PassAllInsetsFrameLayout;
import JalteLio.PopupWindowHolder;

import android.animation.TimeAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.contract.ActivityResultContracts;
import app.dialog.AboutDialog;
import storage.ContentTarget;
import setup.ActivitySetup;
import app.theme.AppSettings;
import app.theme.ColorPicker2;
import app.theme.ErrorPopup;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Element;

import stats.BernoulliTable;
import stats.FactorialTable;
import stats.KeyFeedback;
import stats.UnitScale;
import stats.XmlDoc;

public abstract class BaseCalculatorActivity extends AppCompatActivity {

    /**
     * Set by applySystemUiFlags from the hide settings; true means the bar is left visible.
     */
    static public boolean showStatusBar, showNavBar;
    /**
     * Copied from rootLayout in onResume; because they are static, they hold the values of the
     * screen resumed most recently.
     */
    static public int insetLeft, insetTop, insetRight, insetBottom;
    /**
     * The window's offset on screen and the size of the top_level view, written by the layout
     * listener and again in onResume.
     */
    static public int contentX, contentY, contentWidth, contentHeight;
    static public int imeBottom;
    static public int gestureInsetLeft, gestureInsetTop, gestureInsetRight, gestureInsetBottom;

    /**
     * Cleared in onCreate when settings had to be created there.
     */
    static public boolean settingsReady;

    /**
     * Starts true and is only false between onResume and onPause.
     */
    public boolean paused = true;
    /**
     * True when the stored version was between 1 and 164 before onCreate stamped 165.
     */
    boolean upgraded = false;

    private final TimeAnimator animator = new TimeAnimator();
    /**
     * Animator totalTime at the last silent click; reset to 0 in onResume because a restarted
     * TimeAnimator counts from zero again.
     */
    private long lastAnimTime = 0L;

    // launchers
    public ActivityResultLauncher<Intent> saveColorLauncher;
    /**
     * Each launcher is registered in onCreate, so the launchers can be started only after onCreate
     * has run.
     */
    public ActivityResultLauncher<Intent> loadColorLauncher;
    public ActivityResultLauncher<Intent> saveButtonLauncher;
    public ActivityResultLauncher<Intent> loadButtonLauncher;
    public ActivityResultLauncher<Intent> folderPickerLauncher;

    public PassAllInsetsFrameLayout rootLayout;
    public PopupWindowHolder popupHolder;
    public boolean layoutDone = false;
    public AppSettings settings;
    public TextView aboutButton;

    /**
     * When false, the layout listener leaves offsetX, offsetY, viewWidth and viewHeight unchanged.
     */
    public boolean trackLayout = true;
    public int offsetX, offsetY, viewWidth, viewHeight; // keep track of layout boundaries

    /**
     * Written to the single colour file by the saveColorLauncher handler.
     */
    public int colorToSave;
    /**
     * Written to the button file and also used as the fallback when a loaded file's button_color
     * cannot be read.
     */
    public int buttonColor;
    public int buttonTextColor;
    /**
     * The picker waiting on a launcher result; the handlers restore it first and set it to null at
     * the end.
     */
    public ColorPicker2 colorPicker;
    public ButtonColorDialog buttonPicker;
    /**
     * currentFolder is the save folder, picked by the user or restored from settings; imagesFolder
     * is its images subfolder, found or created by findImagesFolder.
     */
    public ContentTarget currentFolder, imagesFolder;

    /**
     * Passed to setContentView in onCreate; the layout must contain every view id that onCreate
     * looks up.
     */
    protected abstract int getLayoutResId();

    /**
     * Called first in each colour and button result handler, before the picker is restored.
     */
    protected abstract void resetPendingRequest();

    /**
     * Scans only the direct children of currentFolder, so currentFolder must be set. The first
     * directory named images in any letter case is used; for example, IMAGES matches. If none
     * matches, a new directory named Images is created.
     */
    public void findImagesFolder() {
        ArrayList<ContentTarget> contents = currentFolder.listFiles();
        for (ContentTarget item : contents) {
            if (item.isDirectory()) {
                String name = item.getName();
                if (name != null && name.toLowerCase(Locale.ENGLISH).equals("images")) {
                    imagesFolder = item;
                    return;
                }
            }
        }
        // Reached only when no child directory matched.
        imagesFolder = currentFolder.createDirectory("Images");
    }

    /**
     * Index order matches currentActivity in MainActivity. The current screen finishes after starting
     * the new one.
     */
    public void startActivityByIndex(int index) {
        Intent intent = null;
        switch (index) {
            case 0:
                intent = new Intent(this, CalculatorActivity.class);
                break;
            case 1:
                intent = new Intent(this, GraphActivity.class);
                break;
            case 2:
                intent = new Intent(this, Graph3DActivity.class);
                break;
            case 3:
                intent = new Intent(this, FunctionZActivity.class);
                break;
            case 4:
                intent = new Intent(this, ListEditorActivity.class);
                break;
            case 5:
                intent = new Intent(this, TableActivity.class);
                break;
        }
        startActivity(intent);
        finish();
    }

    public void onPrepareUi() {}

    /**
     * Once the hint has been seen, this opens the system folder picker directly. Otherwise it
     * first shows an info HintBox at x, y and opens the picker when the hint is dismissed; force
     * makes the hint show even after it was seen. The flag is cleared on every path, so without
     * force the explanation shows only once. The chosen folder arrives in folderPickerLauncher.
     */
    public void showFolderPrompt(float x, float y, boolean force) {
        if (!settings.showSaveFolderSelectHint && !force) {
            // open up a file picker to pick a folder to save to
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            folderPickerLauncher.launch(intent);
        } else {
            // first, show a dialog explaining why a folder is needed
            int width = getResources().getDimensionPixelSize(R.dimen.wide_hint_width);

            HintBox hintBox = new HintBox(this);
            hintBox.setMessageWidth(width);
            hintBox.setIsInfoBox(true);
            hintBox.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int whichButton) {
                    // now, let the user pick the folder
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    BaseCalculatorActivity.this.folderPickerLauncher.launch(intent);
                }
            });

            hintBox.show(LanguageHelper.getInstance().getString(R.string.save_folder_message), 0, x, y);
        }
        settings.showSaveFolderSelectHint = false;
    }

    /**
     * Content is always laid out behind the status and navigation bars, and each bar is hidden
     * only when its setting asks for it. Immersive sticky lets a swipe show hidden bars for a
     * short time. Called from onCreate and again whenever the window gains focus, so the flags are
     * applied again.
     */
    public void applySystemUiFlags() {
        // set up status and navigation bar
        showStatusBar = true;
        showNavBar = true;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (AppSettings.getInstance().hideStatusBar) {
            showStatusBar = false;
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (AppSettings.getInstance().hideNavigationBar) {
            showNavBar = false;
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        rootLayout.setSystemUiVisibility(flags);

        // From Android P, short-edges mode lets the window extend into a display cutout along the
        // short edges of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * Builds a touchable, animated AboutDialog placed by the about view's position in the window.
     */
    public void showAboutHint() {
        final View aboutView = findViewById(R.id.aboutApplication);

        final AboutDialog dialog = new AboutDialog(BaseCalculatorActivity.this);
        dialog.setTouchable(true);
        dialog.setAnimated(true);

        int[] position = new int[2];
        aboutView.getLocationInWindow(position);
        // The dialog is anchored at the centre of the about view. The x centre goes to
        // setAnchorX and the y centre to setAnchorY.
        dialog.setAnchorX(position[0] + aboutView.getWidth() * 0.5f);
        dialog.setAnchorY(position[1] + aboutView.getHeight() * 0.5f);

        // When the dialog reports a cancel, the anchor is worked out again from the view's current
        // position in the window, in case the view has moved since the dialog opened.
        dialog.setCancelListener(new BaseDialog.CancelListener() {
            @Override
            public void onCancelled() {
                int[] position = new int[2];
                aboutView.getLocationInWindow(position);
                dialog.setAnchorX(position[0] + aboutView.getWidth() * 0.5f);
                dialog.setAnchorY(position[1] + aboutView.getHeight() * 0.5f);
            }
        });
        dialog.applyPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = AppSettings.getInstance();

        // A null instance means AppSettings.init has not run in this process yet, so the set-up
        // from MainActivity is repeated here in the same order before settings is fetched again.
        if (settings == null) {

            settingsReady = false;

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            CalculatorActivity.scaledDensity = metrics.scaledDensity;
            CalculatorActivity.density = metrics.density;

            // UnitScale.ratio takes the font-scaled density and UnitScale.scale takes the plain
            // density; for example, density 2.0 with a 1.3 font scale gives 2.6 and 2.0.
            UnitScale.ratio = CalculatorActivity.scaledDensity;
            UnitScale.scale = CalculatorActivity.density;

            CalculatorActivity.originalTextColor = getResources().getColor(R.color.originalTextColor);
            CalculatorActivity.transparentSelectColor = getResources().getColor(R.color.transparentselect);

            LanguageHelper.init(this);
            ThemeColors.ensureInstance();

            AppSettings.init(this);

            FactorialTable.initTables();
            BernoulliTable.init();

            settings = AppSettings.getInstance();
        }

        // Window features must be requested before setContentView, which is why this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutResId());

        // let the window draw the system bar backgrounds
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // From Android Q, this turns off the contrast scrim the system can draw behind the bars,
        // so the backgrounds drawn by the window show as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
            getWindow().setStatusBarContrastEnforced(false);
        }

        rootLayout = findViewById(R.id.main_top_level);
        popupHolder = findViewById(R.id.container);

        // remember whether the app was updated from an older version
        int version = settings.versionNumber;
        // A stored 0 does not count as an upgrade; for example, 150 sets upgraded, while 0 and 165
        // do not.
        if (version > 0 && version < 165) {
            upgraded = true;
        }
        // Stamped with the current version, so a later check of this value sees 165 and does not
        // count as an upgrade.
        settings.versionNumber = 165;

        // While the animator runs, it plays a silent click at most once per 2000 ms of animator
        // time. For example, with lastAnimTime 0, a totalTime of 2100 plays a click and records
        // 2100, and the next click comes after 4100.
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(final TimeAnimator timeAnimator, final long totalTime, final long deltaTime) {
                if (totalTime - lastAnimTime > 2000) {
                    KeyFeedback.playSilentClick();
                    lastAnimTime = totalTime;
                }
            }
        });

        // set up launchers
        saveColorLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            // The callback is declared with a raw type, so the result arrives as Object and is
            // cast in onActivityResult.
            @Override
            public void onActivityResult(Object o) {
                handleResult((ActivityResult) o);
            }

            // Writes colorToSave as the text of a single color element into the chosen document.
            // Mode wt opens it for writing and truncates it, so a shorter file keeps no old bytes.
            // On any failure an error shows and the part-written document is deleted, ignoring any
            // error from the delete.
            public void handleResult(ActivityResult result) {

                resetPendingRequest();

                if (colorPicker != null)
                    colorPicker.restore();

                // A null data intent skips the write, but the picker is still restored and
                // cleared.
                Intent intent = result.getData();

                if (intent != null) {
                    Uri uri = intent.getData();

                    // getStringArrayExtra gives null when the folders extra is absent, so
                    // singleColorFolders may become null.
                    settings.singleColorFolders = intent.getStringArrayExtra("folders");

                    try (OutputStream outputStream = getContentResolver().openOutputStream(uri, "wt")) {

                        XmlDoc xmlDoc = XmlDoc.createWithText("color", colorToSave);
                        if (xmlDoc == null)
                            throw new Exception("unable to create xml doc");

                        xmlDoc.write(outputStream);
                    } catch (Exception e) {
                        ErrorPopup popup = new ErrorPopup(BaseCalculatorActivity.this, R.string.Unable_to_save);
                        popup.show();

                        try {
                            DocumentsContract.deleteDocument(getContentResolver(), uri);
                        } catch (Exception ignored) {
                        }
                    }
                }
                colorPicker = null;
            }
        });

        loadColorLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                handleResult((ActivityResult) o);
            }

            // Reads the color element and applies it to colorPicker. A missing picker, missing
            // element, unreadable stream or non-numeric text all end in the invalid XML popup, and
            // the picker is left as restore set it.
            public void handleResult(ActivityResult result) {

                resetPendingRequest();

                if (colorPicker != null)
                    colorPicker.restore();

                Intent intent = result.getData();

                if (intent != null) {
                    Uri uri = intent.getData();

                    settings.singleColorFolders = intent.getStringArrayExtra("folders");

                    try (InputStream inputStream = getContentResolver().openInputStream(uri)) {

                        // This check is inside the try, so a missing picker gives the same invalid
                        // XML popup as a bad file.
                        if (colorPicker == null)
                            throw new Exception("no temp selector");

                        XmlDoc xmlDoc = XmlDoc.parseStream(inputStream);
                        String text = xmlDoc.getTextByTag("color");
                        if (text == null)
                            throw new Exception("bad xml file");

                        // The text must be a decimal int, which may be negative; for example,
                        // opaque red 0xFFFF0000 is stored as -65536.
                        int color = Integer.parseInt(text);
                        colorPicker.setColor(color);
                    } catch (Exception e) {
                        ErrorPopup popup = new ErrorPopup(BaseCalculatorActivity.this, R.string.Invalid_xml);
                        popup.show();
                    }
                }
                colorPicker = null;
            }
        });

        saveButtonLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                handleResult((ActivityResult) o);
            }

            // Writes a button root holding button_color and button_text_color children taken from
            // buttonColor and buttonTextColor. The picker is restored and refreshed before the
            // result is checked.
            public void handleResult(ActivityResult result) {

                resetPendingRequest();

                if (buttonPicker != null) {
                    buttonPicker.restore();
                    buttonPicker.refresh();
                }

                Intent intent = result.getData();

                if (intent != null) {
                    Uri uri = intent.getData();

                    try (OutputStream outputStream = getContentResolver().openOutputStream(uri, "wt")) {

                        // Checked after the output stream is opened, so a missing picker also
                        // deletes the chosen document and shows the save error.
                        if (buttonPicker == null)
                            throw new Exception("no temp selector");

                        settings.buttonColorFolders = intent.getStringArrayExtra("folders");

                        XmlDoc xmlDoc = XmlDoc.create("button");
                        if (xmlDoc == null)
                            throw new Exception("unable to create xml doc");

                        Element root = xmlDoc.findElement("button"); // this is the top level
                        xmlDoc.addTextChild(root, "button_color", buttonColor);
                        xmlDoc.addTextChild(root, "button_text_color", buttonTextColor);

                        xmlDoc.write(outputStream);

                    } catch (Exception e) {
                        ErrorPopup popup = new ErrorPopup(BaseCalculatorActivity.this, R.string.Unable_to_save);
                        popup.show();

                        try {
                            DocumentsContract.deleteDocument(getContentResolver(), uri);
                        } catch (Exception ignored) {
                        }
                    }
                }

                buttonPicker = null;
            }
        });

        // The data intent, when present, carries the document Uri and a folders extra; the handler
        // uses both.
        loadButtonLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                handleResult((ActivityResult) o);
            }

            // There are three outcomes. Any failure to open or parse the file, to find the button
            // root, or a missing picker gives the invalid XML popup. A child that is missing or
            // not a decimal int falls back to the current colour and gives the partial popup.
            // Otherwise both colours reach the picker with no popup. For example, a file with a
            // valid button_color but no button_text_color applies the new colour, keeps the
            // current text colour and shows the partial popup.
            public void handleResult(ActivityResult result) {

                resetPendingRequest();

                if (buttonPicker != null) {
                    buttonPicker.restore();
                    buttonPicker.refresh();
                }

                Intent intent = result.getData();

                if (intent != null) {
                    // allOK tracks per-field fallbacks and isXML tracks a failure of the whole
                    // file; isXML takes precedence when the popup is chosen.
                    boolean allOK = true;
                    boolean isXML = true;

                    Uri uri = intent.getData();

                    try (InputStream inputStream = getContentResolver().openInputStream(uri)) {

                        if (buttonPicker == null)
                            throw new Exception("no temp selector");

                        settings.buttonColorFolders = intent.getStringArrayExtra("folders");

                        XmlDoc xmlDoc = XmlDoc.parseStream(inputStream);

                        Element root = xmlDoc.findElement("button"); // this is the top level
                        if (root == null)
                            throw new Exception(); // this isn't our file type

                        int color, textColor;
                        try {
                            String text = xmlDoc.getChildText(root, "button_color");
                            color = Integer.parseInt(text);
                        } catch (Exception e) {
                            color = buttonColor;
                            allOK = false;
                        }

                        try {
                            String text = xmlDoc.getChildText(root, "button_text_color");
                            textColor = Integer.parseInt(text);
                        } catch (Exception e) {
                            textColor = buttonTextColor;
                            allOK = false;
                        }

                        buttonPicker.setColors(color, textColor);
                    } catch (Exception e) {
                        isXML = false;
                    }

                    if (!isXML) {
                        ErrorPopup popup = new ErrorPopup(BaseCalculatorActivity.this, R.string.Invalid_xml);
                        popup.show();
                    } else if (!allOK) {
                        ErrorPopup popup = new ErrorPopup(BaseCalculatorActivity.this, R.string.Partially_invalid_xml);
                        popup.show();
                    }
                }

                buttonPicker = null;
            }
        });

        folderPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                handleResult((ActivityResult) o);
            }

            // Takes persistable read and write permission so the tree Uri saved in saveFolderUri
            // can still be used after the app restarts. It then makes that tree currentFolder,
            // clears the stored singleColorFolders, and finds or creates its images subfolder.
            public void handleResult(ActivityResult result) {
                Intent intent = result.getData();
                if (intent != null) {
                    Uri uri = intent.getData();

                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    currentFolder = ContentTarget.fromTreeUri(BaseCalculatorActivity.this, uri);

                    settings.saveFolderUri = currentFolder.getUri();
                    settings.singleColorFolders = null;

                    findImagesFolder();
                }
            }
        });

        // A click plays key feedback before the about dialog opens.
        aboutButton = findViewById(R.id.aboutApplication);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyFeedback.playKeyFeedback();
                showAboutHint();
            }

        });

        // track changed layout to monitor content location
        final View mainLayout = findViewById(R.id.top_level);
        // Runs after every layout of top_level, so the published content area follows size changes
        // such as rotation.
        mainLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (trackLayout) {
                    int[] location = new int[2];
                    int[] screen_location = new int[2];

                    mainLayout.getLocationInWindow(location);
                    mainLayout.getLocationOnScreen(screen_location);

                    // Screen position minus window position is where the window sits on screen;
                    // for example, screen (0, 80) and window (0, 0) give offsetY 80.
                    offsetX = screen_location[0] - location[0];
                    offsetY = screen_location[1] - location[1];

                    viewWidth = mainLayout.getWidth();
                    viewHeight = mainLayout.getHeight();

                    BaseCalculatorActivity.contentX = offsetX;
                    BaseCalculatorActivity.contentY = offsetY;
                    BaseCalculatorActivity.contentWidth = viewWidth;
                    BaseCalculatorActivity.contentHeight = viewHeight;
                }
            }
        });

        // Restores the saved folder. Any exception leaves currentFolder null; a folder that no
        // longer exists keeps currentFolder set but leaves imagesFolder unset.
        if (settings.saveFolderUri != null) {
            try {
                currentFolder = ContentTarget.fromUri(null, this, settings.saveFolderUri);
                if (currentFolder != null) {
                    if (currentFolder.exists()) {
                        findImagesFolder();
                    }
                }
            } catch (Exception e) {
                currentFolder = null;
            }
        }

        // Needs rootLayout, which was looked up above.
        applySystemUiFlags();

        ActivitySetup.apply(this);
    }

    /**
     * Stopping the animator here means no silent clicks play while the screen is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        animator.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // The reset matches the animator's totalTime, which starts again from zero, so the first
        // click comes 2000 ms after resuming.
        lastAnimTime = 0L;
        animator.start();

        // Republishes this screen's insets into the shared statics, since another screen may have
        // overwritten them.
        insetLeft = rootLayout.insetLeft;
        insetTop = rootLayout.insetTop;
        insetRight = rootLayout.insetRight;
        insetBottom = rootLayout.insetBottom;

        gestureInsetLeft = rootLayout.gestureInsetLeft;
        gestureInsetTop = rootLayout.gestureInsetTop;
        gestureInsetRight = rootLayout.gestureInsetRight;
        gestureInsetBottom = rootLayout.gestureInsetBottom;

        imeBottom = rootLayout.imeBottom;

        // Republishes the last tracked content area for the same reason.
        BaseCalculatorActivity.contentX = offsetX;
        BaseCalculatorActivity.contentY = offsetY;
        BaseCalculatorActivity.contentWidth = viewWidth;
        BaseCalculatorActivity.contentHeight = viewHeight;
    }

    /**
     * Reapplies the system UI flags on every focus gain, so bars that were hidden stay hidden
     * after dialogs or other windows take focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            applySystemUiFlags();
        }
    }
}
