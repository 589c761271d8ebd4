package app.format;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

import androidx.core.content.ContextCompat;

import tennis.score.MatchState;
import tennis.score.MatchState.Player;
import tennis.score.PlayerScore;

import ric.ov.TennisScoreKeeper.R;

public abstract class ScoreTextFormatter {

    /**
     * deuceCount is player1's points minus 2. At 3 points this gives plain "Deuce"; at 5 it gives
     * "Deuce (3)".
     */
    private static String formatDeuce(Context context, MatchState match) {
        int deuceCount = match.player1.getPointsInGame() - 2;
        if (deuceCount == 1) {
            return context.getString(R.string.deuce);
        }
        return String.format("%s (%d)", context.getString(R.string.deuce), deuceCount);
    }

    /**
     * count is the point gap, plus one when settings noAdvantage is set outside a tiebreak or
     * suddenDeathTiebreak inside one. Outside a tiebreak with noAdvantage unset, 40-0 gives "3
     * Match points", and a gap of one gives the bare label.
     */
    private static String formatPointLabel(MatchState match, String label) {
        int count = Math.abs(
                match.player1.getPointsInGame() - match.player2.getPointsInGame());
        boolean tiebreak = match.isTiebreak();

        if ((!tiebreak && match.getSettings().noAdvantage)
                || (tiebreak && match.getSettings().suddenDeathTiebreak)) {
            count += 1;
        }
        if (count > 1) {
            return String.format("%s %ss", count, label);
        }
        return label;
    }

    /**
     * Describes the current situation, such as deuce or a match, set or break point.
     */
    public static String describeGameState(Context context, MatchState match) {

        // Order matters: a finished game wins over deuce, and deuce wins over point labels. Match
        // point outranks set point, which outranks break point. The result is an empty string when
        // none applies.
        if (match.isMatchOver()) {
            return formatResult(context, match);
        }

        if (match.isAtDeuce()) {
            return formatDeuce(context, match);
        }

        if (match.player1.isMatchPoint() || match.player2.isMatchPoint()) {
            return formatPointLabel(match, context.getString(R.string.match_point));

        } else if (match.player1.isSetPoint() || match.player2.isSetPoint()) {
            return formatPointLabel(match, context.getString(R.string.set_point));

        } else if (match.player1.isBreakPoint() || match.player2.isBreakPoint()) {
            return formatPointLabel(match, context.getString(R.string.break_point));

        } else if (match.isTiebreak()) {
            return context.getString(R.string.tiebreak);

        } else {
            return "";
        }
    }

    /**
     * A tiebreak shows raw counts. Otherwise 0/1/2 points read 0/15/30. From 3 points on: 40 while
     * the opponent has fewer than 3, AD when leading, empty when trailing, and 40 when level. So
     * 4-3 shows "AD" against "".
     */
    public static String formatGamePoints(MatchState match, Player player) {

        int playerPoints = match.getPlayerScore(player).getPointsInGame();
        int opponentPoints = match.getPlayerScore(player.opponent()).getPointsInGame();

        if (match.isTiebreak()) {
            return String.valueOf(playerPoints);
        }

        switch (playerPoints) {
            case 0:
                return "0";
            case 1:
                return "15";
            case 2:
                return "30";
            default:
                break;
        }

        if (opponentPoints < 3) {
            return "40";
        }
        if (playerPoints > opponentPoints) {
            return "AD";
        }
        if (playerPoints < opponentPoints) {
            return "";
        }
        return "40";
    }

    /**
     * The set's game count is bold for that set's winner. When isTiebreakSet(set) holds and a
     * winner exists, the player's tiebreak points are appended as a smaller superscript. The
     * loser's whole string, including that superscript, is greyed, because the colour span is
     * applied after concatenation.
     */
    public static Spanned formatSetScore(Context context, MatchState match,
            Player player, int set) {

        PlayerScore score = match.getPlayerScore(player);
        int playerGames = score.setGames.get(set);
        int playerTiebreak = score.setTiebreaks.get(set);
        SpannableString playerStr = new SpannableString(String.valueOf(playerGames));

        if (match.getSetWinner(set) == player) {
            playerStr.setSpan(new StyleSpan(Typeface.BOLD), 0, playerStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (match.isTiebreakSet(set) && match.getSetWinner(set) != Player.None) {
            SpannableString tiebreakStr = new SpannableString(String.valueOf(playerTiebreak));
            tiebreakStr.setSpan(new RelativeSizeSpan(0.85f), 0, tiebreakStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tiebreakStr.setSpan(new SuperscriptSpan(), 0, tiebreakStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            playerStr = new SpannableString(
                    TextUtils.concat(playerStr, tiebreakStr));
        }
        if (match.getSetWinner(set) == player.opponent()) {
            int color = ContextCompat.getColor(context, R.color.text_empty);
            playerStr.setSpan(new ForegroundColorSpan(color), 0, playerStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return playerStr;
    }

    /**
     * When loser.isRetired() is true, only the loser's name fills x_ret. Otherwise both names fill
     * x_def_x.
     */
    private static String formatResult(Context context, MatchState match) {
        Player matchWinner = match.getMatchWinner();
        PlayerScore winner = match.getPlayerScore(matchWinner);
        PlayerScore loser = match.getPlayerScore(matchWinner.opponent());

        if (loser.isRetired()) {
            return context.getString(R.string.x_ret, loser.getPlayerName());
        }
        return context.getString(R.string.x_def_x, winner.getPlayerName(), loser.getPlayerName());
    }
}
