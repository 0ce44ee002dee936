/*
 * Drives the audio download chooser under Robolectric, from home through the progress screen to
 * the download service. Each test picks a reader by Arabic name and a page range and lets the
 * background lookup run. It then builds the progress screen and its service from the intents the
 * app sent, and idles until the screen closes. QuranHosts records each URL asked for in served and
 * answers with the codes set in status, which the tests use to check which host was asked and to
 * force the mp3 host.
 */
package com.ralvelor.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.ralvelor.stubs.QuranHosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadTest {
    private File media;
    private Activity choose;

    @Before
    public void start() throws Exception {
        // Each test starts on the chooser screen opened from a freshly reached home screen; the
        // media folder is kept to find the downloaded files.
        media = Device.prepare();
        Device.home().findViewById(R.id.button_download).performClick();
        choose = Device.nextActivity();
    }

    /** Chooses the reader and pages 603 to 604, and asks for the download. */
    private Activity download(String arabic, String english) throws Exception {
        choose.findViewById(R.id.reader_name_view_main_Download).performClick();
        // The chooser's reader menu lists the nine stock readers.
        assertEquals(9, Menus.shown().size());
        Menus.choose(arabic);
        // After the choice, the button shows the reader's English name, which is also its folder
        // under quran_file/Audio.
        assertEquals(english, ((Button) choose.findViewById(R.id.reader_name_view_main_Download)).getText().toString());
        ((NumberPicker) choose.findViewById(R.id.numberPicker2)).setValue(603);
        ((NumberPicker) choose.findViewById(R.id.numberPicker1)).setValue(604);
        // numberPicker2 holds the start page and numberPicker1 the end page.
        choose.findViewById(R.id.button_Download).performClick();
        // 2100 ms of idling lets the background lookup finish and ask for the progress screen.
        Device.idle(2100);
        return Device.nextActivity();
    }

    /** Runs the download service that the progress screen started, until the screen closes. */
    private static Service finish(Activity progress) throws Exception {
        Service service = Device.nextService();
        // At most 200 rounds of 50 ms, ten seconds of simulated time, for the screen to close.
        for (int k = 0; k < 200 && !progress.isFinishing(); k++) {
            Device.idle(50);
        }
        assertTrue(progress.isFinishing());
        return service;
    }

    @Test
    public void theChosenReadersAyasOfThePageRangeAreFetched() throws Exception {
        File folder = new File(media, "quran_file/Audio/Alafasy");
        folder.mkdirs();
        // A file already in place with known content; the last assertion shows it is neither
        // fetched again nor overwritten.
        Files.write(new File(folder, "109001.qp3").toPath(), "kept".getBytes());
        // Cleared so that the checks below see only this download's requests.
        QuranHosts.served.clear();
        Activity progress = download("العفاسي", "Alafasy");
        // The start page travels under the key Stert_page, spelled so.
        assertEquals(603, progress.getIntent().getIntExtra("Stert_page", 0));
        finish(progress);
        // Suras 109 to 114: 6 + 3 + 5 + 4 + 5 + 6 ayas.
        assertEquals(29, folder.list((dir, name) -> name.endsWith(".qp3")).length);
        assertTrue(new File(folder, "114006.qp3").length() > 44);
        // The qp3 host has the reader, so the mp3 host is not used.
        assertTrue(QuranHosts.served.contains("http://audio-host.example/quran/Audio/Alafasy/114006.qp3"));
        // Each file is asked for once.
        assertEquals(1, Collections.frequency(QuranHosts.served, "http://audio-host.example/quran/Audio/Alafasy/114006.qp3"));
        assertEquals("kept", new String(Files.readAllBytes(new File(folder, "109001.qp3").toPath())));
    }

    @Test
    public void afterAReaderFetchedFromTheMp3HostTheNextComesFromTheQp3HostAgain() throws Exception {
        // A 404 for the whole ghamadi folder on the qp3 host forces the fallback to the mp3 host;
        // the finally clears it so that the second download finds the qp3 host answering.
        QuranHosts.status.put("/quran/Audio/ghamadi/", 404);
        try {
            Service first = finish(download("الغامدي", "ghamadi"));
            assertTrue(QuranHosts.served.contains("http://quran.ksu.edu.sa/ayat/mp3/Ghamadi_40kbps/114006.mp3"));
            // The file fetched from the mp3 host is still saved under the .qp3 name.
            assertTrue(new File(media, "quran_file/Audio/ghamadi/114006.qp3").exists());
            // The service stopped itself after the download, which Device.idle turns into
            // destroying it.
            assertTrue(shadowOf(first).isStoppedBySelf());
        } finally {
            QuranHosts.status.clear();
        }
        // The chooser shows its download button again once the download is over.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.button_Download).getVisibility());
        finish(download("العفاسي", "Alafasy"));
        // The second reader comes from the qp3 host, so the switch to the mp3 host did not outlast
        // the first download.
        assertTrue(QuranHosts.served.contains("http://audio-host.example/quran/Audio/Alafasy/114006.qp3"));
    }

    @Test
    public void aStartPageMovedPastTheEndPageTakesTheEndPageAlong() throws Exception {
        NumberPicker start = choose.findViewById(R.id.numberPicker2);
        // As the picker does when the user scrolls it: the value changes and the listener hears of it.
        ReflectionHelpers.callInstanceMethod(start, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 603), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The end picker then reads 604, past the new start page.
        assertEquals(604, ((NumberPicker) choose.findViewById(R.id.numberPicker1)).getValue());
        choose.findViewById(R.id.button_Download).performClick();
        Device.idle(2100);
        Intent progress = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(604, progress.getIntExtra("End_page", 0));
        // The 29 aya keys of suras 109 to 114, as in the first test.
        assertEquals(29, progress.getStringArrayExtra("PageSuraInt_Download_finl").length);
    }

    @Test
    public void aFailedLookupSendsNoEarlierRangeAndShowsTheButtonAgain() throws Exception {
        View button = choose.findViewById(R.id.button_Download);
        // With the default range the lookup succeeds and the progress screen is asked for.
        button.performClick();
        Device.idle(2100);
        assertEquals(ActivityQp3Download.class.getName(),
                shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
        // Deleting the database makes the next lookup fail.
        assertTrue(choose.getDatabasePath("quran.db").delete());
        button.performClick();
        Device.idle(2100);
        // No screen is asked for, so the range from the first click is not sent again.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void openingTheScreenWhileTheServiceRunsStopsIt() throws Exception {
        Activity progress = download("العفاسي", "Alafasy");
        // Building the service lists it as running in the ActivityManager.
        Device.nextService();
        // A second progress screen built from the same intent finds the service running, stops it
        // and finishes itself.
        Activity again = Robolectric.buildActivity(ActivityQp3Download.class, progress.getIntent()).setup().get();
        assertEquals(DownloadQp3Service.class.getName(),
                shadowOf(Device.app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
