/*
 * Reads and writes app settings, mostly in the private preferences file named "settings". Every
 * write opens a new editor and commits it synchronously, so the value is on disk when the call
 * returns. getDefaultPreferences reads a different store, so values written here are not visible
 * through it.
 */
package app.format;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public abstract class Prefs {

    public static void clearPreferences(Context context) {

        // This removes every key in the "settings" file only, and leaves the default preferences
        // untouched.
        Editor editor = getSettingsPreferences(context).edit();
        editor.clear();
        editor.commit();
    }

    public static void removePreference(Context context, String preferenceName) {

        SharedPreferences prefs = getSettingsPreferences(context);
        // An absent key is skipped, so no editor is opened and nothing is committed.
        if (prefs.contains(preferenceName)) {

            Editor editor = prefs.edit();
            editor.remove(preferenceName);
            editor.commit();
        }
    }

    public static SharedPreferences getDefaultPreferences(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getSettingsPreferences(Context context) {

        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {

        Editor editor = getSettingsPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {

        Editor editor = getSettingsPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {

        Editor editor = getSettingsPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
