package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * SDK 加载广告图片的默认选项：内存与磁盘缓存
 */
public class ImageOptions {
    private static final DisplayImageOptions DEFAULT = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static DisplayImageOptions defaultOptions() {
        return DEFAULT;
    }
}
