/*
 * One scoreboard row for a player, holding the name, a server marker, up to five set scores and
 * the current game points. bindPlayer fills it from a live MatchState. bindMatch fills it from a
 * finished MatchSummary and hides the server marker and points.
 */
package ric.ov.TennisScoreKeeper.views.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchState;
import tennis.score.MatchSummary;

import app.format.ScoreTextFormatter;

/**
 * A single row in the scoreboard.
 */
public final class ScoreRow extends TableRow {

  private final TextView nameText;
  private final View serverView;
  /**
   * Five fixed slots, one per set, filled in order by the update methods.
   */
  private final TextView[] setScores = new TextView[5];
  private final TextView pointsText;

  public ScoreRow(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    i.inflate(R.layout.view_score_row, this, true);

    nameText = findViewById(R.id.txtName);
    serverView = findViewById(R.id.viewServer);
    setScores[0] = findViewById(R.id.txtSet1);
    setScores[1] = findViewById(R.id.txtSet2);
    setScores[2] = findViewById(R.id.txtSet3);
    setScores[3] = findViewById(R.id.txtSet4);
    setScores[4] = findViewById(R.id.txtSet5);
    pointsText = findViewById(R.id.txtPoints);
  }

  private void setPointsText(MatchState match, MatchState.Player player) {
    pointsText.setText(ScoreTextFormatter.formatGamePoints(match, player));
    // Points show only while the match is in progress and hasPointsInGame is true; otherwise the
    // cell is removed from layout with GONE.
    pointsText.setVisibility(!match.isMatchOver() && match.hasPointsInGame() ? VISIBLE : GONE);
  }

  private void updateServer(MatchState match, MatchState.Player player) {
    // The marker shows only for the serving player, and never once the match is over.
    serverView.setVisibility(match.isServing(player) && !match.isMatchOver() ? VISIBLE : GONE);
  }

  private void updateSetScores(MatchState match, MatchState.Player player) {
    for (int i = 0; i < setScores.length; i++) {
      // Cells for played sets are shown and the rest are reset to "0" and hidden. With 3 sets, for
      // example, cells 0-2 show and cells 3-4 are GONE.
      if (i < match.getSetCount()) {
        setScores[i].setText(ScoreTextFormatter.formatSetScore(getContext(), match, player, i));
        setScores[i].setVisibility(VISIBLE);
      } else {
        setScores[i].setText("0");
        setScores[i].setVisibility(GONE);
      }
    }
  }

  private void updateSetScoresFromMatch(MatchSummary match, MatchState.Player player) {
    for (int i = 0; i < setScores.length; i++) {
      if (i < match.getSetCount()) {
        // Same layout rule as updateSetScores, but the text comes from the summary's styled span.
        setScores[i].setText(match.getScoreSpan(getContext(), player, i));
        setScores[i].setVisibility(VISIBLE);
      } else {
        setScores[i].setText("0");
        setScores[i].setVisibility(GONE);
      }
    }
  }

  protected final void bindPlayer(MatchState match, MatchState.Player player) {
    updateServer(match, player);
    updateSetScores(match, player);
    setPointsText(match, player);
  }

  protected final void bindMatch(MatchSummary match, MatchState.Player player) {
    serverView.setVisibility(GONE);
    updateSetScoresFromMatch(match, player);
    pointsText.setVisibility(GONE);
  }

  protected final void setName(String name) {
    nameText.setText(name);
  }
}
