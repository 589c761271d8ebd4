/*
 * Exercises the scoring rules of MatchHistory point by point, reading each result from
 * currentState. The helpers build histories with six-game sets and seven-point tiebreaks. They
 * award whole games as four straight points, reach games-all by alternating games, and render the
 * current game as a P1-P2 string through ScoreTextFormatter. The tests cover advantage and
 * no-advantage games, tiebreak triggers, sudden death, final-set modes, serve order, changeovers,
 * the bounded undo history, serialization and serve statistics.
 */
package tennis.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.format.ScoreTextFormatter;
import tennis.score.MatchState.Player;
import tennis.score.PlayerStats.StatType;

public class ScoringRulesTest {
    // MatchRules(sets, games to win a set, tiebreak points, tiebreak at n-1, sudden death,
    // final-set mode, no-advantage, first server, advanced statistics)
    private static MatchHistory match(int sets, boolean atNMinusOne, boolean suddenDeath, int finalSet,
            boolean noAdvantage) {
        return new MatchHistory("A", "B",
                new MatchRules(sets, 6, 7, atNMinusOne, suddenDeath, finalSet, noAdvantage, Player.P1, false));
    }

    private static void points(MatchHistory h, Player p, int n) {
        for (int i = 0; i < n; i++) h.addPoint(p, StatType.WinPoint);
    }

    private static void games(MatchHistory h, Player p, int n) {
        // Four straight points win a game from love under either advantage rule.
        points(h, p, 4 * n);
    }

    /** Brings the current set to games-all, alternating games. */
    private static void gamesAll(MatchHistory h, int games) {
        // Alternating single games keeps the set level, so n rounds give n games-all, and neither
        // player ever leads by two.
        for (int i = 0; i < games; i++) {
            games(h, Player.P1, 1);
            games(h, Player.P2, 1);
        }
    }

    private static String points(MatchState s) {
        return ScoreTextFormatter.formatGamePoints(s, Player.P1) + "-"
                + ScoreTextFormatter.formatGamePoints(s, Player.P2);
    }

    @Test
    public void advantageGameNeedsTwoClearPoints() {
        MatchHistory h = match(3, false, false, 1, false);
        points(h, Player.P1, 1);
        assertEquals("15-0", points(h.currentState()));
        points(h, Player.P2, 3);
        // From 15-0, three points to P2 and two to P1 leave the points level at three each, which
        // is deuce.
        points(h, Player.P1, 2);
        assertTrue(h.currentState().isAtDeuce());
        assertEquals("40-40", points(h.currentState()));
        points(h, Player.P1, 1);
        // With the advantage, P1's side shows AD and P2's side is blank.
        assertEquals("AD-", points(h.currentState()));
        points(h, Player.P2, 1);
        assertTrue(h.currentState().isAtDeuce());
        points(h, Player.P1, 2);
        assertEquals(1, (int) h.currentState().player1.setGames.get(0));
        assertEquals("0-0", points(h.currentState()));
    }

    @Test
    public void noAdvantageGameEndsOnTheDecidingPoint() {
        MatchHistory h = match(3, false, false, 1, true);
        points(h, Player.P1, 3);
        points(h, Player.P2, 3);
        // Under the no-advantage rule, 40-40 is not reported as deuce, and the next point ends the
        // game.
        assertFalse(h.currentState().isAtDeuce());
        points(h, Player.P2, 1);
        assertEquals(1, (int) h.currentState().player2.setGames.get(0));
    }

    @Test
    public void tiebreakAtSixAllDecidesTheSetAndKeepsItsPoints() {
        MatchHistory h = match(3, false, false, 1, false);
        gamesAll(h, 6);
        MatchState s = h.currentState();
        assertTrue(s.isTiebreak());
        points(h, Player.P1, 6);
        points(h, Player.P2, 6);
        assertEquals("6-6", points(h.currentState()));
        // Two P1 points take the tiebreak from 6-6 to 8-6. The set ends 7-6 and a second set
        // opens, while set 1 keeps its tiebreak points of 8 and 6.
        points(h, Player.P1, 2);
        s = h.currentState();
        assertEquals(2, s.getSetCount());
        assertEquals(Player.P1, s.getSetWinner(0));
        assertEquals(7, (int) s.player1.setGames.get(0));
        assertEquals(8, (int) s.player1.setTiebreaks.get(0));
        assertEquals(6, (int) s.player2.setTiebreaks.get(0));
        assertFalse(s.isTiebreak());
    }

    @Test
    public void tiebreakAtNMinusOneStartsAtFiveAll() {
        MatchHistory h = match(3, true, false, 1, false);
        // When the tiebreak is played at n-1, 5-all triggers it, and the winner's set total is 6.
        gamesAll(h, 5);
        assertTrue(h.currentState().isTiebreak());
        points(h, Player.P2, 7);
        assertEquals(Player.P2, h.currentState().getSetWinner(0));
        assertEquals(6, (int) h.currentState().player2.setGames.get(0));
    }

    @Test
    public void suddenDeathTiebreakNeedsNoTwoPointLead() {
        MatchHistory h = match(3, false, true, 1, false);
        gamesAll(h, 6);
        points(h, Player.P1, 6);
        points(h, Player.P2, 6);
        // With sudden death, the next point at 6-6 in the tiebreak wins the set without a
        // two-point lead.
        points(h, Player.P2, 1);
        assertEquals(Player.P2, h.currentState().getSetWinner(0));
    }

    @Test
    public void finalSetWithoutTiebreakIsWonByTwoGames() {
        // Final-set mode 0 plays no tiebreak at 6-6: at 7-6 play goes on, and 8-6 ends the match.
        MatchHistory h = match(1, false, false, 0, false);
        gamesAll(h, 6);
        assertFalse(h.currentState().isTiebreak());
        games(h, Player.P1, 1);
        assertFalse(h.currentState().isMatchOver());
        games(h, Player.P1, 1);
        assertTrue(h.currentState().isMatchOver());
        assertEquals(Player.P1, h.currentState().getMatchWinner());
        assertEquals(1, h.currentState().getSetCount());
    }

    @Test
    public void superTiebreakReplacesTheFinalSet() {
        // Final-set mode 10 turns the third set, reached at one set each, into a tiebreak won by
        // two. At 10-9 play goes on and 11-9 ends it; the decider is stored as one game with 11
        // tiebreak points.
        MatchHistory h = match(3, false, false, 10, false);
        games(h, Player.P1, 6);
        games(h, Player.P2, 6);
        MatchState s = h.currentState();
        assertEquals(3, s.getSetCount());
        assertTrue(s.isTiebreak());
        points(h, Player.P1, 9);
        points(h, Player.P2, 9);
        points(h, Player.P2, 1);
        assertFalse(h.currentState().isMatchOver());
        points(h, Player.P2, 1);
        s = h.currentState();
        assertEquals(Player.P2, s.getMatchWinner());
        assertEquals(1, (int) s.player2.setGames.get(2));
        assertEquals(11, (int) s.player2.setTiebreaks.get(2));
    }

    @Test
    public void retiringPlayerLosesTheMatch() {
        MatchHistory h = match(3, false, false, 1, false);
        h.retire(Player.P1);
        assertTrue(h.currentState().isMatchOver());
        assertEquals(Player.P2, h.currentState().getMatchWinner());
        assertTrue(h.currentState().player1.isRetired());
    }

    @Test
    public void serveAlternatesByGameAndInPairsInTheTiebreak() {
        MatchHistory h = new MatchHistory("A", "B",
                new MatchRules(3, 6, 7, false, false, 1, false, Player.P2, false));
        // The first-server rule decides who serves game one, and serve passes to the other player
        // after each game.
        assertTrue(h.currentState().isServing(Player.P2));
        games(h, Player.P1, 1);
        assertTrue(h.currentState().isServing(Player.P1));
        h = match(3, false, false, 1, false);
        gamesAll(h, 6);
        // In the tiebreak one player serves the first point, then serve changes every two points.
        Player[] expected = { Player.P1, Player.P2, Player.P2, Player.P1, Player.P1 };
        for (int i = 0; i < expected.length; i++) {
            assertTrue("point " + i, h.currentState().isServing(expected[i]));
            points(h, i % 2 == 0 ? Player.P1 : Player.P2, 1);
        }
    }

    @Test
    public void changeoverIsReportedWhenTheEndsChange() {
        MatchHistory h = match(3, false, false, 1, false);
        final int[] changes = { 0 };
        h.setListener(new MatchHistory.MatchListener() {
            @Override
            public void onChangeover() {
                changes[0]++;
            }
        });
        // Ends change after odd games: after game 1, not after game 2, and again after game 3.
        games(h, Player.P1, 1);
        assertEquals(1, changes[0]);
        games(h, Player.P1, 1);
        assertEquals(1, changes[0]);
        games(h, Player.P1, 1);
        assertEquals(2, changes[0]);
    }

    @Test
    public void undoRedoKeepsEightStepsAndRestoresNames() {
        MatchHistory h = match(3, false, false, 1, false);
        // Redo with nothing undone leaves the state as it was; the name change is an undoable
        // step.
        h.redo();
        assertEquals("A", h.currentState().player1.getPlayerName());
        h.setPlayerName(Player.P1, "Ann");
        h.undo();
        assertEquals("A", h.currentState().player1.getPlayerName());
        assertTrue(h.canRedo());
        h.redo();
        assertEquals("Ann", h.currentState().player1.getPlayerName());
        points(h, Player.P1, 10);
        int undos = 0;
        // Eleven steps are recorded (the name change and ten points), yet only eight undos are
        // possible.
        while (h.canUndo()) {
            h.undo();
            undos++;
        }
        assertEquals(8, undos);
        // A new point after undoing removes the redo branch.
        points(h, Player.P2, 1);
        assertFalse(h.canRedo());
    }

    @Test
    public void serializedMatchReadsBackTheSame() {
        MatchHistory h = match(3, false, false, 10, true);
        games(h, Player.P1, 6);
        // The fault leaves P2 on second serve and the ace is then undone, so the copy must also be
        // on second serve with a redo pending; the six straight games already closed set 1 and
        // opened set 2.
        h.addPoint(Player.P2, StatType.Fault);
        h.addPoint(Player.P2, StatType.Ace);
        h.undo();
        String data = h.serialize();
        MatchHistory copy = new MatchHistory(data);
        assertEquals(data, copy.serialize());
        assertTrue(copy.currentState().isSecondServe());
        assertTrue(copy.canRedo());
        assertEquals(2, copy.currentState().getSetCount());
    }

    @Test
    public void statisticsFollowServesFaultsAndErrors() {
        MatchHistory h = match(3, false, false, 1, false);
        // Point one: a fault, then an ace won on second serve. Point two: two faults make a double
        // fault, giving the point to P2. Point three: a first serve with no fault, lost by P2's
        // unforced error. So first serves land 1 of 3, the one second serve in was won, and the
        // game stands at 30-15.
        h.addPoint(Player.P1, StatType.Fault);
        assertTrue(h.currentState().isSecondServe());
        h.addPoint(Player.P1, StatType.Ace);
        h.addPoint(Player.P1, StatType.Fault);
        h.addPoint(Player.P1, StatType.Fault);
        h.addPoint(Player.P2, StatType.UnforcedError);
        PlayerStats p1 = h.currentState().player1.combineStats();
        PlayerStats p2 = h.currentState().player2.combineStats();
        assertEquals(1, p1.getCount(StatType.Ace));
        assertEquals(1, p1.getCount(StatType.DoubleFault));
        assertEquals("(1/3) 33%", p1.formatStat(StatType.FirstServe));
        assertEquals("(1/1) 100%", p1.formatStat(StatType.WinOnSecondServe));
        assertEquals(2, p1.getCount(StatType.PointsWon));
        assertEquals(1, p2.getCount(StatType.PointsWon));
        assertEquals(1, p2.getCount(StatType.UnforcedError));
        assertEquals("30-15", points(h.currentState()));
    }
}
