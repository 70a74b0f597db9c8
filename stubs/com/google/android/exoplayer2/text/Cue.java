// Stand-in for ExoPlayer's Cue (ExoPlayer is not served as a jar): a subtitle cue, of which the
// code only passes lists along.
package com.google.android.exoplayer2.text;

/** One piece of subtitle content shown at a time. */
public final class Cue {}
