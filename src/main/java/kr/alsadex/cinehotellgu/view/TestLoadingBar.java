/*
 * Activity whose onCreate does no more than call its base fragment activity. It sets no layout of
 * its own, and its four loading-view fields stay at their default values.
 */
package kr.alsadex.cinehotellgu.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.alsadex.cinehotellgu.fragment.SerpentAppFragmentActivity;

public class TestLoadingBar extends SerpentAppFragmentActivity {
    private LinearLayout m_llLoading;
    private ImageView m_ivLoadingImg;
    private TextView m_tvLoadingText;
    private AnimationDrawable m_loadingViewAnim = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
