/*
 * Robolectric tests of the settings screen and the About dialog, both reached from the main
 * screen. The first follows the settings request from MainActivity into SettingsActivity and
 * changes values through the preference widgets and straight through shared preferences. It then
 * hands back a cancelled result and checks that MainActivity applies the settings anyway. The
 * second checks the About text, that its positive button opens nothing, and that its neutral
 * button leads to the ad removal offer.
 */
package ric.ov.TennisScoreKeeper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ric.ov.TennisScoreKeeper.Screens.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.activities.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {
    @Test
    public void settingsShowTheirValuesAndApplyOnReturn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onSettingsClick(null);
        // Settings open for a result with request code 1, and that intent is reused to start the
        // real settings screen.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        ListPreference orientation = (ListPreference) settings.findPreference(app().getString(R.string.pref_orientation_lock));
        assertEquals("Unlocked", String.valueOf(orientation.getSummary()));
        // Setting value 2 shows the entry label Landscape through the change listener, not the raw
        // value.
        orientation.setValue("2");
        assertEquals("Landscape", String.valueOf(orientation.getSummary()));
        EditTextPreference email = (EditTextPreference) settings.findPreference(app().getString(R.string.pref_default_export_email));
        email.setText("coach@mail.example");
        assertEquals("coach@mail.example", String.valueOf(email.getSummary()));
        // Written straight to shared preferences, these bypass the widgets; commit makes them
        // readable before the main screen reloads.
        settings.getPreferenceManager().getSharedPreferences().edit()
                .putBoolean(app().getString(R.string.pref_screen_on), false)
                .putBoolean(app().getString(R.string.pref_swap_buttons_changeover), true).commit();

        // A cancelled result still makes MainActivity reload every setting.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertFalse(main.findViewById(android.R.id.content).getKeepScreenOn());
        // Four points win the first game. With swapping at changeovers turned on, the left command
        // column then shows player 2.
        for (int i = 0; i < 4; i++) main.findViewById(R.id.playerScore1).findViewById(R.id.layName).performClick();
        TextView left = main.findViewById(R.id.commandColumnLeft).findViewById(R.id.txtName);
        assertEquals(app().getString(R.string.playerName2), left.getText().toString());
    }

    @Test
    public void aboutShowsVersionAndLinksAndOffersAdRemoval() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onAboutClick(null);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) about.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Version: 2.2"));
        assertTrue(message, message.contains("2013-" + Calendar.getInstance().get(Calendar.YEAR)));
        assertTrue(message, message.contains("Privacy Policy"));

        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button only closes the dialog; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        View removeAds = about.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog removeAdsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.remove_ads_message),
                ((TextView) removeAdsDialog.findViewById(android.R.id.message)).getText().toString());
    }
}
