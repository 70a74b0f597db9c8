package unnamed;

import java.io.File;
import java.io.IOException;

public final class OutputStreamHelper {
    private OutputStreamHelper() {
    }

    /** Opens the output of a download. */
    public interface Creator {
        boolean isSupported();

        SeekableOutputStream open(File file) throws IOException;
    }
}
