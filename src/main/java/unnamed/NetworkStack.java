/*
 * Adapts a subclass's own HTTP client to Volley's HttpStack interface. Subclasses implement
 * executeRequest, and performRequest copies its status, headers and body into an Apache
 * BasicHttpResponse.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.Map;

public abstract class NetworkStack implements HttpStack {
    public abstract HttpResponse executeRequest(Request<?> request, Map<String, String> map) throws IOException;

    /**
     * Volley's network calls this: the subclass's answer is handed on as an Apache response.
     */
    @Override
    public org.apache.http.HttpResponse performRequest(Request<?> request, Map<String, String> map)
            throws IOException {
        HttpResponse response = executeRequest(request, map);
        BasicHttpResponse result = new BasicHttpResponse(
                new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), response.getStatusCode(), ""));
        for (Map.Entry<String, String> header : response.getHeaders().entrySet()) {
            result.addHeader(header.getKey(), header.getValue());
        }
        // With null content the response has no entity at all; in that case the content length is
        // not read.
        if (response.getContent() != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(response.getContent());
            entity.setContentLength(response.getContentLength());
            result.setEntity(entity);
        }
        return result;
    }
}
