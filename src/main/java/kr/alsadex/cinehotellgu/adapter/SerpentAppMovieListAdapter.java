/*
 * RecyclerView adapter that shows one movie per element of a JSON array. Each row takes the
 * element's TITLE as text and loads its POST_PATH as a poster through Glide. Focus and click on a
 * row's thumbnail frame are forwarded, with the row position, to an optional listener set through
 * setSerpentAppMovieListAdapterListener. Views are looked up from the holder's root on every bind.
 */
package kr.alsadex.cinehotellgu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.module.GlideApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerpentAppMovieListAdapter extends RecyclerView.Adapter<SerpentAppMovieListAdapter.SerpentAppMovieListViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null.
     */
    private JSONArray mDataJSONArray;
    private Context mContext;

    private SerpentAppMovieListAdapterListener serpentAppMovieListAdapterListener;

    public SerpentAppMovieListAdapter(JSONArray dataJSONArray, Context context) {
        this.mDataJSONArray = dataJSONArray;
        this.mContext = context;
    }

    @Override
    public SerpentAppMovieListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflated root is cast to ViewGroup, so the row layout's root must be a ViewGroup.
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new SerpentAppMovieListViewHolder((ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_serpent_app_movie_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final SerpentAppMovieListViewHolder holder, int position) {
        // Listeners are reattached on every bind because a recycled holder still carries closures
        // from its previous position. The new ones capture this position.
        setListener(holder, position);

        try {
            TextView tvMovieListAdapterTitle = (TextView) holder.mHoldView.findViewById(R.id.tvMovieListAdapterTitle);
            // If the element is not an object or TITLE or POST_PATH is missing, a JSONException is
            // thrown before the matching view is updated. It is logged, and binding stops there.
            JSONObject jsonObject = mDataJSONArray.getJSONObject(position);
            tvMovieListAdapterTitle.setText(jsonObject.getString("TITLE"));

            ImageView ivMovieListAdapter = (ImageView) holder.mHoldView.findViewById(R.id.ivMovieListAdapter);
            // The default image shows while loading and replaces the poster if the load fails.
            // fitCenter scales the poster to fit inside the ImageView while keeping its aspect
            // ratio.
            GlideApp.with(mContext)
                    .load(jsonObject.getString("POST_PATH"))
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img)
                    .fitCenter()
                    .into(ivMovieListAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataJSONArray.length();
    }

    protected void setListener(final SerpentAppMovieListViewHolder holder, final int position) {
        final ViewGroup flMovieListAdapterThumbnail = (ViewGroup) holder.mHoldView.findViewById(R.id.flMovieListAdapterThumbnail);
        final ImageView ivMovieListAdapterDetailArrow = (ImageView) holder.mHoldView.findViewById(R.id.ivMovieListAdapterDetailArrow);
        flMovieListAdapterThumbnail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The frame is selected while it has focus and unselected when focus leaves. Only
                // focus gains reach the listener.
                v.setSelected(hasFocus);
                if (hasFocus && serpentAppMovieListAdapterListener != null) {
                    serpentAppMovieListAdapterListener.notifyFocusChanged(position);
                }
            }
        });

        flMovieListAdapterThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serpentAppMovieListAdapterListener != null) {
                    // Hands over this row's thumbnail frame and detail arrow, so the listener acts
                    // on the clicked row's own views.
                    serpentAppMovieListAdapterListener.showDetail(position, flMovieListAdapterThumbnail, ivMovieListAdapterDetailArrow);
                }
            }
        });
    }

    public static class SerpentAppMovieListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Root of the inflated row layout. onBindViewHolder and setListener find the title,
         * poster, frame and arrow views under it.
         */
        public ViewGroup mHoldView;

        public SerpentAppMovieListViewHolder(ViewGroup v) {
            super(v);
            mHoldView = v;
        }
    }

    /**
     * Passing null stops forwarding, since both callbacks check for null before calling.
     */
    public void setSerpentAppMovieListAdapterListener(SerpentAppMovieListAdapterListener l) {
        this.serpentAppMovieListAdapterListener = l;
    }

    public interface SerpentAppMovieListAdapterListener {

        public void notifyFocusChanged(int position);
        public void showDetail(int position, ViewGroup flThumbnail, ImageView ivDetailArrow);
    }
}
