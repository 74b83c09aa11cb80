package com.elrinex.livetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velvera.base.util.Config;
import com.velvera.live.R;
import com.velvera.live.main.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import stubs.server.im.ImServer;
import stubs.server.live.LiveServer;

/**
 * The start (README): runs the app in its host, Robolectric. Starts the server stand-ins, launches
 * MainActivity, lets the splash count down into HomeActivity, opens its schedule and subscribe tabs and
 * saves a PNG of each screen under target/screens/. Not a test: run it with {@code mvn -B -o test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The IM stand-in runs before the app starts: the IM module logs in from the Application (its host: R.string.im_host). */
    @BeforeClass
    public static void startImServer() {
        try {
            // The ports default to 18090 and 18091 unless system properties set them. They have to
            // be the ports the app's IM host setting names.
            new ImServer().start(Integer.getInteger("stub.im.http.port", 18090), Integer.getInteger("stub.im.ws.port", 18091));
        } catch (Exception e) {
            // A failed IM start is only printed. The run goes on and the screens are still saved.
            System.out.println("[start] IM stand-in not started: " + e);
        }
    }

    @Test
    public void start() throws Exception {
        // The live stand-in's fixtures sit around its start time: today, on Robolectric's clock.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        String host = "http://127.0.0.1:" + new LiveServer().start(Integer.getInteger("stub.live.port", 0));
        System.out.println("[start] live API stand-in on " + host);
        // The settings NetDao reads: the host that answered last and the domain pool.
        Config.setDomainHost(host);
        // The domain pool is keyed by the package name and holds only this host.
        Config.setDomainConfig("{\"com.elrinex.livetv\": [\"" + host + "\"]}");

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment the splash adds is the permission dialog, and it is clicked below.
        waitFor(() -> !splash.getSupportFragmentManager().getFragments().isEmpty());
        save(splash, "01-permission");
        ((DialogFragment) splash.getSupportFragmentManager().getFragments().get(0)).requireView()
                .findViewById(R.id.tvPositive).performClick();
        ImageView launchImage = splash.findViewById(R.id.ivSplash);
        // The splash is saved once the launch image is set, or after the wait runs out.
        waitFor(() -> launchImage.getDrawable() != null);
        save(splash, "02-splash");

        // Five seconds on the looper's clock cover the splash countdown, after which the splash
        // has started the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[start] the splash opened " + next.getComponent().getClassName());
        // Robolectric only records a started activity, so the home screen is built here from that
        // intent.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // A condition that is never true makes the wait run its full five seconds, so the loads
        // can come in.
        waitFor(() -> false); // what the home screen loads
        save(home, "03-home");
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> false); // the schedule tab's day list
        save(home, "04-schedule");
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(() -> false); // the subscriptions: followed anchors (a guest is asked to log in)
        save(home, "05-subscribe");
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(0);
        // The click only records the started intent. opened() builds that screen.
        home.findViewById(R.id.searchButton).performClick(); // the home header's search icon
        opened(home, "06-search");
        home.findViewById(R.id.channelButton).performClick();
        opened(home, "07-channel");
    }

    /** Sets up the screen that the activity has just started and saves it once it has loaded. */
    @SuppressWarnings("unchecked")
    private static void opened(Activity from, String name) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the recorded intent's name, so any screen the click opens can
        // be built.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> false);
        save(screen, name);
    }

    /** Runs the main looper for up to five seconds of real time, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms give about five seconds of real time. A condition that is already
        // true skips the loop.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The activity's window with its open dialogs drawn over it, dimmed, as target/screens/name.png. */
    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog == null || !dialog.isShowing()) continue;
                View window = dialog.getWindow().getDecorView();
                // Each showing dialog halves what has been drawn so far, so two dialogs darken the
                // activity twice.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                // save and restore undo the translate, so the next dialog is centred from the
                // origin again.
                canvas.save();
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + png);
    }
}
