/*
 * Leanback full-width details row presenter that starts the row in its full state and moves the
 * logo as the row changes state. onLayoutLogo places the logo from dimension resources and
 * animates it down when the row enters the half state and back up when it leaves. It keeps the
 * last seen state in mPreviousState between calls, so each transition shifts the logo only once.
 * On bind it paints the overview view and the actions strip with the presenter's background
 * colours.
 */
package kr.alsadex.cinehotellgu.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import kr.alsadex.cinehotellgu.R;

public class CustomMovieDetailsPresenter extends FullWidthDetailsOverviewRowPresenter {

    /**
     * Matches the initial state set in the constructor, so the first layout in full state triggers
     * no shift.
     */
    private int mPreviousState = FullWidthDetailsOverviewRowPresenter.STATE_FULL;

    public CustomMovieDetailsPresenter(Presenter detailsPresenter, DetailsOverviewLogoPresenter logoPresenter) {
        super(detailsPresenter, logoPresenter);
        setInitialState(FullWidthDetailsOverviewRowPresenter.STATE_FULL);
    }

    @Override
    protected void onLayoutLogo(FullWidthDetailsOverviewRowPresenter.ViewHolder viewHolder, int oldState, boolean logoChanged) {
        View detailsOverviewLogo = viewHolder.getLogoViewHolder().view;

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) detailsOverviewLogo.getLayoutParams();

        p.setMarginStart(detailsOverviewLogo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_logo_margin_start));
        // Centres the logo on the bottom edge of the blank band, e.g. a blank height of 160 px and
        // a logo height of 120 px give a top margin of 100 px.
        p.topMargin = detailsOverviewLogo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) - p.height / 2;

        // Distance between the logo's full-state and half-state positions, e.g. actions 100 +
        // description margin 20 + half of a 120 px logo = 180 px.
        final float yOffset = detailsOverviewLogo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height)
                + detailsOverviewLogo.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_description_margin_top)
                + p.height / 2;

        // Shift the logo when the row moves between the half and the other states
        if (viewHolder.getState() != FullWidthDetailsOverviewRowPresenter.STATE_HALF) {
            if (mPreviousState == FullWidthDetailsOverviewRowPresenter.STATE_HALF) {
                // translationYBy is relative, so this upward move cancels the earlier downward one
                // instead of setting an absolute position.
                detailsOverviewLogo.animate().translationYBy(-yOffset);
            }
        } else {
            if (mPreviousState != FullWidthDetailsOverviewRowPresenter.STATE_HALF) {
                detailsOverviewLogo.animate().translationYBy(yOffset);
            }
        }
        // Updated on every layout, so repeated layouts in the same state add no further offset.
        mPreviousState = viewHolder.getState();
        detailsOverviewLogo.setLayoutParams(p);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        View view = ((FullWidthDetailsOverviewRowPresenter.ViewHolder) vh).getOverviewView();

        view.setBackgroundColor(getBackgroundColor());

        // The inflated row layout must contain this id, otherwise findViewById returns null and
        // this call throws.
        view.findViewById(R.id.details_overview_actions_background).setBackgroundColor(getActionsBackgroundColor());
    }
}
