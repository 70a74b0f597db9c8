/*
 * Declares the purchase calls an implementation must provide. Results come back through separate
 * success and failure callbacks, not through return values.
 */
package com.yao.guang.base.services.function;

import android.app.Activity;

import unnamed.PayError;

/**
 * The SDK's in-app purchase service: pays for goods through Alipay (payChannel 2) or WeChat Pay (1), and signs
 * Alipay's recurring payment.
 */
public interface FunctionInnerBuy {
    void setUserId(String userId);

    void pay(Activity activity, int payChannel, PayParams params, Callback<PayResult> success, Callback<PayError> fail);

    void aliPaySign(PayParams params, Callback<PayResult> success, Callback<PayError> fail);

    interface Callback<T> {
        void onCallback(T result);
    }

    /**
     * Only goodsId can be read back. count and commodityStrategy can be set from outside but not
     * read.
     */
    class PayParams {
        private String goodsId;
        private int count;
        private String commodityStrategy;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCommodityStrategy(String commodityStrategy) {
            this.commodityStrategy = commodityStrategy;
        }
    }

    /**
     * orderId is fixed when the result is created.
     */
    class PayResult {
        private final String orderId;

        public PayResult(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
