package ric.ov.TennisScoreKeeper.views.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchRules;

/**
 * Displays a summary of the match rules: the number of sets, the games needed
 * to win a set, when a tiebreak is played and how the final set is played.
 */
public final class ConditionsView extends LinearLayout
{

	private final TextView maxSetsText;

	private final TextView gamesToWinText;

	private final TextView tiebreakPtsText;

	private final TextView finalSetRuleText;

	private final TextView noAdvantageLabel;
	
	private final TextView suddenDeathLabel;

	public ConditionsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true puts the layout's children inside this view, so the
		// findViewById calls below must come after it.
		inflater.inflate(R.layout.view_conditions, this, true);
		maxSetsText = findViewById(R.id.txtMaxSets);
		gamesToWinText = findViewById(R.id.txtGamesToWinSet);
		tiebreakPtsText = findViewById(R.id.txtTiebreakPts);
		finalSetRuleText = findViewById(R.id.txtFinalSetRule);
		noAdvantageLabel = findViewById(R.id.lblNoAdvantage);
		suddenDeathLabel = findViewById(R.id.lblSuddenDeathTiebreak);
	}

	/**
	 * Every text and label visibility is rewritten on each call, so calling again fully replaces
	 * the previous display. rules must not be null.
	 */
	public final void setConditions(MatchRules rules)
	{
		// Determine number of sets to win
		if (rules.setsPerMatch == 1)
			maxSetsText.setText(getContext().getString(R.string.single_set));
		else
			maxSetsText.setText(getContext().getString(R.string.best_of_x_sets, rules.setsPerMatch));
		
		// Determine how many games are needed to win a set
		gamesToWinText.setText(String.format("%s %s", rules.gamesPerSet, getContext().getString(R.string.games_to_win_set)));
		
		// Determine when a tiebreak will be played
		tiebreakPtsText.setText(getContext().getString(R.string.x_pt_tiebreak_played_at, rules.tiebreakPoints, rules.getTiebreakGames(), rules.getTiebreakGames()));
		
		// Determine how the final set will be played
		String sentence = getContext().getString(R.string.final_set) + " ";
		String endRule;
		// The branches are tested in this order, so rules for which both
		// isFinalSetWithoutTiebreak and isFinalSetStandardTiebreak hold get the first text.
		if (rules.isFinalSetWithoutTiebreak())
			endRule = sentence + getContext().getString(R.string.no_tiebreak);
		else if (rules.isFinalSetStandardTiebreak())
			endRule = sentence + getContext().getString(R.string.standard_tiebreak);
		else
			endRule = sentence + getContext().getString(R.string.replace_with_n_pt_tiebreak, rules.getFinalSetMode());
		finalSetRuleText.setText(endRule);
		
		// Show "No Ad." label if noAdvantage is true
		noAdvantageLabel.setVisibility((rules.noAdvantage ? View.VISIBLE : View.GONE));
		
		// Show "(Sudden Death)" label if suddenDeathTiebreak is true
		suddenDeathLabel.setVisibility((rules.suddenDeathTiebreak ? View.VISIBLE : View.GONE));
	}
}
