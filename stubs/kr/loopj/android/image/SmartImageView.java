// Stand-in (not the library): the SmartImageView library, which no registry serves.
package kr.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SmartImageView library, which no registry serves: an ImageView that loads its
 * picture from a URL off the main thread.
 */
public class SmartImageView extends ImageView {
    private SmartImageTask currentTask;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /**
     * Loads the picture at url and shows it; a null url only cancels the load in progress.
     */
    public void setImageUrl(String url, SmartImageTask.OnCompleteListener completeListener) {
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        if (url != null) {
            currentTask = new SmartImageTask(this, completeListener);
            currentTask.executeOnExecutor(SmartImageTask.THREAD_POOL_EXECUTOR, url);
        }
    }
}
