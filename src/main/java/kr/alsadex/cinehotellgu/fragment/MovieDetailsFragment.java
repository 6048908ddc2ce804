/*
 * Shows the details page for one movie taken from the launching intent: a full-width overview row
 * with poster, title, studio and HTML description over a screen-sized background image. Every
 * resume rebuilds the adapter, presenter and row in that order. The row's single action either
 * requests playback straight away or opens a coupon dialog. The coupon path sends the number to a
 * coupon endpoint, and on success it records the movie on the activity and then makes the same
 * playback request. Both requests run on AsyncTasks, and the playback reply is packed into a
 * MovieInfo for the video activity.
 */
package kr.alsadex.cinehotellgu.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.common.Constants;
import kr.alsadex.cinehotellgu.data.Movie;
import kr.alsadex.cinehotellgu.data.MovieInfo;
import kr.alsadex.cinehotellgu.dialog.CouponDialog;
import kr.alsadex.cinehotellgu.module.GlideApp;
import kr.alsadex.cinehotellgu.util.AndroidUtils;
import kr.alsadex.cinehotellgu.util.DateUtil;
import kr.alsadex.cinehotellgu.util.JSONUtils;
import kr.alsadex.cinehotellgu.util.StringUtils;
import kr.alsadex.cinehotellgu.util.XmlUtil;
import kr.alsadex.framework.common.PduBean;

/**
 * Must be hosted by MovieDetailsActivity, because the row setup, the click listener and both tasks
 * cast getActivity() to it.
 */
public class MovieDetailsFragment extends DetailsSupportFragment {
    private static final String TAG = "DetailsFragment";

    /**
     * Ids carried by the row's actions; onActionClicked matches them to pick the playback path or
     * the coupon path.
     */
    private static final int ACTION_WATCH = 1;
    private static final int ACTION_RENT = 2;
    private static final int ACTION_BUY = 3;

    private Movie mSelectedMovie;
    private ArrayObjectAdapter mAdapter;
    private ClassPresenterSelector mPresenterSelector;
    private Drawable mDefaultBackground;
    private BackgroundManager mBackgroundManager;
    private DisplayMetrics mMetrics;

    /**
     * Default for a missing NotificationId extra, which tells removeNotification to cancel
     * nothing.
     */
    private static final int NO_NOTIFICATION = -1;

    /**
     * Poster target size in dp, turned into pixels with the screen density before Glide loads the
     * card image.
     */
    private static final int DETAIL_THUMB_WIDTH = 200;
    private static final int DETAIL_THUMB_HEIGHT = 300;

    /**
     * Keys under which RequestTask.onPostExecute hands playback data to the video activity.
     */
    private final String INTENT_KEY_CUSTID = "CUST_ID";
    private final String INTENT_KEY_MOVIEINFO = "MOVIE_INFO";
    private final String INTENT_KEY_MACADDR = "MACADDR";
    private final String INTENT_KEY_SERVERURL = "SERVER_URL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate DetailsFragment");
        super.onCreate(savedInstanceState);
        // Runs here so the background manager is attached to the window once; each later resume
        // only swaps its drawable.
        prepareBackgroundManager();
    }

    /**
     * Cancels the notification this screen was opened from, if the intent named one.
     */
    private void removeNotification(int notificationId) {
        if(notificationId != NO_NOTIFICATION)
        {
            NotificationManager manager =
                    (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        }
    }
    public void onStop() {
        super.onStop();
    }
    public void onResume() {
        super.onResume();

        // getExtras() is null on an intent without extras, so the activity must be started with a
        // "Movie" extra; a null movie just closes the activity.
        mSelectedMovie = (Movie) getActivity().getIntent().getExtras().get("Movie");
        if (mSelectedMovie != null)
        {
            removeNotification(getActivity().getIntent().
                    getIntExtra("NotificationId", NO_NOTIFICATION));
            // The adapter comes first because setupDetailsOverviewRowPresenter registers into its
            // selector and setupDetailsOverviewRow adds to it; repeating this on each resume
            // replaces the old adapter instead of stacking rows.
            setupAdapter();
            setupDetailsOverviewRowPresenter();
            setupDetailsOverviewRow();

            updateBackground(mSelectedMovie.getBackgroundImageUrl());
        }
        else
        {
            getActivity().finish();
        }
    }

    /**
     * Needs the host activity, so it runs from onCreate; the stored metrics give the pixel size
     * used for background loads.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.default_img);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * Loads the image centre-cropped to the full screen size; on failure the drawable given to
     * error() arrives as errorDrawable and becomes the background instead.
     */
    protected void updateBackground(String uri) {
        GlideApp.with(getActivity())
                .load(uri).centerCrop().error(mDefaultBackground)
                .into(new SimpleTarget<Drawable>(mMetrics.widthPixels, mMetrics.heightPixels) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mBackgroundManager.setDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mBackgroundManager.setDrawable(errorDrawable);
                    }
                });

    }

    /**
     * A fresh, empty selector and adapter on every call; setAdapter switches the page over to
     * them.
     */
    private void setupAdapter() {
        mPresenterSelector = new ClassPresenterSelector();
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        setAdapter(mAdapter);
    }

    private void setupDetailsOverviewRow() {
        Log.d(TAG, "doInBackground: " + mSelectedMovie.toString());
        final DetailsOverviewRow row = new DetailsOverviewRow(mSelectedMovie);
        // Placeholder shown until Glide delivers the poster, or for good if the load fails without
        // a callback here.
        row.setImageDrawable(getResources().getDrawable(R.drawable.default_img));
        int width = AndroidUtils.PixelFromDP(DETAIL_THUMB_WIDTH, AndroidUtils.getDensity(getActivity()));
        int height = AndroidUtils.PixelFromDP(DETAIL_THUMB_HEIGHT, AndroidUtils.getDensity(getActivity()));
        GlideApp.with(getActivity())
                .load(mSelectedMovie.getCardImageUrl()).centerInside().error(mDefaultBackground)
                .into(new SimpleTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The row is normally already in the adapter when this arrives, so the
                        // range notify makes the bound view redraw with the new drawable.
                        row.setImageDrawable(resource);
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }
                });

        // Only this category can offer the coupon action, and getCategory() must be non-null; the
        // activity's boolean for this movie id decides between watch and coupon.
        if(mSelectedMovie.getCategory().equals("프리미엄")) {
            boolean isbuy = ((MovieDetailsActivity) getActivity()).getViewMovie(mSelectedMovie.getId());
            if(isbuy) {
                row.addAction(new Action(ACTION_WATCH, "시청하기"));

            } else {
                row.addAction(new Action(ACTION_RENT, "쿠폰으로 시청하기"));
            }
        } else {
            row.addAction(new Action(ACTION_WATCH, "시청하기"));
        }

        // The single row of the page; the Glide callback above refreshes it through the adapter's
        // full range.
        mAdapter.add(row);
    }

    /**
     * Registers the presenter in the selector created by setupAdapter, so it must run after that
     * and before the row is added.
     */
    private void setupDetailsOverviewRowPresenter() {
        // Set detail background and style.
        FullWidthDetailsOverviewRowPresenter detailsPresenter =
                new FullWidthDetailsOverviewRowPresenter(new AbstractDetailsDescriptionPresenter() {
                    @Override
                    protected void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder viewHolder, Object item) {
                        Movie movie = (Movie) item;
                        if (movie != null) {
                            viewHolder.getTitle().setText(movie.getTitle());
                            viewHolder.getSubtitle().setText(movie.getStudio());
                            // The description is parsed as HTML, so tags in it are rendered rather
                            // than shown as text; a missing one reads as empty text.
                            viewHolder.getBody().setText(Html.fromHtml(StringUtils.nvl(movie.getDescription())));
                        }
                    }
                });
        detailsPresenter.setBackgroundColor(getResources().getColor(R.color.default_bg));
        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                if (action.getId() == ACTION_WATCH) {
                    showAds();
                } else if(action.getId() == ACTION_RENT) {
                    // Kept in a field so the click listener below can read the entered number and
                    // dismiss this dialog.
                    alert = new CouponDialog();
                    alert.setCouponClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String number = alert.getCouponNumber();
                            // Only a 16-character number is sent; anything else shows the retry
                            // toast. The dialog closes in either case.
                            if(number.length() == 16) {
                                Map<String, Object> reqMap = new HashMap<String, Object>();
                                String serpentServerUrl = getString(R.string.serpent_server_default) + getString(R.string.serpent_server_coupon);
                                reqMap.put("ID_CUST", ((MovieDetailsActivity)getActivity()).getCustCode());
                                reqMap.put("ID_MAC", ((MovieDetailsActivity)getActivity()).getMacAddress());
                                reqMap.put("COUPON_SERIAL", number);
                                reqMap.put("ID_MOVIE", mSelectedMovie.getId());
                                reqMap.put("TP_REQ", DateUtil.getCurrentDate());
                                // The request string is built from the coupon URL, an interface
                                // code and the map, then fetched off the main thread by
                                // CouponRequestTask.
                                new CouponRequestTask().execute(PduBean.makeReqString(serpentServerUrl, "IF-SCS-33", reqMap));
                            } else {
                                AndroidUtils.showToast(getContext(), "쿠폰 번호를 다시 확인해주세요.", Toast.LENGTH_LONG);
                            }
                            alert.dismiss();
                        }
                    });
                    // The dialog is added through a posted transaction committed with
                    // commitAllowingStateLoss, so a commit after the state is saved does not
                    // throw; any other exception is only printed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.add(alert, null);
                                transaction.commitAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    Toast.makeText(getActivity(), action.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        detailsPresenter.setParticipatingEntranceTransition(false);
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }

    /**
     * Both the watch action and a successful coupon reach playback through this method.
     */
    public void showAds()
    {
        startMovie();
    }

    /**
     * Asks the server for playback data for this movie with an empty LICENSE; RequestTask opens
     * the player if the reply succeeds.
     */
    public void startMovie() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        String serpentServerUrl = getString(R.string.serpent_server_default) + getString(R.string.serpent_server_scs_adv);
        reqMap.put("ID_CUST", ((MovieDetailsActivity)getActivity()).getCustCode());
        reqMap.put("ID_MAC", ((MovieDetailsActivity)getActivity()).getMacAddress());
        reqMap.put("LICENSE", "");
        reqMap.put("ID_MOVIE", mSelectedMovie.getId());
        reqMap.put("TP_REQ", DateUtil.getCurrentDate());
        new RequestTask().execute(PduBean.makeReqString(serpentServerUrl, "IF-SCS-14", reqMap));
    }

    /**
     * Shared with the action listener; the Handler uses the looper of the thread that constructs
     * the fragment, so posted work runs there.
     */
    CouponDialog alert;
    Handler handler = new Handler();
    /**
     * Yields true only when the reply parses and its CODE, or RESULT_CODE when CODE is absent,
     * equals 0000, 0 or 5002 ignoring case. Any empty reply, other code or exception yields false.
     */
    private class CouponRequestTask  extends AsyncTask<String, Void, Boolean> {
        Map<String, Object> m_resMap = null;

        @Override
        protected Boolean doInBackground(String... req) {
            try {
                if (null != m_resMap && isCancelled()) {
                    return false;
                }
                AndroidUtils.showLogEx(Constants.LOG_D, "doInbackground", req[0]);
                // A null or empty reply skips parsing and leaves m_resMap null, which
                // onPostExecute treats as no reply.
                String resData = JSONUtils.getJSonHttp(req[0], 1);
                if ((resData != null && !resData.equalsIgnoreCase(""))) {
                    m_resMap = XmlUtil.resDataParseToMap(resData);

                    StringBuffer sbDebug = new StringBuffer();
                    sbDebug.append(m_resMap.get("MESSAGE")).append(m_resMap.get("CODE"));
                    AndroidUtils.showLogEx(Constants.LOG_D, "doInBackground", String.format("sbDeug : %s", sbDebug));
                    String errorCode = (String) m_resMap.get("CODE");
                    // If neither key is present, errorCode stays null and the comparison throws;
                    // the catch below turns that into false.
                    if(errorCode == null)
                        errorCode = (String) m_resMap.get("RESULT_CODE");
                    if (errorCode.equalsIgnoreCase("0000") | errorCode.equalsIgnoreCase("0") | errorCode.equalsIgnoreCase("5002")) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtils.showLogEx(Constants.LOG_D, "Exception", e.getMessage());
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A screen the user has left takes no reply.
            if (isCancelled() || !isAdded()) {
                return;
            }

            // A parsed reply that failed shows the retry toast, while a failure with no parsed
            // reply shows nothing.
            if(!result) {
                if(m_resMap != null) {
                    AndroidUtils.showToast(getContext(), "쿠폰 번호를 다시 확인해주세요.", Toast.LENGTH_LONG);
                }
            } else {
                ((MovieDetailsActivity)getActivity()).setViewMovie(mSelectedMovie.getId());
                // After the activity records this movie id, playback is requested exactly as for
                // the watch action.
                showAds();
            }
        }
    }

    /**
     * Uses the same success test as CouponRequestTask; on success its parsed map supplies the
     * player's stream and profile values.
     */
    private class RequestTask  extends AsyncTask<String, Void, Boolean> {
        Map<String, Object> m_resMap = null;

        @Override
        protected Boolean doInBackground(String... req) {
            try {
                if (null != m_resMap && isCancelled()) {
                    return false;
                }
                AndroidUtils.showLogEx(Constants.LOG_D, "doInbackground", req[0]);
                String resData = JSONUtils.getJSonHttp(req[0], 1);
                if ((resData != null && !resData.equalsIgnoreCase(""))) {
                    m_resMap = XmlUtil.resDataParseToMap(resData);

                    StringBuffer sbDebug = new StringBuffer();
                    sbDebug.append(m_resMap.get("MESSAGE")).append(m_resMap.get("CODE"));
                    AndroidUtils.showLogEx(Constants.LOG_D, "doInBackground", String.format("sbDeug : %s", sbDebug));
                    String errorCode = (String) m_resMap.get("CODE");
                    if(errorCode == null)
                        errorCode = (String) m_resMap.get("RESULT_CODE");
                    if (errorCode.equalsIgnoreCase("0000") | errorCode.equalsIgnoreCase("0") | errorCode.equalsIgnoreCase("5002")) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtils.showLogEx(Constants.LOG_D, "Exception", e.getMessage());
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A screen the user has left takes no reply.
            if (isCancelled() || !isAdded()) {
                return;
            }

            // A failed playback reply is only logged; the user stays on the details page.
            if(!result) {
                if(m_resMap != null) {
                    AndroidUtils.showLogEx(Constants.LOG_D, "onPostExecute", String.format("Message = %s, Error Code = %s", m_resMap.get("MESSAGE"), m_resMap.get("CODE")));
                }
            } else {
                // A true result means m_resMap was parsed, and any key missing from it is passed
                // to MovieInfo as null.
                MovieInfo movieInfo = new MovieInfo(mSelectedMovie.getTitle(), (String) m_resMap.get("URL_MOVIE"), (String) m_resMap.get("URL_ADV_MOVIE"), (String) m_resMap.get("TM_PLAY"), (String) m_resMap.get("SZ_FILE"),
                        (String) m_resMap.get("CD_DISPLAY_PROFILE"), (String) m_resMap.get("CD_VIDEO_PROFILE"), (String) m_resMap.get("CD_SCREEN_RATIO"),mSelectedMovie.getId(), Constants.PLAYER_TYPE_MOVIE, (String) m_resMap.get("URL_POSTER"));
                // The video activity gets the customer code, MovieInfo, MAC address and base
                // server URL under the keys declared above.
                startActivity(new Intent(getActivity(), SerpentAppVideoViewFragmentActivity.class)
                        .putExtra(INTENT_KEY_CUSTID, ((MovieDetailsActivity)getActivity()).getCustCode())
                        .putExtra(INTENT_KEY_MOVIEINFO, movieInfo)
                        .putExtra(INTENT_KEY_MACADDR, ((MovieDetailsActivity)getActivity()).getMacAddress())
                        .putExtra(INTENT_KEY_SERVERURL, getString(R.string.serpent_server_default)));
            }
        }
    }
}
