package unnamed;

import android.graphics.Bitmap;

// A copy of a bitmap that outlives the original.
public final class BitmapCopier {
    private BitmapCopier() {}

    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), false);
    }
}
