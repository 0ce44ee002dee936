/*
 * Defines the local SQLite database "flagdb" and the column-name constants that FlagAdapter builds
 * its queries from. There are four tables: bookmarks (flag), a last-position table (flag_last),
 * settings (tb_setting) and reader names (tb_reader_name). SQLiteOpenHelper calls onCreate when
 * the file does not yet exist, and onUpgrade when the stored version is below DB_VERSION. Either
 * runs on the first getWritableDatabase or getReadableDatabase call.
 */
package com.ralvelor.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper_flag extends SQLiteOpenHelper {

    public static final String FLAG_ID = "_id";
    public static final String FLAG_NAME_SURA = "sura";
    public static final String FLAG_NUMBER_PAGE = "page_sura";
    public static final String FLAG_F_ON = "flag_f_on";
    public static final String FLAG_M_ON = "flag_m_on";
    public static final String TABLE_FLAG = "flag";

    public static final String SETTING_ID = "_id";
    public static final String SETTING_READER_NAME = "reader_name";
    public static final String SETTING_NAME_PAGE = "name_page";
    public static final String SETTING_AUDIO_CONTINUE = "audio_continue";
    public static final String SETTING_TYPE_MEMORY = "type_memory";
    public static final String TABLE_SETTING = "tb_setting";

    public static final String RN_ID = "_id";
    public static final String RN_READER_NAME_AR = "reader_name_ar";
    public static final String RN_READER_NAME_EN = "reader_name_en";
    public static final String RN_READER_URL = "reader_URL";
    public static final String TABLE_READER_NAME = "tb_reader_name";

    //LAST FlAG
    public static final String FLAG_NAME_SURA_LAST = "sura";
    /**
     * These reuse the flag table's sura and page_sura column names, applied here to flag_last.
     */
    public static final String FLAG_NUMBER_PAGE_LAST = "page_sura";
    public static final String TABLE_FLAG_LAST = "flag_last";


    static final String DB_NAME = "flagdb";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, passing the device's
     * stored version as oldVersion.
     */
    static final int DB_VERSION = 5;

    /**
     * Page and sura are stored as TEXT, so pages compare as strings. The two on-flags are
     * nullable, so a row can carry only one of them.
     */
    private static final String CREATE_TABLE_FLAG = "create table " + TABLE_FLAG
            + "(" + FLAG_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FLAG_NAME_SURA + " TEXT NOT NULL,"
            + FLAG_NUMBER_PAGE + " TEXT NOT NULL,"
            + FLAG_F_ON + " INTEGER,"
            + FLAG_M_ON + " INTEGER);";

    private static final String CREATE_TABLE_FLAG_LAST = "create table " + TABLE_FLAG_LAST
            + "(" + FLAG_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FLAG_NAME_SURA_LAST + " TEXT NOT NULL,"
            + FLAG_NUMBER_PAGE_LAST + " TEXT NOT NULL);";

    private static final String CREATE_TABLE_SETTING = "create table " + TABLE_SETTING
            + "(" + SETTING_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SETTING_READER_NAME + " TEXT NOT NULL,"
            + SETTING_NAME_PAGE + " TEXT NOT NULL,"
            + SETTING_TYPE_MEMORY + " TEXT NOT NULL,"
            + SETTING_AUDIO_CONTINUE + " INTEGER);";

    private static final String CREATE_TABLE_READER_NAME = "create table " + TABLE_READER_NAME
            + "(" + RN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + RN_READER_NAME_AR + " TEXT NOT NULL,"
            + RN_READER_NAME_EN + " TEXT NOT NULL,"
            + RN_READER_URL + " TEXT NOT NULL);";


    public DBhelper_flag(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE fails if a table already exists, so onUpgrade drops tables before calling this.
        db.execSQL(CREATE_TABLE_FLAG);
        db.execSQL(CREATE_TABLE_FLAG_LAST);
        db.execSQL(CREATE_TABLE_SETTING);
        db.execSQL(CREATE_TABLE_READER_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 and 2 lose every bookmark row, because both flag tables are dropped and then
        // onCreate rebuilds all four. Only from version 2 are the setting and reader tables
        // dropped too. For example, 2 to 5 drops all four tables, while 1 to 5 drops only the two
        // flag tables.
        if(oldVersion < 3){
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLAG );
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLAG_LAST );
            if(oldVersion > 1){
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTING );
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_READER_NAME );
            }
            onCreate(db);
        }else{
            // From version 3 or 4, only the reader table is rebuilt, and it comes back empty.
            // Bookmarks and settings survive.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_READER_NAME );
            db.execSQL(CREATE_TABLE_READER_NAME);
        }

    }
}
