/*
 * Collects player names, the first server and the match rules for a new match, then returns them
 * to the calling activity as result extras. onCreate binds the views and listeners first, then
 * fills the form from MatchStorage. The preset spinner decides whether a read-only ConditionsView
 * summary or the editable custom layout is shown. Rules come either from a fixed preset table or
 * from the custom controls, while the server and advanced-stats choices are always read from the
 * form. On confirm, the custom values and the preset index are saved for next time and the chosen
 * rules are sent back.
 */
package ric.ov.TennisScoreKeeper.activities.newmatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import base.BaseActivity;

import app.format.StringFormats;

import app.ui.preset.PresetAdapter;

import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.views.NumericUpDown;
import ric.ov.TennisScoreKeeper.views.ServerSelectButton;
import ric.ov.TennisScoreKeeper.views.statistics.ConditionsView;

import tennis.score.MatchRules;
import tennis.score.MatchState;

import app.storage.MatchStorage;

/**
 * Acts as the spinner's selection listener, registered in bindViews; the spinner's last position
 * is treated as the custom entry.
 */
public final class NewMatchActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    // Preset selector UI
    private Spinner presetSpinner;
    /**
     * Only one of these two panels is visible at a time; onItemSelected switches them on each
     * spinner change.
     */
    private ConditionsView conditionsView;
    private View customLayout;

    // Player entry UI
    private EditText p1NameText;
    private EditText p2NameText;
    /**
     * The click handlers, updateServerButtons and the swap action keep these buttons mutually
     * exclusive, and getSelectedServer reads only the first one.
     */
    private ServerSelectButton p1ServerButton;
    private ServerSelectButton p2ServerButton;

    // Custom format UI
    private NumericUpDown setsUpDown;
    private NumericUpDown gamesUpDown;
    private NumericUpDown tiebreakPointsUpDown;
    private RadioButton radNoTiebreak;
    private RadioButton radStandardTiebreak;
    private RadioButton radReplaceTiebreak;
    private NumericUpDown replaceTiebreakPointsUpDown;
    private CheckBox chkNoAdvantage;
    private RadioButton radTiebreakRuleNormal;
    private RadioButton radTiebreakRuleAlt;
    private CheckBox chkSuddenDeath;
    private CheckBox chkAdvancedStats;

    /**
     * Maps the spinner position to fixed rules. Arguments follow the order in
     * buildCustomConditions, so case 0 is 3 sets, 6 games, 7 tiebreak points and final-set mode 1
     * (standard). Server and advanced stats always come from the form, even for presets.
     */
    private MatchRules buildPresetConditions() {
        switch (this.presetSpinner.getSelectedItemPosition()) {
            case 0:
                return new MatchRules(3, 6, 7, false, false, 1, false, getSelectedServer(), chkAdvancedStats.isChecked());
            case 1:
                return new MatchRules(3, 6, 7, false, false, 0, false, getSelectedServer(), chkAdvancedStats.isChecked());
            case 2:
                return new MatchRules(5, 6, 7, false, false, 1, false, getSelectedServer(), chkAdvancedStats.isChecked());
            case 3:
                return new MatchRules(5, 6, 7, false, false, 0, false, getSelectedServer(), chkAdvancedStats.isChecked());
            case 4:
                return new MatchRules(1, 8, 12, false, false, 1, false, getSelectedServer(), chkAdvancedStats.isChecked());
            case 5:
                return new MatchRules(1, 8, 12, false, false, 1, true, getSelectedServer(), chkAdvancedStats.isChecked());
            case 6:
                return new MatchRules(1, 10, 12, false, false, 1, false, getSelectedServer(), chkAdvancedStats.isChecked());
            case 7:
                return new MatchRules(1, 10, 12, false, false, 1, true, getSelectedServer(), chkAdvancedStats.isChecked());
        }

        // Any position outside the table, including the custom entry, falls through to the form's
        // own values, so this method is also the rules source for custom matches.
        return buildCustomConditions();
    }

    /**
     * Reads every custom control as it stands, whether or not the custom layout is visible;
     * onNewMatchClick relies on this to save the custom form even when a preset is chosen.
     */
    private MatchRules buildCustomConditions() {
        return new MatchRules(
                this.setsUpDown.getValue(),
                this.gamesUpDown.getValue(),
                this.tiebreakPointsUpDown.getValue(),
                this.radTiebreakRuleAlt.isChecked(),
                this.chkSuddenDeath.isChecked(),
                getFinalSetMode(),
                this.chkNoAdvantage.isChecked(),
                getSelectedServer(),
                chkAdvancedStats.isChecked()
        );
    }

    /**
     * Packs the final-set choice into one int: 0 for none, 1 for standard, otherwise the replace
     * point count. A replace count of 0 or 1 would read back the same as the other two modes.
     */
    private int getFinalSetMode() {
        if (this.radNoTiebreak.isChecked()) {
            return 0;
        } else if (this.radStandardTiebreak.isChecked()) {
            return 1;
        } else {
            return replaceTiebreakPointsUpDown.getValue();
        }
    }

    /**
     * An empty string yields the default label; anything else has semicolons, pipes and slashes
     * removed, then goes through collapseWhitespace. Example: "Ann;/Lee" becomes "AnnLee" before
     * collapsing. A name made only of spaces is not equal to "", so it does not take the default.
     */
    private static String playerNameOrDefault(String name, String defaultName) {
        if (name.equals("")) {
            return defaultName;
        } else {
            return StringFormats.collapseWhitespace(
                    name
                            .replaceAll("[;\\|/]", "")
            );
        }
    }

    /**
     * Must run after bindViews, because it writes to the bound fields, and the spinner selection
     * it makes is handled by the listener registered there. The stored custom rules fill the
     * custom controls whichever panel ends up visible.
     */
    private void populateFields() {
        // Player entry
        p1NameText.setText(MatchStorage.getPlayer1Name(this));
        p2NameText.setText(MatchStorage.getPlayer2Name(this));

        // Preset selector
        presetSpinner.setAdapter(new PresetAdapter(getResources().getStringArray(R.array.presets)));
        presetSpinner.setSelection(MatchStorage.getPresetIndex(this));

        // Custom format settings
        applyConditions(MatchStorage.loadConditions(this));

        // Place cursor at end of p1 name
        p1NameText.setSelection(p1NameText.length());
    }

    private void bindViews() {
        this.presetSpinner = findViewById(R.id.spinPresets);
        this.conditionsView = findViewById(R.id.conditionsView);
        this.customLayout = findViewById(R.id.layCustom);

        // Players panel
        this.p1NameText = findViewById(R.id.txtP1Name);
        this.p2NameText = findViewById(R.id.txtP2Name);
        this.p1ServerButton = findViewById(R.id.btnP1Server);
        this.p2ServerButton = findViewById(R.id.btnP2Server);

        // Custom layout
        this.setsUpDown = findViewById(R.id.numSets);
        this.gamesUpDown = findViewById(R.id.numGames);
        this.tiebreakPointsUpDown = findViewById(R.id.numTiebreakPts);
        this.radNoTiebreak = findViewById(R.id.radNoTiebreak);
        this.radStandardTiebreak = findViewById(R.id.radStandardTiebreak);
        this.radReplaceTiebreak = findViewById(R.id.radReplaceWithTiebreak);
        // Sets the base label with a literal N placeholder; the checked-change listener below
        // rebuilds the same text and appends a colon while the option is checked.
        this.radReplaceTiebreak.setText(getString(R.string.replace_with_n_pt_tiebreak, "N"));
        this.replaceTiebreakPointsUpDown = findViewById(R.id.numReplaceTiebreakPts);
        this.chkNoAdvantage = findViewById(R.id.chkNoAdvantage);
        this.radTiebreakRuleNormal = findViewById(R.id.radTiebreakRuleNormal);
        this.radTiebreakRuleAlt = findViewById(R.id.radTiebreakRuleAlt);
        this.chkSuddenDeath = findViewById(R.id.chkSuddenDeath);
        this.chkAdvancedStats = findViewById(R.id.chkAdvancedStatsTracking);

        // Set listeners
        presetSpinner.setOnItemSelectedListener(this);

        // Relabels both tiebreak-rule options from the current games-per-set value. Example: with
        // 6 games, the normal option gets 6 and 6 and the alternative gets 5 and 5.
        gamesUpDown.setOnValueChangedListener(new NumericUpDown.ValueChangedListener() {
            @Override
            public void onValueChanged(int newValue) {
                radTiebreakRuleNormal.setText(
                        getString(R.string.played_at_x_x, gamesUpDown.getValue(), gamesUpDown.getValue())
                );
                radTiebreakRuleAlt.setText(
                        getString(R.string.played_at_x_x, gamesUpDown.getValue() - 1, gamesUpDown.getValue() - 1)
                );
            }
        });

        radReplaceTiebreak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows the replace-points counter row only while this option is checked, which is
                // the only case where getFinalSetMode reads that counter.
                findViewById(R.id.layReplaceTiebreakPts).setVisibility(
                        (isChecked) ? View.VISIBLE : View.GONE
                );

                radReplaceTiebreak.setText(
                        getString(R.string.replace_with_n_pt_tiebreak, "N") + ((isChecked) ? ":" : "")
                );
            }
        });
    }

    private String getP1Name() {
        return playerNameOrDefault(
                this.p1NameText.getText().toString(),
                getString(R.string.playerName1)
        );
    }

    private String getP2Name() {
        return playerNameOrDefault(
                this.p2NameText.getText().toString(),
                getString(R.string.playerName2)
        );
    }

    /**
     * Returns P2 whenever the P1 button is not selected, including when neither button is
     * selected.
     */
    private MatchState.Player getSelectedServer() {
        if (this.p1ServerButton.isSelected()) {
            return MatchState.Player.P1;
        } else {
            return MatchState.Player.P2;
        }
    }

    /**
     * Pushes stored rules into the controls. The replace option is checked, and its counter set,
     * only for super-tiebreak rules; otherwise that counter keeps whatever value it already had.
     */
    private void applyConditions(MatchRules rules) {
        updateServerButtons(rules.firstServer);

        this.setsUpDown.setValue(rules.setsPerMatch);
        this.gamesUpDown.setValue(rules.gamesPerSet);
        this.tiebreakPointsUpDown.setValue(rules.tiebreakPoints);
        this.radTiebreakRuleAlt.setChecked(rules.tiebreakAtNMinusOne);
        this.chkSuddenDeath.setChecked(rules.suddenDeathTiebreak);
        this.radNoTiebreak.setChecked(
                rules.isFinalSetWithoutTiebreak()
        );
        this.radStandardTiebreak.setChecked(
                rules.isFinalSetStandardTiebreak()
        );
        if (rules.isSuperTiebreak()) {
            this.radReplaceTiebreak.setChecked(true);
            this.replaceTiebreakPointsUpDown.setValue(rules.getFinalSetMode());
        }
        this.chkNoAdvantage.setChecked(rules.noAdvantage);
        this.chkAdvancedStats.setChecked(rules.advancedStatistics);
    }

    /**
     * For P1 or P2, exactly one button ends up selected.
     */
    private void updateServerButtons(MatchState.Player firstServer) {
        this.p1ServerButton.setSelected(firstServer == MatchState.Player.P1);
        this.p2ServerButton.setSelected(firstServer == MatchState.Player.P2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_new_match, R.menu.new_match);

        bindViews();
        populateFields();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Every position other than the last shows the preset's rules as a summary.
        // buildPresetConditions reads the server and stats controls at this moment, so the summary
        // reflects the form as it was when the preset was chosen.
        if (pos == this.presetSpinner.getCount() - 1) {
            // Custom - show custom layout
            this.conditionsView.setVisibility(View.GONE);
            this.customLayout.setVisibility(View.VISIBLE);
        } else {
            // Preset selected - show preset summary
            this.conditionsView.setConditions(buildPresetConditions());
            this.conditionsView.setVisibility(View.VISIBLE);
            this.customLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves buildCustomConditions rather than the rules it returns, so the custom panel is
     * restored next time even after a preset match. The result carries buildPresetConditions,
     * which gives the preset rules or, for the custom entry, the form values.
     */
    public void onNewMatchClick(View vw) {
        // Save form values for next time
        MatchStorage.saveSetup(
                this,
                getP1Name(),
                getP2Name(),
                buildCustomConditions(),
                this.presetSpinner.getSelectedItemPosition()
        );

        // Pass data back to calling activity
        Intent data = new Intent();
        data.putExtra("extraP1Name", getP1Name());
        data.putExtra("extraP2Name", getP2Name());
        data.putExtra("extraConditions", buildPresetConditions());

        setResult(RESULT_OK, data);
        finish();

        // Called after finish so the hold/exit animation pair replaces the default transition.
        overridePendingTransition(R.anim.hold, R.anim.exit);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Swaps the two name fields and flips the server, so the same named person stays the
            // first server. Example: Ann is P1 and serving, Bob is P2; after the swap Bob is P1,
            // Ann is P2 and the P2 button is selected.
            case R.id.menuSwapPlayers:
                String tmpName = this.p1NameText.getText().toString();
                this.p1NameText.setText(this.p2NameText.getText().toString());
                this.p2NameText.setText(tmpName);
                updateServerButtons(getSelectedServer().opponent());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onP1ServerClick(View vw) {
        this.p1ServerButton.setSelected(true);
        this.p2ServerButton.setSelected(false);
    }

    public void onP2ServerClick(View vw) {
        this.p1ServerButton.setSelected(false);
        this.p2ServerButton.setSelected(true);
    }
}
