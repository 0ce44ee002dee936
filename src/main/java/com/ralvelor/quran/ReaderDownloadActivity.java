/*
 * Lets the user pick a reader and a page range, then passes the range and a looked-up string array
 * for it to ActivityQp3Download. The reader name and storage type arrive as intent extras. The
 * reader can be changed through a context menu filled from the reader table. The two pickers keep
 * Stert_page and End_page current, and the start picker raises the end picker's minimum so the end
 * stays after the start. Pressing download hides the button, runs the QuranAdapter lookup after
 * 100 ms, and after 2 s starts the next screen, or shows the button again if there is no result
 * array.
 */
package com.ralvelor.quran;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvelor.adapter.FlagAdapter;
import com.ralvelor.adapter.QuranAdapter;
import com.ralvelor.adapter.Utility;

import java.util.ArrayList;

public class ReaderDownloadActivity extends AppCompatActivity
{
    private static String TAG = "ReaderDownloadActivity";
    TextView Reader_name_view;
    FlagAdapter mDbHelper_flag;
    /**
     * Public and static, so the last values set here stay readable from other classes for the life
     * of the process.
     */
    public static String type_memory;
    public static String reader_name;
    public int Stert_page, End_page;
    public String[] PageSuraInt_Download_finl;
    public static Button button_Download;
    public String text_Selection;
    private static ArrayList<String> PageSuraStrings;
    private ArrayList<String> nameList;
    NumberPicker EndPagePicker;
    NumberPicker StartPagePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.reader_download_layout);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Reader_name_view = findViewById(R.id.reader_name_view_main_Download);
            button_Download = findViewById(R.id.button_Download);

            TextView Reader_name_text = findViewById(R.id.reader_name_text_Download);
            TextView Page_text = findViewById(R.id.name_page_text_Download);
            TextView type_memory_text = findViewById(R.id.type_memory_text_Download);
            EndPagePicker = findViewById(R.id.numberPicker1);
            StartPagePicker = findViewById(R.id.numberPicker2);

            // If the intent carries no extras, getExtras returns null and the next line throws;
            // the catch below swallows it and leaves the pickers unconfigured.
            Bundle extras = getIntent().getExtras();
            type_memory = extras.getString("type_memory");
            reader_name = extras.getString("reader_name");
            Reader_name_view.setText(reader_name);

            // EndPagePicker holds the end page (2..604) and StartPagePicker the start page
            // (1..603), so a range always spans at least two pages. The fields start at 1 and 2
            // to match the pickers' initial values.
            EndPagePicker.setMinValue(2);
            EndPagePicker.setMaxValue(604);
            EndPagePicker.setWrapSelectorWheel(false);
            StartPagePicker.setMinValue(1);
            StartPagePicker.setMaxValue(603);
            StartPagePicker.setWrapSelectorWheel(false);
            Stert_page = 1;
            End_page = 2;

            // The end listener only records the value; the start listener is what keeps the two in
            // order.
            EndPagePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                    //Display the newly selected number from picker
                    End_page = newVal;
                    Log.i(TAG, "selected "+ "New Value : " + newVal);
                }
            });
            StartPagePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                    //Display the newly selected number from picker
                    EndPagePicker.setMinValue(newVal+1);
                    // Raising the minimum may move the end picker without calling its listener.
                    End_page = EndPagePicker.getValue();
                    Stert_page = newVal;
                    Log.i(TAG, "selected "+ "New Value : " + newVal);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The up arrow behaves like the back key and returns to the previous screen.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDbHelper_flag != null)
            mDbHelper_flag.close();
        // The static button would otherwise keep this screen after it is gone.
        button_Download = null;
    }

    /**
     * Registering, opening and unregistering in one call shows the context menu on a plain click
     * of v, and stops a later long press on v from opening it.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        int id= v.getId();
        // Only the reader name view gets items; for any other view the menu stays empty.
        if (id == R.id.reader_name_view_main_Download)
        {
            text_Selection= "1";
            Log.i(TAG, "page selected " + text_Selection);
            menu.setHeaderTitle(getString(R.string.Select_reader_name_string));
            // Kept in a field because onContextItemSelected searches with it and onDestroy closes
            // it.
            mDbHelper_flag = new FlagAdapter(this).openRead();
            nameList = mDbHelper_flag.getAllReaderNameURL();
            // The item id and order are the list index, so with three names the ids 0, 1 and 2 map
            // straight back to nameList positions in onContextItemSelected.
            for (int k = 0; k < nameList.size(); k++)
                menu.add(0, k, k, nameList.get(k));
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The chosen Arabic name gives the English name, which is the reader's folder on the host.
        reader_name = Utility.GetColumnValue(
                mDbHelper_flag.searchByReaderName_AR(nameList.get(item.getItemId())), "reader_name_en");
        Reader_name_view.setText(reader_name);
        return true;
    }
    public void onButtonClickDownload(View v) {
        // Posting defers the hide until the click handler has returned.
        Handler handler1 = new Handler(Looper.getMainLooper());
        handler1.post(new Runnable() {
            public void run() {
                button_Download.setVisibility(View.GONE);
            }
        });
        // new Handler() binds to the calling thread's looper, here the UI thread, so both delayed
        // tasks run there in time order: the lookup at 100 ms finishes before the start at 2000 ms
        // reads its result.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            QuranAdapter mDbNumberSura = new QuranAdapter(getApplicationContext());
                            mDbNumberSura.openRead();
                            // Stores the result in a field so the second delayed task can read it
                            // and send it.
                            PageSuraInt_Download_finl = mDbNumberSura.getAllNumberAyaAndSuraB(Stert_page, End_page);
                            mDbNumberSura.close();
                        }
                        catch (Exception e) {
                            // A failed lookup leaves no array, so no earlier range is sent.
                            e.printStackTrace();
                            PageSuraInt_Download_finl = null;
                        }
                    }
                }, 100);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            // If the lookup failed and the array is null, this line throws, no
                            // activity is started, and the catch shows the button again.
                            Log.w("NEEEEE Reader", "PageSuraInt_Download_finl: "+PageSuraInt_Download_finl.length);
                            Intent myIntent = new Intent(ReaderDownloadActivity.this, ActivityQp3Download.class);
                            // The pickers are read again right before sending, so the page extras
                            // hold their current positions.
                            End_page = EndPagePicker.getValue();
                            Stert_page = StartPagePicker.getValue();
                            myIntent.putExtra("Stert_page", Stert_page);
                            myIntent.putExtra("End_page", End_page);
                            myIntent.putExtra("reader_name", reader_name);
                            myIntent.putExtra("type_memory", type_memory);
                            myIntent.putExtra("PageSuraInt_Download_finl", PageSuraInt_Download_finl);
                            startActivity(myIntent);
                        }
                        catch (Exception e) {
                            // v is the download button passed to this method, so showing it again
                            // lets the user retry.
                            v.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2000);
    }
}
