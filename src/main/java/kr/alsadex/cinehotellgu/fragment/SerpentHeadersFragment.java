package kr.alsadex.cinehotellgu.fragment;

import androidx.leanback.app.HeadersSupportFragment;

/**
 * Header list of the browse screen: one header a category, fed by SerpentRowsFragment once the
 * catalogue is loaded.
 */
public class SerpentHeadersFragment extends HeadersSupportFragment {
}
