package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** Stand-in for WeChat's OpenSDK: the WeChat app's answer; errCode 0 is success. */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_type", getType());
        bundle.putInt("wx_err_code", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_err_code");
    }
}
