/*
 * Builds a browse screen that installs its own headers and rows fragments into the leanback docks,
 * then lets the base class build the rest of the view. On first creation it makes both fragments
 * and commits them. When the child fragment manager already holds a fragment in the rows dock, as
 * after recreation, it looks both up again instead of adding duplicates.
 */
package kr.alsadex.cinehotellgu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.HeadersSupportFragment;

import kr.alsadex.cinehotellgu.R;

public class CustomBrowseSupportFragment extends BrowseSupportFragment {
    private SerpentHeadersFragment mHeadersSupportFragment;
    private SerpentRowsFragment mRowsSupportFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An empty rows dock signals a first creation; otherwise the fragment manager has already
        // restored the child fragments.
        if (getChildFragmentManager().findFragmentById(R.id.browse_container_dock) == null) {
            mRowsSupportFragment = new SerpentRowsFragment();
            mHeadersSupportFragment = new SerpentHeadersFragment();

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.browse_headers_dock, mHeadersSupportFragment).replace(
                    R.id.browse_container_dock, mRowsSupportFragment).commit();
        } else {
            mHeadersSupportFragment = (SerpentHeadersFragment)
                    getChildFragmentManager().findFragmentById(
                            R.id.browse_headers_dock);
            mRowsSupportFragment = (SerpentRowsFragment)
                    getChildFragmentManager().findFragmentById(
                            R.id.browse_container_dock);
        }

        // Both fields are set before the base class runs, so the override below has a headers
        // fragment to return.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // Hands the headers fragment made above to the base class, which would otherwise put its own
    // in the headers dock.
    @Override
    public HeadersSupportFragment onCreateHeadersSupportFragment() {
        return mHeadersSupportFragment;
    }

}
