/*
 * Builds the platform back-invoked callback from four handlers, for back start, progress,
 * invocation and cancellation, wrapped in an AnimatedBackCallback.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {

    public static final BackCallbackFactory INSTANCE = new BackCallbackFactory();

    public final OnBackInvokedCallback createCallback(UnaryFunction onBackStarted, UnaryFunction onBackProgressed, NullaryFunction onBackInvoked, NullaryFunction onBackCancelled) {
        // Each getClass call throws NullPointerException for a null handler before any callback is
        // built.
        onBackStarted.getClass();
        onBackProgressed.getClass();
        onBackInvoked.getClass();
        onBackCancelled.getClass();
        return new AnimatedBackCallback(onBackStarted, onBackProgressed, onBackInvoked, onBackCancelled);
    }
}
