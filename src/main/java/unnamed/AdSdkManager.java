package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.base.services.function.FunctionInnerBuy;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import billing.Billing;

/**
 * The SDK's entry. preInit at process start keeps the app and its params; while restricted mode is on (until the
 * user's consent), no identifier is read and nothing is sent. initSdk then starts the stats, the usage heartbeat, the
 * OAID read, the pay service and the ad config, once.
 */
public final class AdSdkManager {
    static final long HEARTBEAT_FIRST_DELAY = 10_000;
    static final long HEARTBEAT_PERIOD = 60_000;

    private static Application application;
    private static SdkParams params;
    private static volatile boolean restrictedMode;
    private static Application initialized;
    private static String deviceId;
    private static String userId;
    private static FunctionInnerBuy functionInnerBuy;
    private static OaidProvider oaidProvider = new OaidProvider();
    private static volatile GlobalAdConfig adConfig;
    static final Map<String, PositionConfigBean> positionConfigs = new ConcurrentHashMap<>();

    public static void setRestrictedMode(Context context, boolean restricted) {
        restrictedMode = restricted;
    }

    public static boolean isRestrictedMode() {
        return restrictedMode;
    }

    /** The process starts: nothing is signed in, bound or registered yet. */
    public static void preInit(Application app, SdkParams sdkParams) {
        if (application != app) {
            userId = null;
            functionInnerBuy = null;
            oaidProvider = new OaidProvider();
        }
        application = app;
        params = sdkParams;
        // The SDK's own ad source
        PluginRegistry.getInstance().register(new MeteorSource());
        Flags.logEnabled = sdkParams.isLogEnabled();
        Flags.debugEnabled = sdkParams.isDebug();
        // Ad views load their images through Universal Image Loader
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    public static synchronized void initSdk(Application app, SdkParams sdkParams) {
        if (initialized == app || restrictedMode) {
            return;
        }
        initialized = app;
        preInit(app, sdkParams);
        SuperPropertiesStore store = new SuperPropertiesStore();
        JSONObject properties = store.getSuperProperties();
        try {
            properties = properties == null ? new JSONObject() : properties;
            properties.put("prd_id", sdkParams.getPrdId());
            properties.put("channel", sdkParams.getChannel());
            properties.put("app_version", sdkParams.getVersionName());
            properties.put("app_name", sdkParams.getAppName());
            properties.put("device_id", getDeviceId(app));
        } catch (JSONException ignored) {
        }
        store.setSuperProperties(properties);
        ExternalTracker.start(app).flush();
        oaidProvider.fetch(app);
        functionInnerBuy = new Billing();
        AppStartStats.getInstance().onAppStart(app);
        requestAdConfig(app);
        new Handler(Looper.getMainLooper()).post(AdSdkManager::startUsageTimer);
    }

    private static void startUsageTimer() {
        UsageTimer timer = new UsageTimer();
        timer.start(() -> trackEvent("app_alive", null), HEARTBEAT_FIRST_DELAY, HEARTBEAT_PERIOD);
        // The caller is in the foreground now; the timer runs while any activity is started.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started = 1;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    timer.resume();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    timer.pause();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static SdkParams getParams() {
        return params;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application == null ? null : application.getApplicationContext();
    }

    public static boolean isLogEnabled() {
        return Flags.logEnabled;
    }

    public static boolean isDebug() {
        return Flags.debugEnabled;
    }

    public static boolean isRequestNoEnabled() {
        return AdFeatureSwitches.getInstance().requestNoEnabled;
    }

    /** The global ad config (show-interval rules, load channels); null until the config server has answered. */
    public static GlobalAdConfig getAdConfig() {
        return adConfig;
    }

    /** Asks the config server for the ad config: its global part and its switches (AdFeatureSwitches). */
    static void requestAdConfig(Context context) {
        RequestBuilder.with(context).url(ApiUrls.getAdConfigUrl()).method(Request.Method.GET)
                .onSuccess(response -> setAdConfig(response.optJSONObject("data")))
                .build().send();
    }

    static void setAdConfig(JSONObject data) {
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        JSONObject global = data.optJSONObject("global");
        adConfig = global == null ? null : gson.fromJson(global.toString(), GlobalAdConfig.class);
        AdShowIntervalLimiter.parseConfig(adConfig);
        JSONObject switches = data.optJSONObject("switches");
        AdFeatureSwitches.instance = switches == null ? new AdFeatureSwitches() : gson.fromJson(switches.toString(), AdFeatureSwitches.class);
    }

    /** A position's config as the config server gave it, or null before it was asked. */
    public static PositionConfigBean getPositionConfig(String adPosId) {
        return adPosId == null ? null : positionConfigs.get(adPosId);
    }

    /** Asks the config server for a position's config; done gets it on the main thread, or null when there is none. */
    public static void requestPositionConfig(String adPosId, Consumer<PositionConfigBean> done) {
        RequestBuilder.with(getContext()).url(ApiUrls.getPositionConfigUrl(adPosId)).method(Request.Method.GET)
                .onSuccess(response -> {
                    JSONObject data = response.optJSONObject("data");
                    PositionConfigBean config = data == null ? null : new Gson().fromJson(data.toString(), PositionConfigBean.class);
                    if (config != null) {
                        positionConfigs.put(adPosId, config);
                    }
                    done.accept(config);
                })
                .onError(error -> done.accept(null))
                .build().send();
    }

    /** The identity the ad reports carry; its cdId is the device id. */
    public static Identity getIdentity() {
        return new Identity(getDeviceId(getContext()));
    }

    public static final class Identity {
        private final String cdId;

        Identity(String cdId) {
            this.cdId = cdId;
        }

        public String getCdId() {
            return cdId;
        }
    }

    /** A random id made on first use and kept, so it stays the same across starts. */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            SensorDataStore store = new SensorDataStore(context, "SENSORS_DATA_CONST");
            deviceId = store.getString("device_id");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                store.putString("device_id", deviceId);
            }
        }
        return deviceId;
    }

    public static String getUserId() {
        return userId;
    }

    static void setUserId(String id) {
        userId = id;
    }

    public static OaidProvider getOaidProvider() {
        return oaidProvider;
    }

    public static FunctionInnerBuy getFunctionInnerBuy() {
        return functionInnerBuy;
    }

    public static void login(Activity activity, LoginCallback callback) {
        WxLogin.login(activity, params, callback);
    }

    public static void trackEvent(String eventName, JSONObject eventData) {
        if (params != null && params.isTrackEnabled()) {
            ExternalTracker.getInstance().track(eventName, eventData);
        }
    }

    /** Asks the attribution server where this install came from; a failure answers with code 0 and empty values. */
    public static void requestAttribution(int type, AttributionCallback callback) {
        if (restrictedMode) {
            callback.onResult(new AttributionResult());
            return;
        }
        Context context = getContext();
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", getDeviceId(context));
            body.put("oaid", oaidProvider.getOaid());
            body.put("channel", AppUtils.getChannel(context));
            body.put("prdId", params.getPrdId());
            body.put("type", type);
        } catch (JSONException ignored) {
        }
        RequestBuilder.with(context).url(ApiUrls.getAttributionUrl()).json(body).method(Request.Method.POST)
                .onSuccess(response -> callback.onResult(AttributionResult.parse(response)))
                .onError(error -> callback.onResult(new AttributionResult()))
                .build().send();
    }
}
