/*
 * Lists saved matches from MatchStorage and lets the user open, delete or export them. setupList
 * loads the matches into a SavedMatchAdapter. A single delete, delete all, or a return from the
 * detail screen each reloads the full list from storage rather than editing the adapter in place.
 * Tapping a row opens SavedMatchActivity with request code 0, and a long-press context menu offers
 * deletion. Whether the delete-all confirmation is open is tracked in deleteDialogShowing and
 * saved in the instance state, so the dialog reappears after the activity is recreated.
 */
package ric.ov.TennisScoreKeeper.activities.savedmatches;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.activities.SavedMatchActivity;

import tennis.score.MatchSummary;

import app.storage.MatchStorage;

public final class SavedMatchesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SavedMatchAdapter matchAdapter;
    /**
     * True from showDeleteDialog until the dialog is dismissed; onSaveInstanceState stores it
     * under "dialogVisible".
     */
    private boolean deleteDialogShowing = false;

    /**
     * The ListView shows the empty view whenever the adapter has no items. Registering the list
     * for a context menu enables the delete option on long press.
     */
    private void setupList() {
        matchAdapter = new SavedMatchAdapter();
        matchAdapter.setMatches(MatchStorage.loadSavedMatches(this));

        ListView listView = findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.lblEmpty));
        listView.setAdapter(matchAdapter);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
    }

    private void deleteAllMatches() {
        MatchStorage.clearSavedMatches(this);
        matchAdapter.setMatches(MatchStorage.loadSavedMatches(this));
    }

    /**
     * position is the adapter index from the context menu, and matchId identifies the match in
     * storage. Reloading afterwards keeps adapter positions in step with storage.
     */
    private void deleteMatch(int position) {
        MatchSummary match = (MatchSummary) this.matchAdapter.getMatches().get(position);
        MatchStorage.deleteMatch(this, match.matchId);
        this.matchAdapter.setMatches(MatchStorage.loadSavedMatches(this));
    }

    /**
     * Builds a new confirmation each time, including after recreation. Yes deletes everything and
     * shows a message, and No does nothing. Both buttons close the dialog, and the dismiss
     * listener then clears the flag.
     */
    private void showDeleteDialog() {
        deleteDialogShowing = true;

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_confirmation)
                .setMessage(R.string.delete_saved_matches_msg)
                .create();

        dialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAllMatches();
                        showMessage(getString(R.string.delete_saved_matches_post_msg));
                    }
                }
        );

        dialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                }
        );

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                deleteDialogShowing = false;
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one used in onItemClick; the list is reloaded whatever resultCode
        // the detail screen returns.
        switch (requestCode) {
            case 0:
                //reload the saved matches
                this.matchAdapter.setMatches(MatchStorage.loadSavedMatches(this));
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 0 is the Delete entry added in onCreateContextMenu.
            case 0:
                AdapterView.AdapterContextMenuInfo menuInfo =
                        (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                deleteMatch(menuInfo.position);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_saved_matches, R.menu.saved_matches);
        setupList();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo acMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Titles the menu with the matchup of the long-pressed row's match.
        MatchSummary item = matchAdapter.getItem(acMenuInfo.position);

        menu.setHeaderTitle(item.formatMatchup(this));
        // Adds Delete with item id 0 and order 0; onContextItemSelected matches only on the item
        // id, not on the group argument.
        menu.add(R.layout.activity_saved_matches, 0, 0, getString(R.string.delete));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, SavedMatchActivity.class);
        // Passes the MatchSummary itself as an extra, so the type must be one that putExtra
        // accepts, such as Serializable or Parcelable.
        intent.putExtra("match", matchAdapter.getItem(position));
        this.startActivityForResult(intent, 0);

        overridePendingTransition(R.anim.enter, R.anim.hold);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuExport:
                // Export needs at least one match; otherwise a message is shown instead of the
                // share sheet.
                if (matchAdapter.getCount() > 0) {
                    shareText(
                            getString(R.string.export_subject_all),
                            matchAdapter.exportCsv(this)
                    );
                } else {
                    showMessage(getString(R.string.export_csv_invalid));
                }
                return true;
            case R.id.menuDeleteAllMatches:
                // isEmpty is true when getCount is 0, so this guard has the same condition as the
                // export check above.
                if (!matchAdapter.isEmpty()) {
                    showDeleteDialog();
                } else {
                    showMessage(getString(R.string.delete_saved_matches_invalid));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reopens the confirmation if it was open when state was saved; showDeleteDialog sets the
        // flag again.
        if (savedInstanceState.getBoolean("dialogVisible"))
        {
            showDeleteDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dialogVisible", deleteDialogShowing);
    }
}
