/*
 * Fluent builder for Volley JSON requests. Setters record the URL, body, method, listeners and
 * retry policy. build() wraps them in one JsonObjectRequest inside a NetRequest. NetRequest.send()
 * lazily creates and starts a single shared queue, then adds the request. Method, URL, body and
 * retry policy are fixed when build() runs, while the listeners are read only when the answer
 * arrives.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import org.json.JSONObject;

/**
 * The SDK's JSON requests over Volley, on one queue that answers on the main thread. The interceptor sees every
 * JSON answer before onSuccess does.
 */
public final class RequestBuilder {
    /**
     * Shared by every NetRequest. It is created once, under the class lock in send, and never
     * replaced. It uses NoCache, so no answer is served from a cache.
     */
    private static RequestQueue queue;

    private String url;
    private JSONObject json;
    /**
     * Defaults to GET unless method() is called before build().
     */
    private int method = Request.Method.GET;
    private Response.Listener<JSONObject> interceptor;
    private Response.Listener<JSONObject> onSuccess;
    private Response.ErrorListener onError;
    private RetryPolicy retryPolicy;

    private RequestBuilder() {
    }

    /**
     * The context is not used; each call returns a fresh builder with GET and no listeners.
     */
    public static RequestBuilder with(Context context) {
        return new RequestBuilder();
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder json(JSONObject json) {
        this.json = json;
        return this;
    }

    public RequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder interceptor(Response.Listener<JSONObject> interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public RequestBuilder onSuccess(Response.Listener<JSONObject> onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public RequestBuilder onError(Response.ErrorListener onError) {
        this.onError = onError;
        return this;
    }

    public RequestBuilder retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public NetRequest build() {
        // The lambdas read this builder's listener fields when the answer arrives, so setting a
        // listener after build() still changes what the request calls.
        JsonObjectRequest request = new JsonObjectRequest(method, url, json, response -> {
            // The interceptor runs first so it sees the answer before onSuccess. Either may be
            // null and is then skipped.
            if (interceptor != null) {
                interceptor.onResponse(response);
            }
            if (onSuccess != null) {
                onSuccess.onResponse(response);
            }
        }, error -> {
            // With no onError set, failures are dropped without notice.
            if (onError != null) {
                onError.onErrorResponse(error);
            }
        });
        // Without a policy, the request keeps Volley's default retry policy.
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        return new NetRequest(request);
    }

    public static final class NetRequest {
        private final Request<JSONObject> request;

        NetRequest(Request<JSONObject> request) {
            this.request = request;
        }

        public void send() {
            // The class lock makes concurrent first sends create and start only one queue. add is
            // called after the lock is released.
            synchronized (RequestBuilder.class) {
                if (queue == null) {
                    queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
                    queue.start();
                }
            }
            queue.add(request);
        }
    }
}
