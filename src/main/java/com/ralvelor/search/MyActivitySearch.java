/*
 * Shows a searchable list whose query set is chosen by the currentPage mode from the launching
 * intent: 0 is suras, 1 is ayas, 2 is suras by page, and 3 is flagged entries read through
 * FlagAdapter. onCreate binds a first cursor, then every search callback passes displayResults the
 * typed text with "%" appended. displayResults runs the mode's lookup, swaps in a new
 * SimpleCursorAdapter and closes the cursor it replaced. Tapping a row opens MainQuran at that
 * row's page_sura value and passes on the extras received at launch; in mode 1 a long press offers
 * to share the aya. The mode and the extras sit in static fields, so every instance shares them
 * and each onCreate overwrites them.
 */
package com.ralvelor.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvelor.adapter.FlagAdapter;
import com.ralvelor.adapter.QuranAdapter;
import com.ralvelor.quran.MainQuran;
import com.ralvelor.quran.R;
import com.ralvelor.quran.util.FileUtils;

import java.util.ArrayList;

public class MyActivitySearch extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private static String TAG = "MyActivitySearch";
    /**
     * Received from the intent and forwarded unchanged to MainQuran on every row click.
     */
    private static ArrayList<String> PageSuraStrings;
    private QuranAdapter mDbHelper;
    private QuranAdapter mDbHelper2;
    FlagAdapter mDbHelper_flag;
    private SimpleCursorAdapter cursorAdapter;
    private SimpleCursorAdapter cursorAdapter2;
    private ListView myList;
    private TextView columnHeader1;
    private TextView columnHeader2;
    /**
     * These four selection fields are filled from the long-pressed row in onCreateContextMenu and
     * read later by onContextItemSelected to build the shared text.
     */
    String Sura_Selection;
    String aya_Selection;
    String nass_safy_Selection;
    String text_Selection;
    /**
     * Loaded for the active mode in onCreate; the click handler searches it for an entry equal to
     * the clicked row's page_sura text to choose where the list scrolls.
     */
    private ArrayList<String> nameList;
    private SearchView searchView;
    private MySearchAdapter defaultAdapter;
    /**
     * Picks the query set and the columns; onCreate recognises only 0 to 3, while displayResults
     * sends any value other than 0, 1 or 2 to the flag search.
     */
    private static int currentPage = 0;
    /**
     * The next four fields are copied from the launching intent and handed back to MainQuran when
     * a row is clicked.
     */
    public static String reader_name;
    public static String name_page;
    public static int audio_continue;
    public static String type_memory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_layout_main);

        // Any failure here, such as a missing action bar or extras bundle, is only printed, and
        // the activity keeps whatever was set up before it.
        try {
            // Get the ActionBar here to configure the way it behaves.
            final ActionBar ab = getSupportActionBar();
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            ab.setDisplayHomeAsUpEnabled(true); //show back button

            // Get the message from the intent
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            PageSuraStrings = bundle.getStringArrayList("PageSuraStrings");
            // getInt returns 0 when the extra is absent, so a launch without CurrentPage falls
            // into the sura mode.
            currentPage = bundle.getInt("CurrentPage");
            reader_name = bundle.getString("reader_name");
            name_page = bundle.getString("name_page");
            type_memory = bundle.getString("type_memory");
            audio_continue = bundle.getInt("audio_continue");
            Log.i(TAG, "page selected " + currentPage);

            myList = findViewById(R.id.list_serach2);
            columnHeader1 = findViewById(R.id.sura_page_header2);
            columnHeader2 = findViewById(R.id.sura_name_header2);
            mDbHelper = new QuranAdapter(this);
            mDbHelper_flag = new FlagAdapter(this);
            cursorAdapter2 = null;
            // The flag helper stays open until onDestroy, because mode 3 queries it both here and
            // in displayResults without reopening it.
            mDbHelper_flag.open();

            String[] fromColumns = null;
            Cursor cursor = null;
            // Each branch sets matching headers, name list, cursor and display columns; for
            // example mode 1 shows nass_safy next to page_sura under the Aya header.
            if (currentPage == 0) {
                mDbHelper.open();
                columnHeader1.setText(getString(R.string.page_string));
                columnHeader2.setText(getString(R.string.Sura_string));
                nameList = mDbHelper.getAllNameSuraList();
                cursor = mDbHelper.searchSura();
                mDbHelper.close();
                fromColumns = new String[]{"sura", "page_sura"};
            } else if (currentPage == 1) {
                mDbHelper.open();
                columnHeader1.setText(getString(R.string.page_string));
                columnHeader2.setText(getString(R.string.Aya_string));
                nameList = mDbHelper.getAllNameAya();
                cursor = mDbHelper.searchAya();
                fromColumns = new String[]{"nass_safy", "page_sura"};
            } else if (currentPage == 2) {
                mDbHelper.open();
                columnHeader1.setText(getString(R.string.page_string));
                columnHeader2.setText(getString(R.string.Sura_string));
                nameList = mDbHelper.getAllNameSuraByPage();
                cursor = mDbHelper.searchPage();
                fromColumns = new String[]{"sura", "page_sura"};
                mDbHelper.close();
            } else if (currentPage == 3) {

                // No mDbHelper.open() here, since both mode 3 queries go through the flag helper
                // opened above; a mode outside 0 to 3 leaves cursor and fromColumns null, so the
                // list starts with no rows.
                columnHeader1.setText(getString(R.string.page_string));
                columnHeader2.setText(getString(R.string.Sura_string));

                nameList = mDbHelper_flag.getAllNameSuraByflag();
                cursor = mDbHelper_flag.readData_f2();
                fromColumns = new String[]{"sura", "page_sura"};

            }

            /**
             * This SimpleCursorAdapter creates the fields from a particular
             * column of the database and then put those fields to the
             * layout
             */
            int[] toViews = {R.id.search_result_text_view, R.id.sura_page_view2}; // The TextViews in result_search_item
            // fromColumns pairs with toViews by index: the first column goes to
            // search_result_text_view and page_sura goes to sura_page_view2.
            cursorAdapter2 = new SimpleCursorAdapter(this, R.layout.result_search_item, cursor, fromColumns, toViews);

            // displayResults reads this adapter's cursor back and closes it on its first swap.
            myList.setAdapter(cursorAdapter2);

            // Locate the SearchView in the layout
            searchView = findViewById(R.id.search);

            // Listen for query text changes and closing
            searchView.setIconifiedByDefault(false);
            // Both listeners route through displayResults, so typing, submitting and closing all
            // rebuild the adapter.
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            // The list as opened gets the row click and long-press menu through the same full
            // lookup as an emptied search box.
            displayResults("%");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The up arrow enabled in onCreate behaves like the back button.
                case android.R.id.home:
                    super.onBackPressed();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Releases the database connections, including the query helper that mode 1 leaves
            // open after each search and the flag helper opened in onCreate.
            if (mDbHelper != null)
                mDbHelper.close();
            if (mDbHelper_flag != null)
                mDbHelper_flag.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onClose() {
        try {
            // Closing the search view brings back the full list by querying "%" alone; returning
            // false lets SearchView carry out its default close handling.
            displayResults("%");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            // Submitting "Al" queries "Al%"; returning false leaves the default submit handling to
            // SearchView.
            displayResults(query + "%");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Typing "Ya" queries "Ya%"; an emptied box queries "%", which restores every row of
            // the mode.
            if (!newText.isEmpty()) {
                displayResults(newText + "%");
            } else {
                displayResults("%");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Queries the active mode with the pattern, replaces the list's adapter with one built on the
     * new cursor, closes the old cursor, and binds the long-press menu and row click handler
     * again. Every caller in this class passes a non-null string, so the null substitutions below
     * only act on a null passed in from elsewhere.
     */
    private void displayResults(String query) {
        try {
            String[] fromColumns;
            Cursor cursor;
            if (currentPage == 0) {
                mDbHelper.open();
                if (query == null) query = "@@@@";
                cursor = mDbHelper.searchByInputSura(query);
                mDbHelper.close();
                fromColumns = new String[]{"sura", "page_sura"};
            } else if (currentPage == 1) {
                mDbHelper.open();
                if (query == null) query = "@@@@";
                cursor = mDbHelper.searchByInputAya(query);
                fromColumns = new String[]{"nass_safy", "page_sura"};
            } else if (currentPage == 2) {
                mDbHelper.open();
                if (query == null) query = "@@@@";
                cursor = mDbHelper.searchByInputSuraByPage(query);
                fromColumns = new String[]{"sura", "page_sura"};
                mDbHelper.close();
            } else {
                if (query == null) query = "@@@@";
                cursor = mDbHelper_flag.searchByInputFlag(query);
                fromColumns = new String[]{"sura", "page_sura"};
            }
            // A null cursor leaves the current adapter, cursor and listeners as they were.
            if (cursor != null) {
                /**
                 * This SimpleCursorAdapter creates the fields from a particular
                 * column of the database and then put those fields in TextView
                 */
                int[] toViews = {R.id.search_result_text_view, R.id.sura_page_view2}; // The TextViews in result_search_item


                // Read before setAdapter, since afterwards getAdapter returns the new adapter; the
                // cast relies on onCreate having set a SimpleCursorAdapter.
                Cursor shown = ((SimpleCursorAdapter) myList.getAdapter()).getCursor();
                cursorAdapter = new SimpleCursorAdapter(this, R.layout.result_search_item, cursor, fromColumns, toViews);


                myList.setAdapter(cursorAdapter);
                // The replaced list's cursor is closed once the new one is shown.
                FileUtils.close(shown);
                myList.setLongClickable(true);
                // Long presses now reach onCreateContextMenu, which adds items only in mode 1.
                registerForContextMenu(myList);
                // The click listener is replaced on every call and always refers to the latest
                // cursorAdapter field.
                myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // The item is the adapter's cursor moved to this row, so the reads below
                        // take this row's values.
                        Cursor cursor = (Cursor) myList.getItemAtPosition(position);

                        // Page_first holds the page_sura value as text, which is what nameList
                        // entries are compared with. Page_number_first reads the same column as an
                        // int for MainQuran.
                        final String Page_first = cursor.getString(cursor.getColumnIndexOrThrow("page_sura"));

                        int Page_number_first = cursor.getInt(cursor.getColumnIndexOrThrow("page_sura"));

                        // Passing on the extras received in onCreate opens MainQuran with the same
                        // reader, page name, memory type and audio setting.
                        Intent intent = new Intent(MyActivitySearch.this, MainQuran.class);
                        intent.putExtra("PageNumberId", Page_number_first);
                        intent.putExtra("PageSuraStrings", PageSuraStrings);
                        intent.putExtra("reader_name", reader_name);
                        intent.putExtra("name_page", name_page);
                        intent.putExtra("type_memory", type_memory);
                        intent.putExtra("audio_continue", audio_continue);

                        startActivity(intent);

                        // Setting the adapter again resets the list's position before the posted
                        // setSelection moves it.
                        myList.setAdapter(cursorAdapter);
                        // Fall back to the clicked position when no name matches
                        int index = position;
                        // Only the first matching entry counts; if the page_sura text "5" equals
                        // nameList entry 3, the list scrolls to row 3, and with no match it stays
                        // at the clicked row.
                        for (int i = 0; i < nameList.size(); i++) {
                            if (nameList.get(i).equals(Page_first)) {
                                index = i;
                                break;
                            }
                        }
                        final int finalPosition = index;
                        // Posting to a Handler created on the UI thread runs setSelection after
                        // the current pass, once the reset adapter is in place.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                myList.setSelection(finalPosition);
                            }
                        };

                        handler.post(r);

                        // Emptying the box goes through onQueryTextChange, which reloads the full
                        // list with "%".
                        searchView.setQuery("", true);

                    }

                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        try {
            // The menu is built only in mode 1, whose rows carry the aya columns; other modes add
            // no items.
            if (currentPage == 1) {
                if (v.getId() == R.id.list_serach2) {
                    AdapterView.AdapterContextMenuInfo info =
                            (AdapterView.AdapterContextMenuInfo) menuInfo;

                    // Here you have the SQLite Cursor, so you can easily extract from it what you need
                    Cursor c = (Cursor) myList.getItemAtPosition(info.position);
                    int Page_number_first = c.getInt(c.getColumnIndexOrThrow("page_sura"));
                    // Stored in fields because onContextItemSelected receives only the menu item;
                    // the values stay until the next long press.
                    nass_safy_Selection = c.getString(c.getColumnIndexOrThrow("nass_safy"));
                    text_Selection = c.getString(c.getColumnIndexOrThrow("text"));
                    Sura_Selection = c.getString(c.getColumnIndexOrThrow("sura"));
                    aya_Selection = c.getString(c.getColumnIndexOrThrow("aya"));

                    menu.setHeaderTitle("من سورة " + Sura_Selection + "- آية ( " + aya_Selection + " )");
                    Log.v("long clicked", "Page_number_first: " + Page_number_first);
                    String[] menuItems = getResources().getStringArray(R.array.menu_aya);
                    for (int i = 0; i < menuItems.length; i++) {
                        // Each item's id and order equal its index in menu_aya, and
                        // onContextItemSelected uses that index into the same array.
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int menuItemIndex = item.getItemId();
            String[] menuItems = getResources().getStringArray(R.array.menu_aya);
            String menuItemName = menuItems[menuItemIndex];
            // Item 0 shares nass_safy_Selection and item 1 shares text_Selection, each as plain
            // text through ACTION_SEND, with the sura and aya labels added.
            switch (menuItemIndex) {
                case 0:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "{ " + nass_safy_Selection + " } " + " سورة " + Sura_Selection + "- آية  " + aya_Selection + " .");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                    return true;
                case 1:
                    Intent sendIntent2 = new Intent();
                    sendIntent2.setAction(Intent.ACTION_SEND);
                    sendIntent2.putExtra(Intent.EXTRA_TEXT,
                            "{ " + text_Selection + " } " + " سورة " + Sura_Selection + "- آية  " + aya_Selection + " .");
                    sendIntent2.setType("text/plain");
                    startActivity(sendIntent2);
                    return true;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // True is returned on every path, so the selection counts as handled even for other ids or
        // after an exception.
        return true;
    }
}
