package unnamed;

// A camera bound to the scanner; its controls may be null.
public interface BoundCamera {
    CameraControls controls();
}
