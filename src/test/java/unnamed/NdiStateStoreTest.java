/*
 * Checks three uses of the `NdiStateStore` helpers. The static `codec` is a JSON method codec and
 * also provides summaries for list preferences. `readCaptureConfig` reads capture settings from
 * the `ndi_native` shared preferences and clamps them. Method calls and envelopes are
 * round-tripped through the codec, including error envelopes and input it rejects. The capture
 * test stores out-of-range values, starts the streaming service, and reads the config back through
 * it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import androidx.preference.ListPreference;
import com.galririx.ndiaudio.NdiStreamingService;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NdiStateStoreTest {
    /**
     * The same static object serves as the codec here and as the summary provider in the
     * preference test.
     */
    private final MethodCodec codec = NdiStateStore.codec;

    @Test
    public void methodCallsAndAnswersGoThroughTheJsonCodec() {
        // A null inside the list argument checks how nulls survive encoding.
        ByteBuffer call = codec.encodeMethodCall(new MethodCall("start",
                Collections.singletonMap("types", Arrays.asList("_ndi._tcp", null))));
        MethodCall back = codec.decodeMethodCall(call);
        assertEquals("start", back.method);
        // After the round trip, a null element comes back as `JSONObject.NULL`, not Java null.
        assertEquals(Arrays.asList("_ndi._tcp", JSONObject.NULL), back.argument("types"));

        // A success envelope decodes to its bare value, and a null success decodes to null.
        assertEquals(7, codec.decodeEnvelope(codec.encodeSuccessEnvelope(7)));
        assertNull(codec.decodeEnvelope(codec.encodeSuccessEnvelope(null)));
        try {
            // An error envelope decodes by throwing `FlutterException`, carrying the code, the
            // message as `getMessage` and the details.
            codec.decodeEnvelope(codec.encodeErrorEnvelope("denied", "no access", 3));
            fail();
        } catch (FlutterException e) {
            assertEquals("denied", e.code);
            assertEquals("no access", e.getMessage());
            assertEquals(3, e.details);
        }
        // four elements are no envelope the decoder knows
        try {
            // This shape is rejected with `IllegalArgumentException`, not decoded into a
            // `FlutterException`.
            codec.decodeEnvelope(codec.encodeErrorEnvelopeWithStacktrace("boom", "at x"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Two JSON values in one buffer are rejected: content after the first object is not
            // ignored.
            codec.decodeMethodCall(JsonCodecUtil.toBuffer("{\"method\":\"a\"} {}"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aListSettingIsSummedUpByItsChosenEntry() {
        // Entries are the shown labels and entry values the stored ones; the summary maps the
        // chosen value to its label.
        ListPreference list = new ListPreference(RuntimeEnvironment.getApplication());
        list.setEntries(new CharSequence[] {"Low", "High"});
        list.setEntryValues(new CharSequence[] {"1", "2"});
        // With no value chosen the summary reads `Not set`; choosing value `2` makes it the
        // matching entry `High`.
        assertEquals("Not set", NdiStateStore.codec.provideSummary(list).toString());
        list.setValue("2");
        assertEquals("High", NdiStateStore.codec.provideSummary(list));
    }

    @Test
    public void captureSettingsAreClampedAndAnUnknownPackageCapturesNoApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Every stored number lies outside its range. The test expects framesPerBlock 20000 to
        // become 9600 chunk frames, ringBlocks 1 to become 2 pool chunks, and prefillBlocks 0 to
        // become a consumer depth of 1.
        app.getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit().putInt("framesPerBlock", 20000)
                .putInt("ringBlocks", 1).putInt("prefillBlocks", 0).putBoolean("usageGame", false)
                .putString("captureOnlyPackage", "no.such.app").apply();
        // The started service is the context that `readCaptureConfig` reads the preferences
        // through.
        NdiStreamingService service = Robolectric.setupService(NdiStreamingService.class);
        CaptureConfig config = NdiStateStore.readCaptureConfig(service);
        assertEquals(9600, config.chunkFrames);
        assertEquals(2, config.poolChunks);
        assertEquals(1, config.consumerDepth);
        assertEquals(false, config.usageGame);
        // A package name that matches no installed app gives a uid of -1.
        assertEquals(-1, config.matchingUid);
    }
}
