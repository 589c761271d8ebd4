/*
 * Shows one finished match read from the launching intent: onCreate deserializes the MatchSummary,
 * setupViews hands it to the scoreboard, statistics table and conditions view, and the action bar
 * shows its matchup and date. The set selector picks which set the statistics table shows, and a
 * long press names that choice in a message. The menu offers deletion behind a confirmation dialog
 * and a text export; whether that dialog is open is kept in dialogVisible and carried across
 * recreation through the saved state bundle.
 */
package ric.ov.TennisScoreKeeper.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.views.score.Scoreboard;
import ric.ov.TennisScoreKeeper.views.statistics.ConditionsView;
import ric.ov.TennisScoreKeeper.views.statistics.SetSelector;
import ric.ov.TennisScoreKeeper.views.statistics.StatisticsTable;

import app.storage.MatchStorage;

import tennis.score.MatchSummary;

import base.BaseActivity;

public final class SavedMatchActivity extends BaseActivity implements SetSelector.OnSetSelectListener, SetSelector.OnSetLongClickListener {
    /**
     * True from showDeleteDialog until the dialog is dismissed; it is saved so that a recreated
     * screen can reopen the dialog.
     */
    private boolean dialogVisible = false;
    private AlertDialog alertDialog;
    private MatchSummary match;
    private SetSelector setSelector;
    private StatisticsTable statisticsTable;

    private void updateActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(match.formatMatchup(this));
            actionBar.setSubtitle(match.formatDateTime(this));
        }
    }

    private void setupViews() {
        Scoreboard scoreboard = findViewById(R.id.scoreboard);
        scoreboard.setMatch(match);
        statisticsTable = findViewById(R.id.statisticsTable);
        statisticsTable.setMatch(match);
        ConditionsView conditionsView = findViewById(R.id.conditionsView);
        conditionsView.setConditions(match.rules);
        setSelector = findViewById(R.id.setSelector);
        setSelector.setSetsVisible(match.getSetCount());
        setSelector.setOnSetSelectListener(this);
        setSelector.setOnSetLongClickListener(this);
        // The table starts on whatever set the selector already has selected, so the two agree
        // before any click.
        statisticsTable.setSet(setSelector.getSelectedSet());
    }

    private void showDeleteDialog() {
        dialogVisible = true;
        alertDialog = new AlertDialog.Builder(this).setTitle(R.string.delete_confirmation).setMessage(R.string.delete_this_saved_match).create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                MatchStorage.deleteMatch(SavedMatchActivity.this, SavedMatchActivity.this.match.matchId);
                // Once the match is deleted from storage this screen has nothing left to show, so
                // it closes.
                finish();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            // Clicking No only closes the dialog, which then runs the dismiss listener below.
            public final void onClick(DialogInterface dialogInterface, int which) { }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                dialogVisible = false;
            }
        });
        alertDialog.show();
    }

    @Override
    public final void onSetLongClick(int set) {
        String string;

        // Set 0 stands for the whole match; any other value is a set number, so 2 gives the set
        // statistics text formatted with 2.
        if (set == 0) {
            string = getString(R.string.match_statistics);
        } else {
            string = getString(R.string.set_statistics, set);
        }
        showMessage(string);
    }

    @Override
    public final void onSetSelected(int set) {
        statisticsTable.setSet(set);
        statisticsTable.setMatch(match);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.createWithLayout(bundle, R.layout.activity_saved_match, R.menu.saved_match);
        // The match arrives as a Serializable extra under the key "match"; it must be in place
        // before setupViews and updateActionBar read it.
        match = (MatchSummary) getIntent().getExtras().getSerializable("match");
        setupViews();
        updateActionBar();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDeleteSavedMatch:
                showDeleteDialog();
                return true;

            case R.id.menuExport:
                shareText(getString(R.string.export_subject, match.describeResult(this)), match.buildReport(this));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The flag written in onSaveInstanceState decides whether the delete confirmation is shown
        // again.
        if (bundle.getBoolean("dialogVisible")) {
            showDeleteDialog();
        }
    }

    @Override
    protected final void onDestroy() {
        // The dialog goes with this screen; onRestoreInstanceState shows it again.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // On recreation this runs before onDestroy dismisses the dialog, whose dismiss listener
        // clears the flag, so the saved value still records an open dialog.
        bundle.putBoolean("dialogVisible", dialogVisible);
    }
}
