package files;

public class SortState {
}
