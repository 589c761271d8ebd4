/*
 * Holds one snapshot of a match: both players' scores, which player is at the left end, whether
 * the next serve is a second serve, and the derived match winner. recordPoint passes a shot first
 * through recordShot, which updates per-set statistics, and then through PlayerScore.awardPoint,
 * which advances points, games and sets, before updateMatchWinner refreshes the winner. The
 * server, tiebreak state and set winners are not stored but recomputed from the game counts and
 * the MatchRules reached through the owning MatchHistory. clone gives the copy its own PlayerScore
 * objects, so history entries hold separate score lists.
 */
package tennis.score;

import java.util.regex.Pattern;

/** Tracks the score for both players throughout a match. */
public final class MatchState {

	public final PlayerScore player1;
	public final PlayerScore player2;
	/**
	 * Only source of the rules for getSettings; clones keep the same owner, so every snapshot of
	 * one history reads one MatchRules.
	 */
	private final MatchHistory owner;
	private MatchState.Player leftPlayer;
	private boolean secondServe;
	/**
	 * None while play goes on; recomputed after each point-ending shot, after retire and on
	 * deserialization.
	 */
	private MatchState.Player matchWinner;

	public MatchState.Player getMatchWinner() {
		return matchWinner;
	}

	protected final void switchEnds() {
		// Called by PlayerScore after an odd game total in a set and after every 6 tiebreak
		// points.
		leftPlayer = leftPlayer.opponent();
	}

	@Override
	protected final MatchState clone() {
		return new MatchState(this);
	}

	/**
	 * A fault is an error only on the second serve, when secondServe is set. Forced and
	 * unforced errors always give the point to the opponent.
	 */
	private boolean isErrorPoint(PlayerStats.StatType stat) {
		// && binds tighter than ||, so this reads (Fault and secondServe) or ForcedError or
		// UnforcedError.
		return stat == PlayerStats.StatType.Fault && secondServe || stat == PlayerStats.StatType.ForcedError
				|| stat == PlayerStats.StatType.UnforcedError;
	}

	public final MatchRules getSettings() {
		return owner.settings;
	}

	public final int getSetCount() {
		return player1.getSetCount();
	}

	private boolean endsPoint(PlayerStats.StatType stat) {
		// Only a first-serve fault leaves the point open; every other shot, a second-serve fault
		// included, ends it.
		return stat != PlayerStats.StatType.Fault || secondServe;
	}

	private int totalGames() {
		int total = 0;

		// Sums games over every set including the current one; the parity of this total picks the
		// server in computeServer.
		for (int i = 0; i < getSetCount(); ++i) {
			total += player1.setGames.get(i) + player2.setGames.get(i);
		}

		return total;
	}

	/**
	 * setIndex is 0-based. In the last set, a final set without tiebreak never has one and a super
	 * tiebreak always does. Otherwise both players must reach getTiebreakGames() games,
	 * e.g. 6-6 with gamesPerSet 6 and no tiebreakAtNMinusOne.
	 */
	public final boolean isTiebreakSet(int setIndex) {
		boolean finalSet = setIndex + 1 == getSettings().setsPerMatch;
		if (finalSet && getSettings().isFinalSetWithoutTiebreak()) {
			return false;
		} else if (finalSet && getSettings().isSuperTiebreak()) {
			return true;
		} else {
			int p1Games = player1.setGames.get(setIndex);
			int p2Games = player2.setGames.get(setIndex);
			return p1Games >= getSettings().getTiebreakGames() && p2Games >= getSettings().getTiebreakGames();
		}
	}

	/**
	 * Updates statistics only; the score itself changes later in PlayerScore.awardPoint, so break
	 * point status here reflects the score the point was played at.
	 */
	private void awardPoint(PlayerScore player, PlayerScore enemy) {
		if (isServing(player.player)) {
			if (secondServe) {
				player.getCurrentStats().increment(PlayerStats.StatType.WinOnSecondServe);
			} else {
				player.getCurrentStats().increment(PlayerStats.StatType.WinOnFirstServe);
			}

			// A point won on serve still counts as a receiving chance for the returner.
			enemy.getCurrentStats().increment(PlayerStats.StatType.ReceivingPointChance);
		} else {
			player.getCurrentStats().increment(PlayerStats.StatType.ReceivingPoint);
			player.getCurrentStats().increment(PlayerStats.StatType.ReceivingPointChance);
		}

		// If the receiver on break point wins, they get a converted break point and a chance; if
		// the server wins instead, the receiver gets only the chance.
		if (player.isBreakPoint()) {
			player.getCurrentStats().increment(PlayerStats.StatType.BreakPoint);
			player.getCurrentStats().increment(PlayerStats.StatType.BreakPointChance);
		} else if (enemy.isBreakPoint()) {
			enemy.getCurrentStats().increment(PlayerStats.StatType.BreakPointChance);
		}

		player.getCurrentStats().increment(PlayerStats.StatType.PointsWon);
	}

	public final PlayerScore getPlayerScore(MatchState.Player player) {
		if (player == MatchState.Player.P1) {
			return player1;
		} else if (player == MatchState.Player.P2) {
			return player2;
		} else {
			throw new RuntimeException("Invalid player number");
		}
	}

	/**
	 * Returns who has taken set setNumber (0-based), or None. A super tiebreak final set goes to
	 * whoever has one game. Otherwise a set is won by reaching gamesPerSet with two clear (6-4),
	 * or by tiebreak games plus one against tiebreak games in a tiebreak set (7-6).
	 */
	public final MatchState.Player getSetWinner(int setNumber) {
		// setNumber is 0-based here, while getTiebreakPointTarget is given the 1-based set count.
		boolean finalSet = setNumber == getSettings().setsPerMatch - 1;
		boolean tiebreakSet = finalSet && getSettings().isSuperTiebreak();
		int p1Games = player1.setGames.get(setNumber);
		int p2Games = player2.setGames.get(setNumber);
		// In a super tiebreak final set the single game is the tiebreak, so one game decides it.
		if (tiebreakSet && p1Games == 1) {
			return MatchState.Player.P1;
		} else if (tiebreakSet && p2Games == 1) {
			return MatchState.Player.P2;
		} else {
			// With gamesPerSet 6, 7-5 also passes this test because 7 is more than 5 plus 1.
			if (p1Games >= getSettings().gamesPerSet && p1Games > p2Games + 1) {
				return MatchState.Player.P1;
			} else if (p2Games >= getSettings().gamesPerSet && p2Games > p1Games + 1) {
				return MatchState.Player.P2;
			} else if (p1Games == getSettings().getTiebreakGames() + 1 && p2Games == getSettings().getTiebreakGames()
					&& isTiebreakSet(setNumber)) {
				return MatchState.Player.P1;
			} else {
				return p1Games == getSettings().getTiebreakGames() && p2Games == getSettings().getTiebreakGames() + 1
						&& isTiebreakSet(setNumber) ? MatchState.Player.P2 : MatchState.Player.None;
			}
		}
	}

	public final boolean hasPointsInGame() {
		return player1.getPointsInGame() > 0 || player2.getPointsInGame() > 0;
	}

	public final boolean isServing(MatchState.Player player) {
		return computeServer() == player;
	}

	/**
	 * Deuce needs equal points of at least three, outside tiebreaks and not with noAdvantage.
	 */
	public final boolean isAtDeuce() {
		return !isTiebreak() && !getSettings().noAdvantage
				&& player1.getPointsInGame() == player2.getPointsInGame() && player1.getPointsInGame() >= 3;
	}

	private void recordShot(PlayerScore player, PlayerScore enemy, PlayerStats.StatType stat) {
		// Fault statistics go to player, the one the shot is recorded for: a double fault on a
		// second serve, otherwise an unconverted first serve chance.
		if (stat == PlayerStats.StatType.Fault) {
			if (secondServe) {
				player.getCurrentStats().increment(PlayerStats.StatType.DoubleFault);
			} else {
				player.getCurrentStats().increment(PlayerStats.StatType.FirstServeChance);
			}
		} else {
			// Any non-fault shot means a serve landed, so the current server, who need not be
			// player, is credited with a first or second serve in.
			PlayerScore server = getPlayerScore(computeServer());
			if (secondServe) {
				server.getCurrentStats().increment(PlayerStats.StatType.SecondServes);
			} else {
				server.getCurrentStats().increment(PlayerStats.StatType.FirstServe);
				server.getCurrentStats().increment(PlayerStats.StatType.FirstServeChance);
			}
		}

		if (stat == PlayerStats.StatType.Ace) {
			player.getCurrentStats().increment(PlayerStats.StatType.Ace);
		} else if (stat == PlayerStats.StatType.Winner) {
			player.getCurrentStats().increment(PlayerStats.StatType.Winner);
		} else if (stat == PlayerStats.StatType.ForcedError) {
			player.getCurrentStats().increment(PlayerStats.StatType.ForcedError);
		} else if (stat == PlayerStats.StatType.UnforcedError) {
			player.getCurrentStats().increment(PlayerStats.StatType.UnforcedError);
		}

		if (endsPoint(stat)) {
			if (isErrorPoint(stat)) {
				awardPoint(enemy, player);
			} else {
				awardPoint(player, enemy);
			}
		}

	}

	public final MatchState.Player computeServer() {
		// The game's server alternates with the total of games played: with firstServer P1, P2
		// serves after 3 games.
		MatchState.Player firstServer = totalGames() % 2 == 0 ? getSettings().firstServer
				: getSettings().firstServer.opponent();
		// In a tiebreak the serve passes after the first point and then every two: 0 points gives
		// ceil 0 (first server), 1 and 2 give 1 (opponent), 3 and 4 give 2 (first server).
		return isTiebreak() && Math.ceil((player1.getPointsInGame() + player2.getPointsInGame()) / 2.0F) % 2.0D == 1.0D
				? firstServer.opponent()
				: firstServer;
	}

	public final boolean isTiebreak() {
		// The current set is the last entry in the set lists, index getSetCount() - 1.
		return isTiebreakSet(getSetCount() - 1);
	}

	public final MatchState.Player getLeftPlayer() {
		return leftPlayer;
	}

	private void updateMatchWinner() {
		// Retirement is checked before sets, so P1 retiring gives P2 the match whatever the set
		// score.
		if (player1.isRetired() || countSetsWon(MatchState.Player.P2) == setsNeededToWin()) {
			matchWinner = MatchState.Player.P2;
		} else if (!player2.isRetired() && countSetsWon(MatchState.Player.P1) != setsNeededToWin()) {
			matchWinner = MatchState.Player.None;
		} else {
			matchWinner = MatchState.Player.P1;
		}

	}

	/**
	 * getPlayerScore and opponent() throw for None. A first fault awards nothing and only marks
	 * the next serve as a second serve.
	 */
	public final void recordPoint(MatchState.Player player, PlayerStats.StatType stat) {
		PlayerScore currentPlayer = getPlayerScore(player);
		PlayerScore opponent = getPlayerScore(player.opponent());
		// recordShot runs before the score changes so its statistics see the score the point was
		// played at.
		recordShot(currentPlayer, opponent, stat);
		if (endsPoint(stat)) {
			if (isErrorPoint(stat)) {
				opponent.awardPoint(currentPlayer);
			} else {
				currentPlayer.awardPoint(opponent);
			}

			// Every point-ending shot resets the next point to a first serve.
			secondServe = false;
			updateMatchWinner();
		} else {
			secondServe = true;
		}

	}

	public final void retire(MatchState.Player player) {
		getPlayerScore(player).markRetired();
		updateMatchWinner();
	}

	protected final int countSetsWon(MatchState.Player player) {
		int won = 0;

		// Includes the current set, which getSetWinner reports as None until it is decided.
		for (int i = 0; i < getSetCount(); ++i) {
			if (player == getSetWinner(i)) {
				++won;
			}
		}

		return won;
	}

	/**
	 * Two digits, the left-end player and secondServe, then both players, all separated by "|".
	 */
	public final String serialize() {
		return (leftPlayer == MatchState.Player.P1 ? 0 : 1) + "" + (secondServe ? 1 : 0) + "|" + player1.serialize()
				+ "|" + player2.serialize();
	}

	protected final int setsNeededToWin() {
		// Integer division gives a majority: 3 sets needs 2, 5 sets needs 3.
		return getSettings().setsPerMatch / 2 + 1;
	}

	private MatchState(MatchState source) {
		owner = source.owner;
		// Each score is copied against the new snapshot so its matchState reference points here,
		// not at source.
		player1 = source.player1.copy(this);
		player2 = source.player2.copy(this);
		secondServe = source.secondServe;
		matchWinner = source.matchWinner;
		leftPlayer = source.leftPlayer;
	}

	protected MatchState(MatchHistory parent, String player1Name, String player2Name) {
		owner = parent;
		player1 = new PlayerScore(this, MatchState.Player.P1, player1Name);
		player2 = new PlayerScore(this, MatchState.Player.P2, player2Name);
		secondServe = false;
		matchWinner = MatchState.Player.None;
		// P1 starts at the left end. computeServer() derives the server from the settings
		// instead.
		leftPlayer = MatchState.Player.P1;
	}

	protected MatchState(String data, MatchHistory parent) {
		String[] parts = data.split(Pattern.quote("|"));
		owner = parent;
		player1 = new PlayerScore(parts[1], this, MatchState.Player.P1);
		player2 = new PlayerScore(parts[2], this, MatchState.Player.P2);
		// First character of parts[0] is the left-end player, second is secondServe, mirroring
		// serialize.
		leftPlayer = parts[0].charAt(0) == '1' ? MatchState.Player.P2 : MatchState.Player.P1;
		secondServe = parts[0].charAt(1) == '1';
		// matchWinner is not serialized; it is recomputed from the restored scores.
		updateMatchWinner();
	}

	public final boolean isMatchOver() {
		return matchWinner != MatchState.Player.None;
	}

	public final boolean isSecondServe() {
		return secondServe;
	}

	/**
	 * None stands for no winner; opponent() rejects it.
	 */
	public enum Player {
		None, P1, P2;

		public final MatchState.Player opponent() {
			if (this == P1) {
				return P2;
			} else if (this == P2) {
				return P1;
			} else {
				throw new RuntimeException("Opponent doesn't exist");
			}
		}
	}
}
