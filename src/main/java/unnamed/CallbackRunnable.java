/*
 * Binds a consumer to a result so delivery can be postponed as a Runnable. Both switch branches
 * make the same accept call, so run hands mResult to mTarget whatever mMode holds.
 */
package unnamed;

import java.util.function.Consumer;

/**
 * Hands a result to a consumer when run.
 */
public final class CallbackRunnable implements Runnable {

    public final Consumer<Result> mTarget;

    public final Result mResult;

    public final int mMode;

    public CallbackRunnable(
            Consumer<Result> target,
            Result result,
            int mode) {
        this.mMode = mode;
        this.mTarget = target;
        this.mResult = result;
    }

    @Override
    public void run() {
        switch (mMode) {
            case 0: {
                mTarget.accept(mResult);
                break;
            }
            default:
                mTarget.accept(mResult);
                break;
        }
    }
}
