package ric.ov.TennisScoreKeeper.views.statistics;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.PlayerStats;
import tennis.score.PlayerStats.StatType;

/**
 * An individual row in the player statistics table of the Statistics screen.
 */
public final class StatisticRow extends LinearLayout
{
	private final TextView nameText;

	private final TextView player1Text;

	private final TextView player2Text;

	private final View bar1;

	private final View bar2;

	/** Flag indicating whether a percent sign should appear next to each value. */
	private final boolean showPercent;

	/** Flag determining whether the bar is filled in according to player1/player2 values or the reverse. */
	private final boolean higherIsBetter;

	public StatisticRow(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Inflate the layout
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_statistic_row, this, true);

		// Find the child views.
		nameText = findViewById(R.id.lblName);
		player1Text = findViewById(R.id.lblP1);
		player2Text = findViewById(R.id.lblP2);
		bar1 = findViewById(R.id.bar1);
		bar2 = findViewById(R.id.bar2);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatisticRow);
		nameText.setText(a.getString(R.styleable.StatisticRow_statName));
		showPercent = a.getBoolean(R.styleable.StatisticRow_showPercent, false);
		higherIsBetter = a.getBoolean(R.styleable.StatisticRow_higherIsBetter, false);
		// The TypedArray must not be used after recycle, so all values are read first.
		a.recycle();
	}
	
	/**
	 * Calculates the width the left side of the bar graph to display the
	 * given ratio between player1 and player2.
	 * 
	 * @param count1 the first player's count
	 * @param count2 the second player's count
	 * @return
	 * the width of the bar to display for the two given numbers, as
	 * a percentage from 0% to 100%.
	 */
	private int computeBarWidth(int count1, int count2)
	{
		int total = count1 + count2;
		// If nobody has a count of anything for this statistic yet, display an even width on both bars.
		if (total == 0)
			return 50;
		
		// With higherIsBetter the left bar takes player 2's share instead of player 1's. For
		// counts 4 and 1 the result is 80, or 20 with higherIsBetter. Integer division truncates:
		// 1 and 2 give 33, leaving 67 for the right bar.
		if (higherIsBetter)
			return count2 * 100 / total;
		else
			return count1 * 100 / total;
	}

	/**
	 * Displays the given statistic in this row: the values of each player's
	 * count for that statistic and the width of the bar graphs based on the
	 * ratio of their values.
	 * 
	 * The width of the bar graph will be calculated based on the ratio between
	 * the values of the two players for that statistic (eg. P1:4 Aces, P2:1 Ace
	 * would show a graph with a width of 80% on the P1 side).
	 * 
	 * @param p1Stats the statistics of the first player.
	 * @param p2Stats the statistics of the second player.
	 * @param statistic the statistic to display.
	 */
	protected final void bindStatistic(PlayerStats p1Stats, PlayerStats p2Stats, StatType statistic)
	{
		// Count the values of each player's statistic, and format with HTML if needed.
		int p1Count = p1Stats.getCount(statistic);
		int p2Count = p2Stats.getCount(statistic);
		// The count is shown unchanged; showPercent only appends a smaller % sign through the HTML
		// markup.
		player1Text.setText(Html.fromHtml(String.valueOf(p1Count) + (showPercent ? "<small>%</small>" : "")));
		player2Text.setText(Html.fromHtml(String.valueOf(p2Count) + (showPercent ? "<small>%</small>" : "")));

		// Determine the relative width of each player's side of the bar as layout weights out of 100.
		final int width1 = computeBarWidth(p1Count, p2Count);
		// Zero width plus weights width1 and 100 - width1 splits the space between the bars in
		// that ratio; the weights always add up to 100.
		bar1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, width1));
		bar2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 100 - width1));
	}
}
