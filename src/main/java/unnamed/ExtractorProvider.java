package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.List;
import java.util.Map;

/**
 * Hands out new extractors, optionally chosen by the media's Uri and response headers.
 */
public interface ExtractorProvider {

    Extractor[] createDefaultExtractors();

    default Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return ExtractorProviderDefaults.createExtractors(this, uri, responseHeaders);
    }
}
