package unnamed;

import android.net.Uri;
import android.os.Bundle;

// Builds the content payload handed to a view.
public interface gt {
    void l(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}
