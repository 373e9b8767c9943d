package androidx.core.view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;

// Stand-in for androidx.core.view.inputmethod.InputContentInfoCompat (not on Maven Central):
// content committed by an input method; mImpl holds its uri, description, link and the
// platform info behind it.
public final class InputContentInfoCompat {
    public final InputContentInfoCompatImpl mImpl;

    public InputContentInfoCompat(InputContentInfoCompatImpl impl) {
        mImpl = impl;
    }

    public interface InputContentInfoCompatImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        Object getInputContentInfo();

        void requestPermission();
    }
}
