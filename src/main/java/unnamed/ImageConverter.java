/*
 * Copies the camera image's Y plane row by row, then interleaves its chroma as V,U pairs to build
 * an NV21 array, compresses that to a full-quality JPEG and decodes the JPEG into a bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

// Turns a YUV_420_888 camera frame into a bitmap (through NV21 and JPEG).
public final class ImageConverter {
    private ImageConverter() {}

    public static Bitmap toBitmap(ImageFrame frame) {
        Image image = frame.proxy.getImage();
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // NV21 holds width*height luma bytes plus half as many chroma bytes; for 640x480 that is
        // 307200 + 153600 = 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int out = 0;
        ByteBuffer y = planes[0].getBuffer();
        int yStride = planes[0].getRowStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Indexing by row stride skips any bytes the plane holds past each row's width.
                nv21[out++] = y.get(row * yStride + col);
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvStride = planes[1].getRowStride();
        int uvPixel = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // The U plane's row and pixel strides are used to index the V plane too.
                int at = row * uvStride + col * uvPixel;
                nv21[out++] = v.get(at);
                nv21[out++] = u.get(at);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, jpeg);
        byte[] bytes = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
