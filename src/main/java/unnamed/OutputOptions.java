package unnamed;

// How an output is written; it declares no members.
public final class OutputOptions {
}
