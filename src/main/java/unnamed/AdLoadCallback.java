/*
 * Single-method callback that receives an AdResponse through onAdLoaded.
 */
package unnamed;

public interface AdLoadCallback {
    void onAdLoaded(AdResponse adResponse);
}
