/*
 * Result listener for the drag-and-drop move confirmation that, when confirmed, loads the items to
 * move into the shared clipboard as a cut from the current folder and hands them to handlePaste.
 */
package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;

import app.dialog.ConfirmDialog;

import java.util.ArrayList;

//listener for move confirm dialog
class MoveConfirmListener implements ConfirmDialog.DialogListener{
    private final FileListListener listener;
    private final FileItem item;
    MoveConfirmListener(FileListListener listener, FileItem item) {
        this.listener = listener;
        this.item = item;
    }
    @Override
    public void onConfirmResult(boolean option, int num) {
        if (option) {
            //true = move
            listener.activity.clipboardItems.clear();
            // Replaces any copy or cut the user had pending in the clipboard; with no
            // multi-selection only the item passed in is moved.
            if (listener.activity.fileList.selectedItems.size() > 0) {
                for (FileItem fileItem : (ArrayList<FileItem>) listener.activity.fileList.selectedItems) {
                    listener.activity.clipboardItems.add(fileItem.target);
                }
            } else {
                listener.activity.clipboardItems.add(item.target);
            }
            listener.activity.clipboardFolder = listener.activity.currentFolder;
            // The destination is fileList.selectedItem's target, which must still be non-null
            // here.
            listener.activity.handlePaste(listener.activity.clipboardItems, listener.activity.clipboardFolder,
                    listener.activity.fileList.selectedItem.target);
        }
    }
}
