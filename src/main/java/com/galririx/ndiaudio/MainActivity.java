/*
 * Hosts the Flutter UI and runs the Android steps a stream start needs. Permission requests go one
 * at a time through a queue, then screen-capture consent is asked for. Once consent is granted and
 * the activity is back on top, the consent data is passed to NdiStreamingService as a foreground
 * service. Pending Flutter results for the stream and battery calls are held in fields, answered,
 * then cleared. Callers waiting on the local-network permission or the Wi-Fi SSID are parked in
 * lists and drained when the matching permission result arrives. The NdiAudioController built
 * during engine setup is torn down in onDestroy.
 */
package com.galririx.ndiaudio;

import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityHelper;
import unnamed.ActivityRunnable;
import unnamed.BooleanHolder;
import unnamed.Failure;
import unnamed.KeyHelper;
import unnamed.KeyValue;
import unnamed.LocalNetworkCallback;
import unnamed.MediaSessionHolder;
import unnamed.NdiAudioController;
import unnamed.NdiStateStore;
import unnamed.NetworkTimeoutTask;
import unnamed.ObjectHolder;
import unnamed.ResultUtils;
import unnamed.UnaryFunction;
import unnamed.VoidResult;

public final class MainActivity extends FlutterFragmentActivity {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Consent data from the capture screen; set on an OK result and nulled when the activity next
     * becomes top-resumed, so it reaches the service at most once.
     */
    public Intent pendingProjectionIntent;
    public int pendingResultCode;
    /**
     * Waits on request code 3 and is always answered with null, whatever the outcome.
     */
    public MethodChannel.Result pendingBatteryResult;
    /**
     * Answered and cleared by finishStreamRequest, or directly by the service-start failure path.
     */
    public MethodChannel.Result pendingStreamResult;
    public NdiAudioController streamController;
    public boolean locationPermissionRequested;
    /**
     * Entries are KeyValue(permission array, request code), taken oldest first by
     * requestNextPermission.
     */
    public final ArrayDeque permissionQueue = new ArrayDeque();
    /**
     * Code of the permission dialog now open, or null; while set, no other request is started.
     */
    public Integer pendingPermissionRequestCode;
    /**
     * Wall-clock time consent was requested; stored later with the end time as consentSinceMs and
     * consentUntilMs.
     */
    public long consentStartMs;

    /**
     * Each waiting caller gets the granted flag when request code 4 returns.
     */
    public final ArrayList localNetworkCallbacks = new ArrayList();
    /**
     * Each waiting caller is run through queryWifiSsid again when request code 5 returns.
     */
    public final ArrayList wifiSsidCallbacks = new ArrayList();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 1500 ms after consent is granted; removed when the activity becomes top-resumed or is
     * destroyed.
     */
    public final ActivityRunnable delayedStartTask = new ActivityRunnable(this, 1);

    /**
     * The "<unknown ssid>" placeholder and empty results give null, and one pair of surrounding
     * double quotes is stripped. For example "\"Studio\"" gives Studio, while "\"\"" strips to an
     * empty string and so returns null.
     */
    public static String cleanSsid(String ssid) {
        if (ssid != null) {
            if (ssid.equals("<unknown ssid>")) {
                ssid = null;
            }
            if (ssid != null) {
                if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                if (ssid.length() != 0) {
                    return ssid;
                }
            }
        }

        return null;
    }

    /**
     * Starts at most one system dialog: returns while one is outstanding, otherwise takes the
     * oldest entry and records its code so onRequestPermissionsResult can recognise the answer and
     * free the slot.
     */
    public final void requestNextPermission() {
        KeyValue statusEntry;
        if (pendingPermissionRequestCode != null) {
            return;
        }
        if (this.permissionQueue.isEmpty()) {
            statusEntry = null;
        } else {
            statusEntry = (KeyValue) this.permissionQueue.removeFirst();
        }
        if (statusEntry == null) {
            return;
        }
        String[] permissions = (String[]) statusEntry.key;
        int requestCode = ((Number) statusEntry.value).intValue();
        this.pendingPermissionRequestCode = requestCode;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Clears the previous consent data and both stored package names and stamps the start time,
     * then opens the consent screen with request code 2; the answer arrives in onActivityResult.
     */
    public final void requestScreenCapture() {
        pendingProjectionIntent = null;
        consentStartMs = System.currentTimeMillis();
        getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE).edit().putString("chosenPackage", "").apply();
        getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE).edit().putString("captureOnlyPackage", "").apply();
        MediaProjectionManager projectionManager = getSystemService(MediaProjectionManager.class);
        Object result;
        try {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 2);
            result = VoidResult.INSTANCE;
        } catch (Throwable th) {
            result = new Failure(th);
        }

        // If the consent screen can't be launched, the pending stream result gets false.
        if (ResultUtils.exceptionOrNull(result) != null) {
            finishStreamRequest(false);
        }
    }

    /**
     * Clearing the callback after answering keeps a later call from answering it twice; only a
     * failure writes the stopped state.
     */
    public final void finishStreamRequest(boolean ok) {
        MethodChannel.Result callback = pendingStreamResult;
        if (callback != null) {
            callback.success(Boolean.valueOf(ok));
        }
        pendingStreamResult = null;
        if (!ok) {
            NdiStateStore.writeSimpleState(this, "stopped", null, 124);
        }
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Throws NullPointerException at once on a null engine.
        flutterEngine.getClass();
        FlutterFragment flutterFragment = this.flutterFragment;
        if (flutterFragment == null) {
            flutterFragment = (FlutterFragment) getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        }
        // Registers the generated plugins only when the fragment's engine is not one the host handed
        // in, so nothing is registered twice.
        if (flutterFragment == null || !flutterFragment.delegate.isFlutterEngineFromHost) {
            GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
        }
        // From Q on, the helper runs only while no stream is active; below Q it always runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!NdiStreamingService.isStreaming) {
                ActivityHelper.prepare(this);
            }
        } else {
            ActivityHelper.prepare(this);
        }
        BinaryMessenger messenger = flutterEngine.dartExecutor.binaryMessenger;
        streamController = new NdiAudioController(this, Objects.requireNonNull(messenger));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 3 answers the battery result. Code 2 fails the stream request on cancel or missing
        // data; otherwise it keeps the data, writes the starting state and reschedules the delayed
        // task. Removing it first leaves only one posting queued.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 2) {
            if (requestCode == 3) {
                MethodChannel.Result callback = pendingBatteryResult;
                if (callback != null) {
                    callback.success(null);
                }
                pendingBatteryResult = null;
            }
        } else if (resultCode != RESULT_OK || intent == null) {
            finishStreamRequest(false);
        } else {
            pendingProjectionIntent = intent;
            pendingResultCode = resultCode;
            NdiStateStore.writeSimpleState(this, "starting", null, 124);
            mainHandler.removeCallbacks(delayedStartTask);
            mainHandler.postDelayed(delayedStartTask, 1500L);
        }
    }

    @Override
    public final void onDestroy() {
        // Removed first so the task cannot run after destruction; the controller's handler,
        // network callback, resources and executor are then released before the reference is
        // dropped.
        mainHandler.removeCallbacks(this.delayedStartTask);
        NdiAudioController controller = streamController;
        if (controller != null) {
            ((MethodChannel) controller.eventSink).setMethodCallHandler(null);
            // The volume listener goes with the controller it tells.
            MediaSessionHolder.listener = null;
            controller.unregisterNetworkCallback();
            controller.release();
            ((ExecutorService) controller.executor).shutdown();
        }
        streamController = null;
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        keyEvent.getClass();
        // KeyHelper sees each key first (true for down, false for up); only keys it doesn't
        // consume reach the default handling.
        if (KeyHelper.handleKey(this, keyCode, true)) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        keyEvent.getClass();
        if (KeyHelper.handleKey(this, keyCode, false)) {
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissions.getClass();
        grantResults.getClass();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Integer pendingCode = this.pendingPermissionRequestCode;
        if (pendingCode != null) {
            // Only the answer to the outstanding request frees the slot; the follow-up runnable is
            // posted, so it runs after this callback returns.
            if (requestCode == pendingCode.intValue()) {
                this.pendingPermissionRequestCode = null;
                this.mainHandler.post(new ActivityRunnable(this, 0));
            }
        }
        if (requestCode == 4) {
            // The flag comes from a fresh permission check, not from grantResults.
            boolean granted = checkSelfPermission("android.permission.ACCESS_LOCAL_NETWORK") == PackageManager.PERMISSION_GRANTED;
            ArrayList localNetworkCallbacks = this.localNetworkCallbacks;
            // Copying and clearing before invoking means a callback that waits again lands in an
            // empty list and, being first, triggers a new request, while the loop walks a list
            // nobody modifies.
            Iterable callbacks = new ArrayList(localNetworkCallbacks);
            localNetworkCallbacks.clear();

            for (Object callback : callbacks) {
                UnaryFunction replyCallback = (UnaryFunction) callback;
                replyCallback.invoke(Boolean.valueOf(granted));
            }
        } else if (requestCode == 5) {
            ArrayList wifiSsidCallbacks = this.wifiSsidCallbacks;
            Iterable callbacks = new ArrayList(wifiSsidCallbacks);
            wifiSsidCallbacks.clear();

            for (Object callback : callbacks) {
                // If location is still denied, queryWifiSsid replies null to each caller.
                queryWifiSsid((UnaryFunction) callback);
            }
        } else if (requestCode == 1) {
            // When RECORD_AUDIO was not part of the request, capture goes ahead. When it was, it
            // must be granted.
            int index = Arrays.asList(permissions).indexOf("android.permission.RECORD_AUDIO");
            if (index < 0) {
                requestScreenCapture();
            } else {
                // For permissions [POST_NOTIFICATIONS, RECORD_AUDIO] with results [-1, 0], index
                // is 1 and 0 (granted) lets capture proceed. A results array too short for the
                // index, as when the dialog is dismissed, counts as denial.
                Integer grantResult = (index < grantResults.length) ? Integer.valueOf(grantResults[index]) : null;
                if (grantResult != null && grantResult.intValue() == PackageManager.PERMISSION_GRANTED) {
                    requestScreenCapture();
                } else {
                    finishStreamRequest(false);
                }
            }
        }
    }

    @Override
    public final void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Becoming top-resumed is where granted consent is acted on. The pending intent is nulled
        // before use, so a repeated callback cannot start the service twice.
        if (isTopResumedActivity) {
            this.mainHandler.removeCallbacks(this.delayedStartTask);
            getSystemService(NotificationManager.class).cancel(3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.pendingProjectionIntent != null) {
                Intent intent = this.pendingProjectionIntent;
                this.pendingProjectionIntent = null;

                long sinceMs = this.consentStartMs;
                long untilMs = System.currentTimeMillis();
                // The consent window, from the request until now, is written to the ndi_native
                // preferences.
                getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE).edit()
                        .putLong("consentSinceMs", sinceMs).putLong("consentUntilMs", untilMs).apply();

                String capturePackage = NdiStateStore.resolveChosenPackage(this);
                // An empty chosen package leaves the blank value written by requestScreenCapture.
                if (capturePackage.length() != 0) {
                    getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE).edit().putString("captureOnlyPackage", capturePackage).apply();
                }

                int resultCode = this.pendingResultCode;
                // The START action carries the consent result code and data to the service.
                Intent serviceIntent = new Intent(this, NdiStreamingService.class).setAction("com.galririx.ndiaudio.START")
                        .putExtra("resultCode", resultCode).putExtra("resultData", intent);

                try {
                    startForegroundService(serviceIntent);
                } catch (RuntimeException e) {
                    Log.e("NDI", "service dello stream non avviato", e);
                    MethodChannel.Result callback = this.pendingStreamResult;
                    if (callback != null) {
                        callback.success(Boolean.FALSE);
                    }

                    this.pendingStreamResult = null;
                    NdiStateStore.writeSimpleState(this, "error", NdiStateStore.startErrorMessage(this, e), 120);
                    return;
                }
                // Success completes the pending stream result with true.
                finishStreamRequest(true);
            }
        }
    }

    /**
     * If another dialog is open, the new entry waits its turn in the queue.
     */
    public final void enqueuePermissionRequest(int requestCode, String[] permissions) {
        KeyValue entry = new KeyValue(permissions, Integer.valueOf(requestCode));
        this.permissionQueue.addLast(entry);
        requestNextPermission();
    }

    /**
     * Replies with an SSID or null; without fine location it replies null at once. Below S the
     * WifiManager connection info is cleaned and returned synchronously.
     */
    public final void queryWifiSsid(UnaryFunction replyCallback) {
        int permission = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            replyCallback.invoke(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From S on, a LocalNetworkCallback is registered for Wi-Fi networks and a
            // NetworkTimeoutTask is posted 1000 ms later; both share the handler, finished flag,
            // reply callback and callback holder.
            ConnectivityManager service = getSystemService(ConnectivityManager.class);
            if (service == null) {
                replyCallback.invoke(null);
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            BooleanHolder finished = new BooleanHolder();
            // The holder exists before the callback is built and is passed into it, so the
            // callback and the timeout task can both reach the registered instance.
            ObjectHolder callbackHolder = new ObjectHolder();
            callbackHolder.value = new LocalNetworkCallback(this, handler, finished, replyCallback, service, callbackHolder);
            // Wi-Fi transport, without requiring the internet capability
            NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            Object result;
            try {
                Object networkCallback = callbackHolder.value;
                if (networkCallback == null) {
                    throw new IllegalStateException("callback not initialized");
                }
                service.registerNetworkCallback(request, (ConnectivityManager.NetworkCallback) networkCallback);
                result = VoidResult.INSTANCE;
            } catch (Throwable th) {
                result = new Failure(th);
            }
            // If registration throws, the reply is null and no timeout is posted.
            if (result instanceof Failure) {
                replyCallback.invoke(null);
                return;
            }
            handler.postDelayed(new NetworkTimeoutTask(handler, finished, this, replyCallback, service, callbackHolder, 1), 1000L);
        } else {
            WifiManager wifiManager = getApplicationContext().getSystemService(WifiManager.class);
            String ssid = null;
            if (wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    ssid = connectionInfo.getSSID();
                }
            }
            replyCallback.invoke(cleanSsid(ssid));
        }
    }

    /**
     * On API level 37 and above without ACCESS_LOCAL_NETWORK, the caller waits for request code 4;
     * otherwise it is told true at once.
     */
    public final void runWithLocalNetworkAccess(UnaryFunction localNetworkCallback) {
        if (Build.VERSION.SDK_INT >= 37 && checkSelfPermission("android.permission.ACCESS_LOCAL_NETWORK") != PackageManager.PERMISSION_GRANTED) {
            this.localNetworkCallbacks.add(localNetworkCallback);
            // only the first waiting caller triggers the permission request
            if (this.localNetworkCallbacks.size() == 1) {
                enqueuePermissionRequest(4, new String[]{"android.permission.ACCESS_LOCAL_NETWORK"});
            }
        } else {
            localNetworkCallback.invoke(Boolean.TRUE);
        }
    }
}
