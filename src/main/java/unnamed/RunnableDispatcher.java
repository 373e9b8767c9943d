/*
 * Runs one of several small tasks chosen by kind, each casting target and argument to its own
 * types: forwarding a network change, configuring audio connections on a remote device over HTTP,
 * stopping the streaming service with an error, starting service discovery, handing a value to a
 * consumer or callback, releasing two resources, and running a task while counting down a latch or
 * setting a thread-local flag. The casts assume the constructor got matching objects; a mismatch
 * throws ClassCastException in run. Each case returns at its end, so no case falls through into
 * the next.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.nsd.NsdManager;
import android.util.Log;

import com.galririx.ndiaudio.NdiStreamingService;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RunnableDispatcher implements Runnable {

    /**
     * Selects the case in run; 0 through 8 have their own cases and every other value runs the
     * thread-local flag case.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public RunnableDispatcher(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NdiAudioController controller = (NdiAudioController) this.target;
                NetworkWatcher watcher = (NetworkWatcher) this.argument;
                // Only the watcher the controller currently holds may signal, so a late callback
                // from a replaced watcher is dropped.
                if (controller.displayListener == watcher) {
                    ((MethodChannel) controller.eventSink).invokeMethod("lanChanged", null, null);
                }
                return;
            }

            case 1: {
                String address = (String) this.target;
                String sourceName = (String) this.argument;

                // The empty path requests the base address; a null reply means the request failed
                // and ends the task.
                String deviceInfo = HttpHelper.request(address, "", "GET", null);
                if (deviceInfo == null) {
                    return;
                }

                Object parsed;
                try {
                    // Malformed JSON is caught and handled like a missing mappings array, ending
                    // the task.
                    parsed = new JSONObject(deviceInfo).optJSONArray("mappings");
                } catch (Throwable e) {
                    parsed = new Failure(e);
                }
                JSONArray mappings = parsed instanceof Failure ? null : (JSONArray) parsed;
                if (mappings == null) {
                    return;
                }

                int length = mappings.length();
                IndexRange range;
                if (length <= Integer.MIN_VALUE) {
                    range = IndexRange.EMPTY;
                } else {
                    // Inclusive range from 0 to length-1 with step 1; three mappings give indices
                    // 0, 1, 2.
                    range = new IndexRange(0, length - 1, 1);
                }
                if ((Object) range instanceof Collection && ((Collection<?>) (Object) range).isEmpty()) {
                    return;
                }

                // Walks the indices until a mapping with the wanted name is found
                Iterator<?> iter = range.iterator();
                boolean matches;
                do {
                    IntRangeIterator rangeIterator = (IntRangeIterator) iter;
                    boolean hasMore = rangeIterator.hasMore;
                    // Reaching the end means no mapping matched sourceName, so nothing is
                    // disconnected or connected.
                    if (!hasMore) {
                        return;
                    }
                    int index = rangeIterator.nextValue;
                    // At the last index the iterator is marked finished so the next pass exits;
                    // otherwise it advances by step.
                    if (index == rangeIterator.last) {
                        if (!hasMore) {
                            IterationErrors.noSuchElement();
                            return;
                        }
                        rangeIterator.hasMore = false;
                    } else {
                        rangeIterator.nextValue = rangeIterator.step + index;
                    }
                    JSONObject item = mappings.optJSONObject(index);
                    // A missing or non-object entry compares as null, so it matches only a null
                    // sourceName.
                    matches = Objects.equals(item != null ? item.optString("name") : null, sourceName);
                } while (!matches);

                // The DELETE must return a reply before any PUT is sent.
                String disconnectReply = HttpHelper.request(address, "/ndi/connect", "DELETE", null);
                if (disconnectReply == null) {
                    return;
                }

                // Sends two PUTs, for channel 0 and then channel 1, each using the same number for
                // both channel fields plus the source name; a null reply stops before the next
                // channel.
                for (int channel = 0; channel < 2; channel++) {
                    String payload;
                    try {
                        payload = new JSONObject()
                                .put("alsaChannel", channel)
                                .put("ndiChannel", channel)
                                .put("name", sourceName)
                                .toString();
                    } catch (JSONException e) {
                        throw rethrowUnchecked(e);
                    }

                    String connectReply = HttpHelper.request(address, "/ndi/connect", "PUT", payload);

                    if (connectReply == null) {
                        return;
                    }
                }
                return;
            }

            case 2: {
                NdiStreamingService service = (NdiStreamingService) this.target;
                // A report arriving while the static isStreaming flag is false is ignored.
                if (!NdiStreamingService.isStreaming) {
                    return;
                }

                SharedPreferences prefs = service.getApplicationContext()
                        .getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
                // A stored non-empty text replaces the fixed fallback message; null or empty falls
                // back to it.
                String text = prefs.getString(
                        "text.errorAudio",
                        "");
                if (text == null) {
                    text = "";
                }
                if (text.length() == 0) {
                    text = "Audio stream interrupted";
                }
                // Example: with no stored text and argument timeout, the status text is Audio
                // stream interrupted: timeout.
                service.stopWithStatus("error", text + ": " + ((String) this.argument));
                return;
            }

            case 3: {
                DiscoveryState state = (DiscoveryState) this.target;
                List<String> types = (List<String>) this.argument;
                // The browsing flag keeps a second set of browsers from starting while one is
                // active.
                if (state.browsing) {
                    return;
                }
                state.browsing = true;

                // Each listener records the generation current now, so listeners from different
                // browsing sessions carry different numbers.
                state.generation++;
                state.stopped = false;

                Iterator<String> it = types.iterator();
                while (it.hasNext()) {
                    String serviceType = it.next();
                    int generation = state.generation;

                    ServiceListener listener = new ServiceListener(state, generation, serviceType);

                    Object result;
                    try {
                        // A type the system rejects throws here; its listener is not kept, a
                        // warning is logged, and the loop goes on to the next type.
                        state.nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener);
                        result = VoidResult.INSTANCE;
                    } catch (Throwable e) {
                        result = new Failure(e);
                    }

                    if (!(result instanceof Failure)) {
                        state.listeners.add(listener);
                    }

                    Throwable th = ResultUtils.exceptionOrNull(result);
                    if (th != null) {
                        Log.w("NdiDiscovery", "browse " + serviceType + " rifiutato: " + th);
                    }
                }
                return;
            }

            case 4: {
                ((PayloadConsumer) this.target)
                        .consume((Payload) this.argument);

                return;
            }

            case 5: {
                ((TypefaceCallback) this.target).onTypefaceReady((Typeface) this.argument);
                return;
            }
            case 6: {
                ListenerHandle listener =
                        (ListenerHandle) this.target;
                AtomicReference<EventConsumer> collectorRef =
                        (AtomicReference<EventConsumer>) this.argument;

                EventConsumer consumer =
                        collectorRef.get();

                // The consumer is read at run time, so whichever consumer the reference holds now
                // gets the event; an empty reference throws.
                consumer.accept(new ListenerEvent(listener));

                return;
            }

            case 7: {
                ResourceHolder active = (ResourceHolder) this.target;
                ResourceHolder group = (ResourceHolder) this.argument;

                // active is released before group.
                ResourceReleaser.release((Releasable) active.resource);
                ResourceReleaser.release((Releasable) group.resource);

                return;
            }
            case 8: {
                TaskRunnable action = (TaskRunnable) this.target;
                CountDownLatch latch = (CountDownLatch) this.argument;

                try {
                    action.run();
                } finally {
                    // Counted down even when action throws, so threads waiting on the latch are
                    // still released.
                    latch.countDown();
                }
                return;
            }
            default: {
                FlaggingExecutor executor = (FlaggingExecutor) this.target;
                Runnable task = (Runnable) this.argument;

                ThreadLocal<Boolean> flag = executor.runningFlag;
                // The flag is true only while task runs on this thread; remove in finally clears
                // it even on failure, so later work on a reused thread does not see it.
                flag.set(Boolean.TRUE);

                try {
                    task.run();
                } finally {
                    flag.remove();
                }

                return;
            }
        }
    }

    // Lets a checked exception pass through run() unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
