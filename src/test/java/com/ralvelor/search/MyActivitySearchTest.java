/*
 * Robolectric tests of the search screen that the home screen's sura, aya, page and bookmark
 * buttons open. Helpers type a query, give the list 50 ms to filter, tap its first row and read
 * the page number that the resulting MainQuran Intent carries. The tests check list sizes before
 * and after filtering, the page each row leads to, the long-press menu on an aya row and the two
 * texts it can share.
 */
package com.ralvelor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.ralvelor.quran.Device;
import com.ralvelor.quran.MainActivityslide;
import com.ralvelor.quran.MainQuran;
import com.ralvelor.quran.Menus;
import com.ralvelor.quran.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActivitySearchTest {
    private MainActivityslide home;

    @Before
    public void start() throws Exception {
        Device.prepare();
        home = Device.home();
    }

    private MyActivitySearch open(int button) throws Exception {
        home.findViewById(button).performClick();
        return (MyActivitySearch) Device.nextActivity();
    }

    /**
     * setQuery with submit false only changes the text, and the 50 ms idle gives the filter time
     * before the list is read.
     */
    private static ListView type(MyActivitySearch search, String text) {
        ((SearchView) search.findViewById(R.id.search)).setQuery(text, false);
        Device.idle(50);
        return search.findViewById(R.id.list_serach2);
    }

    /** Types the text, expects that many rows, taps the first and returns the page it opens. */
    private static int find(MyActivitySearch search, String text, int rows) {
        // The row count is checked before the tap, so a wrong filter fails here rather than
        // showing up as a wrong page.
        ListView list = type(search, text);
        assertEquals(rows, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(MainQuran.class.getName(), page.getComponent().getClassName());
        assertEquals(604, page.getStringArrayListExtra("PageSuraStrings").size());
        return page.getIntExtra("PageNumberId", 0);
    }

    @Test
    public void eachListNarrowsAsTextIsTypedAndATappedRowOpensItsPage() throws Exception {
        MyActivitySearch suras = open(R.id.button_suras);
        // Unfiltered, the sura list has 114 rows and the aya list 6236. Yusuf leads to page 235
        // and the typed aya to page 604. The page list holds at least 604 rows, of which 604
        // matches three, and the first of these opens page 604.
        assertEquals(114, ((ListView) suras.findViewById(R.id.list_serach2)).getCount());
        assertEquals(235, find(suras, "Yusuf", 1));

        MyActivitySearch ayas = open(R.id.button_ayas);
        assertEquals(6236, ((ListView) ayas.findViewById(R.id.list_serach2)).getCount());
        assertEquals(604, find(ayas, "الله الصمد", 1));

        MyActivitySearch pages = open(R.id.button_pages);
        assertTrue(((ListView) pages.findViewById(R.id.list_serach2)).getCount() >= 604);
        assertEquals(604, find(pages, "604", 3));
    }

    @Test
    public void theListAsOpenedAnswersATapAndALongPress() throws Exception {
        ListView suras = open(R.id.button_suras).findViewById(R.id.list_serach2);
        // Tapping the second sura row, at position 1, queues page 2 on the application's shadow. A
        // long press on the first aya row opens a two-item menu.
        suras.performItemClick(suras.getChildAt(1), 1, 0);
        assertEquals(2, shadowOf(Device.app()).getNextStartedActivity().getIntExtra("PageNumberId", 0));

        ListView ayas = open(R.id.button_ayas).findViewById(R.id.list_serach2);
        ayas.getChildAt(0).performLongClick();
        assertEquals(2, Menus.shown().size());
    }

    @Test
    public void anEmptiedQueryShowsTheWholeListAgain() throws Exception {
        MyActivitySearch suras = open(R.id.button_suras);
        assertEquals(1, type(suras, "Yusuf").getCount());
        // An empty query restores all 114 sura rows after Yusuf had narrowed them to one.
        assertEquals(114, type(suras, "").getCount());
    }

    @Test
    public void aLongPressedAyaIsSharedWithoutOrWithItsMarks() throws Exception {
        MyActivitySearch ayas = open(R.id.button_ayas);
        ListView list = type(ayas, "الله الصمد");
        list.getChildAt(0).performLongClick();
        assertEquals(2, Menus.shown().size());
        // The first menu_aya item shares the aya exactly as typed, wrapped in braces and followed
        // by its sura name and aya number 2. The second shares the marked text, which starts with
        // U+0671 instead of the plain letter but ends the same way.
        Menus.choose(ayas.getResources().getStringArray(R.array.menu_aya)[0]);
        Intent plain = shadowOf(ayas).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, plain.getAction());
        assertEquals("{ الله الصمد }  سورة Al-Ikhlas- آية  2 .", plain.getStringExtra(Intent.EXTRA_TEXT));

        list.getChildAt(0).performLongClick();
        Menus.choose(ayas.getResources().getStringArray(R.array.menu_aya)[1]);
        String marked = shadowOf(ayas).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(marked.startsWith("{ \u0671"));
        assertTrue(marked.endsWith(" سورة Al-Ikhlas- آية  2 ."));
    }
}
