/*
 * Adapts a platform camera Image to the ImageProxy interface. Each of the image's planes is
 * wrapped once, at construction. Format, width and height are read live from the Image, while the
 * image info is fixed when the proxy is built. Closing the proxy closes the underlying Image.
 */
package unnamed;

import android.graphics.Matrix;
import android.media.Image;

public final class CameraImageProxy implements ImageProxy {
    public final Image image;

    public final ImageInfoImpl imageInfo;

    public final PlaneProxy[] planes;

    public CameraImageProxy(Image image) {
        this.image = image;
        Image.Plane[] planes = image.getPlanes();
        if (planes != null) {
            this.planes = new PlaneProxy[planes.length];
            for (int i = 0; i < planes.length; i++) {
                // Each platform plane is wrapped with the fixed first argument 4, and the array
                // keeps the Image's plane order.
                this.planes[i] = new PlaneProxy(4, planes[i]);
            }
        } else {
            // A null plane array from the Image becomes an empty array, so getPlanes never returns
            // null.
            this.planes = new PlaneProxy[0];
        }
        // The info holds the default tag bundle, the Image's timestamp, zero for both integer
        // fields, and a new identity Matrix.
        this.imageInfo = new ImageInfoImpl(TagBundle.DEFAULT, image.getTimestamp(), 0, new Matrix(), 0);
    }

    @Override
    public final void close() {
        image.close();
    }

    @Override
    public final TaskInfo getImageInfo() {
        return imageInfo;
    }

    @Override
    public final Plane[] getPlanes() {
        return planes;
    }

    @Override
    public final int getFormat() {
        return image.getFormat();
    }

    @Override
    public final int getHeight() {
        return image.getHeight();
    }

    @Override
    public final int getWidth() {
        return image.getWidth();
    }

    @Override
    public final Image getImage() {
        return image;
    }
}
