/*
 * Extractor provider for Matroska media. The URI-and-headers form delegates to
 * ExtractorProviderDefaults with this provider, and the no-argument form returns the array from
 * MatroskaExtractor.d().
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

import java.util.Map;

public final class MatroskaExtractorsFactory implements ExtractorProvider {
    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorProviderDefaults.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public final Extractor[] createDefaultExtractors() {
        return MatroskaExtractor.d();
    }
}
