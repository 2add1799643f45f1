/*
 * Carries out the choice made in a long-press options menu for one list item: deleting it after
 * confirmation, opening a popup for its target, sharing it, renaming, selecting all, putting it in
 * the activity's clipboard as a copy or cut, or pasting the clipboard into it. It keeps the item,
 * its ContentTarget and the menu; the delete and popup callbacks reach the row and activity back
 * through its package-visible listener and item fields. Copy and cut here store only this one
 * target, unlike the selection toolbar.
 */
package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;

import app.dialog.ConfirmDialog;
import app.dialog.OptionsMenu;
import app.dialog.PopupMenu;

import android.content.Intent;
import android.net.Uri;

import storage.ContentTarget;

import app.theme.ErrorPopup;

import java.util.ArrayList;

//listener for option menu clicks
class FileOptionsListener implements OptionsMenu.OptionsMenuListener {

    /**
     * Package-visible, like item, so the delete and popup callbacks can reach the activity and the
     * row's view.
     */
    final FileListListener listener;
    final FileItem item;
    private final ContentTarget target;
    private final OptionsMenu menu;

    FileOptionsListener(FileListListener listener, OptionsMenu menu, FileItem item, ContentTarget target) {
        this.listener = listener;
        this.menu = menu;
        this.item = item;
        this.target = target;
    }

    @Override
    public void onOptionSelected(int type) {
        // Cases handled are 0, 2, 3, 4, 5, 6, 8 and 10; any other type is ignored.
        switch (type) {
            //delete option
            case 0: {
                //remove the menu's dismiss listener
                menu.setDismissListener(null);
                // With the menu's listener gone, DeleteDialogDismissCallback is what returns focus
                // to saveFileBox when this dialog closes.
                int[] coords = new int[2];
                boolean isFolder = item.isFolder;
                int descriptor = isFolder ? R.string.delete_folder : R.string.delete_file;
                // Prompt depends on folder or file; the anchor is the row's center, e.g. a row at
                // (0, 360) sized 720 by 120 gives (360, 420).
                ConfirmDialog dialog = new ConfirmDialog(listener.activity, descriptor, 0);
                dialog.setListener(new DeleteConfirmListener(this));
                dialog.setTouchable(true);
                dialog.setAnimated(true);
                item.itemView.getLocationInWindow(coords);
                float elevation = coords[0] + (item.itemView.getWidth() * 0.5f);
                float blur = coords[1] + (item.itemView.getHeight() * 0.5f);
                // Shown before the anchor is set; applyPosition runs last, after the anchor,
                // cancel and dismiss callbacks are attached.
                dialog.show();
                dialog.setAnchorX(elevation);
                dialog.setAnchorY(blur);
                dialog.setCancelListener(new DeleteDialogAnchorCallback(this, dialog));
                dialog.setCancelable(true);
                dialog.setDismissListener(new DeleteDialogDismissCallback(this));
                dialog.applyPosition();
            }
            break;
            //popup for the target
            case 8: {
                // Built from the item's ContentTarget and anchored at the row's center;
                // ShareDialogAnchorCallback restores that anchor on cancel.
                PopupMenu popup = new PopupMenu(listener.activity, target);
                popup.setTouchable(true);
                popup.setAnimated(true);
                int[] coords = new int[2];
                item.itemView.getLocationInWindow(coords);
                popup.setAnchorX(coords[0] + (item.itemView.getWidth() * 0.5f));
                popup.setAnchorY(coords[1] + (item.itemView.getHeight() * 0.5f));
                popup.setCancelListener(new ShareDialogAnchorCallback(this, popup));
                popup.applyPosition();
            }
            break;
            //share option
            case 10: {
                //share a folder
                if (item.isFolder) {
                    //collect uris of the files to share
                    ArrayList<Uri> urls = new ArrayList<>();
                    //mime type of the collected files
                    String mimeType = listener.activity.collectMimeTypes(item.target, urls);
                    //popup error if no files to share
                    if (urls.size() == 0) {
                        ErrorPopup popup = new ErrorPopup(listener.activity, R.string.no_files_to_share);
                        popup.show();
                    //popup error if too many files or no mime type
                    } else if (urls.size() >= 1000 || mimeType == null) {
                        ErrorPopup popup = new ErrorPopup(listener.activity, R.string.max_shared_files);
                        popup.show();
                    //share multiple files
                    } else {
                        // Reached only with 1 to 999 URIs and a non-null type from
                        // collectMimeTypes.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urls);
                        intent.setType(mimeType);
                        listener.activity.startActivity(Intent.createChooser(intent, "send"));
                    }
                //share a single file
                } else {
                    // A single file is sent as ACTION_SEND with its own URI and type from the
                    // ContentTarget, without the count and type checks the folder path makes.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, target.getUri());
                    intent.setType(target.getType());
                    listener.activity.startActivity(Intent.createChooser(intent, "send"));
                }
            }
            break;
            case 2:
                //remove the menu's dismiss listener
                menu.setDismissListener(null);
                // The dismiss listener is removed first so closing the menu does not move focus
                // back to saveFileBox; startRename receives the FileItem, not its target.
                listener.activity.startRename(item);
                break;
            //select all option
            case 3:
                //select all items
                listener.activity.fileList.selectAll();
                break;
            //copy in list/single event
            case 4:
                //remove cut highlight here
                listener.activity.setCutVisible(false);
                // Only this item's target goes in, replacing earlier content; clipboardFolder is
                // null for a copy and the current folder for a cut.
                listener.activity.clipboardItems.clear();
                //only one item copied
                listener.activity.clipboardItems.add(target);
                //copied items don't need a source folder
                listener.activity.clipboardFolder = null;
                listener.activity.setPasteEnabled(true);
                break;
            //cut in list/single event
            case 5:
                //remove cut highlight here
                listener.activity.setCutVisible(false);
                // Same as copy except for clipboardFolder and the cut highlight.
                listener.activity.clipboardItems.clear();
                //only one item cut
                listener.activity.clipboardItems.add(target);
                //cut items are moved from the current folder
                listener.activity.clipboardFolder = listener.activity.currentFolder;
                listener.activity.setCutVisible(true);
                listener.activity.setPasteEnabled(true);
                break;
            //paste in list/single event
            case 6:
                // Pastes whatever the clipboard holds, filled from the toolbar or this menu, into
                // this item's target; clipboardFolder is null after a copy and the source folder
                // after a cut.
                listener.activity.handlePaste(listener.activity.clipboardItems,
                        listener.activity.clipboardFolder, target);
                break;
            default:
                break;
        }
    }
}
