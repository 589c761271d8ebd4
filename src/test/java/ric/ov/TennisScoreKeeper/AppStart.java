/*
 * Resolves the app's launcher activity from the package manager and drives it through create,
 * start and resume under Robolectric, with native graphics and a fixed phone-sized configuration.
 * It then lets queued main-thread work run, draws the window's decor view into a bitmap and writes
 * it as a PNG under target.
 */
package ric.ov.TennisScoreKeeper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the manifest's launcher entry under Robolectric, as a device would, and
 * saves a screenshot of its first screen. Not a test; run it alone (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher component's class name is loaded and checked to be an Activity; asSubclass
        // throws ClassCastException otherwise.
        Class<? extends Activity> entry = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(entry, launch).setup().get();
        // Runs work posted during setup, so the drawn screen includes its results.
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, which follows from the Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the test run's working directory; FileOutputStream
        // fails if the target directory does not exist.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
