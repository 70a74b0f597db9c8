/*
 * Lists the ad display kinds, each carrying a fixed int code from 0 to 6 that getType returns.
 */
package com.yao.guang.adcore.global;

/**
 * 广告源的展示类型，type 为上报使用的数值
 */
public enum AdSourceType {
    OTHER(0), SPLASH(1), BANNER(2), FEED(3), INTERACTION(4), FULL_VIDEO(5), REWARD_VIDEO(6);

    private final int type;

    AdSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
