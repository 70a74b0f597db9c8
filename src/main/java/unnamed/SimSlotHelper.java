/*
 * Returns the SIM slot index for a subscription id via SubscriptionManager.
 */
package unnamed;

import android.telephony.SubscriptionManager;

public final class SimSlotHelper {
    public static int getSlotIndex(int subId){
        return SubscriptionManager.getSlotIndex(subId);
    }
}
