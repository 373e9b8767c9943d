/*
 * Provides a job that never completes and cannot be cancelled: it always reports active and not
 * cancelled, ignores cancel, returns a no-op handle for every completion or child registration,
 * and throws when asked to join, list children or give a cancellation cause. The shared INSTANCE
 * is keyed with JobKeyHolder.JOB_KEY.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class NonCancellableJob
        extends ContextElementBase
        implements CoroutineJob {
    public static final NonCancellableJob INSTANCE = new NonCancellableJob(JobKeyHolder.JOB_KEY);

    public NonCancellableJob(ContextKey initial) {
        super(initial);
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void cancel(CancellationException cause) {
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final ChildHandle invokeOnCompletion(ChildJob handler) {
        return NoOpHandle.INSTANCE;
    }

    @Override
    public final JoinClause getChildren() {
        throw new UnsupportedOperationException("This job is always active");
    }

    @Override
    public final boolean start() {
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }

    @Override
    public final CancellationException getCancellationException() {
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, CompletionHandler handler) {
        return NoOpHandle.INSTANCE;
    }

    @Override
    public final DisposableHandle attachChild(UnaryFunction child) {
        return NoOpHandle.INSTANCE;
    }

    @Override
    public final Object join(Continuation continuation) {
        throw new UnsupportedOperationException("This job is always active");
    }
}
