package unnamed;

import android.content.Context;

/**
 * Whether the apps that take payments, Alipay and WeChat, are on the device.
 */
public final class PayAppChecker {

    public static boolean isAliPayInstalled(Context context) {
        return MeteorUtils.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWechatPayInstalled(Context context) {
        return MeteorUtils.isAppInstalled(context, "com.tencent.mm");
    }
}
