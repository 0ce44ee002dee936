/*
 * Robolectric tests of the home screen: each taps buttons on the activity that Device.home returns
 * and checks the Intent each tap starts, with its target class and extras. The second test also
 * reads the settings row through FlagAdapter, so a chosen reader must be both stored and passed
 * on.
 */
package com.ralvelor.quran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralvelor.adapter.FlagAdapter;
import com.ralvelor.search.MyActivitySearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivityslide home;

    @Before
    public void start() throws Exception {
        Device.prepare();
        home = Device.home();
    }

    /**
     * Takes the next Intent queued on the home activity's shadow, so a tap that starts nothing
     * yields null here.
     */
    private Intent click(int button) {
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreenWithTheExtrasItNeeds() {
        Intent read = click(R.id.button_read);
        assertEquals(MainQuran.class.getName(), read.getComponent().getClassName());
        assertEquals(1, read.getIntExtra("PageNumberId", 0));
        assertEquals(604, read.getStringArrayListExtra("PageSuraStrings").size());
        // The four list buttons all open the same search screen and differ only in CurrentPage,
        // which equals each button's index in this array, from suras 0 to bookmarks 3.
        int[] lists = {R.id.button_suras, R.id.button_ayas, R.id.button_pages, R.id.button_bookmarks};
        for (int k = 0; k < 4; k++) {
            Intent list = click(lists[k]);
            assertEquals(MyActivitySearch.class.getName(), list.getComponent().getClassName());
            assertEquals(k, list.getIntExtra("CurrentPage", -1));
        }
        Intent download = click(R.id.button_download);
        assertEquals(ReaderDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("Maher_AlMuaiqly", download.getStringExtra("reader_name"));
        Intent add = click(R.id.button_add_reader);
        assertEquals(AddReaderActivity.class.getName(), add.getComponent().getClassName());
        // type_memory is not made by the button but copied from the Intent that opened home.
        assertEquals(home.getIntent().getStringExtra("type_memory"), add.getStringExtra("type_memory"));
        assertEquals(HowTOUseActivity.class.getName(), click(R.id.button_how_to_use).getComponent().getClassName());
    }

    @Test
    public void theChosenReaderIsSavedAndHandedOn() {
        home.findViewById(R.id.button_reader).performClick();
        assertEquals(9, Menus.shown().size());
        // Picking the reader by its Arabic title stores it as Alafasy, which both the next read
        // Intent and column 1 of the settings row then carry.
        Menus.choose("العفاسي");

        assertEquals("Alafasy", click(R.id.button_read).getStringExtra("reader_name"));
        FlagAdapter flags = new FlagAdapter(home).openRead();
        assertEquals("Alafasy", flags.searchBySetting().getString(1));
        flags.close();
    }
}
