/*
 * Runs one of two deferred actions, picked by kind. Any kind other than 11 casts the target to a
 * DiscoveryState and tears that browse down.
 */
package unnamed;

import android.net.nsd.NsdManager;

// Kind 11 updates the controller's rotation; kind 23 ends the browse of a DiscoveryState.
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 11) {
            ((NdiAudioController) target).updateRotation();
            return;
        }
        DiscoveryState state = (DiscoveryState) target;
        state.stopped = true;
        state.browsing = false;
        // Raising the generation marks events still carried by this browse's listeners as stale,
        // so they are dropped.
        state.generation++;
        for (Object listener : state.listeners) {
            // A listener that fails to stop is skipped, so the others still stop and the list is
            // cleared.
            try {
                state.nsdManager.stopServiceDiscovery((NsdManager.DiscoveryListener) listener);
            } catch (Throwable ignored) {
            }
        }
        state.listeners.clear();
        // quitSafely lets messages already due finish before the discovery thread's looper ends.
        state.handler.getLooper().quitSafely();
    }
}
