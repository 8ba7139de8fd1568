/*
 * Drives the app from its launcher activity through one screen change, printing each screen's
 * class and visible texts and saving a PNG of it. start asks the package manager for the launcher
 * intent, builds that activity, and passes it to show, which idles the main looper, gathers texts
 * from the decor view and draws the view into a bitmap. started then reads which activity the
 * first screen asked for. If there is none, the guide pager is turned to page 1 and its next
 * button clicked before asking again, and whatever comes next is built and shown the same way.
 */
package net.nordazo.tourismwei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app in Robolectric against the stand-in back end (`mvn -B test -Dtest=AppStart`). It launches
 * the manifest's launcher activity, prints the screen shown and its texts and saves target/start-1.png, then follows
 * the app to the screen it moves on to (the guide's "next" on a first launch, the countdown on a later one) and does
 * the same for it (target/start-2.png). Not a test: surefire runs it only by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The intent is null when the manifest gives this package no launcher activity, which is
        // reported next instead of failing.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launch == null) {
            String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), "UTF-8");
            // The printed part starts 18 characters past the start of the "left-out:begin" marker,
            // which skips the marker's 14 characters and four more, and ends where the end
            // marker's comment opens.
            System.out.println("The launcher activity is not in the build yet. Left out of the build:\n"
                    + pom.substring(pom.indexOf("left-out:begin") + 18, pom.indexOf("<!-- left-out:end")));
            return;
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are read or drawn.
        Activity first = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // A condition that is already true makes waitFor idle the main looper exactly once; the
        // sleep then gives background HTTP calls a second to answer, and show idles again to
        // deliver them.
        waitFor(() -> true);
        Thread.sleep(1000);
        show(first, 1);
        // On a later launch the first screen may already have started its successor during setup,
        // so it is checked before anything is clicked.
        Intent next = started(first);
        if (next == null) {
            // Ids are looked up by name at run time: an unknown name gives 0 and a null view,
            // which the instanceof and null checks pass over.
            View pager = first.findViewById(first.getResources().getIdentifier("vp_start", "id", first.getPackageName()));
            if (pager instanceof android.support.v4.view.ViewPager) {
                ((android.support.v4.view.ViewPager) pager).setCurrentItem(1); // "next" shows on the guide's last page
            }
            View button = first.findViewById(first.getResources().getIdentifier("tv_next", "id", first.getPackageName()));
            if (button != null && button.getVisibility() == View.VISIBLE) button.performClick();
            // Idling for four seconds also runs main-thread tasks posted with a delay inside that
            // span.
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            next = started(first);
        }
        if (next == null) {
            System.out.println("The app stays on " + first.getClass().getName());
            return;
        }
        Activity second = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> true);
        Thread.sleep(1000);
        show(second, 2);
    }

    private static void show(Activity activity, int n) throws Exception {
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + n + ": " + activity.getClass().getName());
        System.out.println("Texts: " + texts(root));
        // Each size is at least 1 because createBitmap rejects a zero width or height, which a
        // view without a layout reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        File file = new File("target/start-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
