package unnamed;

/**
 * The NDI source's settings: its name, its groups (comma separated, "" for the default) and
 * whether the sender clocks the audio itself.
 */
public final class NdiSourceConfig {
    public final String sourceName;
    public final String groups;
    public final boolean syncClock;

    // The stored defaults, as NdiStateStore.readSourceSettings reads them.
    public NdiSourceConfig() {
        this("Mobile Audio", "", false);
    }

    public NdiSourceConfig(String sourceName, String groups, boolean syncClock) {
        this.sourceName = sourceName;
        this.groups = groups;
        this.syncClock = syncClock;
    }

    @Override
    public String toString() {
        return "NdiSourceConfig(" + sourceName + ", groups " + groups + ", clock " + syncClock + ")";
    }
}
