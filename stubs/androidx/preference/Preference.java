package androidx.preference;

import android.content.Context;

// Stand-in for androidx.preference.Preference (not on Maven Central): a setting on a settings
// screen, with the context it shows in.
public class Preference {
    public final Context mContext;

    public Preference(Context context) {
        this.mContext = context;
    }
}
