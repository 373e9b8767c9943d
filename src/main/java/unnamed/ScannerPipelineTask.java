/*
 * Implements one function reference for a barcode scanning pipeline, with the behaviour picked by
 * kind. apply casts the argument and the inherited receiver to the types that kind expects, and
 * returns Unit.INSTANCE except for kind 2, which returns an ML Kit scanner client. The default
 * kind rewrites a mutable Entry list in place in three ordered passes. Head entries move to the
 * front, everything before the last PrimaryEntry is removed with sinks notified, and superseded
 * entries are pruned. Removed GroupEntry objects have their tasks executed with null.
 */
package unnamed;

import android.util.Log;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// Function reference whose body is chosen by kind:
//
// 0 - starts or launches pipeline events.
// 1 - forwards an error.
// 2 - creates a barcode scanner client.
// 3 - registers a result listener.
// any other - reorders and prunes pipeline entries.
public final class ScannerPipelineTask extends AdaptedFunction implements Function {
    public final int kind;

    public ScannerPipelineTask(int id, Object receiver, Class owner, String name, String signature, int args, int source, int kind) {
        super(id, receiver, owner, name, signature, args, source);

        this.kind = kind;
    }

    @Override
    public Object apply(Object argument) {
        Unit ok = Unit.INSTANCE;

        switch (kind) {
            case 0: {
                var events = (List<PipelineEvent>) argument;
                var downstream = (Dispatcher) receiver;
                for (var event : events) {
                    // Events are handled in list order. A StartEvent dispatches null, a
                    // LaunchEvent launches a LaunchBlock in the dispatcher's scope, and other
                    // events are skipped.
                    if (event instanceof StartEvent) {
                        downstream.dispatch(null);
                    } else if (event instanceof LaunchEvent) {
                        Launcher.launch(
                                downstream.scope,
                                CoroutineStart.UNDISPATCHED,
                                new LaunchBlock((LaunchEvent) event, null, 6),
                                1
                        );
                    }
                }
                return ok;
            }

            case 1: {
                var error = (Throwable) argument;
                var errors = (ErrorSink) receiver;
                errors.report(error);
                return ok;
            }

            case 2: {
                var options = (BarcodeScannerOptions) argument;
                // Null options give the default client; otherwise the client is built with the
                // given options.
                return options == null ? BarcodeScanning.getClient() : BarcodeScanning.getClient(options);
            }

            case 3: {
                var listener = (ResultListener) argument;
                var host = (ListenerHost) receiver;
                host.listeners.add(listener);
                return ok;
            }

            default: {
                var entries = (List<Entry>) argument;

                // Move head entries first.
                {
                    // Heads are collected, removed, then inserted one at a time at index 0;
                    // reversing two or more first restores their order. Example: [A, H1, B, H2]
                    // becomes [A, B], sorted is [H2, H1], and the result is [H1, H2, A, B].
                    var heads = new ArrayList<Entry>();
                    var iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        var entry = iterator.next();
                        if (entry instanceof HeadEntry) {
                            heads.add(entry);
                        }
                    }
                    entries.removeAll(heads);
                    List<Entry> sorted;
                    if (heads.size() <= 1) {
                        sorted = ListUtils.copy(heads);
                    } else {
                        sorted = ListUtils.mutableCopy(heads);
                        Collections.reverse(sorted);
                    }
                    for (var entry : sorted) {
                        entries.add(0, entry);
                    }
                }

                // Drop the entries in front of the last primary entry.
                {
                    // After previous() returns the match, nextIndex() equals its position, so
                    // primaryIndex is the last PrimaryEntry's index, or -1 if there is none.
                    var indices = entries.listIterator(entries.size());
                    int primaryIndex = -1;
                    while (indices.hasPrevious()) {
                        var candidate = indices.previous();
                        if (candidate instanceof PrimaryEntry) {
                            primaryIndex = indices.nextIndex();
                            break;
                        }
                    }
                    // 0 or -1 leaves the list alone. Otherwise removing index 0 primaryIndex times
                    // leaves the primary first; the primary is fetched beforehand because its
                    // index shifts.
                    if (primaryIndex > 0) {
                        var primary = (PrimaryEntry) entries.get(primaryIndex);
                        int i = 0;
                        while (i < primaryIndex) {
                            var entry = entries.remove(0);
                            // A removed SecondaryEntry or earlier PrimaryEntry has its sink
                            // wrapped in ErrorReporter(9) and posted through the surviving
                            // primary's sink.
                            var handler = entry instanceof SecondaryEntry
                                    ? ((SecondaryEntry) entry).sink
                                    : entry instanceof PrimaryEntry
                                            ? ((PrimaryEntry) entry).sink
                                            : null;
                            if (handler != null) {
                                primary.sink.post(new ErrorReporter(9, handler));
                            }
                            if (entry instanceof GroupEntry) {
                                ((GroupEntry) entry).task.execute(null);
                            }
                            ++i;
                        }
                    }
                }

                // Prune entries that a later entry supersedes.
                {
                    // Positions are only marked during the scan, so the j indices used in
                    // comparisons stay valid until removal.
                    Set<Integer> toDrop = new LinkedHashSet<>();
                    var indices = entries.listIterator();
                    int index = 0;
                    while (indices.hasNext()) {
                        int next = index + 1;  // Later entries are searched from here.
                        var entry = indices.next();
                        var group = entry instanceof GroupEntry ? (GroupEntry) entry : null;
                        Integer duplicateIndex = null;
                        if (group != null) {
                            var name = group.task.name;
                            var items = group.items;
                            // The identity set is the task name as a CameraKey plus its items. A
                            // later SecondaryEntry whose name is in it supersedes the group, as
                            // does a later group with the same name or an equal set.
                            var ids = ListUtils.toSet(ListUtils.concat(new CameraKey(name), items));
                            int j = next;
                            for (int m = entries.size(); j < m; ++j) {
                                var later = entries.get(j);
                                var laterSecondary = later instanceof SecondaryEntry ? (SecondaryEntry) later : null;
                                var laterGroup = later instanceof GroupEntry ? (GroupEntry) later : null;
                                boolean supersedes;
                                if (laterSecondary != null) {
                                    supersedes = ids.contains(new CameraKey(laterSecondary.name));
                                } else if (laterGroup != null) {
                                    var laterName = laterGroup.task.name;
                                    var laterItems = laterGroup.items;
                                    var laterIds = ListUtils.toSet(ListUtils.concat(new CameraKey(laterName), laterItems));
                                    supersedes = Objects.equals(name, laterName) || ids.equals(laterIds);
                                } else {
                                    supersedes = false;
                                }
                                if (supersedes) {
                                    duplicateIndex = j;
                                    break;
                                }
                            }
                        } else if (entry instanceof SecondaryEntry) {
                            // Only a later SecondaryEntry with an equal name prunes a
                            // SecondaryEntry; groups never do.
                            int j = next;
                            for (int m = entries.size(); j < m; ++j) {
                                var later = entries.get(j);
                                if (later instanceof SecondaryEntry
                                        && Objects.equals(
                                                ((SecondaryEntry) later).name, ((SecondaryEntry) entry).name)) {
                                    duplicateIndex = j;
                                    break;
                                }
                            }
                        }
                        // Only the first superseding entry is logged. When both are
                        // SecondaryEntry, the later one's sink receives ErrorReporter(10) carrying
                        // the pruned entry.
                        if (duplicateIndex != null) {
                            var later = entries.get(duplicateIndex);
                            Log.d("", entry + " is pruned by " + later);
                            toDrop.add(index);
                            if (entry instanceof SecondaryEntry && later instanceof SecondaryEntry) {
                                ((SecondaryEntry) later).sink.post(new ErrorReporter(10, (SecondaryEntry) entry));
                            }
                        }
                        index = next;
                    }
                    var dropped = new ArrayList<Entry>();
                    // Marks were added in ascending order, and each removal shifts later items
                    // left, hence the subtraction. Example: marks 1 and 3 in [A, B, C, D] remove
                    // B, then D at 2, leaving [A, C].
                    for (var position : ListUtils.sortedCopy(toDrop)) {
                        var entry = entries.remove((int) position - dropped.size());
                        dropped.add(entry);
                    }
                    // Group tasks run only after every removal, not during the index arithmetic.
                    for (var entry : dropped) {
                        if (entry instanceof GroupEntry) {
                            ((GroupEntry) entry).task.execute(null);
                        }
                    }
                }
                return ok;
            }
        }
    }
}
