/*
 * Wraps a parsed ad response, held by the base class as adResponse, as a native ad that supplies
 * text fields, an icon, image URLs and one media view. Both loadAd and loadFromJson wrap the
 * caller's listener so that createMediaView runs before onLoaded is passed on. registerView then
 * puts one shared click listener on the caller's click views and binds the output listener. pause,
 * recordImpression and destroy act only when a video view was built. Image creatives report show,
 * failure and close through extraListener from Glide callbacks and window attach events.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yao.guang.meteor.page.MeteorVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeAdImpl extends BaseVideoAd<AdSourceContract, NativeAd> implements NativeAd {

    /**
     * Set only by createMediaView when the response has an image and no video.
     */
    public ImageView imageView;
    /**
     * Set only by createMediaView for video creatives; every video-only call below is skipped
     * while it is null.
     */
    public MeteorVideoView videoView;
    /**
     * Holds whichever of videoView or imageView createMediaView built last, and is returned as-is
     * by getMediaView.
     */
    public View mediaView;

    /**
     * One instance is shared by all click views. Video is checked first. If neither view was
     * built, a click does nothing.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView != null) {
                // The clicked view's id is passed through, so the video view can tell which
                // registered view was tapped.
                videoView.startApkOrWxProgram(v.getId());
            } else if (imageView != null) {
                AdInteractionReporter.handleClick(extraListener, adResponse, getRequestId(), null);
            }
        }
    };

    @Override
    public Class<?> getActivityClass() {
        return null;
    }

    public String getTitleValue() {
        return AdJsonParser.getAppName(adResponse);
    }

    public String getDescriptionValue() {
        return AdJsonParser.getDescription(adResponse);
    }

    public void loadAd(Context context, SessionInfo loadParams, AdLoadListener<NativeAd> listener) {
        // Each callback is guarded because the caller's listener may be null.
        load(context, loadParams, new AdLoadListener<NativeAd>() {
            // Forwarded without building a media view; only onLoaded creates one.
            @Override
            public void onVideoCached(NativeAd ad) {
                if (listener != null) {
                    listener.onVideoCached(ad);
                }
            }

            @Override
            public void onLoaded(NativeAd ad) {
                // The media view is built before the caller is notified, so getMediaView() is
                // already populated for video or image creatives when onLoaded arrives.
                createMediaView(context, loadParams);
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }
            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public boolean loadFromJson(JSONObject jsonObject, SessionInfo loadParams, AdLoadListener<NativeAd> callback) {
        // Returns the base class's result; the wrapper only adds the media view build before
        // onLoaded.
        return super.loadFromJson(jsonObject, loadParams, new AdLoadListener<NativeAd>() {
            @Override
            public void onLoaded(NativeAd ad) {
                // The application context is used because no caller context is available on this
                // path.
                createMediaView(MeteorUtils.getAppContext(), loadParams);
                if (callback != null) {
                    callback.onLoaded(ad);
                }
            }

            // onVideoCached and onFail are not forwarded to the callback on this path.
            @Override
            public void onVideoCached(NativeAd ad) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    // Builds a video view for video creatives, otherwise an image view that loads the creative on attach.
    public final void createMediaView(Context context, SessionInfo loadParams) {
        // Video is checked first. If the response has neither video nor image, mediaView keeps its
        // previous value, which is null on first build.
        if (AdJsonParser.hasVideo(adResponse)) {
            videoView = new MeteorVideoView(MeteorUtils.getContextOrDefault(context));
            videoView.setData(adResponse, getRequestId());
            videoView.setBackgroundColor(Color.BLACK);
            // Plays at 0.8 volume when hasVoice holds, otherwise muted.
            videoView.setVolume(AdJsonParser.hasVoice(adResponse) ? 0.8F : 0.0F);
            mediaView = videoView;
        } else if (AdJsonParser.hasImage(adResponse)) {
            imageView = new ImageView(MeteorUtils.getContextOrDefault(context));
            // The listener fires on every attach and detach. Re-attaching the same view loads the
            // image again and reports another show, and each detach reports a close.
            imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Logger.i("Meteor", "NativeAdImpl-meteorAdView onViewAttachedToWindow");
                    // Glide is tied to the application context rather than the view's context.
                    com.bumptech.glide.Glide.with(MeteorUtils.getAppContext())
                            .load(AdJsonParser.getImageUrl(adResponse))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<Drawable> target, boolean isFirstResource) {
                                    Logger.i("Meteor", "FeedVideoAd-meteorAdView image load fail " + e);
                                    String msg = MeteorUtils.appendMessage("加载失败", e != null ? e.getMessage() : null);
                                    // Reported on each failed load. The message includes the Glide
                                    // error text when an exception is present.
                                    extraListener.onAdShowFail(2005, msg);
                                    // Returning false lets Glide go on with its normal failure
                                    // handling on the target.
                                    return false;
                                }


                                @Override
                                public boolean onResourceReady(Drawable resource, Object model,
                                                               Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Logger.i("Meteor", "FeedVideoAd-meteorAdView image load success ");
                                    // The show is counted only once the image has decoded, not
                                    // when the view attaches.
                                    extraListener.onAdShowed();
                                    AdInteractionReporter.report(1000, extraListener, null);
                                    // Returning false lets Glide still set the drawable into
                                    // imageView.
                                    return false;
                                }
                            })
                            .into(imageView);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    Logger.i("Meteor", "NativeAdImpl-meteorAdView onViewDetachedFromWindow");
                    extraListener.onAdClosed();
                }
            });
            mediaView = imageView;
        }
    }

    @Override
    public String getSource() {
        // Falls back to an empty string when the response or its app section is absent, so callers
        // never get null here.
        return (adResponse != null && adResponse.getApp() != null) ? adResponse.getApp().getAppName() : "";
    }

    @Override
    public void reportLoadParams(SessionInfo loadParams) {
        reportData.updateLoadParam(loadParams);
    }

    @Override
    public int getAdType() {
        return AdType.NATIVE_VIDEO;
    }

    @Override
    public String getTitle() {
        return getTitleValue();
    }

    @Override
    public String getIconUrl() {
        return AdJsonParser.getAppIcon(adResponse);
    }

    @Override
    public String getDescription() {
        return getDescriptionValue();
    }

    @Override
    public String getCallToAction() {
        return AdJsonParser.getActionText(adResponse);
    }

    @Override
    public Map<String, Object> getExtras() {
        return null;
    }

    @Override
    public JSONObject getExtraInfo() {
        return buildAdInfoJson();
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void recordImpression() {
        // For video, an impression resumes playback. For image creatives it does nothing, because
        // the show is reported when the image loads.
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * setListener runs first. The video view's interaction listener is then set from
     * extraListener, but only if a video view already exists, so this must follow createMediaView.
     */
    public void bindOutput(AdSourceContract streamOutput) {
        setListener(streamOutput);
        if (videoView != null) {
            videoView.setInteractionListener(extraListener);
        }
    }

    @Override
    public void destroy() {
        if (videoView != null) {
            videoView.destroy();
        }
    }

    @Override
    public List<String> getImageUrls() {
        // An empty or null URL gives null rather than an empty list. Otherwise the result is a
        // one-element list.
        String imageUrl = AdJsonParser.getImageUrl(adResponse);
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        } else {
            List<String> images = new ArrayList<>();
            images.add(imageUrl);
            return images;
        }
    }

    @Override
    public View getMediaView() {
        return mediaView;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    /**
     * container, creativeViews and closeViews are not used. Null lists and null entries in
     * clickViews are skipped, and the output is bound either way.
     */
    @Override
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> closeViews, AdSourceContract adListener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(clickListener);
                }
            }
        }
        bindOutput(adListener);
    }

}
