/*
 * Cancel callback for the long-press options menu that moves the menu's anchor back to the center
 * of the pressed item's view.
 */
package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;

import app.dialog.OptionsMenu;

//listener for options menu cancel callback
class OptionsAnchorCallback implements JalteLio.BaseDialog.CancelListener {

    private final FileListListener listener;
    private final FileItem item;
    private final OptionsMenu menu;

    OptionsAnchorCallback(FileListListener listener, FileItem item, OptionsMenu menu) {
        this.listener = listener;
        this.item = item;
        this.menu = menu;
    }
    @Override
    public void onCancelled() {
        //reset anchor to the center of the item view
        int[] coords = new int[2];
        // The position is read at cancel time: a view at (40, 900) sized 640 by 100 gives anchor
        // (360, 950).
        item.itemView.getLocationInWindow(coords);
        menu.setAnchorX(coords[0] + item.itemView.getWidth() * 0.5f);
        menu.setAnchorY(coords[1] + item.itemView.getHeight() * 0.5f);
    }
}
