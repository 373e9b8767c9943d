/*
 * Looks up media sessions of other apps and resolves app details by package name.
 * getOtherActiveControllers lists the active sessions visible to this app's AppSourceService
 * listener, minus this app's own, and findControllerByPackage scans that list. loadAppInfo turns a
 * package name into its label and icon, with fallbacks for missing packages.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.galririx.ndiaudio.AppSourceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class MediaSessionHelper {

    public static List getOtherActiveControllers(Context context) {
        List fallback = Collections.EMPTY_LIST;
        Object result;
        try {
            MediaSessionManager manager = context.getSystemService(MediaSessionManager.class);
            // getActiveSessions throws a SecurityException unless the component is an enabled
            // notification listener; the catch below turns that into the empty fallback.
            Iterable sessions = (manager != null)
                    ? manager.getActiveSessions(new ComponentName(context, AppSourceService.class))
                    : null;
            if (sessions == null) sessions = fallback;

            ArrayList filtered = new ArrayList();
            result = filtered;
            for (Object element : sessions) {
                // Sessions owned by this app's own package are skipped.
                if (Objects.equals(((MediaController) element).getPackageName(), context.getPackageName())) continue;
                filtered.add(element);
            }
        } catch (Throwable failure) {
            result = new Failure(failure);
        }

        // Any throwable, including a failed cast of an element, ends as the empty list, so callers
        // get neither an exception nor null.
        if (result instanceof Failure) result = fallback;
        return (List) result;
    }

    /**
     * Returns the first other-app controller whose package equals packageName, or null when none
     * matches or the lookup failed.
     */
    public static MediaController findControllerByPackage(Context context, String packageName) {
        Iterator iterator = getOtherActiveControllers(context).iterator();
        MediaController mediaController;
        while (true) {
            if (!iterator.hasNext()) {
                mediaController = null;
                break;
            }
            mediaController = (MediaController) iterator.next();
            if (Objects.equals(mediaController.getPackageName(), packageName)) break;
        }
        return mediaController;
    }

    public static ResolvedPackage loadAppInfo(Context context, String packageName) {
        // An empty name returns null without querying the package manager; a null name throws
        // NullPointerException.
        if (packageName.length() == 0) return null;
        PackageManager pm = context.getPackageManager();

        Object holder;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            info.getClass();
            holder = new ResolvedPackage(
                    packageName,
                    pm.getApplicationLabel(info).toString(),
                    pm.getApplicationIcon(info)
            );
        } catch (Throwable error) {
            holder = new Failure(error);
        }

        Throwable failure = ResultUtils.exceptionOrNull(holder);
        if (failure == null) {
            return (ResolvedPackage) holder;
        }

        // A package that is not installed still yields a result labelled with its own name and no
        // icon, e.g. x.y gives label x.y; any other failure gives null.
        return (failure instanceof PackageManager.NameNotFoundException)
                ? new ResolvedPackage(packageName, packageName, null)
                : null;
    }
}
