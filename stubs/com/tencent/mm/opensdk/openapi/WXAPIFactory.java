package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for WeChat's OpenSDK. A request starts the WeChat app ("com.tencent.mm") with the request in the intent's
 * extras; the WeChat app answers by starting the caller's ".wxapi.WXEntryActivity" with the answer in the extras
 * (BaseResp.toBundle), which handleIntent reads back. Sign-in is the one request it knows.
 */
public final class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored here, while the real OpenSDK uses it to verify the WeChat app's
     * signature before talking to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(WECHAT_PACKAGE);
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                bundle.putString("wx_app_id", registeredAppId);
                bundle.putString("wx_caller", app.getPackageName());
                app.startActivity(intent.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                // Only sign-in answers reach the handler here; the real OpenSDK also hands other
                // answer types, and requests from WeChat through onReq.
                if (extras == null || extras.getInt("wx_type") != SendAuth.TYPE) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
