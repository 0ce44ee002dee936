/*
 * Checks QuranAdapter under Robolectric against the real Quran database copied from the assets.
 * The tests cover the title built for each page, the six-digit aya keys for a page range, that
 * each list lookup closes its cursor, and that text typed without marks finds the aya. Each test
 * gets a freshly opened adapter from the @Before method.
 */
package com.ralvelor.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvelor.quran.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuranAdapterTest {
    private QuranAdapter adapter;

    /** The splash's own path: the database copied from the assets, then opened. */
    @Before
    public void open() {
        adapter = new QuranAdapter(Device.app());
        adapter.createDatabase();
        adapter.open();
    }

    @Test
    public void pageTitlesCoverEveryPageAndJoinTheSurasOfAPage() {
        ArrayList<String> titles = adapter.getAllNameSuraandPage();
        // One title per page, so index 0 is page 1 and index 603 is page 604.
        assertEquals(604, titles.size());
        assertEquals("Al-Fatihah", titles.get(0));
        assertEquals("Al-Baqarah", titles.get(1));
        // Newest sura first, then the page's first, then the second.
        assertEquals("An-Nas - Al-Ikhlas - Al-Falaq", titles.get(603));
        assertEquals("Al-Masad - Al-Kafirun - An-Nasr", titles.get(602));
    }

    @Test
    public void ayaKeysAreZeroPaddedSuraAndAya() {
        // Pages 1 to 1 give sura 1's seven ayas, each key being the sura then the aya, both padded
        // to three digits: sura 1 aya 7 is 001007.
        assertArrayEquals(new String[]{"001001", "001002", "001003", "001004", "001005", "001006", "001007"},
                adapter.getAllNumberAyaAndSuraB(1, 1));
        // Pages 603 to 604 run from sura 109 aya 1 to sura 114 aya 6.
        String[] lastPages = adapter.getAllNumberAyaAndSuraB(603, 604);
        assertEquals("109001", lastPages[0]);
        assertEquals("114006", lastPages[lastPages.length - 1]);
    }

    @Test
    public void everyListLookupClosesItsCursor() {
        List<Cursor> made = new ArrayList<>();
        // A second connection to the same file, whose cursor factory records every cursor it
        // makes, so the test can see cursors that the adapter never hands back.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Device.app().getDatabasePath("quran.db").getPath(),
                (database, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    made.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READONLY);
        // Swaps the recorder into the adapter's private mDb so that all the lookups below query
        // through it.
        ReflectionHelpers.setField(adapter, "mDb", db);
        adapter.getAllNameSuraandPage();
        adapter.getAllNameSuraandPageDown();
        adapter.getAllNumberAyaAndPage(1, "1");
        adapter.getAllNumberSuraAndPage(1);
        adapter.getAllNumberAyaAndSura(1);
        adapter.getAllNameSura();
        adapter.getAllNameSuraList();
        adapter.getAllNameAya();
        adapter.getAllNameSuraByPage();
        // Nine lookups and nine cursors: each lookup opened exactly one, and the loop checks that
        // each was closed before the lookup returned.
        assertEquals(9, made.size());
        for (Cursor cursor : made) {
            assertTrue(cursor.isClosed());
        }
        db.close();
    }

    @Test
    public void typedTextWithoutMarksFindsTheAya() {
        // The query is the aya's words without diacritics, as a user would type them.
        android.database.Cursor found = adapter.searchByInputAya("الله الصمد");
        // The row is read without moving first, so the cursor comes back already on its single
        // row.
        assertEquals(1, found.getCount());
        assertEquals("Al-Ikhlas", found.getString(found.getColumnIndexOrThrow("sura")));
        // The text with its marks starts with alef wasla, which the text without them writes as alef.
        assertEquals('\u0671', found.getString(found.getColumnIndexOrThrow("text")).charAt(0));
    }
}
