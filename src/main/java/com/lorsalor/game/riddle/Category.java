/*
 * Reads a level's group id from the _id column of the cursor's current row.
 */
package com.lorsalor.game.riddle;

import android.database.Cursor;

/**
 * 題目群組，即一個關卡，編號即關卡編號
 *
 */
public class Category {
	private int id;

	public Category(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex("_id"));
	}

	public int getId() { return id; }
}
