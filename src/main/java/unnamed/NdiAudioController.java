package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.galririx.ndiaudio.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

public final class NdiAudioController
        implements EventChannel.StreamHandler {

    public final Activity activity;
    public final Handler mainHandler;
    /**
     * These fields are typed Object and cast at each use. A cast throws ClassCastException if the
     * field holds a different type than the one last stored.
     */
    public Object eventSink;
    /**
     * NsdStartCallback compares this counter with its expectedId, and release() increments it.
     */
    public int rotationState;
    public Object channelLazy;
    public Object executor;
    public Object networkCallbackHolder;
    public Object displayListener;
    public Object orientationListener;

    public NdiAudioController(MainActivity activity, BinaryMessenger messenger) {
        messenger.getClass();
        this.activity = activity;
        eventSink = new MethodChannel(messenger, "com.example.ndiaudio/native", 1);
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        LazyFactory lazy = new LazyFactory(9, this);
        channelLazy = new LazyHolder(lazy);
        MethodChannel channel = (MethodChannel) eventSink;
        NdiMethodHandler fn = new NdiMethodHandler(18, this);
        channel.setMethodCallHandler(fn);
        // The listener is static, so it replaces whatever listener an earlier controller set.
        MediaSessionHolder.listener = new IntCallback(6, this);
    }

    public NdiAudioController(Activity activity) {
        activity.getClass();
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
        networkCallbackHolder = new ActionRunnable(11, this);
        rotationState = -1;
        displayListener = new DisplayChangeListener(0, this);
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Returns the saved "chosenPackage" when it is not empty. Otherwise it picks another app's
     * session and returns "" if there is none. It never returns null.
     */
    public static String getChosenPackage(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("ndi_native", 0);
        String saved = prefs.getString("chosenPackage", "");
        if (saved == null) saved = "";
        if (saved.length() == 0) {
            List active = MediaSessionHelper.getOtherActiveControllers(context);
            Iterable sessions = active;
            Object packageName = null;
            Iterator iterator = sessions.iterator();

            // Prefer a session that is currently playing (state 3), else the first one.
            MediaController controller;
            while (true) {
                if (!iterator.hasNext()) {
                    controller = null;
                    break;
                }

                Object playing = iterator.next();
                controller = (MediaController) playing;
                PlaybackState state = controller.getPlaybackState();
                if (state != null && state.getState() == 3) {
                    break;
                }
            }

            if (controller == null) {
                List fallback = active;
                controller = (MediaController) (fallback.isEmpty() ? null : fallback.get(0));
            }

            MediaController chosen = controller;
            if (chosen != null) {
                packageName = chosen.getPackageName();
            }

            return ((String) packageName) == null ? "" : (String) packageName;
        }

        return saved;
    }

    @Override public final void onListen(EventChannel.EventSink sink) { eventSink = sink; }

    @Override public final void onCancel() { eventSink = null; }

    /**
     * From API 30 the activity's own display is used. If that is null, or on older APIs, the
     * window service's default display is used.
     */
    public final Display getDisplay() {
        if (Build.VERSION.SDK_INT >= 30) {
            Activity activity = this.activity;
            Display display = activity.getDisplay();
            if (display != null) return display;
        }
        Object windowService = this.activity.getSystemService("window");
        windowService.getClass();
        Display defaultDisplay = ((WindowManager) windowService).getDefaultDisplay();
        defaultDisplay.getClass();
        return defaultDisplay;
    }

    /**
     * Maps rotations 0 to 3 to orientations. Any other value falls back to PORTRAIT_UP.
     */
    public DeviceOrientation currentRotation() {
        int rotation = this.getDisplay().getRotation();
        switch (rotation) {
            case 0:
                return DeviceOrientation.PORTRAIT_UP;
            case 1:
                return DeviceOrientation.LANDSCAPE_LEFT;
            case 2:
                return DeviceOrientation.PORTRAIT_DOWN;
            case 3:
                return DeviceOrientation.LANDSCAPE_RIGHT;
            default:
                return DeviceOrientation.PORTRAIT_UP;
        }
    }

    /**
     * Forwards the raw rotation first. It posts a notification only when the orientation differs
     * from the one stored in executor, so repeated calls with no change post nothing.
     */
    public final void updateRotation() {
        IntCallback rotationCallback = (IntCallback) this.channelLazy;
        if (rotationCallback != null) {
            rotationCallback.accept(this.getDisplay().getRotation());
        }

        DeviceOrientation currentRotationValue = this.currentRotation();
        if (currentRotationValue != (DeviceOrientation) this.executor) {
            this.executor = currentRotationValue;
            Handler mainHandler = this.mainHandler;
            OrientationNotifier mediaProjectionManager = new OrientationNotifier(this, currentRotationValue, 0);
            mainHandler.post(mediaProjectionManager);
        }

    }

    /**
     * Clearing channelLazy stops updateRotation from forwarding rotations. A missing display
     * service throws NullPointerException.
     */
    public void stopOrientationTracking() {
        OrientationEventListener orientationListener = (OrientationWatcher) this.orientationListener;
        if (orientationListener != null) {
            orientationListener.disable();
        }

        Object displayManager = this.activity.getSystemService("display");
        displayManager.getClass();
        ((DisplayManager) displayManager).unregisterDisplayListener((DisplayChangeListener) this.displayListener);
        ActionRunnable networkCallbackHolder = (ActionRunnable) this.networkCallbackHolder;
        this.mainHandler.removeCallbacks(networkCallbackHolder);
        this.channelLazy = null;
    }

    /**
     * Incrementing first makes any permission answer still in flight stale, so that answer cannot
     * start discovery after this release. Teardown is posted to the discovery handler before the
     * field is cleared.
     */
    public void release() {
        ((NdiAudioController) this).rotationState++;
        DiscoveryState discoveryState = (DiscoveryState) ((NdiAudioController) this).networkCallbackHolder;

        if (discoveryState != null) {
            Handler dummy = discoveryState.handler;
            dummy.post(new ActionRunnable(23, discoveryState));
        }

        ((NdiAudioController) this).networkCallbackHolder = null;

        LazyHolder channelLazy = (LazyHolder) ((NdiAudioController) this).channelLazy;
        WifiManager.MulticastLock binder = (WifiManager.MulticastLock) channelLazy.getValue();
        binder.release();
    }

    // Failures while unregistering are ignored.
    public void unregisterNetworkCallback() {
        NetworkWatcher watcher = (NetworkWatcher) this.displayListener;
        if (watcher != null) {
            ((NdiAudioController) this).displayListener = null;

            try {
                MainActivity host = (MainActivity) this.activity;
                ConnectivityManager manager = host.getSystemService(ConnectivityManager.class);
                if (manager != null) {
                    manager.unregisterNetworkCallback(watcher);
                }
            } catch (Throwable ignored) {
            }

        }
    }
}
