/*
 * Answers Flutter BasicMessageChannel messages for a WebView HttpAuthHandler, with mode choosing
 * the operation: 0 replies whether the handler wants stored credentials used, 1 cancels the
 * request, and any other mode proceeds with a username and password. The message is a list whose
 * first item is the handler. Every reply is a list: one item on success, or three items describing
 * the error. The api field is only checked for null before each call.
 */
package unnamed;

import android.util.Log;
import android.webkit.HttpAuthHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

public final class HttpAuthCallback
        implements BasicMessageChannel.MessageHandler {
    public final int mode;
    public final AuthHandlerApi api;

    public HttpAuthCallback(AuthHandlerApi api, int mode) { this.mode = mode; this.api = api; }

    @Override public final void onMessage(Object message, BasicMessageChannel.Reply reply) {
        switch (mode) {
            case 0: {
                // A null message or null first item throws out of onMessage before the try, so no
                // error reply is sent.
                message.getClass();
                Object argument = ((List)message).get(0);
                argument.getClass();
                HttpAuthHandler handler = (HttpAuthHandler)argument;
                List result;
                try {
                    AuthHandlerApi api = this.api;
                    api.getClass();
                    boolean useHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
                    // Success replies with a one-item list, e.g. [true] when the handler wants
                    // stored credentials.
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
                reply.reply(result);
                return;
            }
            case 1: {
                message.getClass();
                Object argument = ((List)message).get(0);
                argument.getClass();
                HttpAuthHandler handler = (HttpAuthHandler)argument;
                List result;
                try {
                    AuthHandlerApi api = this.api;
                    api.getClass();
                    // Cancel returns nothing, so success is a list holding one null.
                    handler.cancel();
                    result = ListUtils.singleton(null);
                } catch (Throwable t) {
                    if (t instanceof ChannelError) {
                        ChannelError error = (ChannelError)t;
                        result = ListUtils.of(new Object[]{error.code, error.message, error.details});
                    } else result = ListUtils.of(new String[]{t.getClass().getSimpleName(), t.toString(), ObjectUtils.concatWithThrowable("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                }
                reply.reply(result);
                return;
            }
        }
        // Every mode other than 0 and 1 lands here: the list must hold handler, username and
        // password at indices 0, 1 and 2, and a null or missing item throws before the try, again
        // with no reply.
        message.getClass();
        List args = (List)message;
        Object argument = args.get(0);
        argument.getClass();
        HttpAuthHandler handler = (HttpAuthHandler)argument;
        argument = args.get(1);
        argument.getClass();
        String username = (String)argument;
        argument = args.get(2);
        argument.getClass();
        String password = (String)argument;
        try {
            AuthHandlerApi api = this.api;
            api.getClass();
            // A failure here is caught and replied as the three-item error list, reusing args to
            // hold the reply.
            handler.proceed(username, password);
            args = ListUtils.singleton(null);
        } catch (Throwable t) {
            if (t instanceof ChannelError) {
                ChannelError error = (ChannelError)t;
                args = ListUtils.of(new Object[]{error.code, error.message, error.details});
            } else args = ListUtils.of(new String[]{t.getClass().getSimpleName(), t.toString(), ObjectUtils.concatWithThrowable("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
        }
        reply.reply(args);
    }
}
