/*
 * Walks the app from its launcher intent to the screen where it stops starting new activities,
 * then saves a PNG and prints the visible texts of that screen and of any dialog still showing.
 * Host.start runs first so the API URL setting and the MediaStore provider are ready before the
 * first activity is built. Each round builds the activity named by the current intent, advances
 * the main looper's clock by 2.5 seconds so delayed starts fire, and takes the next intent that
 * activity started.
 */
package com.obrovel.glowmf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: `mvn -q test -Dtest=Launch`. Does the host's part and no more: the stand-ins, the
 * launcher intent, the main looper run past the splash delay, each started activity launched as
 * Android would; then a PNG of each window showing under target/ and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws IOException {
        Host.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = (Activity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
            // Simulated time, not a real wait: posted work due within 2500 ms runs now, so a start
            // delayed longer than that would end the chain on the current screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            // getNextStartedActivity consumes the intent it returns; null ends the loop, and only
            // the last activity built is drawn.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        show("activity", activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        // getLatestDialog gives the most recently created dialog, so the isShowing check keeps one
        // already dismissed out of the output.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("dialog", "dialog", dialog.getWindow().getDecorView());
        }
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the named component is not an Activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(String file, String name, View view) throws IOException {
        // The view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory and fixed per kind, so each run overwrites
        // the previous picture.
        String path = "target/launch-" + file + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " (" + path + "): " + Host.texts(view));
    }
}
