package com.ralvelor.quran;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvelor.adapter.FlagAdapter;
import com.ralvelor.adapter.Utility;
import com.ralvelor.search.MyActivitySearch;

import java.util.ArrayList;

/**
 * Home screen: opens the reader, the four lists, the audio download, the add-reader form and the
 * help pages, handing on the extras it was started with, and lets the user choose the reciter.
 */
public class MainActivityslide extends AppCompatActivity {
    private static ArrayList<String> PageSuraStrings;
    public static String reader_name;
    public static String name_page;
    public static String type_memory;
    public static int audio_continue;
    private ArrayList<String> nameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_slide);
        // MainQuran.returnHome opens this screen without extras; the values from the last start
        // stay then.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            PageSuraStrings = extras.getStringArrayList("PageSuraStrings");
            reader_name = extras.getString("reader_name");
            name_page = extras.getString("name_page");
            type_memory = extras.getString("type_memory");
            audio_continue = extras.getInt("audio_continue");
        }
    }

    private Intent withExtras(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("PageSuraStrings", PageSuraStrings);
        intent.putExtra("reader_name", reader_name);
        intent.putExtra("name_page", name_page);
        intent.putExtra("type_memory", type_memory);
        intent.putExtra("audio_continue", audio_continue);
        return intent;
    }

    public void onButtonClickRead(View v) {
        startActivity(withExtras(MainQuran.class).putExtra("PageNumberId", 1));
    }

    /**
     * The button's tag is the list to show: 0 suras, 1 ayas, 2 pages, 3 bookmarks.
     */
    public void onButtonClickList(View v) {
        startActivity(withExtras(MyActivitySearch.class)
                .putExtra("CurrentPage", Integer.parseInt((String) v.getTag())));
    }

    public void onButtonClickDownload(View v) {
        startActivity(withExtras(ReaderDownloadActivity.class));
    }

    public void onButtonClickAddReader(View v) {
        startActivity(withExtras(AddReaderActivity.class));
    }

    public void onButtonClickHowToUse(View v) {
        startActivity(new Intent(this, HowTOUseActivity.class));
    }

    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(getString(R.string.Select_reader_name_string));
        FlagAdapter flagAdapter = new FlagAdapter(this).openRead();
        nameList = flagAdapter.getAllReaderName();
        flagAdapter.close();
        for (int k = 0; k < nameList.size(); k++) {
            menu.add(0, k, k, nameList.get(k));
        }
    }

    /**
     * The chosen reader's English name is its audio folder; it is saved in settings row 1 and
     * handed on from now on.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        FlagAdapter flagAdapter = new FlagAdapter(this).open();
        Cursor cursor = flagAdapter.searchByReaderName_AR(nameList.get(item.getItemId()));
        reader_name = Utility.GetColumnValue(cursor, "reader_name_en");
        cursor.close();
        flagAdapter.updateDataSetting_reader(1, reader_name);
        flagAdapter.close();
        return true;
    }
}
