package unnamed;

/**
 * Field by field comparison of the service's configurations: equal ones need no restart.
 */
public final class ConfigComparator {
    private ConfigComparator() {}

    public static boolean same(NdiSourceConfig a, NdiSourceConfig b) {
        return a.sourceName.equals(b.sourceName) && a.groups.equals(b.groups) && a.syncClock == b.syncClock;
    }

    public static boolean same(CaptureConfig a, CaptureConfig b) {
        return a.canHandoverTo(b) && a.usageMedia == b.usageMedia && a.usageGame == b.usageGame
                && a.usageUnknown == b.usageUnknown && a.matchingUid == b.matchingUid;
    }
}
