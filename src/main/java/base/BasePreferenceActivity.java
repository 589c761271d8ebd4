/*
 * Subclasses call initialize from onCreate with their preferences resource. It fills in the
 * summaries for the keys from getPreferenceKeys, then listens to the default shared preferences,
 * so every later change to one of those keys refreshes its summary. onDestroy removes the listener
 * again.
 */
package base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.Arrays;

import app.format.Prefs;

/**
 * Preference screen whose listed keys show their current values as summaries.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys whose summaries mirror their values; called again on every preference change, not only
     * at start.
     */
    protected abstract String[] getPreferenceKeys();

    protected final void initialize(Bundle savedInstanceState, int preferencesId) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(preferencesId);
        for (String key : getPreferenceKeys()) {
            updateSummary(key);
        }
        // Registered after the first pass, so the initial summaries come from updateSummary alone.
        Prefs.getDefaultPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown, so a change during destruction cannot reach
        // a destroyed screen.
        Prefs.getDefaultPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Changes to keys outside the list are ignored, since their summaries are not managed
        // here.
        if (Arrays.asList(getPreferenceKeys()).contains(key)) {
            updateSummary(key);
        }
    }

    private void updateSummary(String key) {
        Preference preference = findPreference(key);
        // A list shows the label of its chosen entry, not the stored value: value 2 shows
        // Landscape. Other preference types keep the summary they already have.
        if (preference instanceof ListPreference) {
            preference.setSummary(((ListPreference) preference).getEntry());
        } else if (preference instanceof EditTextPreference) {
            preference.setSummary(((EditTextPreference) preference).getText());
        }
    }
}
