/*
 * Keeps tennis match data in two stores. The current match, its timer and the setup fields are
 * settings preference values, and finished matches are rows in the saved_matches table.
 * migrateData rewrites preference strings left in older formats, moves the old saved-match string
 * into the database and then records the running version. Every database call goes through one
 * helper, created on first use. Display options such as orientation lock, screen-on and export
 * email come from the default preferences instead.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ric.ov.TennisScoreKeeper.R;

import tennis.score.MatchHistory;
import tennis.score.MatchRules;
import tennis.score.MatchState;
import tennis.score.MatchSummary;
import tennis.score.MatchTimer;

import app.format.Prefs;
import app.format.VersionTracker;

public abstract class MatchStorage {
	/**
	 * Set by the first getDatabase call and reused afterwards; that method's class lock guards its
	 * creation.
	 */
	private static MatchDatabaseHelper dbHelper;

	/**
	 * Each step runs when the last-run version is below its threshold, in ascending order, so an
	 * old install passes through every conversion. For example, last-run version 12 clears
	 * preferences, then converts v3 to v4, v4 to v5, and v5 to v6 plus the database move. From
	 * version 22 on, nothing is converted.
	 */
	public static void migrateData(Context context) {
		int lastRunVersion = VersionTracker.getLastRunVersion(context);
		if (lastRunVersion < 22) {
			if (lastRunVersion < 13) {
				Prefs.clearPreferences(context);
			}
			if (lastRunVersion < 14) {
				convertCurrentMatchV3ToV4(context);
				convertSavedMatchesV3ToV4(context);
			}
			if (lastRunVersion < 16) {
				convertStoredMatchesV4ToV5(context);
			}
			if (lastRunVersion < 22) {
				convertCurrentMatchV5ToV6(context);
				convertSavedMatchesToDatabase(context);
				clearSetup(context);
			}
		}
		// Recorded in every case, so later launches skip the steps already done.
		VersionTracker.saveCurrentVersion(context);
	}
	/**
	 * id is the primary key, so at most one row goes; an unknown id deletes nothing.
	 */
	public static void deleteMatch(Context context, long matchId) {
		String whereClause = "id=" + matchId;
		getDatabase(context).delete("saved_matches", whereClause, null);
	}

	public static void clearSavedMatches(Context context) {
		// A null where clause deletes every row.
		getDatabase(context).delete("saved_matches", null, null);
	}

	/**
	 * With these gone, loadCurrentMatch builds a fresh match from the setup values and the timer
	 * reads as zero.
	 */
	public static void clearCurrentMatch(Context context) {
		Prefs.removePreference(context, "Save Match");
		Prefs.removePreference(context, "timer");
	}

	/**
	 * After removal, the name getters fall back to string resources and loadConditions falls back
	 * to its built-in rules.
	 */
	public static void clearSetup(Context context) {
		Prefs.removePreference(context, "nmP1Name");
		Prefs.removePreference(context, "nmP2Name");
		Prefs.removePreference(context, "nmConditions");
		Prefs.removePreference(context, "nmPresetIndex");
	}

	/**
	 * Both strings start with a format number before the first semicolon, and split plus parseInt
	 * reads that number; a value with no leading integer makes parseInt throw. Version 4 is
	 * rewritten in place; any other version calls clearCurrentMatch or clearSavedMatches, chosen
	 * by key.
	 */
	private static void convertStoredMatchesV4ToV5(Context context) {
		String[] keys = { "Save Match", "savedMatches" };
		for (String key : keys) {
			String match = Prefs.getSettingsPreferences(context).getString(key, null);
			if (match == null) {
				System.out.println("No " + key + " to convert");
			} else {
				String[] split = match.split(";");
				if (Integer.parseInt(split[0]) != 4) {
					if (key.equals("Save Match")) {
						clearCurrentMatch(context);
					} else {
						clearSavedMatches(context);
					}
					System.out.println(key + " is too old to convert");
				} else {
					System.out.println("Converting " + key + " from v4 to v5");
					// The lazy digits anchored at the start and followed by a semicolon are
					// exactly the format number.
					match = match.replaceFirst("\\A\\d+?(?=;)", "5"); //increment match data version number
					// After each slash or comma, eleven dot-terminated numbers get "0." appended,
					// so "1.2.3.4.5.6.7.8.9.10.11." gains a twelfth value; the backslash makes the
					// zero literal.
					match = match.replaceAll("(?<=/|,)(\\d+\\.){11}", "$0\\0."); //insert an extra statistics field
					Prefs.putString(context, key, match);
					System.out.println("Converted: " + match);
				}
			}
		}
	}

	/**
	 * Only version 5 is converted. The format number becomes 6 and the second semicolon field has
	 * its seven-number groups widened; all other fields are copied unchanged.
	 */
	private static void convertCurrentMatchV5ToV6(Context context) {
		String match = Prefs.getSettingsPreferences(context).getString("Save Match", null);
		if (match == null) {
			System.out.println("No current match to convert");
		} else {
			String[] split = match.split(";");
			if (Integer.parseInt(split[0]) != 5) {
				clearCurrentMatch(context);
				System.out.println("Current match is too old to convert");
			} else {
				System.out.println("Converting current match from v5 to v6");
				// The replacement reads as group 1, then "0,0,", then group 2, because no group 10
				// exists. For example, "5,6,7,1,0,0,1" becomes "5,6,7,0,0,1,0,0,1".
				String current = split[1].replaceAll("(\\d+,\\d+,\\d+,)(\\d+,\\d+,\\d+,\\d+)", "$10,0,$2");
				String converted = "";
				// Rejoins the fields with semicolons; split has already dropped any trailing empty
				// fields, so they are not restored.
				for (int index = 0; index < split.length; index++) {
					if (index > 0) converted += ";";
					if (index == 0) converted += "6";
					else if (index == 1) converted += current;
					else converted += split[index];
				}
				Prefs.putString(context, "Save Match", converted);
				System.out.println("Converted: " + converted);
			}
		}
	}
	
	/**
	 * Tracing "3;a|b;c|d;t" gives "4;a;t;b;d". The head of field one before the first bar comes
	 * next, then the last field, then each middle field with its text through the first bar
	 * removed.
	 */
	private static void convertCurrentMatchV3ToV4(Context context) {
		String match = Prefs.getSettingsPreferences(context).getString("Save Match", null);
		if (match == null) {
			System.out.println("No current match to convert");
		} else {
			String[] split = match.split(";");
			if (Integer.parseInt(split[0]) != 3) {
				clearCurrentMatch(context);
				System.out.println("Current match is too old to convert");
			} else {
				System.out.println("Converting current match from v3 to v4");
				StringBuilder converted = new StringBuilder();
				converted.append(4);
				converted.append(";");
				converted.append(split[1].split("\\|")[0]);
				converted.append(";");
				converted.append(split[split.length-1]);
				// Covers fields 1 to length minus 2; the last field was already placed third.
				for (int index = 1; index < split.length-1; index++) {
					converted.append(";");
					converted.append(split[index].replaceFirst("\\A.+?\\|", ""));
				}
				Prefs.putString(context, "Save Match", converted.toString());
				System.out.println("Converted: " + converted.toString());
			}
		}
	}

	/**
	 * Only the format number changes, from 3 to 4; the rest of the string carries over untouched.
	 */
	private static void convertSavedMatchesV3ToV4(Context context) {
		String saved = Prefs.getSettingsPreferences(context).getString("savedMatches", null);
		if (saved == null) {
			System.out.println("No saved matches to convert");
		} else {
			String[] split = saved.split(";");
			if (Integer.parseInt(split[0]) != 3) {
				clearSavedMatches(context);
				System.out.println("Saved matches is too old to convert");
			} else {
				System.out.println("Converting saved matches from v3 to v4");
				String converted = saved.replaceFirst("\\A\\d+?(?=;)", "4");
				Prefs.putString(context, "savedMatches", converted);
				System.out.println("Converted: " + converted);
			}
		}
	}

	/*
	 * Saved matches now go to database
	 */
	private static void convertSavedMatchesToDatabase(Context context) {
		// Field 0 is the format number. Each later field is one match with slash-separated parts:
		// names, winner, retired side, six score, tiebreak and statistics strings, conditions,
		// elapsed milliseconds and start time.
		String storedMatches = Prefs.getSettingsPreferences(context).getString("savedMatches", null);
		if (storedMatches == null) {
			System.out.println("No saved matches to convert");
		} else {
			String[] matches = storedMatches.split(";");
			// Only version 5 is accepted, which the earlier v4-to-v5 step produces.
			if (Integer.parseInt(matches[0]) != 5) {
				clearSavedMatches(context);
				System.out.println("Saved matches is too old to convert");
			} else {
				System.out.println("Converting saved matches from v5 to v6");
				for (int index = 1; index < matches.length; index++) {
					String[] split = matches[index].split("/");
					String oldConditions = split[10];
					//insert two zero fields into each group of seven numbers
					String conditions = oldConditions.replaceAll("(\\d+,\\d+,\\d+,)(\\d+,\\d+,\\d+,\\d+)", "$10,0,$2");
					insertMatch(context, split[0], split[1],
							Integer.parseInt(split[2]), Integer.parseInt(split[3]),
							split[4], split[5], split[6], split[7], split[8], split[9],
							new MatchRules(conditions),
							Long.parseLong(split[11]), Long.parseLong(split[12]));
				}
				System.out.println("Converted saved matches to SQL");
			}
		}
	}

	/**
	 * getWritableDatabase makes SQLiteOpenHelper create or upgrade the file on first use and hand
	 * back its cached database afterwards.
	 */
	private static synchronized SQLiteDatabase getDatabase(Context context) {
		if (dbHelper == null) dbHelper = new MatchDatabaseHelper(context);
		return dbHelper.getWritableDatabase();
	}

	/**
	 * True for stored settings 1 to 3; 0 or any other value means no lock.
	 */
	public static boolean hasOrientationLock(Context context) {
		return getOrientationLock(context) != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	/**
	 * With no saved string, the new match takes its names and rules from setup, each of which has
	 * its own default.
	 */
	public static MatchHistory loadCurrentMatch(Context context) {
		String encoded = Prefs.getSettingsPreferences(context).getString("Save Match", null);
		if (encoded == null) return new MatchHistory(getPlayer1Name(context), getPlayer2Name(context), loadConditions(context));
		else return new MatchHistory(encoded);
	}

	public static MatchTimer loadTimer(Context context) {
		// A missing timer value starts the clock at zero milliseconds.
		long milliseconds = Prefs.getSettingsPreferences(context).getLong("timer", 0);
		return new MatchTimer(milliseconds);
	}

	public static MatchRules loadConditions(Context context) {
		String setupMatchRules = Prefs.getSettingsPreferences(context).getString("nmConditions", null);
		// With no saved setup, a fixed default rule set is used.
		if (setupMatchRules == null) return new MatchRules(5, 6, 7, false, false, 0, false, MatchState.Player.P1, false);
		else return new MatchRules(setupMatchRules);
	}

	public static String getExportEmail(Context context) {
		return Prefs.getDefaultPreferences(context).getString(context.getString(R.string.pref_default_export_email), "");
	}

	public static int getOrientationLock(Context context) {
		// The list preference stores its value as a string; a non-numeric value makes
		// Integer.valueOf throw.
		int setting = Integer.valueOf(Prefs.getDefaultPreferences(context)
				.getString(context.getString(R.string.pref_orientation_lock), "0"));
		switch (setting) {
		case 1:
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		case 2:
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		case 3:
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		case 0:
		default:
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
	}

	public static String getPlayer1Name(Context context) {
		String defaultName = context.getString(R.string.playerName1);
		return Prefs.getSettingsPreferences(context).getString("nmP1Name", defaultName);
	}

	public static String getPlayer2Name(Context context) {
		String defaultName = context.getString(R.string.playerName2);
		return Prefs.getSettingsPreferences(context).getString("nmP2Name", defaultName);
	}

	public static int getPresetIndex(Context context) {
		return Prefs.getSettingsPreferences(context).getInt("nmPresetIndex", 0);
	}

	/**
	 * The projection order fixes the column indexes read below; the version column is not read.
	 */
	public static List loadSavedMatches(Context context) {
		List matches = new ArrayList();
		String[] projection = { "id", "p1_name", "p2_name", "winner", "retired", "p1_sets", "p2_sets", "p1_tiebreaks", "p2_tiebreaks", "p1_statistics", "p2_statistics", "conditions", "time", "date" };
		Cursor cursor = getDatabase(context).query("saved_matches", projection, null, null, null, null, null);
		// On an empty result isAfterLast is already true, so the loop is skipped and an empty list
		// is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MatchSummary match = new MatchSummary(cursor.getLong(0),
					cursor.getString(1), cursor.getString(2), cursor.getInt(3),
					cursor.getInt(4), cursor.getString(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8), cursor.getString(9),
					cursor.getString(10), new MatchRules(cursor.getString(11)),
					cursor.getLong(12), cursor.getLong(13));
			matches.add(match);
			cursor.moveToNext();
		}
		cursor.close();
		// Sorting uses MatchSummary's natural ordering.
		Collections.sort(matches);
		return matches;
	}

	public static boolean isScreenOn(Context context) {
		String key = context.getString(R.string.pref_screen_on);
		// Keeping the screen on defaults to true; swapping buttons at changeover defaults to
		// false.
		return Prefs.getDefaultPreferences(context).getBoolean(key, true);
	}

	public static boolean isSwapButtonsChangeover(Context context) {
		String key = context.getString(R.string.pref_swap_buttons_changeover);
		return Prefs.getDefaultPreferences(context).getBoolean(key, false);
	}

	/**
	 * Overwrites the same two keys that clearCurrentMatch removes.
	 */
	public static void saveCurrentMatch(Context context, MatchHistory history, MatchTimer timer) {
		Prefs.putString(context, "Save Match", history.serialize());
		Prefs.putLong(context, "timer", timer.elapsedMillis());
	}

	/**
	 * These keys are the fallbacks for loadCurrentMatch and are removed by clearSetup.
	 */
	public static void saveSetup(Context context, String name1, String name2, MatchRules rules, int presetIndex) {
		Prefs.putString(context, "nmP1Name", name1);
		Prefs.putString(context, "nmP2Name", name2);
		Prefs.putString(context, "nmConditions", rules.serialize());
		Prefs.putInt(context, "nmPresetIndex", presetIndex);
	}

	/**
	 * No id is supplied, so SQLite assigns the next row id to the INTEGER PRIMARY KEY column.
	 */
	private static boolean insertMatch(Context context, String p1Name, String p2Name, int matchWinner, int retiredSide, String p1Sets, String p2Sets, String p1Tiebreaks, String p2Tiebreaks, String p1Stats, String p2Stats, MatchRules rules, long elapsedMillis, long startTime) {
		ContentValues newMatch = new ContentValues();
		// Every inserted row, migrated or new, is tagged with data version 6.
		newMatch.put("version", 6);
		newMatch.put("p1_name", p1Name);
		newMatch.put("p2_name", p2Name);
		newMatch.put("winner", matchWinner);
		newMatch.put("retired", retiredSide);
		newMatch.put("p1_sets", p1Sets);
		newMatch.put("p2_sets", p2Sets);
		newMatch.put("p1_tiebreaks", p1Tiebreaks);
		newMatch.put("p2_tiebreaks", p2Tiebreaks);
		newMatch.put("p1_statistics", p1Stats);
		newMatch.put("p2_statistics", p2Stats);
		newMatch.put("conditions", rules.serialize());
		newMatch.put("time", elapsedMillis);
		newMatch.put("date", startTime);
		long newRowId = getDatabase(context).insert("saved_matches", null, newMatch);
		// SQLiteDatabase.insert returns -1 on failure, which becomes false here.
		return newRowId != -1;
	}

	public static boolean saveMatch(Context context, MatchHistory history, MatchTimer timer) {
		// The stored date is the moment of saving, in epoch milliseconds.
		MatchSummary match = new MatchSummary(history, timer.elapsedMillis(), Calendar.getInstance().getTimeInMillis());
		return insertMatch(context, match.player1Name, match.player2Name,
				match.matchWinner, match.retiredSide,
				match.encodeP1Scores(), match.encodeP2Scores(),
				match.encodeP1TiebreakPoints(), match.encodeP2TiebreakPoints(),
				match.encodeP1Stats(), match.encodeP2Stats(), match.rules,
				match.elapsedMillis, match.startTime);
	}
}
