/*
 * Shows a paste warning popup over the paste task's activity, with the general warning for type 0
 * and the subfolder warning for any other type; display time is set to 4000 before showing.
 */
package zaltara.scientificcalculatorprofadfree;

import app.theme.ErrorPopup;

//shows a paste warning popup
class PasteWarningRunnable implements Runnable {
    final private PasteTask pasteHandler;
    final private int type;

    PasteWarningRunnable(PasteTask pasteHandler, int type) {
        this.pasteHandler = pasteHandler;
        this.type = type;
    }
    @Override
    public void run() {
        int descriptor = type == 0 ? R.string.General_paste_warning : R.string.Subfolder_warning;
        //show warning
        ErrorPopup popup = new ErrorPopup(pasteHandler.fileSelectActivity, descriptor);
        popup.setDisplayTime(4000);
        popup.show();
    }
}
