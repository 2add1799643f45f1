/*
 * Cancel callback for the target's popup menu, opened by option 8, that re-anchors the popup to
 * the center of the long-pressed item's view.
 */
package zaltara.scientificcalculatorprofadfree;

import app.dialog.PopupMenu;

//cancel callback of the popup menu, re-anchors it to the item view
class ShareDialogAnchorCallback implements JalteLio.BaseDialog.CancelListener {

    private final FileOptionsListener optionsListener;
    private final PopupMenu popup;
    ShareDialogAnchorCallback(FileOptionsListener optionsListener, PopupMenu popup) {
        this.optionsListener = optionsListener;
        this.popup = popup;
    }
    @Override
    public void onCancelled() {
        // Recomputed on each cancel: an item at (0, 240) sized 720 by 120 gives anchor (360, 300).
        int[] coords = new int[2];
        optionsListener.item.itemView.getLocationInWindow(coords);
        popup.setAnchorX(coords[0] + optionsListener.item.itemView.getWidth() * 0.5f);
        popup.setAnchorY(coords[1] + optionsListener.item.itemView.getHeight() * 0.5f);
    }
}
