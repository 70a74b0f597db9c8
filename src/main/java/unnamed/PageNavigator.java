package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the SDK's web pages (privacy policy, feedback) in WebPageActivity. The context may be the application's, so
 * the page starts in a new task.
 */
public final class PageNavigator {

    public static void openPrivacyPage(Context context) {
        open(context, ApiUrls.serverUrl + "/page/privacy");
    }

    public static void openFeedbackPage(Context context) {
        open(context, ApiUrls.serverUrl + "/page/feedback");
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(context, WebPageActivity.class).putExtra(WebPageActivity.EXTRA_URL, url);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
