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
   * leftColumn and rightColumn always hold the columns for P1 and P2 (see setLeftPlayerNumber),
   * not necessarily the views on the left and right of the screen.
   */
  private boolean changeEndsEnabled;
  private CommandColumn leftColumn;
  private CommandColumn rightColumn;
  private MatchHistory match;

  public CommandPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_command_panel, this, true);

    leftColumn = findViewById(R.id.commandColumnLeft);
    rightColumn = findViewById(R.id.commandColumnRight);
  }

  /**
   * Reports P1 when P1's column is the left-hand view, otherwise P2.
   */
  private MatchState.Player getLeftPlayerNumber() {
    if (leftColumn.getId() == R.id.commandColumnLeft) {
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
      // With change ends enabled, the server's column is placed on the left-hand side.
      leftNumber = state.getServer();
    }

    if (leftNumber != getLeftPlayerNumber()) {
      setLeftPlayerNumber(leftNumber);
    }

    boolean secondServe = state.isSecondServe();
    boolean isServerP1 = state.isServing(MatchState.Player.P1);

    leftColumn.setName(state.player1.getPlayerName());
    rightColumn.setName(state.player2.getPlayerName());
    leftColumn.setFaultText(secondServe);
    rightColumn.setFaultText(secondServe);
    // leftColumn is P1's column, so the serve marker follows P1 whichever side it is on.
    leftColumn.setServeVisible(isServerP1);
    rightColumn.setServeVisible(!isServerP1);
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
      leftColumn = findViewById(R.id.commandColumnLeft);
      rightColumn = findViewById(R.id.commandColumnRight);
      leftColumn.setBackgroundResource(R.drawable.command_left_p1);
      rightColumn.setBackgroundResource(R.drawable.command_right_p2);
    } else {
      leftColumn = findViewById(R.id.commandColumnRight);
      rightColumn = findViewById(R.id.commandColumnLeft);
      leftColumn.setBackgroundResource(R.drawable.command_right_p1);
      rightColumn.setBackgroundResource(R.drawable.command_left_p2);
    }
    leftColumn.setPlayerNumber(MatchState.Player.P1);
    rightColumn.setPlayerNumber(MatchState.Player.P2);
  }

  public final void setMatch(MatchHistory currentMatch) {
    match = currentMatch;
    // Sides must be decided before bind and refresh, which use the leftColumn and rightColumn
    // fields.
    setLeftPlayerNumber(changeEndsEnabled ? match.currentState().getServer() : MatchState.Player.P1);
    leftColumn.bind(match);
    rightColumn.bind(match);

    leftColumn.setAdvancedView(match.currentState().getSettings().advancedStatistics);
    rightColumn.setAdvancedView(match.currentState().getSettings().advancedStatistics);
    refresh();
  }

  /**
   * Both views receive the listener. Later side swaps only exchange the two fields, so neither
   * view loses it.
   */
  public final void setOnCommandClickListener(CommandClickListener listener) {
    leftColumn.setOnCommandClickListener(listener);
    rightColumn.setOnCommandClickListener(listener);
  }

  /**
   * Fired when a command button is clicked.
   */
  public interface CommandClickListener {

    void onCommandClick();
  }
}
