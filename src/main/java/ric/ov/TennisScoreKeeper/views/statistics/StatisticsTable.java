package ric.ov.TennisScoreKeeper.views.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchHistory;
import tennis.score.MatchState;
import tennis.score.MatchState.Player;
import tennis.score.MatchSummary;
import tennis.score.PlayerStats;
import tennis.score.PlayerStats.StatType;

/**
 * Displays a comparison of each PlayerStats. Each row represents one piece
 * of data in the player's stats, and has the text for the stat and two bars
 * for each player representing the ratio between their counts for that statistic.
 */
public final class StatisticsTable extends LinearLayout
{
	//-----------------
	// TextViews for displaying player names
	//-----------------
	private final TextView player1NameText;

	private final TextView player2NameText;

	//-----------------
	// Statistic rows.
	//-----------------
	/** Number of aces served by each player */
	private final StatisticRow acesRow;

	/** First serves of each player */
	private final StatisticRow firstServeRow;

	/** Points won by each player on their first serve */
	private final StatisticRow winFirstServeRow;

	/** Points won by each player on their second serve */
	private final StatisticRow winSecondServeRow;

	/** Number of double faults of each player */
	private final StatisticRow doubleFaultsRow;

	/** Point scoring */
	private final StatisticRow pointsWonRow;
	
	/** Summarizes the point scoring on a player's returns */
	private final StatisticRow receivingPointsRow;

	/** Shots that were not returnable and won the point */
	private final StatisticRow winnersRow;
	
	/** Forced errors of each player */
	private final StatisticRow forcedErrorsRow;

	/** Unforced errors of each player */
	private final StatisticRow unforcedErrorsRow;

	/** Break points of each player */
	private final StatisticRow breakPointsRow;

	/** Break points converted by each player */
	private final StatisticRow breakPointConversionsRow;
	
	//-----------------
	// Member fields.
	//-----------------
	
	/** The match history to display. Can be null. */
	private MatchHistory match;
	
	/**
	 * The set to display. If is 0, stats for the entire match will be shown;
	 * if it's 1, set 1; etc.
	 */
	private int setIndex;

	/**
	 * Initializes a new StatisticsTable, inflates its layout, and finds
	 * its data rows.
	 * @param context the context to reference.
	 * @param attrs the attribute set associated with this control.
	 */
	public StatisticsTable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_statistics_table, this, true);

		// Retrieve labels and rows
		player1NameText = findViewById(R.id.txtP1StatName);
		player2NameText = findViewById(R.id.txtP2StatName);
		acesRow = findViewById(R.id.statAces);
		firstServeRow = findViewById(R.id.statFirstServe);
		winFirstServeRow = findViewById(R.id.statWinFirstServe);
		winSecondServeRow = findViewById(R.id.statWinSecondServe);
		doubleFaultsRow = findViewById(R.id.statDoubleFaults);
		pointsWonRow = findViewById(R.id.statPointsWon);
		receivingPointsRow = findViewById(R.id.statReceivingPointsWon);
		winnersRow = findViewById(R.id.statWinners);
		forcedErrorsRow = findViewById(R.id.statForcedErrors);
		unforcedErrorsRow = findViewById(R.id.statUnforcedErrors);
		breakPointsRow = findViewById(R.id.statBreakPoints);
		breakPointConversionsRow = findViewById(R.id.statBreakPointConversions);
	}
	
	/**
	 * Sends a given set of PlayerStats to each of the statistic rows
	 * to be displayed.
	 * @param p1Stats the stats of the first player.
	 * @param p2Stats the stats of the second player.
	 */
	private void bindRows(PlayerStats p1Stats, PlayerStats p2Stats)
	{
		acesRow.bindStatistic(p1Stats, p2Stats, StatType.Ace);
		firstServeRow.bindStatistic(p1Stats, p2Stats, StatType.FirstServe);
		winFirstServeRow.bindStatistic(p1Stats, p2Stats, StatType.WinOnFirstServe);
		winSecondServeRow.bindStatistic(p1Stats, p2Stats, StatType.WinOnSecondServe);
		doubleFaultsRow.bindStatistic(p1Stats, p2Stats, StatType.DoubleFault);
		pointsWonRow.bindStatistic(p1Stats, p2Stats, StatType.PointsWon);
		receivingPointsRow.bindStatistic(p1Stats, p2Stats, StatType.ReceivingPoint);
		winnersRow.bindStatistic(p1Stats, p2Stats, StatType.Winner);
		forcedErrorsRow.bindStatistic(p1Stats, p2Stats, StatType.ForcedError);
		unforcedErrorsRow.bindStatistic(p1Stats, p2Stats, StatType.UnforcedError);
		breakPointsRow.bindStatistic(p1Stats, p2Stats, StatType.BreakPoint);
		breakPointConversionsRow.bindStatistic(p1Stats, p2Stats, StatType.BreakPointConversion);
	}
	
	/**
	 * Sets whether the control shows the full range of statistics available or
	 * only the basic ones.
	 * @param advancedView true if all the statistic rows should be displayed,
	 * or false if only the basic ones.
	 */
	private void setAdvancedView(boolean advancedView)
	{
		// Only these rows and the two dividers toggle; points won, receiving points, forced
		// errors, break points and conversions are always shown.
		final View[] views = new View[]{
				acesRow,
				firstServeRow,
				winFirstServeRow,
				winSecondServeRow,
				doubleFaultsRow,
				winnersRow,
				unforcedErrorsRow,
				findViewById(R.id.divServe),
				findViewById(R.id.divWinner)
		};
		for (View rowToChange : views)
		{
			// GONE removes hidden rows from the layout, so the table closes up around them.
			rowToChange.setVisibility((advancedView ? VISIBLE : GONE));
		}
	}
	
	/**
	 * Returns the match history to show statistics for, or null if none has
	 * been set yet.
	 */
	public final MatchHistory getMatch() {
		return match;
	}
	
	/**
	 * Updates the names displayed for each player. If a match is currently
	 * loaded in this display, the current names of the players will be 
	 * retrieved from its MatchHistory and displayed in place of the old ones.
	 */
	public final void updateNames()
	{
		// With no MatchHistory, either none set yet or a summary loaded, the displayed names are
		// left untouched.
		if (match != null)
		{
			MatchState currentState = match.currentState();
			player1NameText.setText(currentState.player1.getPlayerName());
			player2NameText.setText(currentState.player2.getPlayerName());
		}
	}
	
	/**
	 * setIndex 0 binds match totals; otherwise setStats entry setIndex - 1 is used, so each player
	 * needs at least setIndex entries or get throws. Nothing changes while match is null.
	 */
	public final void updateRows()
	{
		if (match != null)
		{
			MatchState currentState = match.currentState();
			if (setIndex == 0)
				bindRows(currentState.player1.combineStats(), currentState.player2.combineStats());
			else
				bindRows(currentState.player1.setStats.get(setIndex - 1), currentState.player2.setStats.get(setIndex - 1));
		}
	}

	/**
	 * matchRef must not be null, since it is dereferenced right away. setIndex is kept from any
	 * earlier setSet call, so rows show that set straight away.
	 */
	public final void setMatch(MatchHistory matchRef)
	{
		match = matchRef;
		// Which rows appear depends on the advancedStatistics setting of the current state, read
		// only when a match is set.
		setAdvancedView(matchRef.currentState().getSettings().advancedStatistics);
		updateNames();
		updateRows();
	}

	/**
	 * With a summary loaded match is null, so this only stores the index; summary rows change only
	 * when setMatch(MatchSummary) is called again.
	 */
	public final void setSet(int set)
	{
		setIndex = set;
		updateRows();
	}
	
	public final void setMatch(MatchSummary summary)
	{
		// When a MatchSummary is set, we don't refer to any underlying MatchHistory object.
		match = null;
		setAdvancedView(summary.rules.advancedStatistics);

		// Set the players' names
		player1NameText.setText(summary.getPlayerName(Player.P1));
		player2NameText.setText(summary.getPlayerName(Player.P2));

		// setIndex keeps whatever value was set before; a nonzero value must be within the length
		// of p1Stats and p2Stats, or the array access throws.
		if (setIndex == 0)
			// A set of 0 means stats for the whole match.
			bindRows(summary.combineP1Stats(), summary.combineP2Stats());
		else
			bindRows(summary.p1Stats[setIndex - 1], summary.p2Stats[setIndex - 1]);
	}
}
