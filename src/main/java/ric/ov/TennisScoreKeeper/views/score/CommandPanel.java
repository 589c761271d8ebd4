package ric.ov.TennisScoreKeeper.views.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchHistory;
import tennis.score.MatchState;

/**
 * Command buttons.
 */
public final class CommandPanel extends LinearLayout {
  /**
   * p1Column and p2Column always hold the columns for P1 and P2 (see setLeftPlayerNumber),
   * not necessarily the views on the left and right of the screen.
   */
  private boolean changeEndsEnabled;
  private CommandColumn p1Column;
  private CommandColumn p2Column;
  private MatchHistory match;

  public CommandPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_command_panel, this, true);

    p1Column = findViewById(R.id.commandColumnLeft);
    p2Column = findViewById(R.id.commandColumnRight);
  }

  /**
   * Reports P1 when P1's column is the left-hand view, otherwise P2.
   */
  private MatchState.Player getLeftPlayerNumber() {
    if (p1Column.getId() == R.id.commandColumnLeft) {
      return MatchState.Player.P1;
    }
    return MatchState.Player.P2;
  }

  /**
   * Requires setMatch to have been called first, because match is dereferenced without a check.
   */
  public final void refresh() {
    MatchState state = match.currentState();
    MatchState.Player leftNumber = MatchState.Player.P1;
    if (changeEndsEnabled) {
      // With change ends enabled, the column of the player at the left end goes on the left.
      leftNumber = state.getLeftPlayer();
    }

    if (leftNumber != getLeftPlayerNumber()) {
      setLeftPlayerNumber(leftNumber);
    }

    boolean secondServe = state.isSecondServe();
    boolean isServerP1 = state.isServing(MatchState.Player.P1);

    p1Column.setName(state.player1.getPlayerName());
    p2Column.setName(state.player2.getPlayerName());
    p1Column.setFaultText(secondServe);
    p2Column.setFaultText(secondServe);
    // The serve marker follows P1 whichever side its column is on.
    p1Column.setServeVisible(isServerP1);
    p2Column.setServeVisible(!isServerP1);
  }

  public final void setChangeEndsEnabled(boolean enableChangeEnds) {
    if (changeEndsEnabled != enableChangeEnds) {
      changeEndsEnabled = enableChangeEnds;

      // Before a match is set there is nothing to refresh. The new setting is applied in setMatch.
      if (match != null) {
        refresh();
      }
    }
  }

  /**
   * Swaps which view each field refers to, then assigns P1 and P2 to the fields, so the P1 column
   * moves to the requested side.
   */
  public final void setLeftPlayerNumber(MatchState.Player newLeftPlayerNumber) {
    if (newLeftPlayerNumber == MatchState.Player.P1) {
      p1Column = findViewById(R.id.commandColumnLeft);
      p2Column = findViewById(R.id.commandColumnRight);
      p1Column.setBackgroundResource(R.drawable.command_left_p1);
      p2Column.setBackgroundResource(R.drawable.command_right_p2);
    } else {
      p1Column = findViewById(R.id.commandColumnRight);
      p2Column = findViewById(R.id.commandColumnLeft);
      p1Column.setBackgroundResource(R.drawable.command_right_p1);
      p2Column.setBackgroundResource(R.drawable.command_left_p2);
    }
    p1Column.setPlayerNumber(MatchState.Player.P1);
    p2Column.setPlayerNumber(MatchState.Player.P2);
  }

  public final void setMatch(MatchHistory currentMatch) {
    match = currentMatch;
    // Sides must be decided before bind and refresh, which use the p1Column and p2Column
    // fields.
    setLeftPlayerNumber(changeEndsEnabled ? match.currentState().getLeftPlayer() : MatchState.Player.P1);
    p1Column.bind(match);
    p2Column.bind(match);

    p1Column.setAdvancedView(match.currentState().getSettings().advancedStatistics);
    p2Column.setAdvancedView(match.currentState().getSettings().advancedStatistics);
    refresh();
  }

  /**
   * Both views receive the listener. Later side swaps only exchange the two fields, so neither
   * view loses it.
   */
  public final void setOnCommandClickListener(CommandClickListener listener) {
    p1Column.setOnCommandClickListener(listener);
    p2Column.setOnCommandClickListener(listener);
  }

  /**
   * Fired when a command button is clicked.
   */
  public interface CommandClickListener {

    void onCommandClick();
  }
}
