/*
 * Sends the three SDK server calls (ad config, ad data and report) as JSON POST requests through
 * RequestBuilder. Each call first checks the network and fails at once with code 2000 when it is
 * unavailable. A successful body goes to a handle*Response method, which parses it with
 * AdJsonParser and either passes the result to the listener or turns a bad result into a
 * YGServerError for the error listener. A transport failure goes unchanged through a notify*Error
 * method. getErrorCode and getErrorMessage then reduce any of these errors to a code and a text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yao.guang.base.net.YGServerError;

import org.json.JSONObject;

/**
 * <p>网络交互相关的静态方法类</p>
 */
public class ApiRequests {

    /**
     * 获取错误码
     */
    public static int getErrorCode(VolleyError error) {
        // 获取错误码

        if (error == null) {
            // 未知异常
            return 2100;
        }
        // A server-side error carries its own code, such as the 2000, 2101 or API codes built by
        // buildError. Any other error falls back to the HTTP status, or to 2100 when no response
        // came back.
        if (error instanceof YGServerError) {
            return ((YGServerError)error).getErrorCode();
        } else if (error.networkResponse != null) {
            return error.networkResponse.statusCode;
        } else {
            // 未知异常
            return 2100;
        }
    }

    /**
     * 获取错误信息
     */
    public static String getErrorMessage(VolleyError error) {
        // 获取错误信息

        if (error == null) {
            // 未知错误
            return "未知错误";
        }
        // A Volley error with no network response, such as a timeout, keeps this default even if
        // it has its own message.
        String message = "未知错误";

        if (error instanceof YGServerError) {
            message = ((YGServerError) error).getMessage();
        } else if (error.networkResponse != null) {
            message = error.getMessage();
        }
        return message;
    }

    /**
     * Every error this class reports itself goes through here, so getErrorCode and getErrorMessage
     * can read back exactly the code and message given.
     */
    public static YGServerError buildError(int errorCode, String message) {
        YGServerError error = new YGServerError();
        error.setErrorCode(errorCode);
        error.setMessage(message);
        return error;
    }

    /**
     * The listener is raw-typed, so it receives an AdConfigResponse. Only a body whose parsed code
     * is 200 reaches it. For example, a parsed code of 403 with a message becomes a YGServerError
     * with code 403 and that message.
     */
    public static void handleConfigResponse(Response.Listener listener,
                                            Response.ErrorListener onError,
                                            JSONObject response) {
        AdConfigResponse adConfigResponse = AdJsonParser.parsePriceInfo(response);
        if (adConfigResponse != null) {
            if (adConfigResponse.getCode() == 200) {
                // 返回200才会执行
                if (listener != null) {
                    listener.onResponse(adConfigResponse);
                }
            } else {
                if (onError != null) {
                    // 包装API错误信息
                    int code = adConfigResponse.getCode();
                    String message = adConfigResponse.getMessage();
                    // The API's own code and message are kept, so getErrorCode returns the
                    // server's code rather than an HTTP status.
                    YGServerError volleyError = buildError(code, message);
                    onError.onErrorResponse(volleyError);
                }
            }
        } else {
            if (onError != null) {
                // 包装运行时错误信息
                YGServerError volleyError = buildError(2101, "加载数据异常");
                onError.onErrorResponse(volleyError);
            }
        }
    }

    /**
     * A parsed ad with an empty description counts as a parse failure, 2101, just like a body that
     * fails to parse.
     */
    public static void handleDataResponse(Response.Listener listener,
                                          Response.ErrorListener onError,
                                          JSONObject response) {
        AdInfo adInfo = AdJsonParser.parseAdInfo(response, true);
        if (adInfo == null
                || TextUtils.isEmpty(AdJsonParser.getDescription(adInfo))) {
            // 解析异常
            if (onError != null) {
                // 包装运行时错误信息
                YGServerError volleyError = buildError(2101, "加载数据异常");
                onError.onErrorResponse(volleyError);
            }
        } else {
            if (listener != null) {
                listener.onResponse(adInfo);
            }
        }
    }

    public static void handleRawResponse(Response.Listener listener,
                                         Response.ErrorListener onError,
                                         JSONObject response) {
        // The body is parsed only to check that it is valid; the listener receives the original
        // JSONObject, not the AdInfo.
        AdInfo adInfo = AdJsonParser.parseAdInfo(response, true);
        if (adInfo == null) {
            // 解析异常
            if (onError != null) {
                // 包装运行时错误信息
                YGServerError volleyError = buildError(2101, "加载数据异常");
                onError.onErrorResponse(volleyError);
            }
        } else {
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }

    /**
     * 请求广告配置
     */
    public static void requestAdConfig(Context context,
                                       AdPositionInfo positionInfo,
                                       Response.Listener<AdConfigResponse> listener,
                                       Response.ErrorListener onError) {

        // The context comes from getContextOrDefault, but the network check always uses the
        // application context.
        context = MeteorUtils.getContextOrDefault(context);
        if (!MeteorUtils.isNetworkAvailable(MeteorUtils.getAppContext())) {
            if (onError != null) {
                // 包装网络连接异常
                YGServerError error = buildError(2000, "网络错误");
                onError.onErrorResponse(error);
            }
            return;
        }
        String url = ApiUrls.getConfigUrl();

        // With a null positionInfo the request still goes out with an empty JSON body. If any put
        // throws, the remaining keys are skipped silently and a partial body is sent.
        JSONObject params = new JSONObject();
        if (positionInfo != null) {
            try{
                params.put("requestId", positionInfo.getRequestId());
                params.put("positionId", positionInfo.getPositionId());
                params.put("meteorSdkVersionCode", MeteorUtils.getVersionCode());
                params.put("vAdposId", positionInfo.getVAdPosId());
                params.put("adPosId", positionInfo.getAdPosId());
                params.put("networkType", NetworkUtil.getNetworkType(context));
                params.put("adPosType", positionInfo.getAdPosType());
                params.put("appStartCount", AppStartStats.getInstance().getStartCount());
                params.put("sessionId", positionInfo.getSessionId());
                params.put("sourceSessionId", positionInfo.getSourceSessionId());
                params.put("memoryTotal", MeteorUtils.getTotalMemory());
            }catch (Exception ignored){

            }
        }

        // The retry policy gives a 30000 ms timeout with up to 3 retries and a backoff multiplier
        // of 1.0. Every attempt therefore waits the same 30 s, for at most four attempts.
        RequestBuilder
                .with(context)
                .url(url)
                .json(params)
                .method(Request.Method.POST)
                .onSuccess(response -> {
                    handleConfigResponse(listener, onError, response);
                })
                .onError(error -> {
                    notifyConfigError(onError, error);
                })
                .retryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F))
                .build()
                .send();
    }

    /**
     * 请求广告数据
     */
    public static void requestAdData(Context context,
                                     SessionInfo reportInfo,
                                     Response.Listener<AdInfo> listener,
                                     Response.ErrorListener onError) {
        context = MeteorUtils.getContextOrDefault(context);

        if (!MeteorUtils.isNetworkAvailable(MeteorUtils.getAppContext())) {
            if (onError != null) {
                // 包装网络连接异常
                YGServerError error = buildError(2000, "网络错误");
                onError.onErrorResponse(error);
            }
            return;
        }

        String url = ApiUrls.getDataUrl();

        JSONObject params = new JSONObject();
        // As in requestAdConfig, a null reportInfo or a failing put leaves an empty or partial
        // body rather than stopping the request.
        if (reportInfo != null) {
            try{
                params.put("requestId", reportInfo.getRequestId());
                params.put("positionId", reportInfo.getPositionId());
                params.put("extra", reportInfo.getExtra());
                params.put("userId", reportInfo.getUserId());
                params.put("memoryTotal", MeteorUtils.getTotalMemory());
                params.put("meteorSdkVersionCode", MeteorUtils.getVersionCode());
            }catch (Exception ignored){

            }
        }

        // A successful body goes to handleDataResponse, so the listener gets an AdInfo only when
        // it has a non-empty description.
        RequestBuilder
                .with(context)
                .url(url)
                .json(params)
                .method(Request.Method.POST)
                .onSuccess(response -> {
                    handleDataResponse(listener, onError, response);
                })
                .onError(error -> {
                    notifyAdError(onError, error);
                })
                .retryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F))
                .build()
                .send();
    }

    /**
     * 请求报告数据
     */
    public static void requestReport(Context context,
                                     AdRequestInfo requestInfo,
                                     Response.Listener<JSONObject> listener,
                                     Response.ErrorListener onError) {
        context = MeteorUtils.getContextOrDefault(context);
        if (!MeteorUtils.isNetworkAvailable(MeteorUtils.getAppContext())) {
            if (onError != null) {
                // 包装网络连接异常
                YGServerError error = buildError(2000, "网络错误");
                onError.onErrorResponse(error);
            }
            return;
        }

        String url = ApiUrls.getReportUrl();
        JSONObject params = new JSONObject();
        // These fields come straight from requestInfo. The listener later receives the server's
        // raw JSONObject through handleRawResponse.
        if (requestInfo != null) {
            try{
                params.put("requestId", requestInfo.getRequestId());
                params.put("positionId", requestInfo.getPositionId());
                params.put("price", requestInfo.getPrice());
                params.put("platform", requestInfo.getPlatform());
                params.put("result", requestInfo.getResult());
                params.put("ecpm", requestInfo.getEcpm());
            }catch (Exception ignored){

            }
        }

        RequestBuilder
                .with(context)
                .url(url)
                .json(params)
                .method(Request.Method.POST)
                .onSuccess(response -> {
                    handleRawResponse(listener, onError, response);
                })
                .onError(error -> {
                    notifyReportError(onError, error);
                })
                .retryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 1.0F))
                .build()
                .send();
    }

    /**
     * These three notifiers pass the Volley error on as it is, so getErrorCode later maps it to
     * its HTTP status or to 2100.
     */
    public static void notifyConfigError(Response.ErrorListener onError, VolleyError error) {
        if (onError != null) {
            onError.onErrorResponse(error);
        }
    }

    public static void notifyAdError(Response.ErrorListener onError, VolleyError error) {
        if (onError != null) {
            onError.onErrorResponse(error);
        }
    }

    public static void notifyReportError(Response.ErrorListener onError, VolleyError error) {
        if (onError != null) {
            onError.onErrorResponse(error);
        }
    }
}
