/*
 * Runs a tennis score-keeping screen. Taps on the score page arrive through the listener
 * interfaces this activity implements: points, timer, save, undo and redo, plus the context menu
 * on player names. Each one changes the MatchHistory or MatchTimer and then calls updateUi to
 * redraw both pages. Set choices on the statistics page only change the subtitle. On a fresh start
 * the match and timer come from MatchStorage; after a configuration change they come from the
 * retained object array. Both must be in place before the pages receive them at the end of
 * onCreate. New matches (request 0) and settings changes (request 1) return through
 * onActivityResult.
 */
package ric.ov.TennisScoreKeeper.activities.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.activities.SettingsActivity;
import ric.ov.TennisScoreKeeper.activities.newmatch.NewMatchActivity;
import ric.ov.TennisScoreKeeper.activities.savedmatches.SavedMatchesActivity;
import ric.ov.TennisScoreKeeper.views.score.CommandPanel;
import ric.ov.TennisScoreKeeper.views.statistics.SetSelector;

import com.google.android.gms.ads.AdRequest;

import base.BaseActivity;

import app.dialog.AboutDialog;
import app.dialog.EditNameDialog;

import tennis.score.MatchHistory;
import tennis.score.MatchRules;
import tennis.score.MatchState;
import tennis.score.MatchTimer;
import tennis.score.PlayerStats;

import app.storage.MatchStorage;

import app.format.AdUtils;
import app.format.ScreenOrientation;
import app.format.SignatureChecker;

/**
 * Main screen with two pages, the score and the statistics, in a ViewPager. It owns the current
 * MatchHistory and MatchTimer, sends page callbacks to them, and saves the match at each
 * changeover and whenever the activity pauses.
 */
public final class MainActivity extends BaseActivity
        implements MatchHistory.MatchListener, SetSelector.OnSetSelectListener, SetSelector.OnSetLongClickListener,
                   CommandPanel.CommandClickListener, ScorePageView.ScoreActionListener
{
  private MainPagerAdapter pagerAdapter;
  private ViewPager viewPager;
  private MatchHistory match;
  private MatchTimer timer;
  /**
   * Player whose name dialog is open, or None. It is retained across configuration changes so the
   * dialog can be reopened.
   */
  private MatchState.Player selectedPlayer = MatchState.Player.None;
  /**
   * One Toast, created in onCreate and reused, so a new message replaces the text already showing
   * instead of queueing behind it.
   */
  private Toast toast;
  /**
   * View that opened the latest context menu. onContextItemSelected reads it to decide which
   * player the chosen item applies to.
   */
  private View contextView;
  /**
   * Stays null when the signature check passes and no banner is loaded. It is retained so a
   * rotated activity reloads the banner from the same request.
   */
  private AdRequest adRequest;
  
  /**
   * The timer follows the match. Once the match is over, a running timer is paused. While play
   * continues, a stopped timer is restarted, so a point, undo or redo also resumes a timer the
   * user paused. Undoing the final point therefore restarts it.
   */
  private void updateUi()
  {
    MatchState state = match.currentState();
    
    if (state.isMatchOver()) {
      if (!timer.isStopped())
        pauseTimer();
    }
    else if (timer.isStopped())
      resumeTimer();
    
    pagerAdapter.getScorePage().refreshScore();
    pagerAdapter.getStatisticsPage().refresh();
  }
  
  /**
   * The same pair of stored settings is applied again in onActivityResult when returning from
   * settings.
   */
  private void applyScreenSettings()
  {
    setKeepScreenOn(MatchStorage.isScreenOn(this));
    setRequestedOrientation(MatchStorage.getOrientationLock(this));
  }
  
  /**
   * Listeners are wired here, before onCreate supplies a match, so the pages must not fire
   * callbacks that need the match until then.
   */
  private void setupViewPager()
  {
    viewPager = findViewById(R.id.viewPager);
    
    pagerAdapter = new MainPagerAdapter(this);
    viewPager.setAdapter(pagerAdapter);
    // With only two pages, this limit keeps both instantiated, so the adapter's single view
    // instances are never removed while swiping.
    viewPager.setOffscreenPageLimit(2);
    
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
        // Both the subtitle and the menu icon depend on which page is showing, so both are
        // refreshed on every page change.
        updateActionBarTitle();
        invalidateOptionsMenu();
      }
    });
    
    pagerAdapter.getScorePage().registerContextMenus(this);
    pagerAdapter.getScorePage().setOnCommandClickListener(this);
    pagerAdapter.getScorePage().setOnActionListener(this);
    pagerAdapter.getStatisticsPage().setOnSetSelectListener(this);
    pagerAdapter.getStatisticsPage().setOnSetLongClickListener(this);
    updateActionBarTitle();
  }
  
  /**
   * The banner is requested only when the signature check fails. The match and timer are then read
   * from storage.
   */
  private void loadSavedMatch()
  {
    // Load banner ad.
    if (!SignatureChecker.hasValidSignature(this))
      adRequest = AdUtils.loadDefaultBanner(this, findViewById(R.id.ad));
    
    // Load saved match.
    match = MatchStorage.loadCurrentMatch(this);
    // The listener must be attached, or changeovers would neither show their message nor be
    // saved.
    match.setListener(this);
    timer = MatchStorage.loadTimer(this);
  }
  
  private void showToast(String message)
  {
    toast.setText(message);
    toast.show();
  }
  
  /**
   * Reuses the existing timer object after resetting it. The match is saved at once, so storage
   * holds the new match even if the activity is killed before onPause.
   */
  private void startNewMatch(String p1Name, String p2Name, MatchRules conditions)
  {
    match = new MatchHistory(p1Name, p2Name, conditions);
    match.setListener(this);
    timer.reset();
    
    // updateMatch also gives the timer a fresh tick listener that redraws the score page.
    pagerAdapter.getScorePage().updateMatch(match, timer);
    pagerAdapter.getStatisticsPage().setMatch(match);
    MatchStorage.saveCurrentMatch(this, match, timer);
  }
  
  /**
   * refreshTimer redraws both the time and the pause/resume button state.
   */
  private void pauseTimer()
  {
    timer.pause();
    pagerAdapter.getScorePage().refreshTimer();
  }
  
  /**
   * The array layout must match onRetainCustomNonConfigurationInstance. Slot 0 holds the banner
   * request (null when no ad), 1 the match, 2 the timer, and 3 the player whose name dialog was
   * open, or Player.None.
   */
  private void restoreState(Object[] savedState)
  {
    // Restore ads.
    if (savedState[0] != null)
      adRequest = AdUtils.loadBanner(this, findViewById(R.id.ad),
                                    (AdRequest)savedState[0]);
    
    // Restore match history.
    match = (MatchHistory)savedState[1];
    // The retained match still points at the previous activity instance as its listener, so it is
    // pointed back at this one.
    match.setListener(this);
    
    // Restore timer.
    timer = (MatchTimer)savedState[2];
    
    // Restore player name dialog.
    Object p = savedState[3];
    if (p != MatchState.Player.None)
      showPlayerNameDialog((MatchState.Player)p);
  }
  
  private void resumeTimer()
  {
    timer.start();
    pagerAdapter.getScorePage().refreshTimer();
  }
  
  /**
   * Sets the flag on the content view, so the screen stays on only while that view is visible.
   */
  private void setKeepScreenOn(boolean keepOn)
  {
    getWindow().getDecorView().findViewById(android.R.id.content).setKeepScreenOn(keepOn);
  }
  
  /**
   * Any player other than P1 edits player 2's name. selectedPlayer is set first so a rotation
   * while the dialog is open can reopen it.
   */
  private void showPlayerNameDialog(final MatchState.Player p)
  {
    selectedPlayer = p;
    
    // Construct dialog box.
    final EditNameDialog dialog;
    if (p == MatchState.Player.P1)
      dialog = new EditNameDialog(this, match.currentState().player1.getPlayerName(),
                                  getString(R.string.playerNameHint1));
    else
      dialog = new EditNameDialog(this, match.currentState().player2.getPlayerName(),
                                  getString(R.string.playerNameHint2));
    
    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                     getString(R.string.ok),
                     new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialogInterface, int which)
      {
        // Only the name changes, so both pages are refreshed directly instead of through updateUi,
        // which leaves the timer alone.
        match.setPlayerName(p, dialog.getEnteredName());
        pagerAdapter.getScorePage().refreshScore();
        pagerAdapter.getStatisticsPage().refresh();
      }
    });
    
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                     getString(R.string.cancel), null);
    
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialog)
      {
        // Runs on every dismissal, after OK or Cancel alike, so selectedPlayer returns to None.
        selectedPlayer = MatchState.Player.None;
      }
    });
    
    dialog.show();
  }
  
  private void toggleTimer()
  {
    if (timer.isStopped())
      resumeTimer();
    else
      pauseTimer();
  }
  
  /**
   * Stores the statistics page's subtitle in the adapter so getPageTitle(1) returns it. Example:
   * selecting set 2 gives the set subtitle formatted with 2, and set 0 gives the match subtitle.
   */
  private void refreshSubtitle()
  {
    pagerAdapter.setCustomSubtitle(pagerAdapter.getStatisticsPage().getSubtitle());
    updateActionBarTitle();
  }
  
  private void updateActionBarTitle()
  {
    // The action bar can be absent, so the subtitle is set only when it exists.
    if (getSupportActionBar() != null)
      getSupportActionBar().setSubtitle(pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
  }
  
  @Override
  public void onChangeover()
  {
    // Show notification message.
    showToast(getString(R.string.changeover));
    
    // Save match history.
    MatchStorage.saveCurrentMatch(this, match, timer);
  }
  
  /**
   * As with undo, save and timer, a long press only shows a toast naming the action, and a short
   * tap performs it.
   */
  @Override
  public void onRedo(final boolean longClick)
  {
    if (longClick)
      showToast(getString(R.string.redo));
    else
    {
      match.redo();
      updateUi();
    }
  }
  
  /**
   * Example: set 3 shows the set_statistics string formatted with 3.
   */
  @Override
  public void onSetLongClick(int set)
  {
    // Set 0 stands for the whole match.
    String message = (set == 0)
                      ? getString(R.string.match_statistics)
                      : getString(R.string.set_statistics, set);
    
    showToast(message);
  }
  
  @Override
  public void onCommandClick()
  {
    updateUi();
  }
  
  /**
   * StatisticsPageView has already switched its table to the chosen set, so only the subtitle is
   * updated here.
   */
  @Override
  public void onSetSelected(int set)
  {
    refreshSubtitle();
  }
  
  @Override
  public void onUndo(final boolean longClick)
  {
    if (longClick)
      showToast(getString(R.string.undo));
    else
    {
      match.undo();
      updateUi();
    }
  }
  
  // Button click event handlers.
  
  public void onAboutClick(View view)
  {
    // The last argument uses the same signature test that decides whether the banner loads.
    AboutDialog.showAboutDialog(this, R.mipmap.icon, getString(R.string.app_name),
                                getString(R.string.about_msg), 2013,
                                !SignatureChecker.hasValidSignature(this));
    afterTransition();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    // Request 1 is settings and is handled whatever the result code. It re-applies the screen
    // options and the change-ends setting. Request 0 starts a new match only on RESULT_OK, so
    // cancelling keeps the current match.
    if (requestCode == 1) {
      setKeepScreenOn(MatchStorage.isScreenOn(this));
      setRequestedOrientation(MatchStorage.getOrientationLock(this));
      
      // Update UI elements that should reflect the swap ends option.
      pagerAdapter.getScorePage().setChangeEndsEnabled(MatchStorage.isSwapButtonsChangeover(this));
    }
    else if (requestCode == 0 && resultCode == RESULT_OK) {
      // These extra keys must match the ones the new-match screen puts in its result intent.
      String p1Name = data.getStringExtra("extraP1Name");
      String p2Name = data.getStringExtra("extraP2Name");
      MatchRules conditions = (MatchRules)data.getSerializableExtra("extraConditions");
      
      startNewMatch(p1Name, p2Name, conditions);
    }
    
    // Allow activity to rotate, unless the activity locks orientation.
    if (!MatchStorage.hasOrientationLock(this))
      ScreenOrientation.unlockOrientation(this);
  }
  
  @Override
  public void onBackPressed()
  {
    // super finishes the activity, but onPause runs afterwards, so the timer is already paused
    // when the match is saved.
    super.onBackPressed();
    
    // Pause the timer.
    timer.pause();
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // The group id R.layout.page_score marks items added in onCreateContextMenu. The player is
    // taken from the long-pressed view's grandparent id: playerScore1 gives P1, and anything else
    // gives P2.
    if (item.getGroupId() == R.layout.page_score) {
      MatchState.Player p = (((View)contextView.getParent().getParent()).getId() == R.id.playerScore1)
                              ? MatchState.Player.P1
                              : MatchState.Player.P2;
      
      switch (item.getItemId()) {
      case 0:
        showPlayerNameDialog(p);
        return true;
          
      case 1:
        // Retire marks the player whose name was long-pressed as retired, so the opponent wins.
        match.retire(p);
        updateUi();
        return true;
      }
    }
    
    return super.onContextItemSelected(item);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The toast is created before anything can show it. migrateData runs before any storage read.
    // The pager is built before restoreState, which may open the name dialog and touch the pages.
    createWithLayout(savedInstanceState, R.layout.activity_main);
    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    
    MatchStorage.migrateData(this);
    setupViewPager();
    applyScreenSettings();
    
    // A non-null retained instance means a configuration change, so the in-memory match and timer
    // are reused instead of reloading from storage.
    if (getLastCustomNonConfigurationInstance() != null)
      restoreState((Object[])getLastCustomNonConfigurationInstance());
    else
      loadSavedMatch();
    
    pagerAdapter.getScorePage().updateMatch(match, timer);
    pagerAdapter.getScorePage().setChangeEndsEnabled(MatchStorage.isSwapButtonsChangeover(this));
    pagerAdapter.getStatisticsPage().setMatch(match);
  }
  
  /**
   * v is one of the name areas registered by ScorePageView, so it contains txtName. Retire is
   * offered only while the match is still in progress.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    
    // Record the context menu's associated View.
    contextView = v;
    TextView nameView = v.findViewById(R.id.txtName);
    
    menu.setHeaderTitle(getString(R.string.options_for, nameView.getText()));
    menu.add(R.layout.page_score, 0, 0, getString(R.string.edit_name));
    
    if (!match.currentState().isMatchOver())
      menu.add(R.layout.page_score, 1, 1, getString(R.string.retire));
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.main, menu);
    
    return super.onCreateOptionsMenu(menu);
  }
  
  /**
   * Orientation is locked here unless the user already chose a fixed one, and unlocked in
   * onActivityResult.
   */
  public void onNewMatchClick(View view)
  {
    // Lock orientation during transition animation.
    if (!MatchStorage.hasOrientationLock(this))
      ScreenOrientation.lockOrientation(this);
    
    Intent intent = new Intent(this, NewMatchActivity.class);
    startActivityForResult(intent, 0);
    overridePendingTransition(R.anim.enter, R.anim.hold);
    afterTransition();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
    case R.id.menuPage:
      // Switches between page 0 and page 1.
      viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? 1 : 0);
      return true;
    }
    
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    
    // Save the match history.
    MatchStorage.saveCurrentMatch(this, match, timer);
    // Cancelling the toast keeps a message from staying on screen over other activities.
    toast.cancel();
  }
  
  /**
   * The icon and title point to the other page. invalidateOptionsMenu on each page change makes
   * this run again.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    MenuItem switchItem = menu.findItem(R.id.menuPage);
    
    switchItem.setIcon(viewPager.getCurrentItem() == 0 ? R.drawable.ic_chevron_right
                                                       : R.drawable.ic_chevron_left);
    switchItem.setTitle(viewPager.getCurrentItem() == 0 ? R.string.match_statistics_subtitle
                                                        : R.string.current_match_subtitle);
    return super.onPrepareOptionsMenu(menu);
  }
  
  public void onSavedMatchesClick(View view)
  {
    Intent intent = new Intent(this, SavedMatchesActivity.class);
    startActivity(intent);
    overridePendingTransition(R.anim.enter, R.anim.hold);
    afterTransition();
  }
  
  public void onSettingsClick(View view)
  {
    Intent intent = new Intent(this, SettingsActivity.class);
    startActivityForResult(intent, 1);
    overridePendingTransition(R.anim.enter, R.anim.hold);
    afterTransition();
  }
  
  @Override
  public void onSave(final boolean longClick)
  {
    if (longClick)
      showToast(getString(R.string.save_match));
    else if (MatchStorage.saveMatch(this, match, timer)) {
      MatchState state = match.currentState();
      String message = getString(R.string.match_saved,
                                  state.player1.getPlayerName(), state.player2.getPlayerName());
      
      showToast(message);
    }
    else
      showToast(getString(R.string.match_saved_fail));
  }
  
  @Override
  public void onTimer(final boolean longClick)
  {
    if (longClick)
      showToast(getString(timer.isStopped() ? R.string.resume_timer : R.string.pause_timer));
    else
      toggleTimer();
  }
  
  @Override
  public void onPoint(MatchState.Player p)
  {
    // Taps on a name are ignored once the match is over.
    if (!match.currentState().isMatchOver()) {
      match.addPoint(p, PlayerStats.StatType.WinPoint);
      updateUi();
    }
  }
  
  @Override
  public Object onRetainCustomNonConfigurationInstance()
  {
    // The slot order must match restoreState: ad request, match, timer, selected player.
    return (new Object[]{adRequest, match, timer, selectedPlayer});
  }
}
