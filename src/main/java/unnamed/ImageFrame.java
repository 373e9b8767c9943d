package unnamed;

import android.media.Image;

// A camera frame handed to analysis: its image (from proxy, null once gone) and its metadata.
// Closing it gives the image back to the camera.
public final class ImageFrame {
    public interface Proxy {
        Image getImage();
    }

    public final Proxy proxy;
    public final FrameInfo metadata;

    public ImageFrame(Proxy proxy, FrameInfo metadata) {
        this.proxy = proxy;
        this.metadata = metadata;
    }

    public void close() {
        Image image = proxy.getImage();
        if (image != null) {
            image.close();
        }
    }
}
