/*
 * Guards one bidding round of a CompareAdGroup. canStart allows a single start. The timeout task
 * marks the group timed out and runs its comparison. cancel stops the round and removes the
 * pending timeout from the group's main handler.
 */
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

    /**
     * Returns true only on the first call, and only if cancel has not run.
     */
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
        // 已有价格的源照样参与比价，胜出时由组交出
        if (group.hasHighestEcpmLoader()) {
            group.needRefill = true;
        }
        // The flags above are set before comparing so the comparison sees the timeout.
        compare();
        group.uploadUnit();
    }

    private void compare() {
        // Parallel groups compare by bid, the others by ecpm.
        if (group.parallelEnabled) {
            group.runCompareBidding();
        } else {
            group.runCompareEcpm();
        }
    }

    public void onBidReady() {
        Logger.log(group.logTag, group.logPrefix + "竞价组所有源已有价格", group.logEnabled);
    }

    public void onAllFailed() {
        group.notifyLoaded(true);
        cancel();
        // 对比组已先有结果时，它的比价在等竞价组，由这里重新比价
        if (group.biddingComplete) {
            compare();
        }
    }

    public void cancel() {
        cancelled = true;
        group.mainHandler.removeCallbacks(timeoutTask);
    }
}
