/*
 * Result listener for the single-item delete confirmation: on a positive result it removes the
 * long-pressed item held by its FileOptionsListener, otherwise nothing happens.
 */
package zaltara.scientificcalculatorprofadfree;

import app.dialog.ConfirmDialog;

//listener for delete file confirm dialog
class DeleteConfirmListener implements ConfirmDialog.DialogListener{

    private final FileOptionsListener optionsListener;

    DeleteConfirmListener(FileOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }
    @Override
    public void onConfirmResult(boolean option, int num) {
        if (option) {
            optionsListener.listener.activity.removeItem(optionsListener.item);
        }
    }
}
