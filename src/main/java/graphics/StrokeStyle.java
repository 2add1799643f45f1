package graphics;

/**
 * The outline of a DialogBackground: the width of its stroke and the radius of its corners.
 */
public class StrokeStyle {
    public final float strokeWidth;
    public final float cornerRadius;

    public StrokeStyle(float strokeWidth, float cornerRadius) {
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
    }
}
