package unnamed;

import android.media.session.MediaSession;

/**
 * Callback of the stream's media session: its one action, stop, stops the stream.
 */
public final class MediaSessionCallback extends MediaSession.Callback {
    public final MediaSessionHolder holder;

    public MediaSessionCallback(MediaSessionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStop() {
        holder.onStop.provide();
    }
}
