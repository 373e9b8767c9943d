package unnamed;

// NORMAL analyses at most one frame per throttle window; UNRESTRICTED analyses every frame.
public enum ScanMode {
    NORMAL,
    UNRESTRICTED
}
