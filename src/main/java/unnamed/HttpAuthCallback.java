package unnamed;

import android.util.Log;
import android.webkit.HttpAuthHandler;

import java.util.List;

/**
 * mode 0 asks whether stored HTTP auth credentials may be used, mode 1 cancels the request, and
 * any other mode proceeds with the given username and password.
 */
public final class HttpAuthCallback
        implements MessageHandler {
    public final int mode;
    public final AuthHandlerApi target;

    public HttpAuthCallback(AuthHandlerApi api, int i) { mode = i; target = api; }

    /**
     * A null argument list or a null element throws before the try, and then no reply is sent.
     * Otherwise exactly one reply is sent, either success or error.
     */
    @Override public final void invoke(Object x, MessageReply source) {
        switch (mode) {
            case 0: {
                x.getClass();
                Object obj = ((List)x).get(0);
                obj.getClass();
                HttpAuthHandler handler = (HttpAuthHandler)obj;
                List result;
                try {
                    AuthHandlerApi b = target;
                    b.getClass();
                    boolean useHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
                    result = ReplyWrapper.wrapSuccess(useHttpAuthUsernamePassword);
                } catch (Throwable t) {
                    // An ApiError keeps its own code, message and details. Any other throwable is
                    // reported as its simple class name, its toString, and its cause plus stack
                    // trace.
                    if (t instanceof ApiError) {
                        ApiError he = (ApiError)t;
                        result = ReplyWrapper.wrapError(new Object[]{he.code, he.message, he.details});
                    } else result = ReplyWrapper.wrapError(new String[]{t.getClass().getSimpleName(), t.toString(), ObjectUtils.concatWithThrowable("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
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
                    AuthHandlerApi b = target;
                    b.getClass();
                    handler.cancel();
                    result = ReplyWrapper.wrapSuccess(null);
                } catch (Throwable t) {
                    if (t instanceof ApiError) {
                        ApiError he = (ApiError)t;
                        result = ReplyWrapper.wrapError(new Object[]{he.code, he.message, he.details});
                    } else result = ReplyWrapper.wrapError(new String[]{t.getClass().getSimpleName(), t.toString(), ObjectUtils.concatWithThrowable("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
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
        String ushttpauthusername = (String)obj;
        obj = args.get(2);
        obj.getClass();
        String ushttpauthpassword = (String)obj;
        try {
            AuthHandlerApi b = target;
            b.getClass();
            handler.proceed(ushttpauthusername, ushttpauthpassword);
            args = ReplyWrapper.wrapSuccess(null);
        } catch (Throwable t) {
            if (t instanceof ApiError) {
                ApiError he = (ApiError)t;
                args = ReplyWrapper.wrapError(new Object[]{he.code, he.message, he.details});
            } else args = ReplyWrapper.wrapError(new String[]{t.getClass().getSimpleName(), t.toString(), ObjectUtils.concatWithThrowable("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
        }
        source.reply(args);
    }
}
