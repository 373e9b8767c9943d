/*
 * Acts as one Invokable whose behaviour is chosen by caseIndex, with receiver and continuation
 * cast to different types in each branch. Case 0 notifies listeners when the watched name becomes
 * available, and case 1 turns channel events into reconnects or Client status updates. Cases 2 and
 * 3 filter values and end the flow with SuspensionException. Any other index waits on a Gate
 * before forwarding the value.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.launch

/**
 * Each caseIndex needs receiver and continuation of matching types, or a cast fails when the
 * handler is invoked.
 */
class StateChangeHandler(
        val receiver: Any?,
        val caseIndex: Int,
        val continuation: Any?) : Invokable<Any?, Unit> {
    override suspend fun invoke(arg: Any?): Unit {
        when (caseIndex) {
            // Announce that the watched id became available
            0 -> {
                val availability = arg as Availability
                // The match uses equality of the Availability's name with receiver, so receiver
                // holds the watched name itself.
                if (availability.name == receiver) {
                    Log.d("CXCP", "$availability has become available! Notifying listeners...")
                    // Notify the registered listeners
                    val listeners = continuation as Listeners<Unit>
                    for (listener in listeners.items){
                        listener.on_event(Unit)
                    }
                }
            }
            // Connection events
            1 -> {
                val event = arg as ChannelEvent
                when (event) {
                    is ConnectedEvent -> {
                        val conn = (receiver as ValueHolder<Connection>).value
                        val address = event.address
                        // The state check and the pendingAddress write share conn.lock, so both
                        // see the same state as other code that takes the lock.
                        synchronized(conn.lock) {
                            if (conn.state == ConnState.CLOSING || conn.state == ConnState.CLOSED) {
                                // Connection is shutting down, ignore it
                                return
                            }
                            // Remember the address and reconnect in the background
                            conn.pendingAddress = address
                            // The reconnect runs in conn.scope, and this handler does not wait for
                            // it to finish.
                            conn.scope.launch { conn.reconnect() }
                        }
                    }
                    is ClosedEvent -> {
                        (receiver as ValueHolder<Connection>).value.disconnect()
                    }
                    is DisconnectedEvent -> {
                        // Close the underlying connection in any case
                        (receiver as ValueHolder<Connection>).value.disconnect()
                        val client = continuation as Client
                        // Returning early keeps a closed client from having its reason, status or
                        // notification changed again.
                        synchronized(client.lock) {
                            if (client.isClosed()) {
                                // Already closed, nothing to update
                                return
                            }
                            if (event.reason != null) {
                                client.disconnectReason = event.reason!!
                                // Codes 6, 1 and 2 give DISCONNECTED, and any other code, such as
                                // 3, gives ERROR with its description logged.
                                when ((event.reason!!).code) {
                                    6,
                                    1, 2 -> client.status = ConnectionStatus.DISCONNECTED
                                    else -> client.status = ConnectionStatus.ERROR
                                }
                                Log.d("CXCP", if (client.status == ConnectionStatus.DISCONNECTED)
                                    "$client is disconnected"
                                else
                                    "$client encountered error: ${DisconnectReason.describe(event.reason!!.code)}")
                            } else {
                                // A missing reason gives UNAVAILABLE and leaves disconnectReason
                                // unchanged.
                                client.status = ConnectionStatus.UNAVAILABLE
                            }

                            // Stop the reconnection now
                            client.reconnector.stop()

                            // Notify about the new status
                            client.notifyStatus()
                        }
                    }
                }
                return
            }

            // Forward values while the predicate holds, abort otherwise
            2 -> {
                // A value failing the predicate stops the flow before it reaches continuation, and
                // the exception carries this handler.
                if (!((receiver as Predicate<Any?>).test(arg))) {
                    throw SuspensionException(this)
                }
                (continuation as Invokable<Any?, Unit>).invoke(arg)
                return
            }
            3 -> {
                // Non-matching values are dropped; the first match is stored in the holder and
                // then stops the flow.
                if ((receiver as SuspendPredicate<Any?>).test(arg)) {
                    (continuation as ValueHolder<Any?>).value = arg
                    // Abort the flow once a matching value is stored
                    throw SuspensionException(this)
                }
                return
            }
            else -> {
                // Wait on the gate, then forward the value
                (continuation as Gate<Any?>).await(arg)
                (receiver as Invokable<Any?, Unit>).invoke(arg)
                return
            }
       }
    }

}
