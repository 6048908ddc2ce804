/*
 * Activity that only runs the shared SerpentAppFragmentActivity creation and holds no state of its
 * own.
 */
package kr.alsadex.cinehotellgu.auth;

import android.os.Bundle;

import kr.alsadex.cinehotellgu.fragment.SerpentAppFragmentActivity;

public class ClientAuthFragmentActivity extends SerpentAppFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
