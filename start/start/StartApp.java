/*
 * Drives the app's launch as one Robolectric test, with main as a plain entry point. start runs
 * the server, the splash screen and the main screen in that order, and fails if the splash does
 * not hand off to ShuCheng. shot renders each activity's window at a fixed 480x800 into a PNG, and
 * the server is stopped in finally even when a step fails.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qd.smreader.UrlConstants;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.ContentServer;

/**
 * Starts the app the way a device would, under Robolectric: the content server stand-in, then SplashActivity with its
 * permissions granted, then the screen it opens. Each screen is saved as target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Set before JUnit starts Robolectric, so its runner instruments the Android framework
        // jars at run time instead of using pre-instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(0);
        UrlConstants.setBaseUrl(server.getBaseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Granted up front on the shadow application, so checks for these permissions report
            // granted and no request is left waiting for an answer.
            shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shot(splash, "splash");
            // Robolectric records started activities instead of launching them; this takes the
            // first recorded intent, or null if the splash started none.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null || !ShuCheng.class.getName().equals(next.getComponent().getClassName())) {
                throw new AssertionError("the splash screen did not open ShuCheng: " + next);
            }
            // Built from the recorded intent, so ShuCheng receives exactly what the splash sent.
            ShuCheng main = Robolectric.buildActivity(ShuCheng.class, next).setup().get();
            // Runs the main-looper tasks due within the next second of virtual time, so posted
            // work can settle before the screenshot.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shot(main, "main");
        } finally {
            server.stop();
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An exact measure and layout at 480x800 fixes the view tree's size before it is drawn
        // into the bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getPath());
    }
}
