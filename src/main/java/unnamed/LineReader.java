/*
 * Reads lines ending in a line feed from a stream through a fixed-size byte buffer and decodes
 * each one as UTF-8, dropping a single carriage return before the feed. A line that fits in the
 * buffered bytes is decoded in place. A longer line is gathered into a growing byte stream across
 * refills. readLine and close both lock on the stream. End of input throws EOFException, so
 * trailing bytes with no final line feed are never returned.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import com.google.common.base.Charsets;

public class LineReader implements Closeable {
    public final InputStream stream;
    public final Charset charset;
    public byte[] buffer;
    public int position;
    /**
     * Unread bytes are buffer[position, limit). When position reaches limit, the next readLine
     * refills the buffer.
     */
    public int limit;

    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }

    /**
     * A refill always restarts at index 0, so buffered bytes that are not yet consumed must be
     * copied out before this call.
     */
    public final void fillBuffer() throws IOException {
        int read = stream.read(buffer, 0, buffer.length);
        if (read == -1) {
            throw new EOFException();
        } else {
            position = 0;
            limit = read;
        }
    }

    public String readLine() throws IOException {
        synchronized (stream) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (position >= limit) {
                fillBuffer();
            }
            int i = position;
            while (i != limit) {
                if (buffer[i] == 10) {
                    // The i == position check keeps an empty line from reading the byte before it.
                    // For "ab\r\n" at position 0, i is 3 and buffer[2] is '\r', so the line is
                    // "ab".
                    // Drop a carriage return right before the line feed.
                    String str = new String(buffer, position, (i == position || buffer[i - 1] != 13 ? i : i - 1) - position,
                            charset.name());
                    position = i + 1;
                    return str;
                }
                i++;
            }
            // The byte stream is sized for the leftover bytes plus some room.
            ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream(
                    (limit - position) + 80) {

                // Decodes the collected bytes without a trailing carriage return.
                @Override
                public String toString() {
                    // Checking the last collected byte catches a carriage return even when it
                    // arrived in an earlier buffer fill than the line feed.
                    int length = (count <= 0 || buf[count - 1] != 13) ? count : count - 1;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            search:
            while (true) {
                lineBuffer.write(buffer, position, limit - position);
                // If the refill throws at end of input, a limit of -1 makes the next readLine
                // refill again, instead of rereading bytes already copied into lineBuffer.
                limit = -1;
                fillBuffer();
                for (int end = position; end != limit; end++) {
                    if (buffer[end] == 10) {
                        // A line feed at the very start of the new fill adds no bytes to the line.
                        if (end != position) {
                            lineBuffer.write(buffer, position, end - position);
                        }
                        position = end + 1;
                        break search;
                    }
                }
            }
            return lineBuffer.toString();
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (stream) {
            // A null buffer marks the reader closed, so a second close does nothing and readLine
            // then fails.
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream == null || charset == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (charset.equals(Charsets.UTF_8)) {
            this.stream = inputStream;
            this.charset = charset;
            this.buffer = new byte[capacity];
        } else {
            throw new IllegalArgumentException("Unsupported encoding");
        }
    }
}
