/*
 * Tracks whether a screen-flash clear is pending, under one lock. Completing it forwards the
 * completion to the parent wrapper, and from there up the chain of parents.
 */
package unnamed;

import android.util.Log;

public final class ScreenFlashWrapper {
    public ScreenFlashWrapper(ScreenFlashWrapper parent) {
        this.parent = parent;
    }

    public final void completePendingScreenFlashClear() {
        synchronized (lock) {
            // A parent forwards further only if its own pendingClear is set.
            if (pendingClear) {
                if (parent != null) {
                    parent.completePendingScreenFlashClear();
                } else {
                    Log.w("ScreenFlashWrapper", "completePendingScreenFlashClear: screenFlash is null!");
                }
            } else {
                Log.i("ScreenFlashWrapper", "completePendingScreenFlashClear: none pending!");
            }
            // The flag is reset whether or not a clear was pending, so a repeated call only logs.
            pendingClear = false;
        }
    }

    /**
     * Entering the empty synchronized block makes the caller wait until any thread holding the
     * lock leaves it.
     */
    public final void waitUntilIdle() {
        synchronized (lock) {
        }
    }

    public final Object lock = new Object();
    public boolean pendingClear;
    public final ScreenFlashWrapper parent;
}
