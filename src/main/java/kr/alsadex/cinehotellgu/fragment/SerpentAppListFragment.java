/*
 * Shows five movie categories, each paired with a movie list, fetches their contents from a server
 * when the view is built, and moves remote-control style focus between the category row, the lists
 * and an expandable detail area. onCreateView binds the views, wires the listeners, builds the
 * lookup lists and starts a RequestTask. The task's result goes to setResultData, which fills each
 * list by category key and then focuses the default category. Focus state is shared through
 * currentFocusedCategory, currentFocusedList, isOnFocusDetail and the current detail views:
 * entering a list clears currentFocusedCategory, and returning to the categories clears
 * currentFocusedList. Play and coupon requests from any list are forwarded to the
 * SerpentAppListFragmentListener that the host sets.
 */
package kr.alsadex.cinehotellgu.fragment;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.common.Constants;
import kr.alsadex.cinehotellgu.util.AndroidUtils;
import kr.alsadex.cinehotellgu.util.DateUtil;
import kr.alsadex.cinehotellgu.util.JSONUtils;
import kr.alsadex.cinehotellgu.view.SerpentAppMovieCategoryView;
import kr.alsadex.cinehotellgu.view.SerpentAppMovieListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerpentAppListFragment extends Fragment {
    /**
     * Keys under which newInstance stores its values in the arguments Bundle and onCreate reads
     * them back.
     */
    private static final String ARG_CUST_CODE = "custCode";
    private static final String ARG_DEFAULT_CATEGORY = "defaultCategory";

    private String mCustCode;
    private String mDefaultCategory;

    private OnFragmentInteractionListener mListener;

    private ScrollView svMovieList;
    private SerpentAppMovieCategoryView movieCategoryNew, movieCategoryPremium, movieCategoryKorea, movieCategoryForeign, movieCategoryAdult;
    /**
     * The five category views in display order, built by setDefaultData so that loops can clear
     * the selection on all categories but one.
     */
    private ArrayList<SerpentAppMovieCategoryView> movieCategoryList;
    private SerpentAppMovieListView movieListNew, movieListPremium, movieListKorea, movieListForeign, movieListAdult;
    /**
     * The five list views, in the same order as movieCategoryList. setDetailData walks this list
     * to clear the selection on every list except the active one.
     */
    private ArrayList<SerpentAppMovieListView> movieListArrayList;
    /**
     * Server content per category key exactly as received, for example "1" for the New list.
     * setResultData fills it and each list listener reads it when its selection changes, so a get
     * returns null until a response carrying that key has arrived.
     */
    private HashMap<String, JSONArray> movieListContent;
    /**
     * The category that holds focus while the user is on the category row. It is set to null once
     * focus moves into a list.
     */
    private SerpentAppMovieCategoryView currentFocusedCategory;
    /**
     * The list that holds focus. It becomes null when the category row takes focus back, and
     * setDetailFocus requires it to be non-null.
     */
    private SerpentAppMovieListView currentFocusedList;
    /**
     * The arrow and detail area currently shown. setDetailSelection hides them before it shows new
     * ones, and they are not cleared after being hidden.
     */
    private ImageView currentDetailArrow;
    private ViewGroup currentDetailArea;
    /**
     * Thumbnail area of the last detail opened. It is used to pull focus back into the detail
     * while isOnFocusDetail is true.
     */
    private ViewGroup currentDetailThumbnailArea;
    /**
     * Set to true once setDetailFocus has moved focus into the detail. Both focus handlers reset
     * it to false.
     */
    private boolean isOnFocusDetail;
    private SerpentAppListFragmentListener serpentAppListFragmentListener;
    private ProgressBar movieProgressBar;
    /**
     * Kept so that clearProgressBar can cancel the animator started by startProgressBar.
     */
    private ObjectAnimator movieProgressAnimation;

    public SerpentAppListFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment for the given customer code
     * and default category.
     *
     * @param custCode customer code sent to the server.
     * @param defaultCategory category focused after loading.
     * @return A new instance of fragment SerpentAppListFragment.
     */
    public static SerpentAppListFragment newInstance(String custCode, String defaultCategory) {
        // The values travel in the arguments Bundle rather than in fields, so they survive when
        // the framework recreates the fragment through the empty constructor.
        SerpentAppListFragment fragment = new SerpentAppListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUST_CODE, custCode);
        args.putString(ARG_DEFAULT_CATEGORY, defaultCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // focusToDefaultCategory calls mDefaultCategory.equals, so the default category must be
        // supplied, normally through newInstance.
        if (getArguments() != null) {
            mCustCode = getArguments().getString(ARG_CUST_CODE);
            mDefaultCategory = getArguments().getString(ARG_DEFAULT_CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. setViewId fills the view fields that setListener and setDefaultData
        // dereference, and setDefaultData creates movieListContent before requestToServer can
        // deliver data into it. A new request starts each time the view is created.
        View view = inflater.inflate(R.layout.fragment_serpent_app_list, container, false);
        setViewId(view);
        setListener();
        setDefaultData();
        requestToServer();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so a host that does not implement the marker interface
        // fails here with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference so the detached fragment no longer holds the activity.
        mListener = null;
    }

    private void setViewId(View view) {
        // Every lookup assumes the layout contains these ids with these view types. A missing id
        // gives null, and the later listener and data calls on that field would then fail.
        svMovieList = (ScrollView) view.findViewById(R.id.svMovieList);

        // category view
        movieCategoryNew = (SerpentAppMovieCategoryView) view.findViewById(R.id.movieCategoryNew);
        movieCategoryPremium = (SerpentAppMovieCategoryView) view.findViewById(R.id.movieCategoryPremium);
        movieCategoryKorea = (SerpentAppMovieCategoryView) view.findViewById(R.id.movieCategoryKorea);
        movieCategoryForeign = (SerpentAppMovieCategoryView) view.findViewById(R.id.movieCategoryForeign);
        movieCategoryAdult = (SerpentAppMovieCategoryView) view.findViewById(R.id.movieCategoryAdult);

        // movie list view
        movieListNew = (SerpentAppMovieListView) view.findViewById(R.id.movieListNew);
        movieListPremium = (SerpentAppMovieListView) view.findViewById(R.id.movieListPremium);
        movieListKorea = (SerpentAppMovieListView) view.findViewById(R.id.movieListKorea);
        movieListForeign = (SerpentAppMovieListView) view.findViewById(R.id.movieListForeign);
        movieListAdult = (SerpentAppMovieListView) view.findViewById(R.id.movieListAdult);

        // progress view
        movieProgressBar = (ProgressBar) view.findViewById(R.id.movieProgressBar);
    }

    /**
     * Every category uses the same pattern: selection and focus changes go to
     * setCategoryFocusDependOnCurrentList with that category, and a click moves into the paired
     * list. Every list forwards selection changes to setDetailData together with its own content,
     * and sends focus changes to the two handlers.
     */
    private void setListener() {
        // category view
        movieCategoryNew.setSerpentAppMovieCategoryListener(new SerpentAppMovieCategoryView.SerpentAppMovieCategoryListener() {
            @Override
            public void notifySelectionChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryNew);
            }

            @Override
            public void notifyFocusChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryNew);
            }

            @Override
            public void notifyClick() {
                setListFocusDependOnCurrentCategory(movieListNew);
            }
        });
        movieCategoryPremium.setSerpentAppMovieCategoryListener(new SerpentAppMovieCategoryView.SerpentAppMovieCategoryListener() {
            @Override
            public void notifySelectionChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryPremium);
            }

            @Override
            public void notifyFocusChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryPremium);
            }

            @Override
            public void notifyClick() {
                setListFocusDependOnCurrentCategory(movieListPremium);
            }
        });
        movieCategoryKorea.setSerpentAppMovieCategoryListener(new SerpentAppMovieCategoryView.SerpentAppMovieCategoryListener() {
            @Override
            public void notifySelectionChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryKorea);
            }

            @Override
            public void notifyFocusChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryKorea);
            }

            @Override
            public void notifyClick() {
                setListFocusDependOnCurrentCategory(movieListKorea);
            }
        });
        movieCategoryForeign.setSerpentAppMovieCategoryListener(new SerpentAppMovieCategoryView.SerpentAppMovieCategoryListener() {
            @Override
            public void notifySelectionChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryForeign);
            }

            @Override
            public void notifyFocusChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryForeign);
            }

            @Override
            public void notifyClick() {
                setListFocusDependOnCurrentCategory(movieListForeign);
            }
        });
        movieCategoryAdult.setSerpentAppMovieCategoryListener(new SerpentAppMovieCategoryView.SerpentAppMovieCategoryListener() {
            @Override
            public void notifySelectionChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryAdult);
            }

            @Override
            public void notifyFocusChanged() {
                setCategoryFocusDependOnCurrentList(movieCategoryAdult);
            }

            @Override
            public void notifyClick() {
                setListFocusDependOnCurrentCategory(movieListAdult);
            }
        });

        // movie list view
        movieListNew.setSerpentAppMovieListListener(new SerpentAppMovieListView.SerpentAppMovieListListener() {
            @Override
            public void notifySelectionChanged(int selection, ImageView currentDetailArrow, ViewGroup currentDetailArea, ViewGroup currentDetailThumbnailArea) {
                // Each list reads its content by a fixed server key: New "1", Premium "6", Korea
                // "2", Foreign "3", Adult "4". These match the switch in setResultData, so a key
                // must be changed in both places. The detail views passed in come from the list
                // itself.
                setDetailData(movieListNew, movieListContent.get("1"), selection, currentDetailArrow, currentDetailArea, currentDetailThumbnailArea);
            }

            @Override
            public void notifyFocusChangedOnList() {
                setListFocusDependOnCurrentCategory(movieListNew);
            }

            @Override
            public void notifyFocusToDetail() {
                setDetailFocus();
            }

            @Override
            public void startMovie(String movieCode) {
                // Play and coupon requests are dropped without notice while no listener has been
                // set through setSerpentAppListFragmentListener.
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.startMovie(movieCode);
                }
            }

            @Override
            public void approvalCoupon(String movieCode, String couponNo) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.approvalCoupon(movieCode, couponNo);
                }
            }
        });
        movieListPremium.setSerpentAppMovieListListener(new SerpentAppMovieListView.SerpentAppMovieListListener() {
            @Override
            public void notifySelectionChanged(int selection, ImageView currentDetailArrow, ViewGroup currentDetailArea, ViewGroup currentDetailThumbnailArea) {
                setDetailData(movieListPremium, movieListContent.get("6"), selection, currentDetailArrow, currentDetailArea, currentDetailThumbnailArea);
            }

            @Override
            public void notifyFocusChangedOnList() {
                setListFocusDependOnCurrentCategory(movieListPremium);
            }

            @Override
            public void notifyFocusToDetail() {
                setDetailFocus();
            }

            @Override
            public void startMovie(String movieCode) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.startMovie(movieCode);
                }
            }

            @Override
            public void approvalCoupon(String movieCode, String couponNo) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.approvalCoupon(movieCode, couponNo);
                }
            }
        });
        movieListKorea.setSerpentAppMovieListListener(new SerpentAppMovieListView.SerpentAppMovieListListener() {
            @Override
            public void notifySelectionChanged(int selection, ImageView currentDetailArrow, ViewGroup currentDetailArea, ViewGroup currentDetailThumbnailArea) {
                setDetailData(movieListKorea, movieListContent.get("2"), selection, currentDetailArrow, currentDetailArea, currentDetailThumbnailArea);
            }

            @Override
            public void notifyFocusChangedOnList() {
                setListFocusDependOnCurrentCategory(movieListKorea);
            }

            @Override
            public void notifyFocusToDetail() {
                setDetailFocus();
            }

            @Override
            public void startMovie(String movieCode) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.startMovie(movieCode);
                }
            }

            @Override
            public void approvalCoupon(String movieCode, String couponNo) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.approvalCoupon(movieCode, couponNo);
                }
            }
        });
        movieListForeign.setSerpentAppMovieListListener(new SerpentAppMovieListView.SerpentAppMovieListListener() {
            @Override
            public void notifySelectionChanged(int selection, ImageView currentDetailArrow, ViewGroup currentDetailArea, ViewGroup currentDetailThumbnailArea) {
                setDetailData(movieListForeign, movieListContent.get("3"), selection, currentDetailArrow, currentDetailArea, currentDetailThumbnailArea);
            }

            @Override
            public void notifyFocusChangedOnList() {
                setListFocusDependOnCurrentCategory(movieListForeign);
            }

            @Override
            public void notifyFocusToDetail() {
                setDetailFocus();
            }

            @Override
            public void startMovie(String movieCode) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.startMovie(movieCode);
                }
            }

            @Override
            public void approvalCoupon(String movieCode, String couponNo) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.approvalCoupon(movieCode, couponNo);
                }
            }
        });
        movieListAdult.setSerpentAppMovieListListener(new SerpentAppMovieListView.SerpentAppMovieListListener() {
            @Override
            public void notifySelectionChanged(int selection, ImageView currentDetailArrow, ViewGroup currentDetailArea, ViewGroup currentDetailThumbnailArea) {
                setDetailData(movieListAdult, movieListContent.get("4"), selection, currentDetailArrow, currentDetailArea, currentDetailThumbnailArea);
            }

            @Override
            public void notifyFocusChangedOnList() {
                setListFocusDependOnCurrentCategory(movieListAdult);
            }

            @Override
            public void notifyFocusToDetail() {
                setDetailFocus();
            }

            @Override
            public void startMovie(String movieCode) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.startMovie(movieCode);
                }
            }

            @Override
            public void approvalCoupon(String movieCode, String couponNo) {
                if(serpentAppListFragmentListener != null) {
                    serpentAppListFragmentListener.approvalCoupon(movieCode, couponNo);
                }
            }
        });
    }

    private void setDefaultData() {
        movieCategoryList = new ArrayList<>();
        movieCategoryList.add(movieCategoryNew);
        movieCategoryList.add(movieCategoryPremium);
        movieCategoryList.add(movieCategoryKorea);
        movieCategoryList.add(movieCategoryForeign);
        movieCategoryList.add(movieCategoryAdult);

        movieListArrayList = new ArrayList<>();
        movieListArrayList.add(movieListNew);
        movieListArrayList.add(movieListPremium);
        movieListArrayList.add(movieListKorea);
        movieListArrayList.add(movieListForeign);
        movieListArrayList.add(movieListAdult);

        movieListContent = new HashMap<>();

        // The first category whose default-selected flag is set starts as current. If none is
        // flagged, currentFocusedCategory stays null until focusToDefaultCategory or a focus event
        // sets it.
        for(SerpentAppMovieCategoryView movieCategoryView : movieCategoryList) {
            if(movieCategoryView.getCategoryDefaultSelected()) {
                currentFocusedCategory = movieCategoryView;
                break;
            }
        }
        // The detail starts closed and unfocused.
        currentDetailThumbnailArea = null;
        isOnFocusDetail = false;
    }

    /**
     * Builds the list URL by appending the customer code to the base string resource, then runs it
     * on a RequestTask. The task hands its parsed result to setResultData on the UI thread. Any
     * exception while building the URL is printed, and no request is made in that case.
     */
    public void requestToServer() {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("TP_REQ", DateUtil.getCurrentDate());
            String url = getString(R.string.serpent_server_lgu_list);
            url+= "CUSTID="+mCustCode;
            AndroidUtils.showLogEx(Constants.LOG_D, "requestToServer", url);

            if (url != null) {
                // Each call to execute starts a new, independent task.
                new RequestTask().execute(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the URL given as the first parameter off the UI thread and keeps the parsed array in
     * resJSONArray for onPostExecute. onPostExecute does not consult the Boolean result; a null
     * array is what signals failure.
     */
    private class RequestTask extends AsyncTask<String, Void, Boolean> {
        JSONArray resJSONArray = null;

        @Override
        protected Boolean doInBackground(String... uri) {
            try {
                // Returns early only when an array is already held and the task has been
                // cancelled.
                if (resJSONArray != null && isCancelled()) return false;
                AndroidUtils.showLogEx(Constants.LOG_D, "doInbackground", uri[0]);
                String responseString = JSONUtils.getJSonHttp(uri[0], 3);

                // A null or empty body leaves resJSONArray null. A body that is not a JSON array
                // throws, is logged, and also leaves it null, so setResultData does nothing in
                // either case.
                if (responseString != null && !responseString.equalsIgnoreCase("")) {
                    resJSONArray = new JSONArray(responseString);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtils.showLogEx(Constants.LOG_D, "Exception", e.getMessage());
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A cancelled task passes nothing on, so the views keep their current data.
            if (isCancelled()) {
                return;
            }
            setResultData(resJSONArray);
        }
    }

    /**
     * Expects an array of objects, each with a string "category" and an array "content". For
     * example, [{"category":"2","content":[...]}] fills the Korea list. The map is cleared first
     * so that keys from an earlier response do not survive. A missing field throws JSONException,
     * which stops the loop, skips focusToDefaultCategory and leaves the items already applied in
     * place. A repeated category replaces its map entry and sets that list's data again.
     */
    private void setResultData(JSONArray resJSONArray) {
        if(resJSONArray == null) {
            return;
        }
        try {
            movieListContent.clear();
            for(int i=0;i<resJSONArray.length();i++) {
                JSONObject item = resJSONArray.getJSONObject(i);
                String category = item.getString("category");
                JSONArray content = item.getJSONArray("content");
                movieListContent.put(category, content);

                // Only these five keys have a list view. Any other key is still stored in the map
                // but shown nowhere.
                switch(category) {
                    case "1":
                        movieListNew.setViewData(content);
                        break;
                    case "6":
                        movieListPremium.setViewData(content);
                        break;
                    case "2":
                        movieListKorea.setViewData(content);
                        break;
                    case "3":
                        movieListForeign.setViewData(content);
                        break;
                    case "4":
                        movieListAdult.setViewData(content);
                        break;
                    default:
                        break;
                }
            }
            // Focus moves only after every item in the response has been applied to its list.
            focusToDefaultCategory();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void focusToDefaultCategory() {
        // The Handler binds to the calling thread's looper, which here is the UI thread because
        // onPostExecute calls this method. Posting with a 10 ms delay runs the focus change after
        // setResultData has returned.
        final Handler focusHandler = new Handler();
        focusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // T01 to T05 select New, Premium, Korea, Foreign and Adult in that order, and put
                // focus on the first item of that list, which sets currentFocusedList. Any other
                // value focuses the New category only and leaves currentFocusedList as it was.
                if(mDefaultCategory.equals("T01")) {
                    movieCategoryNew.setFocusToCategory();
                    movieCategoryNew.setSelectionToCategory();
                    movieListNew.setFocusToFirstItem();
                    currentFocusedList = movieListNew;
                } else if(mDefaultCategory.equals("T02")) {
                    movieCategoryPremium.setFocusToCategory();
                    movieCategoryPremium.setSelectionToCategory();
                    movieListPremium.setFocusToFirstItem();
                    currentFocusedList = movieListPremium;
                } else if(mDefaultCategory.equals("T03")) {
                    movieCategoryKorea.setFocusToCategory();
                    movieCategoryKorea.setSelectionToCategory();
                    movieListKorea.setFocusToFirstItem();
                    currentFocusedList = movieListKorea;
                } else if(mDefaultCategory.equals("T04")) {
                    movieCategoryForeign.setFocusToCategory();
                    movieCategoryForeign.setSelectionToCategory();
                    movieListForeign.setFocusToFirstItem();
                    currentFocusedList = movieListForeign;
                } else if(mDefaultCategory.equals("T05")) {
                    movieCategoryAdult.setFocusToCategory();
                    movieCategoryAdult.setSelectionToCategory();
                    movieListAdult.setFocusToFirstItem();
                    currentFocusedList = movieListAdult;
                } else {
                    movieCategoryNew.setFocusToCategory();
                    movieCategoryNew.setSelectionToCategory();
                    currentFocusedCategory = movieCategoryNew;
                }

                // Scrolls so the focused list's top edge sits at the top of the ScrollView. On a
                // first load that took the fallback branch, currentFocusedList is still null, so
                // nothing scrolls.
                if(currentFocusedList != null) {
                    svMovieList.smoothScrollTo(0, currentFocusedList.getTop());
                }
            }
        }, 10);
    }

    /**
     * Keeps at most one arrow and one detail area visible: the previous ones are hidden, then the
     * given ones are shown and remembered. Passing null for both, as the focus handlers do, only
     * hides what is showing, and the fields keep pointing at the hidden views.
     */
    private void setDetailSelection(ImageView arrowImageView, ViewGroup detailArea) {
        if(currentDetailArrow != null) {
            currentDetailArrow.setVisibility(View.GONE);
        }
        if(arrowImageView != null) {
            arrowImageView.setVisibility(View.VISIBLE);
            currentDetailArrow = arrowImageView;
        }

        if(currentDetailArea != null) {
            currentDetailArea.setVisibility(View.GONE);
        }
        if(detailArea != null) {
            detailArea.setVisibility(View.VISIBLE);
            currentDetailArea = detailArea;
        }
    }

    /**
     * The last three parameters shadow the fields of the same names. setDetailSelection therefore
     * receives the newly supplied views, and only the thumbnail area is stored back into its
     * field, through this.
     */
    private void setDetailData(final SerpentAppMovieListView movieListView, JSONArray content, int position, ImageView currentDetailArrow, ViewGroup currentDetailArea,
                               ViewGroup currentDetailThumbnailArea) {
        setDetailSelection(currentDetailArrow, currentDetailArea);

        // Clears the selection on every other list, so only the list that raised the change shows
        // a selected item.
        for(SerpentAppMovieListView movieListViewItem : movieListArrayList) {
            if(!movieListViewItem.equals(movieListView)) {
                movieListViewItem.removeSelection();
            }
        }
        // content is the raw map entry, and it is null if the last response had no key for this
        // list.
        movieListView.setDetailViewData(content, position);
        Handler handler = new Handler();
        // The scroll is posted 10 ms later instead of running inline after setDetailViewData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                svMovieList.smoothScrollTo(0, movieListView.getTop());
            }
        },10);
        this.currentDetailThumbnailArea = currentDetailThumbnailArea;
    }

    /**
     * Handles focus or selection arriving at a category. In list mode with the detail focused,
     * focus is pulled back to the detail thumbnail and the selection snaps to the current list's
     * category. In list mode otherwise, the detail closes, focus goes to the category paired with
     * the current list rather than the one that fired, and list mode ends. With no list focused,
     * the firing category becomes current and every other category loses its selection.
     */
    private void setCategoryFocusDependOnCurrentList(SerpentAppMovieCategoryView focusedCategory) {
        if(currentFocusedList != null) {
            if(currentDetailThumbnailArea != null && isOnFocusDetail) {
                currentDetailThumbnailArea.requestFocus();

                for(SerpentAppMovieCategoryView movieCategoryViewItem : movieCategoryList) {
                    movieCategoryViewItem.removeSelection();
                }
                if(currentFocusedList == movieListNew) {
                    movieCategoryNew.setSelectionToCategory();
                } else if(currentFocusedList == movieListPremium) {
                    movieCategoryPremium.setSelectionToCategory();
                } else if(currentFocusedList == movieListKorea) {
                    movieCategoryKorea.setSelectionToCategory();
                } else if(currentFocusedList == movieListForeign) {
                    movieCategoryForeign.setSelectionToCategory();
                } else if(currentFocusedList == movieListAdult) {
                    movieCategoryAdult.setSelectionToCategory();
                }
            } else {
                setDetailSelection(null, null);

                for (SerpentAppMovieCategoryView movieCategoryViewItem : movieCategoryList) {
                    if (!movieCategoryViewItem.equals(focusedCategory)) {
                        movieCategoryViewItem.removeSelection();
                    }
                }
                // Example: with the Korea list focused and Premium firing, Korea's category gets
                // focus and becomes current, and currentFocusedList turns null. Premium keeps its
                // selection, because the loop above skipped it.
                if (currentFocusedList == movieListNew) {
                    movieCategoryNew.setFocusToCategory();
                    currentFocusedCategory = movieCategoryNew;
                } else if (currentFocusedList == movieListPremium) {
                    movieCategoryPremium.setFocusToCategory();
                    currentFocusedCategory = movieCategoryPremium;
                } else if (currentFocusedList == movieListKorea) {
                    movieCategoryKorea.setFocusToCategory();
                    currentFocusedCategory = movieCategoryKorea;
                } else if (currentFocusedList == movieListForeign) {
                    movieCategoryForeign.setFocusToCategory();
                    currentFocusedCategory = movieCategoryForeign;
                } else if (currentFocusedList == movieListAdult) {
                    movieCategoryAdult.setFocusToCategory();
                    currentFocusedCategory = movieCategoryAdult;
                }
                currentFocusedList = null;
            }
            // Both list-mode branches end detail focus, whether focus left the detail or bounced
            // back into it.
            isOnFocusDetail = false;
        } else {
            currentFocusedCategory = focusedCategory;
            for (SerpentAppMovieCategoryView movieCategoryViewItem : movieCategoryList) {
                if (!movieCategoryViewItem.equals(currentFocusedCategory)) {
                    movieCategoryViewItem.removeSelection();
                }
            }
        }
    }

    /**
     * Handles focus arriving at a list, as well as category clicks. In category mode it ignores
     * focusedList and enters the list paired with the current category, at its first item.
     * Otherwise it closes the detail, then either returns focus to the detail of the same list or,
     * when a different list took focus, moves the category selection to match that list.
     */
    private void setListFocusDependOnCurrentCategory(SerpentAppMovieListView focusedList) {
        if(currentFocusedCategory != null) {
            final SerpentAppMovieCategoryView focusedCategory = currentFocusedCategory;
            currentFocusedCategory = null;
            if(focusedCategory == movieCategoryNew) {
                movieListNew.setFocusToFirstItem();
                currentFocusedList = movieListNew;
            } else if(focusedCategory == movieCategoryPremium) {
                movieListPremium.setFocusToFirstItem();
                currentFocusedList = movieListPremium;
            } else if(focusedCategory == movieCategoryKorea) {
                movieListKorea.setFocusToFirstItem();
                currentFocusedList = movieListKorea;
            } else if(focusedCategory == movieCategoryForeign) {
                movieListForeign.setFocusToFirstItem();
                currentFocusedList = movieListForeign;
            } else if(focusedCategory == movieCategoryAdult) {
                movieListAdult.setFocusToFirstItem();
                currentFocusedList = movieListAdult;
            }
        } else {
            setDetailSelection(null, null);

            // Returning from the detail of the same list keeps focus on its thumbnail area
            if(currentFocusedList == focusedList && currentDetailThumbnailArea != null && isOnFocusDetail) {
                currentDetailThumbnailArea.requestFocus();
            } else {
                if (currentFocusedList != focusedList) {
                    // Only the first selected category is cleared, which relies on at most one
                    // category being selected at a time.
                    for (SerpentAppMovieCategoryView movieCategoryViewItem : movieCategoryList) {
                        if (movieCategoryViewItem.getCategorySelected()) {
                            movieCategoryViewItem.removeSelection();
                            break;
                        }
                    }
                    // Example: moving from the Korea list to the Foreign list clears Korea's
                    // category selection and selects Foreign's.
                    currentFocusedList = focusedList;
                    if (currentFocusedList == movieListNew) {
                        movieCategoryNew.setSelectionToCategory();
                    } else if (currentFocusedList == movieListPremium) {
                        movieCategoryPremium.setSelectionToCategory();
                    } else if (currentFocusedList == movieListKorea) {
                        movieCategoryKorea.setSelectionToCategory();
                    } else if (currentFocusedList == movieListForeign) {
                        movieCategoryForeign.setSelectionToCategory();
                    } else if (currentFocusedList == movieListAdult) {
                        movieCategoryAdult.setSelectionToCategory();
                    }
                }
                // When the focus left a focused detail, it lands on the first item of the now
                // current list.
                if(isOnFocusDetail) {
                    currentFocusedList.setFocusToFirstItem();
                }
            }
            isOnFocusDetail = false;
        }
    }

    /**
     * Moves focus into the current list's detail only once; further calls while the detail is
     * focused do nothing. currentFocusedList must be non-null when this is called.
     */
    private void setDetailFocus() {
        if(!isOnFocusDetail) {
            currentFocusedList.setFocusToDetailFirstItem();
            isOnFocusDetail = true;
        }
    }

    /**
     * The host sets this to receive startMovie and approvalCoupon. Each list listener reads the
     * field at the moment it fires, so the host can set or replace it at any time.
     */
    public void setSerpentAppListFragmentListener(SerpentAppListFragmentListener listener) {
        serpentAppListFragmentListener = listener;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Shows the bar and animates its progress property from 0 to 500 over five seconds. The
     * decelerate interpolator makes the progress move fast at first and slow toward the end.
     */
    public void startProgressBar() {
        movieProgressBar.setVisibility(View.VISIBLE);

        ObjectAnimator animation = ObjectAnimator.ofInt(movieProgressBar, "progress", 0, 500);
        movieProgressAnimation = animation;
        animation.setDuration (5000); //in milliseconds
        animation.setInterpolator (new DecelerateInterpolator());
        animation.start ();
    }

    /**
     * Hides the bar and stops its running animator, which clearAnimation alone does not stop.
     */
    public void clearProgressBar() {
        movieProgressBar.setVisibility(View.GONE);
        movieProgressBar.clearAnimation();
        if (movieProgressAnimation != null) {
            // cancel leaves the progress value wherever the animation had reached, and the bar has
            // already been hidden.
            movieProgressAnimation.cancel();
        }
    }

    /**
     * Callbacks the host supplies through setSerpentAppListFragmentListener. Every list forwards
     * its play and coupon events here with their arguments unchanged.
     */
    public interface SerpentAppListFragmentListener {
        void startMovie(String movieCode);
        void approvalCoupon(String movieCode, String couponNo);
    }
}
