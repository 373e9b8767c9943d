package unnamed;

// An output that listeners attach to and write to; it declares no members.
public final class Output {
}
