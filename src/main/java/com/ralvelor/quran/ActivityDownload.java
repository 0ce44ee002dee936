/*
 * Sets up the download screen in onCreate: it finds the progress views and checks the connection.
 * When the device is online, it creates the tajweed image folder under the storage root taken from
 * the extras and starts the service with that folder. The receiver is registered on creation and
 * unregistered in onDestroy, so the screen closes whenever an "xyz" broadcast arrives while it
 * exists.
 */
package com.ralvelor.quran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvelor.adapter.ConnectionDetector;

import java.io.File;

/**
 * Download screen for the page images. It starts SBService with the extras StartQuran handed it
 * and the page folder, shows the progress that the service writes into its static views, and closes on the service's
 * "xyz" broadcast.
 */
public class ActivityDownload extends AppCompatActivity {
    /**
     * Static so the views can be reached without a reference to the activity; each onCreate
     * overwrites them with the newest screen's views.
     */
    public static ProgressBar progressbar;
    public static ProgressBar progressbar2;
    public static TextView updateProgressBar;
    public static TextView progressinfoCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download);
        try {
            // Registered first, ahead of the steps that can throw, so the unregisterReceiver in
            // onDestroy has a registration to undo even when the rest of onCreate fails.
            registerReceiver(closeReceiver, new IntentFilter("xyz"));
            Bundle extras = getIntent().getExtras();
            // Without extras this line throws; the catch below logs it, and the screen stays up
            // with no download started.
            String type_memory = extras.getString("type_memory");
            progressbar = findViewById(R.id.progress_view);
            progressbar2 = findViewById(R.id.progress_view2);
            updateProgressBar = findViewById(R.id.progressinfo);
            progressinfoCheck = findViewById(R.id.progressinfoCheck);

            if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                // For a type_memory of /storage/card the folder is
                // /storage/card/quran_file/images/tajweed; mkdirs leaves an existing folder as it
                // is.
                File folder = new File(type_memory + File.separator + "quran_file" + File.separator
                        + "images" + File.separator + "tajweed");
                folder.mkdirs();
                Intent intent = new Intent(this, SBService.class);
                // All of the starting extras are passed on, plus the folder's absolute path under
                // FilePathStrings2.
                intent.putExtras(extras);
                intent.putExtra("FilePathStrings2", folder.getAbsolutePath());
                startService(intent);

                progressinfoCheck.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                progressbar2.setVisibility(View.VISIBLE);
                updateProgressBar.setText(getString(R.string.loading_download_string));
            } else {
                // Offline, only the dialog shows: no service starts, so nothing sends the
                // broadcast that would close this screen.
                new AlertDialog.Builder(this).setTitle("No Internet Connection")
                        .setMessage("You don't have internet connection.").setIcon(R.drawable.fail)
                        .setPositiveButton("OK", null).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
}
