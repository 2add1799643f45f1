/*
 * Lays out FileItem views in equal cells and turns touches on them into clicks, long presses,
 * selection toggles and drags, reporting each to a FileListListener. The items list is the display
 * order used by both onMeasure and onLayout, so sort reorders it and then requests a layout.
 * selectedItems is the multi-selection; while it is not empty an options bar, built once and added
 * to the activity's content view, is shown. A touch runs from ACTION_DOWN, which arms
 * holdRunnable, to ACTION_UP or cancelTouch, which disarm it; pauseLayout and resumeLayout group
 * many additions into one layout pass.
 */
package FilePickerPackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.theme.MenuButton;
import files.SortState;
import storage.ContentTarget;

/**
 * The entries of one folder, as a grid (layout type 0, childPerRow a row) or a list (type 1).
 * A tap opens or picks an entry, or toggles it while a selection is shown; holding an entry
 * gives its options on release, or lets it be dragged onto a folder. While items are selected a
 * bar of the listener's menu buttons stands over the activity's toolbar.
 */
public class FileList extends ViewGroup {
    public interface FileListListener {
        void onItemLongPress(ContentTarget target, FileItem item);

        void onItemClick(ContentTarget target, FileItem item);

        boolean isSelectionEnabled();

        ArrayList buildMenuItems();

        void onMenuItemSelected(ArrayList items, MenuButton button);

        FrameLayout.LayoutParams getMenuLayoutParams(int[] coords);

        void onItemDropped(FileItem hitItem, float x, float y);
    }

    /**
     * Holds only entries; the loading message is a child view too but is never sorted, hit-tested
     * or selected.
     */
    final ArrayList<FileItem> items = new ArrayList<>();
    public ArrayList<FileItem> selectedItems = new ArrayList<>();
    /**
     * The folder a dragged entry was dropped on.
     */
    public FileItem selectedItem;
    /**
     * The selected entries being dragged together; empty when one entry is dragged.
     */
    public ArrayList<FileItem> moveItems = new ArrayList<>();
    /**
     * Built on the first showOptions(true) and afterwards only hidden or shown again.
     */
    public View optionsView;
    /**
     * When true, a touch made while an entry is being renamed ends the rename; either way that
     * touch starts nothing else.
     */
    public boolean touchOutsideEditor;

    FileListListener listener;
    int layoutType = 0;
    int childPerRow = 4;
    boolean paused;
    /**
     * Shown while a folder loads: a spinner over the loading text.
     */
    final LinearLayout message;
    final TextView loadingText;

    FileItem touchedItem;
    boolean held, dragging;
    float downX, downY;
    final int touchSlop;
    /**
     * Runs after the long-press timeout unless a move past touchSlop or the end of the touch
     * removes it first; stopping the parent from intercepting keeps a scrolling parent from taking
     * the drag that may follow.
     */
    final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            held = true;
            touchedItem.setMySelected(true);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    };

    public FileList(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        message = new LinearLayout(context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        message.addView(loadingText);
        message.setVisibility(GONE);
        addView(message);
    }

    public void setFileListListener(FileListListener listener) {
        this.listener = listener;
    }

    public void addItem(FileItem item) {
        // The grid stacks icon over name in each cell; the list puts them side by side in a row.
        item.setOrientation(layoutType == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        items.add(item);
        addView(item);
    }

    public void addItems(ArrayList<FileItem> newItems) {
        for (FileItem item : newItems) addItem(item);
    }

    public void removeItem(FileItem item) {
        items.remove(item);
        selectedItems.remove(item);
        removeView(item);
        // Hides the bar once the last selected entry is gone.
        if (selectedItems.isEmpty()) showOptions(false);
    }

    public void clearItems() {
        // Only entries are removed, so the loading message stays a child.
        for (FileItem item : items) removeView(item);
        items.clear();
        selectedItems.clear();
        showOptions(false);
        selectedItem = null;
        moveItems.clear();
    }

    public void sort(final SortState state) {
        Collections.sort(items, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                // This test returns before the ascending flag is applied, so folders come first in
                // both directions.
                if (a.isFolder != b.isFolder) return a.isFolder ? -1 : 1;
                int result;
                // Order 1 is extension, 2 size, 3 modification time; any other value, or a tie,
                // falls back to fullName ignoring case. Example: descending by size, a folder
                // still leads, and two 10-byte files come in reverse name order.
                switch (state.order) {
                    case 1:
                        // String.valueOf accepts a folder's null extension; folders only meet
                        // folders here, so they tie and fall back to the name.
                        result = String.valueOf(a.extension).compareToIgnoreCase(String.valueOf(b.extension));
                        break;
                    case 2:
                        result = Long.compare(a.size, b.size);
                        break;
                    case 3:
                        result = Long.compare(a.modified, b.modified);
                        break;
                    default:
                        result = 0;
                        break;
                }
                if (result == 0) result = a.fullName.compareToIgnoreCase(b.fullName);
                return state.ascending ? result : -result;
            }
        });
        requestLayout();
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        for (FileItem item : items)
            item.setOrientation(layoutType == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        requestLayout();
    }

    public void setChildPerRow(int childPerRow) {
        // Clamped to at least 1, so the divisions in onMeasure never divide by zero.
        this.childPerRow = Math.max(1, childPerRow);
        requestLayout();
    }

    public void setLoadingMessage(String text) {
        loadingText.setText(text);
    }

    /**
     * Icons take folderColor and the extension on a page overlayColor, as on the folder buttons
     * and as FileItem.setName gives them.
     */
    public void setFolderColors(int folderColor, int overlayColor) {
        for (FileItem item : items)
            item.iconView.setIcon(item.isFolder, item.extension, folderColor, overlayColor);
    }

    public void setTextColor(int color) {
        for (FileItem item : items) item.label.setTextColor(color);
        loadingText.setTextColor(color);
    }

    public void setShowMessage(boolean show) {
        message.setVisibility(show ? VISIBLE : GONE);
    }

    public void pauseLayout() {
        paused = true;
    }

    public void resumeLayout() {
        paused = false;
        requestLayout();
    }

    @Override
    public void requestLayout() {
        // While paused, requests are dropped rather than queued; resumeLayout sends the one
        // request that catches up.
        if (!paused) super.requestLayout();
    }

    public void selectAll() {
        // Nothing is selected unless a listener is set and allows selection.
        if (listener == null || !listener.isSelectionEnabled()) return;
        for (FileItem item : items) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
                item.setMySelected(true);
            }
        }
        showOptions(!selectedItems.isEmpty());
    }

    public void clearSelection() {
        for (FileItem item : selectedItems) item.setMySelected(false);
        selectedItems.clear();
        showOptions(false);
    }

    public void hideOptions() {
        // Clearing the selection also hides the bar, through clearSelection.
        clearSelection();
    }

    void showOptions(boolean show) {
        if (!show) {
            if (optionsView != null) optionsView.setVisibility(GONE);
            return;
        }
        if (optionsView == null) {
            LinearLayout bar = new LinearLayout(getContext());
            bar.setBackgroundColor(0xff2196f3);
            // The listener must be set when the bar is first built; its buttons are asked for only
            // here and the bar is never rebuilt.
            for (Object o : listener.buildMenuItems()) {
                final MenuButton button = (MenuButton) o;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets a copy, so it may change selectedItems while handling
                        // the button.
                        listener.onMenuItemSelected(new ArrayList<>(selectedItems), button);
                    }
                });
                bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            int[] coords = new int[2];
            // The listener fills coords, which become the bar's offset, and returns its layout
            // params.
            FrameLayout.LayoutParams params = listener.getMenuLayoutParams(coords);
            bar.setTranslationX(coords[0]);
            bar.setTranslationY(coords[1]);
            ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).addView(bar, params);
            optionsView = bar;
        }
        optionsView.setVisibility(VISIBLE);
    }

    FileItem itemAt(float x, float y) {
        for (FileItem item : items) {
            // Uses layout bounds, which ignore translation, so during a drag the dragged entry is
            // still found in its own cell.
            if (x >= item.getLeft() && x < item.getRight() && y >= item.getTop() && y < item.getBottom())
                return item;
        }
        return null;
    }

    FileItem editingItem() {
        for (FileItem item : items) if (item.editing) return item;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                FileItem editing = editingItem();
                if (editing != null) {
                    // Returns false even after ending the rename, so this touch is not also taken
                    // as a tap on an entry.
                    if (touchOutsideEditor) editing.finishEditing();
                    return false;
                }
                touchedItem = itemAt(x, y);
                if (touchedItem == null) return false;
                downX = x;
                downY = y;
                held = false;
                dragging = false;
                // Returning true claims the gesture, so the following MOVE and UP events come
                // here.
                postDelayed(holdRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchedItem == null) return false;
                boolean moved = Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop;
                if (!held) {
                    // Moving before the hold fires is left to scrolling: cancelTouch drops the
                    // pending hold and touchedItem, so later events of this gesture return false.
                    if (moved) cancelTouch();
                    return true;
                }
                // After a hold, crossing the slop once makes this a drag for the rest of the
                // gesture, even if the finger comes back.
                if (moved) dragging = true;
                if (dragging) {
                    touchedItem.setTranslationX(x - downX);
                    touchedItem.setTranslationY(y - downY);
                    FileItem hit = itemAt(x, y);
                    // Only a folder other than the dragged entry and outside the selection can be
                    // a drop target; the current target stays highlighted in selectedItem.
                    if (hit == touchedItem || (hit != null && !hit.isFolder) || selectedItems.contains(hit)) hit = null;
                    if (hit != selectedItem) {
                        if (selectedItem != null) selectedItem.setMySelected(false);
                        selectedItem = hit;
                        if (hit != null) hit.setMySelected(true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (touchedItem == null) return false;
                // Removing the pending hold makes a release before the timeout a plain tap.
                removeCallbacks(holdRunnable);
                FileItem item = touchedItem;
                touchedItem = null;
                if (dragging) {
                    item.setTranslationX(0);
                    item.setTranslationY(0);
                    moveItems.clear();
                    // When the dragged entry is one of two or more selected entries, all of them
                    // move; otherwise moveItems stays empty and only the dragged entry moves.
                    if (selectedItems.contains(item) && selectedItems.size() > 1) moveItems.addAll(selectedItems);
                    listener.onItemDropped(item, x, y);
                } else if (held) {
                    // A held entry keeps its highlight only if it already belonged to the
                    // selection.
                    if (!selectedItems.contains(item)) item.setMySelected(false);
                    listener.onItemLongPress(item.target, item);
                } else if (!selectedItems.isEmpty()) {
                    // While a selection exists a tap toggles the entry instead of opening it; the
                    // bar hides when the last one is removed.
                    if (selectedItems.remove(item)) item.setMySelected(false);
                    else {
                        selectedItems.add(item);
                        item.setMySelected(true);
                    }
                    if (selectedItems.isEmpty()) showOptions(false);
                } else {
                    listener.onItemClick(item.target, item);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                return false;
        }
        return false;
    }

    void cancelTouch() {
        removeCallbacks(holdRunnable);
        if (touchedItem != null) {
            touchedItem.setTranslationX(0);
            touchedItem.setTranslationY(0);
            // Undoes the hold highlight, but not the highlight of an entry that is part of the
            // selection.
            if (held && !selectedItems.contains(touchedItem)) touchedItem.setMySelected(false);
        }
        if (selectedItem != null) selectedItem.setMySelected(false);
        selectedItem = null;
        touchedItem = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = layoutType == 0 ? width / childPerRow : width;
        // Example: width 1080 with 4 a row gives grid cells 270 by 351, or list rows 1080 by 135
        // (1080 / 8).
        int cellHeight = layoutType == 0 ? (int) (cellWidth * 1.3f) : width / (childPerRow * 2);
        for (FileItem item : items)
            item.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        measureChild(message, widthMeasureSpec, heightMeasureSpec);
        int columns = layoutType == 0 ? childPerRow : 1;
        // Rounds up: 10 entries in 4 columns need 3 rows, so a grid 1080 wide is 1053 tall.
        int rows = (items.size() + columns - 1) / columns;
        // Never shorter than the message, so the loading text shows in an empty folder.
        setMeasuredDimension(width, Math.max(rows * cellHeight, message.getMeasuredHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = layoutType == 0 ? childPerRow : 1;
        for (int i = 0; i < items.size(); i++) {
            FileItem item = items.get(i);
            // All entries share one measured size, so index 5 with 4 columns lands in column 1 of
            // row 1.
            int left = (i % columns) * item.getMeasuredWidth();
            int top = (i / columns) * item.getMeasuredHeight();
            item.layout(left, top, left + item.getMeasuredWidth(), top + item.getMeasuredHeight());
        }
        // The message is centred horizontally at the top and, added first, sits beneath any
        // entries.
        int left = (r - l - message.getMeasuredWidth()) / 2;
        message.layout(left, 0, left + message.getMeasuredWidth(), message.getMeasuredHeight());
    }
}
