package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

// Content an input method commits: its uri, description, link and the platform info behind it.
public interface fi0 {
    Uri g();

    ClipDescription getDescription();

    Uri k();

    Object f();

    void j();
}
