package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.d;

import org.json.JSONObject;

/**
 * Events go through an EventTracker that holds this uploader. track and flush only delegate to it.
 */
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

    @Override
    public void uploadStats(JSONObject content) {
        // The outcome is only logged; neither success nor failure changes any state here.
        buildRequest().url(getUploadUrl()).content(content).method(1).success(new d.b<JSONObject>() {
            @Override
            public void a(JSONObject response) {
                AdLog.debug("ygsdk_STAT_UPLOAD", "上传成功 ----- ");
            }
        }).fail(new d.a() {
            @Override
            public void a(VolleyError error) {
                AdLog.debug("ygsdk_STAT_UPLOAD", "上传失败 ----- " + error.getMessage());
            }
        }).build().request();
    }

    public final NetRequest.Builder buildRequest() {
        // Every request built here sends its JSON response to the tracker through the interceptor,
        // in addition to any success handler.
        return new NetRequest.Builder(appContext).interceptor(new d.b<JSONObject>() {
            @Override
            public void a(JSONObject response) {
                tracker.handleResponse(response);
            }
        });
    }
}
