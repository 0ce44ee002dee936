package com.ralvelor.quran;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (mvn -Pstart test): StartQuran from the launcher, then each
 * screen and service that the app itself asks for. Each screen's class and title are printed and
 * a screenshot of it is saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot;

    @Test
    public void start() throws Exception {
        Device.prepare();
        show(Robolectric.buildActivity(StartQuran.class).setup().get());
        Device.idle(5000);
        Activity screen = show(Device.nextActivity());
        if (screen instanceof ActivityDownload) {
            Device.nextService();
            Device.idle(5000);
            show(screen);
            Device.idleUntilStarted();
            show(Device.nextActivity());
        }
    }

    private Activity show(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + "  \"" + activity.getTitle() + "\"  " + file);
        return activity;
    }
}
