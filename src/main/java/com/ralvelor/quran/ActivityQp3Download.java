/*
 * Opens a download screen that prepares storage and hands an audio download over to
 * DownloadQp3Service. onCreate reads the page range, reader and storage root from the launching
 * intent and looks up sura and aya numbers for those pages in the database. When online and the
 * service is not already running, it creates the reader's audio folder and starts the service with
 * all of it. If the service is already running, it stops it and closes the screen instead. Its
 * progress views are static so outside code can update them while the screen exists, and a
 * broadcast named com.ralvelor.quran.finishQp3 closes it.
 */
package com.ralvelor.quran;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvelor.adapter.ConnectionDetector;
import com.ralvelor.adapter.CustomListViewAdapter;
import com.ralvelor.adapter.QuranAdapter;

import java.io.File;
import java.util.ArrayList;

public class ActivityQp3Download extends AppCompatActivity {
    public interface ILocationService{
        void StartListenLocation(Location loc);
    }
    ListView listView;
    CustomListViewAdapter listViewAdapter;
    ProgressDialog progressDialog;

    String type_memory;
    File file;
    String name_page;


    /**
     * Start and end page numbers from the launching intent; they bound the database query and are
     * passed unchanged to the service.
     */
    int Stert_page;
    int End_page;

    String reader_name;
    /**
     * Filled first from the intent extra, then replaced by the database result for the page range,
     * so the service receives the queried array.
     */
    public String[] PageSuraInt_Download_finl;
    int audio_continue;
    public static ProgressBar progressbar;
    public static ProgressBar progressbar2;
    public static ProgressBar progressbar3;
    public static TextView updateProgressBar;
    public static TextView progressinfoCheck;

    public static Button startProgressBar;
    public static int progressCount;
    public static String[] URLS;
    public static String[] DownloadPageStrings;
    /**
     * Absolute path of the reader's audio folder, set inside the runnable in onCreate just before
     * it is put into the service intent.
     */
    private static String FilePathStrings2;
    private static ArrayList<String> PageSuraStrings;
    /**
     * True between onStart and onStop, so static code can tell whether this screen is currently
     * visible.
     */
    static boolean active;
    private Handler progressHandler = new Handler();
    private static Handler progressbarHandler;
    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }
    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download_qp3);
        try{
            // Registered before anything else so the finish broadcast can close the screen;
            // onDestroy unregisters it.
            registerReceiver(closeReceiver, new IntentFilter("com.ralvelor.quran.finishQp3"));
            final Bundle extras =getIntent().getExtras();
            // If the activity was started without extras this throws, the outer catch logs it, and
            // the rest of setup, including the button listener, is skipped.
            Stert_page = extras.getInt("Stert_page");
            End_page = extras.getInt("End_page");
            reader_name=extras.getString("reader_name");
            type_memory=extras.getString("type_memory");
            PageSuraInt_Download_finl=extras.getStringArray("PageSuraInt_Download_finl");
            progressbar =findViewById(R.id.progress_view_qp3);
            progressbar2 =findViewById(R.id.progress_view2_qp3);
            progressbar3 =findViewById(R.id.progress_view3_qp3);
            updateProgressBar =findViewById(R.id.progressinfo_qp3);
            progressinfoCheck =findViewById(R.id.progressinfoCheck_qp3);

            startProgressBar =findViewById(R.id.download_button_qp3);
            try {
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                // get Internet status
                QuranAdapter db = new QuranAdapter(getApplication());
                db.open();
                // The array queried for pages Stert_page to End_page replaces the one read from
                // the intent.
                PageSuraInt_Download_finl = db.getAllNumberAyaAndSuraB(Stert_page, End_page);
                db.close();
                Log.w("NEEEEE Doo", "PageSuraInt_Download_finl: " + PageSuraInt_Download_finl);
                if (isInternetPresent)    {


                    // A second download is never started here: a running DownloadQp3Service is
                    // instead stopped and the screen closed.
                    if (!(isMyServiceRunning())) {//  add stop runver if it on
                        // onCreate runs on the main thread, so runOnUiThread executes this at
                        // once, before the progress views below are shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Builds <type_memory>/quran_file/Audio/<reader_name>; mkdirs
                                    // also creates any missing parent folders.
                                    File folder = new File(type_memory + File.separator + "quran_file" + File.separator + "Audio" + File.separator + reader_name);
                                    boolean success2 = false;
                                    if (folder.isDirectory()) {
                                        FilePathStrings2 = folder.getAbsolutePath();
                                    } else {
                                        success2 = folder.mkdirs();
                                    }
                                    // Set again here so the path is stored whether the folder
                                    // already existed or was just created.
                                    FilePathStrings2 = folder.getAbsolutePath();
                                    Log.d("FilePathStrings2:", " " + FilePathStrings2);


                                    System.out.print("Directory created? " + success2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.i(" FilePathStrings2OOO=", FilePathStrings2.toString() +" " );
                                // The service is started only when SBService.mRunning is false;
                                // otherwise no download begins, although the progress views below
                                // are still shown.
                                if (!SBService.mRunning) {
                                    Intent intent = new Intent(ActivityQp3Download.this, DownloadQp3Service.class);
                                    intent.putExtra("FilePathStrings2", FilePathStrings2);
                                    intent.putExtra("Stert_page", Stert_page);
                                    intent.putExtra("End_page", End_page);
                                    intent.putExtra("reader_name", reader_name);
                                    intent.putExtra("type_memory", type_memory);
                                    intent.putExtra("PageSuraInt_Download_finl", PageSuraInt_Download_finl);
                                    startService(intent);
                                }
                            }
                        });
                        // Swaps the check message for the two progress bars and the loading text
                        // while the service works.
                        progressinfoCheck.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar2.setVisibility(View.VISIBLE);
                        updateProgressBar.setText(getString(R.string.loading_download_string));

                    }  else  {
                        Intent intent = new Intent(this, DownloadQp3Service.class);
                        stopService(intent);
                        finish();
                    }

                    }
                else    {
                    // Without a connection only this dialog is shown; no folder is made and no
                    // service is started.
                    showAlertDialog(this, "No Internet Connection",
                            "You don't have internet connection.", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            startProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    }
                });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scans the running services reported by ActivityManager and returns true on the first whose
     * class name equals DownloadQp3Service.MY_SERVICE; any exception is logged and counts as not
     * running.
     */
    private boolean isMyServiceRunning() {
        boolean serviceRunning = false;
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (DownloadQp3Service.MY_SERVICE.equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceRunning;
    }

    /**
     * Any finishQp3 broadcast closes the screen through onBackPressed, just as a press of the back
     * button would.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        // The static views would otherwise keep this screen after it is gone; the service's
        // updates skip them while they are null.
        progressbar = progressbar2 = progressbar3 = null;
        updateProgressBar = progressinfoCheck = null;
        startProgressBar = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Adds one boolean entry only when nothing else was saved, so the saved state bundle is
        // never empty.
        if (savedState.isEmpty()) {
            savedState.putBoolean("bug:fix", true);
        }
    }
    /**
     * Shows a one-button dialog whose icon comes from status, so the false passed for a missing
     * connection gives the fail drawable.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);// Setting Dialog Title
        alertDialog.setMessage(message);// Setting Dialog Message
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);// Setting alert dialog icon
        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
            // The OK listener does nothing itself; pressing the button dismisses the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();// Showing Alert Message
    }
}
