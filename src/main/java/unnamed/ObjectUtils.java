/*
 * Collects unrelated static helpers: string concatenation around StringBuilder, small map builders
 * and copies, wiring of task functions and registry entries, a trace-based timer, and resource
 * release dispatched on the runtime type. The class has no fields, and each call works only on its
 * arguments and the static objects it reads.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.os.Trace;

import com.google.android.gms.internal.mlkit_vision_barcode.zzfa;
import com.google.android.gms.internal.mlkit_vision_barcode.zzfe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for string building, map copies, task wiring and releasing resources.
 */
public abstract class ObjectUtils implements BaseUtil {

    /**
     * Each call builds a new LogMessage, so no message object is shared between submissions.
     */
    public static void sendLog(String msg, LogSink logger) {
        logger.submit(new LogMessage(msg));
    }

    public static void copyMap(Map map) {
        map = new HashMap(map);
        Collections.unmodifiableMap(map);
    }

    /**
     * Does nothing for null; reports any other value.
     */
    public static void requireNull(Object value) {
        // For a non-null value the outcome is left to ErrorCallback.failUnexpectedValue; nothing
        // else about the value is checked.
        if (value == null)
            return;
        ErrorCallback.failUnexpectedValue();
    }

    /**
     * Only left goes through IntUtils.encodedSize; middle and right are added as given, and the
     * int sum wraps around on overflow.
     */
    public static int sumThree(int left, int middle, int right) {
        return IntUtils.encodedSize(left) + middle + right;
    }

    /**
     * Same pattern with four values: only first goes through IntUtils.encodedSize.
     */
    public static int sumFour(int first, int second, int third, int fourth) {
        return IntUtils.encodedSize(first) + second + third + fourth;
    }

    /**
     * Completes a trace section and returns the elapsed time in nanoseconds.
     */
    public static long elapsedSince(long startNano) {
        // Trace.endSection closes the latest section opened on the current thread, so this must be
        // called on the thread that began it. Example: a start of 1000 ns read at 5000 ns returns
        // 4000.
        Trace.endSection();
        return SystemClock.elapsedRealtimeNanos() - startNano;
    }

    /**
     * Adds a tag entry to the field builder and returns the field it builds.
     */
    public static ResultTask registerAndGet(int externalId, FieldPolicy mapper, PendingTaskBuilder source) {
        // The tag entry is added before build() runs, so it is already on the builder when the
        // result is produced.
        source.addListener(new TagEntry(externalId, mapper));
        return source.build();
    }

    /**
     * The flags and a fixed 1 go to CombinedTaskFunction along with both functions, and
     * TasksHelper.wrap turns that into the async result.
     */
    public static ResultTaskAsync createTask(FirstTaskFunction first, SecondTaskFunction second, int flags) {
        return TasksHelper.wrap(new CombinedTaskFunction(flags, 1, first, second));
    }

    public static ResultTaskAsync wrapTask(TaskFunction function, int flags) {
        return TasksHelper.wrap(new SingleTaskFunction(flags, function));
    }

    /**
     * Adds the registry to the list and returns a new, empty one.
     */
    public static TaskRegistry addAndReturn(ArrayList list, TaskRegistry registry) {
        // The passed registry stays in the list, and callers continue filling the fresh registry
        // returned here.
        list.add(registry);
        return new TaskRegistry();
    }

    /**
     * The value is passed to zza on a new zzfa builder and zzb's return is the result, so no
     * builder is shared between calls.
     */
    public static zzfe buildFormats(int value) {
        zzfa builder = new zzfa();
        builder.zza(value);
        return builder.zzb();
    }

    /**
     * Null-checks the object and returns a new ClassCastException.
     */
    public static ClassCastException classCastError(Object object) {
        // getClass() serves as the null check: a null object throws NullPointerException instead
        // of yielding the exception.
        object.getClass();
        return new ClassCastException();
    }

    /**
     * String concatenation: appends an integer to a string
     */
    public static String concatIntString(int number, String text) {
        // The number goes after the text: (3, "n") gives "n3".
        return (new StringBuilder(text)).append(number).toString();
    }

    /**
     * Parts alternate string and int in parameter order: ("a", 1, "b", 2) gives "a1b2".
     */
    public static String concatFour(String prefix, int first, String middle, int second) {
        return (new StringBuilder(prefix)).append(first).append(middle).append(second).toString();
    }

    /**
     * String concatenation: joins two strings
     */
    public static String concatTwo(String first, String second) {
        // A null first string throws NullPointerException from the StringBuilder constructor,
        // while a null second is appended as the text null.
        return (new StringBuilder(first)).append(second).toString();
    }

    /**
     * The number sits between prefix and suffix even though it is the last parameter: ("x", "y",
     * 5) gives "x5y".
     */
    public static String concatWithInt(String prefix, String suffix, int number) {
        return (new StringBuilder(prefix)).append(number).append(suffix).toString();
    }

    public static String concatThree(String first, String second, String third) {
        return (new StringBuilder(first)).append(second).append(third).toString();
    }

    /**
     * String concatenation: joins string, object, and two string parts.
     */
    public static String concatWithThrowable(String prefix, Throwable thrown, String middle, String suffix) {
        // A null throwable is appended as the text null.
        return (new StringBuilder(prefix)).append(thrown).append(middle).append(suffix).toString();
    }

    /**
     * Appends to the caller's builder, which keeps the additions, and returns its whole content,
     * not just the appended part.
     */
    public static String appendIntAndString(StringBuilder stringBuilder, int number, String text) {
        stringBuilder.append(number);
        stringBuilder.append(text);
        return stringBuilder.toString();
    }

    public static String appendTwo(StringBuilder stringBuilder, String first, String second) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    public static String appendFormatted(Object[] array, int length, Locale locale, String format, StringBuilder builder) {
        // Only the first length arguments are used; a larger length pads the copy with nulls, and
        // a negative one throws NegativeArraySizeException.
        Object[] args = Arrays.copyOf(array, length);
        // Formatting follows the given locale, so digits and separators depend on it.
        builder.append(String.format(locale, format, args));
        return builder.toString();
    }

    public static StringBuilder concatToBuilder(String first, String second) {
        return (new StringBuilder()).append(first).append(second);
    }

    /**
     * Creates a map from one key to one value (single-entry convenience).
     */
    public static HashMap singletonMap(Class key, TagEntry value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Same as singletonMap; the result is a mutable HashMap, so callers can add further entries.
     */
    public static HashMap singletonListenerMap(Class key, TagEntry value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Returns an unmodifiable copy of the map.
     */
    public static Map unmodifiableCopy(HashMap map) {
        // Copying first means later changes to the passed map do not show in the returned view,
        // and the view itself rejects changes.
        map = new HashMap(map);
        return Collections.unmodifiableMap(map);
    }

    public static void addEntries(TaskRegistry registry, MetadataKey entry, PrimarySource first, SecondarySource second, DefaultOptions options) {
        // The given entry is added before the one built by EntryFactory, and the registry keeps
        // that order.
        registry.add(entry);
        registry.add(EntryFactory.create(first, second, options));
    }

    /**
     * Adds two entries that share the default options.
     */
    public static void addDualEntries(PrimarySource first, SecondarySource second, TaskRegistry registry, PrimarySource otherFirst, SecondarySource otherSecond) {
        // The defaults are read once, so both created entries get the same options object.
        DefaultOptions options = MetadataKey.defaults;
        registry.add(EntryFactory.create(first, second, options));
        registry.add(EntryFactory.create(otherFirst, otherSecond, options));
    }

    /**
     * Closes, shuts down or releases the resource according to its type.
     */
    public static void closeResource(AutoCloseable resource) throws Exception {
        // A null resource fails every instanceof test and ends in
        // ErrorCallback.failUnsupportedType.
        if (resource instanceof AutoCloseable) {
            resource.close();
        } else if (resource instanceof ExecutorService) {
            ExecutorService service = (ExecutorService) resource;
            if (service != ForkJoinPool.commonPool()) {
                boolean terminated = service.isTerminated();
                if (!terminated) {
                    service.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException exception) {
                            if (!interrupted) {
                                service.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else if (resource instanceof TypedArray) {
            TypedArray typedArray = (TypedArray) resource;
            typedArray.recycle();
        } else if (resource instanceof MediaMetadataRetriever) {
            MediaMetadataRetriever retriever = (MediaMetadataRetriever) resource;
            retriever.release();
        } else if (resource instanceof MediaDrm) {
            MediaDrm drm = (MediaDrm) resource;
            drm.release();
        } else {
            ErrorCallback.failUnsupportedType();
        }
    }

    /**
     * Same as closeResource, but rethrows checked exceptions without declaring them.
     */
    public static void closeSafely(Object resource) {
        try {
            // AutoCloseable is checked first, so an object that is also one of the later types is
            // only closed.
            if (resource instanceof AutoCloseable) {
                ((AutoCloseable) resource).close();
            } else if (resource instanceof ExecutorService) {
                ExecutorService service = (ExecutorService) resource;
                // The common pool is left alone, since shutting it down has no effect.
                if (service != ForkJoinPool.commonPool()) {
                    boolean terminated = service.isTerminated();
                    if (!terminated) {
                        service.shutdown();
                        boolean interrupted = false;
                        // Waits in one-day steps until termination. The first interrupt triggers
                        // shutdownNow; later ones are ignored, and waiting goes on.
                        while (!terminated) {
                            try {
                                terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException exception) {
                                if (!interrupted) {
                                    service.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        // The swallowed interrupt is restored on the thread so callers can still
                        // see it.
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else if (resource instanceof TypedArray) {
                TypedArray typedArray = (TypedArray) resource;
                typedArray.recycle();
            } else if (resource instanceof MediaMetadataRetriever) {
                MediaMetadataRetriever retriever = (MediaMetadataRetriever) resource;
                retriever.release();
            } else if (resource instanceof MediaDrm) {
                MediaDrm drm = (MediaDrm) resource;
                drm.release();
            } else {
                ErrorCallback.failUnsupportedType();
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, propagates unchanged and without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so the original
     * throwable is thrown as is. The return type lets callers write throw sneakyThrow(...) to end
     * a catch block.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
