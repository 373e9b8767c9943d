package unnamed;

public final class MathHelpers {
    private MathHelpers() {}

    // Rounds half up to the nearest int; NaN cannot be rounded.
    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }
}
