/*
 * Robolectric tests of app start-up on a freshly prepared media folder, where Device.start returns
 * the first screen shown. On a first run, the download screen seeds the settings row and nine
 * readers in quran.db, creates the notification channel and queues a download service. Once all
 * 604 page images are saved, it finishes and opens home. Other tests change the network, the
 * storage state or the host answers, then check what start-up shows and starts.
 */
package com.ralvelor.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.ralvelor.adapter.FlagAdapter;
import com.ralvelor.stubs.QuranHosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashAndDownloadTest {
    private File media;

    @Before
    public void device() throws Exception {
        media = Device.prepare();
    }

    @Test
    public void firstRunSeedsSettingsDownloadsEveryPageAndOpensHome() throws Exception {
        Activity download = Device.start();
        assertTrue(download instanceof ActivityDownload);
        assertEquals(media.getPath(), download.getIntent().getStringExtra("type_memory"));
        assertEquals(604, download.getIntent().getStringArrayListExtra("PageSuraStrings").size());

        FlagAdapter flags = new FlagAdapter(download).openRead();
        Cursor setting = flags.searchBySetting();
        // The first run writes exactly one settings row: 1, the default reader, tajweed, the media
        // path and 1, in columns 0 to 4.
        assertEquals(1, setting.getCount());
        assertEquals(1, setting.getInt(0));
        assertEquals("Maher_AlMuaiqly", setting.getString(1));
        assertEquals("tajweed", setting.getString(2));
        assertEquals(media.getPath(), setting.getString(3));
        assertEquals(1, setting.getInt(4));
        assertEquals(9, flags.DataByReaderName().getCount());
        flags.close();
        assertTrue(download.getDatabasePath("quran.db").exists());
        // Sura 1 aya 7's audio file is already present at this point.
        assertTrue(new File(media, "quran_file/Audio/Maher_AlMuaiqly/001007.qp3").exists());
        assertTrue(download.getSystemService(NotificationManager.class)
                .getNotificationChannel(download.getString(R.string.default_notification_channel_id)) != null);

        // Runs the service the download screen queued. 4500 ms later, the progress text begins
        // with the loading label and a space.
        Device.nextService();
        Device.idle(4500);
        assertTrue(ActivityDownload.updateProgressBar.getText().toString()
                .startsWith(download.getString(R.string.loading_download_string) + " "));
        // Once idleUntilStarted returns, the download screen is finishing and has started home
        // with the default reader. All 604 page files exist, and page 604 came from the
        // images.example host.
        Device.idleUntilStarted();
        assertTrue(download.isFinishing());
        Activity home = Device.nextActivity();
        assertTrue(home instanceof MainActivityslide);
        assertEquals("Maher_AlMuaiqly", home.getIntent().getStringExtra("reader_name"));
        String[] pages = new File(media, "quran_file/images/tajweed").list();
        assertEquals(604, pages.length);
        assertTrue(QuranHosts.served.contains("https://images.example/quran/images/tajweed/604.png"));
    }

    @Test
    public void aPageAnsweredWithARedirectIsNotTakenForADownloadedPage() throws Exception {
        // Page 300 is answered with a 302 and a short text. status is static and shared, so the
        // finally block clears it even if start-up throws; otherwise later tests would keep
        // getting the redirect.
        QuranHosts.status.put("/quran/images/tajweed/300.png", 302);
        try {
            Device.home();
        } finally {
            QuranHosts.status.clear();
        }
        // Page 301 is still saved while page 300 has no file, so the download went past the
        // redirect without storing its body.
        assertTrue(new File(media, "quran_file/images/tajweed/301.qbj").exists());
        assertFalse(new File(media, "quran_file/images/tajweed/300.qbj").exists());
    }

    @Test
    public void withoutStorageTheSplashSaysSoAndGoesOn() throws Exception {
        // With storage reported as removed, the download screen still opens and shows the no-card
        // toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(Device.start() instanceof ActivityDownload);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondStartGoesHomeAndSeedsNothingAgain() throws Exception {
        // Device.home runs a first start through to home. A second start then goes straight home
        // and leaves one settings row and nine readers, with no duplicates.
        Device.home();
        Activity home = Device.start();
        assertTrue(home instanceof MainActivityslide);
        FlagAdapter flags = new FlagAdapter(home).openRead();
        assertEquals(1, flags.searchBySetting().getCount());
        assertEquals(9, flags.DataByReaderName().getCount());
        flags.close();
    }

    @Test
    public void withoutAConnectionTheDownloadScreenSaysSoAndStartsNothing() throws Exception {
        // With no active network, the download screen shows a dialog and no service is queued on
        // the application.
        shadowOf(Device.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(Device.start() instanceof ActivityDownload);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }
}
