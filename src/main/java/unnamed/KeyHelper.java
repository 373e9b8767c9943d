package unnamed;

import android.app.Activity;
import android.view.KeyEvent;

// While the stream's media session is live and the UI turned volume keys on, they move its
// volume (the gain).
public final class KeyHelper {
    private KeyHelper() {
    }

    /** True when the key was taken: both the press and the release of a volume key. */
    public static boolean handleKey(Activity activity, int keyCode, boolean down) {
        MediaSessionHolder holder = MediaSessionHolder.active;
        if (holder == null || !AudioEngine.volumeKeysEnabled || (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return false;
        }
        if (down) {
            holder.setVolume(MediaSessionHolder.volume + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1));
        }
        return true;
    }
}
