/*
 * Frame-by-frame loading spinner that inflates a layout holding one image. While the bar is
 * visible, a runnable posted every 200 ms swaps that image through twelve drawables in turn. The
 * loop keeps itself alive by reposting on each tick and ends on the first tick that finds the bar
 * not visible. Showing the bar restarts the loop, and detaching from the window cancels it.
 */
package kr.alsadex.cinehotellgu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.alsadex.cinehotellgu.R;

public class SerpentAppProgressBar extends RelativeLayout {
    private ImageView m_ivProgressImg;

    /**
     * Bound to the looper of the thread that builds the view, so the frame swaps run on that
     * thread.
     */
    Handler m_loadingHandler = new Handler();
    /**
     * Frame index for the next tick; it is not reset when the bar is hidden, so a bar shown again
     * resumes where it stopped.
     */
    int m_ProgressLoadingCnt = 0;
    Runnable m_loadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == View.VISIBLE) {
                // Reposting before the frame switch keeps the 200 ms cadence; a hidden bar skips
                // this, which is what ends the loop.
                m_loadingHandler.postDelayed(this, 200);
                switch (m_ProgressLoadingCnt) {
                    case 0:
                        m_ivProgressImg.setImageResource(R.drawable.loading_1);
                        break;
                    case 1:
                        m_ivProgressImg.setImageResource(R.drawable.loading_2);
                        break;
                    case 2:
                        m_ivProgressImg.setImageResource(R.drawable.loading_3);
                        break;
                    case 3:
                        m_ivProgressImg.setImageResource(R.drawable.loading_4);
                        break;
                    case 4:
                        m_ivProgressImg.setImageResource(R.drawable.loading_5);
                        break;
                    case 5:
                        m_ivProgressImg.setImageResource(R.drawable.loading_6);
                        break;
                    case 6:
                        m_ivProgressImg.setImageResource(R.drawable.loading_7);
                        break;
                    case 7:
                        m_ivProgressImg.setImageResource(R.drawable.loading_8);
                        break;
                    case 8:
                        m_ivProgressImg.setImageResource(R.drawable.loading_9);
                        break;
                    case 9:
                        m_ivProgressImg.setImageResource(R.drawable.loading_10);
                        break;
                    case 10:
                        m_ivProgressImg.setImageResource(R.drawable.loading_11);
                        break;
                    case 11:
                        m_ivProgressImg.setImageResource(R.drawable.loading_12);
                        break;
                    // Reached when the count hits 12: after loading_12 the count is 12, this case
                    // shows loading_1 and resets to 0, and the increment below leaves 1, so the
                    // next tick shows loading_2.
                    default:
                        // The wrap shows the first frame, so no tick is left without one.
                        m_ProgressLoadingCnt = 0;
                        m_ivProgressImg.setImageResource(R.drawable.loading_1);
                        break;
                }
                m_ProgressLoadingCnt++;
            }
        }
    };

    public SerpentAppProgressBar(Context context) {
        super(context);
        initProgressBar(context);
    }

    public SerpentAppProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressBar(context);
    }

    public SerpentAppProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgressBar(context);
    }

    private void initProgressBar(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.progress, this);

        m_ivProgressImg = (ImageView) this.findViewById(R.id.progress_ProgressBar);

        // A view built already visible starts animating at once, without waiting for a
        // setVisibility call.
        if (getVisibility() == View.VISIBLE) {
            m_loadingHandler.postDelayed(m_loadingRunnable, 200);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // One loop at a time, however often the bar is shown.
            m_loadingHandler.removeCallbacks(m_loadingRunnable);
            m_loadingHandler.postDelayed(m_loadingRunnable, 200);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable so the handler holds no pending tick for a view that
        // is no longer in a window.
        m_loadingHandler.removeCallbacks(m_loadingRunnable);
        super.onDetachedFromWindow();
    }
}
