/*
 * Android list adapter that shows each saved match summary as one row and can join all matches
 * into one exported report. getView inflates a row only when no recycled view is supplied, then
 * runs four binders: names, per-set scores, winner and retirement marks, and duration and date.
 * Because rows are reused, each binder sets every visibility it touches on both sides, not only
 * the ones that changed. setMatches swaps the whole list and tells the ListView to redraw.
 */
package ric.ov.TennisScoreKeeper.activities.savedmatches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchState;
import tennis.score.MatchSummary;

final class SavedMatchAdapter extends BaseAdapter {
    /**
     * Holds MatchSummary objects in a raw List, which getItem and exportCsv cast back. It starts
     * empty, so getCount is 0 before setMatches is called.
     */
    private List matches = new ArrayList();

    private void bindPlayerNames(View view, MatchSummary match) {
        TextView txtP1 = view.findViewById(R.id.txtName1);
        TextView txtP2 = view.findViewById(R.id.txtName2);

        txtP1.setText(match.getPlayerName(MatchState.Player.P1));
        txtP2.setText(match.getPlayerName(MatchState.Player.P2));
    }

    /**
     * Up to five set columns exist, starting at table column 3. Example: a three-set match fills
     * and shows columns 3, 4 and 5 and collapses 6 and 7; sets past the fifth are not shown.
     */
    private void bindSetScores(View view, MatchSummary match) {
        TableLayout table = view.findViewById(R.id.table);

        int p1SetIds[] = new int[] { R.id.txtSet11, R.id.txtSet12, R.id.txtSet13, R.id.txtSet14, R.id.txtSet15 };
        int p2SetIds[] = new int[] { R.id.txtSet21, R.id.txtSet22, R.id.txtSet23, R.id.txtSet24, R.id.txtSet25 };

        for (int i = 0; i < p1SetIds.length; i++) {
            if (i < match.getSetCount()) {
                table.setColumnCollapsed(i + 3, false);

                TextView p1SetText = table.findViewById(p1SetIds[i]);
                TextView p2SetText = table.findViewById(p2SetIds[i]);

                p1SetText.setText(match.getScoreSpan(view.getContext(), MatchState.Player.P1, i));
                p2SetText.setText(match.getScoreSpan(view.getContext(), MatchState.Player.P2, i));
            } else {
                //hide this set if it was never used
                table.setColumnCollapsed(i + 3, true);
            }
        }
    }

    /**
     * The player reported by getMatchWinner gets the visible tick; when that is not P1, the second
     * side is treated as the winner. The winner's retired label is always hidden, and the loser's
     * label is shown only when the loser is the retired side.
     */
    private void bindTickMarks(View view, MatchSummary match) {
        View imgTick1 = view.findViewById(R.id.imgTick1);
        View imgTick2 = view.findViewById(R.id.imgTick2);

        View txtRetired1 = view.findViewById(R.id.txtRetire1);
        View txtRetired2 = view.findViewById(R.id.txtRetire2);

        View imgWinner = (match.getMatchWinner() == MatchState.Player.P1) ? imgTick1 : imgTick2;
        View imgLoser = (match.getMatchWinner() == MatchState.Player.P1) ? imgTick2 : imgTick1;
        View txtWinner = (match.getMatchWinner() == MatchState.Player.P1) ? txtRetired1 : txtRetired2;
        View txtLoser = (match.getMatchWinner() == MatchState.Player.P1) ? txtRetired2 : txtRetired1;

        imgWinner.setVisibility(View.VISIBLE);
        imgLoser.setVisibility(View.GONE);
        txtWinner.setVisibility(View.GONE);

        //show the 'retired' marker on the losing side only if the losing side retired
        txtLoser.setVisibility((match.getRetiredSide() == match.getMatchWinner().opponent())
                ? View.VISIBLE
                : View.GONE
        );
    }

    private void bindTimeAndDate(View view, MatchSummary match) {
        TextView txtTime = view.findViewById(R.id.txtTime);
        TextView txtDate = view.findViewById(R.id.txtDate);

        txtTime.setText(match.formatDuration());
        txtDate.setText(match.formatDate(view.getContext()));
    }

    /**
     * Appends each match's buildReport output in list order and adds no separator or header here;
     * an empty list yields an empty string.
     */
    public String exportCsv(Context context) {
        StringBuilder csv = new StringBuilder();
        for (MatchSummary match : (List<MatchSummary>) matches) {
            csv.append(match.buildReport(context));
        }

        return csv.toString();
    }

    @Override
    public MatchSummary getItem(int position) {
        return (MatchSummary) matches.get(position);
    }

    public List getMatches() {
        return matches;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public long getItemId(int position) {
        // The list position serves as the id, so ids shift whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates with attachToRoot false because the ListView attaches the returned row itself.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_saved_match, parent, false);
        }

        MatchSummary match = getItem(position);
        bindPlayerNames(convertView, match);
        bindSetScores(convertView, match);
        bindTickMarks(convertView, match);
        bindTimeAndDate(convertView, match);

        return convertView;
    }

    /**
     * Keeps the given list reference rather than copying it, then notifies the view so the list
     * redraws.
     */
    public void setMatches(List matches) {
        this.matches = matches;
        this.notifyDataSetChanged();
    }
}
