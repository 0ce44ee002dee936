/*
 * Serves read queries against a bundled SQLite database with two tables: quran_name_sura, which
 * holds sura names in an Arabic column and an English column, and quran_ex, which holds one row
 * per verse with its sura, aya, page and text. A caller first runs createDatabase, then open or
 * openRead to set mDb, and only then any query, since every query dereferences mDb. Each query
 * picks its name column from the language flags read from the default locale when the adapter is
 * built. Cursor-returning methods hand back a cursor already moved to its first row, and the
 * caller must close it. List- and array-returning methods walk their cursor and close it
 * themselves.
 */
package com.ralvelor.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuranAdapter {

	/**
	 * Both flags are read once, when the adapter is built, so a later change of the device locale
	 * does not reach an existing instance. Queries use sura_en when the language is "en", the
	 * Arabic sura column when it is "ar", and sura_en for any other language. The flags are public
	 * and writable, so callers can also change them.
	 */
	public boolean isLang=Locale.getDefault().getLanguage().equals("en");
	public boolean isLangAr=Locale.getDefault().getLanguage().equals("ar");

	protected static final String TAG = "Qurandapter";

	private final Context mContext;
	/**
	 * Null until open or openRead succeeds, and shared by every query method.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Holds the most recent cursor from getDataCursor, and each call replaces it.
	 */
	private Cursor mCur2;
	private DataBaseHelper mDbHelper;
    /**
     * Set on the first getInstance call and kept for the life of the class. The public constructor
     * can still create other, separate instances.
     */
    private static QuranAdapter instance;

    /**
     * Each instance owns its own DataBaseHelper, but the database handle is only fetched later, by
     * open or openRead.
     */
    public QuranAdapter(Context context)
    {
    	this.mContext = context;
    	mDbHelper = new DataBaseHelper(mContext);
    }

    // Return the singleton instance.
    public static synchronized QuranAdapter getInstance(Context context) {
        // Only the context from the first call is used; contexts passed in later calls are
        // ignored.
        if (instance == null) {
            instance = new QuranAdapter(context);
        }
        return instance;
    }



	/**
	 * Returns this so that calls can be chained, as in createDatabase().open().
	 */
	public QuranAdapter createDatabase() throws SQLException
	{
		try
		{
			mDbHelper.createDataBase();
		}
		catch (IOException mIOException)
		{
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
			// An IOException becomes an Error rather than an SQLException, so callers catching
			// SQLException do not catch it.
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public QuranAdapter open() throws SQLException
	{
		try
		{
			// The helper is closed after openDataBase, and mDb is then taken from
			// getReadableDatabase. Queries therefore run on the handle that the helper manages.
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "open >>"+ mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}


	public QuranAdapter openRead() throws SQLException
	{
		try
		{
			// Same sequence as open, except that the helper is entered through openDataBaseRead.
			mDbHelper.openDataBaseRead();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "open >>"+ mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close()
	{
		// The null checks let close run safely before open or after a failed open.
		if (mDb != null) {
			mDb.close();
		}
		if (mDbHelper != null) {
			mDbHelper.close();
		}

	}

	/**
	 * Requires a prior open or openRead, because mDb is not checked for null here as it is in
	 * close. The helper itself is left open.
	 */
	public void closeRead()
	{
		mDb.close();
	}

	public Cursor searchByInputSura(String input) throws SQLException
	{
		try
		{
			String sql="";
			Cursor mCur;


			// In the English branch, _id is taken from the Arabic sura column instead of the
			// table's _id, and the matched name comes from sura_en.
			if(isLang){
				//English
				sql ="SELECT sura as _id,sura_en as sura, page_sura from quran_name_sura where sura_en like ?;";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT sura as _id,sura , page_sura from quran_name_sura where sura like ?;";

			}else{

				//English Defult
				sql ="SELECT sura as _id,sura_en as sura, page_sura from quran_name_sura where sura_en like ?;";

			}



			// The input is bound as a parameter and wrapped in % for a substring match, so "Bak"
			// becomes "%Bak%". Any % or _ that the caller types still acts as a LIKE wildcard.
			mCur = mDb.rawQuery(sql, new String[]{"%"+input+"%"});
			// With no match the cursor is empty, and moveToFirst leaves it with no current row, so
			// callers should check getCount before reading.
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;
		}
		catch (SQLException mSQLException)
		{
			throw mSQLException;
		}
	}

	public Cursor searchByInputSuraByPage(String input) throws SQLException
	{
		try
		{
			String sql="";
			Cursor mCur;


			// page_sura is matched as text, so input "1" matches pages 1, 10, 21, 100 and so on.
			// DISTINCT gives one row for each page-and-sura pair.
			if(isLang){
				//English
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura  WHERE quran_ex.page_sura like ?;";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura  WHERE quran_ex.page_sura like ?;";

			}else{

				//English Defult
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura  WHERE quran_ex.page_sura like ?;";

			}



			mCur = mDb.rawQuery(sql, new String[]{"%"+input+"%"});
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;
		}
		catch (SQLException mSQLException)
		{
			throw mSQLException;
		}
	}

	public Cursor searchByInputAya(String input) throws SQLException
	{
		try
		{
			String sql="";
			Cursor mCur;


			// The filter applies to nass_safy, while the join adds the localized sura name as
			// "sura" and the sura number as "sura_id".
			if(isLang){
				//English
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura  where nass_safy like ?;";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura  where nass_safy like ?;";

			}else{

				//English Defult
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura  where nass_safy like ?;";

			}



			mCur = mDb.rawQuery(sql, new String[]{"%"+input+"%"});
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;
		}
		catch (SQLException mSQLException)
		{
			throw mSQLException;
		}
	}

	public Cursor searchSura() throws SQLException
	{
		try
		{
			String sql="";
			Cursor mCur;


			// Unfiltered, returning every row of quran_name_sura with its name in the locale's
			// language.
			if(isLang){
				//English
				sql ="SELECT _id, sura_en as sura, page_sura from quran_name_sura";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT _id, sura, page_sura from quran_name_sura";

			}else{

				//English Defult
				sql ="SELECT _id, sura_en as sura, page_sura from quran_name_sura";

			}



			mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;
		}
		catch (SQLException mSQLException)
		{
			throw mSQLException;
		}
	}


	public Cursor searchAya() throws SQLException
	{
		try
		{
			String sql="";
			Cursor mCur;


			// Unfiltered version of searchByInputAya: every verse row, joined to its sura name.
			if(isLang){
				//English
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura ;";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura ;";

			}else{

				//English Defult
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura ;";

			}



			mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;
		}
		catch (SQLException mSQLException)
		{
			throw mSQLException;
		}
	}

	public Cursor searchPage() throws SQLException
	{
		try
		{
			String sql="";
			Cursor mCur;


			// WHERE 1 is always true, so this returns every distinct page-and-sura pair, with the
			// page also aliased as _id.
			if(isLang){
				//English
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}else{
				//English Defult
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}



			mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{	 
				mCur.moveToFirst();
			}
			return mCur;
		}
		catch (SQLException mSQLException)
		{
			throw mSQLException;
		}
	}

	public Cursor getTestData() {
		try
		{

			String sql="";
			if(isLang){
				//English
				sql ="SELECT _id, sura_en as sura, page_sura FROm quran_name_sura";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT _id, sura, page_sura FROm quran_name_sura";

			}else{

				//English Defult
				sql ="SELECT _id, sura_en as sura, page_sura FROm quran_name_sura";

			}


			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{
				// On a fresh cursor, moveToNext has the same effect as moveToFirst: it moves to
				// the first row, if there is one.
				mCur.moveToNext();
			}
			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public Cursor getNameSuraData(String i) {
		try
		{
			String sql="";

			if(isLang){
				//English
				sql ="SELECT _id, sura_en as sura, page_sura FROm quran_name_sura where _id=?";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT _id, sura, page_sura FROm quran_name_sura where _id=?";

			}else{

				//English Defult
				sql ="SELECT _id, sura_en as sura, page_sura FROm quran_name_sura where _id=?";

			}

			// The id arrives as a string and is bound as a parameter, so the result holds at most
			// the rows whose _id equals it.
			Cursor mCur = mDb.rawQuery(sql, new String[]{i});
			if (mCur != null)
			{
				mCur.moveToNext();
			}
			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getNameSuraData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public Cursor getAllPageANDSuraData() {
		try
		{
			String sql="";

			if(isLang){
				//English
				sql ="SELECT _id, sura_en as sura, page_sura FROm quran_name_sura";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT _id, sura, page_sura FROm quran_name_sura";

			}else{

				//English Defult
				sql ="SELECT _id, sura_en as sura, page_sura FROm quran_name_sura";

			}



			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllPageANDSuraData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public Cursor getAllPageANDSuraDataDown() {
		try
		{
			String sql="";

			// Adds the name in the other language as sura_down. Inside a select list, the plain
			// "sura" refers to the table column, not to the alias defined just before it, so in
			// the English branch sura_down is the Arabic name.
			if(isLang){
				//English
				sql ="SELECT _id, sura_en as sura,sura as sura_down,page_sura FROm quran_name_sura";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT _id, sura,sura_en as sura_down, page_sura FROm quran_name_sura";

			}else{

				//English Defult
				sql ="SELECT _id, sura_en as sura, sura as sura_down,page_sura FROm quran_name_sura";

			}



			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllPageANDSuraData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public ArrayList<String> getAllNameSuraandPage() {
		try
		{
			String sql="";

			if(isLang){
				//English
				sql = "SELECT DISTINCT (quran_ex.page_sura), quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";
			}else if(isLangAr){
				//Arabic
				sql = "SELECT DISTINCT (quran_ex.page_sura), quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}else{

				//English Defult
				sql = "SELECT DISTINCT (quran_ex.page_sura), quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}



			ArrayList<String> stringList = new ArrayList<String>();
			// Column 0 is page_sura and column 2 is the localized name. The rows must arrive
			// grouped by page in ascending order, because k holds the last page seen.
			Cursor mCur = mDb.rawQuery(sql, null);
			String page = new String();
			String sura = new String();
			String pagetemp = new String();
			String temp = new String();
			Integer i =0 ;
			Integer k = 0 ;
			Integer pagenew = 0 ;
			
			// Collapse up to three suras sharing a page into one entry per page
			if (mCur.moveToFirst()) {
				do {
					page = mCur.getString(0);
					sura = mCur.getString(2);
					// A page value that is not numeric throws NumberFormatException, which the
					// SQLException handler below does not catch.
					pagenew = Integer.valueOf(page);

					// A new page appends a new entry and remembers its first name in pagetemp.
					// Later rows for the same page rewrite entry k-1. That entry belongs to page k
					// only if pages are numbered from 1 with no gaps.
					if(k < pagenew){
						stringList.add(sura);
						i = 0;
						temp = "";
						k = pagenew;
						pagetemp = sura;
					}else{
						i++;
						// Trace for rows (1,A), (2,B), (2,C), (2,D): the list becomes ["A"], then
						// ["A","B"], then ["A","C - B"], then ["A","D - B - C"]. Later suras are
						// placed in front of earlier ones.
						if(i == 1){
							stringList.remove(k-1);
							stringList.add(k-1, sura+" - "+pagetemp);
							temp = sura;
						}else{
							stringList.remove(k-1);
							stringList.add(k-1, sura+" - "+pagetemp+" - "+temp);
							i = 0;
							temp = "";
							pagetemp = "";
						}
					}
					
				} while (mCur.moveToNext());
			}


			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public ArrayList<String> getAllNameSuraandPageDown() {
		try
		{
			String sql="";

			// This picks the name column opposite to the locale: the Arabic column when the
			// language is English, and sura_en for Arabic or any other language. The
			// page-collapsing loop below is the same as in getAllNameSuraandPage.
			if(isLang && !isLangAr){
				//Arabic
				sql = "SELECT DISTINCT (quran_ex.page_sura), quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}else{

				//English
				sql = "SELECT DISTINCT (quran_ex.page_sura), quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}

			ArrayList<String> stringList = new ArrayList<String>();
			Cursor mCur = mDb.rawQuery(sql, null);
			String page = new String();
			String sura = new String();
			String pagetemp = new String();
			String temp = new String();
			Integer i =0 ;
			Integer k = 0 ;
			Integer pagenew = 0 ;

			if (mCur.moveToFirst()) {

				do {
					page = mCur.getString(0);
					sura = mCur.getString(2);
					pagenew = Integer.valueOf(page);

					if(k < pagenew){
						stringList.add(sura);
						i = 0;
						temp = "";
						k = pagenew;
						pagetemp = sura;
					}else{
						i++;
						if(i == 1){
							stringList.remove(k-1);
							stringList.add(k-1, sura+" - "+pagetemp);
							temp = sura;
						}else{
							stringList.remove(k-1);
							stringList.add(k-1, sura+" - "+pagetemp+" - "+temp);
							
							i = 0;
							temp = "";
							pagetemp = "";
						}
					}
					
				} while (mCur.moveToNext());
			}

			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public ArrayList<String> getAllNumberAyaAndPage(int page, String sura) {
		try
		{
			String sql = "";
			
			// The int page goes into a quoted literal; a LIKE without wildcards works as an
			// equality test. The sura value is bound as a parameter. DISTINCT removes duplicate
			// page, sura and aya triples.
			sql = "SELECT DISTINCT (page_sura), sura,aya FROm quran_ex WHERE page_sura like '"+page+"' And sura like ?";

			ArrayList<String> stringList = new ArrayList<String>();
			Cursor mCur = mDb.rawQuery(sql, new String[]{sura});
			Integer i = 0;
			if (mCur.moveToFirst()) {

				do {
					i++;
					// Because i-1 always equals the current list size, this add appends the aya
					// number in row order.
					stringList.add(i-1, mCur.getString(2));
				} while (mCur.moveToNext());
			}

			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	public ArrayList<String> getAllNumberSuraAndPage(int page) {
		try
		{
			String sql = "";
			
			// Returns one sura number for each distinct sura on the page, so a page shared by two
			// suras gives two entries.
			sql = "SELECT DISTINCT (page_sura), sura FROm quran_ex WHERE page_sura like '"+page+"'";

			ArrayList<String> stringList = new ArrayList<String>();
			Cursor mCur = mDb.rawQuery(sql, null);
			Integer i = 0;
			if (mCur.moveToFirst()) {

				do {
					i++;
					stringList.add(i-1, mCur.getString(1));
				} while (mCur.moveToNext());
			}

			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	public ArrayList<String> getAllNumberAyaAndSura(int page) {
		try
		{
			String sql = "";
			// Not DISTINCT: each verse row on the page gives one entry, in row order.
			sql = "SELECT page_sura, sura,aya FROm quran_ex WHERE page_sura = '"  + page  + "'";

			ArrayList<String> stringList = new ArrayList<String>();
			Cursor mCur = mDb.rawQuery(sql, null);
			String address = new String();
			String temp = new String();
			if (mCur.moveToFirst()) {

				do {
					address = mCur.getString(1);
					temp = mCur.getString(2);

					// Zero-pad sura and aya numbers to three digits each
					if(temp.length() == 1){
						// Both numbers are padded to three digits and joined, sura first, so sura
						// 2 aya 5 gives "002005". Values of three or more digits are left
						// unchanged.
						temp = "00"+temp;
					}else if(temp.length() == 2){
						temp = "0"+temp;
					}

					if(address.length() == 1){
						address = "00"+address;
					}else if(address.length() == 2){
						address = "0"+address;
					}

					stringList.add(address+""+temp);
				} while (mCur.moveToNext());
			}

			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public Cursor getDataCursor(int mPage, int n) {
		String sql = "";
		try
		{

			// BETWEEN includes both ends, so (1, 2) selects the verse rows of pages 1 and 2. The
			// bounds are written as quoted literals, not bound parameters.
			sql = "SELECT page_sura, sura,aya FROm quran_ex WHERE page_sura BETWEEN '"  + mPage  + "' AND '" + n + "' ";



			mCur2 = mDb.rawQuery(sql, null);
			if (mCur2 != null)
			{
				// The returned cursor is also stored in mCur2, so both refer to the same object.
				mCur2.moveToNext();
			}
			return mCur2;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public String[] getAllNumberAyaAndSuraB(int mPage, int n) {

		try
		{

			Cursor cursor = getDataCursor(mPage, n);

			String address = new String();
			String temp = new String();

			// The array is sized from the cursor's row count before filling; an empty range gives
			// a zero-length array.
			String[] stringList = new String[cursor.getCount()];
			int i = 0;
			// moveToFirst re-positions the cursor, which getDataCursor has already moved to its
			// first row, so no row is skipped.
			if (cursor.moveToFirst()) {

				do {
					address = cursor.getString(1);
					temp = cursor.getString(2);

					if(temp.length() == 1){
						temp = "00"+temp;
					}else if(temp.length() == 2){
						temp = "0"+temp;
					}

					if(address.length() == 1){
						address = "00"+address;
					}else if(address.length() == 2){
						address = "0"+address;
					}
					// Same three-digit padding as in getAllNumberAyaAndSura: sura 114 aya 6 gives
					// "114006".
					stringList[i] = address +""+temp;
					i++;
				} while (cursor.moveToNext());
			}
			// Closing here also closes the cursor that mCur2 still refers to.
			cursor.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	public Cursor getAllPageANDSuraDataNew() {
		try
		{
			String sql="";

			// Same query as searchPage.
			if(isLang){
				//English
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}else{

				//English Defult
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}



			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllPageANDSuraData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public Cursor getAllPageANDSuraDataNew2() {
		try
		{
			String sql="";

			// qe._id is in the select list, so DISTINCT merges rows only when the verse row id
			// also matches. The result is therefore not one row per page-and-sura pair.
			if(isLang){
				//English
				sql ="SELECT DISTINCT  qe._id,qe.page_sura, qn.sura_en as sura FROm quran_name_sura qn INNER JOIN quran_ex AS qe ON qn._id=qe.sura WHERE 1 ";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT DISTINCT  qe._id,qe.page_sura, qn.sura FROm quran_name_sura qn INNER JOIN quran_ex AS qe ON qn._id=qe.sura WHERE 1 ";

			}else{
				//English Defult
				sql ="SELECT DISTINCT  qe._id,qe.page_sura, qn.sura_en as sura FROm quran_name_sura qn INNER JOIN quran_ex AS qe ON qn._id=qe.sura WHERE 1 ";

			}



			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{
				mCur.moveToFirst();
			}
			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllPageANDSuraData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public Cursor getAllPageANDjosaData() {
		try
		{
			String sql="";

			if(isLang){
				//English
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura ";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura ";

			}else{

				//English Defult
				sql ="SELECT quran_ex._id, quran_ex.nass_safy, quran_ex.page_sura,quran_ex.aya,quran_ex.text, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura ";

			}



			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null)
			{
				mCur.moveToFirst();
			}

			// Logs the nass_safy of the first row at error level. At least one result row is
			// needed: with none, getString has no current row to read and throws.
			Log.e(TAG, "getAllPageANDSuraData >>" + mCur.getString(1));


			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllPageANDSuraData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public Cursor getPageSuraDataFromName(String str) {
		try
		{
			String sql="";

			// An exact, case-sensitive match on the name in the locale's column, with the name
			// bound as a parameter.
			if(isLang){
				//English
				sql ="SELECT _id, sura_en as sura, page_sura FROm quran_name_sura where sura_en=?";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT _id, sura, page_sura FROm quran_name_sura where sura=?";

			}else{

				//English Defult
				sql ="SELECT _id, sura_en as sura, page_sura FROm quran_name_sura where sura_en=?";

			}


			Cursor mCur = mDb.rawQuery(sql, new String[]{str});
			if (mCur != null)
			{
				mCur.moveToNext();
			}
			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getPageSuraDataFromName >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	public Cursor getPageSuraData(Integer page) {
		try
		{
			// The page is concatenated into the SQL. A null Integer becomes "page_sura=null",
			// which matches no row because any comparison with NULL is never true.
			String sql ="SELECT _id, sura, aya, text, nass_safy, page_sura FROm quran_ex where page_sura="+ page;

			Cursor mCur = mDb.rawQuery(sql, null);

			if (mCur != null)
			{
				mCur.moveToNext();
			}
			return mCur;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getPageSuraData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

	/**
	 * Writes to the Employees table, using columns named sura and page_sura. A failed insert, and
	 * any exception, which is logged, give false.
	 */
	public boolean SaveEmployee(String Name, String address) {
        try {
            ContentValues rowsCon = new ContentValues();
            rowsCon.put("sura", Name);
            rowsCon.put("page_sura", address);
            if (mDb.insert("Employees", null, rowsCon) == -1)
                return false;

            Log.d("SaveEmployee", "informationsaved");
            return true;

        } catch (Exception e) {
            Log.d("SaveEmployee", e.toString());
            return false;

        }
    }

	public List<String> getAllNameSura() {
		try
		{
			String sql="";

			// Column 1 is the localized name, aliased as sura, so the list holds one name per
			// quran_name_sura row.
			if(isLang){
				//English
				sql ="SELECT _id, sura_en as sura,page_sura FROm quran_name_sura";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT _id, sura,page_sura FROm quran_name_sura";

			}else{

				//English Defult
				sql ="SELECT _id, sura_en as sura,page_sura FROm quran_name_sura";

			}

			
			List<String> stringList = new ArrayList<String>();
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					stringList.add(mCur.getString(1));
				} while (mCur.moveToNext());
			}

			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	public ArrayList<String> getAllNameSuraList() {
		try
		{
			String sql="";

			// Same query and result as getAllNameSura, but the declared return type is ArrayList.
			if(isLang){
				//English
				sql ="SELECT _id, sura_en as sura,page_sura FROm quran_name_sura";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT _id, sura,page_sura FROm quran_name_sura";

			}else{

				//English Defult
				sql ="SELECT _id, sura_en as sura,page_sura FROm quran_name_sura";

			}



			ArrayList<String> stringList = new ArrayList<String>();
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					stringList.add(mCur.getString(1));
				} while (mCur.moveToNext());
			}

			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	public ArrayList<String> getAllNameAya() {
		try
		{
			ArrayList<String> stringList = new ArrayList<String>();
			// Not localized: returns the nass_safy of each verse row, in table order.
			Cursor mCur = mDb.rawQuery("SELECT _id, nass_safy, page_sura FROm quran_ex", null);
			if (mCur.moveToFirst()) {
				do {
					stringList.add(mCur.getString(1));
				} while (mCur.moveToNext());
			}

			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	
	public ArrayList<String> getAllNameSuraByPage() {
		try
		{
			String sql="";

			if(isLang){
				//English
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";
			}else if(isLangAr){
				//Arabic
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}else{

				//English Defult
				sql ="SELECT DISTINCT quran_ex.page_sura as _id,quran_ex.page_sura, quran_ex.sura as sura_id,quran_name_sura.sura_en as sura FROm quran_ex INNER JOIN quran_name_sura ON quran_name_sura._id=quran_ex.sura WHERE 1 ";

			}


			ArrayList<String> stringList = new ArrayList<String>();
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					// Column 1 here is page_sura, not the name, so the list holds page numbers as
					// strings. There is one entry for each distinct page-and-sura pair, so a page
					// shared by two suras appears twice.
					stringList.add(mCur.getString(1));
				} while (mCur.moveToNext());
			}

			mCur.close();
			return stringList;

		} catch (SQLException mSQLException) {
			Log.e(TAG, "getAllNameSura >>" + mSQLException.toString());
			throw mSQLException;
		}
	}

}
