package com.ralvelor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.widget.Toast;

public class Utility {

	/**
	 * Short toast centred on screen.
	 */
	public static void ShowMessageBox(Context con, String word) {
		
		Toast toast = Toast.makeText(con, word, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Reads a column of the cursor's current row as text, falling back to the
	 * first column if the name is unknown and to "" on error.
	 */
	public static String GetColumnValue(Cursor i_Cursor, String i_ColName) {

		String l_Value = null;

		try {

			if (i_Cursor.getColumnIndex(i_ColName) >= 0) {
				l_Value = i_Cursor
						.getString(i_Cursor.getColumnIndex(i_ColName));
			} else {
				l_Value = i_Cursor.getString(0);
			}

			return l_Value;

		} catch (Exception e) {
			l_Value = "";

		}

		return l_Value;

	}
	
	/**
	 * Unknown names read column 0, and any exception returns 0, so 0 can't be told apart from a
	 * stored 0.
	 */
	public static int GetColumnValueInt(Cursor i_Cursor, String i_ColName) {

		int value = 0;

		try {

			if (i_Cursor.getColumnIndex(i_ColName) >= 0) {
				value = i_Cursor.getInt(i_Cursor.getColumnIndex(i_ColName));
			} else {
				value = i_Cursor.getInt(0);
			}

			return value;

		} catch (Exception e) {
			value = 0;

		}

		return value;

	}
	

}
