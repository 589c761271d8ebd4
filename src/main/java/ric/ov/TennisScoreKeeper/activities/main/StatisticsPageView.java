/*
 * Inflates the statistics page with a set selector, a conditions view and a table. The page
 * listens to the selector itself, so the table switches to the chosen set before the outer
 * listener sees it. Set 0 means the whole match.
 */
package ric.ov.TennisScoreKeeper.activities.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.views.statistics.ConditionsView;
import ric.ov.TennisScoreKeeper.views.statistics.SetSelector;
import ric.ov.TennisScoreKeeper.views.statistics.StatisticsTable;

import tennis.score.MatchHistory;
import tennis.score.MatchState;

public final class StatisticsPageView extends FrameLayout implements SetSelector.OnSetSelectListener
{
  private final SetSelector setSelector;
  private final ConditionsView conditionsView;
  private final StatisticsTable statisticsTable;
  /**
   * Outer listener called after the table updates. The activity uses it to refresh the subtitle.
   */
  private SetSelector.OnSetSelectListener setSelectListener;
  
  public StatisticsPageView(Context context)
  {
    super(context);
    
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.page_statistics, this, true);
    
    statisticsTable = findViewById(R.id.statisticsTable);
    conditionsView = findViewById(R.id.conditionsView);
    setSelector = findViewById(R.id.setSelector);
    
    setSelector.setOnSetSelectListener(this);
  }
  
  /**
   * Example: selected set 0 gives the match subtitle, and set 2 gives the set subtitle formatted
   * with 2.
   */
  protected final String getSubtitle()
  {
    Context context = getContext();
    
    if (setSelector.getSelectedSet() == 0)
      return context.getString(R.string.match_statistics_subtitle);
    else
      return context.getString(R.string.set_statistics_subtitle, setSelector.getSelectedSet());
  }
  
  /**
   * Uses the match held by the table, so setMatch must run first. After the visible set count
   * changes, the current selection is applied again so the table shows the latest points.
   */
  protected final void refresh()
  {
    statisticsTable.updateNames();
    setSelector.setSetsVisible(statisticsTable.getMatch().currentState().getSetCount());
    statisticsTable.setSet(setSelector.getSelectedSet());
  }
  
  @Override
  public void onSetSelected(int set)
  {
    statisticsTable.setSet(set);
    
    if (setSelectListener != null)
      setSelectListener.onSetSelected(set);
  }
  
  protected final void setMatch(MatchHistory match)
  {
    MatchState state = match.currentState();
    
    setSelector.setSetsVisible(state.getSetCount());
    statisticsTable.setMatch(match);
    // Conditions are shown only here, once per match. refresh does not update them.
    conditionsView.setConditions(state.getSettings());
  }
  
  /**
   * Long clicks go straight to the selector's listener, unlike selections, which pass through this
   * view first.
   */
  protected final void setOnSetLongClickListener(SetSelector.OnSetLongClickListener listener)
  {
    setSelector.setOnSetLongClickListener(listener);
  }
  
  protected final void setOnSetSelectListener(SetSelector.OnSetSelectListener listener)
  {
    setSelectListener = listener;
  }
}
