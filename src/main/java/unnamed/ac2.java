package unnamed;

import java.io.Closeable;

// Closes after a failure: a close error is added to the failure instead of hiding it.
public final class ac2 {
    private ac2() {}

    public static void a(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
