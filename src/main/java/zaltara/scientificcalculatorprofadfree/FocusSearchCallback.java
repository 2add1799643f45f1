/*
 * Dismiss callback for the long-press options menu that returns focus to saveFileBox once the menu
 * closes; the delete and rename options remove it first.
 */
package zaltara.scientificcalculatorprofadfree;

//listener for options menu dismiss callback
class FocusSearchCallback implements JalteLio.BaseDialog.DismissListener {

    private final FileListListener listener;

    FocusSearchCallback(FileListListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismissed() {
        listener.activity.saveFileBox.requestFocus();
    }
}
