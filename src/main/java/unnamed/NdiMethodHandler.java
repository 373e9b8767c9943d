/*
 * Routes many unrelated callback interfaces through one object. The tag chosen at construction
 * decides what each interface method does, and target holds the single object that behaviour casts
 * and acts on. The largest path, onMethodCall, dispatches named method calls for the audio streaming app. It
 * reads arguments and applies defaults, persists settings to the "ndi_native" shared preferences,
 * starts or signals the streaming service, and answers through the result object, either directly
 * or by handing it to an executor task, the activity or a queued callback. Other paths relay
 * camera frames to a barcode scanner, wire a preview surface into a Flutter texture producer, shut
 * down a camera repository, and turn Pigeon channel replies into success or failure values. The
 * constructors never check that tag suits target, so a mismatched pair only fails, with a
 * ClassCastException, when a method runs.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ClipData;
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
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.util.Log;
import android.util.Size;
import android.view.ContentInfo;
import android.view.Surface;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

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

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * Every interface method either switches on tag or ignores it, so for any given instance only the
 * methods that match its tag and target type are meaningful.
 */
public final class NdiMethodHandler implements SurfaceAttacher, ResultMapper, CountListener, BasicMessageChannel.Reply, MethodChannel.MethodCallHandler, ScanListener, ZoomListener, ResultListener, BasicMessageChannel.MessageHandler, ZoomSuggestionOptions.ZoomCallback, PendingHandler, ResultSupplier {
	// Selects which callback implementation this instance performs.
	public final int tag;
	/**
	 * The one object every behaviour acts on; its required type depends on tag, e.g. a
	 * SurfaceProducer for tag 11, while onMethodCall always casts it to NdiAudioController
	 * regardless of tag.
	 */
	public final Object target;

	/**
	 * The scanner argument is not stored; only the producer is kept, under tag 11, which is the
	 * target type that attachSurface casts to.
	 */
	public NdiMethodHandler(ScannerState scanner, SurfaceProducer producer) {
		tag = 11;
		target = producer;
	}

	@Override
	public Object attachCompleter(Completer completer) {
		// Tags 0 and 2 only hand completer to their target and return a label string; every other
		// tag runs the full camera shutdown sequence and returns its own label.
		switch (tag) {
			case 0:
				((Job) target).attach(new Converter(2, completer));
				return "Job.asListenableFuture";
			case 2:
				CameraRepository repository = (CameraRepository) target;
				// The completer is stored under the repository's own lock, the same lock that
				// guards the camera maps and the cached deinit future below.
				synchronized (repository.lock) {
					repository.deinitCompleter = completer;
				}
				return "CameraRepository-deinit";
			default:
				CameraXShutdown cameraX = (CameraXShutdown) target;
				cameraX.worker.stop();
				// The SessionState is reset only when sessionState.isInitialized() reports it present; the reset runs under
				// its lock so it cannot interleave with other code holding that lock.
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
				// Under the repository lock: with no cameras, the cached deinit future is reused
				// or the shared ImmediateFuture.COMPLETED_NULL future is used; otherwise a deinit future is created once
				// and cached in deinitFuture, every camera is copied into released and released, and instances is emptied. A
				// second call while a deinit is pending reuses the cached future instead of making
				// a new one.
				synchronized (cameraRepository.lock) {
					boolean empty = cameraRepository.instances.isEmpty();
					deinitFuture = cameraRepository.deinitFuture;
					if (empty) {
						if (deinitFuture == null) {
							deinitFuture = ImmediateFuture.COMPLETED_NULL;
						}
					} else {
						if (deinitFuture == null) {
							// A tag 2 instance makes attachCompleter store the completer in repository.deinitCompleter when
							// the future is built.
							deinitFuture = Futures.getFuture(new NdiMethodHandler(2, cameraRepository));
							cameraRepository.deinitFuture = deinitFuture;
						}
						cameraRepository.released.addAll(cameraRepository.instances.values());
						// Each camera's release future gets a listener carrying the repository and
						// that camera, run on DirectExecutor.get().
						for (Releasable camera : cameraRepository.instances.values()) {
							camera.release().addListener(new Step(7, cameraRepository, camera), DirectExecutor.get());
						}
						cameraRepository.instances.clear();
					}
				}
				// The final step is chained after the deinit future, on executor cameraX.executor, with
				// cameraX and the caller's completer, so it only runs once every released camera has
				// been handled.
				deinitFuture.addListener(new Step(9, cameraX, completer), cameraX.executor);
				return "CameraX shutdownInternal";
		}
	}

	@Override
	public void onMessage(Object message, BasicMessageChannel.Reply reply) {
		Registrar registrar = (Registrar) target;
		// The identifier is unboxed outside the try block, so a first element that is not a Long
		// throws here and no error reply is sent.
		long identifier = (Long) ((List) message).get(0);
		List wrapped;
		try {
			((InstanceManager) registrar.holder.value).release(identifier, new ReleaseCallback(registrar));
			wrapped = ListUtils.singleton(null);
		} catch (Throwable th) {
			// Throwables of type ChannelError supply their code, message and details fields as the error triple; any other
			// throwable becomes its simple class name, its toString, and a string holding its
			// cause and stack trace.
			if (th instanceof ChannelError) {
				ChannelError error = (ChannelError) th;
				wrapped = ListUtils.of(new Object[]{error.code, error.message, error.details});
			} else {
				wrapped = ListUtils.of(new String[]{th.getClass().getSimpleName(), th.toString(), ObjectUtils.concatWithThrowable("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
			}
		}
		// One reply is sent after either branch, so the caller hears back whether the call
		// succeeded or threw.
		reply.reply(wrapped);
	}

	@Override
	public void reply(Object response) {
		// Interprets a channel response per tag: a list with more than one element is an error
		// holding code, message and details at indexes 0 to 2; a list with zero or one element is
		// success; anything else, null included, means the channel could not be reached.
		VoidResult unit = VoidResult.INSTANCE;
		switch (tag) {
			// Tag 1 only logs the failure with the identifier; no callback is told about it.
			case 1: {
				long identifier = ((InstanceRef) target).identifier;
				if (response instanceof List) {
					List replyList = (List) response;
					if (replyList.size() > 1) {
						String code = (String) replyList.get(0);
						String message = (String) replyList.get(1);
						ChannelError error = new ChannelError(code, message, (String) replyList.get(2));
						new Failure(error);
						Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
					}
				} else {
					ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.", "");
					new Failure(error);
					Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
				}
				return;
			}
			// A null reply, or one without a readable "handled" boolean, leaves handled false, so
			// the key event is treated as not handled.
			case 7: {
				NdiMethodHandler responderHolder = (NdiMethodHandler) target;
				boolean handled = false;
				if (response != null) {
					try {
						handled = ((JSONObject) response).getBoolean("handled");
					} catch (JSONException ex) {
						Log.e("KeyEventChannel", "Unable to unpack JSON message: " + ex);
					}
				}
				((KeyEventResponder) responderHolder.target).handled(handled);
				return;
			}
			// Tags 19 to 28 and the default differ only in the channel name used for the
			// not-connected error; each hands its responseSink a ResultUtils wrapping either unit for success
			// or a Failure failure.
			case 19: {
				ResponseSink responseSink = (ResponseSink) target;
				if (response instanceof List) {
					List replyList = (List) response;
					if (replyList.size() > 1) {
						String code = (String) replyList.get(0);
						String message = (String) replyList.get(1);
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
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
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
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
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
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
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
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
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
				}
				return;
			}
			case 24: {
				ResponseSink responseSink = (ResponseSink) target;
				if (response instanceof List) {
					List replyList = (List) response;
					if (replyList.size() > 1) {
						String code = (String) replyList.get(0);
						String message = (String) replyList.get(1);
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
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
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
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
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
				}
				return;
			}
			case 28: {
				ResponseSink responseSink = (ResponseSink) target;
				if (response instanceof List) {
					List replyList = (List) response;
					if (replyList.size() > 1) {
						String code = (String) replyList.get(0);
						String message = (String) replyList.get(1);
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
				}
				return;
			}
			// Every tag not listed above, including 25, takes this branch and reports the
			// HttpAuthHandler channel name.
			default: {
				ResponseSink responseSink = (ResponseSink) target;
				if (response instanceof List) {
					List replyList = (List) response;
					if (replyList.size() > 1) {
						String code = (String) replyList.get(0);
						String message = (String) replyList.get(1);
						Failure failure = new Failure(new ChannelError(code, message, (String) replyList.get(2)));
						responseSink.send(new ResultUtils(failure));
					} else {
						responseSink.send(new ResultUtils(unit));
					}
				} else {
					Failure failure = new Failure(new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.pigeon_newInstance'.", ""));
					responseSink.send(new ResultUtils(failure));
				}
				return;
			}
		}
	}

	@Override
	public void forward(Object result) {
		// Tag 12, as built in processImage for barcode results, forwards the result to a SuccessHandler; any other tag
		// expects a DefaultHandler.
		switch (this.tag) {
			case 12:
				((SuccessHandler) this.target).handle(result);
				break;
			default:
				((DefaultHandler) this.target).handle(result);
				break;
		}
	}

	@Override
	public FutureResult apply(Object input) {
		// Delegates to the Converter target and casts what it returns to FutureResult, so this instance can serve
		// as a future-producing function.
		return (FutureResult) ((Converter) target).convert(input);
	}

	@Override
	public void attachSurface(SurfaceRequest surfaceRequest) {
		// The callback is set first, then the producer is sized to the request's resolution, and
		// only then is its surface fetched and handed over, so the surface given to the request
		// has the requested size.
		SurfaceProducer producer = (SurfaceProducer) this.target;
		producer.setCallback(new SurfaceCallback(1, surfaceRequest));
		Size size = surfaceRequest.resolution;
		producer.setSize(size.getWidth(), size.getHeight());
		Surface surface = producer.getSurface();
		// The result callback runs on the thread that ends the request, and SurfaceResultListener
		// receives the same surface.
		surfaceRequest.provide(surface, Runnable::run, new SurfaceResultListener(1, surface));
	}

	@Override
	public void countAndDispatch(FrameEvent event) {
		// The count is raised under the lock before the event is queued, so it already includes
		// this event when dispatch runs.
		FrameCounter counter = (FrameCounter) this.target;
		synchronized (counter.lock) {
			counter.count++;
		}
		counter.dispatch(event);
	}

	public void processImage(ImageFrame frame) {
		// Tag 4 wraps another handler and forwards the frame to it; any other tag treats target as
		// the scanner and analyzes the frame.
		switch (this.tag) {
			case 4:
				((NdiMethodHandler) this.target).processImage(frame);
				return;
			default:
				FrameInfo imageInfo = frame.metadata;
				ScannerState scanner = (ScannerState) this.target;
				Image mediaImage = frame.proxy.getImage();
				// Frames without a media image are closed at once; every exit path below closes
				// the proxy, either directly or through ScannerState.release.
				if (mediaImage == null) {
					frame.close();
					return;
				}
				ScanMode mode = scanner.mode;
				ScannerCallbacks callbacks = scanner.callbacks;
				// In NORMAL speed mode, throttled is set here and a delayed main-thread task with the
				// scanner is posted after throttleMs milliseconds; while throttled stays true, further frames are
				// closed without being processed.
				if (mode == ScanMode.NORMAL && scanner.throttled) {
					frame.close();
					return;
				}
				if (mode == ScanMode.NORMAL) {
					scanner.throttled = true;
					new Handler(Looper.getMainLooper()).postDelayed(new ThrottleReset(22, scanner), scanner.throttleMs);
				}
				ObjectHolder bitmapHolder = new ObjectHolder();
				// released and bitmapHolder are shared by the error paths and by all three task
				// listeners, so every route can pass the same state to ScannerState.release.
				AtomicBoolean released = new AtomicBoolean(false);
				InputImage inputImage;
				try {
					// When useBitmap is set, the frame is converted to a bitmap and copied.
					// The intermediate bitmap is recycled in finally even if the transform throws,
					// and the result is kept in bitmapHolder for later cleanup.
					if (scanner.useBitmap) {
						Bitmap bitmap = ImageConverter.toBitmap(frame);
						try {
							bitmapHolder.value = BitmapCopier.copy(bitmap);
						} finally {
							bitmap.recycle();
						}
						inputImage = InputImage.fromBitmap((Bitmap) bitmapHolder.value, imageInfo.getRotationDegrees());
					} else {
						// Otherwise the media image itself is wrapped through scanner.inputFactory with the
						// frame's rotation value.
						inputImage = (InputImage) scanner.inputFactory.convert(mediaImage, imageInfo.getRotationDegrees());
					}
				} catch (Exception e) {
					ScannerState.release(released, bitmapHolder, frame);
					String localizedMessage = e.getLocalizedMessage();
					callbacks.reportError(localizedMessage == null ? e.toString() : localizedMessage);
					return;
				}
				BarcodeScanner barcodeScanner = scanner.scanner;
				// With no barcode scanner, the frame is only released and nothing is
				// reported.
				if (barcodeScanner == null) {
					ScannerState.release(released, bitmapHolder, frame);
					return;
				}
				try {
					ScanTask scanTask = barcodeScanner.process(inputImage);
					SuccessHandler onSuccess = new SuccessHandler(scanner, frame, inputImage, released, bitmapHolder);
					NdiMethodHandler successListener = new NdiMethodHandler(12, onSuccess);
					ScanTaskImpl task = (ScanTaskImpl) scanTask;
					MainThreadExecutor executor = MainExecutors.MAIN;
					// Success, failure and cancel listeners all run on MainExecutors.MAIN; a cancelled
					// task only releases the frame.
					task.addSuccessListener(executor, successListener);
					task.addFailureListener(executor, new FailureHandler(scanner, released, bitmapHolder, frame));
					task.addCanceledListener(executor, () -> ScannerState.release(released, bitmapHolder, frame));
				} catch (Exception e) {
					ScannerState.release(released, bitmapHolder, frame);
					String localizedMessage = e.getLocalizedMessage();
					callbacks.reportError(localizedMessage == null ? e.toString() : localizedMessage);
				}
				return;
		}
	}

	/**
	 * Handles content committed by an input method. On API 25 and later with the read-permission
	 * flag set, permission is requested first and any failure returns false; the content info is
	 * then added to a copy of the bundle.
	 */
	public boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle bundle) {
		AppCompatEditText view = (AppCompatEditText) this.target;
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
			try {
				contentInfo.mImpl.requestPermission();
			} catch (Exception e) {
				Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
				return false;
			}
			Parcelable parcelable = (Parcelable) contentInfo.mImpl.getInputContentInfo();
			if (bundle == null) {
				bundle = new Bundle();
			} else {
				// A copy is made so the caller's bundle is never changed.
				bundle = new Bundle(bundle);
			}
			bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
		}
		InputContentInfoCompat.InputContentInfoCompatImpl content = contentInfo.mImpl;
		ClipData clipData = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
		ContentInfoCompat.BuilderCompat builder;
		// API 31 and later use the BuilderCompat31Impl builder; earlier versions fill BuilderCompatImpl's
		// fields directly. Both use the input-method source with the same clip.
		if (sdk >= Build.VERSION_CODES.S) {
			builder = new ContentInfoCompat.BuilderCompat31Impl(clipData, ContentInfo.SOURCE_INPUT_METHOD);
		} else {
			ContentInfoCompat.BuilderCompatImpl compatBuilder = new ContentInfoCompat.BuilderCompatImpl();
			builder = compatBuilder;
			compatBuilder.mClip = clipData;
			compatBuilder.mSource = ContentInfo.SOURCE_INPUT_METHOD;
		}
		builder.setLinkUri(content.getLinkUri());
		builder.setExtras(bundle);
		// Returns true only when performReceiveContent returns null.
		return ViewCompat.performReceiveContent(view, builder.build()) == null;
	}

	@Override
	public void onComplete(ScanTask task) {
		((BarcodeScanner) this.target).close();
	}

	@Override
	public void onFailure(Exception exc) {
		ScannerCallbacks callbacks = (ScannerCallbacks) this.target;
		String localizedMessage = exc.getLocalizedMessage();
		// Sends the failure text to the callbacks, using toString when there is no localized message.
		callbacks.reportError(localizedMessage == null ? exc.toString() : localizedMessage);
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		NdiAudioController controller = (NdiAudioController) target;
		// Collections.EMPTY_LIST stands in wherever an argument list is missing, so the loops below always have
		// something to iterate.
		Iterable emptyList = Collections.EMPTY_LIST;
		Context context = (MainActivity) controller.activity;
		switch (call.method) {
			// Reads url, defaulting to empty, and timeoutMs, defaulting to 5000, then runs the
			// lookup on the controller's executor; that task answers the result, not this method.
			case "discoveryServerReceivers": {
				String urlArgument = (String) call.argument("url");
				String url = urlArgument == null ? "" : urlArgument;
				Integer timeoutArgument = (Integer) call.argument("timeoutMs");
				int timeoutMs = timeoutArgument != null ? timeoutArgument.intValue() : 5000;
				((ExecutorService) controller.executor).execute(new ReceiversTask(url, timeoutMs, controller, result));
				break;
			}
			case "initialize":
				result.success(NdiSender.instance.nativeInitialize());
				break;
			case "machineName": {
				result.success(DeviceInfo.machineName(context));
				break;
			}
			case "status":
				result.success(NdiStateStore.readStatus(context));
				break;
			case "capabilities": {
				// A fixed map of twelve capabilities. The Q-gated entries follow
				// isAndroidQOrLater, microphoneStream and broadcastPicker are always false, and
				// the last three are always true.
				KeyValue[] capabilities = new KeyValue[12];
				capabilities[0] = new KeyValue("systemAudio", NdiAudioController.isAndroidQOrLater());
				capabilities[1] = new KeyValue("microphoneStream", Boolean.FALSE);
				capabilities[2] = new KeyValue("usageFilters", NdiAudioController.isAndroidQOrLater());
				capabilities[3] = new KeyValue("bufferTuning", NdiAudioController.isAndroidQOrLater());
				capabilities[4] = new KeyValue("remoteVolume", NdiAudioController.isAndroidQOrLater());
				capabilities[5] = new KeyValue("batteryExemption", NdiAudioController.isAndroidQOrLater());
				capabilities[6] = new KeyValue("singleAppCapture", NdiAudioController.isAndroidQOrLater());
				capabilities[7] = new KeyValue("playingApp", NdiAudioController.isAndroidQOrLater());
				capabilities[8] = new KeyValue("broadcastPicker", Boolean.FALSE);
				capabilities[9] = new KeyValue("multicastQueries", Boolean.TRUE);
				capabilities[10] = new KeyValue("mdnsAnnounce", Boolean.TRUE);
				capabilities[11] = new KeyValue("liveSenderReconfigure", Boolean.TRUE);
				result.success(MapUtil.ofPairs(capabilities));
				break;
			}
			// Missing arguments take defaults: empty strings, clockAudio false, gain 1.0,
			// framesPerBlock and ringBlocks 0, prefillBlocks 10, and the three usage flags and
			// mutePhone true. All twelve values are written through one editor and applied
			// asynchronously.
			case "configure": {
				String sourceName = (String) call.argument("sourceName");
				if (sourceName == null) {
					sourceName = "";
				}
				String groups = (String) call.argument("groups");
				if (groups == null) {
					groups = "";
				}
				Boolean clockAudioArgument = (Boolean) call.argument("clockAudio");
				boolean clockAudio = false;
				if (clockAudioArgument != null) {
					clockAudio = clockAudioArgument.booleanValue();
				}
				Double gainArgument = (Double) call.argument("gain");
				double gainValue;
				if (gainArgument != null) {
					gainValue = gainArgument.doubleValue();
				} else {
					gainValue = 1.0;
				}
				// gain arrives as a Double and is narrowed to float for storage, e.g. 0.8 is
				// stored as 0.8f.
				float gain = (float) gainValue;
				Integer framesPerBlockArgument = (Integer) call.argument("framesPerBlock");
				int framesPerBlock = 0;
				if (framesPerBlockArgument != null) {
					framesPerBlock = framesPerBlockArgument.intValue();
				}
				Integer ringBlocksArgument = (Integer) call.argument("ringBlocks");
				int ringBlocks = ringBlocksArgument != null ? ringBlocksArgument.intValue() : 0;
				Integer prefillBlocksArgument = (Integer) call.argument("prefillBlocks");
				int prefillBlocks = 10;
				if (prefillBlocksArgument != null) {
					prefillBlocks = prefillBlocksArgument.intValue();
				}
				Boolean usageMediaArgument = (Boolean) call.argument("usageMedia");
				boolean usageMedia = true;
				if (usageMediaArgument != null) {
					usageMedia = usageMediaArgument.booleanValue();
				}
				Boolean usageGameArgument = (Boolean) call.argument("usageGame");
				boolean usageGame = true;
				if (usageGameArgument != null) {
					usageGame = usageGameArgument.booleanValue();
				}
				Boolean usageUnknownArgument = (Boolean) call.argument("usageUnknown");
				boolean usageUnknown = true;
				if (usageUnknownArgument != null) {
					usageUnknown = usageUnknownArgument.booleanValue();
				}
				String captureOnlyPackage = (String) call.argument("captureOnlyPackage");
				if (captureOnlyPackage == null) {
					captureOnlyPackage = "";
				}
				Boolean mutePhoneArgument = (Boolean) call.argument("mutePhone");
				boolean mutePhone = true;
				if (mutePhoneArgument != null) {
					mutePhone = mutePhoneArgument.booleanValue();
				}
				Context applicationContext = context.getApplicationContext();
				applicationContext.getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit().putString("sourceName", sourceName).putString("groups", groups).putBoolean("clockAudio", clockAudio).putFloat("gain", gain).putInt("framesPerBlock", framesPerBlock).putInt("ringBlocks", ringBlocks).putInt("prefillBlocks", prefillBlocks).putBoolean("usageMedia", usageMedia).putBoolean("usageGame", usageGame).putBoolean("usageUnknown", usageUnknown).putString("captureOnlyPackage", captureOnlyPackage).putBoolean("mutePhone", mutePhone).apply();
				// On Q or later, a running stream is sent RECONFIGURE; apply() has already updated
				// the in-memory preferences, so the service can read the new values.
				if (NdiAudioController.isAndroidQOrLater()) {
					if (NdiStreamingService.isStreaming) {
						controller.activity.startService(new Intent(controller.activity, NdiStreamingService.class).setAction("com.galririx.ndiaudio.RECONFIGURE"));
					}
				}
				result.success(null);
				break;
			}
			case "requestStop":
				// Below Q there is no service to stop, so the call simply succeeds.
				if (!NdiAudioController.isAndroidQOrLater()) {
					result.success(null);
					break;
				} else {
					controller.activity.startService(new Intent(controller.activity, NdiStreamingService.class).setAction("com.galririx.ndiaudio.STOP"));
					result.success(null);
					break;
				}
			case "audioDefaults": {
				Integer burst = AudioTuning.framesPerBurst(context);
				KeyValue burstEntry = new KeyValue("burst", burst);
				// maxMultiplier is 9600 divided by the burst size, with a floor of 1: a burst of
				// 192 gives 50, and a burst of 20000 gives 0, which is raised to 1.
				int multiplier = 9600 / AudioTuning.framesPerBurst(context);
				Integer maxMultiplier = multiplier < 1 ? 1 : multiplier;
				KeyValue maxMultiplierEntry = new KeyValue("maxMultiplier", maxMultiplier);
				KeyValue ringBlocksEntry = new KeyValue("ringBlocks", 128);
				Integer halBurst = AudioTuning.halFramesPerBurst(context);
				KeyValue halBurstEntry = new KeyValue("halBurst", halBurst);
				int minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
				// capturePeriod is the minimum record buffer size divided by 4 and then by 2, or 0
				// when getMinBufferSize reports zero or a negative error code; e.g. 3840 gives
				// 480.
				int capturePeriod = minBufferSize <= 0 ? 0 : minBufferSize / 4 / 2;
				KeyValue[] defaults = new KeyValue[6];
				defaults[0] = burstEntry;
				defaults[1] = maxMultiplierEntry;
				defaults[2] = ringBlocksEntry;
				defaults[3] = halBurstEntry;
				defaults[4] = new KeyValue("capturePeriod", capturePeriod);
				defaults[5] = new KeyValue("sampleRate", 48000);
				result.success(MapUtil.ofPairs(defaults));
				break;
			}
			case "localSubnet": {
				Object subnetOutcome;
				try {
					Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
					Iterable interfaceList;
					if (interfaces != null) {
						interfaceList = Collections.list(interfaces);
					} else {
						interfaceList = null;
					}

					if (interfaceList == null) {
						interfaceList = emptyList;
					}

					ArrayList filteredNetworkInterfaces = new ArrayList<>();
					for (Object element : interfaceList) {
						NetworkInterface networkInterface = (NetworkInterface) element;
						Object isUp;
						try {
							// An interface whose state cannot be read is counted as down, so it is
							// skipped instead of failing the whole lookup.
							isUp = networkInterface.isUp() && !networkInterface.isLoopback();
						} catch (Throwable t) {
							isUp = new Failure(t);
						}
						if (isUp instanceof Failure) {
							isUp = Boolean.FALSE;
						}
						if ((Boolean) isUp) {
							filteredNetworkInterfaces.add(element);
						}
					}

					ArrayList addresses = new ArrayList<>();
					for (Object element : filteredNetworkInterfaces) {
						List<InterfaceAddress> interfaceAddresses = ((NetworkInterface) element).getInterfaceAddresses();
						CollectionsKt.addAll(addresses, interfaceAddresses);
					}

					InterfaceAddress match = null;
					// Addresses are scanned in interface order and the loop stops at the first
					// match, so an earlier interface always wins.
					for (Object element : addresses) {
						InterfaceAddress interfaceAddress = (InterfaceAddress) element;
						InetAddress inetAddress = interfaceAddress.getAddress();
						if (inetAddress instanceof Inet4Address && ((Inet4Address) inetAddress).isSiteLocalAddress() && interfaceAddress.getNetworkPrefixLength() > 0) {
							match = interfaceAddress;
							break;
						}
					}
					if (match != null) {
						subnetOutcome = match.getAddress().getHostAddress() + "/" + match.getNetworkPrefixLength();
					} else {
						subnetOutcome = null;
					}
				} catch (Throwable throwable) {
					subnetOutcome = new Failure(throwable);
				}
				result.success(!(subnetOutcome instanceof Failure) ? subnetOutcome : null);
				break;
			}
			case "localNetworkAccess":
				((MainActivity) controller.activity).runWithLocalNetworkAccess(new MainThreadCallback(result, 3));
				break;
			case "lanWatchStart": {
				// Any earlier network callback is unregistered first. The call answers true only
				// if registration did not throw; a failure is logged, not reported as an error,
				// and only a successful callback is kept in displayListener.
				controller.unregisterNetworkCallback();
				boolean didCompleteRegistration;
				ConnectivityManager connectivityManager = controller.activity.getSystemService(ConnectivityManager.class);
				if (connectivityManager == null) {
					didCompleteRegistration = false;
				} else {
					NetworkWatcher networkCallback = new NetworkWatcher(0, controller);
					NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
					Object registerNetworkCallbackOutcome = VoidResult.INSTANCE;
					try {
						connectivityManager.registerNetworkCallback(request, networkCallback);
					} catch (Throwable throwable) {
						registerNetworkCallbackOutcome = new Failure(throwable);
					}
					boolean failed = registerNetworkCallbackOutcome instanceof Failure;
					didCompleteRegistration = !failed;
					if (!failed) {
						controller.displayListener = networkCallback;
					}
					Throwable registerException = ResultUtils.exceptionOrNull(registerNetworkCallbackOutcome);
					if (registerException != null) {
						Log.w("NdiDiscovery", "ascolto delle reti locali rifiutato: " + registerException);
					}
				}
				result.success(didCompleteRegistration);
				break;
			}
			case "lanWatchStop":
				controller.unregisterNetworkCallback();
				result.success(null);
				break;
			case "mdnsStart": {
				// Any running mDNS work is stopped first, and the generation read afterwards is
				// handed to the task along with the call, result and context.
				controller.release();
				int generation = controller.mdnsGeneration;
				((MainActivity) controller.activity).runWithLocalNetworkAccess(new NsdStartCallback(generation, controller, result, call, context));
				break;
			}
			case "mdnsStop":
				controller.release();
				result.success(null);
				break;
			case "isBatteryExempt": {
				PowerManager powerManager = context.getSystemService(PowerManager.class);
				// When no PowerManager is available the app reports itself as exempt.
				result.success(powerManager != null ? powerManager.isIgnoringBatteryOptimizations(context.getPackageName()) : true);
				break;
			}
			case "openSystemSettings": {
				String which = (String) call.argument("which");
				// Switches on the string's hash and then confirms with equals to rule out
				// collisions. notificationAccess, usageAccess and appDetails each open a settings
				// screen, ignore launch failures, and answer null at once.
				if (which != null) {
					int hash = which.hashCode();
					if (hash != -1604740895) {
						if (hash != 376218213) {
							if (hash == 1935248943 && which.equals("notificationAccess")) {
								try {
									controller.activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
								} catch (Throwable throwable) {
								}
								result.success(null);
								break;
							}
						} else if (which.equals("usageAccess")) {
							try {
								controller.activity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
							} catch (Throwable throwable) {
							}
							result.success(null);
							break;
						}
					} else if (which.equals("appDetails")) {
						Uri packageUri = Uri.fromParts("package", controller.activity.getPackageName(), null);
						try {
							controller.activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri));
						} catch (Throwable throwable) {
						}
						result.success(null);
						break;
					}
				}
				// Any other or missing value asks for the battery-optimization exemption. The
				// result is parked in pendingBatteryResult with request code 3, and a result already
				// parked there is answered null first so it is not left waiting.
				MainActivity activity = (MainActivity) controller.activity;
				MethodChannel.Result previous = activity.pendingBatteryResult;
				if (previous != null) {
					previous.success(null);
				}
				activity.pendingBatteryResult = result;
				Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(Uri.parse("package:" + activity.getPackageName()));
				Object requestOutcome = VoidResult.INSTANCE;
				try {
					activity.startActivityForResult(intent, 3);
				} catch (Throwable th) {
					requestOutcome = new Failure(th);
				}

				// If the request cannot be started, the parked result is answered null and cleared
				// at once.
				if (ResultUtils.exceptionOrNull(requestOutcome) != null) {
					MethodChannel.Result pending = activity.pendingBatteryResult;
					if (pending != null) {
						pending.success(null);
					}
					activity.pendingBatteryResult = null;
				}
				break;
			}
			case "startStream": {
				MainActivity activity = (MainActivity) controller.activity;
				int sdk = Build.VERSION.SDK_INT;
				// Below API 29 the call answers false. Otherwise the result is parked in
				// pendingStreamResult, and a previous one gets false; the answer comes later from the
				// activity, after either the permission request with code 1 or the screen-capture
				// request.
				if (sdk < Build.VERSION_CODES.Q) {
					result.success(Boolean.FALSE);
				} else {
					MethodChannel.Result previous = activity.pendingStreamResult;
					if (previous != null) {
						previous.success(Boolean.FALSE);
					}
					activity.pendingStreamResult = result;
					GrowableList permissions = new GrowableList(10);
					if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
						permissions.add("android.permission.RECORD_AUDIO");
					}
					// RECORD_AUDIO is always checked, while POST_NOTIFICATIONS and
					// NEARBY_WIFI_DEVICES are only checked on API 33 and later.
					if (sdk >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
						permissions.add("android.permission.POST_NOTIFICATIONS");
					}
					if (sdk >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission("android.permission.NEARBY_WIFI_DEVICES") != PackageManager.PERMISSION_GRANTED) {
						permissions.add("android.permission.NEARBY_WIFI_DEVICES");
					}
					GrowableList missing = ListUtils.build(permissions);
					if (!missing.isEmpty()) {
						activity.enqueuePermissionRequest(1, (String[]) missing.toArray(new String[0]));
					} else {
						activity.requestScreenCapture();
					}
				}
				break;
			}
			case "openApp": {
				boolean opened;
				String chosenPackage = NdiAudioController.getChosenPackage(context);
				Intent launchIntent;
				// Answers true only when a package has been chosen, it has a launch intent, and
				// startActivity did not throw.
				if (chosenPackage.length() != 0 && (launchIntent = context.getPackageManager().getLaunchIntentForPackage(chosenPackage)) != null) {
					Object launchOutcome = VoidResult.INSTANCE;
					try {
						controller.activity.startActivity(launchIntent);
					} catch (Throwable throwable) {
						launchOutcome = new Failure(throwable);
					}
					opened = !(launchOutcome instanceof Failure);
				} else {
					opened = false;
				}
				result.success(opened);
				break;
			}
			case "appSource": {
				String chosenPackage = NdiAudioController.getChosenPackage(context);
				AppSourceInfo source;
				resolved: {
					// The AppSourceInfo cached in orientationListener is reused when it is for the
					// chosen package. Otherwise the app's info is loaded, its icon encoded, and
					// the new entry cached; an empty choice or an unknown app yields no source.
					if (chosenPackage.length() != 0) {
						source = (AppSourceInfo) controller.orientationListener;
						if (source != null) {
							if (!source.packageName.equals(chosenPackage)) {
								source = null;
							}
							if (source != null) {
								break resolved;
							}
						}
						ResolvedPackage app = MediaSessionHelper.loadAppInfo(context, chosenPackage);
						if (app != null) {
							String appPackage = app.packageName;
							String appLabel = app.label;
							Drawable appIcon = app.icon;
							byte[] iconBytes;
							if (appIcon != null) {
								Object encoded;
								try {
									BitmapDrawable drawable;
									if (appIcon instanceof BitmapDrawable) {
										drawable = (BitmapDrawable) appIcon;
									} else {
										drawable = null;
									}
									Bitmap bitmap;
									usable: {
										if (drawable != null) {
											bitmap = drawable.getBitmap();
											if (bitmap != null) {
												// A bitmap wider or taller than 96 pixels is not
												// used as is. A 192x192 icon is redrawn at 96x96
												// through the canvas below, while a 48x48 bitmap is
												// compressed unchanged.
												if (bitmap.getWidth() > 96 || bitmap.getHeight() > 96) {
													bitmap = null;
												}
												if (bitmap != null) {
													break usable;
												}
											}
										}
										// Render into a 96x96 bitmap when the drawable has no small enough bitmap.
										bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
										Canvas canvas = new Canvas(bitmap);
										appIcon.setBounds(0, 0, 96, 96);
										appIcon.draw(canvas);
									}
									ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
									encoded = byteArrayOutputStream.toByteArray();
								} catch (Throwable throwable) {
									encoded = new Failure(throwable);
								}
								// An icon that fails to render or encode is sent as null instead
								// of failing the whole call.
								iconBytes = (byte[]) (encoded instanceof Failure ? null : encoded);
							} else {
								iconBytes = null;
							}
							source = new AppSourceInfo(iconBytes, appPackage, appLabel);
							controller.orientationListener = source;
						} else {
							source = null;
						}
					} else {
						source = null;
					}
				}
				MediaController mediaController;
				if (chosenPackage.length() == 0) {
					mediaController = null;
				} else {
					mediaController = MediaSessionHelper.findControllerByPackage(context, chosenPackage);
				}
				MediaMetadata mediaMetadata = null;
				if (mediaController != null) {
					mediaMetadata = mediaController.getMetadata();
				}
				// Every map value has a fallback: empty strings for a missing package, label,
				// title or artist, and a null icon.
				String packageName = source != null ? source.packageName : "";
				KeyValue packageEntry = new KeyValue("package", packageName);
				String label;
				if (source == null || (label = source.label) == null) {
					label = "";
				}
				KeyValue labelEntry = new KeyValue("label", label);
				byte[] icon = source != null ? source.icon : null;
				KeyValue iconEntry = new KeyValue("icon", icon);
				int sdk = Build.VERSION.SDK_INT;
				NotificationManager notificationManager;
				// Notification-listener access is only checked on API 27 and later and is reported
				// false below that.
				boolean hasNotificationAccess = sdk >= Build.VERSION_CODES.O_MR1 && (notificationManager = context.getSystemService(NotificationManager.class)) != null && notificationManager.isNotificationListenerAccessGranted(new ComponentName(context, AppSourceService.class));
				KeyValue notificationEntry = new KeyValue("hasNotificationAccess", hasNotificationAccess);
				boolean hasUsageAccess = false;
				if (sdk >= Build.VERSION_CODES.Q) {
					AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
					if (appOpsManager != null) {
						Object mode;
						try {
							mode = AppOpsCompat.checkUsage(appOpsManager, android.os.Process.myUid(), context.getPackageName());
						} catch (Throwable throwable) {
							mode = new Failure(throwable);
						}
						// Usage access counts as granted only when AppOpsCompat.checkUsage returns MODE_ALLOWED; an exception is
						// mapped to MODE_ERRORED and so reads as not granted.
						hasUsageAccess = ((Number) (mode instanceof Failure ? AppOpsManager.MODE_ERRORED : mode)).intValue() == AppOpsManager.MODE_ALLOWED;
					}
				}
				KeyValue usageEntry = new KeyValue("hasUsageAccess", hasUsageAccess);
				KeyValue controlEntry = new KeyValue("canControl", mediaController != null);
				PlaybackState playbackState;
				// Playing means a controller exists and its playback state is STATE_PLAYING.
				boolean playing = mediaController != null && (playbackState = mediaController.getPlaybackState()) != null && playbackState.getState() == PlaybackState.STATE_PLAYING;
				KeyValue playingEntry = new KeyValue("playing", playing);
				String title = mediaMetadata != null ? mediaMetadata.getString("android.media.metadata.TITLE") : null;
				KeyValue titleEntry = new KeyValue("title", title == null ? "" : title);
				String artist = mediaMetadata != null ? mediaMetadata.getString("android.media.metadata.ARTIST") : null;
				KeyValue artistEntry = new KeyValue("artist", artist != null ? artist : "");
				KeyValue[] entries = new KeyValue[]{packageEntry, labelEntry, iconEntry, notificationEntry, usageEntry, controlEntry, playingEntry, titleEntry, artistEntry};
				Map appSource = MapUtil.ofPairs(entries);
				if (mediaMetadata != null) {
					String[] artworkKeys = new String[]{"android.media.metadata.ART", "android.media.metadata.ALBUM_ART", "android.media.metadata.DISPLAY_ICON"};
					for (int index = 0; index < 3; index++) {
						Bitmap fullBitmap = mediaMetadata.getBitmap(artworkKeys[index]);
						if (fullBitmap != null) {
							fullBitmap.recycle();
						}
					}
				}
				result.success(appSource);
				break;
			}
			case "mediaCommand": {
				String chosenPackage = NdiAudioController.getChosenPackage(context);
				MediaController mediaController = null;
				if (chosenPackage.length() != 0) {
					mediaController = MediaSessionHelper.findControllerByPackage(context, chosenPackage);
				}
				MediaController.TransportControls transportControls = null;
				if (mediaController != null) {
					transportControls = mediaController.getTransportControls();
				}
				String command = (String) call.argument("command");
				boolean handled = false;
				if (command != null) {
					// next and previous skip tracks. Any other command, null included, toggles
					// playback: pause when playing, play otherwise. Without a controller nothing
					// is sent, but the call still succeeds.
					int hash = command.hashCode();
					if (hash != -1273775369) {
						if (hash == 3377907 && command.equals("next")) {
							if (transportControls != null) {
								transportControls.skipToNext();
							}
							handled = true;
						}
					} else if (command.equals("previous")) {
						if (transportControls != null) {
							transportControls.skipToPrevious();
						}
						handled = true;
					}
				}
				if (handled) {
					result.success(null);
					break;
				} else {
					PlaybackState playbackState;
					boolean playing = mediaController != null && (playbackState = mediaController.getPlaybackState()) != null && playbackState.getState() == PlaybackState.STATE_PLAYING;
					if (playing) {
						if (transportControls != null) {
							transportControls.pause();
						}
					} else if (transportControls != null) {
						transportControls.play();
					}
					result.success(null);
					break;
				}
			}
			case "openUrl": {
				String url = (String) call.argument("url");
				if (url == null) {
					url = "";
				}
				Uri uri = Uri.parse(url);
				Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
				// Launch failures are ignored, so the call always answers null, even for an empty
				// or malformed url.
				try {
					controller.activity.startActivity(viewIntent);
				} catch (Throwable throwable) {
				}

				result.success(null);
				break;
			}
			case "volumeKeys": {
				// The flag is taken from Objects.equals applied to the on argument and Boolean.TRUE, and is
				// stored in a static field that every AudioEngine user shares.
				AudioEngine.volumeKeysEnabled = java.util.Objects.equals(call.argument("on"), Boolean.TRUE);
				result.success(null);
				break;
			}
			case "chosenPackage": {
				// Answers the stored chosenPackage, or an empty string when none is set.
				String chosenPackage = context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).getString("chosenPackage", "");
				if (chosenPackage == null) {
					chosenPackage = "";
				}
				result.success(chosenPackage);
				break;
			}
			case "licenseText": {
				// Each license asset is read in full. An asset that is missing or unreadable is
				// skipped, and the remaining texts are joined with a blank line between them.
				Iterable licenseAssets = ListUtils.of(new String[]{"libndi_licenses.txt", "bonjour.txt"});
				ArrayList texts = new ArrayList<>();
				for (String asset : (Iterable<String>) licenseAssets) {
					Object readOutcome;
					try {
						InputStream inputStream = context.getAssets().open(asset);
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
						try {
							readOutcome = TextStreamsKt.readText(bufferedReader);
						} catch (Throwable readError) {
							// On a read error, closeFinally closes the reader (a close error is added to the
							// read error) before it is rethrown; the outer catch then turns it into a skipped asset.
							CloseableKt.closeFinally(bufferedReader, readError);
							throw readError;
						}
						bufferedReader.close();
					} catch (Throwable throwable) {
						readOutcome = new Failure(throwable);
					}
					if (readOutcome instanceof Failure) {
						readOutcome = null;
					}
					String licenseText = (String) readOutcome;
					if (licenseText != null) {
						texts.add(licenseText);
					}
				}
				result.success(CollectionConversions.joinToString(texts, "\n\n"));
				break;
			}
			case "setGain": {
				Double gainArgument = (Double) call.argument("gain");
				double gainValue;
				if (gainArgument != null) {
					gainValue = gainArgument.doubleValue();
				} else {
					gainValue = 1.0;
				}
				float gain = (float) gainValue;
				// Persists the gain, defaulting to 1.0. During a stream on Q or later it is also
				// applied live through LiveGain, with no service restart.
				context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit().putFloat("gain", gain).apply();
				if (NdiAudioController.isAndroidQOrLater()) {
					if (NdiStreamingService.isStreaming) {
						LiveGain.set(gain);
					}
				}
				result.success(null);
				break;
			}
			case "wifiName": {
				MainActivity activity = (MainActivity) controller.activity;
				MainThreadCallback callback = new MainThreadCallback(result, 2);
				ArrayList callbacks = activity.wifiSsidCallbacks;
				// When fine location is not granted and has not been requested yet, the callback is
				// queued; if it is the first in the list, locationPermissionRequested is set and permission is
				// requested with code 5, and the answer arrives later through the queued callback.
				// In every other case the SSID is queried at once.
				if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && !activity.locationPermissionRequested) {
					callbacks.add(callback);
					if (callbacks.size() == 1) {
						activity.locationPermissionRequested = true;
						activity.enqueuePermissionRequest(5, new String[]{"android.permission.ACCESS_FINE_LOCATION"});
					}
					break;
				}
				activity.queryWifiSsid(callback);
				break;
			}
			case "setTexts": {
				Object arguments = call.arguments();
				Map map;
				// Arguments that are not a map are treated as an empty one. Each entry is stored
				// under "text." plus its key, e.g. key title becomes text.title, and a key or
				// value that is not a String throws ClassCastException.
				if (arguments instanceof Map) {
					map = (Map) arguments;
				} else {
					map = null;
				}
				Map texts = map == null ? EmptyMapHolder.INSTANCE : map;
				SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit();
				for (Map.Entry entry : (Set<Map.Entry>) texts.entrySet()) {
					editor.putString("text." + ((String) entry.getKey()), (String) entry.getValue());
				}
				editor.apply();
				result.success(null);
				break;
			}
			case "dataPath":
				result.success(context.getFilesDir().getAbsolutePath());
				break;
			case "muteLocalOutput": {
				boolean muted = false;
				if (NdiAudioController.isAndroidQOrLater()) {
					// Answers true only while streaming on Q or later and only when
					// LocalOutput.mute reports success.
					if (NdiStreamingService.isStreaming && LocalOutput.mute(context)) {
						muted = true;
					}
				}
				result.success(muted);
				break;
			}
			case "setAttachedHosts": {
				Iterable hostList = (List) call.argument("hosts");
				Iterable hosts = hostList == null ? emptyList : hostList;
				// Replaces the stored attachedHosts set as a whole; a missing list is treated as
				// empty.
				context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit().putStringSet("attachedHosts", CollectionConversions.toSet(hosts)).apply();
				result.success(null);
				break;
			}
			case "pinChosenApp":
				result.success(NdiStateStore.resolveChosenPackage(context));
				break;
			case "listenerSendConnect": {
				String uuid = (String) call.argument("uuid");
				// uuid and sourceName default to empty strings, and the executor task, not this
				// method, answers the result.
				String listenerUuid = uuid == null ? "" : uuid;
				String sourceName = (String) call.argument("sourceName");
				String listenerSourceName = sourceName != null ? sourceName : "";
				((ExecutorService) controller.executor).execute(new PluginTask(listenerUuid, listenerSourceName, controller, result, 3));
				break;
			}
			default:
				// Method names not matched above are answered through result.notImplemented().
				result.notImplemented();
				break;
		}
	}

	@Override
	public boolean setZoom(float zoomRatio) {
		ZoomTarget zoomTarget = (ZoomTarget) this.target;
		try {
			ScannerState scanner = zoomTarget.scanner;
			BoundCamera camera = scanner.camera;
			// Answers false when the scanner has no camera yet, via ZoomUnavailableException; a camera with no control
			// object still counts as success.
			if (camera == null) {
				throw new ZoomUnavailableException();
			}
			CameraControls controls = camera.controls();
			if (controls != null) {
				((CameraControlsImpl) controls).setZoomRatio(zoomRatio);
			}
			return true;
		} catch (ZoomUnavailableException e) {
			return false;
		}
	}

	/**
	 * General constructor; the caller must pair the tag with a target of the type that tag's
	 * behaviour casts to.
	 */
	public NdiMethodHandler(int tag, Object target) {
		this.tag = tag;
		this.target = target;
	}

	@Override
	public Object applyVoid(Object input) {
		// Delegates to the VoidConverter target and casts what it returns to Void.
		return (Void) ((VoidConverter) target).convert(input);
	}
}
