/*
 * Robolectric tests of the main scoring screen. They launch MainActivity over stored data and
 * drive it by clicks, long presses, context menus, the options menu and the drawer. Helpers seed a
 * setup or a current match, then launch builds a fresh activity through create, start and resume.
 * Results are read from the player rows, the scoreboard message line and the command columns, and
 * some are checked in MatchStorage. In these rules four straight points win a game, and with no
 * setup player 1 serves first.
 */
package ric.ov.TennisScoreKeeper.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ric.ov.TennisScoreKeeper.Screens.app;
import static ric.ov.TennisScoreKeeper.Screens.chooseContextItem;
import static ric.ov.TennisScoreKeeper.Screens.clickMenu;
import static ric.ov.TennisScoreKeeper.Screens.subtitle;
import static ric.ov.TennisScoreKeeper.Screens.text;
import static ric.ov.TennisScoreKeeper.Screens.toast;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.format.Prefs;
import app.format.VersionTracker;
import app.storage.MatchStorage;
import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.activities.SettingsActivity;
import ric.ov.TennisScoreKeeper.activities.newmatch.NewMatchActivity;
import ric.ov.TennisScoreKeeper.activities.savedmatches.SavedMatchesActivity;
import ric.ov.TennisScoreKeeper.views.DrawerItem;
import tennis.score.MatchHistory;
import tennis.score.MatchRules;
import tennis.score.MatchState.Player;
import tennis.score.MatchSummary;
import tennis.score.MatchTimer;
import tennis.score.PlayerStats.StatType;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void newStorage() {
        ric.ov.TennisScoreKeeper.Screens.newStorage();
    }

    /**
     * Kept so a test can stop, destroy or recreate the activity it launched; each launch replaces
     * it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Only the set count, the final set mode and advanced recording vary; every other argument
     * stays fixed for all tests.
     */
    private static MatchRules rules(int sets, int finalSet, boolean advanced) {
        return new MatchRules(sets, 6, 7, false, false, finalSet, false, Player.P1, advanced);
    }

    /** Stores a setup (and marks the data as current) so that the next launch starts it. */
    private static void storeSetup(MatchRules rules) {
        // Marking the data as version 22 keeps migrateData from resetting the setup to Player 1 on
        // launch.
        Prefs.putInt(app(), "lastRunVersion", 22);
        MatchStorage.saveSetup(app(), "Ann", "Bo", rules, 0);
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private View row(Player p) {
        return activity.findViewById(p == Player.P1 ? R.id.playerScore1 : R.id.playerScore2);
    }

    private View column(int id) {
        return activity.findViewById(id);
    }

    private void tap(Player p, int times) {
        // A click on a name area scores a plain point for that player.
        for (int i = 0; i < times; i++) row(p).findViewById(R.id.layName).performClick();
    }

    private String points(Player p) {
        return text(row(p), R.id.txtPoints);
    }

    private String message() {
        return text(activity.findViewById(R.id.scoreboard), R.id.txtMessage);
    }

    private void retire(Player p) {
        // Context item 1 retires the player; assertTrue fails the test when the item is absent or
        // not handled.
        assertTrue(chooseContextItem(activity, row(p).findViewById(R.id.layName), 1));
    }

    @Test
    public void firstLaunchStartsTheStoredSetupAndAppliesTheSettings() {
        storeSetup(rules(3, 1, false));
        // Orientation lock value 1 is expected to lock portrait, checked below.
        Prefs.getDefaultPreferences(app()).edit().putString(app().getString(R.string.pref_orientation_lock), "1")
                .commit();
        launch();
        assertEquals("Ann", text(row(Player.P1), R.id.txtName));
        assertEquals("Bo", text(row(Player.P2), R.id.txtName));
        assertEquals(app().getString(R.string.current_match_subtitle), subtitle(activity));
        // Keep screen on is on by default, with nothing stored for it.
        assertTrue(activity.findViewById(android.R.id.content).getKeepScreenOn());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        // Launching records the current run version.
        assertEquals(22, VersionTracker.getLastRunVersion(app()));
    }

    @Test
    public void savedCurrentMatchComesBackWithItsTime() {
        Prefs.putInt(app(), "lastRunVersion", 22);
        MatchHistory saved = new MatchHistory("Cy", "Di", rules(3, 1, false));
        saved.addPoint(Player.P2, StatType.WinPoint);
        // 3725000 ms is 1 h 2 min 5 s, shown as 1:02 in hours and minutes.
        MatchStorage.saveCurrentMatch(app(), saved, new MatchTimer(3725000));
        launch();
        assertEquals("Cy", text(row(Player.P1), R.id.txtName));
        assertEquals("15", points(Player.P2));
        assertEquals("1:02", text(activity.findViewById(R.id.scoreboard), R.id.txtTime));
    }

    @Test
    public void tappingNamesScoresPointsGamesAndTheStateLine() {
        launch();
        assertEquals(View.VISIBLE, row(Player.P1).findViewById(R.id.viewServer).getVisibility());
        assertEquals(View.GONE, row(Player.P2).findViewById(R.id.viewServer).getVisibility());
        tap(Player.P1, 1);
        assertEquals("15", points(Player.P1));
        assertEquals("0", points(Player.P2));
        // From 15-0, three points to player 2 give 15-40 and two to player 1 give 40-40, shown as
        // deuce.
        tap(Player.P2, 3);
        tap(Player.P1, 2);
        assertEquals("40", points(Player.P1));
        assertEquals(app().getString(R.string.deuce), message());
        tap(Player.P2, 1);
        // Player 2 leads at AD while player 1 serves, so the message is break point.
        assertEquals("AD", points(Player.P2));
        assertEquals(app().getString(R.string.break_point), message());
        tap(Player.P2, 1);
        assertEquals("1", text(row(Player.P2), R.id.txtSet1));
        // At 0-0 both point fields are hidden; a single 0 only shows beside a nonzero score.
        assertEquals(View.GONE, row(Player.P1).findViewById(R.id.txtPoints).getVisibility());
    }

    @Test
    public void stateLineNamesSetMatchPointsTiebreakAndResult() {
        Prefs.putInt(app(), "lastRunVersion", 22);
        MatchHistory saved = new MatchHistory("Ann", "Bo", rules(1, 1, false));
        // Five games of four points, then three more points, give 5-0 and 40-0 in a one-set match:
        // three match points.
        for (int i = 0; i < 5 * 4 + 3; i++) saved.addPoint(Player.P1, StatType.WinPoint);
        MatchStorage.saveCurrentMatch(app(), saved, new MatchTimer(0));
        launch();
        assertEquals("3 " + app().getString(R.string.match_point) + "s", message());
        tap(Player.P1, 1);
        // Winning the point ends the match; the message names the winner over the loser, and the
        // command panel hides.
        assertEquals(app().getString(R.string.x_def_x, "Ann", "Bo"), message());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layCommands).getVisibility());

        saved = new MatchHistory("Ann", "Bo", rules(3, 1, false));
        // Twelve games alternating between the players give 6-6 in the first set, and so a
        // tiebreak.
        for (int game = 0; game < 12; game++) {
            for (int i = 0; i < 4; i++) saved.addPoint(game % 2 == 0 ? Player.P1 : Player.P2, StatType.WinPoint);
        }
        MatchStorage.saveCurrentMatch(app(), saved, new MatchTimer(0));
        launch();
        assertEquals(app().getString(R.string.tiebreak), message());
        tap(Player.P2, 6);
        // Tiebreak points count 1, 2, 3 rather than 15, 30, 40; at 6-0 player 2 holds six set
        // points.
        assertEquals("6", points(Player.P2));
        assertEquals("6 " + app().getString(R.string.set_point) + "s", message());
    }

    @Test
    public void commandPanelRecordsDetailedPointsUntilTheMatchEnds() {
        storeSetup(rules(3, 1, true));
        launch();
        View p1 = column(R.id.commandColumnLeft);
        assertEquals("Ann", text(p1, R.id.txtName));
        // Advanced recording replaces the single win point button with the detailed buttons.
        assertEquals(View.GONE, p1.findViewById(R.id.btnWinPoint).getVisibility());
        assertEquals(View.VISIBLE, p1.findViewById(R.id.layAdvancedView).getVisibility());
        p1.findViewById(R.id.btnFault).performClick();
        // After a first fault the same button offers a double fault; the second press gives the
        // point to the receiver and resets the label.
        assertEquals(app().getString(R.string.double_fault), text(p1, R.id.btnFault));
        p1.findViewById(R.id.btnFault).performClick();
        assertEquals("15", points(Player.P2));
        assertEquals(app().getString(R.string.fault), text(p1, R.id.btnFault));
        p1.findViewById(R.id.btnAce).performClick();
        assertEquals("15", points(Player.P1));
        retire(Player.P2);
        // After player 2 retires, the ace adds nothing, so the undo removes only the retirement:
        // the message clears and player 1 stays at 15.
        p1.findViewById(R.id.btnAce).performClick();
        activity.findViewById(R.id.btnUndo).performClick();
        assertEquals("", message());
        assertEquals("15", points(Player.P1));
    }

    @Test
    public void changeoverIsAnnouncedSavedAndSwapsTheColumns() {
        storeSetup(rules(3, 1, false));
        Prefs.getDefaultPreferences(app()).edit()
                .putBoolean(app().getString(R.string.pref_swap_buttons_changeover), true).commit();
        launch();
        assertEquals("Ann", text(column(R.id.commandColumnLeft), R.id.txtName));
        // Ann wins the first game from the left column; the changeover after it is announced by
        // toast, and the game is already saved.
        for (int i = 0; i < 4; i++) column(R.id.commandColumnLeft).findViewById(R.id.btnWinPoint).performClick();
        assertEquals(app().getString(R.string.changeover), toast());
        assertEquals(1, (int) MatchStorage.loadCurrentMatch(app()).currentState().player1.setGames.get(0));
        // With swapping on, the command columns trade sides at the changeover.
        assertEquals("Bo", text(column(R.id.commandColumnLeft), R.id.txtName));
        assertEquals("Ann", text(column(R.id.commandColumnRight), R.id.txtName));
    }

    @Test
    public void undoAndRedoStepThroughTheHistory() {
        launch();
        View undo = activity.findViewById(R.id.btnUndo);
        View redo = activity.findViewById(R.id.btnRedo);
        // There is nothing to undo before the first point.
        assertFalse(undo.isEnabled());
        tap(Player.P1, 1);
        undo.performClick();
        assertEquals(View.GONE, row(Player.P1).findViewById(R.id.txtPoints).getVisibility());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals("15", points(Player.P1));
        assertFalse(redo.isEnabled());
        // A long press only shows the button's label as a toast; the score stays at 15.
        assertTrue(undo.performLongClick());
        assertEquals(app().getString(R.string.undo), toast());
        assertEquals("15", points(Player.P1));
    }

    @Test
    public void timerRunsWithPlayPausesAndStopsAtTheEnd() {
        launch();
        android.widget.ImageView pause = activity.findViewById(R.id.btnPause);
        TextView time = activity.findViewById(R.id.txtTime);
        // The play icon shows until the first point starts the timer.
        assertEquals(R.drawable.ic_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        tap(Player.P1, 1);
        assertEquals(R.drawable.ic_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
        assertEquals("0:00", time.getText().toString());
        pause.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(app(), R.color.time_paused), time.getCurrentTextColor());
        pause.performLongClick();
        assertEquals(app().getString(R.string.resume_timer), toast());
        pause.performClick();
        // Retiring ends the match, which stops the timer: the paused colour shows and the pause
        // button is hidden.
        retire(Player.P1);
        assertEquals(ContextCompat.getColor(app(), R.color.time_paused), time.getCurrentTextColor());
        assertEquals(View.INVISIBLE, pause.getVisibility());
        int[] ticks = {0};
        MatchTimer timer = new MatchTimer(0);
        timer.setListener(() -> ticks[0]++);
        timer.start();
        // A second start on a running timer queues no extra tick: after idling, the listener has
        // run once.
        timer.start();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ticks[0]);
    }

    @Test
    public void finishedMatchIsSavedToTheList() {
        storeSetup(rules(3, 1, false));
        launch();
        tap(Player.P1, 4);
        // Retiring player 2 after player 1 takes the first game ends the match and reveals the
        // save button.
        retire(Player.P2);
        View save = activity.findViewById(R.id.btnSave);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals(app().getString(R.string.match_saved, "Ann", "Bo"), toast());
        MatchSummary summary = (MatchSummary) MatchStorage.loadSavedMatches(app()).get(0);
        assertEquals(Player.P1, summary.getMatchWinner());
        assertEquals(Player.P2, summary.getRetiredSide());
        // The saved summary keeps the winner, the retired side and player 1's games in the first
        // set.
        assertEquals("1", summary.encodeP1Scores());
    }

    @Test
    public void longPressOnANameEditsItOrRetiresThePlayer() {
        storeSetup(rules(3, 1, false));
        launch();
        View name = row(Player.P1).findViewById(R.id.layName);
        assertTrue(chooseContextItem(activity, name, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtName)).setText(" Al;|/  Lee ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Al Lee", text(row(Player.P1), R.id.txtName));
        chooseContextItem(activity, name, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtName)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Al Lee", text(row(Player.P1), R.id.txtName));
        retire(Player.P1);
        assertEquals(app().getString(R.string.x_ret, "Al Lee"), message());
        // A retired player's menu no longer offers retirement, so choosing item 1 fails.
        assertFalse(chooseContextItem(activity, name, 1));
    }

    @Test
    public void statisticsPageFollowsTheChosenSet() {
        storeSetup(rules(3, 1, false));
        launch();
        tap(Player.P1, 4);
        tap(Player.P2, 1);
        // The options item switches the pager to the statistics page.
        clickMenu(activity, R.id.menuPage);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(app().getString(R.string.match_statistics_subtitle), subtitle(activity));
        View table = activity.findViewById(R.id.statisticsTable);
        assertEquals("Ann", text(table, R.id.txtP1StatName));
        assertEquals("4", text(table.findViewById(R.id.statPointsWon), R.id.lblP1));
        // Aces are not recorded without advanced mode, so their row is hidden.
        assertEquals(View.GONE, table.findViewById(R.id.statAces).getVisibility());
        View selector = activity.findViewById(R.id.setSelector);
        assertEquals(View.VISIBLE, selector.findViewById(R.id.btnSet1).getVisibility());
        // Only the first set has been played, so only its selector button shows; the second stays
        // invisible but keeps its space.
        assertEquals(View.INVISIBLE, selector.findViewById(R.id.btnSet2).getVisibility());
        selector.findViewById(R.id.btnSet1).performClick();
        assertEquals(app().getString(R.string.set_statistics_subtitle, 1), subtitle(activity));
        // Choosing set 1 narrows the table to that set, in which player 2 won one point.
        assertEquals("1", text(table.findViewById(R.id.statPointsWon), R.id.lblP2));
        selector.findViewById(R.id.btnSet1).performLongClick();
        assertEquals(app().getString(R.string.set_statistics, 1), toast());
        assertEquals(app().getString(R.string.best_of_x_sets, 3),
                text(activity.findViewById(R.id.conditionsView), R.id.txtMaxSets));
        // Back on the score page, the subtitle returns to the current match.
        pager.setCurrentItem(0);
        assertEquals(app().getString(R.string.current_match_subtitle), subtitle(activity));
    }

    @Test
    public void currentMatchSurvivesRelaunchAndRotationWithItsDialog() {
        launch();
        tap(Player.P1, 1);
        // Destroying and relaunching must restore the point from storage.
        controller.pause().stop().destroy();
        launch();
        assertEquals("15", points(Player.P1));
        chooseContextItem(activity, row(Player.P2).findViewById(R.id.layName), 0);
        Dialog before = ShadowDialog.getLatestDialog();
        // Recreated as on rotation: a new name dialog must be showing, with player 2's name still
        // in its field.
        controller.recreate();
        activity = controller.get();
        assertEquals("15", points(Player.P1));
        Dialog after = ShadowDialog.getLatestDialog();
        assertTrue(after != before && after.isShowing());
        assertEquals(app().getString(R.string.playerName2),
                ((EditText) after.findViewById(R.id.txtName)).getText().toString());
    }

    private void clickDrawerItem(int label) {
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Opened without animation, so it is open at once and the close can be checked right after
        // the click.
        drawer.openDrawer(Gravity.START, false);
        ArrayList<View> found = new ArrayList<>();
        drawer.findViewsWithText(found, app().getString(label), View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        while (!(item instanceof DrawerItem)) item = (View) item.getParent();
        item.performClick();
        ShadowLooper.idleMainLooper();
        // Choosing an item must leave the drawer closed.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void drawerOpensEachScreenAndCloses() {
        launch();
        clickDrawerItem(R.string.new_match);
        assertEquals(NewMatchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickDrawerItem(R.string.saved_matches);
        assertEquals(SavedMatchesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickDrawerItem(R.string.settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickDrawerItem(R.string.about);
        // About opens a dialog rather than a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
