/*
 * Abstract stats service that forwards tracked events and flushes to an EventTracker built around
 * this instance, and posts stats content as JSON to a URL each subclass supplies. Requests come
 * from buildRequest, which attaches an interceptor that hands each JSON response to the tracker;
 * uploadStats adds listeners that only log the outcome.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class ShenceStatsUploader extends BaseStatService implements StatUploader, StatService {
    public final EventTracker tracker = new EventTracker(this);

    public ShenceStatsUploader(Context context) {
        super(context);
    }

    public abstract String getUploadUrl();

    @Override
    public final void track(String eventName, JSONObject eventData) {
        this.tracker.track(eventName, eventData);
    }

    @Override
    public final String getServiceName() {
        return "scenead_shence_service";
    }

    @Override
    public void flush() {
        this.tracker.flush();
    }

    /**
     * Neither outcome retries or reports back; a failed upload is only logged with the error
     * message.
     */
    @Override
    public void uploadStats(JSONObject content) {
        buildRequest().url(getUploadUrl()).json(content).method(Request.Method.POST).onSuccess(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.debug("ygsdk_STAT_UPLOAD", "上传成功 ----- ");
            }
        }).onError(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug("ygsdk_STAT_UPLOAD", "上传失败 ----- " + error.getMessage());
            }
        }).build().send();
    }

    /**
     * Every request built here shares this interceptor, which is separate from the per-call
     * success listener that uploadStats sets.
     */
    public final RequestBuilder buildRequest() {
        return RequestBuilder.with(appContext).interceptor(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                tracker.handleResponse(response);
            }
        });
    }
}
