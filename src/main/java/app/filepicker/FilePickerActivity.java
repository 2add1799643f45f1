package app.filepicker;

import FilePickerPackage.FileList;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.FrameLayout;

import zaltara.scientificcalculatorprofadfree.BaseCalculatorActivity;

public abstract class FilePickerActivity extends BaseCalculatorActivity {
    /**
     * Always false: a final field set here cannot be changed by subclasses.
     */
    public final boolean allowMultiple = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to run first.
        super.onCreate(savedInstanceState);
    }

    public void applyResources(Resources res) {
    }

    public void setTextScale(float scale) {
    }

    public void setSelectionMode(int mode) {
    }

    public FrameLayout getContentFrame() {
        // Returns null here; callers must handle null.
        return null;
    }

    public void onFileListReady(FileList files) {
    }

    public void refreshFileList() {
    }
}
