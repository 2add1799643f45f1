/*
 * Dismiss callback for the single-item delete confirmation that returns focus to saveFileBox; it
 * takes over from the options menu's dismiss listener, which the delete option clears.
 */
package zaltara.scientificcalculatorprofadfree;

//listener for delete file confirm dialog dismiss callback
class DeleteDialogDismissCallback implements JalteLio.BaseDialog.DismissListener {

    private final FileOptionsListener optionsListener;
    DeleteDialogDismissCallback(FileOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }
    @Override
    public void onDismissed() {
        optionsListener.listener.activity.saveFileBox.requestFocus();
    }
}
