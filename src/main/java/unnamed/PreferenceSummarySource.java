package unnamed;

import androidx.preference.Preference;

// Gives the summary a preference shows.
public interface PreferenceSummarySource {
    CharSequence provideSummary(Preference preference);
}
