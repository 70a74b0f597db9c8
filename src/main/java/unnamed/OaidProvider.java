/*
 * Binds to the MSA id service through the application context, reads one id in onServiceConnected
 * and unbinds right after. The id is kept in a volatile field that getOaid reads.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Reads the device's OAID once from the MSA id service, bound through IMsaIdService, and keeps it. Until then, or
 * without the service, the OAID is null.
 */
public final class OaidProvider {
    private volatile String oaid;
    /**
     * Set from the result of bindService. Once a bind succeeds, later fetch calls do nothing, even
     * after the unbind. A failed bind leaves it false, so a later call can try again.
     */
    private boolean bound;

    public String getOaid() {
        return oaid;
    }

    void fetch(Context context) {
        // Restricted mode skips binding entirely, so the OAID stays null.
        if (bound || AdSdkManager.isRestrictedMode()) {
            return;
        }
        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        Context app = context.getApplicationContext();
        bound = app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IMsaIdService service = IMsaIdService.Stub.asInterface(binder);
                try {
                    if (service != null) {
                        oaid = service.getId();
                    }
                } catch (RemoteException e) {
                    Logger.error("ygsdk_OAID", "getId: " + e.getMessage());
                }
                // Unbinds whether or not the read succeeded, so the id is read at most once per
                // bind.
                app.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
