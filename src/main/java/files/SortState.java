package files;

/**
 * How a folder's list is ordered: order 0 name, 1 type, 2 size, 3 last modified; folders always
 * come first.
 */
public class SortState {
    public final int order;
    public final boolean ascending;

    public SortState(int order, boolean ascending) {
        this.order = order;
        this.ascending = ascending;
    }
}
