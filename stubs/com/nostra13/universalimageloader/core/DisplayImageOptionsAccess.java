package com.nostra13.universalimageloader.core;

/**
 * Bridge into Universal Image Loader's package (the served jar): DisplayImageOptions.isSyncLoading()
 * is package-private there, and ImageDisplayOptions reads it.
 */
public final class DisplayImageOptionsAccess {
    private DisplayImageOptionsAccess() {
    }

    public static boolean isSyncLoading(DisplayImageOptions options) {
        return options.isSyncLoading();
    }
}
