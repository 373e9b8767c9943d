package unnamed;

import android.graphics.drawable.Drawable;

// An installed app as the UI shows it: package, label and icon (null when unknown).
public final class ResolvedPackage {
    public final String packageName;
    public final String label;
    public final Drawable icon;

    public ResolvedPackage(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }
}
