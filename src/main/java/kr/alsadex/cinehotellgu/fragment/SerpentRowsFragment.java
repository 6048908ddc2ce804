/*
 * Fills the browse screen's rows from the server's catalogue. onCreate builds an empty row
 * adapter, installs a click listener and starts LoadCatalogueTask with the customer's list URL.
 * The task fetches through VideoProvider off the main thread. Back on the main thread it adds one
 * ListRow for each category, then calls joinHeaders. joinHeaders hands the same adapter to the
 * parent browse fragment's headers and wires remote focus between headers and rows. The adapter
 * field is the state shared by onCreate, the task and joinHeaders.
 */
package kr.alsadex.cinehotellgu.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.HeadersSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.alsadex.cinehotellgu.MainActivity;
import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.common.Constants;
import kr.alsadex.cinehotellgu.data.Movie;
import kr.alsadex.cinehotellgu.data.VideoProvider;
import kr.alsadex.cinehotellgu.detail.MovieDetailsDescriptionPresenter;
import kr.alsadex.cinehotellgu.util.AndroidUtils;

/**
 * Rows of the browse screen: the server's catalogue, one row a category, each movie opening its
 * details screen.
 */
public class SerpentRowsFragment extends RowsSupportFragment {
	/**
	 * Single row adapter, used by this list, refilled by the task and, after joinHeaders, also
	 * shown by the headers fragment.
	 */
	private ArrayObjectAdapter m_rowsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
		// Attached while still empty, so the screen shows no rows until onPostExecute adds them.
		setAdapter(m_rowsAdapter);
		setOnItemViewClickedListener(new OnItemViewClickedListener() {
			@Override
			public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
				// Only Movie items open details; clicks on anything else in a row do nothing.
				if (item instanceof Movie) {
					// The cast requires the host to be MainActivity, which supplies the customer
					// code, name and MAC forwarded as extras.
					MainActivity activity = (MainActivity) getActivity();
					startActivity(new Intent(activity, MovieDetailsActivity.class)
							.putExtra(MovieDetailsActivity.MOVIE, (Movie) item)
							.putExtra(Constants.SERVER_VALUE_CUST_CODE, activity.getCustCode())
							.putExtra(Constants.SERVER_VALUE_CUST_NAME, activity.getCustName())
							.putExtra(Constants.SERVER_VALUE_STB_MACADDR, activity.getMacAddress()));
				}
			}
		});

		// CUSTID is appended straight onto the resource string, so that string must end where a
		// query parameter may follow; customer HTL1003 gives "...CUSTID=HTL1003".
		String url = getString(R.string.serpent_server_lgu_list) + "CUSTID=" + ((MainActivity) getActivity()).getCustCode();
		// onCreate returns at once; the rows appear only when the background fetch completes.
		new LoadCatalogueTask().execute(url);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The browse fragment's headers dock covers the start of the container these rows sit in.
		view.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.lb_browse_headers_width), 0, 0, 0);
	}

	/**
	 * Shows the categories in the browse fragment's headers, and moves the remote's focus between
	 * them and these rows, since the browse fragment moves it only to its own main fragment.
	 */
	private void joinHeaders() {
		// Requires this fragment to sit inside a BrowseSupportFragment; sharing the adapter gives
		// one header for each ListRow, named by its HeaderItem.
		final HeadersSupportFragment headers = ((BrowseSupportFragment) getParentFragment()).getHeadersSupportFragment();
		headers.setAdapter(m_rowsAdapter);

		// Needs the parent's view to exist, which holds once rows are loaded after creation.
		BrowseFrameLayout frame = (BrowseFrameLayout) getParentFragment().getView().findViewById(R.id.browse_frame);
		frame.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
			@Override
			public View onFocusSearch(View focused, int direction) {
				// Right from the headers: select the row at the header's position (header 2
				// selects row 2), then give focus to the rows grid.
				if (direction == View.FOCUS_RIGHT && headers.getView().hasFocus()) {
					setSelectedPosition(headers.getSelectedPosition());
					return getVerticalGridView();
				}
				// Left goes to the headers only when nothing else lies to the left inside the
				// rows, so left moves within a row still work.
				if (direction == View.FOCUS_LEFT && getView().hasFocus()
						&& FocusFinder.getInstance().findNextFocus((ViewGroup) getView(), focused, direction) == null) {
					return headers.getVerticalGridView();
				}
				// Returning null leaves the focus search to the frame's default handling.
				return null;
			}
		});
	}

	/**
	 * Result maps each category name to its movies, or is null when loading failed.
	 */
	private class LoadCatalogueTask extends AsyncTask<String, Void, HashMap<String, List<Movie>>> {
		@Override
		protected HashMap<String, List<Movie>> doInBackground(String... urls) {
			try {
				// Any exception from the fetch or parsing, such as a JSONException on an
				// unreadable reply, is logged and turned into null.
				return VideoProvider.buildMedia(getActivity(), urls[0]);
			} catch (Exception e) {
				AndroidUtils.showLogEx(Constants.LOG_E, "LoadCatalogueTask", String.valueOf(e));
				return null;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, List<Movie>> movieList) {
			// A null result leaves the rows as they were; if the fragment is no longer added, the
			// update is skipped because joinHeaders needs the parent fragment and its view.
			if (movieList == null || !isAdded()) {
				return;
			}

			// Cleared first so that a second load replaces rows instead of appending duplicates.
			m_rowsAdapter.clear();
			// Rows follow HashMap iteration order, not the server's order.
			for (Map.Entry<String, List<Movie>> category : movieList.entrySet()) {
				ArrayObjectAdapter movies = new ArrayObjectAdapter(new MovieDetailsDescriptionPresenter());
				movies.addAll(0, category.getValue());
				// Header id is the row's index when added: the first row gets 0, the next 1.
				m_rowsAdapter.add(new ListRow(new HeaderItem(m_rowsAdapter.size(), category.getKey()), movies));
			}
			// Runs only after the rows exist, so the headers bind to a filled adapter.
			joinHeaders();
		}
	}
}
