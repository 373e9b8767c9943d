package androidx.core.view;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

// Stand-in for androidx.core.view.ViewCompat (not on Maven Central): offers content to a view
// and answers what the view did not take (null when it took it all).
public final class ViewCompat {
    private ViewCompat() {}

    public static Object performReceiveContent(View view, Object payload) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && payload instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        // Below API 31 the view has no receiver to offer it to.
        return payload;
    }
}
