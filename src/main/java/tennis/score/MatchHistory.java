/*
 * Keeps a bounded list of MatchState snapshots and a cursor into it, so each change is made on a
 * fresh clone while undo and redo only move the cursor. Every mutator clones currentState(),
 * pushes the clone with pushState, then applies the change to the new current state. All snapshots
 * share this history's MatchRules through their owner reference. serialize and the String
 * constructor round-trip the rules, the cursor and every snapshot as ';'-separated fields.
 */
package tennis.score;

import java.util.ArrayList;
import java.util.List;

/** Stores the sequence of match snapshots used for undo and redo. */
public final class MatchHistory {

	public final MatchRules settings;
	private List<MatchState> states = new ArrayList();
	private int index;
	private MatchListener listener;

	public MatchHistory(String p1, String p2, MatchRules cfg) {
		settings = cfg;
		states.add(new MatchState(this, p1, p2));
		index = 0;
	}

	private void pushState(MatchState newState) {
		// Keeps the states up to and including the cursor, dropping any redo branch; with 5 states
		// and index 2, states 3 and 4 go before the push.
		states = new ArrayList(states.subList(0, index + 1));
		states.add(newState);
		// Caps the history at 9 snapshots by removing the oldest, so undo can step back at most 8
		// times.
		if (states.size() > 9) {
			states.remove(0);
		}

		index = states.size() - 1;
	}

	public final boolean canRedo() {
		return index < states.size() - 1;
	}

	public final boolean canUndo() {
		return index > 0;
	}

	public final void setPlayerName(MatchState.Player player, String name) {
		pushState(currentState().clone());
		if (player == MatchState.Player.P1) {
			currentState().player1.setPlayerName(name);
		} else {
			currentState().player2.setPlayerName(name);
		}

	}

	public final void addPoint(MatchState.Player scorer, PlayerStats.StatType stat) {
		// Read before the snapshot so the listener fires only when this point changed ends, and
		// never once the match is over.
		MatchState.Player previousLeftPlayer = currentState().getLeftPlayer();
		pushState(currentState().clone());
		currentState().recordPoint(scorer, stat);
		if (listener != null && !currentState().isMatchOver()) {
			MatchState.Player newLeftPlayer = currentState().getLeftPlayer();
			if (previousLeftPlayer != newLeftPlayer) {
				listener.onChangeover();
			}
		}

	}

	public final void redo() {
		index = Math.min(index + 1, states.size() - 1);
	}

	public final void retire(MatchState.Player player) {
		pushState(currentState().clone());
		currentState().retire(player);
	}

	public final String serialize() {
		StringBuilder out = new StringBuilder();
		out.append(6);
		out.append(";");
		out.append(settings.serialize());
		out.append(";");
		out.append(index);

		for (MatchState state : states) {
			out.append(";");
			out.append(state.serialize());
		}

		return out.toString();
	}

	public final void setListener(MatchListener nextListener) {
		listener = nextListener;
	}

	public final MatchState currentState() {
		return states.get(index);
	}

	public final void undo() {
		index = Math.max(index - 1, 0);
	}

	public MatchHistory(String data) {
		states = new ArrayList();
		// Reads the fields in serialize's order; parts[0] is skipped.
		String[] parts = data.split(";");
		settings = new MatchRules(parts[1]);
		index = Integer.parseInt(parts[2]);

		for (int i = 3; i < parts.length; ++i) {
			states.add(new MatchState(parts[i], this));
		}
	}

	public interface MatchListener {
		void onChangeover();
	}
}
