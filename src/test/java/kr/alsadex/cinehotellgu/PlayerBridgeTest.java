package kr.alsadex.cinehotellgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;
import java.util.Map;

import kr.alsadex.cinehotellgu.data.MovieInfo;
import kr.alsadex.cinehotellgu.fragment.SerpentAppVideoViewFragmentActivity;
import kr.alsadex.cinehotellgu.fragment.SerpentAppWebViewFragmentActivity;
import kr.alsadex.cinehotellgu.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The player and its status reports, and movies and live TV through the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class PlayerBridgeTest extends AppTestSupport {

    private ActivityController<SerpentAppVideoViewFragmentActivity> player(String movieId) {
        return player(movieId, "http://127.0.0.1:18080/media/" + movieId + ".wav");
    }

    private ActivityController<SerpentAppVideoViewFragmentActivity> player(String movieId, String url) {
        MovieInfo info = new MovieInfo("바다의 노래", url, null, "98", null, null, null, null, movieId, 1, null);
        Intent intent = new Intent(app, SerpentAppVideoViewFragmentActivity.class).putExtra("CUST_ID", "HTL1003")
                .putExtra("MOVIE_INFO", info).putExtra("MACADDR", BOX_MAC).putExtra("SERVER_URL", app.getString(R.string.serpent_server_default));
        // setup() runs create, start, resume and visible, so the player is already starting up
        // when this returns. The controller is returned so that tests can pause, restart or
        // recreate the activity.
        return Robolectric.buildActivity(SerpentAppVideoViewFragmentActivity.class, intent).setup();
    }

    /**
     * getPlayStatuses hands out a fresh copy, so removeIf trims only that copy. Each call
     * therefore sees every report again, which lets tests compare counts taken at different times.
     */
    private List<Map<String, String>> statuses(String movieId, String state) {
        List<Map<String, String>> found = server.getPlayStatuses();
        found.removeIf(s -> !s.get("ID_MOVIE").equals(movieId) || !s.get("ST_PLAY").equals(state));
        return found;
    }

    /**
     * Sends the down and then the up event through dispatchKeyEvent, so the activity's own key
     * handling sees a whole press.
     */
    private static void key(SerpentAppVideoViewFragmentActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void playerSeeksByTwentySecondsAndReportsStartAndBack() throws Exception {
        SerpentAppVideoViewFragmentActivity a = player("M101").get();
        TextView position = a.findViewById(R.id.tv_movie_seek_time);
        // Left at position 0 stays at 0, so backward seeks stop at the start. Each right or
        // fast-forward adds 20000 ms and rewind takes 20000 ms off: 0, then 20000, 40000 and back
        // to 20000.
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(StringUtils.stringForTime(0), position.getText().toString());
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(StringUtils.stringForTime(20000), position.getText().toString());
        key(a, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(StringUtils.stringForTime(40000), position.getText().toString());
        key(a, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(StringUtils.stringForTime(20000), position.getText().toString());

        // The start report arrives asynchronously, so the test waits for it before reading it. It
        // must carry the intent's customer code and MAC as ID_CUST and ID_MAC.
        waitUntil(() -> !statuses("M101", "20").isEmpty());
        Map<String, String> start = statuses("M101", "20").get(0);
        assertEquals("HTL1003", start.get("ID_CUST"));
        assertEquals(BOX_MAC, start.get("ID_MAC"));
        assertEquals("바다의 노래", ((TextView) a.findViewById(R.id.tv_movie_title)).getText().toString());

        // Back must both finish the activity and send a state 30 report, and then show the
        // play-end toast.
        a.onBackPressed();
        waitUntil(() -> a.isFinishing() && !statuses("M101", "30").isEmpty());
        assertEquals(app.getString(R.string.msg_movie_play_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPauseKeysAndButtonToggleAndStopCloses() throws Exception {
        SerpentAppVideoViewFragmentActivity a = player("M401").get();
        PlayerView view = a.findViewById(R.id.pvExoPlayerView);
        waitUntil(() -> !statuses("M401", "20").isEmpty());
        // Play/pause pauses the running movie. With the controller shown, Enter resumes it, and
        // after the pending main-thread tasks have run, the on-screen play button pauses it again.
        key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(view.getPlayer().getPlayWhenReady());
        view.showController();
        key(a, KeyEvent.KEYCODE_ENTER);
        assertTrue(view.getPlayer().getPlayWhenReady());
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.btn_play).performClick();
        assertFalse(view.getPlayer().getPlayWhenReady());

        key(a, KeyEvent.KEYCODE_MEDIA_STOP);
        waitUntil(() -> a.isFinishing() && !statuses("M401", "30").isEmpty());
        // Pausing and resuming must not send another start report, so exactly one state 20 report
        // exists for M401.
        assertEquals(1, statuses("M401", "20").size());
    }

    @Test
    public void refusedStatusOrMissingMediaClosesThePlayer() throws Exception {
        // With a null media URL, the player must still close on back.
        SerpentAppVideoViewFragmentActivity noMedia = player("M101", null).get();
        noMedia.onBackPressed();
        waitUntil(noMedia::isFinishing);

        MovieInfo info = new MovieInfo("바다의 노래", "http://127.0.0.1:18080/media/M101.wav", null, "98", null, null, null, null, "M101", 1, null);
        // This intent has customer NOBODY and no MAC or server URL extra. The player must close by
        // itself with a toast that begins with the play error message.
        SerpentAppVideoViewFragmentActivity a = Robolectric.buildActivity(SerpentAppVideoViewFragmentActivity.class,
                new Intent(app, SerpentAppVideoViewFragmentActivity.class).putExtra("CUST_ID", "NOBODY").putExtra("MOVIE_INFO", info)).setup().get();
        waitUntil(a::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.msg_movieplaying_error)));
    }

    @Test
    public void returningOrRecreatedPlayerKeepsItsMovie() throws Exception {
        ActivityController<SerpentAppVideoViewFragmentActivity> controller = player("M201");
        ExoPlayer first = (ExoPlayer) ((PlayerView) controller.get().findViewById(R.id.pvExoPlayerView)).getPlayer();
        waitUntil(() -> !statuses("M201", "20").isEmpty());
        // Going to the background and back must keep the same ExoPlayer prepared rather than
        // letting it drop to STATE_IDLE.
        controller.pause().stop().restart().start().resume();
        assertNotEquals(Player.STATE_IDLE, first.getPlaybackState());

        // Recreation must start playback again, which shows up as one more state 20 report at
        // index reported. It must also release the first player, whose playback thread then ends.
        int reported = statuses("M201", "20").size();
        SerpentAppVideoViewFragmentActivity recreated = controller.recreate().get();
        waitUntil(() -> statuses("M201", "20").size() > reported && !first.getPlaybackLooper().getThread().isAlive());
        assertEquals(BOX_MAC, statuses("M201", "20").get(reported).get("ID_MAC"));
        assertEquals("바다의 노래", ((TextView) recreated.findViewById(R.id.tv_movie_title)).getText().toString());
    }

    @Test
    public void mediaEndClosesThePlayerWithAMessage() throws Exception {
        // The seconds=3 query makes the server send a three-second WAV, so the media ends by
        // itself. The player must then close, report state 30 and show the play-end toast.
        SerpentAppVideoViewFragmentActivity a = player("M301", "http://127.0.0.1:18080/media/M301.wav?seconds=3").get();
        waitUntil(() -> a.isFinishing() && !statuses("M301", "30").isEmpty());
        assertEquals(app.getString(R.string.msg_movie_play_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitKeyClosesTheAppsActivities() throws Exception {
        // MainActivity is opened first, so the exit key can be seen closing more than the player
        // alone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("CODE_CUST", "HTL1003").putExtra("MACADDR", BOX_MAC)).setup().get();
        SerpentAppVideoViewFragmentActivity a = player("M301").get();
        // KEYCODE_TV must finish both the catalogue and the player.
        key(a, KeyEvent.KEYCODE_TV);
        waitUntil(() -> main.isFinishing() && a.isFinishing());
    }

    /** A started box whose page holds the bridge: customer HTL1002, whose box the front desk has not registered. */
    private SerpentAppWebViewFragmentActivity page() throws Exception {
        saveCustCode("HTL1002");
        connectBox();
        SerpentAppWebViewFragmentActivity a = Robolectric.buildActivity(SerpentAppWebViewFragmentActivity.class).setup().get();
        // Authentication for HTL1002 is refused. The error text being filled shows that this
        // answer has arrived before any bridge call begins.
        waitUntil(() -> ((TextView) a.findViewById(R.id.tv_error_text)).getText().length() > 0);
        return a;
    }


    /**
     * The bridge answers the page by loading javascript: URLs, so the last loaded URL is how these
     * tests read what was sent to the page.
     */
    private static String lastPageUrl(SerpentAppWebViewFragmentActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void contentsRefusesASecondStartUntilCancelledThenPlaysAFreeMovie() throws Exception {
        SerpentAppWebViewFragmentActivity a = page();
        // The movie M102 makes the bridge call purchase(). A second CONTENTS while that purchase
        // is open is refused with a toast, and COUPON_CANCEL clears it so that M101 can start.
        bridge(a).setResult("RESULT=CONTENTS|ID_CONTENTS=M102");
        waitUntil(() -> "javascript:purchase()".equals(lastPageUrl(a)));
        bridge(a).setResult("RESULT=CONTENTS|ID_CONTENTS=M101");
        assertEquals(app.getString(R.string.msg_error_already_movie_start), ShadowToast.getTextOfLatestToast());

        bridge(a).setResult("RESULT=COUPON_CANCEL");
        bridge(a).setResult("RESULT=CONTENTS|ID_CONTENTS=M101");
        MovieInfo info = waitForPlayer(a);
        assertEquals("http://127.0.0.1:18080/media/M101.wav", info.getMovieUrl());
        assertEquals("바다의 노래", info.getMovieTitle());
    }

    @Test
    public void ppvMovieGoesThroughPurchaseAndCoupon() throws Exception {
        SerpentAppWebViewFragmentActivity a = page();
        bridge(a).setResult("RESULT=CONTENTS|ID_CONTENTS=M102");
        waitUntil(() -> "javascript:purchase()".equals(lastPageUrl(a)));

        // A serial the server never issued fails with one code, and the same serial fails with
        // another while the server is stopped. After issueCoupon, the serial is accepted and the
        // player opens M102.
        bridge(a).setResult("RESULT=COUPON_OK|COUPON_NO=NOPE0000NOPE0000");
        waitUntil(() -> "javascript:coupon_fail('1001')".equals(lastPageUrl(a)));
        server.stop();
        bridge(a).setResult("RESULT=COUPON_OK|COUPON_NO=PPV11111PPV22222");
        waitUntil(() -> "javascript:coupon_fail('0001')".equals(lastPageUrl(a)));
        startServer();

        server.issueCoupon("PPV11111PPV22222");
        bridge(a).setResult("RESULT=COUPON_OK|COUPON_NO=PPV11111PPV22222");
        MovieInfo info = waitForPlayer(a);
        assertEquals("http://127.0.0.1:18080/media/M102.wav", info.getMovieUrl());
        assertEquals("마지막 열차", info.getMovieTitle());
    }

    @Test
    public void liveTvOpensEachBroadcastersStream() throws Exception {
        SerpentAppWebViewFragmentActivity a = page();
        // Each row holds the media id, the broadcaster and the expected stream name, so K1 on kbs
        // must play /media/tv-kbs1.wav.
        String[][] channels = { { "K1", "kbs", "tv-kbs1" }, { "S1", "sbs", "tv-sbs" }, { "B1", "mbc", "tv-mbc" } };
        for (String[] channel : channels) {
            bridge(a).setResult("RESULT=TV_CONTENTS|MEDIAID=" + channel[0] + "|TY_TYPE=" + channel[1] + "|TV_TITLE=" + channel[1].toUpperCase() + " 1TV");
            MovieInfo info = waitForPlayer(a);
            assertEquals(channel[1], "http://127.0.0.1:18080/media/" + channel[2] + ".wav", info.getMovieUrl());
            // Live TV must give player type 2, where the players built above pass 1.
            assertEquals(2, info.getPlayerType());
            assertEquals(channel[1].toUpperCase() + " 1TV", info.getMovieTitle());
        }
    }

    @Test
    public void bridgeShowsToastsAndSavesTheScreenMode() throws Exception {
        SerpentAppWebViewFragmentActivity a = page();
        // RESULT_TOAST shows its message at once, without any wait.
        bridge(a).setResult("RESULT=RESULT_TOAST|TOAST_MESSAGE=체크아웃은 11시입니다.");
        assertEquals("체크아웃은 11시입니다.", ShadowToast.getTextOfLatestToast());

        // SCREEN_SET stores the mode and the height as strings in the PreferenceValue_Cust_Code
        // preferences, under the keys the assertions name, and leaves the page open.
        bridge(a).setResult("RESULT=SCREEN_SET|SCREEN_MODE=WIDE|SCREEN_HEIGHT=540");
        assertEquals("WIDE", app.getSharedPreferences("PreferenceValue_Cust_Code", Context.MODE_PRIVATE).getString("PreferenceValue_SREEN_MODE", null));
        assertEquals("540", app.getSharedPreferences("PreferenceValue_Cust_Code", Context.MODE_PRIVATE).getString("PreferenceValue_SREEN_HEIGHT", null));
        assertFalse(a.isFinishing());
    }
}
