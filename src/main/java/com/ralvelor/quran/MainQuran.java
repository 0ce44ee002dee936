/*
 * Shows the Quran as 604 swipeable page images and plays each aya's recitation from local audio
 * files, moving on aya by aya, then sura by sura, then page by page. The pager runs in reverse:
 * position p shows page 604 - p, so currentPage holds a position and 604 - currentPage is the page
 * number. Each page fragment reads its image from a local cache or fetches it in the background.
 * Audio names are the sura and aya numbers, each padded to three digits. Static fields hold the
 * current page, the sura and aya lists, the playing indexes and the single MediaPlayer, and the
 * listeners, context menus, buttons and fragments all share them.
 */
package com.ralvelor.quran;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvelor.adapter.FlagAdapter;
import com.ralvelor.adapter.QuranAdapter;
import com.ralvelor.adapter.Utility;
import com.ralvelor.quran.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class MainQuran extends FragmentActivity implements View.OnClickListener {

    /**
     * Absolute path of the tajweed page-image folder, set in onCreate. Fragments read and write
     * page files named "<page>.qbj" there.
     */
    private static String FilePathStrings2;
    /**
     * Absolute path of the chosen reader's audio folder. Aya files in it are named by the padded
     * sura number followed by the padded aya number.
     */
    private static String FilePathStrings2_Audio;
    /**
     * Whether or not the system UI should be auto-hidden after
     * {@link #AUTO_HIDE_DELAY_MILLIS} milliseconds.
     */
    private static final boolean AUTO_HIDE = true;
    /**
     * Pager position, not page number: page = 604 - currentPage, so position 0 is page 604 and
     * position 603 is page 1.
     */
    private static int currentPage;

    public static ImageView imageviewInside;

    /**
     * One player for the whole class, null when nothing is loaded. Code that ends playback
     * releases it and sets it to null. GoViewPlay uses null to choose between starting a file and
     * resuming.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Opened just before each query and closed right after, rather than kept open.
     */
    public static QuranAdapter mDbHelper;
    private static String TAG = "FullscreenActivity";
    /**
     * Delay in milliseconds before the controls are hidden again.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 4000;
    /**
     * True while the action bar and controls are shown. Because the field is static, the state
     * carries over to a new instance of the activity.
     */
    private static boolean TOGGLE_ON_CLICK = false;
    public static final int progress_bar_type = 0;
    static ViewPager mViewPager;
    public static String name_page;
    public static String reader_name;
    public static String type_memory;

    /**
     * Sura numbers found on the current page, as strings, in the order the adapter returns them.
     */
    private static ArrayList<String> PageSuraInt = new ArrayList<String>();

    /**
     * Aya numbers of the selected sura that lie on the current page.
     */
    private static ArrayList<String> PageAyaInt = new ArrayList<String>();
    /**
     * Same entries as PageSuraInt and PageAyaInt, padded to three digits for audio file names.
     * Indexes match one to one, so one index reads both forms.
     */
    private static ArrayList<String> PageSuraInt_Audio = new ArrayList<String>();
    private static ArrayList<String> PageAyaInt_Audio = new ArrayList<String>();
    /**
     * The selected sura and aya. The plain forms go to the labels and the queries, and the _Audio
     * forms go into file names.
     */
    private static String PageSuraString_now;
    private static String PageAyaInt_now;
    private static String PageSuraString_now_Audio;
    private static String PageAyaInt_now_Audio;
    public static String Sura_name_string = "Sura";
    public static String Aya_name_string = "Aya";
    /**
     * Which context menu is open: 0 for pages, 1 for suras, 2 for ayas. onContextItemSelected
     * reads it to interpret the item id.
     */
    private static int MainMenuNow;
    static Button AyaNumberViewMain;
    static Button SuraNumberViewMain;
    /**
     * Index of the playing sura in PageSuraInt and of the playing aya in PageAyaInt.
     */
    private static int PageSuraInt_Audio_int;
    private static int PageAyaInt_Audio_int;

    public static Context mContext;
    View contentView;
    View controlsView;
    View controlsView2;
    /**
     * Base address for page images; a fragment appends "<page>.png" to it.
     */
    private static String file_url = "https://quran.ksu.edu.sa/tajweed_png/";
    private static String file_url_2 = "https://quran.ksu.edu.sa/tajweed_png/";

    FragmentActivity fragmentActivity;
    FlagAdapter mDbHelper_flag;
    FlagAdapter m2DbHelper_flag;

    private ArrayList<String> PageSuraStrings;
    GridView grid;
    File file;
    File file_Audio;
    ImageView imageView1;
    public static int audio_continue;
    private static int IntPageSura;
    private static int IntPage;
    Thread MyThreadClick2;
    Button SuraPageViewMain;
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Chains playback when an aya's audio ends. It plays the next aya of the same sura on this
     * page, or else the first aya on this page of the next sura, or else the first aya on the next
     * page. Each step rebuilds the file name from the padded sura and aya, and prefers ".qp3" over
     * ".mp3".
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer2) {
            try {

                Log.i(TAG, "onCompletion: " + PageSuraString_now_Audio + PageAyaInt_now_Audio);

                // The finished player is released first. playAudio below creates a new one for the
                // next file.
                mediaPlayer.release();
                mediaPlayer = null;

                Integer.valueOf(PageSuraString_now);
                mDbHelper.open();

                PageAyaInt = new ArrayList<String>();

                // The aya list is read again for the current sura and page, so the bound check
                // below uses fresh data.
                PageAyaInt = mDbHelper
                        .getAllNumberAyaAndPage(604 - currentPage, PageSuraString_now);
                mDbHelper.close();

                Log.i(TAG, "Start19 : " + PageAyaInt_Audio_int + " < " + PageAyaInt.size());
                // Example: the page holds 7 ayas of the sura and index 5 just played. 7 > 6, so
                // index 6 plays next. After index 6, 7 > 7 fails and the sura branch runs.
                if (PageAyaInt.size() > PageAyaInt_Audio_int + 1) {

                    PageAyaInt_Audio_int = PageAyaInt_Audio_int + 1;
                    PageSuraString_now = PageSuraInt.get(PageSuraInt_Audio_int);
                    PageSuraString_now_Audio = PageSuraInt_Audio.get(PageSuraInt_Audio_int);

                    PageAyaInt_now = PageAyaInt.get(PageAyaInt_Audio_int);
                    PageAyaInt_now_Audio = PageAyaInt_Audio.get(PageAyaInt_Audio_int);

                    // For sura 2 aya 255 the name is "002255.qp3", and "002255.mp3" is used when
                    // that file is absent.
                    String ExtType = ".mp3";
                    try {
                        File file = new File(FilePathStrings2_Audio + "/" + PageSuraString_now_Audio
                                + PageAyaInt_now_Audio + ".qp3");
                        if (file.exists()) {
                            ExtType = ".qp3";
                        }
                        playAudio(FilePathStrings2_Audio + "/" + PageSuraString_now_Audio
                                + PageAyaInt_now_Audio + ExtType);
                        Log.i(TAG,
                                "Start Play Now: " + PageSuraString_now_Audio
                                        + PageAyaInt_now_Audio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Log.i(TAG,
                            "Start 2588: " + (PageSuraInt_Audio_int + 1) + " < "
                                    + (PageSuraInt.size()));
                    // Another sura starts on this page, so playback moves to it and restarts at
                    // its first aya on the page, index 0.
                    if (PageSuraInt.size() > PageSuraInt_Audio_int + 1) {
                        Log.i(TAG, "Start : " + PageSuraInt_Audio_int + " < " + PageSuraInt.size());
                        PageSuraInt_Audio_int = PageSuraInt_Audio_int + 1;

                        PageSuraString_now = (PageSuraInt.get(PageSuraInt_Audio_int));
                        PageSuraString_now_Audio = (PageSuraInt_Audio
                                .get(PageSuraInt_Audio_int));

                        Log.i(TAG, "Start dcd: " + PageSuraString_now + " = "
                                + PageSuraString_now_Audio);
                        mDbHelper.open();
                        PageAyaInt = new ArrayList<String>();
                        PageAyaInt = mDbHelper.getAllNumberAyaAndPage(604 - currentPage,
                                PageSuraString_now);

                        PageAyaInt_Audio = new ArrayList<String>();
                        // The padded list is rebuilt with the aya list so index 0 yields the new
                        // sura's first audio name.
                        PageAyaInt_Audio = number_ayaWith00(PageAyaInt);
                        PageAyaInt_now = (PageAyaInt.get(0));
                        PageAyaInt_now_Audio = PageAyaInt_Audio.get(0);
                        PageAyaInt_Audio_int = 0;
                        mDbHelper.close();
                        try {
                            String ExtType = ".mp3";
                            File file = new File(FilePathStrings2_Audio + "/"
                                    + PageSuraString_now_Audio + PageAyaInt_now_Audio + ".qp3");
                            if (file.exists()) {
                                ExtType = ".qp3";
                            }
                            playAudio(FilePathStrings2_Audio + "/" + PageSuraString_now_Audio
                                    + PageAyaInt_now_Audio + ExtType);
                            Log.i(TAG,
                                    "Start Play Sura Now: " + PageSuraString_now_Audio
                                            + PageAyaInt_now_Audio);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.i(TAG, "Start Play New Sura: " + PageSuraString_now_Audio
                                + PageAyaInt_now_Audio);
                    } else if (PageSuraInt.size() == PageSuraInt_Audio_int + 1) {
                        Log.i(TAG, "Start222 : " + PageSuraInt_Audio_int + " == "
                                + PageSuraInt.size());

                        Log.i(TAG, "go page: " + (currentPage - 1));

                        // Position 0 is page 604, the end. Any other position moves back one,
                        // which is the next page number: position 594 (page 10) becomes 593 (page
                        // 11).
                        if (currentPage - 1 != -1) {
                            mViewPager.setCurrentItem(currentPage - 1);
                            PageSuraString_now = (PageSuraInt.get(PageSuraInt_Audio_int));
                            PageSuraString_now_Audio = (PageSuraInt_Audio
                                    .get(PageSuraInt_Audio_int));

                            Log.i(TAG, "Start dcd: " + PageSuraString_now + " = "
                                    + PageSuraString_now_Audio);
                            mDbHelper.open();
                            PageAyaInt = new ArrayList<String>();
                            PageAyaInt = mDbHelper.getAllNumberAyaAndPage(604 - currentPage,
                                    PageSuraString_now);
                            mDbHelper.close();

                            PageAyaInt_Audio = new ArrayList<String>();
                            PageAyaInt_Audio = number_ayaWith00(PageAyaInt);
                            PageAyaInt_now = (PageAyaInt.get(0));
                            PageAyaInt_now_Audio = PageAyaInt_Audio.get(0);
                            PageAyaInt_Audio_int = 0;
                            try {
                                // As on the same page: ".qp3" when present, otherwise ".mp3".
                                String ExtType = ".mp3";
                                if (new File(FilePathStrings2_Audio + "/" + PageSuraString_now_Audio
                                        + PageAyaInt_now_Audio + ".qp3").exists()) {
                                    ExtType = ".qp3";
                                }
                                playAudio(FilePathStrings2_Audio + "/" + PageSuraString_now_Audio
                                        + PageAyaInt_now_Audio + ExtType);
                                Log.i(TAG,
                                        "Start Play Sura Now: " + PageSuraString_now_Audio
                                                + PageAyaInt_now_Audio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // At page 604 nothing follows, so playback ends here.
                            if (null != mediaPlayer) {
                                mediaPlayer.stop();
                                mediaPlayer = null;
                            }
                            Log.i(TAG, "End : " + PageSuraInt_Audio_int + " == "
                                    + PageSuraInt.size());
                        }
                    }

                }

                // The labels show whichever sura and aya the branches above selected.
                SuraNumberViewMain.setText("    " + Sura_name_string + ": " + PageSuraString_now);
                AyaNumberViewMain.setText("    " + Aya_name_string + ": " + PageAyaInt_now);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI. This is to prevent the jarring behavior of controls going away
     * while interacting with activity UI.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        // Restarts the hide timer on each touch. Returning false lets the view handle the touch as
        // it normally would.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
            return false;
        }
    };
    Handler mHideHandler = new Handler();
    /**
     * Does not hide the bars directly. It clicks contentView, whose listener toggles them, so it
     * hides them when shown and shows them when hidden.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                contentView.callOnClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The player is static, so it is stopped, released and cleared here along with the
        // databases.
        super.onDestroy();
        try {
            // Both adapters may still be null if onCreate stopped early.
            if (mDbHelper != null)
                mDbHelper.close();
            if (mDbHelper_flag != null)
                mDbHelper_flag.close();

            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras, prepares the image and audio folders and sets up the reversed
     * pager. It then loads the sura and aya lists for the starting page and wires the page-change
     * and tap listeners. Any exception is printed and the rest of setup is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mContext = this;
            setContentView(R.layout.activity_fullscreen);
            SuraPageViewMain = findViewById(R.id.sura_page_view_main);

            SuraNumberViewMain = findViewById(R.id.sura_number_view_main);
            AyaNumberViewMain = findViewById(R.id.aya_number_view_main);

            ImageView buttonStart = findViewById(R.id.button1play);
            ImageView pauseButton = findViewById(R.id.button2pause);
            ImageView stopButton = findViewById(R.id.button3Stop);

            Intent i = getIntent();
            Bundle extras = i.getExtras();
            // Sura names indexed by page number minus one. The title reads index 603 -
            // currentPage.
            PageSuraStrings = extras.getStringArrayList("PageSuraStrings");

            reader_name = extras.getString("reader_name");
            name_page = extras.getString("name_page");
            type_memory = extras.getString("type_memory");
            audio_continue = extras.getInt("audio_continue");

            Sura_name_string = getString(R.string.Sura_string);
            Aya_name_string = getString(R.string.Aya_string);

            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {

                // The folder is <type_memory>/quran_file/images/tajweed. mkdirs creates any
                // missing parents and leaves an existing folder as it is.
                file = new File(type_memory + File.separator + "quran_file" + File.separator
                        + "images" + File.separator + "tajweed");

                file.mkdirs();

                // Audio goes in <type_memory>/quran_file/Audio/<reader_name>, so each reader has a
                // separate folder.
                file_Audio = new File(type_memory + File.separator + "quran_file" + File.separator
                        + "Audio" + File.separator + reader_name);

                file_Audio.mkdirs();
            }

            if (file.isDirectory()) {
                FilePathStrings2 = file.getAbsolutePath();
            }
            if (file_Audio.isDirectory()) {
                FilePathStrings2_Audio = file_Audio.getAbsolutePath();
            }
            Log.d("FilePathStrings2_Audio:", " " + FilePathStrings2_Audio);
            Log.d("FilePathStrings2:", " " + FilePathStrings2);

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            mSectionsPagerAdapter = new SectionsPagerAdapter(supportFragmentManager);

            mViewPager = findViewById(R.id.pager);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            int PageNumberId = extras.getInt("PageNumberId");

            // Page number to position: page 1 becomes position 603, and page 604 becomes position
            // 0.
            mViewPager.setCurrentItem(604 - PageNumberId);
            currentPage = 604 - PageNumberId;
            getActionBar().setDisplayHomeAsUpEnabled(true);
            SuraPageViewMain.setText("    " + getString(R.string.page_string) + ": "
                    + (604 - currentPage));
            // 603 - currentPage is the page number minus one. For example, position 603 gives
            // index 0, the first page.
            setTitle(getString(R.string.Sura_string) + PageSuraStrings.get(603 - currentPage));

            mDbHelper_flag = new FlagAdapter(this);

            m2DbHelper_flag = new FlagAdapter(this);

            mDbHelper = new QuranAdapter(this);
            mDbHelper.open();

            PageSuraInt = new ArrayList<String>();
            // Suras on the starting page. Index 0 becomes the selected sura, which requires each
            // page to have at least one.
            PageSuraInt = mDbHelper.getAllNumberSuraAndPage(604 - currentPage);

            PageSuraInt_Audio = new ArrayList<String>();
            PageSuraInt_Audio = number_ayaWith00(PageSuraInt);

            PageSuraString_now = PageSuraInt.get(0);
            PageSuraString_now_Audio = PageSuraInt_Audio.get(0);

            PageAyaInt = new ArrayList<String>();
            PageAyaInt = mDbHelper.getAllNumberAyaAndPage(604 - currentPage, PageSuraString_now);
            mDbHelper.close();

            PageAyaInt_Audio = new ArrayList<String>();
            PageAyaInt_Audio = number_ayaWith00(PageAyaInt);
            PageAyaInt_now = PageAyaInt.get(0);
            PageAyaInt_now_Audio = PageAyaInt_Audio.get(0);

            // Playback starts from the first sura and first aya of the page.
            PageSuraInt_Audio_int = 0;
            PageAyaInt_Audio_int = 0;

            SuraNumberViewMain.setText("    " + getString(R.string.Sura_string) + ": "
                    + (PageSuraString_now));
            AyaNumberViewMain
                    .setText("    " + getString(R.string.Aya_string) + ": " + PageAyaInt_now);

            imageView1 = findViewById(R.id.imageView1);

            // Each page change refreshes the labels, title and flag icon, and reloads the sura and
            // aya lists for the new page. It also resets both indexes to 0 and stops any player,
            // so audio restarts from the first aya of the new page.
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Log.i(TAG, "page selected " + position);
                    currentPage = position;

                    SuraPageViewMain.setText("    " + getString(R.string.page_string) + ": "
                            + (604 - currentPage));
                    setTitle(getString(R.string.Sura_string) + ":"
                            + PageSuraStrings.get(603 - currentPage));
                    // Shows the stored bookmark state of the newly selected page.
                    GoViewFa_ch();

                    PageSuraInt = new ArrayList<String>();

                    mDbHelper.open();
                    PageSuraInt = mDbHelper.getAllNumberSuraAndPage(604 - currentPage);

                    PageSuraInt_Audio = new ArrayList<String>();
                    PageSuraInt_Audio = number_ayaWith00(PageSuraInt);
                    PageSuraString_now = PageSuraInt.get(0);
                    PageSuraString_now_Audio = PageSuraInt_Audio.get(0);

                    PageAyaInt = new ArrayList<String>();
                    PageAyaInt = mDbHelper.getAllNumberAyaAndPage(604 - currentPage,
                            PageSuraString_now);
                    mDbHelper.close();

                    PageAyaInt_Audio = new ArrayList<String>();
                    PageAyaInt_Audio = number_ayaWith00(PageAyaInt);
                    PageAyaInt_now = PageAyaInt.get(0);
                    PageAyaInt_now_Audio = PageAyaInt_Audio.get(0);

                    PageSuraInt_Audio_int = 0;
                    PageAyaInt_Audio_int = 0;

                    SuraNumberViewMain.setText("    " + getString(R.string.Sura_string) + ": "
                            + (PageSuraString_now));
                    AyaNumberViewMain.setText("    " + getString(R.string.Aya_string) + ": "
                            + PageAyaInt_now);

                    // A running aya belongs to the previous page, so it is stopped and dropped.
                    if (null != mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
            GoViewFa_ch();

            SuraPageViewMain.setClickable(true);
            SuraNumberViewMain.setClickable(true);
            AyaNumberViewMain.setClickable(true);

            contentView = findViewById(R.id.fullscreen_content);
            controlsView = findViewById(R.id.fullscreen_content_controls);
            controlsView2 = findViewById(R.id.fullscreen_content_controls2);

            // A tap on the page toggles the action bar, full-screen mode and the bottom controls
            // together.
            contentView.setOnClickListener(new View.OnClickListener() {
                int mControlsHeight;
                int mControlsHeight2;
                int mShortAnimTime;

                @Override
                public void onClick(View view) {
                    try {
                        if (TOGGLE_ON_CLICK) {

                            getActionBar().hide();
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            TOGGLE_ON_CLICK = false;
                        } else {

                            getActionBar().show();

                            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                            TOGGLE_ON_CLICK = true;
                        }

                        // The height is cached on the first click that finds it nonzero. The
                        // controls slide down by that height to hide and return to 0 to show.
                        if (mControlsHeight == 0) {
                            mControlsHeight = controlsView.getHeight();
                        }
                        if (mShortAnimTime == 0) {
                            mShortAnimTime = getResources().getInteger(
                                    android.R.integer.config_shortAnimTime);
                        }
                        MainQuran.this.controlsView
                                .animate()
                                .translationY(TOGGLE_ON_CLICK ? 0 : mControlsHeight)
                                .setDuration(mShortAnimTime);
                        // Once shown, the bars hide again after 4 seconds unless a touch restarts
                        // the timer.
                        if (TOGGLE_ON_CLICK) {
                            delayedHide(MainQuran.AUTO_HIDE_DELAY_MILLIS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the view's context menu on a plain click. The view is registered only for this call
     * and unregistered straight after.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            if (v.getId() == R.id.sura_page_view_main) {
                menu.setHeaderTitle(R.string.Select_page_number_string);

                int j = 0;
                MainMenuNow = 0;
                // Item id and order are both the page number, 1 to 604.
                for (int k = 1; k <= 604; k++) {
                    j++;
                    menu.add(0, k, j, "" + k);
                }

            } else if (v.getId() == R.id.sura_number_view_main) {
                menu.setHeaderTitle(R.string.Select_sura_number_string);
                MainMenuNow = 1;
                // Ids are indexes into PageSuraInt, so the selection handler reads both the plain
                // and the padded list with the same id.
                for (int k = 0; k < PageSuraInt.size(); k++) {
                    menu.add(0, k, k, "" + PageSuraInt.get(k));
                }

            } else if (v.getId() == R.id.aya_number_view_main) {
                MainMenuNow = 2;
                mDbHelper.open();
                menu.setHeaderTitle(R.string.Select_aya_number_string);
                // The aya list is reloaded for the selected sura so the menu and the later
                // selection agree.
                PageAyaInt = new ArrayList<String>();
                PageAyaInt = mDbHelper.getAllNumberAyaAndPage(604 - currentPage, PageSuraString_now);

                PageAyaInt_Audio = new ArrayList<String>();
                PageAyaInt_Audio = number_ayaWith00(PageAyaInt);

                mDbHelper.close();

                for (int k = 0; k < PageAyaInt.size(); k++) {
                    menu.add(0, k, k, "" + PageAyaInt.get(k));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interprets the item id according to MainMenuNow. It always reports the selection as handled,
     * even when an exception was printed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        try {

            switch (MainMenuNow) {
                case 0:
                    // Page id to position: choosing page 10 moves to position 594, and the page
                    // listener does the rest.
                    mViewPager.setCurrentItem(604 - itemId);
                    break;
                case 1:
                    PageSuraString_now = PageSuraInt.get(itemId);
                    PageSuraString_now_Audio = PageSuraInt_Audio.get(itemId);
                    SuraNumberViewMain.setText("    " + getString(R.string.Sura_string) + ": "
                            + (PageSuraString_now));

                    PageAyaInt = new ArrayList<String>();
                    mDbHelper.open();
                    PageAyaInt = mDbHelper.getAllNumberAyaAndPage(604 - currentPage,
                            PageSuraString_now);
                    mDbHelper.close();
                    PageAyaInt_Audio = new ArrayList<String>();
                    PageAyaInt_Audio = number_ayaWith00(PageAyaInt);
                    PageAyaInt_now = PageAyaInt.get(0);
                    AyaNumberViewMain
                            .setText("  " + getString(R.string.Aya_string) + ": " + PageAyaInt_now);
                    PageAyaInt_now_Audio = PageAyaInt_Audio.get(0);

                    // Audio now starts from this sura's first aya on the page.
                    PageSuraInt_Audio_int = itemId;
                    PageAyaInt_Audio_int = 0;
                    break;
                case 2:

                    // Uses the lists read when the aya menu was built, so the id indexes the same
                    // entries.
                    PageAyaInt_now = PageAyaInt.get(itemId);
                    PageAyaInt_now_Audio = PageAyaInt_Audio.get(itemId);
                    PageAyaInt_Audio_int = itemId;

                    AyaNumberViewMain.setText("   " + getString(R.string.Aya_string) + ": "
                            + PageAyaInt_now);

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only the action bar's Home item is handled, and it acts like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return false;
        }

        super.onBackPressed();
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(200);
    }

    /**
     * Cancels any pending hide before posting a new one, so only the latest request runs and each
     * call restarts the countdown.
     */
    public void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /**
     * Resets the title to the current page's sura and toggles the bars almost at once through the
     * hide runnable.
     */
    @Override
    public void onClick(View v) {
        try {
            setTitle(getString(R.string.Sura_string) + ":"
                    + PageSuraStrings.get(603 - currentPage));
            delayedHide(10);
        } catch (Exception e) {

        }
    }

    /**
     * Same as onClick, for views that name this method as their click handler.
     */
    public void HideUI(View v) {
        try {
            setTitle(getString(R.string.Sura_string) + ":"
                    + PageSuraStrings.get(603 - currentPage));
            delayedHide(10);
        } catch (Exception e) {

        }
    }

    /**
     * Leaves the reader. It closes the Quran database and releases the player so audio stops with
     * the screen.
     */
    public void GoViewList(View v) {
        try {
            mDbHelper.close();
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing keeps the player, so GoViewPlay resumes at the same point rather than restarting the
     * aya.
     */
    public void GoViewPause(View v) {

        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }

    }

    /**
     * Resumes a paused player if one exists. Otherwise it starts the selected aya from its file,
     * which shows the download prompt when the file is missing.
     */
    public void GoViewPlay(View v) {
        try {
            String ExtType = ".qp3";
            Log.d("FilePathStrings2_Audio:", " " + FilePathStrings2_Audio + "/"
                    + PageSuraString_now_Audio + PageAyaInt_now_Audio + ".qp3");
            File file = new File(FilePathStrings2_Audio + "/" + PageSuraString_now_Audio
                    + PageAyaInt_now_Audio + ".qp3");
            if (!file.exists()) {
                ExtType = ".mp3";
            }

            if (null != mediaPlayer) {
                resumeAudio(FilePathStrings2_Audio + "/" + PageSuraString_now_Audio
                        + PageAyaInt_now_Audio + ExtType);
            } else {
                playAudio(FilePathStrings2_Audio + "/" + PageSuraString_now_Audio
                        + PageAyaInt_now_Audio + ExtType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stopping drops the player, so the next play starts the current aya from its beginning.
     */
    public void GoViewStop(View v) {

        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                // The sura stays the one whose aya was playing, as the audio name and index do.
                PageSuraString_now = PageSuraInt.get(PageSuraInt_Audio_int);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the bookmark of the current page. An existing row has flag_f_on switched between 1
     * and 0, and a page with no row gets a new row with flag 1. The icon and a message follow the
     * new state.
     */
    public void GoViewFa(View v) {
        try {
            mDbHelper_flag.open();
            Cursor cursor = mDbHelper_flag.searchByInputSura_f(604 - currentPage);
            String page_sura = Utility.GetColumnValue(cursor, "page_sura");

            int flag_f_on = Utility.GetColumnValueInt(cursor, "flag_f_on");

            long main_id = Utility.GetColumnValueInt(cursor, "_id");
            if (page_sura != "") {
                if (flag_f_on == 1) {

                    Bitmap flagIcon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_action_not_flag);
                    imageView1.setImageBitmap(flagIcon);

                    // The row keeps the page number and the sura name for the page from
                    // PageSuraStrings.
                    mDbHelper_flag.updateData(main_id, "" + (604 - currentPage),
                            PageSuraStrings.get(603 - currentPage), 0);
                    Utility.ShowMessageBox(this, getString(R.string.removed_the_mark_string));
                } else {

                    Bitmap flagIcon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_action_flag);
                    imageView1.setImageBitmap(flagIcon);

                    mDbHelper_flag.updateData(main_id, "" + (604 - currentPage),
                            PageSuraStrings.get(603 - currentPage), 1);
                    Utility.ShowMessageBox(this, getString(R.string.Added_the_mark_string));

                }
            } else {

                Bitmap flagIcon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_action_flag);
                imageView1.setImageBitmap(flagIcon);
                mDbHelper_flag.insertData("" + (604 - currentPage),
                        PageSuraStrings.get(603 - currentPage), 1);
                Utility.ShowMessageBox(this, getString(R.string.Added_the_mark_string));

            }
            cursor.close();
            mDbHelper_flag.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only shows the current page's stored flag on the icon and writes nothing. A page with no row
     * shows the unflagged icon.
     */
    public void GoViewFa_ch() {
        try {
            mDbHelper_flag.open();
            Cursor cursor = mDbHelper_flag.searchByInputSura_f_ch(604 - currentPage);
            String page_sura = Utility.GetColumnValue(cursor, "page_sura");
            int flag_f_on = Utility.GetColumnValueInt(cursor, "flag_f_on");
            if (page_sura != "") {
                if (flag_f_on == 1) {

                    Bitmap flagIcon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_action_flag);
                    imageView1.setImageBitmap(flagIcon);

                } else {

                    Bitmap flagIcon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_action_not_flag);
                    imageView1.setImageBitmap(flagIcon);

                }
            } else {

                Bitmap flagIcon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_action_not_flag);
                imageView1.setImageBitmap(flagIcon);

            }
            cursor.close();
            mDbHelper_flag.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void returnHome() {
        try {
            // Opens the start screen as a new activity on top of this one.
            Intent homeIntent = new Intent(this, MainActivityslide.class);
            startActivity(homeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left-pads each number to three characters: "7" becomes "007", "42" becomes "042", and "114"
     * stays. Strings of other lengths are copied unchanged. On an exception the list built so far
     * is returned.
     */
    public static ArrayList<String> number_ayaWith00(ArrayList<String> numbers) {
        ArrayList<String> padded = new ArrayList<String>();

        try {

            for (int i = 0; i < numbers.size(); i++) {

                String s = numbers.get(i);
                if (s.length() == 1) {
                    s = "00" + s;
                } else if (s.length() == 2) {
                    s = "0" + s;
                }
                padded.add(i, s);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return padded;

    }

    /**
     * Asks whether to download the missing audio. On yes it starts the download activity for a
     * two-page range beginning at the current page, with the reader and storage root.
     */
    private void createAlertDialogYesNo(String title, String message) {

        ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.myDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent in = new Intent(mContext, ActivityQp3Download.class);
                int page = currentPage;
                // Position 594 is page 10, so pages 10 to 11 are requested. On page 604 the range
                // shifts to 603 to 604 so it never passes the last page.
                int Stert_page = 604 - page;
                int End_page = Stert_page + 1;
                page = 604;
                if (Stert_page == page) {
                    Stert_page = Stert_page - 1;
                    End_page = page;
                }
                in.putExtra("Stert_page", Stert_page);
                in.putExtra("End_page", End_page);
                in.putExtra("reader_name", reader_name);
                in.putExtra("type_memory", type_memory);
                mContext.startActivity(in);

            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a plain dialog whose two buttons only close it.
     */
    public static void showAlertDialogYesNo(Context context, String title, String message,
                                            Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setPositiveButton("ok", null);
        // Setting Cancel Button
        alertDialog.setNegativeButton("cancel", null);
        // Showing Alert Message

        alertDialog.show();
    }

    /**
     * Replaces any current player with a new one for the given file, prepared synchronously on the
     * calling thread. It registers the completion listener so the next aya follows. A missing file
     * brings up the download prompt instead. Exceptions are printed, not passed on.
     */
    private void playAudio(String url) throws Exception {
        try {
            killMediaPlayer();

            File file = new File(url);
            if (file.exists()) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(onCompletionListener);
            } else {
                createAlertDialogYesNo(getString(android.R.string.dialog_alert_title),
                        getString(R.string.aya_not_here));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues the existing player from where it paused, so callers must make sure mediaPlayer is
     * not null.
     */
    private static void resumeAudio(String url) throws Exception {

        mediaPlayer.start();
    }

    /**
     * Releases the player without clearing the field. playAudio assigns a new player right after
     * when the file exists.
     */
    private static void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position p holds page 604 - p: position 0 is page 604, and position 603 is page 1.
         */
        @Override
        public Fragment getItem(int position) {

            return PlaceholderFragment.newInstance(604 - position);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Records the page number for the position and returns null, so no page title is
            // shown.
            IntPageSura = 604 - position;

            return null;
        }

        @Override
        public int getCount() {
            return 604;
        }

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * The hosting reader, kept so a tap on the page can call HideUI.
         */
        private MainQuran mActivity;

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The page number goes in the arguments so it is available again when the fragment is
            // recreated.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {

            if (activity instanceof MainQuran) {
                mActivity = (MainQuran) activity;
            }

            super.onAttach(activity);

        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            try {

                // A shared static field, so it points at the view of whichever page was created
                // last.
                imageviewInside = rootView.findViewById(R.id.full_image_view);

                Bundle bundle = getArguments();
                int value = bundle.getInt(ARG_SECTION_NUMBER);
                // IntPage is static and shared by all pages. DownloadedPageSura reads it right
                // after, before another page can overwrite it.
                IntPage = value;

                // Null when the cached file has to be fetched again, and a placeholder image when
                // no file is cached yet.
                Bitmap pageBitmap = DownloadedPageSura();

                imageviewInside.setImageBitmap(pageBitmap);

                // A tap on the page image toggles the bars through the activity.
                imageviewInside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.HideUI(v);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rootView;
        }

        /**
         * Returns the page's image from the cache, or starts a background download. The download
         * is only written to disk; the image shows once the page's view is created again.
         */
        public Bitmap DownloadedPageSura() {
            Bitmap pageBitmap = null;

            try {
                // Install the platform's default trust managers for HTTPS connections
                final TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                tmf.init((KeyStore) null);

                final TrustManager[] trustManagers = tmf.getTrustManagers();

                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());

                // Sets the process-wide default socket factory for every later HttpsURLConnection,
                // not only this page's download.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

            try {
                int page = IntPage;

                // The cache name is "<page>.qbj" in the images folder, for example "10.qbj".
                final File pageFile = new File(FilePathStrings2 + File.separator + page + ".qbj");

                if (pageFile.exists()) {
                    long f = pageFile.length();

                    Log.w("file.length : ", f + "");
                    // A 261-byte or empty file is a failed download; fetch it again
                    if (f == 261 || f == 0) {

                        saveImage(file_url + page + ".png", page + ".qbj");

                    } else {
                        pageBitmap = BitmapFactory.decodeFile(FilePathStrings2 + File.separator
                                + page + ".qbj");
                    }

                } else {
                    pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.null_1);

                    saveImage(file_url + page + ".png", page + ".qbj");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return pageBitmap;
        }

        /**
         * Queues a background download from the given address into the images folder under
         * file_src_path. Tasks started with execute() run one after another on the shared
         * AsyncTask thread.
         */
        protected void saveImage(String file_url, String file_src_path) {
            try {
                /**
                 * Background Async Task to download file
                 */
                class DownloadPageTask extends AsyncTask<String, Void, String> {

                    private String file_url;
                    private String file_src_path;

                    public DownloadPageTask(String file_url, String file_src_path) {
                        this.file_url = file_url;
                        this.file_src_path = file_src_path;
                    }

                    /**
                     * Returns the target path, or an empty string if the address is malformed.
                     */
                    @Override
                    protected String doInBackground(String... params) {
                        String file_src_path_tmp = "";

                        URL url = null;
                        try {
                            url = new URL(file_url);
                        } catch (MalformedURLException e) {
                            Log.w("errorSaving",
                                    "لا يمكن تحميل السورة من الموقع: " + file_url, e);
                            Log.d("errorSaving", "خطأ في تحميل السورة "
                                    + file_src_path);
                            return file_src_path_tmp;
                        }

                        // The final name in the images folder; data first goes to this name plus
                        // ".tmp".
                        file_src_path_tmp = FilePathStrings2 + "/" + file_src_path;

                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            HttpURLConnection connection = (HttpURLConnection) url
                                    .openConnection();
                            // Allows 20 s to connect, and 20 s for each read.
                            connection.setConnectTimeout(20000);
                            connection.setReadTimeout(20000);

                            // Asks for no compression so the content length matches the bytes
                            // written and the size check below can succeed.
                            connection.setRequestProperty("Accept-Encoding", "identity");
                            connection.connect();
                            // Only a 200 carries the page; a redirect or an error is a failed page.
                            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                            // getting file length
                            int lengthOfFile = connection.getContentLength();

                            // input stream to read file - with 8k buffer
                            input = connection.getInputStream();
                            BufferedInputStream stream = new BufferedInputStream(input);

                            // Output stream to write file
                            output = new FileOutputStream(file_src_path_tmp
                                    + ".tmp");

                            // Copies in 1 KB chunks until read returns -1 at the end of the
                            // stream.
                            byte data[] = new byte[1024];

                            int count;
                            while ((count = stream.read(data)) != -1) {
                                output.write(data, 0, count);
                            }

                            output.flush();

                            // getContentLength is -1 when the server sends no length; the file is
                            // then kept once the stream has ended without an error.
                            File tmpFile = new File(file_src_path_tmp + ".tmp");
                            File pageFile = new File(file_src_path_tmp);

                            // Keep the download only when it is complete
                            if ((tmpFile.length() == lengthOfFile || lengthOfFile == -1) && tmpFile.exists()) {
                                // Only a complete file takes the real name; any other outcome
                                // leaves the page uncached, so it is fetched again later.
                                tmpFile.renameTo(pageFile);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing the streams also hands the connection back.
                            FileUtils.close(input);
                            FileUtils.close(output);
                        }

                        return file_src_path_tmp;
                    }

                    /**
                     * After completing background task
                     * **/
                    @Override
                    protected void onPostExecute(String result) {
                        // No view is updated here; the image appears when the page is created
                        // again.
                        try {
                            super.onPostExecute(result);
                        } catch (Exception e) {
                            Log.e("Error: ", e.getMessage());
                        }
                    }

                }

                // Runs the download off the main thread; saveImage returns at once.
                new DownloadPageTask(file_url, file_src_path).execute();

                Log.d("error lodin", "خطأ في تحميل السور");
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
        }

    }
}
