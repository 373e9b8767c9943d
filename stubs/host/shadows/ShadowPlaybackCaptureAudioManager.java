// Stand-in for the system's audio service where Robolectric lacks it (host code for tests and
// start commands, not the app's): the playback-capture policy that AudioRecord.Builder registers
// for a MediaProjection is kept by Robolectric's ShadowAudioManager, so the capture's AudioRecord
// gets built; release unregisters it. Registered for every Robolectric run in robolectric.properties.
package shadows;

import android.media.AudioManager;
import android.media.audiopolicy.AudioPolicy;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class ShadowPlaybackCaptureAudioManager extends ShadowAudioManager {
    private static AudioManager manager() {
        return RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    }

    @Implementation
    protected static int registerAudioPolicyStatic(AudioPolicy policy) {
        return manager().registerAudioPolicy(policy);
    }

    @Implementation
    protected static void unregisterAudioPolicyAsyncStatic(AudioPolicy policy) {
        manager().unregisterAudioPolicy(policy);
    }
}
