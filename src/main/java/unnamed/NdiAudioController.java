/*
 * Bridges the Flutter side to native display orientation, media session and local network
 * discovery features. One constructor wires a MethodChannel, a single-thread executor and a lazily
 * built multicast lock; the other sets up a display-change listener and a main-thread runnable for
 * orientation tracking. The Object-typed fields hold different types on different paths and each
 * method casts on read, so a method only works after a path stored the type it expects.
 * mdnsGeneration counts releases so late discovery answers can be recognised as stale.
 */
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
import android.view.Surface;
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
     * Holds the MethodChannel during construction, then the EventSink set by onListen, or null
     * after onCancel.
     */
    public Object eventSink;
    /**
     * release bumps this, and an NsdStartCallback whose expectedId no longer matches treats its
     * permission answer as stale.
     */
    public int mdnsGeneration;
    /**
     * The first constructor stores a LazyHolder whose value is the multicast lock used by release
     * and NsdStartCallback; updateRotation reads this field as an IntCallback and
     * stopOrientationTracking sets it to null.
     */
    public Object channelLazy;
    /**
     * Holds the single-thread executor from the first constructor, and after updateRotation the
     * last orientation it reported.
     */
    public Object executor;
    /**
     * An ActionRunnable from the second constructor, removed from the main handler by
     * stopOrientationTracking; NsdStartCallback stores a DiscoveryState here, which release reads
     * and clears.
     */
    public Object networkCallbackHolder;
    /**
     * A DisplayChangeListener from the second constructor, unregistered by
     * stopOrientationTracking; unregisterNetworkCallback reads this field as a NetworkWatcher.
     */
    public Object displayListener;
    /**
     * Read by stopOrientationTracking as an OrientationWatcher and disabled there when non-null.
     */
    public Object orientationListener;

    public NdiAudioController(MainActivity activity, BinaryMessenger messenger) {
        messenger.getClass();
        this.activity = activity;
        // eventSink briefly holds the channel so its method handler can be set below; onListen
        // later overwrites it.
        eventSink = new MethodChannel(messenger, "com.example.ndiaudio/native", 1);
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        channelLazy = new LazyHolder(new LazyFactory(9, this));
        MethodChannel channel = (MethodChannel) eventSink;
        channel.setMethodCallHandler(new NdiMethodHandler(18, this));
        // listener is static, so constructing another controller replaces the callback set by an
        // earlier one.
        MediaSessionHolder.listener = new IntCallback(6, this);
    }

    public NdiAudioController(Activity activity) {
        activity.getClass();
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
        networkCallbackHolder = new ActionRunnable(11, this);
        // Starts at -1, while the first constructor leaves it at 0; each release moves it on by
        // one.
        mdnsGeneration = -1;
        displayListener = new DisplayChangeListener(0, this);
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Returns the non-empty chosenPackage saved in the private ndi_native preferences, else the
     * package of a live session of another app, else an empty string.
     */
    public static String getChosenPackage(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
        String saved = prefs.getString("chosenPackage", "");
        // A null stored value is treated like a missing one.
        if (saved == null) saved = "";
        if (saved.length() == 0) {
            List active = MediaSessionHelper.getOtherActiveControllers(context);
            String packageName = null;
            Iterator iterator = active.iterator();

            // Prefer a session that is currently playing, else the first one.
            MediaController controller;
            while (true) {
                if (!iterator.hasNext()) {
                    controller = null;
                    break;
                }

                controller = (MediaController) iterator.next();
                PlaybackState state = controller.getPlaybackState();
                if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
                    break;
                }
            }

            // With no playing session the first one is used, e.g. [paused A, playing B] picks B
            // but [paused A, paused B] picks A; an empty list gives an empty string.
            if (controller == null) {
                controller = (MediaController) (active.isEmpty() ? null : active.get(0));
            }

            if (controller != null) {
                packageName = controller.getPackageName();
            }

            return packageName == null ? "" : packageName;
        }

        return saved;
    }

    @Override public final void onListen(EventChannel.EventSink sink) { eventSink = sink; }

    @Override public final void onCancel() { eventSink = null; }

    /**
     * From Android R uses the activity's own display; before that, or when it returns null, falls
     * back to the window manager's default display.
     */
    public final Display getDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display display = this.activity.getDisplay();
            if (display != null) return display;
        }
        Object windowService = this.activity.getSystemService("window");
        windowService.getClass();
        Display defaultDisplay = ((WindowManager) windowService).getDefaultDisplay();
        defaultDisplay.getClass();
        return defaultDisplay;
    }

    /**
     * Maps Surface rotation 0, 90, 180 and 270 to portrait up, landscape left, portrait down and
     * landscape right; any other value also gives portrait up.
     */
    public DeviceOrientation currentRotation() {
        int rotation = this.getDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return DeviceOrientation.PORTRAIT_UP;
            case Surface.ROTATION_90:
                return DeviceOrientation.LANDSCAPE_LEFT;
            case Surface.ROTATION_180:
                return DeviceOrientation.PORTRAIT_DOWN;
            case Surface.ROTATION_270:
                return DeviceOrientation.LANDSCAPE_RIGHT;
            default:
                return DeviceOrientation.PORTRAIT_UP;
        }
    }

    /**
     * Forwards the raw rotation to the callback in channelLazy when set, then posts an
     * OrientationNotifier on the main thread only when the mapped orientation differs from the one
     * kept in executor.
     */
    public final void updateRotation() {
        IntCallback rotationCallback = (IntCallback) this.channelLazy;
        if (rotationCallback != null) {
            rotationCallback.accept(this.getDisplay().getRotation());
        }

        DeviceOrientation currentRotationValue = this.currentRotation();
        // With null or the executor still stored there, the first call always notifies; later
        // calls with an unchanged orientation post nothing.
        if (currentRotationValue != (DeviceOrientation) this.executor) {
            this.executor = currentRotationValue;
            this.mainHandler.post(new OrientationNotifier(this, currentRotationValue, 0));
        }

    }

    /**
     * Stops orientation tracking and clears channelLazy, so a later updateRotation no longer
     * forwards raw rotations.
     */
    public void stopOrientationTracking() {
        OrientationEventListener orientationListener = (OrientationWatcher) this.orientationListener;
        if (orientationListener != null) {
            orientationListener.disable();
        }

        Object displayManager = this.activity.getSystemService("display");
        displayManager.getClass();
        ((DisplayManager) displayManager).unregisterDisplayListener((DisplayChangeListener) this.displayListener);
        // Drops any still-pending post of this runnable so it cannot run after tracking stops.
        this.mainHandler.removeCallbacks((ActionRunnable) this.networkCallbackHolder);
        this.channelLazy = null;
    }

    public void release() {
        // Incremented first, so permission answers still pending for the old generation reply null
        // instead of starting discovery.
        this.mdnsGeneration++;
        DiscoveryState discoveryState = (DiscoveryState) this.networkCallbackHolder;

        if (discoveryState != null) {
            // The ActionRunnable for the discovery state runs on that state's own handler, not the
            // caller's thread.
            discoveryState.handler.post(new ActionRunnable(23, discoveryState));
        }

        this.networkCallbackHolder = null;

        LazyHolder channelLazy = (LazyHolder) this.channelLazy;
        // getValue builds the lock on first use, so release works even if discovery never started.
        WifiManager.MulticastLock multicastLock = (WifiManager.MulticastLock) channelLazy.getValue();
        multicastLock.release();
    }

    // Failures while unregistering are ignored.
    public void unregisterNetworkCallback() {
        NetworkWatcher watcher = (NetworkWatcher) this.displayListener;
        if (watcher != null) {
            // Cleared before unregistering, so a second call does nothing even if the unregister
            // below failed.
            this.displayListener = null;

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
