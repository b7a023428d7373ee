/*
 * Reads this host's MemAvailable figure and puts it into Robolectric's ActivityManager shadow
 * before the activity is built, so the available-memory readout shows real host numbers. It then
 * runs the activity through setup(), prints both readouts and draws the laid-out decor view into a
 * bitmap under native graphics. It needs a Linux host for /proc/meminfo and an existing target
 * directory for the PNG.
 */
package com.pelvivia.rambooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: plays the device's part, with this machine's available memory. It launches
 * the manifest's launcher activity (optionally opened with -Dfile=PATH), prints the readouts and
 * writes the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                // Strips every non-digit, then converts kB to bytes: "MemAvailable:  8000000 kB"
                // gives 8000000 * 1024 = 8192000000. With no such line availMem stays 0.
                memory.availMem = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
            }
        }
        // Must come before the activity is built, because its readouts are filled during setup().
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        String file = System.getProperty("file");
        Intent intent = file == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file)));
        RAMBoosterActivity activity = Robolectric.buildActivity(RAMBoosterActivity.class, intent).setup().get();
        System.out.println(((TextView) activity.findViewById(R.id.tvTotal)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.tvAvailable)).getText());
        View window = activity.getWindow().getDecorView();
        // The decor view has a size only after setup() has laid it out; a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
