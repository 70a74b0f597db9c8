/*
 * Renders bytes as C-style escaped text. Both wrappers adapt a ByteString or byte array to
 * ByteSequence, and escape does the work.
 */
package unnamed;

import com.google.protobuf.ByteString;

public final class TextEscaper {

  /**
   * Lets escape read both ByteString and byte[] without copying either.
   */
  public interface ByteSequence {
    int size();

    byte byteAt(int offset);
  }

  public static String escapeByteString(ByteString str) {
    return escape(
        new ByteSequence() {
          @Override
          public int size() {
            return str.size();
          }

          @Override
          public byte byteAt(int offset) {
            return str.byteAt(offset);
          }
        });
  }

  public static String escapeBytes(byte[] input) {
    return escape(
        new ByteSequence() {
          @Override
          public int size() {
            return input.length;
          }

          @Override
          public byte byteAt(int offset) {
            return input[offset];
          }
        });
  }

  public static String escape(ByteSequence input) {
    // The input size is only a starting capacity, since escapes make the output longer.
    StringBuilder builder = new StringBuilder(input.size());
    for (int i = 0; i < input.size(); i++) {
      byte b = input.byteAt(i);
      switch (b) {
        case 0x07:
          builder.append("\\a");
          break;
        case '\b':
          builder.append("\\b");
          break;
        case '\f':
          builder.append("\\f");
          break;
        case '\n':
          builder.append("\\n");
          break;
        case '\r':
          builder.append("\\r");
          break;
        case '\t':
          builder.append("\\t");
          break;
        case 0x0b:
          builder.append("\\v");
          break;

        case '\\':
          builder.append("\\\\");
          break;

        case '\'':
          builder.append("\\'");
          break;
        case '"':
          builder.append("\\\"");
          break;

        default:
          // Bytes are signed, so any byte of 0x80 or above is negative, fails this range check and
          // is escaped in octal.
          if (b >= 0x20 && b <= 0x7e) {
            builder.append((char) b);
          } else {
            // Writes three octal digits from the low 8 bits. For example, 0x80 (-128)
            // sign-extends, yet its masked shifts give 2, 0 and 0, producing "\200"; 0x01 gives
            // "\001".
            builder.append('\\');
            builder.append((char) ('0' + ((b >>> 6) & 0x3)));
            builder.append((char) ('0' + ((b >>> 3) & 0x7)));
            builder.append((char) ('0' + (b & 0x7)));
          }
          break;
      }
    }
    return builder.toString();
  }

  /**
   * Non-ASCII characters come out as one octal escape per UTF-8 byte; for example, "é" becomes
   * "\303\251".
   */
  public static String escapeUtf8(String input) {
    return escapeByteString(ByteString.copyFromUtf8(input));
  }

  /**
   * Backslashes must be doubled before quotes are escaped, or the new backslashes would be doubled
   * too. For example, a"b becomes a\"b.
   */
  public static String escapeQuotes(String input) {
    return input.replace("\\", "\\\\").replace("\"", "\\\"");
  }
}
