package tennis.score;

import java.io.Serializable;

/** Configuration options that define how a tennis match is scored. */
public final class MatchRules implements Serializable {

	public final int setsPerMatch;
	public final int pointsPerGame;
	public final int gamesPerSet;
	public final boolean noAdScoring;
	public final MatchState.Player firstServer;
	public final boolean shortTiebreak;
	public final boolean servesFirstInTiebreak;
	public final boolean useTiebreak;
	private final int decidingMode;

	public MatchRules(int sets, int pointsPerGame, int gamesPerSet, boolean noAd, boolean tbFirstServer,
			int superType, boolean shortTb, MatchState.Player server, boolean tiebreak) {
		setsPerMatch = sets;
		this.pointsPerGame = pointsPerGame;
		this.gamesPerSet = gamesPerSet;
		noAdScoring = noAd;
		servesFirstInTiebreak = tbFirstServer;
		decidingMode = superType;
		shortTiebreak = shortTb;
		firstServer = server;
		useTiebreak = tiebreak;
	}

	@Override
	protected final MatchRules clone() {
		return new MatchRules(setsPerMatch, pointsPerGame, gamesPerSet, noAdScoring, servesFirstInTiebreak,
				decidingMode, shortTiebreak, firstServer, useTiebreak);
	}

	/**
	 * Reads the nine comma-separated fields in the order serialize() writes them. Flags count as
	 * true only for "1". Too few fields or a non-number throws.
	 */
	public MatchRules(String data) {
		String[] parts = data.split(",");
		setsPerMatch = Integer.parseInt(parts[0]);
		pointsPerGame = Integer.parseInt(parts[1]);
		gamesPerSet = Integer.parseInt(parts[2]);
		noAdScoring = parts[3].equals("1");
		servesFirstInTiebreak = parts[4].equals("1");
		decidingMode = Integer.parseInt(parts[5]);
		shortTiebreak = parts[6].equals("1");
		// Only "1" gives P2. serialize() writes any server other than P1 as 1.
		firstServer = parts[7].equals("1") ? MatchState.Player.P2 : MatchState.Player.P1;
		useTiebreak = parts[8].equals("1");
	}

	public final int getDecidingMode() {
		return decidingMode;
	}

	public final int getDeuceScore() {
		// With pointsPerGame 6, this is 6, or 5 when noAdScoring is set.
		return noAdScoring ? pointsPerGame - 1 : pointsPerGame;
	}

	public final int getSetGameTarget(int setNumber) {
		// Only the last set, with setNumber counted from 1, takes the deciding mode value as its
		// target, and only in super tiebreak mode.
		return setNumber == setsPerMatch && isSuperTiebreak() ? getDecidingMode() : gamesPerSet;
	}

	/**
	 * Deciding modes are 0 standard, 1 tiebreak only, and 2 or more super tiebreak.
	 */
	public final boolean isStandardMode() {
		return decidingMode == 0;
	}

	public final boolean isSuperTiebreak() {
		return decidingMode >= 2;
	}

	public final boolean isTiebreakOnly() {
		return decidingMode == 1;
	}

	public final String serialize() {
		return setsPerMatch + "," + pointsPerGame + "," + gamesPerSet + "," + (noAdScoring ? 1 : 0) + ","
				+ (servesFirstInTiebreak ? 1 : 0) + "," + decidingMode + "," + (shortTiebreak ? 1 : 0) + ","
				+ (firstServer == MatchState.Player.P1 ? 0 : 1) + "," + (useTiebreak ? 1 : 0);
	}
}
