/*
 * Gives the image-loader options used for ad pictures: the library's simple defaults.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * SDK 加载广告图片的默认选项
 */
public class ImageOptions {

    public static DisplayImageOptions defaultOptions() {
        return DisplayImageOptions.createSimple();
    }
}
