/*
 * Launches the app's launcher activity with the box's network set up and lets the main looper run.
 * If the WebView loaded an http URL, it fetches that page itself to read its title and fires the
 * page callbacks that Robolectric never fires on its own, then runs the looper again. It then
 * draws the whole window into a PNG and prints the activity's name, the page and every visible
 * text.
 */
package kr.alsadex.cinehotellgu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stand-in server (AppTestSupport), then the manifest's launcher
 * activity under Robolectric as the Android host. It plays the host's part only (the box's
 * network, the WebView loading its page), waits for the first screen to settle, saves it as
 * target/app-start.png and prints what it shows. Not one of the tests: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // Network info must be in place before launch, since the activity reads it while starting.
        connectBox();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved by name from the manifest's launch intent; setup runs
        // create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();

        WebView web = activity.findViewById(R.id.webView);
        // Null when the layout has no webView or when it loaded nothing.
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        String title = "";
        if (url != null && url.startsWith("http")) {
            // With the "\\A" delimiter, next() returns the whole body as one token.
            try (Scanner page = new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
                String html = page.next();
                // (?s) lets .* cross line breaks, so the text inside <title> is kept even in a
                // multi-line page.
                title = html.replaceAll("(?s).*<title>(.*?)</title>.*", "$1");
            }
            // Called by hand in the order a real load would call them; both clients must have been
            // set by the activity.
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            settle();
        }

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a bitmap needs a width and height above
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png.getPath() + ")");
        // web is non-null here, since url is non-null only when web was found.
        if (url != null && web.isShown()) {
            System.out.println("web page: " + url + (title.isEmpty() ? "" : " \"" + title + "\""));
        }
        print(root);
    }

    private static void settle() throws InterruptedException {
        // 40 rounds advance 2 s of looper time, and the 10 ms real sleeps give background threads
        // time to post their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void print(View v) {
        // A hidden view is skipped along with all its children.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
