/*
 * Input stream wrapper whose skip comes up short only at end of stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkippingInputStream extends FilterInputStream {
    public SkippingInputStream(InputStream in) {
        super(in);
    }

    // falls back to reading single bytes when the wrapped stream skips nothing
    @Override
    public long skip(long bytesToSkip) throws IOException {
        long bytesSkipped;
        long bytesReadOrSkipped;
        // Example: skip(10) where the wrapped stream skips 4, then 0 (one byte is read instead),
        // then 5 returns 10; a zero or negative request returns 0 at once.
        for(bytesSkipped = 0L; bytesSkipped < bytesToSkip; bytesSkipped += bytesReadOrSkipped) {
            bytesReadOrSkipped = this.in.skip(bytesToSkip - bytesSkipped);
            if (bytesReadOrSkipped == 0L) {
                if (this.read() < 0) {
                    break;
                }

                bytesReadOrSkipped = 1L;
            }
        }

        return bytesSkipped;
    }
}
