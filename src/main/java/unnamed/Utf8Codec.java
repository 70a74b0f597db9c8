/*
 * Flutter message codec between Strings and UTF-8 bytes; null passes through as null in both
 * directions, and one shared instance is exposed.
 */
package unnamed;

import androidx.annotation.Nullable;

import io.flutter.plugin.common.MessageCodec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class Utf8Codec implements MessageCodec<String> {
    public static final Charset charset = Charset.forName("UTF8");
    public static final Utf8Codec INSTANCE = new Utf8Codec();

    @Nullable
    @Override
    public ByteBuffer encodeMessage(@Nullable String message) {
        if (message == null) {
            return null;
        } else {
            byte[] encoded = message.getBytes(charset);
            // The direct buffer is sized exactly to the encoded bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(encoded.length);
            buffer.put(encoded);
            return buffer;
        }
    }

    @Nullable
    @Override
    public String decodeMessage(@Nullable ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        } else {
            byte[] bytes;
            int offset;
            int length = buffer.remaining();
            // Array-backed buffers are decoded in place from the current position without moving
            // it; other buffers are copied out, which advances the position to the limit.
            if (buffer.hasArray()) {
                bytes = buffer.array();
                offset = buffer.arrayOffset() + buffer.position();
            } else {
                bytes = new byte[length];
                buffer.get(bytes);
                offset = 0;
            }
            return new String(bytes, offset, length, charset);
        }
    }
}
