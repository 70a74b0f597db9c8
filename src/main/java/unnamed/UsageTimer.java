/*
 * Runs a task on a Handler: once after firstDelay until a persisted flag records a first report,
 * then once every period. start stores the task and timings, then calls resume. resume schedules
 * only when paused, and pause removes every pending message. The handler reads period and
 * firstDelay when it handles each message, so new values from start apply to messages that are
 * already queued.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 使用时长计时器，按设定的延迟和间隔定时执行上报任务
 * */
public class UsageTimer {

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates this
     * timer.
     */
    public Handler handler = new TimerHandler();

    // 第一次上报的延迟
    public long firstDelay;
    // 之后每次上报的间隔
    public long period;
    public Runnable task;

    // key-value存储器
    public SensorDataStore store;

    public boolean uploaded;
    // 是否处于暂停状态
    public boolean paused = true;

    /* initialize*/{

        // The flag is read when the timer is built, so a first report recorded in an earlier run
        // sends later runs straight to the periodic schedule.
        store = new SensorDataStore(AdSdkManager.getContext(), "SENSORS_DATA_CONST");
        uploaded = store.getBoolean("has_upload_alive_times_first_time", false);
    }

    /**
     * 开始/恢复计时
     * */
    public void start(Runnable task, long firstDelay, long period) {
        this.task = task;
        this.firstDelay = firstDelay;
        this.period = period;
        this.resume();
    }

    /**
     * 暂停计时
     * */
    public void pause() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        Logger.info("UsageTimer", "计时暂停");
        paused = true;
    }


    /**
     * 开始/恢复计时
     * */
    public void resume() {
        // Only a paused timer schedules anything, so calling resume or start while running does
        // not queue a second chain. Unreported timers get the first-delay path, message 1;
        // reported ones get message 2.
        if (paused) {
            if (!uploaded) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
        Logger.info("UsageTimer", "计时开始/恢复");
        paused = false;
    }

    /**
     * 暂停计时并立即执行一次任务
     * */
    public void onTick() {
        // After this the timer stays paused until resume is called; nothing is rescheduled here.
        pause();
        task.run();
        if (!uploaded) {
            markUploaded();
        }
    }


    public final void markUploaded() {
        uploaded = true;
        store.putBoolean("has_upload_alive_times_first_time", true);
        Logger.info("UsageTimer", "第一次上报心跳埋点完成");
    }

    public class TimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 queues the first run after firstDelay, 2 and 0 queue a run after one
            // period, and 3 runs the task and queues the next run. For example, with firstDelay
            // 5000 and period 60000, the task runs at 5 s, 65 s, 125 s and so on.
            switch (msg.what) {
                case 0:
                    removeMessages(3);
                    sendEmptyMessageDelayed(3, period);
                    break;
                case 1: {
                    Message m = Message.obtain();
                    m.what = 3;
                    // Only this message carries firstDelay in arg1; other message-3 sends carry
                    // zero, which is how case 3 recognises the first report.
                    m.arg1 = (int) firstDelay;
                    sendMessageDelayed(m, firstDelay);
                    break;
                }
                case 2: {
                    sendEmptyMessageDelayed(3, period);
                    break;
                }
                case 3:
                    task.run();
                    // 第一次上报的消息在 arg1 中带有首次延迟
                    if (msg.arg1 == (int) firstDelay) {
                        markUploaded();
                    }
                    sendEmptyMessageDelayed(3, period);
                    break;
            }
        }
    }
}
