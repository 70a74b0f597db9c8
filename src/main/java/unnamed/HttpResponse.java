package unnamed;

import java.io.InputStream;
import java.util.Map;

/**
 * The answer a NetworkStack gives for one request: status code, headers and body.
 */
public final class HttpResponse {
    public final int statusCode;
    public final Map<String, String> headers;
    public final int contentLength;
    public final InputStream content;

    /** content may be null when the answer has no body; contentLength is then ignored. */
    public HttpResponse(int statusCode, Map<String, String> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getContent() {
        return content;
    }
}
