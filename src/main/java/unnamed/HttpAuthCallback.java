package unnamed;

import android.util.Log;
import android.webkit.HttpAuthHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

/**
 * mode 0 asks whether stored HTTP auth credentials may be used, mode 1 cancels the request, and
 * any other mode proceeds with the given username and password.
 */
public final class HttpAuthCallback
        implements BasicMessageChannel.MessageHandler {
    public final int mode;
    public final AuthHandlerApi target;

    public HttpAuthCallback(AuthHandlerApi api, int mode) { this.mode = mode; target = api; }

    /**
     * A null argument list or a null element throws before the try, and then no reply is sent.
     * Otherwise exactly one reply is sent, either success or error.
     */
    @Override public final void onMessage(Object x, BasicMessageChannel.Reply source) {
        switch (mode) {
            case 0: {
                x.getClass();
                Object obj = ((List)x).get(0);
                obj.getClass();
                HttpAuthHandler handler = (HttpAuthHandler)obj;
                List result;
                try {
                    AuthHandlerApi api = target;
                    api.getClass();
                    boolean useHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
                    result = ListUtils.singleton(useHttpAuthUsernamePassword);
                } catch (Throwable t) {
                    // A ChannelError keeps its own code, message and details. Any other throwable is
                    // reported as its simple class name, its toString, and its cause plus stack
                    // trace.
                    if (t instanceof ChannelError) {
                        ChannelError error = (ChannelError)t;
                        result = ListUtils.of(new Object[]{error.code, error.message, error.details});
                    } else result = ListUtils.of(new String[]{t.getClass().getSimpleName(), t.toString(), ObjectUtils.concatWithThrowable("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                }
                source.reply(result);
                return;
            }
            case 1: {
                x.getClass();
                Object obj = ((List)x).get(0);
                obj.getClass();
                HttpAuthHandler handler = (HttpAuthHandler)obj;
                List result;
                try {
                    AuthHandlerApi api = target;
                    api.getClass();
                    handler.cancel();
                    result = ListUtils.singleton(null);
                } catch (Throwable t) {
                    if (t instanceof ChannelError) {
                        ChannelError error = (ChannelError)t;
                        result = ListUtils.of(new Object[]{error.code, error.message, error.details});
                    } else result = ListUtils.of(new String[]{t.getClass().getSimpleName(), t.toString(), ObjectUtils.concatWithThrowable("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                }
                source.reply(result);
                return;
            }
        }
        // Arguments are ordered handler, username, password, and each must be non-null.
        x.getClass();
        List args = (List)x;
        Object obj = args.get(0);
        obj.getClass();
        HttpAuthHandler handler = (HttpAuthHandler)obj;
        obj = args.get(1);
        obj.getClass();
        String username = (String)obj;
        obj = args.get(2);
        obj.getClass();
        String password = (String)obj;
        try {
            AuthHandlerApi api = target;
            api.getClass();
            handler.proceed(username, password);
            args = ListUtils.singleton(null);
        } catch (Throwable t) {
            if (t instanceof ChannelError) {
                ChannelError error = (ChannelError)t;
                args = ListUtils.of(new Object[]{error.code, error.message, error.details});
            } else args = ListUtils.of(new String[]{t.getClass().getSimpleName(), t.toString(), ObjectUtils.concatWithThrowable("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
        }
        source.reply(args);
    }
}
