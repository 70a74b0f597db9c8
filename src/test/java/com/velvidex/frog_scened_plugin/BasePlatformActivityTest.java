/*
 * Robolectric tests that drive the app's Flutter channel the way Dart would, through the Dart
 * helper, against a local SdkServer that records stats events and serves attribution and WeChat
 * answers. Each test starts a fresh server and event listener, and stops the server afterwards.
 * The tests check that the process starts restricted until nativeSdkInit and that ids,
 * attribution, installed-app and package data come back as expected. They also check that events
 * reach the server only after init, that the privacy and feedback pages open in a new task, that
 * WeChat sign-in completes through WXEntryActivity, and that purchases follow Billing's paid flag.
 */
package com.velvidex.frog_scened_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valtarix.mxky.wxapi.WXEntryActivity;
import com.valtarix.mxky.wxapi.WXPayEntryActivity;

import io.flutter.plugin.common.FlutterException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import billing.Billing;
import sdkserver.SdkServer;
import unnamed.AdSdkManager;
import unnamed.SensorDataStore;
import unnamed.WebPageActivity;

@RunWith(RobolectricTestRunner.class)
public class BasePlatformActivityTest {
    private Application app;
    private SdkServer server;
    private Dart dart;

    @Before
    public void start() throws Exception {
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        server = Dart.serve(app);
        dart = new Dart();
        dart.listen();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Pairs the arguments as key, value, key, value and wraps the map under "arguments". For
     * example, args("name", "evt") gives {arguments={name=evt}}. An odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> inner = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            inner.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Collections.singletonMap("arguments", inner);
    }

    /** Whether Dart's call is answered, with anything or nothing. */
    private boolean answered(String method, Object arguments) {
        // Waits up to 5 seconds and does not inspect the reply's content.
        return dart.answer(method, arguments, 5000)[1] != null;
    }

    @Test
    public void processStartIsRestrictedAndLaterResumesAreEvents() {
        assertEquals("1110107", AdSdkManager.getParams().getPrdId());
        assertTrue(AdSdkManager.isRestrictedMode());
        // No service is bound while the process is restricted.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The first resume at process start produces no event. Each later pause and resume pair
        // adds one appEnterForeground event, so two pairs give two events.
        assertTrue(dart.events.isEmpty());
        dart.activity.pause().resume();
        dart.activity.pause().resume();
        assertEquals(java.util.Arrays.asList("{\"appEnterForeground\":\"\"}", "{\"appEnterForeground\":\"\"}"), dart.events);
    }

    @Test
    public void sdkInitLiftsRestrictionAndReadsIds() throws Exception {
        String deviceId = dart.call("nativeGetDeviceId").getString("deviceId");
        assertFalse(deviceId.isEmpty());
        // The device id stays the same across calls.
        assertEquals(deviceId, dart.call("nativeGetDeviceId").getString("deviceId"));
        // Before sign-in and init, the user id and oaid come back as empty strings rather than
        // null.
        assertEquals("", dart.call("nativeGetUserId").getString("userId"));
        assertEquals("", dart.call("nativeGetOaid").getString("oaidId"));
        assertEquals("success", dart.call("nativeSdkInit").getString("result"));
        assertFalse(AdSdkManager.isRestrictedMode());
        // After init the oaid becomes a 32-character value.
        assertEquals(32, dart.call("nativeGetOaid").getString("oaidId").length());
        // Advances main-looper time by 11 seconds so that work scheduled after init can run before
        // the stored flag is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(new SensorDataStore(app, "SENSORS_DATA_CONST").getBoolean("has_upload_alive_times_first_time", false));
    }

    @Test
    public void eventsReachTheStatsServerOnlyAfterSdkInit() throws Exception {
        Map<String, Object> event = args("name", "evt", "value", Collections.singletonMap("k", Collections.singletonMap("a", 1)));
        // Tracking is accepted before init even though nothing is sent yet.
        assertTrue(answered("trackEventUpload", event));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The condition never holds, so this simply waits 300 ms, giving any upload time to arrive
        // before the test asserts that none did.
        Dart.waitFor(() -> false, 300);
        assertTrue(server.stats.isEmpty());
        // Init releases the event tracked earlier, so it arrives as the first stats entry.
        dart.call("nativeSdkInit");
        Dart.waitFor(() -> !server.stats.isEmpty(), 5000);
        assertEquals("evt", server.stats.get(0).getString("event"));
        // A nested map value arrives as nested JSON.
        assertEquals(1, server.stats.get(0).getJSONObject("properties").getJSONObject("k").getInt("a"));
        assertTrue(answered("trackEventUpload", args("name", "evt2")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dart.waitFor(() -> server.stats.size() > 1, 5000);
        // Events sent after init carry a prd_id property equal to the product id checked in the
        // first test.
        assertEquals("1110107", server.stats.get(1).getJSONObject("properties").getString("prd_id"));
    }

    @Test
    public void attributionFallsBackToDefaultsAndTakesTheServersAnswer() throws Exception {
        // Before init the answer uses default values: a natural channel, isAttributionSuccess 0,
        // an empty winningIdea, and activityChannel equal to currentChannel.
        JSONObject restricted = dart.call("nativeGetAttributiveData");
        assertTrue(restricted.getBoolean("isNatureChannel"));
        assertEquals(0, restricted.getInt("isAttributionSuccess"));
        assertEquals("", restricted.getString("winningIdea"));
        assertEquals(restricted.getString("currentChannel"), restricted.getString("activityChannel"));
        dart.call("nativeSdkInit");
        // The server's attribution is keyed by device id and added only after init, so the second
        // call's values can only come from the server.
        server.attributions.put(AdSdkManager.getDeviceId(app),
                new JSONObject().put("activityChannel", "ch_x").put("winningIdea", "idea 1"));
        JSONObject answer = dart.call("nativeGetAttributiveData");
        assertFalse(answer.getBoolean("isNatureChannel"));
        assertEquals(1, answer.getInt("isAttributionSuccess"));
        assertEquals("ch_x", answer.getString("activityChannel"));
        // winningIdea comes back URL-encoded, so the space in "idea 1" becomes %20.
        assertEquals("idea%201", answer.getString("winningIdea"));
    }

    @Test
    public void installedPayAppsAndPackageInfo() throws Exception {
        assertFalse(dart.call("getAppsInstalledInfo").getBoolean("isWechatPayInstalled"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a PackageInfo with WeChat's package name in the shadow package manager is
        // enough for the check to report WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        JSONObject installed = dart.call("getAppsInstalledInfo");
        assertTrue(installed.getBoolean("isWechatPayInstalled"));
        assertFalse(installed.getBoolean("isAliPayInstalled"));
        JSONObject info = dart.call("requestPackageInfo");
        // Bundle name, version and channel code come from the app under test.
        assertEquals("com.valtarix.mxky", info.getString("bundleName"));
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals("official", info.getString("channelCode"));
    }

    @Test
    public void privacyAndFeedbackPagesOpenInANewTask() {
        assertTrue(answered("openPrivacySecurityPage", null));
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").endsWith("/page/privacy"));
        // The page is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an activity.
        assertTrue((privacy.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(answered("appFeedback", null));
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").endsWith("/page/feedback"));
    }

    @Test
    public void weChatLoginFailsWithoutWeChatAndSignsInThroughItsAnswer() throws Exception {
        // Without WeChat installed, the call fails at once with an empty nickname.
        JSONObject missing = dart.call("thirdPlatformLogin");
        assertFalse(missing.getBoolean("result"));
        assertEquals("", missing.getString("nickName"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // A long Chinese nickname checks that its Base64 form has no line breaks and decodes back
        // to exactly the original text.
        String nick = "微信用户的一个很长很长很长很长很长很长很长很长很长很长的昵称";
        // The server maps the one-time code "code-1" to this profile, which the token and
        // user-info requests return.
        server.wxUsers.put("code-1", new JSONObject().put("openid", "o-1").put("nickname", nick).put("headimgurl", "http://a/1.png"));
        // Sends without blocking, because the reply only comes after WeChat's answer. Slot 1 fills
        // in when the reply arrives.
        Object[] login = dart.send(Dart.SEND, "thirdPlatformLogin", null);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        // The response must echo the state carried by the request, because WxLogin.onResp ignores
        // any answer whose state differs.
        resp.state = request.getStringExtra("wx_state");
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // Delivers the bundle as WeChat would. The entry activity finishes at once, and so does
        // the pay entry activity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(answer)).create().get();
        assertTrue(entry.isFinishing());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get().isFinishing());
        Dart.waitFor(() -> login[1] != null, 5000);
        JSONObject signedIn = (JSONObject) Dart.data(login);
        assertTrue(signedIn.getBoolean("result"));
        assertEquals(nick, new String(Base64.decode(signedIn.getString("nickName"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertFalse(signedIn.getString("nickName").contains("\n"));
        assertEquals("http://a/1.png", signedIn.getString("nickAvatar"));
        // A successful sign-in stores the WeChat openid as the SDK's user id.
        assertEquals("o-1", dart.call("nativeGetUserId").getString("userId"));
    }

    @Test
    public void purchasesAnswerUnpaidUnlessBillingIsSetPaid() throws Exception {
        Map<String, Object> order = args("goodsId", "goods-1", "userId", "u1", "payChannel", 2);
        // Before init, the purchase call returns null within 100 ms.
        assertNull(dart.call("productPurchase", order, 100));
        dart.call("nativeSdkInit");
        assertFalse(((JSONObject) dart.call("productPurchase", order, 5000)).getBoolean("result"));
        assertFalse(((JSONObject) dart.call("aliPaySignFirst", args("goodsId", "goods-1"), 5000)).getBoolean("result"));
        // An order with no arguments comes back as a FlutterException, which is an error reply.
        assertTrue(dart.call("productPurchase", Collections.emptyMap(), 5000) instanceof FlutterException);
        // The paid flag is global state in Billing, so the finally block resets it for the other
        // tests.
        Billing.setPaid(true);
        try {
            JSONObject paid = (JSONObject) dart.call("productPurchase", order, 5000);
            assertTrue(paid.getBoolean("result"));
            // The order id begins with the userId followed by a dash.
            assertTrue(paid.getString("orderId").startsWith("u1-"));
        } finally {
            Billing.setPaid(false);
        }
    }
}
