/*
 * Holds the score screen's pause, undo, redo and save buttons. Callers attach click and long-click
 * listeners to each button. updateButtons and setTimerState refresh the buttons' visibility,
 * enabled state and icon from a MatchHistory and the timer's stopped flag.
 */
package ric.ov.TennisScoreKeeper.views.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchHistory;

/**
 * Action bar buttons of the score screen.
 */
public final class ScoreActionBar extends LinearLayout {

  private ImageView pauseButton;
  private View undoButton;
  private View redoButton;
  private View saveButton;

  public ScoreActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    i.inflate(R.layout.view_score_actionbar, this, true);
    // The button lookups only succeed after the layout has been inflated into this view.
    findViews();
  }

  private void findViews() {
    pauseButton = findViewById(R.id.btnPause);
    undoButton = findViewById(R.id.btnUndo);
    redoButton = findViewById(R.id.btnRedo);
    saveButton = findViewById(R.id.btnSave);
  }

  public final void setPauseListeners(View.OnClickListener clickListener,
                                      View.OnLongClickListener longClickListener) {
    pauseButton.setOnClickListener(clickListener);
    pauseButton.setOnLongClickListener(longClickListener);
  }

  public final void setRedoListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
    redoButton.setOnClickListener(clickListener);
    redoButton.setOnLongClickListener(longClickListener);
  }

  public final void setSaveListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
    saveButton.setOnClickListener(clickListener);
    saveButton.setOnLongClickListener(longClickListener);
  }

  public final void setUndoListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
    undoButton.setOnClickListener(clickListener);
    undoButton.setOnLongClickListener(longClickListener);
  }

  public final void updateButtons(MatchHistory match) {
    // Pause and save swap when the match ends: pause shows while play goes on, and save shows only
    // once the match is over. INVISIBLE keeps each button's slot, so the bar does not reflow. Undo
    // and redo follow the history's own checks.
    boolean matchOver = match.currentState().isMatchOver();
    pauseButton.setVisibility(matchOver ? INVISIBLE : VISIBLE);
    undoButton.setEnabled(match.canUndo());
    redoButton.setEnabled(match.canRedo());
    saveButton.setVisibility(matchOver ? VISIBLE : INVISIBLE);
  }

  public final void setTimerState(boolean stopped) {
    // A stopped timer shows the play icon, and a running one shows the pause icon.
    pauseButton.setImageResource(stopped ? R.drawable.ic_play : R.drawable.ic_pause);
  }
}
