/*
 * Keeps one player's side of a snapshot: per-set games, tiebreak points and statistics in three
 * parallel lists whose last entry is the current set, plus points in the current game, name and
 * retirement. awardPoint adds a point, and when pointsNeededToWinGame reaches zero, finishGame
 * adds a game, may switch ends, and on a won set stores tiebreak points and opens a new set for
 * both players unless the match is won. Targets are derived on demand from the opponent's score
 * and the MatchRules reached through the owning MatchState, so both players' lists grow together
 * through addSet.
 */
package tennis.score;

import java.util.ArrayList;
import java.util.List;

/** Holds a player's score, points, and related statistics. */
public final class PlayerScore {

	private final MatchState matchState;
	/**
	 * One entry per set; addSet appends to all three lists so they stay the same length.
	 */
	public final List<Integer> setGames = new ArrayList();
	/**
	 * Holds points only once recordTiebreakPoints writes them; 0 for sets without a tiebreak.
	 */
	public final List<Integer> setTiebreaks = new ArrayList();
	public final List<PlayerStats> setStats = new ArrayList();
	public final MatchState.Player player;
	private String playerName;
	private boolean retired;
	/**
	 * Points in the current game or tiebreak, cleared for both players at the end of each game.
	 */
	private int pointsInGame;

	protected final PlayerScore copy(MatchState targetState) {
		return new PlayerScore(targetState, this);
	}

	protected final int getSetCount() {
		return setGames.size();
	}

	private void addSet() {
		setGames.add(0);
		setTiebreaks.add(0);
		setStats.add(new PlayerStats());
	}

	public final PlayerStats getCurrentStats() {
		return setStats.get(setStats.size() - 1);
	}

	/**
	 * Games still missing from this set, never below 0. Normally the larger of gamesPerSet and
	 * the opponent's games plus two, e.g. 7 against 5 when gamesPerSet is 6. A super tiebreak
	 * final set needs 1, and a tiebreak set needs tiebreak games plus one.
	 */
	private int gamesNeededToWinSet() {
		PlayerScore opponentScore = matchState.getPlayerScore(player.opponent());
		int setWinGames = Math.max(opponentScore.getCurrentSetGames() + 2, matchState.getSettings().gamesPerSet);
		// getSetCount() equals setsPerMatch only in the last set, matching the 1-based check in
		// getTiebreakPointTarget.
		if (getSetCount() == matchState.getSettings().setsPerMatch && matchState.getSettings().isSuperTiebreak()) {
			setWinGames = 1;
		} else if (matchState.isTiebreak()) {
			setWinGames = matchState.getSettings().getTiebreakGames() + 1;
		}

		return Math.max(setWinGames - getCurrentSetGames(), 0);
	}

	/**
	 * The target is 4 in a regular game and the set's game target in a tiebreak. It needs two
	 * clear of the opponent, except in a tiebreak with suddenDeathTiebreak or in a regular game
	 * with noAdvantage. Example: at 3-3 in a regular game, max(5, 4) - 3 = 2.
	 */
	private int pointsNeededToWinGame() {
		int gameScoreBase;
		if (matchState.isTiebreak()) {
			// getSetCount() is the 1-based current set number that getTiebreakPointTarget compares
			// against setsPerMatch.
			gameScoreBase = matchState.getSettings().getTiebreakPointTarget(getSetCount());
		} else {
			gameScoreBase = 4;
		}

		return Math.max((matchState.isTiebreak() && matchState.getSettings().suddenDeathTiebreak
				|| !matchState.isTiebreak() && matchState.getSettings().noAdvantage ? gameScoreBase :
						Math.max(matchState.getPlayerScore(player.opponent()).getPointsInGame() + 2,
								gameScoreBase)) - getPointsInGame(), 0);
	}

	public final boolean isBreakPoint() {
		// Only the receiver outside a tiebreak can be on break point, one point from taking the
		// server's game.
		return !matchState.isServing(player) && !matchState.isTiebreak() && pointsNeededToWinGame() == 1;
	}

	private void incrementGames() {
		setGames.set(setGames.size() - 1, getCurrentSetGames() + 1);
	}

	public final boolean isRetired() {
		return retired;
	}

	public final boolean isSetPoint() {
		// At 5-3 in games and 40-15, games needed is max(3+2, 6) - 5 = 1 and points needed is
		// max(1+2, 4) - 3 = 1, so this is true.
		return gamesNeededToWinSet() == 1 && pointsNeededToWinGame() == 1;
	}

	private void recordTiebreakPoints() {
		// Stores the points reached in the tiebreak before resetPoints clears them.
		setTiebreaks.set(setTiebreaks.size() - 1, pointsInGame);
	}

	protected final int getCurrentSetGames() {
		return setGames.get(setGames.size() - 1);
	}

	public final PlayerStats combineStats() {
		return new PlayerStats(setStats);
	}

	public final boolean isMatchPoint() {
		// True when one set short of the match and on set point.
		return setsNeededToWin() == 1 && isSetPoint();
	}

	public final String getPlayerName() {
		return playerName;
	}

	private void resetPoints() {
		pointsInGame = 0;
	}

	private String serializeSets() {
		String serializedSetGames = "";
		String serializedTiebreaks = "";
		String serializedStats = "";

		for (int i = 0; i < getSetCount(); ++i) {
			serializedSetGames = serializedSetGames.concat(setGames.get(i) + "");
			serializedTiebreaks = serializedTiebreaks.concat(setTiebreaks.get(i) + "");
			serializedStats = serializedStats.concat(setStats.get(i).serialize());
			if (i != getSetCount() - 1) {
				serializedSetGames = serializedSetGames.concat(",");
				serializedTiebreaks = serializedTiebreaks.concat(",");
				serializedStats = serializedStats.concat(",");
			}
		}

		return serializedSetGames.concat("/").concat(serializedTiebreaks).concat("/").concat(serializedStats);
	}

	public final int getPointsInGame() {
		return pointsInGame;
	}

	protected final void setPlayerName(String name) {
		playerName = name;
	}

	private int setsNeededToWin() {
		// Reaches 0 once the player holds the majority of sets, current set included.
		return Math.max(matchState.setsNeededToWin() - matchState.countSetsWon(player), 0);
	}

	protected final void markRetired() {
		retired = true;
		// A retirement mid-tiebreak stores both players' tiebreak points, since the game never
		// finishes through finishGame.
		if (matchState.isTiebreak()) {
			recordTiebreakPoints();
			matchState.getPlayerScore(player.opponent()).recordTiebreakPoints();
		}

	}

	private void finishGame(PlayerScore opponent) {
		incrementGames();
		// An odd game total after the increment changes ends.
		if ((getCurrentSetGames() + opponent.getCurrentSetGames()) % 2 == 1) {
			matchState.switchEnds();
		}

		// Checked after the increment, so the game just won can close the set: 6-4 gives max(4+2,
		// 6) - 6 = 0.
		if (gamesNeededToWinSet() == 0) {
			// isTiebreak still reads the finished set here because addSet has not run yet.
			if (matchState.isTiebreak()) {
				recordTiebreakPoints();
				opponent.recordTiebreakPoints();
			}

			// No new set is opened once the match is won, so the last set stays current for the
			// final score.
			if (setsNeededToWin() != 0) {
				addSet();
				opponent.addSet();
			}
		}

		// Points are cleared only after the tiebreak recording above, which reads them.
		resetPoints();
		opponent.resetPoints();
	}

	protected final void awardPoint(PlayerScore opponent) {
		++pointsInGame;
		if (pointsNeededToWinGame() == 0) {
			finishGame(opponent);
		} else if (matchState.isTiebreak() && (pointsInGame + opponent.getPointsInGame()) % 6 == 0) {
			matchState.switchEnds();
		}

	}

	public final String serialize() {
		return playerName + "/" + (retired ? 1 : 0) + "/" + serializeSets() + "/" + pointsInGame;
	}

	/**
	 * Expects name/retired/games/tiebreaks/stats/points, with one comma-separated entry per set in
	 * each list.
	 */
	protected PlayerScore(String data, MatchState parent, MatchState.Player whichPlayer) {
		matchState = parent;
		player = whichPlayer;
		// Parts follow serialize: name, retired flag, games, tiebreaks, stats, points in game.
		String[] parts = data.split("/");
		playerName = parts[0];
		retired = parts[1].equals("1");
		String[] fields = parts[2].split(",");
		int count = fields.length;

		int i;
		String field;
		for (i = 0; i < count; ++i) {
			field = fields[i];
			setGames.add(Integer.parseInt(field));
		}

		fields = parts[3].split(",");
		count = fields.length;

		for (i = 0; i < count; ++i) {
			field = fields[i];
			setTiebreaks.add(Integer.parseInt(field));
		}

		fields = parts[4].split(",");
		count = fields.length;

		for (i = 0; i < count; ++i) {
			field = fields[i];
			// Each comma-separated entry is parsed as one set's PlayerStats, matching
			// serializeSets.
			setStats.add(new PlayerStats(field));
		}

		pointsInGame = Integer.parseInt(parts[5]);
	}

	private PlayerScore(MatchState parent, PlayerScore source) {
		matchState = parent;
		player = source.player;
		playerName = source.playerName;
		retired = source.retired;

		int sets;
		// Lists are rebuilt element by element and each stats entry goes through
		// PlayerStats.clone, so this copy holds its own lists.
		for (sets = 0; sets < source.setGames.size(); ++sets) {
			setGames.add(source.setGames.get(sets));
		}

		for (sets = 0; sets < source.setTiebreaks.size(); ++sets) {
			setTiebreaks.add(source.setTiebreaks.get(sets));
		}

		for (sets = 0; sets < source.setStats.size(); ++sets) {
			setStats.add(source.setStats.get(sets).clone());
		}

		pointsInGame = source.pointsInGame;
	}

	protected PlayerScore(MatchState parent, MatchState.Player whichPlayer, String name) {
		matchState = parent;
		player = whichPlayer;
		playerName = name;
		retired = false;
		// Starts with one empty set so getCurrentStats and getCurrentSetGames always have a last
		// entry.
		addSet();
		pointsInGame = 0;
	}
}
