/*
 * Connects a Flutter UI to native SDK calls. configureFlutterEngine registers a method channel,
 * whose calls handleMethodCall routes by method name, and an event channel, whose listener sink is
 * stored so that native code can push events back. Replies that carry data put a Gson-encoded JSON
 * string under a single "data" key. The attribution, payment and login handlers reply later from
 * SDK callbacks rather than before returning. The eventSink field is shared by the stream handler
 * and sendEvent, and onCreate and onResume share a flag so that only resumes after the first one
 * emit a foreground event.
 */
package com.velvidex.frog_scened_plugin

import android.net.Uri
import android.os.Bundle
import android.util.Base64

import androidx.annotation.RequiresApi

import com.google.gson.Gson
import com.yao.guang.base.beans.UserInfo
import com.yao.guang.base.services.function.FunctionInnerBuy

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

import unnamed.AdSdkManager
import unnamed.AppUtils
import unnamed.Logger
import unnamed.LoginCallback
import unnamed.LoginResult
import unnamed.PageNavigator
import unnamed.PayAppChecker
import unnamed.PayError

open class BasePlatformActivity : FlutterActivity() {

    /**
     * Assigned in configureFlutterEngine; Flutter delivers calls only when the Dart side opens a
     * channel with this exact name.
     */
    private var flutterChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null

    /**
     * Non-null only between onListen and onCancel; sendEvent drops events while it is null.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     * True from onCreate until the first onResume, so the launch resume is not reported as a
     * return to the foreground.
     */
    private var skipNextResume: Boolean = false

    /**
     * One lazily built Gson instance is reused for every reply and event payload.
     */
    private val mGson by lazy {
        Gson()
    }

    /**
     * Both channels use this engine's binary messenger, so handleMethodCall receives calls only
     * after this runs and only from this engine's Dart code.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterChannel =
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "plugins.flutter.frog.io/scened_plugin_send",
            )
        flutterChannel!!.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }

        eventChannel =
            EventChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "plugins.flutter.frog.io/scened_event_plugin_send",
            )
        // The stream handler only delegates; the two methods below store or clear the sink and do
        // nothing else.
        eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onCancel(arguments: Any?) {
                onEventCancel(arguments)
            }

            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                onEventListen(arguments, events)
            }
        })
    }

    fun onEventCancel(arguments: Any?) {
        this.eventSink = null
    }

    fun onEventListen(arguments: Any?, events: EventChannel.EventSink) {
        this.eventSink = events
    }

    /**
     * Dispatches on call.method. Handlers that take input expect call.arguments to be a map with a
     * nested map under "arguments", and the unchecked casts throw if that shape is absent.
     */
    fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "nativeGetDeviceId" -> {
                val deviceId = AdSdkManager.getDeviceId(getApplicationContext())
                result.success(
                    mapOf(
                        "data" to mGson.toJson(
                            mapOf(
                                "deviceId" to deviceId,
                            )
                        )
                    )
                )
            }
            "nativeGetUserId" -> {
                // A null user id becomes an empty string, so the reply JSON always contains the
                // userId key.
                val userId = AdSdkManager.getUserId() ?: ""
                result.success(
                    mapOf(
                        "data" to mGson.toJson(
                            mapOf(
                                "userId" to userId,
                            )
                        )
                    )
                )
            }
            "nativeGetOaid" -> {
                // Same null-to-empty rule as the user id, but the reply key is spelled "oaidId".
                val deviceOaid = AdSdkManager.getOaidProvider().getOaid() ?: ""
                result.success(
                    mapOf(
                        "data" to mGson.toJson(
                            mapOf(
                                "oaidId" to deviceOaid,
                            )
                        )
                    )
                )
            }
            "nativeSdkInit" -> {
                // DefaultApplication pre-initializes the SDK with restricted mode on; this call
                // turns restricted mode off before the full init, and the Dart side decides when
                // that happens.
                AdSdkManager.setRestrictedMode(application, false)
                AdSdkManager.initSdk(application, AdSdkManager.getParams())
                result.success(
                    mapOf(
                        "data" to mGson.toJson(
                            mapOf(
                                "result" to "success"
                            )
                        )
                    )
                )
            }
            "nativeGetAttributiveData" -> {
                // The reply is sent only from inside the attribution callback, so the Dart future
                // stays pending until the SDK answers.
                AdSdkManager.requestAttribution(2) {
                    val deviceId = AdSdkManager.getDeviceId(getApplicationContext())
                    val currentChannel = AppUtils.getChannel(this)
                    // These are the fallbacks used when the callback code is not 200; for example,
                    // a code of 500 on channel X yields activityChannel X, isNatureChannel true
                    // and isAttributionSuccess 0.
                    var activityChannel = currentChannel
                    var isNatureChannel = true
                    var isAttributionSuccess = 0
                    if (it.code == 200) {
                        isNatureChannel = it.isNatureChannel
                        activityChannel = it.activityChannel
                        // Attribution success is sent as the integer 1 or 0, while the other flags
                        // stay booleans.
                        isAttributionSuccess = if (it.isAttributionSuccess) 1 else 0
                    }
                    // The payment-app checks are repeated here, so this single reply also carries
                    // what getAppsInstalledInfo returns.
                    val isAliPayInstalled = PayAppChecker.isAliPayInstalled(this)
                    val isWechatPayInstalled = PayAppChecker.isWechatPayInstalled(this)
                    // winningIdea is read whatever the callback code is, and it is percent-encoded
                    // with Uri.encode before serialization.
                    result.success(
                        mapOf(
                            "data" to mGson.toJson(
                                mapOf(
                                    "deviceId" to deviceId,
                                    "winningIdea" to Uri.encode(it.winningIdea),
                                    "currentChannel" to currentChannel,
                                    "activityChannel" to activityChannel,
                                    "isNatureChannel" to isNatureChannel,
                                    "isAttributionSuccess" to isAttributionSuccess,
                                    "isAliPayInstalled" to isAliPayInstalled,
                                    "isWechatPayInstalled" to isWechatPayInstalled
                                )
                            )
                        )
                    )
                }
            }
            "getAppsInstalledInfo" -> {
                val isAliPayInstalled = PayAppChecker.isAliPayInstalled(this)
                val isWechatPayInstalled = PayAppChecker.isWechatPayInstalled(this)
                result.success(
                    mapOf(
                        "data" to mGson.toJson(
                            mapOf(
                                "isAliPayInstalled" to isAliPayInstalled,
                                "isWechatPayInstalled" to isWechatPayInstalled
                            )
                        )
                    )
                )
            }
            "openPrivacySecurityPage" -> {
                // The page opens with the SDK's stored context rather than this activity, and the
                // reply is sent at once with null.
                PageNavigator.openPrivacyPage(AdSdkManager.getContext())
                result.success(null)
            }
            "appFeedback" -> {
                PageNavigator.openFeedbackPage(AdSdkManager.getContext())
                result.success(null)
            }
            "thirdPlatformLogin" -> {
                thirdPlatformLogin(result)
            }
            "productPurchase" -> {
                // Purchase arguments are nested one level down, under call.arguments["arguments"].
                val argumentParams = (call.arguments as Map<*, *>)["arguments"] as Map<*, *>
                val goodsId = argumentParams["goodsId"] as String?
                val userId = argumentParams["userId"] as String?
                val payChannel = if ((argumentParams["payChannel"] as Int?) ?: 2 == 2) 2 else 1
                val productInfo = FunctionInnerBuy.PayParams()
                productInfo.setGoodsId(goodsId)
                // The count is fixed at one item per call.
                productInfo.setCount(1)
                // The commodity strategy is set only when Dart sends one; otherwise PayParams
                // keeps its own default.
                val strategy = argumentParams["commodityStrategy"] as String?
                if (strategy != null) {
                    productInfo.setCommodityStrategy(strategy)
                }
                // Both lines fetch getFunctionInnerBuy() afresh with safe calls, and the user id
                // is set before pay is started.
                AdSdkManager.getFunctionInnerBuy()?.setUserId(userId)
                // The Dart call is answered later, from productPurchaseSuccess or
                // productPurchaseFailed.
                AdSdkManager.getFunctionInnerBuy()?.pay(this, payChannel, productInfo, {
                    productPurchaseSuccess(it, result)
                }, {
                    productPurchaseFailed(it, result)
                })
            }
            "aliPaySignFirst" -> {
                // Argument parsing matches productPurchase, except that no payChannel is read.
                val argumentParams = (call.arguments as Map<*, *>)["arguments"] as Map<*, *>
                val goodsId = argumentParams["goodsId"] as String?
                val userId = argumentParams["userId"] as String?
                val productInfo = FunctionInnerBuy.PayParams()
                productInfo.setGoodsId(goodsId)
                productInfo.setCount(1)
                val strategy = argumentParams["commodityStrategy"] as String?
                if (strategy != null) {
                    productInfo.setCommodityStrategy(strategy)
                }
                AdSdkManager.getFunctionInnerBuy()?.setUserId(userId)
                // aliPaySign receives no activity and no channel; it replies through
                // aliPaySignFirstSuccess or aliPaySignFirstFailed.
                AdSdkManager.getFunctionInnerBuy()?.aliPaySign(
                    productInfo, {
                        aliPaySignFirstSuccess(it, result)
                    }, {
                        aliPaySignFirstFailed(it, result)
                    })
            }
            "requestPackageInfo" -> {
                val appChannel = AppUtils.getChannel(this)
                val appVersionName = AppUtils.getVersionName(this)
                val appPkgName = AppUtils.getPackageName(this)
                // prdId is the same literal that DefaultApplication passes to setPrdId.
                result.success(
                    mapOf(
                        "data" to mGson.toJson(
                            mapOf(
                                "bundleName" to appPkgName,
                                "versionName" to appVersionName,
                                "prdId" to "1110107",
                                "channelCode" to appChannel
                            )
                        )
                    )
                )
            }
            "trackEventUpload" -> {
                // Unlike the other handlers, this one reads name and value from the nested map in
                // separate steps.
                val argumentNamesToValues = call.arguments as Map<*, *>
                val argumentsInner = argumentNamesToValues["arguments"] as Map<*, *>
                val name = (argumentsInner["name"]) as String?
                val value = (argumentsInner["value"]) as Map<*, *>?
                if (name != null && name.isNotEmpty()) {
                    val data = JSONObject()
                    // Each key is cast to String, so a non-string key throws. JSONObject.wrap
                    // turns nested maps and lists into JSON objects and arrays; for example,
                    // {"a":1,"b":[2]} is tracked as that same JSON.
                    value?.keys?.forEach { key ->
                        data.put(key as String, JSONObject.wrap(value[key]))
                    }
                    AdSdkManager.trackEvent(name, data)
                }
                result.success(null)
            }
        }
    }

    /**
     * A failed purchase replies with only {"result":false}, without an order id, and logs it under
     * the productPurchase tag.
     */
    private fun productPurchaseFailed(error: PayError, result: MethodChannel.Result) {
        val data = mGson.toJson(
            mapOf(
                "result" to false,
            )
        )
        Logger.info("productPurchase", data)
        result.success(
            mapOf(
                "data" to data,
            )
        )
    }

    /**
     * Inside the initializer, data still refers to the PayResult parameter; after it, data is the
     * JSON string, such as {"result":true,"orderId":"..."}.
     */
    private fun productPurchaseSuccess(data: FunctionInnerBuy.PayResult, result: MethodChannel.Result) {
        val data = mGson.toJson(
            mapOf(
                "result" to true,
                "orderId" to data.getOrderId()
            )
        )
        Logger.info("productPurchase", data)
        result.success(
            mapOf(
                "data" to data,
            )
        )
    }

    /**
     * Same reply shape as a successful purchase, but nothing is logged.
     */
    private fun aliPaySignFirstSuccess(data: FunctionInnerBuy.PayResult, result: MethodChannel.Result) {
        val data = mGson.toJson(
            mapOf(
                "result" to true,
                "orderId" to data.getOrderId()
            )
        )
        result.success(
            mapOf(
                "data" to data,
            )
        )
    }

    /**
     * Same reply as a failed purchase, again without logging.
     */
    private fun aliPaySignFirstFailed(error: PayError, result: MethodChannel.Result) {
        val data = mGson.toJson(
            mapOf(
                "result" to false,
            )
        )
        result.success(
            mapOf(
                "data" to data,
            )
        )
    }

    /**
     * The Dart call is answered only from onLoginResult; onUserInfo is left empty.
     */
    private fun thirdPlatformLogin(result: MethodChannel.Result) {
        AdSdkManager.login(
            this,
            object : LoginCallback {
                override fun onLoginResult(loginResult: LoginResult?) {
                    // A missing result or WeChat user gives empty strings for both the nickname
                    // and the avatar.
                    val nickName = loginResult?.getWxUser()?.getNickName() ?: ""
                    val nickAvatar = loginResult?.getWxUser()?.getAvatarUrl() ?: ""
                    //isSuccess true 是成功，false 是失败
                    val isSuccess = loginResult != null && loginResult.getCode() == 0
                    //处理后昵称
                    var nickNameEncode = Base64.encodeToString(nickName.toByteArray(), Base64.NO_WRAP)
                    // Removes a trailing newline if one is present, so the encoded nickname is
                    // sent as a single line; for example, "ab" is sent as "YWI=".
                    if (nickNameEncode.endsWith("\n")) {
                        nickNameEncode = nickNameEncode.removeSuffix("\n")
                    }
                    // Only the nickname is Base64-encoded; the avatar URL is passed through
                    // unchanged.
                    val data = mGson.toJson(
                        mapOf(
                            "result" to isSuccess,
                            "nickName" to nickNameEncode,
                            "nickAvatar" to nickAvatar
                        )
                    )
                    result.success(
                        mapOf(
                            "data" to data,
                        )
                    )
                }

                override fun onUserInfo(userInfo: UserInfo?) {

                }
            }
        )
    }


    @RequiresApi(21)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks this creation so that the onResume that follows at once is not reported.
        skipNextResume = true
    }

    override fun onResume() {
        super.onResume()
        // The first resume after onCreate consumes the flag silently, and every later resume
        // reaches sendEvent.
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        // Sends {"appEnterForeground":""} to any current listener.
        sendEvent("appEnterForeground", "")
    }

    /**
     * Wraps the message as a one-key JSON object; for example, sendEvent("x", 1) sends {"x":1}.
     * Without a listener the event is dropped, not queued.
     */
    fun sendEvent(action: String, msg: Any?) {
        if (eventSink == null) return
        val data = mGson.toJson(
            mapOf(
                action to msg
            )
        )
        eventSink!!.success(data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object
}
