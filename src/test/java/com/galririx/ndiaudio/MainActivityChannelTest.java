package com.galririx.ndiaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.AudioEngine;
import unnamed.CallCodec;
import unnamed.ChannelMessenger;
import unnamed.MediaSessionHolder;
import unnamed.MethodCallMessage;
import unnamed.NdiStateStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelTest {
    private static final String CHANNEL = "com.example.ndiaudio/native";
    private final CallCodec codec = NdiStateStore.instance1;

    private static ChannelMessenger messenger(MainActivity activity) {
        return (ChannelMessenger) activity.hostFragment.engine.runner.messenger;
    }

    @Test
    public void dartCallReachesTheControllerAndIsAnswered() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        Object[] answer = new Object[1];
        messenger(activity).dartSide.send(CHANNEL, codec.encodeMethodCall(new MethodCallMessage("capabilities", null)),
                reply -> answer[0] = codec.decodeEnvelope(reply));
        assertTrue(((JSONObject) answer[0]).getBoolean("systemAudio"));
        // An unknown method is answered "not implemented": a null reply.
        answer[0] = "unset";
        messenger(activity).dartSide.send(CHANNEL, codec.encodeMethodCall(new MethodCallMessage("noSuchMethod", null)),
                reply -> answer[0] = reply);
        assertEquals(null, answer[0]);
    }

    @Test
    public void volumeKeyMovesTheGainAndTellsDart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        List<String> toDart = new ArrayList<>();
        messenger(activity).dartSide.setMessageHandler(CHANNEL,
                (message, reply) -> toDart.add(codec.decodeMethodCall(message).method));
        MediaSessionHolder holder = new MediaSessionHolder(activity, null);
        MediaSessionHolder.active = holder;
        MediaSessionHolder.volume = 1;
        try {
            AudioEngine.volumeKeysEnabled = false;
            assertEquals(false, activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP)));
            AudioEngine.volumeKeysEnabled = true;
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP)));
            assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(1, KeyEvent.KEYCODE_VOLUME_UP)));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2.0f, activity.getSharedPreferences("ndi_native", 0).getFloat("gain", 0f), 0f);
            assertEquals(List.of("gainChanged"), toDart);
        } finally {
            MediaSessionHolder.active = null;
            AudioEngine.volumeKeysEnabled = false;
        }
    }
}
