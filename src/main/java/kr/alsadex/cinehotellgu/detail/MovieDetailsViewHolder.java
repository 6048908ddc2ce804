/*
 * Caches the title, director and overview TextViews of the vh_details layout once, then fills them
 * from a Movie on each bind.
 */
package kr.alsadex.cinehotellgu.detail;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.data.Movie;
import kr.alsadex.cinehotellgu.util.StringUtils;

public class MovieDetailsViewHolder extends Presenter.ViewHolder {
    TextView movieTitleTV;
    TextView mDirectorTv;
    TextView movieOverview;
    private View itemView;

    public MovieDetailsViewHolder(View v) {
        super(v);
        movieTitleTV = v.findViewById(R.id.movie_title);
        mDirectorTv = v.findViewById(R.id.director_tv);
        movieOverview = v.findViewById(R.id.overview);
        itemView = v;
    }

    public void bind(Movie movie) {
        // Returns before touching any view, so a recycled holder still shows the previous movie's
        // text.
        if (movie == null || movie.getTitle() == null) {
            return;
        }
        movieTitleTV.setText(movie.getTitle());
        // The description is read as HTML; a missing one reads as empty text.
        movieOverview.setText(Html.fromHtml(StringUtils.nvl(movie.getDescription())));
        // Studio text is set as a plain string, with no HTML parsing like the overview's.
        mDirectorTv.setText(movie.getStudio());
    }
}
