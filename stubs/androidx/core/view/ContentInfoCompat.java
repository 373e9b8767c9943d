package androidx.core.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

// Stand-in for androidx.core.view.ContentInfoCompat (not on Maven Central): the builders of the
// content payload handed to a view.
public final class ContentInfoCompat {
    private ContentInfoCompat() {}

    // Builds the content payload handed to a view.
    public interface BuilderCompat {
        void setLinkUri(Uri linkUri);

        void setExtras(Bundle extras);

        Object build();
    }

    // The content payload below API 31: clip, source, link and extras; build gives itself.
    public static final class BuilderCompatImpl implements BuilderCompat {
        public ClipData mClip;
        public int mSource;
        public Uri mLinkUri;
        public Bundle mExtras;

        @Override
        public void setLinkUri(Uri linkUri) {
            mLinkUri = linkUri;
        }

        @Override
        public void setExtras(Bundle extras) {
            mExtras = extras;
        }

        @Override
        public Object build() {
            return this;
        }
    }

    // Builds a platform ContentInfo (API 31 and later).
    public static final class BuilderCompat31Impl implements BuilderCompat {
        private final ContentInfo.Builder mPlatformBuilder;

        public BuilderCompat31Impl(ClipData clip, int source) {
            mPlatformBuilder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            mPlatformBuilder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            mPlatformBuilder.setExtras(extras);
        }

        @Override
        public Object build() {
            return mPlatformBuilder.build();
        }
    }
}
