/*
 * Request callback: onSuccess receives the parsed response, onFailure a code and message.
 */
package unnamed;

/**
 * 流星盘请求结果回调
 */
public abstract class AdResult {

    public abstract void onSuccess(AdConfigResponse response);

    public abstract void onFailure(int code, String message);
}
