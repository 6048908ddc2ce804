/*
 * Process-wide application object. On creation it gives itself to AndroidUtils as the context. It
 * also keeps whichever activity was last passed to setCurrentActivity.
 */
package kr.alsadex.cinehotellgu;

import android.app.Activity;
import android.app.Application;

import kr.alsadex.cinehotellgu.util.AndroidUtils;

public class SerpentApplication extends Application {

    private Activity m_CurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidUtils.setContext(this);
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.m_CurrentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return this.m_CurrentActivity;
    }
}
