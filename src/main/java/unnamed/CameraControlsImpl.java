package unnamed;

// Camera controls that can set the zoom ratio.
public abstract class CameraControlsImpl implements CameraControls {
    public abstract void setZoomRatio(float ratio);
}
