package unnamed;

import android.content.Context;

import com.galririx.ndiaudio.MainActivity;

public final class ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * Called when no stream runs: a stored live state ("starting", "streaming") is stale, left by
     * a process that died, and becomes "stopped". An error stays for the UI to show.
     */
    public static void prepare(MainActivity activity) {
        String state = activity.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).getString("state", "stopped");
        if ("starting".equals(state) || "streaming".equals(state)) {
            NdiStateStore.writeSimpleState(activity, "stopped", null, 124);
        }
    }
}
