package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's servers and WeChat's sign-in API, for the example and the tests: one small HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 at a free port. Each endpoint takes the request's JSON body (or, for a
 * GET, its query as a JSON object) and answers JSON; route() adds one.
 * - /stats/upload keeps the uploaded events (stats) and answers code 200.
 * - /attribution answers the campaign registered for the device id (attributions), else the natural channel.
 * - /sns/oauth2/access_token and /sns/userinfo: WeChat's code exchange for the users registered by code (wxUsers).
 * - /ad/config answers adConfig; /ad/position the position config registered by its id (positions); /ad/exchange
 *   offers the meteor ad whose position id is registered for the ad's app package (exchangeOffers), else nothing.
 * - /meteor/config, /meteor/data, /meteor/report: the meteor ad server. Its ads (meteorAds, by position id) come from
 *   meteor-ads.json beside this file. A position with an ad bids the ad's adEcpmOffer and answers the ad; one without
 *   answers no bid (204) and no fill ({}). Each call is kept (meteorCalls, "path body"). /meteor/media/NAME serves the
 *   ads' files from meteor/.
 */
public final class SdkServer {
    public interface Endpoint {
        JSONObject answer(JSONObject request) throws Exception;
    }

    public final List<JSONObject> stats = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, JSONObject> attributions = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> wxUsers = new ConcurrentHashMap<>();
    public volatile JSONObject adConfig = new JSONObject();
    public final Map<String, JSONObject> positions = new ConcurrentHashMap<>();
    public final Map<String, String> exchangeOffers = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> meteorAds = new ConcurrentHashMap<>();
    public final List<String> meteorCalls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JSONObject> wxTokens = new ConcurrentHashMap<>();
    private static final String DIR = "stubs/sdkserver";
    private final HttpServer server;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/stats/upload", request -> {
            JSONArray events = request.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                stats.add(events.getJSONObject(i));
            }
            return new JSONObject().put("code", 200);
        });
        route("/attribution", request -> {
            JSONObject campaign = attributions.get(request.optString("deviceId"));
            JSONObject data = new JSONObject()
                    .put("isNatureChannel", campaign == null)
                    .put("activityChannel", campaign == null ? request.optString("channel") : campaign.optString("activityChannel"))
                    .put("isAttributionSuccess", campaign != null)
                    .put("winningIdea", campaign == null ? "" : campaign.optString("winningIdea"));
            return new JSONObject().put("code", 200).put("data", data);
        });
        route("/sns/oauth2/access_token", request -> {
            JSONObject user = wxUsers.remove(request.optString("code"));
            if (user == null) {
                return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
            }
            String token = UUID.randomUUID().toString();
            wxTokens.put(token, user);
            return new JSONObject().put("access_token", token).put("openid", user.optString("openid")).put("expires_in", 7200);
        });
        route("/sns/userinfo", request -> {
            JSONObject user = wxTokens.get(request.optString("access_token"));
            if (user == null) {
                return new JSONObject().put("errcode", 40001).put("errmsg", "invalid access_token");
            }
            return user;
        });
        route("/ad/config", request -> new JSONObject().put("code", 200).put("data", adConfig));
        route("/ad/position", request -> new JSONObject().put("code", 200)
                .put("data", positions.get(request.optString("adPosId"))));
        route("/ad/exchange", request -> new JSONObject().put("code", 200)
                .put("data", meteorAds.get(exchangeOffers.getOrDefault(request.optString("adAppPackageName"), ""))));
        try {
            JSONObject ads = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "meteor-ads.json")),
                    StandardCharsets.UTF_8).replace("{server}", url()));
            for (java.util.Iterator<String> ids = ads.keys(); ids.hasNext(); ) {
                String positionId = ids.next();
                meteorAds.put(positionId, ads.getJSONObject(positionId));
            }
        } catch (org.json.JSONException e) {
            throw new IOException("meteor-ads.json", e);
        }
        route("/meteor/config", request -> {
            meteorCalls.add("/meteor/config " + request);
            JSONObject ad = meteorAds.get(request.optString("positionId"));
            return ad == null ? new JSONObject().put("resultCode", 204).put("resultInfo", "no bid")
                    : new JSONObject().put("resultCode", 200).put("resultInfo", "ok").put("price", ad.optDouble("adEcpmOffer"))
                    .put("dspVersion", ad.optString("dspVersion")).put("sspVersion", ad.optString("sspVersion"));
        });
        route("/meteor/data", request -> {
            meteorCalls.add("/meteor/data " + request);
            JSONObject ad = meteorAds.get(request.optString("positionId"));
            return ad == null ? new JSONObject() : ad;
        });
        route("/meteor/report", request -> {
            meteorCalls.add("/meteor/report " + request);
            return new JSONObject().put("resultCode", 200);
        });
        server.createContext("/meteor/media/", exchange -> {
            Path file = Paths.get(DIR, "meteor", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            byte[] bytes = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> answer(exchange, endpoint));
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status = 200;
        String body;
        try {
            JSONObject request = new JSONObject();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!text.isEmpty()) {
                request = new JSONObject(text);
            }
            body = endpoint.answer(request).toString();
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
