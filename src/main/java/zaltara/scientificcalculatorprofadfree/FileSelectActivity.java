/*
 * Runs a file chooser screen that browses folders through ContentTarget objects and finishes with
 * a chosen or newly created file as its Intent result. currentFolder is the folder on screen,
 * folderStack holds its parents and folderListBox holds one crumb TextView per level, so every
 * navigation step changes all three together. reloadFolder starts a FolderLoader thread that
 * builds FileItems away from the UI thread and then posts them into fileItems and fileList. Paste
 * work runs on a PasteTask thread that copies with copyTree and reports each result through
 * onFilesChanged. A cut clipboard, an in-place rename editor, sort and layout controls, one-time
 * hint boxes and a settings drawer for theme, language and icon size complete the screen.
 */
package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;
import FilePickerPackage.FileList;

import ZendaTix.LayeredImageView;
import ZendaTix.MyEditText;
import ZendaTix.MyScrollView;
import ZendaTix.SimpleImageView;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;

import JalteLio.BaseDialog;

import app.dialog.ConfirmDialog;
import app.dialog.ProgressDialog;
import app.dialog.SortOrderDialog;
import app.filepicker.FilePickerActivity;
import app.theme.AppSettings;
import app.theme.ErrorPopup;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import graphics.DialogBackground;
import drawable.SelectorDrawable;
import graphics.StrokeStyle;

import storage.ContentTarget;
import files.ItemView;
import files.SortState;

import androidx.core.content.ContextCompat;

import stats.KeyFeedback;
import stats.StoppableThread;

import android.animation.LayoutTransition;
import android.animation.TimeAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

public class FileSelectActivity extends FilePickerActivity implements SettingsItemView.SettingsListener, HintBox.HintBoxListener {
    /**
     * Maps an extension that starts with a dot, such as ".xml", to a MIME type through MimeTypeMap
     * after dropping the dot. A string without a leading dot, or an extension the map does not
     * know, yields "application/octet-stream". saveFile passes fileExtension here when it has to
     * create a new file.
     */
    public static String getMimeType(String url) {
        String type = null;
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        if (url.startsWith(".")){
            type = mime.getMimeTypeFromExtension(url.substring(1));
        }
        if(type == null){
            type = "application/octet-stream";
        }
        return type;
    }

    /**
     * These are the values of the "type" Intent extra that onCreate reads into mode. Only
     * MODE_SAVE and MODE_LOAD set the save button label and choose what the button and the
     * keyboard Done action run, so in the other modes both do nothing.
     */
    final int MODE_SAVE = 0;
    final int MODE_LOAD = 1;
    final int MODE_FOLDER = 2;
    final int MODE_PASTE = 3;
    final int MODE_ICON = 4;

    /**
     * These flags are shared between the UI thread and paste worker threads, which is why they are
     * volatile. copyCancelled is set by the progress dialog's cancel button and read by copyTree
     * between children and between buffer reads. startPasteTask resets both flags before each
     * paste. clickEnabled gates the buttons, crumbs, editor actions and back handling, and
     * onCreate and onResume set it to true.
     */
    volatile boolean copyCancelled, copyFinished;
    volatile boolean clickEnabled = true;
    /**
     * This monitor coordinates a rename with FolderLoader. The loader waits on it while
     * editingItem is non-null, and the rename listener clears editingItem and then calls notifyAll
     * on it.
     */
    final Object loadLock = new Object();

    public Settings settingsPanel;
    public AppSettings preferences;
    ThemeColors themeColors;
    ViewGroup settingsDrawer;
    public LinearLayout topLevelLayout;
    LanguageHelper strings;
    public Toolbar toolbar;
    ImageButton navigationButton;
    public DrawerLayout drawerLayout;

    public int mode;
    public MyEditText saveFileBox;
    public TextView saveButton;
    public int xmlFileType;
    String fileExtension;
    /**
     * The folder now on screen. It also carries per-folder view state (sort order and direction,
     * layout type, portrait and landscape icon sizes, scrollY), which updateViewIcons and
     * resortFileList read. onCreate starts it from the superclass field of the same name.
     */
    public ContentTarget currentFolder;

    /**
     * Holds the parents of currentFolder, with the newest on top. Every navigation path pairs a
     * push with addFolderCrumb and a pop with a crumb removal, so the stack holds one entry fewer
     * than folderListBox has crumbs.
     */
    Stack<ContentTarget> folderStack = new Stack<>();
    public LayeredImageView newFolderButton;
    public LayeredImageView folderBackButton;
    public LayeredImageView pasteFolderButton;
    /**
     * onCreate sets these to the blackText color resource and to Color.BLUE. Only the last crumb
     * uses selectedTextColor.
     */
    public int normalTextColor;
    public int selectedTextColor;
    HorizontalScrollView folderListScroller;
    LinearLayout folderListBox;
    /**
     * The FileItem whose name is being edited, or null. While it is set, dispatchTouchEvent
     * filters touches and FolderLoader holds back its finished batch.
     */
    FileItem editingItem = null;

    /**
     * Holds the items of currentFolder. Each add or remove here is matched by the same change on
     * fileList, and every shown path that changes one list also changes the other.
     */
    ArrayList<FileItem> fileItems = new ArrayList<>();
    public FileList fileList;
    MyScrollView fileListScroller;
    LinearLayout saveBoxHolder;

    /**
     * Holds the targets marked by a cut. clipboardFolder is the folder they came from and is
     * passed to startPasteTask as the source. A non-null source picks the moving title, and a null
     * source picks the copying title.
     */
    ArrayList<ContentTarget> clipboardItems = new ArrayList<>();
    ContentTarget clipboardFolder = null;
    public TextView orderTypeLabel;
    public SimpleImageView orderDirectionIcon;
    public SimpleImageView sortImage;
    public SimpleImageView layoutTypeIcon;

    Drawable upArrow, downArrow;
    Drawable gridIcon, listIcon;

    /**
     * Searches the loaded items by fullName using exact, case-sensitive equals, and returns the
     * first match's target or null. loadFile and saveFile both depend on it, so only items that
     * FolderLoader has already delivered can be found.
     */
    public ContentTarget findLoadedFile(String fileName)
    {
        for (FileItem fileItem : fileItems)
        {
            if (fileItem.fullName.equals(fileName)) return fileItem.target;
        }
        return null;
    }

    /**
     * Builds the first free folder name from the localized folder string: the bare word first,
     * then the word with a space and 2, 3 and so on. Example: if the string is "Folder" and
     * folders "Folder" and "Folder 2" exist, the loop rejects both and returns "Folder 3".
     * isNameTaken looks only at folder items, so a file with the same name does not block a
     * candidate.
     */
    public String createFolderName()
    {
        String folderName = getString(R.string.folder);
        String newDirName = folderName;
        folderName += " ";
        int index = 2;
        while (isNameTaken(newDirName))
        {
            newDirName = folderName + index;
            index++;
        }
        return newDirName;
    }

    /**
     * Appends a crumb TextView whose height is fileSelectButtonSize and gives it the selected
     * color. The crumb that was last before turns back to the normal color, so only the newest
     * crumb shows as current. Tapping a crumb returns to the folder it stands for.
     */
    public void addFolderCrumb(String name)
    {
        TextView t = new TextView(this);
        int buttonDimension = getResources().getDimensionPixelSize(R.dimen.fileSelectButtonSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonDimension);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setLayoutParams(lp);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.folderListTextSize));
        t.setText(name);
        t.setTextColor(selectedTextColor);
        // Skipped for the first crumb, because there is no earlier crumb to recolor.
        if (folderListBox.getChildCount() > 0) ((TextView)folderListBox.getChildAt(folderListBox.getChildCount() - 1)).setTextColor(normalTextColor);
        folderListBox.addView(t);
        t.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyFeedback.playKeyFeedback();
                if (clickEnabled)
                {
                    int textTabsLastIndex = folderListBox.getChildCount() - 1;
                    // folderBackCount is the number of levels above the tapped crumb. Example:
                    // with four crumbs and the second one tapped, the count is 3 - 1 = 2. Tapping
                    // the last crumb gives 0, so nothing happens.
                    int folderBackCount = textTabsLastIndex - folderListBox.indexOfChild(v);
                    if (folderBackCount > 0)
                    {
                        // The loop pops and removes all but one of those levels. The final pop
                        // supplies the new currentFolder, and removeLastCrumb drops the last crumb
                        // and recolors the new last one. Continuing the example, the loop runs
                        // once and then one more pop and one removal follow. That leaves two
                        // crumbs, a stack of one, and the second crumb's folder on screen.
                        for (int i = 0; i < folderBackCount - 1; i++)
                        {
                            folderStack.pop();
                            folderListBox.removeViewAt(folderListBox.getChildCount() - 1);
                        }
                        currentFolder = folderStack.pop();
                        // The back button is disabled only when the root has been reached.
                        if (folderStack.isEmpty()) setFolderBackEnabled(false);
                        removeLastCrumb();
                        reloadFolder();
                    }
                }
            }
        });
    }

    boolean pendingFlag;

    /**
     * Checks the typed name and returns the matching loaded file. An empty or blank entry shows
     * "No such file". A name without a dot gets fileExtension appended. A name with a dot must end
     * in exactly fileExtension after lowercasing, or "Not a valid file" is shown. Each popup gives
     * focus back to the name box when it closes. Example with ".xml": "data" becomes "data.xml",
     * "Data.XML" passes the check but is looked up as typed, and "data.txt" is rejected.
     */
    public void loadFile()
    {
        if (saveFileBox.getText() == null || saveFileBox.getText().toString().trim().isEmpty())
        {
            final ErrorPopup noSuchFilePopup = new ErrorPopup(this, LanguageHelper.getInstance().getString(R.string.No_such_file));
            noSuchFilePopup.setDisplayTime(1000);
            noSuchFilePopup.setToastListener(new ErrorPopup.ToastListener()
            {
                @Override
                public void onToastClosed()
                {
                    saveFileBox.requestFocus();
                }
            });
            noSuchFilePopup.show();
            return;
        }

        String fileName = saveFileBox.getText().toString();
        // The last dot decides the extension. For "a.b.xml" the extension is ".xml".
        int extensionPos = fileName.lastIndexOf('.');
        if (extensionPos < 0)
        {
            fileName += fileExtension;
        }
        else
        {
            String extension = fileName.substring(extensionPos);
            extension = extension.toLowerCase();
            if (!extension.equals(fileExtension))
            {
                ErrorPopup invalidFilePopup = new ErrorPopup(this, LanguageHelper.getInstance().getString(R.string.Not_a_valid_file));
                invalidFilePopup.setDisplayTime(1000);
                invalidFilePopup.setToastListener(new ErrorPopup.ToastListener()
                {
                    @Override
                    public void onToastClosed()
                    {
                        saveFileBox.requestFocus();
                    }
                });
                invalidFilePopup.show();
                return;
            }
        }

        // Only an item already listed in the current folder can be loaded. Load mode never creates
        // a file.
        ContentTarget docFile = findLoadedFile(fileName);
        if (docFile != null) returnResult(docFile);
        else
        {
            ErrorPopup noSuchFilePopup = new ErrorPopup(this, LanguageHelper.getInstance().getString(R.string.No_such_file));
            noSuchFilePopup.setDisplayTime(1000);
            noSuchFilePopup.setToastListener(new ErrorPopup.ToastListener()
            {
                @Override
                public void onToastClosed()
                {
                    saveFileBox.requestFocus();
                }
            });
            noSuchFilePopup.show();
        }
    }

    /**
     * createFolderName uses this check. It compares the item's name field with exact,
     * case-sensitive equals.
     */
    public boolean isNameTaken(String newName)
    {
        for (FileItem fi : fileItems)
        {
            // Only folders are compared; files are skipped
            if (!fi.isFolder) continue;
            if (fi.name.equals(newName)) return true;
        }
        return false;
    }

    /**
     * Brings the toolbar icons, the list's layout type, the per-row count and the icon-size
     * setting into line with the view state stored on currentFolder. reloadFolder calls it before
     * loading starts. A layout type of 0 shows gridIcon and any other value shows listIcon. The
     * size used is the portrait or landscape value that matches the current orientation. Unlike
     * resortFileList, it does not sort.
     */
    public void updateViewIcons()
    {
        updateOrderLabel();
        boolean ascending = currentFolder.isAscending();
        int layoutType = currentFolder.getLayoutType();
        if (ascending) orderDirectionIcon.setDrawable(upArrow);
        else orderDirectionIcon.setDrawable(downArrow);
        if (layoutType == 0) layoutTypeIcon.setDrawable(gridIcon);
        else layoutTypeIcon.setDrawable(listIcon);

        int iconSize;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) iconSize = currentFolder.getPortraitIconSize();
        else iconSize = currentFolder.getLandscapeIconSize();
        fileList.setLayoutType(layoutType);
        fileList.setChildPerRow(iconSize);
        settingsPanel.getItemById(R.id.iconSize).setValueNumber(iconSize);
    }

    // Returns 1 if parentPath equals subPath or lies inside it, 2 if not, 0 if either path is empty
    public int comparePaths(Uri parentPath, Uri subPath)
    {
        // Only the last path segment of each Uri is compared, split on "/". Example: a parent
        // segment "a/b/c" and a sub segment "a/b" have lengths 3 and 2, both leading parts match,
        // and the result is 1. Swapping the two returns 2 at the length test. "a/x" against "a/b"
        // returns 2 at the second part.
        String[] pathArr1 = parentPath.getPathSegments().toArray(new String[0]);
        String[] pathArr2 = subPath.getPathSegments().toArray(new String[0]);
        String[] parentArr = pathArr1[pathArr1.length - 1].split("/");
        String[] subArr = pathArr2[pathArr2.length - 1].split("/");
        if (parentArr.length == 0 || subArr.length == 0) return 0;
        if (parentArr.length < subArr.length) return 2;
        for (int i = 0; i < subArr.length; i++)
        {
            if (!subArr[i].equals(parentArr[i])) return 2;
        }
        return 1;
    }

    /**
     * Starts a paste only when there are items and a destination. Whether or not a paste started,
     * it then clears clipboardFolder, disables the paste button and hides every cut mark.
     * clipboardItems itself is left as it is.
     */
    public void handlePaste(ArrayList<ContentTarget> items, ContentTarget sourceFolder, ContentTarget destinationFolder)
    {
        if (items != null && !items.isEmpty() && destinationFolder != null) startPasteTask(items, sourceFolder, destinationFolder);
        if (clipboardFolder != null)
        {
            // The paste task already received sourceFolder as an argument, so clearing the field
            // here does not change the paste that is running.
            clipboardFolder = null;
            setPasteEnabled(false);
        }
        setCutVisible(false);
    }

    /**
     * Resets both flags, then picks the dialog title: copying when sourceFolder is null and moving
     * otherwise. It runs a PasteTask on a new thread behind a touchable, unanimated progress
     * dialog placed at the centre of the calculator content area. The dialog's cancel button only
     * sets copyCancelled, and the worker sees it at its next check in copyTree.
     */
    public void startPasteTask(ArrayList<ContentTarget> files, ContentTarget sourceFolder, ContentTarget destinationFolder)
    {
        copyCancelled = false;
        copyFinished = false;
        final int titleId;
        if (sourceFolder == null) titleId = R.string.paste_dialog_copying;
        else titleId = R.string.paste_dialog_moving;
        final ProgressDialog pDialog = new ProgressDialog(this, "", R.string.Processing);
        PasteTask pasteTask = new PasteTask(this, files, pDialog, titleId, destinationFolder, sourceFolder);
        Thread pasteThread = new Thread(pasteTask);

        pDialog.setCancelListener(new BaseDialog.CancelListener()
        {
            @Override
            public void onCancelled()
            {
                // On cancel, the anchor is recomputed from the content bounds as they stand at
                // that moment.
                pDialog.setAnchorX(BaseCalculatorActivity.contentX + BaseCalculatorActivity.contentWidth * 0.5f);
                pDialog.setAnchorY(BaseCalculatorActivity.contentY + BaseCalculatorActivity.contentHeight * 0.5f);
            }
        });

        pDialog.setCancelButtonListener(new ProgressDialog.CancelButtonListener()
        {
            @Override
            public void onCancelPressed()
            {
                copyCancelled = true;
            }
        });

        pDialog.setTouchable(true);
        pDialog.setAnimated(false);
        pDialog.setAnchorX(BaseCalculatorActivity.contentX + BaseCalculatorActivity.contentWidth * 0.5f);
        pDialog.setAnchorY(BaseCalculatorActivity.contentY + BaseCalculatorActivity.contentHeight * 0.5f);
        pDialog.show();
        pasteThread.start();
    }

    /**
     * Applies one finished copy or move to the list on screen, and does nothing unless newFile
     * exists. If the destination is the folder on screen, a FileItem is added and the list is
     * resorted; a plain file is always added, while a folder needs add to be true. If removedFrom
     * is set, oldFile's item leaves the list when removedFrom is the folder on screen, oldFile is
     * deleted, and the clipboard folder and paste button are cleared. Cut marks are hidden in
     * every case.
     */
    public void onFilesChanged(ContentTarget newFile, ContentTarget oldFile, ContentTarget removedFrom
                                , ContentTarget destinationFolder, boolean add)
    {
        if (newFile != null && newFile.exists())
        {
            Uri pathUid = destinationFolder.getUri();
            Uri fileUid = currentFolder.getUri();
            if (pathUid.equals(fileUid))
            {
                if (newFile.isFile() || add)
                {
                    FileItem fi = new FileItem(FileSelectActivity.this, newFile);
                    fileItems.add(fi);
                    fileList.addItem(fi);
                    resortFileList();
                }
            }

            if (removedFrom != null)
            {
                pathUid = removedFrom.getUri();
                if (pathUid.equals(fileUid))
                {
                    FileItem fi = findItemFor(oldFile);
                    fi.release();
                    fileItems.remove(fi);
                    fileList.removeItem(fi);
                }
                oldFile.delete();
                clipboardFolder = null;
                setPasteEnabled(false);
            }
        }
        setCutVisible(false);
    }

    /**
     * Sorts fileList by currentFolder's sort order and direction, and refreshes the order label,
     * direction icon and layout icon. It reads the icon size for the current orientation only to
     * show it in the settings panel. Unlike updateViewIcons, it does not set the layout type or
     * per-row count on fileList.
     */
    public void resortFileList()
    {
        updateOrderLabel();
        boolean ascending = currentFolder.isAscending();
        int layoutType = currentFolder.getLayoutType();
        orderDirectionIcon.setDrawable(ascending ? upArrow : downArrow);
        layoutTypeIcon.setDrawable(layoutType == 0 ? gridIcon : listIcon);
        int iconSize = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? currentFolder.getPortraitIconSize() : currentFolder.getLandscapeIconSize();
        SortState sortState = new SortState(currentFolder.getSortOrder(), ascending);
        fileList.sort(sortState);
        settingsPanel.getItemById(R.id.iconSize).setValueNumber(iconSize);
    }

    /**
     * Copies sourceFolder, which may be a file or a folder, into destinationFolder and returns the
     * new target. A folder is recreated under the same name, optionally shown in the list, and its
     * children are copied depth first. A file is created with the source's type and name and
     * streamed through 16384-byte buffers. The dialog receives each name and each chunk's byte
     * count. A null result from a child does not stop its parent's loop.
     */
    public ContentTarget copyTree(ContentTarget destinationFolder, ContentTarget sourceFolder, boolean addIcon, final ProgressDialog pDialog)
    {
        int BUFFER_SIZE = 16384;
        pDialog.setCurrentFile(sourceFolder.getName());
        if (sourceFolder.isDirectory())
        {
            ContentTarget newFolder = destinationFolder.createDirectory(sourceFolder.getName());
            if (addIcon)
            {
                final ContentTarget folder = newFolder;
                // Runs on the UI thread because this method runs on the paste worker, while
                // fileList is a view and fileItems is otherwise changed only on the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FileItem fi = new FileItem(FileSelectActivity.this, folder);
                        fileItems.add(fi);
                        fileList.addItem(fi);
                        resortFileList();
                    }
                });
            }
            ArrayList<ContentTarget> children = sourceFolder.listFiles();
            for (ContentTarget childFile : children)
            {
                // Returns the partly filled folder as soon as cancellation is seen; anything
                // already copied stays in place.
                if (copyCancelled) return newFolder;
                copyTree(newFolder, childFile, false, pDialog);
            }
            return newFolder;
        }
        else
        {
            ContentTarget newFile = destinationFolder.createFile(sourceFolder.getType(), sourceFolder.getName());
            // The output is opened with ContentResolver mode "wt", which truncates existing
            // content so no old trailing bytes remain. try-with-resources closes all four streams
            // in reverse order and flushes the buffered output, including after a cancel. Any
            // exception returns null for this file.
            try (InputStream in = getContentResolver().openInputStream(sourceFolder.getUri());
                 BufferedInputStream bis = new BufferedInputStream(in, BUFFER_SIZE);
                 OutputStream out = getContentResolver().openOutputStream(newFile.getUri(), "wt");
                 BufferedOutputStream bos = new BufferedOutputStream(out, BUFFER_SIZE))
            {
                int current = 0;
                byte[] data = new byte[BUFFER_SIZE];
                // Example: a 40000-byte file may arrive as reads of 16384, 16384 and 7232 bytes
                // followed by -1. setProgress receives each chunk's count, not a running total.
                while (!copyCancelled && (current = bis.read(data)) != -1)
                {
                    bos.write(data, 0, current);
                    pDialog.setProgress(current);
                }
            }
            catch (Exception e){return null;}
            return newFile;
        }
    }

    /**
     * Drops the last crumb and marks the new last crumb as current, so at least two crumbs must
     * exist. Each caller pops folderStack first, and a pop is possible only when a parent crumb
     * remains.
     */
    public void removeLastCrumb()
    {
        folderListBox.removeViewAt(folderListBox.getChildCount() - 1);
        ((TextView)folderListBox.getChildAt(folderListBox.getChildCount() - 1)).setTextColor(selectedTextColor);
    }

    /**
     * While a name is being edited, a touch outside the file list scroller is returned as false
     * without being dispatched. A touch inside the scroller sets fileList.touchOutsideEditor to
     * whether it misses the item's edit view, then dispatches normally. Example: with the scroller
     * spanning x 0 to 720 and the edit view x 100 to 500, a touch at x 50 sets the flag and a
     * touch at x 300 does not, given y is inside both.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e)
    {
        if (editingItem != null)
        {
            float x = e.getX();
            float y = e.getY();
            int[] coord =  new int[2];
            fileListScroller.getLocationInWindow(coord);
            if (x < coord[0] || x > coord[0] + fileListScroller.getWidth()) return false;
            if (y < coord[1] || y > coord[1] + fileListScroller.getHeight()) return false;
            editingItem.editView.getLocationInWindow(coord);
            fileList.touchOutsideEditor = (x < coord[0] || x > coord[0] + editingItem.editView.getWidth()) || (y < coord[1] || y > coord[1] + editingItem.editView.getHeight());
        }
        else
        {
            fileList.touchOutsideEditor = false;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Deletes an item in this order. Clipboard entries at or below the item (a comparePaths result
     * below 2) are dropped first. If the clipboard is then empty, the paste button is disabled.
     * The target is deleted on a background thread. The item is released and removed from both
     * lists right away, without waiting for the delete to finish.
     */
    public void removeItem(final FileItem item)
    {
        for (int i = 0; i < clipboardItems.size(); i++)
        {
            if (clipboardItems.get(i) != null)
            {
                int match = comparePaths(clipboardItems.get(i).getUri(), item.target.getUri());
                if (match < 2)
                {
                    clipboardItems.remove(clipboardItems.get(i));
                    // Steps the index back after a removal, so the element that moved into slot i
                    // is still checked.
                    i--;
                }
            }
        }
        // This also runs when the clipboard was already empty, which disables the paste button
        // each time an item is deleted with nothing cut.
        if (clipboardItems.size() == 0)
        {
            clipboardFolder = null;
            setPasteEnabled(false);
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                item.target.delete();
            }
        }).start();

        item.release();
        fileItems.remove(item);
        fileList.removeItem(item);
    }

    /**
     * Returns the loaded item whose target Uri equals the given target's Uri, or null. Matching by
     * Uri lets separate target objects, such as clipboard entries, find their items.
     */
    public FileItem findItemFor(ContentTarget target)
    {
        Uri targetUid = target.getUri();
        for (FileItem fi : fileItems)
        {
            if (fi.target.getUri().equals(targetUid)) return fi;
        }
        return null;
    }

    /**
     * Locks the orientation, marks item as being edited, and attaches a listener that runs when
     * the user finishes typing. The listener clears editingItem, wakes any loader waiting on
     * loadLock, checks the name, prunes clipboard entries below the item and renames the target.
     * It then rereads the target's real name to set the shown name and type, removes the item if
     * the target is gone, and restores the earlier orientation.
     */
    public void startRename(final FileItem item)
    {
        final int orientation = getRequestedOrientation();
        // SCREEN_ORIENTATION_LOCKED keeps the current rotation while editing. The earlier
        // requested orientation was saved just above so the listener can restore it at the end.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        editingItem = item;
        FileItem.FileItemListener editListener = new FileItem.FileItemListener()
        {
            @Override
            public void onNameEntered(String fileName)
            {
                editingItem = null;
                // editingItem must be cleared before notifyAll: a waiting loader rechecks it after
                // waking and would go back to waiting if it were still set.
                synchronized (loadLock)
                {
                    loadLock.notifyAll();
                }
                saveFileBox.requestFocus();
                if (fileName.isEmpty())
                {
                    ErrorPopup invalidFileName = new ErrorPopup(FileSelectActivity.this, LanguageHelper.getInstance().getString(R.string.invalid_filename));
                    invalidFileName.setDisplayTime(1000);
                    invalidFileName.setToastListener(new ErrorPopup.ToastListener()
                    {
                        @Override
                        public void onToastClosed()
                        {
                            saveFileBox.requestFocus();
                        }
                    });
                    invalidFileName.show();
                }
                else
                {
                    // A file keeps its extension: it is appended unless the new name already ends
                    // with it, ignoring case. Example for a ".xml" item: "notes" becomes
                    // "notes.xml", while "Notes.XML" stays as typed.
                    if (!item.isFolder)
                    {
                        if (!fileName.toLowerCase(Locale.ENGLISH).endsWith(item.extension.toLowerCase(Locale.ENGLISH)))
                        {
                            fileName += item.extension;
                        }
                    }
                    // If the full name is unchanged, both the clipboard pruning and the rename are
                    // skipped.
                    if (!item.fullName.equals(fileName))
                    {
                        for (int i = 0; i < clipboardItems.size(); i++)
                        {
                            if (clipboardItems.get(i) != null)
                            {
                                int match = comparePaths(clipboardItems.get(i).getUri(), item.target.getUri());
                                if (match < 2)
                                {
                                    // The renamed entry itself stays on the clipboard. Only
                                    // entries below it, whose paths change with it, are dropped.
                                    if (!clipboardItems.get(i).getUri().equals(item.target.getUri()))
                                    {
                                        clipboardItems.remove(clipboardItems.get(i));
                                        i--;
                                    }
                                }
                            }
                        }
                        if (clipboardItems.size() == 0)
                        {
                            clipboardFolder = null;
                            setPasteEnabled(false);
                        }
                        if (!item.target.renameTo(fileName))
                        {
                            ErrorPopup invalidFileName = new ErrorPopup(FileSelectActivity.this, R.string.invalid_filename);
                            invalidFileName.setDisplayTime(1000);
                            invalidFileName.setToastListener(new ErrorPopup.ToastListener()
                            {
                                @Override
                                public void onToastClosed()
                                {
                                    saveFileBox.requestFocus();
                                }
                            });
                            invalidFileName.show();
                        }
                    }
                }
                // The shown name is rebuilt from whatever name the target reports after the
                // attempt, so a failed rename shows the old name. A file name is split at its last
                // dot: "report.v2.xml" gives name "report.v2" and type ".xml", and a name without
                // a dot gets an empty type. A folder gets a null type.
                String createdName = item.target.getName();
                if (createdName == null) createdName = "";
                String name, type;
                if (item.isFolder)
                {
                    name = createdName;
                    type = null;
                }
                else
                {
                    int dotPos = createdName.lastIndexOf('.');
                    if (dotPos >= 0)
                    {
                        name = createdName.substring(0, dotPos);
                        type = createdName.substring(dotPos);
                    }
                    else
                    {
                        name = createdName;
                        type = "";
                    }
                }
                item.setName(name, type);
                // If the target no longer exists, its item is removed instead of the list being
                // resorted.
                if (!item.target.exists())
                {
                    item.release();
                    fileItems.remove(item);
                    fileList.removeItem(item);
                }
                else resortFileList();
                setRequestedOrientation(orientation);
            }
        };
        item.setFileListElementListener(editListener);
        item.startEditing();
    }

    /**
     * Checks the typed name and returns a file to write to. A blank entry shows "invalid
     * filename". fileExtension is appended unless the lowercased name already ends with it. If no
     * loaded item has that exact name, a new file is created in currentFolder with the extension's
     * MIME type and returned. Otherwise a confirm dialog at the save button asks whether to
     * overwrite. Example with ".xml": "Data.XML" is not extended but is then looked up as typed.
     */
    public void saveFile()
    {
        if (saveFileBox.getText() == null || saveFileBox.getText().toString().trim().isEmpty())
        {
            ErrorPopup invalidFileError = new ErrorPopup(this, LanguageHelper.getInstance().getString(R.string.invalid_filename));
            invalidFileError.setDisplayTime(1000);
            invalidFileError.setToastListener(new ErrorPopup.ToastListener()
            {
                @Override
                public void onToastClosed()
                {
                    saveFileBox.requestFocus();
                }
            });
            invalidFileError.show();
            return;
        }

        String fileName = saveFileBox.getText().toString();
        if (!fileName.toLowerCase(Locale.ENGLISH).endsWith(fileExtension)) fileName += fileExtension;
        ContentTarget existingFile = findLoadedFile(fileName);
        if (existingFile == null)
        {
            ContentTarget docFile;
            docFile = currentFolder.createFile(getMimeType(fileExtension), fileName);
            // If createFile returns null, nothing happens and the screen stays open.
            if (docFile != null) returnResult(docFile);
        }
        else
        {
            int[] location = new int[2];
            final ConfirmDialog confirmPopup = new ConfirmDialog(this, R.string.Overwrite_file, 0);
            final ContentTarget oldFile = existingFile;
            confirmPopup.setListener(new ConfirmDialog.DialogListener()
            {
                @Override
                public void onConfirmResult(boolean result, int resultCode)
                {
                    if (result)
                    {
                        // The dismiss listener is removed before returning, so a later dismissal
                        // does not request focus on the name box.
                        confirmPopup.setDismissListener(null);
                        returnResult(oldFile);
                    }
                }
            });
            confirmPopup.setTouchable(true);
            confirmPopup.setAnimated(true);
            saveButton.getLocationInWindow(location);
            confirmPopup.setAnchorX(location[0] + 0.5f * saveButton.getWidth());
            confirmPopup.setAnchorY(location[1] + 0.5f * saveButton.getHeight());
            confirmPopup.setCancelable(true);

            confirmPopup.setCancelListener(new BaseDialog.CancelListener()
            {
                @Override
                public void onCancelled()
                {
                    int[] location2 = new int[2];
                    saveButton.getLocationInWindow(location2);
                    confirmPopup.setAnchorX(location2[0] + 0.5f * saveButton.getWidth());
                    confirmPopup.setAnchorY(location2[1] + 0.5f * saveButton.getHeight());
                }
            });
            confirmPopup.setDismissListener(new BaseDialog.DismissListener()
            {
                @Override
                public void onDismissed()
                {
                    saveFileBox.requestFocus();
                }
            });
            confirmPopup.show();
        }
    }

    /**
     * Finishes with RESULT_OK and the chosen Uri as the Intent data. The "folders" extra starts
     * with the result Uri, then lists currentFolder and each parent popped from folderStack,
     * deepest first, stopping before the root. Example: root R, then A opened, then B, and the
     * result is F: the extra is [F, B, A]. onCreate reads the same layout back from "startFolders"
     * to reopen that path.
     */
    public void returnResult(ContentTarget result)
    {
        trackLayout = false;
        String currentUid;
        Intent intent = new Intent();
        intent.setData(result.getUri());
        ArrayList<String> folderUids = new ArrayList<>();
        folderUids.add(result.getUri().toString());
        // Empties folderStack and leaves currentFolder at the root.
        while (!folderStack.isEmpty())
        {
            currentUid = currentFolder.getUri().toString();
            folderUids.add(currentUid);
            currentFolder = folderStack.pop();
        }
        intent.putExtra("folders", folderUids.toArray(new String[0]));
        setResult(RESULT_OK, intent);
        finish();
    }

    public String collectMimeTypes(ContentTarget targetFolder, ArrayList<Uri> allFiles)
    {
        if (!targetFolder.isDirectory())
        {
            allFiles.add(targetFolder.getUri());
            return targetFolder.getType();
        }
        String mimeType = null;
        ArrayList<ContentTarget> children = targetFolder.listFiles();
        for (ContentTarget child : children)
        {
            String childType = collectMimeTypes(child, allFiles);
            if (allFiles.size() >= 1000) return null;
            if (mimeType == null) mimeType = childType;
            else if (!mimeType.equals(childType)) mimeType = "*/*";
        }
        return mimeType;
    }

    /**
     * Returns early when the button already has the requested state, so repeated calls neither
     * restart the fade nor show the hint again. Enabling fades the button to full opacity over 200
     * ms and, while showFolderBackHint is set, shows hint 2 centred on the button. Disabling fades
     * it to 0.2.
     */
    public void setFolderBackEnabled(boolean enable)
    {
        if (enable == folderBackButton.isEnabled()) return;

        ViewPropertyAnimator propertyAnimator = folderBackButton.animate();
        if (enable)
        {
            propertyAnimator.alpha(1.0f).setDuration(200).start();
            if (preferences.showFolderBackHint)
            {
                int[] location = new int[2];
                folderBackButton.getLocationInWindow(location);
                HintBox hintBox = new HintBox(this);
                hintBox.setHintBoxListener(this);
                hintBox.show(strings.getString(R.string.folder_back_hint), 2, location[0] + 0.5f * folderBackButton.getWidth(), location[1] + 0.5f * folderBackButton.getHeight());
            }
        }
        else
        {
            propertyAnimator.alpha(0.2f).setDuration(200).start();
        }
        folderBackButton.setEnabled(enable);
    }

    /**
     * true marks each clipboard entry that has a loaded item. false clears the mark on every
     * loaded item, not only on clipboard entries.
     */
    public void setCutVisible(boolean enable)
    {
        if (enable)
        {
            for (ContentTarget clipItem : clipboardItems)
            {
                FileItem cutItem = findItemFor(clipItem);
                if (cutItem != null) cutItem.setShowCut(true);
            }
        }
        else
        {
            for (FileItem fi : fileItems) fi.setShowCut(false);
        }
    }

    /**
     * Follows the same pattern as setFolderBackEnabled, using hint index 3, whose dismissal clears
     * showFolderPasteHint. Because of the early return, the call in onCreate fades the button only
     * if it starts enabled.
     */
    public void setPasteEnabled(boolean enable)
    {
        if (enable == pasteFolderButton.isEnabled()) return;

        ViewPropertyAnimator propertyAnimator = pasteFolderButton.animate();
        if (enable)
        {
            propertyAnimator.alpha(1.0f).setDuration(200).start();
            if (preferences.showFolderPasteHint)
            {
                int[] location = new int[2];
                pasteFolderButton.getLocationInWindow(location);
                HintBox hintBox = new HintBox(this);
                hintBox.setHintBoxListener(this);
                hintBox.show(strings.getString(R.string.folder_paste_hint), 3, location[0] + 0.5f * pasteFolderButton.getWidth(), location[1] + 0.5f * pasteFolderButton.getHeight());
            }
        }
        else
        {
            propertyAnimator.alpha(0.2f).setDuration(200).start();
        }
        pasteFolderButton.setEnabled(enable);
    }

    /**
     * Restarts loading of currentFolder. It hides the item options, flags any running loader to
     * stop, releases and clears every item, pauses list layout, applies the folder's view state,
     * and starts a new FolderLoader with the saved scroll offset. The offset is read before the
     * list is cleared, because the scroll listener writes currentFolder.scrollY whenever the
     * scroller reports a new position.
     */
    public void reloadFolder()
    {
        fileList.hideOptions();
        // The old loader is only flagged, not joined. It checks stopRequested in its loop, after
        // the loop and again in its UI runnable, so its results are dropped.
        if (folderLoader != null) folderLoader.stopRequested = true;

        for (FileItem fi : fileItems) fi.release();
        int storedScrollY = currentFolder.scrollY;
        fileItems.clear();
        fileList.clearItems();
        fileList.pauseLayout();
        updateViewIcons();
        folderLoader = new FolderLoader(currentFolder, storedScrollY);
        folderLoader.start();
    }

    /**
     * A background thread that lists one folder, builds a FileItem for each entry, and then hands
     * the batch to the UI thread. A loader that reloadFolder has replaced leaves the list
     * untouched, because stopRequested is checked at each stage.
     */
    public class FolderLoader extends StoppableThread
    {
        ContentTarget folder;
        int scrollY;
        long startTime;
        /**
         * Becomes false once building has taken more than 250 ms; the list message is switched on
         * at that point. The message is switched off again after listing, whether or not it was
         * shown.
         */
        boolean firstLoad = true;

        public FolderLoader(ContentTarget folder, int scrollY)
        {
            this.folder = folder;
            this.scrollY = scrollY;
        }

        @Override
        public void run()
        {
            startTime = System.currentTimeMillis();
            ArrayList<ContentTarget> listItems = folder.listFiles();

            final ArrayList<FileItem> items = new ArrayList<>();
            for (ContentTarget fileItem : listItems)
            {
                if (stopRequested) return;
                if (firstLoad)
                {
                    // Example: if building reaches 300 ms at some entry, the message turns on
                    // there. A folder built in 100 ms never shows it.
                    long timeElapsed = System.currentTimeMillis() - startTime;
                    if (timeElapsed > 250)
                    {
                        firstLoad = false;
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                fileList.setShowMessage(true);
                            }
                        });
                    }
                }
                FileItem fi = new FileItem(FileSelectActivity.this, fileItem);
                items.add(fi);
            }
            if (stopRequested) return;

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    fileList.setShowMessage(false);
                }
            });

            // Wait until a rename in progress has finished before adding the items
            synchronized (loadLock)
            {
                // editingItem is rechecked after every wake-up, which covers spurious wake-ups. An
                // interrupt is ignored and the wait continues.
                while (editingItem != null)
                {
                    try
                    {
                        loadLock.wait();
                    }
                    catch (InterruptedException ignored) {}
                }
            }
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked again on the UI thread, because reloadFolder may have replaced this
                    // loader while the runnable was waiting in the queue.
                    if (!stopRequested)
                    {
                        for (FileItem fileItem : items)
                        {
                            // Clipboard entries and clipboardFolder are swapped for the fresh
                            // targets with the same Uri, so later pastes use the newly listed
                            // objects. An item on the clipboard is marked as cut only while
                            // clipboardFolder is set.
                            for (int i = 0; i < clipboardItems.size(); i++)
                            {
                                if (clipboardItems.get(i) != null && clipboardItems.get(i).getUri() != null)
                                {
                                    boolean equal = clipboardItems.get(i).getUri().equals(fileItem.target.getUri());
                                    if (equal) clipboardItems.set(i, fileItem.target);
                                    if (clipboardFolder != null)
                                    {
                                        if (clipboardFolder.getUri().equals(fileItem.target.getUri())) clipboardFolder = fileItem.target;
                                        if (equal) fileItem.setShowCut(true);
                                    }
                                }
                            }
                        }

                        // Items are added and sorted before layout resumes, so the first layout
                        // already has the final order.
                        fileItems.addAll(items);
                        fileList.addItems(items);
                        resortFileList();
                        fileList.resumeLayout();

                        // A one-shot listener: it removes itself on the first layout change and
                        // only then restores the saved scroll offset, which needs the new items to
                        // be laid out first.
                        fileList.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                        {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                            {
                                fileList.removeOnLayoutChangeListener(this);
                                fileListScroller.setScrollY(scrollY);
                            }
                        });

                        // The folder options hint (index 1) is shown over the first item only
                        // after the screen layout is done. Dismissing it chains to the new-folder
                        // hint in onHintDismissed.
                        if (layoutDone && preferences.showFolderOptionsHint && fileItems.size() > 0)
                        {
                            final ItemView firstView = fileItems.get(0).iconView;
                            firstView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    int[] coord = new int[2];
                                    firstView.getLocationInWindow(coord);
                                    HintBox badge = new HintBox(FileSelectActivity.this);
                                    badge.setHintBoxListener(FileSelectActivity.this);
                                    badge.show(strings.getString(R.string.folder_options_hint), 1, coord[0] + 0.5f * firstView.getWidth(), coord[1] + 0.5f * firstView.getHeight());
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the latest loader, which each reloadFolder replaces. Older loaders are only flagged to
     * stop.
     */
    FolderLoader folderLoader;
    /**
     * Reapplies the crumb colors: selected for the last crumb and normal for all the others. At
     * least one crumb must exist; onCreate adds the root crumb.
     */
    public void updateFolderColors()
    {
        ((TextView)folderListBox.getChildAt(folderListBox.getChildCount() - 1)).setTextColor(selectedTextColor);
        for (int i = 0; i < folderListBox.getChildCount() - 1; i++)
        {
            ((TextView)folderListBox.getChildAt(i)).setTextColor(normalTextColor);
        }
    }

    /**
     * Sort order 1 shows type, 2 size and 3 last modified. 0 and any other value show name.
     */
    public void updateOrderLabel()
    {
        switch (currentFolder.getSortOrder())
        {
            case 1:
                orderTypeLabel.setText(strings.getString(R.string.Type));
                break;
            case 2:
                orderTypeLabel.setText(strings.getString(R.string.Size));
                break;
            case 3:
                orderTypeLabel.setText(strings.getString(R.string.Last_modified));
                break;
            default:
                orderTypeLabel.setText(strings.getString(R.string.Name));
                break;
        }
    }

    /**
     * Back first closes the settings drawer. Then, if clicks are enabled, it hides the item
     * options if they are showing, or else goes up one folder. Only at the root, with the crumb
     * scroll animator stopped, does it pass back to the superclass. With the drawer closed and
     * clicks disabled, back does nothing.
     */
    @Override
    public void onBackPressed()
    {
        if (drawerLayout.isDrawerOpen(settingsDrawer))
        {
            drawerLayout.closeDrawer(settingsDrawer);
        }
        else if (clickEnabled)
        {
            View rv = fileList.optionsView;
            boolean visible = rv != null && rv.getVisibility() != View.GONE;
            if (visible) fileList.hideOptions();
            else if (!folderStack.isEmpty())
            {
                currentFolder = folderStack.pop();
                if (folderStack.isEmpty()) setFolderBackEnabled(false);
                removeLastCrumb();
                reloadFolder();
            }
            else
            {
                if (!scrollAnimator.isRunning()) super.onBackPressed();
            }
        }
    }

    /**
     * Runs for the length of each crumb-bar layout transition and scrolls the bar fully right on
     * every frame, so the newest crumb stays in view while crumbs animate.
     */
    TimeAnimator scrollAnimator;

    public void settingsPress(View view)
    {
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(settingsDrawer);
    }

    /**
     * Builds the screen in a fixed order: toolbar and drawer, theme and language, sort and layout
     * controls, crumb bar, name box, buttons, the replay of "startFolders", and finally the first
     * reloadFolder. The crumb bar and currentFolder must exist before the replay, because each
     * replay step pushes a folder and adds a crumb.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        topLevelLayout = findViewById(R.id.top_level);
        topLevelLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
                // Copies the system bar heights into the top-level layout's margins. The cast
                // expects DrawerLayout layout params.
                params.topMargin = insets.getSystemWindowInsetTop();
                params.bottomMargin = insets.getSystemWindowInsetBottom();
                return insets;
            }
        });

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                settingsPress(v);
            }
        });

        // Finds the navigation button among the toolbar's children by matching its drawable
        // against the navigation icon.
        int size = toolbar.getChildCount();
        for (int i = 0; i < size; i++)
        {
            View view = toolbar.getChildAt(i);
            if (view instanceof ImageButton)
            {
                final ImageButton imageButton = (ImageButton) view;
                if (imageButton.getDrawable() == toolbar.getNavigationIcon()) navigationButton = imageButton;
            }
        }

        navigationButton.setId(View.generateViewId());
        // Sound effects are turned off because the navigation click goes through settingsPress,
        // which plays KeyFeedback.
        navigationButton.setSoundEffectsEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) toolbar.setKeyboardNavigationCluster(false);
        toolbar.setTouchscreenBlocksFocus(false);

        preferences = AppSettings.getInstance();
        clickEnabled = true;
        themeColors = ThemeColors.getInstance();
        themeColors.loadDefaultColors(this);
        SharedPreferences sharedPreferences = preferences.getPreferences(this);
        themeColors.loadFileSelectColors(sharedPreferences, this);
        // The keyboard starts hidden, and the window resizes when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        currentFolder = super.currentFolder;
        settingsPanel = (Settings) findViewById(R.id.menuTop);
        settingsPanel.setup(this);
        drawerLayout = findViewById(R.id.drawer_top_level);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // With keyboard or D-pad navigation, opening the drawer moves focus to the
                // language item.
                if (!drawerLayout.isInTouchMode()) findViewById(R.id.language).requestFocus();
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                if (drawerView.getId() == R.id.settingsDrawer)
                {
                    settingsPanel.resetItemsAndScrollTop();
                }
            }
        });

        settingsDrawer = findViewById(R.id.settingsDrawer);
        settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
        {
            // Returns the insets unchanged and applies none of them to the drawer.
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
            {
                return insets;
            }
        });
        strings = LanguageHelper.getInstance();
        strings.setLocale(this, preferences.languageIndex);

        upArrow = ContextCompat.getDrawable(this, R.drawable.ic_up_arrow);
        downArrow = ContextCompat.getDrawable(this, R.drawable.ic_down_arrow);
        gridIcon = ContextCompat.getDrawable(this, R.drawable.ic_grid_view);
        listIcon = ContextCompat.getDrawable(this, R.drawable.ic_list_view);

        orderTypeLabel = findViewById(R.id.orderType);
        float cornerRadius = getResources().getDimension(R.dimen.order_radius);
        DialogBackground orderTypeBackground = new DialogBackground(new StrokeStyle(0, cornerRadius));
        float horizontalPadding = getResources().getDimensionPixelSize(R.dimen.order_padding);
        // Vertical padding is 0.8 of the padding dimension, and the icons below use half of it on
        // every side. Example: a 20 px dimension gives 16 px above and below the label and 10 px
        // around each icon.
        float verticalPadding = horizontalPadding * 0.8f;
        orderTypeBackground.setPadding(0, verticalPadding, 0, verticalPadding);
        SelectorDrawable orderTypeBackgroundActive = new SelectorDrawable(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null), orderTypeBackground);
        orderTypeLabel.setBackground(orderTypeBackgroundActive);

        orderTypeLabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyFeedback.playKeyFeedback();
                // The dialog opens at the folder's current order. A choice is stored on
                // currentFolder and the list is resorted.
                final SortOrderDialog sortOrderDialog = new SortOrderDialog(FileSelectActivity.this, currentFolder.getSortOrder());
                sortOrderDialog.setListener(new SortOrderDialog.SortOrderListener()
                {
                    @Override
                    public void onSortOrderSelected(int sortOrder)
                    {
                        currentFolder.setSortOrder(sortOrder);
                        resortFileList();
                    }
                });

                sortOrderDialog.setTouchable(true);
                sortOrderDialog.setAnimated(true);

                int[] location = new int[2];
                orderTypeLabel.getLocationInWindow(location);
                sortOrderDialog.setAnchorX(location[0] + 0.5f * orderTypeLabel.getWidth());
                sortOrderDialog.setAnchorY(location[1] + 0.5f * orderTypeLabel.getHeight());

                sortOrderDialog.setCancelListener(new BaseDialog.CancelListener()
                {
                    @Override
                    public void onCancelled()
                    {
                        int[] location2 = new int[2];
                        orderTypeLabel.getLocationInWindow(location2);
                        sortOrderDialog.setAnchorX(location2[0] + 0.5f * orderTypeLabel.getWidth());
                        sortOrderDialog.setAnchorY(location2[1] + 0.5f * orderTypeLabel.getHeight());
                    }
                });
                sortOrderDialog.show();
            }
        });

        orderDirectionIcon = findViewById(R.id.orderDirection);
        // One background object is shared by the direction and layout selectors.
        final DialogBackground iconBackground = new DialogBackground(new StrokeStyle(0, 0));
        float padding = horizontalPadding * 0.5f;
        iconBackground.setPadding(padding, padding, padding, padding);
        SelectorDrawable iconSelector = new SelectorDrawable(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null), iconBackground);
        orderDirectionIcon.setBackground(iconSelector);
        sortImage = findViewById(R.id.sortImage);

        orderDirectionIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyFeedback.playKeyFeedback();
                currentFolder.toggleSortDirection();
                resortFileList();
            }
        });

        layoutTypeIcon = findViewById(R.id.layout_type_box);
        SelectorDrawable layoutTypeBackgroundActive = new SelectorDrawable(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null), iconBackground);
        layoutTypeIcon.setBackground(layoutTypeBackgroundActive);

        layoutTypeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyFeedback.playKeyFeedback();
                currentFolder.toggleLayoutType();
                int layoutType = currentFolder.getLayoutType();
                layoutTypeIcon.setDrawable(layoutType == 0 ? gridIcon : listIcon);
                // Layout is paused around the type change so the list lays out once with the new
                // type. Sorting and icon size are not touched.
                fileList.pauseLayout();
                fileList.setLayoutType(layoutType);
                fileList.resumeLayout();
            }
        });

        normalTextColor = ResourcesCompat.getColor(getResources(), R.color.blackText, null);
        selectedTextColor = Color.BLUE;

        // "type" defaults to MODE_SAVE. "fileExtension" defaults to ".xml". getMimeType maps it
        // only with a leading dot, and loadFile compares it with the lowercased typed extension.
        mode = getIntent().getIntExtra("type", 0);
        xmlFileType = getIntent().getIntExtra("xmlFileType", 0);
        fileExtension = getIntent().getStringExtra("fileExtension");
        if (fileExtension == null)
        {
            fileExtension = ".xml";
        }

        folderListScroller = findViewById(R.id.folderListScroller);
        folderListScroller.setSmoothScrollingEnabled(true);
        folderListBox = findViewById(R.id.folderListBox);

        fileListScroller = findViewById(R.id.fileListScroller);
        fileListScroller.setVerticalScrollListener(new MyScrollView.ScrollListener()
        {
            @Override
            public void onScrolled(int newY)
            {
                // Each scroll position is saved on currentFolder, and reloadFolder restores it
                // when the folder is shown again.
                currentFolder.scrollY = newY;
            }
        });

        LayoutTransition layoutTransition = folderListBox.getLayoutTransition();
        scrollAnimator = new TimeAnimator();
        scrollAnimator.setTimeListener(new TimeAnimator.TimeListener()
        {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime)
            {
                folderListScroller.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // Transitions start and end scrollAnimator. Both ends also scroll fully right once, so the
        // last crumb is in view even when a transition is short.
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener()
        {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType)
            {
                folderListScroller.fullScroll(View.FOCUS_RIGHT);
                scrollAnimator.start();
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType)
            {
                folderListScroller.fullScroll(View.FOCUS_RIGHT);
                scrollAnimator.end();
            }
        });

        // Adds the root crumb. It is never removed, because every removal follows a folderStack
        // pop, which needs a parent on the stack.
        addFolderCrumb("/" + currentFolder.getName());
        saveBoxHolder = findViewById(R.id.saveBoxHolder);
        saveFileBox = findViewById(R.id.saveFileBox);
        saveFileBox.setOpenKeyboardOnFocus(false);
        saveFileBox.setBackgroundColor(Color.TRANSPARENT);
        saveFileBox.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        saveFileBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
        saveFileBox.setSingleLine(true);
        saveFileBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent e)
            {
                // The keyboard Done action behaves like the save button. It is consumed whenever
                // clicks are enabled, even in modes with no action.
                if (clickEnabled)
                {
                    switch (mode)
                    {
                        case MODE_SAVE:
                            saveFile();
                            break;
                        case MODE_LOAD:
                            loadFile();
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        saveFileBox.requestFocus();
        saveButton = findViewById(R.id.saveButton);
        switch (mode)
        {
            case MODE_SAVE:
                saveButton.setText(LanguageHelper.getInstance().getString(R.string.save));
                break;
            case MODE_LOAD:
                saveButton.setText(LanguageHelper.getInstance().getString(R.string.load));
                break;
        }
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickEnabled)
                {
                    KeyFeedback.playKeyFeedback();
                    switch (mode)
                    {
                        case MODE_SAVE:
                            saveFile();
                            break;
                        case MODE_LOAD:
                            loadFile();
                            break;
                    }
                }
            }
        });

        fileList = findViewById(R.id.fileList);
        fileList.setFileListListener(new FileListListener(this));

        newFolderButton = findViewById(R.id.newFolderButton);
        newFolderButton.addLayer(ContextCompat.getDrawable(this, R.drawable.ic_folder), themeColors.folderColor);
        newFolderButton.addLayer(ContextCompat.getDrawable(this, R.drawable.ic_new_folder), Color.WHITE);
        newFolderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyFeedback.playKeyFeedback();
                if (!clickEnabled) return;
                // Creates a uniquely named folder right away and opens its name editor. The item
                // is added without a resort; resortFileList runs when the rename ends and the
                // target still exists.
                String name = createFolderName();
                ContentTarget newDir = currentFolder.createDirectory(name);
                if (newDir != null)
                {
                    FileItem fi = new FileItem(FileSelectActivity.this, newDir);
                    fileItems.add(fi);
                    fileList.addItem(fi);
                    startRename(fi);
                }
            }
        });

        folderBackButton = findViewById(R.id.folderBackButton);
        folderBackButton.addLayer(ContextCompat.getDrawable(this, R.drawable.ic_folder), themeColors.folderColor);
        folderBackButton.addLayer(ContextCompat.getDrawable(this, R.drawable.ic_folder_back), Color.WHITE);
        folderBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyFeedback.playKeyFeedback();
                if (!clickEnabled) return;
                if (!folderStack.isEmpty())
                {
                    currentFolder = folderStack.pop();
                    if (folderStack.isEmpty()) setFolderBackEnabled(false);
                    removeLastCrumb();
                    reloadFolder();
                }
            }
        });

        pasteFolderButton = findViewById(R.id.pasteFolderButton);
        pasteFolderButton.addLayer(ContextCompat.getDrawable(this, R.drawable.ic_folder), themeColors.folderColor);
        pasteFolderButton.addLayer(ContextCompat.getDrawable(this, R.drawable.ic_paste_folder), Color.WHITE);
        pasteFolderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyFeedback.playKeyFeedback();
                if (!clickEnabled) return;
                // Pastes the clipboard into the folder on screen. A set clipboardFolder makes
                // startPasteTask choose the moving title.
                handlePaste(clipboardItems, clipboardFolder, currentFolder);
            }
        });
        setPasteEnabled(false);

        // Replays a path in the layout that returnResult writes: index 0 is the file, and indexes
        // from the end down to 1 are folders from the top down. Each folder is resolved against
        // currentFolder and entered. The first missing folder stops the replay, keeps the folders
        // entered so far, and skips filling the name box. Any exception is swallowed, keeping
        // whatever path was reached.
        String[] folderUids = getIntent().getStringArrayExtra("startFolders");
        if (folderUids != null)
        {
            try
            {
                if (folderUids.length > 0)
                {
                    ContentTarget newFolder = null;
                    int cancelled = 0;
                    for (int i = folderUids.length - 1; i > 0; i--)
                    {
                        newFolder = ContentTarget.fromUri(currentFolder, this, Uri.parse(folderUids[i]));
                        if (newFolder != null && newFolder.exists())
                        {
                            folderStack.push(currentFolder);
                            addFolderCrumb("/" + newFolder.getName());
                            currentFolder = newFolder;
                        }
                        else
                        {
                            cancelled = 1;
                            break;
                        }
                    }
                    if (cancelled == 0)
                    {
                        newFolder = ContentTarget.fromUri(currentFolder, this, Uri.parse(folderUids[0]));
                        if (newFolder != null && newFolder.exists())
                        {
                            String fileName = newFolder.getName();
                            if (fileName != null)
                            {
                                // Prefills the name box with the file's name and puts the cursor
                                // at its end.
                                saveFileBox.setText(fileName);
                                saveFileBox.setSelection(fileName.length());
                            }
                        }
                    }
                }
            }
            catch (Exception ignored){}
        }
        // Set after the replay, so the back button is enabled only if at least one folder was
        // entered.
        setFolderBackEnabled(!folderStack.isEmpty());
        strings.applyFileSelectTitles(this);
        strings.setupFileSelectOptions(this);
        themeColors.applyFileSelectTheme(this);
        reloadFolder();

        topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new FileSelectLayoutListener(this));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Saves the settings and the file select colors on every pause. commit writes
        // synchronously.
        preferences.save(this);
        SharedPreferences.Editor editor = preferences.getEditor(this);
        themeColors.saveFileSelectColors(editor);
        editor.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        // For a handled configuration change, restarts input on the name box and applies the icon
        // size stored for the new orientation. Layout stays paused until the list's next posted
        // frame.
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) inputMethodManager.restartInput(saveFileBox);
        int iconSize;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) iconSize = currentFolder.getPortraitIconSize();
        else iconSize = currentFolder.getLandscapeIconSize();
        fileList.setChildPerRow(iconSize);
        settingsPanel.getItemById(R.id.iconSize).setValueNumber(iconSize);
        fileList.pauseLayout();
        fileList.post(new Runnable()
        {
            @Override
            public void run()
            {
                fileList.resumeLayout();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        clickEnabled = true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        KeyFeedback.acquire(this);
        // Hides the haptic feedback setting when no vibrator is available.
        if (KeyFeedback.vibrator == null || !KeyFeedback.vibrator.hasVibrator()) settingsPanel.getItemById(R.id.hapticFeedback).setVisibility(View.GONE);

        // Layout resumes here only if items exist; otherwise the loader's UI runnable resumes it.
        if (fileItems.size() > 0) fileList.resumeLayout();
    }

    @Override
    protected void onStop()
    {
        fileList.pauseLayout();
        super.onStop();
        KeyFeedback.release();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_file_select;
    }

    @Override
    protected void resetPendingRequest()
    {
        // Reapplies settings, strings and theme. A background thread then checks a snapshot of
        // fileItems and posts the removal of each item whose target no longer exists. Working on a
        // copy lets the check run while the UI thread changes the real list.
        settingsPanel.setup(this);
        strings.applyFileSelectTitles(this);
        strings.setupFileSelectOptions(this);
        SharedPreferences sharedPreferences = preferences.getPreferences(this);
        themeColors.loadFileSelectColors(sharedPreferences, this);
        themeColors.applyFileSelectTheme(this);

        final ArrayList<FileItem> itemList = new ArrayList<>(fileItems);
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (final FileItem item : itemList)
                {
                    if (!item.target.exists())
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                fileItems.remove(item);
                                fileList.removeItem(item);
                            }
                        });
                    }
                }
            }
        });
        thread.start();
        applySystemUiFlags();
        onPrepareUi();
    }

    @Override
    public void onSelectionChanged(int section, int itemId, int value)
    {
        // Color choices are ignored while AppSettings.customNumber is 0. Otherwise each id sets
        // one themeColors field and applies the theme immediately.
        if (AppSettings.customNumber == 0) return;
        if (itemId == R.id.themeColor)
        {
            themeColors.themeColor = value;
            themeColors.applyFileSelectTheme(this);
        }
        else if (itemId == R.id.themeTextColor)
        {
            themeColors.themeTextColor = value;
            themeColors.applyFileSelectTheme(this);
        }
        else if (itemId == R.id.backgroundColor)
        {
            themeColors.fileSelectBackgroundColor = value;
            themeColors.applyFileSelectTheme(this);
        }
        else if (itemId == R.id.folderColor)
        {
            themeColors.folderColor = value;
            themeColors.applyFileSelectTheme(this);
        }
        else if (itemId == R.id.folderOverlayColor)
        {
            themeColors.folderOverlayColor = value;
            themeColors.applyFileSelectTheme(this);
        }
        else if (itemId == R.id.folderTextColor)
        {
            themeColors.folderTextColor = value;
            themeColors.applyFileSelectTheme(this);
        }
        else if (itemId == R.id.currentTextColor)
        {
            themeColors.currentFolderColor = value;
            themeColors.applyFileSelectTheme(this);
        }
    }

    @Override
    public void onSliderChanged(int section, int itemId, float newValue)
    {
    }

    @Override
    public void onRangeChanged(int section, int itemId, int newValue)
    {
        // The new icon size is stored for the current orientation only, so portrait and landscape
        // keep separate values on the folder. The list updates at once, and hint 4 shows while
        // showIconSizeHint is set.
        if (itemId == R.id.iconSize)
        {
            if (preferences.showIconSizeHint)
            {
                int[] location = new int[2];
                View icon = settingsPanel.getItemById(R.id.iconSize);
                icon.getLocationInWindow(location);
                HintBox hintBox = new HintBox(this);
                hintBox.setHintBoxListener(this);
                hintBox.show(strings.getString(R.string.icon_size_hint), 4, location[0] + 0.5f * icon.getWidth(), location[1] + 0.5f * icon.getHeight());
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                currentFolder.setPortraitIconSize(newValue);
            else
                currentFolder.setLandscapeIconSize(newValue);
            fileList.setChildPerRow(newValue);
        }
    }

    @Override
    public void onTextEntered(int section, int itemId, int newValue, String newString)
    {
        // A language change takes effect at once and returns. colorScheme saves the current colors
        // before reloading and applying them. For customNumber, the save runs before
        // AppSettings.customNumber changes and the load runs after it. Value 0 disables the reset
        // colors item and value 1 enables it.
        if (itemId == R.id.language)
        {
            preferences.languageIndex = newValue;
            strings.setLocale(this, newValue);
            strings.applyFileSelectTitles(this);
            strings.setupFileSelectOptions(this);
            return;
        }
        if (itemId == R.id.colorScheme)
        {
            preferences.colorScheme = newValue;
            SharedPreferences.Editor editor = preferences.getEditor(this);
            themeColors.saveFileSelectColors(editor);
            editor.commit();
            SharedPreferences sharedPreferences = preferences.getPreferences(this);
            themeColors.loadFileSelectColors(sharedPreferences, this);
            themeColors.applyFileSelectTheme(this);
        }
        if (itemId == R.id.customNumber)
        {
            if (newValue == 0) settingsPanel.disableResetColors();
            if (newValue == 1) settingsPanel.enableResetColors();
            SharedPreferences.Editor editor = preferences.getEditor(this);
            themeColors.saveFileSelectColors(editor);
            editor.commit();
            AppSettings.customNumber = newValue;
            SharedPreferences sharedPreferences = preferences.getPreferences(this);
            themeColors.loadFileSelectColors(sharedPreferences, this);
            themeColors.applyFileSelectTheme(this);
        }
    }

    @Override
    public void onStateChanged(int section, int itemId, boolean newValue)
    {
    }

    @Override
    public void onItemSelected(int section, int itemId)
    {
        // Reset colors first asks for confirmation at the reset item. A confirmation with result
        // code 0 loads the default colors, applies them and saves them. Any other item goes to
        // setSelectionMode.
        if (itemId == R.id.resetColors)
        {
            final View anchor = settingsPanel.findViewById(R.id.resetColors);
            final ConfirmDialog confirmPopup = new ConfirmDialog(this, R.string.reset_yes_no, 0);
            confirmPopup.setListener(new ConfirmDialog.DialogListener()
            {
                @Override
                public void onConfirmResult(boolean result, int resultCode)
                {
                    if (resultCode == 0 && result)
                    {
                        themeColors.loadDefaultColors(FileSelectActivity.this);
                        themeColors.applyFileSelectTheme(FileSelectActivity.this);
                        SharedPreferences.Editor editor = preferences.getEditor(FileSelectActivity.this);
                        themeColors.saveFileSelectColors(editor);
                        editor.commit();
                    }
                }
            });
            confirmPopup.setTouchable(true);
            confirmPopup.setAnimated(true);
            confirmPopup.setGravity(0);
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Centres the dialog on the anchor. Example: an anchor at x = 100 with width 200 and a
            // dialog 120 wide gives 100 + 0.5 * 80 = 140.
            confirmPopup.setOffset(location[0] + 0.5f * (anchor.getWidth() - confirmPopup.getContentWidth()), location[1] + 0.5f * (anchor.getHeight() - confirmPopup.getContentHeight()));
            // The anchor is the centre of the reset item. The cancel listener recomputes it from
            // the item's position at that moment.
            confirmPopup.setAnchorX(location[0] + 0.5f * (anchor.getWidth()));
            confirmPopup.setAnchorY(location[1] + 0.5f * (anchor.getHeight()));
            confirmPopup.setCancelListener(new BaseDialog.CancelListener()
            {
                @Override
                public void onCancelled()
                {
                    int[] location2 = new int[2];
                    anchor.getLocationInWindow(location2);
                    confirmPopup.setAnchorX(location2[0] + 0.5f * (anchor.getWidth()));
                    confirmPopup.setAnchorY(location2[1] + 0.5f * (anchor.getHeight()));
                }
            });
            confirmPopup.show();
        }
        else
        {
            setSelectionMode(itemId);
        }
    }

    @Override
    public void onHintDismissed(final int index)
    {
        // Each hint index turns off one flag so the hint does not show again: 0 new folder, 1
        // folder options, 2 folder back, 3 paste, 4 icon size. Dismissing hint 1 then shows hint 0
        // at the new folder button while that hint is still wanted.
        switch(index)
        {
            case 0:
                preferences.showNewFolderHint = false;
                break;
            case 1:
                preferences.showFolderOptionsHint = false;
                if (preferences.showNewFolderHint)
                {
                    int[] location = new int[2];
                    newFolderButton.getLocationInWindow(location);
                    HintBox hintBox = new HintBox(this);
                    hintBox.setHintBoxListener(FileSelectActivity.this);
                    hintBox.show(strings.getString(R.string.new_folder_hint), 0, location[0] + 0.5f * newFolderButton.getWidth(), location[1] + 0.5f * newFolderButton.getHeight());
                }
                break;
            case 2:
                preferences.showFolderBackHint = false;
                break;
            case 3:
                preferences.showFolderPasteHint = false;
                break;
            case 4:
                preferences.showIconSizeHint = false;
                break;
            default:
                break;
        }
    }
}
