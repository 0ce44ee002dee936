package com.ralvelor.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.NumberPicker;

import com.ralvelor.stubs.QuranHosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadTest {
    private File media;
    private Activity choose;

    @Before
    public void start() throws Exception {
        media = Device.prepare();
        Device.home().findViewById(R.id.button_download).performClick();
        choose = Device.nextActivity();
    }

    /** Chooses Alafasy and pages 603 to 604, and asks for the download. */
    private Activity download() throws Exception {
        choose.findViewById(R.id.reader_name_view_main_Download).performClick();
        assertEquals(9, Menus.shown().size());
        Menus.choose("العفاسي");
        assertEquals("Alafasy", ((Button) choose.findViewById(R.id.reader_name_view_main_Download)).getText().toString());
        ((NumberPicker) choose.findViewById(R.id.numberPicker2)).setValue(603);
        ((NumberPicker) choose.findViewById(R.id.numberPicker1)).setValue(604);
        choose.findViewById(R.id.button_Download).performClick();
        Device.idle(2100);
        return Device.nextActivity();
    }

    @Test
    public void theChosenReadersAyasOfThePageRangeAreFetched() throws Exception {
        File folder = new File(media, "quran_file/Audio/Alafasy");
        folder.mkdirs();
        Files.write(new File(folder, "109001.qp3").toPath(), "kept".getBytes());
        Activity progress = download();
        assertEquals(603, progress.getIntent().getIntExtra("Stert_page", 0));
        Device.nextService();
        for (int k = 0; k < 200 && !progress.isFinishing(); k++) {
            Device.idle(50);
        }
        assertTrue(progress.isFinishing());
        // Suras 109 to 114: 6 + 3 + 5 + 4 + 5 + 6 ayas.
        assertEquals(29, folder.list((dir, name) -> name.endsWith(".qp3")).length);
        assertTrue(new File(folder, "114006.qp3").length() > 44);
        // The qp3 host has the reader, so the mp3 host is not used.
        assertTrue(QuranHosts.served.contains("/quran/Audio/Alafasy/114006.qp3"));
        assertEquals("kept", new String(Files.readAllBytes(new File(folder, "109001.qp3").toPath())));
    }

    @Test
    public void openingTheScreenWhileTheServiceRunsStopsIt() throws Exception {
        Activity progress = download();
        Device.nextService();
        Activity again = Robolectric.buildActivity(ActivityQp3Download.class, progress.getIntent()).setup().get();
        assertEquals(DownloadQp3Service.class.getName(),
                shadowOf(Device.app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
