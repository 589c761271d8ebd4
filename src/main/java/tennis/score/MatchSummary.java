/*
 * Holds the result of one tennis match: player names, winner, retirement, games and tiebreak
 * points per set, per-set PlayerStats, and the rules and timing. It is built either from
 * comma-separated stored strings or from a MatchHistory's current state. The encode methods write
 * back the same comma lists that the string constructor splits. For display, getScoreSpan styles
 * one set's games, while buildReport assembles CRLF-separated CSV text from the result line,
 * rules, scores and stats. Set winners and tiebreak sets are not stored; winnerOfSet and
 * isTiebreakSet derive them on demand from the games and rules.
 */
package tennis.score;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ric.ov.TennisScoreKeeper.R;

import app.format.StringFormats;
import tennis.score.PlayerStats.StatType;

public final class MatchSummary implements Comparable, Serializable {
	
	/**
	 * matchWinner 0 means player 1 and any other value means player 2, so this never returns None.
	 */
	public final MatchState.Player getMatchWinner() {
		return matchWinner == 0 ? MatchState.Player.P1 : MatchState.Player.P2;
	}
	/**
	 * The set count comes from player 1's games array, and every other per-set array is indexed up
	 * to this length.
	 */
	public final int getSetCount() {
		return p1Scores.length;
	}
	
	public final MatchState.Player getRetiredSide() {
		// Integer index starting from 1
		switch (retiredSide) {
		case 1:
			return MatchState.Player.P1;
		case 2:
			return MatchState.Player.P2;
		default:
			return MatchState.Player.None;
		}
	}
	
	/**
	 * This is a raw Comparable, so the argument is cast and comparing with anything other than a
	 * MatchSummary throws ClassCastException.
	 */
	public int compareTo(Object other) {
		return compareByDate((MatchSummary) other);
	}
	
	/**
	 * Orders newest first: a later startTime returns -1, so sorting puts that summary ahead. Equal
	 * start times compare as 0.
	 */
	public final int compareByDate(MatchSummary other) {
		return (startTime > other.startTime) ? -1 : (startTime < other.startTime) ? 1 : 0;
	}
	
	/**
	 * Formats the start time with the short date format of the context's locale.
	 */
	public final String formatDate(Context context) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startTime);
		return DateFormat.getDateFormat(context).format(c.getTime());
	}
	
	/**
	 * The time comes before the date, in 24-hour form with minutes padded and hours not, e.g.
	 * "9:05" or "14:30" followed by the date.
	 */
	public final String formatDateTime(Context context) {
		String date = formatDate(context);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startTime);
		return String.format("%s %s",
				String.format("%d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)), date);
	}
	
	public final String formatMatchup(Context context) {
		return context.getString(R.string.x_vs_x, player1Name, player2Name);
	}
	
	/**
	 * A new MatchTimer starts stopped, so formatElapsed only formats the stored milliseconds as
	 * hours:minutes; 5,400,000 ms gives "1:30".
	 */
	public final String formatDuration() {
		return new MatchTimer(elapsedMillis).formatElapsed();
	}
	
	public final String getPlayerName(MatchState.Player player) {
		return (player == MatchState.Player.P1) ? player1Name : player2Name;
	}
	
	private Integer[] getSetGames(MatchState.Player player) {
		return (player == MatchState.Player.P1) ? p1Scores : p2Scores;
	}
	
	private Integer[] getTiebreakPoints(MatchState.Player player) {
		return (player == MatchState.Player.P1) ? p1TiebreakPoints : p2TiebreakPoints;
	}
	/**
	 * setIndex is zero-based and must be below getSetCount. The opponent is passed so the span can
	 * be greyed when that player took the set.
	 */
	public final Spanned getScoreSpan(Context context, MatchState.Player player, int setIndex) {
		return buildScoreSpan(context,
				setIndex, player, player.opponent(),
				getSetGames(player)[setIndex],
				getTiebreakPoints(player)[setIndex]);
	}
	
	/**
	 * A retirement overrides the normal result. Otherwise matchWinner alone chooses which name
	 * goes first in x_def_x.
	 */
	public final String describeResult(Context context) {
		if (retiredSide == 1) {
			return context.getString(R.string.x_ret, player1Name);
		} else if (retiredSide == 2) {
			return context.getString(R.string.x_ret, player2Name);
		} else {
			return (matchWinner == 0)
				? context.getString(R.string.x_def_x, player1Name, player2Name)
				: context.getString(R.string.x_def_x, player2Name, player1Name);
		}
	}
	
	/**
	 * Each section helper ends with its own blank line, so the report reads: result line, blank
	 * line, rules, scores, stats, then two trailing line breaks, all ending in CRLF.
	 */
	public final String buildReport(Context context) {
		final StringBuilder b = new StringBuilder();
		
		b.append(StringFormats.toCsvLine(new String[] { 
				describeResult(context), formatDuration(), formatDateTime(context) }));
		b.append("\r\n");
		b.append("\r\n");
		
		appendRules(context, b);
		appendScores(b);
		appendStats(context, b);
		
		b.append("\r\n");
		b.append("\r\n");
		
		return b.toString();
	}
	
	/**
	 * Each score, tiebreak and stats argument is a comma-separated list with one entry per set;
	 * stats entries use the dot format of PlayerStats.
	 */
	public MatchSummary(long matchId, String player1Name, String player2Name,
			              int matchWinner, int retiredSide,
			              String p1Scores, String p2Scores, String p1TiebreakPts, String p2TiebreakPts,
			              String p1Stats, String p2Stats,
			              MatchRules rules, long elapsedMillis, long startTime) {
		this.matchId = matchId;
		this.player1Name = player1Name;
		this.player2Name = player2Name;
		this.matchWinner = matchWinner;
		this.retiredSide = retiredSide;
		 
		String[] p1ScoreValues = p1Scores.split(",");
		String[] p2ScoreValues = p2Scores.split(",");
		String[] p1TiebreakValues = p1TiebreakPts.split(",");
		String[] p2TiebreakValues = p2TiebreakPts.split(",");
		String[] p1StatsValues = p1Stats.split(",");
		String[] p2StatsValues = p2Stats.split(",");
		
		// All six arrays are sized from player 1's score count. Every other list must hold at
		// least that many entries or the loop throws ArrayIndexOutOfBoundsException, and any extra
		// entries are ignored. An entry that is not a number throws NumberFormatException.
		this.p1Scores = new Integer[p1ScoreValues.length];
		this.p2Scores = new Integer[p1ScoreValues.length];
		this.p1TiebreakPoints = new Integer[p1ScoreValues.length];
		this.p2TiebreakPoints = new Integer[p1ScoreValues.length];
		this.p1Stats = new PlayerStats[p1ScoreValues.length];
		this.p2Stats = new PlayerStats[p1ScoreValues.length];
		
		for (int i = 0; i < p1ScoreValues.length; ++i) {
			this.p1Scores[i] = Integer.parseInt(p1ScoreValues[i]);
			this.p2Scores[i] = Integer.parseInt(p2ScoreValues[i]);
			this.p1TiebreakPoints[i] = Integer.parseInt(p1TiebreakValues[i]);
			this.p2TiebreakPoints[i] = Integer.parseInt(p2TiebreakValues[i]);
			this.p1Stats[i] = new PlayerStats(p1StatsValues[i]);
			this.p2Stats[i] = new PlayerStats(p2StatsValues[i]);
		}
		this.rules = rules;
		this.elapsedMillis = elapsedMillis;
		this.startTime = startTime;
	}
	
	/**
	 * Takes a snapshot of the history's current state; matchId is fixed at -1 on this path.
	 */
	public MatchSummary(MatchHistory matchHistory, long elapsedMillis, long startTime) {
		matchId = -1;
		
		MatchState state = matchHistory.currentState();
		
		player1Name = state.player1.getPlayerName();
		player2Name = state.player2.getPlayerName();
		// Only a P1 winner maps to 0; any other value, including None, maps to 1 and so reads back
		// as player 2.
		matchWinner = (state.getMatchWinner() == MatchState.Player.P1) ? 0 : 1;
		// Player 1 is checked first, so if both players report retired the result is 1.
		retiredSide = state.player1.isRetired() ? 1 : state.player2.isRetired() ? 2 : 0;
		
		// toArray copies the lists, so later changes to the live state leave these arrays as they
		// are.
		p1Scores = state.player1.setGames.toArray(new Integer[state.player1.setGames.size()]);
		p2Scores = state.player2.setGames.toArray(new Integer[state.player2.setGames.size()]);
		p1TiebreakPoints = state.player1.setTiebreaks.toArray(new Integer[state.player1.setTiebreaks.size()]);
		p2TiebreakPoints = state.player2.setTiebreaks.toArray(new Integer[state.player2.setTiebreaks.size()]);
		// Stats are cloned per set so the summary holds its own counters; setStats must have at
		// least as many entries as player 1 has sets.
		p1Stats = new PlayerStats[p1Scores.length];
		p2Stats = new PlayerStats[p1Scores.length];
		for (int i = 0; i < p1Scores.length; ++i) {
			 p1Stats[i] = state.player1.setStats.get(i).clone();
			 p2Stats[i] = state.player2.setStats.get(i).clone();
		}
			
		// The rules are copied with clone rather than shared with the history.
		rules = matchHistory.settings.clone();
		this.elapsedMillis = elapsedMillis;
		this.startTime = startTime;

	}
	
	/**
	 * Bold is applied before the tiebreak digits are appended, and an exclusive span does not
	 * grow, so only the games number is bold. The grey colour is applied after the append, so it
	 * also covers the tiebreak digits.
	 */
	private Spanned buildScoreSpan(Context context, int setIndex,
			                       MatchState.Player player, MatchState.Player oppo,
			                       int games, int tiebreakPoints) {
		final SpannableStringBuilder b = new SpannableStringBuilder(String.valueOf(games));
		
		final MatchState.Player winner = winnerOfSet(setIndex);
		if (winner == player) {
			b.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // highlight winning score
		}
		
		// Tiebreak points appear only for a tiebreak set with a decided winner, drawn smaller and
		// raised, e.g. 7 followed by a superscript 5.
		if (isTiebreakSet(setIndex) && winnerOfSet(setIndex) != MatchState.Player.None) {
			final SpannableString tbScore = new SpannableString(String.valueOf(tiebreakPoints));
			tbScore.setSpan(new RelativeSizeSpan(0.85f), 0, tbScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tbScore.setSpan(new SuperscriptSpan(), 0, tbScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			b.append(tbScore);
		}
		
		if (winner == oppo) {
			b.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_empty)), 0, b.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return b;
	}
	
	/**
	 * Writes one line per rule, then a blank line. A setsPerMatch of 1 reads as a single set; any
	 * other value reads as best of that many sets.
	 */
	private void appendRules(Context context, StringBuilder builder) {
        if (rules.setsPerMatch == 1) {
        	builder.append(context.getString(R.string.single_set));
        	builder.append("\r\n");
        } else {
        	builder.append(context.getString(R.string.best_of_x_sets, rules.setsPerMatch));
        	builder.append("\r\n");
        }
        
        builder.append(String.format("%s %s", rules.gamesPerSet, context.getString(R.string.games_to_win_set)));
    	builder.append("\r\n");
        
        // The tiebreak game count fills two placeholders in the same string.
        builder.append(context.getString(R.string.x_pt_tiebreak_played_at,
                rules.tiebreakPoints, rules.getTiebreakGames(), rules.getTiebreakGames()));
        builder.append("\r\n");
        
        // Exactly one of three final-set wordings is chosen: no tiebreak, a standard tiebreak, or
        // a replacement tiebreak whose point count comes from getFinalSetMode.
        String finalSet = context.getString(R.string.final_set) + " ";
        
        if (rules.isFinalSetWithoutTiebreak()) {
        	finalSet += context.getString(R.string.no_tiebreak);
        } else if (rules.isFinalSetStandardTiebreak()) {
        	finalSet += context.getString(R.string.standard_tiebreak);
        } else {
        	finalSet += context.getString(R.string.replace_with_n_pt_tiebreak, rules.getFinalSetMode());
        }
        builder.append(finalSet);
        builder.append("\r\n");
        
        if (rules.noAdvantage) {
            builder.append(context.getString(R.string.no_advantage));
        	builder.append("\r\n");
        }
        
        if (rules.suddenDeathTiebreak) {
            builder.append(context.getString(R.string.sudden_death_tiebreak));
        	builder.append("\r\n");
        }
    	builder.append("\r\n");
	}
	
	/**
	 * For each player, writes a header and then setCount + 1 rows. Row 0, "Match", sums all sets
	 * through the combine methods, and row i shows set i-1. With 3 sets the rows are Match, Set 1,
	 * Set 2 and Set 3. The column order must match appendStatsHeader.
	 */
	private void appendStats(Context context, StringBuilder builder) {
		
		appendStatsHeader(context, builder, player1Name);
		for (int i = 0; i <= getSetCount(); ++i) {
			String title = (i == 0) ? "Match" : "Set " + i;
			PlayerStats stats = (i == 0) ? combineP1Stats() : p1Stats[i - 1];

			// Plain counts come from getCount and ratio columns come from formatStat, e.g. "(7/10)
			// 70%".
			builder.append(
					StringFormats.toCsvLine(new String[] { 
							title,
							String.valueOf(stats.getCount(StatType.Ace)),
							stats.formatStat(StatType.FirstServe),
							String.valueOf(stats.getCount(StatType.DoubleFault)),
							stats.formatStat(StatType.WinOnFirstServe),
							stats.formatStat(StatType.WinOnSecondServe),
							String.valueOf(stats.getCount(StatType.PointsWon)),
							stats.formatStat(StatType.ReceivingPoint), 
							String.valueOf(stats.getCount(StatType.Winner)),
							String.valueOf(stats.getCount(StatType.ForcedError)), 
							String.valueOf(stats.getCount(StatType.UnforcedError)),
							stats.formatStat(StatType.BreakPointConversion)
			}));
			builder.append("\r\n");
		}
		
		// Player 2's block repeats the same layout using p2Stats.
		appendStatsHeader(context, builder, player2Name);
		for (int i = 0; i <= getSetCount(); ++i) {
			String title = (i == 0) ? "Match" : "Set " + i;
			PlayerStats stats = (i == 0) ? combineP2Stats() : p2Stats[i - 1];

			builder.append(
					StringFormats.toCsvLine(new String[] {
							title,
							String.valueOf(stats.getCount(StatType.Ace)),
							stats.formatStat(StatType.FirstServe),
							String.valueOf(stats.getCount(StatType.DoubleFault)),
							stats.formatStat(StatType.WinOnFirstServe),
							stats.formatStat(StatType.WinOnSecondServe),
							String.valueOf(stats.getCount(StatType.PointsWon)),
							stats.formatStat(StatType.ReceivingPoint),
							String.valueOf(stats.getCount(StatType.Winner)),
							String.valueOf(stats.getCount(StatType.ForcedError)), 
							String.valueOf(stats.getCount(StatType.UnforcedError)),
							stats.formatStat(StatType.BreakPointConversion)
			}));
			builder.append("\r\n");
	    }
		builder.append("\r\n");
	}
	/**
	 * The header labels line up one-to-one with the columns written in appendStats.
	 */
	private void appendStatsHeader(Context context, StringBuilder builder, String player) {
		builder.append(
				StringFormats.toCsvLine(new String[] { 
						player,
						context.getString(R.string.aces), 
						context.getString(R.string.first_serve),
						context.getString(R.string.double_faults),
						context.getString(R.string.win_on_first_serve),
						context.getString(R.string.win_on_second_serve),
						context.getString(R.string.points_won),
						context.getString(R.string.receiving_points_won),
						context.getString(R.string.winners),
						context.getString(R.string.forced_errors),
						context.getString(R.string.unforced_errors),
						context.getString(R.string.break_point_conversion)
		}));
		builder.append("\r\n");
	}
	
	/**
	 * Writes one CSV row per player: the name, then the games for each set. Decided tiebreak sets
	 * add their tiebreak points in brackets, e.g. "Name,6,7(5),4".
	 */
	private void appendScores(StringBuilder builder) {
		MatchState.Player[] players = { MatchState.Player.P1, MatchState.Player.P2	};
		for (MatchState.Player player : players) {
			List<String> scores = new ArrayList<String>();
			scores.add(getPlayerName(player));
			
			for (int i = 0; i < getSetCount(); ++i) {
				String score = String.valueOf(getSetGames(player)[i]);
				if (this.isTiebreakSet(i) && this.winnerOfSet(i) != MatchState.Player.None) {
					score += "(" + getTiebreakPoints(player)[i] + ")";		
				}
				scores.add(score);
			}
			
			builder.append(StringFormats.toCsvLine(scores.toArray(new String[scores.size()])));
			builder.append("\r\n");
		}	
		builder.append("\r\n");
	}
	
	/**
	 * setNo is zero-based. A setNumber equal to setsPerMatch marks the last possible set, where
	 * the rules may drop the tiebreak or use a super tiebreak. Elsewhere, with 6 tiebreak games, a
	 * 7-6 set gives true and a 6-4 set gives false.
	 */
	private boolean isTiebreakSet(int setNo) {
		final int setNumber = setNo + 1;
		
		if (setNumber == rules.setsPerMatch && rules.isFinalSetWithoutTiebreak()) {
			return false;
		} else if (setNumber == rules.setsPerMatch && rules.isSuperTiebreak()) {
			return true;
		} else {
			// Outside the deciding-set special cases, a set counts as a tiebreak set when both
			// players reached the tiebreak games.
			return (getSetGames(MatchState.Player.P1)[setNo] >= rules.getTiebreakGames()) &&
					(getSetGames(MatchState.Player.P2)[setNo] >= rules.getTiebreakGames());
		}
	}
	
	/**
	 * The last set of a retired match has no winner, which also suppresses its styling and its
	 * tiebreak points. Otherwise the higher games count wins, and equal games return P2.
	 */
	private MatchState.Player winnerOfSet(int setNo) {
		if ((setNo + 1) == getSetCount() && retiredSide > 0) {
			return MatchState.Player.None;
		}
			
		return getSetGames(MatchState.Player.P1)[setNo] > getSetGames(MatchState.Player.P2)[setNo]
				? MatchState.Player.P1
				: MatchState.Player.P2;
	}
	
    /**
     * Sums every set's counters into a new object; the per-set arrays are left unchanged.
     */
    public final PlayerStats combineP1Stats() {
		return new PlayerStats(Arrays.asList(p1Stats));
	}
	
    public final PlayerStats combineP2Stats() {
		return new PlayerStats(Arrays.asList(p2Stats));
	}
	
	/**
	 * Joins player 1's games with commas in set order, the same form the string constructor
	 * splits; games of 6, 4 and 7 become "6,4,7".
	 */
	public final String encodeP1Scores() {
		String scores = "";
		for (int i = 0; i < getSetCount(); ++i) {
			if (i > 0) {
				scores += ",";
			}
			scores += p1Scores[i].toString();
		}
		return scores;
	}
	
	/**
	 * Uses the same comma format for player 2's games.
	 */
	public final String encodeP2Scores() {
		String scores = "";
		for (int i = 0; i < getSetCount(); ++i) {
			if (i > 0) {
				scores += ",";
			}
			scores += p2Scores[i].toString();
		}
		return scores;
	}
	
	/**
	 * Every set contributes its stored tiebreak value, so positions stay aligned with the score
	 * lists.
	 */
	public final String encodeP1TiebreakPoints() {
		String points = "";
		for (int i = 0; i < getSetCount(); ++i) {
			if (i > 0) {
				points += ",";
			}
			points += p1TiebreakPoints[i].toString();
		}
		return points;
	}
    
	public final String encodeP2TiebreakPoints() {
		String points = "";
		for (int i = 0; i < getSetCount(); ++i) {
			if (i > 0) {
				points += ",";
			}
			points += p2TiebreakPoints[i].toString();
		}
		return points;
	}
    
	/**
	 * Each entry is a dot-separated PlayerStats string, so commas only ever separate sets.
	 */
	public final String encodeP1Stats() {
		String points = "";
		for (int i = 0; i < getSetCount(); ++i) {
			if (i > 0) {
				points += ",";
			}
			points += p1Stats[i].serialize();
		}
		return points;
	}
    
	public final String encodeP2Stats() {
		String points = "";
		for (int i = 0; i < getSetCount(); ++i) {
			if (i > 0) {
				points += ",";
			}
			points += p2Stats[i].serialize();
		}
		return points;
	}
    
	/**
	 * This rules snapshot drives isTiebreakSet and appendRules.
	 */
	public final MatchRules rules;
	public final long elapsedMillis;
	public final long startTime; // epoch millis - Calendar.getTimeInMillis
	public final long matchId;
    public final String player1Name;
    public final String player2Name;
    /**
     * 0 for player 1 and any other value for player 2; see getMatchWinner.
     */
    public final int matchWinner;
    public final int retiredSide; // 0 when nobody retired, else 1 or 2 for the retired player
    /**
     * One PlayerStats per set, with the same length as the score arrays.
     */
    public final PlayerStats[] p1Stats;
    public final PlayerStats[] p2Stats;
    /**
     * Games won per set, indexed from 0, parallel to the tiebreak and stats arrays.
     */
    private final Integer[] p1Scores;
    private final Integer[] p2Scores;
    private final Integer[] p1TiebreakPoints;
    private final Integer[] p2TiebreakPoints;
}
