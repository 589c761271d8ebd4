/*
 * Static helpers that ask the package manager whether any activity matches an intent, and that
 * read this app's own version name and version code. Both version readers go through one private
 * lookup of the app's own package.
 */
package app.format;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class IntentUtils {

    /**
     * True when an installed app takes the intent.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up the app's own package name with flags 0, which asks for no extra package details
     * beyond the basic fields, version included.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
