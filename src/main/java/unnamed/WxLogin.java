package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yao.guang.base.beans.UserInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Sign-in with WeChat: the WeChat app hands back a one-time code (through WXEntryActivity), which WeChat's API
 * exchanges for a token and then for the user's profile. One sign-in waits at a time. Any failure ends it with a
 * code other than 0 (-1 when WeChat is missing or its API fails).
 */
public final class WxLogin {
    private static LoginCallback pending;
    private static String pendingState;

    public static IWXAPI api(Context context) {
        return WXAPIFactory.createWXAPI(context, AdSdkManager.getParams().getWxAppId(), true);
    }

    static void login(Activity activity, SdkParams params, LoginCallback callback) {
        IWXAPI api = api(activity);
        api.registerApp(params.getWxAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        pending = callback;
        pendingState = req.state;
        if (!api.sendReq(req)) {
            finish(-1, null);
        }
    }

    public static void onResp(SendAuth.Resp resp) {
        if (pending == null || resp.state == null || !resp.state.equals(pendingState)) {
            return;
        }
        if (resp.errCode != 0) {
            finish(resp.errCode, null);
            return;
        }
        SdkParams params = AdSdkManager.getParams();
        String tokenUrl = Uri.parse(ApiUrls.getWxTokenUrl()).buildUpon()
                .appendQueryParameter("appid", params.getWxAppId())
                .appendQueryParameter("secret", params.getWxAppSecret())
                .appendQueryParameter("code", resp.code)
                .appendQueryParameter("grant_type", "authorization_code").build().toString();
        get(tokenUrl, token -> {
            String userInfoUrl = Uri.parse(ApiUrls.getWxUserInfoUrl()).buildUpon()
                    .appendQueryParameter("access_token", token.optString("access_token"))
                    .appendQueryParameter("openid", token.optString("openid")).build().toString();
            get(userInfoUrl, user -> {
                String openId = user.optString("openid");
                AdSdkManager.setUserId(openId);
                pending.onUserInfo(new UserInfo(openId));
                finish(0, new LoginResult.WxUser(user.optString("nickname"), user.optString("headimgurl")));
            });
        });
    }

    /** A GET to WeChat's API; an answer with an errcode, or no answer, ends the sign-in. */
    private static void get(String url, com.android.volley.Response.Listener<JSONObject> next) {
        RequestBuilder.with(AdSdkManager.getContext()).url(url)
                .onSuccess(response -> {
                    if (response.optInt("errcode") != 0) {
                        finish(response.optInt("errcode"), null);
                    } else {
                        next.onResponse(response);
                    }
                })
                .onError(error -> finish(-1, null))
                .build().send();
    }

    private static void finish(int code, LoginResult.WxUser user) {
        LoginCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onLoginResult(new LoginResult(code, user));
        }
    }
}
