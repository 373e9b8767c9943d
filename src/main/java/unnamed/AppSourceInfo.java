package unnamed;

// The chosen app as last shown: package, label and PNG icon bytes (null when it has none).
public final class AppSourceInfo {
    public final byte[] icon;
    public final String packageName;
    public final String label;

    public AppSourceInfo(byte[] icon, String packageName, String label) {
        this.icon = icon;
        this.packageName = packageName;
        this.label = label;
    }
}
