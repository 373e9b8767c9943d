/*
 * Wraps a continuation so it is resumed at most once, and tells the caller whether the result came
 * before or after suspension. The result field starts as UNDECIDED, and getOrThrow and resumeWith
 * race on it with compare-and-set. If resumeWith wins, it stores the value, which getOrThrow then
 * returns or throws as a Failure. If getOrThrow wins, it stores COROUTINE_SUSPENDED, and a later
 * resumeWith swaps that to RESUMED and forwards the value to the delegate.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafeContinuation implements Continuation, CoroutineStackFrame {
    public final Continuation delegate;
    private volatile Object result;

    /**
     * Updates the volatile result field atomically, without a separate AtomicReference object.
     */
    public static final AtomicReferenceFieldUpdater RESULT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "result");

    public SafeContinuation(Continuation delegate) {
        this.delegate = delegate;
        this.result = CoroutineSingletons.UNDECIDED;
    }

    public final Object getOrThrow() throws Throwable {
        Object current = this.result;
        CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;

        // The compare-and-set is retried only while the state is still UNDECIDED; if a concurrent
        // resumeWith stored a value, the loop exits and that value is read again.
        if (current == undecided) {
            AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            do {
                if (updater.compareAndSet(this, undecided, suspended)) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            } while (updater.get(this) == undecided);
            current = this.result;
        }

        // RESUMED appears only after an earlier getOrThrow suspended and the value went to the
        // delegate, so this call reports suspension too.
        if (current == CoroutineSingletons.RESUMED) {
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }

        // A Failure is unwrapped and its exception is thrown; any other value, including null, is
        // returned as is.
        if (current instanceof Failure) {
            throw ((Failure) current).exception;
        }

        return current;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation delegate = this.delegate;
        // The delegate serves as the caller frame only when it implements CoroutineStackFrame.
        if (delegate instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame)delegate;
        } else {
            return null;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SafeContinuation for ");
        sb.append(this.delegate);
        return sb.toString();
    }

    @Override
    public final void resumeWith(Object result) {
        while (true) {
            Object current = this.result;
            CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
            // While the state is UNDECIDED, the value is stored in place, and getOrThrow later
            // returns it without suspending.
            if (current == undecided) {
                AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
                do {
                    if (updater.compareAndSet(this, undecided, result)) {
                        return;
                    }
                } while (updater.get(this) == undecided);
                // The state changed concurrently; read it again.
                continue;
            }

            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Any state other than UNDECIDED or COROUTINE_SUSPENDED means a value was already
            // stored or forwarded, so this second resume is reported and dropped.
            if (current != suspended) {
                ErrorCallback.report("Already resumed");
                return;
            }

            AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
            CoroutineSingletons resumed = CoroutineSingletons.RESUMED;
            do {
                // Only the thread that wins the swap to RESUMED forwards the value, so the
                // delegate is resumed at most once.
                if (updater.compareAndSet(this, suspended, resumed)) {
                    this.delegate.resumeWith(result);
                    return;
                }
            } while (updater.get(this) == suspended);
        }
    }
}
