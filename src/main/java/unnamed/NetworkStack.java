package unnamed;

import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Subclasses run a Volley request, passing along the given string map.
 */
public abstract class NetworkStack implements HttpStack {
    public abstract HttpResponse executeRequest(Request<?> request, Map<String, String> map) throws IOException;
}
