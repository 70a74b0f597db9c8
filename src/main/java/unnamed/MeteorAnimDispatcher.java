/*
 * Runs a timed sequence of overlay animations inside one FrameLayout, driven by a one-second Timer
 * rather than by real video progress. start schedules ticks on the timer thread, and each tick
 * posts notifyVideoProgress to the UI thread. That method stops or starts each MeteorAnim when the
 * shifted second reaches its end or start second. Closing a FortuneBagView or EndingAnim jumps
 * ahead through playNext, which shifts offsetSeconds so the timeline continues from the animation
 * it jumped to. destroyAll ends everything and nulls the list, after which start does nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeteorAnimDispatcher {
    /**
     * Stays null when config is null or getBlackTech is neither 2 nor 3, which turns start and the
     * progress methods into no-ops.
     */
    public List<MeteorAnim> animList;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Not reset by pause or start, so a resumed timer continues from the last tick.
     */
    public long elapsedMillis;
    /**
     * Starts at -1 so that the first tick, at second 0, is not taken as a repeat.
     */
    public long lastProgressSecond = -1;
    /**
     * Added to each raw second so that animations started early by playNext keep their own start
     * and end seconds.
     */
    public long offsetSeconds = 0;
    public MeteorAnim currentAnim;
    public final FrameLayout container;
    public final AdInfo config;
    public MeteorAnimListener animListener;
    public final MeteorAnimListener callback;
    public final AtomicBoolean running = new AtomicBoolean(false);

    public MeteorAnimDispatcher(FrameLayout container, AdInfo config, MeteorAnimListener callback) {
        // Captures the constructor parameters rather than the fields, because the fields are
        // assigned only further down.
        animListener = new MeteorAnimListener() {

            @Override
            public void onClickForTryPlay(int reason) {
                // Reason -99 is forwarded only when the template type is 5; every other reason is
                // always forwarded.
                if (reason == -99) {
                    if (config != null && config.getTemplateType() == 5) {
                        if (callback != null) {
                            callback.onClickForTryPlay(reason);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onClickForTryPlay(reason);
                    }
                }
            }

            @Override
            public void onClose(MeteorAnim anim) {
                if (anim instanceof FortuneBagView) {
                    postPlayNext();
                } else if (anim instanceof EndingAnim) {
                    postPlayNext();
                    // Besides moving on, closing the ending with template type 5 also reports
                    // reason -97 to the callback.
                    if (config != null && config.getTemplateType() == 5) {
                        if (callback != null) {
                            callback.onClickForTryPlay(-97);
                        }
                    }
                }
            }

            @Override
            public void onAnimStarted(int type) {
                MeteorAnimListenerDefaults.onAnimStarted(this, type);
            }

            @Override
            public void onAnimStopped(int type) {
                MeteorAnimListenerDefaults.onAnimStopped(this, type);
            }
        };
        this.container = container;
        this.config = config;
        this.callback = callback;

        if (config != null) {
            if (config.getBlackTech() == 2) {
                animList = new ArrayList<>();
                // Seconds on the shifted timeline: intro 0 to 2, shake 3 to 5, click guide 5 to
                // 10, fortune bag 10 to 22, ending 22 to 25.
                animList.add(new IntroAnim(0, 2, animListener));
                animList.add(new ShakeAnim("meteor/shake/shake2.json", "meteor/shake/images", 3, 5, animListener));
                animList.add(new ClickGuideAnim("meteor/click/finger_shadow.json", "", 5, 10, animListener));
                animList.add(new FortuneBagView(10, 22, animListener));
                animList.add(new EndingAnim(22, 25, animListener));
            } else if (config.getBlackTech() == 3) {
                animList = new ArrayList<>();
                animList.add(new ShakeAnim("meteor/shake/shake2.json", "meteor/shake/images", 0, 10, animListener));
            }
        }
    }

    private void notifyVideoProgress(long progress, long duration) {
        Logger.i("Meteor", "AnimDispatcher-notifyVideoProgress : animProgress=" + progress + ", offset=" + offsetSeconds);
        if (animList == null || animList.size() < 1) {
            return;
        }
        // Once the last animation in the list has finished, the whole timeline is torn down.
        if (animList.get(animList.size() - 1).isFinished()) {
            destroyAll();
            return;
        }
        if (progress >= duration) {
            destroyAll();
            return;
        }
        long curSecond = progress / 1000;
        // Skips ticks that fall in a second that has already been handled.
        if (curSecond == lastProgressSecond) {
            return;
        }
        lastProgressSecond = curSecond;
        curSecond = curSecond + offsetSeconds;
        // The list is walked in order, with stop checked before start for each entry, so at second
        // 5 the shake is stopped before the click guide is started.
        for (MeteorAnim anim : animList) {
            // 如果动画播放结束，跳过
            if (anim.isFinished()) {
                continue;
            }
            // 关闭动画
            if (curSecond == anim.getEndSecond()) {
                Logger.i("Meteor", "AnimDispatcher-notifyVideoProgress : stop--" + anim);
                stopAnim(anim);
                if (callback != null) {
                    // Called before currentAnim is cleared, so the callback receives the type of
                    // the animation still held.
                    callback.onAnimStopped(getCurrentAnimType());
                }
                currentAnim = null;
            }
            // 开始播放未播放的动画
            if (anim.isStarted()) {
                continue;
            }
            if (curSecond == anim.getStartSecond()) {
                Logger.i("Meteor", "AnimDispatcher-notifyVideoProgress : start--" + anim);
                startAnim(anim);
                currentAnim = anim;
                if (callback != null) {
                    callback.onAnimStarted(getCurrentAnimType());
                }
            }

        }
    }

    private void playNext() {
        if (animList == null) {
            return;
        }
        for (MeteorAnim anim : animList) {
            // 如果动画播放结束，跳过
            if (anim.isFinished()) {
                continue;
            }
            // 关闭动画
            if (anim.isStarted()) {
                stopAnim(anim);
                Logger.i("Meteor", "AnimDispatcher-playNext : stop--" + anim);
                if (callback != null) {
                    callback.onAnimStopped(getCurrentAnimType());
                }
                currentAnim = null;
                // A stopped entry starts nothing by itself; the loop moves on to the later
                // entries.
                continue;
            }
            // 开始播放未播放的动画
            offsetSeconds = offsetSeconds + (anim.getStartSecond() - lastProgressSecond);
            startAnim(anim);
            Logger.i("Meteor", "AnimDispatcher-playNext : start--" + anim);
            currentAnim = anim;
            if (callback != null) {
                callback.onAnimStarted(getCurrentAnimType());
            }

        }
    }

    public int getType() {
        return getCurrentAnimType();
    }

    public final void destroyAll() {
        Logger.i("Meteor", "AnimDispatcher-destroyAll");
        // Pausing first keeps further ticks from posting progress into a list that is about to be
        // cleared.
        pause();
        if (currentAnim != null) {
            currentAnim.stop();
            currentAnim = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
        if (animList != null) {
            animList.clear();
            animList = null;
        }
        animListener = null;
    }

    // 当前动画类型
    public int getCurrentAnimType() {
        // Returns 1 when there is no current animation or when it matches none of the listed
        // kinds.
        if (currentAnim == null)
            return 1;
        if (currentAnim instanceof IntroAnim)
            return 2;
        if (currentAnim instanceof ShakeAnim)
            return 3;
        if (currentAnim instanceof ClickGuideAnim)
            return 4;
        if (currentAnim instanceof FortuneBagView)
            return 5;
        if (currentAnim instanceof EndingAnim)
            return 6;

        return 1;
    }

    /**
     * Keeps the timer reference and elapsedMillis so start(true) can continue from the same
     * progress. A cancelled Timer cannot be reused, so start creates a new one.
     */
    public void pause() {
        Logger.i("Meteor", "AnimDispatcher-pause");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        running.set(false);
    }

    /**
     * 开始监听播放进度
     *
     * @param isResumeCalled 是否由恢复(resume)调用
     */
    public void start(boolean isResumeCalled) {
        if (animList == null || animList.size() < 1) {
            return;
        }
        if (animList.get(animList.size() - 1).isFinished()) {
            return;
        }
        // A resume before any real start finds no timer and does nothing. pause leaves the timer
        // reference set, so a later resume passes this check.
        if (isResumeCalled && timer == null) {
            return;
        }
        // Prevents a second Timer from being scheduled while one is running.
        if (running.get()) {
            return;
        }
        Logger.i("Meteor", "AnimDispatcher-start : isFromResume=" + isResumeCalled + ", timer=" + timer);
        running.set(true);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // elapsedMillis advances by 1000 per tick and is passed as milliseconds; with
                // duration 100000 the timeline is destroyed at the 101st tick.
                postNotifyProgress(elapsedMillis, 100000);
                elapsedMillis = elapsedMillis + 1000;
            }
        };
        // The first tick runs at once, then one every 1000 ms on the Timer's own thread.
        timer.schedule(timerTask, 0, 1000);
    }

    public final void startAnim(MeteorAnim anim) {
        // Only one animation view is shown at a time: the previous one is removed before the new
        // view is added with the animation's own layout params.
        container.removeAllViews();
        View meteorView = anim.createView(container.getContext());
        ViewGroup.LayoutParams params = anim.getLayoutParams();
        container.addView(meteorView, params);
        anim.start();
    }

    public final void stopAnim(MeteorAnim anim) {
        // The views are cleared even when anim is null.
        container.removeAllViews();
        if (anim != null) {
            anim.stop();
        }
    }

    public void stopAll() {
        Logger.i("Meteor", "AnimDispatcher-stopAll");
        destroyAll();
    }

    public void postNotifyProgress(final long progress, final long duration) {
        // The tick runs on the timer thread, so the list and view work is handed to
        // ThreadHelper.runOnUiThread instead.
        ThreadHelper.runOnUiThread(() -> {
            notifyVideoProgress(progress, duration);
        });
    }

    public final void postPlayNext() {
        ThreadHelper.runOnUiThread(() -> {
            playNext();
        });
    }
}
