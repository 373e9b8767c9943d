package unnamed;

import android.graphics.Typeface;

// Told when a typeface has loaded (RunnableDispatcher kind 5).
public interface TypefaceCallback {
    void onTypefaceReady(Typeface typeface);
}
