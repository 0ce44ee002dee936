/*
 * Startup screen that prepares storage, settings and bundled content, then hands off to either the
 * download screen or the page viewer. onCreate asks for storage or media permissions according to
 * the API level, then posts the runnable r after 1500 ms, either directly or from
 * onRequestPermissionsResult once both grants arrive. r creates the notification channel and loads
 * or seeds settings through Setting_DB, which may also move old data folders. It then makes the
 * app's media directory the base path type_memory, copies bundled page and audio assets on first
 * run, and loads the sura and page names. After a further delay it counts the page image files and
 * opens ActivityDownload when fewer than 604 exist, otherwise MainActivityslide, passing both the
 * same extras and finishing itself.
 */
package com.ralvelor.quran;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ralvelor.adapter.FlagAdapter;
import com.ralvelor.adapter.QuranAdapter;
import com.ralvelor.adapter.Utility;
import com.ralvelor.quran.util.FileUtils;
import com.ralvelor.quran.util.UtilPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StartQuran extends Activity {
    private static String TAG = "Start_quran";

    /**
     * CheckPermissionsMain is true only when write storage access was already granted as onCreate
     * began; it decides whether onCreate makes its own request on API 29 to 32.
     */
    boolean  CheckPermissionsMain = false,CheckPermissionsMain2 = false;
    /**
     * Read from the settings row, or set to 1 when defaults are written; passed on to the next
     * activity.
     */
    int audio_continue;
    // Sd card database path
    private static String DB_PATH = Environment.getExternalStoragePublicDirectory("download").getAbsolutePath();
    /**
     * PageSuraStrings is filled by GetPageSuraTit and passed on as an extra.
     */
    private ArrayList<String> PageSuraStrings,PageTagStrings;
    /**
     * Page numbers as strings, rebuilt by the delayed hand-off just before each start of the next
     * activity.
     */
    public static String [] DownloadPageStrings;
    /**
     * Absolute path of the tajweed image folder, set only when that folder already existed at
     * startup; after a first-run copy it stays null in the extras.
     */
    private String FilePathStrings2;
    /**
     * file is the tajweed page image folder and file_Audio the default reader's audio folder, both
     * under type_memory; they stay null when external storage is not mounted.
     */
    File file, file2, fileOld, file_Audio;
    /**
     * type_memory is the base path that every quran_file path is built from; Setting_DB and r both
     * point it at the app's media directory when one exists.
     */
    String name_page, reader_name, type_memory;

    /**
     * Delay in milliseconds between the end of setup in r and the hand-off; since r itself runs
     * 1500 ms after being posted, the splash lasts at least 4.5 s.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Request code for the API 29 to 32 request in onCreate; onRequestPermissionsResult does not
     * read the code, so the answer to REQUEST_EXTERNAL_STORAGE is handled the same way.
     */
    private static final int PERMISSION_ALL = 0;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO
    };
    /**
     * h and r are created in onCreate before any permission answer can arrive, because that
     * callback is delivered later on the main thread.
     */
    private Handler h;
    private Runnable r;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Returns true only when write access is already granted at the call; otherwise it starts a
     * request for read and write and returns false, as the answer comes later through
     * onRequestPermissionsResult.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED ) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions( activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE );
            if(writePermission == PackageManager.PERMISSION_GRANTED )
                return true;
            else
                return false;

        }else {if(writePermission == PackageManager.PERMISSION_DENIED)
                            return false;
         else if(writePermission == PackageManager.PERMISSION_GRANTED )
                        return true;
        }
return false;
    }

    private boolean hasRuntimePermissions(){
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_layout);
        try {


       CheckPermissionsMain=   verifyStoragePermissions(this);
            // setup runnable and handler
        h = new Handler();
        // Main startup work, run on the main thread once permissions are settled.
        r = new Runnable() {
            public void run() {
                // When write access is still missing a new request starts, but r goes on without
                // waiting for its answer.
                verifyStoragePermissions(StartQuran.this);
                // Notification channels exist only from API 26; creating an existing channel ID
                // again does not fail, so this runs on each start.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = getString(R.string.default_notification_channel_id);
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            "Aya",
                            NotificationManager.IMPORTANCE_LOW);

                    getSystemService(NotificationManager.class).createNotificationChannel(channel);
                }
                // Setting_DB runs first because it sets type_memory and moves old quran_file
                // folders into the media directory, so the existence checks below see a migrated
                // folder and copy no assets over it.
                Setting_DB();
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    Toast.makeText(StartQuran.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();

                }else {
                    File file;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Index 0 is the media directory on primary shared storage; that entry can
                        // be null when the storage is unavailable, hence the check below.
                        file = getApplicationContext().getExternalMediaDirs()[0];
                    } else {
                        file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    }
                    if(file != null) {
                        File   file2 = new File(file,"quran_file");
                        if (!file2.exists())
                            file2.mkdirs();

                            // type_memory and DB_PATH switch to the media directory only when one
                            // was found.
                            type_memory = file.getPath();
                            DB_PATH = file.getPath();
                    }

                    // Assigns the field, not the local of the same name above; the copy step below
                    // reads this field.
                    StartQuran.this.file = new File(type_memory+ File.separator  +"quran_file"+File.separator+"images"+File.separator+"tajweed");
                    file_Audio = new File(type_memory+File.separator+"quran_file"+File.separator+"Audio"+File.separator+"Maher_AlMuaiqly");
                }
                // The database is created here, before GetPageSuraTit opens a QuranAdapter to read
                // the sura and page names.
                QuranAdapter adapter = new QuranAdapter(StartQuran.this);
                adapter.createDatabase();
                adapter.close();
                // Bundled assets are copied only when the directory is first created. A directory
                // that already exists is left as it is, even if it holds fewer files. Without
                // external storage there is no directory, and nothing is copied.
                if(file != null && !file.isDirectory())
                {
                    try
                    {
                        file.mkdirs();
                        AssetManager manager = getApplicationContext().getAssets();
                        String[] files = manager.list("tajweed");
                        for (String filename : files) {
                            // Only names containing .qbj are copied; any other asset in the folder
                            // is skipped.
                            if(filename.indexOf(".qbj") != -1) {
                                // Both streams are closed on every path, an error included.
                                try (InputStream in = manager.open("tajweed/" + filename);
                                     FileOutputStream out = new FileOutputStream(file.getPath() + "/" + filename)) {
                                    byte[] buffer = new byte[in.available()];
                                    in.read(buffer);
                                    out.write(buffer);
                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                else if (file != null) {
                    FilePathStrings2 = file.getAbsolutePath();

                }

                // Same first-run copy for the default reader's audio, keeping names that contain
                // .qp3.
                if(file_Audio != null && !file_Audio.isDirectory())
                {
                    try
                    {
                        file_Audio.mkdirs();
                        AssetManager manager = getApplicationContext().getAssets();
                        String[] files = manager.list("Audio/Maher_AlMuaiqly");
                        for (String filename : files) {
                            if(filename.indexOf(".qp3") != -1) {
                                try (InputStream in = manager.open("Audio/Maher_AlMuaiqly/"+ filename);
                                     FileOutputStream out = new FileOutputStream(file_Audio.getPath() + "/" + filename)) {
                                    byte[] buffer = new byte[in.available()];
                                    in.read(buffer);
                                    out.write(buffer);
                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            // Fills PageSuraStrings before the delayed hand-off puts it in the extras.
            GetPageSuraTit();
            Handler handlerTimer = new Handler();
            handlerTimer.postDelayed(new Runnable() {
                public void run() {
                    try
                    {
                        int size=0;
                        // Index i holds page i + 1, so index 0 is "1" and index 603 is "604".
                        DownloadPageStrings=new String[604];
                       for(int i=0;i<604;i++) {
                           int i_open = i+1;
                           DownloadPageStrings[i] = String.valueOf(i_open);
                       }
                    // size stays 0 when this folder is missing or cannot be listed, which routes
                    // to the download screen.
                    File dir1 = new File(type_memory + File.separator + "quran_file" + File.separator + "images" + File.separator + "tajweed");
                    if (dir1.isDirectory() ) {
                        String[] children = dir1.list();
                        try {

                        if (children != null ) {
                            for (int i = 0; i < children.length; i++) {

                                // Counts any name containing .qbj, the same filter the asset copy
                                // uses.
                                if (children[i].indexOf(".qbj") != -1)
                                    size++;

                            }
                        }

                            Log.v(TAG,"Size"+"qbj.length = " + size);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                        Bundle bundle = new Bundle();


                    // All 604 page images must be present to open the reader; for example 600
                    // files give size 600, below 604, so ActivityDownload opens instead. Both
                    // branches finish this activity, so Back does not return to the splash.
                    if(size<604) {
                        Intent myIntent = new Intent(StartQuran.this, ActivityDownload.class);
                        myIntent.putExtra("PageSuraStrings",PageSuraStrings);
                        myIntent.putExtra("reader_name",reader_name);
                        myIntent.putExtra("name_page",name_page);
                        myIntent.putExtra("type_memory",type_memory);
                        myIntent.putExtra("DownloadPageStrings",DownloadPageStrings);
                        myIntent.putExtra("FilePathStrings2",FilePathStrings2);
                        myIntent.putExtra("audio_continue",audio_continue);
                        StartQuran.this.startActivity(myIntent);
                        StartQuran.this.finish();}
                    else {
                        Intent myIntent = new Intent(StartQuran.this, MainActivityslide.class);
                        myIntent.putExtra("PageSuraStrings",PageSuraStrings);
                        myIntent.putExtra("reader_name",reader_name);
                        myIntent.putExtra("name_page",name_page);
                        myIntent.putExtra("type_memory",type_memory);
                        myIntent.putExtra("DownloadPageStrings",DownloadPageStrings);
                        myIntent.putExtra("FilePathStrings2",FilePathStrings2);
                        myIntent.putExtra("audio_continue",audio_continue);
                        StartQuran.this.startActivity(myIntent);
                        StartQuran.this.finish();
                    }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, SPLASH_TIME_OUT);

            }
        };

            // Stays empty below API 29.
            String[] permission ={};
        // Storage permissions for Android 10 to 12, media permissions from Android 13
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
               permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            }
            else {
                permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO};
            }

            // Below API 29 and from API 33 nothing is requested here and startup goes straight on,
            // so the result callback does not post `r` on those versions.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            // When the pair is already held there is no answer to wait for, so r is posted at
            // once.
            if (!UtilPermissions.hasPermissions(StartQuran.this, permission)) {
                try {
                    // Unless write was already granted, verifyStoragePermissions has just asked
                    // for these same two permissions, and a second request while that one is
                    // open would be cancelled at once; its answer drives startup instead.
                    if (CheckPermissionsMain)
                        ActivityCompat.requestPermissions(this, permission, PERMISSION_ALL);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
                h.postDelayed(r, 1500);
            } else
                h.postDelayed(r, 1500);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
@Override
public void onRequestPermissionsResult (int requestCode, String permissions[], int[] grantResults) {
    // Both write and read must be granted. A permission missing from the result, for example when
    // the request was cancelled, maps to null, counts as denied and closes the activity. Only API
    // 29 to 32 waits here for the answer; on the others `r` is already posted from `onCreate`.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // permissions and grantResults are parallel arrays; each name is mapped to the result at
        // the same index.
        Map<String, Integer> perms = new HashMap<>();
        for (int i = 0; i <permissions.length; i++) {
            perms.put(permissions[i],grantResults[i]);
        }

        //if the permission's granted
        if (Integer.valueOf(PackageManager.PERMISSION_GRANTED).equals(perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && Integer.valueOf(PackageManager.PERMISSION_GRANTED).equals(perms.get(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            // Same 1500 ms delay as the direct path in onCreate.
            h.postDelayed(r, 1500);
        }
        else {
             //permission is denied
            Toast.makeText(StartQuran.this, "Permissions are a must", Toast.LENGTH_SHORT).show();
            // Startup ends here: r is never posted, so nothing is copied or opened.
            finish();
        }

    }else {
        Map<String, Integer> perms = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i],grantResults[i]);
        }
    }
}

    /**
     * On any error the trace is logged; PageSuraStrings then keeps the empty list made before the
     * read, or its previous value if open failed.
     */
    public void GetPageSuraTit()  {
        //////////////******* For all Strings Pages in page ********///////////
        try {
            QuranAdapter adapter = new QuranAdapter(this);
            adapter.open();
            PageSuraStrings = new ArrayList<String>();
            PageSuraStrings= adapter.getAllNameSuraandPage();
            adapter.close();
            }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Loads saved settings into reader_name, name_page, type_memory and audio_continue, or writes
     * defaults, then seeds the reader table when it is empty; errors are logged and startup
     * carries on.
     */
    public void Setting_DB()  {
        try {
            FlagAdapter adapter = new FlagAdapter(this);
            adapter.open();

            // Columns are read from this cursor by name through Utility.
            Cursor cursorSetting = adapter.searchBySetting();
            if(cursorSetting !=null)
                reader_name =Utility.GetColumnValue(cursorSetting,"reader_name");

            if(reader_name !="") {
                 name_page=Utility.GetColumnValue(cursorSetting,"name_page");

                 // From API 29 the storage path moves to the app's media directory and old
                 // quran_file folders are migrated into it.
                 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                     type_memory = Utility.GetColumnValue(cursorSetting, "type_memory");
                     type_memory ="/storage/emulated/0";
                     File file;
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                         file = getApplicationContext().getExternalMediaDirs()[0];
                     } else {
                         file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                     }
                     if(file != null) {
                         File   file2 = new File(file.getPath(),"quran_file2");

                         Path myOldpath = Paths.get(file.toPath()+"/quran_file");
                         // Old folders are looked up at the shared storage root and in the app's
                         // Pictures directory; both are moved to quran_file in the media
                         // directory.
                         File   oldFile = new File(type_memory,"quran_file");
                         File   oldFile1 = new File(type_memory,"quran_fileOld");
                         File   oldFile2 = new File("/storage/emulated/0/Android/data/com.ralvelor.quran/files/Pictures","quran_file");
                         File   oldFile3 = new File("/storage/emulated/0/Android/data/com.ralvelor.quran/files/Pictures","quran_fileOld");

                         // Move old data folders into the app's media directory
                         if (oldFile.exists()) {
                             Log.d("type_memory:oldFile" ," oldFile");
                             // With no quran_file folder in the media directory yet, the old one
                             // is renamed into place; otherwise the existing folder is first
                             // renamed to quran_file2 so the old one can take its name.
                             if(!myOldpath.toFile().isDirectory()) {
                                 oldFile.renameTo(myOldpath.toFile());
                                 Log.d("Rename oldFile", file.getPath());

                             }
                             else {
                                 myOldpath.toFile().renameTo(file2);
                                 oldFile.renameTo(myOldpath.toFile());
                                 Log.d("Rename targetLocation", file.getPath());
                             }
                         }
                         // When both old folders exist this block runs second, so the folder
                         // placed by the block above is the one sent to quran_file2.
                         if (oldFile2.exists()) {
                             Log.d("type_memory:oldFile" ," oldFile");
                             if(!myOldpath.toFile().isDirectory()) {
                                 oldFile2.renameTo(myOldpath.toFile());
                                 Log.d("Rename oldFile2", file.getPath());

                             }
                             else {
                                 myOldpath.toFile().renameTo(file2);
                                 oldFile2.renameTo(myOldpath.toFile());
                                 Log.d("Rename targetLocation", file.getPath());
                             }
                         }


                         // If no media directory was found, type_memory keeps the fixed shared
                         // root, and that is what the update below saves.
                         type_memory = file.getPath();
                         DB_PATH = file.getPath();
                     }

                     adapter.updateDataSetting_type_memory(1,type_memory);
                 }
                // Read as an int in both the pre-29 and the 29-and-later cases.
                audio_continue=Utility.GetColumnValueInt(cursorSetting,"audio_continue");
                }else {
                // Defaults: the Maher_AlMuaiqly reader, tajweed pages, audio_continue 1 and the
                // media directory as base path, saved as a new settings row.
                reader_name = "Maher_AlMuaiqly";
                name_page = "tajweed";
                 File file;
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                     file = getApplicationContext().getExternalMediaDirs()[0];
                 } else {
                     file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                 }
                 if(file != null) {
                     type_memory = file.getPath();
                     DB_PATH = file.getPath();
                 }
                 audio_continue=1;
               adapter.insertDataSetting(reader_name,name_page,1,type_memory); //save Setting Program

            }

            FileUtils.close(cursorSetting);
            adapter.close();
            adapter.open();
        //insert Reader_Name
            Cursor cursorReader = adapter.DataByReaderName();
            // Seeds nine reader rows only when the table is empty, so later starts add no
            // duplicates; each row holds a display name, a key of the same form as reader_name,
            // and "0".
            if(cursorReader.getCount() == 0) {
                adapter.insertDataReaderName("الشيخ ماهر المعيقلي","Maher_AlMuaiqly","0");
                adapter.insertDataReaderName("الشيخ أبوبكر الشاطري","Abu_Bakr_Ash-Shaatree","0");
                adapter.insertDataReaderName("الشيخ عبد الرحمن السديس","Abdurrahmaan_As-Sudais","0");
                adapter.insertDataReaderName("الشيخ مشاري العفاسي","Alafasy","0");
                adapter.insertDataReaderName("الشيخ سعود الشريم","Saood_ash-Shuraym","0");
                adapter.insertDataReaderName("الشيخ عبدالله علي بصفر","basefr","0");
                adapter.insertDataReaderName("الشيخ خالد بن سليمان المهنا","almhanna","0");
                adapter.insertDataReaderName("الشيخ خليفة الطنيجي","khaleefa","0");
                adapter.insertDataReaderName("الشيخ سعد الغامدي","ghamadi","0");
               }
            cursorReader.close();
            adapter.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


}
