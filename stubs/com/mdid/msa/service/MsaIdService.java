package com.mdid.msa.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.UUID;

/**
 * Stand-in for the device's MSA id service (a system service of the phone maker), for Robolectric to bind. It gives
 * the device's OAID, made once per device and kept, over the binder protocol IMsaIdService speaks: interface token
 * "com.bun.lib.MsaIdInterface", call 1, the id as a string.
 */
public class MsaIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        String oaid = getSharedPreferences("msa", MODE_PRIVATE).getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString().replace("-", "");
            getSharedPreferences("msa", MODE_PRIVATE).edit().putString("oaid", oaid).apply();
        }
        String id = oaid;
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code != FIRST_CALL_TRANSACTION) {
                    return false;
                }
                data.enforceInterface("com.bun.lib.MsaIdInterface");
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
        };
    }
}
