package unnamed;

// What a camera frame carries besides its pixels.
public final class FrameInfo {
    public final int rotationDegrees;

    public FrameInfo(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
