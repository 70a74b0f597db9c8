package unnamed;

import android.content.Context;

/**
 * Hands out the SDK's one stats service of the running app, which uploads to the stats server.
 */
public final class ExternalTracker {
    private static ShenceStatsUploader instance;

    public static StatService getInstance() {
        return start(AdSdkManager.getContext());
    }

    static synchronized StatService start(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ShenceStatsUploader(context) {
                @Override
                public String getUploadUrl() {
                    return ApiUrls.getStatsUrl();
                }
            };
        }
        return instance;
    }
}
