package unnamed;

// The four orientations of the device.
public enum DeviceOrientation {
    PORTRAIT_UP, LANDSCAPE_LEFT, PORTRAIT_DOWN, LANDSCAPE_RIGHT
}
