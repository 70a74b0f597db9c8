/*
 * Builds a full-screen ad in code. Video material gets a video with an animation layer above it;
 * other material gets an image loaded with Glide. An action button sits at the bottom and a close
 * or skip label at the top right. With video, clicks from the button and the animations go through
 * the video's click handler; otherwise clicks go straight to the click reporter. The owning page
 * forwards resume, pause and destroy, and close always cancels the countdown before running
 * onClose.
 */
package com.yao.guang.meteor.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import unnamed.AdInfo;
import unnamed.AdInteractionListener;
import unnamed.AdJsonParser;
import unnamed.MeteorAnimListener;
import unnamed.AdInteractionReporter;
import unnamed.MeteorUtils;
import unnamed.MeteorAnim;
import unnamed.MeteorAnimDispatcher;

/**
 * 流星盘全屏与开屏广告的视图：视频或图片素材，底部为行动按钮，右上角为关闭按钮，
 * 或给出倒计时时为"跳过"，倒计时结束即关闭
 */
public class MeteorAdView extends FrameLayout {
    public final AdInfo adInfo;
    public final String requestId;
    public final AdInteractionListener listener;
    public final Runnable onClose;
    public final TextView closeView;
    public final Button actionView;
    public MeteorVideoView videoView;
    /** 视频上的福袋、摇一摇等动画，按广告的样式随播放时间出现 */
    public MeteorAnimDispatcher animDispatcher;
    /**
     * Seconds left before the view closes itself; it only counts down when the constructor got a
     * positive value.
     */
    public int countdown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements first, then tests. With 3 seconds the label reads 跳过 3, then 跳过 2 and 跳过
            // 1 at one-second steps, and the third tick closes the view.
            if (--countdown <= 0) {
                close();
            } else {
                closeView.setText("跳过 " + countdown);
                postDelayed(this, 1000);
            }
        }
    };

    public MeteorAdView(Context context, AdInfo adInfo, String requestId, AdInteractionListener listener,
                        int countdownSeconds, Runnable onClose) {
        super(context);
        this.adInfo = adInfo;
        this.requestId = requestId;
        this.listener = listener;
        this.onClose = onClose;
        setBackgroundColor(Color.BLACK);
        if (AdJsonParser.hasVideo(adInfo)) {
            videoView = new MeteorVideoView(context);
            videoView.setData(adInfo, requestId);
            // Volume is 0.8 when the material has sound; otherwise it is 0 and the video plays
            // muted.
            videoView.setVolume(AdJsonParser.hasVoice(adInfo) ? 0.8F : 0.0F);
            videoView.setInteractionListener(listener);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // This layer is added after the video, so the animations draw over it.
            FrameLayout animLayer = new FrameLayout(context);
            addView(animLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            animDispatcher = new MeteorAnimDispatcher(animLayer, adInfo, new MeteorAnimListener() {
                @Override
                public void onClickForTryPlay(int reason) {
                    // A tap on an animation counts as a click on the video, with reason passed as
                    // the clicked view id.
                    videoView.startApkOrWxProgram(reason);
                }

                @Override
                public void onClose(MeteorAnim anim) {
                }
            });
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setOnClickListener(this::click);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Glide.with(MeteorUtils.getAppContext()).load(AdJsonParser.getImageUrl(adInfo))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            // A failure reports code 2005, with Glide's message appended when
                            // there is one. Returning false leaves Glide's normal handling of the
                            // target in place.
                            listener.onAdShowFail(2005, MeteorUtils.appendMessage("加载失败", e != null ? e.getMessage() : null));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Once the image is ready it sends the same show callback and report
                            // code 1000 that the video sends when playback starts.
                            listener.onAdShowed();
                            AdInteractionReporter.report(1000, listener, null);
                            return false;
                        }
                    }).into(imageView);
        }
        actionView = new Button(context);
        actionView.setText(AdJsonParser.getActionText(adInfo));
        actionView.setOnClickListener(this::click);
        // Added after the media, so the button and the close label draw on top of it.
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        closeView = new TextView(context);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(24, 12, 24, 12);
        closeView.setOnClickListener(v -> close());
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        // A positive countdown turns the label into a skip timer that still closes on tap. Zero or
        // a negative value gives a plain 关闭 label with no timer.
        countdown = countdownSeconds;
        if (countdown > 0) {
            closeView.setText("跳过 " + countdown);
            postDelayed(tick, 1000);
        } else {
            closeView.setText("关闭");
        }
    }

    /**
     * With video, view.getId() is forwarded as the clicked view id. Without video, the reporter
     * gets no extras.
     */
    public void click(View view) {
        if (videoView != null) {
            videoView.startApkOrWxProgram(view.getId());
        } else {
            AdInteractionReporter.handleClick(listener, adInfo, requestId, null);
        }
    }

    public void close() {
        // Cancels any pending tick first, so a tap on skip cannot be followed by a second close
        // from the timer.
        removeCallbacks(tick);
        onClose.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animDispatcher != null) {
            // Starts the animation schedule with false whenever the view is attached; resume
            // passes true instead.
            animDispatcher.start(false);
        }
    }

    public void resume() {
        // Only the video path has a player and animations, so an image ad does nothing here or in
        // pause.
        if (videoView != null) {
            videoView.resume();
            animDispatcher.start(true);
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
            animDispatcher.pause();
        }
    }

    public void destroy() {
        // The timer is cancelled for both paths, so no tick runs after the page is gone.
        removeCallbacks(tick);
        if (videoView != null) {
            videoView.destroy();
            animDispatcher.stopAll();
        }
    }
}
