/*
 * Writes the remaining bytes of a ByteBuffer to an OutputStream by the cheapest route available,
 * then restores the buffer's position. A heap buffer's backing array is written directly;
 * otherwise a FileOutputStream whose channel field UnsafeAccess can read gets the buffer through
 * that channel; failing both, bytes are copied in chunks through a per-thread temporary array held
 * by a soft reference.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Writes a {@link ByteBuffer} to an {@link OutputStream}, using a cached temporary buffer when needed.
 */
public final class ReflectionBufferUtil {
  public static final ThreadLocal<SoftReference<byte[]>> bufferCache = new ThreadLocal<>();
  public static final Class<?> fileOutputStreamClass = loadClass("java.io.FileOutputStream");
  /**
   * -1 marks the channel route as unusable; static fields initialize in order, so
   * fileOutputStreamClass is already set here.
   */
  public static final long channelFieldOffset = channelFieldOffsetOf(fileOutputStreamClass);

  public static void writeBuffer(ByteBuffer buffer, OutputStream outputStream) throws IOException {
    int initialPosition = buffer.position();
    try {

      // 尝试直接从数组写入:
      if (buffer.hasArray()) {
        // arrayOffset plus position locates the first unread byte, e.g. offset 4 and position 10
        // start at index 14.
        outputStream.write(
            buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
        return;
      }

      // 尝试通过 FileOutputStream 的 channel 字段写入:
      if (writeBufferViaChannel(buffer, outputStream)) {
        return;
      }

      // 返回至临时缓冲:
      byte[] temporaryBuffer = getTempBuffer(buffer.remaining());
      while (buffer.hasRemaining()) {
        // E.g. 5000 remaining with a cached 3000-byte array take two writes, 3000 then 2000.
        int thisLength = Math.min(buffer.remaining(), temporaryBuffer.length);
        buffer.get(temporaryBuffer, 0, thisLength);
        outputStream.write(temporaryBuffer, 0, thisLength);
      }
    } finally {
      ((Buffer) buffer).position(initialPosition);
    }
  }

  public static Class<?> loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  public static long channelFieldOffsetOf(Class<?> target) {
    try {
      return target != null && UnsafeAccess.isAvailable()
          ? UnsafeAccess.objectFieldOffset(target.getDeclaredField("channel"))
          : -1;
    } catch (Throwable ignore) {
      return -1;
    }
  }

  public static boolean writeBufferViaChannel(
      ByteBuffer buffer, OutputStream outputStream) throws IOException {
    if (channelFieldOffset >= 0 && fileOutputStreamClass.isInstance(outputStream)) {
      WritableByteChannel outputChannel = null;
      try {
        outputChannel = (WritableByteChannel) UnsafeAccess.getObject(outputStream, channelFieldOffset);
      } catch (ClassCastException ignored) {
        // Shouldn't happen but if it does then the field is not of type FileChannel.
      }
      if (outputChannel != null) {
        outputChannel.write(buffer);
        return true;
      }
    }
    return false;
  }

  public static byte[] getTempBuffer(int remaining) {
    // At least 1024 bytes are allocated even for a tiny remainder, so the cached array stays
    // useful later.
    int length = Math.max(remaining, 1024);
    byte[] buffer = getCachedBuffer();
    if (buffer == null || shouldReplaceBuffer(length, buffer.length)) {
      buffer = new byte[length];
      // 只缓存不超过 16 KB 的缓冲区:
      if (length <= 16 * 1024) {
        setCachedBuffer(buffer);
      }
    }
    return buffer;
  }

  public static byte[] getCachedBuffer() {
    SoftReference<byte[]> ref = bufferCache.get();
    return ref == null ? null : ref.get();
  }

  public static void setCachedBuffer(byte[] value) {
    bufferCache.set(new SoftReference<>(value));
  }

  public static boolean shouldReplaceBuffer(int desiredLength, int currentLength) {
    if (currentLength >= desiredLength) {
      return false;
    }

    // A smaller array is kept if it is at least half the wanted size, e.g. for 5000 a 3000-byte
    // array is reused, a 2000-byte one replaced.
    return currentLength < desiredLength * 0.5F;
  }
}
