package unnamed;

/**
 * 竞价组一轮竞价的策略：只开始一次；超时结束本轮并按已有价格比价
 */
public class BiddingStrategy {
    public final CompareAdGroup group;
    public final Runnable timeoutTask = this::onTimeout;
    public boolean started;
    public boolean cancelled;

    public BiddingStrategy(CompareAdGroup group) {
        this.group = group;
    }

    public boolean canStart() {
        if (started || cancelled) {
            return false;
        }
        started = true;
        return true;
    }

    public Runnable getTimeoutTask() {
        return timeoutTask;
    }

    private void onTimeout() {
        Logger.log(group.logTag, group.logPrefix + "竞价超时，按已有价格比价", group.logEnabled);
        group.biddingTimedOut = true;
        if (group.parallelEnabled) {
            group.runCompareBidding();
        } else {
            group.runCompareEcpm();
        }
        group.uploadUnit();
    }

    public void onBidReady() {
        Logger.log(group.logTag, group.logPrefix + "竞价组所有源已有价格", group.logEnabled);
    }

    public void onAllFailed() {
        group.notifyLoaded(true);
        cancel();
    }

    public void cancel() {
        cancelled = true;
        group.mainHandler.removeCallbacks(timeoutTask);
    }
}
