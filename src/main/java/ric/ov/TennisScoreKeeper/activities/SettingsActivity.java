/*
 * Shows the settings screen from the R.xml.settings preference layout and gives the base class the
 * keys of the orientation lock and default export email preferences.
 */
package ric.ov.TennisScoreKeeper.activities;

import android.os.Bundle;

import ric.ov.TennisScoreKeeper.R;

import base.BasePreferenceActivity;

public final class SettingsActivity extends BasePreferenceActivity {
    @Override
    protected final String[] getPreferenceKeys() {
        return new String[]{getString(R.string.pref_orientation_lock), getString(R.string.pref_default_export_email)};
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.initialize(bundle, R.xml.settings);
    }
}
