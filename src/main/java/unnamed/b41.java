package unnamed;

// Content committed by an input method; W is its fi0.
public final class b41 {
    public final Object W;

    public b41(Object content) {
        W = content;
    }
}
