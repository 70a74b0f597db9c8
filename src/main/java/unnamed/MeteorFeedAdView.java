/*
 * Builds and manages the view for one feed ad, choosing video or image content from the ad info.
 * createView inflates a layout chosen by render style, builds the media view once and caches the
 * root. Each attach to a window binds text, icon and media and wires the clicks; each detach
 * destroys the video or reports the image ad closed. Video playback events and image load failures
 * reveal a landing overlay.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yao.guang.meteor.page.MeteorVideoView;

public class MeteorFeedAdView extends BaseAdView {

    /**
     * createView sets at most one of videoView and imageView. The click, close, detach and
     * lifecycle paths branch on which one is non-null.
     */
    public MeteorVideoView videoView;
    public ImageView imageView;
    public View rootView;
    /**
     * Stays null when the ad has neither video nor image; bindView then adds nothing to the media
     * container.
     */
    public View contentView;

    public MeteorFeedAdView(FeedAd ad) {
        super(ad);
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        // Returning the cached root stops a second call from inflating again or adding another
        // attach listener.
        if (rootView != null) {
            return rootView;
        }
        // Video takes precedence when the ad has both video and image.
        if (AdJsonParser.hasVideo(getAdInfo())) {
            videoView = new MeteorVideoView(MeteorUtils.getContextOrDefault(context));
            videoView.setData(getAdInfo(), getRequestId());
            videoView.setBackgroundColor(Color.BLACK);
            // Volume is 0.8 when hasVoice is true, otherwise muted.
            videoView.setVolume(AdJsonParser.hasVoice(getAdInfo()) ? 0.8f : 0f);
            contentView = videoView;
        } else if (AdJsonParser.hasImage(getAdInfo())) {
            imageView = new ImageView(context);
            imageView.setOnClickListener(clickListener);
            contentView = imageView;
        }

        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // places the root.
        rootView = LayoutInflater.from(context)
                .inflate(getLayoutId(getAdInfo()), container, false);
        // Binding and teardown follow window attachment, so a root that is detached and attached
        // again is bound again each time.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Logger.i("Meteor", "FeedAdImpl-meteorAdView onViewAttachedToWindow");
                bindView(rootView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Logger.i("Meteor", "FeedAdImpl-meteorAdView onViewDetachedFromWindow");
                destroyVideo(rootView);
            }
        });
        return rootView;
    }

    @Override
    public void resume() {
        Logger.i("Meteor", "FeedVideoAd-resumeView");
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void pause() {
        Logger.i("Meteor", "FeedVideoAd-pauseView");
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void destroy() {
        Logger.i("Meteor", "FeedVideoAd-destroyView");
        if (videoView != null) {
            videoView.destroy();
        }
    }

    /**
     * On detach a video ad is destroyed; an image ad reports onAdClosed when a listener exists.
     */
    public final void destroyVideo(final View rootView) {
        if (videoView != null) {
            videoView.destroy();
        } else if (imageView != null && getInteractionListener() != null) {
            getInteractionListener().onAdClosed();
        }
    }

    /**
     * Maps render style 0, 1 or 2 to its layout. Null ad info or any other style falls back to
     * style 1; for example, style 2 gives feed_ad_style_2 and style 5 gives feed_ad_style_1.
     */
    public final int getLayoutId(AdInfo adInfo) {
        if (adInfo != null) {
            if (adInfo.getRenderStyle().intValue() == 1) {
                return LayoutIds.feed_ad_style_1;
            }
            if (adInfo.getRenderStyle().intValue() == 0) {
                return LayoutIds.feed_ad_style_0;
            }
            if (adInfo.getRenderStyle().intValue() == 2) {
                return LayoutIds.feed_ad_style_2;
            }
        }
        return LayoutIds.feed_ad_style_1;
    }

    // Close click: a video ad first shows its hidden landing view, otherwise the ad view is removed.
    private void onCloseClicked(View landView, View rootView, View v) {
        if (videoView != null) {
            // Type 2 marks a landing view opened by the close button. Once it is visible, a later
            // tap takes the removal branch.
            if (landView != null && landView.getVisibility() != View.VISIBLE) {
                showLandView(rootView, 2);
            } else if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else if (imageView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

    }

    /**
     * Shows the landing overlay inside rootView and fills its title, icon and action button from
     * the ad info. Its clicks go to the shared handler. Callers pass a type for why it opened: 1
     * on pause, 2 from close, 3 when playback finishes, 4 on a video or image error. Only a video
     * view receives the type. Any id missing from the layout is skipped.
     */
    public final void showLandView(View rootView, int type) {
        Logger.i("Meteor", "FeedAdImpl-meteorAdView showLandView landType=" + type);
        if (rootView == null) {
            return;
        }

        View landView = rootView.findViewById(ResourceIds.land_layout);
        if (landView != null) {
            landView.setVisibility(View.VISIBLE);
            landView.setOnClickListener(clickListener);
        }

        TextView textView = rootView.findViewById(ResourceIds.land_title);
        if (textView != null) {
            textView.setText(AdJsonParser.getDescription(getAdInfo()));
        }
        ImageView imageView = rootView.findViewById(ResourceIds.land_icon);
        if (imageView != null) {
            Glide.with(MeteorUtils.getAppContext())
                    .load(AdJsonParser.getAppIcon(getAdInfo()))
                    .into(imageView);
        }

        TextView btn = rootView.findViewById(ResourceIds.land_action);
        if (btn != null) {
            btn.setText(AdJsonParser.getActionText(getAdInfo()));
            btn.setOnClickListener(clickListener);
        }

        if (videoView != null) {
            videoView.notifyShowLand(type);
        }
    }

    /**
     * Fills the inflated layout for the current ad and wires its listeners. It runs on every
     * attach, so each step must tolerate running again on the same root.
     */
    public final void bindView(final View rootView) {
        if (rootView == null) {
            return;
        }

        if (videoView != null) {
            videoView.setInteractionListener(getInteractionListener());
            // Each playback callback calls the interface default first, then opens the landing
            // view: type 1 on pause, 3 on finish, 4 on error.
            videoView.setVideoViewCallback(new VideoPlayCallback() {
                @Override
                public void onPlayFinish() {
                    VideoPlayCallback.super.onPlayFinish();
                    showLandView(rootView, 3);
                }

                @Override
                public void onPlayProgress(boolean isPlaying, boolean isPause, long position, long duration) {
                    VideoPlayCallback.super.onPlayProgress(isPlaying, isPause, position, duration);
                    if (isPause) {
                        showLandView(rootView, 1);
                    }
                }

                @Override
                public void onPlayError(int what, String message) {
                    VideoPlayCallback.super.onPlayError(what, message);
                    showLandView(rootView, 4);
                }
            });
        } else if (imageView != null) {
            // An image ad counts as shown only when Glide delivers the image. Success reports
            // onAdShowed and an interaction event 1000; failure reports code 2005 and opens the
            // landing view with type 4. Both callbacks return false, so Glide still updates the
            // target itself.
            Glide.with(MeteorUtils.getAppContext())
                    .load(AdJsonParser.getImageUrl(getAdInfo()))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Logger.i("Meteor", "FeedVideoAd-meteorAdView image load success ");
                            getInteractionListener().onAdShowed();
                            AdInteractionReporter.report(1000, getInteractionListener(), null);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Logger.i("Meteor", "FeedVideoAd-meteorAdView image load fail " + e);
                            String msg = MeteorUtils.appendMessage("加载失败", e != null ? e.getMessage() : null);
                            getInteractionListener().onAdShowFail(2005, msg);
                            // Uses the field rather than the argument; from the attach listener
                            // both are the same root.
                            showLandView(MeteorFeedAdView.this.rootView, 4);
                            return false;
                        }
                    })
                    .into(imageView);
        }
        rootView.setOnClickListener(clickListener);

        TextView textView = rootView.findViewById(ResourceIds.title);
        if (textView != null) {
            textView.setText(AdJsonParser.getDescription(getAdInfo()));
        }

        textView = rootView.findViewById(ResourceIds.subtitle);
        if (textView != null) {
            textView.setText(AdJsonParser.getAppName(getAdInfo()));
        }

        TextView btn = rootView.findViewById(ResourceIds.action_button);
        if (btn != null) {
            btn.setText(AdJsonParser.getActionText(getAdInfo()));
            btn.setOnClickListener(clickListener);
        }

        ImageView iconView = rootView.findViewById(ResourceIds.icon);
        if (iconView != null) {
            Glide.with(MeteorUtils.getAppContext())
                    .load(AdJsonParser.getAppIcon(getAdInfo()))
                    .into(iconView);
        }

        ViewGroup containerView = rootView.findViewById(ResourceIds.media_container);
        // On a later attach the media is already in its container.
        if (containerView != null && contentView != null && contentView.getParent() == null) {
            // -1 is MATCH_PARENT, so the media fills its container in both directions.
            containerView.addView(contentView, new FrameLayout.LayoutParams(-1, -1));
        }

        // Hidden on every bind, so a view that is attached again starts as the normal card.
        View landView = rootView.findViewById(ResourceIds.land_layout);
        if (landView != null) {
            landView.setVisibility(View.GONE);
        }
        ImageView closeView = rootView.findViewById(ResourceIds.close_button);
        if (closeView != null) {
            // The lambda captures the landView and rootView found in this bind.
            closeView.setOnClickListener(v -> onCloseClicked(landView, rootView, v));
        }
    }

    /**
     * Shared by the root, the action buttons, the image and the landing view. A video ad passes
     * the tapped view's id to startApkOrWxProgram; an image ad reports the click through
     * AdInteractionReporter; with neither, nothing happens.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView != null) {
                videoView.startApkOrWxProgram(v.getId());
            } else if (imageView != null) {
                AdInteractionReporter.handleClick(getInteractionListener(), getAdInfo(), getRequestId(), null);
            }
        }
    };
}
