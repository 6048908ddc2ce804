// Stand-in (not the library): ExoPlayer's factory of versions before 2.12, handing on to 2.14.2.
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's factory of versions before 2.12, which no registry serves: hands on to
 * the served ExoPlayer's builder.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
