package com.velvidex.frog_scened_plugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * Starts the app as Android does (DefaultApplication from the manifest, then MainActivity), plays Dart's part: listens
 * to the event channel, makes the calls of the file named by -Dcalls= (one a line: method {json arguments}), prints
 * each reply and event, then sends the app to the background and back, and shows what the stats server got.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SdkServer server = Dart.serve(org.robolectric.RuntimeEnvironment.getApplication());
        Dart dart = new Dart();
        dart.listen();
        String file = System.getProperty("calls", "src/test/resources/calls.txt");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            Object arguments = space < 0 ? null : plain(new JSONObject(line.substring(space + 1)));
            System.out.println("call  " + line);
            Object[] answer = dart.answer(method, arguments, 3000);
            System.out.println("reply " + (answer[1] == null ? "(none)" : Dart.data(answer)));
            printEvents(dart);
        }
        dart.activity.pause().stop().restart().start().resume();
        printEvents(dart);
        // Time enough for the usage heartbeat and the stats upload.
        for (int seconds : new int[] {5, 10}) {
            int received = server.stats.size();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
            Dart.waitFor(() -> server.stats.size() > received, 3000);
        }
        for (JSONObject event : server.stats) {
            System.out.println("stats server got " + event.optString("event") + " " + event.optJSONObject("properties"));
        }
        server.stop();
    }

    private static void printEvents(Dart dart) {
        for (Object event : dart.events) {
            System.out.println("event " + event);
        }
        dart.events.clear();
    }

    /** JSON as the maps, lists and numbers Dart's standard codec would send. */
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
