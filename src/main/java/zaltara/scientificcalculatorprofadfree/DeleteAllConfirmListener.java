/*
 * Result listener for the delete-all confirmation that removes every item it was built with
 * through activity.removeItem when the user confirms; a negative result leaves the files
 * untouched.
 */
package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;

import app.dialog.ConfirmDialog;

import java.util.ArrayList;

//listener for deleting all selected items
class DeleteAllConfirmListener implements ConfirmDialog.DialogListener{

    private final FileListListener listener;
    private final ArrayList items;

    DeleteAllConfirmListener(FileListListener listener, ArrayList items) {
        this.listener = listener;
        this.items = items;
    }
    @Override
    public void onConfirmResult(boolean option, int num) {
        if (option) {
            // The raw list is cast to FileItem elements here; num is not read.
            for (FileItem item : (ArrayList<FileItem>) items) {
                listener.activity.removeItem(item);
            }
        }
    }
}
