/*
 * Locks an activity to the orientation it is showing now, or releases that lock. It combines the
 * configuration's portrait or landscape flag with the display rotation to choose a normal or a
 * reversed value, and passes that to setRequestedOrientation.
 */
package app.format;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public abstract class ScreenOrientation {

    private static int getScreenOrientation(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Configuration config = context.getResources().getConfiguration();
        // For example, landscape at ROTATION_270 gives reverse landscape. Portrait at ROTATION_90
        // or ROTATION_180 gives reverse portrait.
        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_90:
                        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    default:
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            case Configuration.ORIENTATION_PORTRAIT:
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_270:
                        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    default:
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
        }
        // Any other orientation value, such as undefined, falls back to plain landscape.
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(getScreenOrientation(activity));
    }

    public static void unlockOrientation(Activity activity) {
        // UNSPECIFIED hands the choice of orientation back to the system, which undoes
        // lockOrientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
