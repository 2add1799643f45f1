/*
 * Handles the file list's events for FileSelectActivity: clicks open folders or fill saveFileBox,
 * long presses open an options menu, the selection toolbar drives delete, select all, copy, cut
 * and share, and drops ask to move items. Every handler does nothing while activity.clickEnabled
 * is false. Copy, cut and move share state through the activity's clipboardItems and
 * clipboardFolder, which handlePaste later reads. Dialogs and menus are anchored at the center of
 * the view that triggered them, with small callback objects that re-anchor on cancel and restore
 * focus to saveFileBox on dismiss.
 */
package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;
import FilePickerPackage.FileList;

import app.dialog.ConfirmDialog;
import app.dialog.OptionsMenu;

import stats.KeyFeedback;

import storage.ContentTarget;

import app.theme.ErrorPopup;
import app.theme.MenuButton;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

//listener for file list events
class FileListListener implements FileList.FileListListener {
    /**
     * Owning activity; every callback class built here reaches the list, clipboard and save box
     * through this field.
     */
    final FileSelectActivity activity;

    FileListListener(FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongPress(ContentTarget target, FileItem item) {
        if (activity.clickEnabled) {
            boolean isFolder = item.isFolder;
            int menuTitle = isFolder ? R.string.Folder_options : R.string.File_options;
            boolean isClipboardEmpty = activity.clipboardItems.size() == 0;
            OptionsMenu menu = new OptionsMenu(activity, menuTitle, isFolder, isClipboardEmpty);
            menu.setOptionsListener(new FileOptionsListener(this, menu, item, target));
            menu.setTouchable(true);
            menu.setAnimated(true);
            // The anchor is the view's center in window coordinates, held in elevation (x) and
            // blur (y): a row at (0, 480) sized 720 by 120 gives (360, 540).
            int[] coords = new int[2];
            item.itemView.getLocationInWindow(coords);
            float elevation = coords[0] + (item.itemView.getWidth() * 0.5f);
            float blur = coords[1] + (item.itemView.getHeight() * 0.5f);
            menu.setAnchorX(elevation);
            menu.setAnchorY(blur);
            menu.setCancelListener(new OptionsAnchorCallback(this, item, menu));
            // Returns focus to saveFileBox when the menu closes; the delete and rename options
            // remove this listener before acting.
            menu.setDismissListener(new FocusSearchCallback(this));
            menu.applyPosition();
        }
    }

    @Override
    public void onItemClick(ContentTarget target, FileItem item) {
        if (activity.clickEnabled) {
            KeyFeedback.playKeyFeedback();
            if (item.isFolder) {
                //open the folder after a short delay
                item.postDelayed(new OpenFolderRunnable(this, item, target), 150);
            } else {
                //put the file name into the save box
                String broadcast = item.fullName;
                // Files without a fullName are ignored; otherwise the name fills the save box with
                // the cursor after its last character, e.g. "data.csv" puts it at 8, and the
                // keyboard is shown.
                if (broadcast != null) {
                    activity.saveFileBox.setText(broadcast);
                    activity.saveFileBox.setSelection(broadcast.length());
                    activity.saveFileBox.requestFocus();
                    activity.saveFileBox.showKeyboard();
                }
            }
        }
    }

    @Override
    public boolean isSelectionEnabled() {
        // Always true; selection is never disabled from this listener.
        return true;
    }

    //build menu widgets for the selection toolbar
    @Override
    public ArrayList buildMenuItems() {
        // The type given to each MenuButton (0, 2, 3, 4, 6) is the value onMenuItemSelected
        // switches on, so changing one needs the matching case changed; copy, cut and share scale
        // their icon padding by 1.05 or 1.25.
        ArrayList<MenuButton> theMenu = new ArrayList<>();
        theMenu.add(new MenuButton(activity, R.drawable.ic_delete, 0));
        theMenu.add(new MenuButton(activity, R.drawable.ic_select_all, 2));
        MenuButton copy = new MenuButton(activity, R.drawable.ic_content_copy, 3);
        copy.setPaddingMult(1.05f);
        theMenu.add(copy);
        MenuButton cut = new MenuButton(activity, R.drawable.ic_content_cut, 4);
        cut.setPaddingMult(1.25f);
        theMenu.add(cut);
        MenuButton share = new MenuButton(activity, R.drawable.ic_content_share, 6);
        share.setPaddingMult(1.05f);
        theMenu.add(share);
        return theMenu;
    }

    /**
     * Handles a toolbar button for the selected items; pendingFlag starts true and decides after
     * the switch whether the selection is cleared.
     */
    @Override
    public void onMenuItemSelected(ArrayList items, MenuButton button) {
        if (activity.clickEnabled) {
            activity.pendingFlag = true;
            switch (button.getType()) {
                //delete all option
                case 0: {
                    activity.pendingFlag = false;
                    // Anchored at the toolbar button's center; the dialog is shown before the
                    // anchor is set, and applyPosition runs last, after both coordinates and the
                    // cancel listener are in place.
                    ConfirmDialog dialog = new ConfirmDialog(activity, R.string.Delete_all, 0);
                    dialog.setListener(new DeleteAllConfirmListener(this, items));
                    dialog.setDismissListener(new ClearSelectionCallback(this));
                    dialog.setCancelable(true);
                    dialog.setTouchable(true);
                    dialog.setAnimated(true);
                    int[] coords = new int[2];
                    button.getLocationInWindow(coords);
                    dialog.show();
                    dialog.setAnchorX(coords[0] + (button.getWidth() * 0.5f));
                    dialog.setAnchorY(coords[1] + (button.getHeight() * 0.5f));
                    dialog.setCancelListener(new DeleteAllAnchorCallback(this, button, dialog));
                    dialog.applyPosition();
                }
                break;
                //select all option
                case 2:
                    activity.pendingFlag = false;
                    activity.fileList.selectAll();
                    break;
                //copy option
                case 3:
                    //remove cut highlight here
                    activity.setCutVisible(false);
                    // Copy stores each item's ContentTarget with clipboardFolder null; cut below
                    // stores the same targets with the current folder, and only cut turns the cut
                    // highlight on.
                    activity.clipboardItems.clear();
                    for (FileItem item : (ArrayList<FileItem>) items) {
                        activity.clipboardItems.add(item.target);
                    }
                    //copied items don't need a source folder
                    activity.clipboardFolder = null;
                    activity.setPasteEnabled(true);
                    break;
                //cut option
                case 4:
                    //remove cut highlight here
                    activity.setCutVisible(false);
                    // Any earlier clipboard content is discarded before the cut items are added.
                    activity.clipboardItems.clear();
                    for (FileItem item : (ArrayList<FileItem>) items) {
                        activity.clipboardItems.add(item.target);
                    }
                    //cut items are moved from the current folder
                    activity.clipboardFolder = activity.currentFolder;
                    activity.setCutVisible(true);
                    activity.setPasteEnabled(true);
                    break;
                //share option
                case 6: {
                    //common mime type of all items, "*/*" if they differ
                    String mimeType = null;
                    //collect uris of the files to share
                    ArrayList<Uri> urls = new ArrayList<>();
                    for (FileItem item : (ArrayList<FileItem>) items) {
                        String trialMime = activity.collectMimeTypes(item.target, urls);
                        if (mimeType != null) {
                            if (!mimeType.equals(trialMime)) {
                                mimeType = "*/*";
                            }
                        } else {
                            mimeType = trialMime;
                        }
                    }
                    //popup error if no files to share
                    if (urls.size() == 0) {
                        ErrorPopup popup = new ErrorPopup(activity, R.string.no_files_to_share);
                        popup.show();
                        //popup error if too many files or no mime type
                    } else if (urls.size() >= 1000 || mimeType == null) {
                        ErrorPopup popup = new ErrorPopup(activity, R.string.max_shared_files);
                        popup.show();
                        //share multiple files
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urls);
                        intent.setType(mimeType);
                        // Reached with 1 to 999 URIs, sent as EXTRA_STREAM through a chooser
                        // titled "send".
                        activity.startActivity(Intent.createChooser(intent, "send"));
                    }
                    break;
                }
                default:
                    break;
            }
            // Still true after copy, cut, share and unknown types; delete and select all reset it
            // so their selection survives, delete clearing it later in ClearSelectionCallback.
            if (activity.pendingFlag) {
                activity.fileList.clearSelection();
            }
        }
    }

    //layout params matching the toolbar
    @Override
    public FrameLayout.LayoutParams getMenuLayoutParams(int[] coords) {
        // The caller's coords array is filled with the toolbar's window position as a side effect.
        activity.toolbar.getLocationInWindow(coords);
        return new FrameLayout.LayoutParams(activity.toolbar.getWidth(), activity.toolbar.getHeight());
    }

    //confirm moving the dragged items onto the item they were dropped on
    @Override
    public void onItemDropped(FileItem hitItem, float x, float y) {
        // fileList.selectedItem must be set for a move: the dialog anchors to its view and
        // MoveConfirmListener uses its target as the destination.
        if (activity.clickEnabled) {
            FileList fileList = activity.fileList;
            if (fileList.selectedItem != null) {
                int descriptor;
                // The prompt is move_all when moveItems holds anything; otherwise it depends on
                // whether the drop item is a folder.
                if (!fileList.moveItems.isEmpty()) {
                    descriptor = R.string.move_all;
                } else {
                    boolean isFolder = hitItem.isFolder;
                    descriptor = isFolder ? R.string.move_folder : R.string.move_file;
                }
                ConfirmDialog dialog = new ConfirmDialog(activity, descriptor, 0);
                dialog.setListener(new MoveConfirmListener(this, hitItem));
                // MoveCancelCallback resets the drag's selection and focus when the dialog closes.
                dialog.setDismissListener(new MoveCancelCallback(this, hitItem));
                dialog.setCancelable(true);
                dialog.setTouchable(true);
                dialog.setAnimated(true);
                View view = fileList.selectedItem.itemView;
                int[] coords = new int[2];
                view.getLocationInWindow(coords);
                dialog.show();
                dialog.setAnchorX(coords[0] + (view.getWidth() * 0.5f));
                dialog.setAnchorY(coords[1] + (view.getHeight() * 0.5f));
                dialog.setCancelListener(new ViewAnchorCallback(this, view, dialog));
                dialog.applyPosition();
            } else if (hitItem != null && fileList.selectedItems.isEmpty()) {
                hitItem.setMySelected(false);
            }
        }
    }
}
