package unnamed;

import com.galririx.ndiaudio.MainActivity;

// Kind 0 asks the next queued permission; kind 1 is the delayed start of a granted capture.
public final class ActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public ActivityRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            activity.requestNextPermission();
        } else {
            // Starts as regaining the top position would have.
            activity.onTopResumedActivityChanged(true);
        }
    }
}
