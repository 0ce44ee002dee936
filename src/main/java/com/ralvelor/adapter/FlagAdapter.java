/*
 * Wraps the SQLite database defined by DBhelper_flag, with one method per query or write. open or
 * openRead must run first: they create the helper, which builds or upgrades the schema, and store
 * the database in a field that every other method uses until close. Bookmarks are flag rows with a
 * page, a sura and two on-flags; settings rows are changed by _id; reader rows are searched by
 * name. Cursor methods return cursors already on the first row, which the caller must close, while
 * list methods walk and close their own cursor.
 */
package com.ralvelor.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class FlagAdapter {
	protected static final String TAG = "FlagAdapter";

	/**
	 * Set by open or openRead. Every query and write method dereferences it, so calling one before
	 * either open fails with a NullPointerException.
	 */
	public SQLiteDatabase database;
	public DBhelper_flag dbhelper_flag;

	private Context ourcontext;

	public FlagAdapter(Context c) {
		// The application context lives as long as the process, so the adapter can outlast the
		// Activity that created it.
		ourcontext = c.getApplicationContext();

	}

	/**
	 * Getting a writable database is what triggers DBhelper_flag.onCreate or onUpgrade on first
	 * use. Returning this allows calls such as new FlagAdapter(c).open().
	 */
	public FlagAdapter open() throws SQLException {
		dbhelper_flag = new DBhelper_flag(ourcontext);
		database = dbhelper_flag.getWritableDatabase();

		return this;
	}

	/**
	 * Creates only the helper and leaves database as it was, so queries still need open or
	 * openRead.
	 */
	public void dbInit() {

		dbhelper_flag = new DBhelper_flag(ourcontext);
	}

	public FlagAdapter openRead() throws SQLException {

		dbhelper_flag = new DBhelper_flag(ourcontext);
		database = dbhelper_flag.getReadableDatabase();

		return this;
	}

	/**
	 * Unlike close, this has no null checks, so it must follow a successful open or openRead.
	 */
	public FlagAdapter closeRead() throws SQLException {
		database.close();
		dbhelper_flag.close();
		return this;
	}

	/**
	 * The null checks let this run even when open was never called.
	 */
	public void close() {
		if (database != null)
			database.close();
		if (dbhelper_flag != null)
			dbhelper_flag.close();

	}

	/**
	 * Only flag_f_on is set, so flag_m_on stays NULL. A null page or sura breaks a NOT NULL
	 * column; insert then returns -1, which is discarded, and no row is added.
	 */
	public void insertData(String number_page_sura, String name_sura,
			int flag_f_on) {
		ContentValues cv = new ContentValues();
		cv.put(DBhelper_flag.FLAG_NUMBER_PAGE, number_page_sura);
		cv.put(DBhelper_flag.FLAG_NAME_SURA, name_sura);
		cv.put(DBhelper_flag.FLAG_F_ON, flag_f_on);
		database.insert(DBhelper_flag.TABLE_FLAG, null, cv);
	}

	/**
	 * Counterpart of insertData for flag_m_on. flag_f_on stays NULL, so these rows never match the
	 * flag_f_on=1 queries below.
	 */
	public void insertData2(String number_page_sura, String name_sura,
			String flag_m_on) {
		ContentValues cv = new ContentValues();
		cv.put(DBhelper_flag.FLAG_NUMBER_PAGE, number_page_sura);
		cv.put(DBhelper_flag.FLAG_NAME_SURA, name_sura);
		cv.put(DBhelper_flag.FLAG_M_ON, flag_m_on);
		database.insert(DBhelper_flag.TABLE_FLAG, null, cv);
	}

public Cursor searchByInputFlag(String inputText) throws SQLException {
		
			String query = "SELECT " + DBhelper_flag.FLAG_ID + "," 
			+ DBhelper_flag.FLAG_NUMBER_PAGE + "," 
			+ DBhelper_flag.FLAG_NAME_SURA + ","			
			+ DBhelper_flag.FLAG_F_ON + ","			
			+ DBhelper_flag.FLAG_M_ON  + " from " 
			+ DBhelper_flag.TABLE_FLAG + " where flag_f_on=1 AND sura like ?"	
			+ " ORDER BY " + DBhelper_flag.FLAG_NUMBER_PAGE + " ASC;";
			
			// Substring match on the sura of flagged rows; an empty input matches every flagged
			// row, and '%' or '_' in the input act as wildcards.
			Cursor mCursor = database.rawQuery(query, new String[] { "%" + inputText + "%" });
			
			 // On an empty result moveToFirst simply returns false, so callers should check
			 // getCount before reading.
			 if (mCursor != null) {
				 mCursor.moveToFirst();
		        }
			return mCursor;
			
		}

	/**
	 * Collects column index 1 of the select list, which is page_sura rather than sura, for each
	 * row with flag_f_on=1. The sort is on TEXT, so page "10" comes before "9".
	 */
	public ArrayList<String> getAllNameSuraByflag() {

		try {

			ArrayList<String> pages = new ArrayList<String>();

			String query = "SELECT " + DBhelper_flag.FLAG_ID + ","
					+ DBhelper_flag.FLAG_NUMBER_PAGE + ","
					+ DBhelper_flag.FLAG_NAME_SURA + ","
					+ DBhelper_flag.FLAG_F_ON + "," + DBhelper_flag.FLAG_M_ON
					+ " from " + DBhelper_flag.TABLE_FLAG
					+ " where "+DBhelper_flag.FLAG_F_ON +"=1 ORDER BY "
					+ DBhelper_flag.FLAG_NUMBER_PAGE
			+ " ASC;";


			Cursor c = database.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					pages.add(c.getString(1));
				} while (c.moveToNext());
			}
			c.close();
			return pages;

		} catch (SQLException e) {
			Log.e(TAG, "getAllNameSura >>" + e.toString());

			throw e;
		}

		
	}

	/**
	 * Same query as readData_f: every row with flag_f_on=1, with pages sorted as text.
	 */
	public Cursor readData_f2() throws SQLException {
    	String query = "SELECT " + DBhelper_flag.FLAG_ID + ","
				+ DBhelper_flag.FLAG_NUMBER_PAGE + ","
				+ DBhelper_flag.FLAG_NAME_SURA + ","
				+ DBhelper_flag.FLAG_F_ON + "," + DBhelper_flag.FLAG_M_ON
				+ " from " + DBhelper_flag.TABLE_FLAG
				+ " where flag_f_on=1 ORDER BY "
				+ DBhelper_flag.FLAG_NUMBER_PAGE
				+ " ASC;";

		Cursor mCursor = database.rawQuery(query, null);

		 if (mCursor != null) {
			 mCursor.moveToFirst();
	        }
		return mCursor;
    }
    public Cursor searchByInputSura_f(int page) throws SQLException {
	
	// The int is spliced into the SQL and compared against a TEXT column, so SQLite compares its
	// text form: page 5 matches "5" but not "05". Rows are returned whatever their flags.
	String query = "SELECT " + DBhelper_flag.FLAG_ID + "," 
	+ DBhelper_flag.FLAG_NUMBER_PAGE + "," 
	+ DBhelper_flag.FLAG_NAME_SURA + ","			
	+ DBhelper_flag.FLAG_F_ON + ","			
	+ DBhelper_flag.FLAG_M_ON  + " from " 
	+ DBhelper_flag.TABLE_FLAG + " where page_sura="+ page +""	
	+ " ORDER BY " + DBhelper_flag.FLAG_NUMBER_PAGE + " ASC;";
	
	Cursor mCursor = database.rawQuery(query, null);
	
	 if (mCursor != null) {
		 mCursor.moveToFirst();
        }
         
	return mCursor;
	
}


    public Cursor searchByInputSura_f_ch(int page) throws SQLException {
	
	// Same page lookup, limited to rows with flag_f_on=1.
	String query = "SELECT " + DBhelper_flag.FLAG_ID + "," 
	+ DBhelper_flag.FLAG_NUMBER_PAGE + "," 
	+ DBhelper_flag.FLAG_NAME_SURA + ","			
	+ DBhelper_flag.FLAG_F_ON + ","			
	+ DBhelper_flag.FLAG_M_ON  + " from " 
	+ DBhelper_flag.TABLE_FLAG + " where flag_f_on=1 AND page_sura="+ page +""	
	+ " ORDER BY " + DBhelper_flag.FLAG_NUMBER_PAGE + " ASC;";
	
	Cursor mCursor = database.rawQuery(query, null);
	
	 if (mCursor != null) {
		 mCursor.moveToFirst();
        }
	return mCursor;
	
}


	public Cursor readData_f() throws SQLException {

		String query = "SELECT " + DBhelper_flag.FLAG_ID + ","
				+ DBhelper_flag.FLAG_NUMBER_PAGE + ","
				+ DBhelper_flag.FLAG_NAME_SURA + ","
				+ DBhelper_flag.FLAG_F_ON + "," + DBhelper_flag.FLAG_M_ON
				+ " from " + DBhelper_flag.TABLE_FLAG
				+ " where flag_f_on=1 ORDER BY "
				+ DBhelper_flag.FLAG_NUMBER_PAGE
				+ " ASC;";

		Cursor mCursor = database.rawQuery(query, null);
		 
		 if (mCursor != null) {
			 mCursor.moveToFirst();
	        }
		return mCursor;
	}

	/**
	 * No filter and no ORDER BY, so rows come back in no defined order. It returns id, page and
	 * sura for every flag row, including rows written only by insertData2.
	 */
	public Cursor readData() {

		String[] columns = new String[] { DBhelper_flag.FLAG_ID,
				DBhelper_flag.FLAG_NUMBER_PAGE, DBhelper_flag.FLAG_NAME_SURA };

		Cursor cursor = database.query(DBhelper_flag.TABLE_FLAG, columns, null,
				null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Rewrites page, sura and flag_f_on of the row with this id and leaves flag_m_on as stored.
	 * Returns the number of rows changed, which is 0 when no row has that id.
	 */
	public int updateData(long id, String number_page_sura,
			String name_sura, int flag_f_on) {
		ContentValues cv = new ContentValues();
		cv.put(DBhelper_flag.FLAG_NUMBER_PAGE, number_page_sura);
		cv.put(DBhelper_flag.FLAG_NAME_SURA, name_sura);
		cv.put(DBhelper_flag.FLAG_F_ON, flag_f_on);
		return database.update(DBhelper_flag.TABLE_FLAG, cv,
				DBhelper_flag.FLAG_ID + " = " + id, null);
	}

	public int updateData2(long id, String number_page_sura,
			String name_sura, String flag_m_on) {
		ContentValues cv = new ContentValues();
		cv.put(DBhelper_flag.FLAG_NUMBER_PAGE, number_page_sura);
		cv.put(DBhelper_flag.FLAG_NAME_SURA, name_sura);
		cv.put(DBhelper_flag.FLAG_M_ON, flag_m_on);
		return database.update(DBhelper_flag.TABLE_FLAG, cv,
				DBhelper_flag.FLAG_ID + " = " + id, null);
	}

	/**
	 * An id with no row deletes nothing. AUTOINCREMENT keeps a deleted id from being given to a
	 * later insert.
	 */
	public void deleteData(long id) {
		database.delete(DBhelper_flag.TABLE_FLAG,
                DBhelper_flag.FLAG_ID + "=" + id, null);

	}

	/**
	 * Each call adds a new settings row, with no check for an existing one. The update methods
	 * below need that row's _id.
	 */
	public void insertDataSetting(String reader_name, String name_page, int audio_continue, String typeMemory) {

		ContentValues cv = new ContentValues();
		cv.put(DBhelper_flag.SETTING_READER_NAME, reader_name);
		cv.put(DBhelper_flag.SETTING_NAME_PAGE, name_page);
		cv.put(DBhelper_flag.SETTING_TYPE_MEMORY, typeMemory);
		cv.put(DBhelper_flag.SETTING_AUDIO_CONTINUE, audio_continue);

		database.insert(DBhelper_flag.TABLE_SETTING, null, cv);

	}

	/**
	 * Overwrites all four settings columns of one row. The catch logs under TAG and rethrows, so
	 * callers still see the failure.
	 */
	public int updateDataSetting(long id, String reader_name, String name_page, int audio_continue,
								 String type_memory) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(DBhelper_flag.SETTING_READER_NAME, reader_name);
			cv.put(DBhelper_flag.SETTING_NAME_PAGE, name_page);
			cv.put(DBhelper_flag.SETTING_TYPE_MEMORY, type_memory);
			cv.put(DBhelper_flag.SETTING_AUDIO_CONTINUE, audio_continue);

			return database.update(DBhelper_flag.TABLE_SETTING, cv,
					DBhelper_flag.SETTING_ID + " = " + id, null);
		} catch (SQLException e) {
			Log.e(TAG, "updateDataSetting >>" + e.toString());

			throw e;
		}

	}
	/**
	 * Same update as updateDataSetting_MEMORY: only type_memory changes.
	 */
	public int updateDataSetting_type_memory(long id, String type_memory) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(DBhelper_flag.SETTING_TYPE_MEMORY, type_memory);
			return database.update(DBhelper_flag.TABLE_SETTING, cv,
					DBhelper_flag.SETTING_ID + " = " + id, null);
		} catch (SQLException e) {
			Log.e(TAG, "updateDataSetting >>" + e.toString());

			throw e;
		}

	}

	public int updateDataSetting_reader(long id, String reader_name) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(DBhelper_flag.SETTING_READER_NAME, reader_name);
			return database.update(DBhelper_flag.TABLE_SETTING, cv,
					DBhelper_flag.SETTING_ID + " = " + id, null);
		} catch (SQLException e) {
			Log.e(TAG, "updateDataSetting_reader >>" + e.toString());

			throw e;
		}
	}
	public int updateDataSetting_MEMORY(long id, String type_memory) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(DBhelper_flag.SETTING_TYPE_MEMORY, type_memory);
			return database.update(DBhelper_flag.TABLE_SETTING, cv,
					DBhelper_flag.SETTING_ID + " = " + id, null);
		} catch (SQLException e) {
			Log.e(TAG, "updateDataSetting_reader >>" + e.toString());

			throw e;
		}

	}

	/**
	 * Columns come back as 0 id, 1 reader_name, 2 name_page, 3 type_memory, 4 audio_continue,
	 * across all settings rows.
	 */
	public Cursor searchBySetting() throws SQLException {
		try {
			String query = "SELECT " + DBhelper_flag.SETTING_ID + ","
					+ DBhelper_flag.SETTING_READER_NAME + ","
					+ DBhelper_flag.SETTING_NAME_PAGE + ","
					+ DBhelper_flag.SETTING_TYPE_MEMORY + ","
					+ DBhelper_flag.SETTING_AUDIO_CONTINUE
					+ " from " + DBhelper_flag.TABLE_SETTING +
					";";

			Cursor mCursor = database.rawQuery(query, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		} catch (SQLException e) {
			Log.e(TAG, "searchBySetting >>" + e.toString());

			throw e;
		}
	}

	public Cursor DataByReaderName() throws SQLException {
		try {
			String query = "SELECT " + DBhelper_flag.RN_ID + ","
					+ DBhelper_flag.RN_READER_NAME_AR + ","
					+ DBhelper_flag.RN_READER_NAME_EN
					+ " from " + DBhelper_flag.TABLE_READER_NAME +
					";";

			Cursor mCursor = database.rawQuery(query, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		} catch (SQLException e) {
			Log.e(TAG, "DataByReaderName >>" + e.toString());

			throw e;
		}
	}
	/**
	 * SQLite LIKE folds case only for ASCII letters. So this Arabic search matches letters
	 * exactly, while searchByReaderName_EN ignores English case. An empty input returns every
	 * reader.
	 */
	public Cursor searchByReaderName_AR(String inputText) throws SQLException {
		try {
			String query = "SELECT " + DBhelper_flag.RN_ID + ","
					+ DBhelper_flag.RN_READER_NAME_AR + ","
					+ DBhelper_flag.RN_READER_NAME_EN
					+ " from " + DBhelper_flag.TABLE_READER_NAME
					+ " where reader_name_ar like ?;";

			Cursor mCursor = database.rawQuery(query, new String[] { "%" + inputText + "%" });

			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		} catch (SQLException e) {
			Log.e(TAG, "searchByReaderName_AR >>" + e.toString());

			throw e;
		}
	}
	public Cursor searchByReaderName_EN(String inputText) throws SQLException {
		try {
			String query = "SELECT " + DBhelper_flag.RN_ID + ","
					+ DBhelper_flag.RN_READER_NAME_AR + ","
					+ DBhelper_flag.RN_READER_NAME_EN
					+ " from " + DBhelper_flag.TABLE_READER_NAME
					+ " where reader_name_en like ?;";

			Cursor mCursor = database.rawQuery(query, new String[] { "%" + inputText + "%" });

			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		} catch (SQLException e) {
			Log.e(TAG, "searchByReaderName_AR >>" + e.toString());

			throw e;
		}
	}

	/**
	 * All three columns are NOT NULL, so a null value means no row is added.
	 */
	public void insertDataReaderName(String reader_name_ar, String reader_name_en
			, String reader_URL) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(DBhelper_flag.RN_READER_NAME_AR, reader_name_ar);
			cv.put(DBhelper_flag.RN_READER_NAME_EN, reader_name_en);
			cv.put(DBhelper_flag.RN_READER_URL, reader_URL);

			database.insert(DBhelper_flag.TABLE_READER_NAME, null, cv);
		} catch (SQLException e) {
			Log.e(TAG, "insertDataReaderName >>" + e.toString());
			throw e;
		}
	}

	/**
	 * Returns the Arabic names (column index 1) sorted ascending, one entry per row, so a name
	 * stored twice appears twice.
	 */
	public ArrayList<String> getAllReaderName() {

		try {

			ArrayList<String> names = new ArrayList<String>();

			String query = "SELECT " + DBhelper_flag.RN_ID + ","
					+ DBhelper_flag.RN_READER_NAME_AR + ","
					+ DBhelper_flag.RN_READER_NAME_EN
					+ " from " + DBhelper_flag.TABLE_READER_NAME
					+ " ORDER BY "
					+ DBhelper_flag.RN_READER_NAME_AR
					+ " ASC;";

			Cursor c = database.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					names.add(c.getString(1));
				} while (c.moveToNext());
			}
			c.close();
			return names;

		} catch (SQLException e) {
			Log.e(TAG, "getAllReaderName >>" + e.toString());

			throw e;
		}


	}
	/**
	 * reader_URL is selected only to filter on. A row counts when its URL contains the character
	 * 0, and only its Arabic name is returned. For example, URLs "a0" and "b" yield one name.
	 */
	public ArrayList<String> getAllReaderNameURL() {

		try {

			ArrayList<String> names = new ArrayList<String>();

			String query = "SELECT " + DBhelper_flag.RN_ID + ","
					+ DBhelper_flag.RN_READER_NAME_AR + ","
					+ DBhelper_flag.RN_READER_NAME_EN + ","
					+ DBhelper_flag.RN_READER_URL
					+ " from " + DBhelper_flag.TABLE_READER_NAME
					+ " where "+DBhelper_flag.RN_READER_URL +" like '%0%' ORDER BY "
					+ DBhelper_flag.RN_READER_NAME_AR
					+ " ASC;";

			Cursor c = database.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					names.add(c.getString(1));
				} while (c.moveToNext());
			}
			c.close();
			return names;

		} catch (SQLException e) {
			Log.e(TAG, "getAllReaderNameURL >>" + e.toString());

			throw e;
		}


	}
}
