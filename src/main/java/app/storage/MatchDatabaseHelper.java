/*
 * Opens the SQLite file for saved matches at schema version 1 and creates one saved_matches table.
 * The id column is the integer primary key and the fourteen other columns have no declared type.
 * On open, foreign key enforcement is switched on for writable connections. An upgrade rebuilds
 * the table from scratch.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MatchDatabaseHelper extends SQLiteOpenHelper {
	private static final String TABLE_NAME = "saved_matches";
	
	public MatchDatabaseHelper(Context context) {
		super(context, "matches.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Columns have no types, so SQLite keeps each value with whatever type it was inserted as.
		String createString = "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)";
		db.execSQL(String.format(createString, TABLE_NAME,
				"id",
				"version",
				"p1_name",
				"p2_name",
				"winner",
				"retired",
				"p1_sets",
				"p2_sets",
				"p1_tiebreaks",
				"p2_tiebreaks",
				"p1_statistics",
				"p2_statistics",
				"conditions",
				"time",
				"date"));
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored row, because the table is dropped and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
