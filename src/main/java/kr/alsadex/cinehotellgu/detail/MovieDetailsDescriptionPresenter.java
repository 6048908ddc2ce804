/*
 * Inflates vh_details for the description area of the details row and hands each bound item to
 * MovieDetailsViewHolder.bind. The item must be a Movie, otherwise the cast throws
 * ClassCastException.
 */
package kr.alsadex.cinehotellgu.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.data.Movie;

public class MovieDetailsDescriptionPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_details, parent, false);
        return new MovieDetailsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((MovieDetailsViewHolder) viewHolder).bind((Movie) item);
    }

    /**
     * Nothing is cleared, so a recycled holder keeps its old text until the next bind.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
