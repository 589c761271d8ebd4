/*
 * Stores the app version code under "lastRunVersion" in the settings preferences and reads it
 * back.
 */
package app.format;

import android.content.Context;

public abstract class VersionTracker {

    public static int getLastRunVersion(Context context) {

        // Gives 0 until saveCurrentVersion has run once.
        return Prefs.getSettingsPreferences(context).getInt("lastRunVersion", 0);
    }

    public static void saveCurrentVersion(Context context) {

        Prefs.putInt(context, "lastRunVersion", IntentUtils.getAppVersionCode(context));
    }
}
