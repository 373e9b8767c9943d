/*
 * Runs each task by posting it to a main-looper Handler, made asynchronous from Android P on so
 * posts skip sync barriers.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler handler;
    public MainThreadExecutor() {
        Looper looper = Looper.getMainLooper();
        this.handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(looper) : new Handler(looper);
    }
    @Override public final void execute(Runnable command) { handler.post(command); }
}
