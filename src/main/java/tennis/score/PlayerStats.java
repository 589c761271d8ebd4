/*
 * Counts one player's serve, return and shot events, normally for one set. increment adds one to a
 * raw counter, and getCount returns either a raw counter or a rounded percentage built from two
 * counters. formatStat shows each percentage together with its fraction. The counters round-trip
 * through a 15-field dot-separated string, and the collection constructor sums several sets into a
 * match total.
 */
package tennis.score;

import java.io.Serializable;
import java.util.Collection;
import java.util.regex.Pattern;

public final class PlayerStats implements Serializable {
	
	/**
	 * Some values name raw counters and others name percentages derived from two counters, so not
	 * every type is accepted by each method.
	 */
	public static enum StatType {
		WinPoint, Ace, FirstServe, FirstServeChance, SecondServes, WinOnFirstServe, WinOnSecondServe, Fault,
		DoubleFault, Winner, ForcedError, UnforcedError, PointsWon, ReceivingPoint, ReceivingPointChance,
		BreakPoint, BreakPointChance, BreakPointConversion
    }
	
	/**
	 * Ratio types show the numerator, the denominator and the rounded percent; 7 good first serves
	 * out of 10 gives "(7/10) 70%". Other types fall through to getCount, so chance types throw
	 * here as well.
	 */
	public final String formatStat(StatType type) {
		switch (type) {
		case FirstServe:
			return String.format("(%s/%s) %s%%", firstServes, firstServeChances, getCount(StatType.FirstServe));
		case ReceivingPoint:
			return String.format("(%s/%s) %s%%", receivingPointsWon, receivingPointChances, getCount(StatType.ReceivingPoint));
		case WinOnFirstServe:
			return String.format("(%s/%s) %s%%", firstServeWins, firstServes, getCount(StatType.WinOnFirstServe));
		case WinOnSecondServe:
			return String.format("(%s/%s) %s%%", secondServeWins, secondServes, getCount(StatType.WinOnSecondServe));
		case BreakPointConversion:
			return String.format("(%s/%s) %s%%", breakPointsWon, breakPointChances, getCount(StatType.BreakPointConversion));
		case Ace:
		case BreakPoint:
		case BreakPointChance:
		case DoubleFault:
		case ForcedError:
		case PointsWon:
		case UnforcedError:
		case Winner:
		default:
			return String.valueOf(getCount(type));
		}
	}
	
	/**
	 * Only raw counters can be incremented. FirstServe raises the count of successful first serves
	 * rather than a percentage, and BreakPoint raises break points won. BreakPointConversion,
	 * Fault and WinPoint throw UnsupportedOperationException.
	 */
	public final void increment(StatType type) {
		switch (type) {
		case Ace:
			++aces; break;
		case FirstServe:
			++firstServes; break;
		case FirstServeChance:
			++firstServeChances; break;
		case ReceivingPointChance:
			++receivingPointChances; break;
		case BreakPointChance:
			++breakPointChances; break;
		case SecondServes:
			++secondServes; break;
		case WinOnFirstServe:
			++firstServeWins; break;
		case WinOnSecondServe:
			++secondServeWins; break;
		case DoubleFault:
			++doubleFaults; break;
		case PointsWon:
			++pointsWon; break;
		case ReceivingPoint:
			++receivingPointsWon; break;
		case Winner:
			++winners; break;
		case ForcedError:
			++forcedErrors; break;
		case UnforcedError:
			++unforcedErrors; break;
		case BreakPoint:
			++breakPointsWon; break;
		case BreakPointConversion:
		case Fault:
		case WinPoint:
		default:
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Ratio types return a whole-number percentage rounded with Math.round, or 0 when the
	 * denominator is 0; 2 of 3 gives 66.67, which rounds to 67. Chance types, SecondServes and
	 * Fault throw.
	 */
	public final int getCount(StatType type) {
		switch (type) {
		case Ace:
			return aces;
		case FirstServe:
			// Multiplying by 100f first keeps the division in float, so 7 of 10 gives 70 rather
			// than the 0 that integer division would produce.
			return (firstServeChances > 0) ? Math.round((firstServes * 100f) / firstServeChances) : 0;
		case FirstServeChance:
		case ReceivingPointChance:
		case SecondServes:
			throw new UnsupportedOperationException();
		case BreakPointConversion:
			return (breakPointChances > 0) ? Math.round((breakPointsWon * 100f) /breakPointChances) : 0;
		case BreakPoint:
			return breakPointsWon;
		case BreakPointChance:
			throw new UnsupportedOperationException();
		case DoubleFault:
			return doubleFaults;
		case ForcedError:
			return forcedErrors;
		case PointsWon:
			return pointsWon;
		case ReceivingPoint:
			return (receivingPointChances > 0) ? Math.round((receivingPointsWon * 100f) / receivingPointChances) : 0;
		case UnforcedError:
			return unforcedErrors;
		case Winner:
			return winners;
		case WinOnFirstServe:
			return (firstServes > 0) ? Math.round((firstServeWins * 100f) / firstServes) : 0;
		case WinOnSecondServe:
			return (secondServes > 0) ? Math.round((secondServeWins * 100f) / secondServes) : 0;
		case Fault:
		default:
			throw new UnsupportedOperationException();
		}
	}
	
	public PlayerStats() { }
	
    /**
     * Copies each counter field by field; clone uses this.
     */
    private PlayerStats(PlayerStats from) {
		aces = from.aces;
		firstServes = from.firstServes;
		secondServes = from.secondServes;
		firstServeChances = from.firstServeChances;
		firstServeWins = from.firstServeWins;
		secondServeWins = from.secondServeWins;
		doubleFaults = from.doubleFaults;
		pointsWon = from.pointsWon;
		receivingPointsWon = from.receivingPointsWon;
		receivingPointChances = from.receivingPointChances;
		winners = from.winners;
		forcedErrors = from.forcedErrors;
		unforcedErrors = from.unforcedErrors;
		breakPointsWon = from.breakPointsWon;
		breakPointChances = from.breakPointChances;
	}
	
	/**
	 * Expects at least 15 dot-separated integers in serialize's order. Fewer fields throw
	 * ArrayIndexOutOfBoundsException, and a field that is not a number throws
	 * NumberFormatException.
	 */
	public PlayerStats(String encoded) {
		// split takes a regex, so the dot is quoted; an unquoted dot would match every character.
		final String[] values = encoded.split(Pattern.quote("."));
		aces = Integer.parseInt(values[0]);
		firstServes = Integer.parseInt(values[1]);
		secondServes = Integer.parseInt(values[2]);
		firstServeChances = Integer.parseInt(values[3]);
		firstServeWins = Integer.parseInt(values[4]);
		secondServeWins = Integer.parseInt(values[5]);
		doubleFaults = Integer.parseInt(values[6]);
		pointsWon = Integer.parseInt(values[7]);
		receivingPointsWon = Integer.parseInt(values[8]);
		receivingPointChances = Integer.parseInt(values[9]);
		winners = Integer.parseInt(values[10]);
		forcedErrors = Integer.parseInt(values[11]);
		unforcedErrors = Integer.parseInt(values[12]);
		breakPointsWon = Integer.parseInt(values[13]);
		breakPointChances = Integer.parseInt(values[14]);
	}

	/**
	 * The dot separator keeps each encoding free of commas, which lets MatchSummary join sets with
	 * commas.
	 */
	public final String serialize() {
		return aces + "." + firstServes + "." + secondServes + "." + firstServeChances + "." +
			firstServeWins + "." + secondServeWins + "." + doubleFaults + "." + pointsWon + "." + 
			receivingPointsWon + "." + receivingPointChances + "." + winners + "." + forcedErrors + "." + 
			unforcedErrors + "." + breakPointsWon + "." + breakPointChances;
	}
	
	/**
	 * Adds every counter across the collection, and an empty collection leaves all zeros.
	 * Percentages are then recomputed from the summed counts instead of averaging the per-set
	 * percentages.
	 */
	public PlayerStats(Collection<PlayerStats> playerStats) {
		for (PlayerStats stats : playerStats) {
			aces += stats.aces;
			firstServes += stats.firstServes;
			secondServes += stats.secondServes;
			firstServeChances += stats.firstServeChances;
			firstServeWins += stats.firstServeWins;
			secondServeWins += stats.secondServeWins;
			doubleFaults += stats.doubleFaults;
			pointsWon += stats.pointsWon;
			receivingPointsWon += stats.receivingPointsWon;
			receivingPointChances += stats.receivingPointChances;
			winners += stats.winners;
			forcedErrors += stats.forcedErrors;
			unforcedErrors += stats.unforcedErrors;
			breakPointsWon += stats.breakPointsWon;
			breakPointChances += stats.breakPointChances;
		}
	}
	
	/**
	 * Returns a separate copy, so later increments to either object leave the other unchanged.
	 */
	public final PlayerStats clone() {
		return new PlayerStats(this);
	}
	
	/**
	 * Counters start at zero, so a new object reports 0 for every count and percentage.
	 */
	private int aces = 0;
	private int firstServes = 0; // successful first serves
	private int secondServes = 0;
	private int firstServeChances = 0; // first serve attempts
	private int firstServeWins = 0;
	private int secondServeWins = 0;
	private int doubleFaults = 0;
	private int pointsWon = 0;
	private int receivingPointsWon = 0;
	private int receivingPointChances = 0;
	private int winners = 0;
	private int forcedErrors = 0;
	private int unforcedErrors = 0;
	private int breakPointsWon = 0;
	private int breakPointChances = 0;
}
