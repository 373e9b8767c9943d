package androidx.preference;

import android.content.Context;

// Stand-in for androidx.preference.ListPreference (not on Maven Central): a setting chosen from
// a list.
public class ListPreference extends Preference {
    public ListPreference(Context context) {
        super(context);
    }
}
