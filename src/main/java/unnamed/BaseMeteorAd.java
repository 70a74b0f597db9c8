/*
 * Abstract loader for an ad source whose price comes from a server bid. In bidding mode,
 * loadSource asks BidReporter for an offer, stores it as both offer and bid ecpm, and passes it to
 * applyReplacementResult; a failure runs reportFailure on a background thread. Later, reportPrice
 * reports the offer together with previousLoader's price. correctPrice caps a bid that did not win
 * at the next loader's final ecpm plus one, then reports the corrected price. onDataLoaded reads
 * server JSON with params and response objects, resets the price state and hands a SessionInfo to
 * the subclass's applyReplacement.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public abstract class BaseMeteorAd extends BaseAdLoader implements S2SAdLoader {

    /**
     * Gates reportPrice and correctPrice. It becomes true once a server price arrives, in
     * loadSource success or onDataLoaded, and false when the price request fails.
     */
    public boolean priceFixEnabled = false;

    /**
     * A value of -1 means no price yet. offerEcpm is the server offer, correctedEcpm the price
     * after correctPrice, and secondPrice the ecpm of a neighbouring loader.
     */
    public double offerEcpm = -1;
    public double correctedEcpm = -1;
    public double secondPrice = -1;
    /**
     * Price rebuilt from truncated cents, so an offer of 15.567 becomes 1556 cents and then 15.56.
     */
    public double priceYuan = -1;
    public String platform;

    /**
     * Set false by reportPrice and true by correctPrice. Every SessionInfo from newParamsBuilder
     * carries it.
     */
    public boolean priceUpdated = false;

    /**
     * Generated per instance. onDataLoaded may overwrite it with the server's requestId.
     */
    public String requestId = AdStatsUtil.generateRequestId();

    public BaseMeteorAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfig, AdCallback adCallback, AdContainer adContainer, String adId) {
        super(context, adSource, positionConfig, adCallback, adContainer, adId);
        // Makes the report params carry the same id as the bid requests from construction on.
        getReportParams().setRequestId(requestId);
    }

    @Override
    public boolean isPriceFixable() {
        return true;
    }

    /**
     * A bidding loader bids by the price from the meteor server and is filled only after it won.
     */
    @Override
    public boolean supportsS2s() {
        return isBidding();
    }

    @Override
    public void loadS2s() {
        // The S2S path loads directly, without first fetching a server price.
        loadAd();
    }

    public abstract void loadAd();

    @Override
    public void loadSource() {
        // Bidding loaders fetch a price before anything is filled; other loaders load at once.
        if (isBidding()) {
            BidReporter.getInstance().onRequest(context,
                    BidReporter.requestBuilder()
                            .requestId(requestId)
                            .positionId(positionId)
                            .vAdPosId(getVAdPosId())
                            .sceneAdId(getSceneAdId())
                            .adPositionType(getAdPositionType())
                            .sessionId(getSessionId())
                            .sourceSessionId(getSourceSessionId())
                            .build(), new AdResult() {
                        @Override
                        public void onSuccess(AdConfigResponse response) {
                            priceFixEnabled = true;

                            // The session id becomes the request id. A null response leaves
                            // offerEcpm and bidEcpm at their earlier values.
                            sessionId = requestId;
                            if (response != null) {
                                offerEcpm = response.getEcpm();
                                bidEcpm = response.getEcpm();
                            }
                            replacePlatform = "meteor";
                            replaceSessionId = "meteor";
                            applyReplacementResult(sessionId, bidEcpm, replacePlatform, replaceSessionId);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            priceFixEnabled = false;

                            // The int code is turned into a string, so reportFailure sends
                            // "code-msg", for example 404 and "none" give "404-none".
                            postReportFailure("" + code, msg);
                        }
                    });
        } else {
            loadAd();
        }
    }

    /**
     * Does nothing once timedOut is set. Coming from onFailure, priceFixEnabled is already false,
     * so the reportPrice call at the end returns at once for a bidding loader.
     */
    private void reportFailure(String code, String msg) {
        if (timedOut) {
            return;
        }
        onLoadFailed();

        reportLoadFail(code + "-" + msg);

        reportPrice();
    }

    public final void postReportFailure(String code, String msg) {
        // Runs off the calling thread via ThreadHelper.runAsync, so the failure is reported after
        // the callback returns.
        ThreadHelper.runAsync(() -> {
            BaseMeteorAd.this.reportFailure(code, msg);
        });
    }

    @Override
    public void reportPrice() {
        if (isBidding()) {
            if (!priceFixEnabled) {
                return;
            }
            priceYuan = BigDecimal.valueOf(getOfferCents()).divide(BigDecimal.valueOf(100),
                    8, RoundingMode.HALF_UP).doubleValue();
            // Stays 0 when there is no distinct previous loader; platform and secondPrice then
            // keep their earlier values.
            int secondEcpm = 0;
            // 修正、回传处理
            if (previousLoader != null && !previousLoader.equals(this)) {
                platform = previousLoader.getAdSource().getSourceType();
                // Truncated to cents, so an ecpm of 12.349 gives 1234.
                secondEcpm = BigDecimal.valueOf(previousLoader.getEcpm()).multiply(BigDecimal.valueOf(100)).intValue();
                secondPrice = previousLoader.getEcpm();
            }
            priceUpdated = false;
            BidReporter.getInstance().onPrepare(context, BidReporter.priceBuilder()
                    .beginFix()
                    .requestId(requestId)
                    .positionId(positionId)
                    .platform(platform)
                    .priceCents(getOfferCents())
                    .ecpmCents(secondEcpm)
                    .build());
            // After onPrepare, the full SessionInfo snapshot goes to the subclass's report target.
            BidReporter.getInstance().submitReport(getReportTarget(), buildReportParams());
        }
    }

    @Override
    public void correctPrice() {
        if (isBidding()) {
            if (!priceFixEnabled) {
                return;
            }
            Logger.i(logTag, "流星盘一价修正：回调价=" + localEcpm);

            // Starts from this loader's current final ecpm and only ever lowers it.
            double secondEcpm = getFinalEcpm();

            if (nextLoader != null && !nextLoader.equals(this)) {
                platform = nextLoader.getAdSource().getSourceType();
                // 记录二价数据
                secondPrice = nextLoader.getEcpm();
                Logger.i(logTag, "流星盘一价修正：真实二价=" + nextLoader.getEcpm() + ", platform=" + platform + ", adId=" + nextLoader.getPositionId()
                        + ", sessionId=" + nextLoader.getSessionId() + ", sourceSessionId=" + nextLoader.getSourceSessionId());

                // A winning bid keeps its price. Otherwise, with a next final ecpm of 10.0 the cap
                // is 11.0, so an own price of 15.0 becomes 11.0 and 9.0 stays 9.0.
                if (isBidWon()) {
                    Logger.i(logTag, "流星盘一价修正：不修正，替换的AdLoader");
                } else {
                    // 二价逻辑，收益计算二价，若真实二价小于流星盘，替换为+1
                    double fixEcpm = BigDecimal.valueOf(nextLoader.getFinalEcpm()).add(BigDecimal.valueOf(1)).doubleValue();
                    secondEcpm = Math.min(fixEcpm, secondEcpm);
                    Logger.i(logTag, "流星盘一价修正：二价=" + secondEcpm);
                }
            }
            // 更新回传ecpm
            reportData.setReportEcpm(secondEcpm);
            // getFinalEcpm still returns the old price here, because setBidEcpm runs below.
            Logger.i(logTag, "流星盘一价修正：原一价=" + getFinalEcpm() + ", 新一价=" + secondEcpm);

            priceUpdated = true;
            // Must be set before getCorrectedCents below, which reads correctedEcpm.
            correctedEcpm = secondEcpm;
            setBidEcpm(secondEcpm);

            priceYuan = BigDecimal.valueOf(getCorrectedCents()).divide(BigDecimal.valueOf(100),
                    8, RoundingMode.HALF_UP).doubleValue();
            // Read after setBidEcpm, so this uses the final ecpm as it stands once the new bid is
            // set.
            int secondPriceCents = BigDecimal.valueOf(getFinalEcpm()).multiply(BigDecimal.valueOf(100)).intValue();
            // 修正后回传上报
            BidReporter.getInstance().onShow(context, BidReporter.priceBuilder()
                    .beginCorrect()
                    .requestId(requestId)
                    .positionId(positionId)
                    .platform(platform)
                    .priceCents(getCorrectedCents())
                    .ecpmCents(secondPriceCents)
                    .build());
            BidReporter.getInstance().submitReport(getReportTarget(), buildReportParams());
        }
    }

    @Override
    public boolean onDataLoaded(JSONObject data) {
        // Returns false without touching state when data, params or response is missing.
        if (data == null) {
            return false;
        }
        JSONObject params = data.optJSONObject("params");
        JSONObject response = data.optJSONObject("response");
        if (params == null || response == null) {
            return false;
        }
        // Assigned before the emptiness check, so an empty server requestId stays in the field
        // even though false is returned.
        requestId = params.optString("requestId", requestId);
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        getReportParams().setRequestId(requestId);
        sessionId = requestId;
        priceFixEnabled = true;
        // A missing adEcpmOffer gives -1, which is copied into bidEcpm and correctedEcpm.
        offerEcpm = response.optDouble("adEcpmOffer", -1);
        bidEcpm = offerEcpm;
        correctedEcpm = offerEcpm;

        replacePlatform = "meteor";
        replaceSessionId = "meteor";
        setBidEcpm(bidEcpm);

        // The timeout cancel, load start time, mask flag and dataReady all stay set even if
        // applyReplacement then returns false.
        cancelTimeout();
        reportData.setLoadStartTime(SystemClock.uptimeMillis());
        addMaskFlag(2);
        dataReady = true;
        // 广告数据
        if (applyReplacement(data, newParamsBuilder()
                .sessionId(params.optString("sessionId", requestId))
                .replaceAdEcpm(params.optDouble("replaceAdEcpm", -1))
                .replacePlatform(params.optString("replacePlatform", requestId))
                .replacePlacementId(params.optString("replacePlacementId", requestId))
                .replaceSessionId(params.optString("replaceSessionId", requestId))
                .adHeadline(params.optString("adHeadline", requestId))
                .adSummary(params.optString("adSummary", requestId))
                .adAppDeveloperName(params.optString("adAppDeveloperName", requestId))
                .adAppName(params.optString("adAppName", requestId))
                .adAppPackageName(params.optString("adAppPackageName", requestId))
                .startTimeExchange(params.optLong("startTimeExchange", 0))
                .build())) {
            // The superclass handling runs only when the subclass accepted the data.
            super.onDataLoaded(data);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBidData(JSONObject data) {
        super.onBidData(data);
        // Drops the report target from BidReporter after the superclass has handled the bid data.
        BidReporter.getInstance().remove(getReportTarget());
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();

        // App details go into reportData only when the subclass supplies them. optString gives an
        // empty string for any missing key.
        JSONObject appInfo = getAppInfoJson();
        if (appInfo != null) {
            reportData.setAppName(appInfo.optString("key_app_name"));
            reportData.setAppDeveloperName(appInfo.optString("key_app_developer_name"));
            reportData.setAppPackageName(appInfo.optString("key_app_package_name"));
            reportData.setAdDesc(appInfo.optString("key_ad_desc"));
            reportData.setAdTitle(appInfo.optString("key_ad_title"));
        }
    }

    public abstract JSONObject getAppInfoJson();

    /**
     * Builds a fresh snapshot of the current price state on each call, with a copy of the report
     * params.
     */
    public final SessionInfo.Builder newParamsBuilder() {
        return BidReporter.sessionBuilder()
                .requestId(requestId)
                .positionId(positionId)
                .adPositionType(getAdPositionType())
                .reportParams(getReportParams().copy())
                .vAdPosId(getVAdPosId())
                .sceneAdId(getSceneAdId())
                .userIdentity(getUserIdentity())
                .rewardParams(getRewardParams())
                .offerEcpm(offerEcpm)
                .correctedEcpm(correctedEcpm)
                .priceUpdated(priceUpdated)
                .platform(platform)
                .secondPrice(secondPrice)
                .priceYuan(priceYuan)
                .sessionId(getSessionId())
                .sourceSessionId(getSourceSessionId());
    }

    /** The offer and the corrected price in cents, truncated as elsewhere: 15.5 gives 1550 */
    public int getOfferCents() {
        return BigDecimal.valueOf(offerEcpm).multiply(BigDecimal.valueOf(100)).intValue();
    }

    /**
     * Same truncation as getOfferCents, applied to correctedEcpm.
     */
    public int getCorrectedCents() {
        return BigDecimal.valueOf(correctedEcpm).multiply(BigDecimal.valueOf(100)).intValue();
    }

    public SessionInfo buildReportParams() {
        return newParamsBuilder().build();
    }

    public abstract VideoAd<?> getReportTarget();

    /**
     * The returned flag decides whether onDataLoaded accepts the data and calls its superclass.
     */
    public abstract boolean applyReplacement(JSONObject data, SessionInfo params);
}
