/*
 * Tests how native ad material reaches views: BannerRenderFactory builds a renderer per style
 * number, setNativeDate binds title, description, icon, images, label and media into that style's
 * own views, and a full banner position renders into its container and routes clicks and closes
 * through it. It also tests a native ad's click-view registration timing and that its show and
 * error events reach the listener only on the main looper. MaterialAd supplies the material, and
 * uri reads which image URI the image loader is fetching for a view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adnetwork.StandInNetwork;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yao.guang.pack.view.AdMarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest extends AdTestSupport {

    /** A native ad with full material; its media view, when set, goes into the banner container. */
    static class MaterialAd extends StandInNetwork.NativeAd {
        /**
         * Two images so renderers can be checked for placing the first as cover and the second in
         * the extra slot.
         */
        List<String> images = Arrays.asList("file:///a.png", "file:///b.png");
        /**
         * Null by default; tests set it before binding to check where the media view is placed.
         */
        View media;

        MaterialAd(AdCallback listener) {
            super("标题", listener);
        }

        @Override public String getIconUrl() { return "file:///icon.png"; }
        @Override public List<String> getImageUrls() { return images; }
        @Override public View getAdView() { return media; }
        @Override public String getAdLabel() { return "广告"; }
        /**
         * A real framework drawable, so the image style's logo view can be checked for a non-null
         * drawable.
         */
        @Override public int getLogoResId() { return android.R.drawable.star_on; }
    }

    private static String uri(View view) {
        // the loader keys a request by the URI and the target size
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) view);
        // Everything from the last underscore on is the size part and is cut off; a view with no
        // pending load gives null.
        return key == null ? null : key.substring(0, key.lastIndexOf('_'));
    }

    private static String text(View root, int id) {
        // The id must name a TextView in the root, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aBannerPositionRendersItsStyleIntoTheContainerAndClicksAndClosesThroughIt() {
        // One banner-type item on network "A" with adStyle 5; the position and the item both carry
        // adPositionType 2.
        position("{'adPosId':'200','adPositionType':2,'adConfig':["
                + "{'adId':'a1','adPlatform':'A','priorityS':1,'weightL':1,'adPositionType':2,'adStyle':5}]}");
        Activity activity = activity();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        // The AdContainer wraps host, so the rendered style is added as host's first child.
        AdEntity entity = new AdEntity(activity, "200", new AdContainer(host), listener);
        entity.load();
        // The clock moves 10 ms after load and again after show so the worker and main looper
        // finish loading and rendering.
        idle(10);
        entity.show(activity);
        idle(10);

        View root = host.getChildAt(0);
        // the one text line of this style shows the description, bound after the title
        assertEquals("stand-in ad", text(root, ResourceIds.title));
        assertEquals("查看", text(root, ResourceIds.action));
        // Style 5 sets its marquee view to style 3.
        assertEquals(3, ((AdMarqueeView) root.findViewById(ResourceIds.marquee)).style);
        root.findViewById(ResourceIds.action).performClick();
        idle(0);
        // Clicking close removes the rendered root from host, and the listener sees exactly
        // loaded, showed, clicked and closed in that order.
        root.findViewById(ResourceIds.close).performClick();
        idle(0);
        assertEquals(0, host.getChildCount());
        assertEquals("[loaded, showed, clicked, closed]", events.toString());
    }

    @Test
    public void eachRendererBindsTheMaterialToItsOwnViews() {
        Activity activity = activity();
        FrameLayout host = new FrameLayout(activity);
        MaterialAd ad = new MaterialAd(listener);

        // Style 0 yields a BannerAdView; the description goes to tv_desc and the icon URL to the
        // icon view.
        DefaultBannerRender banner = (DefaultBannerRender) BannerRenderFactory.create(0, activity, host, ad);
        banner.setNativeDate(ad);
        assertTrue(banner instanceof BannerAdView);
        assertEquals("stand-in ad", text(banner.rootView, ResourceIds.tv_desc));
        assertEquals("file:///icon.png", uri(banner.getIconView()));

        DefaultBannerRender image = (DefaultBannerRender) BannerRenderFactory.create(2, activity, host, ad);
        // The media view is set before binding style 2, so it is reparented into the banner
        // container, as the last assert checks.
        ad.media = new View(activity);
        image.setNativeDate(ad);
        assertEquals("file:///a.png", uri(image.getCoverView()));
        // The second image URL goes to image_extra, the first to the cover.
        assertEquals("file:///b.png", uri(image.rootView.findViewById(ResourceIds.image_extra)));
        assertTrue(image.getAdLogoView().getDrawable() != null);
        assertSame(image.getBannerContainer(), ad.media.getParent());

        // A compact banner folds its media box away when the ad has no media view
        ad.media = null;
        // Bound with media null, the compact style hides its container with GONE and puts the
        // action label in compact_cta.
        DefaultBannerRender compact = (DefaultBannerRender) BannerRenderFactory.create(3, activity, host, ad);
        compact.setNativeDate(ad);
        assertEquals("查看", text(compact.rootView, ResourceIds.compact_cta));
        assertEquals(View.GONE, compact.getBannerContainer().getVisibility());

        // Style 5 writes getAdLabel into its adTag view.
        DefaultBannerRender holder = (DefaultBannerRender) BannerRenderFactory.create(5, activity, host, ad);
        holder.setNativeDate(ad);
        assertEquals("广告", text(holder.rootView, ResourceIds.adTag));

        // Style 6 uses the layout's R.id views; its close button removes the renderer's view from
        // whatever parent holds it, here host.
        DefaultBannerRender imageHolder = (DefaultBannerRender) BannerRenderFactory.create(6, activity, host, ad);
        imageHolder.setNativeDate(ad);
        assertEquals("file:///a.png", uri(imageHolder.rootView.findViewById(R.id.iv_ad_banner)));
        host.addView(imageHolder.getView());
        imageHolder.rootView.findViewById(R.id.ll_ad_banner_close).performClick();
        assertEquals(0, host.getChildCount());
    }

    @Test
    public void theNativeRendererShowsOneImagePerUrlAndHidesTheRowWithoutUrls() {
        Activity activity = activity();
        MaterialAd ad = new MaterialAd(listener);
        // Style 4 gives the NativeAdRenderer, whose imageContainer row holds one ImageView slot
        // per possible image.
        NativeAdRenderer renderer = (NativeAdRenderer) BannerRenderFactory.create(4, activity, new FrameLayout(activity), ad);
        LinearLayout row = renderer.rootView.findViewById(ResourceIds.imageContainer);
        // The third slot is made INVISIBLE before binding; with two URLs it gets no load and keeps
        // that visibility, so slots past the URL count are left as they were.
        row.getChildAt(2).setVisibility(View.INVISIBLE);
        renderer.setNativeDate(ad);
        assertEquals("标题", text(renderer.rootView, ResourceIds.titleText));
        assertEquals("file:///b.png", uri(row.getChildAt(1)));
        assertNull(uri(row.getChildAt(2)));
        assertEquals(View.INVISIBLE, row.getChildAt(2).getVisibility());
        // The native renderer has no banner container.
        assertNull(renderer.getBannerContainer());

        // With an empty URL list the whole image row is hidden with GONE.
        ad.images = Arrays.asList();
        renderer.setNativeDate(ad);
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void aNativeAdRegistersItsClickViewsOnceAndDeliversEventsOnTheMainThread() throws Exception {
        Activity activity = activity();
        FrameLayout parent = new FrameLayout(activity);
        View adView = new View(activity);
        View button = new View(activity);
        List<List<View>> registrations = new java.util.ArrayList<>();
        // The override records the click views of every registration so the tests can count them
        // and see which list won.
        MaterialAd ad = new MaterialAd(listener) {
            @Override
            public void onViewsRegistered(ViewGroup adViewParent, List<View> clickViews) {
                registrations.add(clickViews);
            }
        };
        // a direct registration within 200 ms replaces the delayed one of attachView
        ad.attachView(parent, adView);
        // The first direct registerView takes effect; the second direct call and the delayed
        // registration from attachView are both dropped, leaving only the button list after 300
        // ms.
        ad.registerView(parent, Arrays.asList(button));
        ad.registerView(parent, Arrays.asList(adView));
        idle(300);
        assertEquals(Arrays.asList(Arrays.asList(button)), registrations);

        MaterialAd delayed = new MaterialAd(listener) {
            @Override
            public void onViewsRegistered(ViewGroup adViewParent, List<View> clickViews) {
                registrations.add(clickViews);
            }
        };
        // With attachView alone, registration of adView happens exactly 200 ms later: nothing at
        // 199 ms, done at 200 ms.
        delayed.attachView(parent, adView);
        idle(199);
        assertEquals(1, registrations.size());
        idle(1);
        assertEquals(Arrays.asList(adView), registrations.get(1));

        // postShow and postError add nothing synchronously; their callbacks run on the main looper
        // in posting order once it idles.
        ad.postShow();
        ad.postError(new AdError(503, "x"));
        assertTrue(events.isEmpty());
        idle(0);
        // The DetailedAdCallback receives the AdError overload, so the code 503 is recorded.
        assertEquals("[showed, showFailed 503]", events.toString());
        // With a plain AdCallback as listener, the error is still delivered, and the proxy records
        // it without a code.
        ad.setListener(plainCallback());
        ad.postError(new AdError(503, "x"));
        idle(0);
        assertEquals("[showed, showFailed 503, showFailed]", events.toString());

        // toJson exports the title and the image URLs in their original order.
        org.json.JSONObject json = ad.toJson();
        assertEquals("标题", json.getString("title"));
        assertEquals("file:///b.png", json.getJSONArray("imageUrlList").getString(1));
    }

    private AdCallback plainCallback() {
        // Every call on the proxy is recorded by method name, with onAdShowFailed recorded as
        // "showFailed", and null is returned, which fits void callbacks.
        return (AdCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName().equals("onAdShowFailed") ? "showFailed" : method.getName());
                    return null;
                });
    }
}
