/*
 * Checks small I/O helpers: LineReader's line splitting, refills and closing; ReflectionBufferUtil
 * writing a ByteBuffer to a stream, plus its buffer-replacement rule; ResolverCache keeping only
 * non-null results; and Utf8Codec carrying strings through a DartExecutor messenger and back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

public class ReadersTest {
    static LineReader lines(String text, int capacity) {
        return new LineReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), capacity,
                StandardCharsets.UTF_8);
    }

    @Test
    public void linesAreReadAndAnUnterminatedLastLineThrows() throws IOException {
        // Both "\r\n" and "\n" end a line, and an empty line comes back as "". Text after the last
        // newline is not returned; reading it raises EOFException.
        LineReader reader = lines("ab\r\ncd\n\nlast", 8192);
        assertEquals("ab", reader.readLine());
        assertEquals("cd", reader.readLine());
        assertEquals("", reader.readLine());
        try {
            reader.readLine();
            fail("last has no newline");
        } catch (EOFException expected) {
        }
        LineReader terminated = lines("only\n", 8192);
        assertEquals("only", terminated.readLine());
        // After close, readLine throws an IOException with that message instead of reading.
        terminated.close();
        try {
            terminated.readLine();
            fail("closed");
        } catch (IOException expected) {
            assertEquals("LineReader is closed", expected.getMessage());
        }
    }

    @Test
    public void linesLongerThanTheBufferSpanRefills() throws IOException {
        // A capacity of 6 is smaller than "longer line" plus its "\r\n", so that line has to be
        // gathered over several buffer fills.
        LineReader reader = lines("hello\r\nx\nlonger line\r\n", 6);
        assertEquals("hello", reader.readLine());
        assertEquals("x", reader.readLine());
        assertEquals("longer line", reader.readLine());
    }

    @Test
    public void onlyUtf8IsAccepted() {
        try {
            // This constructor takes no capacity; US-ASCII is rejected as soon as the reader is
            // built.
            new LineReader(new ByteArrayInputStream(new byte[0]), StandardCharsets.US_ASCII);
            fail("US-ASCII");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void bufferIsWrittenAndItsPositionKept() throws IOException {
        ByteBuffer heap = ByteBuffer.wrap("0123456789".getBytes());
        heap.position(3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // writeBuffer sends the remaining bytes, from position 3 to the limit, and restores the
        // position afterwards.
        ReflectionBufferUtil.writeBuffer(heap, out);
        assertEquals("3456789", out.toString());
        assertEquals(3, heap.position());

        ByteBuffer direct = ByteBuffer.allocateDirect(5000);
        out.reset();
        // A direct buffer is written whole, all 5000 bytes, and its position is again left at 0.
        ReflectionBufferUtil.writeBuffer(direct, out);
        assertEquals(5000, out.size());
        assertEquals(0, direct.position());

        File file = File.createTempFile("buffer", ".bin");
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            // The channel is opened before the write; writeBufferViaChannel then sends the flipped
            // "abc" through the stream and reports true.
            fileOut.getChannel();
            ByteBuffer channelled = ByteBuffer.allocateDirect(3);
            channelled.put("abc".getBytes()).flip();
            assertTrue(ReflectionBufferUtil.writeBufferViaChannel(channelled, fileOut));
        }
        assertEquals("abc", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void cachedTempBufferIsReplacedOnlyWhenUnderHalfTheSize() {
        // Half of 4096 is 2048: with 3000 the buffer is kept, and with 1500 it is replaced.
        assertFalse(ReflectionBufferUtil.shouldReplaceBuffer(4096, 3000));
        assertTrue(ReflectionBufferUtil.shouldReplaceBuffer(4096, 1500));
    }

    @Test
    public void resolvedStringsAreCachedButNullResultsAreNot() {
        // A resolved key is kept in the cache with its result; "%%%" resolves to null and leaves
        // no entry.
        assertEquals("hello", ResolverCache.resolve("aGVsbG8="));
        assertEquals("hello", ResolverCache.cache.get("aGVsbG8="));
        assertNull(ResolverCache.resolve("%%%"));
        assertFalse(ResolverCache.cache.containsKey("%%%"));
    }

    @Test
    public void stringsCrossTheMessengerAsUtf8() {
        DartExecutor messenger = new DartExecutor();
        // The handler on the Dart side decodes the message, appends "!" and encodes the result as
        // its reply.
        messenger.getDartSide().setMessageHandler("text", (message, reply) ->
                reply.reply(Utf8Codec.INSTANCE.encodeMessage(Utf8Codec.INSTANCE.decodeMessage(message) + "!")));
        ByteBuffer encoded = Utf8Codec.INSTANCE.encodeMessage("h\u00e9llo");
        // "héllo" is six UTF-8 bytes because é takes two, and the buffer comes back with its
        // position at the end, not flipped.
        assertEquals(6, encoded.position());
        AtomicReference<String> answer = new AtomicReference<>();
        // The reply arrives before send returns, so answer can be read straight away.
        messenger.send("text", encoded, reply -> answer.set(Utf8Codec.INSTANCE.decodeMessage(reply)));
        assertEquals("h\u00e9llo!", answer.get());
        assertNull(Utf8Codec.INSTANCE.decodeMessage(null));
    }
}
