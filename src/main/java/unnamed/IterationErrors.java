package unnamed;

import java.util.NoSuchElementException;

public final class IterationErrors {
    private IterationErrors() {}

    // An iterator was asked past its end.
    public static void noSuchElement() {
        throw new NoSuchElementException();
    }
}
