package unnamed;

// Keeps a value inside a range.
public final class Ranges {
    private Ranges() {}

    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }
}
