/*
 * Drives the home screen's add-reader form and help pages under Robolectric. Each test starts on a
 * fresh device whose home screen was reached through the splash and the page download. The
 * add-reader test then checks the stored row and the reader's audio folder, and that the new
 * reader can be chosen and is handed on to the reader screen.
 */
package com.ralvelor.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ralvelor.adapter.FlagAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AddReaderAndHowToUseTest {
    private MainActivityslide home;
    private File media;

    @Before
    public void start() throws Exception {
        // The media folder is kept so the test can check where the new reader's audio folder is
        // made.
        media = Device.prepare();
        home = Device.home();
    }

    /**
     * Opens the form from the home button, builds it from the intent that home sent, fills in the
     * Arabic and English names and submits; the form is returned so callers can check that it
     * finished.
     */
    private Activity addReader(String arabic, String english) throws Exception {
        home.findViewById(R.id.button_add_reader).performClick();
        Activity form = Device.nextActivity();
        ((EditText) form.findViewById(R.id.NameAR)).setText(arabic);
        ((EditText) form.findViewById(R.id.NameEN)).setText(english);
        form.findViewById(R.id.button_Add).performClick();
        return form;
    }

    @Test
    public void anAddedReaderIsStoredWithItsFolderAndCanBeChosenAtHome() throws Exception {
        assertTrue(addReader("القارئ الجديد", "New_Reader").isFinishing());
        FlagAdapter flags = new FlagAdapter(home).openRead();
        Cursor reader = flags.searchByReaderName_EN("New_Reader");
        assertEquals(1, reader.getCount());
        assertEquals("القارئ الجديد", reader.getString(reader.getColumnIndexOrThrow("reader_name_ar")));
        // Stored with URL flag "1": not among the readers the audio host serves.
        assertEquals(9, flags.getAllReaderNameURL().size());
        flags.close();
        // The folder takes the English name and sits under quran_file/Audio in the media folder.
        assertTrue(new File(media, "quran_file/Audio/New_Reader").isDirectory());

        home.findViewById(R.id.button_reader).performClick();
        // The reader button's menu lists every reader in the table: the nine stock readers and the
        // new one.
        assertEquals(10, Menus.shown().size());
        // Choosing stores the reader's English name in settings row 1 and makes it home's
        // reader_name.
        Menus.choose("القارئ الجديد");
        home.findViewById(R.id.button_read).performClick();
        // The read button hands that reader_name on to the reader screen.
        assertEquals("New_Reader", Device.nextActivity().getIntent().getStringExtra("reader_name"));
    }

    @Test
    public void aFormWithANameLeftEmptyStoresNothingAndCloses() throws Exception {
        assertTrue(addReader("القارئ الجديد", "").isFinishing());
        FlagAdapter flags = new FlagAdapter(home).openRead();
        // An empty English name leaves the table at its nine stock readers.
        assertEquals(9, flags.DataByReaderName().getCount());
        flags.close();
    }

    @Test
    public void theSixHelpPagesPageThroughWithTheIndicatorFollowing() throws Exception {
        home.findViewById(R.id.button_how_to_use).performClick();
        Activity help = Device.nextActivity();
        ViewPager pager = help.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        CirclePageIndicator indicator = help.findViewById(R.id.indicator);
        // The indicator's current page is a private field, so it is read by reflection; a value of
        // 4 shows the indicator followed the pager.
        Field current = CirclePageIndicator.class.getDeclaredField("mCurrentPage");
        current.setAccessible(true);
        assertEquals(4, current.getInt(indicator));
    }
}
