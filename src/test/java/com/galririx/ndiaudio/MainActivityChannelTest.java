/*
 * Builds the activity under Robolectric and sends method calls into its native channel from the
 * Dart end of the engine's messenger, checking that a known method gets a decoded result and an
 * unknown one gets a null reply.
 */
package com.galririx.ndiaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.NdiStateStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelTest {
    private static final String CHANNEL = "com.example.ndiaudio/native";
    private final MethodCodec codec = NdiStateStore.codec;

    /**
     * Casts the engine's binary messenger to DartMessenger to reach dartSide, the end that plays
     * the Dart caller.
     */
    private static DartMessenger messenger(MainActivity activity) {
        return (DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger;
    }

    @Test
    public void dartCallReachesTheControllerAndIsAnswered() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // A one-element array lets the reply lambda hand its value back to the test body.
        Object[] answer = new Object[1];
        messenger(activity).dartSide.send(CHANNEL, codec.encodeMethodCall(new MethodCall("capabilities", null)),
                reply -> answer[0] = codec.decodeEnvelope(reply));
        assertTrue(((JSONObject) answer[0]).getBoolean("systemAudio"));
        // An unknown method is answered "not implemented": a null reply.
        answer[0] = "unset";
        messenger(activity).dartSide.send(CHANNEL, codec.encodeMethodCall(new MethodCall("noSuchMethod", null)),
                reply -> answer[0] = reply);
        assertEquals(null, answer[0]);
    }
}
