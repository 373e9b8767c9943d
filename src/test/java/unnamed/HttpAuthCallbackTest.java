/*
 * Checks that `HttpAuthCallback` turns a mode number into one action on an `HttpAuthHandler` and
 * replies with a single list. Mode 0 asks whether stored credentials may be used and returns that
 * boolean, mode 1 cancels, and mode 2 proceeds with the given user and password. A fake handler
 * records each action in the shared `calls` list. Setting `failure` makes its `proceed` throw, so
 * the error replies can be checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.HttpAuthHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpAuthCallbackTest {
    final List<Object> calls = new ArrayList<>();
    /**
     * When set, `proceed` throws this before recording anything, which is why the error test ends
     * with `calls` still empty.
     */
    RuntimeException failure;

    final HttpAuthHandler request = new HttpAuthHandler() {
        @Override public boolean useHttpAuthUsernamePassword() { calls.add("use"); return true; }
        @Override public void cancel() { calls.add("cancel"); }
        @Override public void proceed(String user, String password) {
            if (failure != null) throw failure;
            calls.addAll(Arrays.asList("proceed", user, password));
        }
    };

    /**
     * Uses a fresh reply list per call and fails unless the callback answers exactly once.
     */
    List ask(int mode, Object... args) {
        List<Object> replies = new ArrayList<>();
        new HttpAuthCallback(new AuthHandlerApi(), mode).onMessage(Arrays.asList(args), replies::add);
        assertEquals(1, replies.size());
        return (List) replies.get(0);
    }

    @Test
    public void eachModeActsOnTheRequest() {
        // Mode 0 passes on the handler's `true`; modes 1 and 2 return nothing and answer a list
        // holding null.
        assertEquals(Arrays.asList(true), ask(0, request));
        assertEquals(Arrays.asList((Object) null), ask(1, request));
        assertEquals(Arrays.asList((Object) null), ask(2, request, "ann", "secret"));
        // The recorded order shows each mode reached its own handler method and passed the user
        // and password through unchanged.
        assertEquals(Arrays.asList("use", "cancel", "proceed", "ann", "secret"), calls);
    }

    @Test
    public void errorsAnswerTheirCodeOrTheirClass() {
        // Null details still take the third slot of the reply.
        failure = new ChannelError("denied", "no access", null);
        assertEquals(Arrays.asList("denied", "no access", null), ask(2, request, "ann", "secret"));
        // With a cause set, the third element begins with the cause's `toString` instead of null.
        failure = new IllegalStateException("closed", new ArithmeticException("x"));
        List error = ask(2, request, "ann", "secret");
        assertEquals(Arrays.asList("IllegalStateException", "java.lang.IllegalStateException: closed"), error.subList(0, 2));
        assertTrue((String) error.get(2), ((String) error.get(2)).startsWith(
                "Cause: java.lang.ArithmeticException: x, Stacktrace: java.lang.IllegalStateException: closed"));
        // Both failing calls threw before recording, so no action was logged.
        assertTrue(calls.isEmpty());
    }
}
