/*
 * Handles messages on the current thread's looper, or the main looper when the current thread has
 * none. A message whose what is 1 rechecks service availability; for result codes 1, 2, 3 or 9 it
 * shows an error notification whose pending intent opens the resolution activity if one exists.
 * Any other what value is only logged.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class GmsErrorHandler
        extends LooperHandler {

    public final ApiAvailability availability;
    public final Context appContext;

    public GmsErrorHandler(ApiAvailability availability, Context context) {
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
        this.availability = availability;
        appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + what);
            return;
        }
        int code = availability.checkAvailability(appContext, ApiAvailabilityLight.VERSION_CODE);
        int utilVersionCode = PlayServicesUtilLight.VERSION_CODE;
        if (code == 1 || code == 2 || code == 3 || code == 9) {
            Intent intent = availability.getResolutionIntent(code, appContext, "n");
            // A null resolution intent gives a null pending intent; otherwise request code 0 with
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing pending intent.
            availability.showErrorNotification(appContext, code, intent == null ? null : PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
