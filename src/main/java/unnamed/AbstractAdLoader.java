/*
 * Drives one layer of a chained ad waterfall and hands off to nextLayer when it cannot fill.
 * startLoadAll starts every loader and arms a main-thread timeout. Results passed to
 * onAdLoadSuccess or onAdLoadFailed go through checkAdStatus, which fills at once, keeps a
 * candidate in cachedAd, or falls back through tryFallbackCache. onLoadTimeout picks an ad from
 * the cache or from the pendingCache lists when none arrived in time. With observers registered,
 * outcomes are published as CompareEvent objects; without them, the layer calls its listeners
 * directly. The needRefill, fillFinished and layerTimedOut flags, the fill counter and
 * sharedLoadState carry state between these paths.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Observer;

/**
 * 分层广告加载的抽象实现类
 * 按分层加载广告，处理超时、填充与失败回调，并通过观察者上报竞价事件
 */
public abstract class AbstractAdLoader extends ParentAdLoader {

    /** 共享加载状态对象（最佳广告指针与加载起点指针） */
    public final LayerPair sharedLoadState = new LayerPair();

    /** 主线程 Handler，用于调度超时任务 */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 本分层最后一个广告的ecpm（加载下一分层时用于对比） */
    public double lastEcpm = -1;

    /** 观察者对象，用于处理 ECPM 等事件 */
    public AdEventHub observers;

    /** 本分层的候选广告 */
    public BaseAdLoader cachedAd;

    public volatile boolean destroyed = false;

    /**
     * 构造方法
     * @param config 广告配置对象
     */
    public AbstractAdLoader(LoaderConfig config) {
        super(config);
    }

    /**
     * 通知有填充
     */
    private void notifyFilledCallback(BaseAdLoader adLoader) {
        // Posted to the UI thread by dispatchBiddingResult when a pool supplied an ad; onFilled is
        // skipped when no loadCallback is set.
        Logger.log(logTag, logPrefix + "回调有填充[" + adLoader.getPositionId() + "]，触发监听", logEnabled);
        if (loadCallback != null) {
            loadCallback.onFilled();
        }
    }

    /**
     * 通知所有加载失败
     */
    private void notifyNoFillCallback() {
        // Posted to the UI thread by dispatchBiddingResult when no layer produced an ad; callback
        // and loadCallback are each optional.
        if (callback != null) {
            callback.log("所有广告源加载失败");
        }
        Logger.log(logTag, logPrefix + "回调无填充，触发监听", logEnabled);
        if (loadCallback != null) {
            loadCallback.onNoFill("所有广告源加载失败");
        }
    }

    /**
     * 通知非竞价填充成功
     */
    private void notifyNoBidFilled() {
        // Posted to the UI thread by onFillAvailable; the detail lines are logged only when
        // callback is set.
        if (callback != null) {
            BaseAdLoader readyLoader = findCurrentLoader();
            if (readyLoader != null) {
                callback.log("广告源：" + readyLoader.getAdSource().getSourceType());
                callback.log("策略中的优先级：" + layerPriority);
                callback.log("优先级中的权重：" + readyLoader.getWeight());
                callback.log("是否从缓存获取：" + callback.isFromCache());
                callback.log("广告源ID：" + readyLoader.getPositionId());
            }
        }
        // Looked up again outside the callback branch so the log and cacheLoader still run when
        // callback is null; with no loader found, an empty id is logged and null is passed to
        // cacheLoader.
        BaseAdLoader adLoader = findCurrentLoader();
        String id = adLoader != null ? adLoader.getPositionId() : "";
        Logger.log(logTag, logPrefix + "11回调有填充[" + id + "]，触发监听", logEnabled);
        cacheLoader(adLoader);
        if (loadCallback != null) {
            loadCallback.onFilled();
        }
    }

    /**
     * 加载超时回调
     */
    private void onLoadTimeout() {
        // Set first, so that ads finishing after the timeout go through onLayerTimeout in
        // checkAdStatus. The load callbacks also skip uploadUnit and the group comparison from
        // then on.
        layerTimedOut = true;
        // Cleared first and set true only when an ad is picked below; the final check then loads
        // the next layer whenever it stays false.
        needRefill = false;
        BaseAdLoader bestLoader = findLoader(adPosition, 0);
        //showCache已取走本次实时加载的广告时，改用该广告
        BaseAdLoader cachedLoader = callback.getCachedLoader();
        // A cached loader counts as this load's own only when its session id equals sessionId, and
        // then it replaces the findLoader result.
        boolean isLoaded = cachedLoader != null && cachedLoader.getSessionId().equals(sessionId);
        if (isLoaded) {
            bestLoader = cachedLoader;
            Logger.log(logTag, logPrefix + "showCache已使用实时加载的广告", logEnabled);
        }
        if (bestLoader != null) {
            Logger.log(logTag, logPrefix + "从缓存获取成功，" + bestLoader.getPositionId(), logEnabled);
            notifyCompareWin(bestLoader);
            // needRefill goes true before onFillAvailable because getCachedLoader returns nothing
            // while it is false, so getAd could not serve the ad during the fill callbacks.
            needRefill = true;
            onFillAvailable(bestLoader);
            Logger.debug(logTag, logPrefix + "瀑布流超时，保底调用一次Unit上报");
            uploadUnit();
        } else {
            Logger.log(logTag, logPrefix + "加载失败，失败原因：超时 & 从缓存获取失败", logEnabled);
            //比较超时列表里面的广告即可
            if (nextLayer == null) {
                ParentAdLoader temLoader = getUnitReporter().getHead();
                while (temLoader != null) {
                    if (temLoader.pendingCache.size() > 0) {
                        BaseAdLoader pickedLoader = pickFromList(temLoader.pendingCache);
                        if (pickedLoader != null) {
                            Logger.log(logTag, logPrefix + "从超时列表获取成功，" + pickedLoader.getPositionId(), logEnabled);
                            notifyCompareWin(pickedLoader);
                            needRefill = true;
                            pendingCache.clear();
                            onFillAvailable(pickedLoader);
                            break;
                        }
                    }
                    temLoader = temLoader.getNext();
                }
                Logger.debug(logTag, logPrefix + "最后一层瀑布流超时，保底调用一次Unit上报");
                uploadUnit();
            }
        }
        // Example: with requiredFillCount 3 and one ad filled, needRefill is true but 1 < 3, so
        // the next layer still loads; with no pick, needRefill is false and it loads regardless.
        if (!needRefill || fillCounter.getFilledCount() < requiredFillCount) {
            loadNextLayer();
        }
    }

    // ========== 公共行为方法 ==========

    /**
     * 是否部分填充（剩余填充数 > 0 且不等于总优先级）
     */
    public boolean isPartiallyFilled() {
        // Example with layerPriority 3: remaining 2 gives true, while remaining 3 or 0 gives
        // false.
        return fillCounter.getRemainingCount() > 0 && fillCounter.getRemainingCount() != layerPriority;
    }

    /**
     * 加载下一个层级
     */
    public void loadNextLayer() {
        // lastEcpm stays -1 until startLoadAll records the list tail's ecpm, so a layer whose list
        // was empty on its first start sends no COMPARE_GROUP_LOAD_NEXT event.
        if (hasObservers() && lastEcpm >= 0) {
            //对比下一层级，将上一层级的ecpm传进去
            CompareEvent event = new CompareEvent("COMPARE_GROUP_LOAD_NEXT");
            event.ecpm = lastEcpm;
            observers.notifyObservers(event);
        }
        if (nextLayer != null) {
            Logger.log(logTag, logPrefix + "开始下一分层加载", logEnabled);
            // This layer's log buffer is emptied before the next layer starts loading.
            logBuffer.setLength(0);
            nextLayer.startLoadAll();
        } else {
            Logger.log(logTag, logPrefix + "当前分层为最后分层，无下一分层", logEnabled);
            // On the last layer the result is dispatched before fillFinished is set.
            dispatchBiddingResult();
            fillFinished = true;
        }
    }

    /**
     * 上报竞价结果
     */
    public void dispatchBiddingResult() {
        if (hasObservers()) {
            //上报广告ecpm
            CompareEvent event = new CompareEvent("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            // With observers, the event carries no result, and no listener or notifyResult call is
            // made here.
            observers.notifyObservers(event);
        } else {
            //保底广告非竞价广告
            if (cacheBestAd(null)) {
                needRefill = true;
            }
            BaseAdLoader bestLoader = findCurrentLoader();
            if (bestLoader != null) {
                fallbackFilled = true;
                needRefill = true;
                Logger.log(logTag, logPrefix + "实时加载无广告返回，从共享池/兜底池补充了一个", logEnabled);
                // Listener callbacks always go through ThreadHelper.runOnUiThread.
                ThreadHelper.runOnUiThread(() -> notifyFilledCallback(bestLoader));
            } else {
                Logger.log(logTag, logPrefix + "所有分层加载失败，回调无填充", logEnabled);
                ThreadHelper.runOnUiThread(this::notifyNoFillCallback);
            }
            if (callback != null) {
                callback.notifyResult(adPosition);
            }
        }
        // onLoadEnd runs in both branches; its default body is empty.
        onLoadEnd();
    }

    /**
     * 处理广告填充回调
     */
    public void onFillAvailable(BaseAdLoader adLoader) {
        if (hasObservers()) {
            if (requiredFillCount > 1) {
                Logger.debug(logTag, logPrefix + "服务器配置填充个数：" + requiredFillCount
                        + ", 当前瀑布流填充个数为：" + fillCounter.getFilledCount());
            }
            //上报广告ecpm
            CompareEvent event = new CompareEvent("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            // The event carries this layer as its result so observers can read the layer's state.
            event.result = this;
            observers.notifyObservers(event);
        } else {
            // Without observers, the current loader is marked best and passed to cacheBestAd
            // before the no-bid listener is posted to the UI thread.
            BaseAdLoader bestLoader = findCurrentLoader();
            if (bestLoader != null) {
                //标记最佳ECPM
                bestLoader.markAsBestEcpm();
            }
            //保底广告非竞价广告
            cacheBestAd(bestLoader);
            Logger.log(logTag, logPrefix + "回调有填充 CB_NoBid", logEnabled);
            ThreadHelper.runOnUiThread(this::notifyNoBidFilled);
            if (callback != null) {
                // notifyResult is called directly, not through the UI-thread hop used for the
                // listener.
                callback.notifyResult(adPosition);
            }
        }
        onLoadEnd();
    }

    /**
     * 获取一个广告对象（优先本分层，其次下一分层）
     */
    @Override
    public BaseAdLoader getAd(boolean needRemove) {
        // The local cachedAd shadows the field, and needRemove is passed on as getCachedLoader's
        // fromCloud. Layers are tried front to back, so the first layer with a servable ad wins,
        // and null comes only after the last layer returns none.
        BaseAdLoader cachedAd = getCachedLoader(needRemove);
        if (cachedAd != null) {
            return cachedAd;
        }
        if (nextLayer != null) {
            return nextLayer.getAd(needRemove);
        }
        return null;
    }

    /**
     * 记录当前最佳填充和当前加载指针
     */
    public void updateBestAdPointers() {
        // 遍历当前分层链表，记录最佳填充和当前加载指针
        BaseAdLoader curLoader = firstLoader;
        // Only the leading run of finished loaders is scanned; the walk stops at the first
        // unfinished one. Example: with finished A (failed), then B (not ready), and best null, A
        // becomes best. B then replaces it, since A is not loaded and B is not ready. A loaded
        // best is never replaced.
        while (curLoader != null && curLoader.finished) {
            if (sharedLoadState.best != null) {
                // 当前最佳未加载成功且该广告未就绪时替换
                if (!sharedLoadState.best.isLoaded && !curLoader.isReady()) {
                    sharedLoadState.best = curLoader;
                }
            } else {
                sharedLoadState.best = curLoader;
            }
            curLoader = curLoader.getNextLoader();
        }

        // 根据最佳填充状态，更新剩余广告指针
        if (sharedLoadState.best != null) {
            // start prefers the held candidate, then the loader after best, then the next layer's
            // head; if none applies, start keeps its old value.
            if (cachedAd != null) {
                sharedLoadState.start = cachedAd;
            } else {
                BaseAdLoader nextBestLoader = sharedLoadState.best.getNextLoader();
                if (nextBestLoader != null) {
                    sharedLoadState.start = nextBestLoader;
                } else {
                    // 同分层无下一个广告 -> 指向下一分层的头节点
                    if (nextLayer != null) {
                        BaseAdLoader nextLayerHead = nextLayer.firstLoader;
                        if (nextLayerHead != null) {
                            sharedLoadState.start = nextLayerHead;
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载下一个广告对象
     */
    @Override
    public void startLoadAll() {
        //分层循环加载，初始化超时列表
        pendingCache.clear();
        // An empty layer skips loading and the timeout and passes straight on.
        if (isEmpty()) {
            loadNextLayer();
            return;
        }
        BaseAdLoader curLoader = firstLoader;
        while (curLoader != null) {
            Logger.log(logTag, logPrefix + "子位置[" + curLoader.getWeightValue() + "]，" + curLoader.getPositionId() + "，"
                    + curLoader.getAdSource().getSourceType() + " 开始加载", logEnabled);
            // Appended once per loader, so a layer of three loaders writes the layer-start entry
            // three times.
            logBuffer.append("第[").append(getLayerIndex()).append("]层开始执行; ");
            //执行加载
            curLoader.load();
            //标记加载中
            getUnitReporter().requestUnitLoad(sessionId);

            // The tail's ecpm is taken whatever the load outcome: loaders with ecpm 30, 20 and 10
            // leave lastEcpm at 10.
            BaseAdLoader nextLoader = curLoader.getNextLoader();
            if (nextLoader == null) {
                //列表最后一个填充的广告的ecpm
                lastEcpm = curLoader.getEcpm();
            }
            curLoader = nextLoader;
        }
        // The timeout is armed only when isFilledEnough is false; for example, layerPriority 3
        // with remaining 2 posts none.
        if (!isFilledEnough()) {
            // 设置超时等待
            scheduleTimeout();
        } else {
            Logger.debug(logTag, logPrefix + "瀑布流需要填充多个，当前组不需要设置组内超时");
        }
        // start points at this layer's head once all loads have been issued.
        sharedLoadState.start = firstLoader;
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onAdLoadFailed(BaseAdLoader adLoader) {
        Logger.log(logTag, logPrefix + "子位置[" + adLoader.getWeightValue() + "]，" + adLoader.getPositionId() + " 加载失败", logEnabled);
        logBuffer.append("第[").append(adLoader.getPriority()).append("]层.").append("onAdFailed([")
                .append(adLoader.getPositionId()).append(", ")
                .append(adLoader.getWeight()).append("]); ");
        checkAdStatus(adLoader);
        // After a layer timeout these follow-ups are skipped. Otherwise an emptied list
        // (firstLoader null) raises the group comparison for observers, and a non-empty one
        // requests a unit upload.
        if (!layerTimedOut) {
            if (firstLoader == null) {
                if (hasObservers()) {
                    //对比分组的ecpm
                    CompareEvent event = new CompareEvent("COMPARE_GROUP_COMPARE_ECPM");
                    observers.notifyObservers(event);
                }
            } else {
                uploadUnit();
            }
        }
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onAdLoadSuccess(BaseAdLoader adLoader) {
        Logger.log(logTag, logPrefix + "子位置[" + adLoader.getWeightValue() + "]，" + adLoader.getPositionId() + " 加载成功，ecpm：" + adLoader.getEcpm(), logEnabled);
        logBuffer.append("第[").append(adLoader.getPriority()).append("]层.").append("onAdLoaded([").
                append(adLoader.getPositionId()).append(", ").append(adLoader.getWeight()).append("]); ");
        checkAdStatus(adLoader);
        // Same rules as in onAdLoadFailed.
        if (!layerTimedOut) {
            if (firstLoader == null) {
                if (hasObservers()) {
                    //对比分组的ecpm
                    CompareEvent event = new CompareEvent("COMPARE_GROUP_COMPARE_ECPM");
                    observers.notifyObservers(event);
                }
            } else {
                uploadUnit();
            }
        }
    }

    /**
     * 获取分层共享加载状态
     */
    @Override
    public LayerPair getSharedState() {
        // May return a deeper layer's state; see getSharedLoadState.
        return getSharedLoadState();
    }

    /**
     * 请求上报当前广告单元
     */
    @Override
    public void uploadUnit() {
        // With observers, only the request event is sent, and none of the local reporting rules
        // below apply.
        if (hasObservers()) {
            //上报广告单元请求
            CompareEvent event = new CompareEvent("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE");
            observers.notifyObservers(event);
            return;
        }
        // When every loader has finished, only the last layer reports.
        if (isAllLoaded()) {
            if (nextLayer == null) {
                getUnitReporter().reportUnit(sessionId);
            }
        } else {
            // For multi-fill without a fill, only the last layer reports, and no further rule is
            // checked.
            if (isMultiFill() && !needRefill) {
                if (nextLayer == null) {
                    getUnitReporter().reportUnit(sessionId);
                }
                return;
            } else if (layerTimedOut) {
                BaseAdLoader readyLoader = findCurrentLoader();
                if (readyLoader != null) {
                    getUnitReporter().reportUnit(sessionId);
                    return;
                } else if (nextLayer == null) {
                    getUnitReporter().reportUnit(sessionId);
                    return;
                }
            }
            // The remaining multi-fill cases report from any layer.
            if (isMultiFill()) {
                getUnitReporter().reportUnit(sessionId);
            }
        }
    }

    /**
     * 检查是否达到瀑布流填充个数
     */
    public void checkFillCount(BaseAdLoader adLoader) {
        // Example: with requiredFillCount 3, one ad filled and multi-fill on, the next layer
        // loads. With three filled, only a log line is written. Multi-fill with requiredFillCount
        // 1 writes an error log.
        if (fillCounter.getFilledCount() < requiredFillCount && isMultiFill()) {
            Logger.warn(logTag, logPrefix + "当前填充个数为：" + fillCounter.getFilledCount() + "，不满足服务器配置的填充个数：" + requiredFillCount + "，继续下一层填充");
            loadNextLayer();
        } else if (isMultiFill() && requiredFillCount > 1 && fillCounter.getFilledCount() >= requiredFillCount) {
            Logger.warn(logTag, logPrefix + "当前填充个数为：" + fillCounter.getFilledCount() + "，已满足服务器配置的填充个数：" + requiredFillCount + "，【填充完成】");
        } else if (isMultiFill() && requiredFillCount <= 1) {
            Logger.error(logTag, logPrefix + "当前广告位没有配置瀑布流填充多个缓存");
        }
    }

    /**
     * 广告位加载超时时处理逻辑
     */
    public void onLayerTimeout(BaseAdLoader adLoader) {
        // A null loader only refreshes state.
        if (adLoader != null) {
            Logger.log(logTag, logPrefix + "子位置[" + adLoader.getWeightValue() + "]，"
                    + adLoader.getPositionId() + " 分层已超时，放缓存池，id是： " + adLoader.getPositionId(), logEnabled);
            //放入超时列表
            logBuffer.append("call deleteAdLoader in checkIsLoadTimeout(); ");
            // The ad leaves this layer, is re-added through addLoader and is listed in
            // pendingCache, which the last layer's timeout scans.
            deleteAdLoader(adLoader, false);
            removeAdLoader(adLoader);
            logBuffer.append("call addAdLoader in checkIsLoadTimeout(); ");
            addAdLoader(adLoader);
            //标记存在超时广告
            hasTimeoutLoaders = true;
            //超时列表增加广告源
            pendingCache.add(adLoader);
            // notifyResult runs only while the layer still has loaders.
            if (hasLoaders()) {
                callback.notifyResult(adPosition);
            }
        } else {
            Logger.log(logTag, logPrefix + "分层超时，不处理", logEnabled);
        }
        // refreshState runs for both null and non-null input.
        refreshState();
    }

    /**
     * 处理广告状态：填充成功或失败
     */
    public void checkAdStatus(BaseAdLoader adLoader) {
        // On an empty list, only a loaded, non-cached ad is detached; failures and cached ads are
        // ignored. The early return skips pointer updates and fill counting.
        if (isEmpty()) {
            Logger.log(logTag, logPrefix + "adLoadersIsEmpty", logEnabled);
            if (adLoader.isLoaded && !adLoader.isFromCache()) {
                //实时加载的，从链表中移除
                deleteAdLoader(adLoader, false);
                removeAdLoader(adLoader);
                if (hasLoaders()) {
                    callback.notifyResult(adPosition);
                }
            }
            return;
        }
        // Pointers are refreshed before the loader is detached below, so the scan still sees it in
        // the list.
        updateBestAdPointers();
        logBuffer.append("on checkStatus: [");
        logBuffer.append(adLoader.getPositionId());
        logBuffer.append(", ");
        logBuffer.append(adLoader.getWeight());
        logBuffer.append("]; ");
        if (adLoader.isLoaded) {
            // Every successful load is recorded and counted before branching, including ones that
            // arrive after the timeout.
            recordFill(adLoader);
             // 使用计数器管理填充数量
            fillCounter.increment();
            // Branch order matters. A timed-out layer parks the ad. A partially filled layer
            // caches it without a new fill callback. An unfilled layer fills at once. Anything
            // else becomes a candidate.
            if (layerTimedOut) { // 分层已超时：按超时处理
                onLayerTimeout(adLoader);
                return;
            } else if (isPartiallyFilled()) { // 多次填充，放入缓存
                Logger.error(logTag, logPrefix + "配置了多个填充[" + requiredFillCount + "]，后续有填充直接放缓存池，当前已填充个数："
                        + fillCounter.getFilledCount());
                // Drops the pending onLoadTimeout, along with anything else posted to mainHandler.
                mainHandler.removeCallbacksAndMessages(null);
                needRefill = true;
                deleteAdLoader(adLoader, false);
                removeAdLoader(adLoader);
                notifyCompareWin(adLoader);
                cachedAd = adLoader;
                if (hasLoaders()) {
                    callback.notifyResult(adPosition);
                }
            } else if (!fillFinished && isFillable(adLoader)) { // 常规填充：广告达标立即填充
                // fillFinished, set after onFillAvailable, keeps this branch and tryFallbackCache
                // from filling twice. needRefill is set first so getCachedLoader can serve during
                // the fill callbacks.
                mainHandler.removeCallbacksAndMessages(null);
                needRefill = true;
                logBuffer.append("call deleteAdLoader in checkStatus() 1; ");
                deleteAdLoader(adLoader, false);
                removeAdLoader(adLoader);
                notifyCompareWin(adLoader);
                Logger.log(logTag, logPrefix + "子位置[" + adLoader.getWeightValue() + "]，" + adLoader.getPositionId() + " 回调加载成功，id是： "
                        + adLoader.getPositionId(), logEnabled);
                cachedAd = adLoader;
                onFillAvailable(adLoader);
                fillFinished = true;
                // 按分层优先级更新填充计数器
                fillCounter.consume(layerPriority);
            } else { // 缓存候选广告
                if (cachedAd == null || isHigherWeight(cachedAd, adLoader)) {
                    cachedAd = adLoader;
                }
                Logger.log(logTag, logPrefix + "子位置[" + adLoader.getWeightValue() + "]，" + adLoader.getPositionId() + " 放缓存池，id是： "
                        + adLoader.getPositionId(), logEnabled);
                logBuffer.append("call deleteAdLoader in checkStatus() 2; ");
                deleteAdLoader(adLoader, false);
                removeAdLoader(adLoader);
            }
            // Runs after each non-timeout success, so a multi-fill layer can start the next layer
            // while it is still short.
            checkFillCount(adLoader);
        } else {
            Logger.log(logTag, logPrefix + "子位置[" + adLoader.getWeightValue() + "]，" + adLoader.getPositionId() + " 广告加载失败，id是： "
                    + adLoader.getPositionId(), logEnabled);
            Logger.error(logTag, logPrefix + "配置了多个填充[" + requiredFillCount + "]，代码位[" + adLoader.getPositionId()
                    + "]加载失败，当前已填充个数：" + fillCounter.getFilledCount());
            // Failures after a layer timeout are only logged.
            if (layerTimedOut) {
                Logger.log(logTag, logPrefix + "分层超时，不处理", logEnabled);
            } else {
                tryFallbackCache(adLoader);
            }
        }
    }

    /**
     * 广告加载失败后，尝试用候选广告填充，或在分层结束时加载下一分层
     */
    public void tryFallbackCache(BaseAdLoader adLoader) {
        // A held candidate fills only when the layer has not filled yet and the candidate passes
        // isFillable; cachedAd keeps pointing at it afterwards.
        if (cachedAd != null && !fillFinished && isFillable(cachedAd)) {
            mainHandler.removeCallbacksAndMessages(null);
            needRefill = true;
            Logger.log(logTag, logPrefix + "子位置[" + cachedAd.getWeightValue() + "]，" + cachedAd.getPositionId() + " 回调加载成功，" +
                    "id是： " + cachedAd.getPositionId(), logEnabled);
            notifyCompareWin(cachedAd);
            onFillAvailable(cachedAd);
            fillFinished = true;
            // 按分层优先级更新填充计数器
            fillCounter.consume(layerPriority);
            checkFillCount(adLoader);
            return;
        } else if (isAllLoaded() && cachedAd == null) {
            mainHandler.removeCallbacksAndMessages(null);
            needRefill = false;
            onGroupReset(); //重置组的对象
            notifyLoaded(true);
            if (!layerTimedOut) {
                Logger.log(logTag, logPrefix + "当前分层已完成加载，准备加载下一分层广告", logEnabled);
                loadNextLayer();
            }
        }
        refreshState();
    }

    // ========== 清理方法 ==========
    /**
     * 销毁资源，移除所有观察者和 Handler 消息
     */
    @Override
    public void destroy() {
        // Cancels the pending timeout first, so onLoadTimeout is not run later on a destroyed
        // layer.
        mainHandler.removeCallbacksAndMessages(null);
        if (observers != null) {
            observers.deleteObservers();
        }
        super.destroy();
    }

    /**
     * 添加观察者 ECPM 事件
     */
    @Override
    public void addObserver(Observer o) {
        // The hub is created on the first observer. Until then hasObservers is false, and each
        // hasObservers check takes the direct-callback path.
        if (observers == null) {
            observers = new AdEventHub();
        }
        observers.addObserver(o);
    }

    // ========== getter 方法 ==========
    public LayerPair getSharedLoadState() {
        // 下一分层已有最佳广告时，使用下一分层的共享状态对象
        if (nextLayer instanceof AbstractAdLoader) {
            // Recursion makes the deepest layer whose best is set win: for L1 → L2 → L3 with only
            // L1 and L3 having best, L1 returns L3's state.
            LayerPair nextState = ((AbstractAdLoader) nextLayer).getSharedLoadState();
            if (nextState.best != null) {
                return nextState;
            }
        }
        return sharedLoadState;
    }

    public StringBuffer getLogBuffer() {
        return logBuffer;
    }

    public boolean hasObservers() {
        return observers != null && observers.countObservers() > 0;
    }

    public BaseAdLoader getCachedLoader(boolean fromCloud) {
        // 已填充时才从本分层取广告
        if (needRefill) {
            if (firstLoader != null) {
                // The head of the list is handed out through breakCycle.
                return firstLoader.breakCycle();
            }
            // With fromCloud false, an empty list returns null without touching the cache.
            if (!fromCloud) {
                return null;
            }
            // 到这里说明 firstLoader == null，重新从缓存获取一次
            BaseAdLoader adLoader = fetchFromCache(false);
            if (adLoader != null) {
                Logger.log(logTag, logPrefix + "重新从缓存获取成功，" + adLoader.getPositionId(), logEnabled);
                needRefill = true;
                notifyCompareWin(adLoader);
                // The retry goes through this method again, so the result again comes from
                // firstLoader.
                return getCachedLoader(fromCloud);
            }
        }
        return null;
    }

    /**
     * 第一个广告的权重是否高于第二个
     */
    public boolean isHigherWeight(BaseAdLoader source, BaseAdLoader cachedAd) {
        // The comparison is strict, so equal weights give false.
        return source.getWeight() > cachedAd.getWeight();
    }

    // ========== 生命周期回调 ==========
    public void onGroupReset() {
        // 子类可重写
    }

    /**
     * Hook called at the end of onFillAvailable and dispatchBiddingResult; empty by default.
     */
    public void onLoadEnd() {
        // 子类可重写
    }

    public void scheduleTimeout() {
        // Each call posts another onLoadTimeout after timeoutMillis;
        // removeCallbacksAndMessages(null) on mainHandler cancels them all.
        mainHandler.postDelayed(this::onLoadTimeout, timeoutMillis);
    }
    
    /**
     * 检查是否达到所需填充数量
     */
    public final boolean isFilledEnough() {
        // Example with layerPriority 3: remaining 1 to 3 gives true, while remaining 0 or 4 gives
        // false.
        return fillCounter.getRemainingCount() > 0 && fillCounter.getRemainingCount() <= layerPriority;
    }

}
