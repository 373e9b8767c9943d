/*
 * On ON_CREATE, fetches the activity's OnBackInvokedDispatcher, stores it in the shared
 * BackDispatcher and re-applies its callback registration; every other lifecycle event is ignored.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public final class BackCallbackLifecycleObserver implements LifecycleObserver
{
    public final BackDispatcher dispatcherHolder;
    public final BackHostActivity activity;

    public BackCallbackLifecycleObserver( BackDispatcher dispatcher, BackHostActivity activity )
    {
        dispatcherHolder = dispatcher;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged( LifecycleOwner owner, LifecycleEvent event ) {
        if ( event == LifecycleEvent.ON_CREATE )
        {
            OnBackInvokedDispatcher dispatcher = BackDispatcherApi.INSTANCE.dispatcherOf( activity );
            // Throws NullPointerException if the activity has no dispatcher.
            dispatcher.getClass();
            BackDispatcher holder = dispatcherHolder;
            holder.invokedDispatcher = dispatcher;
            // The dispatcher is stored first so updateInvokedCallback, given the holder's current
            // hasEnabledCallbacks flag, acts on it.
            holder.updateInvokedCallback( holder.hasEnabledCallbacks );
        }
    }
}
