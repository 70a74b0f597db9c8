package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** Stand-in for WeChat's OpenSDK (not served as a jar): a request to the WeChat app. */
public abstract class BaseReq {
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_type", getType());
    }
}
