/*
 * Plays an ad video on a SurfaceView with MediaPlayer. It reports playback events to an
 * interaction listener and to an optional play callback. The player is created when the view is
 * attached and prepared asynchronously, then started in onPrepared unless pause came first. The
 * surface and the player can be ready in either order, because each side sets the display when the
 * other already exists. The prepared and paused flags record player state, so pause and resume act
 * on the player only when it is ready.
 */
package com.yao.guang.meteor.page;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;

import unnamed.AdInfo;
import unnamed.AdInteractionListener;
import unnamed.AdInteractionReporter;
import unnamed.VideoCacheManager;
import unnamed.VideoPlayCallback;

/**
 * 流星盘广告的视频：显示在窗口上时开始播放（已缓存时播放缓存文件）。开播即曝光，播完验证奖励，
 * 点击按所点的视图跳转，事件经交互监听回调
 */
public class MeteorVideoView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public AdInfo adInfo;
    public String requestId;
    public AdInteractionListener listener;
    public MediaPlayer player;
    public SurfaceHolder holder;
    /**
     * Kept so that a volume set before the player exists is applied in onPrepared.
     */
    public float volume = 1F;
    public boolean prepared;
    public boolean paused;
    public VideoPlayCallback videoViewCallback;
    /** 落地卡片因何显示：0 未显示，1 暂停，2 点关闭，3 播完，4 出错 */
    public int landType;

    public MeteorVideoView(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap on the view itself reports a click with this view's id.
        setOnClickListener(v -> startApkOrWxProgram(v.getId()));
    }

    public void setData(AdInfo adInfo, String requestId) {
        this.adInfo = adInfo;
        this.requestId = requestId;
    }

    public void setInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoViewCallback(VideoPlayCallback videoViewCallback) {
        this.videoViewCallback = videoViewCallback;
    }

    public void notifyShowLand(int type) {
        landType = type;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only one player is built per attach cycle: attaching again while a player exists does
        // nothing, and after destroy the next attach builds a new one. Nothing plays unless adInfo
        // carries a video.
        if (player == null && adInfo != null && adInfo.getVideo() != null) {
            String url = adInfo.getVideo().getText();
            File cached = VideoCacheManager.getInstance().getCacheFile(getContext(), url);
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            if (holder != null) {
                player.setDisplay(holder);
            }
            try {
                // A cached copy of the url is played from disk when it exists; otherwise the url
                // is streamed.
                player.setDataSource(cached.exists() ? cached.getPath() : url);
                player.prepareAsync();
            } catch (Exception e) {
                // A setup failure takes the same path as a playback error and is reported as
                // MEDIA_ERROR_UNKNOWN with extra 0, giving the text "video error 0".
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.setVolume(volume, volume);
        // If pause ran during preparation, the player stays stopped until resume. The show events
        // below are sent either way.
        if (!paused) {
            mp.start();
        }
        if (listener != null) {
            Bundle style = new Bundle();
            // The style bundle goes with report code 1000, the same code the image path reports
            // when shown.
            style.putInt("key_rendering_style", adInfo.getRenderStyle());
            listener.onAdShowed();
            listener.onVideoStart();
            AdInteractionReporter.report(1000, listener, style);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Cleared so that a later pause or resume does not act on the finished player.
        prepared = false;
        if (listener != null) {
            Bundle played = new Bundle();
            // Both values are the full duration, since this callback comes only when playback
            // ends. The reward is then verified as true and report code 1001 follows.
            played.putLong("key_duration_played", mp.getDuration());
            played.putLong("key_duration_total", mp.getDuration());
            listener.onVideoComplete();
            listener.onRewardVerify(true, played);
            AdInteractionReporter.report(1001, listener, played);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onPlayFinish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onVideoError(what, "video error " + extra);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onPlayError(what, "video error " + extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion, and no reward is sent for a failed video.
        return true;
    }

    public void pause() {
        paused = true;
        // prepared implies the player exists, because destroy clears prepared when it nulls the
        // player.
        if (prepared && player.isPlaying()) {
            player.pause();
            if (videoViewCallback != null) {
                // Progress is reported only when a playing video is actually paused, with the
                // current position and the total duration in milliseconds.
                videoViewCallback.onPlayProgress(false, true, player.getCurrentPosition(), player.getDuration());
            }
        }
    }

    public void resume() {
        paused = false;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void destroy() {
        if (player != null) {
            player.release();
            // Nulled so that a later attach creates a new player; until then, pause and resume do
            // nothing.
            player = null;
            prepared = false;
        }
    }

    /** 点击：viewId 为所点的视图 */
    public void startApkOrWxProgram(int viewId) {
        Bundle click = new Bundle();
        click.putInt("key_click_view_id", viewId);
        // landType tells the click handler whether and why the landing card was showing, and is 0
        // when it was not.
        click.putInt("key_land_type", landType);
        AdInteractionReporter.handleClick(listener, adInfo, requestId, click);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null) {
            // Detaches the display so the player does not keep drawing to a released surface.
            player.setDisplay(null);
        }
    }
}
