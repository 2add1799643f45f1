/*
 * Dismiss callback for the delete-all confirmation: clears the list's selection, which
 * onMenuItemSelected left in place for that dialog, then returns focus to saveFileBox.
 */
package zaltara.scientificcalculatorprofadfree;

//listener for delete all confirmation dismiss callback
class ClearSelectionCallback implements JalteLio.BaseDialog.DismissListener {

    private final FileListListener listener;

    ClearSelectionCallback(FileListListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismissed() {
        listener.activity.fileList.clearSelection();
        listener.activity.saveFileBox.requestFocus();
    }
}
