// Stand-in for ExoPlayer 2 (not served; a video player is a renderer): it decodes nothing.
// It keeps what it was given: the prepared source, play-when-ready, and whether it was released.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {
    private ExtractorMediaSource source;
    private boolean playWhenReady;
    private boolean released;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(ExtractorMediaSource source) {
        this.source = source;
    }

    public ExtractorMediaSource getMediaSource() {
        return source;
    }

    public void stop() {
        source = null;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
