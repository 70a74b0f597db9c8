/*
 * Sends the body to the exchange URL; a reply whose code field is anything but 200, including a
 * missing code, goes to errorListener with the reply's msg, and network failures reach
 * errorListener directly.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.yao.guang.base.net.YGServerError;

import org.json.JSONObject;

/**
 * 广告替换接口：POST 请求体，成功时把返回的 data（可能为空）交给 listener
 */
public class AdRequestClient {

    public static void post(Context context, JSONObject body, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        RequestBuilder.with(context).url(ApiUrls.getExchangeUrl()).json(body).method(Request.Method.POST)
                .onSuccess(response -> {
                    if (response.optInt("code") != 200) {
                        errorListener.onErrorResponse(new YGServerError(response.optString("msg")));
                    } else {
                        // A reply without data passes null to listener.
                        listener.onResponse(response.optJSONObject("data"));
                    }
                })
                .onError(errorListener)
                .build().send();
    }
}
