package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.List;
import java.util.Map;

/**
 * The default answer of {@link ExtractorProvider#createExtractors(Uri, Map)}.
 */
public final class ExtractorProviderDefaults {

    private ExtractorProviderDefaults() {}

    /** Ignores the Uri and headers and hands out the provider's default extractors. */
    public static Extractor[] createExtractors(
            ExtractorProvider provider, Uri uri, Map<String, List<String>> responseHeaders) {
        return provider.createDefaultExtractors();
    }
}
