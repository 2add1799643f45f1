/*
 * Builds one file or folder entry from a ContentTarget: the constructor reads its kind, size,
 * modification time and name once, splits the name at its last dot, and sets the label and icon
 * through setName. startEditing swaps the label for an EditText and shows the keyboard;
 * finishEditing swaps them back and hands the trimmed text to the listener, which does any
 * renaming itself.
 */
package FilePickerPackage;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ThemeColors;
import files.ItemView;
import storage.ContentTarget;

/**
 * One entry of a FileList: icon, name, and a field for renaming. The document is read once, when
 * the entry is made (FileSelectActivity makes them off the UI thread).
 */
public class FileItem extends LinearLayout {
    public interface FileItemListener {
        void onNameEntered(String fileName);
    }

    public final ContentTarget target;
    public final boolean isFolder;
    /**
     * fullName is name plus extension; extension keeps its dot, is "" without one and null for a
     * folder.
     */
    public String fullName, name, extension;
    /**
     * FileList.sort compares both values; they are read once and not updated after a rename.
     */
    final long size, modified;

    public final View itemView;
    public final ItemView iconView;
    /**
     * Made on the first rename, on the UI thread; entries themselves are made off it.
     */
    public EditText editView;
    final TextView label;
    boolean editing;
    FileItemListener listener;

    public FileItem(Context context, ContentTarget target) {
        super(context);
        this.target = target;
        isFolder = target.isDirectory();
        // Folders get size 0, so the target is never asked for the size of a folder.
        size = isFolder ? 0 : target.getSize();
        modified = target.lastModified();
        itemView = this;

        // iconView is still null at this point, so the overridden setOrientation only sets the
        // orientation and returns; the layout params are given to addView below instead.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ThemeColors colors = ThemeColors.getInstance();
        iconView = new ItemView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(2);
        label.setTextColor(colors.folderTextColor);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String createdName = target.getName();
        // A null name becomes empty, so the search for a dot below always has a string.
        if (createdName == null) createdName = "";
        if (isFolder) setName(createdName, null);
        else {
            // Splits at the last dot: "report.tar.gz" gives name "report.tar" and extension ".gz",
            // and ".nomedia" (dot at index 0) gives an empty name with ".nomedia" as the
            // extension.
            int dotPos = createdName.lastIndexOf('.');
            if (dotPos >= 0) setName(createdName.substring(0, dotPos), createdName.substring(dotPos));
            else setName(createdName, "");
        }
    }

    /**
     * Grid entries stack the icon over the name; list entries put the icon left of it.
     */
    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        // Returns early for the call made from the constructor, before iconView and label exist.
        if (iconView == null) return;
        boolean vertical = orientation == VERTICAL;
        iconView.setLayoutParams(vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f) : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // In a row the icon takes one part of the width and the label three.
        label.setLayoutParams(vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
        label.setGravity(vertical ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
    }

    public void setName(String name, String type) {
        this.name = name;
        extension = type;
        fullName = type == null ? name : name + type;
        label.setText(fullName);
        ThemeColors colors = ThemeColors.getInstance();
        iconView.setIcon(isFolder, type, colors.folderColor, colors.folderOverlayColor);
    }

    public void setFileListElementListener(FileItemListener listener) {
        this.listener = listener;
    }

    public void startEditing() {
        if (editView == null) {
            editView = new EditText(getContext());
            editView.setSingleLine(true);
            editView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            editView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    finishEditing();
                    return true;
                }
            });
            addView(editView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Set first, so FileList.editingItem finds this entry and ends or ignores other touches
        // while the rename is open.
        editing = true;
        // Only the name goes in the field, without the extension, and all of it is selected so
        // typing replaces it.
        editView.setText(name);
        label.setVisibility(GONE);
        editView.setVisibility(VISIBLE);
        editView.requestFocus();
        editView.selectAll();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editView, 0);
    }

    void finishEditing() {
        // Stops a second call, such as the done action followed by a touch outside, from reporting
        // the name twice.
        if (!editing) return;
        editing = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        editView.setVisibility(GONE);
        label.setVisibility(VISIBLE);
        // The entry's own name is not changed here; a listener must call setName for a new name to
        // show.
        if (listener != null) listener.onNameEntered(editView.getText().toString().trim());
    }

    public void setMySelected(boolean selected) {
        setBackgroundColor(selected ? 0x402196F3 : Color.TRANSPARENT);
    }

    public void setShowCut(boolean show) {
        setAlpha(show ? 0.5f : 1f);
    }

    /**
     * Called when the entry leaves the list for good.
     */
    public void release() {
        // With editing false, a late editor action reaches finishEditing and returns without
        // calling anything.
        listener = null;
        editing = false;
    }
}
