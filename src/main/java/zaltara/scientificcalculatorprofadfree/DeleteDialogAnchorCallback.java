/*
 * Cancel callback for the single-item delete confirmation that re-anchors the dialog to the center
 * of the long-pressed item's view.
 */
package zaltara.scientificcalculatorprofadfree;

import app.dialog.ConfirmDialog;

//listener for delete file confirm dialog cancel callback
class DeleteDialogAnchorCallback implements JalteLio.BaseDialog.CancelListener {

    private final FileOptionsListener optionsListener;
    private final ConfirmDialog dialog;
    DeleteDialogAnchorCallback(FileOptionsListener optionsListener, ConfirmDialog dialog) {
        this.optionsListener = optionsListener;
        this.dialog = dialog;
    }
    @Override
    public void onCancelled() {
        // Read again on every cancel: a row at (0, 600) sized 720 by 120 gives anchor (360, 660).
        int[] coords = new int[2];
        optionsListener.item.itemView.getLocationInWindow(coords);
        dialog.setAnchorX(coords[0] + optionsListener.item.itemView.getWidth() * 0.5f);
        dialog.setAnchorY(coords[1] + optionsListener.item.itemView.getHeight() * 0.5f);
    }
}
