/*
 * Checks the saved-matches list and the saved-match detail screen against matches written directly
 * through MatchStorage. Each test starts from empty storage, saves two finished matches with a
 * known score and timer, and reads list rows by building them straight from the adapter. Dialogs
 * are answered by clicking the latest alert's positive button and idling the looper. The export
 * test registers an email handler, then expects a chooser intent and a CSV file under the app's
 * files directory.
 */
package ric.ov.TennisScoreKeeper.activities.savedmatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ric.ov.TennisScoreKeeper.Screens.app;
import static ric.ov.TennisScoreKeeper.Screens.clickMenu;
import static ric.ov.TennisScoreKeeper.Screens.subtitle;
import static ric.ov.TennisScoreKeeper.Screens.text;
import static ric.ov.TennisScoreKeeper.Screens.toast;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.format.Prefs;
import app.storage.MatchStorage;
import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.activities.SavedMatchActivity;
import tennis.score.MatchHistory;
import tennis.score.MatchRules;
import tennis.score.MatchState.Player;
import tennis.score.MatchTimer;
import tennis.score.PlayerStats.StatType;

@RunWith(RobolectricTestRunner.class)
public class SavedMatchesTest {
    @Before
    public void newStorage() {
        // The first list test asserts the empty label before anything is saved, so it needs
        // storage that holds no match from an earlier test.
        ric.ov.TennisScoreKeeper.Screens.newStorage();
    }

    /** Ann beats Bo in a one-set match through a tiebreak; then Cy retires against Di. */
    private static void saveTwoMatches() throws InterruptedException {
        MatchHistory tiebreak = new MatchHistory("Ann", "Bo",
                new MatchRules(1, 6, 7, false, false, 1, false, Player.P1, false));
        // Twelve games alternate between the players, each won with four straight points, reaching
        // 6-6 and a tiebreak; P1 has won 6 × 4 = 24 points so far.
        for (int game = 0; game < 12; game++) {
            for (int i = 0; i < 4; i++) tiebreak.addPoint(game % 2 == 0 ? Player.P1 : Player.P2, StatType.WinPoint);
        }
        // P2 leads the tiebreak 5-0, then P1 takes seven straight for 7-5. The set ends 7-6, and
        // P1's total of 24 + 7 = 31 is the figure the statistics table shows. The list prints
        // games and tiebreak points side by side as 77 and 65, and the CSV writes them as 7(7) and
        // 6(5).
        for (int i = 0; i < 5; i++) tiebreak.addPoint(Player.P2, StatType.WinPoint);
        for (int i = 0; i < 7; i++) tiebreak.addPoint(Player.P1, StatType.WinPoint);
        // Read as milliseconds, 3,725,000 is 62 minutes and 5 seconds, which the list shows as
        // 1:02.
        MatchStorage.saveMatch(app(), tiebreak, new MatchTimer(3725000));
        // Makes the second save strictly later than the first, so the newest-first order cannot be
        // a tie.
        Thread.sleep(5);
        MatchHistory retired = new MatchHistory("Cy", "Di",
                new MatchRules(3, 6, 7, false, false, 1, false, Player.P1, false));
        // P1 retires before any point is played, so the newest row ticks P2 and marks P1 as
        // retired; its zero timer appears as 0:00 in the CSV.
        retired.retire(Player.P1);
        MatchStorage.saveMatch(app(), retired, new MatchTimer(0));
    }

    private static SavedMatchesActivity openList() {
        return Robolectric.buildActivity(SavedMatchesActivity.class).setup().get();
    }

    /**
     * A null convertView makes the adapter inflate a fresh row, so the row can be read without
     * laying out the ListView.
     */
    private static View item(SavedMatchesActivity list, int position) {
        ListView view = list.findViewById(R.id.list);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Idling after the click runs any work the dialog's handler posted before the test asserts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Registers an activity that accepts ACTION_SEND for message/rfc822, so the export finds an
     * email handler; without one, export only shows a toast.
     */
    private static void acceptMail() throws Exception {
        ComponentName mail = new ComponentName("mail.app", "mail.app.Send");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("message/rfc822");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mail, filter);
    }

    @Test
    public void listShowsNewestFirstWithScoresWinnerAndRetirement() throws Exception {
        SavedMatchesActivity empty = openList();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lblEmpty).getVisibility());
        saveTwoMatches();
        SavedMatchesActivity list = openList();
        assertEquals(View.GONE, list.findViewById(R.id.lblEmpty).getVisibility());
        // Position 0 is the retired match, because it was saved last.
        View newest = item(list, 0);
        assertEquals("Cy", text(newest, R.id.txtName1));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.imgTick2).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.imgTick1).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.txtRetire1).getVisibility());
        View oldest = item(list, 1);
        assertEquals("Ann", text(oldest, R.id.txtName1));
        assertEquals("77", text(oldest, R.id.txtSet11));
        assertEquals("65", text(oldest, R.id.txtSet21));
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.imgTick1).getVisibility());
        assertEquals(View.GONE, oldest.findViewById(R.id.txtRetire2).getVisibility());
        assertEquals("1:02", text(oldest, R.id.txtTime));
        assertTrue(text(oldest, R.id.txtDate).length() > 0);
    }

    @Test
    public void openedMatchShowsItsBoardStatisticsAndRules() throws Exception {
        saveTwoMatches();
        SavedMatchesActivity list = openList();
        ListView view = list.findViewById(R.id.list);
        // Position 1 is the older tiebreak match; the click only records a started intent, so the
        // test launches the detail activity itself.
        view.performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        SavedMatchActivity detail = Robolectric.buildActivity(SavedMatchActivity.class, intent).setup().get();
        assertEquals(app().getString(R.string.x_vs_x, "Ann", "Bo"), String.valueOf(detail.getSupportActionBar().getTitle()));
        assertTrue(subtitle(detail).contains(":"));
        assertEquals("Bo", text(detail.findViewById(R.id.playerScore2), R.id.txtName));
        assertEquals(app().getString(R.string.x_def_x, "Ann", "Bo"),
                text(detail.findViewById(R.id.scoreboard), R.id.txtMessage));
        View table = detail.findViewById(R.id.statisticsTable);
        assertEquals("31", text(table.findViewById(R.id.statPointsWon), R.id.lblP1));
        // Filtering to set 1 leaves the count at 31 because the match had only one set, which is
        // also why the set 2 button is hidden.
        detail.findViewById(R.id.btnSet1).performClick();
        assertEquals("31", text(table.findViewById(R.id.statPointsWon), R.id.lblP1));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnSet2).getVisibility());
        assertEquals(app().getString(R.string.single_set), text(detail.findViewById(R.id.conditionsView), R.id.txtMaxSets));
    }

    @Test
    public void matchesAreDeletedFromTheListAndTheDetailScreen() throws Exception {
        saveTwoMatches();
        SavedMatchesActivity list = openList();
        ListView view = list.findViewById(R.id.list);
        // The context menu is built by hand with position 0 as its menu info, so the header and
        // the delete item both target the newest match.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        menu.setCurrentMenuInfo(info);
        list.onCreateContextMenu(menu, view, info);
        assertEquals(app().getString(R.string.x_vs_x, "Cy", "Di"), String.valueOf(menu.getHeaderTitle()));
        // Item 0 deletes the match, and the adapter is refreshed at once, leaving only the older
        // match.
        list.onContextItemSelected(menu.findItem(0));
        assertEquals(1, view.getAdapter().getCount());
        assertEquals("Ann", text(item(list, 0), R.id.txtName1));

        view.performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        SavedMatchActivity detail = Robolectric.buildActivity(SavedMatchActivity.class, intent).setup().get();
        // Deleting from the detail screen asks first; confirming finishes the activity and leaves
        // storage empty.
        clickMenu(detail, R.id.menuDeleteSavedMatch);
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals(0, MatchStorage.loadSavedMatches(app()).size());
    }

    @Test
    public void deleteAllAsksFirstAndRefusesAnEmptyList() throws Exception {
        saveTwoMatches();
        SavedMatchesActivity list = openList();
        clickMenu(list, R.id.menuDeleteAllMatches);
        confirm();
        assertEquals(app().getString(R.string.delete_saved_matches_post_msg), toast());
        assertEquals(0, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        // A second delete-all on the now empty list shows the invalid toast.
        clickMenu(list, R.id.menuDeleteAllMatches);
        assertEquals(app().getString(R.string.delete_saved_matches_invalid), toast());
    }

    @Test
    public void exportSendsACsvFileByEmail() throws Exception {
        SavedMatchesActivity empty = openList();
        // With nothing saved, export is refused with a toast; with matches but no email handler,
        // it reports that no email app was found.
        clickMenu(empty, R.id.menuExport);
        assertEquals(app().getString(R.string.export_csv_invalid), toast());
        saveTwoMatches();
        SavedMatchesActivity list = openList();
        clickMenu(list, R.id.menuExport);
        assertEquals("Cannot find e-mail app to receive request", toast());

        acceptMail();
        // The default export address preference fills EXTRA_EMAIL on the send intent.
        Prefs.getDefaultPreferences(app()).edit()
                .putString(app().getString(R.string.pref_default_export_email), "coach@mail.example").commit();
        clickMenu(list, R.id.menuExport);
        // Export starts a chooser wrapping an ACTION_SEND whose stream points at the CSV through
        // the app's FileProvider authority.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("coach@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app().getString(R.string.export_subject_all), send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ric.ov.TennisScoreKeeper.fileprovider", uri.getAuthority());
        File file = new File(new File(app().getFilesDir(), "share"), "saved_matches.csv");
        String csv = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
        // The CSV begins with the newest match, labelled with its retired player and a 0:00 time;
        // the tiebreak match appears as one row per player, separated by CRLF.
        assertTrue(csv.startsWith(app().getString(R.string.x_ret, "Cy") + ",0:00,"));
        assertTrue(csv.contains("Ann,7(7)\r\nBo,6(5)"));

        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 0, 0);
        SavedMatchActivity detail = Robolectric.buildActivity(SavedMatchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Exporting one match from the detail screen uses the per-match subject, built from the
        // same retirement label.
        clickMenu(detail, R.id.menuExport);
        send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.export_subject, app().getString(R.string.x_ret, "Cy")),
                send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
