/*
 * Decides which ad wins a request by comparing a chain of bidding loaders, walked from firstLoader
 * through getNextLoader, against the current loader of a waterfall group that reports to it as an
 * Observer through CompareEvent objects. Each loader result enters through onAdLoadSuccess,
 * onAdLoadFailed or handleLoaded, and parallelEnabled routes it to checkStatusBidding or
 * checkStatusSerial. Those checks feed the comparisons compareBiddingGroupEcpm and
 * compareBiddingEcpm. A winning S2S bid carries only a price, so its real fill is started with a
 * timeout, and the fill result comes back into the same check methods. The flags callbackDone,
 * needFill, needRefill and biddingComplete, together with the two timeout flags, are shared by all
 * these paths and decide whether a call waits, compares or calls back.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses supply only bindAdLoader. The loading, comparison and callback steps here rely on
 * inherited state such as firstLoader, callback, needRefill, adPosition and timeoutMillis.
 */
public abstract class CompareAdGroup extends ParentAdLoader implements Observer {

    /**
     * Carries the strategy timeout posted by startLoadAll as well as the S2S fill timeouts. Many
     * paths call removeCallbacksAndMessages(null) on it, which cancels all of these at once, so a
     * fill timeout and the strategy timeout cannot be cancelled separately.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one delayed MSG_KEY_TIMEOUT message for each loader whose S2S fill was started in
     * checkStatusBidding, with that loader as msg.obj, so removeMessages(MSG_KEY_TIMEOUT, loader)
     * cancels only that loader's timeout.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Other message codes are ignored.
            if (msg.what == MSG_KEY_TIMEOUT) {
                BaseAdLoader timeoutLoader = (BaseAdLoader) msg.obj;
                // TRUE marks the fill as timed out, and nothing is rerun here.
                // isAllBiddingHasResult later counts such an S2S loader as having a result, and
                // checkStatusBidding treats a fill that still succeeds as late and pools it
                // instead of letting it compete.
                adLoaderStatus.put(timeoutLoader, Boolean.TRUE);
                Logger.log(logTag, logPrefix + "S2S竞胜"
                                + timeoutLoader.getAdSource().getSourceType() + "广告位 "
                                + timeoutLoader.getPositionId() + "，获取广告源加载失败，失败原因：超时",
                        logEnabled);
            }
        }
    };

    /**
     * startLoadAll calls canStart and getTimeoutTask on it, and the check methods call onBidReady
     * and onAllFailed. None of these calls checks for null, so setStrategy must run before loading
     * starts.
     */
    public BiddingStrategy strategy;
    /**
     * Set when compareBiddingEcpm starts the real fill of a winning S2S bid, or when
     * compareBiddingGroupEcpm finds that the showable loader is an S2S bid. checkStatusSerial
     * matches incoming results against it by identity.
     */
    public BaseAdLoader s2sWinner;
    /**
     * Set only for a high-price-pool loser at or above the threshold whose forced S2S fill is
     * running, and cleared once that fill succeeds.
     */
    public BaseAdLoader biddingWinner;
    /**
     * Tracks S2S fills started in parallel mode. FALSE means a fill is running, TRUE means its
     * timeout fired, and no entry means the fill has not started or its result has already been
     * handled. A present key stops checkStatusBidding from starting a second fill for that loader.
     */
    public final Map<BaseAdLoader, Boolean> adLoaderStatus = new HashMap<>();

    public void setStrategy(BiddingStrategy strategy) {
        this.strategy = strategy;
        // specialStrategy is true for exactly these two strategy types and false for any other
        // value, including null.
        specialStrategy = strategy instanceof StrategyTypeA || strategy instanceof StrategyTypeB;
    }

    /**
     * A value of -1 means no waterfall layer has reported its lowest ecpm yet.
     * compareBiddingGroupEcpm needs a value of at least 0 before a bid may win early, so a
     * negative value blocks early wins.
     */
    public double lowestEcpm = -1.0;
    /**
     * Set by finishBiddingNoAd after a winner failed to fill. compareBiddingEcpm then ignores
     * every bidding loader and goes straight to tryNextOnAllFailed, and uploadUnit stops holding
     * the report back for a pending fill.
     */
    public boolean skipLayerEcpm;
    public boolean hasTimeout = false;
    /**
     * Set by either fill timeout. It lets compareBiddingEcpm run before every loader has loaded,
     * and it makes checkStatusSerial park a late winner fill in pendingCache instead of using it.
     */
    public boolean s2sTimedOut;

    /**
     * Set only by onCompareResult, once the compare group has reported, and not reset anywhere in
     * this class. Branches read it as meaning that the waterfall result is known.
     */
    public boolean biddingComplete;

    /**
     * Not assigned in this class. When it is true, comparisons stop waiting for missing bids and
     * the check methods drop late results.
     */
    public boolean biddingTimedOut;

    /**
     * The group passed to onCompareResult, or null when the compare group had no result.
     * uploadUnit checks whether this group has finished loading.
     */
    public AbstractAdLoader compareResult;
    /**
     * True when the compare group reported nothing or reported no current loader. While
     * biddingComplete is true, a false value means waterfallLoader is set.
     */
    public boolean loadFailed;


    /**
     * Set after a result has been sent to callback. It is also set while a winning or forced S2S
     * fill is running, so repeated comparisons do nothing. finishBiddingNoAd clears it to allow a
     * fresh comparison.
     */
    public boolean callbackDone;
    /**
     * True when the chosen winner is an S2S bid that still needs a real fill. dropLowerAdLoaders
     * clears it.
     */
    public boolean needFill;
    /**
     * The compare group's current loader, taken in onCompareResult. Bids are priced against it,
     * and it is handed over as the winner when they lose.
     */
    public BaseAdLoader waterfallLoader;
    /**
     * Guards notifySourceCallback so losing bidders are told only once. It is set only when that
     * method reaches its end.
     */
    public boolean sourceNotified = false;
    /**
     * The waterfall group. compareBiddingEcpm reads its shared state to decide early,
     * uploadAdUnitRequest treats a null value as a finished waterfall, and release releases it
     * too.
     */
    public ParentAdLoader nextGroup;


    public CompareAdGroup(LoaderConfig config) {
        super(config);
    }

    /**
     * Called with a winner that is a bidding or second-price loader, together with the current
     * waterfallLoader, which may be null when the compare group has no result.
     */
    public abstract void bindAdLoader(BaseAdLoader adLoader, BaseAdLoader winner);

    /**
     * These are the serial and parallel entry points for the comparison. Both pass the work to
     * ThreadHelper.runAsync instead of calling it inline, and every call site chooses between them
     * by parallelEnabled.
     */
    public void runCompareEcpm() {
        ThreadHelper.runAsync(this::compareBiddingEcpm, false);
    }

    public void runCompareBidding() {
        ThreadHelper.runAsync(this::compareBiddingGroupEcpm, false);
    }


    /**
     * True when some ready loader has a bid price, using findHighestEcpmAdLoader.
     */
    public boolean hasHighestEcpmLoader() {
        return findHighestEcpmAdLoader() != null;
    }

    /**
     * The message code used for per-loader fill timeouts on timeoutHandler.
     */
    protected static final int MSG_KEY_TIMEOUT = 1;

    public ParentAdLoader getNextGroup() {
        return nextGroup;
    }

    public void setNextGroup(ParentAdLoader group) {
        nextGroup = group;
    }

    /**
     * Serial-mode comparison. It waits until every bid is in or a timeout has fired, may decide
     * early against the waterfall's shared state, and applies the high-price-pool threshold. It
     * then picks a winner and the price passed to it, starts a real fill for a winning S2S bid,
     * and otherwise calls back with the final current loader.
     */
    private void compareBiddingEcpm() {
        // Once a result has gone out, the only work left is to return the waterfall's loader to
        // its parent's pool, unless that loader is the ad that was called back.
        if (callbackDone) {
            if (waterfallLoader != null) {
                BaseAdLoader findOut = findCurrentLoader();
                if (findOut != null && findOut == waterfallLoader) {
                    // 瀑布流广告已是当前回调出去的广告，什么都不做
                } else {
                    if (waterfallLoader.getParentLoader() != null) {
                        waterfallLoader.getParentLoader().addToPool(adPosition, waterfallLoader);
                        if (waterfallLoader.getLoadedAd() != null) {
                            waterfallLoader.getLoadedAd().notifyResult(adPosition);
                        }
                    }
                }
            }
            return;
        }

        // Either timeout flag lets the comparison go ahead with whatever bids are already in.
        if (!biddingTimedOut && !s2sTimedOut && !isAllLoaded()) {
            Logger.log(logTag, logPrefix + "竞价广告组所有源还未全部加载", logEnabled);
            return;
        }
        // With skipLayerEcpm set, the layer maximum below is forced to null. A loader that won but
        // failed to fill therefore cannot win again, and the method falls through to
        // tryNextOnAllFailed.
        Logger.info(logTag, logPrefix + "开始获取当前分层最高的ecpm代码位");

        // 当前分层找到的ecpm最高的代码位
        BaseAdLoader currentLayerEcpmMax = skipLayerEcpm ? null : findHighestEcpmAdLoader();

        if (currentLayerEcpmMax == null) {
            Logger.info(logTag, logPrefix + "当前分层ecpm最高代码位为 null");
        } else {
            Logger.info(logTag, logPrefix + "当前分层ecpm最高的代码位 " + currentLayerEcpmMax.getPositionId() + "，ecpm " + currentLayerEcpmMax.getFinalEcpm());
        }

        BaseAdLoader refillAdLoader = null;

        boolean refillAdExist = false;
        // Before the waterfall has reported, the bids may still win early against the waterfall's
        // shared state, where best is checked first and start is the fallback. Example with a best
        // bid of 12: against a best of 10, the bid wins with best as the reference. Against an
        // unloaded best of 15 with a start of 8, it wins with start. Against a loaded best of 15,
        // nothing is decided and the method returns to wait.
        if (!biddingComplete) { // 瀑布流还没有结果出来
            Logger.log(logTag, logPrefix + "瀑布流还未有所有代码位填充完回调", logEnabled);
            // Without a bid or a next group there is nothing to compare. refillAdExist stays
            // false, so the method returns until onCompareResult runs it again.
            if (currentLayerEcpmMax != null && nextGroup != null) {
                LayerPair waterfallState = nextGroup.getSharedState();
                refillAdLoader = waterfallState.best;  // 瀑布流中已经加载完成的最高ecpm
                BaseAdLoader refillLoadETNext = waterfallState.start; // 瀑布流已经加载完成的最高ecpm的下一个源
                double currentLayerEcpm = currentLayerEcpmMax.getEcpm();
                if (refillAdLoader != null) {

                    double refillLayerEcpm = refillAdLoader.getEcpm();
                    Logger.info(logTag, logPrefix + "当前瀑布流已完成加载最高源 " + refillAdLoader.getPositionId() + "，ecpm " + refillLayerEcpm);
                    // These early checks use getEcpm, while the later comparisons use
                    // getFinalEcpm. Equal prices go to the bid.
                    if (currentLayerEcpm >= refillLayerEcpm) {
                        Logger.info(logTag, logPrefix + " 竞价组广告源ECPM价值 大于或等于 瀑布流已完成加载最高源ecpm");
                        refillAdExist = true;
                    } else if (!refillAdLoader.isLoaded) {
                        refillAdLoader = null;
                        if (refillLoadETNext == null) {
                            Logger.info(logTag, logPrefix + " 瀑布流已完成加载最高源ecpm无下个源ecpm");
                            refillAdExist = true;

                        } else { // 当前有下一个源
                            double refillLayerEcpmNext = refillLoadETNext.getEcpm();
                            Logger.info(logTag, logPrefix + "瀑布流已完成加载最高源ecpm下个源ecpm " + refillLoadETNext.getPositionId() + "，ecpm " + refillLayerEcpmNext);
                            if (currentLayerEcpm >= refillLayerEcpmNext) {
                                Logger.info(logTag, logPrefix + "竞价组广告源ECPM价值 大于或等于 瀑布流已加载最高源ecpm下个源ecpm");
                                refillAdLoader = refillLoadETNext;
                                refillAdExist = true;
                            }
                        }
                    }
                } else if (refillLoadETNext != null) {
                    double firstSourceEcpm = refillLoadETNext.getEcpm();
                    Logger.info(logTag, logPrefix + "瀑布流首个源ecpm " + refillLoadETNext.getPositionId() + "，ecpm " + firstSourceEcpm);
                    if (currentLayerEcpm >= firstSourceEcpm) {
                        Logger.info(logTag, logPrefix + "竞价组广告源ECPM价值 大于或等于 瀑布流首个源ecpm");
                        refillAdLoader = refillLoadETNext;
                        refillAdExist = true;
                    }
                }
            }
            if (!refillAdExist) {
                return;
            }
        }

        if (currentLayerEcpmMax != null) {
            Logger.log(logTag, logPrefix + "竞价广告组加载成功", logEnabled);
            // Outside the high-price pool, the bid is priced against the waterfall directly.
            // Inside it, the bid must first reach the threshold, and a null threshold lets every
            // bid through.
            boolean waterfallCompare = !callback.isHighPriceBidding();
            boolean priceCompare = callback.isHighPriceBidding();
            Double threshold = callback.getThreshold();
            if (priceCompare) {
                if (threshold != null && currentLayerEcpmMax.getFinalEcpm() < threshold) {
                    // 高价池中低于阈值的bidding广告当作失败丢弃
                    Logger.warn(logTag, logPrefix + "竞价广告组-高价池bidding " + currentLayerEcpmMax.logTag + " ecpm 比阈值 " + callback.getThreshold() + " 低，当作失败并丢弃");
                    // Below the threshold, every loader from the best bid onward, including the
                    // bid itself, is told it lost, and any waterfall loader is handed over as the
                    // winner. tryNextOnAllFailed then either ends with no ad and returns true, or
                    // gives the win to the waterfall. In that second case waterfallCompare stays
                    // false and the method goes on to the callback steps.
                    dropLowerAdLoaders(currentLayerEcpmMax, currentLayerEcpmMax, false);
                    if (tryNextOnAllFailed()) {
                        return;
                    }
                } else {
                    Logger.log(logTag, logPrefix + "竞价广告组-高价池bidding ECPM价值大于阈值：" + callback.getThreshold(), logEnabled);
                    waterfallCompare = true;
                }
            }
            if (waterfallCompare) {
                // The bid wins without a price comparison when the early check chose it or when
                // the waterfall ended with no ad.
                if (refillAdExist || biddingComplete && loadFailed) {
                    if (refillAdExist) {
                        Logger.log(logTag, logPrefix + "竞价广告组比价成功", logEnabled);
                    }
                    if (biddingComplete && loadFailed) {
                        Logger.log(logTag, logPrefix + "对比广告组加载失败", logEnabled);
                    }
                    BaseAdLoader highestOther = findHighestEcpmExcept(currentLayerEcpmMax);
                    // The price handed to onBidWon is the runner-up. It is the highest other bid,
                    // unless the early-check reference loader has finished, loaded and strictly
                    // beats that bid. Example: a finished, loaded reference at 9 against another
                    // bid at 7 passes the reference. A reference that is still loading passes the
                    // other bid, which may be null.
                    currentLayerEcpmMax.onBidWon(refillAdLoader == null || !refillAdLoader.finished || !refillAdLoader.isLoaded
                            || highestOther != null && !(refillAdLoader.getFinalEcpm() > highestOther.getFinalEcpm())
                            ? highestOther : refillAdLoader);
                    // A winning S2S bid has only a price, so needFill asks for its real fill
                    // further down.
                    if (currentLayerEcpmMax.isBidding() && currentLayerEcpmMax.supportsS2s()) {
                        this.needFill = true;
                    }
                    notifyCompareWin(currentLayerEcpmMax);
                } else {
                    // Reaching this branch requires biddingComplete and a false loadFailed.
                    // onCompareResult sets loadFailed exactly when waterfallLoader is null, so
                    // waterfallLoader is non-null here.
                    Logger.log(logTag, logPrefix + "开始对比ECPM -> 竞价组广告源ECPM：" + currentLayerEcpmMax.getFinalEcpm() + ",瀑布流广告源ECPM：" + waterfallLoader.getFinalEcpm(), logEnabled);
                    // Ties go to the bid. The price passed is waterfallLoader unless another bid
                    // is strictly higher. Example: bid 10 and waterfall 8 with another bid at 9
                    // passes that bid, while another bid at 7 passes the waterfall.
                    if (currentLayerEcpmMax.getFinalEcpm() >= waterfallLoader.getFinalEcpm()) {
                        Logger.log(logTag, logPrefix + "竞价组广告源ECPM价值大于或等于瀑布流广告源", logEnabled);
                        BaseAdLoader highestOther = findHighestEcpmExcept(currentLayerEcpmMax);
                        currentLayerEcpmMax.onBidWon(highestOther == null || !(highestOther.getFinalEcpm() > waterfallLoader.getFinalEcpm())
                                ? waterfallLoader : highestOther);
                        if (currentLayerEcpmMax.isBidding() && currentLayerEcpmMax.supportsS2s()) {
                            this.needFill = true;
                        }
                        notifyCompareWin(currentLayerEcpmMax);
                    } else {
                        Logger.log(logTag, logPrefix + "竞价组广告源ECPM价值小于瀑布流广告源", logEnabled);
                        // The waterfall wins here. In the high-price pool, a losing bid whose
                        // getEcpm is at or above the threshold is still kept: it is removed from
                        // the group and told it won with no runner-up. An unloaded S2S loser then
                        // gets a forced fill, and a non-S2S loser that has already loaded is
                        // pooled and cached at once.
                        this.needRefill = true;
                        if (callback.isHighPriceBidding()) {
                            if (callback.getThreshold() != null && currentLayerEcpmMax.getEcpm() >= callback.getThreshold()) {
                                Logger.log(logTag, logPrefix + "竞价组广告源ECPM价值大于阈值：" + callback.getThreshold(), logEnabled);
                                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 2; ");
                                deleteAdLoader(currentLayerEcpmMax, false);
                                currentLayerEcpmMax.onBidWon(null);
                                if (currentLayerEcpmMax.supportsS2s()) {
                                    if (!currentLayerEcpmMax.isLoaded) {
                                        // biddingWinner is what checkStatusSerial matches to pool the
                                        // forced fill when it arrives.
                                        callbackDone = true;
                                        // This copy exists because currentLayerEcpmMax is
                                        // reassigned further down, so the lambda cannot capture
                                        // that variable directly.
                                        BaseAdLoader finalCurrentLayerEcpmMax = currentLayerEcpmMax;
                                        biddingWinner = finalCurrentLayerEcpmMax;
                                        // If the timeout fires before the fill returns,
                                        // handleS2sTimeout removes this loader and reruns the
                                        // comparison with skipLayerEcpm set.
                                        mainHandler.postDelayed(() -> handleS2sTimeout(finalCurrentLayerEcpmMax),
                                                timeoutMillis);
                                        ((S2SAdLoader) finalCurrentLayerEcpmMax).loadS2s();
                                    }
                                } else if (currentLayerEcpmMax.isLoaded) {
                                    Logger.log(logTag, logPrefix + "C2S竞胜广告位，直接添加到缓存池", logEnabled);
                                    addToPool(adPosition, currentLayerEcpmMax);
                                    addToCache(currentLayerEcpmMax);
                                }
                            }
                        }
                        // The waterfall's loader is taken out of its parent group before it is
                        // handed over as the winner.
                        if (waterfallLoader != null) {
                            ParentAdLoader parentLoader = waterfallLoader.getParentLoader();
                            if (parentLoader != null) {
                                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 3; ");
                                parentLoader.deleteAdLoader(waterfallLoader, false);
                            }
                        }
                        notifyCompareWin(waterfallLoader);
                    }
                }
            }
        } else {
            // No bid is usable, either because none is ready or because skipLayerEcpm is set. The
            // group either ends with no ad or lets the waterfall win and continues.
            if (tryNextOnAllFailed()) {
                return;
            }
        }
        // Tells the losing bids about the outcome, at most once per group, before the winner's
        // fill or callback.
        notifySourceCallback();
        if (needFill) {
            Logger.log(logTag, logPrefix + "S2S竞胜广告位，开始检查拉填充", logEnabled);
            // getS2sLoader returns null unless needRefill is set. A bid that won here without
            // needRefill gets no fill, and the method falls through to the callback.
            BaseAdLoader refillLoader = getS2sLoader();
            if (refillLoader == null) {
                if (!this.needRefill) {
                    Logger.warn(logTag, logPrefix + "S2S竞胜广告位，超时不去请求填充");
                }
            } else {
                refillLoader.markAsBestEcpm();
            }
            // A winning S2S bid has only a price. The real fill is started here, and the method
            // returns without calling back; checkStatusSerial or the timeout finishes the job.
            if (refillLoader instanceof S2SAdLoader && refillLoader.isBidding()
                    && refillLoader.supportsS2s() && !refillLoader.isLoaded) {
                // 竞胜的S2S广告位需要真正发起填充请求
                Logger.log(logTag, logPrefix + "S2S竞胜广告位，开始真正拉填充", logEnabled);
                // s2sWinner lets checkStatusSerial recognise the fill result, and callbackDone
                // stops reruns until that result arrives. If the timeout fires first, it removes
                // the winner through finishBiddingNoAd.
                s2sWinner = refillLoader;
                callbackDone = true;
                mainHandler.postDelayed(this::handleS2sWinnerTimeout, timeoutMillis);
                ((S2SAdLoader) s2sWinner).loadS2s();
                s2sWinner.reportData.setLoadStartTime(SystemClock.uptimeMillis());
                return;
            }
        }
        // 通知胜者
        currentLayerEcpmMax = findCurrentLoader();
        // The steps above may have changed the current winner, so it is read again here.
        if (currentLayerEcpmMax != null) {
            if (currentLayerEcpmMax.isBidding() || currentLayerEcpmMax.isSecondPriceBid()) {
                bindAdLoader(currentLayerEcpmMax, waterfallLoader);
            }
            currentLayerEcpmMax.markAsBestEcpm();
        }
        uploadUnit();
        String reqLog = currentLayerEcpmMax == null ? "" : "广告["
                + currentLayerEcpmMax.getSceneAdId() + ", "
                + currentLayerEcpmMax.getPositionId() + ", "
                + currentLayerEcpmMax.getFinalEcpm() + "]";
        Logger.log(logTag, logPrefix + "实时请求竟胜" + reqLog, logEnabled);
        Logger.log(logTag, logPrefix + "开始检查缓存池是否有更高价的缓存", logEnabled);
        // cacheBestAd may swap in a better cached ad, so the current loader is read again before
        // the callback log.
        cacheBestAd(currentLayerEcpmMax);
        currentLayerEcpmMax = findCurrentLoader();
        String lastReqLog = currentLayerEcpmMax == null ? "" : "广告["
                + currentLayerEcpmMax.getSceneAdId() + ", "
                + currentLayerEcpmMax.getPositionId() + ", "
                + currentLayerEcpmMax.getFinalEcpm() + "]";
        Logger.log(logTag, logPrefix + "回调有填充, " + lastReqLog, logEnabled);
        // The fill report goes through ThreadHelper.runOnUiThread, separately from callbackDone
        // and the callback below.
        ThreadHelper.runOnUiThread(this::reportFillResult);
        callbackDone = true;

        if (callback != null) {
            callback.notifyResult(adPosition);
        }
    }

    /**
     * Parallel-mode comparison. Fills were already started per loader in checkStatusBidding. It
     * compares the highest bid price (highestPrice) and the highest bid that actually filled
     * (highestLoaded) with the waterfall, lets either side win early, and then hands the result to
     * dispatchWinner.
     */
    private void compareBiddingGroupEcpm() {
        // A result has already gone out, so only the unit reporter is told again.
        if (callbackDone) {
            Logger.info(logTag, logPrefix + "之前已回调出去过了，这里直接返回并刷新临时池");
            if (getUnitReporter() != null) {
                getUnitReporter().notifyResult(adPosition);
            }
            return;
        }
        // Unlike the serial variant, s2sTimedOut does not release this wait.
        if (!biddingTimedOut && !isAllLoaded()) {
            Logger.log(logTag, logPrefix + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行", logEnabled);
            return;
        }
        Logger.info(logTag, logPrefix + "开始获取当前分层最高的ecpm代码位");
        BaseAdLoader highestPrice = findHighestEcpmAdLoader();
        BaseAdLoader highestLoaded = findHighestEcpmLoadedAd();
        if (highestLoaded == null) {
            Logger.info(logTag, logPrefix + "当前分层ecpm最高代码位为 null");
        } else {
            Logger.info(logTag, logPrefix + "当前分层ecpm最高的代码位 " + highestLoaded.getPositionId() + "，ecpm " + highestLoaded.getFinalEcpm());
        }
        boolean biddingWinsEarly;
        boolean waterfallWinsEarly;
        // The waterfall has not reported yet. A filled bid wins early only if a previous waterfall
        // layer reported a lowest ecpm of at least 0 and the bid reaches it. Example: lowestEcpm 5
        // and a filled bid of 6 win, while lowestEcpm -1 keeps waiting.
        if (!biddingComplete) {
            Logger.debug(logTag, logPrefix + "瀑布流还没有结果，开始检查Bidding组是否可以提前竟胜");
            double loadedEcpm;
            // 竞价组已填充的最高价不低于瀑布流上一层的最低价时，竞价组可提前竟胜
            if (lowestEcpm >= 0.0 && highestLoaded != null && (loadedEcpm = highestLoaded.getFinalEcpm()) >= lowestEcpm) {
                Logger.info(logTag, logPrefix + "Bidding广告Ecpm[" + loadedEcpm
                        + "] 大于上一层瀑布流的最低Ecpm[" + lowestEcpm + "]，Bidding提前竟胜");
                biddingWinsEarly = true;
            } else {
                biddingWinsEarly = false;
            }
            if (!biddingWinsEarly) {
                Logger.debug(logTag, logPrefix + " 瀑布流还没有结果，Bidding组也不能提前竟胜，那么需要继续等待瀑布流出结果");
                return;
            }
            waterfallWinsEarly = false;
        } else {
            // The waterfall has reported. It wins early when its getEcpm beats the best bid price,
            // even while fills are still running. Example: a waterfall at 10 against a best price
            // of 8 wins without waiting. With no bid price at all it cannot win early, and the
            // method goes on to the full comparison.
            boolean hasBiddingPrice = highestPrice != null;
            // The && order matters: getEcpm is called on waterfallLoader only after !loadFailed,
            // which, once biddingComplete is set, guarantees it is non-null.
            waterfallWinsEarly = hasBiddingPrice && !loadFailed && waterfallLoader.getEcpm() > highestPrice.getFinalEcpm();
            if (waterfallWinsEarly) {
                Logger.log(logTag, logPrefix + "瀑布流价格[" + waterfallLoader.getEcpm()
                        + "]大于Bidding整组的价格[" + highestPrice.getFinalEcpm() + "]，直接提前竟胜", logEnabled);
            } else if (!hasBiddingPrice) {
                Logger.debug(logTag, logPrefix + " Bidding组还没有拿完价格，瀑布流不能提前竟胜，需要继续等待Bidding组出结果");
            }
            biddingWinsEarly = false;
        }
        if (waterfallWinsEarly) {
            Logger.log(logTag, logPrefix + "瀑布流价格[" + waterfallLoader.getEcpm()
                    + "]大于Bidding整组的价格[" + highestPrice.getFinalEcpm() + "]，直接提前竟胜", logEnabled);
            needRefill = true;
            ParentAdLoader parentLoader = waterfallLoader.getParentLoader();
            if (parentLoader != null) {
                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 1; ");
                parentLoader.deleteAdLoader(waterfallLoader, false);
            }
            notifyCompareWin(waterfallLoader);
        } else if (biddingWinsEarly) {
            if (highestLoaded.isBidding() && highestLoaded.supportsS2s()) {
                needFill = true;
            }
            notifyCompareWin(highestLoaded);
        } else {
            // Neither side won early, so every bid result is needed unless the bidding has timed
            // out.
            if (!isAllBiddingHasResult() && !biddingTimedOut) {
                Logger.log(logTag, logPrefix + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行", logEnabled);
                return;
            }
            // With no filled bid, tryNextOnAllFailed decides between no ad and the waterfall.
            if (highestLoaded != null) {
                Logger.log(logTag, logPrefix + "竞价广告组加载成功", logEnabled);
                // The waterfall ended with no ad, so the best filled bid wins outright.
                if (biddingComplete && loadFailed) {
                    Logger.log(logTag, logPrefix + "对比广告组加载失败", logEnabled);
                    if (highestLoaded.isBidding() && highestLoaded.supportsS2s()) {
                        needFill = true;
                    }
                    notifyCompareWin(highestLoaded);
                } else {
                    // This branch needs biddingComplete and a false loadFailed, because an
                    // unfinished waterfall either returned above or won early. That means
                    // waterfallLoader is non-null.
                    Logger.log(logTag, logPrefix + "开始对比ECPM -> 竞价组广告源ECPM：" + highestLoaded.getFinalEcpm() + ",瀑布流广告源ECPM：" + waterfallLoader.getFinalEcpm(), logEnabled);
                    // Ties go to the bid. A lower bid hands the win to the waterfall, whose loader
                    // is first removed from its parent group.
                    if (highestLoaded.getFinalEcpm() >= waterfallLoader.getFinalEcpm()) {
                        Logger.log(logTag, logPrefix + "竞价组广告源ECPM价值大于或等于瀑布流广告源", logEnabled);
                        if (highestLoaded.isBidding() && highestLoaded.supportsS2s()) {
                            needFill = true;
                        }
                        notifyCompareWin(highestLoaded);
                    } else {
                        Logger.log(logTag, logPrefix + "竞价组广告源ECPM价值小于瀑布流广告源", logEnabled);
                        needRefill = true;
                        if (waterfallLoader != null) {
                            ParentAdLoader parentLoader = waterfallLoader.getParentLoader();
                            if (parentLoader != null) {
                                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 2; ");
                                parentLoader.deleteAdLoader(waterfallLoader, false);
                            }
                        }
                        notifyCompareWin(waterfallLoader);
                    }
                }
            } else if (tryNextOnAllFailed()) {
                return;
            }
        }
        if (needFill) {
            // needRefill is reset here to whether any bid has filled, and getS2sLoader needs it
            // set before it returns a loader.
            needRefill = findHighestEcpmLoadedAd() != null;
            // An S2S showable loader becomes s2sWinner. No fill is started here.
            BaseAdLoader s2sLoader = getS2sLoader();
            if (s2sLoader instanceof S2SAdLoader && s2sLoader.isBidding() && s2sLoader.supportsS2s()) {
                s2sWinner = s2sLoader;
            }
        }
        // dispatchWinner binds, caches, reports and calls back whatever the current loader is at
        // this point.
        dispatchWinner();
    }

    /**
     * Reports the unit once both sides are far enough along, and parallel mode uses its own rule
     * in uploadAdUnitRequest. In serial mode the compare group, if there is one, must have
     * reported and finished loading. With no compare group, the bidding must be complete or timed
     * out.
     */
    @Override
    public void uploadUnit() {
        if (parallelEnabled) {
            uploadAdUnitRequest();
            return;
        }
        ParentAdLoader compareGroup = compareResult;
        if (compareGroup != null) {
            if (!biddingComplete) {
                Logger.debug(logTag, logPrefix + "对比广告组还未有结果，先不上报Unit");
                return;
            }
            if (!compareGroup.fillFinished && !compareGroup.isAllLoaded()) {
                Logger.debug(logTag, logPrefix + "对比广告组还未全部加载完，先不上报Unit");
                return;
            }
        } else if (!biddingComplete && !biddingTimedOut) {
            Logger.debug(logTag, logPrefix + "对比组为空且还没加载完，不上报Unit");
            return;
        }
        // An S2S winner that is still filling holds the report back until the callback has gone
        // out with a current ad. After finishBiddingNoAd sets skipLayerEcpm, it no longer holds it
        // back.
        if (needFill) {
            if (callbackDone && findCurrentLoader() != null) {
                Logger.debug(logTag, logPrefix + "回调出去后，上报Unit");
                getUnitReporter().reportUnit(sessionId);
                return;
            }
            if (!skipLayerEcpm) {
                Logger.debug(logTag, logPrefix + "s2s竞价成功，还在获取填充中，不上报Unit");
                return;
            }
        }
        // The last gate: every bid is in, or the bidding has timed out.
        if (!biddingTimedOut && !isAllLoaded()) {
            Logger.debug(logTag, logPrefix + "Bidding 还有价格正在获取中，不上报Unit");
            return;
        }
        Logger.debug(logTag, logPrefix + "保底逻辑，上报Unit");
        getUnitReporter().reportUnit(sessionId);
    }

    /**
     * Parallel-mode report rule. The bids are done when the bidding timed out or each bid has a
     * result. The waterfall counts as done when there is no next group, when it reported no
     * result, or when its group finished. Example: a null nextGroup with all bids in reports at
     * once. This can run several times, and each time both conditions hold it calls reportUnit.
     */
    public final void uploadAdUnitRequest() {
        Logger.debug(logTag, logPrefix + "uploadAdUnitRequestEventB");
        boolean biddingDone = biddingTimedOut || isAllBiddingHasResult();
        boolean noNextGroup = nextGroup == null;
        boolean compareFailed = biddingComplete && compareResult == null;
        boolean compareDone = compareResult != null && (compareResult.isAllLoaded() || compareResult.fillFinished);
        boolean waterfallDone = noNextGroup || compareFailed || compareDone;
        Logger.debug(logTag, logPrefix + "检查是否可以上报Unit，Bidding组是否已完成："
                + biddingDone + ", 瀑布流是否已完成：" + waterfallDone);
        if (biddingDone && waterfallDone) {
            getUnitReporter().reportUnit(sessionId);
            Logger.debug(logTag, logPrefix + "上报Unit埋点完成");
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onAdLoadSuccess(BaseAdLoader adLoader) {
        Logger.log(logTag, String.format("%s子位置[%d]，ecpm：%s，id：%s，type：%s 加载成功",
                logPrefix,
                Integer.valueOf(adLoader.getWeightValue()),
                adLoader.bidEcpm,
                adLoader.getPositionId(), adLoader.getAdSource().getSourceType()), logEnabled);
        logBuffer.append("Bidding.onAdLoaded([")
                .append(adLoader.getPositionId()).append(", ")
                .append(adLoader.getWeight())
                .append("]); ");
        // The same parallelEnabled switch used by handleLoaded and onAdLoadFailed picks the status
        // check.
        if (parallelEnabled) {
            checkStatusBidding(adLoader);
        } else {
            checkStatusSerial(adLoader);
        }
        // uploadUnit is skipped only while the bidding has timed out and the compare group has not
        // yet reported.
        if (!biddingTimedOut || biddingComplete) {
            uploadUnit();
        }
        fixBidSuccessStatistics(adLoader);
    }

    /**
     * Routed the same way as onAdLoadSuccess but without the success statistics. The check methods
     * tell a failure apart by isLoaded.
     */
    @Override
    public void onAdLoadFailed(BaseAdLoader adLoader) {
        Logger.log(logTag, logPrefix + "子位置[" + adLoader.getWeightValue() + "]，" + adLoader.getPositionId() + " 加载失败", logEnabled);
        logBuffer.append("Bidding.onAdFailed([")
                .append(adLoader.getPositionId()).append(", ")
                .append(adLoader.getWeight())
                .append("]); ");
        if (parallelEnabled) {
            checkStatusBidding(adLoader);
        } else {
            checkStatusSerial(adLoader);
        }
        if (!biddingTimedOut || biddingComplete) {
            uploadUnit();
        }
    }

    /**
     * Handles events from the waterfall group, told apart by their type string. Any other argument
     * or type is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof CompareEvent)) {
            return;
        }
        CompareEvent compareEvent = (CompareEvent) arg;
        String type = compareEvent.type;
        // The unit-report event also reruns the comparison. Because the comparison is handed to
        // ThreadHelper.runAsync, uploadUnit below may run before it finishes.
        if ("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE".equals(type)) {
            Logger.debug(logTag, logPrefix + "收到瀑布流发过来的Unit上报事件");
            if (parallelEnabled) {
                runCompareBidding();
            } else {
                runCompareEcpm();
            }
            uploadUnit();
        } else if ("COMPARE_BIDDING_GROUP_ECPM_TYPE".equals(type)) {
            // The compare group's log is merged before its result is recorded.
            appendCallStack(compareEvent.result);
            onCompareResult(compareEvent.result);
        } else if ("COMPARE_GROUP_LOAD_NEXT".equals(type)) {
            Logger.debug(logTag, logPrefix + "收到瀑布流开始加载下一层的事件，当前最低Ecpm为：" + compareEvent.ecpm);
            // A previous waterfall layer has finished, and its lowest ecpm may let the bids win
            // early.
            ThreadHelper.runOnUiThread(() -> handleLoadNext(compareEvent));
        } else if ("COMPARE_GROUP_COMPARE_ECPM".equals(type)) {
            Logger.debug(logTag, logPrefix + "收到瀑布流发过来的比价请求");
            if (parallelEnabled) {
                runCompareBidding();
            } else {
                runCompareEcpm();
            }
        }
    }

    /**
     * Also releases the next group, then removes every pending message and callback on both
     * handlers so no timeout fires after release.
     */
    @Override
    public void release() {
        super.release();
        ParentAdLoader group = nextGroup;
        if (group != null) {
            group.release();
        }
        mainHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true when the caller must stop because the compare group also failed and the group
     * ended with no ad. Returns false after handing the win to the waterfall loader, so the caller
     * goes on with its callback steps.
     */
    public final boolean tryNextOnAllFailed() {
        Logger.log(logTag, logPrefix + "竞价组所有广告组加载失败", logEnabled);
        if (loadFailed) {
            onNoAdLoaded();
            return true;
        } else {
            Logger.log(logTag, logPrefix + "使用瀑布流源 PositionID:" + positionId, logEnabled);
            this.needRefill = true;
            if (waterfallLoader != null) {
                ParentAdLoader parentLoader = waterfallLoader.getParentLoader();
                if (parentLoader != null) {
                    logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 3; ");
                    parentLoader.deleteAdLoader(waterfallLoader, false);
                }
            }
            notifyCompareWin(waterfallLoader);
            return false;
        }
    }



    /**
     * Serial-mode handling of one loader result, checked in this order. First comes the fill of
     * the S2S winner, then the forced fill of a high-price loser, then results that arrive after
     * the bidding timeout. Last come ordinary results, which pick the current best and start the
     * comparison once everything has loaded.
     */
    public void checkStatusSerial(BaseAdLoader loader) {
        if (isDestroyed()) {
            return;
        }
        if (s2sWinner != null && loader == s2sWinner) {
            // A winner fill that arrives after its timeout is only kept in pendingCache, because
            // the timeout has already moved on through finishBiddingNoAd.
            if (s2sTimedOut) {
                Logger.log(logTag, logPrefix + "分层S2S拉取填充超时，临时保存一下，不放缓存池", logEnabled);
                if (loader.isBidding() && loader.supportsS2s() && loader.isLoaded) {
                    pendingCache.add(loader);
                }
                return;
            }
            if (loader.isBidding() && loader.supportsS2s()) {
                // Cancels the winner's fill timeout, and with it the strategy timeout, since both
                // sit on mainHandler.
                mainHandler.removeCallbacksAndMessages(null);
                // The winner filled, so it is cached, bound, checked against better cached ads and
                // called back here without another comparison.
                if (loader.isLoaded) {
                    addToCache(loader);
                    bindAdLoader(loader, waterfallLoader);
                    BaseAdLoader bestLoader = findCurrentLoader();
                    String reqLog = bestLoader == null ? "" : "广告["
                            + bestLoader.getSceneAdId() + ", "
                            + bestLoader.getPositionId() + ", "
                            + bestLoader.getFinalEcpm() + "]";
                    Logger.log(logTag, logPrefix + "实时请求竟胜" + reqLog, logEnabled);
                    Logger.log(logTag, logPrefix + "开始检查缓存池是否有更高价的缓存", logEnabled);
                    cacheBestAd(bestLoader);
                    bestLoader = findCurrentLoader();
                    String lastReqLog = bestLoader == null ? "" : "广告["
                            + bestLoader.getSceneAdId() + ", "
                            + bestLoader.getPositionId() + ", "
                            + bestLoader.getFinalEcpm() + "]";
                    Logger.log(logTag, logPrefix + "回调有填充 " + lastReqLog, logEnabled);
                    ThreadHelper.runOnUiThread(this::reportFillCallback);
                    callbackDone = true;
                    if (callback != null) {
                        callback.notifyResult(adPosition);
                    }
                    return;
                } else {
                    Logger.info(logTag, logPrefix + "S2S竞胜广告位，获取广告源加载失败，positionId："
                            + s2sWinner.getPositionId());
                }
                Logger.log(logTag, logPrefix + "positionId："
                        + s2sWinner.getPositionId(), logEnabled);
                // A failed winner fill is removed and the comparison rerun with skipLayerEcpm set,
                // which leaves either the waterfall or no ad.
                finishBiddingNoAd(s2sWinner);
            }

        }
        // This is the forced fill of a high-price loser. On success it is pooled and biddingWinner
        // cleared. On failure biddingWinner stays set. Either way its fill timeout is cancelled,
        // so the comparison is not run again after the callback.
        if (biddingWinner != null && loader == biddingWinner) {
            mainHandler.removeCallbacksAndMessages(null);
            if (loader.isLoaded) {
                addToPool(adPosition, loader);
                biddingWinner = null;
                Logger.log(logTag, logPrefix + "高价池Bidding 竟价失败，但高于阈值，强制拉填充成功", logEnabled);
                return;
            } else {
                Logger.log(logTag, logPrefix + "高价池Bidding 竟价失败，但高于阈值，强制拉填充【失败】", logEnabled);
                return;
            }
        }
        // After the bidding timeout, results no longer compete. A late S2S price (preloaded, not
        // finished) gets its times set and is reported as a failure. checkLoadEnd runs only when
        // the compare group has reported.
        if (biddingTimedOut) {
            if (!loader.supportsS2s() || !loader.isPreloaded() || loader.finished) {
                Logger.log(logTag, logPrefix + "分层超时，不处理", logEnabled);
            } else {
                long currentTimeMillis = SystemClock.uptimeMillis();
                loader.getReportParams().setPriceRequestTime(currentTimeMillis);
                if (loader.supportsS2s()) {
                    loader.getReportParams().setFinishTime(currentTimeMillis);
                }
                Logger.log(logTag, logPrefix + "S2S获取价格成功但超时，不处理", logEnabled);
                AdStatsUtil.reportLoadResult(loader.getReportParams(), 500, "S2S获取价格超时");
            }
            if (biddingComplete) {
                checkLoadEnd();
            }
            return;
        }
        // A ready result is cached if it filled. The best ready bid is then taken out of the group
        // and handed over as the current winner before the method waits for the rest.
        if (isReadyToShow(loader)) {
            if (loader.isLoaded) {
                addToCache(loader);
            }
            BaseAdLoader highest = findHighestEcpmAdLoader();
            if (highest != null) {
                Logger.log(logTag, logPrefix + "当前已加载完的 代码位 中挑选出ecpm最高的 代码位", logEnabled);
                logBuffer.append("call deleteAdLoader in checkStatus(); ");
                deleteAdLoader(highest, false);
                notifyCompareWin(highest);
            }
            // Once everything has loaded, the timeouts are cancelled and the comparison runs.
            // needRefill is set when there was a ready bid.
            if (isAllLoaded()) {
                mainHandler.removeCallbacksAndMessages(null);
                if (highest != null) {
                    this.needRefill = true;
                    Logger.log(logTag, logPrefix + highest.getPositionId() + "，" + highest.getAdSource().getSourceType(), logEnabled);
                }
                runCompareEcpm();
            } else {
                Logger.log(logTag, logPrefix + "分层当中所有价值ecpm广告还未加载成功", logEnabled);
            }
        } else {
            // A failed result can still finish the round. If all have loaded and one is ready, the
            // comparison runs. If all have failed, the strategy is told.
            if (isAllLoaded() && hasHighestEcpmLoader()) {
                mainHandler.removeCallbacksAndMessages(null);
                this.needRefill = true;
                runCompareEcpm();
            } else {
                if (allAdLoadersFailed()) {
                    mainHandler.removeCallbacksAndMessages(null);
                    Logger.log(logTag, logPrefix + "全部加载失败", logEnabled);
                    strategy.onAllFailed();
                }
            }
        }
    }

    /**
     * Parallel-mode handling of one loader result. It moves late fills into the pool, reports late
     * prices after the bidding timeout, and applies the high-price threshold. It then starts the
     * real S2S fill once per loader, and after a fill result picks the best filled bid and runs
     * the comparison once every bid has a result.
     */
    public void checkStatusBidding(BaseAdLoader loader) {
        if (isDestroyed()) {
            return;
        }

        Boolean sessionStatus = adLoaderStatus.get(loader);
        if (loader.isLoaded) {
            boolean delete;
            // These are late results: an S2S fill whose timeout already fired, or any filled
            // bidding or second-price loader after the bidding timeout. They leave the group and
            // go to the pool, and the callback is told again if a result has already gone out.
            if (loader.supportsS2s() && Boolean.TRUE.equals(sessionStatus)) {
                // 填充已超时的S2S广告，移除等待状态
                adLoaderStatus.remove(loader);
                delete = true;
            } else if (!loader.isBidding() && !loader.isSecondPriceBid() || !biddingTimedOut) {
                delete = false;
            } else {
                delete = true;
            }
            if (delete) {
                Logger.warn(logTag, logTag + "，单个广告加载超时：" + loader.getPositionId());
                logBuffer.append("call deleteAdLoader in checkStatusB() 1; ");
                removeAdLoader(loader);
                addToPool(adPosition, loader);
                if (callbackDone && callback != null) {
                    callback.notifyResult(adPosition);
                }
                return;
            }
        }
        if (biddingTimedOut) {
            // Loaders whose fill has started are excluded because that fill has its own timeout.
            // checkLoadEnd runs in every timed-out case.
            if (!loader.supportsS2s() || !loader.isPreloaded() || adLoaderStatus.containsKey(loader)) {
                Logger.log(logTag, logPrefix + "分层超时，不处理", logEnabled);
            } else {
                long currentTimeMillis = SystemClock.uptimeMillis();
                loader.getReportParams().setPriceRequestTime(currentTimeMillis);
                if (loader.supportsS2s()) {
                    loader.getReportParams().setFinishTime(currentTimeMillis);
                }
                Logger.log(logTag, logPrefix + "S2S获取价格成功但超时，不处理", logEnabled);
                AdStatsUtil.reportLoadResult(loader.getReportParams(), 500, "S2S获取价格超时");
            }
            checkLoadEnd();
            return;
        }
        // In the high-price pool, a bid below a non-null threshold is marked as a finished failure
        // and reported.
        if (callback.isHighPriceBidding()) {
            if (loader.isBidding()) {
                Double threshold = callback.getThreshold();
                double finalEcpm = loader.getFinalEcpm();
                // With no threshold configured, no bid is dropped here.
                if (threshold != null && finalEcpm < threshold) { // 低于高价池阈值直接当作加载失败
                    loader.finished = true;
                    loader.isLoaded = false;
                    loader.addMaskFlag(16);
                    Logger.warn(logTag, "高价池[" + getPoolName() + "]Bidding代码位[" + loader.getPositionId() + "],ecpm：" + finalEcpm + ", 小于服务器阈值：" + threshold + ", 直接丢弃，不请求填充");
                    loader.reportFailure(515, "bid竟胜但低于门槛值");
                }
            }
        }
        // Everything has loaded, so the mainHandler timeouts are cancelled and the strategy is
        // told the bids are ready.
        if (isAllLoaded()) {
            mainHandler.removeCallbacksAndMessages(null);
            strategy.onBidReady();
        }
        // A real S2S fill is started at most once per loader: the map key and isPrefetched both
        // guard it. The fill result re-enters this method.
        if (!adLoaderStatus.containsKey(loader) && loader instanceof S2SAdLoader && loader.isBidding() && loader.supportsS2s() && !loader.isLoaded && !loader.isPrefetched()) {
            // FALSE marks the fill as running and blocks a second start. The fill result comes
            // back through onAdLoadSuccess or onAdLoadFailed into this method, which then skips
            // this branch.
            adLoaderStatus.put(loader, Boolean.FALSE);
            addTimeoutMessage(loader);
            Logger.debug(logTag, logPrefix + " 竟价组广告：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId() + "开始拉填充");
            ((S2SAdLoader) loader).loadS2s();
            loader.reportData.setLoadStartTime(SystemClock.uptimeMillis());
            return;
        }
        Logger.debug(logTag, logPrefix + " 竟价组广告：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId() + " 填充有结果(成功、失败或超时)");
        // The fill has a result, or the loader never needed one, so its timeout message and status
        // entry are cleared.
        timeoutHandler.removeMessages(MSG_KEY_TIMEOUT, loader);
        adLoaderStatus.remove(loader);
        if (isReadyToShow(loader)) {
            // A filled loader is cached, deleted from the group and re-added, and also added to
            // the pool.
            if (loader.isLoaded) {
                addToCache(loader);
                logBuffer.append("call deleteAdLoader in checkStatusB() 2; ");
                deleteAdLoader(loader, false);
                addToPool(adPosition, loader);
                logBuffer.append("call addAdLoader in checkStatusB() 1; ");
                addAdLoader(loader);
            }
            BaseAdLoader highest = findHighestEcpmLoadedAd();
            if (highest != null) {
                // The best filled bid gets this group as its parent. Until a result has gone out,
                // it is removed and handed over as the current winner.
                highest.setParentLoader(this);
                Logger.log(logTag, logPrefix + "当前已加载完的 代码位 中挑选出ecpm最高的 代码位 " + highest.getPositionId() + ", ecpm : " + highest.getFinalEcpm(), logEnabled);
                if (!callbackDone) {
                    logBuffer.append("call deleteAdLoader in checkStatusB() 3; ");
                    deleteAdLoader(highest, false);
                    notifyCompareWin(highest);
                }
            }
            // The comparison waits for isAllBiddingHasResult, which also counts S2S loaders whose
            // fill timed out.
            if (isAllBiddingHasResult()) {
                mainHandler.removeCallbacksAndMessages(null);
                if (highest != null) {
                    this.needRefill = true;
                    Logger.log(logTag, logPrefix + highest.getPositionId() + "，" + highest.getAdSource().getSourceType() + " 竟价组内部胜利，开始比价，parentGroup = " + highest.getParentLoader(), logEnabled);
                }
                runCompareBidding();
            } else {
                Logger.log(logTag, logPrefix + "分层当中所有价值ecpm广告还未加载成功", logEnabled);
            }
        } else {
            // For a failure result, the comparison runs if every bid has a result and one has
            // filled. Otherwise the strategy is told only when every loader finished without
            // filling.
            if (isAllBiddingHasResult() && findHighestEcpmLoadedAd() != null) {
                mainHandler.removeCallbacksAndMessages(null);
                this.needRefill = true;
                runCompareBidding();
            } else {
                if (allS2sFailed()) {
                    mainHandler.removeCallbacksAndMessages(null);
                    Logger.log(logTag, logPrefix + "全部加载失败", logEnabled);
                    strategy.onAllFailed();
                }
            }
        }
    }

    /**
     * 对比组有结果后调用
     *
     * @param result 对比组，为空表示对比组没有结果
     */
    public final void onCompareResult(AbstractAdLoader result) {
        // Records the compare group's outcome: waterfallLoader becomes its current loader, and
        // loadFailed is true when there is none. The comparison runs now only if all bids have
        // loaded or the bidding timed out. Otherwise the bidding side starts it later from its own
        // check methods.
        compareResult = result;
        biddingComplete = true;
        if (result == null) {
            loadFailed = true;
        } else {
            waterfallLoader = result.findCurrentLoader();
            loadFailed = waterfallLoader == null;
        }
        if (!isAllLoaded() && !biddingTimedOut) {
            Logger.log(logTag, logPrefix + "竞价广告组所有源还未全部拿到价格", logEnabled);
        } else if (parallelEnabled) {
            runCompareBidding();
        } else {
            runCompareEcpm();
        }
    }

    @Override
    public BaseAdLoader getCachedLoader(boolean needRefound) {
        // Works only after needRefill is set. While bidding loaders remain, the answer comes from
        // firstLoader.breakCycle(). With none left and needRefound set, a cached loader is fetched
        // and made the winner, and the resulting current loader is returned. Otherwise the result
        // is null.
        if (needRefill) {
            if (firstLoader != null) {
                return firstLoader.breakCycle();
            } else if (needRefound) {
                BaseAdLoader cachedLoader = fetchFromCache(false);
                if (cachedLoader != null) {
                    Logger.log(logTag, logPrefix + "重新从缓存获取成功，" + cachedLoader.getPositionId(), logEnabled);
                    notifyCompareWin(cachedLoader);
                    return findCurrentLoader();
                }
            }
        }
        return null;
    }

    /**
     * Tells every other bidding loader in the group that it lost to the showable winner. S2S bids
     * are told whether or not they filled, and other bids only when they filled. The early returns
     * leave sourceNotified false, so a later call can still do this.
     */
    public final void notifySourceCallback() {
        if (sourceNotified) {
            return;
        }
        Logger.info(logTag, logPrefix + "分层开始通知源执行回调媒体");
        if (firstLoader == null) {
            return;
        }
        BaseAdLoader refillLoader = getS2sLoader();
        if (refillLoader == null) {
            return;
        }
        BaseAdLoader loader = firstLoader;
        while (loader != null) {
            if (loader != refillLoader) {
                if (loader.isBidding()) {
                    if (loader.supportsS2s()) {
                        loader.onBidLost(refillLoader);
                    } else {
                        if (loader.finished && loader.isLoaded) {
                            loader.onBidLost(refillLoader);
                        }
                    }
                }
            }
            loader = loader.getNextLoader();
        }
        notifyLoaded(false);
        notifyCompareWin(refillLoader);
        Logger.info(logTag, logPrefix + "分层通知源执行回调媒体结束");
        sourceNotified = true;
    }

    /**
     * Works like notifySourceCallback, but starts at start, which is itself included, and takes an
     * explicit winner. It also sets needRefill to refill and clears needFill. When a waterfall
     * loader exists, it removes that loader from its parent and hands it over as the winner.
     */
    public final void dropLowerAdLoaders(BaseAdLoader start, BaseAdLoader winner, boolean refill) {
        for (BaseAdLoader loader = start; loader != null; loader = loader.getNextLoader()) {
            if (loader.isBidding()) {
                if (loader.supportsS2s()) {
                    loader.onBidLost(winner);
                } else if (loader.finished && loader.isLoaded) {
                    loader.onBidLost(winner);
                }
            }
        }
        notifyLoaded(false);
        this.needRefill = refill;
        needFill = false;
        if (waterfallLoader != null) {
            ParentAdLoader parentLoader = waterfallLoader.getParentLoader();
            if (parentLoader != null) {
                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 1; ");
                parentLoader.deleteAdLoader(waterfallLoader, false);
            }
            notifyCompareWin(waterfallLoader);
        }
    }


    /**
     * Timeout for the forced fill of a high-price loser. The loader is removed and the comparison
     * rerun through finishBiddingNoAd.
     */
    private void handleS2sTimeout(BaseAdLoader loader) {
        s2sTimedOut = true;
        Logger.log(logTag, logPrefix + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时", logEnabled);
        finishBiddingNoAd(loader);
    }

    /**
     * Timeout for the winner's fill. s2sTimedOut makes a late result land in pendingCache, and the
     * winner is removed before the rerun.
     */
    private void handleS2sWinnerTimeout() {
        s2sTimedOut = true;
        Logger.log(logTag, logPrefix + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时", logEnabled);
        finishBiddingNoAd(s2sWinner);
    }

    /**
     * Stores the layer's lowest ecpm, which may let the bids win early.
     */
    private void handleLoadNext(CompareEvent event) {
        onPreviousLayerLoaded(event.ecpm);
    }

    /**
     * Used after a winner fill in checkStatusSerial. It logs the current loader's details to the
     * callback and tells loadCallback the request was filled.
     */
    private void reportFillCallback() {
        if (callback != null) {
            BaseAdLoader adLoader = findCurrentLoader();
            if (adLoader != null) {
                callback.log("广告源：" + adLoader.getAdSource().getSourceType());
                callback.log("策略中的优先级：" + adLoader.getPriority());
                callback.log("优先级中的权重：" + adLoader.getWeight());
                callback.log("是否从缓存获取：" + callback.isFromCache());
                callback.log("广告源ID：" + adLoader.getPositionId());
            }
        }
        if (loadCallback != null) {
            BaseAdLoader adLoader = findCurrentLoader();
            String positionId = "";
            if (adLoader != null) {
                positionId = adLoader.getPositionId();
            }
            Logger.log(logTag, logPrefix + "回调有填充[" + positionId + "]，触发监听", logEnabled);
            loadCallback.onFilled();
        }
    }

    /**
     * Used by compareBiddingEcpm, with the same logging and onFilled call.
     */
    private void reportFillResult() {
        BaseAdLoader currentAdLoader = findCurrentLoader();
        if (callback != null && currentAdLoader != null) {
            callback.log("广告源：" + currentAdLoader.getAdSource().getSourceType());
            callback.log("策略中的优先级：" + currentAdLoader.getPriority());
            callback.log("优先级中的权重：" + currentAdLoader.getWeight());
            callback.log("是否从缓存获取：" + callback.isFromCache());
            callback.log("广告源ID：" + currentAdLoader.getPositionId());
        }
        String positionId = currentAdLoader == null ? "" : currentAdLoader.getPositionId();
        Logger.log(logTag, logPrefix + "回调有填充[" + positionId + "]，触发监听", logEnabled);
        if (loadCallback != null) {
            loadCallback.onFilled();
        }
    }

    /**
     * Used by onNoAdLoaded when a current loader was found after all.
     */
    private void reportFillSuccess(BaseAdLoader loaderB) {
        Logger.log(logTag, logPrefix + "回调有填充[" + loaderB.getPositionId() + "]，触发监听", logEnabled);
        if (loadCallback != null) {
            loadCallback.onFilled();
        }
    }

    /**
     * Used by onNoAdLoaded when nothing was found, and reports no fill.
     */
    private void reportFillFailure() {
        if (callback != null) {
            callback.log("瀑布流所有广告组加载失败");
        }
        Logger.log(logTag, logPrefix + "回调无填充，触发监听", logEnabled);
        if (loadCallback != null) {
            loadCallback.onNoFill("瀑布流所有广告组加载失败");
        }
    }

    /**
     * Used by dispatchWinner. It also passes the current loader, which may be null, to cacheLoader
     * before onFilled.
     */
    private void reportFillSuccessAndLoad() {
        BaseAdLoader currentAdLoader = findCurrentLoader();
        if (callback != null && currentAdLoader != null) {
            callback.log("广告源：" + currentAdLoader.getAdSource().getSourceType());
            callback.log("策略中的优先级：" + currentAdLoader.getPriority());
            callback.log("优先级中的权重：" + currentAdLoader.getWeight());
            callback.log("是否从缓存获取：" + callback.isFromCache());
            callback.log("广告源ID：" + currentAdLoader.getPositionId());
        }
        String positionId = currentAdLoader == null ? "" : currentAdLoader.getPositionId();
        Logger.log(logTag, logPrefix + "回调有填充[" + positionId + "]，触发监听", logEnabled);
        cacheLoader(currentAdLoader);
        if (loadCallback != null) {
            loadCallback.onFilled();
        }
    }

    /**
     * A loader has a result when it has finished, or when it is S2S and its fill timed out. The
     * walk stops after 25 loaders, which bounds it if the chain loops. When the count reaches 0
     * and debug logging is on, an error with a stack trace is logged, and the method still returns
     * true. An empty group also returns true.
     */
    public boolean isAllBiddingHasResult() {
        BaseAdLoader loader = firstLoader;
        int count = 25;
        while (loader != null && count > 0) {
            Boolean status = adLoaderStatus.get(loader);
            boolean flag = loader.supportsS2s() && Boolean.TRUE.equals(status);
            if (!loader.finished && !flag) {
                return false;
            }
            count--;
            loader = loader.getNextLoader();
        }
        if (count == 0 && Logger.isDebugEnabled()) {
            Logger.error(logTag, logPrefix + "isAllAdHasResult 出现死循环：", new Throwable());
        }
        return true;
    }

    /**
     * Returns the loader to fill or call back as the winner. It is null until needRefill is set,
     * and null for an empty group.
     */
    public BaseAdLoader getS2sLoader() {
        if (!needRefill || firstLoader == null) {
            return null;
        }
        return firstLoader.findShowableLoader();
    }

    /**
     * An S2S bid that is preloaded but not yet prefetched counts as ready because its price is
     * known. Any other loader must have finished and loaded.
     */
    public boolean isReadyToShow(BaseAdLoader loader) {
        if (loader.isBidding() && loader.supportsS2s() && loader.isPreloaded() && !loader.isPrefetched()) {
            return true;
        }

        return loader.finished && loader.isLoaded;
    }

    /**
     * 移除竞胜后未能填充的广告位，跳过分层ECPM后重新比价
     */
    public final void finishBiddingNoAd(BaseAdLoader winnerOrS2S) {
        // The winner is removed so it cannot be picked again. callbackDone and needRefill are
        // reset so the rerun can call back, and skipLayerEcpm makes the serial rerun skip the
        // bids.
        if (winnerOrS2S != null) {
            logBuffer.append("call deleteAdLoader in biddingAdLoaderS2SSuccessNoADForceCompare(); ");
            removeAdLoader(winnerOrS2S);
        }
        callbackDone = false;
        needRefill = false;
        skipLayerEcpm = true;
        if (parallelEnabled) {
            runCompareBidding();
        } else {
            runCompareEcpm();
        }
    }

    /**
     * After the bidding timeout, the loader's bid price is set to 0 before the status check runs,
     * and the mask flag is cleared only after that check.
     */
    public void handleLoaded(BaseAdLoader loader) {
        if (biddingTimedOut) {
            loader.setBidEcpm(0.0);
        }
        loader.markReady();
        fixBidSuccessStatistics(loader);
        if (parallelEnabled) {
            checkStatusBidding(loader);
        } else {
            checkStatusSerial(loader);
        }
        if (biddingTimedOut) {
            loader.clearMaskFlag(2);
        }
    }

    /**
     * Early win after a previous waterfall layer finished. It requires that no result has gone out
     * yet, that the bidding has not timed out, and that every bid has a result. Example: a lowest
     * ecpm of 5 with a best filled bid of 6 dispatches the bid, while a bid of 4, or a negative
     * ecpm, keeps waiting. The value is stored first so compareBiddingGroupEcpm can use it later.
     */
    public final void onPreviousLayerLoaded(double ecpm) {
        this.lowestEcpm = ecpm;
        if (callbackDone) {
            Logger.debug(logTag, logPrefix + "瀑布流上一层加载完，最低Ecpm[" + ecpm + "]，之前已回调出去了，不需要再关心竟价");
        } else if (biddingTimedOut) {
            Logger.debug(logTag, logPrefix + "瀑布流上一层加载完，最低Ecpm["
                    + ecpm + "]，但Bidding组已超时，继续等待瀑布流出结果");
        } else if (!isAllBiddingHasResult()) {
            Logger.debug(logTag, logPrefix + "瀑布流上一层加载完，最低Ecpm["
                    + ecpm + "]，但Bidding组还没填充完，继续等待Bidding组出结果");
        } else {
            BaseAdLoader currentLayerHighest = findHighestEcpmLoadedAd();
            if (currentLayerHighest == null) {
                Logger.debug(logTag, logPrefix + "瀑布流上一层加载完，最低Ecpm["
                        + ecpm + "]，Bidding组[无]已填充的广告，Bidding组[无法]提前竟胜，继续等待瀑布流");
            } else {
                if (currentLayerHighest.getFinalEcpm() >= ecpm && ecpm >= 0.0) {
                    Logger.debug(logTag, logPrefix + "瀑布流上一层加载完，最低Ecpm["
                            + ecpm + "]，Bidding组已填充的最高Ecpm["
                            + currentLayerHighest.getFinalEcpm() + "]，Bidding组提前竟胜");
                    notifyCompareWin(currentLayerHighest);
                    dispatchWinner();
                } else {
                    Logger.debug(logTag, logPrefix + "瀑布流上一层加载完，最低Ecpm["
                            + ecpm + "]，Bidding组已填充的最高Ecpm["
                            + currentLayerHighest.getFinalEcpm() + "]，Bidding组[无法]提前竟胜，继续等待瀑布流");
                }
            }
        }
    }


    /**
     * Final callback step for parallel mode. Unlike the serial tail of compareBiddingEcpm,
     * uploadUnit runs before cacheBestAd, and the reported fill also caches the current loader.
     */
    public final void dispatchWinner() {
        // 通知胜者
        BaseAdLoader currentLayerEcpmMax = findCurrentLoader();
        if (currentLayerEcpmMax != null) {
            if (currentLayerEcpmMax.isBidding() || currentLayerEcpmMax.isSecondPriceBid()) {
                bindAdLoader(currentLayerEcpmMax, waterfallLoader);
            }
            currentLayerEcpmMax.markAsBestEcpm();
        }
        String reqLog = currentLayerEcpmMax == null ? "" : "广告["
                + currentLayerEcpmMax.getSceneAdId() + ", "
                + currentLayerEcpmMax.getPositionId() + ", "
                + currentLayerEcpmMax.getFinalEcpm() + "]";
        Logger.log(logTag, logPrefix + "实时请求竟胜" + reqLog, logEnabled);
        Logger.log(logTag, logPrefix + "开始检查缓存池是否有更高价的缓存", logEnabled);
        uploadUnit();
        cacheBestAd(currentLayerEcpmMax);
        BaseAdLoader bestLoader = findCurrentLoader();
        String lastReqLog = bestLoader == null ? "" : "广告["
                + bestLoader.getSceneAdId() + ", "
                + bestLoader.getPositionId() + ", "
                + bestLoader.getFinalEcpm() + "]";
        Logger.log(logTag, logPrefix + "回调有填充, " + lastReqLog, logEnabled);
        ThreadHelper.runOnUiThread(this::reportFillSuccessAndLoad);
        callbackDone = true;

        if (callback != null) {
            callback.notifyResult(adPosition);
        }
        BaseAdLoader loader = findCurrentLoader();
        String positionId = loader != null ? loader.getPositionId() : "";
        Logger.log(logTag, logPrefix + "回调有填充[" + positionId + "]，触发监听", logEnabled);
    }

    public void cancelStrategy() {
        strategy.cancel();
    }

    /**
     * The loader is the message object, which lets removeMessages(MSG_KEY_TIMEOUT, loader) in
     * checkStatusBidding cancel exactly this timeout.
     */
    public final void addTimeoutMessage(BaseAdLoader adLoader) {
        Message msg = Message.obtain(timeoutHandler, MSG_KEY_TIMEOUT, adLoader);
        timeoutHandler.sendMessageDelayed(msg, timeoutMillis);
    }

    /**
     * True when each of up to 25 loaders finished without loading. An empty group counts as all
     * failed.
     */
    public final boolean allS2sFailed() {
        BaseAdLoader loader = firstLoader;
        int count = 25;
        while (loader != null && count > 0) {
            if (!loader.finished) {
                return false;
            }
            if (loader.isLoaded) {
                return false;
            }
            count--;
            loader = loader.getNextLoader();
        }

        if (count == 0 && Logger.isDebugEnabled()) {
            Logger.error(logTag, logPrefix + "allAdLoaderLoadErrorConsiderS2SB 出现死循环：", new Throwable());
        }
        return true;
    }

    /**
     * This variant has no step limit. A preloaded S2S bid whose fill is not yet known makes the
     * answer false, as does any unfinished or loaded loader.
     */
    public final boolean allAdLoadersFailed() {
        BaseAdLoader loader = firstLoader;
        while (loader != null) {
            if (loader.isBidding() && loader.supportsS2s() && loader.isPreloaded()) {
                // 还未拉取填充的S2S，状态未知
                return false;
            }
            if (!loader.finished) {
                return false;
            }
            if (loader.isLoaded) {
                return false;
            }
            loader = loader.getNextLoader();
        }
        return true;
    }

    /**
     * Returns the highest bidEcpm among ready loaders. A null price is skipped, and ties keep the
     * earlier loader. Example: ready prices 3, null, 5, 5 return the first 5.
     */
    public final BaseAdLoader findHighestEcpmAdLoader() {
        if (firstLoader == null) {
            return null;
        }
        BaseAdLoader prevLoader = firstLoader;
        BaseAdLoader fetchLoader = null;
        while (prevLoader != null) {
            if (isReadyToShow(prevLoader)) {
                if (fetchLoader == null && prevLoader.bidEcpm != null) {
                    fetchLoader = prevLoader;
                } else if (prevLoader.bidEcpm != null && prevLoader.bidEcpm > fetchLoader.bidEcpm) {
                    fetchLoader = prevLoader;
                }
            }
            prevLoader = prevLoader.getNextLoader();
        }
        return fetchLoader;
    }

    /**
     * Runner-up search for onBidWon, skipping except. It counts S2S bids by price alone and other
     * loaders only when they have filled. Ties keep the earlier loader.
     */
    public final BaseAdLoader findHighestEcpmExcept(BaseAdLoader except) {
        BaseAdLoader loader = firstLoader;
        if (loader == null) {
            return null;
        }
        BaseAdLoader highest = null;
        while (loader != null) {
            if (loader != except) {
                if (loader.isBidding() && loader.supportsS2s()) {
                    if (highest == null && loader.bidEcpm != null) {
                        highest = loader;
                    } else if (loader.bidEcpm != null && loader.bidEcpm > highest.bidEcpm) {
                        highest = loader;
                    }
                }
                if (loader.finished && loader.isLoaded) {
                    if (highest == null && loader.bidEcpm != null) {
                        highest = loader;
                    } else if (loader.bidEcpm != null && loader.bidEcpm > highest.bidEcpm) {
                        highest = loader;
                    }
                }
            }
            loader = loader.getNextLoader();
        }
        return highest;
    }

    /**
     * Returns the highest-priced loader that finished and loaded, so a preloaded S2S price alone
     * does not count. The walk stops after 25 loaders, as in isAllBiddingHasResult.
     */
    public BaseAdLoader findHighestEcpmLoadedAd() {
        BaseAdLoader loader = firstLoader;
        if (loader == null) {
            return null;
        }
        BaseAdLoader highest = null;
        int count = 25;
        while (loader != null && count > 0) {
            if (isReadyToShow(loader) && loader.finished && loader.isLoaded) {
                if (highest == null && loader.bidEcpm != null) {
                    highest = loader;
                } else if (loader.bidEcpm != null && loader.bidEcpm > highest.bidEcpm) {
                    highest = loader;
                }
            }
            count--;
            loader = loader.getNextLoader();
        }
        if (count == 0 && Logger.isDebugEnabled()) {
            Logger.error(logTag, logPrefix + "findHighestEcpmAdLoaderB 出现死循环：", new Throwable());
        }
        return highest;
    }

    public final void fixBidSuccessStatistics(BaseAdLoader loader) {
        loader.fixBidStatistics(true);
    }

    /**
     * Appends the compare group's log between marker lines. Nothing is added for a null result or
     * log.
     */
    public final void appendCallStack(AbstractAdLoader result) {
        StringBuffer buffer = result == null ? null : result.getLogBuffer();
        if (buffer != null) {
            logBuffer.append("=====合并瀑布流调用栈=======");
            logBuffer.append(buffer);
            logBuffer.append("=====合并瀑布流调用栈===完成====");
        }
    }

    /**
     * Clears pendingCache and returns without loading if the strategy refuses to start. Each
     * loader is started and requestUnitLoad is called once per loader. The strategy timeout is
     * then posted on mainHandler, where later removeCallbacksAndMessages(null) calls cancel it.
     */
    @Override
    public void startLoadAll() {
        pendingCache.clear();
        if (!strategy.canStart()) {
            return;
        }
        BaseAdLoader first = firstLoader;
        Logger.info(logTag, logPrefix + "所有竟价组广告，全部拉填充功能 " + (parallelEnabled ? "[开启]" : "[未启用]"));
        while (first != null) {
            // This label is only for the log. Second-price is checked first, then S2S, then C2S.
            String sessionType = first.isSecondPriceBid() ? "多阶" : first.supportsS2s() ? "S2S" : first.isBidding() ? "C2S" : "未知";
            Logger.log(logTag, logPrefix + "子位置[" + first.getWeightValue() + "]，"
                            + first.getPositionId() + "，" + first.getAdSource().getSourceType() + "，竟价类型：【" + sessionType + "】 开始加载",
                    logEnabled);
            first.load();
            getUnitReporter().requestUnitLoad(sessionId);
            first = first.getNextLoader();
        }
        mainHandler.postDelayed(strategy.getTimeoutTask(), timeoutMillis);
        new AdEntity.Builder(callback).build();
    }

    /**
     * The end of the road with no compare ad. cacheBestAd(null) may leave a current loader, which
     * sets fallbackFilled and reports a fill; otherwise no fill is reported. In both cases
     * callbackDone is set and the callback is told.
     */
    public void onNoAdLoaded() {
        uploadUnit();
        cacheBestAd(null);
        BaseAdLoader adLoader = findCurrentLoader();
        if (adLoader != null) {
            fallbackFilled = true;
            Logger.log(logTag, logPrefix + "实时加载无广告返回，从共享池/兜底池补充了一个", logEnabled);
            ThreadHelper.runOnUiThread(() -> reportFillSuccess(adLoader));
        } else {
            Logger.log(logTag, logPrefix + "瀑布流所有广告组加载失败 PositionID:" + positionId, logEnabled);
            Logger.log(logTag, logPrefix + "所有分层加载失败，回调无填充", logEnabled);
            ThreadHelper.runOnUiThread(this::reportFillFailure);
        }
        callbackDone = true;
        if (callback != null) {
            callback.notifyResult(adPosition);
        }
    }

}
