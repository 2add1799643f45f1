/*
 * Cancel callback for the move confirmation that re-anchors the dialog to the center of the view
 * it was built with, fileList.selectedItem's view in onItemDropped.
 */
package zaltara.scientificcalculatorprofadfree;

import app.dialog.ConfirmDialog;

import android.view.View;

//cancel callback of the move confirm dialog, re-anchors the dialog to the view
class ViewAnchorCallback implements JalteLio.BaseDialog.CancelListener {

    private final FileListListener listener;
    private final ConfirmDialog dialog;
    private final View view;
    ViewAnchorCallback(FileListListener listener, View view, ConfirmDialog dialog) {
        this.listener = listener;
        this.view = view;
        this.dialog = dialog;
    }
    @Override
    public void onCancelled() {
        int[] coords = new int[2];
        // Read at cancel time: a view at (100, 300) sized 500 by 80 gives anchor (350, 340).
        view.getLocationInWindow(coords);
        dialog.setAnchorX(coords[0] + view.getWidth() * 0.5f);
        dialog.setAnchorY(coords[1] + view.getHeight() * 0.5f);
    }
}
