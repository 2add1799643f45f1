/*
 * Dismiss callback for the drag-and-drop move confirmation that undoes the drag's selection state
 * and returns focus to saveFileBox.
 */
package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;

//listener for move confirm dialog dismiss callback
class MoveCancelCallback implements JalteLio.BaseDialog.DismissListener {

    private final FileListListener listener;
    private final FileItem item;
    MoveCancelCallback(FileListListener listener, FileItem item) {
        this.listener = listener;
        this.item = item;
    }
    @Override
    public void onDismissed() {
        //clear the selection left over from the drag
        if (listener.activity.fileList.selectedItem != null) {
            listener.activity.fileList.selectedItem.setMySelected(false);
            listener.activity.fileList.selectedItem = null;
        }
        // With a multi-selection the whole selection is cleared; otherwise only the drop item
        // passed in is unselected.
        if (!listener.activity.fileList.selectedItems.isEmpty()) {
            listener.activity.fileList.clearSelection();
        } else {
            item.setMySelected(false);
        }
        listener.activity.saveFileBox.requestFocus();
    }
}
