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

public class NdiStateStore implements ByteRangeCopier, OutputListener, CallCodec, PointMapper, ValueTransform,
        OutputCallback, MenuCallback, ExecutorFactory, EncoderConfigurator, PreferenceSummarySource, Resettable {
    public static NdiStateStore sharedInstance;

    public static final NdiStateStore codec = new NdiStateStore();
    public static final NdiStateStore encoderConfigurator = new NdiStateStore();

    /**
     * Reads capture settings from "ndi_native" and clamps each number into its range, so stored
     * values outside it cannot reach CaptureConfig.
     */
    public static CaptureConfig readCaptureConfig(NdiStreamingService service) {
        SharedPreferences sharedPreferences = service.getApplicationContext().getSharedPreferences("ndi_native", 0);
        String captureOnlyPackage = sharedPreferences.getString("captureOnlyPackage", "");
        // Clamped to 96..9600. A stored 20000 becomes 9600 and a stored 0 becomes 96, while the
        // default 4096 passes unchanged.
        int framesPerBlock = Ranges.clamp(sharedPreferences.getInt("framesPerBlock", 4096), 96, 9600);
        // The default 128 is also the upper bound, so a stored value can only shrink the ring. It
        // never goes below 2.
        int ringBlocks = Ranges.clamp(sharedPreferences.getInt("ringBlocks", 128), 2, 128);
        // Clamped to 1..10 with the default at the top. This is done on its own, without regard to
        // ringBlocks.
        int prefillBlocks = Ranges.clamp(sharedPreferences.getInt("prefillBlocks", 10), 1, 10);
        boolean usageMedia = sharedPreferences.getBoolean("usageMedia", true);
        boolean usageGame = sharedPreferences.getBoolean("usageGame", true);
        boolean usageUnknown = sharedPreferences.getBoolean("usageUnknown", true);
        // -1 stands for no package, both when captureOnlyPackage is empty and when the lookup
        // fails.
        int uid = -1;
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
     * Picks the app last brought to the foreground inside the stored consent window. It returns ""
     * when the window is unset or reversed, when no events can be read, when nothing outside the
     * ignored set shows up, or when the package has no uid. Only a non-empty result is saved to
     * "chosenPackage".
     */
    public static String resolveChosenPackage(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("ndi_native", 0);
        long consentSince = sharedPreferences.getLong("consentSinceMs", 0L);
        long consentUntil = sharedPreferences.getLong("consentUntilMs", 0L);
        // A zero start means consent was never given. Equal start and end still run the query,
        // over an empty span.
        if (consentSince != 0L && consentUntil >= consentSince) {
            UsageStatsManager usageStatsManager = context.getSystemService(UsageStatsManager.class);
            ResolvedPackage entry = null;
            if (usageStatsManager != null) {
                UsageEvents events;
                try {
                    // Any failure from the query is treated the same as having no events at all.
                    events = usageStatsManager.queryEvents(consentSince, consentUntil);
                } catch (Throwable e) {
                    events = null;
                }
                if (events != null) {
                    // Every app that answers the HOME intent counts as a launcher.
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
                    // The sequence and the iterator point at each other, and both links are set
                    // before the first hasNext call starts pulling package names from the events.
                    SequenceIterator iterator = new SequenceIterator();
                    ForegroundPackageSequence sequence = new ForegroundPackageSequence(events, iterator);
                    sequence.completion = iterator;
                    iterator.nextStep = sequence;
                    // Every package not in the ignored set overwrites the previous one, so the
                    // last one in iteration order wins. A window holding only launchers and system
                    // UI leaves this null.
                    Object lastPackage = null;
                    while (iterator.hasNext()) {
                        Object packageName = iterator.next();
                        if (!ignored.contains((String) packageName)) {
                            lastPackage = packageName;
                        }
                    }
                    String chosen = (String) lastPackage;
                    if (chosen != null) {
                        // When no app entry is found, entry stays null and the method returns "".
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
                // The choice is stored only while the package still resolves to an installed app.
                if (uid >= 0) {
                    context.getApplicationContext().getSharedPreferences("ndi_native", 0).edit()
                            .putString("chosenPackage", packageName).apply();
                    return packageName;
                }
            }
        }
        return "";
    }

    /**
     * Writes every status field in one edit, so readStatus never sees half of an update. The
     * heartbeat is wall-clock milliseconds, and the live source name goes under "ndiSourceName",
     * apart from the configured "sourceName". apply() commits asynchronously.
     */
    public static void writeState(ContextWrapper wrapper, String state, String detail, String sourceName,
            int connections, int sampleRate, int channels) {
        wrapper.getApplicationContext().getSharedPreferences("ndi_native", 0).edit().putString("state", state)
                .putString("detail", detail).putString("ndiSourceName", sourceName).putInt("connections", connections)
                .putInt("sampleRate", sampleRate).putInt("channels", channels)
                .putLong("heartbeat", System.currentTimeMillis())
                .apply();
    }

    public static void writeSimpleState(ContextWrapper wrapper, String state, String detail, int mask) {
        // bit 4 of the mask means no detail was given
        writeState(wrapper, state, (mask & 4) != 0 ? "" : detail, "", -1, 0, 0);
    }

    public static NdiSourceConfig readSourceSettings(NdiStreamingService service) {
        SharedPreferences sharedPreferences = service.getApplicationContext().getSharedPreferences("ndi_native", 0);
        return new NdiSourceConfig(Objects.requireNonNull(sharedPreferences.getString("sourceName", "Mobile Audio")),
                Objects.requireNonNull(sharedPreferences.getString("groups", "")),
                sharedPreferences.getBoolean("clockAudio", false));
    }

    /**
     * Without a stored "text.errorStart" the English prefix is used, and a null exception message
     * falls back to the class name, as in "Stream start failed: IllegalStateException".
     */
    public static String startErrorMessage(ContextWrapper wrapper, Throwable e) {
        String text = localizedText(wrapper, "errorStart");
        String prefix = text.length() == 0 ? "Stream start failed" : text;
        String message = e.getMessage();
        String reason = message == null ? e.getClass().getSimpleName() : message;
        return prefix + ": " + reason;
    }

    /**
     * Keys come out in a fixed order: state, detail, sourceName, connections, sampleRate,
     * channels, attachedHosts, silentMs, phoneMuted and ageMs. "gain" is appended last, and only
     * when a gain has been stored.
     */
    public static LinkedHashMap readStatus(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("ndi_native", 0);
        long heartbeat = sharedPreferences.getLong("heartbeat", 0L);
        KeyValue state = new KeyValue("state", sharedPreferences.getString("state", "stopped"));
        KeyValue detail = new KeyValue("detail", sharedPreferences.getString("detail", ""));
        KeyValue sourceName = new KeyValue("sourceName", sharedPreferences.getString("ndiSourceName", ""));
        // -1 marks a count that was never written, kept apart from a real count of zero.
        Integer connections = sharedPreferences.getInt("connections", -1);
        KeyValue connectionsPair = new KeyValue("connections", connections);
        Integer sampleRate = sharedPreferences.getInt("sampleRate", 0);
        KeyValue sampleRatePair = new KeyValue("sampleRate", sampleRate);
        Integer channels = sharedPreferences.getInt("channels", 0);
        KeyValue channelsPair = new KeyValue("channels", channels);
        Set<String> attachedHosts = context.getApplicationContext().getSharedPreferences("ndi_native", 0)
                .getStringSet("attachedHosts", EmptySetHolder.INSTANCE);
        List hostList;
        if (attachedHosts != null) {
            hostList = CollectionConversions.toList(attachedHosts);
        } else {
            hostList = null;
        }
        // Sorting gives the hosts a stable order whatever order the stored set returns them in.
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
            // Stream 3 is the music stream. A missing manager or any exception reports not muted.
            phoneMuted = audioManager != null && audioManager.getStreamVolume(3) == 0;
        } catch (Throwable e) {
            phoneMuted = Boolean.FALSE;
        }
        KeyValue mutedPair = new KeyValue("phoneMuted", phoneMuted);
        long ageMs;
        if (heartbeat == 0L) {
            // no heartbeat yet
            ageMs = 2147483647L;
        } else {
            long elapsed = System.currentTimeMillis() - heartbeat;
            // A heartbeat ahead of the current clock, for example after the clock was set back,
            // gives an age of 0 and never a negative one.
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
        pairs[9] = new KeyValue("ageMs", (Long) ageMs);
        Map statusMap = MapUtil.ofPairs(pairs);
        Map gainMap;
        if (sharedPreferences.contains("gain")) {
            gainMap = Collections.singletonMap("gain",
                    context.getApplicationContext().getSharedPreferences("ndi_native", 0).getFloat("gain", 1.0F));
        } else {
            gainMap = EmptyMapHolder.INSTANCE;
        }
        return MapUtil.plus(statusMap, gainMap);
    }

    /**
     * Keys are looked up with a "text." prefix, so "errorStart" reads "text.errorStart". An absent
     * or null value gives "".
     */
    public static String localizedText(Context context, String key) {
        String text = context.getApplicationContext().getSharedPreferences("ndi_native", 0)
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

    @Override
    public void reset() {}

    @Override
    public void write(int i, Output output, OutputOptions options) {}

    @Override
    public boolean onOpenSubMenu(MenuModel message) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuModel message, boolean flag) {}

    @Override
    public void attach(Output output) {}

    @Override
    public CharSequence provideSummary(Preference preference) {
        ListPreference listPreference = (ListPreference) preference;
        return TextUtils.isEmpty(listPreference.getEntry()) ? listPreference.mContext.getString(R.string.not_set) : listPreference.getEntry();
    }

    public void onNodeInfo(AccessibilityNodeInfo info, io.flutter.view.d view) {}

    /**
     * Identity transform that returns its argument unchanged.
     */
    @Override
    public Object apply(Object p) {
        return p;
    }

    /**
     * Four elements: "error", the message, a JSON null and the stacktrace. The null keeps the
     * stacktrace in the fourth slot.
     */
    @Override
    public ByteBuffer encodeErrorWithStacktrace(String message, String stacktrace) {
        JSONArray jsonarray = new JSONArray().put("error").put(JsonValueConverter.convert(message))
                .put(JSONObject.NULL).put(JsonValueConverter.convert(stacktrace));
        if (jsonarray == null) {
            return null;
        }
        Object obj1 = JsonValueConverter.convert(jsonarray);
        // A String result is quoted so that the buffer always holds a JSON literal and never raw
        // text.
        if (obj1 instanceof String) {
            String s = JSONObject.quote((String) obj1);
            return JsonCodecUtil.toBuffer(s);
        }
        String s1 = obj1.toString();
        return JsonCodecUtil.toBuffer(s1);
    }

    /**
     * Three elements, code, message and details, which is the shape decodeEnvelope turns back into
     * a PlatformErrorException.
     */
    @Override
    public ByteBuffer encodeErrorEnvelope(String channel, String message, Object stackTrace) {
        JSONArray jsonarray = (JSONArray) (new JSONArray().put(channel).put(JsonValueConverter.convert(message)).put(JsonValueConverter.convert(stackTrace)));
        if (jsonarray == null) {
            return null;
        }
        Object obj = JsonValueConverter.convert(jsonarray);
        if (obj instanceof String) {
            String s = JSONObject.quote((String) obj);
            return JsonCodecUtil.toBuffer(s);
        } else {
            String s1 = obj.toString();
            return JsonCodecUtil.toBuffer(s1);
        }
    }

    @Override
    public Object get() {
        // Every call builds a new single-thread executor, and the caller owns it and must shut it
        // down.
        return new ExecutorWrapper(Executors.newSingleThreadExecutor());
    }

    @Override
    public byte[] copyRange(byte[] abyte0, int i, int j) {
        // j is a length, not an end index, so i=4, j=3 copies bytes 4, 5 and 6. Arrays.copyOfRange
        // throws when i is negative or past the array end, and pads with zero bytes when i + j
        // runs past the end.
        return Arrays.copyOfRange(abyte0, i, i + j);
    }

    /**
     * Writes {"method": ..., "args": ...}. A JSONException is rethrown as
     * IllegalArgumentException, so callers see a single exception type.
     */
    @Override
    public ByteBuffer encodeMethodCall(MethodCallMessage methodCallMessage) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", (Object)methodCallMessage.method);
            json.put("args", JsonValueConverter.convert(methodCallMessage.args));
            Object convert = JsonValueConverter.convert((Object)json);
            if (convert instanceof String) {
                String convertString = JSONObject.quote((String)((String)convert));
                return JsonCodecUtil.toBuffer(convertString);
            }
            String convertString = convert.toString();
            return JsonCodecUtil.toBuffer(convertString);
        }
        catch (JSONException jSONException) {
            throw new IllegalArgumentException("Invalid JSON", (Throwable)jSONException);
        }
    }

    /**
     * A one-element array, the shape decodeEnvelope reads as a success value.
     */
    @Override
    public ByteBuffer encodeSuccessEnvelope(Object object) {
        JSONArray jSONArray = new JSONArray()
            .put(JsonValueConverter.convert((Object)object));
        if (jSONArray == null) {
            return null;
        }
        Object convert = JsonValueConverter.convert((Object)jSONArray);
        if (convert instanceof String) {
            String convertString = JSONObject.quote((String)((String)convert));
            return JsonCodecUtil.toBuffer(convertString);
        }
        String convertString =  convert.toString();
        return JsonCodecUtil.toBuffer(convertString);
    }

    @Override
    public MethodCallMessage decodeMethodCall(ByteBuffer byteBuffer) {
        Object objValue;
        Object convert = null;
        try {
            if (byteBuffer == null) {
                objValue = null;
            } else {
                String stringValue = JsonCodecUtil.fromBuffer((ByteBuffer)byteBuffer);
                JSONTokener tokener = new JSONTokener(stringValue);
                objValue = tokener.nextValue();
                // Text left over after the first value is rejected, so "{} {}" fails instead of
                // decoding the first object.
                if (tokener.more()) {
                    throw new IllegalArgumentException("Invalid JSON");
                }
            }
            if (objValue instanceof JSONObject) {
                JSONObject json = (JSONObject)objValue;
                Object method = json.get("method");
                Object objectValue = json.opt("args");
                if (objectValue != JSONObject.NULL) {
                    convert = objectValue;
                }
                if (method instanceof String) {
                    return new MethodCallMessage((String)method, convert);
                }
            }
            throw new IllegalArgumentException("Invalid method call: " + objValue);
        }
        catch (JSONException jSONException) {
            throw new IllegalArgumentException("Invalid JSON", (Throwable)jSONException);
        }
    }

    @Override
    public Object decodeEnvelope(ByteBuffer byteBuffer) {
        try {
            String stringValue = JsonCodecUtil.fromBuffer((ByteBuffer)byteBuffer);
            JSONTokener tokener = new JSONTokener(stringValue);
            Object objValue = tokener.nextValue();
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            if (objValue instanceof JSONArray) {
                JSONArray json1 = (JSONArray)objValue;
                if (json1.length() == 1) {
                    Object objectValue = json1.opt(0);
                    if (objectValue == JSONObject.NULL) {
                        objectValue = null;
                    }
                    return objectValue;
                }
                if (json1.length() == 3) {
                    Object code = json1.get(0);
                    Object message = json1.opt(1);
                    if (message == JSONObject.NULL) {
                        message = null;
                    }
                    Object opt3 = json1.opt(2);
                    if (opt3 == JSONObject.NULL) {
                        opt3 = null;
                    }
                    if (code instanceof String && (message == null || message instanceof String)) {
                        throw new PlatformErrorException((String)code, (String)message, opt3);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid envelope: " + objValue);
        }
        catch (JSONException jSONException) {
            throw new IllegalArgumentException("Invalid JSON", (Throwable)jSONException);
        }
    }

    @Override
    public PointF mapPoint(NormalizedPoint normalizedPoint, int n) {
        float f = normalizedPoint.x;
        float f2 = normalizedPoint.y;
        float f3 = f;
        if (n == 1) {
            // mirrored horizontally
            f3 = 1.0f - f;
        }
        return new PointF((float)f3, (float)f2);
    }

    @Override
    public void configure(EncoderRegistry objectEncoder) {
        objectEncoder.registerEncoder(on2.class, ja2.a);
        objectEncoder.registerEncoder(rr2.class, hj2.a);
        objectEncoder.registerEncoder(wn2.class, la2.a);
        objectEncoder.registerEncoder(bo2.class, qa2.a);
        objectEncoder.registerEncoder(zn2.class, oa2.a);
        objectEncoder.registerEncoder(ao2.class, ta2.a);
        objectEncoder.registerEncoder(kl2.class, g72.a);
        objectEncoder.registerEncoder(il2.class, e72.a);
        objectEncoder.registerEncoder(sm2.class, k92.a);
        objectEncoder.registerEncoder(fr2.class, wh2.a);
        objectEncoder.registerEncoder(hl2.class, b72.a);
        objectEncoder.registerEncoder(ListFilter.class, z62.a);
        objectEncoder.registerEncoder(jp2.class, ce2.a);
        objectEncoder.registerEncoder(ps2.class, s82.a);
        objectEncoder.registerEncoder(mm2.class, z82.a);
        objectEncoder.registerEncoder(hm2.class, p82.a);
        objectEncoder.registerEncoder(kp2.class, fe2.a);
        objectEncoder.registerEncoder(cr2.class, ph2.a);
        objectEncoder.registerEncoder(dr2.class, sh2.a);
        objectEncoder.registerEncoder(br2.class, nh2.a);
        objectEncoder.registerEncoder(fo2.class, kb2.a);
        objectEncoder.registerEncoder(os2.class, k52.a);
        objectEncoder.registerEncoder(go2.class, ob2.a);
        objectEncoder.registerEncoder(wp2.class, we2.a);
        objectEncoder.registerEncoder(zp2.class, cf2.a);
        objectEncoder.registerEncoder(yp2.class, bf2.a);
        objectEncoder.registerEncoder(xp2.class, ze2.a);
        objectEncoder.registerEncoder(iq2.class, uf2.a);
        objectEncoder.registerEncoder(jq2.class, wf2.a);
        objectEncoder.registerEncoder(lq2.class, bg2.a);
        objectEncoder.registerEncoder(kq2.class, yf2.a);
        objectEncoder.registerEncoder(eo2.class, hb2.a);
        objectEncoder.registerEncoder(mq2.class, hg2.a);
        objectEncoder.registerEncoder(nq2.class, kg2.a);
        objectEncoder.registerEncoder(oq2.class, mg2.a);
        objectEncoder.registerEncoder(pq2.class, pg2.a);
        objectEncoder.registerEncoder(tq2.class, wg2.a);
        objectEncoder.registerEncoder(sq2.class, zg2.a);
        objectEncoder.registerEncoder(hq2.class, mf2.a);
        objectEncoder.registerEncoder(ym2.class, x92.a);
        objectEncoder.registerEncoder(fq2.class, rf2.a);
        objectEncoder.registerEncoder(eq2.class, of2.a);
        objectEncoder.registerEncoder(gq2.class, tf2.a);
        objectEncoder.registerEncoder(er2.class, uh2.a);
        objectEncoder.registerEncoder(bs2.class, tj2.a);
        objectEncoder.registerEncoder(lk2.class, w52.a);
        objectEncoder.registerEncoder(hk2.class, s52.a);
        objectEncoder.registerEncoder(fk2.class, q52.a);
        objectEncoder.registerEncoder(jk2.class, u52.a);
        objectEncoder.registerEncoder(nk2.class, a62.a);
        objectEncoder.registerEncoder(mk2.class, y52.a);
        objectEncoder.registerEncoder(rk2.class, c62.a);
        objectEncoder.registerEncoder(tk2.class, e62.a);
        objectEncoder.registerEncoder(vk2.class, m62.a);
        objectEncoder.registerEncoder(xk2.class, o62.a);
        objectEncoder.registerEncoder(zk2.class, q62.a);
        objectEncoder.registerEncoder(u02.class, y42.a);
        objectEncoder.registerEncoder(z02.class, e52.a);
        objectEncoder.registerEncoder(w02.class, b52.a);
        objectEncoder.registerEncoder(wm2.class, s92.a);
        objectEncoder.registerEncoder(pl2.class, j72.a);
        objectEncoder.registerEncoder(gx1.class, g12.a);
        objectEncoder.registerEncoder(ex1.class, i12.a);
        objectEncoder.registerEncoder(sl1.class, j82.a);
        objectEncoder.registerEncoder(lx1.class, k12.a);
        objectEncoder.registerEncoder(jx1.class, m12.a);
        objectEncoder.registerEncoder(oy1.class, l22.a);
        objectEncoder.registerEncoder(my1.class, n22.a);
        objectEncoder.registerEncoder(qx1.class, p12.a);
        objectEncoder.registerEncoder(ox1.class, s12.a);
        objectEncoder.registerEncoder(gz1.class, z22.a);
        objectEncoder.registerEncoder(ez1.class, c32.a);
        objectEncoder.registerEncoder(oz1.class, k32.a);
        objectEncoder.registerEncoder(vi.class, n32.a);
        objectEncoder.registerEncoder(s02.class, t42.a);
        objectEncoder.registerEncoder(q02.class, v42.a);
        objectEncoder.registerEncoder(tz1.class, s32.a);
        objectEncoder.registerEncoder(rz1.class, v32.a);
        objectEncoder.registerEncoder(xz1.class, y32.a);
        objectEncoder.registerEncoder(vz1.class, b42.a);
        objectEncoder.registerEncoder(js2.class, ei2.a);
        objectEncoder.registerEncoder(cs2.class, l72.a);
        objectEncoder.registerEncoder(gs2.class, eb2.a);
        objectEncoder.registerEncoder(fs2.class, bb2.a);
        objectEncoder.registerEncoder(ds2.class, u82.a);
        objectEncoder.registerEncoder(is2.class, bi2.a);
        objectEncoder.registerEncoder(hs2.class, zh2.a);
        objectEncoder.registerEncoder(ks2.class, hi2.a);
        objectEncoder.registerEncoder(es2.class, m92.a);
        objectEncoder.registerEncoder(ns2.class, xj2.a);
        objectEncoder.registerEncoder(ms2.class, zj2.a);
        objectEncoder.registerEncoder(ls2.class, vj2.a);
        objectEncoder.registerEncoder(hr2.class, li2.a);
        objectEncoder.registerEncoder(tm2.class, p92.a);
        objectEncoder.registerEncoder(cn2.class, z92.a);
        objectEncoder.registerEncoder(dk2.class, n52.a);
        objectEncoder.registerEncoder(om2.class, c92.a);
        objectEncoder.registerEncoder(xm2.class, v92.a);
        objectEncoder.registerEncoder(gm2.class, m82.a);
        objectEncoder.registerEncoder(tl2.class, q72.a);
        objectEncoder.registerEncoder(vl2.class, t72.a);
        objectEncoder.registerEncoder(rl2.class, n72.a);
        objectEncoder.registerEncoder(xl2.class, w72.a);
        objectEncoder.registerEncoder(do2.class, ya2.a);
        objectEncoder.registerEncoder(co2.class, va2.a);
        objectEncoder.registerEncoder(cx1.class, b12.a);
        objectEncoder.registerEncoder(ur2.class, nj2.a);
        objectEncoder.registerEncoder(as2.class, rj2.a);
        objectEncoder.registerEncoder(vr2.class, pj2.a);
        objectEncoder.registerEncoder(bk2.class, h52.a);
        objectEncoder.registerEncoder(fl2.class, w62.a);
        objectEncoder.registerEncoder(dl2.class, u62.a);
        objectEncoder.registerEncoder(bl2.class, s62.a);
        objectEncoder.registerEncoder(gp2.class, td2.a);
        objectEncoder.registerEncoder(ip2.class, ae2.a);
        objectEncoder.registerEncoder(hp2.class, vd2.a);
        objectEncoder.registerEncoder(ky1.class, h22.a);
        objectEncoder.registerEncoder(iy1.class, j22.a);
        objectEncoder.registerEncoder(lp2.class, he2.a);
        objectEncoder.registerEncoder(op2.class, ne2.a);
        objectEncoder.registerEncoder(mp2.class, je2.a);
        objectEncoder.registerEncoder(np2.class, le2.a);
        objectEncoder.registerEncoder(xy1.class, p22.a);
        objectEncoder.registerEncoder(vy1.class, s22.a);
        objectEncoder.registerEncoder(mr2.class, xi2.a);
        objectEncoder.registerEncoder(lr2.class, vi2.a);
        objectEncoder.registerEncoder(sr2.class, jj2.a);
        objectEncoder.registerEncoder(tr2.class, lj2.a);
        objectEncoder.registerEncoder(aq2.class, ff2.a);
        objectEncoder.registerEncoder(dq2.class, kf2.a);
        objectEncoder.registerEncoder(bq2.class, gf2.a);
        objectEncoder.registerEncoder(cq2.class, if2.a);
        objectEncoder.registerEncoder(qm2.class, h92.a);
        objectEncoder.registerEncoder(kz1.class, e32.a);
        objectEncoder.registerEncoder(iz1.class, h32.a);
        objectEncoder.registerEncoder(pm2.class, e92.a);
        objectEncoder.registerEncoder(lm2.class, w82.a);
        objectEncoder.registerEncoder(pp2.class, pe2.a);
        objectEncoder.registerEncoder(rp2.class, ue2.a);
        objectEncoder.registerEncoder(qp2.class, se2.a);
        objectEncoder.registerEncoder(cz1.class, v22.a);
        objectEncoder.registerEncoder(az1.class, x22.a);
        objectEncoder.registerEncoder(wo2.class, wc2.a);
        objectEncoder.registerEncoder(xo2.class, yc2.a);
        objectEncoder.registerEncoder(yo2.class, bd2.a);
        objectEncoder.registerEncoder(by1.class, y12.a);
        objectEncoder.registerEncoder(yx1.class, a22.a);
        objectEncoder.registerEncoder(to2.class, oc2.a);
        objectEncoder.registerEncoder(uo2.class, rc2.a);
        objectEncoder.registerEncoder(vo2.class, tc2.a);
        objectEncoder.registerEncoder(wx1.class, u12.a);
        objectEncoder.registerEncoder(tx1.class, w12.a);
        objectEncoder.registerEncoder(zo2.class, dd2.a);
        objectEncoder.registerEncoder(ap2.class, fd2.a);
        objectEncoder.registerEncoder(bp2.class, id2.a);
        objectEncoder.registerEncoder(cp2.class, kd2.a);
        objectEncoder.registerEncoder(gy1.class, d22.a);
        objectEncoder.registerEncoder(AudioActivityMonitor.class, f22.a);
        objectEncoder.registerEncoder(jr2.class, ni2.a);
        objectEncoder.registerEncoder(ir2.class, pi2.a);
        objectEncoder.registerEncoder(dn2.class, ba2.a);
        objectEncoder.registerEncoder(hn2.class, fa2.a);
        objectEncoder.registerEncoder(fn2.class, da2.a);
        objectEncoder.registerEncoder(jn2.class, ha2.a);
        objectEncoder.registerEncoder(uq2.class, bh2.a);
        objectEncoder.registerEncoder(vq2.class, eh2.a);
        objectEncoder.registerEncoder(h02.class, j42.a);
        objectEncoder.registerEncoder(f02.class, m42.a);
        objectEncoder.registerEncoder(nr2.class, zi2.a);
        objectEncoder.registerEncoder(qq2.class, rg2.a);
        objectEncoder.registerEncoder(rq2.class, ug2.a);
        objectEncoder.registerEncoder(c02.class, e42.a);
        objectEncoder.registerEncoder(a02.class, h42.a);
        objectEncoder.registerEncoder(kr2.class, ti2.a);
        objectEncoder.registerEncoder(so2.class, sb2.a);
        objectEncoder.registerEncoder(po2.class, mc2.a);
        objectEncoder.registerEncoder(mo2.class, fc2.a);
        objectEncoder.registerEncoder(lo2.class, dc2.a);
        objectEncoder.registerEncoder(no2.class, hc2.a);
        objectEncoder.registerEncoder(oo2.class, jc2.a);
        objectEncoder.registerEncoder(ko2.class, bc2.a);
        objectEncoder.registerEncoder(ho2.class, qb2.a);
        objectEncoder.registerEncoder(jo2.class, xb2.a);
        objectEncoder.registerEncoder(io2.class, vb2.a);
        objectEncoder.registerEncoder(ep2.class, pd2.a);
        objectEncoder.registerEncoder(dm2.class, d82.a);
        objectEncoder.registerEncoder(dp2.class, md2.a);
        objectEncoder.registerEncoder(fp2.class, rd2.a);
        objectEncoder.registerEncoder(bm2.class, b82.a);
        objectEncoder.registerEncoder(em2.class, g82.a);
        objectEncoder.registerEncoder(gr2.class, ji2.a);
        objectEncoder.registerEncoder(yq2.class, gh2.a);
        objectEncoder.registerEncoder(qr2.class, fj2.a);
        objectEncoder.registerEncoder(ar2.class, kh2.a);
        objectEncoder.registerEncoder(zq2.class, ih2.a);
        objectEncoder.registerEncoder(or2.class, bj2.a);
        objectEncoder.registerEncoder(n02.class, p42.a);
        objectEncoder.registerEncoder(k02.class, r42.a);
        objectEncoder.registerEncoder(pr2.class, dj2.a);
        objectEncoder.registerEncoder(zl2.class, z72.a);
    }
}
