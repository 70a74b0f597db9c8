/*
 * Checks the text escaping helpers and the two schema instances that LiteInstanceHolder hands out.
 */
package unnamed;

import static org.junit.Assert.*;

import com.google.protobuf.ByteString;
import com.google.protobuf.m0;
import com.google.protobuf.n0;
import org.junit.Test;

public class ProtobufPiecesTest {

  @Test
  public void escapesQuotesControlAndNonAsciiBytes() {
    byte[] input = {0x07, '\n', 'a', '"', '\'', '\\', (byte) 0xFF, 0x01};
    // Control bytes with a short form get it (\a, \n), quotes and backslash are escaped, and other
    // bytes become three-digit octal, as 0xFF gives \377. escapeUtf8 escapes é as its two UTF-8
    // bytes.
    assertEquals("\\a\\na\\\"\\'\\\\\\377\\001", TextEscaper.escapeBytes(input));
    assertEquals(TextEscaper.escapeBytes(input), TextEscaper.escapeByteString(ByteString.copyFrom(input)));
    assertEquals("\\303\\251\\t", TextEscaper.escapeUtf8("é\t"));
    assertEquals("a\\\"b\\\\c", TextEscaper.escapeQuotes("a\"b\\c"));
  }

  @Test
  public void holdsTheFullAndLiteSchemas() {
    assertTrue(LiteInstanceHolder.getReflectedInstance() instanceof m0);
    assertTrue(LiteInstanceHolder.getDefaultInstance() instanceof n0);
  }
}
