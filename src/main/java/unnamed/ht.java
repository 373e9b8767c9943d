package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

// The content payload below API 31: clip W, source X, link and extras; build gives itself.
public final class ht implements gt {
    public ClipData W;
    public int X;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void l(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Object build() {
        return this;
    }
}
