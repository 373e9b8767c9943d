/*
 * Keeps the streaming service's shared state in the "ndi_native" preferences file and acts as a
 * JSON codec for Flutter method channels. On the preferences side, the service reads capture and
 * source settings, writes its state together with a wall-clock heartbeat, and picks the app to
 * capture from usage events recorded during a consent window, storing it as "chosenPackage".
 * readStatus then gathers those stored values into one map and adds live readings: how long audio
 * has been silent, whether the phone is muted, and how old the heartbeat is. On the codec side,
 * method calls and result envelopes become JSON text in ByteBuffers and are parsed back, with
 * malformed input raised as IllegalArgumentException and error envelopes as FlutterException. The
 * remaining interface methods are small callbacks, an executor factory, a point mirror and one
 * bulk encoder registration.
 */
package unnamed;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.galririx.ndiaudio.NdiStreamingService;
import com.kdiscovery.R;

import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * No instance fields are declared, so every instance behaves the same, and each interface method
 * depends only on its arguments and on the shared preferences.
 */
public class NdiStateStore implements ByteRangeCopier, OutputListener, MethodCodec, PointMapper, ValueTransform,
        OutputCallback, MenuCallback, ExecutorFactory, EncoderConfigurator, PreferenceSummarySource, Resettable {
    /**
     * Stays null until ensureSharedInstance runs, so readers must call that method before reading
     * this field.
     */
    public static NdiStateStore sharedInstance;
    public static NdiStateStore instanceAlt;

    /**
     * All of these are created when the class loads. Because the class holds no per-instance
     * state, any one of them can stand in for any other.
     */
    public static final NdiStateStore codec = new NdiStateStore();
    public static final NdiStateStore encoderConfigurator = new NdiStateStore();
    public static final NdiStateStore instance3 = new NdiStateStore();
    public static final NdiStateStore instance4 = new NdiStateStore();
    public static final NdiStateStore instance5 = new NdiStateStore();
    public static final NdiStateStore instance6 = new NdiStateStore();
    public static final NdiStateStore instance7 = new NdiStateStore();
    public static final NdiStateStore instance8 = new NdiStateStore();
    public static final NdiStateStore instance9 = new NdiStateStore();
    public static final NdiStateStore instance10 = new NdiStateStore();
    public static final NdiStateStore instance11 = new NdiStateStore();
    public static final NdiStateStore instance12 = new NdiStateStore();
    public static final NdiStateStore instance13 = new NdiStateStore();
    public static final NdiStateStore instance14 = new NdiStateStore();
    public static final NdiStateStore instance15 = new NdiStateStore();
    public static final NdiStateStore instance16 = new NdiStateStore();

    /**
     * Reads every capture setting from preferences and clamps the integers into fixed ranges
     * before building the config. For example, a stored framesPerBlock of 10000 becomes 9600 and
     * 50 becomes 96. The defaults for ringBlocks (128) and prefillBlocks (10) already sit at their
     * upper bounds, so a stored value can only lower them.
     */
    public static CaptureConfig readCaptureConfig(NdiStreamingService service) {
        SharedPreferences sharedPreferences = service.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
        String captureOnlyPackage = sharedPreferences.getString("captureOnlyPackage", "");
        int framesPerBlock = Ranges.clamp(sharedPreferences.getInt("framesPerBlock", 4096), 96, 9600);
        int ringBlocks = Ranges.clamp(sharedPreferences.getInt("ringBlocks", 128), 2, 128);
        int prefillBlocks = Ranges.clamp(sharedPreferences.getInt("prefillBlocks", 10), 1, 10);
        boolean usageMedia = sharedPreferences.getBoolean("usageMedia", true);
        boolean usageGame = sharedPreferences.getBoolean("usageGame", true);
        boolean usageUnknown = sharedPreferences.getBoolean("usageUnknown", true);
        int uid = -1;
        // An empty captureOnlyPackage skips the lookup and also yields -1, so CaptureConfig gets
        // the same uid for "no package set" as for "package not found".
        if (captureOnlyPackage.length() != 0) {
            // an unknown package leaves the uid at -1
            try {
                uid = service.getPackageManager().getApplicationInfo(captureOnlyPackage, 0).uid;
            } catch (Throwable e) {
                uid = -1;
            }
        }
        return new CaptureConfig(framesPerBlock, ringBlocks, prefillBlocks, usageMedia, usageGame, usageUnknown, uid);
    }

    /**
     * Returns a package name only when every step succeeds: there is a valid consent window, usage
     * events can be queried, a non-ignored package appears in them, its app info loads, and its
     * uid resolves to 0 or more. Every other path returns "". On failure the previously stored
     * chosenPackage is left as it was, because the preference is only written on success.
     */
    public static String resolveChosenPackage(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
        long consentSince = sharedPreferences.getLong("consentSinceMs", 0L);
        long consentUntil = sharedPreferences.getLong("consentUntilMs", 0L);
        // The window needs a nonzero start and an end no earlier than the start. For example,
        // since=1000 with until=500 skips straight to returning "", while since equal to until is
        // still queried.
        if (consentSince != 0L && consentUntil >= consentSince) {
            UsageStatsManager usageStatsManager = context.getSystemService(UsageStatsManager.class);
            ResolvedPackage entry = null;
            if (usageStatsManager != null) {
                UsageEvents events;
                try {
                    // Any exception from the query, including a missing usage-access permission,
                    // is treated the same as having no events.
                    events = usageStatsManager.queryEvents(consentSince, consentUntil);
                } catch (Throwable e) {
                    events = null;
                }
                if (events != null) {
                    // Every activity that answers the HOME intent counts as a launcher, so all
                    // installed launchers are ignored, not only the default one.
                    List<ResolveInfo> homeActivities = context.getPackageManager()
                            .queryIntentActivities(new Intent("android.intent.action.MAIN")
                            .addCategory("android.intent.category.HOME"), 0);
                    ArrayList<String> launcherPackages = new ArrayList<>(CollectionSizes.sizeOrDefault(homeActivities));
                    for (ResolveInfo info : homeActivities) {
                        launcherPackages.add(info.activityInfo.packageName);
                    }
                    // launchers, this app and the system UI never count as the chosen app
                    Set ignored = ListFilter.plus(ListFilter.plus(CollectionConversions.toSet(launcherPackages),
                            context.getPackageName()), "com.android.systemui");
                    // The iterator and the sequence hold references to each other, and both links
                    // are set before the first hasNext call, which is what starts the sequence
                    // walking the events.
                    SequenceIterator iterator = new SequenceIterator();
                    ForegroundPackageSequence sequence = new ForegroundPackageSequence(events, iterator);
                    sequence.completion = iterator;
                    iterator.nextStep = sequence;
                    Object lastPackage = null;
                    // Keeps the last package that is not ignored. UsageEvents come back in time
                    // order, so this is the most recent one. For example, the sequence launcher,
                    // A, systemui, B, this app gives B.
                    while (iterator.hasNext()) {
                        Object packageName = iterator.next();
                        if (!ignored.contains(packageName)) {
                            lastPackage = packageName;
                        }
                    }
                    String chosen = (String) lastPackage;
                    if (chosen != null) {
                        // If loadAppInfo returns null, entry stays null and the method falls
                        // through to returning "".
                        entry = MediaSessionHelper.loadAppInfo(context, chosen);
                    }
                }
            }
            if (entry != null) {
                String packageName = entry.packageName;
                int uid = -1;
                if (packageName.length() != 0) {
                    try {
                        uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
                    } catch (Throwable e) {
                        uid = -1;
                    }
                }
                // Only a resolvable uid gets the package saved. apply updates the in-memory
                // preferences at once and writes to disk in the background.
                if (uid >= 0) {
                    context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit()
                            .putString("chosenPackage", packageName).apply();
                    return packageName;
                }
            }
        }
        return "";
    }

    /**
     * Each call stamps "heartbeat" with the wall-clock time, and readStatus turns that stamp into
     * ageMs. The status values are stored under the keys readStatus reads, except that sourceName
     * is stored as "ndiSourceName".
     */
    public static void writeState(ContextWrapper wrapper, String state, String detail, String sourceName,
            int connections, int sampleRate, int channels) {
        wrapper.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit().putString("state", state)
                .putString("detail", detail).putString("ndiSourceName", sourceName).putInt("connections", connections)
                .putInt("sampleRate", sampleRate).putInt("channels", channels)
                .putLong("heartbeat", System.currentTimeMillis())
                .apply();
    }

    /**
     * Clears the source name and writes connections -1, sampleRate 0 and channels 0. These are the
     * same values readStatus reports when nothing was ever stored, so a reader cannot tell this
     * reset apart from a fresh install apart from the heartbeat.
     */
    public static void writeSimpleState(ContextWrapper wrapper, String state, String detail, int mask) {
        // bit 4 of the mask means no detail was given
        writeState(wrapper, state, (mask & 4) != 0 ? "" : detail, "", -1, 0, 0);
    }

    /**
     * Falls back to "Mobile Audio", no groups and clockAudio off. requireNonNull makes any null
     * from getString fail here with NullPointerException, before it reaches NdiSourceConfig.
     */
    public static NdiSourceConfig readSourceSettings(NdiStreamingService service) {
        SharedPreferences sharedPreferences = service.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
        return new NdiSourceConfig(Objects.requireNonNull(sharedPreferences.getString("sourceName", "Mobile Audio")),
                Objects.requireNonNull(sharedPreferences.getString("groups", "")),
                sharedPreferences.getBoolean("clockAudio", false));
    }

    /**
     * Uses the stored "text.errorStart" string as the prefix when it is set, and the built-in
     * English text otherwise. For example, with no stored text and an IllegalStateException that
     * has no message, the result is "Stream start failed: IllegalStateException".
     */
    public static String startErrorMessage(ContextWrapper wrapper, Throwable e) {
        String text = localizedText(wrapper, "errorStart");
        String prefix = text.length() == 0 ? "Stream start failed" : text;
        String message = e.getMessage();
        String reason = message == null ? e.getClass().getSimpleName() : message;
        return prefix + ": " + reason;
    }

    /**
     * Builds the status map in a fixed key order: state, detail, sourceName, connections,
     * sampleRate, channels, attachedHosts, silentMs, phoneMuted, ageMs. gain is added only when it
     * has been stored. Stored values fall back to the "stopped" state, empty strings, -1
     * connections and a zero rate and channel count.
     */
    public static LinkedHashMap readStatus(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
        long heartbeat = sharedPreferences.getLong("heartbeat", 0L);
        KeyValue state = new KeyValue("state", sharedPreferences.getString("state", "stopped"));
        KeyValue detail = new KeyValue("detail", sharedPreferences.getString("detail", ""));
        KeyValue sourceName = new KeyValue("sourceName", sharedPreferences.getString("ndiSourceName", ""));
        Integer connections = sharedPreferences.getInt("connections", -1);
        KeyValue connectionsPair = new KeyValue("connections", connections);
        Integer sampleRate = sharedPreferences.getInt("sampleRate", 0);
        KeyValue sampleRatePair = new KeyValue("sampleRate", sampleRate);
        Integer channels = sharedPreferences.getInt("channels", 0);
        KeyValue channelsPair = new KeyValue("channels", channels);
        // A null set and a missing key both end up as an empty list, and the hosts are sorted so
        // the reported order does not depend on the set's iteration order.
        Set<String> attachedHosts = context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE)
                .getStringSet("attachedHosts", EmptySetHolder.INSTANCE);
        List hostList;
        if (attachedHosts != null) {
            hostList = CollectionConversions.toList(attachedHosts);
        } else {
            hostList = null;
        }
        List sortedHosts = CollectionConversions.sorted(hostList == null ? EmptyListHolder.INSTANCE : hostList);
        KeyValue hostsPair = new KeyValue("attachedHosts", sortedHosts);
        // Measured on elapsedRealtime so that a wall-clock change does not shift it. A
        // lastActivityMillis of 0 reports 0.
        Long silentMs = AudioActivityMonitor.lastActivityMillis == 0L
                ? 0L
                : SystemClock.elapsedRealtime() - AudioActivityMonitor.lastActivityMillis;
        KeyValue silentPair = new KeyValue("silentMs", silentMs);
        Boolean phoneMuted;
        try {
            AudioManager audioManager = context.getSystemService(AudioManager.class);
            // A missing manager or any exception reports not muted.
            phoneMuted = audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        } catch (Throwable e) {
            phoneMuted = Boolean.FALSE;
        }
        KeyValue mutedPair = new KeyValue("phoneMuted", phoneMuted);
        long ageMs;
        // With this default, a status that was never written looks older than any real heartbeat,
        // so a staleness check on ageMs treats it as dead.
        if (heartbeat == 0L) {
            // no heartbeat yet
            ageMs = Integer.MAX_VALUE;
        } else {
            // The heartbeat is wall-clock time, so if the clock moves backward the difference goes
            // negative and is floored to 0. For example, a heartbeat written 1500 ms ago gives
            // 1500.
            long elapsed = System.currentTimeMillis() - heartbeat;
            ageMs = elapsed >= 0L ? elapsed : 0L;
        }
        KeyValue[] pairs = new KeyValue[10];
        pairs[0] = state;
        pairs[1] = detail;
        pairs[2] = sourceName;
        pairs[3] = connectionsPair;
        pairs[4] = sampleRatePair;
        pairs[5] = channelsPair;
        pairs[6] = hostsPair;
        pairs[7] = silentPair;
        pairs[8] = mutedPair;
        pairs[9] = new KeyValue("ageMs", ageMs);
        Map statusMap = MapUtil.ofPairs(pairs);
        Map gainMap;
        // The 1.0 default never comes into play, because gain is read only after contains confirms
        // it is stored. Without a stored value the key is left out of the map entirely.
        if (sharedPreferences.contains("gain")) {
            gainMap = Collections.singletonMap("gain",
                    context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).getFloat("gain", 1.0F));
        } else {
            gainMap = EmptyMapHolder.INSTANCE;
        }
        return MapUtil.plus(statusMap, gainMap);
    }

    /**
     * Looks up the key with a "text." prefix, so "errorStart" reads "text.errorStart". A missing
     * entry returns "", which callers such as startErrorMessage treat as a cue to use their own
     * fallback.
     */
    public static String localizedText(Context context, String key) {
        String text = context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE)
                .getString("text.".concat(key), "");
        if (text == null) {
            return "";
        }
        return text;
    }

    /**
     * Creates sharedInstance on first call and returns nothing, so callers read the field
     * afterwards. Being synchronized, two first calls racing still create a single instance.
     */
    public static synchronized void ensureSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NdiStateStore();
        }
    }

    /**
     * Like write, attach, onCloseMenu and onNodeInfo below, this callback has an empty body and
     * leaves all state unchanged.
     */
    @Override
    public void reset() {}

    @Override
    public void write(int index, Output output, OutputOptions options) {}

    /**
     * Returning false reports that the submenu opening was not handled here.
     */
    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {}

    @Override
    public void attach(Output output) {}

    /**
     * The cast means this provider works only with ListPreference; any other preference type
     * throws ClassCastException. A null or empty entry shows the not_set string resource instead
     * of a blank summary.
     */
    @Override
    public CharSequence provideSummary(Preference preference) {
        ListPreference listPreference = (ListPreference) preference;
        return TextUtils.isEmpty(listPreference.getEntry()) ? listPreference.mContext.getString(R.string.not_set) : listPreference.getEntry();
    }

    public void onNodeInfo(AccessibilityNodeInfo info, io.flutter.view.d view) {}

    /**
     * Returns its argument unchanged, so using this transform leaves every value as it was.
     */
    @Override
    public Object apply(Object value) {
        return value;
    }

    /**
     * Builds a four-element array: the literal "error", the message, JSON null in the details
     * slot, and the stack trace. The message and the stack trace both pass through
     * JsonValueConverter before being added.
     */
    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(String message, String stacktrace) {
        JSONArray jsonarray = new JSONArray().put("error").put(JsonValueConverter.convert(message))
                .put(JSONObject.NULL).put(JsonValueConverter.convert(stacktrace));
        if (jsonarray == null) {
            return null;
        }
        // Same serialization as the other encoders: a converted value that comes back as a String
        // is quoted as a JSON string literal, and anything else is written with toString.
        Object converted = JsonValueConverter.convert(jsonarray);
        if (converted instanceof String) {
            return JsonCodecUtil.toBuffer(JSONObject.quote((String) converted));
        }
        return JsonCodecUtil.toBuffer(converted.toString());
    }

    /**
     * Three elements, code, message and details, which is the shape decodeEnvelope turns back into
     * a FlutterException.
     */
    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        // Only message and details go through JsonValueConverter; code is added to the array as
        // given.
        JSONArray jsonarray = new JSONArray().put(code).put(JsonValueConverter.convert(message)).put(JsonValueConverter.convert(details));
        if (jsonarray == null) {
            return null;
        }
        Object converted = JsonValueConverter.convert(jsonarray);
        if (converted instanceof String) {
            return JsonCodecUtil.toBuffer(JSONObject.quote((String) converted));
        } else {
            return JsonCodecUtil.toBuffer(converted.toString());
        }
    }

    /**
     * Each call creates a new single-thread executor. Tasks sent through one wrapper therefore run
     * one at a time in submission order, while wrappers from separate calls use separate threads.
     * The caller owns the returned executor.
     */
    @Override
    public Object get() {
        return new ExecutorWrapper(Executors.newSingleThreadExecutor());
    }

    /**
     * A negative length makes the end index smaller than offset, and Arrays.copyOfRange then
     * throws IllegalArgumentException.
     */
    @Override
    public byte[] copyRange(byte[] bytes, int offset, int length) {
        // length is not an end index, so offset=4, length=3 copies bytes 4, 5 and 6.
        // Arrays.copyOfRange throws when offset is negative or past the array end, and pads with
        // zero bytes when offset + length runs past the end.
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    /**
     * Produces an object of the form {"method": name, "args": converted arguments}, which is the
     * shape decodeMethodCall accepts. Any JSONException is rethrown as IllegalArgumentException so
     * callers deal with a single exception type.
     */
    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", methodCall.method);
            json.put("args", JsonValueConverter.convert(methodCall.arguments));
            Object converted = JsonValueConverter.convert(json);
            if (converted instanceof String) {
                return JsonCodecUtil.toBuffer(JSONObject.quote((String) converted));
            }
            return JsonCodecUtil.toBuffer(converted.toString());
        }
        catch (JSONException jSONException) {
            throw new IllegalArgumentException("Invalid JSON", jSONException);
        }
    }

    /**
     * Wraps the converted result in a one-element array. decodeEnvelope reads a length-one array
     * back as a success and turns JSON null back into Java null.
     */
    @Override
    public ByteBuffer encodeSuccessEnvelope(Object object) {
        JSONArray jSONArray = new JSONArray()
            .put(JsonValueConverter.convert(object));
        if (jSONArray == null) {
            return null;
        }
        Object converted = JsonValueConverter.convert(jSONArray);
        if (converted instanceof String) {
            return JsonCodecUtil.toBuffer(JSONObject.quote((String) converted));
        }
        return JsonCodecUtil.toBuffer(converted.toString());
    }

    /**
     * The whole buffer must hold exactly one JSON value, so trailing text fails as "Invalid JSON".
     * A null buffer leaves value null and is rejected as "Invalid method call: null". For example,
     * {"method":"start","args":null} decodes to a call named start with null arguments.
     */
    @Override
    public MethodCall decodeMethodCall(ByteBuffer byteBuffer) {
        Object value;
        Object args = null;
        try {
            if (byteBuffer == null) {
                value = null;
            } else {
                JSONTokener tokener = new JSONTokener(JsonCodecUtil.fromBuffer(byteBuffer));
                value = tokener.nextValue();
                if (tokener.more()) {
                    throw new IllegalArgumentException("Invalid JSON");
                }
            }
            if (value instanceof JSONObject) {
                JSONObject json = (JSONObject)value;
                // get throws JSONException when "method" is absent, and the catch below reports
                // that as "Invalid JSON" rather than as an invalid method call.
                Object method = json.get("method");
                // A missing "args" key and an explicit JSON null both leave args as null.
                Object argsValue = json.opt("args");
                if (argsValue != JSONObject.NULL) {
                    args = argsValue;
                }
                // A method value that is not a string, such as a number, falls through to the
                // "Invalid method call" error.
                if (method instanceof String) {
                    return new MethodCall((String)method, args);
                }
            }
            throw new IllegalArgumentException("Invalid method call: " + value);
        }
        catch (JSONException jSONException) {
            throw new IllegalArgumentException("Invalid JSON", jSONException);
        }
    }

    /**
     * A one-element array is treated as a success and returns its element. A three-element array
     * is treated as an error and thrown as FlutterException. Any other shape, or a non-array
     * value, is rejected with IllegalArgumentException.
     */
    @Override
    public Object decodeEnvelope(ByteBuffer byteBuffer) {
        try {
            JSONTokener tokener = new JSONTokener(JsonCodecUtil.fromBuffer(byteBuffer));
            Object value = tokener.nextValue();
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray)value;
                if (array.length() == 1) {
                    Object result = array.opt(0);
                    if (result == JSONObject.NULL) {
                        result = null;
                    }
                    return result;
                }
                // For example, ["E1", null, {"a":1}] throws FlutterException with code "E1", a
                // null message, and the JSONObject itself as details.
                if (array.length() == 3) {
                    Object code = array.get(0);
                    Object message = array.opt(1);
                    if (message == JSONObject.NULL) {
                        message = null;
                    }
                    Object details = array.opt(2);
                    if (details == JSONObject.NULL) {
                        details = null;
                    }
                    // A JSON null or non-string code, or a message that is neither null nor a
                    // string, drops out of this branch and ends at "Invalid envelope".
                    if (code instanceof String && (message == null || message instanceof String)) {
                        throw new FlutterException((String)code, (String)message, details);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid envelope: " + value);
        }
        catch (JSONException jSONException) {
            throw new IllegalArgumentException("Invalid JSON", jSONException);
        }
    }

    /**
     * Only orientation 1 changes the point; every other value returns the coordinates as they are.
     * y is never changed, and for x between 0 and 1 the mirrored value stays in that range. For
     * example, x=0.25 becomes 0.75.
     */
    @Override
    public PointF mapPoint(NormalizedPoint normalizedPoint, int orientation) {
        float x = normalizedPoint.x;
        float y = normalizedPoint.y;
        float mappedX = x;
        if (orientation == 1) {
            // mirrored horizontally
            mappedX = 1.0f - x;
        }
        return new PointF(mappedX, y);
    }

    /**
     * Fills the registry in one unconditional pass. Each call pairs a class with the encoder
     * instance held in that encoder type's static field a, and calling configure again simply
     * repeats the same registrations.
     */
    @Override
    public void configure(EncoderRegistry registry) {
        registry.registerEncoder(on2.class, ja2.a);
        registry.registerEncoder(rr2.class, hj2.a);
        registry.registerEncoder(wn2.class, la2.a);
        registry.registerEncoder(bo2.class, qa2.a);
        registry.registerEncoder(zn2.class, oa2.a);
        registry.registerEncoder(ao2.class, ta2.a);
        registry.registerEncoder(kl2.class, g72.a);
        registry.registerEncoder(il2.class, e72.a);
        registry.registerEncoder(sm2.class, k92.a);
        registry.registerEncoder(fr2.class, wh2.a);
        registry.registerEncoder(hl2.class, b72.a);
        registry.registerEncoder(ListFilter.class, z62.a);
        registry.registerEncoder(jp2.class, ce2.a);
        registry.registerEncoder(ps2.class, s82.a);
        registry.registerEncoder(mm2.class, z82.a);
        registry.registerEncoder(hm2.class, p82.a);
        registry.registerEncoder(kp2.class, fe2.a);
        registry.registerEncoder(cr2.class, ph2.a);
        registry.registerEncoder(dr2.class, sh2.a);
        registry.registerEncoder(br2.class, nh2.a);
        registry.registerEncoder(fo2.class, kb2.a);
        registry.registerEncoder(os2.class, k52.a);
        registry.registerEncoder(go2.class, ob2.a);
        registry.registerEncoder(wp2.class, we2.a);
        registry.registerEncoder(zp2.class, cf2.a);
        registry.registerEncoder(yp2.class, bf2.a);
        registry.registerEncoder(xp2.class, ze2.a);
        registry.registerEncoder(iq2.class, uf2.a);
        registry.registerEncoder(jq2.class, wf2.a);
        registry.registerEncoder(lq2.class, bg2.a);
        registry.registerEncoder(kq2.class, yf2.a);
        registry.registerEncoder(eo2.class, hb2.a);
        registry.registerEncoder(mq2.class, hg2.a);
        registry.registerEncoder(nq2.class, kg2.a);
        registry.registerEncoder(oq2.class, mg2.a);
        registry.registerEncoder(pq2.class, pg2.a);
        registry.registerEncoder(tq2.class, wg2.a);
        registry.registerEncoder(sq2.class, zg2.a);
        registry.registerEncoder(hq2.class, mf2.a);
        registry.registerEncoder(ym2.class, x92.a);
        registry.registerEncoder(fq2.class, rf2.a);
        registry.registerEncoder(eq2.class, of2.a);
        registry.registerEncoder(gq2.class, tf2.a);
        registry.registerEncoder(er2.class, uh2.a);
        registry.registerEncoder(bs2.class, tj2.a);
        registry.registerEncoder(lk2.class, w52.a);
        registry.registerEncoder(hk2.class, s52.a);
        registry.registerEncoder(fk2.class, q52.a);
        registry.registerEncoder(jk2.class, u52.a);
        registry.registerEncoder(nk2.class, a62.a);
        registry.registerEncoder(mk2.class, y52.a);
        registry.registerEncoder(rk2.class, c62.a);
        registry.registerEncoder(tk2.class, e62.a);
        registry.registerEncoder(vk2.class, m62.a);
        registry.registerEncoder(xk2.class, o62.a);
        registry.registerEncoder(zk2.class, q62.a);
        registry.registerEncoder(u02.class, y42.a);
        registry.registerEncoder(z02.class, e52.a);
        registry.registerEncoder(w02.class, b52.a);
        registry.registerEncoder(wm2.class, s92.a);
        registry.registerEncoder(pl2.class, j72.a);
        registry.registerEncoder(gx1.class, g12.a);
        registry.registerEncoder(ex1.class, i12.a);
        registry.registerEncoder(sl1.class, j82.a);
        registry.registerEncoder(lx1.class, k12.a);
        registry.registerEncoder(jx1.class, m12.a);
        registry.registerEncoder(oy1.class, l22.a);
        registry.registerEncoder(my1.class, n22.a);
        registry.registerEncoder(qx1.class, p12.a);
        registry.registerEncoder(ox1.class, s12.a);
        registry.registerEncoder(gz1.class, z22.a);
        registry.registerEncoder(ez1.class, c32.a);
        registry.registerEncoder(oz1.class, k32.a);
        registry.registerEncoder(vi.class, n32.a);
        registry.registerEncoder(s02.class, t42.a);
        registry.registerEncoder(q02.class, v42.a);
        registry.registerEncoder(tz1.class, s32.a);
        registry.registerEncoder(rz1.class, v32.a);
        registry.registerEncoder(xz1.class, y32.a);
        registry.registerEncoder(vz1.class, b42.a);
        registry.registerEncoder(js2.class, ei2.a);
        registry.registerEncoder(cs2.class, l72.a);
        registry.registerEncoder(gs2.class, eb2.a);
        registry.registerEncoder(fs2.class, bb2.a);
        registry.registerEncoder(ds2.class, u82.a);
        registry.registerEncoder(is2.class, bi2.a);
        registry.registerEncoder(hs2.class, zh2.a);
        registry.registerEncoder(ks2.class, hi2.a);
        registry.registerEncoder(es2.class, m92.a);
        registry.registerEncoder(ns2.class, xj2.a);
        registry.registerEncoder(ms2.class, zj2.a);
        registry.registerEncoder(ls2.class, vj2.a);
        registry.registerEncoder(hr2.class, li2.a);
        registry.registerEncoder(tm2.class, p92.a);
        registry.registerEncoder(cn2.class, z92.a);
        registry.registerEncoder(dk2.class, n52.a);
        registry.registerEncoder(om2.class, c92.a);
        registry.registerEncoder(xm2.class, v92.a);
        registry.registerEncoder(gm2.class, m82.a);
        registry.registerEncoder(tl2.class, q72.a);
        registry.registerEncoder(vl2.class, t72.a);
        registry.registerEncoder(rl2.class, n72.a);
        registry.registerEncoder(xl2.class, w72.a);
        registry.registerEncoder(do2.class, ya2.a);
        registry.registerEncoder(co2.class, va2.a);
        registry.registerEncoder(cx1.class, b12.a);
        registry.registerEncoder(ur2.class, nj2.a);
        registry.registerEncoder(as2.class, rj2.a);
        registry.registerEncoder(vr2.class, pj2.a);
        registry.registerEncoder(bk2.class, h52.a);
        registry.registerEncoder(fl2.class, w62.a);
        registry.registerEncoder(dl2.class, u62.a);
        registry.registerEncoder(bl2.class, s62.a);
        registry.registerEncoder(gp2.class, td2.a);
        registry.registerEncoder(ip2.class, ae2.a);
        registry.registerEncoder(hp2.class, vd2.a);
        registry.registerEncoder(ky1.class, h22.a);
        registry.registerEncoder(iy1.class, j22.a);
        registry.registerEncoder(lp2.class, he2.a);
        registry.registerEncoder(op2.class, ne2.a);
        registry.registerEncoder(mp2.class, je2.a);
        registry.registerEncoder(np2.class, le2.a);
        registry.registerEncoder(xy1.class, p22.a);
        registry.registerEncoder(vy1.class, s22.a);
        registry.registerEncoder(mr2.class, xi2.a);
        registry.registerEncoder(lr2.class, vi2.a);
        registry.registerEncoder(sr2.class, jj2.a);
        registry.registerEncoder(tr2.class, lj2.a);
        registry.registerEncoder(aq2.class, ff2.a);
        registry.registerEncoder(dq2.class, kf2.a);
        registry.registerEncoder(bq2.class, gf2.a);
        registry.registerEncoder(cq2.class, if2.a);
        registry.registerEncoder(qm2.class, h92.a);
        registry.registerEncoder(kz1.class, e32.a);
        registry.registerEncoder(iz1.class, h32.a);
        registry.registerEncoder(pm2.class, e92.a);
        registry.registerEncoder(lm2.class, w82.a);
        registry.registerEncoder(pp2.class, pe2.a);
        registry.registerEncoder(rp2.class, ue2.a);
        registry.registerEncoder(qp2.class, se2.a);
        registry.registerEncoder(cz1.class, v22.a);
        registry.registerEncoder(az1.class, x22.a);
        registry.registerEncoder(wo2.class, wc2.a);
        registry.registerEncoder(xo2.class, yc2.a);
        registry.registerEncoder(yo2.class, bd2.a);
        registry.registerEncoder(by1.class, y12.a);
        registry.registerEncoder(yx1.class, a22.a);
        registry.registerEncoder(to2.class, oc2.a);
        registry.registerEncoder(uo2.class, rc2.a);
        registry.registerEncoder(vo2.class, tc2.a);
        registry.registerEncoder(wx1.class, u12.a);
        registry.registerEncoder(tx1.class, w12.a);
        registry.registerEncoder(zo2.class, dd2.a);
        registry.registerEncoder(ap2.class, fd2.a);
        registry.registerEncoder(bp2.class, id2.a);
        registry.registerEncoder(cp2.class, kd2.a);
        registry.registerEncoder(gy1.class, d22.a);
        registry.registerEncoder(AudioActivityMonitor.class, f22.a);
        registry.registerEncoder(jr2.class, ni2.a);
        registry.registerEncoder(ir2.class, pi2.a);
        registry.registerEncoder(dn2.class, ba2.a);
        registry.registerEncoder(hn2.class, fa2.a);
        registry.registerEncoder(fn2.class, da2.a);
        registry.registerEncoder(jn2.class, ha2.a);
        registry.registerEncoder(uq2.class, bh2.a);
        registry.registerEncoder(vq2.class, eh2.a);
        registry.registerEncoder(h02.class, j42.a);
        registry.registerEncoder(f02.class, m42.a);
        registry.registerEncoder(nr2.class, zi2.a);
        registry.registerEncoder(qq2.class, rg2.a);
        registry.registerEncoder(rq2.class, ug2.a);
        registry.registerEncoder(c02.class, e42.a);
        registry.registerEncoder(a02.class, h42.a);
        registry.registerEncoder(kr2.class, ti2.a);
        registry.registerEncoder(so2.class, sb2.a);
        registry.registerEncoder(po2.class, mc2.a);
        registry.registerEncoder(mo2.class, fc2.a);
        registry.registerEncoder(lo2.class, dc2.a);
        registry.registerEncoder(no2.class, hc2.a);
        registry.registerEncoder(oo2.class, jc2.a);
        registry.registerEncoder(ko2.class, bc2.a);
        registry.registerEncoder(ho2.class, qb2.a);
        registry.registerEncoder(jo2.class, xb2.a);
        registry.registerEncoder(io2.class, vb2.a);
        registry.registerEncoder(ep2.class, pd2.a);
        registry.registerEncoder(dm2.class, d82.a);
        registry.registerEncoder(dp2.class, md2.a);
        registry.registerEncoder(fp2.class, rd2.a);
        registry.registerEncoder(bm2.class, b82.a);
        registry.registerEncoder(em2.class, g82.a);
        registry.registerEncoder(gr2.class, ji2.a);
        registry.registerEncoder(yq2.class, gh2.a);
        registry.registerEncoder(qr2.class, fj2.a);
        registry.registerEncoder(ar2.class, kh2.a);
        registry.registerEncoder(zq2.class, ih2.a);
        registry.registerEncoder(or2.class, bj2.a);
        registry.registerEncoder(n02.class, p42.a);
        registry.registerEncoder(k02.class, r42.a);
        registry.registerEncoder(pr2.class, dj2.a);
        registry.registerEncoder(zl2.class, z72.a);
    }
}
