package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor implements TaskExecutor {
    public final Handler handler;
    public MainThreadExecutor() {
        Looper looper = Looper.getMainLooper();
        // From API 28, posted tasks are asynchronous messages, so sync barriers do not hold them
        // back.
        this.handler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(looper) : new Handler(looper);
    }
    @Override public final void execute(DispatchTask command) { handler.post(command); }
}
