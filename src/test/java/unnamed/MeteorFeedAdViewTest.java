/*
 * Runs under Robolectric to check the meteor feed ad view built from a stub ad. It covers text
 * binding, image and video media, the landing card, and the listener calls made on show, failure
 * and close. The stub hands over parsed JSON and a listener that records each callback as a
 * string, which the view calls as it attaches, detaches and loads media. Media loading completes
 * asynchronously, so tests poll with waitFor before checking events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yao.guang.meteor.page.MeteorVideoView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MeteorFeedAdViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final List<String> events = new ArrayList<>();

    /** The parts of a loaded meteor feed ad its view reads: the parsed ad, its request id and its listener */
    class StubFeedAd implements FeedAd {
        final AdInfo adInfo;
        /**
         * Records show, show-failure, click, close and extra callbacks with their codes; reward
         * verification is ignored.
         */
        final AdInteractionListener listener = new AdInteractionListener() {
            public void onExtraCallback(int code, Bundle extra) { events.add("extra " + code); }
            public void onRewardVerify(boolean rewardVerify, Bundle extraInfo) { }
            public void onAdShowFail(int code, String message) { events.add("showFail " + code); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        };

        StubFeedAd(String json) throws Exception {
            adInfo = AdJsonParser.parseAdInfo(new JSONObject(json), false);
        }

        public AdInfo getAdInfo() { return adInfo; }
        public String getRequestId() { return "req1"; }
        public AdInteractionListener getInteractionListener() { return listener; }
        public View createAdView(Activity activity, ViewGroup parent) { return null; }
        public void resume() { }
        public void pause() { }
        public void destroy() { }
        public JSONObject getExtraInfo() { return null; }
        public void setListener(AdSourceContract listener) { }
        public void show(Activity activity) { }
        public void reportLoadParams(SessionInfo params) { }
    }

    /**
     * Builds ad JSON with single quotes, which org.json accepts; the caller supplies the media
     * field, while the title text and app name are fixed.
     */
    static String feedJson(String media) {
        return "{'renderStyle':0," + media + ",'textMaterial':{'material':'Play now'},"
                + "'app':{'appName':'X','appType':'h5','downloadUrl':'http://127.0.0.1:9/x'}}";
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), running main-looper work each pass; on
     * timeout it returns quietly and leaves the following asserts to fail.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anImageFeedAdBindsItsTextsAndImageAndSurvivesASecondAttach() throws Exception {
        // Copies a bundled PNG asset into a temporary file so the ad can load a real image from a
        // file URI.
        File png = folder.newFile("pic.png");
        Files.copy(new File("src/main/assets/meteor/fortune_bag_loop/images/img_0.png").toPath(), png.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        MeteorFeedAdView feed = new MeteorFeedAdView(new StubFeedAd(feedJson("'picMaterial':{'material':'" + png.toURI() + "'}")));
        View root = feed.createView(activity, host);
        host.addView(root);
        // A second createView returns the same root instead of building another.
        assertSame(root, feed.createView(activity, host));

        // The title comes from the text material, the subtitle from the app name, and the action
        // button has a fixed label.
        assertEquals("Play now", text(root, ResourceIds.title));
        assertEquals("X", text(root, ResourceIds.subtitle));
        assertEquals("立即试玩", text(root, ResourceIds.action_button));
        ViewGroup media = root.findViewById(ResourceIds.media_container);
        // The image view is placed as the first child of the media container.
        assertSame(feed.imageView, media.getChildAt(0));
        waitFor(() -> events.contains("extra 1000"));
        // Showing is reported first, then extra code 1000 once the image has loaded.
        assertEquals("[showed, extra 1000]", events.toString());

        events.clear();
        // a detach closes an image ad; a second attach binds again (the image shows again) and keeps the media
        host.removeView(root);
        host.addView(root);
        // Waits for the three events of a detach followed by a new attach.
        waitFor(() -> events.size() >= 3);
        // Reattaching does not add the media view a second time.
        assertEquals(1, media.getChildCount());
        assertEquals("[closed, showed, extra 1000]", events.toString());
    }

    @Test
    public void aFailedImageAndAVideoShowTheLandingCardAndAVideoClosesOnTheSecondClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        // A missing image file yields a show failure with code 2005 and reveals the landing card.
        MeteorFeedAdView broken = new MeteorFeedAdView(new StubFeedAd(feedJson("'picMaterial':{'material':'file:///missing.png'}")));
        View brokenRoot = broken.createView(activity, host);
        host.addView(brokenRoot);
        waitFor(() -> events.contains("showFail 2005"));
        assertEquals(View.VISIBLE, brokenRoot.findViewById(ResourceIds.land_layout).getVisibility());
        assertEquals("立即试玩", text(brokenRoot, ResourceIds.land_action));
        host.removeAllViews();

        MeteorFeedAdView video = new MeteorFeedAdView(new StubFeedAd(feedJson("'videoMaterial':{'material':'file:///v.mp4'},'videoVoice':1")));
        View root = video.createView(activity, host);
        host.addView(root);
        shadowOf(Looper.getMainLooper()).idle();
        MeteorVideoView player = video.videoView;
        // videoVoice 1 in the JSON gives the player a volume of 0.8.
        assertEquals(0.8f, player.volume, 0);
        View land = root.findViewById(ResourceIds.land_layout);
        // Hides the landing card first, so the close click can be seen to show it again.
        land.setVisibility(View.GONE);
        root.findViewById(ResourceIds.close_button).performClick();
        assertEquals(View.VISIBLE, land.getVisibility());
        // The first close shows the landing card and sets land type 2; a finished playback then
        // changes it to 3.
        assertEquals(2, player.landType);
        player.videoViewCallback.onPlayFinish();
        assertEquals(3, player.landType);
        // A second close removes the ad view from the host.
        root.findViewById(ResourceIds.close_button).performClick();
        assertEquals(0, host.getChildCount());
    }
}
