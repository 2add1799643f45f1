package app.ids;

/**
 * Compile-time constant, so other classes inline its value when compiled.
 */
public abstract class LayoutIds {
    public static final int mainLayoutId = 2131231483;
}
