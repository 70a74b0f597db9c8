/*
 * Memoizes StringResolver.resolve per input string in a ConcurrentHashMap shared by all callers.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 解析结果的缓存类，同一输入只解析一次。
 */
public class ResolverCache {

    // 解析器
    public static final StringResolver resolver = new StringResolver();
    // 解析结果缓存（key为输入字符串，value为解析结果）
    public static final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * 解析并缓存结果，非null的结果会被缓存。
     *
     * @param base64Str 需要解析的字符串
     * @return 解析结果，可能为null
     */
    public static String resolve(String base64Str) {
        // 先查缓存，未命中时解析并缓存结果
        String cachedResult = cache.get(base64Str);
        if (cachedResult == null) {
            cachedResult = resolver.resolve(base64Str);
            if (cachedResult != null) {
                // Null results are not stored, so such an input is resolved again on every call.
                // Two threads that miss at once may both resolve, and the later put wins.
                cache.put(base64Str, cachedResult);
            }
        }
        return cachedResult;
    }
}
