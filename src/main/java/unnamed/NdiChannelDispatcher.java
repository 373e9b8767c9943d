/*
 * Lets one object stand in for many callback interfaces: the tag chosen at construction picks what
 * a method does, and target holds the object that method casts and acts on. The main paths are
 * camera frame scanning, camera shutdown, channel reply and release handling, and onMethodCall,
 * which serves the audio-streaming app's method channel. processImage sends each frame to a
 * barcode scanner and gives its success, failure and cancel listeners one shared release flag and
 * bitmap holder. onMethodCall reads and writes the "ndi_native" shared preferences, starts the
 * streaming service and queries system services. Most methods cast target without checking, so an
 * instance must only get calls that match the tag and target it was built with, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.Image;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;
import com.galririx.ndiaudio.AppSourceService;
import com.galririx.ndiaudio.MainActivity;
import com.galririx.ndiaudio.NdiSender;
import com.galririx.ndiaudio.NdiStreamingService;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry.SurfaceProducer;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes several callback interfaces through one object: tag selects what each method does,
 * and target is the object it acts on.
 */
public final class NdiChannelDispatcher implements SurfaceAttacher, ResultMapper, CountListener, BasicMessageChannel.Reply, MethodChannel.MethodCallHandler, ScanListener, ResultListener, ZoomListener, BasicMessageChannel.MessageHandler, ZoomSuggestionOptions.ZoomCallback, PendingHandler, ResultSupplier {
    // Selects which of the merged behaviours this instance provides.
    public final int tag;
    /**
     * Holds the object a method casts and works on; its type depends on tag, for example a
     * SurfaceProducer for tag 10, a SuccessHandler for tag 11, a ScannerState when processImage
     * runs under a tag other than 4, or another dispatcher for tags 4 and 6.
     */
    public final Object target;

    /**
     * Builds the surface-attaching variant: the tag is fixed at 10, and only the producer is kept,
     * as target, for attachSurface to cast back.
     */
    public NdiChannelDispatcher(ScannerState scanner, SurfaceProducer producer) {
        this.tag = 10;
        this.target = producer;
    }
    /**
     * Serves a camera surface request from the texture producer: it registers a callback bound to
     * this request, sizes the producer to the requested resolution, and then provides the
     * producer's surface together with a listener that gets the same surface.
     */
    @Override
    public void attachSurface(SurfaceRequest surfaceRequest) {
        SurfaceProducer producer = (SurfaceProducer) target;
        producer.setCallback(new SurfaceCallback(24, surfaceRequest));
        Size size = surfaceRequest.resolution;
        // The producer is resized before getSurface is called, so the surface fetched on the next
        // line comes from a producer already set to the request's width and height.
        producer.setSize(size.getWidth(), size.getHeight());
        Surface surface = producer.getSurface();
        // The listener only releases the surface, so it runs on the thread that ends the request.
        surfaceRequest.provide(surface, Runnable::run, new SurfaceResultListener(1, surface));
    }



    /**
     * Constructor used for every tag except the surface variant; nothing checks that target has
     * the type the tag's methods will cast it to.
     */
    public NdiChannelDispatcher(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    /**
     * Delegates to the wrapped Converter and casts its output to FutureResult, so the converter
     * must return a FutureResult or null, or the cast throws.
     */
    @Override
    public FutureResult apply(Object input) {
        return (FutureResult) ((Converter) target).convert(input);
    }

    /**
     * Counts a frame event on the shared FrameCounter and then passes the event on to it.
     */
    @Override
    public void countAndDispatch(FrameEvent event) {
        FrameCounter counter = (FrameCounter) target;
        synchronized (counter.lock) {
            counter.count++;
        }
        // Dispatch runs after the synchronized block ends, so the counter's lock is held only for
        // the increment and not while the event is handled.
        counter.dispatch(event);
    }


    /**
     * Sends one camera frame to the barcode scanner. On each early exit shown here the frame is
     * closed, either directly or through ScannerState.release. Once the scan task is created, the
     * frame is handed to listeners that share the same released flag and bitmap holder.
     */
    public void processImage(ImageFrame frame) {
        switch (tag) {
            // Tag 4 only forwards to the wrapped dispatcher; every other tag treats the target
            // as the scanner state.
            case 4: ((NdiChannelDispatcher) target).processImage(frame); return;
            default:
        FrameInfo imageInfo = frame.metadata;
        ScannerState scanner = (ScannerState) target;
        Image mediaImage = frame.proxy.getImage();
        // Without an underlying media image there is nothing to scan, so the frame is closed and
        // dropped without an error report.
        if (mediaImage == null) {
            frame.close();
            return;
        }
        // Throttling applies only in NORMAL mode: while the flag is set, each arriving frame is
        // closed unscanned. Other modes never check or set the flag here.
        if (scanner.mode == ScanMode.NORMAL && scanner.throttled) {
            frame.close();
            return;
        }
        // The first frame accepted in NORMAL mode sets the flag and posts ThrottleReset to the
        // main looper after throttleMs. Until the flag is cleared, the check above drops later
        // frames; for example, with throttleMs 500, frames at 0 ms and 100 ms reach this point,
        // but only the first is scanned.
        if (scanner.mode == ScanMode.NORMAL) {
            scanner.throttled = true;
            new Handler(Looper.getMainLooper())
                    .postDelayed(new ThrottleReset(17, scanner), scanner.throttleMs);
        }
        ObjectHolder bitmapHolder = new ObjectHolder();
        // One flag and one bitmapHolder are shared by every completion path handed to release, whether
        // error, success, failure or cancel. This keeps the frame and any copied bitmap tied to a
        // single release state.
        AtomicBoolean released = new AtomicBoolean(false);
        InputImage inputImage;
        try {
            // useBitmap selects a bitmap copy as the scanner input; otherwise inputFactory wraps
            // the media image directly. Both paths pass the frame's rotation in degrees.
            if (scanner.useBitmap) {
                Bitmap bitmap = ImageConverter.toBitmap(frame);
                try {
                    // The converted bitmap is copied, and the converted one is recycled right away; only
                    // the copy, kept in the bitmapHolder, is handed to InputImage.
                    bitmapHolder.value = BitmapCopier.copy(bitmap);
                } finally {
                    // Recycling in finally frees the converted bitmap even when copying throws;
                    // the copy stays in the holder, which every later release call receives.
                    bitmap.recycle();
                }
                inputImage = InputImage.fromBitmap((Bitmap) bitmapHolder.value, imageInfo.getRotationDegrees());
            } else {
                inputImage = (InputImage) scanner.inputFactory.convert(mediaImage, imageInfo.getRotationDegrees());
            }
        } catch (Exception error) {
            // A conversion failure releases the frame and holder at once, then reports the
            // localized message, or toString when there is none, to the scanner callbacks.
            ScannerState.release(released, bitmapHolder, frame);
            ScannerCallbacks callbacks = scanner.callbacks;
            String localizedMessage = error.getLocalizedMessage();
            callbacks.reportError(localizedMessage == null ? error.toString() : localizedMessage);
            return;
        }
        BarcodeScanner barcodeScanner = scanner.scanner;
        // A null scanner means there is no detector to run, so the frame is released silently,
        // with no error report.
        if (barcodeScanner == null) {
            ScannerState.release(released, bitmapHolder, frame);
            return;
        }
        try {
            // process only starts the scan; the outcome arrives later through the three listeners
            // registered below.
            ScanTask scanTask = barcodeScanner.process(inputImage);
            SuccessHandler onSuccess = new SuccessHandler(scanner, frame, inputImage, released, bitmapHolder);
            // The success handler is wrapped in a tag-11 dispatcher so that forward routes the
            // scan result to SuccessHandler.handle.
            NdiChannelDispatcher successListener = new NdiChannelDispatcher(11, onSuccess);
            ScanTaskImpl task = (ScanTaskImpl) scanTask;
            // All three listeners are registered on the same MainExecutors.MAIN executor, so
            // success, failure and cancel handling run through one executor.
            MainThreadExecutor executor = MainExecutors.MAIN;
            task.addSuccessListener(executor, successListener);
            task.addFailureListener(executor, new FailureHandler(scanner, released, bitmapHolder, frame));
            // A cancelled scan only releases the frame and holder; nothing is reported to the
            // callbacks.
            task.addCanceledListener(executor, () -> ScannerState.release(released, bitmapHolder, frame));
        } catch (Exception error) {
            // process itself can throw before any listener exists; then the frame is released here
            // and the error is reported just as for a conversion failure.
            ScannerState.release(released, bitmapHolder, frame);
            ScannerCallbacks callbacks = scanner.callbacks;
            String localizedMessage = error.getLocalizedMessage();
            callbacks.reportError(localizedMessage == null ? error.toString() : localizedMessage);
        }

        }
    }

    /**
     * Passes a task result on: tag 11 wraps the SuccessHandler built in processImage, and any
     * other tag must hold a DefaultHandler, or the cast throws.
     */
    @Override
    public void forward(Object result) {
        switch (tag) {
            // Tag 11 wraps a scan success handler; all other tags use the default handler.
            case 11: ((SuccessHandler) target).handle(result);
                return;
            default: ((DefaultHandler) target).handle(result);
        }
    }


    /**
     * Handles a release message from a basic message channel. The message is a list whose first
     * element is a long identifier. Tag 24 releases it with a ReleaseCallback; any other tag also
     * reads a class name at index 1 and passes it in a NamedCallback. Both answer reply with a
     * one-element list holding null on success, or a three-element error list.
     */
    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply reply) {
        Registrar registrar = (Registrar) target;
        switch (tag) {
            case 24: {
                List args = (List) message;
                // The identifier must arrive as a Long. A null element throws NullPointerException
                // on unboxing, and another boxed type throws ClassCastException; both happen
                // before the try block, so reply is then never called.
                long identifier = (Long) args.get(0);
                List wrapped;
                try {
                    ((InstanceManager) registrar.holder.value).release(identifier, new ReleaseCallback(registrar));
                    wrapped = ListUtils.singleton(null);
                } catch (Throwable exception) {
                    // A ChannelError keeps its own code, message and details. Any other Throwable
                    // is sent as its simple class name, its toString, and a string built from
                    // "Cause: ", the cause, ", Stacktrace: " and the stack trace.
                    if (exception instanceof ChannelError) {
                        ChannelError error = (ChannelError) exception;
                        wrapped = ListUtils.of(new Object[]{error.code, error.message, error.details});
                    } else {
                        wrapped = ListUtils.of(new String[]{exception.getClass().getSimpleName(), exception.toString(),
                                ObjectUtils.concatWithThrowable("Cause: ", exception.getCause(), ", Stacktrace: ", Log.getStackTraceString(exception))});
                    }
                }
                // reply is called exactly once on both the success and the error path of the try
                // block.
                reply.reply(wrapped);
                return;
            }
            default: {
                List args = (List) message;
                long identifier = (Long) args.get(0);
                // Only the non-24 variant reads index 1, so its message list must hold at least
                // two elements.
                String className = (String) args.get(1);
                List wrapped;
                try {
                    ((InstanceManager) registrar.holder.value).release(identifier, new NamedCallback(className, registrar));
                    wrapped = ListUtils.singleton(null);
                } catch (Throwable exception) {
                    if (exception instanceof ChannelError) {
                        ChannelError error = (ChannelError) exception;
                        wrapped = ListUtils.of(new Object[]{error.code, error.message, error.details});
                    } else {
                        wrapped = ListUtils.of(new String[]{exception.getClass().getSimpleName(), exception.toString(),
                                ObjectUtils.concatWithThrowable("Cause: ", exception.getCause(), ", Stacktrace: ", Log.getStackTraceString(exception))});
                    }
                }
                reply.reply(wrapped);
                return;
            }
        }
    }


    /**
     * Closes the barcode scanner held as target when notified; the task argument is not inspected,
     * so it closes on any completion.
     */
    @Override
    public void onComplete(ScanTask task) {
        ((BarcodeScanner) target).close();
    }


    /**
     * Reports a failure to the scanner callbacks held as target, using the localized message or,
     * when that is null, toString.
     */
    @Override
    public void onFailure(Exception error) {
        ScannerCallbacks callbacks = (ScannerCallbacks) target;
        String localizedMessage = error.getLocalizedMessage();
        callbacks.reportError(localizedMessage == null ? error.toString() : localizedMessage);
    }


    /**
     * Receives a completer from a future builder and returns a label string. Tag 0 attaches the
     * completer to a Job through a Converter, and tag 2 stores it as the repository's deinit
     * completer. Any other tag runs the shutdown sequence and hands the completer to a Step
     * listener on the deinit future.
     */
    @Override
    public Object attachCompleter(Completer completer) {
        switch (tag) {
            case 0:
        ((Job) target).attach(new Converter(2, completer));
        return "Job.asListenableFuture";
            case 2:
        CameraRepository repository = (CameraRepository) target;
        // The completer is stored under the repository lock, the same lock the default path holds
        // while it creates and reads deinitFuture, so the two cannot interleave.
        synchronized (repository.lock) {
            repository.deinitCompleter = completer;
        }
        return "CameraRepository-deinit";
            default:
        CameraXShutdown cameraX = (CameraXShutdown) target;
        // The worker is stopped first. The session state is touched only when its holder reports
        // it initialized, and then it is disabled, its pending work cleared and its state set to
        // -1, all under its own lock.
        cameraX.worker.stop();
        if (cameraX.sessionState.isInitialized()) {
            SessionState sessionState = (SessionState) cameraX.sessionState.getValue();
            synchronized (sessionState.lock) {
                sessionState.disabler.disable();
                sessionState.pending.clear();
                sessionState.state = -1;
            }
        }
        CameraRepository cameraRepository = cameraX.repository;
        FutureResult deinitFuture;
        synchronized (cameraRepository.lock) {
            // With no live instances, an existing deinit future is reused; if none was ever made,
            // an already completed null future is returned instead.
            if (cameraRepository.instances.isEmpty()) {
                if (cameraRepository.deinitFuture == null) {
                    deinitFuture = ImmediateFuture.COMPLETED_NULL;
                } else {
                    deinitFuture = cameraRepository.deinitFuture;
                }
            } else {
                FutureResult existing = cameraRepository.deinitFuture;
                if (existing == null) {
                    // The deinit future is created lazily, once; tag 2 stores its completer in
                    // the repository under the same lock, so repeated shutdowns share one future.
                    existing = Futures.getFuture(new NdiChannelDispatcher(2, cameraRepository));
                    cameraRepository.deinitFuture = existing;
                }
                // Every instance is added to released before its release starts. Each release
                // completion runs Step 7 on the direct executor, which runs it on whichever thread
                // completes that release.
                cameraRepository.released.addAll(cameraRepository.instances.values());
                for (Releasable camera : cameraRepository.instances.values()) {
                    camera.release().addListener(
                            new Step(7, cameraRepository, camera),
                            DirectExecutor.get());
                }
                // Clearing the map inside the lock means a later shutdown finds no instances and
                // returns the same stored deinit future.
                cameraRepository.instances.clear();
                deinitFuture = existing;
            }
        }
        // The completer goes to Step 9, which runs on cameraX.executor when the deinit future,
        // fresh or reused, completes.
        deinitFuture.addListener(
                new Step(9, cameraX, completer),
                cameraX.executor);
        return "CameraX shutdownInternal";
        }
    }

    /**
     * Handles a reply from a channel. Tag 1 only logs failures to remove a strong reference, and
     * tag 6 reads a JSON "handled" flag for a key event. The remaining tags send a result to their
     * ResponseSink: a list of at most one element is success, a longer list is an error triple,
     * and any non-list reply is a connection error.
     */
    @Override
    public void reply(Object response) {
        switch (tag) {
            case 1: {
                // A one-element or empty list counts as success here, and nothing is logged.
                long identifier = ((InstanceRef) target).identifier;
                if (response instanceof List) {
                    List replyList = (List) response;
                    // An error reply is expected to carry code, message and details at indexes 0,
                    // 1 and 2; each is cast to String.
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        new Failure(new ChannelError(code, message, details));
                        Log.e("PigeonProxyApiRegistrar",
                                "Failed to remove Dart strong reference with identifier: " + identifier);
                    }
                } else {
                    // Any reply that is not a List, null included, is treated as a failed
                    // connection and logged with the identifier.
                    new Failure(new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""));
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }
                return;
            }
            // Here target is another dispatcher whose own target is the key-event responder. A
            // null reply, or JSON without a readable boolean "handled", leaves handled false, so
            // the responder is told the event was not handled.
            case 6: {
                NdiChannelDispatcher responderHolder = (NdiChannelDispatcher) target;
                boolean handled = false;
                if (response != null) {
                    try {
                        // A non-null response must be a JSONObject; any other type throws
                        // ClassCastException, which the JSONException catch does not cover.
                        handled = ((JSONObject) response).getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                    }
                }
                ((KeyEventResponder) responderHolder.target).handled(handled);
                return;
            }
            // Cases 18 to 23, 25 to 27 and the default all have this shape and differ only in the
            // channel name placed in the connection error.
            case 18: {
                ResponseSink responseSink = (ResponseSink) target;
                // A null response is not a List, so it takes the connection-error branch below.
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        // Success is reported as VoidResult.INSTANCE inside ResultUtils, the same
                        // wrapper that carries failures.
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            // Same handling as case 18; only the channel named in the connection error differs.
            case 19: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            case 20: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            case 21: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            case 22: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            case 23: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            case 25: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            case 26: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            case 27: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
            // The default branch also serves tag 24 and any other tag not listed, because this
            // switch has no case 24.
            default: {
                ResponseSink responseSink = (ResponseSink) target;
                if (response instanceof List) {
                    List replyList = (List) response;
                    if (replyList.size() > 1) {
                        String code = (String) replyList.get(0);
                        String message = (String) replyList.get(1);
                        String details = (String) replyList.get(2);
                        responseSink.send(new ResultUtils(new Failure(new ChannelError(code, message, details))));
                    } else {
                        responseSink.send(new ResultUtils(VoidResult.INSTANCE));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.pigeon_newInstance'.",
                            "");
                    responseSink.send(new ResultUtils(new Failure(error)));
                }
                return;
            }
        }
    }


    /**
     * Delegates to the VoidConverter and casts to Void; null is the only value that passes that
     * cast, so any other return throws.
     */
    @Override
    public Object applyVoid(Object input) {
        return (Void) ((VoidConverter) target).convert(input);
    }



    /**
     * Returns false only when the scanner has no bound camera. With a camera it returns true, even
     * when controls() is null and no zoom ratio is applied.
     */
    @Override
    public boolean setZoom(float zoomRatio) {
        ZoomTarget zoomTarget = (ZoomTarget) target;
        try {
            ScannerState scanner = zoomTarget.scanner;
            BoundCamera camera = scanner.camera;
            if (camera == null) {
                throw new ZoomUnavailableException();
            }
            // The ratio is passed on unchanged; any range limits are left to CameraControlsImpl.
            CameraControls controls = camera.controls();
            if (controls != null) {
                ((CameraControlsImpl) controls).setZoomRatio(zoomRatio);
            }
            return true;
        } catch (ZoomUnavailableException error) {
            return false;
        }
    }


    /**
     * Serves the app's method channel by method name; unknown names answer notImplemented. Most
     * cases answer result before breaking. startStream and the battery-exemption request keep
     * result on the activity to answer later, and the two discovery cases hand it to a task on the
     * controller executor.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        final NdiAudioController controller = (NdiAudioController) target;
        // Shared empty fallback for the cases that iterate a list argument or collection that may
        // be null.
        final Iterable emptyList = Collections.EMPTY_LIST;
        // The activity must be a MainActivity; startStream and the battery request also rely on
        // its pending-result fields.
        final Context context = (MainActivity) controller.activity;
        switch (call.method) {
            case "initialize":
                result.success(NdiSender.instance.nativeInitialize());
                break;
            // Reports buffer hints derived from the device burst size and the minimum record
            // buffer at 48000 Hz stereo 16-bit.
            case "audioDefaults": {
                final KeyValue burstEntry = new KeyValue("burst", AudioTuning.framesPerBurst(context));
                // framesPerBurst must be non-zero here, or the division throws
                // ArithmeticException. A burst of 192 frames gives 9600 / 192 = 50, and a burst
                // above 9600 gives 0, which the next line raises to 1.
                final int multiplier = 9600 / AudioTuning.framesPerBurst(context);
                final KeyValue maxMultiplierEntry = new KeyValue("maxMultiplier", multiplier < 1 ? 1 : multiplier);
                final int ringFrames = AudioTuning.framesPerBurst(context) * 4;
                final int minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                // The ceiling of minBufferSize / ringFrames is raised to at least 8 and passed to
                // Ranges.clamp with bounds 2 and 64. For example, 7680 and a burst of 192 give
                // ringFrames 768 and ceil(7680 / 768) = 10, so 10. If either input is not
                // positive, 16 is used instead.
                final int ringBlocks = minBufferSize > 0 && ringFrames > 0
                        ? Ranges.clamp(Math.max((minBufferSize + ringFrames - 1) / ringFrames, 8), 2, 64) : 16;
                final KeyValue ringBlocksEntry = new KeyValue("ringBlocks", ringBlocks);
                final KeyValue halBurstEntry = new KeyValue("halBurst", AudioTuning.halFramesPerBurst(context));
                final int captureBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                // Stereo input and 16-bit PCM make the buffer hold 4 bytes
                // per frame. Dividing by 4 gives frames, and halving gives the period: 7680 bytes
                // → 1920 frames → 960. A negative error code from getMinBufferSize yields 0.
                final int capturePeriod = captureBufferSize <= 0 ? 0 : captureBufferSize / 4 / 2;
                result.success(MapUtil.ofPairs(new KeyValue[]{
                        burstEntry,
                        maxMultiplierEntry,
                        ringBlocksEntry,
                        halBurstEntry,
                        new KeyValue("capturePeriod", capturePeriod),
                        new KeyValue("sampleRate", 48000)}));
                break;
            }
            case "dataPath":
                result.success(context.getFilesDir().getAbsolutePath());
                break;
            // Missing arguments fall back to defaults: empty sourceName, groups and
            // captureOnlyPackage, clockAudio false, gain 1.0, framesPerBlock and ringBlocks 0, and
            // all three usage flags true.
            case "configure": {
                String sourceName = (String) call.argument("sourceName");
                if (sourceName == null) {
                    sourceName = "";
                }
                String groups = (String) call.argument("groups");
                if (groups == null) {
                    groups = "";
                }
                final Boolean clockAudioArgument = (Boolean) call.argument("clockAudio");
                final boolean clockAudio = clockAudioArgument != null ? clockAudioArgument : false;
                // gain must arrive as a Double; an Integer argument would throw ClassCastException
                // at this cast, while a missing one becomes 1.0.
                final Double gainArgument = (Double) call.argument("gain");
                final float gain = (float) (gainArgument != null ? gainArgument.doubleValue() : 1.0);
                final Integer framesPerBlockArgument = (Integer) call.argument("framesPerBlock");
                final int framesPerBlock = framesPerBlockArgument != null ? framesPerBlockArgument : 0;
                final Integer ringBlocksArgument = (Integer) call.argument("ringBlocks");
                final int ringBlocks = ringBlocksArgument != null ? ringBlocksArgument : 0;
                final Boolean usageMediaArgument = (Boolean) call.argument("usageMedia");
                // The usage flags default to true, unlike clockAudio, so an absent flag leaves
                // that usage included.
                final boolean usageMedia = usageMediaArgument != null ? usageMediaArgument : true;
                final Boolean usageGameArgument = (Boolean) call.argument("usageGame");
                final boolean usageGame = usageGameArgument != null ? usageGameArgument : true;
                final Boolean usageUnknownArgument = (Boolean) call.argument("usageUnknown");
                final boolean usageUnknown = usageUnknownArgument != null ? usageUnknownArgument : true;
                final String captureOnly = (String) call.argument("captureOnlyPackage");
                final String captureOnlyPackage = captureOnly != null ? captureOnly : "";
                // Persist, then - if a session is running - push the new values in.
                context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE)
                        .edit()
                        .putString("sourceName", sourceName)
                        .putString("groups", groups)
                        .putBoolean("clockAudio", clockAudio)
                        .putFloat("gain", gain)
                        .putInt("framesPerBlock", framesPerBlock)
                        .putInt("ringBlocks", ringBlocks)
                        .putBoolean("usageMedia", usageMedia)
                        .putBoolean("usageGame", usageGame)
                        .putBoolean("usageUnknown", usageUnknown)
                        .putString("captureOnlyPackage", captureOnlyPackage)
                        .apply();
                if (NdiStreamingService.isStreaming) {
                    controller.activity.startService(
                            new Intent(controller.activity, NdiStreamingService.class)
                                    .setAction("com.galririx.ndiaudio.RECONFIGURE"));
                }
                result.success(null);
                break;
            }
            // Unlike configure, a live gain change goes straight to the native sender instead of
            // sending the service a reconfigure action; the value is also saved so later reads see
            // it.
            case "setGain": {
                final Double gainArgument = (Double) call.argument("gain");
                final float gain = (float) (gainArgument != null ? gainArgument.doubleValue() : 1.0);
                context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE)
                        .edit().putFloat("gain", gain).apply();
                if (NdiStreamingService.isStreaming) {
                    // The native call is made only while the service reports streaming; otherwise
                    // only the saved value changes.
                    NdiSender.instance.nativeSetGain(gain);
                }
                result.success(null);
                break;
            }
            // Below API level 29 (Q), the call answers false at once and stores nothing on the
            // activity.
            case "startStream": {
                final MainActivity activity = (MainActivity) controller.activity;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    result.success(Boolean.FALSE);
                    return;
                }
                // An earlier request still waiting is answered false before being replaced, so no
                // caller is left waiting for a result.
                final MethodChannel.Result previous = activity.pendingStreamResult;
                if (previous != null) {
                    previous.success(Boolean.FALSE);
                }
                activity.pendingStreamResult = result;
                // Collect the runtime permissions not granted yet.
                final GrowableList missing = new GrowableList(10);
                if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    missing.add("android.permission.RECORD_AUDIO");
                }
                if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    missing.add("android.permission.POST_NOTIFICATIONS");
                }
                if (activity.checkSelfPermission("android.permission.NEARBY_WIFI_DEVICES") != PackageManager.PERMISSION_GRANTED) {
                    missing.add("android.permission.NEARBY_WIFI_DEVICES");
                }
                final GrowableList permissions = ListUtils.build(missing);
                if (!permissions.isEmpty()) {
                    // Request code 1 is used, and this method returns without answering; the
                    // result stays on the activity.
                    activity.requestPermissions((String[]) permissions.toArray(new String[0]), 1);
                    return;
                }
                // With every permission already granted, screen capture is requested directly; the
                // result is again left on the activity to answer.
                activity.requestScreenCapture();
                break;
            }
            // Arguments that are not a Map count as an empty map, so nothing is written and the
            // call still answers null.
            case "setTexts": {
                final Object arguments = call.arguments();
                final Map map = arguments instanceof Map ? (Map) arguments : null;
                final Map texts = map != null ? map : EmptyMapHolder.INSTANCE;
                final SharedPreferences.Editor editor =
                        context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit();
                // Each entry is stored under "text." plus its key, so a key "title" is saved as
                // "text.title"; keys and values must be strings or the casts throw.
                for (final Map.Entry entry : (Set<Map.Entry>) texts.entrySet()) {
                    final String key = (String) entry.getKey();
                    final String value = (String) entry.getValue();
                    editor.putString("text." + key, value);
                }
                // All entries are written with one apply, so the whole map is saved as a single
                // batch.
                editor.apply();
                result.success(null);
                break;
            }
            // Answers right away; the stop itself happens later, when the service handles the STOP
            // action.
            case "requestStop": {
                controller.activity.startService(
                        new Intent(controller.activity, NdiStreamingService.class)
                                .setAction("com.galririx.ndiaudio.STOP"));
                result.success(null);
                break;
            }
            // Reads the snapshot kept in preferences, with defaults for each missing value: state
            // "stopped", detail and sourceName empty, connections -1, and sampleRate and channels
            // 0.
            case "status": {
                final SharedPreferences prefs =
                        context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
                final long heartbeat = prefs.getLong("heartbeat", 0L);
                final KeyValue state = new KeyValue("state", prefs.getString("state", "stopped"));
                final KeyValue detail = new KeyValue("detail", prefs.getString("detail", ""));
                final KeyValue sourceName = new KeyValue("sourceName", prefs.getString("ndiSourceName", ""));
                // A connections value of -1 is only the default, distinct from 0 connections.
                final KeyValue connections = new KeyValue("connections", prefs.getInt("connections", -1));
                final KeyValue sampleRate = new KeyValue("sampleRate", prefs.getInt("sampleRate", 0));
                final KeyValue channels = new KeyValue("channels", prefs.getInt("channels", 0));
                // The stored host set is converted to a list and sorted, so repeated calls list
                // the same hosts in the same order.
                final Set<String> attached = prefs.getStringSet("attachedHosts", EmptySetHolder.INSTANCE);
                final List attachedList = attached != null ? CollectionConversions.toList(attached) : null;
                final KeyValue attachedHosts = new KeyValue("attachedHosts",
                        CollectionConversions.sorted(attachedList == null ? emptyList : attachedList));
                // Uses the monotonic elapsedRealtime clock, so it assumes lastActivityMillis was taken
                // from the same clock. A value of 0 means no activity has been recorded, and it
                // reports 0.
                final KeyValue silentMs = new KeyValue("silentMs", AudioActivityMonitor.lastActivityMillis == 0L ? 0L
                        : SystemClock.elapsedRealtime() - AudioActivityMonitor.lastActivityMillis);
                // ageMs is wall-clock time since the last heartbeat and never below 0. Without a
                // heartbeat it is Integer.MAX_VALUE; a heartbeat 1000 ms ago gives 1000, and one
                // in the future gives 0.
                final KeyValue ageMs = new KeyValue("ageMs", heartbeat == 0 ? Integer.MAX_VALUE
                        : Math.max(0, System.currentTimeMillis() - heartbeat));
                result.success(MapUtil.ofPairs(new KeyValue[]{
                        state, detail, sourceName, connections, sampleRate, channels, attachedHosts, silentMs, ageMs}));
                break;
            }
            // A null hosts argument stores an empty set; otherwise the list is stored as a string
            // set built by CollectionConversions.toSet.
            case "setAttachedHosts": {
                final List attached = (List) call.argument("hosts");
                final Iterable hosts = attached == null ? emptyList : attached;
                context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE)
                        .edit().putStringSet("attachedHosts", CollectionConversions.toSet(hosts))
                        .apply();
                result.success(null);
                break;
            }
            // Returns eleven fixed flags: six follow NdiAudioController.isAndroidQOrLater(), and
            // the other five are constants, two false and three true.
            case "capabilities": {
                final KeyValue[] capabilities = new KeyValue[11];
                capabilities[0] = new KeyValue("systemAudio", NdiAudioController.isAndroidQOrLater());
                capabilities[1] = new KeyValue("microphoneStream", Boolean.FALSE);
                capabilities[2] = new KeyValue("usageFilters", NdiAudioController.isAndroidQOrLater());
                capabilities[3] = new KeyValue("bufferTuning", NdiAudioController.isAndroidQOrLater());
                capabilities[4] = new KeyValue("batteryExemption", NdiAudioController.isAndroidQOrLater());
                capabilities[5] = new KeyValue("singleAppCapture", NdiAudioController.isAndroidQOrLater());
                capabilities[6] = new KeyValue("playingApp", NdiAudioController.isAndroidQOrLater());
                capabilities[7] = new KeyValue("broadcastPicker", Boolean.FALSE);
                capabilities[8] = new KeyValue("multicastQueries", Boolean.TRUE);
                capabilities[9] = new KeyValue("mdnsAnnounce", Boolean.TRUE);
                capabilities[10] = new KeyValue("liveSenderReconfigure", Boolean.TRUE);
                result.success(MapUtil.ofPairs(capabilities));
                break;
            }
            // getString falls back to "" when the key is missing, and any null it returns is still
            // answered as "".
            case "chosenPackage": {
                final String chosenPackage = context.getApplicationContext()
                        .getSharedPreferences("ndi_native", Context.MODE_PRIVATE)
                        .getString("chosenPackage", "");
                result.success(chosenPackage != null ? chosenPackage : "");
                break;
            }
            // Answers true only when the chosen package is non-empty, has a launch intent, and
            // starting that intent does not throw.
            case "openApp": {
                final String chosenPackage = NdiAudioController.getChosenPackage(context);
                boolean opened = false;
                final Intent launchIntent;
                // The launch intent is looked up only for a non-empty package, because the &&
                // stops evaluation after an empty-name check.
                if (chosenPackage.length() != 0
                        && (launchIntent = context.getPackageManager().getLaunchIntentForPackage(chosenPackage)) != null) {
                    try {
                        controller.activity.startActivity(launchIntent);
                        opened = true;
                    } catch (Throwable ignored) { }
                }
                result.success(opened);
                break;
            }
            // A missing url is parsed as an empty string. Launch failures are caught and ignored,
            // and the call answers null either way, so the caller cannot tell whether anything
            // opened.
            case "openUrl": {
                final String url = (String) call.argument("url");
                final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url != null ? url : ""));
                try {
                    controller.activity.startActivity(viewIntent);
                } catch (Throwable ignored) { }
                result.success(null);
                break;
            }
            // "usageAccess", "notificationAccess" and "appDetails" open the matching settings
            // screen and answer null at once; any other value, including null, falls through to
            // the battery request.
            case "openSystemSettings": {
                final String which = (String) call.argument("which");
                String action = null;
                boolean openSettings = true;
                if ("usageAccess".equals(which)) {
                    action = android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS;
                } else if ("notificationAccess".equals(which)) {
                    action = android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
                } else if ("appDetails".equals(which)) {
                    action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                } else {
                    openSettings = false;
                }
                if (openSettings) {
                    final Intent intent = new Intent(action);
                    // Only the app-details screen receives this app's package URI as its data.
                    if ("appDetails".equals(which)) {
                        intent.setData(Uri.fromParts("package", controller.activity.getPackageName(), null));
                    }
                    try {
                        controller.activity.startActivity(intent);
                    } catch (Throwable ignored) { }
                    result.success(null);
                    break;
                }
                // Any other target asks for the battery optimization exemption.
                final MainActivity activity = (MainActivity) controller.activity;
                // An earlier battery request still waiting is answered null before the new result
                // replaces it.
                final MethodChannel.Result previous = activity.pendingBatteryResult;
                if (previous != null) {
                    previous.success(null);
                }
                activity.pendingBatteryResult = result;
                final Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                        .setData(Uri.parse("package:" + activity.getPackageName()));
                try {
                    // Request code 3 marks this request; the stored result stays unanswered until
                    // the activity handles the outcome.
                    activity.startActivityForResult(intent, 3);
                } catch (Throwable error) {
                    // If the settings screen cannot be started, the stored result is answered null
                    // right away and cleared, so the activity no longer holds it.
                    final MethodChannel.Result pending = activity.pendingBatteryResult;
                    if (pending != null) {
                        pending.success(null);
                    }
                    activity.pendingBatteryResult = null;
                }
                break;
            }
            // A missing PowerManager is reported as exempt, answering true.
            case "isBatteryExempt": {
                final PowerManager powerManager = context.getSystemService(PowerManager.class);
                result.success(powerManager == null || powerManager.isIgnoringBatteryOptimizations(
                        context.getPackageName()));
                break;
            }
            // Gathers the chosen app's package, label, icon, access flags and playback details
            // into one map. Each missing piece becomes an empty string, a null icon or false.
            case "appSource": {
                final String chosenPackage = NdiAudioController.getChosenPackage(context);
                final ResolvedPackage source = MediaSessionHelper.loadAppInfo(context, chosenPackage);
                // An empty package skips the session lookup, leaving canControl and playing false
                // and title and artist empty.
                final MediaController mediaController = chosenPackage.isEmpty()
                        ? null : MediaSessionHelper.findControllerByPackage(context, chosenPackage);
                final MediaMetadata mediaMetadata =
                        mediaController != null ? mediaController.getMetadata() : null;
                final KeyValue packageEntry = new KeyValue("package", source != null ? source.packageName : "");
                final KeyValue labelEntry = new KeyValue("label",
                        source != null && source.label != null ? source.label : "");
                // Icon bytes change only with the app, so they are cached per package.
                byte[] icon = null;
                if (source != null) {
                    final String packageName = source.packageName;
                    // The cache is one KeyValue of package name and PNG bytes, stored in
                    // controller.orientationListener. A different package replaces it. A missing
                    // or failed icon caches null, so it is not retried for the same package.
                    final KeyValue cached = (KeyValue) controller.orientationListener;
                    if (cached != null && java.util.Objects.equals(cached.key, packageName)) {
                        icon = (byte[]) cached.value;
                    } else {
                        final Drawable drawable = source.icon;
                        if (drawable != null) {
                            try {
                                final BitmapDrawable bitmapDrawable =
                                        drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
                                Bitmap bitmap = null;
                                if (bitmapDrawable != null) {
                                    bitmap = bitmapDrawable.getBitmap();
                                    // A bitmap with both sides at most 96 pixels is used as it is;
                                    // a 192x192 one is discarded and redrawn below.
                                    if (bitmap != null && (bitmap.getWidth() > 96 || bitmap.getHeight() > 96)) {
                                        bitmap = null;
                                    }
                                }
                                if (bitmap == null) {
                                    // Render other drawables, or oversized bitmaps, at 96x96.
                                    bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                                    final Canvas canvas = new Canvas(bitmap);
                                    drawable.setBounds(0, 0, 96, 96);
                                    drawable.draw(canvas);
                                }
                                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value of 100 has no effect on
                                // the output bytes.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                icon = stream.toByteArray();
                            } catch (Throwable error) {
                                icon = null;
                            }
                        }
                        controller.orientationListener = new KeyValue(packageName, icon);
                    }
                }
                final KeyValue iconEntry = new KeyValue("icon", icon);
                final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // Notification access is checked for the AppSourceService listener component; a
                // missing NotificationManager reads as false.
                final KeyValue notificationEntry = new KeyValue("hasNotificationAccess",
                        notificationManager != null && notificationManager.isNotificationListenerAccessGranted(
                                new ComponentName(context, AppSourceService.class)));
                final AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                boolean usageAccess = false;
                if (appOpsManager != null) {
                    int mode;
                    try {
                        // A failure to read the app-op is treated as MODE_ERRORED, and only
                        // MODE_ALLOWED counts as usage access.
                        mode = AppOpsCompat.checkUsage(appOpsManager, android.os.Process.myUid(), context.getPackageName());
                    } catch (Throwable error) {
                        mode = AppOpsManager.MODE_ERRORED;
                    }
                    usageAccess = mode == AppOpsManager.MODE_ALLOWED;
                }
                final KeyValue usageEntry = new KeyValue("hasUsageAccess", usageAccess);
                final KeyValue controlEntry = new KeyValue("canControl", mediaController != null);
                final PlaybackState playbackState = mediaController != null ? mediaController.getPlaybackState() : null;
                // Only STATE_PLAYING counts as playing; paused, buffering and stopped states all
                // report false.
                final KeyValue playingEntry = new KeyValue("playing", playbackState != null
                        && playbackState.getState() == PlaybackState.STATE_PLAYING);
                final String title = mediaMetadata != null
                        ? mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE) : null;
                final KeyValue titleEntry = new KeyValue("title", title != null ? title : "");
                final String artist = mediaMetadata != null
                        ? mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST) : null;
                final KeyValue artistEntry = new KeyValue("artist", artist != null ? artist : "");
                result.success(MapUtil.ofPairs(new KeyValue[]{
                        packageEntry, labelEntry, iconEntry, notificationEntry, usageEntry,
                        controlEntry, playingEntry, titleEntry, artistEntry}));
                break;
            }
            // "previous" and "next" skip tracks. Any other command, null included, toggles: pause
            // while playing, otherwise play. With no controller nothing is sent, and the call
            // still answers null.
            case "mediaCommand": {
                final String chosenPackage = NdiAudioController.getChosenPackage(context);
                final MediaController mediaController = chosenPackage.isEmpty()
                        ? null : MediaSessionHelper.findControllerByPackage(context, chosenPackage);
                final MediaController.TransportControls transportControls =
                        mediaController != null ? mediaController.getTransportControls() : null;
                final String command = (String) call.argument("command");
                // A null command is mapped to "" before the switch, because switching on a null
                // String would throw NullPointerException.
                switch (command != null ? command : "") {
                    case "previous":
                        if (transportControls != null) transportControls.skipToPrevious();
                        break;
                    case "next":
                        if (transportControls != null) transportControls.skipToNext();
                        break;
                    // The state is read only when this branch runs, so pause or play follows the
                    // session's state at the moment of the call.
                    default:
                        final PlaybackState playbackState =
                                mediaController != null ? mediaController.getPlaybackState() : null;
                        if (playbackState != null && playbackState.getState()
                                == PlaybackState.STATE_PLAYING) {
                            if (transportControls != null) transportControls.pause();
                        } else if (transportControls != null) {
                            transportControls.play();
                        }
                        break;
                }
                result.success(null);
                break;
            }
            case "discoveryServerReceivers": {
                String url = (String) call.argument("url");
                // A missing url is passed on as an empty string rather than null.
                if (url == null) url = "";
                Integer timeoutArgument = (Integer) call.argument("timeoutMs");
                // The timeout defaults to 5000 ms. The lookup runs on the controller executor, which
                // answers the result.
                final int timeoutMs = timeoutArgument != null ? timeoutArgument : 5_000;
                ((ExecutorService) controller.executor).execute(new ReceiversTask(url, timeoutMs, controller, result));
                break;
            }
            // Null uuid or sourceName become empty strings. result is handed to PluginTask on the
            // controller executor and is not answered here.
            case "listenerSendConnect": {
                final String uuid = (String) call.argument("uuid");
                final String sourceName = (String) call.argument("sourceName");
                ((ExecutorService) controller.executor).execute(new PluginTask(
                        uuid != null ? uuid : "", sourceName != null ? sourceName : "", controller, result, 2));
                break;
            }
            case "localSubnet": {
                // CIDR of this device's site-local interface, e.g. "192.168.1.42/24".
                String cidr = null;
                try {
                    final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    final Iterable nets = interfaces != null
                            ? Collections.list(interfaces) : null;
                    findAddress:
                    for (final Object item : nets != null ? nets : emptyList) {
                        final NetworkInterface networkInterface = (NetworkInterface) item;
                        boolean usable;
                        try {
                            // An interface whose state cannot be read is skipped rather than
                            // failing the whole call.
                            usable = networkInterface.isUp() && !networkInterface.isLoopback();
                        } catch (Throwable error) {
                            usable = false;
                        }
                        if (!usable) {
                            continue;
                        }
                        for (final InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                            final InetAddress inetAddress = interfaceAddress.getAddress();
                            // Only IPv4 site-local addresses (10/8, 172.16/12 and 192.168/16) with
                            // a positive prefix length qualify; IPv6 and public addresses are
                            // ignored.
                            if (inetAddress instanceof Inet4Address && inetAddress.isSiteLocalAddress()
                                    && interfaceAddress.getNetworkPrefixLength() > 0) {
                                cidr = inetAddress.getHostAddress() + "/" + interfaceAddress.getNetworkPrefixLength();
                                break findAddress;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                    // Any enumeration failure answers null, the same answer as when no address
                    // qualifies.
                    cidr = null;
                }
                result.success(cidr);
                break;
            }
            case "mdnsStart": {
                // Earlier discovery is reset before starting, so repeated starts do not stack
                // listeners. Without an NsdManager, the helper is null and only the multicast
                // lock is taken.
                controller.release();
                ((android.net.wifi.WifiManager.MulticastLock) ((LazyHolder) controller.channelLazy).getValue()).acquire();
                // A missing types list becomes empty and is passed to the discovery helper as it
                // is.
                final List types = (List) call.argument("types");
                final Iterable mdnsTypes = types == null ? emptyList : types;
                final NsdManager nsdManager = context.getSystemService(NsdManager.class);
                final DiscoveryState helper;
                // Discovery is started by posting to the helper's own handler, so the service
                // lookups run there rather than on this call's thread.
                if (nsdManager != null) {
                    helper = new DiscoveryState(nsdManager, new DiscoveryEventHandler(0, controller));
                    helper.handler.post(new RunnableDispatcher(helper, 3, mdnsTypes));
                } else {
                    helper = null;
                }
                // The helper is kept on the controller, or null when there is no NsdManager; the
                // multicast lock is held in both cases.
                controller.networkCallbackHolder = helper;
                result.success(null);
                break;
            }
            // Stops discovery through controller.release, the same call mdnsStart makes first, and
            // answers null.
            case "mdnsStop": {
                controller.release();
                result.success(null);
                break;
            }
            // Any method name not matched above answers notImplemented.
            default:
                result.notImplemented();
        }
    }

}
