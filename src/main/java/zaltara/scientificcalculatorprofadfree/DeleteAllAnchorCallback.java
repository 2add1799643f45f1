/*
 * Cancel callback for the delete-all confirmation that moves the dialog's anchor back to the
 * center of the toolbar button that opened it.
 */
package zaltara.scientificcalculatorprofadfree;

import app.dialog.ConfirmDialog;

import app.theme.MenuButton;

//cancel callback of the delete all confirmation, re-anchors the dialog to the menu button
class DeleteAllAnchorCallback implements JalteLio.BaseDialog.CancelListener {

    private final FileListListener listener;
    private final ConfirmDialog dialog;
    private final MenuButton button;
    DeleteAllAnchorCallback(FileListListener listener, MenuButton button, ConfirmDialog dialog) {
        this.listener = listener;
        this.button = button;
        this.dialog = dialog;
    }
    @Override
    public void onCancelled() {
        int[] coords = new int[2];
        // The center is recomputed at cancel time, e.g. a button at window (300, 50) sized 96 by
        // 48 gives anchor (348, 74).
        button.getLocationInWindow(coords);
        dialog.setAnchorX(coords[0] + button.getWidth() * 0.5f);
        dialog.setAnchorY(coords[1] + button.getHeight() * 0.5f);
    }
}
