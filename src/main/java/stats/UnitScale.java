/*
 * Holds two public float factors that are zero until assigned: scaleUp and scaleDown multiply and
 * divide by scale, and divideByRatio divides by ratio.
 */
package stats;

public abstract class UnitScale {
    public static float ratio;
    public static float scale;

    public static float scaleUp(float value) {
        return value * scale;
    }

    public static float scaleDown(float value) {
        return value / scale;
    }

    public static float divideByRatio(float value) {
        return value / ratio;
    }
}
