package unnamed;

import java.util.concurrent.CancellationException;
import java.util.function.Function;

// Kind 2: told the cause a job ended with (null on success), sets the completer to match. Other
// kinds apply the function in target.
public final class Converter {
    public final int kind;
    public final Object target;

    public Converter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Object convert(Object input) {
        if (kind != 2) {
            return ((Function) target).apply(input);
        }
        Completer completer = (Completer) target;
        if (input == null) {
            completer.set(null);
        } else if (input instanceof CancellationException) {
            completer.setCancelled();
        } else {
            completer.setException((Throwable) input);
        }
        return VoidResult.INSTANCE;
    }
}
