package kr.alsadex.cinehotellgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.alsadex.cinehotellgu.data.MovieInfo;
import kr.alsadex.cinehotellgu.fragment.SerpentAppVideoViewFragmentActivity;
import kr.alsadex.cinehotellgu.fragment.SerpentAppWebViewFragmentActivity;
import kr.alsadex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts the stand-in server at the app's own server setting for each test, and stands in for the
 * set-top box's network as Android would report it.
 */
public abstract class AppTestSupport {
    /**
     * The MAC set in connectBox, without colons, as AndroidUtils.toPlainMac returns it.
     */
    protected static final String BOX_MAC = "EC5FF4BC04EB";
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Listens at the app's own default server setting, so the app needs no test-only address.
        // The data file is read relative to the working directory.
        server = new StandInServer(app.getString(R.string.serpent_server_default), new File("stubs/standin-data.json"));
        server.start();
    }

    @After
    public void stopServer() {
        // Stopped after each test so the next one can bind the same address.
        server.stop();
    }

    /** The box joined to a network: its address, its MAC and its access point's MAC. */
    protected void connectBox() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("EC:5F:F4:BC:04:EB");
        // Lower case on purpose; toPlainMac upper-cases it.
        shadowOf(info).setBSSID("00:1b:c0:66:f3:0a");
        // A non-zero address, so AndroidUtils.getIp does not return null.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    protected void saveCustCode(String code) {
        // commit writes synchronously, so the value is stored before any activity reads it.
        app.getSharedPreferences("PreferenceValue_Cust_Code", Context.MODE_PRIVATE).edit()
                .putString("PreferenceValue_Cust_Code", code).commit();
    }

    /** Runs the main looper, letting background requests finish, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 15 s of wall-clock time before the wait fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper 50 ms of simulated time. The real sleep below lets
            // background threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    /** Waits until the requests started so far have run and their replies reached the screens. */
    protected static void finishAsyncTasks() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks one at a time in order, and AsyncTask.execute uses it by
        // default. So this marker runs only after the tasks queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
        // One more pass so the onPostExecute posted by the last task runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bridge that the page's JavaScript calls. */
    protected static SerpentAppWebViewFragmentActivity.AndroidPlugin bridge(Activity a) {
        return (SerpentAppWebViewFragmentActivity.AndroidPlugin) shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("AndroidPlugin");
    }

    /** Waits until the given activity starts the player, and returns what it is to play. */
    protected static MovieInfo waitForPlayer(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(SerpentAppVideoViewFragmentActivity.class.getName(), next[0].getComponent().getClassName());
        return (MovieInfo) next[0].getSerializableExtra("MOVIE_INFO");
    }

    /** The activity the app started last from the given one. */
    protected static Class<?> nextActivity(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent; a second call returns the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }
}
