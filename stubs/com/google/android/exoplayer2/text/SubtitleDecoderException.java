// Stand-in for ExoPlayer's SubtitleDecoderException (ExoPlayer is not served as a jar).
package com.google.android.exoplayer2.text;

/** Thrown when a subtitle cannot be decoded. */
public class SubtitleDecoderException extends Exception {}
