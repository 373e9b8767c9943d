package unnamed;

import android.app.AppOpsManager;

// App-op checks.
public final class AppOpsCompat {
    private AppOpsCompat() {}

    // The mode of the usage-stats op for the app (0 is allowed).
    public static int checkUsage(AppOpsManager appOps, int uid, String packageName) {
        return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
    }
}
