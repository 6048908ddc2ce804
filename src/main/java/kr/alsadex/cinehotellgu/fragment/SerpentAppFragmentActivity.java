/*
 * Lets a single broadcast close every open activity built on this class, each listening from
 * creation until destruction.
 */
package kr.alsadex.cinehotellgu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base activity that closes itself when the "kr.alsadex.serpentApp.finish" broadcast is received.
 */
public class SerpentAppFragmentActivity extends FragmentActivity {
    BroadcastReceiver m_finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed in onDestroy, so the receiver covers the
        // whole lifetime and is unregistered exactly once.
        registerReceiver(m_finishReceiver, new IntentFilter("kr.alsadex.serpentApp.finish"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(m_finishReceiver);
        super.onDestroy();
    }
}
