package unnamed;

/**
 * 流星盘激励视频广告
 */
public interface MeteorRewardVideoAd extends VideoAd<RewardVideoListener> {
}
