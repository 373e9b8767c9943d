package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

// Reads a reader to its end.
public final class ql2 {
    private ql2() {}

    public static String a(Reader reader) throws IOException {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        return text.toString();
    }
}
