/*
 * Runs audio streaming as a started foreground service driven by intent actions. START turns the
 * consent extras into a media projection, creates the native sender and starts a capture thread
 * that feeds it through a native pump. RECONFIGURE rereads the stored settings and either swaps a
 * new AudioRecord into the running capture or rebuilds the capture, and also the sender when its
 * settings changed. STOP and task removal tear everything down through stopWithStatus and
 * stopStreaming, which reset the fields that startStreaming fills. State goes out through
 * NdiStateStore, the notification and a status runnable posted on the main-thread handler, and
 * settings and texts are read from the "ndi_native" preferences.
 */
package com.galririx.ndiaudio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.kdiscovery.R;

import java.util.concurrent.ArrayBlockingQueue;

import unnamed.AddressResolver;
import unnamed.AudioChunk;
import unnamed.CaptureConfig;
import unnamed.CaptureErrorCallback;
import unnamed.CaptureTask;
import unnamed.ConfigComparator;
import unnamed.ErrorReporter;
import unnamed.FrameTimeUtil;
import unnamed.LazyHelperFactory;
import unnamed.LazyHolder;
import unnamed.LiveGain;
import unnamed.LocalOutput;
import unnamed.MediaSessionHolder;
import unnamed.NdiSourceConfig;
import unnamed.NdiStateStore;
import unnamed.NotificationFactory;
import unnamed.NotificationHelper;
import unnamed.ProjectionCallback;
import unnamed.ServiceBinder;
import unnamed.ServiceComponentProvider;
import unnamed.StartServiceTask;
import unnamed.StatusUpdateTask;
import unnamed.StreamNetworkCallback;
import unnamed.TimingState;

/**
 * Its fields are touched from onStartCommand and from runnables and callbacks posted on
 * mainHandler, so they all run on the main thread.
 */
public final class NdiStreamingService extends Service {

    /**
     * Static and volatile, so it can be read without the service instance. It is set only at the
     * end of a fully successful startStreaming and cleared first in stopStreaming, which makes a
     * second START a no-op.
     */
    public static volatile boolean isStreaming;

    /**
     * Replaced from stored settings on START and RECONFIGURE and reset in stopStreaming.
     * ConfigComparator.same against the previous value decides whether the sender must be
     * recreated.
     */
    public NdiSourceConfig senderConfig = new NdiSourceConfig();
    /**
     * Default used until startStreaming reads the stored capture settings.
     */
    public CaptureConfig captureConfig = new CaptureConfig(4096, 128, 10, true, true, true, -1);
    /**
     * Set only after getMediaProjection succeeded and the callback was registered. RECONFIGURE
     * does nothing while it is null.
     */
    public MediaProjection mediaProjection;
    /**
     * Assigned only when startAudioCapture succeeds. It is null while stopped and during a capture
     * rebuild.
     */
    public AudioCapture audioCapture;
    /**
     * Released in stopStreaming, which also clears the static MediaSessionHolder.active only when
     * it still points at this holder.
     */
    public MediaSessionHolder mediaSessionHolder;
    /**
     * Its value is used as a ServiceBinder: start(true) when a stream starts and stop() during
     * teardown.
     */
    public final LazyHolder audioFocusHolder =
            new LazyHolder(new ServiceComponentProvider(this, 2));
    /**
     * Its value is used as a PowerManager.WakeLock. It is acquired only when not held and released
     * only when held, so repeated starts and stops never stack acquisitions.
     */
    public final LazyHolder wakeLockHolder =
            new LazyHolder(new ServiceComponentProvider(this, 3));
    /**
     * Status, handover, network and projection callbacks are all posted on this main-looper
     * handler, so they run on the same thread as onStartCommand.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Eseguito 1 s dopo un handover della cattura (vedi onStartCommand).
    public final Runnable handoverRunnable = new StartServiceTask(this, 1);
    /**
     * Reset to -1 whenever the sender is destroyed, together with receiverCount.
     */
    public int lastSourceId = -1;
    /**
     * Shown by updateStreamStatus. It is reset to 0 when the sender is recreated or the stream
     * stops.
     */
    public int receiverCount;

    /**
     * Posted 2 s after each successful start or rebuild, and removed before a rebuild and in
     * stopStreaming so it cannot run after teardown.
     */
    public final Runnable statusUpdateRunnable = new StatusUpdateTask(11, this);

    // Notifica di errore chiudibile, che riapre l'app.
    public final void showErrorNotification(String msg) {
        // Uses notification id 2, which startStreaming cancels so an old error does not outlive a
        // new start.
        NotificationManager nm = getSystemService(NotificationManager.class);
        Notification.Builder builder = NotificationFactory.newBuilder(this);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE);
        // An empty stored title falls back to "NDI". The null check covers a null value stored
        // under the key.
        String title = prefs.getString("text.notifErrorTitle", "");
        if (title == null) {
            title = "";
        }
        builder.setContentTitle(title.isEmpty() ? "NDI" : title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_stat_stream);
        // NEW_TASK is needed to start an activity from a service context. SINGLE_TOP reuses the
        // activity if it is already on top.
        Intent open = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        // Id 2 keeps only the latest error: a new one replaces the previous one.
        nm.notify(2, builder.build());
    }

    // Aggiorna lo stato osservabile con ricevitori e nome sorgente correnti.
    public final void updateStreamStatus() {
        // Reads the source name that createSender stored after the sender reported it.
        String receiverText = formatReceiverText(receiverCount);
        String sourceName = getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE)
                .getString("ndiSourceName", "");
        // The receiver count is passed both as formatted text and as the raw number.
        NdiStateStore.writeState(this, "streaming", receiverText,
                sourceName == null ? "" : sourceName, receiverCount,
                48000,
                2);
    }

    /**
     * Registered on mainHandler in startStreaming and unregistered in stopStreaming. That
     * unregister sits in a try block because a callback that was never registered throws there.
     */
    public final StreamNetworkCallback networkCallback = new StreamNetworkCallback(1, this);
    public final LazyHolder lazyHelper =
            new LazyHolder(new LazyHelperFactory(7));
    /**
     * Its value is used as the ConnectivityManager for network callback registration.
     */
    public final LazyHolder connectivityManagerHolder =
            new LazyHolder(new ServiceComponentProvider(this, 4));
    /**
     * Cleared right before the callback is registered, so a value from the previous stream does
     * not carry over.
     */
    public boolean networkAvailable;

    /**
     * Registered on mainHandler in startStreaming and unregistered in stopStreaming before the
     * projection is stopped.
     */
    public final ProjectionCallback projectionCallback = new ProjectionCallback(this);

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_NOT_STICKY, so the system does not restart the service after
        // killing it. An intent or action that is null is simply ignored.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return START_NOT_STICKY;
        }
        switch (action) {
            case "com.galririx.ndiaudio.START" -> {
                // Both catches are needed. A LinkageError such as UnsatisfiedLinkError is an
                // Error, not an Exception, and it can come from the first native call.
                try {
                    startStreaming(intent);
                } catch (Exception e) {
                    // Avvio rifiutato (a runtime). Mostriamo il motivo nello stato.
                    Log.e("NDI", "avvio dello stream rifiutato", e);
                    stopWithStatus("error",
                            NdiStateStore.startErrorMessage(this, e));
                } catch (LinkageError e) {
                    Log.e("NDI", "runtime NDI non caricato", e);
                    stopWithStatus("error",
                            NdiStateStore.startErrorMessage(this, e));
                }
            }
            // Reuses the projection obtained at START; nothing happens unless a stream is live.
            case "com.galririx.ndiaudio.RECONFIGURE" -> {
                MediaProjection projection = mediaProjection;
                if (isStreaming && projection != null) {
                    NdiSourceConfig oldSender = senderConfig;
                    CaptureConfig oldCapture = captureConfig;
                    // The new configs go into the fields before the comparison, and the old ones
                    // are kept locally for the check and the log. When neither changed, only the
                    // gain below is reapplied.
                    senderConfig = NdiStateStore.readSourceSettings(this);
                    captureConfig = NdiStateStore.readCaptureConfig(this);
                    // Il guadagno si riapplica a ogni riconfigurazione.
                    LiveGain.set(getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE)
                            .getFloat("gain", 1.0F));
                    boolean senderChanged = !ConfigComparator.same(senderConfig, oldSender);
                    if (senderChanged || !ConfigComparator.same(captureConfig, oldCapture)) {
                        Log.i("NDI", "riconfigurazione: sender "
                                + oldSender + " -> " + senderConfig + ", cattura "
                                + oldCapture + " -> " + captureConfig);
                        // Handover: sender invariato e config compatibile → nuovo
                        // AudioRecord senza ricostruire la pipeline.
                        boolean handover = !senderChanged
                                && captureConfig.canHandoverTo(oldCapture);
                        // Becomes true only when a new record was installed into a running
                        // capture. Every other outcome falls through to the rebuild.
                        boolean reconfigured = false;
                        if (handover) {
                            AudioCapture capture = audioCapture;
                            if (capture != null) {
                                CaptureConfig newCapture = captureConfig;
                                // The running capture's own config may differ from oldCapture, so
                                // the handover is checked again against it; on mismatch the error
                                // is reported and, as for a stopped capture, which cannot take a
                                // handover either, reconfigured stays false and the full rebuild
                                // below runs instead.
                                if (!capture.config.canHandoverTo(newCapture)) {
                                    CaptureErrorCallback.report("handover cambia solo il filtro");
                                } else if (capture.running) {
                                    // A null record (creation failed) leaves reconfigured false,
                                    // so the full rebuild runs.
                                    AudioRecord record = capture.createRecord(newCapture);
                                    if (record != null) {
                                        // Publishes the new record with an atomic swap. A record
                                        // that was still pending from an earlier handover is
                                        // stopped and released here, so only the newest one
                                        // remains.
                                        AudioRecord previous = capture.pendingRecord.getAndSet(record);
                                        if (previous != null) {
                                            // stop() can throw when the record never started. The
                                            // error is ignored so release() still runs.
                                            try {
                                                previous.stop();
                                            } catch (Throwable ignored) {
                                            }
                                            previous.release();
                                        }
                                        // Later handover checks compare against this config, so it
                                        // must follow the record that is now pending.
                                        capture.config = newCapture;
                                        // Removing first means a quick series of reconfigurations
                                        // leaves one pending run, 1 s after the last one.
                                        mainHandler.removeCallbacks(handoverRunnable);
                                        mainHandler.postDelayed(handoverRunnable, 1000L);
                                        reconfigured = true;
                                    }
                                }
                            }
                        }
                        if (!reconfigured) {
                            // Ricostruzione della cattura (e del sender, se cambiato).
                            mainHandler.removeCallbacks(statusUpdateRunnable);
                            if (audioCapture != null) {
                                audioCapture.stopCapture();
                            }
                            audioCapture = null;
                            if (!senderChanged) {
                                // Il sender NDI si tiene, si riavvia solo l'audio.
                                if (!startAudioCapture(projection)) {
                                    stopWithStatus("error",
                                            "riavvio cattura audio fallito");
                                    // break leaves the switch. stopWithStatus has already torn the
                                    // stream down and called stopSelf.
                                    break;
                                }
                                updateStreamStatus();
                                mainHandler.postDelayed(statusUpdateRunnable, 2000L);
                                break;
                            }
                            // Nuovo sender → riavvio completo.
                            NdiSender.instance.nativeDestroySender();
                            receiverCount = 0;
                            lastSourceId = -1;
                            if (!createSender()) {
                                stopWithStatus("error",
                                        "ricreazione sender NDI fallita");
                                break;
                            }
                            // The notification is refreshed because the source name may have
                            // changed along with the sender.
                            startForegroundNotification(senderConfig.sourceName);
                            if (!startAudioCapture(projection)) {
                                stopWithStatus("error",
                                        "riavvio cattura audio fallito");
                                break;
                            }
                            updateStreamStatus();
                            mainHandler.postDelayed(statusUpdateRunnable, 2000L);
                        }
                    }
                }
            }
            case "com.galririx.ndiaudio.STOP" -> {
                // Also reached from the Stop action that buildNotification attaches.
                stopWithStatus("stopped", null);
            }
            default -> {
            }
        }
        return START_NOT_STICKY;
    }

    // Togliere l'app dai recenti ferma lo stream.
    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // stopWithStatus ends with stopSelf, so the service also goes away.
        stopWithStatus("stopped", null);
        super.onTaskRemoved(rootIntent);
    }

    // Il servizio è solo avviato, non collegato: il bus di comando è l'intent.
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    // Rilascio pulito e stato "stopped" se lo stream era attivo.
    @Override
    public final void onDestroy() {
        // Read before stopStreaming clears it. "stopped" is written only if a stream was live, so
        // an "error" state written by stopWithStatus, whose stopSelf leads here, is not
        // overwritten.
        boolean wasStreaming = isStreaming;
        stopStreaming();
        if (wasStreaming) {
            NdiStateStore.writeSimpleState(this, "stopped", null, 124);
        }
        super.onDestroy();
    }

    // Porta il servizio in foreground e avvia sender + cattura audio usando il
    // consenso MediaProjection dall'intent.
    public final void startStreaming(Intent intent) {
        // A START that arrives while streaming keeps the current projection and sender.
        if (isStreaming) {
            return;
        }
        senderConfig = NdiStateStore.readSourceSettings(this);
        captureConfig = NdiStateStore.readCaptureConfig(this);
        // Written before any step can fail. Each failure below overwrites it with "error" through
        // stopWithStatus.
        NdiStateStore.writeSimpleState(this, "starting", null, 124);
        // The service enters the foreground before getMediaProjection is called, because the
        // platform expects a running foreground service when a projection is obtained.
        startForegroundNotification(senderConfig.sourceName);
        // Rimuove un'eventuale notifica di errore rimasta da un avvio precedente.
        getSystemService(NotificationManager.class).cancel(2);
        ((ServiceBinder) audioFocusHolder.getValue()).start(true);
        // wake lock: tiene la CPU attiva durante lo stream, rilasciato allo stop.
        if (!((PowerManager.WakeLock) wakeLockHolder.getValue()).isHeld()) {
            ((PowerManager.WakeLock) wakeLockHolder.getValue()).acquire();
        }
        // A missing extra defaults to RESULT_CANCELED. The consent data itself is checked for null
        // just below.
        int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
        Intent resultData = intent.getParcelableExtra("resultData");
        if (resultData == null) {
            stopWithStatus("error", "consenso MediaProjection mancante");
            return;
        }

        MediaProjectionManager manager =
                getSystemService(MediaProjectionManager.class);
        MediaProjection projection;
        try {
            // getMediaProjection can throw or return null. Both cases end the service with an
            // error status.
            projection = manager.getMediaProjection(resultCode, resultData);
        } catch (Exception e) {
            stopWithStatus("error", "getMediaProjection fallita: "
                    + e.getMessage());
            return;
        }
        if (projection == null) {
            stopWithStatus("error", "MediaProjection non disponibile");
            return;
        }
        // The callback is registered before the field is set, so teardown always unregisters a
        // callback it registered.
        projection.registerCallback(projectionCallback, mainHandler);
        mediaProjection = projection;

        // Caricamento runtime + inizializzazione SDK NDI.
        if (!NdiSender.instance.nativeInitialize()) {
            stopWithStatus("error", "init SDK NDI fallita");
            return;
        }
        if (!createSender()) {
            stopWithStatus("error", "creazione sender NDI fallita");
            return;
        }

        // Muting defaults to true when the preference was never saved.
        boolean muted = getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE)
                .getBoolean("mutePhone", true);
        // la cattura dei tasti del volume e il silenziamento dell'altoparlante
        // sono opzionali: un guasto qui non deve impedire al broadcast di partire.
        ServiceComponentProvider volumeSessionProvider =
                new ServiceComponentProvider(this, 1);
        try {
            volumeSessionProvider.provide();
        } catch (Exception e) {
            Log.w("NDI", "tasti del volume non agganciati al volume NDI: " + e);
        }
        try {
            // LocalOutput.restore in stopStreaming undoes this mute.
            if (muted && !LocalOutput.mute(this)) {
                Log.w("NDI", "speaker del telefono non silenziato");
            }
        } catch (Exception e) {
            Log.w("NDI", "speaker del telefono non silenziato: " + e);
        }

        // If capture fails after the sender was created, stopWithStatus destroys the sender and
        // stops the projection.
        if (!startAudioCapture(projection)) {
            stopWithStatus("error", "avvio cattura audio fallito");
            return;
        }

        // Set only after every step above succeeded.
        isStreaming = true;
        networkAvailable = false;
        // A request with several transport types matches a network that has any of them, here
        // Wi-Fi or Ethernet.
        NetworkRequest req = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build();
        ((ConnectivityManager) connectivityManagerHolder.getValue()).registerNetworkCallback(
                req, networkCallback, mainHandler);
        updateStreamStatus();
        // The first status is written at once, and the runnable takes over 2 s later.
        mainHandler.postDelayed(statusUpdateRunnable, 2000L);
    }

    /**
     * Each release step checks for null or held state, or swallows Throwable. This lets teardown
     * run after a start that failed midway and again from onDestroy after stopWithStatus.
     */
    public final void stopStreaming() {
        // The flag is cleared first, so readers of isStreaming stop treating the stream as live
        // before its parts are released.
        isStreaming = false;
        mainHandler.removeCallbacks(statusUpdateRunnable);
        mainHandler.removeCallbacks(handoverRunnable);
        try {
            ((ConnectivityManager) connectivityManagerHolder.getValue()).unregisterNetworkCallback(networkCallback);
        } catch (Throwable ignored) {
        }
        receiverCount = 0;
        lastSourceId = -1;

        // The capture stops before the sender is destroyed below.
        if (audioCapture != null) {
            audioCapture.stopCapture();
        }
        audioCapture = null;
        MediaSessionHolder holder = mediaSessionHolder;
        if (holder != null) {
            // The static active holder is cleared only when it is this holder, so a different
            // holder set elsewhere is kept.
            if (MediaSessionHolder.active == holder) {
                MediaSessionHolder.active = null;
            }
            MediaSession session = holder.session;
            if (session != null) {
                session.setActive(false);
                session.release();
            }
            holder.session = null;
        }
        mediaSessionHolder = null;
        // Undoes the speaker muting done in startStreaming.
        LocalOutput.restore(this);
        try {
            // Caught as Throwable, so a native failure, including a linkage error, does not block
            // the rest of teardown.
            NdiSender.instance.nativeDestroySender();
        } catch (Throwable ignored) {
        }
        // Resets to defaults, so no stale sender settings remain after a stop.
        senderConfig = new NdiSourceConfig();

        // The callback is unregistered before stop(), so stopping the projection here does not
        // call back into the service during teardown.
        MediaProjection projection = mediaProjection;
        if (projection != null) {
            try {
                projection.unregisterCallback(projectionCallback);
            } catch (Throwable ignored) {
            }
            try {
                projection.stop();
            } catch (Throwable ignored) {
            }
        }
        mediaProjection = null;

        ((ServiceBinder) audioFocusHolder.getValue()).stop();

        // rilascia il wake lock preso a startStreaming (solo se tenuto).
        if (((PowerManager.WakeLock) wakeLockHolder.getValue()).isHeld()) {
            ((PowerManager.WakeLock) wakeLockHolder.getValue()).release();
        }
    }

    // Crea il sender NDI, salva il nome sorgente effettivo e applica il guadagno.
    public final boolean createSender() {
        // Uses the current senderConfig, so callers must set it before calling, as START and
        // RECONFIGURE do.
        NdiSender sender = NdiSender.instance;
        NdiSourceConfig config = senderConfig;
        boolean created = sender.nativeCreateSender(config.sourceName,
                48000, 2,
                config.syncClock, config.groups, AddressResolver.resolve(this));
        if (!created) {
            return false;
        }
        // Nome sorgente effettivo restituito dall'SDK, salvato nelle preferenze.
        String srcName = sender.nativeGetSourceName();
        // Only a non-empty name is stored; otherwise the previously stored name stays.
        if (srcName != null && !srcName.isEmpty()) {
            getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE).edit()
                    .putString("ndiSourceName", srcName).apply();
        }
        // Each attached device that maps this source is told, off the main thread, to connect it again.
        SharedPreferences shared = getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE);
        // One thread is started per host in attachedHosts. With no stored set, the empty default
        // starts none.
        for (String host : shared.getStringSet("attachedHosts", java.util.Collections.emptySet())) {
            // apply() has already updated the in-memory preferences, so this read sees the name
            // stored just above.
            new Thread(new unnamed.RunnableDispatcher(host, 1, shared.getString("ndiSourceName", "")), "ndi-device-map").start();
        }
        // Gain is set after each sender creation, matching what RECONFIGURE does.
        LiveGain.set(getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE)
                .getFloat("gain", 1.0F));
        sender.nativeBoostSenderThreads();
        return true;
    }

    // Avvia la cattura audio verso il sender esistente. False se l'AudioRecord
    // o il pump nativo non partono.
    public final boolean startAudioCapture(MediaProjection projection) {
        // The capture takes the current captureConfig and the sender's syncClock, so senderConfig
        // must already be current.
        AudioCapture capture = new AudioCapture(projection, captureConfig,
                new CaptureErrorCallback(28), new ErrorReporter(7, this),
                senderConfig.syncClock);
        // The pipeline is built only for a capture that is not already running.
        if (!capture.running) {
            AudioRecord record = capture.createRecord(capture.config);
            if (record == null) {
                return false;
            }
            int chunkFrames = capture.config.chunkFrames;
            int chunkCount = capture.config.poolChunks;
            // Both queues share one capacity and all chunks start in freeChunks, so the queues
            // never hold more than chunkCount chunks between them.
            ArrayBlockingQueue<AudioChunk> freeChunks = new ArrayBlockingQueue<>(chunkCount);
            ArrayBlockingQueue<AudioChunk> readyChunks = new ArrayBlockingQueue<>(chunkCount);
            for (int i = 0; i < chunkCount; i++) {
                // 4 byte per frame
                freeChunks.add(new AudioChunk(capture.config.chunkFrames * 4));
            }
            long chunkDuration = FrameTimeUtil.chunkDuration(chunkFrames);
            // Prebuffer is capped at half the chunks and raised to at least 1, e.g. 10 chunks with
            // consumerDepth 8 give 5, so maxLatency is 5 chunk durations; with 1 chunk it is 1.
            int prebuffer = Math.min(chunkCount / 2, capture.config.consumerDepth);
            long maxLatency = (prebuffer < 1 ? 1 : prebuffer) * chunkDuration;
            // Pacing gets the latency cap and the chunk duration divided by 1000.
            TimingState pacing = new TimingState(maxLatency, chunkDuration / 1000L);
            // The capture's fields are set before the pump opens, because the pump sender built
            // below holds this capture.
            capture.audioRecord = record;
            capture.stopped.set(false);
            capture.filterChangePending = false;
            capture.running = true;
            TimingState.captureStart = SystemClock.elapsedRealtime();
            AudioCaptureManager.Sender pumpSender =
                    new AudioCaptureManager.Sender(capture, freeChunks, readyChunks, chunkDuration);
            // A handle of 0 means the pump did not open. The running state is rolled back and the
            // record is stopped and released before returning false.
            long pumpHandle = NdiSender.instance.nativePumpOpen(pumpSender, chunkDuration);
            if (pumpHandle == 0L) {
                capture.running = false;
                capture.audioRecord = null;
                try {
                    record.stop();
                } catch (Throwable ignored) {
                }
                record.release();
                return false;
            }
            capture.sender = pumpSender;
            capture.pumpHandle = pumpHandle;
            capture.pumpStallStart = 0L;
            // The task takes the record, both queues and the pacing state, and runs on a dedicated
            // thread at maximum priority.
            CaptureTask task = new CaptureTask(capture, record, freeChunks, readyChunks,
                    pacing, chunkDuration, 0);
            Thread thread = new Thread(task, "ndi-audio-capture");
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            capture.captureThread = thread;
        }
        // Assigned only here, so a failed start leaves audioCapture unchanged.
        audioCapture = capture;
        return true;
    }

    // Notifica foreground col nome sorgente corrente.
    public final void startForegroundNotification(String sourceName) {
        // The channel is created on every call. Creating a channel whose id already exists only
        // updates it.
        NotificationManager nm = getSystemService(NotificationManager.class);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE);
        String channel = prefs.getString("text.notifChannel", "");
        if (channel == null) {
            channel = "";
        }
        nm.createNotificationChannel(
                NotificationFactory.newChannel(
                        channel.isEmpty() ? "NDI" : channel));
        // The source name is shown as the content text, with no subtext.
        NotificationHelper.startForeground(this, buildNotification(sourceName, null));
    }

    // Ferma lo stream, scrive lo stato finale, esce dal foreground e termina
    // il servizio; in caso di errore mostra anche la notifica di errore.
    public final void stopWithStatus(String status, String detail) {
        // stopStreaming runs first, so isStreaming is already false when stopSelf leads to
        // onDestroy, and the status written here stays.
        stopStreaming();
        NdiStateStore.writeSimpleState(this, status,
                detail != null ? detail : "", 120);
        // The foreground notification is removed together with leaving the foreground.
        stopForeground(STOP_FOREGROUND_REMOVE);
        if ("error".equals(status)) {
            // The error notification is shown after the foreground one is gone. Its failures are
            // ignored so stopSelf still runs.
            try {
                showErrorNotification(detail);
            } catch (Throwable ignored) {
            }
        }
        stopSelf();
    }

    // Notifica foreground con azione Stop e apertura dell'app.
    public final Notification buildNotification(String status, String preview) {
        Intent stopIntent = new Intent(this, NdiStreamingService.class)
                .setAction("com.galririx.ndiaudio.STOP");
        // Request code 1 keeps this service PendingIntent separate from the activity one, which
        // uses 0.
        PendingIntent stopPending = PendingIntent.getService(
                this, 1, stopIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = NotificationFactory.newBuilder(this);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE);
        String title = prefs.getString("text.notifTitle", "");
        if (title == null) {
            title = "";
        }
        builder.setContentTitle(title.isEmpty() ? "NDI" : title)
                .setContentText(status)
                .setSubText(preview)
                .setSmallIcon(R.drawable.ic_stat_stream);
        builder.setContentIntent(PendingIntent.getActivity(
                this, 0,
                new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

        Icon stopIcon = Icon.createWithResource(this, R.drawable.ic_stat_stream);
        String stopLabel = getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE)
                .getString("text.notifStop", "");
        if (stopLabel == null) {
            stopLabel = "";
        }
        builder.addAction(new Notification.Action.Builder(
                stopIcon,
                stopLabel.isEmpty() ? "Stop" : stopLabel, stopPending).build());
        // Ongoing, so the user cannot swipe it away while the stream runs.
        return builder.setOngoing(true).build();
    }

    // Testo dei ricevitori dal formato localizzato salvato (default "%d").
    public final String formatReceiverText(int receivers) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ndi_native", MODE_PRIVATE);
        String format = prefs.getString("text.notifReceivers", "");
        if (format == null) {
            format = "";
        }
        // For 3 receivers the default format gives "3", and a stored "%d receivers" gives "3
        // receivers". A stored format needs a specifier that accepts an int, or String.format
        // throws.
        return String.format(format.isEmpty() ? "%d" : format, receivers);
    }
}
