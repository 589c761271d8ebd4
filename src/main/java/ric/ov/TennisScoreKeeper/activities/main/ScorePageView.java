/*
 * Inflates the score page and turns taps on its player names and action buttons into
 * ScoreActionListener calls. A short tap passes false and a long press passes true. The owner
 * supplies the match and timer through updateMatch. The later refresh methods read them back from
 * the scoreboard, so updateMatch must come first. The command panel may be missing from the
 * layout, so every use of it is null-checked.
 */
package ric.ov.TennisScoreKeeper.activities.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.views.score.CommandPanel;
import ric.ov.TennisScoreKeeper.views.score.ScoreActionBar;
import ric.ov.TennisScoreKeeper.views.score.Scoreboard;

import tennis.score.MatchHistory;
import tennis.score.MatchState;
import tennis.score.MatchTimer;

public final class ScorePageView extends FrameLayout
{
  private final Scoreboard scoreboard;
  private final View commandsLayout;
  private final CommandPanel commandPanel;
  private final ScoreActionBar scoreActionBar;
  /**
   * Null until setOnActionListener is called. Each listener checks it, so taps before wiring are
   * dropped.
   */
  private ScoreActionListener actionListener;
  
  private final OnClickListener timerClickListener = new OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      if (actionListener != null)
        actionListener.onTimer(false);
    }
  };
  
  private final OnClickListener saveClickListener = new OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      if (actionListener != null)
        actionListener.onSave(false);
    }
  };
  
  private final OnClickListener undoClickListener = new OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      if (actionListener != null)
        actionListener.onUndo(false);
    }
  };
  
  private final OnClickListener redoClickListener = new OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      if (actionListener != null)
        actionListener.onRedo(false);
    }
  };
  
  /**
   * Every long-click listener returns true, which consumes the press so no ordinary click follows
   * it.
   */
  private final OnLongClickListener timerLongClickListener = new OnLongClickListener()
  {
    @Override
    public boolean onLongClick(View view)
    {
      if (actionListener != null)
        actionListener.onTimer(true);
      
      return true;
    }
  };
  
  private final OnLongClickListener saveLongClickListener = new OnLongClickListener()
  {
    @Override
    public boolean onLongClick(View view)
    {
      if (actionListener != null)
        actionListener.onSave(true);
      
      return true;
    }
  };
  
  private final OnLongClickListener undoLongClickListener = new OnLongClickListener()
  {
    @Override
    public boolean onLongClick(View view)
    {
      if (actionListener != null)
        actionListener.onUndo(true);
      
      return true;
    }
  };
  
  private final OnLongClickListener redoLongClickListener = new OnLongClickListener()
  {
    @Override
    public boolean onLongClick(View view)
    {
      if (actionListener != null)
        actionListener.onRedo(true);
      
      return true;
    }
  };
  
  public ScorePageView(Context context)
  {
    super(context);
    
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // The layout is attached to this FrameLayout, which is why findViewById on this view finds its
    // children.
    inflater.inflate(R.layout.page_score, this, true);
    
    scoreboard = findViewById(R.id.scoreboard);
    
    commandsLayout = findViewById(R.id.layCommands);
    commandPanel = findViewById(R.id.commandPanel);
    scoreActionBar = findViewById(R.id.scoreActionBar);
    
    bindListeners();
  }
  
  /**
   * Each player's name area doubles as that player's point button. registerContextMenus attaches a
   * context menu to the same views, so a tap scores and a long press opens the menu.
   */
  private void bindListeners()
  {
    // Locate child views that need listeners.
    View layName1 = scoreboard.findViewById(R.id.playerScore1).findViewById(R.id.layName);
    View layName2 = scoreboard.findViewById(R.id.playerScore2).findViewById(R.id.layName);
    
    // Register listeners on player names.
    bindPlayerName(layName1, MatchState.Player.P1);
    bindPlayerName(layName2, MatchState.Player.P2);
    
    // Register listeners on action buttons.
    scoreActionBar.setPauseListeners(timerClickListener, timerLongClickListener);
    scoreActionBar.setSaveListeners(saveClickListener, saveLongClickListener);
    scoreActionBar.setUndoListeners(undoClickListener, undoLongClickListener);
    scoreActionBar.setRedoListeners(redoClickListener, redoLongClickListener);
  }
  
  private void bindPlayerName(final View playerView, final MatchState.Player p)
  {
    playerView.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (actionListener != null)
          actionListener.onPoint(p);
      }
    });
  }
  
  /**
   * The activity maps a menu back to a player through the grandparent id of these views:
   * playerScore1 or playerScore2.
   */
  protected void registerContextMenus(AppCompatActivity activity)
  {
    View layName1 = scoreboard.findViewById(R.id.playerScore1).findViewById(R.id.layName);
    View layName2 = scoreboard.findViewById(R.id.playerScore2).findViewById(R.id.layName);
    
    activity.registerForContextMenu(layName1);
    activity.registerForContextMenu(layName2);
  }
  
  protected final void updateMatch(MatchHistory match, MatchTimer timer)
  {
    scoreboard.setMatch(match);
    scoreboard.setTime(timer);
    
    if (commandPanel != null) {
      commandPanel.setMatch(match);
      // INVISIBLE keeps the layout's space while hiding the commands once the match is over.
      commandsLayout.setVisibility(match.currentState().isMatchOver() ? View.INVISIBLE
                                                                     : View.VISIBLE);
    }
    
    scoreActionBar.updateButtons(match);
    scoreActionBar.setTimerState(timer.isStopped());
    
    // Each call gives the timer a listener that redraws this page's time on every tick.
    timer.setListener(new MatchTimer.TimerListener()
    {
      @Override
      public void onTick()
      {
        refreshTimer();
      }
    });
  }
  
  /**
   * Reads the match back from the scoreboard and mirrors the visibility rule in updateMatch.
   */
  protected final void refreshScore()
  {
    scoreboard.updateScores();
    
    if (commandPanel != null) {
      commandPanel.refresh();
      commandsLayout.setVisibility(scoreboard.getMatch().currentState().isMatchOver()
                                    ? View.INVISIBLE
                                    : View.VISIBLE);
    }
    
    scoreActionBar.updateButtons(scoreboard.getMatch());
  }
  
  protected final void refreshTimer()
  {
    scoreboard.updateTime();
    // The button state follows whether the timer is stopped, which matches the activity's toggle.
    scoreActionBar.setTimerState(scoreboard.getTime().isStopped());
  }
  
  protected final void setChangeEndsEnabled(boolean enabled)
  {
    if (commandPanel != null)
      commandPanel.setChangeEndsEnabled(enabled);
  }
  
  protected final void setOnActionListener(ScoreActionListener listener)
  {
    actionListener = listener;
  }
  
  protected final void setOnCommandClickListener(CommandPanel.CommandClickListener listener)
  {
    if (commandPanel != null)
      commandPanel.setOnCommandClickListener(listener);
  }
  
  /**
   * Each boolean is true for a long press. The activity shows a hint on a long press and acts on a
   * short tap.
   */
  public interface ScoreActionListener
  {
    public void onPoint(MatchState.Player p);
    public void onTimer(boolean longClick);
    public void onSave(boolean longClick);
    public void onUndo(boolean longClick);
    public void onRedo(boolean longClick);
  }
}
