/*
 * Static helpers shared by the Robolectric screen tests: the application context, a storage reset,
 * reading texts, toasts and subtitles, and driving context menus and options menus as a user
 * would.
 */
package ric.ov.TennisScoreKeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.storage.MatchStorage;

/** Shared steps of the screen tests. */
public final class Screens {
    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MatchStorage keeps its database for the whole process; each test starts with a new one. */
    public static void newStorage() {
        // Clears the static field by its name through reflection, so the next storage call builds
        // a new helper; renaming dbHelper makes this throw.
        ReflectionHelpers.setStaticField(MatchStorage.class, "dbHelper", null);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String toast() {
        // A toast can be posted to the main looper, so pending work runs before the latest toast
        // is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    public static String subtitle(androidx.appcompat.app.AppCompatActivity activity) {
        // String.valueOf turns a missing subtitle into the text null.
        return String.valueOf(activity.getSupportActionBar().getSubtitle());
    }

    /** Picks an entry of the view's context menu, as a long press and a choice do. */
    public static boolean chooseContextItem(Activity activity, View view, int itemId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        // An absent item gives false without calling onContextItemSelected; otherwise the
        // activity's own handling decides the result.
        return menu.findItem(itemId) != null && activity.onContextItemSelected(menu.findItem(itemId));
    }

    public static void clickMenu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        // Idling lets work the menu handler posted finish before the caller checks.
        ShadowLooper.idleMainLooper();
    }
}
