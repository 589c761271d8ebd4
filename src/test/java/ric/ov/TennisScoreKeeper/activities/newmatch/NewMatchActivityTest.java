/*
 * Drives the new-match screen under Robolectric and checks the intent it returns. Each test opens
 * the activity, edits its views directly, then presses the start button, which must set RESULT_OK
 * and finish the screen. The result intent carries the player names and a serialized MatchRules
 * extra. The first test also passes that intent back to the main screen and reopens the form to
 * check that the last choices come back.
 */
package ric.ov.TennisScoreKeeper.activities.newmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ric.ov.TennisScoreKeeper.Screens.app;
import static ric.ov.TennisScoreKeeper.Screens.clickMenu;
import static ric.ov.TennisScoreKeeper.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ric.ov.TennisScoreKeeper.R;
import ric.ov.TennisScoreKeeper.activities.main.MainActivity;
import tennis.score.MatchRules;
import tennis.score.MatchState.Player;

@RunWith(RobolectricTestRunner.class)
public class NewMatchActivityTest {
    /**
     * setup() runs create, start and resume, so the listeners are attached and saved values are
     * loaded before the test touches any view; a null intent opens the form with no extras.
     */
    private NewMatchActivity open(Intent intent) {
        return Robolectric.buildActivity(NewMatchActivity.class, intent).setup().get();
    }

    /**
     * setSelection only queues the selection callback on the main looper; idling the looper
     * switches the layouts before the caller checks visibility.
     */
    private static void choosePreset(NewMatchActivity screen, int position) {
        ((Spinner) screen.findViewById(R.id.spinPresets)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Finds the button by its caption rather than an id; found.get(0) throws if no view carries
     * the start text.
     */
    private static Intent start(NewMatchActivity screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, app().getString(R.string.start_match),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void startReturnsThePresetAndTheMainScreenPlaysIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNewMatchClick(null);
        // The captured request is used twice: its intent opens the form, and the same intent goes
        // to receiveResult so the main screen gets an answer to its own request.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        NewMatchActivity screen = open(request.intent);
        ((EditText) screen.findViewById(R.id.txtP1Name)).setText("Eve;");
        ((EditText) screen.findViewById(R.id.txtP2Name)).setText("");
        screen.findViewById(R.id.btnP2Server).performClick();
        // Preset position 4 shows the read-only summary and hides the custom controls; its rules
        // carry 8 games per set and a single set.
        choosePreset(screen, 4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.conditionsView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layCustom).getVisibility());
        assertEquals(app().getString(R.string.single_set), text(screen.findViewById(R.id.conditionsView), R.id.txtMaxSets));
        Intent result = start(screen);
        MatchRules rules = (MatchRules) result.getSerializableExtra("extraConditions");
        assertEquals(8, rules.gamesPerSet);
        assertEquals(Player.P2, rules.firstServer);

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The trailing semicolon typed into the first name is gone, and the blank second name
        // falls back to the default playerName2 string.
        assertEquals("Eve", text(main.findViewById(R.id.playerScore1), R.id.txtName));
        assertEquals(app().getString(R.string.playerName2), text(main.findViewById(R.id.playerScore2), R.id.txtName));
        assertEquals(app().getString(R.string.single_set), text(main.findViewById(R.id.conditionsView), R.id.txtMaxSets));

        // A new instance with no intent shows the previous name, preset and server.
        NewMatchActivity again = open(null);
        assertEquals("Eve", ((EditText) again.findViewById(R.id.txtP1Name)).getText().toString());
        assertEquals(4, ((Spinner) again.findViewById(R.id.spinPresets)).getSelectedItemPosition());
        assertTrue(again.findViewById(R.id.btnP2Server).isSelected());
    }

    @Test
    public void customFormatAndSwappedPlayersAreReturned() {
        NewMatchActivity screen = open(null);
        Spinner presets = screen.findViewById(R.id.spinPresets);
        // The last spinner entry is the custom format, which replaces the summary with the
        // editable layout.
        choosePreset(screen, presets.getCount() - 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layCustom).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.conditionsView).getVisibility());
        ((EditText) screen.findViewById(R.id.txtP1Name)).setText("Ann");
        ((EditText) screen.findViewById(R.id.txtP2Name)).setText("Bo");
        // Each stepper is a nested view with its own up and down buttons: one step down on sets,
        // one step up on games.
        screen.findViewById(R.id.numSets).findViewById(R.id.btnDown).performClick();
        screen.findViewById(R.id.numGames).findViewById(R.id.btnUp).performClick();
        // The alternative tiebreak label is built from the games setting and reads 6-6 after the
        // games step.
        assertEquals(app().getString(R.string.played_at_x_x, 6, 6),
                ((RadioButton) screen.findViewById(R.id.radTiebreakRuleAlt)).getText().toString());
        RadioButton replace = screen.findViewById(R.id.radReplaceWithTiebreak);
        assertEquals(View.GONE, screen.findViewById(R.id.layReplaceTiebreakPts).getVisibility());
        replace.setChecked(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layReplaceTiebreakPts).getVisibility());
        assertTrue(replace.getText().toString().endsWith(":"));
        ((RadioButton) screen.findViewById(R.id.radTiebreakRuleAlt)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chkNoAdvantage)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chkSuddenDeath)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chkAdvancedStatsTracking)).setChecked(true);
        // The serve choice follows the player through the swap, so P1's button is deselected and
        // the first name returned is the one typed second.
        screen.findViewById(R.id.btnP1Server).performClick();
        clickMenu(screen, R.id.menuSwapPlayers);
        assertFalse(screen.findViewById(R.id.btnP1Server).isSelected());

        Intent result = start(screen);
        assertEquals("Bo", result.getStringExtra("extraP1Name"));
        MatchRules rules = (MatchRules) result.getSerializableExtra("extraConditions");
        // The exact serialized string pins every custom choice made above.
        assertEquals("3,7,7,1,1,10,1,1,1", rules.serialize());
    }
}
