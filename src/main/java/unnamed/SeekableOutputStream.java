package unnamed;

import java.io.IOException;

/**
 * Output of a download to its file: buffered writes, a sync to disk, and moving or cutting the
 * file.
 */
public interface SeekableOutputStream {
    void write(byte[] buffer, int offset, int count) throws IOException;

    /** Writes out buffered bytes and syncs them to the disk. */
    void flushAndSync() throws IOException;

    void close() throws IOException;

    void truncate(long targetLength) throws IOException;

    void seek(long position) throws IOException;
}
