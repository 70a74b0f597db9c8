package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Resolves a Base64 string to the UTF-8 text it carries.
 */
public class StringResolver {
    /** Returns the decoded text, or null for null or invalid Base64. */
    public String resolve(String base64Str) {
        if (base64Str == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(base64Str), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
