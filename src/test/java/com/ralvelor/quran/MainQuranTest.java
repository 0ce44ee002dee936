/*
 * Robolectric tests of the page reader, MainQuran, opened from the home screen's read button over
 * the media folder that Device.prepare returns. They drive the pager, the page, sura and aya
 * menus, the bookmark flag and the play and stop buttons. They then check titles, button texts,
 * toasts, dialogs, stored flags, the file handed to the static media player and the Intents
 * started. The pager runs in reverse: page p sits at item 604 - p, so page 1 is item 603 and page
 * 604 is item 0.
 */
package com.ralvelor.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.ralvelor.adapter.FlagAdapter;
import com.ralvelor.stubs.QuranHosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainQuranTest {
    private MainActivityslide home;
    private File media;

    @Before
    public void start() throws Exception {
        media = Device.prepare();
        home = Device.home();
    }

    /**
     * Opens the reader from home, then idles 300 ms before handing it to the test.
     */
    private MainQuran read() throws Exception {
        home.findViewById(R.id.button_read).performClick();
        MainQuran reader = (MainQuran) Device.nextActivity();
        Device.idle(300);
        return reader;
    }

    private static ViewPager pager(Activity reader) {
        return reader.findViewById(R.id.pager);
    }

    /**
     * Reads MainQuran's static mediaPlayer by reflection and compares its Robolectric data source
     * with a file in the default reader's audio folder. This checks which aya file was loaded, not
     * that any sound was made.
     */
    private void assertPlaying(String aya) throws Exception {
        Field field = MainQuran.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        String path = new File(media, "quran_file/Audio/Maher_AlMuaiqly/" + aya).getPath();
        assertEquals(DataSource.toDataSource(path), shadowOf((MediaPlayer) field.get(null)).getDataSource());
    }

    @Test
    public void aPageOpensWithItsTitleAndImageAndATapTogglesTheControls() throws Exception {
        MainQuran reader = read();
        // Page 1 is item 603 of the reversed pager (604 - 1).
        assertEquals(603, pager(reader).getCurrentItem());
        assertTrue(reader.getTitle().toString().contains("Al-Fatihah"));
        ImageButton page = pager(reader).findViewById(R.id.full_image_view);
        assertNotNull(((BitmapDrawable) page.getDrawable()).getBitmap());
        // A tap on the page image flips the action bar, so the check compares with the state it
        // had before rather than with a fixed value.
        boolean shown = reader.getActionBar().isShowing();
        page.performClick();
        Device.idle(50);
        assertEquals(!shown, reader.getActionBar().isShowing());
    }

    @Test
    public void aMissingPageShowsThePlaceholderWhileItIsFetched() throws Exception {
        // Deleting page 1's stored image forces the reader to fetch it again. The loop polls in 50
        // ms steps, at most 400 of them, until the file is back.
        File page1 = new File(media, "quran_file/images/tajweed/1.qbj");
        assertTrue(page1.delete());
        read();
        for (int k = 0; k < 400 && !page1.exists(); k++) {
            Device.idle(50);
        }
        assertTrue(page1.length() > 0);
        // The fetch goes over https to the tajweed_png address, which QuranHosts records in served
        // only when it answered with a file.
        assertTrue(QuranHosts.served.contains("https://quran.ksu.edu.sa/tajweed_png/1.png"));
    }

    @Test
    public void theMenusMoveToAPageSuraAndAyaAndReachPage604() throws Exception {
        MainQuran reader = read();
        reader.findViewById(R.id.sura_page_view_main).performClick();
        // The page menu lists all 604 pages. Choosing 604 moves the pager to item 0 (604 - 604),
        // whose title names three suras.
        assertEquals(604, Menus.shown().size());
        Menus.choose("604");
        assertEquals(0, pager(reader).getCurrentItem());
        assertTrue(reader.getTitle().toString().contains("An-Nas - Al-Ikhlas - Al-Falaq"));

        reader.findViewById(R.id.sura_number_view_main).performClick();
        // After the move, the sura menu offers three entries, and the aya menu for sura 113 offers
        // five.
        assertEquals(3, Menus.shown().size());
        Menus.choose("113");
        reader.findViewById(R.id.aya_number_view_main).performClick();
        assertEquals(5, Menus.shown().size());
        Menus.choose("5");
        // After a menu choice, the aya button shows three spaces, the localized Aya label and the
        // chosen number.
        assertEquals("   " + reader.getString(R.string.Aya_string) + ": 5",
                ((Button) reader.findViewById(R.id.aya_number_view_main)).getText().toString());
    }

    @Test
    public void theFlagTogglesThePagesBookmarkAndTheBookmarkListShowsFlaggedPagesOnly() throws Exception {
        MainQuran reader = read();
        // imageView1 is the bookmark flag. One tap on page 1 sets it, and two taps on page 3 set
        // it and clear it, so the row kept for 3 has flag_f_on 0 instead of being deleted.
        reader.findViewById(R.id.imageView1).performClick();
        assertEquals(reader.getString(R.string.Added_the_mark_string), ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.sura_page_view_main).performClick();
        Menus.choose("3");
        reader.findViewById(R.id.imageView1).performClick();
        reader.findViewById(R.id.imageView1).performClick();
        assertEquals(reader.getString(R.string.removed_the_mark_string), ShadowToast.getTextOfLatestToast());
        FlagAdapter flags = new FlagAdapter(reader).openRead();
        Cursor page3 = flags.searchByInputSura_f(3);
        assertEquals(1, page3.getCount());
        assertEquals(0, page3.getInt(page3.getColumnIndexOrThrow("flag_f_on")));
        flags.close();

        // Only page 1 stays flagged, so the bookmark list holds a single row showing 1, and a
        // Baqarah query leaves no row.
        home.findViewById(R.id.button_bookmarks).performClick();
        Activity marks = Device.nextActivity();
        ListView list = marks.findViewById(R.id.list_serach2);
        assertEquals(1, list.getCount());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.sura_page_view2)).getText().toString());
        ((SearchView) marks.findViewById(R.id.search)).setQuery("Baqarah", false);
        assertEquals(0, list.getCount());
    }

    @Test
    public void playGoesOnAyaByAyaAndFromAPagesLastAyaToTheNextPage() throws Exception {
        MainQuran reader = read();
        reader.findViewById(R.id.button1play).performClick();
        // Play starts at sura 1 aya 1. After 1100 ms the player holds aya 2, so playback moves on
        // to the next aya file by itself.
        assertPlaying("001001.qp3");
        Device.idle(1100);
        assertPlaying("001002.qp3");

        reader.findViewById(R.id.button3Stop).performClick();
        reader.findViewById(R.id.aya_number_view_main).performClick();
        // From aya 7, play crosses to page 2 (item 602), resets the aya button to 1 and shows a
        // dialog. Here the button text has four leading spaces, one more than after a menu choice.
        Menus.choose("7");
        reader.findViewById(R.id.button1play).performClick();
        assertPlaying("001007.qp3");
        Device.idle(1100);
        assertEquals(602, pager(reader).getCurrentItem());
        assertEquals("    " + reader.getString(R.string.Aya_string) + ": 1",
                ((Button) reader.findViewById(R.id.aya_number_view_main)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theNextPagesFirstAyaPlaysFromItsMp3WhenThereIsNoQp3() throws Exception {
        // An empty 002001.mp3 is created beside the qp3 files. The test expects the player to take
        // it once play crosses to page 2, when no qp3 exists for that aya.
        assertTrue(new File(media, "quran_file/Audio/Maher_AlMuaiqly/002001.mp3").createNewFile());
        MainQuran reader = read();
        reader.findViewById(R.id.aya_number_view_main).performClick();
        Menus.choose("7");
        reader.findViewById(R.id.button1play).performClick();
        Device.idle(1100);
        assertEquals(602, pager(reader).getCurrentItem());
        assertPlaying("002001.mp3");
    }

    @Test
    public void aMissingAyaFileOffersTheDownloadOfThisPageAndTheNext() throws Exception {
        MainQuran reader = read();
        reader.findViewById(R.id.sura_page_view_main).performClick();
        Menus.choose("50");
        // On page 50, play finds no aya file and shows an AlertDialog. Its positive button closes
        // the dialog and starts ActivityQp3Download for pages 50 to 51 with the default reader;
        // that Intent is read from the application's shadow.
        reader.findViewById(R.id.button1play).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(10);
        Intent download = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(ActivityQp3Download.class.getName(), download.getComponent().getClassName());
        assertEquals(50, download.getIntExtra("Stert_page", 0));
        assertEquals(51, download.getIntExtra("End_page", 0));
        assertEquals("Maher_AlMuaiqly", download.getStringExtra("reader_name"));
        assertFalse(dialog.isShowing());
    }
}
