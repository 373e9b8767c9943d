package com.galririx.ndiaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import com.kdiscovery.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void resourcesAndNativeBridgeLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Not set", app.getString(R.string.not_set));
        assertEquals("com.kdiscovery", app.getPackageName());
        assertTrue(NdiSender.instance.nativeInitialize());
    }
}
