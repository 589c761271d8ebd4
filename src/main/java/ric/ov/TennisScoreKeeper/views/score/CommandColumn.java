/*
 * One player's column of scoring buttons. bind wires each button to add a point of its stat type
 * to the shared MatchHistory for the player set by setPlayerNumber, and then to tell the command
 * listener. The other setters switch between the single win-point button and the advanced stat
 * buttons, relabel the fault button and show or hide the serve marker.
 */
package ric.ov.TennisScoreKeeper.views.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchHistory;
import tennis.score.MatchState;
import tennis.score.PlayerStats;

/**
 * Buttons for a player.
 */
public final class CommandColumn extends LinearLayout {

  private final TextView nameText;
  private final Button winPointButton, aceButton, faultButton;
  private final Button winnerButton, forcedErrorButton, unforcedErrorButton;
  private final View advancedView;
  private final View serveView;
  private MatchState.Player playerNumber;
  private CommandPanel.CommandClickListener commandClickListener;

  public CommandColumn(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_command_column, this, true);

    nameText = findViewById(R.id.txtName);
    winPointButton = findViewById(R.id.btnWinPoint);
    aceButton = findViewById(R.id.btnAce);
    faultButton = findViewById(R.id.btnFault);
    winnerButton = findViewById(R.id.btnWinner);
    forcedErrorButton = findViewById(R.id.btnForcedError);
    unforcedErrorButton = findViewById(R.id.btnUnforcedError);
    advancedView = findViewById(R.id.layAdvancedView);
    serveView = findViewById(R.id.layServe);
  }

  private void bindCommand(View view, final MatchHistory history, final PlayerStats.StatType type) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Clicks after the match is over are ignored and fire no listener. playerNumber is read
        // when the click happens, so a later setPlayerNumber changes which player is credited
        // without rebinding.
        if (!history.currentState().isMatchOver()) {
          history.addPoint(playerNumber, type);

          // The listener runs only after the point is recorded, so it sees the updated history.
          if (commandClickListener != null) {
            commandClickListener.onCommandClick();
          }
        }
      }
    });
  }

  /**
   * Each call replaces the click listeners of all six buttons, so binding a new history drops the
   * old one.
   */
  protected final void bind(MatchHistory history) {
    bindCommand(winPointButton, history, PlayerStats.StatType.WinPoint);
    bindCommand(aceButton, history, PlayerStats.StatType.Ace);
    bindCommand(faultButton, history, PlayerStats.StatType.Fault);
    bindCommand(winnerButton, history, PlayerStats.StatType.Winner);
    bindCommand(forcedErrorButton, history, PlayerStats.StatType.ForcedError);
    bindCommand(unforcedErrorButton, history, PlayerStats.StatType.UnforcedError);
  }

  protected final void setAdvancedView(boolean enabled) {
    // Advanced mode hides the single win-point button and shows the detailed stat buttons instead,
    // so the two are never visible together.
    if (enabled) {
      winPointButton.setVisibility(View.GONE);
      advancedView.setVisibility(View.VISIBLE);
    } else {
      winPointButton.setVisibility(View.VISIBLE);
      advancedView.setVisibility(View.GONE);
    }
  }

  protected final void setFaultText(boolean secondServe) {
    // On the second serve, the fault button is labelled as a double fault.
    faultButton.setText(getContext().getString(secondServe ? R.string.double_fault : R.string.fault));
  }

  protected final void setName(String name) {
    nameText.setText(name);
  }

  protected final void setOnCommandClickListener(CommandPanel.CommandClickListener listener) {
    commandClickListener = listener;
  }

  protected final void setPlayerNumber(MatchState.Player player) {
    playerNumber = player;
  }

  protected final void setServeVisible(boolean visible) {
    // INVISIBLE rather than GONE keeps the marker's space, so the column layout does not shift
    // when the server changes.
    serveView.setVisibility(visible ? VISIBLE : INVISIBLE);
  }
}
