package unnamed;

/**
 * A field's tag number and how its integers are encoded.
 */
public final class TagEntry implements Tag {
    public final int tag;
    public final FieldPolicy policy;

    public TagEntry(int tag, FieldPolicy policy) {
        this.tag = tag;
        this.policy = policy;
    }
}
