/*
 * Shows two ScoreRows with a status message and a time label, in one of two modes. With a live
 * MatchHistory, updateScores redraws the names, message and rows from its current state, and
 * updateTime redraws the time from a separate MatchTimer. With a finished MatchSummary, setMatch
 * fills everything once from the summary. Both paths fix the main layout's width to a size
 * computed from dimension resources.
 */
package ric.ov.TennisScoreKeeper.views.score;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchHistory;
import tennis.score.MatchState;
import tennis.score.MatchSummary;
import tennis.score.MatchTimer;

import app.format.ScoreTextFormatter;

public final class Scoreboard extends LinearLayout {

  private final ScoreRow player1Row;
  private final ScoreRow player2Row;
  private final View mainLayout;
  private final TextView messageText, timeText;
  private MatchTimer time;
  private MatchHistory match;

  public Scoreboard(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    i.inflate(R.layout.view_scoreboard, this, true);
    mainLayout = findViewById(R.id.layMain);
    messageText = findViewById(R.id.txtMessage);
    timeText = findViewById(R.id.txtTime);
    player1Row = findViewById(R.id.playerScore1);
    player2Row = findViewById(R.id.playerScore2);
  }

  private int getPreferredWidth() {
    Resources r = getContext().getResources();
    // The width is the name width plus six score cells and six dividers. With a name width of 100,
    // a score size of 30 and a divider of 2 pixels, this gives 100 + 180 + 12 = 292.
    return r.getDimensionPixelSize(R.dimen.name_width) +
        r.getDimensionPixelSize(R.dimen.score_size) * 6 +
        r.getDimensionPixelSize(R.dimen.divider_score) * 6;
  }

  public final MatchHistory getMatch() {
    return match;
  }

  public final MatchTimer getTime() {
    return time;
  }

  public final void updateScores() {
    // With no match yet the text is left as it is, but the width below is still applied.
    if (match != null) {
      MatchState current = match.currentState();
      player1Row.setName(current.player1.getPlayerName());
      player2Row.setName(current.player2.getPlayerName());

      messageText.setText(ScoreTextFormatter.describeGameState(getContext(), current));
      player1Row.bindPlayer(current, MatchState.Player.P1);
      player2Row.bindPlayer(current, MatchState.Player.P2);
    }
    mainLayout.setLayoutParams(new LinearLayout.LayoutParams(getPreferredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public final void updateTime() {
    if (time != null) {
      // A stopped timer draws in the paused color and a running one in the normal text color. With
      // no timer, nothing changes.
      timeText.setText(time.formatElapsed());
      timeText.setTextColor(ContextCompat.getColor(getContext(),
          time.isStopped() ? R.color.time_paused : R.color.text));
    }
  }

  public final void setMatch(MatchHistory currentMatch) {
    match = currentMatch;
    updateScores();
  }

  public final void setTime(MatchTimer timer) {
    time = timer;
    updateTime();
  }

  public final void setMatch(MatchSummary completed) {
    player1Row.setName(completed.getPlayerName(MatchState.Player.P1));
    player2Row.setName(completed.getPlayerName(MatchState.Player.P2));
    messageText.setText(completed.describeResult(getContext()));
    // The summary's duration replaces the timer text, and the color is reset so a paused color
    // left from live mode does not remain.
    timeText.setText(completed.formatDuration());
    timeText.setTextColor(ContextCompat.getColor(getContext(), R.color.text));
    player1Row.bindMatch(completed, MatchState.Player.P1);
    player2Row.bindMatch(completed, MatchState.Player.P2);
    mainLayout.setLayoutParams(new LinearLayout.LayoutParams(getPreferredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
  }
}
