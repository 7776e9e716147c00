// Stand-in for ExoPlayer 2 (not served; a video player is a renderer): it decodes nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
