/*
 * Seeds preferences with a current match and saved matches in older storage formats, runs
 * MatchStorage.migrateData, and checks that both read back correctly. It also checks that the
 * stored setup returns to its defaults and that the run version becomes 22. Each test starts with
 * a new storage database. The layouts differ: version 3 keeps the state after a pipe inside the
 * rules part, while versions 4 and 5 place it as the last semicolon field.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ric.ov.TennisScoreKeeper.Screens.app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.format.Prefs;
import app.format.VersionTracker;
import tennis.score.MatchHistory;
import tennis.score.MatchState;
import tennis.score.MatchSummary;
import tennis.score.PlayerStats.StatType;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    @Before
    public void newStorage() {
        ric.ov.TennisScoreKeeper.Screens.newStorage();
    }

    /** Fourteen counters as v4 and older wrote them; the fifteenth, forced errors, came in v5. */
    private static final String V4_STATS = "1.2.3.4.5.6.7.8.9.10.11.13.14.15";
    /**
     * Fifteen counters; the twelfth one holds 12 and is the forced errors count, as
     * assertMigrated(12, 13) shows.
     */
    private static final String V5_STATS = "1.2.3.4.5.6.7.8.9.10.11.12.13.14.15";
    private static final String OLD_RULES = "3,6,7,1,0,0,0";

    private static void store(int lastRunVersion, String current, String saved) {
        // lastRunVersion tells migrateData which steps to run. The setup saved below is expected
        // back as the defaults, Player 1 and preset 0.
        Prefs.putInt(app(), "lastRunVersion", lastRunVersion);
        Prefs.putString(app(), "Save Match", current);
        Prefs.putString(app(), "savedMatches", saved);
        MatchStorage.saveSetup(app(), "Old", "Setup", MatchStorage.loadConditions(app()), 3);
    }

    private static void assertMigrated(int forcedErrors, int unforcedErrors) {
        MatchStorage.migrateData(app());
        assertEquals(22, VersionTracker.getLastRunVersion(app()));
        MatchState current = MatchStorage.loadCurrentMatch(app()).currentState();
        assertEquals("Ann", current.player1.getPlayerName());
        assertEquals(2, current.player2.getPointsInGame());
        assertEquals(1, current.getSettings().getFinalSetMode());
        assertEquals(3, current.getSettings().setsPerMatch);
        // Data with fourteen counters gains a zero forced errors count, so the unforced errors
        // count stays at 13 instead of shifting.
        assertEquals(forcedErrors, current.player1.combineStats().getCount(StatType.ForcedError));
        assertEquals(unforcedErrors, current.player1.combineStats().getCount(StatType.UnforcedError));
        // The saved list keeps its names, first set score, final set mode and elapsed time through
        // the rewrite.
        MatchSummary saved = (MatchSummary) MatchStorage.loadSavedMatches(app()).get(0);
        assertEquals("Ann vs Bo", saved.player1Name + " vs " + saved.player2Name);
        assertEquals("6", saved.encodeP1Scores());
        assertEquals(1, saved.rules.getFinalSetMode());
        assertEquals(60000, saved.elapsedMillis);
        assertEquals("Player 1", MatchStorage.getPlayer1Name(app()));
        assertEquals(0, MatchStorage.getPresetIndex(app()));
    }

    private static String state(String stats) {
        return "00|Ann/0/1/0/" + stats + "/0|Bo/0/0/0/" + stats + "/2";
    }

    private static String savedEntry(String stats) {
        return "Ann/Bo/0/0/6/4/0/0/" + stats + "/" + stats + "/" + OLD_RULES + "/60000/1000";
    }

    @Test
    public void version3DataGoesThroughEveryStep() {
        store(13, "3;" + OLD_RULES + "|" + state(V4_STATS) + ";0", "3;" + savedEntry(V4_STATS));
        assertMigrated(0, 13);
    }

    @Test
    public void version4DataGainsTheForcedErrorsCounter() {
        store(15, "4;" + OLD_RULES + ";0;" + state(V4_STATS), "4;" + savedEntry(V4_STATS));
        assertMigrated(0, 13);
    }

    @Test
    public void version5DataGainsTheNewRules() {
        store(20, "5;" + OLD_RULES + ";0;" + state(V5_STATS), "5;" + savedEntry(V5_STATS));
        assertMigrated(12, 13);
    }

    @Test
    public void tooOldSavedMatchesLeaveTheCurrentMatch() {
        // At run version 20 a version 4 saved list is dropped, not upgraded, while the version 5
        // current match is kept.
        store(20, "5;" + OLD_RULES + ";0;" + state(V5_STATS), "4;" + savedEntry(V4_STATS));
        MatchStorage.migrateData(app());
        assertEquals("Ann", MatchStorage.loadCurrentMatch(app()).currentState().player1.getPlayerName());
        assertTrue(MatchStorage.loadSavedMatches(app()).isEmpty());
    }

    @Test
    public void tooOldDataIsDroppedAndMigrationRunsOnce() {
        // Version 2 current data and an empty version 5 saved list both give way to a new match
        // with no history.
        store(15, "2;x", "5;");
        MatchStorage.migrateData(app());
        MatchHistory fresh = MatchStorage.loadCurrentMatch(app());
        assertFalse(fresh.canUndo());
        assertEquals("Player 1", fresh.currentState().player1.getPlayerName());
        Prefs.putString(app(), "Save Match", "not a match");
        // Once the run version is 22, a second call leaves even unreadable data in place.
        MatchStorage.migrateData(app());
        assertTrue(Prefs.getSettingsPreferences(app()).contains("Save Match"));
        // Lowering the run version makes the next call migrate again, which drops the unreadable
        // entry.
        Prefs.putInt(app(), "lastRunVersion", 12);
        MatchStorage.migrateData(app());
        assertFalse(Prefs.getSettingsPreferences(app()).contains("Save Match"));
    }
}
