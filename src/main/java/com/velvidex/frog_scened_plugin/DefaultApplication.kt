/*
 * Pre-initializes the SDK when the process starts, in restricted mode, with fixed build flags and
 * the app's version, name and channel. BasePlatformActivity's nativeSdkInit later turns restricted
 * mode off and runs the full init.
 */
package com.velvidex.frog_scened_plugin

import io.flutter.app.FlutterApplication

import unnamed.AdSdkManager
import unnamed.AppUtils
import unnamed.SdkParams

open class DefaultApplication:FlutterApplication() {

    private fun preInitSdk() {
        // Restricted mode is switched on before preInit runs with the built parameters.
        AdSdkManager.setRestrictedMode(this, true)
        val builder = SdkParams.builder()
        builder.setDebug(false)
        builder.setNetMode(1)
        builder.setPrdId("1110107")
        builder.setVersionName(AppUtils.getVersionName(getApplicationContext()))
        builder.setVersionCode(AppUtils.getVersionCode(getApplicationContext()))
        builder.setAppName(AppUtils.getAppName(getApplicationContext()))
        builder.setWxAppId("YOUR_WX_APP_ID")
        builder.setWxAppSecret("YOUR_WX_APP_SECRET")
        builder.setLogEnabled(false)
        builder.setTestEnv(false)
        builder.setAdEnabled(true)
        builder.setTrackEnabled(true)
        val appChannel = AppUtils.getChannel(this)
        // The channel is set only when it differs from AppUtils.DEFAULT_CHANNEL; otherwise the
        // builder keeps its own default.
        if (appChannel != AppUtils.DEFAULT_CHANNEL) {
            builder.setChannel(appChannel)
        }
        AdSdkManager.preInit(this, builder.build())
    }

    override fun onCreate() {
        super.onCreate()
        preInitSdk()
    }
}
