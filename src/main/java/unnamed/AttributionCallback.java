/*
 * Single-method callback that receives the parsed attribution result.
 */
package unnamed;

public interface AttributionCallback {
    void onResult(AttributionResult result);
}
