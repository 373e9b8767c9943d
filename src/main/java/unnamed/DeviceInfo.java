package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

// The name this device goes by on the network.
public final class DeviceInfo {
    private DeviceInfo() {}

    // The user's device name when set, else the model.
    public static String machineName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name == null || name.isEmpty() ? Build.MODEL : name;
    }
}
