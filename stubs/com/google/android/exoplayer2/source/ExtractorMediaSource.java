// Stand-in (not the library): ExoPlayer's ExtractorMediaSource of versions before 2.12, handing on to 2.14.2.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource of versions before 2.12, which no registry serves:
 * a media source that plays a file through the served ExoPlayer's ProgressiveMediaSource.
 */
public final class ExtractorMediaSource extends CompositeMediaSource<Void> {

    /**
     * This Factory has only the constructor and createMediaSource(Uri). The library's
     * ExtractorMediaSource.Factory also has setters such as setExtractorsFactory and setTag, which
     * this stub does not offer.
     */
    public static final class Factory {
        private final ProgressiveMediaSource.Factory progressiveFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            progressiveFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(progressiveFactory.createMediaSource(MediaItem.fromUri(uri)));
        }
    }

    private final ProgressiveMediaSource progressiveSource;

    private ExtractorMediaSource(ProgressiveMediaSource progressiveSource) {
        this.progressiveSource = progressiveSource;
    }

    @Override
    public MediaItem getMediaItem() {
        return progressiveSource.getMediaItem();
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        prepareChildSource(null, progressiveSource);
    }

    @Override
    protected void onChildSourceInfoRefreshed(Void id, MediaSource mediaSource, Timeline timeline) {
        refreshSourceInfo(timeline);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return progressiveSource.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        progressiveSource.releasePeriod(mediaPeriod);
    }
}
