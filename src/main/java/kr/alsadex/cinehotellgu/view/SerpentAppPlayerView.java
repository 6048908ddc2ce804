/*
 * Player view that fills the whole display and turns two remote keys into calls on its hosting
 * activity. The media stop key asks the activity to stop the movie, and the TV key asks it to
 * exit; every other key goes to the stock player handling.
 */
package kr.alsadex.cinehotellgu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.google.android.exoplayer2.ui.PlayerView;

import kr.alsadex.cinehotellgu.fragment.SerpentAppVideoViewFragmentActivity;
import kr.alsadex.cinehotellgu.playerinterface.MoviePlayerInterface;

public class SerpentAppPlayerView extends PlayerView {
	private MoviePlayerInterface m_Listener;
	/**
	 * Kept so key handling can reach the hosting activity; it is the context passed to whichever
	 * constructor ran.
	 */
	private Context m_Context;

    public SerpentAppPlayerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		m_Context = context;
	}

    public SerpentAppPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
	}

    public SerpentAppPlayerView(Context context) {
		super(context);
		m_Context = context;
	}
	
	public void setPlayPauseListener(MoviePlayerInterface listener) {
		m_Listener = listener;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP) {
            // The stop key is consumed even when the context is some other activity, so it never
            // reaches the base player.
            if (m_Context instanceof SerpentAppVideoViewFragmentActivity) {
                 ((SerpentAppVideoViewFragmentActivity)m_Context).onMovieStop();
            }
            return true;
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_TV) {
        	((SerpentAppVideoViewFragmentActivity)m_Context).onExitKeyDown();
            return true;
        }
        else {
            return  super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    	if (displayMetrics != null) {
    		super.onMeasure(MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, MeasureSpec.EXACTLY));
    		setMeasuredDimension(displayMetrics.widthPixels, displayMetrics.heightPixels);
    	}
    }	
}
