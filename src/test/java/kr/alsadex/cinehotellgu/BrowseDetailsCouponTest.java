/*
 * Drives the browse, details and coupon screens against the server's data file. Helpers build
 * intents carrying the customer's extras, build Movie objects, open details screens and search the
 * view tree for a shown text, polling until it appears. Tests cover the category rows and the
 * click into details, the watch button's play info, premium coupons, and the three-hour memory of
 * viewed movies. Two tests leave a screen before its reply arrives and check that nothing starts.
 */
package kr.alsadex.cinehotellgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import kr.alsadex.cinehotellgu.data.Movie;
import kr.alsadex.cinehotellgu.data.MovieInfo;
import kr.alsadex.cinehotellgu.data.VideoProvider;
import kr.alsadex.cinehotellgu.detail.MovieDetailsDescriptionPresenter;
import kr.alsadex.cinehotellgu.dialog.CouponDialog;
import kr.alsadex.cinehotellgu.fragment.MovieDetailsActivity;
import kr.alsadex.cinehotellgu.fragment.SerpentHeadersFragment;
import kr.alsadex.cinehotellgu.fragment.SerpentRowsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The catalogue, a movie's details and a premium movie's coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class BrowseDetailsCouponTest extends AppTestSupport {

    /**
     * Extra keys as the screens read them; the customer code and BOX_MAC are checked again after
     * forwarding.
     */
    private Intent customer(Intent intent) {
        return intent.putExtra("CODE_CUST", "HTL1003").putExtra("NAME_CUST", "1003호").putExtra("MACADDR", BOX_MAC);
    }

    /**
     * Card and background share one poster URL on the local server.
     */
    private static Movie movie(String id, String title, String category) {
        Movie m = new Movie();
        m.setId(id);
        m.setTitle(title);
        m.setCategory(category);
        m.setDescription("<b>이야기</b>");
        m.setStudio("감독  김하늘");
        m.setCardImageUrl("http://127.0.0.1:18080/poster/" + id + ".png");
        m.setBackgroundImageUrl(m.getCardImageUrl());
        return m;
    }

    /**
     * Returns the controller so tests can recreate or destroy the screen after setup.
     */
    private ActivityController<MovieDetailsActivity> detailsScreen(Movie m) {
        return Robolectric.buildActivity(MovieDetailsActivity.class,
                customer(new Intent(app, MovieDetailsActivity.class)).putExtra("Movie", m)).setup();
    }

    private MovieDetailsActivity details(Movie m) {
        return detailsScreen(m).get();
    }

    /**
     * Depth-first search returning the first shown TextView whose whole text equals the given
     * text; partial matches never count.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls until the text is shown, then searches once more to return its view.
     */
    private static View waitForText(android.app.Activity a, String text) throws Exception {
        waitUntil(() -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }


    @Test
    public void catalogueShowsOneRowACategoryAndOpensDetails() throws Exception {
        // A catalogue that could not be read is asked for again, not kept empty.
        Field cache = VideoProvider.class.getDeclaredField("sMovieList");
        // Emptying the private static cache forces buildMedia to fetch; the "none" URL must make
        // it throw JSONException.
        cache.setAccessible(true);
        cache.set(null, null);
        try {
            VideoProvider.buildMedia(app, "http://127.0.0.1:18080/lgu/none");
            fail();
        } catch (JSONException expected) {
        }

        // The customer extras give MainActivity the code that goes into the list URL.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, customer(new Intent(app, MainActivity.class))).setup().get();
        BrowseSupportFragment browse = (BrowseSupportFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // The rows fragment is looked up in the browse fragment's dock container.
        Fragment rowsFragment = browse.getChildFragmentManager().findFragmentById(R.id.browse_container_dock);
        ObjectAdapter rows = ((SerpentRowsFragment) rowsFragment).getAdapter();
        // The data file holds five categories, so five rows mean loading finished.
        waitUntil(() -> rows.size() == 5);

        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            names.add(((ListRow) rows.get(i)).getHeaderItem().getName());
        }
        // Compared as a set, since row order follows HashMap iteration.
        assertEquals(new HashSet<>(Arrays.asList("추천영화", "한국영화", "외국영화", "성인영화", "프리미엄")), names);
        assertTrue(browse.getHeadersSupportFragment() instanceof SerpentHeadersFragment);
        // The very same adapter object, handed over by joinHeaders.
        assertEquals(rows, browse.getHeadersSupportFragment().getAdapter());

        View headers = browse.getHeadersSupportFragment().getVerticalGridView();
        headers.requestFocus();
        // Right from a focused header must land on the rows grid through the frame's focus
        // listener.
        assertEquals(((SerpentRowsFragment) rowsFragment).getVerticalGridView(), headers.findFocus().focusSearch(View.FOCUS_RIGHT));

        ((View) waitForText(a, "서울의 봄날").getParent()).performClick();
        // The click went to the card that holds the title text.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), next.getComponent().getClassName());
        Movie chosen = (Movie) next.getSerializableExtra("Movie");
        // M201 in "한국영화" arrives with the customer's code and MAC forwarded.
        assertEquals("M201", chosen.getId());
        assertEquals("한국영화", chosen.getCategory());
        assertEquals("HTL1003", next.getStringExtra("CODE_CUST"));
        assertEquals(BOX_MAC, next.getStringExtra("MACADDR"));
    }

    @Test
    public void detailsWatchOpensThePlayerWithThePlayInfo() throws Exception {
        // A null description is bound straight through the presenter first, so a missing story
        // must not throw.
        Movie noStory = movie("M101", "바다의 노래", "추천영화");
        noStory.setDescription(null);
        MovieDetailsDescriptionPresenter card = new MovieDetailsDescriptionPresenter();
        card.onBindViewHolder(card.onCreateViewHolder(new FrameLayout(app)), noStory);

        // Recreation must rebuild the screen from its intent, keeping the customer code.
        MovieDetailsActivity a = detailsScreen(noStory).recreate().get();
        assertEquals("HTL1003", a.getCustCode());
        assertNotNull(waitForText(a, "바다의 노래"));
        waitForText(a, "시청하기").performClick();
        MovieInfo info = waitForPlayer(a);
        // Play info from the server: the movie's media URL, its id and player type 1.
        assertEquals("http://127.0.0.1:18080/media/M101.wav", info.getMovieUrl());
        assertEquals("M101", info.getMovieId());
        assertEquals(1, info.getPlayerType());

        // Leaving the screen before the reply comes opens nothing.
        ActivityController<MovieDetailsActivity> left = detailsScreen(noStory);
        // The screen is destroyed after the click but before the reply; finishAsyncTasks then lets
        // the reply arrive.
        waitForText(left.get(), "시청하기").performClick();
        left.pause().stop().destroy();
        finishAsyncTasks();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /**
     * Fewer than four parts leave the remaining boxes empty.
     */
    private void enterCoupon(MovieDetailsActivity a, String... boxes) throws Exception {
        waitForText(a, "쿠폰으로 시청하기").performClick();
        // Waits until the dialog exists and its view is built.
        waitUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CouponDialog && f.getView() != null));
        CouponDialog dialog = (CouponDialog) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CouponDialog && f.getView() != null).findFirst().get();
        int[] ids = { R.id.etMovieListCoupon1, R.id.etMovieListCoupon2, R.id.etMovieListCoupon3, R.id.etMovieListCoupon4 };
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) dialog.getView().findViewById(ids[i])).setText(boxes[i]);
        }
        dialog.getView().findViewById(R.id.flMovieListCouponConfirmButton).performClick();
    }

    @Test
    public void premiumMoviePlaysWithAnIssuedCouponAndThenForThreeHours() throws Exception {
        Movie premium = movie("M601", "황금의 도시", "프리미엄");
        MovieDetailsActivity a = details(premium);

        // Two filled boxes are rejected at once, so the toast is already there.
        enterCoupon(a, "ABCD", "1234");
        assertEquals("쿠폰 번호를 다시 확인해주세요.", ShadowToast.getTextOfLatestToast());

        // Cleared so the next wait sees only the new toast.
        ShadowToast.reset();
        // Four filled boxes go to the server, which does not know this code, so the toast comes
        // later.
        enterCoupon(a, "ZZZZ", "0000", "ZZZZ", "0000");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("쿠폰 번호를 다시 확인해주세요.", ShadowToast.getTextOfLatestToast());
        // A rejected coupon records no viewing.
        assertFalse(a.getViewMovie("M601"));

        // Once the server has issued the code, the same entry plays the movie and records it.
        server.issueCoupon("ABCD1234EFGH5678");
        enterCoupon(a, "ABCD", "1234", "EFGH", "5678");
        assertEquals("http://127.0.0.1:18080/media/M601.wav", waitForPlayer(a).getMovieUrl());
        assertTrue(a.getViewMovie("M601"));

        // A fresh screen for the same movie shows "시청하기" and no coupon button while the viewing is
        // remembered.
        MovieDetailsActivity again = details(premium);
        assertNotNull(waitForText(again, "시청하기"));
        assertEquals(null, find(again.getWindow().getDecorView(), "쿠폰으로 시청하기"));

        // A coupon accepted after the screen was left opens nothing.
        server.issueCoupon("WXYZ1234WXYZ5678");
        // Same check for a coupon: a screen destroyed before acceptance starts nothing.
        ActivityController<MovieDetailsActivity> left = detailsScreen(movie("M602", "검은 파도", "프리미엄"));
        enterCoupon(left.get(), "WXYZ", "1234", "WXYZ", "5678");
        left.pause().stop().destroy();
        finishAsyncTasks();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void viewedMoviesAreKeptForThreeHours() throws Exception {
        MovieDetailsActivity a = details(movie("M101", "바다의 노래", "추천영화"));
        // M601's entry is still a minute inside the three-hour window, while M602's is a minute
        // past it.
        long now = System.currentTimeMillis(), threeHours = 3 * 60 * 60 * 1000L;
        JSONArray stored = new JSONArray()
                .put(new JSONObject().put("CONTENT_ID", "M601").put("expiration", now - threeHours + 60000))
                .put(new JSONObject().put("CONTENT_ID", "M602").put("expiration", now - threeHours - 60000));
        a.getSharedPreferences("MOVIE_DATA_STORE", Context.MODE_PRIVATE).edit().putString("couponMovieList", stored.toString()).commit();

        assertTrue(a.getViewMovie("M601"));
        assertFalse(a.getViewMovie("M602"));
        // M601 keeps its stored time (checked below), M101 is appended and the expired M602 is
        // dropped, leaving 2 entries.
        a.setViewMovie("M601");
        a.setViewMovie("M101");
        JSONArray kept = new JSONArray(a.getSharedPreferences("MOVIE_DATA_STORE", Context.MODE_PRIVATE).getString("couponMovieList", ""));
        assertEquals(2, kept.length());
        assertEquals("M601", kept.getJSONObject(0).getString("CONTENT_ID"));
        assertEquals(now - threeHours + 60000, kept.getJSONObject(0).getLong("expiration"));
        assertEquals("M101", kept.getJSONObject(1).getString("CONTENT_ID"));
    }
}
