package tennis.score;

import java.io.Serializable;

/** Configuration options that define how a tennis match is scored. */
public final class MatchRules implements Serializable {

	public final int setsPerMatch;
	public final int gamesPerSet;
	public final int tiebreakPoints;
	public final boolean tiebreakAtNMinusOne;
	public final MatchState.Player firstServer;
	public final boolean noAdvantage;
	public final boolean suddenDeathTiebreak;
	public final boolean advancedStatistics;
	private final int finalSetMode;

	public MatchRules(int sets, int gamesPerSet, int tiebreakPoints, boolean tiebreakAtNMinusOne, boolean suddenDeath,
			int finalSetMode, boolean noAdvantage, MatchState.Player server, boolean advancedStatistics) {
		setsPerMatch = sets;
		this.gamesPerSet = gamesPerSet;
		this.tiebreakPoints = tiebreakPoints;
		this.tiebreakAtNMinusOne = tiebreakAtNMinusOne;
		suddenDeathTiebreak = suddenDeath;
		this.finalSetMode = finalSetMode;
		this.noAdvantage = noAdvantage;
		firstServer = server;
		this.advancedStatistics = advancedStatistics;
	}

	@Override
	protected final MatchRules clone() {
		return new MatchRules(setsPerMatch, gamesPerSet, tiebreakPoints, tiebreakAtNMinusOne, suddenDeathTiebreak,
				finalSetMode, noAdvantage, firstServer, advancedStatistics);
	}

	/**
	 * Reads the nine comma-separated fields in the order serialize() writes them. Flags count as
	 * true only for "1". Too few fields or a non-number throws.
	 */
	public MatchRules(String data) {
		String[] parts = data.split(",");
		setsPerMatch = Integer.parseInt(parts[0]);
		gamesPerSet = Integer.parseInt(parts[1]);
		tiebreakPoints = Integer.parseInt(parts[2]);
		tiebreakAtNMinusOne = parts[3].equals("1");
		suddenDeathTiebreak = parts[4].equals("1");
		finalSetMode = Integer.parseInt(parts[5]);
		noAdvantage = parts[6].equals("1");
		// Only "1" gives P2. serialize() writes any server other than P1 as 1.
		firstServer = parts[7].equals("1") ? MatchState.Player.P2 : MatchState.Player.P1;
		advancedStatistics = parts[8].equals("1");
	}

	public final int getFinalSetMode() {
		return finalSetMode;
	}

	public final int getTiebreakGames() {
		// With gamesPerSet 6, this is 6, or 5 when tiebreakAtNMinusOne is set.
		return tiebreakAtNMinusOne ? gamesPerSet - 1 : gamesPerSet;
	}

	public final int getTiebreakPointTarget(int setNumber) {
		// Only the last set, with setNumber counted from 1, takes the final set mode value as its
		// target, and only in super tiebreak mode.
		return setNumber == setsPerMatch && isSuperTiebreak() ? getFinalSetMode() : tiebreakPoints;
	}

	/**
	 * Final set modes are 0 without tiebreak, 1 standard tiebreak, and 2 or more the points of a
	 * super tiebreak that replaces the set.
	 */
	public final boolean isFinalSetWithoutTiebreak() {
		return finalSetMode == 0;
	}

	public final boolean isSuperTiebreak() {
		return finalSetMode >= 2;
	}

	public final boolean isFinalSetStandardTiebreak() {
		return finalSetMode == 1;
	}

	public final String serialize() {
		return setsPerMatch + "," + gamesPerSet + "," + tiebreakPoints + "," + (tiebreakAtNMinusOne ? 1 : 0) + ","
				+ (suddenDeathTiebreak ? 1 : 0) + "," + finalSetMode + "," + (noAdvantage ? 1 : 0) + ","
				+ (firstServer == MatchState.Player.P1 ? 0 : 1) + "," + (advancedStatistics ? 1 : 0);
	}
}
