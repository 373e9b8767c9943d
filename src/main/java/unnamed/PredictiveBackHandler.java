/*
 * Keeps an enabled flag and a target object whose class is chosen by type, and cancels a back
 * gesture on that target. Type 0 asks a FlutterFragment's delegate to send cancelBackGesture over
 * its channel. Type 2 unwinds a FragmentManager's in-progress back-stack transition. Changing the
 * flag calls the optional callback.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PredictiveBackHandler {
    public PredictiveBackHandler(boolean enabled) {
        this.callbacks = new CopyOnWriteArrayList<>();
        this.enabled = enabled;
    }

    /**
     * Stores the flag before calling the callback, so the callback reads the new value; with no
     * callback set, only the flag changes.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        final ServiceProvider serviceProvider = this.callback;
        if (serviceProvider != null) {
            serviceProvider.invoke();
        }
    }

    /**
     * Starts enabled and stores the fragment as target; type 0 selects the Flutter branch of
     * dispatchBackEvent.
     */
    public PredictiveBackHandler(FlutterFragment flutterFragment, int type) {
        this(true);
        this.type = type;
        this.target = flutterFragment;
    }

    /**
     * Starts disabled with type 2, the FragmentManager branch of dispatchBackEvent.
     */
    public PredictiveBackHandler(FragmentManager fragmentManager) {
        this(false);
        this.type = 2;
        this.target = fragmentManager;
    }

    public final void onBackStarted() {
    }

    // Cancels the ongoing back gesture on the target selected by type.
    public void dispatchBackEvent() {
        // Any type other than 0 or 2 reaches default and does nothing.
        switch (this.type) {
            case 0:
                FlutterFragment flutterFragment = (FlutterFragment) this.target;
                // Nothing happens unless the fragment reports that it can handle
                // cancelBackGesture.
                if (flutterFragment.canHandle("cancelBackGesture")) {
                    // ensureAttached runs before activityDelegate is read, which can still be null
                    // when the fragment has no Activity; that case only logs a warning.
                    flutterFragment.preDrawState.ensureAttached();
                    FlutterActivityDelegate flutterActivityDelegate = flutterFragment.preDrawState.activityDelegate;
                    if (flutterActivityDelegate != null) {
                        flutterActivityDelegate.backGestureChannel.channel.invokeMethod("cancelBackGesture", null, null);
                        return;
                    } else {
                        Log.w("FlutterActivityAndFragmentDelegate", "Invoked cancelBackGesture() before FlutterFragment was attached to an Activity.");
                        return;
                    }
                }
                return;
            case 2:
                FragmentManager fragmentManager = (FragmentManager) this.target;
                // Both debug logs are gated, so their strings are built only when debug logging is
                // on.
                if (FragmentManager.isLoggable(Log.DEBUG)) {
                    Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " + fragmentManager);
                }
                if (FragmentManager.isLoggable(Log.DEBUG)) {
                    Log.d("FragmentManager", "cancelBackStackTransition for transition " + fragmentManager.backStackTransition);
                }
                BackStackOperation transition = fragmentManager.backStackTransition;
                // With no back-stack transition in progress, there is nothing to cancel.
                if (transition != null) {
                    // The transition is marked uncommitted and its commit callbacks run before it
                    // is committed again below.
                    transition.committed = false;
                    transition.runCommitCallbacks();
                    BackStackOperation current = fragmentManager.backStackTransition;
                    // Adds a runnable bound to this fragment manager to the transition's
                    // executedRunnables, creating the list on first use.
                    DispatchRunnable runnable = new DispatchRunnable(19, fragmentManager);
                    if (current.executedRunnables == null) {
                        current.executedRunnables = new ArrayList<>();
                    }
                    current.executedRunnables.add(runnable);
                    fragmentManager.backStackTransition.commit(false, true);
                    // backCancelInProgress is true only while pending actions execute and
                    // postponed work flushes, and it is reset before the transition is cleared.
                    fragmentManager.backCancelInProgress = true;
                    fragmentManager.executePendingActions(true);
                    fragmentManager.flushPostponed();
                    fragmentManager.backCancelInProgress = false;
                    // Clearing the reference makes a later cancel find null and return early.
                    fragmentManager.backStackTransition = null;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Optional listener that setEnabled calls; when it is null, changing the flag notifies no one.
     */
    public ServiceProvider callback;
    public final CopyOnWriteArrayList callbacks;
    public boolean enabled;
    /**
     * Holds a FlutterFragment or a FragmentManager, and dispatchBackEvent casts it according to
     * type.
     */
    public Object target;
    public int type;
}
