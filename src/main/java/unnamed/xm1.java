package unnamed;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

// Offers content to a view; answers what the view did not take (null when it took it all).
public final class xm1 {
    private xm1() {}

    public static Object g(View view, Object payload) {
        if (Build.VERSION.SDK_INT >= 31 && payload instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        // Below API 31 the view has no receiver to offer it to.
        return payload;
    }
}
