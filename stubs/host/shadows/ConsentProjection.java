// The system's side of a screen-capture grant, which Robolectric lacks (host code for the start
// command and tests, not the app's): the token that the consent screen hands back in its result
// data. The framework's MediaProjectionManager.getMediaProjection makes a real MediaProjection on
// it; stop() ends the grant as the system does, telling the projection's callback.
package shadows;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.RemoteException;

public class ConsentProjection extends IMediaProjection.Stub {
    private IMediaProjectionCallback callback;
    private boolean stopped;

    // The result data of a consent answered OK.
    public Intent resultData() {
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, asBinder());
    }

    @Override public void start(IMediaProjectionCallback cb) { callback = cb; }
    @Override public void stop() throws RemoteException {
        if (!stopped) {
            stopped = true;
            if (callback != null) callback.onStop();
        }
    }
    @Override public boolean canProjectAudio() { return true; }
    @Override public boolean canProjectVideo() { return false; }
    @Override public boolean canProjectSecureVideo() { return false; }
    @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
    @Override public void registerCallback(IMediaProjectionCallback cb) { }
    @Override public void unregisterCallback(IMediaProjectionCallback cb) { }
    @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
    @Override public int getTaskId() { return -1; }
    @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { }
    @Override public void setTaskId(int taskId) { }
    @Override public boolean isValid() { return !stopped; }
    @Override public void notifyVirtualDisplayCreated(int displayId) { }
}
